package lib.core.app.comm.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Bytes of TR packets. Text is MS949, as the servers send it.
 */
public class ByteUtils {
	private static final String CHARSET = "MS949";

	/**
	 * Splits the bytes at every separator into out, keeping empty pieces, the one after a
	 * closing separator too: "a\u0013\u0013b\u0013" gives "a", "", "b", "".
	 */
	public static void splitBytes(byte[] data, ArrayList<String> out, char separator) {
		if (data == null) return;
		int start = 0;
		for (int i = 0; i <= data.length; i++) {
			if (i == data.length || data[i] == (byte) separator) {
				out.add(decode(data, start, i - start));
				start = i + 1;
			}
		}
	}

	public static byte[] toBytes(String text) {
		try {
			return text.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}

	/** The number of bytes from offset up to the first zero byte or the end. */
	public static int getByteLength(byte[] data, int offset) {
		int n = 0;
		for (int i = offset; i < data.length && data[i] != 0; i++) {
			n++;
		}
		return n;
	}

	private static String decode(byte[] data, int start, int length) {
		try {
			return new String(data, start, length, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return new String(data, start, length);
		}
	}
}
