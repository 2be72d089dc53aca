package g.a.a.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Message;

import axis.common.AxisEvents;
import axis.form.define.AxisForm;

import java.io.UnsupportedEncodingException;


/**
 * Reading fixed-width TR packets (MS949 text, offsets and lengths in bytes) and fitting text to
 * a width.
 */
public class PacketTextReader {
	private static final String CHARSET = "MS949";
	private static final String ELLIPSIS = "...";

	/** The text of length bytes at offset; null when the field runs past the data or length < 1. */
	public static String readText(byte[] data, int offset, int length) {
		if (data == null || offset < 0 || length < 1 || data.length < offset + length) return null;
		try {
			return new String(data, offset, length, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** A copy of bytes [from, to); null when the range is not inside the data. */
	public static byte[] slice(byte[] data, int from, int to) {
		if (data == null || from < 0 || to > data.length || from > to) return null;
		byte[] out = new byte[to - from];
		System.arraycopy(data, from, out, 0, to - from);
		return out;
	}

	/**
	 * The text broken into lines no wider than width pixels, at most maxLines of them (no limit
	 * when maxLines < 1); text that does not fit ends in "..." on the last line. Null gives "".
	 */
	public static String fitText(Paint paint, String text, int width, int maxLines) {
		if (text == null) return "";
		if (paint == null || width <= 0) return text;

		int lineLimit = (maxLines < 1) ? Integer.MAX_VALUE : maxLines;
		StringBuilder out = new StringBuilder();
		String[] paragraphs = text.split("\n", -1);
		int lines = 0;

		for (int p = 0; p < paragraphs.length; p++) {
			String para = paragraphs[p];
			int start = 0;
			do {
				String rest = para.substring(start);
				boolean moreAfter = (p < paragraphs.length - 1);
				if (lines == lineLimit - 1) {
					if (!moreAfter && paint.measureText(rest) <= width) {
						out.append(rest);
					} else {
						out.append(ellipsize(paint, rest, width));
					}
					return out.toString();
				}
				int n = fitCount(paint, para, start, width);
				out.append(para, start, start + n);
				start += n;
				lines++;
				if (start < para.length() || moreAfter) out.append('\n');
			} while (start < para.length());
		}
		return out.toString();
	}

	/** How many characters from start fit in width; at least one while any are left. */
	private static int fitCount(Paint paint, String text, int start, int width) {
		int n = 0;
		while (start + n < text.length() && paint.measureText(text, start, start + n + 1) <= width) {
			n++;
		}
		return (n == 0 && start < text.length()) ? 1 : n;
	}

	private static String ellipsize(Paint paint, String line, int width) {
		int n = line.length();
		while (n > 0 && paint.measureText(line.substring(0, n) + ELLIPSIS) > width) {
			n--;
		}
		return line.substring(0, n) + ELLIPSIS;
	}

	/** The height of the system status bar in pixels, 0 when the system does not say. */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	/**
	 * Calls script function fn(value) of the form in sub-view viewKey (a FormItem's key), through
	 * the form that holds relay (message 135).
	 */
	public static void setFormValue(AxisForm relay, int viewKey, String fn, String value) {
		if (relay == null) return;
		Message msg = new Message();
		msg.what = 135;
		msg.obj = new AxisEvents.evArgs(viewKey, fn, value);
		relay.OnObjectEvent(msg, relay);
	}
}
