package axis.common;

import java.util.HashMap;

/**
 * One real-time record of the session ('P' frame): the code, then per field "\t&lt;id&gt;=&lt;value&gt;".
 * Field ids: 23 price, 24 diff, 25 rate, 27 volume, 29 open, 30 high, 31 low, 32 tick volume,
 * 33 sign+rate, 34 time.
 */
public class AxisPush {
	private String m_code = "";
	private HashMap<Integer, String> m_fields = new HashMap<Integer, String>();

	public AxisPush(String record) {
		String[] parts = record.split("\t");
		if (parts.length > 0)
			m_code = parts[0].trim();
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq <= 0)
				continue;
			try {
				m_fields.put(Integer.parseInt(parts[i].substring(0, eq).trim()), parts[i].substring(eq + 1));
			} catch (NumberFormatException e) {
				// a field with no numeric id is not one of the record's fields
			}
		}
	}

	public String getCode() {
		return m_code;
	}

	/** The value of a field, or "" when the record lacks it. */
	public String getData(int field) {
		String v = m_fields.get(field);
		return v == null ? "" : v;
	}
}
