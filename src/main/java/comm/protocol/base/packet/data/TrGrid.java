package comm.protocol.base.packet.data;

import java.io.UnsupportedEncodingException;

/**
 * The grid header of a chart TR request, 109 bytes, unset bytes blank:
 * [0,8) request date, [8,14) data count, [14] request type, [15] process type, [16,20) period,
 * [20] adjusted price, [21] TR data flag, [22] chart type, [23] next flag, [24] next key type,
 * [25,29) page key, [29,109) next key.
 */
public class TrGrid {
	/** Next flag of a request that continues from the previous reply's page and next key. */
	public static final byte NEXT_DATA = '!';

	public byte[] requestDate = blank(8);
	public byte[] dataCount = blank(6);
	public byte[] requestType = blank(1);
	public byte[] processType = blank(1);
	public byte[] period = blank(4);
	public byte[] adjustedPrice = blank(1);
	public byte[] trDataFlag = blank(1);
	public byte[] chartType = blank(1);
	public byte[] nextFlag = blank(1);
	public byte[] nextKeyType = blank(1);
	public byte[] pageKey = blank(4);
	public byte[] nextKey = blank(80);

	private static byte[] blank(int length) {
		return ByteUtil.toFixedBytes("", length);
	}

	/** The header as packet text; a field assigned with another length is cut or padded to its width. */
	public String toPacket() {
		byte[][] fields = { requestDate, dataCount, requestType, processType, period, adjustedPrice,
				trDataFlag, chartType, nextFlag, nextKeyType, pageKey, nextKey };
		int[] widths = { 8, 6, 1, 1, 4, 1, 1, 1, 1, 1, 4, 80 };
		int total = 0;
		for (int w : widths) total += w;

		byte[] out = blank(total);
		int pos = 0;
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != null) {
				System.arraycopy(fields[i], 0, out, pos, Math.min(fields[i].length, widths[i]));
			}
			pos += widths[i];
		}
		try {
			return new String(out, "MS949");
		} catch (UnsupportedEncodingException e) {
			return new String(out);
		}
	}
}
