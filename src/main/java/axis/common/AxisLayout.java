package axis.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales the design grid of the forms (540 x 923 units for portrait) to the pixels of the screen.
 * A form file gives every rect in design units; convertToWidth/Height turn them into pixels.
 */
public class AxisLayout {
	private static AxisLayout m_shared = null;

	private float m_widthRatio  = 1.0f;
	private float m_heightRatio = 1.0f;

	public static AxisLayout sharedLayout() {
		if (m_shared == null)
			m_shared = new AxisLayout();
		return m_shared;
	}

	/** The screen is the display of the context. */
	public static void initializeLayout(Context context, int width, int height) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		initializeLayout(dm.widthPixels, dm.heightPixels, width, height);
	}

	public static void initializeLayout(int screenWidth, int screenHeight, int width, int height) {
		AxisLayout layout = sharedLayout();
		layout.m_widthRatio   = (float) screenWidth / (float) width;
		layout.m_heightRatio  = (float) screenHeight / (float) height;
	}

	public float getWidthRatio() {
		return m_widthRatio;
	}

	public float getHeightRatio() {
		return m_heightRatio;
	}

	public float convertToWidth(float value) {
		return value * m_widthRatio;
	}

	public float convertToHeight(float value) {
		return value * m_heightRatio;
	}
}
