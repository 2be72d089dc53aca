package lib.core.app.comm.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Splitting and sizing of TR reply bytes. Text is MS949; the separators used (0x13, '\n', '\t')
 * are below 0x40 and so never occur inside an MS949 character.
 */
public class ByteUtils {
	private static final Charset CHARSET = Charset.forName("MS949");

	/**
	 * Adds the text between separators to listOut, keeping empty pieces, the trailing one
	 * included: "a\u0013b\u0013" gives "a", "b", "".
	 */
	public static void splitBytes(byte[] bData, ArrayList<String> listOut, char cSeparator) {
		if (bData == null)
			return;
		int nStart = 0;
		for (int i = 0; i < bData.length; i++) {
			if (bData[i] == (byte) cSeparator) {
				listOut.add(new String(bData, nStart, i - nStart, CHARSET));
				nStart = i + 1;
			}
		}
		listOut.add(new String(bData, nStart, bData.length - nStart, CHARSET));
	}

	public static byte[] toBytes(String strValue) {
		return strValue.getBytes(CHARSET);
	}

	/**
	 * Number of bytes from nOffset up to the first NUL byte or the end.
	 */
	public static int getByteLength(byte[] bData, int nOffset) {
		int i = nOffset;
		while (i < bData.length && bData[i] != 0)
			i++;
		return i - nOffset;
	}
}
