package comm.protocol.base.packet.data;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The grid header of a chart request: 109 bytes in the field order below (offsets in
 * stubs/server/PROTOCOL.md, "Chart decisions"). Unset text fields are spaces.
 */
public class TrGrid {
	/** nextFlag of a request that continues from the next key. */
	public static final byte NEXT_DATA = '1';

	public byte[] requestDate = spaces(8);
	public byte[] dataCount = spaces(6);
	public byte[] requestType = new byte[1];
	public byte[] processType = new byte[1];
	public byte[] period = spaces(4);
	public byte[] adjustedPrice = spaces(1);
	public byte[] trDataFlag = spaces(1);
	public byte[] nextFlag = {'0'};
	public byte[] nextKeyType = spaces(1);
	public byte[] pageKey = spaces(4);
	public byte[] nextKey = spaces(80);
	public byte[] chartType = new byte[1];

	private static byte[] spaces(int nLength) {
		byte[] b = new byte[nLength];
		Arrays.fill(b, (byte) ' ');
		return b;
	}

	/**
	 * The fields concatenated, one char per byte.
	 */
	public String toPacket() {
		byte[][] arrFields = {requestDate, dataCount, requestType, processType, period, adjustedPrice,
				trDataFlag, nextFlag, nextKeyType, pageKey, nextKey, chartType};
		StringBuilder sb = new StringBuilder();
		for (byte[] bField : arrFields)
			sb.append(new String(bField, StandardCharsets.ISO_8859_1));
		return sb.toString();
	}
}
