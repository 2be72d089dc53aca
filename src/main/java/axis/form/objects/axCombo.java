package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.objects.base.axBaseObject;

/**
 * A drop-down list. Its data is the entries joined by '`'; with CodeLen=n the first n characters
 * of an entry are its code (lu_getdata returns the code of the selection) and the rest is shown.
 * A selection by the user sends 104 with the index.
 */
public class axCombo extends axBaseObject {
	private final ArrayList<String> m_entries = new ArrayList<String>();
	private final ArrayList<String> m_shown   = new ArrayList<String>();
	private ArrayAdapter<String> m_adapter;
	private int m_index = -1;
	private final int m_codeLen;

	public axCombo(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		m_codeLen = m_properties.getInt("CodeLen", 0);
		Spinner sp = new Spinner(context, Spinner.MODE_DROPDOWN);
		m_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, m_shown);
		sp.setAdapter(m_adapter);
		initView(sp);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == m_index)
					return;
				m_index = position;
				fireEvent(104, String.valueOf(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		lu_setdata(m_data);
	}

	@Override
	protected void applyData() {
	}

	/** Replaces the entries ("a`b`c"); the first one is selected. */
	@Override
	public void lu_setdata(String list) {
		m_data = list == null ? "" : list;
		m_entries.clear();
		m_shown.clear();
		if (m_data.length() > 0) {
			for (String e : m_data.split("`")) {
				m_entries.add(e);
				m_shown.add(m_codeLen > 0 && e.length() >= m_codeLen ? e.substring(m_codeLen) : e);
			}
		}
		m_adapter.notifyDataSetChanged();
		m_index = m_entries.isEmpty() ? -1 : 0;
		if (m_index == 0)
			((Spinner) m_view).setSelection(0, false);
	}

	@Override
	public void setData(String data, boolean redraw) {
		lu_setdata(data);
	}

	/** Selects an entry as the user would: the change event follows (the callers skip their own reset entries). */
	public void lu_setindex(int index) {
		m_index = index;
		if (index >= 0 && index < m_entries.size()) {
			((Spinner) m_view).setSelection(index, false);
			fireEvent(104, String.valueOf(index));
		}
	}

	public int lu_getindex() {
		return m_index;
	}

	/** The code (CodeLen set) or the entry of the selection, "" when nothing is selected. */
	@Override
	public String lu_getdata() {
		if (m_index < 0 || m_index >= m_entries.size())
			return "";
		String e = m_entries.get(m_index);
		return m_codeLen > 0 && e.length() >= m_codeLen ? e.substring(0, m_codeLen) : e;
	}

	@Override
	public String getData() {
		return lu_getdata();
	}

	public String lu_gettext() {
		return m_index >= 0 && m_index < m_shown.size() ? m_shown.get(m_index) : "";
	}

	public void lu_setimage(String name) {
		Drawable d = axImageManager.getImage(m_context, "images/", name);
		if (d != null && m_view != null)
			m_view.setBackground(d);
	}
}
