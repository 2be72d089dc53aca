/*
 * Part of the stand-in server (see StubServer): fixed-width MS949 fields, as the app's packet
 * code writes and reads them.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

final class Wire {
    static final Charset MS949 = Charset.forName("MS949");

    private Wire() {
    }

    static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(MS949);
    }

    static String text(byte[] b, int off, int len) {
        if (b == null || off >= b.length || len <= 0) return "";
        int end = Math.min(b.length, off + len);
        return new String(b, off, end - off, MS949);
    }

    /** Builds a reply: left-aligned space-padded text fields, zero-padded numbers. */
    static final class Out {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        /** Text cut or padded to exactly width bytes; a cut never splits a two-byte character. */
        Out s(String v, int width) {
            byte[] b = fit(v == null ? "" : v, width);
            buf.write(b, 0, b.length);
            for (int i = b.length; i < width; i++) buf.write(' ');
            return this;
        }

        Out n(long v, int width) {
            return s(String.format("%0" + width + "d", v), width);
        }

        Out raw(String v) {
            byte[] b = Wire.bytes(v);
            buf.write(b, 0, b.length);
            return this;
        }

        Out raw(byte[] b) {
            buf.write(b, 0, b.length);
            return this;
        }

        Out ch(int c) {
            buf.write(c);
            return this;
        }

        byte[] bytes() {
            return buf.toByteArray();
        }

        private static byte[] fit(String v, int width) {
            byte[] all = v.getBytes(MS949);
            if (all.length <= width) return all;
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (int i = 0; i < v.length(); ) {
                int cp = v.codePointAt(i);
                byte[] c = new String(Character.toChars(cp)).getBytes(MS949);
                if (o.size() + c.length > width) break;
                o.write(c, 0, c.length);
                i += Character.charCount(cp);
            }
            return o.toByteArray();
        }
    }

    /** Reads a request field by field; fields past the end read as "". */
    static final class In {
        final byte[] data;
        int pos;

        In(byte[] data) {
            this.data = data == null ? new byte[0] : data;
        }

        String s(int width) {
            String v = text(data, pos, width).trim();
            pos += width;
            return v;
        }

        String rest() {
            String v = text(data, pos, data.length - pos);
            pos = data.length;
            return v;
        }

        String at(int off, int width) {
            return text(data, off, width).trim();
        }

        int length() {
            return data.length;
        }
    }
}
