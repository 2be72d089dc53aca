package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;

/**
 * A box: a filled area (BackColor) with a border (BorderColor, BorderWidth in pixels; no border
 * when BorderWidth is 0). Code may add its own views into getView().
 */
public class axBox extends axBaseObject {
	public fmProperties.foLayoutProperties m_foLayout;

	public axBox(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		m_foLayout = m_properties;
		FrameLayout box = new FrameLayout(context);
		initView(box);
		int border = m_properties.getInt("BorderWidth", 0);
		if (border > 0 || m_properties.get("BackColor", null) != null) {
			GradientDrawable d = new GradientDrawable();
			if (m_properties.get("BackColor", null) != null)
				d.setColor(AxisColor.getARGB((int) m_properties.m_paintColor));
			if (border > 0)
				d.setStroke(border, AxisColor.getARGB((int) m_properties.m_bPaintColor));
			box.setBackground(d);
		}
	}

	@Override
	protected void applyData() {
	}
}
