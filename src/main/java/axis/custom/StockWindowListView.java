/*
 * Shows a stock-related list inside a form screen by placing a ListView over the form's
 * boxListRect box, and fills it from one of two sources. InfoNote, TradeStrategy and CodeOfficial
 * lists come from TR requests sent through requestTR; onRecv passes each reply to a dispatch
 * method that parses fixed-width fields and replaces the adapter's items. Grid-backed types have
 * the form run its sendList or sendNextList script, and a later setList event from the form makes
 * a set...List method append the grid rows not yet shown. The form drives everything through
 * onRecv, list work is funnelled through mHandler, and m_bWait keeps a second page request from
 * starting while one is pending. Scrolling to the end asks for the next page, and a click either
 * pushes the item's keys to the form and opens a body pop-up or, for TradeStrategy and VOD rows,
 * plays or opens the row's link.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.InfoNoteItem;
import axis.custom.list.InvestStrategyItem;
import axis.custom.list.NetInfoNoteItem;
import axis.custom.list.NewsItem;
import axis.custom.list.TradeStrategyItem;
import axis.custom.list.VODItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemInfo;
import axis.form.objects.axBox;
import axis.form.objects.axGrid;
import axis.form.util.ObjectUtils;

import app.stock.core.R;
import g.a.a.view.PacketTextReader;
import app.host.AppConstants;
import app.host.ServiceLocator;

import java.util.ArrayList;

/**
 * Registered as the form interface's m_Listener, so stream replies, form events and the release
 * signal all arrive through onRecv.
 */
public class StockWindowListView implements piAxisFormListener {
    /**
     * Form scripts: sendList is run by SEND_LIST after the row count is reset, and sendNextList by
     * NEXT_TR for grid-backed types.
     */
    private static final String METHOD_SENDLIST = "sendList";
    private static final String METHOD_SENDNEXT = "sendNextList";
    /**
     * What codes for mHandler, each handled in the switch built by initializeHandler.
     */
    private static final int HANDLE_MESSAGE_NEXT_TR = 1;
    private static final int HANDLE_MESSAGE_WAIT_OFF = 2;
    private static final int HANDLE_MESSAGE_SEND_LIST = 3;
    private static final int HANDLE_MESSAGE_SET_LIST = 4;
    private static final int HANDLE_MESSAGE_ITEM_CLICK = 5;
    /**
     * Each TR code is sent with its numeric key, and onRecv matches a reply to its parser by that
     * key in msg.arg2; the Official pair is also what requestCodeOfficialTR sends.
     */
    private static final String TRCODE_INFONOTE = "PIWOINOT";
    private static final int TRKEY_INFONOTE = 144;
    private static final String TRCODE_OFFICIAL = "PIWOTITL";
    private static final int TRKEY_OFFICIAL = 64;
    private static final String TRCODE_TRADESTRATEGY = "PIWOJMOV";
    private static final int TRKEY_TRADESTRATEGY = 80;
    /**
     * Labels pushed under ITEM_TYPE and ITEM_DATATYPE by pushDataToShowBody for the body pop-up.
     */
    public static final String ITEMTYPE_NEWS = "뉴스";
    public static final String ITEMTYPE_INFONOTE = "정보노트";
    public static final String ITEMTYPE_NETINFONOTE = "알짜정보노트";
    public static final String ITEMTYPE_STRATEGY = "투자전략";
    public static final String ITEMTYPE_OFFICIAL = "공시";
    public static final String ITEMTYPE_CODEOFFICIAL = "종목공시";
    /**
     * Strings the form passes with setListType; each maps to one ListType, and an unknown string
     * leaves the type as it was.
     */
    public static final String LISTTYPE_INFONOTE = "InfoNote";
    public static final String LISTTYPE_INVESTSTRATEGY = "InvestStrategy";
    public static final String LISTTYPE_TRADESTRATEGY = "TradeStrategy";
    public static final String LISTTYPE_NOTICE = "Notice";
    public static final String LISTTYPE_NEWS = "News";
    public static final String LISTTYPE_VOD = "VOD";
    public static final String LISTTYPE_NETINFONOTE = "NetInfoNote";
    public static final String LISTTYPE_CODEOFFICIAL = "CodeOfficial";
    public static final String LISTTYPE_OFFICIAL = "Official";
    /**
     * Form object names: the box whose rectangle and parent place the list view, and the grids
     * that grid-backed types read rows from, grList2 being used only for Official.
     */
    private static final String OBJNAME_BOXLISTRECT = "boxListRect";
    private static final String OBJNAME_GRIDLIST = "grList";
    private static final String OBJNAME_GRIDLIST2 = "grList2";
    /**
     * The current kind decides the data source, the click action and the pop-up screen; it starts
     * as News until setListType changes it.
     */
    public enum ListType {
        InfoNote, InvestStrategy, TradeStrategy, Notice, News, VOD, NetInfoNote, CodeOfficial, Official
    }

    /**
     * Body pop-up size: 540 by 923 form units converted to device pixels by the shared layout.
     */
    public final int SHOWBODY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
    public final int SHOWBODY_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(923);
    public final int LINECOLOR_LISTVIEW = AxisColor.getARGB(9);

    private Context mContext = null;
    private AxisFormInterface mFormInterface = null;
    private ViewGroup mParentView = null;
    /**
     * The box's rectangle in form units; initializeObjects converts it before sizing the list
     * view.
     */
    private Rect mRect = null;
    private ListView mListView = null;
    private AxListAdapter mAdapter = null;
    /**
     * End index (first visible plus visible count) from the previous onScroll; a page request goes
     * out only when this changes while the end of the list is visible. clearList sets it to -1 so
     * the next end check cannot match the old value.
     */
    private int m_nListLastIndex = 0;
    private ListType mListType = ListType.News;
    private String mEventCode = null;
    /**
     * Null until the first requestList, after which each requestList increments mNextPage. The
     * InfoNote and TradeStrategy parsers overwrite it with the page field of the reply.
     */
    private String mCurrentPage = null;
    private String mNextPage = "0001";
    /**
     * Kept so NEXT_TR can call requestList again with the same keyword.
     */
    private String mKeyword = "";
    private Handler mHandler = null;
    /**
     * True while a page request is pending; it blocks scroll-triggered and repeated requests. Grid
     * fillers clear it when they finish, and TR replies clear it 100 ms after parsing through
     * WAIT_OFF.
     */
    private boolean m_bWait = false;
    private axGrid m_grList = null;
    private axGrid m_grList2 = null;
    /**
     * Number of grid rows already turned into items; fillers start at this row so a next page only
     * adds new rows. SEND_LIST and clearList reset it to 0.
     */
    private int m_nListDataCount = 0;
    /**
     * Set only by the setVideoView event and never cleared in this class; it makes TradeStrategy
     * and VOD clicks raise onVideoPlay instead of navigating.
     */
    private boolean m_bVideoView = false;

    /**
     * Wires this object to the form before building anything: m_Listener makes the form call
     * onRecv, and the three setListener calls subscribe to form events, stream replies and
     * run-method calls. The boxListRect box is looked up twice, once for its view's parent, which
     * will hold the list view, and once for its layout rectangle.
     */
    public StockWindowListView(Context context, AxisFormInterface formInterface) {
        mContext = context;
        mFormInterface = formInterface;
        mFormInterface.m_Listener = this;
        mFormInterface.setListener("FMEVENT_LISTENER");
        mFormInterface.setListener("STREAM_LISTENER");
        mFormInterface.setListener("RUNMETHOD_LISTENER");

        mParentView = (ViewGroup) ((axBox) mFormInterface.m_FormInterface.getObject(OBJNAME_BOXLISTRECT)).getView().getParent();
        mRect = ((axBox) mFormInterface.m_FormInterface.getObject(OBJNAME_BOXLISTRECT)).m_foLayout.m_rect;

        // The handler is made first so mHandler is already set when the list view, whose scroll
        // and click listeners post to it, is added to the parent.
        initializeHandler();
        initializeObjects();
    }

    /**
     * Empties the shown list and resets both counters so the next setList refills from grid row 0.
     * m_nListLastIndex becomes -1 rather than 0: if onScroll then reports an empty list, 0 + 0
     * equals the total 0 and differs from -1, so a next-page request can still be sent.
     */
    private void clearList() {
        ArrayList<ListItemInfo> itemList;
        m_nListDataCount = 0;
        m_nListLastIndex = -1;

        // The adapter's own list is cleared in place when there is one; otherwise a new empty list
        // is handed to the adapter.
        itemList = (ArrayList<ListItemInfo>) ((AxListAdapter) mListView.getAdapter()).getList();
        if (itemList == null) {
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }
        ((AxListAdapter) mListView.getAdapter()).updateList(itemList);
    }

    /**
     * Asks the form (message 132) to open the body screen for the current list type with an 8-slot
     * argument array: slot 0 holds the screen id and slots 6 and 7 the SHOWBODY size. The click
     * handler reaches this through ITEM_CLICK only for the six types that push body data; any
     * other type would leave slot 0 null.
     */
    private void createBodyShowPopUp() {
        Message popUpMsg = new Message();

        popUpMsg.what = 132; // create pop-up

        AxisEvents.evArgs obj = new AxisEvents.evArgs();
        obj.m_countObj = 8;
        obj.m_obj = new Object[obj.m_countObj];
        switch (mListType) {
            case InfoNote:
                obj.m_obj[0] = AppConstants.screenPrefix + "170100";
                break;
            case InvestStrategy:
                obj.m_obj[0] = AppConstants.screenPrefix + "170300";
                break;
            case News:
                obj.m_obj[0] = AppConstants.screenPrefix + "170400";
                break;
            case NetInfoNote:
                obj.m_obj[0] = AppConstants.screenPrefix + "170600";
                break;
            case Official:
                obj.m_obj[0] = AppConstants.screenPrefix + "170200";
                break;
            // CodeOfficial has no break and falls into default, which only breaks, so its id stays
            // as set.
            case CodeOfficial:
                obj.m_obj[0] = AppConstants.screenPrefix + "170500";
            default:
                break;
        }
        obj.m_obj[1] = 1;
        obj.m_obj[2] = -1;
        obj.m_obj[3] = 1;
        obj.m_obj[4] = 0;
        obj.m_obj[5] = 0;
        obj.m_obj[6] = SHOWBODY_WIDTH;
        obj.m_obj[7] = SHOWBODY_HEIGHT;

        popUpMsg.obj = obj;
        mFormInterface.m_FormInterface.OnMessage(popUpMsg);
    }

    /**
     * Opens screenID through the host view service in a rectangle at the origin, sized like the
     * body pop-up (540 by 923 form units converted).
     */
    private void createPopUp(String screenID) {
        int width = (int) AxisLayout.sharedLayout().convertToWidth(540);
        int height = (int) AxisLayout.sharedLayout().convertToHeight(923);
        ServiceLocator.getViewHost().getViewService().createPopup(screenID, new Rect(0, 0, width, height), -2);
    }

    /**
     * Parses an InfoNote reply and replaces the list with its records. Layout: a 4-byte page at
     * offset 1, a 4-byte record count at offset 103, then records of 16 + 1 + 64 + 19 = 100 bytes
     * from offset 107, so record i starts at 107 + 100 * i and the third at 307. Any failure, such
     * as a blank count that Integer.parseInt rejects, is printed and the adapter is not updated.
     */
    private void dispatchInfoNoteTR(byte[] data, int dataLength) {
        try {
            int readPos = 1;
            int itemCount;

            mCurrentPage = PacketTextReader.readText(data, readPos, 4); // page
            readPos = 103;
            itemCount = Integer.parseInt(PacketTextReader.readText(data, readPos, 4).trim());
            readPos += 4; // recCnt

            // Items from a reply replace what the adapter held rather than extending it; the other
            // two parsers do the same.
            ArrayList<ListItemInfo> itemList;
            itemList = (ArrayList<ListItemInfo>) mAdapter.getList();
            if (itemList == null) {
                itemList = new ArrayList<>();
            } else {
                itemList.clear();
            }

            for (int i = 0; i < itemCount; i++) {
                ListItemInfo listItemInfo;

                listItemInfo = new ListItemInfo();
                listItemInfo.type = ListItemInfo.ItemType.InfoNote;

                ArrayList<String> query;
                query = new ArrayList<>();

                String[] data1;
                data1 = new String[2];

                // data1[0] is the 16-byte key that pushDataToShowBody sends as ITEM_SKEY on click.
                data1[0] = PacketTextReader.readText(data, readPos, 16).trim();
                readPos += 16; // skey

                // the same byte is both the item data and the first display column
                data1[1] = PacketTextReader.readText(data, readPos, 1).trim();
                query.add(PacketTextReader.readText(data, readPos, 1).trim());
                readPos += 1;
                // query ends up as flag byte, 64-byte text and 19-byte date, the columns
                // InfoNoteItem displays.
                query.add(PacketTextReader.readText(data, readPos, 64).trim());
                readPos += 64;
                query.add(PacketTextReader.readText(data, readPos, 19).trim()); // date
                readPos += 19;

                // Only the first record's date is stored, as the last read date for the current
                // event code, after its hyphens, colons and spaces are removed so only the
                // remaining characters of the 19-byte field are kept.
                if (i == 0) {
                    ServiceLocator.getHostBridge().getInfoNoteStore().setLastReadDate(mEventCode, query.get(query.size() - 1).replace("-", "").replace(":", "").replace(" ", ""));
                }

                listItemInfo.setView(new InfoNoteItem(mContext, query));
                listItemInfo.setData(data1);

                itemList.add(listItemInfo);

            }

            mAdapter.updateList(itemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses an official-notice reply (key 64) into News-type items. The 4-byte count is at offset
     * 0 and records follow from offset 4, each 9 + 150 + 12 + 8 = 179 bytes, so record i starts at
     * 4 + 179 * i and the second at 183. Unlike the other two parsers it reads no page field, so
     * mCurrentPage stays as requestList set it.
     */
    private void dispatchOfficialTR(byte[] data, int dataLength) {
        try {
            int itemCount;
            int readPos = 0;

            itemCount = Integer.parseInt(PacketTextReader.readText(data, readPos, 4).trim());
            readPos += 4; // recCnt

            ArrayList<ListItemInfo> itemList;
            itemList = (ArrayList<ListItemInfo>) mAdapter.getList();
            if (itemList == null) {
                itemList = new ArrayList<>();
            } else {
                itemList.clear();
            }

            for (int i = 0; i < itemCount; i++) {
                ListItemInfo listItemInfo;

                listItemInfo = new ListItemInfo();
                listItemInfo.type = ListItemInfo.ItemType.News;

                ArrayList<String> query;
                query = new ArrayList<>();

                String[] data1;
                data1 = new String[3];

                // data1 keeps the key, the 12-byte code and the raw 8-byte date;
                // pushDataToShowBody sends data1[1] and data1[2] as ITEM_OFFICIAL_CODE and
                // ITEM_OFFICIAL_DATE.
                data1[0] = PacketTextReader.readText(data, readPos, 9).trim();
                readPos += 9; // skey

                // The text field is 150 bytes wide; only its first 100 are shown, and readPos
                // skips the whole field.
                query.add(PacketTextReader.readText(data, readPos, 100).trim());
                readPos += 150;

                data1[1] = PacketTextReader.readText(data, readPos, 12).trim();
                readPos += 12;

                // The blank second column gives the same three-entry layout that setOfficialList
                // builds for NewsItem.
                query.add("");

                data1[2] = PacketTextReader.readText(data, readPos, 8).trim();
                // The same 8 date bytes are also shown through the "9999-99-99" mask.
                query.add(ObjectUtils.stringWithFormat("9999-99-99", PacketTextReader.readText(data, readPos, 8).trim()));
                readPos += 8; // date

                listItemInfo.setView(new NewsItem(mContext, query));
                listItemInfo.setData(data1);

                itemList.add(listItemInfo);

            }

            mAdapter.updateList(itemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a TradeStrategy reply with the InfoNote header (page at 1, count at 103, records from
     * 107); each record is 256 + 64 + 11 + 256 = 587 bytes, so record i starts at 107 + 587 * i.
     * The first 256-byte field is both data1[0] and the first display column, and the last becomes
     * data1[1], which a click plays or opens.
     */
    private void dispatchTradeStrategyTR(byte[] data, int dataLength) {
        try {
            int readPos = 1;
            int itemCount;

            mCurrentPage = PacketTextReader.readText(data, readPos, 4); // page
            readPos = 103;
            itemCount = Integer.parseInt(PacketTextReader.readText(data, readPos, 4).trim());
            readPos += 4; // recCnt

            ArrayList<ListItemInfo> itemList;
            itemList = (ArrayList<ListItemInfo>) mAdapter.getList();
            if (itemList == null) {
                itemList = new ArrayList<>();
            } else {
                itemList.clear();
            }

            for (int i = 0; i < itemCount; i++) {
                ListItemInfo listItemInfo;

                listItemInfo = new ListItemInfo();
                listItemInfo.type = ListItemInfo.ItemType.TradeStrategy;

                ArrayList<String> query;
                query = new ArrayList<>();

                String[] data1;
                data1 = new String[2];

                data1[0] = PacketTextReader.readText(data, readPos, 256).trim();
                query.add(PacketTextReader.readText(data, readPos, 256).trim());
                readPos += 256;
                query.add(PacketTextReader.readText(data, readPos, 64).trim());
                readPos += 64;
                query.add(PacketTextReader.readText(data, readPos, 11).trim());
                readPos += 11;
                data1[1] = PacketTextReader.readText(data, readPos, 256).trim();
                readPos += 256;


                listItemInfo.setView(new TradeStrategyItem(mContext, query));
                listItemInfo.setData(data1);

                itemList.add(listItemInfo);

            }

            mAdapter.updateList(itemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the handler that runs list work on the thread that created this object, since
     * Handler() binds to that thread's looper. Messages come from the scroll and click listeners,
     * sendListTR, setList and the TR reply runnable.
     */
    private void initializeHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Checked again here because m_bWait may have been set after onScroll queued
                    // this message. TR-backed types page through requestList; grid-backed types
                    // have the form's sendNextList script run instead.
                    case HANDLE_MESSAGE_NEXT_TR:
                        if (m_bWait) return;
                        switch (mListType) {
                            case InfoNote:
                            case CodeOfficial:
                            case Notice:
                            case TradeStrategy:
                                requestList(mKeyword);
                                break;

                            case News:
                            case VOD:
                            case NetInfoNote:
                            case Official:
                            case InvestStrategy:
                                mFormInterface.m_FormInterface.runScript(METHOD_SENDNEXT, "");
                                break;
                        }
                        break;
                    // Sent 100 ms after each TR reply is handled.
                    case HANDLE_MESSAGE_WAIT_OFF:
                        m_bWait = false;
                        break;
                    // Resetting the row count makes the next filler start at grid row 0; msg.obj
                    // is passed to the script as its argument.
                    case HANDLE_MESSAGE_SEND_LIST:
                        m_nListDataCount = 0;
                        mFormInterface.m_FormInterface.runScript(METHOD_SENDLIST, (String) msg.obj);
                        break;
                    // InfoNote, Notice and TradeStrategy are filled by TR replies, so a setList
                    // for them does nothing.
                    case HANDLE_MESSAGE_SET_LIST:
                        switch (mListType) {
                            case InfoNote:
                                break;
                            case InvestStrategy:
                                setInvestStrategyList();
                                break;
                            case News:
                                setNewsList();
                                break;
                            case Notice:
                                break;
                            case TradeStrategy:
                                break;
                            // setVODList stores the grid's row count, so setInvestStrategyList,
                            // reading the same grid from that count, adds no rows unless the count
                            // changed in between; it refreshes the adapter and clears m_bWait
                            // again.
                            case VOD:
                                setVODList();
                                setInvestStrategyList();
                                break;
                            case NetInfoNote:
                                setNetInfoNoteList();
                                break;
                            // msg.obj carries the name given with setList; setOfficialList uses it
                            // to choose grList2 for PIWOTITL.
                            case CodeOfficial:
                            case Official:
                                setOfficialList((String) msg.obj);
                        }
                        break;
                    // Queued after pushDataToShowBody has run, so the pushed keys reach the form
                    // before the pop-up is requested.
                    case HANDLE_MESSAGE_ITEM_CLICK:
                        createBodyShowPopUp();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Builds the list view and adds it to the box's parent. The box rectangle is converted from
     * form units to device pixels, and only its top is applied, as topMargin, so the left edge
     * follows the parent. Dividers are 1 pixel in LINECOLOR_LISTVIEW over a white background.
     */
    private void initializeObjects() {
        mAdapter = new AxListAdapter();

        int width = (int) AxisLayout.sharedLayout().convertToWidth(mRect.width());
        int height = (int) AxisLayout.sharedLayout().convertToHeight(mRect.height());
        int y = (int) AxisLayout.sharedLayout().convertToHeight(mRect.top);

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(width, height);
        layoutParam.topMargin = y;
        mListView = new ListView(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(new ColorDrawable(LINECOLOR_LISTVIEW));
        mListView.setDividerHeight(1);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setSelector(R.drawable.list_selector);
        mListView.setLayoutParams(layoutParam);
        mListView.setScrollingCacheEnabled(false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 15 with 5 visible out of 20 gives 20, the end of the
                // list; NEXT_TR goes out only if the previous callback saw a different end, so
                // repeated callbacks at the bottom send it once.
                int nLastIndex = firstVisibleItem + visibleItemCount;

                if (nLastIndex == totalItemCount) {
                    if (m_nListLastIndex != nLastIndex) {
                        if (!m_bWait) {
                            mHandler.sendEmptyMessage(HANDLE_MESSAGE_NEXT_TR);
                        }
                    }
                }
                // Recorded after the check so the comparison above always uses the value from the
                // previous callback.
                if (m_nListLastIndex != nLastIndex) {
                    m_nListLastIndex = nLastIndex;
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        // Six types push the item's data to the form and then open the body pop-up through the
        // handler; TradeStrategy and VOD act on the row's own data instead, and Notice clicks do
        // nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (mListType) {
                    case InfoNote:
                    case InvestStrategy:
                    case News:
                    case Official:
                    case NetInfoNote:
                    case CodeOfficial:
                        pushDataToShowBody(position);
                        mHandler.sendEmptyMessage(HANDLE_MESSAGE_ITEM_CLICK);
                        break;
                    case TradeStrategy:
                        String[] itemData;
                        // position indexes the adapter's list directly; this class adds no header
                        // views.
                        itemData = ((ListItemInfo) mAdapter.getList().get(position)).getData();

                        if (m_bVideoView) {
                            // The message is data[1] then data[0] joined by a comma; data[1] is
                            // the link the else branch opens.
                            String message = String.format("%s,%s", itemData[1].trim(), itemData[0].trim());
                            ServiceLocator.getHostBridge().getHost().triggerEvent("onVideoPlay", message);
                        } else {
                            ServiceLocator.getHostBridge().getHost().navigateTo(itemData[1]);
                        }
                        break;
                    case VOD:
                        // Same handling as TradeStrategy; setVODList stores grid columns 1 and 5
                        // as data[0] and data[1].
                        itemData = ((ListItemInfo) mAdapter.getList().get(position)).getData();

                        if (m_bVideoView) {
                            String message = String.format("%s,%s", itemData[1].trim(), itemData[0].trim());
                            ServiceLocator.getHostBridge().getHost().triggerEvent("onVideoPlay", message);
                        } else {
                            ServiceLocator.getHostBridge().getHost().navigateTo(itemData[1]);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Adding to the box's parent puts the list in the same container as the box, at the box's
        // vertical offset.
        mParentView.addView(mListView);
    }

    /**
     * Sends form message 130 with key and value joined by a tab, such as ITEM_TYPE, a tab, then
     * the type label.
     */
    private void pushData(String key, String str) {
        Message pushMsg = new Message();
        pushMsg.what = 130; // push data
        pushMsg.obj = key + "\t" + str;
        mFormInterface.m_FormInterface.OnMessage(pushMsg);
    }

    /**
     * Pushes the clicked item's type and keys for the body screen, with ITEM_SKEY from data[0]
     * pushed last for every type. For InfoNote a flag of "1" pushes the info-note type; any other
     * flag pushes the news type with ITEM_DATATYPE set to the info-note type. Official and
     * CodeOfficial also push data[1] and data[2], which only dispatchOfficialTR and
     * setOfficialList fill.
     */
    private void pushDataToShowBody(int position) {
        String[] itemData;

        itemData = ((ListItemInfo) mAdapter.getList().get(position)).getData();
        switch (mListType) {
            case InfoNote:
                if (itemData[1].equals("1")) {
                    pushData("ITEM_TYPE", ITEMTYPE_INFONOTE);
                } else {
                    pushData("ITEM_TYPE", ITEMTYPE_NEWS);
                    pushData("ITEM_DATATYPE", ITEMTYPE_INFONOTE);
                }
                break;
            case InvestStrategy:
                pushData("ITEM_TYPE", ITEMTYPE_STRATEGY);
                break;
            case News:
                pushData("ITEM_TYPE", ITEMTYPE_NEWS);
                break;
            case NetInfoNote:
                pushData("ITEM_TYPE", ITEMTYPE_NETINFONOTE);
                break;
            case Official:
                pushData("ITEM_TYPE", ITEMTYPE_OFFICIAL);
                pushData("ITEM_OFFICIAL_CODE", itemData[1]);
                pushData("ITEM_OFFICIAL_DATE", itemData[2]);
                break;
            case CodeOfficial:
                pushData("ITEM_TYPE", ITEMTYPE_CODEOFFICIAL);
                pushData("ITEM_OFFICIAL_CODE", itemData[1]);
                pushData("ITEM_OFFICIAL_DATE", itemData[2]);
                break;
        }
        pushData("ITEM_SKEY", itemData[0]);
    }

    /**
     * Sends the official-notice TR for the current code; the packet is the event code converted at
     * width 6. Nothing is sent while mEventCode is empty.
     */
    private void requestCodeOfficialTR(String fromDate) {
        if (ObjectUtils.isEmpty(mEventCode))
            return;

        StringBuffer trBuff;
        byte[] trPacket;

        trBuff = new StringBuffer();
        trBuff.append(ObjectUtils.convertStringToNString(mEventCode, 6, true));
        // getBytes uses the platform default charset, so the length requestTR sends counts bytes
        // rather than characters.
        trPacket = trBuff.toString().getBytes();

        requestTR(TRKEY_OFFICIAL, TRCODE_OFFICIAL, trPacket, 0);
    }

    /**
     * Packet is "T" at width 1 followed by the event code at width 6, seven characters in all.
     * Nothing is sent while mEventCode is empty.
     */
    private void requestInfoNoteTR() {
        if (ObjectUtils.isEmpty(mEventCode))
            return;

        StringBuffer trBuff;
        byte[] trPacket;

        trBuff = new StringBuffer();
        trBuff.append(ObjectUtils.convertStringToNString("T", 1, true));
        trBuff.append(ObjectUtils.convertStringToNString(mEventCode, 6, true));
        trPacket = trBuff.toString().getBytes();

        requestTR(TRKEY_INFONOTE, TRCODE_INFONOTE, trPacket, 0);
    }

    /**
     * Packet is only the event code at width 6; unlike the other two requests there is no
     * empty-code check.
     */
    private void requestTradeStrategyTR() {
        StringBuffer trBuff;
        byte[] trPacket;

        trBuff = new StringBuffer();
        trBuff.append(ObjectUtils.convertStringToNString(mEventCode, 6, true));
        trPacket = trBuff.toString().getBytes();

        requestTR(TRKEY_TRADESTRATEGY, TRCODE_TRADESTRATEGY, trPacket, 0);
    }

    /**
     * Starts a grid-backed list by setting m_bWait and queueing SEND_LIST, which runs the sendList
     * script. While a request is pending it returns at once, so a setListType made then changes
     * the type but triggers no script call.
     */
    private void sendListTR() {
        if (m_bWait) return;
        m_bWait = true;

        Message msg = new Message();
        msg.what = HANDLE_MESSAGE_SEND_LIST;
        mHandler.sendMessage(msg);
    }

    /**
     * Appends InvestStrategy items for grid rows from m_nListDataCount up to the grid's valid row
     * count, with column 0 as key and columns 1 to 4 displayed. A row that throws, such as on trim
     * of a null cell, is skipped, and the count still moves past it, so it is not retried.
     * Example: 20 rows shown and 35 valid adds rows 20 to 34 and stores 35.
     */
    private void setInvestStrategyList() {
        ArrayList<ListItemInfo> itemList;

        itemList = (ArrayList<ListItemInfo>) ((AxListAdapter) mListView.getAdapter()).getList();
        if (itemList == null) {
            itemList = new ArrayList<>();
        }

        if (m_grList == null) {
            return;
        }

        for (int i = m_nListDataCount; i < m_grList.getValidRowCount(); i++) {
            try {
                String[] itemData = {
                        m_grList.getItemData(i, 0) // skey
                };
                ArrayList<String> query;
                query = new ArrayList<>();
                query.add(m_grList.getItemData(i, 1).trim());
                query.add(m_grList.getItemData(i, 2).trim());
                query.add(m_grList.getItemData(i, 3).trim());
                query.add(m_grList.getItemData(i, 4).trim());
                ListItemInfo listItemInfo = new ListItemInfo();
                listItemInfo.type = ListItemInfo.ItemType.InvestStrategy;

                listItemInfo.setData(itemData);
                listItemInfo.setView(new InvestStrategyItem(mContext, query));
                itemList.add(listItemInfo);

            } catch (Exception ignored) {
            }
        }

        m_nListDataCount = m_grList.getValidRowCount();
        ((AxListAdapter) mListView.getAdapter()).updateList(itemList);
        m_bWait = false;
    }

    /**
     * Queues SET_LIST so filling runs on the handler's thread after any messages already queued;
     * data rides in msg.obj and only the official types read it.
     */
    private void setList(String data) {
        Message msg = new Message();
        msg.what = HANDLE_MESSAGE_SET_LIST;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    /**
     * Appends NetInfoNote items like the other grid fillers, but the key is column 3 and columns 0
     * to 2 are shown untrimmed. There is no per-row catch, so an exception in any row leaves the
     * method before the count, the adapter and m_bWait are updated.
     */
    private void setNetInfoNoteList() {
        ArrayList<ListItemInfo> itemList = (ArrayList<ListItemInfo>) ((AxListAdapter) mListView.getAdapter()).getList();
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        if (m_grList == null) return;

        for (int i = m_nListDataCount; i < m_grList.getValidRowCount(); i++) {
            String[] itemData = {
                    m_grList.getItemData(i, 3)
            };
            ArrayList<String> query;
            query = new ArrayList<>();
            query.add(m_grList.getItemData(i, 0));
            query.add(m_grList.getItemData(i, 1));
            query.add(m_grList.getItemData(i, 2));
            ListItemInfo listItemInfo = new ListItemInfo();
            listItemInfo.type = ListItemInfo.ItemType.NetInfoNote;

            listItemInfo.setData(itemData);
            listItemInfo.setView(new NetInfoNoteItem(mContext, query));
            itemList.add(listItemInfo);
        }

        m_nListDataCount = m_grList.getValidRowCount();
        ((AxListAdapter) mListView.getAdapter()).updateList(itemList);
        m_bWait = false;
    }

    /**
     * Appends News items with column 0 as key and columns 1 to 3 displayed. Like every filler
     * except setVODList it never clears the adapter's list, so after SEND_LIST resets the count,
     * rows from 0 are added after any items still shown unless clearList ran first. The outer
     * catch drops a NullPointerException, such as after the list view was released.
     */
    private void setNewsList() {
        try {
            ArrayList<ListItemInfo> itemList;

            itemList = (ArrayList<ListItemInfo>) ((AxListAdapter) mListView.getAdapter()).getList();
            if (itemList == null) {
                itemList = new ArrayList<>();
            }

            if (m_grList == null) {
                return;
            }

            for (int i = m_nListDataCount; i < m_grList.getValidRowCount(); i++) {
                try {
                    String[] itemData = {
                            m_grList.getItemData(i, 0)// skey
                    };
                    ArrayList<String> query;
                    query = new ArrayList<>();
                    query.add(m_grList.getItemData(i, 1).trim());
                    query.add(m_grList.getItemData(i, 2).trim());
                    query.add(m_grList.getItemData(i, 3).trim());

                    ListItemInfo listItemInfo = new ListItemInfo();

                    listItemInfo.type = ListItemInfo.ItemType.News;
                    listItemInfo.setData(itemData);
                    listItemInfo.setView(new NewsItem(mContext, query));
                    itemList.add(listItemInfo);

                } catch (Exception ignored) {
                }
            }

            m_nListDataCount = m_grList.getValidRowCount();
            ((AxListAdapter) mListView.getAdapter()).updateList(itemList);
            m_bWait = false;
        } catch (NullPointerException ignored) {
        }

    }

    /**
     * Appends News-type items from grList2 when trName is "PIWOTITL", otherwise from grList. Each
     * item's data is the key, column 2 and column 3, and the display is column 1, a blank, and
     * column 3 through the "9999-99-99" mask. Rows with a null column 1 are skipped, and the
     * stored count still moves past them.
     */
    private void setOfficialList(String trName) {
        ArrayList<ListItemInfo> itemList;

        itemList = (ArrayList<ListItemInfo>) ((AxListAdapter) mListView.getAdapter()).getList();
        if (itemList == null) {
            itemList = new ArrayList<>();
        }

        axGrid targetGrList;

        if (trName.equals("PIWOTITL")) {
            targetGrList = m_grList2;
        } else {
            targetGrList = m_grList;
        }

        if (targetGrList == null) {
            return;
        }

        for (int i = m_nListDataCount; i < targetGrList.getValidRowCount(); i++) {

            String[] itemData = {
                    targetGrList.getItemData(i, 0), //skey
                    targetGrList.getItemData(i, 2),
                    targetGrList.getItemData(i, 3)
            };

            ArrayList<String> query;
            query = new ArrayList<>();

            if (targetGrList.getItemData(i, 1) == null) {
                continue;
            }

            query.add(targetGrList.getItemData(i, 1).trim());
            query.add("");
            query.add(ObjectUtils.stringWithFormat("9999-99-99", targetGrList.getItemData(i, 3)));

            ListItemInfo listItemInfo = new ListItemInfo();

            listItemInfo.type = ListItemInfo.ItemType.News;
            listItemInfo.setData(itemData);
            listItemInfo.setView(new NewsItem(mContext, query));
            itemList.add(listItemInfo);

        }

        m_nListDataCount = targetGrList.getValidRowCount();
        ((AxListAdapter) mListView.getAdapter()).updateList(itemList);
        m_bWait = false;
    }

    /**
     * Builds VOD items whose data[0] is column 1 and data[1] column 5, the pair that clicks play
     * or open; the display takes columns 1, 2, 3 (through the "99-99 99:99" mask), 4, 6 and 7.
     */
    private void setVODList() {
        ArrayList<ListItemInfo> itemList;

        itemList = (ArrayList<ListItemInfo>) ((AxListAdapter) mListView.getAdapter()).getList();
        if (itemList == null) {
            itemList = new ArrayList<>();
        } else if (m_nListDataCount == 0) itemList.clear();   // a next page keeps the rows shown

        if (m_grList == null) {
            return;
        }

        for (int i = m_nListDataCount; i < m_grList.getValidRowCount(); i++) {
            try {
                String[] itemData = {
                        m_grList.getItemData(i, 1),
                        m_grList.getItemData(i, 5)
                };
                ArrayList<String> query;
                query = new ArrayList<>();
                query.add(m_grList.getItemData(i, 1).trim());
                query.add(m_grList.getItemData(i, 2).trim());
                query.add(ObjectUtils.stringWithFormat("99-99 99:99", m_grList.getItemData(i, 3).trim()));
                query.add(m_grList.getItemData(i, 4).trim());
                query.add(m_grList.getItemData(i, 6).trim());
                query.add(m_grList.getItemData(i, 7).trim());
                ListItemInfo listItemInfo = new ListItemInfo();
                listItemInfo.type = ListItemInfo.ItemType.VOD;

                listItemInfo.setData(itemData);
                listItemInfo.setView(new VODItem(mContext, query));
                itemList.add(listItemInfo);

            } catch (Exception ignored) {
            }
        }

        m_nListDataCount = m_grList.getValidRowCount();
        ((AxListAdapter) mListView.getAdapter()).updateList(itemList);
        m_bWait = false;
    }

    /**
     * Single entry point from the form. Category 1 carries reply bytes in obj, their length in
     * arg1 and the request key in arg2; category 4 holds an evArgs with a command name in slot 0
     * and a string argument in slot 1; category 5 drops this object's references.
     */
    @Override
    public void onRecv(int msgCategory, final Message msg) {
        switch (msgCategory) {
            case 1: // TR stream response
                // Posted on mHandler (the UI thread) so that parsing and adapter updates run
                // there, and so that a release drops it with the handler's other messages.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (msg.arg2) {
                            case TRKEY_OFFICIAL:
                                dispatchOfficialTR((byte[]) msg.obj, msg.arg1);
                                break;
                            case TRKEY_TRADESTRATEGY:
                                dispatchTradeStrategyTR((byte[]) msg.obj, msg.arg1);
                                break;
                            case TRKEY_INFONOTE:
                                dispatchInfoNoteTR((byte[]) msg.obj, msg.arg1);
                                break;
                        }

                        // m_bWait stays set for 100 ms after parsing, so onScroll sends no NEXT_TR
                        // in that time; a reply with an unmatched key is not parsed but still
                        // clears the wait.
                        mHandler.sendEmptyMessageDelayed(HANDLE_MESSAGE_WAIT_OFF, 100);
                    }
                });
                break;
            case 4: // form event
                AxisEvents.evArgs obj = (AxisEvents.evArgs)msg.obj;

                // A command name matching none of these is ignored.
                if(obj.m_obj[0].equals("setListType")) {
                    setListType((String)obj.m_obj[1]);
                } else if(obj.m_obj[0].equals("setEventCode")) {
                    setEventCode((String) obj.m_obj[1]);
                } else if(obj.m_obj[0].equals("requestList")) {
                    requestList((String) obj.m_obj[1]);
                } else if(obj.m_obj[0].equals("setList")) {
                    setList((String) obj.m_obj[1]);
                } else if(obj.m_obj[0].equals("clearList")) {
                    clearList();
                } else if(obj.m_obj[0].equals("setVideoView")) {
                   m_bVideoView = true;
                }

                break;
            case 5: // release references
                // Queued replies and list messages would run on the nulled fields.
                mHandler.removeCallbacksAndMessages(null);
                mAdapter = null;
                mContext = null;
                mCurrentPage = null;
                mEventCode = null;
                mFormInterface = null;
                mHandler = null;
                mKeyword = null;
                mListView = null;
                mNextPage = null;
                mParentView = null;
                mRect = null;
                m_grList = null;
                break;
        }
    }

    /**
     * Requests the next page for TR-backed types. Example: the first call finds mCurrentPage null
     * and keeps "0001"; later calls add one, giving "2", "3" and so on, because String.valueOf
     * drops the zero padding. Only InfoNote, TradeStrategy and CodeOfficial send a TR; for other
     * types only m_bWait and the page fields change.
     */
    public void requestList(String keyword) {
        mKeyword = keyword;
        m_bWait = true;

        if (mCurrentPage != null) {
            mNextPage = String.valueOf(Integer.parseInt(mNextPage) + 1);
        }
        mCurrentPage = mNextPage;

        switch (mListType) {
            case InfoNote:
                requestInfoNoteTR();
                break;
            case TradeStrategy:
                requestTradeStrategyTR();
                break;
            case CodeOfficial:
                requestCodeOfficialTR("");
            default:
                break;
        }
    }

    /**
     * Sends form message 134 with a 6-slot evArgs: slot 0 is left null, then key, TR code, packet,
     * packet length and nDummy. The key must match a case in onRecv for the reply to be parsed.
     */
    public void requestTR(int nTRKey, String trCode, byte[] trPacket, int nDummy) {
        Message msg = new Message();
        msg.what = 134; // send TR request
        AxisEvents.evArgs obj = new AxisEvents.evArgs();
        obj.m_countObj = 6;
        obj.m_obj = new Object[obj.m_countObj];
        obj.m_obj[1] = nTRKey;
        obj.m_obj[2] = trCode;
        obj.m_obj[3] = trPacket;
        obj.m_obj[4] = trPacket.length;
        obj.m_obj[5] = nDummy;
        msg.obj = obj;

        mFormInterface.m_FormInterface.OnMessage(msg);
    }

    /**
     * The code goes into each request packet and keys InfoNote's last read date.
     */
    public void setEventCode(String code) {
        mEventCode = code;
    }

    /**
     * Switches the list kind without clearing the shown items. InvestStrategy, News, VOD and
     * Official fetch their grids and start the first page with sendListTR; NetInfoNote fetches
     * grList without a request; InfoNote, TradeStrategy and CodeOfficial load through requestList;
     * Notice only sets the type. Types that fetch no grid keep any grid fetched earlier.
     */
    public void setListType(String type) {
        if (type.equals(LISTTYPE_INFONOTE)) {
            mListType = ListType.InfoNote;
        } else if (type.equals(LISTTYPE_INVESTSTRATEGY)) {
            mListType = ListType.InvestStrategy;
            m_grList = (axGrid) mFormInterface.m_FormInterface.getObject(OBJNAME_GRIDLIST);
            sendListTR();
        } else if (type.equals(LISTTYPE_NEWS)) {
            mListType = ListType.News;
            m_grList = (axGrid) mFormInterface.m_FormInterface.getObject(OBJNAME_GRIDLIST);
            sendListTR();
        } else if (type.equals(LISTTYPE_NOTICE)) {
            mListType = ListType.Notice;
        } else if (type.equals(LISTTYPE_VOD)) {
            mListType = ListType.VOD;
            m_grList = (axGrid) mFormInterface.m_FormInterface.getObject(OBJNAME_GRIDLIST);
            sendListTR();
        } else if (type.equals(LISTTYPE_TRADESTRATEGY)) {
            mListType = ListType.TradeStrategy;
        } else if (type.equals(LISTTYPE_NETINFONOTE)) {
            mListType = ListType.NetInfoNote;
            m_grList = (axGrid) mFormInterface.m_FormInterface.getObject(OBJNAME_GRIDLIST);
        } else if (type.equals(LISTTYPE_CODEOFFICIAL)) {
            mListType = ListType.CodeOfficial;
        } else if (type.equals(LISTTYPE_OFFICIAL)) {
            mListType = ListType.Official;
            m_grList = (axGrid) mFormInterface.m_FormInterface.getObject(OBJNAME_GRIDLIST);
            m_grList2 = (axGrid) mFormInterface.m_FormInterface.getObject(OBJNAME_GRIDLIST2);
            sendListTR();
        }
    }
}
