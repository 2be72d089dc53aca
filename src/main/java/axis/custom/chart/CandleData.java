package axis.custom.chart;

/**
 * One candle of the chart. Prices and volume are floats as the TR rows carry them; the date is
 * YYYYMMDD and the time HHMMSS (minute and tick candles only, null for day/week/month).
 */
public class CandleData {
	public String m_strDate = null;
	public String m_strTime = null;
	public float m_nOpen = 0;
	public float m_nHigh = 0;
	public float m_nLow = 0;
	public float m_nClose = 0;
	public float m_nVolume = 0;
	/** Foreigner net quantity (day candles). */
	public float m_fForeg = 0;
	/** Institution net quantity (day candles). */
	public float m_fOrgan = 0;
}
