package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.grid.AxGrid;
import axis.form.objects.grid.AxGridEx;

/** The grid object with custom columns and hidden cells (view: grid.AxGridEx). */
public class axGridEx extends axGrid {
	public axGridEx(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
	}

	@Override
	protected AxGrid createGrid(Context context, Rect rect) {
		return new AxGridEx(context, m_properties, rect);
	}

	/** Hides or shows one cell; takes effect at the next refresh. */
	public void lu_setCellVisible(int row, int col, boolean visible) {
		((AxGridEx) m_grid).setCellVisible(row, col, visible);
	}
}
