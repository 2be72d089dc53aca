package app.connect;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;

import org.junit.Test;

/** The registration packet's fields sit at fixed byte offsets, whatever their content. */
public class PacketBuilderTest {
    private static final Charset MS949 = Charset.forName("MS949");

    @Test
    public void fieldsArePaddedOrCutToTheirByteWidths() {
        PacketBuilder b = new PacketBuilder();
        b.setType("G11");
        b.setDeviceId("sga");
        b.setUserId("0123456789abcdef0123456789abcdef0123-too-long");
        b.setName("홍길동전화기아이디");
        byte[] p = b.build();

        assertEquals(3 + 8 + 36 + 64 + 12 + 12 + 16 + 16 + 64 + 256, p.length);
        assertEquals("G11sga     ", new String(p, 0, 11, MS949));
        assertEquals("0123456789abcdef0123456789abcdef0123", new String(p, 11, 36, MS949));
        int name = 3 + 8 + 36 + 64 + 12 + 12;
        // eight two-byte characters fill the 16 bytes; the ninth is left out, not split
        assertEquals("홍길동전화기아이", new String(p, name, 16, MS949));
        assertEquals(' ', p[name + 16]);
    }
}
