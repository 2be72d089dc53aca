/*
 * Backs a form object that draws nothing and instead exposes helpers that reach the host app, the
 * push screen and local string utilities. The constructor captures the push manager and the host
 * bridge once. The lu_ methods then either forward through the bridge's host, call the push
 * callback, read or write the stored user phone number in SaveKeyStore, or compute strings
 * locally: dates, filled URL queries, masked text and split titles. A handler created on the
 * constructing thread can change the main view from a message, and free() drops it.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.objects.base.axBaseObject;
import axis.services.login.axLogin;

import g.a.a.data.Controller;
import app.data.constants.AppInfo;
import app.data.constants.DeviceInfo;
import app.connect.DeviceKeyPaths;
import app.host.HostBridge;
import app.host.ServiceLocator;
import app.listener.CallbackHolder;
import app.prefs.SaveKeyStore;
import app.stock.core.data.model.PushStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.cyvero.stocksignal.main.PushActivity;

/**
 * Apart from free(), every method up to lu_onDropOut is empty or returns a fixed default (false, 0
 * or null), so layout, colour and grid calls on this object have no effect.
 */
public class AxScriptUtil extends AxisForm {
	/**
	 * Message code the handler matches to move the main view; msg.obj must carry the view index as
	 * a decimal String.
	 */
	private static final int HANDLE_MSG_CHANGE_MAIN_VIEW = 1;
	
	/**
	 * Host bridge taken from ServiceLocator at construction; most lu_ methods reach the host
	 * through getHost() on it.
	 */
	private HostBridge m_pMainInterface = null;
	/**
	 * Push manager taken from PushActivity at construction; lu_isPushActivity reports whether it
	 * was found, and the callback-forwarding methods check it before use.
	 */
	private CallbackHolder   m_pPushInterface = null;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds this object.
	 */
	private Handler m_pHandler = null;
	

	/**
	 * Both references are read only here, so a push manager or host bridge registered later is not
	 * picked up.
	 */
	public AxScriptUtil( Context con , fmProperties.foLayoutProperties properties , Rect rcLayout ) {
		super( con , properties , rcLayout );
		m_pPushInterface = PushActivity.getPushManager();
		m_pMainInterface = ServiceLocator.getHostBridge();

		m_pHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLE_MSG_CHANGE_MAIN_VIEW:
					if (m_pMainInterface != null && m_pMainInterface.getHost() != null) {
						// Parses msg.obj as an int, so a non-numeric string throws
						// NumberFormatException here; the null checks skip the move when no bridge
						// or host is available.
						m_pMainInterface.getHost().moveMainView(Integer.parseInt((String)msg.obj));
					}
					break;
					
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	public void clear() {
	}

	public boolean isVisible() {
		return false;
	}

	public void setVisible(boolean visible) {
	}

	public boolean isEnable() {
		return false;
	}

	public void setEnable(boolean enable) {
	}

	public long getBackColor() {
		return 0;
	}
	
	public void setBackColor(long backColor) {
	}

	public long getTextColor() {
		return 0;
	}

	public void setTextColor(long textColor) {

	}

	public void reload() {
	}

	public void setRect(Rect rect) {
	}

	public Rect getRect(boolean absolute) {
		return null;
	}

	public View getView() {
		return null;
	}

	public void setLayout(Rect rect, boolean redraw) {
	}

	/**
	 * Only the handler reference is dropped; the host and push references are left as they are.
	 */
	public void free() {
		m_pHandler = null;
	}

	public void timeout(int key) {
	}

	public void setFocus() {
	}

	public void setDomino() {
	}

	public int getValidRowCount() {
		return 0;
	}

	public void pushObject(String rtsCode, ArrayList<AxisPush> buffered, AxisPush push) {
	}

	public void pushData(String arg) {
	}

	public void refresh() {
	}

	public int getRowCount() {
		return 0;
	}

	public int getColCount() {
		return 0;
	}

	public int getGridHeaderLength() {
		return 0;
	}

	public String getItemData( int row , int col ) {
		return null;
	}

	public void setGridHeader( String str ) {
	}

	public void setData( String str , boolean redraw ) {

	}

	public void setAllData( String str ) {

	}

	public void insert( int row , String str ) {
	}

	public void remove( int row ) {
	}

	public void setItemData( String str , int row , int col , boolean redraw ) {
	}

	public void pushItemData( String str , int row , int col ) {
	}

	public String getGridHeader() {
		return null;
	}

	public String getData() {
		return null;
	}
	
	public void setData( byte[] data , int len , int trKey ) {
	}
	
	public void lu_setOrientationUse( boolean use ) {
	}
	
	public void lu_onDropOut() {
	}
	
	/**
	 * Asks the push callback to cancel; does nothing without a push manager or callback.
	 */
	public void lu_exitPushActivity() {
		if ( m_pPushInterface != null && m_pPushInterface.getCallback() != null ) {
			m_pPushInterface.getCallback().onCancel();
		}
	}

	public void lu_startMainActivity( String deviceKey , String userDeviceId , String userPushId , String osGubunCode ) {
		// This hands the four values to the push callback. Nothing happens when no push manager
		// was found at construction or it has no callback.
		if ( m_pPushInterface != null && m_pPushInterface.getCallback() != null ) {
			m_pPushInterface.getCallback().onValues(deviceKey, userDeviceId, userPushId, osGubunCode);
		}
	}
	
	/**
	 * This and the other host-forwarding methods below call getHost() without the null checks the
	 * handler uses, so they expect a bridge and host to be present.
	 */
	public boolean lu_getRadioState() {
		return m_pMainInterface.getHost().getRadioState();
	}

	public String lu_getAudioList() {
		return m_pMainInterface.getHost().getAudioList();
	}
	
	public void lu_onAudioPlay( int index ) {
		m_pMainInterface.getHost().playNotificationSound(index);
	}
	
	public void lu_onRadioPlay( String urladr ) {
		m_pMainInterface.getHost().onRadioPlay(true, urladr);
	}

	public void lu_onRadioStop() {
		m_pMainInterface.getHost().onRadioPlay(false, "");
	}

	public String lu_getDeviceGubn() {
		return DeviceInfo.sgaCode;
	}
	
	public void lu_onCreateKeyComplete() {
		m_pMainInterface.getHost().onCreateKeyComplete();
	}
	
	/**
	 * Shifts today by the given months (negative goes back) and formats the result as yyyyMMdd
	 * with zero-padded month and day; Calendar clamps the day, so a 31st moved into a 30-day month
	 * gives the 30th.
	 */
	public String lu_getDATEaddMonthDate(int month) {
		String dateText = "";

		Calendar calendar = Calendar.getInstance();

		calendar.add(Calendar.MONTH, month);

		int tmpYear = calendar.get(Calendar.YEAR);
		int tmpMonth = (calendar.get(Calendar.MONTH) + 1);
		int tmpDay = calendar.get(Calendar.DAY_OF_MONTH);

		dateText = "" + tmpYear + String.format("%02d", tmpMonth)
				+ String.format("%02d", tmpDay);

		return dateText;
	}
	
	/**
	 * Same yyyyMMdd output as the month variant, but shifts by days, rolling over month and year
	 * boundaries as needed.
	 */
	public String lu_getDATEaddDayDate(int day) {
		String dateText = "";

		Calendar calendar = Calendar.getInstance();

		calendar.add(Calendar.DAY_OF_MONTH, day);

		int tmpYear = calendar.get(Calendar.YEAR);
		int tmpMonth = (calendar.get(Calendar.MONTH) + 1);
		int tmpDay = calendar.get(Calendar.DAY_OF_MONTH);

		dateText = "" + tmpYear + String.format("%02d", tmpMonth)
				+ String.format("%02d", tmpDay);

		return dateText;
	}

	/**
	 * 빈 값으로 넘어온 devk, nick, phno, ver 파라미터에 값을 채워 넣은 url을 돌려준다.
	 * @return String */
	public String lu_GetUrlLoading(String urlString) {

		// Input without "http" anywhere is returned trimmed and otherwise untouched.
		if (!urlString.contains("http")) {    // 웹 url이 아님
			return urlString.trim();
		}

		int n = urlString.indexOf("?");

		// No '?' (index -1), or a '?' at the very start, leaves no query to rewrite.
		if (n <= 0) {
			return urlString.trim();
		}

		String newUrl = urlString.substring(0, n + 1);// ?까지 포함한 url 앞부분 구하기
		String allString = urlString.substring(n + 1);
		String[] punctString = allString.split("&");

		String string = "";

		if (punctString.length > 0) {	// 파라미터가 존재하면 처리함

			Controller settings = ServiceLocator.getController();

			for ( int i = 0; i < punctString.length; i++ ) {

				// Only a parameter that is exactly "devk=" with no value gets filled; "devk=x"
				// falls through to the plain copy branch. Without a controller the filled value
				// stays empty.
				if ( punctString[i].equals("devk=") ) {
					string = "";

					if ( settings != null ) {
						string = (String) settings.dispatch(82, 130, null);
					}

					if ( i != 0 ) {
						newUrl = newUrl + "&";
					}

					newUrl = newUrl + punctString[i] + string;

				} else if (punctString[i].equals("nick=")) {

					string = "";

					if (settings != null) {
						string = (String) settings.dispatch(83, 130, null);
					}

					if (i != 0) {
						newUrl = newUrl + "&";
					}

					newUrl = newUrl + punctString[i] + string;

				} else if (punctString[i].equals("phno=")) {

					string = "";

					if (settings != null) {
						string = (String) settings.dispatch(113, 0, null);
					}

					if (i != 0) {
						newUrl = newUrl + "&";
					}

					newUrl = newUrl + punctString[i] + string;

				} else if (punctString[i].equals("ver=")) {

					// Unlike the other three, this value comes from the login service and is used
					// even when no controller is available.
					string = axLogin.sharedService().lu_getidNo();

					if (i != 0) {
						newUrl = newUrl + "&";
					}

					newUrl = newUrl + punctString[i] + string;

				} else {

					if (i != 0) {
						newUrl = newUrl + "&";
					}

					newUrl = newUrl + punctString[i];
				}
			}

			return newUrl.trim();
		} else {
			return urlString.trim();
		}
	}

	//  유저 전화번호 입력 동작
	public String lu_getUserInputNumber() {

		// Shares the KEY_USER_PHONE entry with lu_setHintNumber and lu_setPhoneNumber; a value
		// shorter than 9 characters after trimming counts as none, so " 12345678 " yields "".
		String userPhoneNumber = SaveKeyStore.getSavedValue ("USER_INFO", "KEY_USER_PHONE");

		if ( userPhoneNumber != null && userPhoneNumber.trim().length() >= 9 ) {
			return userPhoneNumber.trim();
		}

		return "";
	}
	
	public String lu_changeJisuName( String jisucode , String jisuname ) {

		// Each branch compares the trimmed code against fixed codes; several codes can map to one
		// name, and an unmatched code returns the passed-in name unchanged.
		if( jisucode.trim().equals("001") || jisucode.trim().equals("1") ) {			// 코스피
			jisuname = "코스피";
		}
		else if(jisucode.trim().equals("201")) {									// 코스닥
			jisuname = "코스닥";
		}
		else if(jisucode.trim().equals("1009") || jisucode.trim().equals("1010") || jisucode.trim().equals("1011") || jisucode.trim().equals("1012") ) {									
			jisuname = "선물";
		}
		else if(jisucode.trim().equals("USDKRW")) {
			jisuname = "미국USD";
		}
		else if(jisucode.trim().equals("NII@NI225")) {
			jisuname = "니케이225";
		}
		else if(jisucode.trim().equals("XTR@DAX30")) { 
			jisuname = "독일DAX";
		}
		else if(jisucode.trim().equals("SHS@000001")) {		
			jisuname = "상해종합";
		}
		else if(jisucode.trim().equals("PAS@CAC40")) {			
			jisuname = "프랑스CAC";
		}
		else if(jisucode.trim().equals("WTI")) { 
			jisuname = "유가WTI";
		}
		else if(jisucode.trim().equals("GC")) {
			jisuname = "금";
		}
		else if(jisucode.trim().equals("EURKRW")) {		
			jisuname = "유럽EUR"; 
		}
		else if(jisucode.trim().equals("JPYKRW")) {
			jisuname = "일본JPY";
		}
		else if(jisucode.trim().equals("CNYKRW")) {
			jisuname = "중국CNY";
		}

		return jisuname;
	}

	//  유저 레벨 저장하기
	public void lu_setUserLevel( int level ) {
		// The level is written through the host's setBrightness, and lu_getUserLevel reads it back
		// from the host's getStatus.
		m_pMainInterface.getHost().setBrightness(level);
	}

	public int lu_getUserLevel() {
		return m_pMainInterface.getHost().getStatus();
	}

	//  유저 전화번호 입력 동작 저장하기 (로컬)
	public void lu_setHintNumber ( String number ) {

		// Saves the trimmed number only when it has at least 9 characters; shorter input is
		// ignored and any earlier value is kept.
		if ( number.trim().length() >= 9 ) {
			// 입력 넘버 정상 로직
			SaveKeyStore.saveValue( "USER_INFO", "KEY_USER_PHONE", number.trim() );
		}
	}

	//  유저 전화번호 가져오기
	public String lu_showHintNumber() {
		return m_pMainInterface.getHost().getHintNumber();
	}

	//  유저 전화번호 가져오기 (범용)
	public String lu_getPhoneNumber() {
		// Prefers the host's number; only a null or empty one falls back to the stored
		// KEY_USER_PHONE value, which is returned as read.
		String userPhone = m_pMainInterface.getHost().getPhoneNumber();
		if (userPhone == null || userPhone.length() == 0) {
			userPhone = SaveKeyStore.getSavedValue("USER_INFO", "KEY_USER_PHONE");
		}
		return userPhone;
	}

	//  유저 전화번호 저장하기 (범용)
	public void lu_setPhoneNumber ( String number ) {
		// Unlike lu_setHintNumber, any non-empty number is saved untrimmed and without a length
		// check.
		if ( number != null && number.length() > 0 ) {
			SaveKeyStore.saveValue( "USER_INFO", "KEY_USER_PHONE", number );
		}
	}

	public String lu_getUserTempName() {
		return m_pMainInterface.getHost().getPushToken();
	}
	
	public void lu_showLandVideoView( String url , String terms , boolean tg_status ) {		
		m_pMainInterface.getHost().showLandVideoView( url , terms , tg_status , true );
	}

	public void lu_loadUrl(String urlString) {

		if (urlString != null && urlString.length() > 0) {
            // The URL passes through AxBannerView.onUrlLoading before the host navigates; null or
            // empty input does nothing.
            String filteredUrl = AxBannerView.onUrlLoading(urlString);
            m_pMainInterface.getHost().navigateTo(filteredUrl.trim());
		}
	}
	
	public String lu_secondTextHidden ( String phoneNo ) {
		
		StringBuffer phoneNumberText = new StringBuffer();
		// Keeps the first character and appends one "○" for each remaining one, so "abcd" becomes
		// "a○○○" and the length is unchanged.
		phoneNumberText.append( phoneNo.substring(0,1) );

		for( int i = 1 ; i < phoneNo.length(); i++){
			phoneNumberText.append( "○" );
		}

		return phoneNumberText.toString();
	}
	
	public String lu_subTitle( int lineRowCount , String title ) {
		// maxNo is the characters per line at 24 units each: 240 gives 10, so a 25-character title
		// becomes its first 10 characters, a newline and the other 15, with at most one break. A
		// title of exactly 10 gives totalLine 2 and ends in the newline.
		int maxNo = lineRowCount / 24;

		int totalLine = (title.length() / maxNo) + 1;
		StringBuffer subText = new StringBuffer();

		if ( totalLine > 1  ) {
			subText.append( title.substring(0,maxNo) );
			subText.append( "\n" );
			subText.append( title.substring(maxNo,title.length()) );	
		}

		if ( totalLine == 1  ) {
			subText.append( title.substring(0,title.length()) );
		}

		return subText.toString();
	}

	public String lu_removeEnterString( String objTitle ) {
		StringBuffer titleBuffer = new StringBuffer();
		titleBuffer.append( "" );
			
		// Searches for a literal backslash followed by n (two characters), not a newline
		// character; only the first occurrence becomes a space, and no + 2 skips both characters.
		int no = objTitle.indexOf("\\n");

		if ( no != -1 ) {

			titleBuffer.append( objTitle.substring( 0 , no ) );
			titleBuffer.append(" ");
			titleBuffer.append( objTitle.substring( no + 2 , objTitle.length() ) );
		}
		else {
			titleBuffer.append( objTitle );
		}
	
		return titleBuffer.toString();
	}

	public void lu_onPackageRun( String packServerUrl , String attachLocalPath , boolean isFirstComplete ) {
		m_pMainInterface.getHost().onPackageRun( packServerUrl , attachLocalPath , isFirstComplete );
	}

	public String lu_getDate() {
		Calendar todaydate = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// Gives a 14-digit local timestamp, yyyyMMddHHmmss, in the default time zone.
		return sdf.format(todaydate.getTime());
	}
	
	public void lu_onWithDraw( String platform ) {
		m_pMainInterface.getHost().onWithDraw(platform);
	}

	public void lu_exitActivity() {
		m_pMainInterface.getHost().exitActivity();
	}
	
	public void lu_showAlarmRecvView() {
		m_pMainInterface.getHost().showAlarmRecvView();
	}

	public String lu_getVersion() {
		return AppInfo.versionLabel;
	}

	public void lu_moveMainView( int index ) {
		m_pMainInterface.getHost().moveMainView(index);
	}

	public void lu_setOrientation(int nDir) {
		Message msg = new Message();
		// The direction reaches the host packed in arg1 of a fresh Message; no other field of the
		// message is set.
		msg.arg1 = nDir;
		
		m_pMainInterface.getHost().setScreenOrientation(msg);
	}

	public int lu_getMainView() {
		return m_pMainInterface.getHost().getMainView();
	}

	public void lu_changeMainView(String index) {
		// Unlike lu_moveMainView, this takes the index as a String and parses it, throwing
		// NumberFormatException on non-numeric input.
		m_pMainInterface.getHost().moveMainView(Integer.parseInt(index));
	}
	
	public String lu_getUUID() {
		return m_pMainInterface.getHost().getSessionId();
	}

	/** Sends a JSON request of a kind (4 list, 7 delete, ...) to the push server; the reply comes as the trigger "onAnyTime". */
	public void lu_sendEvent(int type, String json) {
		m_pMainInterface.getHost().sendEvent(type, json, "");
	}

	/** The last push list (PushStore), a JSONObject with gridData and continueKey; empty when there is none. */
	public JSONObject lu_getPushList() {
		try {
			// A stored list that is not valid JSON gives an empty object instead of an exception.
			return new JSONObject(PushStore.getInstance().getList());
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public String lu_getCurrentVersion() {
		// Dotted major.minor.build assembled from separate AppInfo fields, unlike the single label
		// returned by lu_getVersion.
		return AppInfo.major + "." + AppInfo.minor + "." + AppInfo.build;
	}
	
	public void lu_setIgnorePowerOptimization() {
		m_pMainInterface.getHost().setIgnorePowerOptimization();
	}
	
	public void lu_checkPermission() {
		m_pMainInterface.getHost().requestAppPermissions();
	}

	public void lu_onSettingAlramRecv() {
		m_pMainInterface.getHost().onSettingAlramRecv();
	}

	public void lu_onSettingAlwaysOn() {
		m_pMainInterface.getHost().onSettingAlwaysOn();
	}

	
	public void lu_setAlphaAnimation(Object object, int duration, int offset, int repeatCount, boolean onFlag) {
		// Anything other than an axBaseObject, including null, is ignored.
		if ( object == null || !( object instanceof axBaseObject) ) {
			return;
		}

		if (onFlag) {
			axBaseObject obj = (axBaseObject) object;
			obj.getView().clearAnimation();

			// Fades from transparent to opaque; REVERSE makes each repeat run the other way, so
			// the view blinks. A repeat count of 999 or more means repeat forever, and any earlier
			// animation is cleared first.
			AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setDuration(duration);								// Duration in ms
			alpha.setStartOffset(offset);								// Start Offset
			alpha.setRepeatMode(Animation.REVERSE);
			if (repeatCount >= 999) {
				alpha.setRepeatCount(Animation.INFINITE);
			} else {
				alpha.setRepeatCount(repeatCount);
			}

			obj.getView().setAnimation(alpha);
		} else {
			axBaseObject obj = (axBaseObject) object;
			// With onFlag false the current animation is only cleared.
			obj.getView().clearAnimation();
		}
	}

	public String lu_getRecvVersion() {
		return m_pMainInterface.getHost().getRecvVersion();
	}

	public void lu_showPdfView( String pdfAdrr ) {
		m_pMainInterface.getHost().showPdfView(pdfAdrr);
	}

	public void lu_showDial( String phoneNo ) {
		m_pMainInterface.getHost().showDial(phoneNo);
	}
	
	public boolean lu_onPackageCheck( String packageName ) {
		return m_pMainInterface.getHost().onPackageCheck(packageName);
	}
	
	public boolean lu_isPushActivity() {
		// True just when a push manager was found at construction.
		if ( m_pPushInterface != null ) {
			return true;
		}
		
		return false;
	}

	public void lu_deleteDeviceKeyFile() {
		// Path is the external storage root plus the release path from DeviceKeyPaths; the file is
		// deleted only if present, and the result of delete() is not checked.
		String fullPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + DeviceKeyPaths.getReleasePath();

		File deviceKeyFile = new File(fullPath);

		if (true == deviceKeyFile.exists()) {
			deviceKeyFile.delete();
		}
	}

	public boolean lu_isBatteryOptimization() {
		return m_pMainInterface.getHost().isBatteryOptimization();
	}
}
