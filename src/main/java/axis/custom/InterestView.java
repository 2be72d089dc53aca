/*
 * Shows a stock quote list inside a host form: it asks the server for popular, recent,
 * interest-group or KOSPI-type lists, parses the fixed-width reply into rows, and applies live
 * price pushes to the matching rows. The host delivers stream, push, run-method and free events
 * through onRecv, which routes each one to an onRecv* handler. A stream reply is posted to
 * m_mHandler, and dispatchList parses it and replaces the adapter contents. Run-method commands
 * choose the tab, record it with setCurrentTab, then call requestList, which clears the list and
 * sends the TR through requestTR. The current tab, the group code and the sort state are shared
 * fields that these handlers read and change.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.InterestSiseItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.host.AppConstants;
import app.host.ServiceLocator;
import app.data.model.DataItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kr.co.cyvero.stocksignal.R;

/**
 * 관심종목 리스트 생성 및 이벤트 처리
 */

public class InterestView implements piAxisFormListener {
	private final int INTEREST_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
	private final int INTEREST_LIST_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(682);
	private final int INTEREST_TOP_MARGIN = (int)AxisLayout.sharedLayout().convertToHeight(45);
	/**
	 * Serves both as the TR key passed to requestTR and as the Message.what that onRecvSTREAM and
	 * m_mHandler match, so a reply is routed back only when both uses agree.
	 */
	private final int TRKEY_PISBHOME = 48;
	/**
	 * Used whenever the stored interest group code is missing or shorter than two characters after
	 * trimming, so the 2-wide group field in requestList always has a value.
	 */
	private final String DEFAULT_GROUP_CODE = "00";
	private final String TAB_INDEX_INTUITION = "0";		// 직관탭 (안씀)
	private final String TAB_INDEX_POP = "1";
	private final String TAB_INDEX_RECENT = "2";
	private final String TAB_INDEX_INTEREST = "3";
	private final String TAB_INDEX_KOS = "4";

    private final String TR_PISBHOME = "PISBGRID";

	private ViewGroup m_viewForm = null;

	private ListView m_lvListView = null;
	private Context m_pContext = null;
	private AxisFormInterface m_pFormInterface = null;

	private AxListAdapter m_InterestAdapter = null;
	
	private ArrayList<DataItem> m_arrHistoryList = null;
	
	private String m_strTabIndex = null;			// 인기종목, 최근 종목 탭 또는 관심종목 그룹 탭
	private String m_strCurrentGroupCode = null;	// 관심종목 그룹 코드
	private String m_strUserId = null;				// 유저 아이디
	/**
	 * Becomes the list type sent for the KOSPI tab; it is loaded from the form's stored
	 * "INTER_KOSPI" value and falls back to "3" when that is missing or empty.
	 */
	private String m_strKospiGubn = "3";
	private int m_nSortedColumn = -1;				// 정렬 컬럼
	private int m_nSortedAscend = 0;				// 1 이면 ASC, 0 이면 DESC
	
	/**
	 * The listener registration and the four setListener calls run before initialize, so the host
	 * can already deliver events once construction ends. The field initializers for m_mHandler and
	 * m_listItemClickListener have run by then, so createListView can attach a non-null click
	 * listener.
	 */
	public InterestView(Context pContext, AxisFormInterface pFormInterface) {
		this.m_pContext = pContext;
		m_pFormInterface = pFormInterface;
		m_pFormInterface.m_Listener = this;
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		m_pFormInterface.setListener("PUSH_LISTENER");
		initialize();
	}
	
	/**
	 * Builds the list at a fixed size below a top margin, with a transparent background and
	 * divider. A fresh AxListAdapter is bound here, and every later method reaches the rows
	 * through that adapter.
	 */
	private void createListView() {
		FrameLayout.LayoutParams pParam = new FrameLayout.LayoutParams(
				INTEREST_WIDTH,
				INTEREST_LIST_HEIGHT,
				Gravity.LEFT | Gravity.TOP);
		pParam.setMargins(0, INTEREST_TOP_MARGIN, 0, 0);
		
		m_lvListView = new ListView(m_pContext);
		m_lvListView.setAnimationCacheEnabled(false);
		m_lvListView.setScrollingCacheEnabled(false);
		m_lvListView.setLayoutParams(pParam);
		m_lvListView.setBackgroundColor(0x00000000);
		m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0x00000000)));
		m_lvListView.setSelector(R.drawable.item_selector);
		m_lvListView.setCacheColorHint(Color.TRANSPARENT);		// ListView 스크롤 시 깜박임 현상 제거하기 위한 코드 

		m_lvListView.setOverScrollMode(View.OVER_SCROLL_NEVER);		// EDGE GLOWING BUG REMOVE;
		
		m_InterestAdapter = new AxListAdapter();
		m_lvListView.setAdapter(m_InterestAdapter);
		m_lvListView.setOnItemClickListener(m_listItemClickListener);
		// Index 0 puts the list first in the form's child order, so children the form already
		// holds are drawn over it.
		m_viewForm.addView(m_lvListView, 0);		
	}
	
	/**
	 * Created during construction with the default constructor, so it is bound to the constructing
	 * thread's Looper. Replies that onRecvSTREAM posts here are parsed, and the adapter is
	 * updated, on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler m_mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TRKEY_PISBHOME:
					dispatchList(msg);
					break;
			}
		}
	};

	private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts the header count because ListView positions include header views while the
			// adapter list does not.
			ListItemInfo info = (ListItemInfo)m_InterestAdapter.getList().get(position-m_lvListView.getHeaderViewsCount());
			
			String code = info.m_listItemCellInfo.m_strCode;
			if (code != null && !code.equals("")) {
				
				code = info.m_listItemCellInfo.m_strCode;
				// Pads short numeric codes with leading zeros, for example "5" becomes "005".
				// Longer codes pass through unchanged.
				if(code.length() < 3)
					code = String.format("%03d", Integer.parseInt(code));	// 앞자리 0 채움
				
				ServiceLocator.getController().dispatch(145, 0, code);
				
				// m_nType comes from the last byte of each reply record; the value 1 chooses the
				// first target view and anything else chooses the second.
				if(info.m_listItemCellInfo.m_nType == 1)
					ServiceLocator.getHostBridge().getHost().moveMainView(300);
				else
					ServiceLocator.getHostBridge().getHost().moveMainView(901);
				
			}
		}
	};

	/**
	 * The reply is a 4-byte ASCII record count followed by fixed records of 218 bytes each: 12 RTS
	 * code, 12 code, 40 name, nine 9-byte price fields, 72 skipped bytes, then 1 type byte. Two
	 * records therefore take 4 + 436 = 440 bytes. If the buffer runs short, getSubByteToString
	 * returns null and the next trim throws. The catch then leaves the adapter as it was.
	 */
	private void dispatchList(final Message msg) {
		try {
			byte[] data = (byte[])msg.obj;			
			ListItemInfo info;
			ListItemCellInfo cellInfo;
			ArrayList<ListItemInfo> arrList = new ArrayList<ListItemInfo>();
			ArrayList<String> arrRTSList = new ArrayList<String>();
			
			String strData;
			int countRecv = 0, index = 0;
			
			countRecv	= Integer.parseInt(getSubByteToString(data, index, 4).trim());
			index += 4;
			
			// Sends the pair "FREE_USER" and "0" to the form through pushData each time a reply is
			// parsed.
			pushData("FREE_USER", "0");
			
			for (int i = 0; i < countRecv; i++) {
				
				info = new ListItemInfo();
				cellInfo = new ListItemCellInfo();
				
				strData = getSubByteToString(data, index, 12).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strRTSCode = strData;			// RTS코드
				
				index += 12;
				
				strData = getSubByteToString(data, index, 12).trim();
				if(strData != null && strData.length() > 0) {
					cellInfo.m_strCode = strData;				// 종목코드
					arrRTSList.add(strData);
				}
				
				index += 12;
				
				strData = getSubByteToString(data, index, 40).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strCodeName = strData;			// 종목명
				
				index += 40;
				
				strData = getSubByteToString(data, index, 9).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strCurrent = strData;			// 현재가
				
				index += 9;
				
				strData = getSubByteToString(data, index, 9).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strDiff = strData;				// 전일대비
				
				index += 9;
				
				strData = getSubByteToString(data, index, 9).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strRate = strData;				// 등락율
				
				index += 9;
				
				strData = getSubByteToString(data, index, 9).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strStart = strData;				// 시가
				
				index += 9;
				
				strData = getSubByteToString(data, index, 9).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strHigh = strData;				// 고가
				
				index += 9;
				
				strData = getSubByteToString(data, index, 9).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strLow = strData;				// 저가
				
				index += 9;
				
				strData = getSubByteToString(data, index, 9).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strLastPrice = strData;			// 전일종가
				
				index += 9;
				
				strData = getSubByteToString(data, index, 9).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strVolume = strData;				// 거래량
				
				index += 9;
				
				strData = getSubByteToString(data, index, 9).trim();
				if(strData != null && strData.length() > 0)
					cellInfo.m_strValue = strData;				// 거래대금

				index += 9;

				// Steps over 2 + 8 + 8 + 8 + 9×5 + 1 = 72 bytes that no cell field reads, which
				// lands on the type byte at offset 217 of the record.
				index += 2 + 8 +8 + 8 + 9 + 9 + 9 + 9 + 9 + 1;

				strData = getSubByteToString(data, index, 1).trim();
				if(strData != null && strData.equals("1")) {
					cellInfo.m_nType = 1;
				} else {
					cellInfo.m_nType = 0;
				}
				
				index += 1;
		
				// The row data is the zero-based position the row will take in arrList, followed
				// by its code, such as {"0", code} for the first record.
				String[] strTexts = {arrList.size()+"" , cellInfo.m_strCode};
				InterestSiseItem interestView = new InterestSiseItem(m_pContext, cellInfo);				
				info.m_listItemCellInfo = cellInfo;
				info.setData(strTexts);				
				info.type = ListItemInfo.ItemType.Sise;
				info.setView(interestView);
				arrList.add(info);
			}

			// The whole list is swapped in at once, after every record has parsed.
			m_InterestAdapter.updateList(arrList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies nSize bytes starting at offset and decodes them with the MS949 charset. It returns
	 * null if the range runs past the end of the array or if nSize is below 1.
	 */
	private String getSubByteToString(byte[] data, int offset, int nSize) {
		if(data.length < offset + nSize || nSize < 1)
			return null;
		
		byte[] b = new byte[nSize];
		for (int i = offset; i < offset + nSize; i++) {
			b[i-offset] = data[i];
		}
		try {
			return new String(b, "MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * The form view has to be read before createListView, because the list is added to it. Tab
	 * index "0", a missing value or an empty value becomes the popular tab.
	 */
	private void initialize() {
		m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();
	
		m_strTabIndex = popData("HOME_LIST_TAB");
		if(m_strTabIndex == null || m_strTabIndex.isEmpty() || m_strTabIndex.equals(TAB_INDEX_INTUITION)) m_strTabIndex = TAB_INDEX_POP;
		
		m_strUserId = axLogin.sharedService().m_user;
		
		m_strCurrentGroupCode = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
		if(m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2)
			m_strCurrentGroupCode = DEFAULT_GROUP_CODE;
		
		String strKosValue = popData("INTER_KOSPI");
		if(strKosValue == null || strKosValue.equals(""))
			strKosValue = "3";
		m_strKospiGubn = strKosValue;
		
		createListView();
	}
	
	/**
	 * Saves the current group code, then closes every Form-type row through the form interface.
	 * After it clears m_pContext and m_pFormInterface, no method that goes through the form
	 * interface may run, including pushData, popData and requestTR.
	 */
	private void onRecvFREE(Message msg) {
		// 그룹코드 저장
		axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
		
		if(m_lvListView != null &&
				m_lvListView.getAdapter() != null &&
				m_InterestAdapter != null &&
				m_InterestAdapter.getList() != null) {
		
			for(ListItemInfo tmp : m_InterestAdapter.getList()) {
				if(tmp.type == ListItemInfo.ItemType.Form) {
					FormItem formItem = (FormItem)tmp.getView();
					m_pFormInterface.m_FormInterface.closeView(formItem.getViewKey(), formItem);				
				}
			}
		}
		
		m_pContext = null;
		m_pFormInterface = null;
				
	}
	
	private void onRecvPUSH(Message msg) {
		AxisEvents.evArgs pObj = (AxisEvents.evArgs)msg.obj;
		pushSiseData(pObj);
	}

	/**
	 * m_obj[0] names the command. "requestPopularity", "requestRecent" and "requestInterest" send
	 * the types "0", "1" and "2". "requestKos" sends m_obj[1] as the type and also stores it.
	 * "sortCol" re-sorts the current rows without a request.
	 */
	private void onRecvRUNMETHOD(Message msg) {
		AxisEvents.evArgs cArgs = (AxisEvents.evArgs)msg.obj;
				
		if(cArgs.m_obj[0].equals("requestPopularity")) {
			setCurrentTab(TAB_INDEX_POP);
			requestList("0");
		} else if (cArgs.m_obj[0].equals("requestRecent")) {
			setCurrentTab(TAB_INDEX_RECENT);
			requestList("1");
		} else if (cArgs.m_obj[0].equals("requestInterest")) {
			// The group code is re-read from storage. If it is empty, the method returns before
			// the tab changes and no request is sent.
			m_strCurrentGroupCode = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
			if(m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().isEmpty()) {
				return;
			} else {
				// setCurrentTab has to run before requestList in every branch, because requestList
				// uses m_strTabIndex to decide whether to append the recent codes.
				setCurrentTab(TAB_INDEX_INTEREST);
				// 그룹코드 저장
				axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
				requestList("2");
			}
		} else if (cArgs.m_obj[0].equals("requestKos")) {
			setCurrentTab(TAB_INDEX_KOS);
			m_strKospiGubn = (String)cArgs.m_obj[1];
			pushData("INTER_KOSPI", m_strKospiGubn);
			requestList(m_strKospiGubn);
		} else if (cArgs.m_obj[0].equals("sortCol")) {
			int nColumn = Integer.parseInt((String)cArgs.m_obj[1]);
			sortInterestData(nColumn);
		}		
	}
	
	/**
	 * Only TRKEY_PISBHOME replies are posted to the handler. Other keys are dropped, and length is
	 * not used.
	 */
	private void onRecvSTREAM(byte[] data, int length, int trKey) {				
		final Message msg = new Message();
		switch(trKey) {
		case TRKEY_PISBHOME:
			msg.obj	= data;
			msg.what = TRKEY_PISBHOME;
			m_mHandler.sendMessage(msg);
			break;
		}
	}
		
	/**
	 * Sends message 131 with the key as obj. The value is read back from the same Message object,
	 * so the form has to replace obj with the stored value before OnMessage returns.
	 */
	private String popData(String key) {
	    String retValue;
        final int POP_DATA = 131;
	    Message pMsg = new Message();
	    
	    pMsg.what = POP_DATA;
	    pMsg.obj = key;
	    m_pFormInterface.m_FormInterface.OnMessage(pMsg);
	    
	    retValue = (String)pMsg.obj;
	    return retValue;
	}
	
	/**
	 * Rows whose view is not an InterestSiseItem are ignored. For the others, the push is merged
	 * into the row's cell info and the view is redrawn from it.
	 */
	private void pushCellData(ListItemInfo info, AxisPush axisPush) {
		if(!(info.getView() instanceof InterestSiseItem)) return;
		
		info.m_listItemCellInfo.pushData(axisPush);			
		InterestSiseItem view = (InterestSiseItem)info.getView();		
		view.updateInfo(info.m_listItemCellInfo, true);
	}
	
	/**
	 * Every row whose RTS code equals m_obj[0] gets updated, so duplicate codes all receive the
	 * same push. Any exception inside the loop is swallowed, and the list is invalidated either
	 * way.
	 */
	private void pushSiseData(AxisEvents.evArgs pObj) {
		try {
			List<ListItemInfo> list = m_InterestAdapter.getList();
			
			for(int i = 0; i < list.size(); i ++) {
				String code = list.get(i).m_listItemCellInfo.m_strRTSCode;
				if(pObj.m_obj[0].equals(code)) {
					ArrayList<AxisPush> buffer = null;
					// When m_obj[1] holds a non-empty list of pushes, only its last element is
					// applied; otherwise the single push in m_obj[2] is used.
					if (pObj.m_obj[1] != null) buffer = (ArrayList<AxisPush>) pObj.m_obj[1];

					if (buffer != null && buffer.size() > 0) {
						pushCellData(list.get(i), buffer.get(buffer.size() - 1));
					} else {
						pushCellData(list.get(i), (AxisPush) pObj.m_obj[2]);
					}
				}
			}
		} catch(Exception e) {
			
		}
		
		m_lvListView.postInvalidate();
	}
		
	/**
	 * The request input is the type (width 1), the user id (width 12) and the group code (width
	 * 2). On the recent tab it also carries a 2-wide count followed by 12 per recent code. With
	 * three recent items that adds 2 + 36 bytes.
	 */
	private void requestList(String strType) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(ObjectUtils.convertStringToNString(strType, 1, true));
		buffer.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));
		buffer.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true));

		// 최근종목
		m_arrHistoryList = ServiceLocator.getHostBridge().getHost().getRecentItems(8);
		// The recent codes are fetched on every call, but they are appended only when the current
		// tab is the recent tab.
		if(m_arrHistoryList != null && m_arrHistoryList.size() > 0 && m_strTabIndex.equals(TAB_INDEX_RECENT)){
			buffer.append(ObjectUtils.convertStringToNString(Integer.toString(m_arrHistoryList.size()), 2, true));
			for(int i = 0; i < m_arrHistoryList.size(); i++) {
				buffer.append(ObjectUtils.convertStringToNString(m_arrHistoryList.get(i).code, 12, true));
			}
		}
		
		// The rows are cleared before the request goes out, so the list stays empty until
		// dispatchList receives the reply.
		m_InterestAdapter.clear();
		m_InterestAdapter.notifyDataSetChanged();
		
		requestTR(TRKEY_PISBHOME, TR_PISBHOME, buffer.toString().getBytes(), 0);
	}
	
	/**
	 * Keeps the tab in m_strTabIndex and also hands it to the host under "HOME_VIEW_TAB".
	 */
	private void setCurrentTab(String strIndex) {
		m_strTabIndex = strIndex;
		ServiceLocator.getHostBridge().getHost().setSaveData("HOME_VIEW_TAB", strIndex);
	}
	
	/**
	 * Asking for the same column again flips the direction, while a new column keeps the current
	 * one. Starting from descending, sortCol 1 sorts descending, a second sortCol 1 sorts
	 * ascending, and then sortCol 2 stays ascending.
	 */
	private void sortInterestData(final int col) {
		if(m_nSortedColumn == col) {
			m_nSortedAscend = (m_nSortedAscend == 0) ? 1 : 0;
		}
		m_nSortedColumn = col;
		
		Comparator<ListItemCellInfo> sorter = new Comparator<ListItemCellInfo>() {

			@Override
			public int compare(ListItemCellInfo arg0, ListItemCellInfo arg1) {
				if(arg0 == null || arg1 == null)
					return 0;
				
				int result = 0;
				String strA = null;
				String strB = null;
				
				if(col == 0) {
					strA = arg0.m_strCodeName;
					strB = arg1.m_strCodeName;
				} else if(col == 1) {
					// Prices lose every '+' and '-', so "+12000" and "-12000" compare as the same
					// value 12000.
					strA = arg0.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
					strB = arg1.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
				} else if(col == 2) {
					strA = arg0.m_strRate.trim().replace("-", "").replace("+", "").trim();
					// Rates keep only a leading minus, so "-1.5" stays negative and "+2.3" becomes
					// "2.3" before the numeric comparison.
					if(arg0.m_strRate.trim().length() > 0 && arg0.m_strRate.trim().charAt(0) == '-')
						strA = "-" + strA;
					
					strB = arg1.m_strRate.trim().replace("-", "").replace("+", "").trim();
					if(arg1.m_strRate.trim().length() > 0 && arg1.m_strRate.trim().charAt(0) == '-')
						strB = "-" + strB;
				}
				
				//정렬
				if(ObjectUtils.isFloat(strA) && ObjectUtils.isFloat(strB)) {
					// 숫자
					float fA = Float.parseFloat(strA);
					float fB = Float.parseFloat(strB);
					// Values that both parse as floats compare numerically, and anything else
					// compares as a string. An empty string is placed after a non-empty one in
					// both directions.
					if(fA == fB)
						result = 0;
					else if(m_nSortedAscend > 0)
						result = ((fA - fB) > 0) ? 1 : -1;
					else
						result = ((fB - fA) > 0) ? 1 : -1;
				} else {
					// 문자열
					if(ObjectUtils.isEmpty(strA))
						return 1;
					if(ObjectUtils.isEmpty(strB))
						return -1;
					
					if(m_nSortedAscend > 0)
						result = strA.compareTo(strB);
					else
						result = strB.compareTo(strA);
				}
				
				return result;
			}
			
		};
		
		// The sort keys come from each Sise row's view, through getInfo, rather than from the
		// row's own m_listItemCellInfo.
		List<ListItemCellInfo> arrCellInfo = new ArrayList<ListItemCellInfo>();

		for(ListItemInfo tmp : m_InterestAdapter.getList()) {
			if(m_strTabIndex.equals(TAB_INDEX_INTUITION)) continue;

			if(tmp.type == ListItemInfo.ItemType.Sise) {
				arrCellInfo.add(((InterestSiseItem)tmp.getView()).getInfo());
			}
		}
		
		ListItemCellInfo[] array = arrCellInfo.toArray(new ListItemCellInfo[arrCellInfo.size()]);
		
		Arrays.sort(array, sorter);
		
		// Sorted infos are written back into the first N adapter entries by position, and each
		// entry's existing view is refreshed with the info, so rows keep their views while their
		// contents move.
		for (int i = 0; i < arrCellInfo.size(); i ++) {
			m_InterestAdapter.getList().get(i).m_listItemCellInfo = array[i];
			if(!m_strTabIndex.equals(TAB_INDEX_INTUITION)) {
				((InterestSiseItem)m_InterestAdapter.getList().get(i).getView()).updateInfo(array[i], false);
			}
		}
		m_lvListView.postInvalidate();
	}
	
	@Override
	public void onRecv(int what, Message msg) {
		switch(what) {
		case 1:		// STREAM
			onRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2);
			break;
		case 2:		// PUSH
			onRecvPUSH(msg);
			break;
		case 4:		// RUNMETHOD
			onRecvRUNMETHOD(msg);
			break;
		case 5:		// FREE
			onRecvFREE(msg);
			break;
		}
	}

    /**
     * Sends message 130 with obj set to key, a tab, then the value; for example "INTER_KOSPI\t3".
     */
    public void pushData(String strKey, String strValue) {
        final int PUSH_DATA = 130;
        String strSend;
        Message pMsg = new Message();

        pMsg.what = PUSH_DATA;
        strSend = strKey + "\t" + strValue;
        pMsg.obj = strSend;
        m_pFormInterface.m_FormInterface.OnMessage(pMsg);
    }

    /**
     * Wraps a TR request in a 6-slot evArgs: slot 1 holds the key, 2 the TR code, 3 the input
     * bytes, 4 their length and 5 the screen number. Slot 0 is left empty.
     */
    public void requestTR(int iKey, String szTRCode, byte[] strInput, int iScreen) {
        Message pMsg;
        AxisEvents.evArgs cArgs;
        final int REQUEST_TR = 134;

        pMsg = new Message();
        pMsg.what = REQUEST_TR;
        cArgs = new AxisEvents.evArgs();
        cArgs.m_countObj = 6;
        cArgs.m_obj = new Object[cArgs.m_countObj];
        cArgs.m_obj[1] = iKey;
        cArgs.m_obj[2] = szTRCode;
        cArgs.m_obj[3] = strInput;
        cArgs.m_obj[4] = strInput.length;
        cArgs.m_obj[5] = iScreen;
        pMsg.obj = cArgs;

        m_pFormInterface.m_FormInterface.OnMessage(pMsg);
    }
}
