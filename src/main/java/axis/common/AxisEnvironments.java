package axis.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.HashMap;

/**
 * Values every form object shares: the resource folder, the charset of the wire texts and the
 * glyphs shown for a price sign ("1".."5", "+", "-").
 */
public class AxisEnvironments {
	public static String  sdHomePath  = "";
	public static String  charset     = "MS949";
	public static boolean mapInMemory = true;
	public static HashMap<String, String> signMap = new HashMap<String, String>();

	public static void setEnvironment(String homePath, String charsetName, HashMap<String, String> signs) {
		sdHomePath = homePath;
		if (charsetName != null)
			charset = charsetName;
		if (signs != null)
			signMap = signs;
	}

	/**
	 * The resource folder on disk: a relative name (as MainActivity passes it) lies under the
	 * external storage directory, an absolute path is taken as it is.
	 */
	public static File getHomeDir(String folder) {
		if (folder == null)
			folder = sdHomePath;
		if (folder == null)
			folder = "";
		if (folder.startsWith("/"))
			return new File(folder);
		return new File(Environment.getExternalStorageDirectory(), folder);
	}

	/** The resource files the app ships in its assets and the engine reads from the resource folder. */
	public static final String[] SEEDED = { "form", "images", "fonts", "PALETTE.INI" };
	private static HashSet<String> m_seeded = new HashSet<String>();

	/**
	 * Seeds the resource folder from the app's assets: every shipped file (SEEDED) that the
	 * folder lacks is copied; files already there (downloaded or seeded before) are kept.
	 * Runs once per folder and process.
	 */
	public static synchronized void seedHome(Context context, String folder) {
		if (context == null)
			return;
		File home = getHomeDir(folder);
		if (!m_seeded.add(home.getAbsolutePath()))
			return;
		AssetManager am = context.getAssets();
		for (String name : SEEDED)
			seed(am, name, new File(home, name));
	}

	private static void seed(AssetManager am, String path, File target) {
		try {
			String[] children = am.list(path);
			if (children != null && children.length > 0) {
				for (String child : children)
					seed(am, path + "/" + child, new File(target, child));
				return;
			}
			if (target.exists())
				return;
			InputStream in = am.open(path);
			try {
				File parent = target.getParentFile();
				if (parent != null && !parent.isDirectory())
					parent.mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// not shipped
		}
	}

	/** The glyph for a sign code, or "" when the code has none. */
	public static String getSign(String code) {
		String s = signMap.get(code);
		return s == null ? "" : s;
	}
}
