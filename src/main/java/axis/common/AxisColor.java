package axis.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The palette of the forms. Colours in form files and in code are palette indexes; the palette
 * comes from an INI file in the resource folder (PALETTE.INI):
 * <pre>
 * [White]
 * 0=FFFFFF
 * 2=333333
 * 121=80000000
 * </pre>
 * one section per theme, one line per index, the value RRGGBB (opaque) or AARRGGBB in hex.
 * A negative index is no index but an ARGB value itself (a colour whose alpha byte is 0x80 or
 * more), so a form may also give "#RRGGBB" where an index is expected.
 */
public class AxisColor {
	private static HashMap<Integer, Integer> m_palette = new HashMap<Integer, Integer>();

	public static boolean loadPalette(Context context, String folder, String fileName, String theme) {
		AxisEnvironments.seedHome(context, folder);
		File file = new File(AxisEnvironments.getHomeDir(folder), fileName);
		if (!file.exists())
			return false;
		HashMap<Integer, Integer> palette = new HashMap<Integer, Integer>();
		String section = "";
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "MS949"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith(";") || line.startsWith("#"))
						continue;
					if (line.startsWith("[") && line.endsWith("]")) {
						section = line.substring(1, line.length() - 1).trim();
						continue;
					}
					if (!section.equalsIgnoreCase(theme))
						continue;
					int eq = line.indexOf('=');
					if (eq < 0)
						continue;
					try {
						int index = Integer.parseInt(line.substring(0, eq).trim());
						palette.put(index, parseHex(line.substring(eq + 1).trim()));
					} catch (NumberFormatException e) {
						// a malformed line is skipped
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
		m_palette = palette;
		return true;
	}

	/** "RRGGBB" (opaque) or "AARRGGBB", with or without a leading '#'. */
	public static int parseHex(String value) {
		if (value.startsWith("#"))
			value = value.substring(1);
		long v = Long.parseLong(value, 16);
		if (value.length() <= 6)
			v |= 0xFF000000L;
		return (int) v;
	}

	/** The ARGB colour of a palette index (opaque black when the palette lacks it). */
	public static int getARGB(int index) {
		if (index < 0)
			return index;
		Integer c = m_palette.get(index);
		return c == null ? 0xFF000000 : c;
	}

	public static long getColor(long index) {
		return getARGB((int) index);
	}
}
