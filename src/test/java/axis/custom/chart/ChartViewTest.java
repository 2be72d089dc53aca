package axis.custom.chart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawing view's data rules: real-time ticks and paging to older candles. */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {
    private static CandleData[] candles(int count, String time) {
        CandleData[] arr = new CandleData[count];
        for (int i = 0; i < count; i++) {
            arr[i] = new CandleData();
            arr[i].m_strDate = String.format("2024%04d", 101 + i);
            arr[i].m_strTime = time;
            arr[i].m_nOpen = arr[i].m_nHigh = arr[i].m_nLow = arr[i].m_nClose = 1000 + i;
            arr[i].m_nVolume = 10;
        }
        return arr;
    }

    @Test
    public void aTickMovesTheLastMinuteCandleThenOpensTheNextOne() {
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        chart.isMinuteChart(true);
        chart.setRealTimePeriod(5);
        chart.receiveCandleData(candles(3, "093000"));
        chart.realTimeDataWithTime("093412", 1100, 7);
        CandleData last = chart.getCandleData()[2];
        assertEquals(1100, last.m_nClose, 0f);
        assertEquals(1100, last.m_nHigh, 0f);
        assertEquals(17, last.m_nVolume, 0f);

        chart.realTimeDataWithTime("094730", 990, 4);
        assertEquals(4, chart.getCandleData().length);
        assertEquals("094500", chart.getCandleData()[3].m_strTime);
        assertEquals(990, chart.getCandleData()[3].m_nOpen, 0f);
    }

    @Test
    public void aDayTickSetsTheDayVolume() {
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        chart.setRealTimePeriod(361);
        chart.receiveCandleData(candles(2, null));
        chart.realTimeDataWithTime("100000", 900, 5000);
        CandleData last = chart.getCandleData()[1];
        assertEquals(900, last.m_nLow, 0f);
        assertEquals(5000, last.m_nVolume, 0f);
    }

    @Test
    public void scrollingPastTheOldestAsksForTheOlderPageWhichKeepsTheWindow() {
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        final int[] asked = {0};
        chart.setChartEventListener(() -> asked[0]++);
        chart.setHiddenIndexTo(40);
        chart.receiveCandleData(candles(100, null));
        assertEquals(40, chart.getStartIndex());
        chart.scrollByCandles(30);
        assertEquals(0, asked[0]);
        chart.scrollByCandles(30);
        assertEquals(1, asked[0]);
        assertEquals(0, chart.getStartIndex());

        chart.receiveBeforeCandleData(candles(50, null));
        assertEquals(150, chart.getCandleData().length);
        assertEquals(50, chart.getStartIndex());
        assertEquals(110, chart.getEndIndex());
    }
}
