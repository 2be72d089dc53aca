package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.Util;
import axis.custom.chart.data.ChartTradeSignalInfo;

/**
 * Base of the chart indicators drawn over a pane. The chart view fills the data fields through the
 * setters below, then for every draw calls Calculate, CalculateMaxMin, (takes the pane's common
 * scale back through SetMinMax), DrawGraph and, for the indicator that owns the pane's right
 * axis, DrawTick.
 */
public abstract class IndicatorBase {
	protected Region m_pRegion;
	protected Context m_pContext;

	/** All candles of the chart, oldest first. */
	protected CandleData[] m_pCandleData;
	/** Day candles sent besides the chart's own period (for minute charts), oldest first. */
	protected CandleData[] m_pDayCandleData;
	protected CandleData[] m_pMonthCandleData;

	/** Value range of the pane's visible window. */
	protected double m_nMin = 0;
	protected double m_nMax = 0;

	/** 361 day, 362 week, 363 month, 1..90 minutes, 366 and above ticks (366 = 1 tick). */
	protected int m_nRealTimePeriod = 0;
	/** Pixels at the top of the pane kept for the legend; values are scaled below it. */
	protected int m_LegendHeight = 0;

	protected ChartTradeSignalInfo m_ChartSignalData;

	protected float m_fCurrPrice = 0;
	protected float m_fDiffPer = 0;
	/** 1, 2 rise; 3 unchanged; 4, 5 fall. */
	protected int m_nSign = 3;

	public IndicatorBase(Region region) {
		m_pRegion = region;
	}

	public abstract void Calculate();

	public abstract void CalculateMaxMin();

	public abstract void DrawGraph(Canvas canvas);

	public abstract Paint GetPaint();

	public abstract String GetIndicatorId();

	/**
	 * The name shown in the pane's legend; "" shows none.
	 */
	public String GetIndicatorName() {
		return "";
	}

	/**
	 * Draws the pane's price grid and its labels right of the pane.
	 */
	public void DrawTick(Canvas canvas) {
		Paint paint = GetPaint();
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFF333333);
		}
		DrawPriceTick(canvas, m_pRegion, m_nMin, m_nMax, m_LegendHeight, paint);
	}

	/**
	 * Draws up to five horizontal grid lines at round values inside [min, max] and writes each
	 * value, comma formatted, 3 px right of the pane.
	 */
	public static void DrawPriceTick(Canvas canvas, Region region, double min, double max, int nLegendHeight, Paint paintText) {
		if (max <= min)
			return;
		Rect rect = region.GetRectRegion();
		Paint paintGrid = new Paint();
		paintGrid.setColor(0x608F8F8F);
		double step = GetTickStep(min, max);
		int nDecimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
		float fAscent = paintText.ascent();
		for (double value = Math.ceil(min / step) * step; value <= max; value += step) {
			int y = (int) region.GetYPos(value, min, max, nLegendHeight);
			canvas.drawLine(rect.left, y, rect.right, y, paintGrid);
			String strValue = Util.FormatCommaDot(String.format("%." + nDecimals + "f", value));
			canvas.drawText(strValue, rect.right + 3, y - fAscent / 2, paintText);
		}
	}

	/**
	 * A round step (1, 2 or 5 times a power of ten) that cuts [min, max] into at most 5 parts,
	 * e.g. 12,000 to 14,000 gives 500.
	 */
	public static double GetTickStep(double min, double max) {
		double raw = (max - min) / 4.0;
		if (raw <= 0)
			return 1;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double normal = raw / magnitude;
		double nice;
		if (normal <= 1)
			nice = 1;
		else if (normal <= 2)
			nice = 2;
		else if (normal <= 5)
			nice = 5;
		else
			nice = 10;
		return nice * magnitude;
	}

	public void SetCandleData(CandleData[] candles) {
		m_pCandleData = candles;
	}

	public void SetDayCandleData(CandleData[] candles) {
		m_pDayCandleData = candles;
	}

	public void SetMonthCandleData(CandleData[] candles) {
		m_pMonthCandleData = candles;
	}

	public void SetRealTimePeriod(int nPeriod) {
		m_nRealTimePeriod = nPeriod;
	}

	public void SetLegendHeight(int nHeight) {
		m_LegendHeight = nHeight;
	}

	public void SetSignalData(ChartTradeSignalInfo info) {
		m_ChartSignalData = info;
	}

	public void SetBasicPrice(float fPrice, float fDiffPer, int nSign) {
		m_fCurrPrice = fPrice;
		m_fDiffPer = fDiffPer;
		m_nSign = nSign;
	}

	public void SetMinMax(double min, double max) {
		m_nMin = min;
		m_nMax = max;
	}

	public double GetMin() {
		return m_nMin;
	}

	public double GetMax() {
		return m_nMax;
	}
}
