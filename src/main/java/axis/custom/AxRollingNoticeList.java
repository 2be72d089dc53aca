/*
 * Fills the "grList" grid with notice rows from a stream reply and then tells the form script. A
 * script run-method call named "requestTR" sends a request built from the gridHIn header. The
 * reply comes in through onRecv, is posted to a Handler, is parsed by dispatchNoticeTR into grid
 * cells, and the grid is then redrawn. A dispose event (recvID 5) clears the grid, removes queued
 * messages and nulls the shared fields, so no event may be handled after it.
 */
package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.header.gridHIn;
import axis.custom.header.gridHOut;
import axis.form.objects.axGrid;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;

public class AxRollingNoticeList implements piAxisFormListener{

	private static final String GRID_LIST = "grList";
	
	private static final int TRKEY_NOTICE = 0x01;
	
	private AxisFormInterface m_pInterface = null;
	
	private axGrid m_gxList = null;
	
	private gridHIn  m_pGridHIn = null;
	private gridHOut m_pGridHOut = null;
	private String   m_strPage = null;

	private Handler m_pHandler = null;
	
	private final static int HANDLER_KEY_DISPATCH_NOTICE_TR = 0x01;
	
	public AxRollingNoticeList(Context context, AxisFormInterface axisFormInterface) {
		// Handler(Callback) binds to the Looper of the thread running this constructor, so parsing
		// and grid writes happen on that thread.
		m_pHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == HANDLER_KEY_DISPATCH_NOTICE_TR)
				{
					// obj carries the raw packet, arg1 the read size and arg2 the TR key, all
					// forwarded unchanged from onRecv case 1.
					dispatchNoticeTR((byte[])msg.obj, msg.arg1, msg.arg2);
					// Redraws once, after the whole packet has been written into the grid.
					m_gxList.refresh();
				}
				return false;
			}			
		});
		m_pInterface = axisFormInterface;
		// Registers this object for form events, stream data and run-method calls, which all
		// arrive through onRecv.
		m_pInterface.m_Listener = this;
		m_pInterface.setListener("FMEVENT_LISTENER");
		m_pInterface.setListener("STREAM_LISTENER");
		m_pInterface.setListener("RUNMETHOD_LISTENER");
		
		// Needs m_pInterface set first, because initialize looks the grid up through it.
		initialize();
	}

	/**
	 * Copies data[start..to) into a new array; to below start or past data.length throws, which
	 * dispatchNoticeTR catches.
	 */
	private byte[] AllocMemCopy(byte[] data, int start, int to) {
		byte[] rms = new byte[to - start];
		for (int i = 0; start + i < to; i++) {
			rms[i] = data[start + i];
		}
		return rms;
	}

	private void dispatchNoticeTR(byte[] data, int readSize, int trKey)
	{
		try {
			String strItemData = "";
			byte[] pszScreen = null;
			boolean nxt = !ObjectUtils.isEmpty(m_strPage); 
			// The first gridHOut.LENGTH bytes are the reply header, and the rest is the notice
			// body.
			pszScreen = AllocMemCopy(data, 0, gridHOut.LENGTH);
			m_pGridHOut = new gridHOut(pszScreen);
									
			pszScreen = AllocMemCopy(data, gridHOut.LENGTH, data.length);
			
			// An empty body still sends an empty string to the script, as every exit of this
			// method does.
			if(pszScreen == null || pszScreen.length < 1)
			{
				strItemData = "";
				m_pInterface.m_FormInterface.runScript("setInfoNews", strItemData);
				return;
			}
			
			if(getSubByteToString(pszScreen, 0, 4).trim().isEmpty())
			{
				strItemData = "";
				m_pInterface.m_FormInterface.runScript("setInfoNews", strItemData);
				return;
			}
			
			// The body opens with a 4-character row count; a non-numeric value throws and ends in
			// the catch.
			int nCount = Integer.parseInt(getSubByteToString(pszScreen, 0, 4).trim());
			
			int nRowIdx = 0;
			if(nxt) nRowIdx = m_gxList.getValidRowCount();
			// A fresh request replaces the rows the grid holds.
			else m_gxList.clear();
			
			// Each record after the 4-byte count is 285 bytes: 1, 8 and 6 go to columns 0, 2 and
			// 3, then 150 to column 1 and 120 to column 4, so record 0 spans body bytes 4 to 288
			// and record 1 starts at 289.
			int nPointer = 4;
			// Rows are written at nNoticeKt, which starts at the grid's current row count; nIdxOcc
			// only counts iterations.
			int nNoticeKt = m_gxList.getValidRowCount();
		
			for(int nIdxOcc=nRowIdx;nIdxOcc<nRowIdx+nCount;nIdxOcc++)
			{			
				m_gxList.setItemData(getSubByteToString(pszScreen, nPointer, 1), nNoticeKt, 0, false); nPointer+=1;
				m_gxList.setItemData(getSubByteToString(pszScreen, nPointer, 8), nNoticeKt, 2, false); nPointer+=8;
				m_gxList.setItemData(getSubByteToString(pszScreen, nPointer, 6), nNoticeKt, 3, false); nPointer+=6;
				
				// A field running past the end of the body comes back null; on a trimmed field
				// that throws, so the loop ends in the catch and the rows written so far stay.
				m_gxList.setItemData(getSubByteToString(pszScreen, nPointer, 150).trim(), nNoticeKt, 1, false); nPointer+=150;
				m_gxList.setItemData(getSubByteToString(pszScreen, nPointer, 120).trim(), nNoticeKt, 4, false); nPointer+=120;
				
				nNoticeKt++;
			}
			
			strItemData = "";
			m_pInterface.m_FormInterface.runScript("setInfoNews", strItemData);
		} catch (Exception e) {
			String sData = "";
			m_pInterface.m_FormInterface.runScript("setInfoNews", sData);
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the range overruns data or size is below 1; otherwise decodes the bytes as
	 * MS949 without trimming.
	 */
	private String getSubByteToString(byte[] data, int startOffest, int size) {
		if (data.length < startOffest + size || size < 1) {
			return null;
		}
		byte[] rms = new byte[size];
		for (int i = startOffest; i < startOffest + size; i++) {
			rms[i - startOffest] = data[i];
		}
		try {
			return new String(rms, "MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void initialize() {
		// The form must hold an axGrid named "grList", or the cast fails.
		m_gxList = (axGrid) m_pInterface.m_FormInterface.getObject(GRID_LIST);
		
		if(m_pGridHIn == null) m_pGridHIn = new gridHIn();
		if(m_pGridHIn != null)
		{
			m_pGridHIn.key = "0";
			m_pGridHIn.page = "0";
			m_pGridHIn.save = "0";
		}
	}
	
	private void requestTR(String sKey)
	{
		StringBuffer sBuf = new StringBuffer();
		sBuf.append("0");

		// dir is set to 2 on each request; the packet is a "0" prefix plus the gridHIn header
		// text, encoded in the default charset.
		m_pGridHIn.dir = "2";
		byte[] packetData = sBuf.append(m_pGridHIn.getGridHi()).toString().getBytes();

		Message txMessage = new Message();
		// what 134 sends a TR; slot 0 stays null, slot 1 holds the key, slot 2 the TR name from
		// the script, and slots 3 and 4 the packet and its length.
		txMessage.what = 134;

		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;
		args.m_obj = new Object[args.m_countObj];      
		args.m_obj[1] = TRKEY_NOTICE;
		args.m_obj[2] = sKey;
		args.m_obj[3] = packetData;
		args.m_obj[4] = packetData.length;
		args.m_obj[5] = 0;
		txMessage.obj = args;
		m_pInterface.m_FormInterface.OnMessage(txMessage);
	}
	
	@Override
	public void onRecv(int recvID, Message message) 
	{
		switch(recvID)
		{
		case 1: // stream data
			// The received Message is reused with only what changed, so obj, arg1 and arg2 reach
			// the handler as received.
			message.what = HANDLER_KEY_DISPATCH_NOTICE_TR;
			m_pHandler.sendMessage(message);
			break;
		case 4: // run method
			AxisEvents.evArgs args = (AxisEvents.evArgs) message.obj;
			if(args.m_obj[0].equals("requestTR") == true)
			{
				// runScript 에서 온 데이터
				if(m_pGridHIn != null)
				{
					String sKey = (String)args.m_obj[1];
					requestTR(sKey);
				}
			}
			break;		
		case 5: // dispose
			// The grid is cleared before its reference is dropped, and queued messages are removed
			// so none runs against the nulled fields.
			m_gxList.clear();
			m_gxList = null;
			
			if(m_pGridHIn != null)
			{
				m_pGridHIn = null;
			}
			
			if(m_pGridHOut != null)
			{
				m_pGridHOut = null;
			}
			
			m_pHandler.removeCallbacksAndMessages(null);
			m_pHandler= null;
			
			m_pInterface = null;
			m_strPage = null;
			break;
		}
	}
}
