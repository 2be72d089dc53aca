/*
 * Requests a notice list from a service whose name a form method call supplies, and splits the
 * returned records between an "important" grid and a regular grid. A "requestTR" call stores the
 * service name and sends the first request. A "requestNextTR" call copies the page and save values
 * from the last response header into the request header before sending again. Received data comes
 * in as type 1 and goes through m_pHandler, which parses it and then stacks the important grid, a
 * divider box and the regular grid vertically.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.header.gridHIn;
import axis.custom.header.gridHOut;
import axis.form.objects.axBox;
import axis.form.objects.axGridEx;
import axis.form.util.ObjectUtils;

import g.a.a.view.PacketTextReader;

public class NoticeListView implements piAxisFormListener {
	
	private AxisFormInterface m_pInterface = null;
	
	// Object
	private axBox 		m_boxLine = null;
	private axGridEx 	m_gxImportant = null;
	private axGridEx 	m_gxList = null;
	
	private static final String BOX_LINE = "boxLine";
	private static final String GRID_IMPORTANT = "gxImportant";
	private static final String GRID_LIST = "gxList";
	/**
	 * Tag put on received-data messages so that the handler knows to parse them.
	 */
	private static final int HANDLER_KEY_DISPATCH_NOTICE_TR = 1;
	private String m_strPage = null;

	// tr명
	private static final int TRKEY_NOTICE = 1;
	private String MAP_TR = "";

	// header
	private gridHIn m_pGridHIn = null;
	private gridHOut m_pGridHOut = null;
	
	/**
	 * Built without a Looper argument, so it uses the Looper of the thread that constructs this
	 * view, and parsing and layout run on that thread.
	 */
	private	Handler 	m_pHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == HANDLER_KEY_DISPATCH_NOTICE_TR) {
				dispatchNoticeTR((byte[])msg.obj, msg.arg1, msg.arg2);
				
				// The important grid is 60 layout units tall per valid row. For 2 rows it spans 0
				// to 120, the divider runs from 117 to one pixel below that, and the list starts
				// one pixel under 117 and ends at 668. bringToFront keeps the divider above the
				// list, which starts inside the important grid's area.
				m_gxImportant.setRect(new Rect(0, 0, (int)AxisLayout.sharedLayout().convertToWidth(540), (int)AxisLayout.sharedLayout().convertToHeight(60 * m_gxImportant.getValidRowCount())));
				m_gxList.setRect(new Rect(0, (int)AxisLayout.sharedLayout().convertToHeight((60 * m_gxImportant.getValidRowCount()) - 3) + 1, (int)AxisLayout.sharedLayout().convertToWidth(540), (int)AxisLayout.sharedLayout().convertToHeight(668)));

				m_boxLine.setRect(new Rect(0, (int)AxisLayout.sharedLayout().convertToHeight((60 * m_gxImportant.getValidRowCount()) - 3), (int)AxisLayout.sharedLayout().convertToWidth(540), (int)AxisLayout.sharedLayout().convertToHeight((60 * m_gxImportant.getValidRowCount()) - 3) + 1));
				m_boxLine.getView().bringToFront();
				m_gxImportant.refresh();
				m_gxList.refresh();
			}			
			// Returning false also lets the Handler's own handleMessage run, which does nothing on
			// a plain Handler.
			return false;
		}
	});
	
	// 생성자
	public NoticeListView(Context context, AxisFormInterface axisFormInterface) {
		m_pInterface = axisFormInterface;
		m_pInterface.m_Listener = this;
		m_pInterface.setListener("FMEVENT_LISTENER");
		m_pInterface.setListener("STREAM_LISTENER");
		m_pInterface.setListener("RUNMETHOD_LISTENER");
		
		initialize();
	}
	
	private void initialize() {
		m_boxLine 		= (axBox) m_pInterface.m_FormInterface.getObject(BOX_LINE);
		m_gxImportant 	= (axGridEx) m_pInterface.m_FormInterface.getObject(GRID_IMPORTANT);
		m_gxList 		= (axGridEx) m_pInterface.m_FormInterface.getObject(GRID_LIST);
		
		// The first request header uses key, page and save "0"; requestNextTR overwrites them with
		// paging values.
		if (m_pGridHIn == null)
			m_pGridHIn = new gridHIn();

		if (m_pGridHIn != null) {
			m_pGridHIn.key = "0";
			m_pGridHIn.page = "0";
			m_pGridHIn.save = "0";
		}
	}

	/**
	 * The request body is "0" followed by the header text with dir "2". It is packed into six
	 * argument slots; slot 0 stays null and the others hold key, service name, bytes, length and
	 * 0.
	 */
	private void requestTR() {
		StringBuffer sbData = new StringBuffer();
		sbData.append("0");
		m_pGridHIn.dir = "2";
		sbData.append(m_pGridHIn.getGridHi());
		
		// getBytes() encodes with the platform default charset.
		byte[] byData = sbData.toString().getBytes();
		Message msg = new Message();
		msg.what = 134;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;	// 총 데이터의 개수
		args.m_obj = new Object[args.m_countObj];
		args.m_obj[1] = 1;		// 해당 Request의 Key값
		args.m_obj[2] = MAP_TR;	// 해당 Request의 서비스 명
		args.m_obj[3] = byData;	// 해당 Request 
		args.m_obj[4] = byData.length;	// 해당 Request의 데이터 길이
		args.m_obj[5] = 0;
		msg.obj = args;
		
		m_pInterface.m_FormInterface.OnMessage(msg);
	}
	
	private void dispatchNoticeTR(byte[] rcvData, int rcvDataLen, int errCode) {
		try {
			// If m_strPage is non-empty, the loop index starts after the list grid's existing
			// rows; otherwise it starts at 0.
			boolean bNextFlag = (ObjectUtils.isEmpty(m_strPage) ? false : true);
			
			// gridHOut
			byte[] paRetHd = PacketTextReader.slice(rcvData, 0, gridHOut.LENGTH);
			m_pGridHOut = new gridHOut(paRetHd);
			
			// data계산
			int pos = gridHOut.LENGTH;		// gridHOut 부분은 건너뛴다.
			
			// data
			byte[] paRetDt = PacketTextReader.slice(rcvData, pos, rcvData.length);
			// If nothing follows the header, the method returns and both grids keep their current
			// contents.
			if (paRetDt == null || paRetDt.length < 1) return;
			
			pos = 0;						// data의 시작으로 위치 조정
			
			// The data area starts with a 4-character record count; a count that is not a number
			// throws, and the catch below handles it.
			int nGridCount = Integer.parseInt(PacketTextReader.readText(paRetDt, pos, 4).trim());	// gridCount(4)
			pos += 4;
			
			// 이전 그리드 조회가 있으면 기존 그리드에 계속해서 추가
			int nCountRow = bNextFlag ? m_gxList.getValidRowCount() : 0;
			
			// Next free row in each grid, so new records are appended after the rows already
			// there.
			int nGridRow = m_gxList.getValidRowCount();
			int nGridRowImpo = m_gxImportant.getValidRowCount();

			// Each record is 285 bytes (1+8+6+150+120), so record k starts at offset 4 + 285k; for
			// example, the second record starts at 289.
			for (int i = nCountRow; i < (nCountRow + nGridCount); ++i) {
				String strImportant = PacketTextReader.readText(paRetDt, pos, 1);
				// The one-byte flag "Y" sends the record to the important grid and that grid's own
				// row counter.
				axGridEx curGrid = (PacketTextReader.readText(paRetDt, pos, 1).equals("Y") ? m_gxImportant : m_gxList);
				int rowPos = (PacketTextReader.readText(paRetDt, pos, 1).equals("Y") ? nGridRowImpo : nGridRow);
				
				// Byte order and column order differ: flag goes to column 0, the 8- and 6-char
				// fields to columns 2 and 3, the 150-char text to column 1 and the 120-char text
				// to column 4.
				curGrid.setItemData(PacketTextReader.readText(paRetDt, pos, 1), rowPos, 0, false);
				pos++;
				curGrid.setItemData(PacketTextReader.readText(paRetDt, pos, 8), rowPos, 2, false);
				pos += 8;
				curGrid.setItemData(PacketTextReader.readText(paRetDt, pos, 6), rowPos, 3, false);
				pos += 6;
				curGrid.setItemData(PacketTextReader.readText(paRetDt, pos, 150).trim(), rowPos, 1, false);
				pos += 150;
				curGrid.setItemData(PacketTextReader.readText(paRetDt, pos, 120).trim(), rowPos, 4, false);
				pos += 120;
				
				// Only the grid that received the record advances its row, so rows in each grid
				// stay contiguous.
				if (strImportant.equals("Y")) {
					nGridRowImpo++;
				} else {
					nGridRow++;
				}
			}
		} catch (Exception e) {
			// A short buffer or bad count is printed and ignored, and rows written before the
			// failure stay in the grids.
			e.printStackTrace();
		}
	}
	
	// Interface Form 액티비티로 부터 이벤트를 수신 받기 위한 리스너
	@Override
	public void onRecv(int type, Message m) {
		switch (type)
		{
		case 1:
			// Received data is retagged and passed to the handler rather than parsed here.
			m.what = HANDLER_KEY_DISPATCH_NOTICE_TR;
			m_pHandler.sendMessage(m);
			break;
		
		case 4:
			AxisEvents.evArgs ev = (AxisEvents.evArgs)m.obj;

			if (ev.m_obj[0].equals("requestNextTR"))
			{
				if (m_pGridHIn != null && m_pGridHOut != null) {
					// Paging stops once the last response reports statEND. Before any response has
					// arrived, the request is sent with the current header.
					if (m_pGridHOut.stat == gridHOut.statEND) { return; }
					m_pGridHIn.key = "2";
					m_pGridHIn.page = PacketTextReader.readText(m_pGridHOut.page, 0, m_pGridHOut.page.length);
					m_pGridHIn.save = PacketTextReader.readText(m_pGridHOut.save, 0, m_pGridHOut.save.length);
				}
				
				requestTR();
			}

			else if (ev.m_obj[0].equals("requestTR"))
			{
				// The service name is kept in MAP_TR so that later requestNextTR calls reuse it.
				MAP_TR = ev.m_obj[1].toString();

				requestTR();
			}

			break;
			
		case 5:
			// Type 5 drops the form objects, headers, handler and interface.
			m_boxLine 		= null;
			m_gxImportant 	= null;
			m_gxList 		= null;
			
			m_pGridHIn 		= null;
			m_pGridHOut 	= null;
			m_pHandler 		= null;
			m_pInterface 	= null;
			
			m_strPage = null;
			
			break;
		}
	}
}
