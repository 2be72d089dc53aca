package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;

/** A fixed text. A label with Click=true sends 101 when tapped. */
public class axLabel extends axBaseObject {
	public axLabel(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		TextView tv = new TextView(context);
		tv.setSingleLine(!m_properties.getBool("MultiLine", false));
		initView(tv);
		if (m_properties.getBool("Click", false)) {
			tv.setOnClickListener(v -> fireEvent(101));
		}
		applyData();
	}
}
