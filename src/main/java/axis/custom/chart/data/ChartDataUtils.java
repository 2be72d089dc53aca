package axis.custom.chart.data;

import axis.custom.chart.CandleData;

import java.util.ArrayList;

/**
 * Conversions between candle containers.
 */
public class ChartDataUtils {

	/**
	 * Copies the list into an array in the same order.
	 */
	public static CandleData[] getArrayListToCandles(ArrayList<CandleData> listCandles) {
		return listCandles.toArray(new CandleData[listCandles.size()]);
	}
}
