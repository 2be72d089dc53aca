package common.text;

/**
 * Text for fixed-width packet fields.
 */
public class TextFormat {
	/**
	 * The text cut or padded with blanks on the right to exactly length characters; null counts
	 * as empty.
	 */
	public static String fixLength(String text, int length) {
		StringBuilder sb = new StringBuilder(length);
		if (text != null) {
			sb.append(text, 0, Math.min(text.length(), length));
		}
		while (sb.length() < length) {
			sb.append(' ');
		}
		return sb.toString();
	}
}
