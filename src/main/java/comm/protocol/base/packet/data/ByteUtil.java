package comm.protocol.base.packet.data;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Byte fields of TR packets. Text is MS949, as the servers send it.
 */
public class ByteUtil {
	private static final String CHARSET = "MS949";

	/** The text's bytes cut or padded with blanks to exactly length bytes; null counts as empty. */
	public static byte[] toFixedBytes(String text, int length) {
		byte[] out = new byte[length];
		Arrays.fill(out, (byte) ' ');
		if (text != null) {
			byte[] src;
			try {
				src = text.getBytes(CHARSET);
			} catch (UnsupportedEncodingException e) {
				src = text.getBytes();
			}
			System.arraycopy(src, 0, out, 0, Math.min(src.length, length));
		}
		return out;
	}

	/** The text of bytes [start, end), trimmed when trim is true. */
	public static String bytesToString(byte[] data, int start, int end, boolean trim) throws UnsupportedEncodingException {
		String text = new String(data, start, end - start, CHARSET);
		return trim ? text.trim() : text;
	}
}
