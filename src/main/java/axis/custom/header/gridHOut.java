package axis.custom.header;

import java.util.Arrays;

/**
 * Paging header of a list reply: stat(1: '@' this is the last page, '1' more follows) page(4)
 * save(80) = 85 bytes. page and save go back unchanged in the next page's gridHIn.
 */
public class gridHOut {
	public static final int LENGTH = 85;
	public static final byte statEND = '@';

	public byte stat = statEND;
	public byte[] page = new byte[4];
	public byte[] save = new byte[80];

	/** Reads the header at the start of data; a short header leaves the missing fields blank. */
	public gridHOut(byte[] data) {
		Arrays.fill(page, (byte) ' ');
		Arrays.fill(save, (byte) ' ');
		if (data == null || data.length < 1)
			return;
		stat = data[0];
		for (int i = 0; i < page.length && 1 + i < data.length; i++)
			page[i] = data[1 + i];
		for (int i = 0; i < save.length && 5 + i < data.length; i++)
			save[i] = data[5 + i];
	}
}
