package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.objects.base.axBaseObject;

/** A button: its text is the data, Image= gives a background image; a tap sends 101. */
public class axButton extends axBaseObject {
	public axButton(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		TextView tv = new TextView(context);
		tv.setSingleLine(true);
		tv.setClickable(true);
		initView(tv);
		if (m_properties.get("Align", null) == null)
			tv.setGravity(android.view.Gravity.CENTER);
		tv.setOnClickListener(v -> fireEvent(101));
		applyData();
	}

	/** Sets the background image (a file of the images folder). */
	public void lu_setimage(String name) {
		m_properties.m_backImage = name;
		Drawable d = axImageManager.getImage(m_context, "images/", name);
		if (d != null && m_view != null)
			m_view.setBackground(d);
	}

	/** Taps the button as a user would. */
	public void lu_click() {
		if (m_view != null && m_view.isEnabled())
			m_view.performClick();
	}
}
