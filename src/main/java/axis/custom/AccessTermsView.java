/*
 * Controls the terms-agreement form. It validates the phone number and three consent checkboxes
 * when OK is clicked, then sends a check-key request, or first an account-recovery request when
 * the stored RECOVERY_ACC flag is "Y". onRecv dispatches form events, stream replies and the free
 * notification by type, and stream replies are routed on by TR key. A private Handler performs
 * view switches and follow-up requests. A key stored in a file on external storage is read for
 * every check-key request and rewritten from the uuid in some replies. After onRecvFREE the
 * references are nulled, so the object must not be used again.
 */
package axis.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.util.axStorage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axCheck;
import axis.form.objects.axEdit;
import axis.form.util.ObjectUtils;

import app.data.constants.DeviceInfo;
import app.connect.DeviceKeyPaths;
import app.connect.ScreenFactory;
import app.host.AppConstants;
import app.host.HostBridge;
import app.host.ServiceLocator;
import app.prefs.SaveKeyStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AccessTermsView implements piAxisFormListener
{
	private static final int HANDLE_MSG_CHANGE_MAIN_VIEW = 1;
	private static final int HANDLE_MSG_REQUEST_TR = 2;
	
	
	/**
	 * Shown both when the recovery reply is empty and when its status byte is not "0".
	 */
	private final String EMSG_RECOVERY_ACCOUNT = "계정 복구에 실패하였습니다.\n잠시 후 다시 시도해주시기 바랍니다.";
	
	/**
	 * Passed to requestTR with each request. It comes back as the key argument of onRecvSTREAM,
	 * which picks the reply parser.
	 */
	private final static int TRKEY_CHECK_KEY = 1;
	private final static int TRKEY_RECOVERY_ACCOUNT_KEY = 2;
	
	private static final String OBJNAME_BUTTON_OK = "btOk";
	private static final String OBJNAME_CHECK_USE = "ckUse";
	private static final String OBJNAME_CHECK_PRIVACY = "ckPrivacy";
	private static final String OBJNAME_CHECK_PHONE_NUM = "ckPhoneNum";
	private static final String OBJNAME_EDIT_PHONE = "etPhone";
	
	private Context 			m_pContext = null; 
	private AccessTermsView			m_pFormController = null;
	private AxisFormInterface 	m_pFormInterface = null;
	private HostBridge m_pMainInterface = null;
	private ScreenFactory m_pConnectInterface = null;
	
	private axCheck m_pUse = null;
	private axCheck m_pPrivacy = null;
	private axCheck m_pPhoneNum = null;
	private axEdit m_pPhone = null;
	
	private Handler m_pHandler = null; 
	
	
	
	public AccessTermsView(Context pContext, AxisFormInterface	pFormInterface){
		m_pContext = pContext;
		m_pFormController = this;
		m_pFormInterface = pFormInterface;
		// Points the form's callbacks at this object, so events registered below arrive in onRecv.
		m_pFormInterface.m_Listener = this;

		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		m_pFormInterface.setListener("PUSH_LISTENER");
		
		m_pMainInterface = ServiceLocator.getHostBridge();
		m_pConnectInterface = ServiceLocator.getScreenFactory();
		
		
		initialize();
	}
	
	private void initialize() {
		
		// The casts must match the form's actual object types, otherwise a ClassCastException is
		// thrown.
		m_pUse = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_USE);
		m_pPrivacy = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_PRIVACY);
		m_pPhoneNum = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_PHONE_NUM);
		m_pPhone = (axEdit)m_pFormInterface.m_FormInterface.getObject(OBJNAME_EDIT_PHONE);
		
		// 101: 클릭 이벤트
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_BUTTON_OK, 101);

		// The no-argument Handler constructor binds to the calling thread's Looper, so the
		// constructor must run on a thread that has one.
		m_pHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch(msg.what) {
					case HANDLE_MSG_CHANGE_MAIN_VIEW:
						// msg.obj must hold a decimal string. For example, "2" from
						// dispatchCheckKeyTR moves to main view 2; a non-numeric value throws
						// NumberFormatException.
						m_pMainInterface.getHost().moveMainView(Integer.parseInt( (String) msg.obj ) );
						break;
					case HANDLE_MSG_REQUEST_TR:
						// arg1 selects the request. For recovery, obj carries the push token that
						// is used as the user ID.
						if(msg.arg1 == TRKEY_RECOVERY_ACCOUNT_KEY){
							requestRecoveryAccount( (String)msg.obj );
						} else if ( msg.arg1 == TRKEY_CHECK_KEY ) {
							requestCheckKey();
						}
						
						break;
				}
				super.handleMessage(msg);
			};
		};
	}
	
	/**
	 * 화면 전환
	 * @param _screenNo
	 */
	public void changeMainView(String _screenNo)
	{
		Message msg = new Message();
		msg.what = HANDLE_MSG_CHANGE_MAIN_VIEW;
		msg.obj = _screenNo;
		m_pHandler.sendMessage(msg);
	}
	
	/**
	 * 메세지 처리기
	 */
	@Override
	public void onRecv(int _type, Message msg)
	{
		// For type 1, msg.obj must be a byte array, with arg1 holding the size and arg2 the TR
		// key. Unlisted types are ignored.
		switch (_type) {
		case 3:
			onRecvFMEVENT(msg);
			
			break;
		case 1:
			onRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2);
			
			break;
		case 4:
			onRecvRUNMETHOD(msg);
			
			break;
		case 5:
			onRecvFREE(msg);
			
			break;
		case 2:
			onRecvPUSH(msg);
			
			break;
		}
	}
	
	private void onRecvFMEVENT(Message msg) {
		AxisEvents.evArgs evArg = (AxisEvents.evArgs)msg.obj;
		
		Object obj = evArg.m_obj[0];
		
		// Reacts only to event 101 on the OK button; every other event is ignored.
		if( obj.equals(OBJNAME_BUTTON_OK) && msg.arg1 == 101 )
		{
			m_pFormInterface.m_FormInterface.runScript("onRestoreView", "");
			
			String phoneNum = m_pPhone.lu_getdata();
			
			if(phoneNum != null){
				phoneNum = phoneNum.trim();
			}
			
			if(phoneNum == null || phoneNum.length() < 1){
				showDialog("전화번호를 입력해주세요");
				return;
			}
			
			//정규식을 사용하여 싱글바이트 체크 / 자릿수 체크를해준다.
			if( phoneNum.length() < 9 || !isPhoneNumber(phoneNum) || phoneNum.length() > 11){
				showDialog("유효한 전화번호가 아닙니다.\n(숫자만 입력 가능합니다.)\n다시 입력해 주십시오.");
				return;
			}
			
			// Only the first unchecked consent, in this order, produces a dialog. The request
			// starts only when all three are checked.
			if(!m_pUse.lu_getchecked())
			{
				showDialog("서비스 이용약관에 동의하셔야 합니다");
			}
			else if(!m_pPrivacy.lu_getchecked())
			{
				showDialog("개인정보 취급방침에 동의하셔야 합니다");
			}
			else if(!m_pPhoneNum.lu_getchecked())
			{
				showDialog("서비스 관리를 위한 전화번호 수집에 동의하셔야 합니다");
			}
			else
			{
				onComplete();
				return;
			}
			
			return;
		}		
	}
	
	private void onRecvRUNMETHOD(Message msg) {
	}

	private void onRecvFREE(Message msg) {
		
		m_pContext = null; 
		m_pFormController = null;
		m_pFormInterface = null;
		m_pMainInterface = null;
		
		m_pUse = null;
		m_pPrivacy = null;
		m_pPhoneNum = null;
		m_pPhone = null;
		
		m_pHandler = null; 
	}

	private void onRecvSTREAM(byte[] rData, int dSize, int key) {
		switch (key) {
		case TRKEY_CHECK_KEY:
			dispatchCheckKeyTR(rData, dSize);
			break;
		case TRKEY_RECOVERY_ACCOUNT_KEY:
			dispatchRecoveryAccountTR(rData, dSize);
			break;
		}
	}

	
	private void onRecvPUSH(Message msg) {
	}
	
	
	private boolean isPhoneNumber(String arg_Phone)
	{
		// String.matches needs the whole string to match: prefix 010, 011, 016, 017, 018 or 019,
		// then 3 or 4 digits, then 4 digits.
		String reg = "01[016789]\\d{3,4}\\d{4}";
		
		return arg_Phone.matches(reg);
	}
	
	
	/**
	 * 버튼 클릭
	 */
	private void onComplete()
	{
		// The phone number is saved before any request. setHintNumber stores it only when the
		// trimmed length is 9 or more, which the earlier validation already guarantees.
		setHintNumber( m_pPhone.lu_getdata() );
		
		//계정복구
		String mode = ServiceLocator.getHostBridge().getHost().readValue( "RECOVERY_ACC" );
		
		// Clears the flag before posting, so the recovery request is sent once per "Y" setting. On
		// a successful recovery reply, dispatchRecoveryAccountTR then queues the check-key
		// request.
		if( mode != null && mode.trim().length() > 0 && mode.equals( "Y" )) {
			ServiceLocator.getHostBridge().getHost().storeValue( "RECOVERY_ACC", "");
			
			Message msg = Message.obtain();
			msg.what = HANDLE_MSG_REQUEST_TR;
			msg.arg1 = TRKEY_RECOVERY_ACCOUNT_KEY;
			msg.obj = ServiceLocator.getHostBridge().getHost().getPushToken();
			
			m_pHandler.sendMessage( msg );
		} else {
			requestCheckKey();
		}
	}
	
	/** 전화번호 저장 **/
	private void setHintNumber( String _offset )
	{
		if( _offset.trim().length() >= 9)
    		SaveKeyStore.saveValue("USER_INFO", "KEY_USER_PHONE", _offset.trim() );
	}
	
	////[ Request ] /////////////////////////////////////////////////////////////////
	public void requestTR( int trKey, String header, byte[] data, int dataLen)
	{
		Message msg = new Message();
		// Argument slots: index 0 is left null, 1 is the TR key, 2 the header, 3 the bytes, 4
		// their length and 5 dataLen. Both callers pass 0 for dataLen.
		msg.what = 134;
		
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;
		args.m_obj = new Object[6];
		args.m_obj[1] = trKey;
		args.m_obj[2] = header;
		args.m_obj[3] = data;
		args.m_obj[4] = data.length;
		args.m_obj[5] = dataLen;
		msg.obj = args;
		
		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}
	
	/**
	 이용약관유무 TR 요청 
	 */
	public void requestCheckKey()
	{
		String keyValue = null;
		
		String check_key_path = Environment.getExternalStorageDirectory().getAbsolutePath() + DeviceKeyPaths.getReleasePath();
		File check_key_filepath = new File(check_key_path);
		
		// Only the first line is used, decoded as euc-kr. A missing file, a read error or a blank
		// line leaves the key as "".
		if(check_key_filepath.exists()) //키 파일이 존재하면 첫 줄을 읽는다.
		{
			try (FileInputStream fis = new FileInputStream(check_key_path))
	    	{
		       	 		
		       	 //euc-kr로 리딩함.
		       	 try {
                       BufferedReader mbr = new BufferedReader(new InputStreamReader(fis, "euc-kr") );
                       keyValue = mbr.readLine();	
                       mbr.close();
                       
		       	 } catch (FileNotFoundException e) {
					e.printStackTrace();
		       	 }
		       	 
	    	} catch (IOException e1) {
                 e1.printStackTrace();
		}
			
			if(keyValue == null || keyValue.trim().length() <= 0) {
				keyValue = "";
			} else {
				keyValue.trim();
			}
				
		} else {                	 
			keyValue = "";
		}
	       
		if(keyValue != null){
			keyValue = keyValue.trim();
		}
		
		String phone_num = m_pConnectInterface.getView().getDeviceValue(65);
		
		if(phone_num != null){
			phone_num = phone_num.trim();
		}
		
        // Builds three fixed-width fields in order, 8, 36 and 12 characters wide. The reply parser
        // below expects a 57-byte minimum.
        StringBuffer request = new StringBuffer();
		request.append(ObjectUtils.convertStringToNString( DeviceInfo.sgaCode, 8, true));
		request.append(ObjectUtils.convertStringToNString( keyValue, 36, true));
		request.append(ObjectUtils.convertStringToNString( phone_num,12, true));
        
		// getBytes uses the platform default charset, while replies are decoded as MS949.
		this.requestTR(TRKEY_CHECK_KEY, DeviceInfo.uuidCode, request.toString().getBytes(), 0);
	}
	
	/**
	 계정복구
	 */
	public void requestRecoveryAccount(String strUserID)
	{
		if(strUserID!= null){
			strUserID = strUserID.trim();
		} else {
			strUserID = "";
		}
		
		StringBuffer request = new StringBuffer();
		// Recovery request fields are 3 and 36 characters wide, sent with a different header code
		// than the check-key request.
		request.append(ObjectUtils.convertStringToNString( DeviceInfo.sgaCode, 3, true));
        request.append(ObjectUtils.convertStringToNString( strUserID, 36, true));
		
        this.requestTR(TRKEY_RECOVERY_ACCOUNT_KEY, DeviceInfo.worStrCode, request.toString().getBytes(), 0);
	}
	////[ onRecvSTREAM ] ///////////////////////////////////////////////////////////
	//이용약관유무 TR [수신]
	private void dispatchCheckKeyTR(byte[] rData, int dSize) {
		
		// Reply layout: bytes 0-35 are the uuid, 36-55 the key string, byte 56 the status
		// character, and 57 onward optional extra data. A shorter reply reports code 22 to the
		// view.
		if(rData == null || rData.length < 57)
		{
			m_pConnectInterface.getView().send(22, "", 0, null);	
			return;
		}
		
		try {
			String temp = GetString(rData, 0, rData.length, true);
			
			String uuid = GetString(rData, 0, 36, true);
			uuid = uuid.trim();
			
			String keyString = GetString(rData, 36, 56, true);
			keyString = keyString.trim();

			String useTerms = GetString(rData, 56, 57, true);			
			String extraData = "";
			
			if(rData.length > 57)
			{
				extraData = GetString(rData, 57, rData.length, true);
			}
			
			
			m_pConnectInterface.getView().getUserInfo(81, 129, uuid);
			m_pConnectInterface.getView().getUserInfo(82, 129, keyString);
			
			// "1" continues the connect flow; "3" saves the uuid and then continues the same way;
			// "e" forwards the extra data with code 23; "0" saves the uuid and switches to main
			// view 2. "B" stores the optional trailing withdrawal date, saves the uuid, marks
			// AGREETERMS "Y" and shows screen 5. Anything else reports code 21.
			if(useTerms.equals("1")) {
				m_pConnectInterface.getConnectFlow().onMessage(54, 0, null);
			} else if(useTerms.equals("3")) {
				writeUUIDtoFile(uuid);
				m_pConnectInterface.getConnectFlow().onMessage(54, 0, null);
			} else if(useTerms.equals("e")) {
				m_pConnectInterface.getView().send(23, extraData, 0, null);
			} else if(useTerms.equals("0")) {
				writeUUIDtoFile(uuid);
				
				changeMainView( "2" );
				
			} else if(useTerms.equals("B")) {
				if(rData.length > 57) {
					// Decoded with the platform default charset rather than MS949, because isTrim
					// is false.
					String withdrawalDate = GetString(rData, 57, rData.length, false);
					ServiceLocator.getHostBridge().getHost().storeValue("WITHDRAWDATE", withdrawalDate);
				}
				
				writeUUIDtoFile(uuid);				
				ServiceLocator.getHostBridge().getHost().storeValue("AGREETERMS", "Y");
				m_pConnectInterface.getView().showScreen(5);
			} else {
				m_pConnectInterface.getView().send(21, "", 0, null);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void showDialog( final String strData )
	{
	    Activity activity = axStorage.getActivity();
	    
	    // Does nothing when there is no activity or it is finishing. The popup is built on the UI
	    // thread after the text is stored under NOTI_CHECK.
	    if ( activity != null && !activity.isFinishing()) 
	    {
	    	activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					ServiceLocator.getHostBridge().getHost().storeValue( "NOTI_CHECK", strData);
					
					// The 540 by 923 base size is scaled to the device through AxisLayout.
					int dialogWidth = (int) AxisLayout.sharedLayout().convertToWidth(540.f);
					int dialogHeight = (int) AxisLayout.sharedLayout().convertToHeight(923.f);
					
					ServiceLocator.getViewHost().getViewService().createPopup(AppConstants.screenPrefix + "000101", new Rect(0, 0, dialogWidth, dialogHeight), 0xFFFFFFFE);
				}
			});
	    }
	}
	
	//계정복구 TR 응답
	private void dispatchRecoveryAccountTR(byte[] rData, int dsize) {
		if(rData == null || rData.length < 1) 
		{
			showDialog(EMSG_RECOVERY_ACCOUNT);
			return;
		}
		
		try {
			String status = GetString(rData, 0, 1, true);
			
			// Status "0" queues the check-key request through the handler instead of calling it
			// inline.
			if(status.equals("0")) {
				Message msg = Message.obtain();
				msg.what = HANDLE_MSG_REQUEST_TR;
				msg.arg1 = TRKEY_CHECK_KEY;
				
				m_pHandler.sendMessage( msg );

			} else {
				showDialog(EMSG_RECOVERY_ACCOUNT);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void writeUUIDtoFile(String _uuid){
		File file = Environment.getExternalStorageDirectory();

		File fileDir = new File(file, DeviceKeyPaths.getReleasePath());
		// Creates the missing parent directories, then overwrites the file with the uuid encoded
		// as KSC5601, which requestCheckKey reads back as euc-kr.
		fileDir.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(fileDir)) {
		    fos.write(_uuid.getBytes("KSC5601"));
		    fos.flush();
		    fos.close();
		    
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	private String GetString(byte[] bInput, int beginIndex, int endIndex, boolean isTrim) throws UnsupportedEncodingException
	{
		// Copies the range from beginIndex up to, but not including, endIndex, so endIndex must
		// not exceed bInput.length. isTrim only chooses the charset: true decodes as MS949 and
		// false uses the platform default. No trimming happens here, so callers trim.
		byte[] bResult = new byte[endIndex-beginIndex];
		
		String strResult;
		
		for(int i=0;i < endIndex-beginIndex;i++)
		{
			bResult[i] = bInput[beginIndex+i];
		}
		
		if(isTrim)
			strResult = new String(bResult, "MS949");
		else
			strResult = new String(bResult);
		
		return strResult;
	}
}
