package comm.protocol.base.packet.data;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Fixed-width byte fields of the request packets. Text is MS949.
 */
public class ByteUtil {
	private static final String CHARSET = "MS949";

	/**
	 * The text's bytes cut or space-padded on the right to exactly nLength bytes.
	 */
	public static byte[] toFixedBytes(String strValue, int nLength) {
		byte[] bResult = new byte[nLength];
		Arrays.fill(bResult, (byte) ' ');
		if (strValue != null) {
			byte[] bValue = strValue.getBytes(Charset.forName(CHARSET));
			System.arraycopy(bValue, 0, bResult, 0, Math.min(nLength, bValue.length));
		}
		return bResult;
	}

	/**
	 * Text of bytes [nStart, nEnd), trimmed when bTrim.
	 */
	public static String bytesToString(byte[] bData, int nStart, int nEnd, boolean bTrim) throws UnsupportedEncodingException {
		String strValue = new String(bData, nStart, nEnd - nStart, CHARSET);
		return bTrim ? strValue.trim() : strValue;
	}
}
