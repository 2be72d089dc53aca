package axis.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import axis.custom.chart.data.ChartTradeSignalInfo;
import axis.custom.chart.indicator.IndicatorBase;
import axis.custom.chart.indicator.IndicatorForecasting;
import axis.custom.chart.indicator.IndicatorTradeLine;

import java.util.ArrayList;

/**
 * The candle chart drawing view. It holds the candles oldest first and shows a window of them:
 * the price pane (candles, moving averages, indicators drawn over it, optional volume-by-price
 * blocks), below it the volume pane and, in the major layout, the foreigner and institution panes,
 * then the date axis. Prices and values are labelled right of the panes.
 *
 * Dragging right shows older candles; dragging past the oldest one held tells the listener, so
 * the owner can request the page before it (receiveBeforeCandleData). With the crosshair on, a
 * touch selects a candle instead and its values are shown.
 */
public class ChartView extends View {
	private static final int[] DEFAULT_MA = {5, 20, 60};
	private static final int[] MA_COLORS = {0xFFE040A0, 0xFF20A040, 0xFFF08000, 0xFF8040C0, 0xFF00A0C0};
	private static final int COLOR_UP = 0xFFE0302D;
	private static final int COLOR_DOWN = 0xFF2060E0;
	private static final int COLOR_EVEN = 0xFF606060;
	private static final int PRICE_BLOCK_COUNT = 10;

	private ChartEventDelivery m_Listener = null;

	/** The chart's candles, oldest first. */
	private CandleData[] m_arrCandle = new CandleData[0];
	private CandleData[] m_arrDayCandle = null;
	private CandleData[] m_arrWeekCandle = null;
	private CandleData[] m_arrMonthCandle = null;
	private CandleData[] m_arrMinuteCandle = null;

	/** First shown candle and how many are shown. */
	private int m_nStartIndex = 0;
	private int m_nVisibleCount = 60;
	/** Candles left of the window when the next main data arrives (setHiddenIndexTo). */
	private int m_nHiddenIndex = 0;

	private boolean m_bMinuteChart = false;
	private int m_nRealTimePeriod = 0;
	/** Ticks in the newest candle of a tick chart; a received candle counts as full. */
	private int m_nTickCount = 0;

	private ArrayList<Integer> m_listMA = new ArrayList<Integer>();
	/** Every indicator id turned on, drawn or not. */
	private ArrayList<String> m_listIndicatorId = new ArrayList<String>();
	/** The drawing objects of the price pane, in the order they were added. */
	private ArrayList<IndicatorBase> m_listIndicator = new ArrayList<IndicatorBase>();
	private ChartTradeSignalInfo m_infoSignal = null;

	private float m_fCurrPrice = 0;
	private float m_fDiffPer = 0;
	private int m_nSign = 3;
	private float m_fUpperPrice = 0;
	private float m_fLowerPrice = 0;

	private boolean m_bShowCandle = true;
	private boolean m_bShowVolume = true;
	private boolean m_bVolumeOverlay = false;
	private boolean m_bBlockLayout = true;
	private boolean m_bShowForeg = false;
	private boolean m_bShowOrgan = false;
	private boolean m_bShowPriceBlock = false;
	private boolean m_bDark = false;

	private boolean m_bCross = false;
	private int m_nCrossIndex = -1;
	private float m_fCrossY = -1;

	private Region m_regionPrice = new Region();
	private Region m_regionVolume = new Region();
	private Region m_regionForeg = new Region();
	private Region m_regionOrgan = new Region();
	private Rect m_rectDateAxis = new Rect();
	private int m_nLegendHeight = 0;

	private float m_fDensity;
	private Paint m_paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint m_paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint m_paintFill = new Paint();
	private Paint m_paintFrame = new Paint();
	private Paint m_paintCross = new Paint();
	private Paint m_paintLimit = new Paint();

	private float m_fTouchX = 0;
	private boolean m_bScrollEndSent = false;

	public ChartView(Context context) {
		super(context);
		m_fDensity = context.getResources().getDisplayMetrics().density;
		float fTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, context.getResources().getDisplayMetrics());
		m_paintText.setTextSize(fTextSize);
		m_paintLine.setStyle(Paint.Style.STROKE);
		m_paintLine.setStrokeWidth(Math.max(1, m_fDensity));
		m_paintFrame.setStyle(Paint.Style.STROKE);
		m_paintCross.setStrokeWidth(1);
		m_paintLimit.setStyle(Paint.Style.STROKE);
		m_paintLimit.setPathEffect(new DashPathEffect(new float[]{6, 4}, 0));
		applyColors();
	}

	/**
	 * Starts the chart over: no candles, the first nMACount of the 5/20/60 moving averages, and a
	 * volume pane when bVolume.
	 */
	public void initMainBoundsWithMACount(int nMACount, boolean bVolume) {
		m_arrCandle = new CandleData[0];
		m_nStartIndex = 0;
		m_listMA.clear();
		for (int i = 0; i < nMACount && i < DEFAULT_MA.length; i++)
			m_listMA.add(DEFAULT_MA[i]);
		m_bShowVolume = bVolume;
		layoutRegions();
		invalidate();
	}

	public void setChartEventListener(ChartEventDelivery listener) {
		m_Listener = listener;
	}

	public void addIndicatorMA(int nPeriod) {
		if (nPeriod > 0 && !m_listMA.contains(nPeriod))
			m_listMA.add(nPeriod);
		invalidate();
	}

	/**
	 * Turns an indicator on. Ids without a drawing class are only recorded (see hasIndicator).
	 */
	public void addIndicator(String strId) {
		if (strId == null || m_listIndicatorId.contains(strId))
			return;
		m_listIndicatorId.add(strId);
		IndicatorBase indicator = createIndicator(strId);
		if (indicator != null)
			m_listIndicator.add(indicator);
		invalidate();
	}

	public void removeMainIndicator(String strId) {
		if (strId == null || !m_listIndicatorId.remove(strId))
			return;
		for (int i = m_listIndicator.size() - 1; i >= 0; i--) {
			if (strId.equals(m_listIndicator.get(i).GetIndicatorId()))
				m_listIndicator.remove(i);
		}
		invalidate();
	}

	public boolean hasIndicator(String strId) {
		return m_listIndicatorId.contains(strId);
	}

	/**
	 * The drawing class for an indicator id: "51" forecasting, "60" the trade-signal lines; null
	 * for the ids whose classes are not in the code (they are only recorded).
	 */
	private IndicatorBase createIndicator(String strId) {
		if ("51".equals(strId)) {
			return new IndicatorForecasting(m_regionPrice, fillPaint(COLOR_UP), fillPaint(COLOR_DOWN), fillPaint(COLOR_EVEN),
					new Paint(m_paintText), getContext());
		}
		if ("60".equals(strId)) {
			Paint paintStop = new Paint(Paint.ANTI_ALIAS_FLAG);
			paintStop.setColor(0xFFFF8C00);
			Paint paintStopDotted = new Paint(paintStop);
			paintStopDotted.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
			Paint paintRateText = new Paint(m_paintText);
			paintRateText.setColor(0xFFFFFFFF);
			Paint paintTick = new Paint(m_paintText);
			IndicatorTradeLine indicator = new IndicatorTradeLine(m_regionPrice, paintStop, paintStopDotted,
					fillPaint(0x30E0302D), fillPaint(0x302060E0), paintRateText, fillPaint(COLOR_UP), paintTick,
					new Paint(m_paintText), new Paint(paintStop), getContext());
			indicator.setFontSize((int) m_paintText.getTextSize());
			return indicator;
		}
		return null;
	}

	private static Paint fillPaint(int nColor) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(nColor);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	/**
	 * Hands the trade signal to the indicators. A numeric strPeriod is the period of the chart it
	 * is shown on (361 day, 1..90 minutes, ...) and becomes the chart's real-time period.
	 */
	public void setIndicatorData(ChartTradeSignalInfo info) {
		m_infoSignal = info;
		if (info != null && info.strPeriod != null) {
			try {
				setRealTimePeriod(Integer.parseInt(info.strPeriod.trim()));
			} catch (NumberFormatException e) {
			}
		}
		invalidate();
	}

	/**
	 * 361 day, 362 week, 363 month, 1..90 minutes, 366 and above ticks (366 = 1 tick per candle).
	 */
	public void setRealTimePeriod(int nPeriod) {
		m_nRealTimePeriod = nPeriod;
		invalidate();
	}

	public int getRealTimePeriod() {
		return m_nRealTimePeriod;
	}

	public void isMinuteChart(boolean bMinute) {
		m_bMinuteChart = bMinute;
	}

	public void setHiddenIndexTo(int nIndex) {
		m_nHiddenIndex = Math.max(0, nIndex);
	}

	/**
	 * New main data: replaces the candles and shows the newest ones, leaving the number given to
	 * setHiddenIndexTo left of the window. Null slots are dropped.
	 */
	public void receiveCandleData(CandleData[] arrCandle) {
		int nRawCount = arrCandle == null ? 0 : arrCandle.length;
		m_arrCandle = compact(arrCandle);
		m_nVisibleCount = Math.max(1, nRawCount - m_nHiddenIndex);
		m_nStartIndex = Math.max(0, m_arrCandle.length - m_nVisibleCount);
		m_nTickCount = getTicksPerCandle();
		m_nCrossIndex = -1;
		invalidate();
	}

	/**
	 * An older page: put before the candles held, the window staying on the same candles.
	 */
	public void receiveBeforeCandleData(CandleData[] arrCandle) {
		CandleData[] arrOlder = compact(arrCandle);
		if (arrOlder.length == 0)
			return;
		CandleData[] arrAll = new CandleData[arrOlder.length + m_arrCandle.length];
		System.arraycopy(arrOlder, 0, arrAll, 0, arrOlder.length);
		System.arraycopy(m_arrCandle, 0, arrAll, arrOlder.length, m_arrCandle.length);
		m_arrCandle = arrAll;
		m_nStartIndex += arrOlder.length;
		if (m_nCrossIndex >= 0)
			m_nCrossIndex += arrOlder.length;
		invalidate();
	}

	public void receiveDayCandleData(CandleData[] arrCandle) {
		m_arrDayCandle = compact(arrCandle);
		invalidate();
	}

	public void receiveWeekCandleData(CandleData[] arrCandle) {
		m_arrWeekCandle = compact(arrCandle);
		invalidate();
	}

	public void receiveMonthCandleData(CandleData[] arrCandle) {
		m_arrMonthCandle = compact(arrCandle);
		invalidate();
	}

	public void receiveMinuteCandleData(CandleData[] arrCandle) {
		m_arrMinuteCandle = compact(arrCandle);
		invalidate();
	}

	public void clearExtraCandleData() {
		m_arrDayCandle = null;
		m_arrWeekCandle = null;
		m_arrMonthCandle = null;
		m_arrMinuteCandle = null;
		invalidate();
	}

	public CandleData[] getCandleData() {
		return m_arrCandle;
	}

	public int getStartIndex() {
		return m_nStartIndex;
	}

	public int getEndIndex() {
		return Math.min(m_arrCandle.length, m_nStartIndex + m_nVisibleCount);
	}

	private static CandleData[] compact(CandleData[] arrCandle) {
		if (arrCandle == null)
			return new CandleData[0];
		int nCount = 0;
		for (CandleData cd : arrCandle) {
			if (cd != null)
				nCount++;
		}
		CandleData[] arrResult = new CandleData[nCount];
		int j = 0;
		for (CandleData cd : arrCandle) {
			if (cd != null)
				arrResult[j++] = cd;
		}
		return arrResult;
	}

	private int getTicksPerCandle() {
		return m_nRealTimePeriod >= 366 ? m_nRealTimePeriod - 365 : 0;
	}

	/**
	 * A trade moves the newest candle. Day, week and month charts update their last candle; a day
	 * chart takes volume as the day's accumulated volume, the others add it. A minute chart adds
	 * the trade to the last candle while its time falls within the candle's minutes and otherwise
	 * opens the next candle; a tick chart opens a new candle after the set number of ticks.
	 */
	public void realTimeDataWithTime(String strTime, float fPrice, float fVolume) {
		if (m_arrCandle.length == 0 || fPrice <= 0)
			return;
		CandleData last = m_arrCandle[m_arrCandle.length - 1];
		if (m_bMinuteChart) {
			boolean bNew = false;
			String strStart = null;
			if (m_nRealTimePeriod >= 366) {
				if (m_nTickCount >= getTicksPerCandle()) {
					bNew = true;
					strStart = strTime;
				}
			} else if (m_nRealTimePeriod >= 1 && m_nRealTimePeriod <= 360) {
				int nLast = toMinutes(last.m_strTime);
				int nNow = toMinutes(strTime);
				if (nLast >= 0 && nNow >= nLast + m_nRealTimePeriod) {
					bNew = true;
					int nStart = nLast + (nNow - nLast) / m_nRealTimePeriod * m_nRealTimePeriod;
					strStart = String.format("%02d%02d00", nStart / 60, nStart % 60);
				}
			}
			if (bNew) {
				CandleData cd = new CandleData();
				cd.m_strDate = last.m_strDate;
				cd.m_strTime = strStart;
				cd.m_nOpen = cd.m_nHigh = cd.m_nLow = cd.m_nClose = fPrice;
				cd.m_nVolume = fVolume;
				appendCandle(cd);
				m_nTickCount = 1;
			} else {
				updateCandle(last, fPrice);
				last.m_nVolume += fVolume;
				m_nTickCount++;
			}
		} else {
			updateCandle(last, fPrice);
			if (m_nRealTimePeriod == 361 || m_nRealTimePeriod == 0)
				last.m_nVolume = fVolume;
			else
				last.m_nVolume += fVolume;
		}
		invalidate();
	}

	private static void updateCandle(CandleData cd, float fPrice) {
		cd.m_nClose = fPrice;
		cd.m_nHigh = Math.max(cd.m_nHigh, fPrice);
		cd.m_nLow = Math.min(cd.m_nLow, fPrice);
	}

	/**
	 * Adds a newest candle; a window that showed the newest candle moves along with it.
	 */
	private void appendCandle(CandleData cd) {
		boolean bFollow = getEndIndex() == m_arrCandle.length;
		CandleData[] arrAll = new CandleData[m_arrCandle.length + 1];
		System.arraycopy(m_arrCandle, 0, arrAll, 0, m_arrCandle.length);
		arrAll[m_arrCandle.length] = cd;
		m_arrCandle = arrAll;
		if (bFollow)
			m_nStartIndex = Math.max(0, m_arrCandle.length - m_nVisibleCount);
	}

	/**
	 * Minutes since midnight of "HHMMSS" (or "HHMM"); -1 when it is not a time.
	 */
	private static int toMinutes(String strTime) {
		if (strTime == null || strTime.length() < 4)
			return -1;
		try {
			return Integer.parseInt(strTime.substring(0, 2)) * 60 + Integer.parseInt(strTime.substring(2, 4));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The current price, its change rate and its sign: '+' or '2' rise, '1' upper limit, '-' or
	 * '5' fall, '4' lower limit, anything else unchanged.
	 */
	public void setBasicPrice(float fPrice, float fDiffPer, char cSign) {
		m_fCurrPrice = Math.abs(fPrice);
		m_fDiffPer = fDiffPer;
		switch (cSign) {
			case '1':
				m_nSign = 1;
				break;
			case '2':
			case '+':
				m_nSign = 2;
				break;
			case '4':
				m_nSign = 4;
				break;
			case '5':
			case '-':
				m_nSign = 5;
				break;
			default:
				m_nSign = 3;
				break;
		}
		invalidate();
	}

	/**
	 * Upper and lower limit prices, drawn as dashed lines when they fall inside the price scale.
	 */
	public void setUpperLowerPrice(float fUpper, float fLower) {
		m_fUpperPrice = Math.abs(fUpper);
		m_fLowerPrice = Math.abs(fLower);
		invalidate();
	}

	public void ClickBtnCrossEvent(boolean bCross) {
		m_bCross = bCross;
		if (!bCross)
			m_nCrossIndex = -1;
		invalidate();
	}

	/** Candles on, or the close line only. */
	public void setShowCandle(boolean bShow) {
		m_bShowCandle = bShow;
		invalidate();
	}

	/** Volume on or off; bOverlay draws the bars at the bottom of the price pane. */
	public void setShowVolume(boolean bShow, boolean bOverlay) {
		m_bShowVolume = bShow;
		m_bVolumeOverlay = bOverlay;
		layoutRegions();
		invalidate();
	}

	/** Block layout: price and volume only. Otherwise the foreigner/institution panes may show. */
	public void setBlockLayout(boolean bBlock) {
		m_bBlockLayout = bBlock;
		layoutRegions();
		invalidate();
	}

	public void setShowForeg(boolean bShow) {
		m_bShowForeg = bShow;
		layoutRegions();
		invalidate();
	}

	public void setShowOrgan(boolean bShow) {
		m_bShowOrgan = bShow;
		layoutRegions();
		invalidate();
	}

	/** Volume-by-price blocks over the price pane. */
	public void setShowPriceBlock(boolean bShow) {
		m_bShowPriceBlock = bShow;
		invalidate();
	}

	public void setDarkBackground(boolean bDark) {
		m_bDark = bDark;
		applyColors();
		invalidate();
	}

	private void applyColors() {
		m_paintText.setColor(m_bDark ? 0xFFD0D0D0 : 0xFF333333);
		m_paintFrame.setColor(m_bDark ? 0xFF505050 : 0xFFC0C0C0);
		m_paintCross.setColor(m_bDark ? 0xFFE0E0E0 : 0xFF404040);
		m_paintLimit.setColor(0xFFB0B0B0);
	}

	private int getBackColor() {
		return m_bDark ? 0xFF1E1E24 : 0xFFFFFFFF;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutRegions();
	}

	/**
	 * Splits the view: an axis column on the right, the date axis at the bottom, each shown sub
	 * pane a fifth of the rest and the price pane what remains.
	 */
	private void layoutRegions() {
		int nWidth = getWidth();
		int nHeight = getHeight();
		Paint.FontMetrics fm = m_paintText.getFontMetrics();
		int nTextHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// Room right of the panes for the price labels and the indicators' tags and labels there.
		int nAxisWidth = (int) Math.ceil(Math.max(m_paintText.measureText("0,000,000"), m_paintText.measureText("예상 고점")) + 48);
		m_nLegendHeight = nTextHeight + 4;
		int nRight = Math.max(0, nWidth - nAxisWidth);
		int nBottom = Math.max(0, nHeight - nTextHeight - 6);
		m_rectDateAxis.set(0, nBottom, nRight, nHeight);

		int nSubCount = 0;
		boolean bVolumePane = m_bShowVolume && !m_bVolumeOverlay;
		boolean bForegPane = m_bShowForeg && !m_bBlockLayout;
		boolean bOrganPane = m_bShowOrgan && !m_bBlockLayout;
		if (bVolumePane)
			nSubCount++;
		if (bForegPane)
			nSubCount++;
		if (bOrganPane)
			nSubCount++;
		int nSubHeight = nBottom / 5;
		int nTop = nBottom - nSubHeight * nSubCount;
		m_regionPrice.SetRectRegion(new Rect(0, 0, nRight, nTop));
		if (bVolumePane) {
			m_regionVolume.SetRectRegion(new Rect(0, nTop, nRight, nTop + nSubHeight));
			nTop += nSubHeight;
		} else {
			m_regionVolume.SetRectRegion(new Rect(0, 0, 0, 0));
		}
		if (bForegPane) {
			m_regionForeg.SetRectRegion(new Rect(0, nTop, nRight, nTop + nSubHeight));
			nTop += nSubHeight;
		} else {
			m_regionForeg.SetRectRegion(new Rect(0, 0, 0, 0));
		}
		if (bOrganPane)
			m_regionOrgan.SetRectRegion(new Rect(0, nTop, nRight, nTop + nSubHeight));
		else
			m_regionOrgan.SetRectRegion(new Rect(0, 0, 0, 0));
	}

	/**
	 * Price range of the window: lowest low and highest high of the candles and the moving
	 * averages; a flat range is widened by 1 each way.
	 */
	private double[] getPriceRange(int nStart, int nEnd, ArrayList<float[]> listMAValue) {
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = nStart; i < nEnd; i++) {
			min = Math.min(min, m_arrCandle[i].m_nLow);
			max = Math.max(max, m_arrCandle[i].m_nHigh);
		}
		for (int k = 0; k < listMAValue.size(); k++) {
			float[] arrMA = listMAValue.get(k);
			for (int i = Math.max(nStart, m_listMA.get(k) - 1); i < nEnd; i++) {
				min = Math.min(min, arrMA[i]);
				max = Math.max(max, arrMA[i]);
			}
		}
		if (max <= min) {
			min -= 1;
			max += 1;
		}
		return new double[]{min, max};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getBackColor());
		Rect rectPrice = m_regionPrice.GetRectRegion();
		if (rectPrice.width() <= 0 || rectPrice.height() <= 0)
			return;
		int nStart = m_nStartIndex;
		int nEnd = getEndIndex();
		setRegionIndex();
		drawFrame(canvas, m_regionPrice);
		drawFrame(canvas, m_regionVolume);
		drawFrame(canvas, m_regionForeg);
		drawFrame(canvas, m_regionOrgan);
		if (nEnd <= nStart)
			return;

		float[] arrClose = new float[m_arrCandle.length];
		for (int i = 0; i < m_arrCandle.length; i++)
			arrClose[i] = m_arrCandle[i].m_nClose;
		ArrayList<float[]> listMAValue = new ArrayList<float[]>();
		for (int nPeriod : m_listMA)
			listMAValue.add(Calculator.MoveAverage(arrClose, nPeriod));

		double[] range = getPriceRange(nStart, nEnd, listMAValue);
		double min = range[0];
		double max = range[1];
		for (IndicatorBase indicator : m_listIndicator) {
			indicator.SetCandleData(m_arrCandle);
			indicator.SetDayCandleData(m_arrDayCandle);
			indicator.SetMonthCandleData(m_arrMonthCandle);
			indicator.SetRealTimePeriod(m_nRealTimePeriod);
			indicator.SetLegendHeight(m_nLegendHeight);
			indicator.SetSignalData(m_infoSignal);
			indicator.SetBasicPrice(m_fCurrPrice, m_fDiffPer, m_nSign);
			indicator.Calculate();
			indicator.CalculateMaxMin();
			if (indicator.GetMax() > indicator.GetMin()) {
				min = Math.min(min, indicator.GetMin());
				max = Math.max(max, indicator.GetMax());
			}
		}
		for (IndicatorBase indicator : m_listIndicator)
			indicator.SetMinMax(min, max);

		if (m_listIndicator.isEmpty())
			IndicatorBase.DrawPriceTick(canvas, m_regionPrice, min, max, m_nLegendHeight, m_paintText);
		else
			m_listIndicator.get(m_listIndicator.size() - 1).DrawTick(canvas);

		if (m_bShowPriceBlock)
			drawPriceBlocks(canvas, nStart, nEnd, min, max);
		drawLimitLines(canvas, min, max);
		if (m_bShowVolume && m_bVolumeOverlay)
			drawVolume(canvas, m_regionPrice, nStart, nEnd, rectPrice.height() / 4);
		if (m_bShowCandle)
			drawCandles(canvas, nStart, nEnd, min, max);
		else
			drawCloseLine(canvas, nStart, nEnd, min, max);
		for (int k = 0; k < listMAValue.size(); k++)
			drawMA(canvas, listMAValue.get(k), m_listMA.get(k), MA_COLORS[k % MA_COLORS.length], nStart, nEnd, min, max);
		for (IndicatorBase indicator : m_listIndicator)
			indicator.DrawGraph(canvas);
		drawLegend(canvas, listMAValue, nEnd);

		if (m_regionVolume.GetRectRegion().height() > 0)
			drawVolume(canvas, m_regionVolume, nStart, nEnd, m_regionVolume.GetRectRegion().height() - m_nLegendHeight);
		if (m_regionForeg.GetRectRegion().height() > 0)
			drawNetQuantity(canvas, m_regionForeg, nStart, nEnd, true, "외국인");
		if (m_regionOrgan.GetRectRegion().height() > 0)
			drawNetQuantity(canvas, m_regionOrgan, nStart, nEnd, false, "기관");
		drawDateAxis(canvas, nStart, nEnd);
		if (m_bCross && m_nCrossIndex >= nStart && m_nCrossIndex < nEnd)
			drawCross(canvas, min, max);
	}

	private void setRegionIndex() {
		int nEnd = getEndIndex();
		m_regionPrice.SetBaseIndex(m_nStartIndex, nEnd);
		m_regionVolume.SetBaseIndex(m_nStartIndex, nEnd);
		m_regionForeg.SetBaseIndex(m_nStartIndex, nEnd);
		m_regionOrgan.SetBaseIndex(m_nStartIndex, nEnd);
	}

	private void drawFrame(Canvas canvas, Region region) {
		Rect rect = region.GetRectRegion();
		if (rect.height() > 0)
			canvas.drawRect(rect, m_paintFrame);
	}

	private static int getCandleColor(CandleData cd) {
		if (cd.m_nClose > cd.m_nOpen)
			return COLOR_UP;
		if (cd.m_nClose < cd.m_nOpen)
			return COLOR_DOWN;
		return COLOR_EVEN;
	}

	private void drawCandles(Canvas canvas, int nStart, int nEnd, double min, double max) {
		int nBong = m_regionPrice.getBongWidth();
		int nBody = Math.max(1, nBong * 7 / 10);
		for (int i = nStart; i < nEnd; i++) {
			CandleData cd = m_arrCandle[i];
			int x = m_regionPrice.GetXCenter(i);
			float yHigh = (float) m_regionPrice.GetYPos(cd.m_nHigh, min, max, m_nLegendHeight);
			float yLow = (float) m_regionPrice.GetYPos(cd.m_nLow, min, max, m_nLegendHeight);
			float yOpen = (float) m_regionPrice.GetYPos(cd.m_nOpen, min, max, m_nLegendHeight);
			float yClose = (float) m_regionPrice.GetYPos(cd.m_nClose, min, max, m_nLegendHeight);
			m_paintFill.setColor(getCandleColor(cd));
			canvas.drawLine(x, yHigh, x, yLow, m_paintFill);
			float fTop = Math.min(yOpen, yClose);
			float fBottom = Math.max(Math.max(yOpen, yClose), fTop + 1);
			canvas.drawRect(x - nBody / 2f, fTop, x + nBody / 2f, fBottom, m_paintFill);
		}
	}

	private void drawCloseLine(Canvas canvas, int nStart, int nEnd, double min, double max) {
		float[] arrClose = new float[m_arrCandle.length];
		for (int i = 0; i < m_arrCandle.length; i++)
			arrClose[i] = m_arrCandle[i].m_nClose;
		drawMA(canvas, arrClose, 1, m_bDark ? 0xFFE0E0E0 : 0xFF202020, nStart, nEnd, min, max);
	}

	/**
	 * A moving average line, from the first candle with a full period behind it.
	 */
	private void drawMA(Canvas canvas, float[] arrValue, int nPeriod, int nColor, int nStart, int nEnd, double min, double max) {
		m_paintLine.setColor(nColor);
		int nFirst = Math.max(nStart, nPeriod - 1);
		Rect rect = m_regionPrice.GetRectRegion();
		canvas.save();
		canvas.clipRect(rect);
		for (int i = nFirst + 1; i < nEnd; i++) {
			float x1 = m_regionPrice.GetXCenter(i - 1);
			float x2 = m_regionPrice.GetXCenter(i);
			float y1 = (float) m_regionPrice.GetYPos(arrValue[i - 1], min, max, m_nLegendHeight);
			float y2 = (float) m_regionPrice.GetYPos(arrValue[i], min, max, m_nLegendHeight);
			canvas.drawLine(x1, y1, x2, y2, m_paintLine);
		}
		canvas.restore();
	}

	/**
	 * Moving average values (at the crosshair candle, else the newest shown) and the names of the
	 * drawn indicators, across the top of the price pane.
	 */
	private void drawLegend(Canvas canvas, ArrayList<float[]> listMAValue, int nEnd) {
		int nIndex = (m_bCross && m_nCrossIndex >= 0 && m_nCrossIndex < m_arrCandle.length) ? m_nCrossIndex : nEnd - 1;
		Rect rect = m_regionPrice.GetRectRegion();
		float x = rect.left + 4;
		float y = rect.top + m_nLegendHeight - 4 - m_paintText.descent();
		int nColor = m_paintText.getColor();
		for (int k = 0; k < listMAValue.size(); k++) {
			int nPeriod = m_listMA.get(k);
			String strText = nPeriod + " " + (nIndex >= nPeriod - 1 ? formatValue(listMAValue.get(k)[nIndex]) : "-");
			m_paintText.setColor(MA_COLORS[k % MA_COLORS.length]);
			canvas.drawText(strText, x, y, m_paintText);
			x += m_paintText.measureText(strText) + 8;
		}
		m_paintText.setColor(nColor);
		for (IndicatorBase indicator : m_listIndicator) {
			String strName = indicator.GetIndicatorName();
			if (strName == null || strName.length() == 0)
				continue;
			canvas.drawText(strName, x, y, m_paintText);
			x += m_paintText.measureText(strName) + 8;
		}
	}

	private void drawLimitLines(Canvas canvas, double min, double max) {
		Rect rect = m_regionPrice.GetRectRegion();
		float[] arrLimit = {m_fUpperPrice, m_fLowerPrice};
		for (float fLimit : arrLimit) {
			if (fLimit > 0 && fLimit >= min && fLimit <= max) {
				float y = (float) m_regionPrice.GetYPos(fLimit, min, max, m_nLegendHeight);
				canvas.drawLine(rect.left, y, rect.right, y, m_paintLimit);
			}
		}
	}

	/**
	 * Volume by price: the window's price range cut into equal blocks, each a bar from the right
	 * edge as long as the volume of the candles closing inside it, relative to the largest.
	 */
	private void drawPriceBlocks(Canvas canvas, int nStart, int nEnd, double min, double max) {
		double[] arrVolume = GetPriceBlockVolumes(m_arrCandle, nStart, nEnd, min, max, PRICE_BLOCK_COUNT);
		double maxVolume = 0;
		for (double v : arrVolume)
			maxVolume = Math.max(maxVolume, v);
		if (maxVolume <= 0)
			return;
		Rect rect = m_regionPrice.GetRectRegion();
		double step = (max - min) / PRICE_BLOCK_COUNT;
		m_paintFill.setColor(0x40808080);
		for (int b = 0; b < PRICE_BLOCK_COUNT; b++) {
			float yBottom = (float) m_regionPrice.GetYPos(min + step * b, min, max, m_nLegendHeight);
			float yTop = (float) m_regionPrice.GetYPos(min + step * (b + 1), min, max, m_nLegendHeight);
			float fLength = (float) (rect.width() / 3.0 * arrVolume[b] / maxVolume);
			canvas.drawRect(rect.right - fLength, yTop + 1, rect.right, yBottom - 1, m_paintFill);
		}
	}

	/**
	 * Volume of the candles [nStart, nEnd) summed into nBlocks equal price blocks of [min, max]
	 * by their close; a close at max falls in the top block.
	 */
	public static double[] GetPriceBlockVolumes(CandleData[] arrCandle, int nStart, int nEnd, double min, double max, int nBlocks) {
		double[] arrVolume = new double[nBlocks];
		if (max <= min)
			return arrVolume;
		for (int i = nStart; i < nEnd; i++) {
			int b = (int) ((arrCandle[i].m_nClose - min) * nBlocks / (max - min));
			b = Math.max(0, Math.min(nBlocks - 1, b));
			arrVolume[b] += arrCandle[i].m_nVolume;
		}
		return arrVolume;
	}

	private void drawVolume(Canvas canvas, Region region, int nStart, int nEnd, int nBarHeight) {
		float maxVolume = 0;
		for (int i = nStart; i < nEnd; i++)
			maxVolume = Math.max(maxVolume, m_arrCandle[i].m_nVolume);
		Rect rect = region.GetRectRegion();
		int nBody = Math.max(1, region.getBongWidth() * 7 / 10);
		if (maxVolume > 0) {
			for (int i = nStart; i < nEnd; i++) {
				CandleData cd = m_arrCandle[i];
				int x = region.GetXCenter(i);
				float fTop = rect.bottom - nBarHeight * cd.m_nVolume / maxVolume;
				m_paintFill.setColor(getCandleColor(cd));
				canvas.drawRect(x - nBody / 2f, fTop, x + nBody / 2f, rect.bottom, m_paintFill);
			}
		}
		if (region == m_regionVolume) {
			float y = rect.top + m_nLegendHeight - 4 - m_paintText.descent();
			canvas.drawText("거래량", rect.left + 4, y, m_paintText);
			canvas.drawText(Util.FormatCommaDotInt(String.valueOf((long) maxVolume)), rect.right + 3, y, m_paintText);
		}
	}

	/**
	 * Foreigner or institution net quantity as bars up (red) or down (blue) from a middle line.
	 */
	private void drawNetQuantity(Canvas canvas, Region region, int nStart, int nEnd, boolean bForeg, String strName) {
		float maxAbs = 0;
		for (int i = nStart; i < nEnd; i++)
			maxAbs = Math.max(maxAbs, Math.abs(bForeg ? m_arrCandle[i].m_fForeg : m_arrCandle[i].m_fOrgan));
		Rect rect = region.GetRectRegion();
		float yZero = (rect.top + m_nLegendHeight + rect.bottom) / 2f;
		float fHalf = (rect.bottom - rect.top - m_nLegendHeight) / 2f;
		canvas.drawLine(rect.left, yZero, rect.right, yZero, m_paintFrame);
		int nBody = Math.max(1, region.getBongWidth() * 7 / 10);
		if (maxAbs > 0) {
			for (int i = nStart; i < nEnd; i++) {
				float fValue = bForeg ? m_arrCandle[i].m_fForeg : m_arrCandle[i].m_fOrgan;
				int x = region.GetXCenter(i);
				float y = yZero - fHalf * fValue / maxAbs;
				m_paintFill.setColor(fValue >= 0 ? COLOR_UP : COLOR_DOWN);
				canvas.drawRect(x - nBody / 2f, Math.min(y, yZero), x + nBody / 2f, Math.max(y, yZero), m_paintFill);
			}
		}
		float y = rect.top + m_nLegendHeight - 4 - m_paintText.descent();
		canvas.drawText(strName, rect.left + 4, y, m_paintText);
		canvas.drawText(Util.FormatCommaDotInt(String.valueOf((long) maxAbs)), rect.right + 3, y, m_paintText);
	}

	private void drawDateAxis(Canvas canvas, int nStart, int nEnd) {
		int nCount = nEnd - nStart;
		int nLabels = Math.min(4, nCount);
		float y = m_rectDateAxis.bottom - 3 - m_paintText.descent();
		for (int k = 0; k < nLabels; k++) {
			int i = nStart + (nCount * k + nCount / 2) / nLabels;
			String strLabel = getDateLabel(m_arrCandle[i]);
			float x = m_regionPrice.GetXCenter(i) - m_paintText.measureText(strLabel) / 2;
			canvas.drawText(strLabel, Math.max(0, x), y, m_paintText);
		}
	}

	/**
	 * "HH:MM" for minute and tick candles, "YYYY/MM" on a month chart, else "YYYY/MM/DD".
	 */
	private String getDateLabel(CandleData cd) {
		String strDate = cd.m_strDate == null ? "" : cd.m_strDate;
		if (m_bMinuteChart && cd.m_strTime != null && cd.m_strTime.length() >= 4)
			return cd.m_strTime.substring(0, 2) + ":" + cd.m_strTime.substring(2, 4);
		if (strDate.length() < 8)
			return strDate;
		if (m_nRealTimePeriod == 363)
			return strDate.substring(0, 4) + "/" + strDate.substring(4, 6);
		return strDate.substring(0, 4) + "/" + strDate.substring(4, 6) + "/" + strDate.substring(6, 8);
	}

	/**
	 * Lines through the selected candle and the touched height, the price there on the axis, and a
	 * box with the candle's values.
	 */
	private void drawCross(Canvas canvas, double min, double max) {
		Rect rectPrice = m_regionPrice.GetRectRegion();
		int x = m_regionPrice.GetXCenter(m_nCrossIndex);
		canvas.drawLine(x, rectPrice.top, x, m_rectDateAxis.top, m_paintCross);
		if (m_fCrossY >= rectPrice.top + m_nLegendHeight && m_fCrossY <= rectPrice.bottom) {
			canvas.drawLine(rectPrice.left, m_fCrossY, rectPrice.right, m_fCrossY, m_paintCross);
			String strPrice = formatValue(m_regionPrice.GetValueAtY(m_fCrossY, min, max, m_nLegendHeight));
			m_paintFill.setColor(m_paintCross.getColor());
			float fAscent = m_paintText.ascent();
			float fDescent = m_paintText.descent();
			canvas.drawRect(rectPrice.right, m_fCrossY + fAscent / 2 - 2, rectPrice.right + m_paintText.measureText(strPrice) + 6, m_fCrossY - fAscent / 2 + fDescent + 2, m_paintFill);
			int nColor = m_paintText.getColor();
			m_paintText.setColor(getBackColor());
			canvas.drawText(strPrice, rectPrice.right + 3, m_fCrossY - fAscent / 2, m_paintText);
			m_paintText.setColor(nColor);
		}

		CandleData cd = m_arrCandle[m_nCrossIndex];
		String strDate = cd.m_strDate == null ? "" : cd.m_strDate;
		if (strDate.length() >= 8)
			strDate = strDate.substring(0, 4) + "/" + strDate.substring(4, 6) + "/" + strDate.substring(6, 8);
		if (cd.m_strTime != null && m_bMinuteChart)
			strDate += " " + getDateLabel(cd);
		String[] arrLine = {
			strDate,
			"시가 " + formatValue(cd.m_nOpen),
			"고가 " + formatValue(cd.m_nHigh),
			"저가 " + formatValue(cd.m_nLow),
			"종가 " + formatValue(cd.m_nClose),
			"거래량 " + Util.FormatCommaDotInt(String.valueOf((long) cd.m_nVolume))
		};
		float fLineHeight = m_paintText.descent() - m_paintText.ascent();
		float fBoxWidth = 0;
		for (String strLine : arrLine)
			fBoxWidth = Math.max(fBoxWidth, m_paintText.measureText(strLine));
		fBoxWidth += 12;
		float fBoxHeight = fLineHeight * arrLine.length + 8;
		// The box sits in the half of the pane away from the selected candle.
		float fLeft = x < rectPrice.centerX() ? rectPrice.right - fBoxWidth - 4 : rectPrice.left + 4;
		float fTop = rectPrice.top + m_nLegendHeight;
		m_paintFill.setColor(m_bDark ? 0xE0303038 : 0xE0FFFFFF);
		canvas.drawRect(fLeft, fTop, fLeft + fBoxWidth, fTop + fBoxHeight, m_paintFill);
		canvas.drawRect(fLeft, fTop, fLeft + fBoxWidth, fTop + fBoxHeight, m_paintFrame);
		for (int k = 0; k < arrLine.length; k++)
			canvas.drawText(arrLine[k], fLeft + 6, fTop + 4 - m_paintText.ascent() + fLineHeight * k, m_paintText);
	}

	private static String formatValue(double value) {
		if (Math.abs(value - Math.rint(value)) < 0.005)
			return Util.FormatCommaDot(String.valueOf((long) Math.rint(value)));
		return Util.FormatCommaDot(String.format("%.2f", value));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ViewParent parent = getParent();
				if (parent != null)
					parent.requestDisallowInterceptTouchEvent(true);
				m_fTouchX = x;
				m_bScrollEndSent = false;
				if (m_bCross)
					setCross(x, event.getY());
				return true;
			case MotionEvent.ACTION_MOVE:
				if (m_bCross) {
					setCross(x, event.getY());
				} else {
					float fSlot = Calculator.GetGridWidth(m_regionPrice.GetRectRegion(), Math.max(1, getEndIndex() - m_nStartIndex));
					int nShift = fSlot > 0 ? (int) ((x - m_fTouchX) / fSlot) : 0;
					if (nShift != 0) {
						scrollByCandles(nShift);
						m_fTouchX += nShift * fSlot;
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void setCross(float x, float y) {
		setRegionIndex();
		m_nCrossIndex = m_regionPrice.GetIndexAtX(x);
		m_fCrossY = y;
		invalidate();
	}

	/**
	 * Moves the window nShift candles older (positive) or newer (negative). Trying to move past
	 * the oldest candle tells the listener once per touch.
	 */
	public void scrollByCandles(int nShift) {
		int nMaxStart = Math.max(0, m_arrCandle.length - m_nVisibleCount);
		int nStart = m_nStartIndex - nShift;
		if (nStart < 0 && nShift > 0 && !m_bScrollEndSent && m_Listener != null) {
			m_bScrollEndSent = true;
			m_Listener.ChartScrollingEnd();
		}
		m_nStartIndex = Math.max(0, Math.min(nMaxStart, nStart));
		invalidate();
	}
}
