package axis.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import axis.common.AxisEnvironments;

/**
 * Images of the forms. An image name is looked up in this order: the folder given (a folder of the
 * resource folder such as "images/", or the resource folder itself), the "images" folder of the
 * resource folder, then "images/" in the app's assets. getImage keeps what it loaded;
 * getImageVolatile loads afresh each time.
 */
public class axImageManager {
	private static String m_homePath = null;
	private static HashMap<String, Drawable> m_cache = new HashMap<String, Drawable>();

	public static void setHomePath(String path) {
		m_homePath = path;
		m_cache.clear();
	}

	public static String getHomePath() {
		return m_homePath != null ? m_homePath : AxisEnvironments.sdHomePath;
	}

	public static Drawable getImage(Context context, String dir, String name) {
		if (name == null || name.length() == 0)
			return null;
		String key = dir + "|" + name;
		Drawable d = m_cache.get(key);
		if (d == null) {
			d = getImageVolatile(context, dir, name);
			if (d != null)
				m_cache.put(key, d);
		}
		return d;
	}

	public static Drawable getImageVolatile(Context context, String dir, String name) {
		if (name == null || name.length() == 0)
			return null;
		File home = AxisEnvironments.getHomeDir(getHomePath());
		File[] candidates = {
			dir == null ? null : (dir.startsWith("/") ? new File(dir, name) : new File(new File(home, stripHome(dir)), name)),
			new File(new File(home, "images"), name)
		};
		for (File f : candidates) {
			if (f != null && f.isFile()) {
				Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
				if (bm != null)
					return new BitmapDrawable(context.getResources(), bm);
			}
		}
		if (context != null) {
			try {
				InputStream in = context.getAssets().open("images/" + name);
				try {
					Bitmap bm = BitmapFactory.decodeStream(in);
					if (bm != null)
						return new BitmapDrawable(context.getResources(), bm);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// not in the assets either
			}
		}
		return null;
	}

	/** A dir naming the resource folder itself means its root. */
	private static String stripHome(String dir) {
		String home = getHomePath();
		if (home != null && home.length() > 0 && dir.startsWith(home))
			return dir.substring(home.length());
		return dir;
	}
}
