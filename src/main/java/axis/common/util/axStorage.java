package axis.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide key/value store (kept in the "axStorage" preferences) and the current Activity.
 * setValue(key, value, true) keeps the value for this run only; false also writes it.
 */
public class axStorage {
	private static Activity m_activity = null;
	private static SharedPreferences m_prefs = null;
	private static HashMap<String, Object> m_values = new HashMap<String, Object>();

	public static void initStorage(Context context) {
		if (context instanceof Activity)
			m_activity = (Activity) context;
		m_prefs = context.getSharedPreferences("axStorage", Context.MODE_PRIVATE);
		m_values.clear();
		for (Map.Entry<String, ?> e : m_prefs.getAll().entrySet())
			m_values.put(e.getKey(), e.getValue());
	}

	public static Activity getActivity() {
		return m_activity;
	}

	public static Object getValue(String key, Object def) {
		Object v = m_values.get(key);
		return v == null ? def : v;
	}

	public static void setValue(String key, Object value, boolean volatileOnly) {
		m_values.put(key, value);
		if (!volatileOnly && m_prefs != null)
			m_prefs.edit().putString(key, value == null ? "" : value.toString()).apply();
	}

	/** Writes every value, the volatile ones too. */
	public static void saveStorage() {
		if (m_prefs == null)
			return;
		SharedPreferences.Editor ed = m_prefs.edit();
		for (Map.Entry<String, Object> e : m_values.entrySet())
			ed.putString(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
		ed.commit();
	}
}
