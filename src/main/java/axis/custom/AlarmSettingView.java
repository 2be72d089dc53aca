/*
 * Drives an alarm-settings form: it loads the user's saved alarm for the current code into
 * checkboxes and edits, and writes it back as one fixed-width request. The form script supplies
 * two request codes through onRecv event 4; "setTRCode" starts a chain of alarm-code list, then
 * code search, then filling the form through m_pTRHandler. Saving runs onCheck, which checks that
 * a condition is chosen and asks the code list whether the code may be added before sending the
 * add request. Results, dialogs and closing go through m_pHandler keys, and widget events arrive
 * as onRecv event 3 to keep linked boxes and edits consistent.
 */
package axis.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import axis.common.AxisEvents;
import axis.common.util.axStorage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axButton;
import axis.form.objects.axCheck;
import axis.form.objects.axEdit;
import axis.form.objects.axOutput;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.host.HostBridge;
import app.host.ServiceLocator;
import app.core.base.data.alarm.AlarmCodeList;
import g.a.a.view.PacketTextReader;

/**
 * Registered as the form's listener in the constructor, so every form callback arrives through
 * onRecv.
 */
public class AlarmSettingView implements piAxisFormListener
{
	/**
	 * Object names as laid out in the form; the constructor looks each one up and registers events
	 * on it, and onRecv event 3 compares incoming names against the same literals.
	 */
	public static final String OBJNAME_BUTTON_SAVE = "btSave";
	public static final String OBJNAME_CHECK_ALARM_END = "ckAlarmEnd";
	public static final String OBJNAME_CHECK_ALARM_START = "ckAlarmStart";
	public static final String OBJNAME_CHECK_ALARM_TIME = "ckAlarmTime";
	public static final String OBJNAME_CHECK_ALARM_TIME10 = "ckAlarmTime10";
	public static final String OBJNAME_CHECK_ALARM_TIME11 = "ckAlarmTime11";
	public static final String OBJNAME_CHECK_ALARM_TIME12 = "ckAlarmTime12";
	public static final String OBJNAME_CHECK_ALARM_TIME13 = "ckAlarmTime13";
	public static final String OBJNAME_CHECK_ALARM_TIME14 = "ckAlarmTime14";
	public static final String OBJNAME_CHECK_CATCH1 = "ckCatch1";
	public static final String OBJNAME_CHECK_CATCH2 = "ckCatch2";
	public static final String OBJNAME_CHECK_CATCH3 = "ckCatch3";
	public static final String OBJNAME_CHECK_CATCH4 = "ckCatch4";
	public static final String OBJNAME_CHECK_CATCH5 = "ckCatch5";
	public static final String OBJNAME_CHECK_CATCH6 = "ckCatch6";
	public static final String OBJNAME_CHECK_CATCH7 = "ckCatch7";
	public static final String OBJNAME_CHECK_CATCH8 = "ckCatch8";
	public static final String OBJNAME_EDIT_CATCH1 = "etCatch1";
	public static final String OBJNAME_EDIT_CATCH2 = "etCatch2";
	public static final String OBJNAME_EDIT_CATCH3 = "etCatch3";
	public static final String OBJNAME_EDIT_CATCH6 = "etCatch6";
	public static final String OBJNAME_EDIT_CATCH7 = "etCatch7";
	public static final String OBJNAME_OUTPUT_CATCH1 = "opCatch1";
	public static final String OBJNAME_OUTPUT_CATCH2 = "opCatch2";
	
	//trkey
	private static final int TRKEY_CODE_SEARCH	= 152;
	/**
	 * These and the code-search key are the keys passed to requestTR; the response comes back in
	 * onRecv event 1 with the key in arg2, and dispatchTR switches on it to pick the parser.
	 */
	private static final int TRKEY_ADD			= 151;
	private static final int TRKEY_ALARM_CODE	= 153;
	
	/**
	 * Message "what" values read by the dispatchMessage of m_pHandler, built in the constructor.
	 */
	private static final int HANDLER_KEY_CLOSE 		= 1;
	private static final int HANDLER_KEY_CHECK 		= 2;
	private static final int HANDLER_KEY_COMPLETE 		= 3;
	private static final int HANDLER_KEY_CODE_SEARCH	= 4;
	
	/**
	 * Context for dialogs and toasts; cleared by onRecv event 5.
	 */
	private Context m_pContext = null;
	private HostBridge m_pMainInterface = null;
	/**
	 * Form bridge used to look up widgets, run form scripts and send requests; every runScript and
	 * requestTR call goes through it.
	 */
	private AxisFormInterface m_pFormInterface = null;
	
	private axCheck m_ckAlarmStart = null;
	private axCheck m_ckAlarmEnd = null;
	/**
	 * Time master box: set when any of the five time boxes below is set, and clearing it clears
	 * all five (see onRecv event 3 and the response parser).
	 */
	private axCheck m_ckAlarmTime = null;
	private axCheck m_ckAlarmTime10 = null;
	private axCheck m_ckAlarmTime11 = null;
	private axCheck m_ckAlarmTime12 = null;
	private axCheck m_ckAlarmTime13 = null;
	private axCheck m_ckAlarmTime14 = null;
	
	private axCheck m_ckCatch1 = null;
	private axEdit m_etCatch1 = null;
	private axOutput m_opCatch1 = null;
	
	private axCheck m_ckCatch2 = null;
	private axEdit m_etCatch2 = null;
	private axOutput m_opCatch2 = null;
	
	/**
	 * Shared by the first and second conditions: it is enabled only while ckCatch1 or ckCatch2 is
	 * checked, and its value is written into both value slots of the add request.
	 */
	private axCheck m_ckCatch3 = null;
	private axEdit m_etCatch3 = null;
	
	private axCheck m_ckCatch4 = null;
	private axCheck m_ckCatch5 = null;
	
	private axCheck m_ckCatch6 = null;
	private axEdit m_etCatch6 = null;
	private axCheck m_ckCatch7 = null;
	private axEdit m_etCatch7 = null;
	
	private axButton m_btSave = null;
	
	/**
	 * Request codes given by the form script: PISBPQRY through "setTRCode" and PISBPSET through
	 * "setTRSet". Code search and add both use PISBPSET, so "setTRSet" must arrive before the
	 * alarm-code response starts the code search.
	 */
	private String TR_PISBPQRY = "";
	private String TR_PISBPSET = "";
	
	/**
	 * Created at the end of the constructor; the four sendMessage helpers below need it to exist.
	 */
	private Handler m_pHandler = null;
	
	/**
	 * Both come from setSise, split from one comma-separated string; updateSise returns early
	 * while either is blank.
	 */
	private String m_strCurr = "";
	private String m_strJyga = "";
	
	/**
	 * Rebuilt on each alarm-code response; it stays null until one arrives, and then onCheck shows
	 * the limit dialog instead of saving.
	 */
	private AlarmCodeList m_pCodeList = null;
	
	/**
	 * Posts a close request; the value ("Y" after a save, "N" otherwise) is passed to the form's
	 * close script when m_pHandler dispatches it.
	 */
	private void sendMessageClose(final String value)
	{
		final Message msg = new Message();
		msg.what = HANDLER_KEY_CLOSE;
		msg.obj = value;
		m_pHandler.sendMessage(msg);
	}
	
	/**
	 * Posts the key that shows the saved-count limit dialog.
	 */
	private void sendMessageCheck()
	{
		final Message msg = new Message();
		msg.what = HANDLER_KEY_CHECK;
		m_pHandler.sendMessage(msg);
	}
	
	/**
	 * Posts the key that shows the save-complete dialog once the add response arrives.
	 */
	private void sendMessageComplete()
	{
		final Message msg = new Message();
		msg.what = HANDLER_KEY_COMPLETE;
		m_pHandler.sendMessage(msg);
	}
	
	/**
	 * Posts the key that makes m_pHandler send the code-search request; used once the alarm-code
	 * list has been read.
	 */
	private void sendMessageCodeSearch()
	{
		final Message msg = new Message();
		msg.what = HANDLER_KEY_CODE_SEARCH;
		m_pHandler.sendMessage(msg);
	}
	
	/**
	 * Fills the form from the code-search response; it is created at field initialisation, so it
	 * is bound to the thread that builds this view, and dispatchCodeSearchTR posts the raw bytes
	 * to it.
	 */
	private Handler m_pTRHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			try
			{
				byte[] outBlock = (byte[])msg.obj;
				// A missing or empty response leaves every widget as it was.
				if(outBlock == null || outBlock.length < 1)
				{
					return;
				}
				
				PacketTextReader.readText(outBlock, 0, 1).trim();
				
				//시작여부
				String strAlarm = PacketTextReader.readText(outBlock, 81, 1).trim();
				// From this offset on, the fields follow the same order and widths as the add
				// request from its start flag onward (1, 5, 1, 1, 9, 1, 9, 1, 9, 1, 9, 1, 1, 1, 2,
				// 1, 2), which is why the offsets run 81, 82, 87, 88, 89, 98 and so on.
				if(strAlarm != null && strAlarm.equals("1"))
				{
					m_ckAlarmStart.lu_setchecked(true);
				}
				else
				{
					m_ckAlarmStart.lu_setchecked(false);
				}
				
				//시간선택
				String strTime = PacketTextReader.readText(outBlock, 82, 5).trim();
				// The master box is reset first and then set again by any time slot that reads
				// '1'; for example "01001" checks the master, slot 11 and slot 14, and clears
				// slots 10, 12 and 13.
				m_ckAlarmTime.lu_setchecked(false);
				// A trimmed value shorter than five characters leaves the five slot boxes
				// unchanged, and the master box stays cleared.
				if(strTime != null && strTime.length() >= 5)
				{
					if(strTime.charAt(0) == '1')
					{
						m_ckAlarmTime.lu_setchecked(true);
						m_ckAlarmTime10.lu_setchecked(true);
					}
					else
					{
						m_ckAlarmTime10.lu_setchecked(false);
					}
					
					if(strTime.charAt(1) == '1')
					{
						m_ckAlarmTime.lu_setchecked(true);
						m_ckAlarmTime11.lu_setchecked(true);
					}
					else
					{
						m_ckAlarmTime11.lu_setchecked(false);
					}
					
					if(strTime.charAt(2) == '1')
					{
						m_ckAlarmTime.lu_setchecked(true);
						m_ckAlarmTime12.lu_setchecked(true);
					}
					else
					{
						m_ckAlarmTime12.lu_setchecked(false);
					}
					
					if(strTime.charAt(3) == '1')
					{
						m_ckAlarmTime.lu_setchecked(true);
						m_ckAlarmTime13.lu_setchecked(true);
					}
					else
					{
						m_ckAlarmTime13.lu_setchecked(false);
					}
					
					if(strTime.charAt(4) == '1')
					{
						m_ckAlarmTime.lu_setchecked(true);
						m_ckAlarmTime14.lu_setchecked(true);
					}
					else
					{
						m_ckAlarmTime14.lu_setchecked(false);
					}
				}
				
				//종료여부
				String strAlarmEnd = PacketTextReader.readText(outBlock, 87, 1).trim();
				if(strAlarmEnd != null && strAlarmEnd.equals("1"))
				{
					m_ckAlarmEnd.lu_setchecked(true);
				}
				else
				{
					m_ckAlarmEnd.lu_setchecked(false);
				}
				
				String strCatch1 = PacketTextReader.readText(outBlock, 88, 1).trim();
				// A set first condition enables the shared third condition, since updateCatch3
				// otherwise keeps it disabled while ckCatch1 is unchecked.
				if(strCatch1 != null && strCatch1.equals("1"))
				{
					m_ckCatch1.lu_setchecked(true);
					m_ckCatch3.lu_setenable(true);
					m_etCatch3.lu_setenable(true);
				}
				else
				{
					m_ckCatch1.lu_setchecked(false);
				}
				
				//현재가1
				String strCurr1 = PacketTextReader.readText(outBlock, 89, 9).trim();
				
				// A blank value or "0" counts as no price: the edit is cleared and the output is
				// shown, while a real price hides the output until the edit changes again.
				if(strCurr1 != null && strCurr1.length() > 0 && !strCurr1.equals("0"))
				{
					m_etCatch1.lu_setdata(strCurr1);
					m_opCatch1.lu_setvisible(false);
				}
				else
				{
					m_etCatch1.lu_setdata("");
					m_opCatch1.lu_setvisible(true);
				}
				
				// The first shared-condition pair, at offsets 98 and 99; the second pair at 118
				// and 119 is only applied where this one left the box unchecked or the edit empty.
				String strCatch3 = PacketTextReader.readText(outBlock, 98, 1).trim();
				if(strCatch3 != null && strCatch3.equals("1"))
				{
					m_ckCatch3.lu_setchecked(true);
				}
				else
				{
					m_ckCatch3.lu_setchecked(false);
				}
				
				//현재가3
				String strCurr3 = PacketTextReader.readText(outBlock, 99, 9).trim();
				if(strCurr3 != null && strCurr3.length() > 0 && !strCurr3.equals("0"))
				{
					m_etCatch3.lu_setdata(strCurr3);
				}
				else
				{
					m_etCatch3.lu_setdata("");
				}
				
				//현불값2
				String strCatch2 = PacketTextReader.readText(outBlock, 108, 1).trim();
				// Same rule as the first condition: a set flag enables the shared third condition.
				if(strCatch2 != null && strCatch2.equals("1"))
				{
					m_ckCatch2.lu_setchecked(true);
					m_ckCatch3.lu_setenable(true);
					m_etCatch3.lu_setenable(true);
				}
				else				
				{
					m_ckCatch2.lu_setchecked(false);
				}
				
				String strCurr2 = PacketTextReader.readText(outBlock, 109, 9).trim();
				if(strCurr2 != null && strCurr2.length() > 0 && !strCurr2.equals("0"))
				{
					m_etCatch2.lu_setdata(strCurr2);
					m_opCatch2.lu_setvisible(false);
				}
				else
				{
					m_etCatch2.lu_setdata("");
					m_opCatch2.lu_setvisible(true);
				}
				
				String strCatch3_1 = PacketTextReader.readText(outBlock, 118, 1).trim();
				// Only fills ckCatch3 when the first pair did not check it, so a '1' at offset 98
				// always wins.
				if(!m_ckCatch3.lu_getchecked())
				{
					if(strCatch3_1 != null && strCatch3_1.equals("1"))
					{
						m_ckCatch3.lu_setchecked(true);
					}
					else
					{
						m_ckCatch3.lu_setchecked(false);
					}
				}
				
				String strCurr3_1 = PacketTextReader.readText(outBlock, 119, 9).trim();
				// Only fills the edit when the first pair left it empty; for example, with "500"
				// at 99 and "700" at 119 the edit keeps "500".
				if(m_etCatch3.getData().length() == 0)
				{
					if(strCurr3_1 != null && strCurr3_1.length() > 0 && !strCurr3_1.equals("0"))
					{
						m_etCatch3.lu_setdata(strCurr3_1);
					}
					else
					{
						m_etCatch3.lu_setdata("");
					}
				}
				
				//손실비율이탈
				String strCatch4 = PacketTextReader.readText(outBlock, 128, 1).trim();
				if(strCatch4 != null && strCatch4.equals("1"))
				{
					m_ckCatch4.lu_setchecked(true);
				}
				else
				{
					m_ckCatch4.lu_setchecked(false);
				}
				
				//투자금이탈
				String strCatch5 = PacketTextReader.readText(outBlock, 129, 1).trim();
				if(strCatch5 != null && strCatch5.equals("1"))
				{
					m_ckCatch5.lu_setchecked(true);
				}
				else
				{
					m_ckCatch5.lu_setchecked(false);
				}
				
				String strCatch6 = PacketTextReader.readText(outBlock, 130, 1).trim();
				if(strCatch6 != null && strCatch6.equals("1"))
				{
					m_ckCatch6.lu_setchecked(true);
				}
				else
				{
					m_ckCatch6.lu_setchecked(false);
				}
				
				String strP1 = PacketTextReader.readText(outBlock, 131, 2).trim();
				// The two-character percentage fields follow the price rule: blank or "0" clears
				// the edit.
				if(strP1 != null && strP1.length() > 0 && !strP1.equals("0"))
				{
					m_etCatch6.lu_setdata(strP1);
				}
				else
				{
					m_etCatch6.lu_setdata("");
				}
				
				String strCatch7 = PacketTextReader.readText(outBlock, 133, 1).trim();
				if(strCatch7 != null && strCatch7.equals("1"))
				{
					m_ckCatch7.lu_setchecked(true);
				}
				else
				{
					m_ckCatch7.lu_setchecked(false);
				}
				
				String strP2 = PacketTextReader.readText(outBlock, 134, 2).trim();
				if(strP2 != null && strP2.length() > 0 && !strP2.equals("0"))
				{
					m_etCatch7.lu_setdata(strP2);
				}
				else
				{
					m_etCatch7.lu_setdata("");
				}
				
				PacketTextReader.readText(outBlock, 136, 1).trim();	
			}
			
			catch(Exception e){
				// Any parse or widget error is printed and the rest of the form keeps whatever was
				// set before the failure.
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Routes a response by the key requestTR sent; unknown keys are ignored.
	 */
	private void dispatchTR(byte[] outBlock, int outLength, int nKey){
		switch(nKey){
			case TRKEY_ADD :
				dispatchAddTR(outBlock, outLength);
				break;
			case TRKEY_CODE_SEARCH :
				dispatchCodeSearchTR(outBlock, outLength);
				break;
			case TRKEY_ALARM_CODE:
				dispatchAlarmCodeTR(outBlock, outLength);
				break;
			default: break;
		}
	}
	
	/**
	 * The add response only triggers the completion dialog; the content is not checked, and the
	 * dialog is posted even if reading throws.
	 */
	private void dispatchAddTR(byte[] outBlock, int outLength){
		try{
			if(outBlock == null || outBlock.length < 1){
				return;
			}
			
			PacketTextReader.readText(outBlock, 0, 1).trim();
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
		
		sendMessageComplete();
	}
	
	/**
	 * Replaces the code list on each response, then reads a four-character count at offset 80;
	 * entries are parsed from offset 84.
	 */
	private void dispatchAlarmCodeTR(byte[] outBlock, int outLength){
		
		try{
			m_pCodeList = new AlarmCodeList();
			
			// Returns before posting the code search, so with an empty response the form is not
			// filled from the server.
			if(outBlock == null || outBlock.length < 1){
				return;
			}
			
			// A count of zero, or a block too short to reach past offset 80, also returns without
			// a code search; a count that is not a number throws, is caught, and the code search
			// is still posted.
			String strCount = PacketTextReader.readText(outBlock, 80, 4).trim();
			// 등록된 알림이 없으면 종목 조회를 하지 않는다
			if(Integer.parseInt(strCount) == 0 || outBlock.length <= 80){
				return;
			}
			m_pCodeList.parse(outBlock, 84);
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
		
		sendMessageCodeSearch();
	}
	
	/**
	 * Hands the bytes to m_pTRHandler so the widgets are filled in that handler's dispatch.
	 */
	private void dispatchCodeSearchTR(byte[] outBlock, int outLength)
	{
		Message msg = new Message();
		msg.obj = outBlock;
		m_pTRHandler.sendMessage(msg);
	}
	
	/**
	 * Builds the add request. The widths passed add up to 81: command 1, ID 12, code 12, start 1,
	 * times 5, end 1, then condition fields 9+1+9+1, 1+9+1+9, 1, 1, 1+2, 1+2, and a trailing 1.
	 */
	private void lu_requestAddTR()
	{
		StringBuffer pData = new StringBuffer();
		
		pData.append(ObjectUtils.convertStringToNString("W", 1, true));
		
		String strLoginID = axLogin.sharedService().m_user;
		// A blank user ID still takes its 12-wide field, so later offsets do not shift.
		if(strLoginID != null && strLoginID.trim().length() > 0)
		{
			strLoginID = strLoginID.trim();
			pData.append(ObjectUtils.convertStringToNString(strLoginID, 12, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("", 12, true));
		}
		
		// 종목코드 앞에 A를 붙여서 셋팅
		String strCode = m_pMainInterface.getHost().readValue("CURRENT_CODE");
		// The code read from the host gets an "A" prefix here only; the code-search request sends
		// it without the prefix. For example "005930" is sent as "A005930".
		if(strCode != null && strCode.trim().length() > 0)
		{
			strCode = strCode.trim();
			strCode = "A" + strCode;
			pData.append(ObjectUtils.convertStringToNString(strCode, 12, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("", 12, true));
		}
		
		//시세알림 시작 여부
		if(m_ckAlarmStart != null && m_ckAlarmStart.lu_getchecked())
		{
			// Each flag is "1" only when its widget exists and is checked; otherwise "0" keeps the
			// field in place.
			pData.append(ObjectUtils.convertStringToNString("1", 1, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("0", 1, true));
		}
		
		//시간선택
		if(m_ckAlarmTime != null && m_ckAlarmTime.lu_getchecked())
		{
			//시간선택 1
			if(m_ckAlarmTime10 != null && m_ckAlarmTime10.lu_getchecked())
			{
				pData.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
			else
			{
				pData.append(ObjectUtils.convertStringToNString("0", 1, true));
			}
			
			//시간선택 2
			if(m_ckAlarmTime11 != null && m_ckAlarmTime11.lu_getchecked())
			{
				pData.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
			else
			{
				pData.append(ObjectUtils.convertStringToNString("0", 1, true));
			}
			
			//시간선택 3
			if(m_ckAlarmTime12 != null && m_ckAlarmTime12.lu_getchecked())
			{
				pData.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
			else
			{
				pData.append(ObjectUtils.convertStringToNString("0", 1, true));
			}
			
			//시간선택 4
			if(m_ckAlarmTime13 != null && m_ckAlarmTime13.lu_getchecked())
			{
				pData.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
			else
			{
				pData.append(ObjectUtils.convertStringToNString("0", 1, true));
			}
			
			//시간선택 5
			if(m_ckAlarmTime14 != null && m_ckAlarmTime14.lu_getchecked())
			{
				pData.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
			else
			{
				pData.append(ObjectUtils.convertStringToNString("0", 1, true));
			}
		}
		else
		{
			// With the master unchecked, all five slots are sent as "00000" whatever the slot
			// boxes show.
			pData.append(ObjectUtils.convertStringToNString("00000", 5, true));
		}
		
		//종료시간설정
		if(m_ckAlarmEnd != null && m_ckAlarmEnd.lu_getchecked())
		{
			pData.append(ObjectUtils.convertStringToNString("1", 1, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("0", 1, true));
		}
		
		//현재가 상하한가
		if(m_ckCatch1 != null && m_ckCatch1.lu_getchecked())
		{
			pData.append(ObjectUtils.convertStringToNString("1", 1, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("0", 1, true));
		}
		
		//현재가1
		if(m_ckCatch1 != null && m_ckCatch1.lu_getchecked() && m_etCatch1 != null)
		{
			// Each value is sent only while its checkbox is checked; otherwise an empty field of
			// the same width is sent.
			pData.append(ObjectUtils.convertStringToNString(m_etCatch1.lu_getdata(), 9, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("", 9, true));
		}
		
		//일전체대비1
		if(m_ckCatch1 != null && m_ckCatch1.lu_getchecked() && m_ckCatch3 != null && m_ckCatch3.lu_getchecked())
		{
			// The shared third condition is sent once per main condition, so it counts only when
			// that main condition is also checked; with ckCatch1 and ckCatch3 checked but ckCatch2
			// unchecked, the second copy is "0" with an empty value.
			pData.append(ObjectUtils.convertStringToNString("1", 1, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("0", 1, true));
		}
		
		//일전체대비값1
		if(m_ckCatch1 != null && m_ckCatch1.lu_getchecked() && 
		  (m_ckCatch3 != null && m_ckCatch3.lu_getchecked()) && m_etCatch3 != null)
		{
			pData.append(ObjectUtils.convertStringToNString(m_etCatch3.lu_getdata(), 9, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("", 9, true));
		}
		
		//현재가 목표치 - 현불값
		if(m_ckCatch2 != null && m_ckCatch2.lu_getchecked())
		{
			pData.append(ObjectUtils.convertStringToNString("1", 1, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("0", 1, true));
		}
		
		//현재가2
		if(m_ckCatch2 != null && m_ckCatch2.lu_getchecked() && m_etCatch2 != null)
		{
			pData.append(ObjectUtils.convertStringToNString(m_etCatch2.lu_getdata(), 9, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("", 9, true));
		}
		
		//일전체대비2
		if(m_ckCatch2 != null && m_ckCatch2.lu_getchecked() && m_ckCatch3 != null && m_ckCatch3.lu_getchecked())
		{
			pData.append(ObjectUtils.convertStringToNString("1", 1, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("0", 1, true));
		}
		
		//일전체대비값2
		if(m_ckCatch2 != null && m_ckCatch2.lu_getchecked() && 
		  (m_ckCatch3 != null && m_ckCatch3.lu_getchecked()) && m_etCatch3 != null)
		{
			pData.append(ObjectUtils.convertStringToNString(m_etCatch3.lu_getdata(), 9, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("", 9, true));
		}
		
		//손실비율이탈
		if(m_ckCatch4 != null && m_ckCatch4.lu_getchecked())
		{
			pData.append(ObjectUtils.convertStringToNString("1", 1, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("0", 1, true));		
		}
		
		//투자금이탈
		if(m_ckCatch5 != null && m_ckCatch5.lu_getchecked())
		{
			pData.append(ObjectUtils.convertStringToNString("1", 1, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("0", 1, true));		
		}
		
		//손실비율모니터링
		if(m_ckCatch6 != null && m_ckCatch6.lu_getchecked())
		{
			pData.append(ObjectUtils.convertStringToNString("1", 1, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("0", 1, true));		
		}
		
		//%
		if(m_ckCatch6 != null && m_ckCatch6.lu_getchecked() && m_etCatch6 != null)
		{
			pData.append(ObjectUtils.convertStringToNString(m_etCatch6.lu_getdata(), 2, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("", 2, true));
		}
		
		//기간수익률 이탈
		if(m_ckCatch7 != null && m_ckCatch7.lu_getchecked())
		{
			pData.append(ObjectUtils.convertStringToNString("1", 1, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("0", 1, true));		
		}
		
		//%
		if(m_ckCatch7 != null && m_ckCatch7.lu_getchecked() && m_etCatch7 != null)
		{
			pData.append(ObjectUtils.convertStringToNString(m_etCatch7.lu_getdata(), 2, true));
		}
		else
		{
			pData.append(ObjectUtils.convertStringToNString("", 2, true));
		}
		
		//1일
		pData.append(ObjectUtils.convertStringToNString("0", 1, true));
		
		// Sent with the code from "setTRSet"; the response reaches dispatchAddTR.
		requestTR(TRKEY_ADD, TR_PISBPSET, pData.toString().getBytes(), 0);
	}
	
	/**
	 * Requests the user's saved alarm-code list; "setTRCode" calls it right after storing the
	 * query code.
	 */
	private void lu_requestAlarmCodeTR()
	{
		StringBuffer pData = new StringBuffer();
		
		String strLoginID = axLogin.sharedService().m_user;
		// Unlike the other two requests, the stored user value is passed as it is, without a blank
		// check or trim.
		pData.append(ObjectUtils.convertStringToNString(strLoginID, 12, true));		
		
		requestTR(TRKEY_ALARM_CODE, TR_PISBPQRY, pData.toString().getBytes(), 0);
	}
	
	/**
	 * Asks for the saved settings of the current code; m_pHandler runs it after the alarm-code
	 * list is read, and the response fills the form.
	 */
	private void lu_requestCodeSearchTR(){
		StringBuffer pData = new StringBuffer();
		
		pData.append(ObjectUtils.convertStringToNString("Q", 1, true));
		
		//ID 12자리
		String strLoginID = axLogin.sharedService().m_user;
		if(strLoginID != null && strLoginID.trim().length() > 0){
			strLoginID = strLoginID.trim();
			pData.append(ObjectUtils.convertStringToNString(strLoginID, 12, true));
		}
		else{
			pData.append(ObjectUtils.convertStringToNString("", 12, true));
		}
		
		//종목번호
		String strCode = m_pMainInterface.getHost().readValue("CURRENT_CODE");
		// The code is sent trimmed and without the "A" prefix the add request uses.
		if(strCode != null && strCode.trim().length() > 0){
			strCode = strCode.trim();
			pData.append(ObjectUtils.convertStringToNString(strCode, 12, true));
		}
		else{
			pData.append(ObjectUtils.convertStringToNString("", 12, true));
		}
		
		requestTR(TRKEY_CODE_SEARCH, TR_PISBPSET, pData.toString().getBytes(), 0);
	}
	
	/**
	 * Hands control back to the form's "close" script with "Y" or "N".
	 */
	private void closeForm(final String value)
	{
		m_pFormInterface.m_FormInterface.runScript("close", value);
	}
	
	/**
	 * Posts the toast to the activity's UI thread; when no activity is stored, nothing is shown.
	 */
	private void showToastMessage(final String msg)
	{
		if(axStorage.getActivity() != null)
		{
			axStorage.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				Toast.makeText(m_pContext, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}	
	}
	
	/**
	 * Confirmation asked for by the form script: the positive button runs the same validation and
	 * save as the save button, and the negative button closes the form with "N".
	 */
	private void showSaveView()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_pContext);

		// Setting Dialog Title
		alertDialog.setTitle("알림");

		// Setting Dialog Message
		alertDialog.setMessage("저장하시겠습니까?");

		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton("저장",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                       onCheck();
                    }
                });

		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("취소",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();
                    	sendMessageClose("N");
                    }
                });

		// Showing Alert Message
		alertDialog.show();
	}
	
	/**
	 * Shown when the code list refuses the add; it cannot be cancelled, and its only button closes
	 * the form with "N".
	 */
	private void showCheckView(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_pContext);

		// Setting Dialog Title
		alertDialog.setTitle("알림");

		// Setting Dialog Message
		alertDialog.setMessage("시세알림은 최대 20개까지 저장이 가능합니다.");
		
		alertDialog.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                       sendMessageClose("N");
                    }
                });
		alertDialog.setCancelable(false);

		// Showing Alert Message
		alertDialog.show();
	}
	
	/**
	 * Shown after the add response; its only button closes the form with "Y", so the caller can
	 * tell a saved setting from a cancel.
	 */
	private void showCompleteView(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_pContext);

		// Setting Dialog Title
		alertDialog.setTitle("알림");

		// Setting Dialog Message
		alertDialog.setMessage("설정 내용이 추가/변경되었습니다. 시세감시를 시작합니다.");
		
		alertDialog.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                       sendMessageClose("Y");
                    }
                });
		alertDialog.setCancelable(false);

		// Showing Alert Message
		alertDialog.show();
	}
	
	/**
	 * Recomputes both outputs as the percentage gap between an entered price and m_strJyga;
	 * m_strCurr is only checked for being present.
	 */
	private void updateSise()
	{
		if(m_strCurr == null || m_strCurr.trim().length() < 1)return;
		if(m_strJyga == null || m_strJyga.trim().length() < 1)return;

		String strCurr1 = m_etCatch1.lu_getdata();
		
		// A blank or "0" price clears the output instead of computing a gap.
		if(strCurr1.length() > 0 && !strCurr1.equals("0"))
		{
			double dCurr = Double.parseDouble(strCurr1.trim());
			double dJyga = Double.parseDouble(m_strJyga.trim());
			double dRtn = 0;
			
			// Worked example: price 10500 and m_strJyga 10000 give (10500-10000)/10000*100 = 5.0,
			// shown as "+5.00"; price 9800 gives -2.0, shown as "-2.00".
			dRtn = (dCurr-dJyga)/dJyga*100;
			
			// Only strictly positive results get a "+"; zero is shown as "0.00".
			if(dRtn > 0){
				m_opCatch1.lu_setdata(String.format("+%.02f", dRtn));
			}
			else{
				m_opCatch1.lu_setdata(String.format("%.02f", dRtn));
			}	
		}
		else
		{
			m_opCatch1.lu_setdata("");
		}
		
		String strCurr2 = m_etCatch2.lu_getdata();
		
		if(strCurr2.length() > 0 && !strCurr2.equals("0"))
		{
			double dCurr = Double.parseDouble(strCurr2.trim());
			double dJyga = Double.parseDouble(m_strJyga.trim());
			double dRtn = 0;
			
			dRtn = (dCurr-dJyga)/dJyga*100;
			
			if(dRtn > 0){
				m_opCatch2.lu_setdata(String.format("+%.02f", dRtn));
			}
			else{
				m_opCatch2.lu_setdata(String.format("%.02f", dRtn));
			}
		}
		else
		{
			m_opCatch2.lu_setdata("");
		}
	}
	
	/**
	 * Takes "current,base" from the form script; for example "10500,10000" sets m_strCurr to 10500
	 * and m_strJyga to 10000, then refreshes outputs and the shared condition.
	 */
	private void setSise(String data)
	{
		// Both are reset first, so bad input leaves them blank and updateSise returns early.
		m_strCurr = "";
		m_strJyga = "";
		if(data == null || data.trim().length() < 1) return;
		
		String[] strData = data.split(",");
		// Input without a comma gives one part, so the values stay blank.
		if(strData == null || strData.length < 2) return;
		
		m_strCurr = strData[0];
		if(m_strCurr != null && m_strCurr.trim().length() > 0)
		{
			m_strCurr = m_strCurr.trim();
		}
		
		m_strJyga = strData[1];
		if(m_strJyga != null && m_strJyga.trim().length() > 0)
		{
			m_strJyga = m_strJyga.trim();
		}
		
		updateSise();
		updateCatch3();
	}
	
	/**
	 * Save path for the save button, the "onCheck" script call and the confirmation dialog.
	 */
	private void onCheck(){
		
		// Every condition box and each of the five time slots must be unchecked to block the save;
		// the time master box is not tested because it is only set while a slot is.
		if(!m_ckAlarmStart.lu_getchecked() && !m_ckAlarmEnd.lu_getchecked()
			&& !m_ckCatch1.lu_getchecked() && !m_ckCatch2.lu_getchecked()
			&& !m_ckCatch3.lu_getchecked() && !m_ckCatch7.lu_getchecked()
			&& !m_ckCatch4.lu_getchecked() && !m_ckCatch5.lu_getchecked()
			&& !m_ckCatch6.lu_getchecked()
			&& !m_ckAlarmTime10.lu_getchecked() && !m_ckAlarmTime11.lu_getchecked()
			&& !m_ckAlarmTime12.lu_getchecked() && !m_ckAlarmTime13.lu_getchecked()
			&& !m_ckAlarmTime14.lu_getchecked())
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_pContext);

			// Setting Dialog Title
			alertDialog.setTitle("알림");

			// Setting Dialog Message
			alertDialog.setMessage("조건을 선택해주세요.");

			// Setting Positive "Yes" Button
			alertDialog.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                    }
                });

			// Showing Alert Message
			alertDialog.setCancelable(false);
			alertDialog.show();
			return;
		}
		

		// Runs the form's restore script before the add request or the limit dialog.
		m_pFormInterface.m_FormInterface.runScript("onRestoreView", "");
		
		// The add is sent only when a code list exists and allows the current code; otherwise the
		// limit dialog closes the form with "N".
		if(m_pCodeList != null && m_pCodeList.canAdd(m_pMainInterface.getHost().readValue("CURRENT_CODE")))
		{
			lu_requestAddTR();
		}
		else
		{
			sendMessageCheck();
		}
	}
	
	/**
	 * Each widget event in onRecv event 3 calls this first, so the form script's update runs
	 * before the Java-side adjustments.
	 */
	private void onUpdateData(){
		m_pFormInterface.m_FormInterface.runScript("updateData", "");
	}
	
	/**
	 * Keeps the shared third condition tied to the first two: it is enabled while either is
	 * checked; otherwise it is disabled, unchecked and cleared, so its value is never kept without
	 * a main condition.
	 */
	private void updateCatch3(){
		if(m_ckCatch1.lu_getchecked() || m_ckCatch2.lu_getchecked()){
			m_ckCatch3.lu_setenable(true);			
			m_etCatch3.lu_setenable(true);
		}
		else{
			if(!m_ckCatch1.lu_getchecked() && !m_ckCatch2.lu_getchecked()){
				m_ckCatch3.lu_setenable(false);
				m_ckCatch3.lu_setchecked(false);
				m_etCatch3.lu_setenable(false);
				m_etCatch3.lu_setdata("");
			}
		}
	}

	/**
	 * Registers for form events, streams and script method calls, looks up each widget by name and
	 * subscribes it to events; edits use event type 104 and checkboxes and the button use 101.
	 */
	public AlarmSettingView(Context pContext, AxisFormInterface formInterface)
	{
		m_pContext = pContext;
		m_pMainInterface = ServiceLocator.getHostBridge();
		m_pFormInterface = formInterface;
		// The listener must be set before the three setListener calls so callbacks reach onRecv.
		m_pFormInterface.m_Listener = this; //FORM내부 이벤트 리스너 등록
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		
		m_ckAlarmStart = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_ALARM_START);
		
		m_ckAlarmEnd = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_ALARM_END);
		
		m_ckAlarmTime = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_ALARM_TIME);
		m_ckAlarmTime10 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_ALARM_TIME10);
		m_ckAlarmTime11 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_ALARM_TIME11);
		m_ckAlarmTime12 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_ALARM_TIME12);
		m_ckAlarmTime13 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_ALARM_TIME13);
		m_ckAlarmTime14 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_ALARM_TIME14);
		
		m_ckCatch1 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_CATCH1);
		m_etCatch1 = (axEdit)m_pFormInterface.m_FormInterface.getObject(OBJNAME_EDIT_CATCH1);
		m_opCatch1 = (axOutput) m_pFormInterface.m_FormInterface.getObject(OBJNAME_OUTPUT_CATCH1);
		
		m_ckCatch2 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_CATCH2);
		m_etCatch2 = (axEdit)m_pFormInterface.m_FormInterface.getObject(OBJNAME_EDIT_CATCH2);
		m_opCatch2 = (axOutput) m_pFormInterface.m_FormInterface.getObject(OBJNAME_OUTPUT_CATCH2);
		
		m_ckCatch3 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_CATCH3);
		m_etCatch3 = (axEdit)m_pFormInterface.m_FormInterface.getObject(OBJNAME_EDIT_CATCH3);
		
		m_ckCatch4 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_CATCH4);
		m_ckCatch5 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_CATCH5);
		
		m_ckCatch6 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_CATCH6);
		m_etCatch6 = (axEdit)m_pFormInterface.m_FormInterface.getObject(OBJNAME_EDIT_CATCH6);
		
		m_ckCatch7 = (axCheck)m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_CATCH7);
		m_etCatch7 = (axEdit)m_pFormInterface.m_FormInterface.getObject(OBJNAME_EDIT_CATCH7);		
		
		m_btSave = (axButton)m_pFormInterface.m_FormInterface.getObject(OBJNAME_BUTTON_SAVE);
		
		//EVENT SET
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_ALARM_START, 101);
		// ckCatch8 is also subscribed, and onRecv only runs the update script for it.
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_ALARM_END, 101);
		
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_ALARM_TIME, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_ALARM_TIME10, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_ALARM_TIME11, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_ALARM_TIME12, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_ALARM_TIME13, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_ALARM_TIME14, 101);
		
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_CATCH1, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_EDIT_CATCH1, 104);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_CATCH2, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_EDIT_CATCH2, 104);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_CATCH3, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_EDIT_CATCH3, 104);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_CATCH4, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_CATCH5, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_CATCH6, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_EDIT_CATCH6, 104);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_CATCH7, 101);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_EDIT_CATCH7, 104);
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_CHECK_CATCH8, 101);
		
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_BUTTON_SAVE, 101);

		// Routes the posted keys: close runs the close script, check and complete show their
		// dialogs, and code search sends the code-search request.
		m_pHandler = new Handler()
		{
			@Override
			public void dispatchMessage(Message msg){
				int nKey = msg.what;
				
				if(nKey == HANDLER_KEY_CLOSE){
					closeForm((String)msg.obj);					
				}
				else if(nKey == HANDLER_KEY_CHECK){
					showCheckView();
				}
				else if(nKey == HANDLER_KEY_COMPLETE){
					showCompleteView();
				}
				else if(nKey == HANDLER_KEY_CODE_SEARCH){
					lu_requestCodeSearchTR();
				}
			}
		};
	}
	
	/**
	 * Event 1 carries request responses, 3 widget events, 4 script calls and 5 teardown.
	 */
	@Override
	public void onRecv(int event, Message msg)
	{
		switch(event)
		{
			case 1 : {
				byte[] outBlock = (byte[])msg.obj;
				int outLength = msg.arg1; //데이터 길이
				int nKey = msg.arg2; //tr#						
				
				// arg1 holds the data length and arg2 the key given to requestTR.
				dispatchTR(outBlock, outLength, nKey);
				break;
			}
			
			case 4 : {
				AxisEvents.evArgs evArgs = (AxisEvents.evArgs)msg.obj;
				
				// The first argument names the method; only "setSise", "setTRCode" and "setTRSet"
				// read a second argument.
				if(evArgs.m_obj[0].equals("showSaveView")){
					showSaveView();
				}
				else if(evArgs.m_obj[0].equals("onCheck")){
					onCheck();
				}
				else if(evArgs.m_obj[0].equals("setSise")){
					setSise((String) evArgs.m_obj[1]);
				}	
				else if(evArgs.m_obj[0].equals("setTRCode")){
					TR_PISBPQRY = evArgs.m_obj[1].toString();
					// Storing the query code and starting the alarm-code request together is what
					// starts loading the form.
					lu_requestAlarmCodeTR();
				}	
				else if(evArgs.m_obj[0].equals("setTRSet")){
					TR_PISBPSET = evArgs.m_obj[1].toString();
				}
				break;
			}
			case 3 : 
			{
				AxisEvents.evArgs evArgs = (AxisEvents.evArgs)msg.obj;
				if(evArgs.m_obj[0].equals("ckAlarmStart")){
					onUpdateData();
				}
				else if(evArgs.m_obj[0].equals("ckAlarmEnd")){
					onUpdateData();
				}
				else if(evArgs.m_obj[0].equals("ckAlarmTime")){
					onUpdateData();
					// Clearing the master clears all five time slots, matching the add request,
					// which sends "00000" when the master is off.
					if(!m_ckAlarmTime.lu_getchecked()){
						m_ckAlarmTime10.lu_setchecked(false);
						m_ckAlarmTime11.lu_setchecked(false);
						m_ckAlarmTime12.lu_setchecked(false);
						m_ckAlarmTime13.lu_setchecked(false);
						m_ckAlarmTime14.lu_setchecked(false);
					}
				}
				else if(evArgs.m_obj[0].equals("ckAlarmTime10")){
					onUpdateData();
					// Checking a slot checks the master; unchecking it clears the master only when
					// all five slots are now off.
					if(m_ckAlarmTime10.lu_getchecked()){
						m_ckAlarmTime.lu_setchecked(true);
					}
					else{
						if(!m_ckAlarmTime10.lu_getchecked() && !m_ckAlarmTime11.lu_getchecked()
								&& !m_ckAlarmTime12.lu_getchecked() && !m_ckAlarmTime13.lu_getchecked()
								&& !m_ckAlarmTime14.lu_getchecked()){
							m_ckAlarmTime.lu_setchecked(false);
						}
					}
				}
				else if(evArgs.m_obj[0].equals("ckAlarmTime11")){
					onUpdateData();
					if(m_ckAlarmTime11.lu_getchecked()){
						m_ckAlarmTime.lu_setchecked(true);
					}
					else{
						if(!m_ckAlarmTime10.lu_getchecked() && !m_ckAlarmTime11.lu_getchecked()
								&& !m_ckAlarmTime12.lu_getchecked() && !m_ckAlarmTime13.lu_getchecked()
								&& !m_ckAlarmTime14.lu_getchecked()){
							m_ckAlarmTime.lu_setchecked(false);
						}
					}
				}
				else if(evArgs.m_obj[0].equals("ckAlarmTime12")){
					onUpdateData();
					if(m_ckAlarmTime12.lu_getchecked()){
						m_ckAlarmTime.lu_setchecked(true);
					}
					else{
						if(!m_ckAlarmTime10.lu_getchecked() && !m_ckAlarmTime11.lu_getchecked()
								&& !m_ckAlarmTime12.lu_getchecked() && !m_ckAlarmTime13.lu_getchecked()
								&& !m_ckAlarmTime14.lu_getchecked()){
							m_ckAlarmTime.lu_setchecked(false);
						}
					}
				}
				else if(evArgs.m_obj[0].equals("ckAlarmTime13")){
					onUpdateData();
					if(m_ckAlarmTime13.lu_getchecked()){
						m_ckAlarmTime.lu_setchecked(true);
					}
					else{
						if(!m_ckAlarmTime10.lu_getchecked() && !m_ckAlarmTime11.lu_getchecked()
								&& !m_ckAlarmTime12.lu_getchecked() && !m_ckAlarmTime13.lu_getchecked()
								&& !m_ckAlarmTime14.lu_getchecked()){
							m_ckAlarmTime.lu_setchecked(false);
						}						
					}
				}
				else if(evArgs.m_obj[0].equals("ckAlarmTime14")){
					onUpdateData();
					if(m_ckAlarmTime14.lu_getchecked()){
						m_ckAlarmTime.lu_setchecked(true);
					}
					else{
						if(!m_ckAlarmTime10.lu_getchecked() && !m_ckAlarmTime11.lu_getchecked()
								&& !m_ckAlarmTime12.lu_getchecked() && !m_ckAlarmTime13.lu_getchecked()
								&& !m_ckAlarmTime14.lu_getchecked()){
							m_ckAlarmTime.lu_setchecked(false);
						}						
					}
				}	
				else if(evArgs.m_obj[0].equals("ckCatch1")){
					onUpdateData();
					// Unchecking the first condition clears its price and gap before updateCatch3
					// may disable the shared condition.
					if(!m_ckCatch1.lu_getchecked()){
						m_etCatch1.lu_setdata("");
						m_opCatch1.lu_setdata("");
					}
					updateCatch3();
				}
				else if(evArgs.m_obj[0].equals("etCatch1")){
					onUpdateData();
					// Typing a price checks its box and clearing the field unchecks it; the output
					// is then shown and updateSise recomputes the gap.
					if(m_etCatch1.lu_getdata().length() > 0){
						m_ckCatch1.lu_setchecked(true);
					}
					else{
						m_ckCatch1.lu_setchecked(false);
					}
					
					if(m_opCatch1 != null)
					{
						m_opCatch1.lu_setvisible(true);
					}
					
					updateSise();
					updateCatch3();
				}
				else if(evArgs.m_obj[0].equals("ckCatch2")){
					onUpdateData();
					if(!m_ckCatch2.lu_getchecked())
					{
						m_etCatch2.lu_setdata("");
						m_opCatch2.lu_setdata("");
					}
					updateCatch3();
				}
				else if(evArgs.m_obj[0].equals("etCatch2")){
					onUpdateData();
					if(m_etCatch2.lu_getdata().length() > 0){
						m_ckCatch2.lu_setchecked(true);
					}
					else{
						m_ckCatch2.lu_setchecked(false);
					}
					
					if(m_opCatch2 != null)
					{
						m_opCatch2.lu_setvisible(true);
					}
					
					updateSise();
					updateCatch3();
				}
				else if(evArgs.m_obj[0].equals("ckCatch3")){
					onUpdateData();
					// Unchecking the shared condition clears its value, and typing a value checks
					// it again.
					if(!m_ckCatch3.lu_getchecked()){
						m_etCatch3.lu_setdata("");
					}
				}
				else if(evArgs.m_obj[0].equals("etCatch3")){
					onUpdateData();
					if(m_etCatch3.lu_getdata().length() > 0){
						m_ckCatch3.lu_setchecked(true);
					}
					else{
						m_ckCatch3.lu_setchecked(false);
					}
				}				
				else if(evArgs.m_obj[0].equals("ckCatch4")){
					onUpdateData();
				}
				else if(evArgs.m_obj[0].equals("ckCatch5")){
					onUpdateData();
				}
				else if(evArgs.m_obj[0].equals("ckCatch6")){
					onUpdateData();
				}		
				else if(evArgs.m_obj[0].equals("etCatch6")){
					onUpdateData();
					// Percentage edits follow the same rule: non-empty text checks the box and
					// empty text unchecks it.
					if(m_etCatch6.lu_getdata().length() > 0){
						m_ckCatch6.lu_setchecked(true);
					}
					else{
						m_ckCatch6.lu_setchecked(false);
					}
				}	
				else if(evArgs.m_obj[0].equals("ckCatch7")){
					onUpdateData();
				}
				else if(evArgs.m_obj[0].equals("etCatch7")){
					onUpdateData();
					if(m_etCatch7.lu_getdata().length() > 0){
						m_ckCatch7.lu_setchecked(true);
					}
					else{
						m_ckCatch7.lu_setchecked(false);
					}
				}
				else if(evArgs.m_obj[0].equals("ckCatch8")){
					onUpdateData();
				}
				else if(evArgs.m_obj[0].equals("btSave")){
					onCheck();
				}
				break;
			}
			
			case 5 : {
				// Teardown clears every held reference, including the handler and the code list.
				m_pContext = null;
				m_pMainInterface = null;
				m_pFormInterface = null;		
				m_ckAlarmStart = null;
				m_ckAlarmEnd = null;
				m_ckAlarmTime = null;
				m_ckAlarmTime10 = null;
				m_ckAlarmTime11 = null;
				m_ckAlarmTime12 = null;
				m_ckAlarmTime13 = null;
				m_ckAlarmTime14 = null;
				m_ckCatch1 = null;
				m_etCatch1 = null;
				m_opCatch1 = null;
				m_ckCatch2 = null;
				m_etCatch2 = null;
				m_opCatch2 = null;
				m_ckCatch3 = null;
				m_etCatch3 = null;
				m_ckCatch4 = null;
				m_ckCatch5 = null;
				m_ckCatch6 = null;
				m_etCatch6 = null;
				m_ckCatch7 = null;
				m_etCatch7 = null;
				m_btSave = null;
				m_pHandler = null;
				m_pCodeList = null;
				break;
			}
		}
	}
	
	/**
	 * Packs a request for the form bridge: slot 0 is left null, then key, request code, data, data
	 * length and index in slots 1 to 5, sent with message code 134; the key comes back as arg2 in
	 * onRecv event 1.
	 */
	public void requestTR(int nKey, String strCode, byte[] inBlock, int nIndex)
	{
		Message msg = new Message();
		msg.what = 134;
		
		AxisEvents.evArgs evArgs = new AxisEvents.evArgs();
		evArgs.m_countObj = 6;
		evArgs.m_obj = new Object[evArgs.m_countObj];
		evArgs.m_obj[1] = nKey;
		evArgs.m_obj[2] = strCode;
		evArgs.m_obj[3] = inBlock;
		// The length is taken from the byte array, so an 81-byte add request reports 81.
		evArgs.m_obj[4] = inBlock.length;
		evArgs.m_obj[5] = nIndex;
		
		msg.obj = evArgs;
		
		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}
}
