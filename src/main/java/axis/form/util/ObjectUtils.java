package axis.form.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;

import java.io.UnsupportedEncodingException;

import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.form.define.AxisForm;

/** Text helpers of the forms and the packets. */
public class ObjectUtils {

	/**
	 * A fixed-width packet field: the text in the wire charset, cut or padded with blanks to
	 * width bytes; left=true puts the text left (blanks after), false right (blanks before).
	 * A null text is blank. A two-byte character that would be split is left out.
	 */
	public static String convertStringToNString(String text, int width, boolean left) {
		if (text == null)
			text = "";
		StringBuilder sb = new StringBuilder();
		int bytes = 0;
		for (int i = 0; i < text.length(); i++) {
			int w = byteWidth(text.charAt(i));
			if (bytes + w > width)
				break;
			sb.append(text.charAt(i));
			bytes += w;
		}
		StringBuilder pad = new StringBuilder();
		for (int i = bytes; i < width; i++)
			pad.append(' ');
		return left ? sb.append(pad).toString() : pad.append(sb).toString();
	}

	private static int byteWidth(char c) {
		if (c < 0x80)
			return 1;
		try {
			return String.valueOf(c).getBytes(AxisEnvironments.charset).length;
		} catch (UnsupportedEncodingException e) {
			return 2;
		}
	}

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isStringExist(String text) {
		return !isEmpty(text);
	}

	public static boolean isFloat(String text) {
		if (text == null)
			return false;
		try {
			Float.parseFloat(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Thousands separators in the integer part ("-1234567.5" -> "-1,234,567.5"); other text as is. */
	public static String makeCommaFormat(String text) {
		if (text == null)
			return "";
		String t = text.trim();
		String sign = "";
		if (t.startsWith("+") || t.startsWith("-")) {
			sign = t.substring(0, 1);
			t = t.substring(1);
		}
		int dot = t.indexOf('.');
		String intPart = dot < 0 ? t : t.substring(0, dot);
		String frac = dot < 0 ? "" : t.substring(dot);
		if (intPart.length() == 0 || !intPart.chars().allMatch(Character::isDigit))
			return text;
		while (intPart.length() > 1 && intPart.charAt(0) == '0')
			intPart = intPart.substring(1);
		StringBuilder sb = new StringBuilder();
		int n = intPart.length();
		for (int i = 0; i < n; i++) {
			if (i > 0 && (n - i) % 3 == 0)
				sb.append(',');
			sb.append(intPart.charAt(i));
		}
		return sign + sb + frac;
	}

	/**
	 * Places the characters of value into the 9s of a mask: ("9999-99-99", "20240105") gives
	 * "2024-01-05". Extra characters of the value are dropped; a short value leaves the mask cut
	 * after its last character.
	 */
	public static String stringWithFormat(String mask, String value) {
		if (mask == null || mask.length() == 0 || value == null)
			return value == null ? "" : value;
		StringBuilder sb = new StringBuilder();
		int v = 0;
		for (int i = 0; i < mask.length(); i++) {
			char m = mask.charAt(i);
			if (m == '9') {
				if (v >= value.length())
					break;
				sb.append(value.charAt(v++));
			} else {
				if (v >= value.length())
					break;
				sb.append(m);
			}
		}
		return sb.toString();
	}

	/** Sends script event eventId (101 click, 103 complete, 104 change) for the object. */
	public static void eventCall(AxisForm form, int eventId) {
		Message msg = Message.obtain();
		msg.what = eventId;
		msg.obj = new AxisEvents.evArgs(form.getObjectName());
		form.OnObjectEvent(msg, form);
	}

	public static void drawText(Canvas canvas, Paint paint, String text, int x, int y, int w, int h, int pad, int align, boolean resize) {
		drawText(canvas, paint, text, x, y, w, h, pad, align, 1, resize);
	}

	/**
	 * Draws text (lines split at '\n') in the box x,y,w,h less pad on each side, aligned 0 left,
	 * 1 center, 2 right and centred vertically. Style 3 or 4 draws bold. With resize the text
	 * size shrinks until the widest line fits.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, int x, int y, int w, int h, int pad, int align, int fontStyle, boolean resize) {
		if (text == null || text.length() == 0)
			return;
		String[] lines = text.split("\n");
		float oldSize = paint.getTextSize();
		boolean oldBold = paint.isFakeBoldText();
		paint.setFakeBoldText(fontStyle == 3 || fontStyle == 4);
		int room = w - 2 * pad;
		if (resize && room > 0) {
			float widest = 0;
			for (String l : lines)
				widest = Math.max(widest, paint.measureText(l));
			while (widest > room && paint.getTextSize() > 1f) {
				paint.setTextSize(paint.getTextSize() - 1f);
				widest = 0;
				for (String l : lines)
					widest = Math.max(widest, paint.measureText(l));
			}
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineH = fm.descent - fm.ascent;
		float top = y + (h - lineH * lines.length) / 2f - fm.ascent;
		for (int i = 0; i < lines.length; i++) {
			float tw = paint.measureText(lines[i]);
			float tx;
			if (align == 1)
				tx = x + (w - tw) / 2f;
			else if (align == 2)
				tx = x + w - pad - tw;
			else
				tx = x + pad;
			canvas.drawText(lines[i], tx, top + i * lineH, paint);
		}
		paint.setTextSize(oldSize);
		paint.setFakeBoldText(oldBold);
	}
}
