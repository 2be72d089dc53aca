package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.grid.AxGrid;

/**
 * The grid object (view: grid.AxGrid). Code and scripts fill cells with setItemData /
 * lu_setitem, then refresh(); getData/setData carry all rows ('\n') of cells ('\t').
 * A tap on a cell sends 101 with (row, col).
 */
public class axGrid extends axBaseObject {
	protected AxGrid m_grid;

	public axGrid(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		m_grid = createGrid(context, rect);
		m_grid.setOnCellClickListener((row, col) -> fireEvent(101, row, col));
		initView(m_grid);
		if (m_data.length() > 0)
			m_grid.setAllData(m_data);
	}

	protected AxGrid createGrid(Context context, Rect rect) {
		return new AxGrid(context, m_properties, rect);
	}

	@Override
	protected void applyData() {
	}

	@Override
	public void clear() {
		m_grid.clearRows();
	}

	@Override
	public int getColCount() {
		return m_grid.getColCount();
	}

	@Override
	public int getRowCount() {
		return m_grid.getRowCount();
	}

	/** The rows that hold data. */
	@Override
	public int getValidRowCount() {
		return m_grid.getRowCount();
	}

	@Override
	public String getItemData(int row, int col) {
		return m_grid.getItemData(row, col);
	}

	@Override
	public void setItemData(String data, int row, int col, boolean redraw) {
		m_grid.setItemData(data, row, col);
		if (redraw)
			m_grid.refresh();
	}

	@Override
	public void pushItemData(String data, int row, int col) {
		setItemData(data, row, col, true);
	}

	@Override
	public String getData() {
		return m_grid.getAllData();
	}

	@Override
	public void setData(String data, boolean redraw) {
		m_grid.setAllData(data);
	}

	@Override
	public void insert(int row, String data) {
		m_grid.insertRow(row, data);
		m_grid.refresh();
	}

	@Override
	public void remove(int row) {
		m_grid.removeRow(row);
		m_grid.refresh();
	}

	@Override
	public void refresh() {
		m_grid.refresh();
	}

	public int lu_getrows() {
		return m_grid.getRowCount();
	}

	public int lu_getcols() {
		return m_grid.getColCount();
	}

	public String lu_getitem(int row, int col) {
		return m_grid.getItemData(row, col);
	}

	/** Sets a cell without redrawing; call lu_refresh after the last one. */
	public void lu_setitem(int row, int col, String data) {
		m_grid.setItemData(data, row, col);
	}

	public void lu_addrow(String cells) {
		m_grid.insertRow(m_grid.getRowCount(), cells);
		m_grid.refresh();
	}

	public void lu_refresh() {
		m_grid.refresh();
	}
}
