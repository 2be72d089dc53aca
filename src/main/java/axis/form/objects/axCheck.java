package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.widget.CheckBox;

import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;

/** A check box; its data is the label. A tap toggles it and sends 101 with "1"/"0". Checked=true. */
public class axCheck extends axBaseObject {
	private boolean m_silent = false;

	public axCheck(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		CheckBox cb = new CheckBox(context);
		initView(cb);
		applyData();
		cb.setChecked(m_properties.getBool("Checked", false));
		cb.setOnCheckedChangeListener((b, checked) -> {
			if (!m_silent)
				fireEvent(101, checked ? "1" : "0");
		});
	}

	public boolean lu_getchecked() {
		return m_view != null && ((CheckBox) m_view).isChecked();
	}

	/** Setting the state from code sends no event. */
	public void lu_setchecked(boolean checked) {
		if (m_view == null)
			return;
		m_silent = true;
		((CheckBox) m_view).setChecked(checked);
		m_silent = false;
	}
}
