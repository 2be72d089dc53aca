package axis.custom.list.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the lists whose rows carry their own views (ListItemInfo.setView). The rows are
 * kept by reference: a caller may take getList(), change it and hand it back to updateList.
 */
public class AxListAdapter extends BaseAdapter {
	private List<ListItemInfo> m_list = new ArrayList<ListItemInfo>();

	public List<ListItemInfo> getList() {
		return m_list;
	}

	/** Shows these rows (null shows none). */
	public void updateList(List<ListItemInfo> list) {
		m_list = (list == null) ? new ArrayList<ListItemInfo>() : list;
		notifyDataSetChanged();
	}

	/** Drops every row. */
	public void clear() {
		m_list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Each row owns its view, so the list must not hand one row's view to another. */
	@Override
	public int getItemViewType(int position) {
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return m_list.get(position).getView();
	}
}
