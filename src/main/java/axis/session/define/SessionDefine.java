package axis.session.define;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The one frame layout of the TR session, both directions: a 24-byte ASCII header, then the body.
 * <pre>
 * [0]      kind: 'Q' request, 'R' reply, 'P' real-time record, 'M' server text, 'O' real-time on/off
 * [1,9)    TR code, left-aligned, blank-padded to 8 (blank for P/M/O)
 * [9,15)   key, 6 digits (a reply echoes its request's key; 0 for P/M/O)
 * [15,23)  body length in bytes, 8 digits
 * [23]     status: '0' ok, '1' error (the body is then an error text)
 * </pre>
 * Bodies are MS949 text or fixed-width MS949 fields.
 */
public class SessionDefine {
	public static final int HEADER_LENGTH = 24;

	public static final char KIND_REQUEST  = 'Q';
	public static final char KIND_REPLY    = 'R';
	public static final char KIND_REALTIME = 'P';
	public static final char KIND_MESSAGE  = 'M';
	public static final char KIND_RTS      = 'O';

	public static final char STATUS_OK    = '0';
	public static final char STATUS_ERROR = '1';

	public static final String CHARSET = "MS949";
	public static final int MAX_KEY = 999999;

	/** Stream types the session reports to its StreamListener (key: the link for 1-3, the frame key else). */
	public static final int STREAM_CONNECTED = 1;
	public static final int STREAM_FAILED    = 2;
	public static final int STREAM_CLOSED    = 3;
	public static final int STREAM_REPLY     = 4;
	public static final int STREAM_REALTIME  = 5;
	public static final int STREAM_MESSAGE   = 6;

	/** Links of the session: the main TR connection and the asset (resource) connection. */
	public static final int LINK_MAIN  = 0;
	public static final int LINK_ASSET = 1;

	public interface StreamListener {
		/**
		 * @param type STREAM_*
		 * @param data a Frame for replies, the record/text String for 'P'/'M', null for link events
		 * @param size body length
		 * @param key  frame key, or the link for link events
		 */
		void OnStream(int type, Object data, int size, int key);
	}

	/** One decoded frame. */
	public static class Frame {
		public char   kind;
		public String tr;
		public int    key;
		public char   status;
		public byte[] body;
		public int    link;

		public boolean isError() {
			return status == STATUS_ERROR;
		}

		public String bodyText() {
			try {
				return new String(body, CHARSET);
			} catch (java.io.UnsupportedEncodingException e) {
				return new String(body);
			}
		}
	}

	public static byte[] encode(char kind, String tr, int key, byte[] body, char status) {
		if (body == null)
			body = new byte[0];
		String t = tr == null ? "" : tr;
		if (t.length() > 8)
			t = t.substring(0, 8);
		StringBuilder h = new StringBuilder(HEADER_LENGTH);
		h.append(kind);
		h.append(t);
		for (int i = t.length(); i < 8; i++)
			h.append(' ');
		h.append(String.format("%06d", key % (MAX_KEY + 1)));
		h.append(String.format("%08d", body.length));
		h.append(status);
		byte[] header = h.toString().getBytes(StandardCharsets.US_ASCII);
		byte[] frame = new byte[HEADER_LENGTH + body.length];
		System.arraycopy(header, 0, frame, 0, HEADER_LENGTH);
		System.arraycopy(body, 0, frame, HEADER_LENGTH, body.length);
		return frame;
	}

	/** Decodes a header; throws IOException when it is not one. */
	public static Frame decodeHeader(byte[] header) throws IOException {
		if (header.length < HEADER_LENGTH)
			throw new IOException("short header");
		String h = new String(header, 0, HEADER_LENGTH, StandardCharsets.US_ASCII);
		Frame f = new Frame();
		f.kind = h.charAt(0);
		f.tr = h.substring(1, 9).trim();
		try {
			f.key = Integer.parseInt(h.substring(9, 15).trim().isEmpty() ? "0" : h.substring(9, 15).trim());
			int len = Integer.parseInt(h.substring(15, 23).trim());
			if (len < 0)
				throw new IOException("bad length");
			f.body = new byte[len];
		} catch (NumberFormatException e) {
			throw new IOException("bad header: " + h);
		}
		f.status = h.charAt(23);
		return f;
	}

	/** Reads one frame; null at the end of the stream. */
	public static Frame read(InputStream in) throws IOException {
		byte[] header = new byte[HEADER_LENGTH];
		if (!readFully(in, header))
			return null;
		Frame f = decodeHeader(header);
		if (!readFully(in, f.body))
			throw new IOException("stream ended inside a frame");
		return f;
	}

	private static boolean readFully(InputStream in, byte[] buf) throws IOException {
		int off = 0;
		while (off < buf.length) {
			int n = in.read(buf, off, buf.length - off);
			if (n < 0) {
				if (off == 0)
					return false;
				throw new IOException("stream ended");
			}
			off += n;
		}
		return true;
	}
}
