package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

import axis.common.fmProperties.foLayoutProperties;

/**
 * The grid with custom columns and hidden cells. ColClass&lt;n&gt;=ClassName makes column n (from 0)
 * a column of axis.form.customs.ClassName cells (an AxCustomGridItem), given ColData&lt;n&gt; as
 * their m_data.
 */
public class AxGridEx extends AxGrid {
	private final HashSet<Long> m_hidden = new HashSet<Long>();
	private final ArrayList<AxCustomGridItem> m_items = new ArrayList<AxCustomGridItem>();

	public AxGridEx(Context context, foLayoutProperties props, Rect rect) {
		super(context, props, rect);
	}

	public void setCellVisible(int row, int col, boolean visible) {
		long key = ((long) row << 32) | (col & 0xFFFFFFFFL);
		if (visible)
			m_hidden.remove(key);
		else
			m_hidden.add(key);
	}

	public boolean isCellVisible(int row, int col) {
		return !m_hidden.contains(((long) row << 32) | (col & 0xFFFFFFFFL));
	}

	@Override
	public void clearRows() {
		m_hidden.clear();
		super.clearRows();
	}

	@Override
	public void refresh() {
		for (AxCustomGridItem item : m_items)
			item.free();
		m_items.clear();
		super.refresh();
	}

	@Override
	protected View makeCell(int row, int col) {
		View cell;
		String cls = m_props.get("ColClass" + col, null);
		AxCustomGridItem item = cls == null ? null : createItem(cls, col);
		if (item != null) {
			item.setData(getItemData(row, col), true);
			m_items.add(item);
			cell = item.getView();
		} else {
			cell = super.makeCell(row, col);
		}
		if (!isCellVisible(row, col))
			cell.setVisibility(View.INVISIBLE);
		return cell;
	}

	private AxCustomGridItem createItem(String cls, int col) {
		foLayoutProperties p = new foLayoutProperties();
		p.m_fontName = m_props.m_fontName;
		p.m_fontSize = m_props.m_fontSize;
		p.m_fontStyle = m_props.m_fontStyle;
		p.m_textColor = m_props.m_textColor;
		p.m_paintColor = m_props.m_paintColor;
		p.m_dataAlignment = m_colAligns[col];
		p.m_data = m_props.get("ColData" + col, "");
		p.m_sdHome = m_props.m_sdHome;
		try {
			Class<?> c = Class.forName(cls.contains(".") ? cls : "axis.form.customs." + cls);
			return (AxCustomGridItem) c.getConstructor(Context.class, foLayoutProperties.class, Rect.class)
					.newInstance(getContext(), p, new Rect(0, 0, m_colWidths[col], m_rowHeight));
		} catch (ReflectiveOperationException | ClassCastException e) {
			return null;
		}
	}
}
