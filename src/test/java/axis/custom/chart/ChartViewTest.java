package axis.custom.chart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawing view's minute-chart rule for real-time ticks (day ticks and paging: ChartScreenTest). */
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
}
