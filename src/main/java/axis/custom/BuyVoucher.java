/*
 * Gets a voucher number through the PIBOGJNO request and passes it to the host for a purchase,
 * together with the user and the session. Script run-method calls deliver the product code, item
 * code, method and gubn one at a time. Once the item code and method are both set,
 * requestTR_PIBOGJNO builds the fixed-width request and clears those two. dispatchTR_PIBOJGNO
 * parses the stream reply: on a "0" return code it hands the voucher to an onBuyingVoucher
 * overload, chosen by whether a product code was supplied, and otherwise it shows the error
 * message as the host title. All events are handled directly in onRecv, on the thread that
 * delivers them.
 */
package axis.custom;

import android.content.Context;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.host.ServiceLocator;

import java.io.UnsupportedEncodingException;

public class BuyVoucher implements piAxisFormListener{
	
	//tr part
	private static final String TR_PIBOGJNO = "PIBOGJNO";
		
	// TR CODE
	private static final byte TRKEY_PIBOGJNO				     		= 0x01;

	/**
	 * Both are reset at each request; the billing code becomes the trimmed item code and the juno
	 * becomes the reply's voucher number, so both describe the last request.
	 */
	private String m_strVoucherBillingJuno 		= "";
	private String m_strVoucherBillingCode		= "";
	private String m_strProductCode 			= "";
	private String m_strItemCode	      		= "";
	
	/**
	 * Session id captured when the request is built, then sent in a 36-wide field.
	 */
	private String m_strUUID 					= "";	
	private String m_strMethod = "";
	private String m_strGubn = "";
	private AxisFormInterface m_Interface = null;
	
	public BuyVoucher(Context context, AxisFormInterface inter) {		
		m_Interface = inter;// base single scr interface
		
		m_Interface.m_Listener = this;
		m_Interface.setListener("FMEVENT_LISTENER");
		m_Interface.setListener("STREAM_LISTENER");
		m_Interface.setListener("RUNMETHOD_LISTENER");
	}
	
	public static void clear() {
	
	}
	
	/**
	 * Right-pads with spaces to exactly nSize chars and cuts longer input, e.g. ("ab", 4) gives
	 * "ab  "; a null str throws.
	 */
	private String ConvertStringToNString(String str, int nSize)
	{
		StringBuffer sb = new StringBuffer();
		
		for (int i=0; i<nSize; i++)
		{
			if (str.length() <= i)
				sb.append(' ');
			else
				sb.append(str.charAt(i));
		}
		
		return sb.toString();
	}

	private void dispatchTR(byte[] data, int readSize, int trKey) {
		// Replies with any other key are ignored.
		if(trKey == TRKEY_PIBOGJNO){
			dispatchTR_PIBOJGNO(data, readSize);
		}
	}

	private void dispatchTR_PIBOJGNO(byte[] data, int readSize) {
		try {
		int success = 0;

		// An empty reply returns without telling the script or the host.
		if(data == null || data.length < 1) 
		{
			return;
		}
		
		// Reply layout is a 1-byte return code, a 9-byte voucher number and an 80-byte error
		// message, 90 bytes in all; a shorter reply leaves later fields null, and a null voucher
		// throws on trim in onBuyingVoucher, where this catch swallows it.
		String szReturn		        	 = getSubbyteToString(data, success,1);	success+=1;
		
		// 바우처 번호
		m_strVoucherBillingJuno	     = getSubbyteToString(data, success,9);	success+=9;
		// 에러 메세지
		String ErMsgout			       = getSubbyteToString(data, success,80);		success+=80;
		
		if(szReturn.trim().equals("0"))
		{
			// With a product code, the form is bound and the item code is saved under the product
			// code; without one, the item code becomes the screen name.
			if(m_strProductCode.trim().isEmpty() == false)
				onBuyingVoucher(m_strVoucherBillingCode, m_strProductCode, m_strVoucherBillingJuno);
			else 
				onBuyingVoucher(m_strVoucherBillingCode, m_strVoucherBillingJuno);

		}
		else
		{
			if(ErMsgout != null)
			{
				if(ErMsgout.trim().length() > 0) 
				{
					ServiceLocator.getHostBridge().getHost().setTitle2(ErMsgout);
				}
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null on overrun or on a length below 1; otherwise decodes as MS949 without trimming.
	 */
	private String getSubbyteToString(byte[] data, int offset, int length){

		if(data.length < offset + length|| length < 1){

			return null;
		}
		
		byte[] rms = new byte[length];
		
		for(int i =offset;i<offset + length;i++){

			rms[i-offset] = data[i];
		}
		
		try{
			return new String(rms, "MS949");

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();

		}
		return null;
	}
	
	private void onBuyingVoucher(String ItemCode, String VoucherNumber)
	{
		axLogin loginService = axLogin.sharedService();
		// Payload is voucher_user_session, e.g. voucher "123456789", user "u1" and session "s1"
		// give "123456789_u1_s1".
		String data = String.format("%s_%s_%s", VoucherNumber.trim(), loginService.m_user, ServiceLocator.getHostBridge().getHost().getSessionId());
		ServiceLocator.getHostBridge().getHost().getNavigator().setDeveloperPayload(data);		
		
		ServiceLocator.getHostBridge().getHost().setScreenName(ItemCode);
		
	}
	
	private void onBuyingVoucher(String ItemCode, String ProudctCode, String Voucher)
	{
		axLogin loginService = axLogin.sharedService();
		String data = String.format("%s_%s_%s", Voucher.trim(), loginService.m_user, ServiceLocator.getHostBridge().getHost().getSessionId());
		// Only this overload binds the form, and it does so before setting the payload and saving
		// the value.
		ServiceLocator.getHostBridge().getHost().bindForm(m_Interface);
		ServiceLocator.getHostBridge().getHost().getNavigator().setDeveloperPayload(data);		
		
		ServiceLocator.getHostBridge().getHost().saveValue(ItemCode,ProudctCode);
	}	

	private void onRecvRUNMETHOD(Message message) {
		
		AxisEvents.evArgs args = (AxisEvents.evArgs) message.obj;
		// m_obj[0] names the call and m_obj[1] carries its string; a null argument to
		// getProductCode throws on trim, uncaught here.
		if(args.m_obj[0].equals("getProductCode") == true)
		{
			String strProductCode = (String)args.m_obj[1];
			m_strProductCode = strProductCode.trim();
		}	
		else if(args.m_obj[0].equals("getItemCode") == true)
		{
			String strItemCode = (String)args.m_obj[1];
			m_strItemCode = strItemCode;
		}
		else if(args.m_obj[0].equals("getMethod") == true)
		{
			String strMethod = (String)args.m_obj[1];
			m_strMethod  = strMethod;
		}
		else if(args.m_obj[0].equals("getGubn") == true)
		{
			String strGubn = (String)args.m_obj[1];
			m_strGubn  = strGubn;
		}
		
		// Values collect across separate calls. The request fires once both item code and method
		// are set, and carries the gubn the script set before (blank if none).
		if((m_strItemCode.equals("") == false)
		&&(m_strMethod.equals("") == false))
		{
			requestTR_PIBOGJNO();
		}
		
	}
	
	private void onRecvSTREAM(byte[] data, int readSize, int trKey)
	{
		dispatchTR(data, readSize, trKey);
	}
	
	@Override
	public void onRecv(int type, Message message) {
		switch(type)
		{
		case 1: // stream data
			// obj, arg1 and arg2 carry the reply bytes, read size and TR key; other event types,
			// including dispose, are ignored.
			onRecvSTREAM((byte[])message.obj, message.arg1, message.arg2);	
			break;
		case 4: // run method
			onRecvRUNMETHOD(message);	
			break;
		}	
	}
	
	
	//trrequest
	public void requestTR(int nTrKey, String szName, byte[] implODSData, int nTrSendType)
	{
		Message txMessage = new Message();
		// what 134 sends a TR; slot 0 stays null, and slots 1 to 5 hold the key, name, body, body
		// length and send type.
		txMessage.what = 134;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;	            
		args.m_obj = new Object[args.m_countObj];   	               
		args.m_obj[1] = nTrKey;
		args.m_obj[2] = szName;
		args.m_obj[3] = implODSData;
		args.m_obj[4] = implODSData.length;
		args.m_obj[5] = nTrSendType;
		txMessage.obj = args;
		m_Interface.m_FormInterface.OnMessage(txMessage);
	}
	
	public void requestTR_PIBOGJNO( ){
		m_strVoucherBillingCode = "";
		m_strVoucherBillingJuno = "";
		
		StringBuffer sb = new StringBuffer();
		
		// A blank item code sends an 8-wide field instead of 16; when called from onRecvRUNMETHOD
		// this happens only for an all-whitespace item code, since that path requires a non-empty
		// one.
		if ((m_strItemCode == null) || (m_strItemCode.trim().length() <= 0))
		{
			sb.append(ObjectUtils.convertStringToNString("", 8, true));
			m_strVoucherBillingCode = "";
		}
		else
		{
			sb.append(ObjectUtils.convertStringToNString(m_strItemCode.trim(), 16, true));
			
			m_strVoucherBillingCode = m_strItemCode.trim();
		}
		
		String Method	= ObjectUtils.convertStringToNString(m_strMethod, 1, true);
		String Gubn	= ObjectUtils.convertStringToNString(m_strGubn, 1, true);
		
		m_strUUID = ServiceLocator.getHostBridge().getHost().getSessionId();
		
		String UUID = ObjectUtils.convertStringToNString(m_strUUID, 36, true);
		
		// Body order is item code, method (1), gubn (1) and session id (36); with a 16-wide item
		// code that makes 54 characters, encoded in the default charset.
		sb.append(Method);  
		sb.append(Gubn);  		
		sb.append(UUID);
		
		byte [] pszScreen = sb.toString().getBytes();
		requestTR(TRKEY_PIBOGJNO, TR_PIBOGJNO, pszScreen, 0);
		
		// Clearing these makes the next request wait for a fresh item code and method, while the
		// product code and gubn stay set.
		m_strItemCode = "";
		m_strMethod   = "";
	}
	
	public void runScriptMethod(int nCode, String szName, String szArgs)
	{
		Message txMessage = new Message();
		// Packs the code, script name and argument string into slots 0 to 2 of a what-135 message
		// sent to the form.
		txMessage.what = 135;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 3;
		args.m_obj = new Object[args.m_countObj];
		args.m_obj[0] = nCode;
		args.m_obj[1] = szName;
		args.m_obj[2] = szArgs;
		txMessage.obj = args;
		m_Interface.m_FormInterface.OnMessage(txMessage);
	}	
}
