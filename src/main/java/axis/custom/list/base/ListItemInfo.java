package axis.custom.list.base;

import android.view.View;

/**
 * One row of an AxListAdapter: its kind, the view that draws it, the texts a tap reads
 * (getData) and, for quote rows, the cell values.
 */
public class ListItemInfo {
	public enum ItemType {
		Form,			// a FormItem hosting a sub-form
		Sise,			// a quote row (m_listItemCellInfo)
		Footer,
		Intuition,
		InterestNews,
		News,
		InfoNote,
		NetInfoNote,
		TradeStrategy,
		InvestStrategy,
		VOD
	}

	public ItemType type = null;
	public ListItemCellInfo m_listItemCellInfo = null;

	private View m_view = null;
	private String[] m_data = null;

	public void setView(View view) {
		m_view = view;
	}

	public View getView() {
		return m_view;
	}

	public void setData(String[] data) {
		m_data = data;
	}

	public String[] getData() {
		return m_data;
	}
}
