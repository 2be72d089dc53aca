package axis.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import axis.common.util.axImageManager;

/** Instance face of axImageManager, for the objects that hold a manager of their own. */
public class AxisImageManager {
	public AxisImageManager() {
	}

	public Drawable getImage(Context context, String dir, String name) {
		return axImageManager.getImage(context, dir, name);
	}
}
