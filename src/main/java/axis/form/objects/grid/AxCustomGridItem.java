package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import axis.common.fmProperties.foLayoutProperties;

/**
 * Base of a custom grid cell: AxGridEx creates one per cell of a column whose ColClass&lt;n&gt;
 * names a class of axis.form.customs, with (Context, the column's properties, the cell rect in
 * pixels); the column's ColData&lt;n&gt; comes as m_data.
 */
public abstract class AxCustomGridItem {
	protected Context m_context;
	protected foLayoutProperties m_properties;
	protected Rect m_cellRect;

	public AxCustomGridItem(Context context, foLayoutProperties properties, Rect rect) {
		m_context = context;
		m_properties = properties;
		m_cellRect = rect;
	}

	public abstract View getView();
	public abstract void setRect(Rect rect);
	public abstract Rect getRect(boolean absolute);
	public abstract void setData(String data, boolean redraw);
	public abstract String getData();
	public abstract void free();
}
