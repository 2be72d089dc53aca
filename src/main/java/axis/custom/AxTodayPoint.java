/*
 * Fetches the PIROTODS list and hands it to the form script as delimited text. The script
 * run-method calls "requestTR" and "refresh" send the request under keys 1 and 2 and set
 * m_bRequestTR and m_bRefresh. onRecv uses those flags to decide whether a stream reply goes to
 * the Handler, which parses it in dispatchTR and calls the script function "setDispacthData". The
 * host's NoWait mode is set for each request, and it is reset to false on refresh and on dispose.
 */
package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;

import g.a.a.view.PacketTextReader;
import app.host.ServiceLocator;

public class AxTodayPoint implements piAxisFormListener {

	/**
	 * Together the flags track outstanding requests: a key-1 reply is dropped only when both are
	 * set, meaning a refresh was asked for after the plain request.
	 */
	private boolean m_bRefresh 		= false;
	private boolean m_bRequestTR 	= false;
	private static final String TR_PIROTODS = "PIROTODS";

	private static final int TRKEY_PIROTODS 	= 1; 
	private static final int TRKEY_REFRESH_PIROTODS 	= 2; 	
	
	private AxisFormInterface m_pInterface = null;
	
	private Handler m_pHandler = null;
	
	private final static int HANDLER_KEY_DISPATCH_NOTICE_TR = 0x01;
	
	public AxTodayPoint(Context context, AxisFormInterface axisFormInterface) {
		
		m_pHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Only messages relabelled by onRecv case 1 are parsed; readSize and trKey are
				// passed, but dispatchTR does not read them.
				if(msg.what == HANDLER_KEY_DISPATCH_NOTICE_TR)
				{
					dispatchTR((byte[])msg.obj, msg.arg1, msg.arg2);				
				}
				return false;
			}			
		});		
		
		m_pInterface = axisFormInterface;
		m_pInterface.m_Listener = this;
		m_pInterface.setListener("FMEVENT_LISTENER");
		m_pInterface.setListener("STREAM_LISTENER");
		m_pInterface.setListener("RUNMETHOD_LISTENER");
	}	

	public void dispatchTR(byte[] data, int readSize, int trKey)
	{
		try {
			// Layout is a 4-character record count, then 146-byte records (12, 40, 9, 9, 9, 40, 1,
			// 5, 12, 9), so two records need 4 + 292 = 296 bytes.
			int recordCount = Integer.parseInt(PacketTextReader.readText(data, 0, 4).trim());
			int offset = 4;
			StringBuffer sb = new StringBuffer();
			int i=0;
			while(i<recordCount)
			{
				String ProdCode = PacketTextReader.readText(data, offset, 12);  offset += 12;
				String ProdName = PacketTextReader.readText(data, offset, 40);  offset += 40;
				String State = PacketTextReader.readText(data, offset, 9);  offset += 9;
				String LimitPrice = PacketTextReader.readText(data, offset, 9);  offset += 9;
				String Price = PacketTextReader.readText(data, offset, 9);  offset += 9;
				String Word = PacketTextReader.readText(data, offset, 40);  offset += 40;
				String Accept = PacketTextReader.readText(data, offset, 1);  offset += 1;
				String	Time= PacketTextReader.readText(data, offset, 5); 	 offset+=5;
				String	OrdQty= PacketTextReader.readText(data, offset, 12); 	 offset+=12;
				String	nPrqty= PacketTextReader.readText(data, offset, 9); 	 offset+=9;
				
				// Output order differs from packet order: LimitPrice, read fourth, is written
				// last; fields are joined by ";;" and each record ends with a tab.
				sb.append(ProdCode.trim());
				sb.append(";;");
				sb.append(ProdName.trim());
				sb.append(";;");
				sb.append(State.trim());
				sb.append(";;");
				sb.append(Price.trim());
				sb.append(";;");
				sb.append(Word.trim());
				sb.append(";;");
				sb.append(Accept.trim());
				sb.append(";;");
				sb.append(Time.trim());
				sb.append(";;");
				sb.append(OrdQty.trim());
				sb.append(";;");
				sb.append(nPrqty.trim());
				sb.append(";;");
				sb.append(LimitPrice.trim());
				
				sb.append("\t");										
				i++;
			}

			// A failure anywhere sends an empty string instead, so the script never gets a partial
			// list.
			m_pInterface.m_FormInterface.runScript("setDispacthData", sb.toString());
		}
		catch (Exception e) {
			String sData = "";
			e.printStackTrace();
			m_pInterface.m_FormInterface.runScript("setDispacthData", sData);
		}
	}	
	
	@Override
	public void onRecv(int recvID, Message message) {
		switch(recvID)
		{
		case 1: // stream data
			
			// Example: requestTR and then refresh before any reply; the key-1 reply is dropped and
			// clears m_bRequestTR, then the key-2 reply passes and clears both flags.
			if(
					(message.arg2 == TRKEY_PIROTODS)
					&&
					(m_bRefresh == true)
					&&
					(m_bRequestTR == true)
			)
			{
				// skip this response while a refresh is pending
				m_bRequestTR = false;
			}
			else
			{
				m_bRequestTR = false;
				m_bRefresh = false;
				message.what = HANDLER_KEY_DISPATCH_NOTICE_TR;
				m_pHandler.sendMessage(message);		
			}						
			break;
		case 4: // run method
			AxisEvents.evArgs args = (AxisEvents.evArgs) message.obj;
			if(args.m_obj[0].equals("requestTR") == true)
			{
				String strPrev = (String)args.m_obj[1];
				
				// The argument "NOWAIT" turns the host's NoWait mode on for this request; any
				// other value turns it off.
				if(strPrev.equals("NOWAIT"))
				{
					ServiceLocator.getHostBridge().getHost().setNoWait(true);
				}
				else
				{
					ServiceLocator.getHostBridge().getHost().setNoWait(false);
				}
				
				m_bRequestTR = true;
						
				requestPIROTODS(TRKEY_PIROTODS);
			}
			else if(args.m_obj[0].equals("refresh") == true)
			{
				m_bRefresh = true;
				ServiceLocator.getHostBridge().getHost().setNoWait(false);
				requestPIROTODS(TRKEY_REFRESH_PIROTODS);
			}
			break;
		
		case 5: // dispose
			// Queued replies are removed before the interface is nulled, so dispatchTR cannot run
			// against it afterwards.
			m_pHandler.removeCallbacksAndMessages(null);
			m_pInterface            = null;
			ServiceLocator.getHostBridge().getHost().setNoWait(false);
			break;
		}
	}	
	
	public void requestPIROTODS(int nTrKey){
		StringBuffer sb = new StringBuffer();
		sb.append("00");
		// The request body is just "00", encoded in the default charset.
		byte [] pData = sb.toString().getBytes();
		requestTR(nTrKey, TR_PIROTODS, pData, 0);
	}

	public void requestTR(int nTrKey, String szName, byte[] implODSData, int nTrSendType){
		Message txMessage = new Message();
		// what 134 sends a TR; slot 0 stays null, and slots 1 to 5 hold the key, TR name, body,
		// body length and send type.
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
		m_pInterface.m_FormInterface.OnMessage(txMessage);
	}
}
