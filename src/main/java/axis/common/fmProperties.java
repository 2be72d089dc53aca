package axis.common;

import android.graphics.Rect;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Properties of form objects as the form file gives them (Key=Value lines, see
 * axis.core.wizard.axFormLoader). foLayoutProperties holds them parsed, and keeps every line in
 * m_values for the objects that read keys of their own.
 */
public class fmProperties {

	public static class foLayoutProperties {
		/** Rect in design units, as the form file gives it. */
		public Rect   m_rect          = new Rect();
		public String m_name          = "";
		public String m_data          = "";
		public String m_fontName      = "";
		public int    m_fontSize      = 14;
		public int    m_fontStyle     = 1;
		/** 0 left, 1 center, 2 right (horizontal); vertical is always centered. */
		public int    m_dataAlignment = 0;
		public int    m_alpha         = 255;
		public int    m_blinkStyle    = 0;
		public long   m_properties    = 0;
		public long   m_attribute     = 0;
		public long   m_subAttribute  = 0;
		public long   m_textColor     = 2;
		public long   m_paintColor    = 0;
		public long   m_bPaintColor   = 0;
		public long   m_upColor       = 5;
		public long   m_downColor     = 6;
		public String m_Margin        = "";
		public String m_backImage     = "";
		public String m_editFormat    = "";
		public String m_sdHome        = "";
		public Map<String, String> m_values = new LinkedHashMap<String, String>();

		public foLayoutProperties() {
		}

		/** The value of a key as the form file wrote it (keys compare without case), or def. */
		public String get(String key, String def) {
			for (Map.Entry<String, String> e : m_values.entrySet()) {
				if (e.getKey().equalsIgnoreCase(key))
					return e.getValue();
			}
			return def;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key, "").trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public boolean getBool(String key, boolean def) {
			String v = get(key, null);
			if (v == null)
				return def;
			v = v.trim();
			return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("Y");
		}

		/** A colour: a palette index, or "#RRGGBB"/"#AARRGGBB" (stored as a negative ARGB int). */
		public static long parseColor(String value, long def) {
			if (value == null || value.trim().length() == 0)
				return def;
			value = value.trim();
			try {
				if (value.startsWith("#"))
					return AxisColor.parseHex(value);
				return Long.parseLong(value);
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/**
		 * Takes one Key=Value line. The known keys fill the typed fields; every key is kept in
		 * m_values.
		 */
		public void put(String key, String value) {
			m_values.put(key, value);
			String k = key.toLowerCase();
			if (k.equals("data") || k.equals("text"))
				m_data = value;
			else if (k.equals("font"))
				m_fontName = value;
			else if (k.equals("fontsize"))
				m_fontSize = getInt(key, m_fontSize);
			else if (k.equals("fontstyle"))
				m_fontStyle = getInt(key, m_fontStyle);
			else if (k.equals("align"))
				m_dataAlignment = getInt(key, m_dataAlignment);
			else if (k.equals("alpha"))
				m_alpha = getInt(key, m_alpha);
			else if (k.equals("blink"))
				m_blinkStyle = getInt(key, m_blinkStyle);
			else if (k.equals("textcolor"))
				m_textColor = parseColor(value, m_textColor);
			else if (k.equals("backcolor"))
				m_paintColor = parseColor(value, m_paintColor);
			else if (k.equals("bordercolor"))
				m_bPaintColor = parseColor(value, m_bPaintColor);
			else if (k.equals("upcolor"))
				m_upColor = parseColor(value, m_upColor);
			else if (k.equals("downcolor"))
				m_downColor = parseColor(value, m_downColor);
			else if (k.equals("margin"))
				m_Margin = value;
			else if (k.equals("image"))
				m_backImage = value;
			else if (k.equals("format"))
				m_editFormat = value;
		}
	}
}
