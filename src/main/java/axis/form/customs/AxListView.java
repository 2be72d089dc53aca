package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ListView;

import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;

/**
 * A list whose rows its controller provides: getView() is a ListView at the object's rect; the
 * controller sets its adapter. Properties: Divider=false hides the row dividers.
 */
public class AxListView extends axBaseObject {
	public AxListView(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		ListView list = new ListView(context);
		if (!m_properties.getBool("Divider", true))
			list.setDivider(null);
		initView(list);
	}

	@Override
	protected void applyData() {
	}

	/** Scrolls to a row. */
	public void lu_setselection(int row) {
		((ListView) m_view).setSelection(row);
	}

	public int lu_getcount() {
		ListView list = (ListView) m_view;
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}
