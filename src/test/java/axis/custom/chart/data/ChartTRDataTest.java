package axis.custom.chart.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The PIBOMGOP request and the reply header as PROTOCOL.md "Chart decisions" lays them out. */
public class ChartTRDataTest {
    @Test
    public void tickRequestCarriesTicksPerCandleAndTheNextKey() {
        String next = "20240105093000";
        String[] parts = new ChartTRData(1301, "005930", 1004, 370, next, "0002").getOOPTRData().split("\u0013", -1);
        assertEquals("1301\u007f005930", parts[0]);
        assertEquals("1033", parts[12]);
        assertEquals(17, parts.length);
        String grid = parts[15];
        assertTrue(grid.startsWith("?2500\u007f"));
        String header = grid.substring(6, 6 + 109);
        assertEquals("000500", header.substring(8, 14));
        assertEquals("0005", header.substring(16, 20));
        assertEquals("1B0002", header.substring(22, 28));
        assertEquals(next, header.substring(28, 108).trim());
        assertEquals(5, header.charAt(108));
        assertEquals("302\n034\n029\n030\n031\n023\n032\n", grid.substring(6 + 109));
    }

    @Test
    public void replyHeaderGivesEndFlagPageAndNextKey() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 51; i++) sb.append(' ');
        String header = sb + " 0003" + String.format("%-80s", "20231201");
        ChartTRData parser = new ChartTRData();
        assertFalse(parser.checkNextTREnd(header));
        assertEquals("0003", parser.getPageData(header));
        assertEquals("20231201", parser.getNextTrData(header).trim());
        assertTrue(parser.checkNextTREnd(header.substring(0, 51) + "@" + header.substring(52)));
    }
}
