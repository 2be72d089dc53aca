package lib.base.text.util.check;

/**
 * Checks on text.
 */
public class StringChecker {
	/** True when the text is not empty and every character is a digit 0-9. */
	public static boolean isNumber(String text) {
		if (text == null || text.length() == 0) return false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < '0' || c > '9') return false;
		}
		return true;
	}
}
