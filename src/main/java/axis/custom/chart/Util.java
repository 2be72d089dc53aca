package axis.custom.chart;

/**
 * Text formatting of prices for the chart labels.
 */
public class Util {

	/**
	 * Inserts thousands commas into a number's integer part and keeps its decimals, e.g.
	 * "1234567.5" gives "1,234,567.5" and "-12000" gives "-12,000". Text that is not a number is
	 * returned trimmed as it is.
	 */
	public static String FormatCommaDot(String strValue) {
		if (strValue == null)
			return "";
		String str = strValue.trim();
		int nDot = str.indexOf('.');
		String strInt = nDot < 0 ? str : str.substring(0, nDot);
		String strDec = nDot < 0 ? "" : str.substring(nDot);
		return FormatComma(strInt) + strDec;
	}

	/**
	 * Like FormatCommaDot but drops the decimals, e.g. "1234567.5" gives "1,234,567".
	 */
	public static String FormatCommaDotInt(String strValue) {
		if (strValue == null)
			return "";
		String str = strValue.trim();
		int nDot = str.indexOf('.');
		if (nDot >= 0)
			str = str.substring(0, nDot);
		return FormatComma(str);
	}

	private static String FormatComma(String strInt) {
		String strSign = "";
		String strDigits = strInt;
		if (strDigits.startsWith("-") || strDigits.startsWith("+")) {
			strSign = strDigits.substring(0, 1);
			strDigits = strDigits.substring(1);
		}
		if (strDigits.isEmpty())
			return strInt;
		for (int i = 0; i < strDigits.length(); i++) {
			if (!Character.isDigit(strDigits.charAt(i)))
				return strInt;
		}
		StringBuilder sb = new StringBuilder();
		int nLen = strDigits.length();
		for (int i = 0; i < nLen; i++) {
			if (i > 0 && (nLen - i) % 3 == 0)
				sb.append(',');
			sb.append(strDigits.charAt(i));
		}
		return strSign + sb.toString();
	}
}
