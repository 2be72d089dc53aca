package axis.common;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

/**
 * Fonts of the forms. A font name is looked up as a file in the "fonts" folder of the resource
 * folder (name, name.ttf or name.otf); a name with no file there is a system family. Sizes in form
 * files are points of the 540-unit design and scale with the layout width; the base size is
 * added to every size.
 * Style codes: 1 normal, 2 italic, 3 bold, 4 bold italic.
 */
public class AxisFont {
	private static AxisFont m_shared = null;

	private File m_fontDir = null;
	private int  m_baseSize = 0;
	private HashMap<String, Typeface> m_cache = new HashMap<String, Typeface>();

	public static AxisFont getInstance(Context context, String folder) {
		AxisEnvironments.seedHome(context, folder);
		AxisFont font = getInstance();
		font.m_fontDir = new File(AxisEnvironments.getHomeDir(folder), "fonts");
		font.m_cache.clear();
		return font;
	}

	public static AxisFont getInstance() {
		if (m_shared == null)
			m_shared = new AxisFont();
		return m_shared;
	}

	public void setFontBaseSize(int size) {
		m_baseSize = size;
	}

	public int getFontSizePixelsFromPoints(int points) {
		return Math.round((points + m_baseSize) * AxisLayout.sharedLayout().getWidthRatio());
	}

	public static int toTypefaceStyle(int style) {
		switch (style) {
			case 2:  return Typeface.ITALIC;
			case 3:  return Typeface.BOLD;
			case 4:  return Typeface.BOLD_ITALIC;
			default: return Typeface.NORMAL;
		}
	}

	/**
	 * @param name   font file or family name (null or empty: the default family)
	 * @param style  engine style code
	 * @param tfStyle a Typeface style added to the engine style
	 */
	public Typeface getFont(String name, int style, int tfStyle) {
		int tf = toTypefaceStyle(style) | tfStyle;
		if (name == null || name.trim().length() == 0)
			return Typeface.defaultFromStyle(tf);
		String key = name + "/" + tf;
		Typeface cached = m_cache.get(key);
		if (cached != null)
			return cached;
		Typeface base = null;
		if (m_fontDir != null) {
			for (String fileName : new String[] { name, name + ".ttf", name + ".otf" }) {
				File f = new File(m_fontDir, fileName);
				if (f.isFile()) {
					base = Typeface.createFromFile(f);
					break;
				}
			}
		}
		Typeface result = base != null ? Typeface.create(base, tf) : Typeface.create(name, tf);
		m_cache.put(key, result);
		return result;
	}
}
