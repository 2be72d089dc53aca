package axis.custom.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import java.util.ArrayList;

import org.junit.Test;

/** The chart's arithmetic: moving averages, month candles, value/pixel scaling. */
public class ChartMathTest {
    private static CandleData day(String date, float o, float h, float l, float c, float v) {
        CandleData cd = new CandleData();
        cd.m_strDate = date;
        cd.m_nOpen = o;
        cd.m_nHigh = h;
        cd.m_nLow = l;
        cd.m_nClose = c;
        cd.m_nVolume = v;
        return cd;
    }

    @Test
    public void movingAverageUsesTheLastNValuesAndFewerAtTheStart() {
        float[] ma = Calculator.MoveAverage(new float[]{1, 2, 3, 4, 5, 6, 7}, 5);
        assertArrayEquals(new float[]{1, 1.5f, 2, 2.5f, 3, 4, 5}, ma, 1e-6f);
    }

    @Test
    public void dayCandlesMergeIntoMonths() {
        ArrayList<Integer> lastIndex = new ArrayList<>();
        ArrayList<CandleData> months = new ArrayList<>();
        Calculator.ConvertDayCandleToMonthCandle(lastIndex, months, new CandleData[]{
                day("20240130", 100, 110, 95, 105, 10), day("20240131", 105, 120, 100, 118, 20),
                day("20240201", 118, 119, 90, 92, 5)});
        assertEquals(2, months.size());
        CandleData jan = months.get(0);
        assertEquals("20240130", jan.m_strDate);
        assertArrayEquals(new float[]{100, 120, 95, 118, 30},
                new float[]{jan.m_nOpen, jan.m_nHigh, jan.m_nLow, jan.m_nClose, jan.m_nVolume}, 0f);
        assertEquals(Integer.valueOf(1), lastIndex.get(0));
        assertEquals(Integer.valueOf(2), lastIndex.get(1));
    }

    @Test
    public void regionMapsValuesAndIndexesToPixelsAndBack() {
        Region region = new Region();
        region.SetRectRegion(new Rect(0, 100, 600, 500));
        region.SetBaseIndex(40, 100);
        // Legend 40: 1000 sits at the bottom (500), 2000 just below the legend (140).
        assertEquals(500, region.GetYPos(1000, 1000, 2000, 40), 1e-9);
        assertEquals(320, region.GetYPos(1500, 1000, 2000, 40), 1e-9);
        assertEquals(1500, region.GetValueAtY(320, 1000, 2000, 40), 1e-9);
        assertEquals(10, region.getBongWidth());
        assertEquals(100, region.GetXPos(50));
        assertEquals(105, region.GetXCenter(50));
        assertEquals(50, region.GetIndexAtX(109));
        assertEquals(99, region.GetIndexAtX(900));
    }

    @Test
    public void pricesGetThousandsCommas() {
        assertEquals("1,234,567.5", Util.FormatCommaDot("1234567.5"));
        assertEquals("-12,000", Util.FormatCommaDot("-12000"));
        assertEquals("1,234,567", Util.FormatCommaDotInt("1234567.5"));
    }
}
