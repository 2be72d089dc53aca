/*
 * Bridges a form script and a trade-signal chart. The constructor registers this object as the
 * form's listener, and "requestTR" events send a request message to the form. Each binary response
 * is then parsed into a fresh ChartTradeSignalInfo, and the handler pushes a "||"-joined summary
 * line to the scripts "setLineInfo" and "refreshChart". A later "initialIndicator" event hands the
 * stored response to the chart with a period, so it has an effect only after a response has
 * arrived.
 */
package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.chart.data.ChartTradeSignalInfo;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.AxChartTradeSignal;
import axis.form.util.ObjectUtils;

import g.a.a.view.PacketTextReader;

public class ChartTradeSignal implements piAxisFormListener {

	private static final int TRKEY_TRADE_SIGNAL = 1;
	/**
	 * Empty until the first "requestTR" event; after that it holds the code taken from the latest
	 * such event.
	 */
	private String TR_TRADE_SIGNAL = "";
	
	private static final int HANDLER_KEY_SET_INFO = 17;
	
	/**
	 * Replaced by each response and stays null until the first one; getChartSignalData and
	 * initializeIndicator read it.
	 */
	private ChartTradeSignalInfo m_InfoTradeSignalData = null;
	private AxChartTradeSignal m_objSignalChart = null;
	private AxisFormInterface m_Interface = null;

	public ChartTradeSignal(Context context, AxisFormInterface axformInterface) {
	
		m_Interface = axformInterface;
		// The listener is assigned before the stream, run-method and push listener kinds are
		// enabled, so events go to this object's onRecv.
		m_Interface.m_Listener = this;
		m_Interface.setListener("STREAM_LISTENER");
		m_Interface.setListener("RUNMETHOD_LISTENER");
		m_Interface.setListener("PUSH_LISTENER");
		
		initialize();
		
	}
	
	private void dispatchTR(byte[] nativePacket, int packetlength, int TrKey) {
		if (TrKey == TRKEY_TRADE_SIGNAL) {
			// 투자자지표
			dispatchTradeDataTR(nativePacket);
		}
	}

	// 투자자 지표
	private void dispatchTradeDataTR(byte[] nativePacket) {
		m_InfoTradeSignalData  = new ChartTradeSignalInfo();

		int offset = 0;

		// Fields are fixed-width and read in sequence, so Aprc starts at
		// 12+1+2+8+6+9+9+7+9+7+9+9+9+9+9+9+8+6 = 138 and the record needs 147 bytes; packetlength
		// is not consulted.
		m_InfoTradeSignalData.strCode	=PacketTextReader.readText(nativePacket, offset, 12).trim();
		offset +=12;
		m_InfoTradeSignalData.strGubn	=PacketTextReader.readText(nativePacket, offset, 1).trim();
		offset +=1;
		m_InfoTradeSignalData.strCsts	=PacketTextReader.readText(nativePacket, offset, 2).trim();
		offset +=2;
		m_InfoTradeSignalData.strSday	=PacketTextReader.readText(nativePacket, offset, 8).trim();
		offset +=8;
		m_InfoTradeSignalData.strStime	=PacketTextReader.readText(nativePacket, offset, 6).trim();
		offset +=6;
		m_InfoTradeSignalData.strSprc	=PacketTextReader.readText(nativePacket, offset, 9).trim();
		offset +=9;
		m_InfoTradeSignalData.strKprc	=PacketTextReader.readText(nativePacket, offset, 9).trim();
		offset +=9;
		m_InfoTradeSignalData.strKrat	=PacketTextReader.readText(nativePacket, offset, 7).trim();
		offset +=7;
		m_InfoTradeSignalData.strCprc	=PacketTextReader.readText(nativePacket, offset, 9).trim();
		offset +=9;
		m_InfoTradeSignalData.strCrat	=PacketTextReader.readText(nativePacket, offset, 7).trim();
		offset +=7;
		m_InfoTradeSignalData.strMppr	=PacketTextReader.readText(nativePacket, offset, 9).trim();
		offset +=9;
		m_InfoTradeSignalData.strSupr	=PacketTextReader.readText(nativePacket, offset, 9).trim();
		offset +=9;
		m_InfoTradeSignalData.strPrpr	=PacketTextReader.readText(nativePacket, offset, 9).trim();
		offset +=9;
		m_InfoTradeSignalData.strPrc7	=PacketTextReader.readText(nativePacket, offset, 9).trim();
		offset +=9;
		m_InfoTradeSignalData.strSdpr	=PacketTextReader.readText(nativePacket, offset, 9).trim();
		offset +=9;
		m_InfoTradeSignalData.strHdpr	=PacketTextReader.readText(nativePacket, offset, 9).trim();
		offset +=9;
		m_InfoTradeSignalData.strAday	=PacketTextReader.readText(nativePacket, offset, 8).trim();
		offset +=8;
		m_InfoTradeSignalData.strAtim	=PacketTextReader.readText(nativePacket, offset, 6).trim();
		offset +=6;
		m_InfoTradeSignalData.strAprc	=PacketTextReader.readText(nativePacket, offset, 9).trim();

		// Builds seven fields joined by "||", where an empty source field still takes its slot.
		// For example, with only Sprc "1000" set, the result is "||1,000||||||||||" if
		// makeCommaFormat inserts thousands separators.
		StringBuilder temp = new StringBuilder();

		if(m_InfoTradeSignalData.strSday.trim().length() > 0)
            temp.append(m_InfoTradeSignalData.strSday.substring(4));
        else
            temp.append("");
        temp.append("||");

		// 현재가
		if(m_InfoTradeSignalData.strSprc.trim().length() > 0)
			temp.append(ObjectUtils.makeCommaFormat(m_InfoTradeSignalData.strSprc));
		else
			temp.append("");

		temp.append("||");

		// 매도1호가 ( 매수가 세팅 )
		if(m_InfoTradeSignalData.strSdpr.trim().length() > 0)
			temp.append(ObjectUtils.makeCommaFormat(m_InfoTradeSignalData.strSdpr));
		else
			temp.append("");

		temp.append("||");

		// 매수1호가 ( 매수가 세팅 )
		if(m_InfoTradeSignalData.strHdpr.trim().length() > 0)
			temp.append(ObjectUtils.makeCommaFormat(m_InfoTradeSignalData.strHdpr));
		else
			temp.append("");

		temp.append("||");

		// 매도준비
		if(m_InfoTradeSignalData.strMppr.trim().length() > 0)
			temp.append(ObjectUtils.makeCommaFormat(m_InfoTradeSignalData.strMppr));
		else
			temp.append("");

		temp.append("||");

		// 매수준비
		if(m_InfoTradeSignalData.strSupr.trim().length() > 0)
			temp.append(ObjectUtils.makeCommaFormat(m_InfoTradeSignalData.strSupr));
		else
			temp.append("");

		temp.append("||");

		// 시가 기울기 ( 매수가 세팅 )
		if(m_InfoTradeSignalData.strCrat.trim().length() > 0)
            temp.append(m_InfoTradeSignalData.strCrat);
        else
            temp.append("");

        Message msg;
		msg = new Message();

		msg.what = HANDLER_KEY_SET_INFO;
		msg.obj = temp.toString();
		// The scripts run from m_pHandler's thread rather than from the thread that delivered the
		// packet.
		m_pHandler.sendMessage(msg);
	}

	private void initialize() {

		m_objSignalChart = (AxChartTradeSignal) m_Interface.m_FormInterface
				.getObject("ctSignalChart");
	}

	// 지표 초기화
	private void initializeIndicator(String period) {
		
	    // Both the last response and the chart must exist; otherwise the period is dropped without
	    // effect.
	    if (m_InfoTradeSignalData != null)
	    {
	    	if (m_objSignalChart != null)
	    	{
	    		
	    		// Writes the period into the stored response object itself, so later
	    		// getChartSignalData callers see it too.
	    		m_InfoTradeSignalData.strPeriod = period;
		    	
		    	m_objSignalChart.setIndicatorData(m_InfoTradeSignalData);
	    	}
		     	
	    }
	    
	
	}
	
	// 매매신호 tr요청
	private void lu_requestTR(String data) {
		// String.getBytes() encodes with the platform default charset.
		requestTR(TRKEY_TRADE_SIGNAL, TR_TRADE_SIGNAL, data.getBytes(), 0);
	}

	@Override
	public void onRecv(int messageID, Message msg) {
		switch (messageID) {
		case 4:
			AxisEvents.evArgs obj = (AxisEvents.evArgs) msg.obj;
			// For "requestTR", m_obj[1] must contain "//". With "ABC//123", the text before the
			// separator becomes the code and "123" is sent as the request body.
			if (obj.m_obj[0].equals("requestTR"))
        	{
        		// tr요청 및 초기데이터 조회
        		 
        		String data = obj.m_obj[1].toString();
        		String[] temp = data.split("//");
        		TR_TRADE_SIGNAL = temp[0];
            	lu_requestTR(temp[1]);
        		 
        		  
        	} else if (obj.m_obj[0].equals("initialIndicator")) {
        		initializeIndicator((String) obj.m_obj[1]);
        	} 
			break;
		case 1:
			// arg1 carries the packet length and arg2 the key that was set in requestTR.
			dispatchTR((byte[]) msg.obj, msg.arg1, msg.arg2);
			break;
		}
	}

	public void requestTR(int TrKey, final String TrCode, byte[] data,
			int count) {

		Message m_msg = new Message();
		// Slot 0 of the argument array is left null. Slots 1 to 5 carry key, code, bytes, byte
		// count and count, in the order the form's message 134 handler reads them.
		m_msg.what = 134;
		AxisEvents.evArgs m_obj = new AxisEvents.evArgs();
		m_obj.m_countObj = 6;
		m_obj.m_obj = new Object[6];
		m_obj.m_obj[1] = TrKey;
		m_obj.m_obj[2] = TrCode;
		m_obj.m_obj[3] = data;
		m_obj.m_obj[4] = data.length;
		m_obj.m_obj[5] = count;
		m_msg.obj = m_obj;

		m_Interface.m_FormInterface.OnMessage(m_msg);
	}

	// 투자자 데이터 얻기
	public ChartTradeSignalInfo getChartSignalData() {
	
		return m_InfoTradeSignalData;
	}
	

	/**
	 * Created with the no-argument constructor when the object is built, so it is bound to the
	 * Looper of the thread constructing ChartTradeSignal.
	 */
	private Handler m_pHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_KEY_SET_INFO:
				// The line info must be set before "refreshChart" so the redraw uses it.
				m_Interface.m_FormInterface.runScript("setLineInfo", msg.obj.toString());
				m_Interface.m_FormInterface.runScript("refreshChart", "");
				break;
			default:
				break;
			}
		}
	};

}
