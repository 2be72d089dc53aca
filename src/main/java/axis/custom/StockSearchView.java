/*
 * Runs a code-search screen that fills one grid with a stock, ETF, recent or interest-group code
 * list, chosen by a tab, and filters it by typed text. The form calls onRecv, which routes form
 * events, run-method calls, stream replies and a free notice to private handlers. Interest data
 * comes from two TR requests whose names are set only by run-method calls. Their replies are
 * re-posted to a Handler, so dispatchGroupTR fills the group combo and dispatchList rebuilds the
 * interest list and grid. The current group code is read from the repository at start and written
 * back when the form is freed.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axButton;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axGridEx;
import axis.form.objects.axImageView;
import axis.form.objects.axTab;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import lib.base.text.util.check.StringChecker;

import app.data.model.DataItem;
import app.host.AppConstants;
import app.host.ServiceLocator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class StockSearchView implements piAxisFormListener {
   /**
    * Selects which list the grid shows; selectCodeListTab maps tab ids 1 to 4 onto History, Stock,
    * ETF and Interest.
    */
   public static enum SearchType {
      Stock, ETF, History, Interest
   }

   private final int SHOWBODY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540f);
   private final int SHOWBODY_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(923f);

   private final int CODELIST_COLUMN_CODE = 0;
   private final int CODELIST_COLUMN_NAME = 1;

   /**
    * Each key serves as the TR request key, as the uKey of its stream reply, and as the Handler
    * message what, which ties each reply to its parser.
    */
   private final int TRKEY_PISB1001 = 48;
   private final int TRKEY_PISBHOME = 49;

   /**
    * Null until a run-method call supplies it, and each is overwritten on every such call.
    */
   private String TR_INTEREST_GROUPLIST;
   private String TR_INTEREST_GROUPCODE;

   /**
    * Used when the saved group code is missing or shorter than two characters after trimming.
    */
   private final String DEFAULT_GROUP_CODE = "00";

   private final String CODELIST_EDIT_SEARCH = "etSearchedText";
   private final String CODELIST_TAB_GUBN = "tabGubn";
   private final String CODELIST_BUTTON_VOICE = "btVoice";
   private final String CODELIST_IMAGE_VOICE = "ivVoice";
   private final String CODELIST_IMAGE_ARROW = "ivArrow";
   private final String CODELIST_GRIDEX_SEARCH = "gxSearchedList";

   private final String CODELIST_INITIALIZE = "initializeDataInGrid";
   private final String CODELIST_INTEREST = "requestInterest";
   private final String CODELIST_CHANGE = "codeChange";

   private final String COMBO_GROUP_COMBO = "cbGroup";

   private final String FORM_NAME_ALARM_SETTING = AppConstants.screenPrefix + "080300";

   /**
    * The History tab's grid starts at scaled height 120 and the other tabs' grid at 202; both
    * reach the full scaled body size.
    */
   private final Rect CODELIST_RECT_GRIDHISTORY = new Rect(0, (int) AxisLayout.sharedLayout().convertToHeight(120f), SHOWBODY_WIDTH, SHOWBODY_HEIGHT);

   private final Rect CODELIST_RECT_GRIDOTHER = new Rect(0, (int) AxisLayout.sharedLayout().convertToHeight(202f), SHOWBODY_WIDTH, SHOWBODY_HEIGHT);

   private Context m_pContext = null;
   private StockSearchView m_pFormController = null;
   private AxisFormInterface m_pFormInterface = null;

   /**
    * The no-argument Handler binds to the Looper of the constructing thread, so both reply parsers
    * run on that thread and not on the thread that delivered the stream.
    */
   @SuppressLint("HandlerLeak")
   private Handler m_mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         if (msg.what == TRKEY_PISBHOME)
            dispatchList(msg);
         else if (msg.what == TRKEY_PISB1001)
            dispatchGroupTR(msg);
      }
   };

   // Components
   private SearchType m_codeListType = SearchType.Stock;

   private axCombo m_cbGroupCombo = null;
   private axTab m_tbCodeListGubn = null;
   private axEdit m_etCodeListSearchedText = null;
   private axButton m_btCodeListVoice = null;
   private axImageView m_ivCodeListVoice = null;
   private axImageView m_ivCodeListArrow = null;
   private axGridEx m_gxCodeListSearch = null;
   private axGridEx m_gxHistoryList = null;

   private ArrayList<DataItem> m_arrStockList = null;
   private ArrayList<DataItem> m_arrETFList = null;
   private ArrayList<DataItem> m_arrHistoryList = null;
   private ArrayList<DataItem> m_arrInterestList = null;

   private String m_strCurrentGroupCode = null;
   private String m_strUserId = null;

   public StockSearchView(Context context, AxisFormInterface formInterface) {
      m_pContext = context;
      m_pFormController = this;
      m_pFormInterface = formInterface;
      // The listener must be in place before initialize, which already drives grid and combo work
      // through the form.
      m_pFormInterface.m_Listener = this;

      m_pFormInterface.setListener("FMEVENT_LISTENER"); // FMEVENT
      m_pFormInterface.setListener("STREAM_LISTENER"); // STREAM
      m_pFormInterface.setListener("RUNMETHOD_LISTENER"); // RUNMETHOD
      m_pFormInterface.setListener("PUSH_LISTENER"); // PUSH

      initialize();
   }

   private void initialize() {
      // This user id fills the 12-wide field of both interest request bodies.
      m_strUserId = axLogin.sharedService().m_user;

      m_cbGroupCombo = (axCombo) m_pFormInterface.m_FormInterface.getObject(COMBO_GROUP_COMBO);
      m_tbCodeListGubn = (axTab) m_pFormInterface.m_FormInterface.getObject(CODELIST_TAB_GUBN);
      m_etCodeListSearchedText = (axEdit) m_pFormInterface.m_FormInterface.getObject(CODELIST_EDIT_SEARCH);
      m_btCodeListVoice = (axButton) m_pFormInterface.m_FormInterface.getObject(CODELIST_BUTTON_VOICE);
      m_ivCodeListVoice = (axImageView) m_pFormInterface.m_FormInterface.getObject(CODELIST_IMAGE_VOICE);
      m_ivCodeListArrow = (axImageView) m_pFormInterface.m_FormInterface.getObject(CODELIST_IMAGE_ARROW);
      m_gxCodeListSearch = (axGridEx) m_pFormInterface.m_FormInterface.getObject(CODELIST_GRIDEX_SEARCH);

      // The Stock, ETF and History lists are loaded once here and kept for the view's lifetime;
      // only the Interest list is replaced later, by dispatchList.
      m_arrStockList = ServiceLocator.getHostBridge().getHost().getCodeItems(1);
      m_arrETFList = ServiceLocator.getHostBridge().getHost().getCodeItems(3);
      m_arrHistoryList = ServiceLocator.getHostBridge().getHost().getRecentItems(8);
      m_arrInterestList = new ArrayList<DataItem>();

      // 목록구분 TAB Event 처리
      m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_TAB_GUBN, 101);
      // 코드명 검색 EDIT Event 처리
      m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_EDIT_SEARCH, 104);
      // 코드명 검색 EDIT Event 처리
      m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_EDIT_SEARCH, 103);
      // 음성검색 Button Event 처리
      m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_BUTTON_VOICE, 101);

      // For example, a saved "05" is kept, while null or " 5", which trims to one character,
      // becomes "00".
      String strGroupCode = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");

      m_strCurrentGroupCode = strGroupCode;
      if (m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2)
         m_strCurrentGroupCode = DEFAULT_GROUP_CODE;

      // Runs after every form object and list is loaded, because it reads the tab and fills the
      // grid.
      selectCodeListTab();
   }

   /**
    * Clears the search text and the grid, then writes the current type's list into consecutive
    * rows from 0 and refreshes. An empty Interest list instead sends the group-list request and
    * returns early, leaving the grid cleared until a reply arrives.
    */
   private void initializeDataInGrid() {
      m_etCodeListSearchedText.setData("", true);

      ArrayList<DataItem> arrStock = null;

      m_gxCodeListSearch.clear();

      int row = 0;

      switch (m_codeListType) {
         case Stock:
            arrStock = m_arrStockList;
            break;

         case ETF:
            arrStock = m_arrETFList;
            break;

         case History:
            arrStock = m_arrHistoryList;
            break;

         case Interest:
            if (m_arrInterestList.size() > 0)
               arrStock = m_arrInterestList;
            else {
               requestGroupTR();
               return;
            }
            break;

         default:
            break;
      }

      for (DataItem item : arrStock) {
         m_gxCodeListSearch.setItemData(item.code, row, CODELIST_COLUMN_CODE, false);
         m_gxCodeListSearch.setItemData(item.name, row, CODELIST_COLUMN_NAME, false);

         row++;
      }

      m_gxCodeListSearch.refresh();
   }

   /**
    * Keeps only items whose code, name or searchKey contains the typed text, ignoring case through
    * uppercasing. For example, "sam" becomes "SAM" and matches the name "Samsung". Empty text
    * matches every item, and matched rows are numbered from 0 with no gaps.
    */
   private void searchCodeList() {
      m_gxCodeListSearch.clear();

      String strCode = m_etCodeListSearchedText.getData().toUpperCase();

      ArrayList<DataItem> arrStock = null;

      switch (m_codeListType) {
         case Stock:
            arrStock = m_arrStockList;
            break;

         case ETF:
            arrStock = m_arrETFList;

            break;

         case History:
            arrStock = m_arrHistoryList;

            break;

         case Interest:
            arrStock = m_arrInterestList;

            break;

         default:
            break;
      }

      int row = 0;

      for (DataItem item : arrStock) {
         if (item.code.toUpperCase().contains(strCode) || item.name.toUpperCase().contains(strCode) || item.searchKey.toUpperCase().contains(strCode)) {
            m_gxCodeListSearch.setItemData(item.code, row, CODELIST_COLUMN_CODE, false);
            m_gxCodeListSearch.setItemData(item.name, row, CODELIST_COLUMN_NAME, false);

            row++;
         }
      }

      m_gxCodeListSearch.refresh();
   }

   /**
    * Wraps a TR request in evArgs as message 134 and hands it to the form's OnMessage. Slot 0 is
    * left null, slot 4 holds the real byte count, and slot 5 holds dwDataLength, which both
    * callers here pass as 0.
    */
   public void requestTR(int iTRKey, String strTRName, byte[] arrData, int dwDataLength) {
      Message msg = new Message();

      msg.what = 134;
      AxisEvents.evArgs gridArgsTR = new AxisEvents.evArgs();
      gridArgsTR.m_countObj = 6;
      gridArgsTR.m_obj = new Object[6];
      gridArgsTR.m_obj[1] = iTRKey;
      gridArgsTR.m_obj[2] = strTRName;
      gridArgsTR.m_obj[3] = arrData;
      gridArgsTR.m_obj[4] = (Integer) arrData.length;
      gridArgsTR.m_obj[5] = (Integer) dwDataLength;
      msg.obj = gridArgsTR;
      m_pFormInterface.m_FormInterface.OnMessage(msg);
   }

   private void selectCodeListTab() {
      long nSelectIndex = m_tbCodeListGubn.lu_getid();

      // The old type is compared before it is reassigned, so the grid is resized only on a move
      // into or out of History. For example, Stock to tab 1 applies the History rect and then sets
      // History. An id outside 1 to 4 leaves the type unchanged.
      if (m_codeListType == SearchType.History && nSelectIndex != 1) {
         m_gxCodeListSearch.setRect(CODELIST_RECT_GRIDOTHER);
      } else if (m_codeListType != SearchType.History && nSelectIndex == 1) {
         m_gxCodeListSearch.setRect(CODELIST_RECT_GRIDHISTORY);
      }

      switch ((int) nSelectIndex) {
         case 1:
            m_codeListType = SearchType.History;
            break;

         case 2:
            m_codeListType = SearchType.Stock;
            break;

         case 3:
            m_codeListType = SearchType.ETF;
            break;

         case 4:
            m_codeListType = SearchType.Interest;
            break;
         default:
            break;
      }

      // On the Interest tab the group combo and arrow replace the search edit.
      if (m_tbCodeListGubn.lu_getid() == 4) {
         m_etCodeListSearchedText.lu_setvisible(false);
         m_cbGroupCombo.lu_setvisible(true);
         m_ivCodeListArrow.lu_setvisible(true);
      } else {
         m_etCodeListSearchedText.lu_setvisible(true);
         m_cbGroupCombo.lu_setvisible(false);
         m_ivCodeListArrow.lu_setvisible(false);
      }

      initializeDataInGrid();
   }

   /**
    * The reply holds a 1-byte field, a 4-byte count, and then 28-byte records of code 2, number 2,
    * name 20 and total 4. Records are joined as code plus name with backticks, for example
    * "01Mine`02Other". The combo index goes to the last record whose code equals the current
    * group, or stays 0 when none matches.
    */
   private void dispatchGroupTR(Message msg) {
      byte[] arrData = (byte[]) msg.obj;

      int nIndex = 0;

      int dwOutCount = 0;
      int dwRecordCount = 0;

      String strGroupList = "";

      // leading 1-byte field, read but not used
      getSubByteToString(arrData, nIndex, 1).trim();
      nIndex += 1;
      // A count field that is not digits after trimming throws NumberFormatException out of the
      // Handler.
      dwOutCount = Integer.parseInt(getSubByteToString(arrData, nIndex, 4).trim());
      nIndex += 4;
      dwRecordCount = dwOutCount;
      String strGroupCode, strGroupNumber, strGroupName, strTotalGroupCount;
      int index = 0;

      for (int i = 0; i < dwRecordCount; i++) {
         strGroupCode = getSubByteToString(arrData, nIndex, 2).trim();
         nIndex += 2;
         strGroupNumber = getSubByteToString(arrData, nIndex, 2).trim();
         nIndex += 2;
         strGroupName = getSubByteToString(arrData, nIndex, 20).trim();
         nIndex += 20;
         strTotalGroupCount = getSubByteToString(arrData, nIndex, 4).trim();
         nIndex += 4;

         if (i == 0)
            strGroupList = strGroupCode + strGroupName.trim();
         else
            strGroupList = strGroupList + "`" + strGroupCode + strGroupName.trim();
         if (m_strCurrentGroupCode.equals(strGroupCode)) {
            index = i;
         }
      }

      m_cbGroupCombo.lu_setdata(strGroupList);
      m_cbGroupCombo.lu_setindex(index);
   }

   /**
    * The body is the user id in a 12-wide field followed by "L" in a 1-wide field.
    */
   private void requestGroupTR() {
      StringBuffer sbData = new StringBuffer();

      sbData.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));
      sbData.append(ObjectUtils.convertStringToNString("L", 1, true));

      requestTR(TRKEY_PISB1001, TR_INTEREST_GROUPLIST, sbData.toString().getBytes(), 0);
   }

   /**
    * The body is "2", the user id and the current group code, in fields 1, 12 and 2 wide.
    */
   private void requestList() {
      StringBuffer sbData = new StringBuffer();

      sbData.append(ObjectUtils.convertStringToNString("2", 1, true));
      sbData.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));
      sbData.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true));

      requestTR(TRKEY_PISBHOME, TR_INTEREST_GROUPCODE, sbData.toString().getBytes(), 0);
   }

   /**
    * The reply holds a 4-byte count and then one record per item. The code is read from the 12
    * bytes after each record's first 12 bytes, and the next record starts 218 bytes later (12 +
    * 206). The interest list is replaced outright, not appended to.
    */
   private void dispatchList(Message msg) {
      byte[] arrData = (byte[]) msg.obj;

      int nIndex = 0;

      int dwOutCount = 0;
      int dwRecordCount = 0;

      String strCode = "";

      m_arrInterestList = new ArrayList<DataItem>();

      dwOutCount = Integer.parseInt(getSubByteToString(arrData, nIndex, 4).trim());
      nIndex += 4;

      dwRecordCount = dwOutCount;

      for (int i = 0; i < dwRecordCount; i++) {
         // skip the leading 12-byte field of the record
         nIndex += 12;
         strCode = getSubByteToString(arrData, nIndex, 12).trim();

         if (strCode != null && strCode.length() > 0) {
            String checkCode;

            if (strCode.length() > 1)
               checkCode = strCode.substring(0, strCode.length() - 1);
            else
               checkCode = strCode;

            // isPrefer holds when StringChecker.isNumber accepts the code minus its last
            // character. For example, "005935" gives "00593"; with length 6 it is looked up with
            // 8. "12" gives "1", is padded to "012" and is looked up with 7.
            boolean isPrefer = StringChecker.isNumber(checkCode);

            boolean isStock = true;

            if (isPrefer && strCode.length() >= 5)
               isStock = false;
            else if (isPrefer) {
               // Short numeric codes are zero-padded to three digits: "7" and "12" become "007"
               // and "012"; a code such as "1A" stays as it is.
               if (strCode.length() < 3 && StringChecker.isNumber(strCode))
                  strCode = String.format("%03d", Integer.parseInt(strCode));
            }

            // A code the code master does not hold is left out of the list.
            DataItem item = ServiceLocator.getHostBridge().getHost().findItem(isStock ? 7 : 8, strCode);
            if (item != null)
               m_arrInterestList.add(item);
         }

         // The 12 code bytes lie inside these 206, so no separate step passes them.
         nIndex += 206;
      }

      // The grid is refilled from the new list whatever tab is current when the reply arrives.
      m_gxCodeListSearch.clear();

      int row = 0;

      for (DataItem item : m_arrInterestList) {
         m_gxCodeListSearch.setItemData(item.code, row, CODELIST_COLUMN_CODE, false);
         m_gxCodeListSearch.setItemData(item.name, row, CODELIST_COLUMN_NAME, false);

         row++;
      }

      m_gxCodeListSearch.refresh();
   }

   /**
    * Copies data[offset, offset+length) and decodes it as MS949. It returns null when the range
    * runs past the array or length is below 1. Callers call trim on the result directly.
    */
   private String getSubByteToString(byte[] data, int offset, int length) {
      if (data.length < offset + length || length < 1)
         return null;
      byte[] reData = new byte[length];
      for (int i = offset; i < offset + length; i++) {
         reData[i - offset] = data[i];
      }
      try {
         return new String(reData, "MS949");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      return null;
   }

   @Override
   public void onRecv(int nRecvType, Message msg) {
      switch (nRecvType) {
         case 1:
            onRecvSTREAM((byte[]) msg.obj, msg.arg1, msg.arg2);
            break;
         case 3:
            onRecvFMEVENT(msg);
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

   /**
    * m_obj[0] names the source object. Both event ids registered on the search edit lead to the
    * same filter.
    */
   private void onRecvFMEVENT(Message msg) {
      AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
      // 목록구분 TAB 이벤트
      if (args.m_obj[0].equals(CODELIST_TAB_GUBN))
         selectCodeListTab();
      // 코드명 검색 EDIT 이벤트
      else if (args.m_obj[0].equals(CODELIST_EDIT_SEARCH))
         searchCodeList();
      // 음성검색 Button 이벤트
      else if (args.m_obj[0].equals(CODELIST_BUTTON_VOICE))
         ServiceLocator.getPageRegistry().launch(19, m_etCodeListSearchedText);
   }

   /**
    * Only the two interest TR keys are forwarded; replies under any other key are dropped.
    */
   private void onRecvSTREAM(byte[] arrData, int dwLength, int uKey) {
      Message msg = new Message();

      switch (uKey) {
         case TRKEY_PISB1001:
            msg.obj = arrData;
            msg.what = TRKEY_PISB1001;
            m_mHandler.sendMessage(msg);

            break;
         case TRKEY_PISBHOME:
            msg.obj = arrData;
            msg.what = TRKEY_PISBHOME;
            m_mHandler.sendMessage(msg);
            break;
      }
   }

   private void onRecvPUSH(Message msg) {

   }

   /**
    * Persists the group code that initialize reads next time, then releases the context and form
    * references. After this, any path that reaches m_pFormInterface would fail, so free must come
    * last.
    */
   private void onRecvFREE(Message msg) {
      axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY",
              "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);

      m_pContext = null;
      m_pFormController = null;
      m_pFormInterface = null;
   }

   private void onRecvRUNMETHOD(Message msg) {
      AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
      // 코드 리스트 초기화
      if (args.m_obj[0].equals(CODELIST_INITIALIZE)) {
         // Only this call sets the group-list TR name. initializeDataInGrid may send the group
         // request from here.
         TR_INTEREST_GROUPLIST = (String) args.m_obj[1];
         initializeDataInGrid();
      }
      // 관심 그룹 조회 이벤트
      else if (args.m_obj[0].equals(CODELIST_INTEREST)) {
         // The combo's selection becomes the current group before requestList builds its body, and
         // onRecvFREE later saves it.
         m_strCurrentGroupCode = m_cbGroupCombo.lu_getdata();
         TR_INTEREST_GROUPCODE = (String) args.m_obj[1];
         requestList();
      }
      // 코드 변경이 일어난 경우 이벤트
      else if (args.m_obj[0].equals(CODELIST_CHANGE)) {
         String strCode = (String) args.m_obj[1];
         int nSaveType = ServiceLocator.getHostBridge().getHost().getMainView();
         if (strCode != null && strCode.length() > 0) {
            // The same classification as in dispatchList: a code whose prefix without its last
            // character is numeric, and that is at least 5 long, is not a stock. A one-character
            // code yields an empty prefix.
            String checkCode = strCode.substring(0, strCode.length() - 1);

            boolean isPrefer = StringChecker.isNumber(checkCode);

            boolean isStock = true;
            if (isPrefer && strCode.length() >= 5)
               isStock = false;

            // When the main view is 800, the alarm-setting popup opens whatever the code type;
            // otherwise the main view switches to 901 for stocks or 300 for others.
            if (nSaveType == 800) {
               createFullPopup(FORM_NAME_ALARM_SETTING);
            } else {
               if (isStock)
                  ServiceLocator.getHostBridge().getHost().moveMainView(901);
               else {
                  ServiceLocator.getHostBridge().getHost().moveMainView(300);
               }
            }
         }
      }
   }

   /**
    * Opens the named screen over the same scaled 540 by 923 area used for the body size, passing
    * -2 to createPopup.
    */
   private void createFullPopup(String screenName) {
      int dWidth = (int) AxisLayout.sharedLayout().convertToWidth(540f);
      int dHeight = (int) AxisLayout.sharedLayout().convertToHeight(923f);
      ServiceLocator.getViewHost().getViewService().createPopup(screenName,
              new Rect(0, 0, dWidth, dHeight),
              -2);
   }
}
