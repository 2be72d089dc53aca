package axis.custom.chart;

import android.graphics.Rect;

/**
 * One pane of the chart: its pixel rectangle and the window of candles it shows, from the start
 * index (inclusive) to the end index (exclusive). Candle i of the window occupies the slot
 * [left + width*j/count, left + width*(j+1)/count) with j = i - start, and values map to y
 * linearly between the pane's bottom (min) and its top below the legend (max).
 */
public class Region {
	private Rect m_rect = new Rect();
	private int m_nStartIndex = 0;
	private int m_nEndIndex = 0;

	public Region() {
	}

	public void SetRectRegion(Rect rect) {
		m_rect.set(rect);
	}

	public Rect GetRectRegion() {
		return m_rect;
	}

	public void SetBaseIndex(int nStart, int nEnd) {
		m_nStartIndex = nStart;
		m_nEndIndex = nEnd;
	}

	public int GetBaseSIndex() {
		return m_nStartIndex;
	}

	public int GetBaseEIndex() {
		return m_nEndIndex;
	}

	public int GetCount() {
		return m_nEndIndex - m_nStartIndex;
	}

	/**
	 * Width of one candle slot in whole pixels; 0 when the window is empty.
	 */
	public int getBongWidth() {
		int nCount = GetCount();
		if (nCount <= 0)
			return 0;
		return m_rect.width() / nCount;
	}

	/**
	 * Left edge of candle i's slot.
	 */
	public int GetXPos(int nIndex) {
		int nCount = GetCount();
		if (nCount <= 0)
			return m_rect.left;
		return m_rect.left + m_rect.width() * (nIndex - m_nStartIndex) / nCount;
	}

	/**
	 * Centre of candle i's slot, where its body and line points are drawn.
	 */
	public int GetXCenter(int nIndex) {
		return GetXPos(nIndex) + getBongWidth() / 2;
	}

	/**
	 * The candle index whose slot holds x, clamped to the window; -1 when the window is empty.
	 */
	public int GetIndexAtX(float x) {
		int nCount = GetCount();
		if (nCount <= 0 || m_rect.width() <= 0)
			return -1;
		int j = (int) Math.floor((x - m_rect.left) * nCount / m_rect.width());
		j = Math.max(0, Math.min(nCount - 1, j));
		return m_nStartIndex + j;
	}

	/**
	 * y of a value on a scale from min (bottom) to max (legend height below the top).
	 */
	public double GetYPos(double value, double min, double max, int nLegendHeight) {
		if (max <= min)
			return m_rect.bottom - (m_rect.height() - nLegendHeight) / 2.0;
		return m_rect.bottom - (value - min) * ((m_rect.height() - nLegendHeight) / (max - min));
	}

	/**
	 * The value at y on the same scale as GetYPos.
	 */
	public double GetValueAtY(float y, double min, double max, int nLegendHeight) {
		int nHeight = m_rect.height() - nLegendHeight;
		if (nHeight <= 0 || max <= min)
			return min;
		return min + (m_rect.bottom - y) * (max - min) / nHeight;
	}
}
