package axis.custom.chart;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Chart maths shared by the view and the indicators.
 */
public class Calculator {

	/**
	 * Simple moving average of n values. Element i is the mean of data[i-n+1..i]; the first n-1
	 * elements, which have fewer than n values behind them, are the mean of data[0..i]. For
	 * example {1,2,3,4,5,6} with n 5 gives {1, 1.5, 2, 2.5, 3, 4}.
	 */
	public static float[] MoveAverage(float[] data, int n) {
		if (data == null)
			return null;
		float[] result = new float[data.length];
		if (n <= 0)
			return result;
		double sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
			if (i >= n)
				sum -= data[i - n];
			result[i] = (float) (sum / Math.min(i + 1, n));
		}
		return result;
	}

	/**
	 * Merges day candles (oldest first) into month candles: one per YYYYMM in order, dated by its
	 * first day, with the first open, the last close, the highest high, the lowest low and the
	 * summed volume. For each month the index of its last day candle is added to listLastIndex.
	 * Null day candles are skipped. Returns the number of months.
	 */
	public static int ConvertDayCandleToMonthCandle(ArrayList<Integer> listLastIndex, ArrayList<CandleData> listMonth, CandleData[] dayCandles) {
		if (dayCandles == null)
			return 0;
		CandleData month = null;
		String strMonth = null;
		int nLast = -1;
		for (int i = 0; i < dayCandles.length; i++) {
			CandleData day = dayCandles[i];
			if (day == null || day.m_strDate == null || day.m_strDate.length() < 6)
				continue;
			String strDayMonth = day.m_strDate.substring(0, 6);
			if (month == null || !strDayMonth.equals(strMonth)) {
				if (month != null) {
					listMonth.add(month);
					listLastIndex.add(nLast);
				}
				month = new CandleData();
				strMonth = strDayMonth;
				month.m_strDate = day.m_strDate;
				month.m_nOpen = day.m_nOpen;
				month.m_nHigh = day.m_nHigh;
				month.m_nLow = day.m_nLow;
			}
			month.m_nHigh = Math.max(month.m_nHigh, day.m_nHigh);
			month.m_nLow = Math.min(month.m_nLow, day.m_nLow);
			month.m_nClose = day.m_nClose;
			month.m_nVolume += day.m_nVolume;
			month.m_fForeg += day.m_fForeg;
			month.m_fOrgan += day.m_fOrgan;
			nLast = i;
		}
		if (month != null) {
			listMonth.add(month);
			listLastIndex.add(nLast);
		}
		return listMonth.size();
	}

	/**
	 * Width of one candle slot when count candles share the rectangle.
	 */
	public static float GetGridWidth(Rect rect, int count) {
		if (count <= 0)
			return rect.width();
		return (float) rect.width() / count;
	}
}
