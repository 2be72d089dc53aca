/*
 * Shows a user's alarm codes in a form list and sends the requests that load, delete and switch
 * them. Script commands arrive in onRecv and call refresh, deleteCode, changeGubnData, showAddView
 * or set a request name. Each request is packed into fixed-width text and passed to the form
 * interface by requestTR. Replies come back to OnRecvSTREAM, and list changes are posted to
 * m_pHandler, which rebuilds the list through updateList. After onRecv handles id 5 the handler is
 * null, so no refresh or reply may follow.
 */
package axis.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.util.axStorage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemInfo;
import axis.form.customs.AxListView;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.host.AppConstants;
import app.host.HostBridge;
import app.host.ServiceLocator;
import app.prefs.SaveKeyStore;
import app.core.base.data.alarm.AlarmCodeList;
import g.a.a.view.PacketTextReader;

import java.util.ArrayList;

public class AlarmCodeView implements piAxisFormListener {

	public static final String OBJNAME_LIST_LIST = "ctList" ;
	
	/**
	 * Keys attached to each outgoing request and matched in OnRecvSTREAM when the reply arrives; a
	 * reply under key 3 is not handled there, so it causes no action.
	 */
	private static final int TRKEY_ALARM_CODE		= 1 ;
	private static final int TRKEY_ALARM_DELETE		= 2 ;
	private static final int TRKEY_ALARM_GUBN		= 3 ;
	
	/**
	 * Message codes for m_pHandler: 1 carries a parsed list in msg.obj, 2 clears the list and then
	 * posts 3, and 3 sends a new list request.
	 */
	private static final int HANDLER_KEY_DISPATCH_ALARM_CODE		= 1 ;
	private static final int HANDLER_KEY_DISPATCH_ALARM_DELETE		= 2 ;
	private static final int HANDLER_KEY_REQUEST_ALARM_CODE			= 3 ;

	public static final String FUNCTION_UPDATEOPTION 	= "setOption" ;
	public static final String FUNCTION_SETSISE 	= "setSise" ;
	public static final String FUNCTION_SETGUBN 	= "setGubn" ;
	
	private Context 		m_pContext				= null ;
	private HostBridge 	m_pMainInterface		= null ;
	private AxisFormInterface m_pFormInterface			= null ;	
	private final String CELL_FORMNAME = AppConstants.screenPrefix+"080110";	
	private AxListView		m_pList					= null ;
	private ListView 		m_plistAlarm			= null ;
	private AlarmCodeList 	m_pCodeList			= null ;			///< 알람코드리스트 
	private Handler			m_pHandler				= null ;
	/**
	 * Request name for loading codes; it stays empty until a "refresh" command sets it through
	 * lu_refresh.
	 */
	private String TR_ALARM_CODE = "" ;
	/**
	 * Request name shared by delete and gubn requests; it stays empty until the "setTRNameSet"
	 * command assigns it.
	 */
	private String TR_PISBPSET     				= "";
    public AlarmCodeView(Context pContext, AxisFormInterface pFormInterface)
    {
    	m_pContext = pContext ;
    	m_pMainInterface = ServiceLocator.getHostBridge();
    	m_pFormInterface = pFormInterface ;
		
    	// The listener must be set before the three listener types are registered, since events go
    	// to m_Listener.
    	m_pFormInterface.m_Listener = this ;
		m_pFormInterface.setListener("FMEVENT_LISTENER") ;
	 	m_pFormInterface.setListener("STREAM_LISTENER") ;
	 	m_pFormInterface.setListener("RUNMETHOD_LISTENER") ;
		
		m_pList = (AxListView) m_pFormInterface.m_FormInterface.getObject(OBJNAME_LIST_LIST) ;
		m_plistAlarm = (ListView) m_pList.getView();
		
		// Every list change goes through this handler, so updateList runs in the order the
		// messages were posted.
		m_pHandler = new Handler()
		{
			@Override
			public void dispatchMessage(Message msg) {
				int nKey = 0 ;
		
				nKey = msg.what ;
				
				switch( nKey)
				{
					case HANDLER_KEY_DISPATCH_ALARM_CODE:
						AlarmCodeList pData = (AlarmCodeList) msg.obj ;
						updateList(pData) ;
						break ;
					case HANDLER_KEY_DISPATCH_ALARM_DELETE:
						// After a delete, the list is first emptied and then reloaded from a fresh
						// request, not edited in place.
						m_pCodeList = null ;
						updateList(m_pCodeList) ;
						
						if(null != m_pHandler)
							m_pHandler.sendEmptyMessage(HANDLER_KEY_REQUEST_ALARM_CODE) ;
						break ;
					case HANDLER_KEY_REQUEST_ALARM_CODE:
						requestAlarmCodeTR() ;
						break ;
				}
			};
		};
    }
	
    /**
     * nKey is the request key passed to requestTR; the code reply is parsed on the calling thread,
     * while the delete reply is only posted to the handler.
     */
    private void OnRecvSTREAM(byte[] bytes, int nLen, int nKey) {		
		switch(nKey)
		{
		case TRKEY_ALARM_CODE:
			dispatchAlarmCodeTR(bytes, nLen) ;
			break ;
		case TRKEY_ALARM_DELETE:
		{
			Message msg = new Message() ;
			msg.what = HANDLER_KEY_DISPATCH_ALARM_DELETE ;
			
			m_pHandler.sendMessage(msg) ;
		}
			break ;
		}

	}
    
	private void dispatchAlarmCodeTR(byte[] buffer, int nLen)
	{
		try {
			int nPos = 0 ;
			int	rCount	= 0 ;
			
			// A buffer shorter than 80 bytes returns with no message, so the shown list stays as
			// it was.
			if(null == buffer || 1 > buffer.length)
				return ;
			
			if(buffer.length < 80)
				return ;
			
			// 80번째 바이트부터 4자리 건수
			String sCount = PacketTextReader.readText(buffer, 80, 4) ;
			if(null == sCount || 1 > sCount.trim().length())
			{
				m_pCodeList = null ;
				
				Message msg = new Message() ;
				msg.what = HANDLER_KEY_DISPATCH_ALARM_CODE ;
				msg.obj = m_pCodeList ;
			
				m_pHandler.sendMessage(msg) ;
				return ;
			}
			
			// For example, count text "  3 " trims to 3, and the records are read by AlarmCodeList
			// starting at offset 84, just after the 4-byte count; a count of 0 posts a null list
			// instead. Non-numeric text throws here and is caught below without posting anything.
			rCount = Integer.parseInt(sCount.trim()) ;
			nPos = 84 ;
			
			if(0 != rCount && buffer.length > 80)
			{
				m_pCodeList = null ;

				m_pCodeList = new AlarmCodeList(buffer, nPos) ;
			
				Message msg = new Message() ;
				msg.what = HANDLER_KEY_DISPATCH_ALARM_CODE ;
				msg.obj = m_pCodeList ;
			
				m_pHandler.sendMessage(msg) ;
			}
			else
			{
				m_pCodeList = null ;
				
				Message msg = new Message() ;
				msg.what = HANDLER_KEY_DISPATCH_ALARM_CODE ;
				msg.obj = m_pCodeList ;
			
				m_pHandler.sendMessage(msg) ;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}
	
	/**
	 * Closes the form view of each Form-type row in the current adapter, so cells from the last
	 * list are released before new ones are created. Rows of other types are skipped.
	 */
	private void freeViewKey() {
		if(null == m_plistAlarm || null == m_plistAlarm.getAdapter() || null == ((AxListAdapter)m_plistAlarm.getAdapter()).getList())
			return ;
		
		for(ListItemInfo item : ((AxListAdapter)m_plistAlarm.getAdapter()).getList()) {
			if(ListItemInfo.ItemType.Form == item.type) {
				FormItem viewItem = (FormItem) item.getView() ;
			
				if(null != viewItem && null != m_pFormInterface && null != m_pFormInterface.m_FormInterface)
					m_pFormInterface.m_FormInterface.closeView(viewItem.getViewKey(), viewItem) ;
			}
		}
	}
	
	/**
	 * The name must be stored before refresh, because requestAlarmCodeTR reads it when the posted
	 * message runs.
	 */
	private void lu_refresh(String type) {
		TR_ALARM_CODE = type;
		refresh();
	}

	
	/**
	 * @brief	알람삭제 TR을 전송한다.
	 * @param	code 삭제할 코드
	 */
	private void requestAlarmCodeDeleteTR(String code) {
		// The packet is "D", then the trimmed user id in a 12-wide field, then the trimmed code in
		// a 12-wide field; a blank value fills its field with "". The reply under
		// TRKEY_ALARM_DELETE starts the clear-and-reload in the handler.
		StringBuffer pBuffer = new StringBuffer() ;
		
		pBuffer.append(ObjectUtils.convertStringToNString("D", 1, true)) ;
		
		String string = axLogin.sharedService().m_user ;
		if(null != string && 0 < string.trim().length())
			pBuffer.append(ObjectUtils.convertStringToNString(string.trim(), 12, true)) ;
		else
			pBuffer.append(ObjectUtils.convertStringToNString("", 12, true)) ;
		
		if(null != code && 0 < code.trim().length())
			pBuffer.append(ObjectUtils.convertStringToNString(code.trim(), 12, true)) ;
		else
			pBuffer.append(ObjectUtils.convertStringToNString("", 12, true)) ;
		requestTR(TRKEY_ALARM_DELETE, TR_PISBPSET, pBuffer.toString().getBytes(), 0) ;
	}
	
	/**
	 * @brief	알람코드 TR을 전송한다.
	 */
	private void requestAlarmCodeTR() {
		StringBuffer pBuffer = new StringBuffer() ;
	
		// Unlike the other requests, the user id is passed untrimmed and without a blank check.
		pBuffer.append(ObjectUtils.convertStringToNString(axLogin.sharedService().m_user, 12, true)) ;
		
		requestTR(TRKEY_ALARM_CODE, TR_ALARM_CODE, pBuffer.toString().getBytes(), 0) ;
		
	}

	/**
	 * gubn must hold a comma-separated pair, such as "1,ABC", which gives "R" plus the user and
	 * "ABC" fields; "0,ABC" gives "S". Any other first value adds no flag character. Without a
	 * comma, reading sInfo[1] throws.
	 */
	private void requestAlarmGubnTR(String gubn) {
		StringBuffer pBuffer = new StringBuffer() ;
		
		String[] sInfo = gubn.split(",") ;
		
		if(sInfo[0].equals("1"))
			pBuffer.append(ObjectUtils.convertStringToNString("R", 1, true)) ;
		else if(sInfo[0].equals("0"))
			pBuffer.append(ObjectUtils.convertStringToNString("S", 1, true)) ;
		
		String string = axLogin.sharedService().m_user ;
		if(null != string && 0 < string.trim().length())
			pBuffer.append(ObjectUtils.convertStringToNString(string.trim(), 12, true)) ;
		else
			pBuffer.append(ObjectUtils.convertStringToNString("", 12, true)) ;
		
		if(null != sInfo[1] && 0 < sInfo[1].trim().length())
			pBuffer.append(ObjectUtils.convertStringToNString(sInfo[1].trim(), 12, true)) ;
		else
			pBuffer.append(ObjectUtils.convertStringToNString("", 12, true)) ;
		
		requestTR(TRKEY_ALARM_GUBN, TR_PISBPSET, pBuffer.toString().getBytes(), 0) ;
	
		
	}
	
	/**
	 * @brief	알람수신이 설정되어 있으면 설정창을 보여주고,
	 * 			그렇지 않으면 호스트의 알람설정 팝업을 띄운다.
	 */
	private void showAddView(String code) {
		// The saved flag must equal exactly "Y"; a null or any other value opens the host's alarm
		// receive popup instead of the setting script.
		String recv = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
		if(recv != null && recv.equals("Y"))
		{
			
			showSettingView(code) ;
		}
		else
		{
			m_pMainInterface.getHost().showAlarmRecvView();
		}
		
	}
	
	private void showSettingView(String data) {
		m_pFormInterface.m_FormInterface.runScript("showSettingView", data) ;
	}
	
	/**
	 * @brief	알람코드 리스트를 갱신한다.
	 * @param pData 알람코드리스트 객체
	 */
	private void updateList(AlarmCodeList pData) {

		// The first branch runs only while the list has no adapter; it creates one, and a null
		// pData then leaves that adapter empty. Later calls take the else branch, where null
		// clears the rows.
		if (m_plistAlarm != null
				&& null != m_plistAlarm && null == ((AxListAdapter)m_plistAlarm.getAdapter())) {

			AxListAdapter pAdapter = new AxListAdapter();
			m_plistAlarm.setAdapter(pAdapter);

			ArrayList<ListItemInfo> pList = new ArrayList<ListItemInfo>();

			ArrayList<FormItem> pFormList = new ArrayList<FormItem>();
			FormItem pFormItem = null;
			ListItemInfo pInfo = null;
			if (pData == null) return;
			freeViewKey();

			pFormList = new ArrayList<FormItem>();

			for (int ii = 0; ii < pData.getCount(); ii++) {
				pInfo = new ListItemInfo();

				// Each record gets its own cell form of the same screen, sized from 510 by 200
				// layout units; the item name is the only row data.
				pFormItem = new FormItem(m_pContext, m_pFormInterface.m_FormInterface,	CELL_FORMNAME, (int) AxisLayout.sharedLayout().convertToWidth(510),(int) AxisLayout.sharedLayout().convertToHeight(200));

				pInfo.setView(pFormItem);
				pInfo.type = ListItemInfo.ItemType.Form;
				pFormList.add(pFormItem);
				String[] name = new String[1];
				name[0] = pData.getItem(ii).getName(); // 종목명
				pInfo.setData(name);
				pList.add(pInfo);
			}

			pAdapter.updateList(pList);

			// Price, state and option are pushed into each cell form by its view key only after
			// the adapter holds the new rows; "LABEL0" is the form used to send them.
			for (int ik = 0; ik < pFormList.size(); ik++) {
				AxisForm pDefaultForm = (AxisForm) m_pFormInterface.m_FormInterface.getObject("LABEL0");
				PacketTextReader.setFormValue(pDefaultForm,	pFormList.get(ik).getViewKey(),	FUNCTION_SETSISE, pData.getItem(ik).getSise()); // 시세
				PacketTextReader.setFormValue(pDefaultForm,	pFormList.get(ik).getViewKey(),	FUNCTION_SETGUBN, pData.getItem(ik).getGubn()); // 상태
				PacketTextReader.setFormValue(pDefaultForm,	pFormList.get(ik).getViewKey(),	FUNCTION_UPDATEOPTION,	pData.getItem(ik).getOption()); // 알림설정
			}
		} else {
			// The else branch expects m_plistAlarm to be non-null, since it casts and uses its
			// adapter directly.
			AxListAdapter pAdapter = (AxListAdapter) m_plistAlarm.getAdapter();

			if (pData == null) {
				freeViewKey();
				pAdapter.updateList(new ArrayList<ListItemInfo>());
				return;
			}
			freeViewKey();

			ArrayList<ListItemInfo> pList = new ArrayList<ListItemInfo>();

			ArrayList<FormItem> pFormList = new ArrayList<FormItem>();
			FormItem pFormItem = null;
			ListItemInfo pInfo = null;

			for (int ii = 0; ii < pData.getCount(); ii++) {
				pInfo = new ListItemInfo();

				pFormItem = new FormItem(m_pContext, 	 m_pFormInterface.m_FormInterface, CELL_FORMNAME,
						(int) AxisLayout.sharedLayout().convertToWidth(510), 
						(int) AxisLayout.sharedLayout().convertToHeight(200));
				
				pInfo.setView(pFormItem);
				pInfo.type = ListItemInfo.ItemType.Form;
				pFormList.add(pFormItem);
				String[] name = new String[1];
				name[0] = pData.getItem(ii).getName(); // 종목명
				pInfo.setData(name);
				pList.add(pInfo);
			}

			pAdapter.updateList(pList);

			for (int ik = 0; ik < pFormList.size(); ik++) {
				AxisForm pDefaultForm = (AxisForm) m_pFormInterface.m_FormInterface.getObject("LABEL0");

				PacketTextReader.setFormValue(pDefaultForm, pFormList.get(ik).getViewKey(), FUNCTION_SETSISE, pData.getItem(ik).getSise()); // 시세
				PacketTextReader.setFormValue(pDefaultForm, pFormList.get(ik).getViewKey(),  FUNCTION_SETGUBN, pData.getItem(ik).getGubn()); // 상태
				PacketTextReader.setFormValue(pDefaultForm, pFormList.get(ik).getViewKey(), FUNCTION_UPDATEOPTION, pData.getItem(ik).getOption()); // 알림설정
			}
		}
	}
	
	public void changeGubnData(String data) {
		// Only the redraw is moved to the UI thread; the request below is sent at once from the
		// calling thread.
		axStorage.getActivity().runOnUiThread(new Runnable() {
		
			@Override
			public void run() {
				((AxListAdapter) m_plistAlarm.getAdapter()).notifyDataSetChanged();
			}
		}) ;
		
		// 여기서 TR을 보낸다.
		requestAlarmGubnTR(data.trim()) ;
	}

	public void deleteCode(String code) {
		// The trimmed code is held in a final local so the dialog's click listener can use it;
		// only the positive button sends the delete request.
		final String fCode = code.trim() ;
		new AlertDialog.Builder(m_pContext)
		.setTitle("\uc54c\ub9bc")
		.setMessage("\uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?")
		.setPositiveButton("\uc0ad\uc81c",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss() ;
						
						requestAlarmCodeDeleteTR(fCode) ;
					}
				})
		.setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss() ;
				
			}
		})
		
		.show() ;
	}

	@Override
	public void onRecv(int id, Message msg) {

		switch(id) {
		// For a stream, arg1 is the length and arg2 the request key given to requestTR.
		case 1: // stream
			OnRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2) ;
			break ;
		// Release frees the cell views first, while the list and form interface are still set, and
		// then drops pending handler messages before clearing the fields.
		case 5: // memory release
			freeViewKey() ;
			
			m_pContext				= null ;
			m_pMainInterface		= null ;
			
			m_pList					= null ;
			m_plistAlarm			= null ;
			
			m_pCodeList			= null ;			///< 알람코드리스트 
			
			m_pHandler.removeCallbacksAndMessages(null) ;
			m_pHandler				= null ;
			break ;
		case 4: // run method
		{
			// m_obj[0] names the script command and m_obj[1] holds its single argument; unknown
			// names are ignored.
			AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
			if(args.m_obj[0].equals("refresh")) {
				lu_refresh(args.m_obj[1].toString()) ;
				} 
			else if(args.m_obj[0].equals("deleteCode")) {
				deleteCode(String.valueOf(args.m_obj[1]));
			} 
			else if(args.m_obj[0].equals("changeGubnData")) {
				changeGubnData(String.valueOf(args.m_obj[1]));
			} 
			else if(args.m_obj[0].equals("showAddView")) {
				showAddView((String) args.m_obj[1]);
			} 	
			else if(args.m_obj[0].equals("setTRNameSet")) {
				TR_PISBPSET = args.m_obj[1].toString();
			}
		}
			break ;
		}
	}
	
    /**
     * @brief		알람코드 TR을 요청한다.
     */
	public void refresh() {
		m_pHandler.sendEmptyMessage(HANDLER_KEY_REQUEST_ALARM_CODE) ;
	}
	
	
	/**
	 * @brief	TR을 전송한다.
	 * @param nTRKey		- TR키 
	 * @param pTRName		- TR이름
	 * @param pRequest		- TR내용 
	 */
	public void requestTR(int nTRKey, String pTRName, byte[] pRequest, int nLen)
	{
		// Message code 134 hands a request to the form interface. The six-slot argument array
		// leaves slot 0 null and puts the key, name, bytes, byte count and nLen in slots 1 to 5.
		Message msg = new Message() ;
		msg.what = 134 ;
		
		AxisEvents.evArgs args = new AxisEvents.evArgs() ;
		args.m_countObj = 6 ;
		args.m_obj = new Object[args.m_countObj] ;
		args.m_obj[1] = nTRKey ;
		args.m_obj[2] = pTRName ;
		args.m_obj[3] = pRequest ;
		// Slot 4 always holds the real byte length of pRequest, while slot 5 passes nLen, which
		// every caller here sets to 0.
		args.m_obj[4] = pRequest.length ;
		args.m_obj[5] = nLen ;
		
		msg.obj = args ;
		
		m_pFormInterface.m_FormInterface.OnMessage(msg) ;
		
	}
}
