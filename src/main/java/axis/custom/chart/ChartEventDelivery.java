package axis.custom.chart;

/**
 * Events the chart view reports to the control that owns it.
 */
public interface ChartEventDelivery {
	/**
	 * The user scrolled past the oldest candle held, so the owner can request the page before it.
	 */
	void ChartScrollingEnd();
}
