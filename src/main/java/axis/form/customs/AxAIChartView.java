package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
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
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import lib.core.app.comm.util.ByteUtils;
import lib.core.app.comm.util.TrDefine;

import java.util.ArrayList;

/**
 * The AI chart control (form object "AIChart") that the chart screen (axis.custom.ChartView)
 * drives. It wraps the drawing view axis.custom.chart.ChartView and asks the chart TR PIBOMGOP
 * for stock (1301), futures (21301) or overseas (96301) candles of its period: 361 day, 362 week,
 * 363 month, 1..90 minutes, 366..455 ticks (366 = 1 tick a candle). Besides the chart's own
 * candles it can fetch the day, week and month series some indicators need (TR keys 17/18/19),
 * pages back to older candles when the chart is scrolled to its oldest one, and moves the newest
 * candle with the real-time ticks of the code.
 */
public class AxAIChartView extends AxisForm {
	private static final int TRKEY_CHART = 1;
	private static final int TRKEY_CHART_DAY = 17;
	private static final int TRKEY_CHART_WEEK = 18;
	private static final int TRKEY_CHART_MONTH = 19;
	private static final String TR_CHART = "PIBOMGOP";
	private static final int GBN_STOCK = 1301;
	private static final int GBN_FUTURE = 21301;
	private static final int GBN_ABROAD = 96301;
	/** Candles shown when new data arrives; older ones are reached by scrolling. */
	private static final int VISIBLE_CANDLES = 60;

	private Context m_Context = null;
	private FrameLayout m_flSubView = null;
	private Rect m_rtRect = null;
	private ChartView m_ChartView = null;
	private Handler m_Handler = new Handler(Looper.getMainLooper());

	private int m_nGbn = GBN_STOCK;
	private String m_strCode = "";
	private String m_strRtsCode = "";
	private int m_nRealTimePeriod = 361;

	private boolean m_bSendDayCandles = false;
	private boolean m_bSendWeekCandles = false;
	private boolean m_bSendMonthCandles = false;
	/** The extra series already asked for the code: they do not depend on the chart's period. */
	private boolean m_bDayRequested = false;
	private boolean m_bWeekRequested = false;
	private boolean m_bMonthRequested = false;

	private boolean m_bNextSendTR = false;
	private boolean m_bNextSendTREnd = false;
	private String m_strPageKey = "";
	private String m_strNextKey = "";

	/**
	 * Parameters of the period-dependent indicators, by period: {20, 1, 40} day and minutes,
	 * {13, 1, 13} week, {24, 1, 48} month. No indicator class in the code reads them.
	 */
	private float[] m_arrIndicatorIndex = {20, 1, 40};
	/** The signal indicator ("40") on tick charts: also mark the ticks. Its class is not in the code. */
	private boolean m_bSignalTickSetting = false;
	/** The moving-average box indicator ("48"): on, and its mode 0..2. Its class is not in the code. */
	private boolean m_bMAAutoBox = false;
	private int m_nMAAutoBoxMode = 0;

	public AxAIChartView(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		m_Context = context;
		m_rtRect = rect;

		m_flSubView = new FrameLayout(m_Context);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(m_rtRect.width(), m_rtRect.height(),
				Gravity.LEFT | Gravity.TOP);
		param.topMargin = m_rtRect.top;
		param.leftMargin = m_rtRect.left;
		m_flSubView.setLayoutParams(param);

		m_ChartView = new ChartView(m_Context);
		m_ChartView.initMainBoundsWithMACount(3, true);
		m_ChartView.setRealTimePeriod(m_nRealTimePeriod);
		m_ChartView.setChartEventListener(new ChartEventDelivery() {
			@Override
			public void ChartScrollingEnd() {
				if (m_bNextSendTR || m_bNextSendTREnd)
					return;
				requestTR(true, m_nRealTimePeriod, TRKEY_CHART);
			}
		});
		m_flSubView.addView(m_ChartView);
	}

	public ChartView getChartView() {
		return m_ChartView;
	}

	// ---- requests

	public void lu_requestTR(String strCode) {
		requestChart(GBN_STOCK, strCode);
	}

	public void lu_requestFutrueTR(String strCode) {
		requestChart(GBN_FUTURE, strCode);
	}

	public void lu_requestAbroadTR(String strCode) {
		requestChart(GBN_ABROAD, strCode);
	}

	/**
	 * Asks for the chart's candles, then for the extra series flagged (a new code asks for them
	 * anew).
	 */
	private void requestChart(int nGbn, String strCode) {
		if (strCode == null || strCode.trim().equals(""))
			return;
		if (nGbn != m_nGbn || !strCode.trim().equals(m_strCode)) {
			m_bDayRequested = false;
			m_bWeekRequested = false;
			m_bMonthRequested = false;
			m_ChartView.clearExtraCandleData();
		}
		m_nGbn = nGbn;
		m_strCode = strCode.trim();
		m_bNextSendTR = false;
		m_bNextSendTREnd = false;
		m_strNextKey = "";
		m_strPageKey = "";
		requestTR(false, m_nRealTimePeriod, TRKEY_CHART);
		requestExtraCandles();
	}

	/**
	 * Asks once per code for each flagged series that is not the chart's own period (that one
	 * comes with the chart's candles).
	 */
	private void requestExtraCandles() {
		if (m_strCode.equals(""))
			return;
		if (m_bSendDayCandles && !m_bDayRequested && m_nRealTimePeriod != 361) {
			m_bDayRequested = true;
			requestTR(false, 361, TRKEY_CHART_DAY);
		}
		if (m_bSendWeekCandles && !m_bWeekRequested && m_nRealTimePeriod != 362) {
			m_bWeekRequested = true;
			requestTR(false, 362, TRKEY_CHART_WEEK);
		}
		if (m_bSendMonthCandles && !m_bMonthRequested && m_nRealTimePeriod != 363) {
			m_bMonthRequested = true;
			requestTR(false, 363, TRKEY_CHART_MONTH);
		}
	}

	/**
	 * TR code 1000..1004 for a period: day, week, month, minute, tick; 0 for none. Overseas
	 * codes have no minute or tick candles.
	 */
	private int getTrGbn(int nPeriod) {
		if (nPeriod == 361)
			return 1000;
		if (nPeriod == 362)
			return 1001;
		if (nPeriod == 363)
			return 1002;
		if (m_nGbn == GBN_ABROAD)
			return 0;
		if (nPeriod >= 1 && nPeriod <= 360)
			return 1003;
		if (nPeriod >= 366)
			return 1004;
		return 0;
	}

	private void requestTR(boolean bNext, int nPeriod, int nTrKey) {
		int nTrGbn = getTrGbn(nPeriod);
		if (m_strCode.equals("") || nTrGbn == 0)
			return;
		String strNext = "";
		String strPage = "";
		if (bNext) {
			if (m_strNextKey == null || m_strNextKey.trim().length() < 1)
				return;
			strNext = m_strNextKey;
			strPage = m_strPageKey;
			m_bNextSendTR = true;
		}
		ChartTRData trdata;
		if (nTrGbn == 1003 || nTrGbn == 1004)
			trdata = new ChartTRData(m_nGbn, m_strCode, nTrGbn, nPeriod, strNext, strPage);
		else
			trdata = new ChartTRData(m_nGbn, m_strCode, nTrGbn, strNext, strPage);
		byte[] btrData = ByteUtils.toBytes(trdata.getOOPTRData());

		Message msg = new Message();
		msg.what = 134;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;
		args.m_obj = new Object[args.m_countObj];
		// A next page comes back under a key of its own so the reply goes before the candles held.
		args.m_obj[1] = bNext ? TRKEY_CHART | 0x100 : nTrKey;
		args.m_obj[2] = TR_CHART;
		args.m_obj[3] = btrData;
		args.m_obj[4] = btrData.length;
		args.m_obj[5] = 0;
		msg.obj = args;
		this.OnObjectEvent(msg, this);
	}

	// ---- replies

	@Override
	public void setData(byte[] data, int nLength, final int nTrKey) {
		final byte[] bData = data;
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				dispatchTR(bData, nTrKey);
			}
		});
	}

	private void dispatchTR(byte[] data, int nTrKey) {
		ArrayList<String> listField = new ArrayList<String>();
		ByteUtils.splitBytes(data, listField, '\u0013');
		if (listField.size() < 16)
			return;
		boolean bNext = nTrKey == (TRKEY_CHART | 0x100);
		boolean bMain = nTrKey == TRKEY_CHART || bNext;
		if (bMain) {
			String strRtsCode = listField.get(0).trim();
			m_strRtsCode = strRtsCode.length() > 0 ? strRtsCode : m_strCode;
			String strDiffPer = listField.get(11).trim();
			if (strDiffPer.length() > 0)
				m_ChartView.setBasicPrice(parseFloat(listField.get(13)), parseFloat(strDiffPer), strDiffPer.charAt(0));
			if (listField.get(8).trim().length() > 0 && listField.get(9).trim().length() > 0)
				m_ChartView.setUpperLowerPrice(parseFloat(listField.get(8)), parseFloat(listField.get(9)));
		}
		String strCandle = listField.get(listField.size() - 2);
		if (strCandle.length() < TrDefine.CHART_HEADER_LEN)
			return;
		String strHeader = strCandle.substring(0, TrDefine.CHART_HEADER_LEN);
		if (bMain) {
			ChartTRData headerParse = new ChartTRData();
			m_strNextKey = headerParse.getNextTrData(strHeader);
			m_strPageKey = headerParse.getPageData(strHeader);
			m_bNextSendTREnd = headerParse.checkNextTREnd(strHeader);
			m_bNextSendTR = false;
		}
		int nPeriod;
		if (nTrKey == TRKEY_CHART_DAY)
			nPeriod = 361;
		else if (nTrKey == TRKEY_CHART_WEEK)
			nPeriod = 362;
		else if (nTrKey == TRKEY_CHART_MONTH)
			nPeriod = 363;
		else
			nPeriod = m_nRealTimePeriod;
		CandleData[] arrCandle = parseRows(strCandle.substring(TrDefine.CHART_HEADER_LEN), nPeriod);

		if (nTrKey == TRKEY_CHART_DAY) {
			m_ChartView.receiveDayCandleData(arrCandle);
		} else if (nTrKey == TRKEY_CHART_WEEK) {
			m_ChartView.receiveWeekCandleData(arrCandle);
		} else if (nTrKey == TRKEY_CHART_MONTH) {
			m_ChartView.receiveMonthCandleData(arrCandle);
		} else if (bNext) {
			m_ChartView.receiveBeforeCandleData(arrCandle);
		} else {
			m_ChartView.isMinuteChart(getTrGbn(nPeriod) >= 1003);
			m_ChartView.setRealTimePeriod(nPeriod);
			m_ChartView.setHiddenIndexTo(Math.max(0, arrCandle.length - VISIBLE_CANDLES));
			m_ChartView.receiveCandleData(arrCandle);
			// The day candles the indicators read are the chart's own on a day chart.
			if (nPeriod == 361 && m_bSendDayCandles)
				m_ChartView.receiveDayCandleData(arrCandle);
			if (nPeriod == 363 && m_bSendMonthCandles)
				m_ChartView.receiveMonthCandleData(arrCandle);
		}
		ObjectUtils.eventCall(this, 103);
	}

	/**
	 * Rows '\n', columns '\t' in the grid-id order ChartTRData asked for: a time column follows
	 * the date for minute and tick rows, for stock week/month rows and for futures rows; stock
	 * day/week/month rows end with the foreigner and institution quantities.
	 */
	private CandleData[] parseRows(String strRows, int nPeriod) {
		ArrayList<String> listRow = new ArrayList<String>();
		ByteUtils.splitBytes(strRows.getBytes(), listRow, '\n');
		int nTrGbn = getTrGbn(nPeriod);
		boolean bIntraday = nTrGbn == 1003 || nTrGbn == 1004;
		boolean bTime = bIntraday || m_nGbn == GBN_FUTURE || (m_nGbn == GBN_STOCK && nTrGbn != 1000);
		boolean bInvestor = m_nGbn == GBN_STOCK && !bIntraday;
		int nPrice = bTime ? 2 : 1;
		ArrayList<CandleData> listCandle = new ArrayList<CandleData>();
		for (String strRow : listRow) {
			if (strRow.trim().length() == 0)
				continue;
			ArrayList<String> listCol = new ArrayList<String>();
			ByteUtils.splitBytes(strRow.getBytes(), listCol, '\t');
			if (listCol.size() < nPrice + 5)
				continue;
			CandleData cd = new CandleData();
			cd.m_strDate = listCol.get(0).trim();
			if (bIntraday)
				cd.m_strTime = listCol.get(1).trim();
			cd.m_nOpen = parseFloat(listCol.get(nPrice));
			cd.m_nHigh = parseFloat(listCol.get(nPrice + 1));
			cd.m_nLow = parseFloat(listCol.get(nPrice + 2));
			cd.m_nClose = parseFloat(listCol.get(nPrice + 3));
			cd.m_nVolume = parseFloat(listCol.get(nPrice + 4));
			if (bInvestor && listCol.size() >= nPrice + 7) {
				cd.m_fForeg = parseFloat(listCol.get(nPrice + 5));
				cd.m_fOrgan = parseFloat(listCol.get(nPrice + 6));
			}
			listCandle.add(cd);
		}
		return listCandle.toArray(new CandleData[listCandle.size()]);
	}

	private static float parseFloat(String strValue) {
		try {
			return Float.parseFloat(strValue.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- real time

	/**
	 * The newest buffered record of the chart's code moves the last candle: price 23, time 34,
	 * sign+rate 33, and as volume the day's accumulated volume 27 on a day chart, else the
	 * trade's volume 32.
	 */
	@Override
	public void pushObject(String strKey, ArrayList<AxisPush> listPush, AxisPush push) {
		AxisPush latest = (listPush != null && listPush.size() > 0) ? listPush.get(listPush.size() - 1) : push;
		if (strKey == null || latest == null || m_strRtsCode.equals("") || !strKey.trim().equals(m_strRtsCode))
			return;
		final String strPrice = latest.getData(23);
		final String strTime = latest.getData(34);
		final String strDiffPer = latest.getData(33);
		final String strVolume = latest.getData(m_nRealTimePeriod == 361 ? 27 : 32);
		if (strPrice.length() == 0 || strTime.length() == 0)
			return;
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				float fPrice = Math.abs(parseFloat(strPrice));
				m_ChartView.realTimeDataWithTime(strTime, fPrice, parseFloat(strVolume));
				if (strDiffPer.length() > 0)
					m_ChartView.setBasicPrice(fPrice, parseFloat(strDiffPer), strDiffPer.charAt(0));
			}
		});
	}

	// ---- period and candle series

	/**
	 * The chart's period (361 day, 362 week, 363 month, 1..90 minutes, 366.. ticks); with
	 * bRequest the candles are asked for at once.
	 */
	public void clickSetRealTimePeriod(int nPeriod, boolean bRequest) {
		m_nRealTimePeriod = nPeriod;
		if (bRequest)
			requestChart(m_nGbn, m_strCode);
	}

	/**
	 * The chart's period in the chart screen's own code: 0 day, 1 week, 2 month, 100 + minutes,
	 * 200 + ticks.
	 */
	public void setChartPeriodTime(int nPeriodCode) {
		if (nPeriodCode == 0 || nPeriodCode == 1 || nPeriodCode == 2)
			m_nRealTimePeriod = 361 + nPeriodCode;
		else if (nPeriodCode > 100 && nPeriodCode < 200)
			m_nRealTimePeriod = nPeriodCode - 100;
		else if (nPeriodCode > 200 && nPeriodCode < 300)
			m_nRealTimePeriod = nPeriodCode - 200 + 365;
	}

	public void clickSetIndicatorIndex(float[] arrIndex) {
		m_arrIndicatorIndex = arrIndex;
	}

	/**
	 * Flags the day series for the indicators; with a code shown it is asked for at once, so an
	 * indicator turned on (or restored) after the chart's request gets its data.
	 */
	public void setSendDayCandles(boolean bSend) {
		m_bSendDayCandles = bSend;
		requestExtraCandles();
	}

	public void setSendWeekCandles(boolean bSend) {
		m_bSendWeekCandles = bSend;
		requestExtraCandles();
	}

	public void setSendMonthCandles(boolean bSend) {
		m_bSendMonthCandles = bSend;
		requestExtraCandles();
	}

	/**
	 * Clears the extra-series flags and the series held, before the next request decides anew.
	 */
	public void resetChartCandles() {
		m_bSendDayCandles = false;
		m_bSendWeekCandles = false;
		m_bSendMonthCandles = false;
		m_bDayRequested = false;
		m_bWeekRequested = false;
		m_bMonthRequested = false;
		m_ChartView.clearExtraCandleData();
	}

	// ---- indicators and display

	public void setAddIndicator(String strId) {
		m_ChartView.addIndicator(strId);
	}

	public void setRemoveMainIndicator(String strId) {
		m_ChartView.removeMainIndicator(strId);
	}

	/** Whether the signal indicator ("40") is on. */
	public boolean checkSiganl() {
		return m_ChartView.hasIndicator("40");
	}

	public void setChangeSignalIndicatorTickSetting(boolean bTick) {
		m_bSignalTickSetting = bTick;
	}

	public void setClickBtnMAAutoBoxEvent(boolean bOn, int nMode) {
		m_bMAAutoBox = bOn;
		m_nMAAutoBoxMode = nMode;
	}

	public void clickBtnCrossEvent(boolean bCross) {
		m_ChartView.ClickBtnCrossEvent(bCross);
	}

	/** true: the dark background; false: the white one. */
	public void setChangeChartColor(boolean bDark) {
		m_ChartView.setDarkBackground(bDark);
	}

	/** Volume-by-price blocks over the price pane. */
	public void setBlockChangeIndicator(boolean bShow) {
		m_ChartView.setShowPriceBlock(bShow);
	}

	public void setForegChangeIndicator(boolean bShow) {
		m_ChartView.setShowForeg(bShow);
	}

	public void setOraganChangeIndicator(boolean bShow) {
		m_ChartView.setShowOrgan(bShow);
	}

	/** Candles, or the close line alone. */
	public void setMainBongChangeIndicator(boolean bShow) {
		m_ChartView.setShowCandle(bShow);
	}

	/** Volume on or off; bOverlay puts the bars in the price pane instead of a pane of their own. */
	public void setChangeIndicator(boolean bVolume, boolean bOverlay) {
		m_ChartView.setShowVolume(bVolume, bOverlay);
	}

	/** Block layout (price and volume) or the major layout with the investor panes. */
	public void setBlockChart(boolean bBlock) {
		m_ChartView.setBlockLayout(bBlock);
	}

	/**
	 * Back to the first layout with no candles: 5/20/60 averages, volume pane, candles on, block
	 * layout without investor panes. Indicators turned on stay on.
	 */
	public void resetChart() {
		m_ChartView.initMainBoundsWithMACount(3, true);
		m_ChartView.setShowCandle(true);
		m_ChartView.setShowForeg(false);
		m_ChartView.setShowOrgan(false);
		m_ChartView.setBlockLayout(true);
	}

	public void refreshChart() {
		m_ChartView.invalidate();
	}

	// ---- AxisForm

	@Override
	public View getView() {
		return m_flSubView;
	}

	@Override
	public Rect getRect(boolean isSize) {
		return m_rtRect;
	}

	@Override
	public void free() {
		m_ChartView.clearExtraCandleData();
	}

	@Override
	public void clear() {
	}

	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public void setBackColor(long color) {
	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public void setTextColor(long color) {
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	@Override
	public String getData() {
		return m_strCode;
	}

	@Override
	public void setData(String strData, boolean bRedraw) {
	}

	@Override
	public String getGridHeader() {
		return null;
	}

	@Override
	public void setGridHeader(String strHeader) {
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public void setRect(Rect rect) {
	}

	@Override
	public void setLayout(Rect rect, boolean bRedraw) {
	}

	@Override
	public void insert(int nRow, String strData) {
	}

	@Override
	public void remove(int nRow) {
	}

	@Override
	public boolean isEnable() {
		return true;
	}

	@Override
	public void setEnable(boolean bEnable) {
	}

	@Override
	public boolean isVisible() {
		return m_flSubView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setVisible(boolean bVisible) {
		m_flSubView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void pushData(String strData) {
	}

	@Override
	public void pushItemData(String strData, int nRow, int nCol) {
	}

	@Override
	public void refresh() {
		m_ChartView.invalidate();
	}

	@Override
	public void reload() {
		requestChart(m_nGbn, m_strCode);
	}

	@Override
	public void setAllData(String strData) {
	}

	@Override
	public void setDomino() {
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void setItemData(String strData, int nRow, int nCol, boolean bRedraw) {
	}

	@Override
	public void timeout(int nKey) {
		m_bNextSendTR = false;
	}
}
