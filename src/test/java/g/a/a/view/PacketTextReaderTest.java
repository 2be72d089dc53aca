package g.a.a.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Paint;

import common.text.TextFormat;
import lib.core.app.comm.util.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Fixed-width packet fields: reading MS949 fields, padding, splitting, the chart grid header. */
@RunWith(RobolectricTestRunner.class)
public class PacketTextReaderTest {
    @Test
    public void readsMs949FieldsByByteOffset() throws Exception {
        byte[] data = ("0002" + "삼성전자    " + "Y").getBytes("MS949");
        assertEquals("0002", PacketTextReader.readText(data, 0, 4));
        assertEquals("삼성전자    ", PacketTextReader.readText(data, 4, 12));
        assertEquals("Y", PacketTextReader.readText(data, 16, 1));
        assertNull(PacketTextReader.readText(data, 16, 2));
        assertArrayEquals("Y".getBytes(), PacketTextReader.slice(data, 16, data.length));
        assertNull(PacketTextReader.slice(data, 0, data.length + 1));
    }

    @Test
    public void fixedWidthFieldsAndSeparators() {
        assertEquals("ab  ", TextFormat.fixLength("ab", 4));
        assertEquals("abcd", TextFormat.fixLength("abcdef", 4));
        assertEquals("   ", TextFormat.fixLength(null, 3));

        ArrayList<String> out = new ArrayList<String>();
        ByteUtils.splitBytes("a\u0013\u0013b\u0013".getBytes(), out, '\u0013');
        assertEquals(Arrays.asList("a", "", "b", ""), out);

    }

    @Test
    public void fitTextWrapsToWidthAndEllipsizesTheLastLine() {
        Paint paint = new Paint();
        String text = "가나다라마바사아자차카타파하";
        int width = (int) Math.ceil(paint.measureText("가나다라마"));
        assertEquals("가나다라마\n바사아자차\n카타파하", PacketTextReader.fitText(paint, text, width, 0));
        String two = PacketTextReader.fitText(paint, text, width, 2);
        assertEquals("가나다라마", two.split("\n")[0]);
        assertEquals(true, two.split("\n")[1].endsWith("..."));
        assertEquals("", PacketTextReader.fitText(paint, null, width, 2));
    }
}
