/*
 * Builds and runs a home screen list inside a host form. It has a ListView with a form header, a
 * placeholder header, and a second form that floats above the list and pins in place while the
 * list scrolls. Form events arrive through onRecv. List data comes back as fixed-width byte
 * records in a stream frame, is posted to the Handler and parsed into quote rows, and those rows
 * then trigger a news script whose grid rows are appended as news items. Real-time pushes update
 * visible quote rows in place, and runmethod commands switch tabs, sort, swap the top form or
 * forward refresh and pause. The FREE event tears everything down, so it must be the last event
 * handled.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import axis.custom.list.InterestNewsItem;
import axis.custom.list.InterestSiseItem;
import axis.custom.list.ListFooterView;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.objects.axGrid;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.host.AppConstants;
import app.host.ServiceLocator;
import g.a.a.view.FormView;
import g.a.a.view.Logger;
import app.data.model.DataItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kr.co.cyvero.stocksignal.R;

public class HomeView implements piAxisFormListener
{
	/**
	 * Layout sizes are converted from design units through the shared AxisLayout once per
	 * instance, with widths and heights using separate conversions.
	 */
	private final int HOME_WIDTH 					= (int)AxisLayout.sharedLayout().convertToWidth(540f);
	private final int HOME_LIST_HEIGHT 				= (int)AxisLayout.sharedLayout().convertToHeight(722f);
	private final int HOME_TOP_MARGIN 				= (int)AxisLayout.sharedLayout().convertToHeight(126f);
	private final int HOME_TOP_FORM_HEIGHT 			= (int)AxisLayout.sharedLayout().convertToHeight(177f);
	private final int HOME_MIDDLE_FORM_HEIGHT 		= (int)AxisLayout.sharedLayout().convertToHeight(96f);

	private final int SHOWBODY_WIDTH 				= (int)AxisLayout.sharedLayout().convertToWidth(540f);
	private final int SHOWBODY_HEIGHT 				= (int)AxisLayout.sharedLayout().convertToHeight(923f);

	/**
	 * TRKEY_PISBHOME tags the list TR and its stream reply, while TRKEY_PIWOSCTS is used only as a
	 * Handler message code for the news step.
	 */
	private final int TRKEY_PISBHOME 				= 48;
	private final int TRKEY_PIWOSCTS				= 49;

	private final String TOP_FORMNAME 				= "BLANK";
	private final String MIDDLE_FORMNAME 			= AppConstants.screenPrefix + "020010";

	private final String SHOWBODY_MAPNAME 			= AppConstants.screenPrefix + "170100";

	private final String TR_PISBHOME				= "PISBGRID";

	private final String METHOD_SENDNEWS 			= "sendNewsList";
	private final String METHOD_SENDNEXT 			= "sendNextList";

	private final String HOME_GRID_NEWS				= "grNews";

	private final String DEFAULT_GROUP_CODE			= "00";

	/**
	 * Tab codes are sent as the first field of the list request; initialize never restores tab "3"
	 * and falls back to "0" instead.
	 */
	private final String	TAB_INDEX_POP			= "0";
	private final String	TAB_INDEX_RECENT		= "1";
	private final String	TAB_INDEX_INTEREST		= "2";
	private final String	TAB_INDEX_KOS			= "3";

	/**
	 * Group code sent in every list request and stored in the repository under
	 * HOME_INTEREST_GROUPCODE.
	 */
	private String 		m_strCurrentGroupCode 		= null;
	private String		m_strUserId					= null;
	private String		m_strTabIndex				= null;
	
	/**
	 * Number of news grid rows already turned into list rows; requestNews resets it to zero so the
	 * next dispatchNewsList starts from the first grid row.
	 */
	private int 		m_nNewsDataCount 			= 0;
	/**
	 * Last lastItem value seen by onScrollChanged, used so the load-more script runs once per
	 * arrival at the bottom.
	 */
	private int 		m_nListLastIndex 			= 0;

	private Context 				m_pContext 				= null;
	private AxisFormInterface 		m_pFormInterface 		= null;
	private axGrid 					m_grHomeNewsList 		= null;

	private ViewGroup 				m_viewForm 				= null;
	private LinearLayout 			m_listHeaderView 		= null;
	private ArrayList<DataItem>				m_arrHistoryList 		= null;
	
	private ListView 				m_lvListView 			= null;
	private View 					m_pPlaceHolderView 		= null;
	private AxListAdapter			m_HomeAdapter			= null;
	private FormView				m_topView				= null;
	private FormView				m_middleView			= null;

	/**
	 * True once the middle form has been pinned at HOME_TOP_MARGIN, so the pin is applied once per
	 * scroll past the headers.
	 */
	private boolean 				m_bSticked 				= false;
	/**
	 * Set while a news script call is outstanding; requestNews skips new calls until
	 * dispatchNewsList clears it.
	 */
	private boolean 				m_bWait 				= false;

	/**
	 * A value of -1 means no column has been sorted yet, and m_nSortedAscend is 0 for descending
	 * and 1 for ascending.
	 */
	private int 					m_nSortedColumn			= -1;
	private int						m_nSortedAscend			= 0;
	
	private final String TAG								= "HOMEVIEW";
	/**
	 * A Handler built with the default constructor binds to the looper of the constructing thread,
	 * so list parsing and news appending run on that thread and not on the caller's thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler m_mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case TRKEY_PISBHOME:
					dispatchList(msg);
					break;
				case TRKEY_PIWOSCTS:
					dispatchNewsList();
					break;				
			}
		}
	};
	
	/**
	 * @fn          HomeView
	 * @brief       클래스의 생성자
	 * @param	    context                     원활한 작업을 위한 Object Instance
	 * @param	    pi                          원활한 작업을 위한 Object Instance
	 * @return      void
	 */
	public HomeView(Context context, AxisFormInterface pi)
	{
		m_pContext = context;
		m_pFormInterface = pi;
		m_pFormInterface.m_Listener = this;
		// Four listener kinds are enabled, and onRecv routes their event types to the onRecv*
		// handlers.
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		m_pFormInterface.setListener("PUSH_LISTENER");

		// initialize sends messages through m_pFormInterface, so the interface must be assigned
		// before it runs.
		initialize();
	}

	/**
	 * @fn          createBodyShowPopUp
	 * @brief       News 상세보기를 위한 작업을 진행한다.(내부적으로 처리함)
	 * @param	    없음
	 * @return      void
	 */
	private void createBodyShowPopUp()
	{
		Message msg = new Message();
		// The popup request carries its arguments in an evArgs object in msg.obj.
		msg.what = 132;

		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 8;
		args.m_obj = new Object[8];
		// Eight arguments go out: the body screen name first and the popup width and height last,
		// with the middle values passed as given.
		args.m_obj[0] = SHOWBODY_MAPNAME;
		args.m_obj[1] = 1;
		args.m_obj[2] = -1;
		args.m_obj[3] = 1;
		args.m_obj[4] = 0;
		args.m_obj[5] = 0;
		args.m_obj[6] = SHOWBODY_WIDTH;
		args.m_obj[7] = SHOWBODY_HEIGHT;
		msg.obj = args;

		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}

	/**
	 * @fn          createListView
	 * @brief       멥버변수로 가지고 있는 ListView를 생성한다.
	 * @param	    없음
	 * @return      void
	 */
	private void createListView()
	{
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(HOME_WIDTH, HOME_LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
		// The list sits HOME_TOP_MARGIN below the top of the form and is HOME_WIDTH by
		// HOME_LIST_HEIGHT.
		lp.setMargins(0, HOME_TOP_MARGIN, 0, 0);

		m_lvListView = new ListView(m_pContext);
		m_lvListView.setAnimationCacheEnabled(false);
		m_lvListView.setScrollingCacheEnabled(false);
		m_lvListView.setLayoutParams(lp);
		m_lvListView.setBackgroundColor(Color.TRANSPARENT);
		m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0x00000000)));
		m_lvListView.setSelector(R.drawable.item_selector);
		m_lvListView.setOnItemClickListener(m_listItemClickListener);
		m_lvListView.setCacheColorHint(0);
		m_lvListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// The list is added before createFormView runs, because that method adds headers to this
		// list and then adds the middle form to m_viewForm, where the later child draws on top.
		m_viewForm.addView(m_lvListView);

		m_HomeAdapter = new AxListAdapter();
		m_lvListView.setAdapter(m_HomeAdapter);
		m_lvListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{


			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Each scroll callback both repositions the floating middle form and checks
				// whether to load more rows.
				onScrollChanged(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		m_lvListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				// Returning false leaves touch handling to the ListView itself.
				return false;
			}
		});
	}

	/**
	 * @fn          dispatchList
	 * @brief       시세정보를 조회 후 News TR을 요청한다.
	 * @param	    msg                    조회된 시세정보
	 * @return      void
	 */
	private void dispatchList(Message msg)
	{
		try
		{
			// Reply layout is a 4-byte count followed by one 218-byte record per item: 12 RTS
			// code, 12 code, 40 name, nine 9-byte price fields, 71 skipped bytes, one ignored byte
			// and a 1-byte type. For a count of 3 the body needs 4 + 3 × 218 = 658 bytes.
			byte[] data = (byte[]) msg.obj;
			ArrayList<ListItemInfo> paramHomeInfos 		= new ArrayList<ListItemInfo>();
			ArrayList<String> paramNewsInfos 			= new ArrayList<String>();
			
			int nOffset = 0, nCount = 0;
			String strSrc = null;

			// item count
			nCount = Integer.parseInt(getSubByteToString(data, nOffset, 4).trim());
			nOffset = 4;
			
			// FREE_USER "0" is pushed to the form before any row is built.
			pushData("FREE_USER","0");
			
			for(int i = 0; i < nCount; i++)
			{
				ListItemInfo listItemInfo = new ListItemInfo();
				ListItemCellInfo listCellInfo = new ListItemCellInfo();

				// If a field runs past the buffer, getSubByteToString returns null and trim
				// throws. The catch below then leaves both the adapter and the news request
				// untouched.
				strSrc = getSubByteToString(data, nOffset, 12).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strRTSCode = strSrc;
				nOffset = nOffset + 12;

				// Each code is also collected for the news request, so news codes keep the row
				// order.
				strSrc = getSubByteToString(data, nOffset, 12).trim();
				if(strSrc != null && strSrc.length() > 0)
				{
					listCellInfo.m_strCode = strSrc;
					paramNewsInfos.add(strSrc);
				}
				nOffset = nOffset + 12;

				strSrc = getSubByteToString(data, nOffset, 40).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strCodeName = strSrc;
				nOffset = nOffset + 40;

				strSrc = getSubByteToString(data, nOffset, 9).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strCurrent = strSrc;
				nOffset = nOffset + 9;

				strSrc = getSubByteToString(data, nOffset, 9).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strDiff = strSrc;
				nOffset = nOffset + 9;

				strSrc = getSubByteToString(data, nOffset, 9).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strRate = strSrc;
				nOffset = nOffset + 9;

				strSrc = getSubByteToString(data, nOffset, 9).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strStart = strSrc;
				nOffset = nOffset + 9;

				strSrc = getSubByteToString(data, nOffset, 9).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strHigh = strSrc;
				nOffset = nOffset + 9;

				strSrc = getSubByteToString(data, nOffset, 9).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strLow = strSrc;
				nOffset = nOffset + 9;

				strSrc = getSubByteToString(data, nOffset, 9).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strLastPrice = strSrc;
				nOffset = nOffset + 9;

				strSrc = getSubByteToString(data, nOffset, 9).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strVolume = strSrc;
				nOffset = nOffset + 9;

				strSrc = getSubByteToString(data, nOffset, 9).trim();
				if(strSrc != null && strSrc.length() > 0)listCellInfo.m_strValue = strSrc;
				nOffset = nOffset + 9;

				// skip unused fields
				nOffset = nOffset + 2 + 8 + 8 + 8 + 9 + 9 + 9 + 9 + 9;

				getSubByteToString(data, nOffset, 1).trim();
				nOffset = nOffset + 1;

				// Type "1" makes a click on the row open main view 300 instead of 901.
				strSrc = getSubByteToString(data, nOffset, 1).trim();
				if(strSrc != null && strSrc.equals("1"))listCellInfo.m_nType = 1;
				else listCellInfo.m_nType = 0;

				nOffset = nOffset + 1;

				// nPos is the index the row will take in the adapter; it is stored as data[0],
				// with the code in data[1].
				int nPos = paramHomeInfos.size();
				String[] strOutputData = new String[2];

				strOutputData[0] = ""+nPos;
				strOutputData[1] = listCellInfo.m_strCode;

				InterestSiseItem siseItem = new InterestSiseItem(m_pContext, listCellInfo);

				listItemInfo.m_listItemCellInfo = listCellInfo;
				listItemInfo.setData(strOutputData);
				listItemInfo.type = ListItemInfo.ItemType.Sise;
				listItemInfo.setView(siseItem);
				paramHomeInfos.add(listItemInfo);
			}
			
			// The footer is added only for the interest tab and only after every quote row, so
			// quote rows keep indices 0 to n-1.
			if(m_strTabIndex.equals(TAB_INDEX_INTEREST))
			{
				ListFooterView footerItem = new ListFooterView(m_pContext, m_pFormInterface, m_strTabIndex);
				ListItemInfo footerData = new ListItemInfo();
				footerData.type = ListItemInfo.ItemType.Footer;
				footerData.setView(footerItem);
				
				paramHomeInfos.add(footerData);
			}
			
			// Rows are replaced before news is requested, and news rows are later appended after
			// the quote rows and the footer.
			m_HomeAdapter.updateList(paramHomeInfos);
			requestNews(paramNewsInfos);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @fn          dispatchNewsList
	 * @brief       News 정보를 조회하여 리스트의 모든영역에 갱신한다.
	 * @param	    없음
	 * @return      void
	 */
	private void dispatchNewsList()
	{
		// Nothing is appended until the list, its adapter and the interface exist.
		if(m_lvListView == null || m_lvListView.getAdapter() == null || m_pFormInterface == null) return;
		ArrayList<ListItemInfo> dataArray = (ArrayList<ListItemInfo>) m_HomeAdapter.getList();
		if(m_grHomeNewsList == null) return;
		// The loop starts at m_nNewsDataCount, so a repeated setNewsList appends only new grid
		// rows. For example, with 5 rows done and 8 valid rows, rows 5, 6 and 7 are added.
		for(int i = m_nNewsDataCount; i < m_grHomeNewsList.getValidRowCount(); i++)
		{
			// strData holds grid columns 4, 3, 11 and 12; the click handler reads [0] as the news
			// kind, [1] as the body key and [3] as the navigation target.
			String[] strData = new String[4];
			strData[0] = m_grHomeNewsList.getItemData(i, 4);
			strData[1] = m_grHomeNewsList.getItemData(i, 3);
			strData[2] = m_grHomeNewsList.getItemData(i, 11);
			strData[3] = m_grHomeNewsList.getItemData(i, 12);

			// The news item view is built from grid columns 4, 2, 7, 9 and 11.
			ArrayList<String> pParams = new ArrayList<String>();
			pParams.add(m_grHomeNewsList.getItemData(i, 4));
			pParams.add(m_grHomeNewsList.getItemData(i, 2));
			pParams.add(m_grHomeNewsList.getItemData(i, 7));
			pParams.add(m_grHomeNewsList.getItemData(i, 9));
			pParams.add(m_grHomeNewsList.getItemData(i, 11));

			ListItemInfo listItemInfo = new ListItemInfo();
			listItemInfo.type = ListItemInfo.ItemType.InterestNews;
			listItemInfo.setData(strData);
			listItemInfo.setView(new InterestNewsItem(m_pContext, pParams));
			// Rows are added to the list object the adapter returned, and that list is then handed
			// back to updateList.
			dataArray.add(listItemInfo);
		}
		m_nNewsDataCount = m_grHomeNewsList.getValidRowCount();
		m_HomeAdapter.updateList(dataArray);

		// Clearing the flag lets the next requestNews send its script call.
		m_bWait = false;
	}

	/**
	 * @fn          getListFirstpos
	 * @brief       listview의 head를 가져온다.
	 * @param	    없음
	 * @return      int
	 */

	private int getListFirstpos()
	{
		// List positions include the two header views.
		return m_lvListView.getFirstVisiblePosition();
	}

	/**
	 * @fn          getListLastpos
	 * @brief       listview의 tail를 가져온다.
	 * @param	    없음
	 * @return      int
	 */
	private int getListLastpos()
	{
		return m_lvListView.getLastVisiblePosition();
	}

	/**
	 * @fn          getSubByteToString
	 * @brief       byte를 string으로 변환하여 반환한다.
	 * @param	    data         byte 배열 주소
	 * @param	    nOffset      offset
	 * @param	    nLen         bytelength
	 * @return      String
	 */
	private String getSubByteToString(byte[] data, int nOffset, int nLen)
	{
		// Returns null when the range runs past the array or nLen is below 1. Bytes are decoded as
		// MS949, and padding is kept for the caller to trim.
		if((data.length < nOffset + nLen) || (nLen < 1)) return null;
		byte[] buf = new byte[nLen];
		int len = nOffset + nLen;

		for(int i = nOffset; i < len; i++)
		{
			buf[i - nOffset] = data[i];
		}

		try
		{
			return new String(buf, "MS949");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * @fn          initialize
	 * @brief       클래스의 멤버변수를 초기화 한다.
	 * @param	    없음
	 * @return      void
	 */
	private void initialize()
	{
		// The saved tab is read through popData; a missing or empty tab, or the KOS tab, falls
		// back to popularity.
		m_strTabIndex = popData("HOME_LIST_TAB");
		
		if(m_strTabIndex == null || m_strTabIndex.isEmpty() || m_strTabIndex.equals(TAB_INDEX_KOS))
		{
			m_strTabIndex = TAB_INDEX_POP;
		}

		m_strUserId = axLogin.sharedService().m_user;
		// m_viewForm must be set before createListView adds the list to it, and the list must
		// exist before createFormView adds headers to it.
		m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();
		m_grHomeNewsList = (axGrid) m_pFormInterface.m_FormInterface.getObject(HOME_GRID_NEWS);
		
		m_strCurrentGroupCode = (axRepository.getInstance(AppConstants.resourceFolder)).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
		// A group code shorter than two characters after trimming falls back to "00".
		if(m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2)
			m_strCurrentGroupCode = DEFAULT_GROUP_CODE;

		createListView();
		createFormView();
	}

	/**
	 * @fn          onRecvFREE
	 * @brief       free 에 대한 내용.
	 * @param	    msg           free evArgs msg
	 * @return      void
	 */
	private void onRecvFREE(Message msg)
	{
		(axRepository.getInstance(AppConstants.resourceFolder)).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
		
		// After the group code is saved, every row of type Form has its view closed through the
		// host, and then the two header forms are closed.
		if(m_lvListView != null && m_lvListView.getAdapter() != null && m_HomeAdapter != null && m_HomeAdapter.getList() != null)
		{
			for(ListItemInfo listCellInfo : m_HomeAdapter.getList())
			{
				if(listCellInfo.type == ListItemInfo.ItemType.Form)
				{
					FormItem formItem = (FormItem) listCellInfo.getView();
					m_pFormInterface.m_FormInterface.closeView(formItem.getViewKey(), formItem);
				}
			}
		}
		
		if(m_topView != null)
		{
			m_topView.close(); m_topView = null;
		}
		
		if(m_middleView != null)
		{
			m_middleView.close(); m_middleView = null;
		}
		// Context and interface are dropped last, so no method that uses them may run after FREE.
		m_pContext = null;
		m_pFormInterface = null;
	}

	/**
	 * @fn          onRecvPUSH
	 * @brief       push 에 대한 내용.
	 * @param	    msg           push evArgs msg
	 * @return      void
	 */
	private void onRecvPUSH(Message msg)
	{
		// Push args hold the RTS code in m_obj[0], an optional push list in m_obj[1] and a single
		// push in m_obj[2].
		AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
		pushSiseData(args);
	}

	/**
	 * @fn          onRecvFMEVENT
	 * @brief       fmevent 에 대한 내용.
	 * @param	    msg           fmevent evArgs msg
	 * @return      void
	 */
	private void onRecvFMEVENT(Message msg)
	{
		
	}

	/**
	 * @fn          onRecvRUNMETHOD
	 * @brief       run method 에 대한 내용.
	 * @param	    msg           run method evArgs msg
	 * @return      void
	 */
	private void onRecvRUNMETHOD(Message msg)
	{
		AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
		// The command name is in m_obj[0] and any argument is in m_obj[1].
		Logger.debug(TAG, "ARGS : " + args.m_obj[0]);
		if(args.m_obj[0].equals("requestPopularity"))
		{
			// setCurrentTab runs before requestList because requestList checks m_strTabIndex when
			// deciding whether to append recent items.
			setCurrentTab(TAB_INDEX_POP);
			requestList(TAB_INDEX_POP);
		}
		else if(args.m_obj[0].equals("requestRecent"))
		{
			setCurrentTab(TAB_INDEX_RECENT);
			requestList(TAB_INDEX_RECENT);
		}
		else if(args.m_obj[0].equals("requestInterest"))
		{
			// The group code is read again; if none is saved, the method returns with the tab
			// unchanged and no request sent.
			m_strCurrentGroupCode = (axRepository.getInstance(AppConstants.resourceFolder)).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
			if(m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().isEmpty())
				return;
			setCurrentTab(TAB_INDEX_INTEREST);
			(axRepository.getInstance(AppConstants.resourceFolder)).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
			requestList(TAB_INDEX_INTEREST);
		}
		else if(args.m_obj[0].equals("requestKos"))
		{
			setCurrentTab(TAB_INDEX_KOS);
			// For the KOS tab, the request's tab field comes from m_obj[1] and not from "3".
			requestList((String)args.m_obj[1]);
		}
		else if(args.m_obj[0].equals("setNewsList"))
		{
			// News rows are built through the Handler and not directly on this call.
			m_mHandler.sendEmptyMessage(TRKEY_PIWOSCTS);
		}
		else if(args.m_obj[0].equals("topFormChange"))
		{
			topFormChange((String) args.m_obj[1]);
		}
		else if(args.m_obj[0].equals("sortCol"))
		{
			// A non-numeric column argument throws NumberFormatException from parseInt.
			sortInterestData(Integer.parseInt((String) args.m_obj[1]));
		}
		else if(args.m_obj[0].equals("refresh"))
		{
			if(m_middleView != null)
			{
				// Refresh goes to both forms, while pause goes only to the top form.
				m_middleView.sendEvent("refresh", "");
			}
			
			if(m_topView != null)
			{
				m_topView.sendEvent("refresh", "");
			}
		}
		else if(args.m_obj[0].equals("pause"))
		{
			if(m_topView != null)
			{
				m_topView.sendEvent("pause", "");
			}
		}
	}

	/**
	 * @fn          onRecvSTREAM
	 * @brief       stream 에 대한 내용.
	 * @param	    data           stream data
	 * @param	    nTrIndex       TR index
	 * @param	    nTrKey         TR key
	 * @return      void
	 */
	private void onRecvSTREAM(byte[] data, int nTrIndex, int nTrKey)
	{
		Message msgTR = new Message();
		// Only TRKEY_PISBHOME replies are forwarded; other keys and nTrIndex are ignored.
		if(nTrKey == TRKEY_PISBHOME)
		{
			msgTR.obj = data;
			msgTR.what = TRKEY_PISBHOME;
			m_mHandler.sendMessage(msgTR);
		}
	}

	/**
	 * @fn          onScrollChanged
	 * @brief       list scroll 에 대한 변화 대한 내용.
	 * @param	    firstVisibleItem           top index
	 * @param	    visibleItemCount		   보여지고 있는 아이템
	 * @param	    totalItemCount			   모든 아이템의 개수
	 * @return      void
	 */
	private void onScrollChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// lastItem is one past the last visible position, with headers counted.
		int lastItem = firstVisibleItem + visibleItemCount;

		if(m_lvListView != null)
		{
			// Positions 0 and 1 are the top-form header and the placeholder. While either is first
			// visible, the middle form follows the placeholder; for example, a placeholder top of
			// 40 gives translationY 40 + HOME_TOP_MARGIN.
			if(m_lvListView.getFirstVisiblePosition() == 0 || m_lvListView.getFirstVisiblePosition() == 1)
			{
				m_bSticked = false;

				if(m_middleView != null )
				{
					if(m_pPlaceHolderView.getTop() >= 0)
					{
						m_middleView.getView().setTranslationY(Math.max(0, m_pPlaceHolderView.getTop() + HOME_TOP_MARGIN));
					}
					else
					{
						// A negative top means the placeholder is partly scrolled off, so the form
						// stays at the margin.
						m_middleView.getView().setTranslationY(HOME_TOP_MARGIN);
					}
				}
			}
			else
			{
				// Once scrolling passes the headers, the pin is applied a single time until the
				// headers show again.
				if(!m_bSticked)
				{
					if(m_middleView != null)
					{
						m_middleView.getView().setTranslationY(HOME_TOP_MARGIN);
					}

					m_bSticked = true;
				}
			}
		}

		// Load more at the bottom. For example, first 10, visible 5 and total 15 give lastItem 15;
		// sendNextList runs only if the previous lastItem was not 15 and the rows do not fit on
		// screen (5 < 15).
		if(lastItem == totalItemCount)
		{
			if(m_nListLastIndex != lastItem)
			{
				if(visibleItemCount < totalItemCount)
				{
					m_pFormInterface.m_FormInterface.runScript(METHOD_SENDNEXT, "");
				}
			}
		}

		if(m_nListLastIndex != lastItem)
		{
			m_nListLastIndex = lastItem;
		}
	}

	/**
	 * @fn          popData
	 * @brief       itemdata를 별도로 가져와야 하는 경우, 이에 대한 접근
	 * @param	    key           
	 * @return      String
	 */
	private String popData(String key)
	{
		// The key goes out in msg.obj and the result is read back from the same field, so the
		// receiver is expected to overwrite obj during OnMessage; otherwise the key itself is
		// returned.
		Message pData = new Message();
		pData.what = 131;
		pData.obj = key;
		m_pFormInterface.m_FormInterface.OnMessage(pData);

		return (String)pData.obj;
	}

	/**
	 * @fn          pushCellData
	 * @brief       List cell push 에 대한 내용.
	 * @param	    data           push 될 cell
	 * @param	    push           AxisPush 정보
	 * @return      void
	 */
	private void pushCellData(final ListItemInfo data, AxisPush push)
	{
		// Cell data is updated on the calling thread, and the view refresh is posted to the UI
		// thread. postInvalidate may be called from any thread.
		data.m_listItemCellInfo.pushData(push);
		// UI thread에서 갱신
		axStorage.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only quote rows have their views refreshed.
				if(data.getView() instanceof InterestSiseItem)
				{
					InterestSiseItem item = (InterestSiseItem)data.getView();
					item.updateInfo(data.m_listItemCellInfo, true);
				}
			}
		});
		m_lvListView.postInvalidate();
	}

	/**
	 * @fn          pushDataToShowBody
	 * @brief       body show 에 대한 내용을 보내기 위한 push
	 * @param	    pkey           pushkey
	 * @return      void
	 */
	private void pushDataToShowBody(String pkey)
	{
		// These three values are pushed before the popup opens; the click handler calls this first
		// and createBodyShowPopUp second.
		pushData("ITEM_TYPE", "뉴스");
		pushData("ITEM_DATATYPE", "관심종목");
		pushData("ITEM_SKEY", pkey);
	}

	/**
	 * @fn          pushSiseData
	 * @brief       시세데이터를 refresh 하기 위한 push의 구조.
	 * @param	    args           push evArgs data
	 * @return      void
	 */
	private void pushSiseData(AxisEvents.evArgs args)
	{
		try
		{
			List<ListItemInfo> items = m_HomeAdapter.getList();
			if(items != null)
			{
				// An empty list returns at once, and any exception in the scan is swallowed by the
				// catch below.
				if(items.size() == 0) return;
				// List positions count the two headers; the adapter's rows do not.
				int nFirstPos = Math.max(0, getListFirstpos() - m_lvListView.getHeaderViewsCount());
				int nLastPos = getListLastpos() - m_lvListView.getHeaderViewsCount() + 1;
				if(nFirstPos == 0)
				{

				}
				else
				{
					// Away from the top, the scan starts one row earlier. For example, first
					// visible 4, last 9 and 2 headers scan rows 1 through 7.
					nFirstPos--;
				}

				for(int nPos = nFirstPos; nPos < nLastPos; nPos++)
				{
					// Indices past the list's end are skipped.
					if(nPos >= items.size()) continue;

					ListItemInfo data = items.get(nPos);
					String strPushCode =data.m_listItemCellInfo.m_strRTSCode;
					// Rows match on RTS code; a push list applies its last entry, and otherwise
					// m_obj[2] is used.
					if(args.m_obj[0].equals(strPushCode))
					{
						ArrayList<AxisPush> pushs = null;
						if(args.m_obj[1] != null)
							pushs = (ArrayList<AxisPush>)args.m_obj[1];

						if(pushs != null && pushs.size() > 0)
						{
							AxisPush push = pushs.get(pushs.size() - 1);
							pushCellData(data, push);
						}
						else
						{
							AxisPush push = (AxisPush)args.m_obj[2];
							pushCellData(data, push);
						}
					}
				}
			}
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * @fn          requestList
	 * @brief       tab 이동에 따른 시세 list를 요청한다.
	 * @param	    tabIndex           변경된 tab
	 * @return      void
	 */
	private void requestList(String tabIndex)
	{
		StringBuffer sb = new StringBuffer();

		// The body starts with the tab, user id and group code, sized 1, 12 and 2 through
		// convertStringToNString.
		sb.append(ObjectUtils.convertStringToNString(tabIndex, 1, true));
		sb.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));
		sb.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true));

		// The host is asked for 8 recent items.
		m_arrHistoryList = ServiceLocator.getHostBridge().getHost().getRecentItems(8);
		
		if(m_arrHistoryList != null && m_arrHistoryList.size() > 0)
		{
			// Recent codes are added only when the current tab is the recent tab: a 2-wide count
			// followed by each code at 12 wide.
			if(m_strTabIndex.equals(TAB_INDEX_RECENT) == true)
			{
				sb.append(ObjectUtils.convertStringToNString(Integer.toString(m_arrHistoryList.size()), 2, true));
				for(int i = 0; i < m_arrHistoryList.size(); i++)
				{
					sb.append(ObjectUtils.convertStringToNString(m_arrHistoryList.get(i).code, 12, true));
				}
			}
		}
		
		// The adapter is cleared before sending, so old rows are gone while the reply is pending.
		m_HomeAdapter.clear();

		// getBytes without a charset uses the platform default encoding.
		requestTR(TRKEY_PISBHOME, TR_PISBHOME, sb.toString().getBytes(), 0);
	}

	/**
	 * @fn          requestNews
	 * @brief       시세에 대한 뉴스요청
	 * @param	    items           요청되는 종목리스트
	 * @return      void
	 */
	private void requestNews(ArrayList<String> items)
	{
		// The count is reset even when m_bWait makes the call return early.
		m_nNewsDataCount = 0;

		if(m_bWait) return;
		m_bWait = true;
		StringBuffer sb = new StringBuffer();
		// Codes are joined with ";", so [A, B, C] sends "A;B;C", and an empty list sends "".
		for(int i = 0; i < items.size(); i++)
		{
			sb.append(items.get(i));
			if(i < items.size() - 1)sb.append(";");
		}
		m_pFormInterface.m_FormInterface.runScript(METHOD_SENDNEWS, sb.toString());
	}

	/**
	 * @fn          setCurrentTab
	 * @brief       현재의 tab을 세팅한다.
	 * @param	    tabIndex           변경된 tab
	 * @return      void
	 */
	private void setCurrentTab(String tabIndex)
	{
		m_strTabIndex = tabIndex;
		// The tab is also stored with the host under HOME_VIEW_TAB.
		ServiceLocator.getHostBridge().getHost().setSaveData("HOME_VIEW_TAB", tabIndex);
	}
	
	/**
	 * @fn          sortInterestData
	 * @brief       관심종목에 대한 sorting 처리
	 * @param	    col           srot colum
	 * @return      void
	 */
	private void sortInterestData(final int col)
	{
		// Picking the same column toggles direction, while a new column keeps the current
		// direction. The first sort after start is descending because m_nSortedAscend begins at 0.
		if(m_nSortedColumn == col)
		{
			m_nSortedAscend = (m_nSortedAscend == 0) ? 1 : 0;
		}
		m_nSortedColumn = col;
		
		// 비교자를 만든다. 0: 종목명 1:현재가(부호 제거) 2:등락률
		Comparator<ListItemCellInfo> cmp = new Comparator<ListItemCellInfo>() {

			@Override
			public int compare(ListItemCellInfo lhs, ListItemCellInfo rhs) {

				if(lhs == null ){
					return 0;
				}

				if( rhs == null ){
					return 0;
				}

				String s1 = null, s2 = null;
				int nSort = m_nSortedAscend;
				
				if(col == 0)
				{
					s1 = lhs.m_strCodeName;
					s2 = rhs.m_strCodeName;
				}
				else if(col == 1)
				{
					// Signs are stripped from prices so that magnitudes are compared.
					s1 = lhs.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
					s2 = rhs.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
				}
				else if(col == 2)
				{
					// The rate keeps a leading minus: "-1.5" stays -1.5 and "+2.0" becomes 2.0.
					s1 = lhs.m_strRate.trim().replace("-", "").replace("+", "").trim();
					if(lhs.m_strRate.trim().length() > 0)
					{
						if(lhs.m_strRate.trim().charAt(0)=='-')s1 = "-" + s1;
					}
					s2 = rhs.m_strRate.trim().replace("-", "").replace("+", "").trim();
					if(rhs.m_strRate.trim().length() > 0)
					{
						if(rhs.m_strRate.trim().charAt(0)=='-')s2 = "-" + s2;
					}
				}

				// Numeric compare sorts ascending when nSort is 1 and descending when it is 0. For
				// example, -1.5 against 2.0 when descending returns 1, so 2.0 comes first.
				if(ObjectUtils.isFloat(s1) && ObjectUtils.isFloat(s2))
				{
					float fVal1 = Float.parseFloat(s1);
					float fVal2 = Float.parseFloat(s2);
					
					if( fVal1==fVal2 ){
						return 0;
					}else{
						if( nSort > 0 ){
							if( fVal1 - fVal2 > 0 ){
								return 1;
							}
							return -1;
						}else{
							if( fVal2 - fVal1 > 0 ){
								return 1;
							}
							return -1;
						}
					}
				}
				else
				{
					// For non-numeric values, empty strings sort after non-empty ones in both
					// directions; two empty ones are equal.
					if(ObjectUtils.isEmpty(s1)) return ObjectUtils.isEmpty(s2) ? 0 : 1;
					if(ObjectUtils.isEmpty(s2)) return -1;

					// If either value is not numeric, the strings are compared lexicographically
					// in the chosen direction.
					if( nSort > 0 ){
						return s1.compareTo(s2);
					}else{
						return s2.compareTo(s1);
					}
				}
				
			}
		};
		
		List<ListItemCellInfo> lst = new ArrayList<ListItemCellInfo>();
		
		// Cell infos are collected from quote rows in their current order.
		for(ListItemInfo data : m_HomeAdapter.getList()){
			
			if(data.type == ListItemInfo.ItemType.Sise){

				InterestSiseItem mItem = (InterestSiseItem)data.getView();
				lst.add( mItem.getInfo() );
			}
		}
		
		ListItemCellInfo[] lstDst = new ListItemCellInfo[lst.size()];
		lstDst = lst.toArray(lstDst);
		
		Arrays.sort(lstDst, cmp);
		
		// Sorted infos are written back into adapter rows 0 to n-1, which depends on quote rows
		// coming first, as dispatchList builds them.
		for( int i=0; i<lst.size(); i++){
			
			m_HomeAdapter.getList().get(i).m_listItemCellInfo = lstDst[i];
			((InterestSiseItem) m_HomeAdapter.getList().get(i).getView()).updateInfo(lstDst[i], false);
		}
		
		m_lvListView.postInvalidate();
	}

	/**
	 * @fn          createFormView
	 * @brief       다른꼴폼 객체를 리스트의 헤더부분에 넣기 위해 꼴폼을 생성한다.
	 * @param	    없음
	 * @return      void
	 */
	public void createFormView()
	{
		// Both forms are HOME_WIDTH wide; the top form is HOME_TOP_FORM_HEIGHT tall and the middle
		// form HOME_MIDDLE_FORM_HEIGHT.
		m_topView = new FormView(m_pContext, m_pFormInterface, new Rect(0, 0, HOME_WIDTH, HOME_TOP_FORM_HEIGHT), TOP_FORMNAME, FormView.LAYOUT_FRAME);
		m_middleView = new FormView(m_pContext, m_pFormInterface, new Rect(0, 0, HOME_WIDTH, HOME_MIDDLE_FORM_HEIGHT), MIDDLE_FORMNAME, FormView.LAYOUT_FRAME);

		m_topView.create();
		m_middleView.create();

		m_topView.attach();
		m_middleView.attach();

		// The middle form starts just below the top form, at the margin plus the top height, which
		// matches the placeholder before any scroll.
		m_middleView.setY(HOME_TOP_MARGIN + HOME_TOP_FORM_HEIGHT);

		// The middle form goes into the form view and not the list, so it floats and
		// onScrollChanged can pin it.
		m_viewForm.addView(m_middleView);

		m_listHeaderView = new LinearLayout(m_pContext);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_listHeaderView.setLayoutParams(lp);
		m_listHeaderView.setOrientation(LinearLayout.VERTICAL);
		m_listHeaderView.setBackgroundColor(Color.TRANSPARENT);

		m_listHeaderView.addView(m_topView);
		m_listHeaderView.setClickable(false);

        // The placeholder is as tall as the middle form and reserves that gap inside the list.
        m_pPlaceHolderView = new View(m_pContext);
        m_pPlaceHolderView.setBackgroundColor(0x00000000);
        lp = new AbsListView.LayoutParams(HOME_WIDTH, HOME_MIDDLE_FORM_HEIGHT);
        m_pPlaceHolderView.setLayoutParams(lp);

        m_lvListView.setCacheColorHint(0);
		m_lvListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Both headers are added as not selectable, which gives a header count of 2 that item
		// clicks and push mapping subtract.
		m_lvListView.addHeaderView(m_listHeaderView, null, false);
		m_lvListView.addHeaderView(m_pPlaceHolderView, null, false);
	}
	
	/**
	 * @fn          topFormChange
	 * @brief       다른 꼴폼이 필요한 경우, top form 변경시에 이에 대한 액션.
	 * @param	    formName               변경되는 form name
	 * @return      void
	 */
	public void topFormChange(String formName)
	{
		
		// Does nothing before createFormView has run or after FREE.
		if(m_listHeaderView != null && m_topView != null)
		{
			// The old form is removed and closed before the new one takes the same slot in the
			// header.
			m_listHeaderView.removeView(m_topView);
			m_topView.close();
			m_topView = null;
			
			this.m_topView = new FormView(m_pContext, m_pFormInterface, new Rect(0, 0, HOME_WIDTH, HOME_TOP_FORM_HEIGHT), formName, FormView.LAYOUT_FRAME);
			m_topView.create();
			m_topView.attach();
			m_listHeaderView.addView(this.m_topView);
			
			m_listHeaderView.postInvalidate();
		}
	}

	/**
	 * @fn          pushData
	 * @brief       list item cell data push에 대한 내용.
	 * @param	    key               pushkey
	 * @param		data			  pushdata
	 * @return      void
	 */
	public void pushData(String key, String data)
	{
		Message msg = new Message();
		msg.what = 130;
		// Key and value are joined by a tab in msg.obj.
		msg.obj = key + "\t" + data;
		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}

	/**
	 * @fn          requestTR
	 * @brief       tr을 요청한다.
	 * @param	    trKey                TR index
	 * @param	    trName               requset TR name
	 * @param	    trBody               requset TR body
	 * @param	    trType               TR type
	 * @return      void
	 */
	public void requestTR(int trKey, String trName, byte[] trBody, int trType)
	{
		Message msg = new Message();
		msg.what = 134;

		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;
		args.m_obj = new Object[6];
		// Slot 0 is left null, and the body length goes in slot 4.
		args.m_obj[1] = trKey;
		args.m_obj[2] = trName;
		args.m_obj[3] = trBody;
		args.m_obj[4] = trBody.length;
		args.m_obj[5] = trType;
		msg.obj = args;

		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}

	/**
	 * @fn          onRecv
	 * @brief       AxisFormListener의 Form Interface와 통신, 호출타입을 결정하는 스트림 리스너함수.
	 * @param	    type               요청 type
	 * @param	    msg                입력데이터
	 * @return      void
	 */
	@Override
	public void onRecv(int type, Message msg)
	{
		// Event types map to handlers: 1 stream, 2 push, 3 form event, 4 run method, 5 free.
		switch(type)
		{
			case 3:
				onRecvFMEVENT(msg);
				break;
			case 1:
				onRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2);
				break;
			case 4:
				onRecvRUNMETHOD(msg);
				break;
			case 2:
				onRecvPUSH(msg);
				break;
			case 5:
				onRecvFREE(msg);
				break;
		}
	}
	
	private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id)
		{
			// Subtracting the header count turns the list position into an adapter index.
			ListItemInfo listInfo = m_HomeAdapter.getList().get(position - m_lvListView.getHeaderViewsCount());
			String[] strData = listInfo.getData();
		 	
			switch(listInfo.type){
			case Sise:
				String strCode = listInfo.m_listItemCellInfo.m_strCode;
				// Codes shorter than 3 characters are zero-padded, so "5" becomes "005"; a short
				// non-numeric code throws.
				if( strCode.length() < 3 ) strCode = String.format("%03d", Integer.parseInt(strCode) );
				
				ServiceLocator.getController().dispatch(145, 0, strCode);
				
				if( listInfo.m_listItemCellInfo.m_nType == 1 )ServiceLocator.getHostBridge().getHost().moveMainView(300);
				else ServiceLocator.getHostBridge().getHost().moveMainView(901);
			
				break;
			case Intuition:
				strData = listInfo.getData();
				String strCode2 = strData[1];
				
				// A leading 'A' is dropped from codes longer than 6, so "A123456" becomes
				// "123456".
				if( strData[1].length() > 6 && strData[1].charAt(0)=='A' )
					strCode2 = strData[1].substring(1);
				
				ServiceLocator.getController().dispatch(145, 0, strCode2);
				ServiceLocator.getHostBridge().getHost().moveMainView(300);
			
				break;
			case InterestNews:
				// Kind "2" navigates to the column-12 value; other kinds push the column-3 key and
				// then open the body popup.
				if(strData[0].equals("2"))
				{
					ServiceLocator.getHostBridge().getHost().navigateTo(strData[3]);
				}
				else
				{
					pushDataToShowBody(strData[1]);
					createBodyShowPopUp();
				}
				
				break;
			default:
				break;
			}
			
			// After the click is handled, every news row refreshes its thumbnail.
			if(m_HomeAdapter == null) return;
			for(ListItemInfo info : m_HomeAdapter.getList())
			{
				if(info.getView() instanceof InterestNewsItem)
				{
					InterestNewsItem item = (InterestNewsItem)info.getView();
					item.refreshThumbnail();
				}
			}
		}
	};
}
