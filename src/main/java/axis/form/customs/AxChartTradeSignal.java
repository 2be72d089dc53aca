/*
 * Shows a candle chart inside a frame view and fills it from chart TR replies and real-time
 * pushes. requestTR builds a ChartTRData request and hands it to OnObjectEvent as message 134. The
 * reply comes back through setData and is posted to m_Handler, so dispatchTR runs there: it takes
 * prices from the header fields, then parsingChartData builds CandleData rows and setCandleData
 * routes them by reply key. Pushes that match m_strRtsCode are stored and posted with at most one
 * pending at a time. Scrolling to the end of the chart requests the next page using the keys from
 * the last reply header.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.custom.chart.CandleData;
import axis.custom.chart.ChartEventDelivery;
import axis.custom.chart.ChartView;
import axis.custom.chart.data.ChartTRData;
import axis.custom.chart.data.ChartTradeSignalInfo;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import lib.core.app.comm.util.ByteUtils;
import lib.core.app.comm.util.TrDefine;

import g.a.a.view.Logger;

import java.util.ArrayList;

public class AxChartTradeSignal extends AxisForm {
	/**
	 * Message codes for m_Handler. The handler is the single place where replies, pushes and
	 * indicator data reach the chart view.
	 */
	private static final int HANDLER_KEY_TR_RECEIVE = 32;
	private static final int HANDLER_KEY_RTS_RECEIVE = 33;
	private static final int HANDLER_KEY_ADD_INDICATOR = 34;
	/**
	 * Reply keys that return as nType. TRKEY_CHART marks a reply for the period currently shown;
	 * the other keys mark a request for a different period and go to a separate receive method.
	 */
	private static final int TRKEY_CHART = 1;
	private static final int TRKEY_CHART_DAY = 17;
	private static final int TRKEY_CHART_WEEK = 18;
	private static final int TRKEY_CHART_MONTH = 19;
	private static final int TRKEY_CHART_MINUTE = 257;
	private static final String TR_CHART = "PIBOMGOP";
	/**
	 * Starts as an empty instance, so the add-indicator message never hands null to the chart.
	 */
	private ChartTradeSignalInfo m_infoChartData = null;
	
	private Context m_Context = null;
	private FrameLayout m_flSubView = null;
	private Rect			m_rtRect = null;
	private ChartView	m_ChartView = null;
	
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper. setData,
	 * pushObject and setIndicatorData therefore only queue work, and the chart view is touched
	 * here.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case HANDLER_KEY_TR_RECEIVE:
				dispatchTR((byte[])msg.obj, msg.arg1);
				break;
			case HANDLER_KEY_RTS_RECEIVE:
				dispatchRTS();
				break;
			case HANDLER_KEY_ADD_INDICATOR:
				// setIndicatorData always sends "60" as the object, so its messages take this
				// branch.
				if(msg.obj == "60")
					m_ChartView.setIndicatorData(m_infoChartData);
				break;
			}
		}
	};
	
	/**
	 * m_bNextSendTR is true while a paging request is outstanding. Any TRKEY_CHART reply clears
	 * it. m_bNextSendTREnd comes from the reply header and stops further scroll paging.
	 */
	private boolean m_bNextSendTR = false;
	private boolean m_bNextSendTREnd = false;
	/**
	 * True when the last request carried a next key. setCandleData then prepends the rows through
	 * receiveBeforeCandleData instead of replacing the chart.
	 */
	private boolean m_bChartPrev = false;
	/**
	 * m_nChartPeriod is the period shown and m_nSendTrPeriod the period of the latest request.
	 * When the two are equal, the request is keyed TRKEY_CHART.
	 */
	private int m_nChartPeriod = 0;
	private int m_nSendTrPeriod = 0;
	
	/**
	 * Paging keys from the last TRKEY_CHART header. They are sent only on a next request for the
	 * same period.
	 */
	private String m_strPageKey = "";
	private String m_strNextKey = "";
	
	/**
	 * Pushes are accepted only for this code. It is set from reply field 0, or from m_strCode when
	 * that field is blank.
	 */
	private String m_strRtsCode = "";
	private String m_strCodeName = "";
	private String m_strCode = "";
	private String m_strPrice = "";
	private String m_strDiff = "";
	private String m_strDiffPer = "";
	private String m_strUpper = "";
	private String m_strLower = "";
	private String m_strImgSign = "";
	
	/**
	 * Latest push values. pushObject writes them and dispatchRTS reads them on the handler thread.
	 */
	private String m_strRtsTime = "";
	private String m_strRtsCurr = "";
	private String m_strRtsDiffPer = "";
	private String m_strRtsVolume = "";
	private String m_strRtsCVolume = "";
	
	/**
	 * True while an RTS message is queued. Later pushes still refresh the volume fields, but their
	 * time, price and sign are dropped until dispatchRTS clears the flag.
	 */
	private boolean m_bRtsRecive = false;

	public AxChartTradeSignal(Context context,
			fmProperties.foLayoutProperties properties, Rect rect) 
	{
		super(context, properties, rect);
		
		m_Context = context;
		m_rtRect = rect;
		
		m_infoChartData = new ChartTradeSignalInfo();
		
		m_flSubView = new FrameLayout(m_Context);
		// The frame takes the rect's size and is placed at its top-left through margins.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(m_rtRect.width(), m_rtRect.height(), 
						Gravity.LEFT | Gravity.TOP);
		param.topMargin = m_rtRect.top;
		param.leftMargin = m_rtRect.left;
		m_flSubView.setLayoutParams(param);
		
		// Must run after m_flSubView exists, because initializeChartView adds the chart to it.
		initializeChartView();
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void free() {
		// Clears only the extra candle data; the chart view stays in the frame.
		m_ChartView.clearExtraCandleData();
	}

	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public String getData() {
		return null;
	}

	@Override
	public String getGridHeader() {
		return null;
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public Rect getRect(boolean absolute) {
		// Returns the constructor rect whatever the absolute flag is.
		return m_rtRect;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	@Override
	public View getView() {
		return m_flSubView;
	}

	@Override
	public void insert(int row, String rowData) {
		
	}

	@Override
	public boolean isEnable() {
		return false;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void pushData(String key) {
		
	}

	@Override
	public void pushItemData(String key, int row, int column) {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void reload() {
		
	}

	@Override
	public void remove(int row) {
		
	}

	@Override
	public void setAllData(String rowDatas) {
		
	}

	@Override
	public void setBackColor(long color) {
		
	}

	@Override
	public void setData(String data, boolean redraw) {
		
	}

	@Override
	public void setDomino() {
		
	}

	@Override
	public void setEnable(boolean flag) {
		
	}

	@Override
	public void setFocus() {
		
	}

	@Override
	public void setGridHeader(String headerData) {
		
	}

	@Override
	public void setItemData(String text, int row, int column, boolean colorFlag) {
		
	}

	@Override
	public void setLayout(Rect rect, boolean redraw) {
		
	}

	@Override
	public void setRect(Rect rect) {
		
	}

	@Override
	public void setTextColor(long color) {
		
	}

	@Override
	public void setVisible(boolean flag) {
		
	}

	@Override
	public void timeout(int key) {
		
	}

	@Override
	public void pushObject(String key, ArrayList<AxisPush> alObject, AxisPush pushObject) {
		// Only the first element of a non-empty list is used; otherwise the single object is used.
		if(alObject != null && alObject.size() > 0)
		{
			pushObject(key, alObject.get(0));
		}else
		{
			pushObject(key, pushObject);
		}
	}
	
	private void pushObject(String key, AxisPush pushObject)
	{
		// Drops pushes that arrive before any reply has set m_strRtsCode, and pushes for other
		// codes.
		if(key == null || pushObject == null || m_strRtsCode.equals("") || !key.equals(m_strRtsCode))
			return;
		// Push fields 33, 34 and 23 must all be non-empty. If any one is empty, the whole push is
		// ignored and no state changes.
		String strDiffSign = pushObject.getData(33);
		if(strDiffSign == null || strDiffSign.length() == 0)
			return;
		
		String strTime = pushObject.getData(34);
		if(strTime == null || strTime.length() == 0)
			return;
		
		String strCurr = pushObject.getData(23);
		if(strCurr == null || strCurr.length() == 0)
			return;
		
		String strVolumeOrCvolume;
		// The volume field depends on the period: 27 for 361, 32 otherwise. Each is stored in its
		// own member so dispatchRTS reads the matching one.
		if(m_nChartPeriod == 361) {
			strVolumeOrCvolume = pushObject.getData(27);
		}
		else
		{
			strVolumeOrCvolume = pushObject.getData(32);
		}
		if(strVolumeOrCvolume == null || strVolumeOrCvolume.trim().length() == 0)
			return;
		
		if(m_nChartPeriod == 361)
			m_strRtsVolume = strVolumeOrCvolume;
		else
			m_strRtsCVolume = strVolumeOrCvolume;
		
		// The volume above is stored even when a dispatch is already pending.
		if(m_bRtsRecive) return;
		m_bRtsRecive = true;
		m_strRtsDiffPer = strDiffSign;
		m_strRtsTime = strTime;
		m_strRtsCurr = strCurr;
		
		// Posted so the chart update runs on the handler thread.
		Message message = new Message();
		message.what = HANDLER_KEY_RTS_RECEIVE;
		m_Handler.sendMessage(message);
	}
	
	private void dispatchRTS()
	{
		if(null == m_ChartView){
			return;
		}
		// m_strRtsDiffPer is non-empty here because pushObject rejects an empty field 33 before
		// posting. deco is its first character.
		char deco = '0';
		if(null != m_strRtsDiffPer){
			m_strDiffPer = m_strRtsDiffPer;
			deco = m_strRtsDiffPer.substring(0,1).charAt(0);
		}
		
		// Period 361 feeds m_strRtsVolume, and every other period feeds m_strRtsCVolume, matching
		// how pushObject stored them.
		if(m_nChartPeriod == 361) // 일
		{
			try {
				// Math.abs drops any sign on the price. An unparsable price or volume becomes 0
				// through getFloatParsing.
				m_ChartView.realTimeDataWithTime(m_strRtsTime, Math.abs(getFloatParsing(m_strRtsCurr)), getFloatParsing(m_strRtsVolume));
			} catch (NumberFormatException e) {
			}
		}else
		{
			try{
				m_ChartView.realTimeDataWithTime(m_strRtsTime, Math.abs(getFloatParsing(m_strRtsCurr)), getFloatParsing(m_strRtsCVolume));
			}catch (NumberFormatException e) {
			}
		}
		if(null != m_strRtsDiffPer && null != m_strRtsCurr)
			m_ChartView.setBasicPrice(getFloatParsing(m_strRtsCurr), getFloatParsing(m_strRtsDiffPer), deco);
		// Cleared last, so the next push can queue a new dispatch.
		m_bRtsRecive = false;
	}
	
	/**
	 * Example: "12.5" gives 12.5f and "abc" gives 0. Float.parseFloat also trims surrounding
	 * whitespace.
	 */
	private float getFloatParsing(String value)
	{
		try{
			return Float.parseFloat(value);
		}catch(NumberFormatException e){
		}
		return 0;
	}
	
	private void dispatchTR(byte[] data, int nType)
	{
		ArrayList<String> fieldList = new ArrayList<String>();
		// The reply is split on 0x13. Field 0 is the real-time code, 1 the name, 8 and 9 upper and
		// lower, 11 the sign string, 12 a value with a leading character, 13 the price, and the
		// second-to-last field the candle block. A reply without field 13 is passed over.
		ByteUtils.splitBytes(data, fieldList, '\u0013');
		// Any reply for the current period answers a paging request in flight, even one without
		// candles, so the next scroll may ask again.
		if(nType == TRKEY_CHART)
			m_bNextSendTR = false;
		if(fieldList.size() < 14) return;
		
		// Sets the push filter used by pushObject. A blank field 0 falls back to the requested
		// code.
		String strRtsCode = fieldList.get(0);
		if(strRtsCode != null && strRtsCode.trim().length() > 0) {
			m_strRtsCode = strRtsCode.trim();
		}
		else
		{
			m_strRtsCode = m_strCode.trim();
		}
		
		String strCodeName = fieldList.get(1);
		if(strCodeName != null)
			this.m_strCodeName  = strCodeName; 
		
		// The first character of the sign string is kept in m_strImgSign and later passed to the
		// chart as deco.
		String strDiffPerSign = fieldList.get(11);
		
		if(strDiffPerSign != null)
		{
			this.m_strDiffPer = strDiffPerSign;
			if(this.m_strDiffPer != null && this.m_strDiffPer.length() > 0)
				this.m_strImgSign = this.m_strDiffPer.substring(0, 1);
		}
		
		String strUpper = fieldList.get(8);
		this.m_strUpper = strUpper;
		
		String strLower = fieldList.get(9);
		this.m_strLower = strLower;
		
		// Drops the first character: "+150" becomes "150". An empty value leaves m_strDiff
		// unchanged.
		String strDiffPerValue = fieldList.get(12);
		if(strDiffPerValue != null)
		{
			if(strDiffPerValue.length() > 0)
				this.m_strDiff = strDiffPerValue.substring(1, strDiffPerValue.length());
		}
		
		String strPrice = fieldList.get(13);
		if(strPrice != null)
			this.m_strPrice = strPrice;
		
		// The text fields above are updated even if there is no chart view.
		if(null == m_ChartView){
			return;
		}
		if(null != this.m_strDiffPer && this.m_strDiffPer.length() > 0)
		{
			char deco = this.m_strDiffPer.substring(0,1).charAt(0);
			m_ChartView.setBasicPrice(getFloatParsing(this.m_strPrice), getFloatParsing(this.m_strDiffPer), deco);
		}
		// Upper and lower limits are sent only when both are non-empty.
		if(null != strUpper && null != strLower && !strUpper.equals("") && !strLower.equals("")){
			m_ChartView.setUpperLowerPrice(getFloatParsing(strUpper), getFloatParsing(strLower));
		}
		ArrayList<String> candleRows = new ArrayList<String>();
		// If the candle block is shorter than the header, nothing is plotted and the paging state
		// is left as it was.
		String strCandle = fieldList.get(fieldList.size() - 2);
		
		if(strCandle == null || strCandle.length() < TrDefine.CHART_HEADER_LEN)
			return;
		
		// Only replies for the shown period update the next key, page key and end flag. Replies
		// for other periods leave paging alone.
		if(nType == TRKEY_CHART)
		{
			ChartTRData headerParse = new ChartTRData();
			String strHeader = strCandle.substring(0, TrDefine.CHART_HEADER_LEN);
			m_strNextKey = headerParse.getNextTrData(strHeader);
			m_strPageKey = headerParse.getPageData(strHeader);
			m_bNextSendTREnd = headerParse.checkNextTREnd(strHeader);
			if(m_strNextKey != null && m_strPageKey != null)
				m_bNextSendTR = false;
		}
		// Rows are split on newlines. If no split happens, the whole data is treated as one row.
		String strData = strCandle.substring(TrDefine.CHART_HEADER_LEN);
		if(strData == null || strData.length() < 1) return;
		ByteUtils.splitBytes(strData.getBytes(), candleRows, '\n');
		if(candleRows.size() < 1){
			candleRows.add(strData);
		}
		
		if(candleRows.size() > 0)
		{
			parsingChartData(candleRows, nType);
		}
	}
	
	private void initializeChartView()
	{
		m_ChartView = new ChartView(this.m_Context);
		m_ChartView.initMainBoundsWithMACount(0, false);
		// Scrolling to the end requests the next page unless one is already pending or the end was
		// reached. requestTR itself returns when no next key is stored.
		m_ChartView.setChartEventListener(new ChartEventDelivery() {
			@Override
			public void ChartScrollingEnd() {
				if(m_bNextSendTR || m_bNextSendTREnd)
					return;
				requestTR(m_strCode, true, m_nChartPeriod);
			}
		});
		
		// Moving averages 5, 20 and 60, plus indicator "60", which the handler later fills from
		// m_infoChartData.
		m_ChartView.addIndicatorMA(5);
		m_ChartView.addIndicatorMA(20);
		m_ChartView.addIndicatorMA(60);
		
		m_ChartView.addIndicator("60");
		
		m_flSubView.addView(m_ChartView);
	}
	
	public void requestTR(String strCode, boolean bNext, int nPeriod)
	{
		Logger.debug("jjs","requestTR CODE["+strCode+"]bNext["+bNext+"]period["+nPeriod+"]");
		// A blank code sends nothing and leaves m_nSendTrPeriod unchanged.
		if(strCode == null || strCode.equals(""))
			return;

		m_nSendTrPeriod = nPeriod;
		
		String strNext = "";
	    String strPage = "";
	 		  
	    // Stored keys are used only for a next request on the shown period. Example: with 361
	    // shown, a next request for 362 gets an empty strNext and returns below.
	    if( (m_nChartPeriod == m_nSendTrPeriod) & bNext )
		{
			strNext = m_strNextKey;
			strPage = m_strPageKey;
		}
	    if(bNext)
	    {
	    	if(strNext.length() < 1)
	    		return;
	    }
	    if(bNext)
	    	m_bNextSendTR = true;
	    
	 	ChartTRData trdata = null;
	    
	    // 361, 362 and 363 map to 1000, 1001 and 1002. Periods 1–61 map to 1003 and 366–426 to
	    // 1004, both with the period passed along. Any other value leaves trdata null.
	    if(m_nSendTrPeriod == 361)
		{
	    	trdata = new ChartTRData(1301, strCode, 1000, strNext, strPage);
	    	m_ChartView.isMinuteChart(false);
		}
	    else if(m_nSendTrPeriod == 362)
		{
	    	trdata = new ChartTRData(1301, strCode, 1001, strNext, strPage);
	    	m_ChartView.isMinuteChart(false);
		}
	    else if(m_nSendTrPeriod == 363)
		{
	    	trdata = new ChartTRData(1301, strCode, 1002, strNext, strPage);
	    	m_ChartView.isMinuteChart(false);
		}
	    else if(m_nSendTrPeriod >= 1 && m_nSendTrPeriod <= 61)
		{
	    	trdata = new ChartTRData(1301, strCode, 1003, m_nSendTrPeriod, strNext, strPage);
	    	m_ChartView.isMinuteChart(true);
		}
	    else if(m_nSendTrPeriod >= 366 && m_nSendTrPeriod <= 426)
		{
	    	trdata = new ChartTRData(1301, strCode, 1004, m_nSendTrPeriod, strNext, strPage);
	    	m_ChartView.isMinuteChart(true);
		}
	    
		// Set before sending, so setCandleData knows whether the reply prepends.
		if(strNext.length() > 0)
		{
			m_bChartPrev = true;
		}
		else
		{
			m_bChartPrev = false;
		}
		
		if(trdata == null)
			return;
		
		byte[] btrData = ByteUtils.toBytes(trdata.getOOPTRData());
		
		Message msg = new Message();
		// Argument slot 1 holds the reply key that returns as nType. Slots 2–4 hold the TR name,
		// bytes and length, slot 5 holds zero, and slot 0 is left null.
		msg.what = 134;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;
		args.m_obj = new Object[args.m_countObj];
		
		if(m_nChartPeriod == m_nSendTrPeriod)
			args.m_obj[1] = TRKEY_CHART;
		else{
			// Example: with 361 shown, a request for 362 is keyed TRKEY_CHART_WEEK and goes to
			// receiveWeekCandleData.
			if(m_nSendTrPeriod == 361)
				args.m_obj[1] = TRKEY_CHART_DAY;
			else if(m_nSendTrPeriod == 362)
				args.m_obj[1] = TRKEY_CHART_WEEK;
			else if(m_nSendTrPeriod == 363)
				args.m_obj[1] = TRKEY_CHART_MONTH;
			else
				args.m_obj[1] = TRKEY_CHART_MINUTE;
		}
		
		args.m_obj[2] = TR_CHART;
		args.m_obj[3] = btrData;
		args.m_obj[4] = btrData.length;
		args.m_obj[5] = 0;
		msg.obj = args;
		this.OnObjectEvent(msg, this);

	}
	
	@Override
	public void setData(byte[] data, int nLength, int nType)
	{
		// Posts the raw reply with its key in arg1, so dispatchTR runs on the handler thread.
		Message message = new Message();
		message.what = HANDLER_KEY_TR_RECEIVE;
		message.arg1 = nType;
		message.obj = data;
		m_Handler.sendMessage(message);
	}
	
	private void parsingChartData(ArrayList<String> strDatas, int type)
	{
		// Sized to the row count. Rows with zero byte length leave a null slot in the array.
		CandleData arrCandleData[] = new CandleData[strDatas.size()];

		String strSource = new String();
		for(int i = 0; i < strDatas.size(); i++)
		{
			strSource = strDatas.get(i);
			if(ByteUtils.getByteLength(strSource.getBytes(), 0) > 0)
			{
				CandleData cd = new CandleData();
				ArrayList<String> alCandleData = new ArrayList<String>();
				ByteUtils.splitBytes(strSource.getBytes(), alCandleData, '\t');
				
				// Each non-empty row needs at least seven tab fields, eight for the day layout and
				// nine for week or month. Blank fields become "0".
				if(alCandleData.get(0).equals("")) alCandleData.set(0,"0");
				if(alCandleData.get(1).equals("")) alCandleData.set(1,"0");
				if(alCandleData.get(2).equals("")) alCandleData.set(2,"0");
				if(alCandleData.get(3).equals("")) alCandleData.set(3,"0");
				if(alCandleData.get(4).equals("")) alCandleData.set(4,"0");
				if(alCandleData.get(5).equals("")) alCandleData.set(5,"0");
				if(alCandleData.get(6).equals("")) alCandleData.set(6,"0");
				
				// && binds tighter than ||, so this is the day layout for a TRKEY_CHART reply
				// while 361 is shown, or for any TRKEY_CHART_DAY reply. Columns 6 and 7 fill
				// m_fForeg and m_fOrgan.
				if(type == TRKEY_CHART && m_nChartPeriod == 361 || type == TRKEY_CHART_DAY)
				{
					if(alCandleData.get(7).equals("")) alCandleData.set(7,"0");
					cd.m_strDate = alCandleData.get(0);
					cd.m_nOpen = getFloatParsing(alCandleData.get(1));
					cd.m_nHigh = getFloatParsing(alCandleData.get(2));
					cd.m_nLow = getFloatParsing(alCandleData.get(3));
					cd.m_nClose = getFloatParsing(alCandleData.get(4));
					cd.m_nVolume = getFloatParsing(alCandleData.get(5));
					cd.m_fForeg = getFloatParsing(alCandleData.get(6));
					cd.m_fOrgan = getFloatParsing(alCandleData.get(7));
				}
				else if(type == TRKEY_CHART && (m_nChartPeriod == 362 || m_nChartPeriod == 363) || 
						type == TRKEY_CHART_WEEK || type == TRKEY_CHART_MONTH)
				{
					if(alCandleData.get(7).equals("")) alCandleData.set(7,"0");
					if(alCandleData.get(8).equals("")) alCandleData.set(8,"0");
					cd.m_strDate = alCandleData.get(0);
					cd.m_nOpen = getFloatParsing(alCandleData.get(2));
					cd.m_nHigh = getFloatParsing(alCandleData.get(3));
					cd.m_nLow = getFloatParsing(alCandleData.get(4));
					cd.m_nClose = getFloatParsing(alCandleData.get(5));
					cd.m_nVolume = getFloatParsing(alCandleData.get(6));
				}
				else
				{
					// Minute rows carry a time in column 1. Indicator "61" is removed once for
					// each row parsed.
					m_ChartView.removeMainIndicator("61");
					cd.m_strDate = alCandleData.get(0);
					cd.m_strTime = alCandleData.get(1);
					cd.m_nOpen = getFloatParsing(alCandleData.get(2));
					cd.m_nHigh = getFloatParsing(alCandleData.get(3));
					cd.m_nLow = getFloatParsing(alCandleData.get(4));
					cd.m_nClose = getFloatParsing(alCandleData.get(5));
					cd.m_nVolume = getFloatParsing(alCandleData.get(6));
				}
				
				arrCandleData[i] = cd;
			}
		}
		// Event 103 fires after every batch, including paged ones.
		setCandleData(type, arrCandleData.length, arrCandleData);
		ChangeEvent();
	}
	
	/**
	 * nCount is used only for a fresh TRKEY_CHART load.
	 */
	private void setCandleData(int nType, int nCount, CandleData[] arrObject)
	{
		if(nType == TRKEY_CHART_DAY)
		{
			m_ChartView.receiveDayCandleData(arrObject);
		}
		else if(nType == TRKEY_CHART_WEEK)
		{
			m_ChartView.receiveWeekCandleData(arrObject);
		}
		else if(nType == TRKEY_CHART_MONTH)
		{
			m_ChartView.receiveMonthCandleData(arrObject);
		}
		else if(nType == TRKEY_CHART_MINUTE)
		{
			m_ChartView.receiveMinuteCandleData(arrObject);
		}
		else
		{
			if(m_bChartPrev)
			{
				m_ChartView.receiveBeforeCandleData(arrObject);
			}
			else
			{
				// 데이터 수가 60개보다 많으면 최근 60개만 보이고
				// 60개 이하이면 전부 다
				if(nCount > 60)
				{
					// Example: 150 candles hide indices below 90, leaving the last 60 visible.
					m_ChartView.setHiddenIndexTo(nCount - 60);
				}else
				{
					m_ChartView.setHiddenIndexTo(0);
				}
				m_ChartView.receiveCandleData(arrObject);
			}
		}	
	}
	
	/**
	 * Stores the code so that later period changes and scroll paging reuse it. This is always a
	 * fresh load, not a next request.
	 */
	public void lu_requestTR(String strCode)
	{
		m_strCode = strCode;
		requestTR(strCode, false, m_nChartPeriod);
	}
	
	/**
	 * Sets the period first, so the request is keyed TRKEY_CHART. If no code has been set yet,
	 * requestTR returns without sending.
	 */
	public void lu_setPeriod(int nPeriod)
	{
		m_nChartPeriod = nPeriod;
		requestTR(m_strCode, false, m_nChartPeriod);
	}
	
	/**
	 * A null info is ignored. Otherwise it is stored and applied to the chart on the handler
	 * thread.
	 */
	public void setIndicatorData(ChartTradeSignalInfo info) {
		if(info == null) return;
		
		m_infoChartData = info;
		
		Message msg = new Message();
		msg.what = HANDLER_KEY_ADD_INDICATOR;
		msg.obj = "60";
		m_Handler.sendMessage(msg);
	}
	
	public void lu_setInformationMode(boolean bShow) {
		// Calls the chart directly, without going through the handler.
		m_ChartView.ClickBtnCrossEvent(bShow);
	}
	
	private void ChangeEvent() {
		ObjectUtils.eventCall(this, 103);
	}
}
