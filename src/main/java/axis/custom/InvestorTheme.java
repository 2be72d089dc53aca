/*
 * Builds a scrolling stock list under a header form, requests its rows from a server transaction
 * and keeps visible rows updated from push data. The constructor registers the class as the form
 * interface's listener and builds the list with two header rows, the top form and an empty
 * placeholder; a separately created middle form is laid over the placeholder and pinned under the
 * top margin once the list scrolls past it. Commands arrive through onRecv as RUNMETHOD events and
 * are turned into a fixed-width request by requestPIROTUJA. The reply returns as a STREAM event
 * that the handler passes to dispatchListPiro for parsing. Paging state in m_strPage, m_strNext
 * and m_strTabgubn is shared by the request methods and overwritten by each reply, and the FREE
 * event saves state, closes every form and nulls the form interface, so it has to be the last
 * event handled.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.InvestSiseItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import g.a.a.view.FormView;
import g.a.a.view.Logger;
import app.host.AppConstants;
import app.host.ServiceLocator;
import kr.co.cyvero.stocksignal.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class InvestorTheme implements piAxisFormListener {
	
	// 최하단 ScrollView 공통된 화면 Size
	private final int FORM_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540f);
	/**
	 * Layout sizes are converted by AxisLayout from design units to screen pixels, so each field
	 * holds pixels for the current screen.
	 */
	private final int LIST_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(782f);
	private final int TOP_MARGIN = (int)AxisLayout.sharedLayout().convertToHeight(66f+0); 	// 0: 스크롤 되서 Hide 대신에 화면에 남기고 싶을때 값 줌.
	
	private final int TOP_FORM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(220f);		// 상단 설명글 있는 영역 크기 
	private final int MIDDLE_FORM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(105f);		// 메뉴 부분 영역 크기 (TAB)
	
	/**
	 * Request key sent with each PIROTUJA request; onRecvSTREAM accepts only replies carrying this
	 * key and reuses it as the handler message code.
	 */
	private final int TREKY_PIROTUJA = 49;
	private final int TRKEY_NAME = 49;
	
	// 공통된 양식   
	private final String TOP_FORMNAME = AppConstants.screenPrefix+"210010";	
	private final String MIDDLE_FORMNAME = "BLANK";
	
	
	private final String TR_PIROTUJA = "PIROTUJA";
	/**
	 * Transaction name refreshed through popData on every RUNMETHOD event, before any request is
	 * sent.
	 */
	private String TR_NAME = null;
	
	
	private final String TAB_INDEX_0 = "1";
	private final String TAB_INDEX_1 = "2";
	private final String TAB_INDEX_2 = "3";
	private final String TAB_INDEX_3 = "4";
	
	// Tab 
	private String m_strNext = "0";
	/**
	 * Three-digit page number sent with each request and replaced by the page field of each reply.
	 */
	private String m_strPage = "001";
	private String m_strTabgubn = "1";

	
	// 선택된 관심 그룹 
	private String m_strCurrentGroupCode = "00";
	
	private String m_strUserId = null;
		

	private Context m_pContext = null;
	private AxisFormInterface m_pFormInterface = null;
	
	private ViewGroup m_viewForm = null;
	private LinearLayout m_listHeaderView = null;
	
	private ListView m_lvListView = null;
	
	private View m_pPlaceHolderView = null;
	
	private AxListAdapter m_Adapter = null;
	
	private FormView m_topView = null;	
	private FormView m_middleView = null;
	
	/**
	 * True once the middle form has been pinned at TOP_MARGIN, so the pin is applied only on the
	 * first scroll event past the headers.
	 */
	private boolean m_bSticked = false;
	
	/**
	 * Starts at -1 so the first sort never matches it and keeps the initial direction 0.
	 */
	private int m_nSortedColumn = -1;
	private int m_nSortedAscend = 0;
	
	/**
	 * Set only by requestPiroRefresh; when set, dispatchListPiro also sends "refresh" to the top
	 * form after parsing.
	 */
	private boolean m_bRefresh = false;
	
	@SuppressLint("HandlerLeak")
	private Handler m_mHandler = new Handler() {
		public void handleMessage(Message m) {
			if (m.what == TREKY_PIROTUJA)
			{
				dispatchListPiro(m);
			} 
		}
	};
	
	/**
	 * The listener is assigned before the four setListener calls, and initialize runs last because
	 * it reads the form view from m_pFormInterface.
	 */
	public InvestorTheme(Context context, AxisFormInterface formInterface) {
		this.m_pContext = context;
		this.m_pFormInterface = formInterface;
		
		this.m_pFormInterface.m_Listener = this; 
		
		this.m_pFormInterface.setListener("FMEVENT_LISTENER");
		this.m_pFormInterface.setListener("STREAM_LISTENER");
		this.m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		this.m_pFormInterface.setListener("PUSH_LISTENER");
		
		initialize();		
				
	}
	
	// 아이템 클릭 Listener
	private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions include the two header rows and the adapter's rows don't, so position
			// 2 maps to row 0.
			ListItemInfo info = m_Adapter.getList().get(position - m_lvListView.getHeaderViewsCount());
			
			switch (info.type) {				
				case Sise: {
					String data[] = (String[]) info.getData();
					InvestSiseItem item = (InvestSiseItem)view;
					
					if (item != null) {
						String streamCode = data[1];
						
						// Codes longer than six characters that start with 'A' lose that letter,
						// e.g. "A123456" becomes "123456"; shorter codes are passed unchanged.
						if (streamCode.length() > 6 && streamCode.charAt(0) == 'A')
							streamCode = streamCode.substring(1);
						
						ServiceLocator.getController().dispatch(145, 0, streamCode);
						
						// 현재가로 보낸다.
						pushData("STOCK_CURRENT_TAB", "3");
						
						ServiceLocator.getHostBridge().getHost().moveMainView(300);
					}
				} break;
				default:
					break;
			}
		}	
	};
	
	
	/**
	 * Uses m_lvListView, so it must run after createListView.
	 */
	public void createFormView() {
		// ListView controller로 만들기 위해서
		m_topView = new FormView(m_pContext, m_pFormInterface, new Rect(0, 0, FORM_WIDTH, TOP_FORM_HEIGHT), TOP_FORMNAME, FormView.LAYOUT_FRAME);		
		m_topView.create();
		m_topView.attach();		
		
		m_listHeaderView = new LinearLayout(m_pContext);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		m_listHeaderView.setLayoutParams(params);
		m_listHeaderView.setOrientation(LinearLayout.VERTICAL);
		m_listHeaderView.setBackgroundColor(0);
		m_listHeaderView.addView(m_topView);
		
		m_listHeaderView.setClickable(false);
				
		m_pPlaceHolderView = new View(m_pContext);
		
		m_pPlaceHolderView.setBackgroundColor(0);
		
		AbsListView.LayoutParams _params = new AbsListView.LayoutParams(FORM_WIDTH, MIDDLE_FORM_HEIGHT);
		m_pPlaceHolderView.setLayoutParams(_params);
		
		m_lvListView.setCacheColorHint(0);
		m_lvListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		
		// Both headers are added as non-selectable, so clicks never reach the item listener for
		// them. The placeholder only reserves MIDDLE_FORM_HEIGHT of space that the overlaid middle
		// form covers.
		m_lvListView.addHeaderView(m_listHeaderView, null, false);
		m_lvListView.addHeaderView(m_pPlaceHolderView, null, false);		
	}
	

	/**
	 * The list is placed TOP_MARGIN below the top of m_viewForm, and onScrollChanged relies on
	 * that offset when positioning the middle form.
	 */
	private void createListView() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FORM_WIDTH, LIST_HEIGHT, Gravity.LEFT | Gravity.TOP);
		lp.setMargins(0, TOP_MARGIN, 0, 0);
		
		m_lvListView = new ListView(m_pContext);		
		m_lvListView.setAnimationCacheEnabled(false);
		m_lvListView.setScrollingCacheEnabled(false);
		m_lvListView.setLayoutParams(lp);
		m_lvListView.setBackgroundColor(0);
		m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0)));		
		m_lvListView.setSelector(R.drawable.list_selector);
		m_lvListView.setOnItemClickListener(m_listItemClickListener);
		m_lvListView.setCacheColorHint(0);
		m_lvListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);		
		
		m_viewForm.addView(m_lvListView);
		
		m_Adapter = new AxListAdapter();
		m_lvListView.setAdapter(m_Adapter);
		
		// Every scroll callback, including the one the ListView sends after layout, repositions
		// the middle form.
		m_lvListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public boolean lastItemFlag = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				onScrollChanged(firstVisibleItem, visibleItemCount, totalItemCount);
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}			
		});
		
		// Returning false leaves the event unconsumed, so the list still scrolls and handles
		// clicks normally.
		m_lvListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
		
	}
	
	 // 스크롤 changed 시에 
	private void onScrollChanged(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (m_lvListView == null)
			return;
		
		// Positions 0 and 1 are the two header rows; while either is first visible, the
		// placeholder may still be on screen and the middle form follows it.
		if (m_lvListView.getFirstVisiblePosition() == 0 || m_lvListView.getFirstVisiblePosition() == 1) {
			m_bSticked = false;
			if (m_middleView != null) { 
				// Adding TOP_MARGIN converts the placeholder's top from list coordinates to the
				// parent's, e.g. a top of 300 and a margin of 66 give 366. Once the placeholder
				// slides above the list's top, the form stays at TOP_MARGIN.
				if(m_pPlaceHolderView.getTop() >= 0)
					m_middleView.getView().setTranslationY(Math.max(0, m_pPlaceHolderView.getTop() + TOP_MARGIN));	
				else
					m_middleView.getView().setTranslationY(TOP_MARGIN);	
			} // 스크롤을 하먄 MArgin 을 만큼 이동 
		} else {
			// The flag is cleared again when a header row becomes first visible, so scrolling back
			// and forth re-pins only once per pass.
			if (!m_bSticked) {
				if (m_middleView != null) 
					m_middleView.getView().setTranslationY(TOP_MARGIN);
				
				m_bSticked = true;				
			}
		}
	}
	

	
	
	@Override
	public void onRecv(int evt, Message m) {
		switch (evt) {
			case 3:
				onRecvFMEVENT(m);
				break;
			case 1:
				onRecvSTREAM((byte[])m.obj, m.arg1, m.arg2);
				break;
			case 2:
				onRecvPUSH(m);
				break;
			case 4:
				onRecvRUNMETHOD(m);
				break;
			case 5:
				onRecvFREE(m);
				break;
			default:
				break;
		}
	}
	
	// PUSH 
	private void onRecvPUSH(Message m)
	{ 
		pushSiseData((AxisEvents.evArgs)m.obj);
	}
	
	// Free 
	private void onRecvFREE(Message m)
	{
		// 관심종목 그룹코드 저장 
		axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY","HOME","HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
		
		// Only rows of type Form own a separate form view that needs closing; the Sise rows built
		// by dispatchListPiro are skipped.
		if (m_lvListView != null && m_lvListView.getAdapter() != null && m_Adapter != null && m_Adapter.getList() != null) {
			for (ListItemInfo info : m_Adapter.getList()) {
				if (info.type == ListItemInfo.ItemType.Form) {
					FormItem view = (FormItem)info.getView();
					
					m_pFormInterface.m_FormInterface.closeView(view.getViewKey(), view);					
				}
			}
		}
		
		if (m_topView != null) {
			m_topView.close();
			m_topView = null;
		}
		
		if (m_middleView != null) {
			m_middleView.close();
			m_middleView = null;
		}
		
		// After this, any method that calls through m_pFormInterface, such as requestTR or
		// popData, would throw a NullPointerException.
		m_pContext = null;			
		m_pFormInterface = null;
	}
	
	// MethodListener
	private void onRecvRUNMETHOD(Message m)
	{
		AxisEvents.evArgs args = (AxisEvents.evArgs) m.obj;
		
		// popData reads the name back from the message after OnMessage handles it; if the handler
		// leaves obj unchanged, TR_NAME becomes the key "TR_NAME" itself.
		TR_NAME = popData("TR_NAME"); 		// PopTR 이름 일단 넣어 놓는다.
		
		
		if (args.m_obj[0].equals("requestTR"))
		{
			String tabgubn = (String)args.m_obj[1];		
			
			// A new tab always restarts from page "001" with next flag "0", and the list scrolls
			// back to its first header.
			m_strPage = "001"; m_strTabgubn = tabgubn; m_strNext = "0";
			
			Logger.debug("pageTab", tabgubn);
			
			m_lvListView.setSelection(0);
			
			requestPIROTUJA(tabgubn);			
		}
		else if (args.m_obj[0].equals("setMiddleFormChange"))
		{
			// MIDDLE FORM 에 메뉴를 바꾼다.
			String formName =  (String) args.m_obj[1];
			setMiddleFormChange(formName);
		} 
		else if (args.m_obj[0].equals("refresh"))		// 새로고침처리
		{
			if (m_middleView != null)
			m_middleView.sendEvent("refresh", "");	
		}
		else if (args.m_obj[0].equals("next")) // 다음 처리  
		{ 
			// m_strTabgubn is passed, so requestListPiro's tab-change reset never runs from this
			// command.
			requestListPiro(m_strTabgubn);	
		}
		else if (args.m_obj[0].equals("Previous")) // 이전 처리  
		{ 
			requestPiroPre(m_strTabgubn);
		}
		else if (args.m_obj[0].equals("sortThemedata")) // 정렬 처리
		{ 
			// The column arrives as text and is parsed here; a non-numeric value throws
			// NumberFormatException.
			sortThemedata(Integer.parseInt(args.m_obj[1].toString()));
		}
		else if (args.m_obj[0].equals("refreshTR")) // 새로고침을 누른다.
		{ 
			requestPiroRefresh(args.m_obj[1].toString());
		}
		
	}
	
	
	private void initialize() {
		Logger.debug("LSJ_investorTheme", "initialize");
		
		m_strUserId = axLogin.sharedService().m_user;
		
		m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();
		
		createListView();
		createFormView();
	}
	
	
	/** 이벤트 처리 */
	private void onRecvSTREAM(byte[] buff, int nDataRecved, int nRequestKey) 
	{
		Message m = new Message();
		
		// Replies with other keys are dropped; the buffer is posted to the handler so parsing and
		// list updates run on the handler's thread.
		if (nRequestKey == TREKY_PIROTUJA)
		{
			m.obj = buff;
			m.what = TREKY_PIROTUJA;
			m_mHandler.sendMessage(m);
		}
	}	
	
		
	// TR
	public void requestTR(int treyKey, String trName , byte[] body, int nFollow)
	{
		// Message code 134 carries the request in an evArgs of six slots, with slot 0 left null.
		// body must be non-null because its length fills slot 4.
		Message m = new Message();
		m.what = 134;
		
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;
		args.m_obj = new Object[6];
		args.m_obj[1] = treyKey;
		args.m_obj[2] = trName;
		args.m_obj[3] = body;
		args.m_obj[4] = body.length;
		args.m_obj[5] = nFollow;
		
		m.obj = args;
		
		m_pFormInterface.m_FormInterface.OnMessage(m);
	}
	
	// PIROTUJA 요청 TR
	private void requestPIROTUJA(String tabIindex)
	{
		// The adapter is emptied before the request is sent, so if the reply fails to parse, the
		// list stays empty.
		m_Adapter.clear();
		
		StringBuffer out = new StringBuffer();
		
		/** 주식 테마 */
		if (tabIindex.equals("0"))
			out.append(ObjectUtils.convertStringToNString(TAB_INDEX_0, 1, true));
		else if (tabIindex.equals("1"))
			out.append(ObjectUtils.convertStringToNString(TAB_INDEX_1, 1, true));
		else if (tabIindex.equals("2"))
			out.append(ObjectUtils.convertStringToNString(TAB_INDEX_2, 1, true));
		
		// Next 값
		out.append(ObjectUtils.convertStringToNString(m_strNext, 1, true));
		// Page 값
		out.append(ObjectUtils.convertStringToNString(m_strPage, 3, true));
		
		Logger.debug("chaecking Next", m_strNext);
		Logger.debug("checkung page", m_strPage);
		// Tab indexes "0", "1" and "2" map to codes "1", "2" and "3" with width 1; any other index
		// adds no tab field. Next and page follow with widths 1 and 3, and getBytes uses the
		// platform's default charset.
		byte[] body = out.toString().getBytes();
			
		requestTR(TREKY_PIROTUJA, TR_NAME , body, 0);
	}
	

	// 마지막 페이지 이전시 후에 : 현재상태 보관후에 요청
	private void requestPiroRefresh(String strTabGubn)
	{
		// Next flag "1" plus the page decremented below asks again for the page the list is on.
		m_bRefresh = true;
		m_strNext = "1";
		
		if (!m_strPage.equals(1))
		{
			try 
			{
				// The page is decremented and left-padded to three digits, e.g. "012" gives 11
				// then "011", and "010" gives "9" then "009".
				m_strPage = Integer.toString(Integer.parseInt(m_strPage) - 1);
				
				if (m_strPage.length() == 1)
					m_strPage = "00" + m_strPage;
				else if (m_strPage.length() == 2)
					m_strPage = "0" + m_strPage;
			} 
			catch (NumberFormatException e) 
			{
				// On a non-numeric page, the page stays unchanged and the request below is still
				// sent.
				e.printStackTrace();
			}
				
		}
		
		requestPIROTUJA(strTabGubn);
	}
	
	
	// 이전 TR 요청하고
	private void requestPiroPre(String strTabGubn)
	{
		
		m_bRefresh = false;
		
		Logger.debug("strNext", m_strNext);
		
		// Only next flags "2" and "3" allow stepping back; both are sent as "2", and any other
		// flag sends nothing.
		if (m_strNext.equals("2") || m_strNext.equals("3"))
		{
			m_strNext = "2";
			requestPIROTUJA(strTabGubn);
		}
	}
	
	
	/** List를 요청하는 함수 */
	private void requestListPiro(String tabPageGubn) 
	{
		m_bRefresh = false;
		
		// A different tab restarts paging exactly as the requestTR command does.
		if (!m_strTabgubn.equals(tabPageGubn)) {
			m_strPage = "001";
			m_strTabgubn = tabPageGubn;
			m_strNext = "0";
			
			Logger.debug("pageTab", tabPageGubn);
			
			m_lvListView.setSelection(0);
		}
		
		// Flag "2" blocks the request, flag "0" is sent as is, and any other flag, such as "1" or
		// "3", is sent as "1".
		if (!m_strNext.equals("2") ) {
			if (!m_strNext.equals("0"))
				m_strNext = "1";
			requestPIROTUJA(tabPageGubn);
		}
	}

	/** Response PIROTUJA 이벤트 받은후에 처리  */	
	private void dispatchListPiro(Message m) 
	{
		try 
		{
			/** index, NEXT 조정에 필요 */
			byte[] data = (byte[])m.obj;
			
			List<ListItemInfo> m_RTS = new ArrayList<ListItemInfo>();
			List<String> m_RCODE = new ArrayList<String>(); // 실시간 등록,해제 코드
			
			// 페이지 
			int nIndex = 10; 
			// Reply layout: 10 skipped bytes, page (3), next flag (4th field, 1 byte) and row
			// count (4), so rows start at byte 18.
			int checkNext = nIndex;
			
			// getSubByteToString returns null when the buffer is too short, and the trim then
			// throws into the catch below, leaving the list empty.
			m_strPage =  getSubByteToString(data, checkNext, 3).trim();
			checkNext +=  3;

			m_strNext =  getSubByteToString(data, checkNext, 1).trim();
			checkNext +=  1;
			
			// The count drives the loop, so the buffer needs 18 + 90 × count bytes; e.g. 2 rows
			// need 198.
			String nCount = getSubByteToString(data, checkNext, 4).trim();
			checkNext +=  4;

			int nCountCheck = Integer.parseInt(nCount);						
					
			Logger.debug("nCountCheck", Integer.toString(nCountCheck));
			
			// The middle form receives the new next flag, and a null middle form throws into the
			// catch before any row is built.
			m_middleView.sendEvent("setVis", m_strNext);
			
			pushData("FREE_USER", "0"); // free 회원여부 넣는다.
			
			
			// Each row is 90 bytes: code 12, name 40, price 9, rate 9, organ 10 and foreign 10,
			// read in that order with checkNext advancing past each field.
			for(int j = 0; j < nCountCheck; j++) {
					
					
					ListItemInfo info = new ListItemInfo();
					
					ListItemCellInfo info_ = new ListItemCellInfo();
					
					String stockCode = getSubByteToString(data, checkNext, 12).trim(); // 종목코드
					if (stockCode != null && stockCode.length() > 0)
						info_.m_strRTSCode = stockCode;
					checkNext +=  12;
					
					
					String stockName = getSubByteToString(data, checkNext, 40).trim(); // 종목명 
					if (stockName != null && stockName.length() > 0)
						info_.m_strCodeName = stockName;
					checkNext += 40;
					
					
					String stockCurrentPrice = getSubByteToString(data, checkNext, 9).trim(); // 현재가
					if (stockCurrentPrice != null && stockCurrentPrice.length() > 0)
						info_.m_strCurrent = stockCurrentPrice;
					checkNext += 9;
					
					String stockRate = getSubByteToString(data, checkNext, 9).trim(); // 등락률
					if (stockRate != null && stockRate.length() > 0)
						info_.m_strRate = stockRate;
					checkNext += 9;
						
					String stockOGCode = getSubByteToString(data, checkNext, 10).trim(); // 기관
					if (stockOGCode != null && stockOGCode.length() > 0)
						info_.m_strOrgan = stockOGCode;
					checkNext += 10;
					
					String stockForeignCode = getSubByteToString(data, checkNext, 10).trim(); // 외국인 
					if (stockForeignCode != null && stockForeignCode.length() > 0)
						info_.m_strForeign = stockForeignCode;
					checkNext += 10;
					
					
					// 데이터를 입력한다.
					
					String rowData[] = {m_RTS.size() + "", info_.m_strRTSCode};
					
					
					InvestSiseItem item = new InvestSiseItem(m_pContext, info_);					
					
					info.m_listItemCellInfo = info_;
					
					// Element 0 is the row index, since m_RTS.size() is read before the add;
					// element 1 is the code the click listener reads.
					info.setData(rowData);
					info.type = ListItemInfo.ItemType.Sise;
					info.setView(item);
					m_RTS.add(info); 
					
			}
			
			if (m_bRefresh)
			{
				// Only set after a refreshTR command; next and previous commands clear m_bRefresh
				// first.
				m_topView.sendEvent("refresh", "");
			}
			
			// 아답터 List에 추가한다.
			m_Adapter.updateList(m_RTS);
			
		} catch (Exception e) {
			// Any parse failure abandons the whole reply, and the adapter keeps the empty list
			// left by requestPIROTUJA.
			e.printStackTrace(); 
		}
	}
	
	
	private int getListFirstpos() {
		int pos = m_lvListView.getFirstVisiblePosition(); 
		
		return pos;
	}

	private int getListLastpos() {
		int pos = m_lvListView.getLastVisiblePosition();
		
		return pos;
	}

	
	private String getSubByteToString(byte[] data, int startPos, int size) {
		// Out-of-range or non-positive sizes return null, e.g. a 20-byte buffer with start 18 and
		// size 3 needs 21 bytes. Bytes are decoded as MS949 (Korean).
		if ((data.length < (startPos + size)) || (size < 1))
			return null;

		int slength = size;
		byte[] dByte = new byte[size];
		for (int i = startPos; i < (startPos + slength); i++) {
			dByte[i - startPos] = data[i];
		}
		try {
			return new String(dByte, "MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

	}	
	
	
	// PUSH DATA
		private void pushSiseData(AxisEvents.evArgs args)
		{
			try 
			{
				List<ListItemInfo> list = m_Adapter.getList();
				
				if (list == null || list.size() == 0)
					return;
				
				// Only rows on screen, plus one row above, are updated; other rows keep their old
				// values until scrolled into view and pushed again.
				int firstPos = 0;
				// List positions count the two headers; the adapter's rows do not.
				int headers = m_lvListView.getHeaderViewsCount();
				
				// E.g. with 2 headers and visible positions 5 to 12, rows 2 through 10 are
				// checked.
				if (getListFirstpos() - headers <= 0)
					firstPos = 0;
				else
					firstPos = getListFirstpos() - headers - 1;
				
				for (int i = firstPos; i <= getListLastpos() - headers; i++)
				{
					if (i >= list.size())
						continue;
					
					String sRTSCode = list.get(i).m_listItemCellInfo.m_strRTSCode;
					
					if (args.m_obj[0].equals(sRTSCode))
					{
						ArrayList<AxisPush> pushArray = null;
						
						// A non-empty push array wins and only its last element is applied;
						// otherwise the single push in slot 2 is used.
						if (args.m_obj[1] != null)
							pushArray = (ArrayList<AxisPush>) args.m_obj[1];
						
						if (pushArray != null && pushArray.size() > 0)
						{
							pushCellData(list.get(i), pushArray.get(pushArray.size()-1));
						}
						else
						{
							pushCellData(list.get(i), (AxisPush)args.m_obj[2]);	
						}
						
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}  
		
		
		private void pushCellData(ListItemInfo info, final AxisPush push)
		{
			final ListItemInfo data = info;
			
			// The cell data is updated on the calling thread, while the view update is posted to
			// the UI thread.
			data.m_listItemCellInfo.pushData(push);
			
			if (data.getView() instanceof InvestSiseItem)
			{
				axStorage.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((InvestSiseItem)data.getView()).updateInfo(data.m_listItemCellInfo, true);
						
					}
				});
				
			}
			
			// postInvalidate may be called from any thread, unlike invalidate.
			m_lvListView.postInvalidate();
		}
		
		
		/** 정렬 처리 */
		private void sortThemedata(final int col) {
			// Sorting the same column again flips the direction; choosing a new column keeps the
			// current one.
			if ((m_nSortedColumn == col)) {
				m_nSortedAscend = (m_nSortedAscend == 0) ? 1 : 0;
			}
			
			m_nSortedColumn = col;

			Comparator<ListItemCellInfo> cmp = new Comparator<ListItemCellInfo>() {
				@Override
				public int compare(ListItemCellInfo a, ListItemCellInfo b) {
					// A null entry compares equal to everything, so its place in the result
					// depends on the sort's order of comparisons.
					if (a == null || b == null)
						return 0;

					String f = null;
					String t = null;
					int ascend = m_nSortedAscend;
					
					if (col == 0) // 테마명
					{
						f = a.m_strTheme;
						t = b.m_strTheme;
					} else if (col == 1) // 테마 기관 
					{
						// Signs and commas are stripped, so "-1,200" and "+1,200" both sort as
						// 1200. A value that is not a number sorts as text, an empty one last.
						String _aData = a.m_strOrgan.replace("+", "").replace("-", "").replace(",", "").trim();
						String _bData = b.m_strOrgan.replace("+", "").replace("-", "").replace(",", "").trim();
						
						f = _aData;
						t = _bData;						
					} else if (col == 2) // 테마 외국인
					{
						String _aData2 = a.m_strForeign.replace("+", "").replace("-", "").replace(",", "").trim();
						String _bData2 = b.m_strForeign.replace("+", "").replace("-", "").replace(",", "").trim();
						
						f = _aData2;
						t = _bData2;						
					}

					if (ObjectUtils.isFloat(f) && ObjectUtils.isFloat(t)) {
						float ff = Float.parseFloat(f);
						float tf = Float.parseFloat(t);

						if (ff == tf)
							return 0;

						// With ascend 1 the larger value sorts later, e.g. 1200 against 300
						// returns 1, so 300 comes first; with 0 the order is reversed. For columns
						// 1 and 2 no value is negative because every minus sign was stripped.
						if (ascend > 0) {
							if (tf < 0)
								return ff + tf > 0 ? 1 : -1;
							else
								return ff - tf > 0 ? 1 : -1;
						} else {
							if (ff < 0)
								return tf + ff > 0 ? 1 : -1;
							else
								return tf - ff > 0 ? 1 : -1;
						}
					}

					// Empty values sort after non-empty ones; two empty ones are equal.
					if (ObjectUtils.isEmpty(f))
						return ObjectUtils.isEmpty(t) ? 0 : 1;
					else if (ObjectUtils.isEmpty(t))
						return -1;

					if (ascend > 0)
						return f.compareTo(t);
					else
						return t.compareTo(f);
				}
			};

			// Every row is cast to InvestSiseItem, which holds because dispatchListPiro builds
			// only Sise rows.
			List<ListItemCellInfo> data = new ArrayList<ListItemCellInfo>();

			for (ListItemInfo info : m_Adapter.getList())
			{
				InvestSiseItem o = (InvestSiseItem) info.getView();
				data.add(o.getInfo());
			}

			ListItemCellInfo[] array = data
					.toArray(new ListItemCellInfo[data.size()]);

			// Arrays.sort on objects is stable, so rows that compare equal keep their current
			// order.
			Arrays.sort(array, cmp);
			
			// Rows keep their own view objects; only the cell data is moved, and each view is
			// redrawn with the info of its new position.
			for (int i = 0; i < data.size() ; i++) {
				m_Adapter.getList().get(i).m_listItemCellInfo = array[i];
				// key 값 바꾸기 
				
				String sStockCode = array[i].m_strRTSCode;
				// Element 0 holds the row count here, while dispatchListPiro stores the row index;
				// only element 1, the code, is read by the click listener.
				String codeKey[] = { data.size() + "", sStockCode };
				m_Adapter.getList().get(i).setData(codeKey);
				
				((InvestSiseItem) m_Adapter.getList().get(i).getView())
						.updateInfo(array[i], false);
			}
			
			m_lvListView.postInvalidate();
		}	
		
		private String popData(String name) 
		{
			// Message code 131 asks the form interface for the value stored under name.
			Message data = new Message();
			data.what = 131;
			data.obj = name;
			
			m_pFormInterface.m_FormInterface.OnMessage(data);
			
			return (String) data.obj;
		}
		
		public void pushData(String key, String value) 
		{
			Message data = new Message();
			data.what = 130;
			// Message code 130 stores value under key, sent as one tab-separated string.
			data.obj = key + "\t" + value;
			
			m_pFormInterface.m_FormInterface.OnMessage(data);			
		}
		
		
		
		private void onRecvFMEVENT(Message m)
		{
			
		}		
		
	
		public void setMiddleFormChange(String MiddleFormName)
		{
			if (m_middleView != null)
			{
				// The old middle form is removed from the parent and closed before the new one is
				// built, so only one middle form is ever attached.
				m_viewForm.removeView(m_middleView);
				m_middleView.close();
				
				m_middleView = null;
			}
			
			m_middleView = new FormView(m_pContext, m_pFormInterface, new Rect(0, 0, FORM_WIDTH, MIDDLE_FORM_HEIGHT), MiddleFormName, FormView.LAYOUT_FRAME);
			m_middleView.create();
			m_middleView.attach();			
			// TOP_MARGIN plus TOP_FORM_HEIGHT is where the placeholder row sits while the list is
			// scrolled to the top, so the form starts over it.
			m_middleView.setY(TOP_MARGIN + TOP_FORM_HEIGHT);
			
			// Added after the list, so it is drawn on top of it.
			m_viewForm.addView(m_middleView);
			
			// "loadComplete" is sent only after the form is attached to the parent.
			m_middleView.sendEvent("loadComplete", "");
			
		}
		
}
