package app.core.base.data.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;

import org.junit.Test;

public class AlarmCodeListTest {
    private static String pad(String s, int bytes) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.toString().getBytes(Charset.forName("MS949")).length < bytes) sb.append(' ');
        return sb.toString();
    }

    private static byte[] reply(int count, int records) {
        StringBuilder sb = new StringBuilder(pad("0", 80)).append(String.format("%04d", count));
        for (int i = 0; i < records; i++)
            sb.append(pad(String.format("%06d", i), 12)).append(pad("종목" + i, 40)).append(pad("71000", 9)).append("1").append(pad("현재가 70000", 40));
        return sb.toString().getBytes(Charset.forName("MS949"));
    }

    @Test
    public void recordsAfterTheCountAreRead() {
        AlarmCodeList list = new AlarmCodeList(reply(3, 2), 84);
        assertEquals(2, list.getCount());
        assertEquals("종목1", list.getItem(1).getName());
        assertEquals("71000", list.getItem(1).getSise());
        assertEquals("1", list.getItem(1).getGubn());
        assertEquals("현재가 70000", list.getItem(1).getOption());
    }

    @Test
    public void aFullListTakesOnlyCodesItHas() {
        AlarmCodeList list = new AlarmCodeList();
        list.parse(reply(20, 20), 84);
        assertTrue(list.canAdd("000019"));
        assertFalse(list.canAdd("005930"));
        list.parse(reply(19, 19), 84);
        assertTrue(list.canAdd("005930"));
    }
}
