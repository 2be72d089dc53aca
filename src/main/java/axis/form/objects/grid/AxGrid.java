package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties.foLayoutProperties;
import axis.common.util.axImageManager;
import axis.form.objects.base.axBaseObject;

/**
 * The grid view: rows of cells under an optional header row, scrolled vertically, and
 * horizontally when the columns are wider than the grid; the arrow images (setArrowImage) then
 * show at the left and right edges of the header while there is more to that side.
 * Properties: Columns=w1,w2,... (design units), ColAlign=a1,a2,... (0 left, 1 center, 2 right),
 * Header=t1,t2,... , RowHeight (design units, default 40), HeaderColor, LineColor (palette).
 * A tap on a cell calls the listener with (row, col).
 */
public class AxGrid extends FrameLayout {
	public interface OnCellClickListener {
		void onCellClick(int row, int col);
	}

	private static String s_prevImage = null, s_nextImage = null;
	private static int s_arrowW = 0, s_arrowH = 0, s_arrowPad = 0;

	protected final foLayoutProperties m_props;
	protected final int[] m_colWidths;
	protected final int[] m_colAligns;
	protected final String[] m_header;
	protected final int m_rowHeight;
	protected final ArrayList<String[]> m_rows = new ArrayList<String[]>();
	protected final LinearLayout m_body;
	private final LinearLayout m_headerRow;
	private final HorizontalScrollView m_hscroll;
	private ImageView m_prevArrow = null, m_nextArrow = null;
	private OnCellClickListener m_clickListener = null;

	public static void setArrowImage(String prev, String next, int width, int height, int pad) {
		s_prevImage = prev;
		s_nextImage = next;
		s_arrowW = width;
		s_arrowH = height;
		s_arrowPad = pad;
	}

	public AxGrid(Context context, foLayoutProperties props, Rect rect) {
		super(context);
		m_props = props;
		AxisLayout layout = AxisLayout.sharedLayout();
		String[] cols = props.get("Columns", "").split(",");
		int n = 0;
		for (String c : cols)
			if (c.trim().length() > 0)
				n++;
		if (n == 0) {
			m_colWidths = new int[] { rect.width() };
		} else {
			m_colWidths = new int[n];
			int i = 0;
			for (String c : cols) {
				if (c.trim().length() == 0)
					continue;
				try {
					m_colWidths[i] = (int) layout.convertToWidth(Float.parseFloat(c.trim()));
				} catch (NumberFormatException e) {
					m_colWidths[i] = 0;
				}
				i++;
			}
		}
		m_colAligns = new int[m_colWidths.length];
		String[] aligns = props.get("ColAlign", "").split(",");
		for (int i = 0; i < m_colAligns.length; i++) {
			try {
				m_colAligns[i] = i < aligns.length ? Integer.parseInt(aligns[i].trim()) : props.m_dataAlignment;
			} catch (NumberFormatException e) {
				m_colAligns[i] = props.m_dataAlignment;
			}
		}
		String header = props.get("Header", null);
		m_header = header == null ? null : header.split(",", -1);
		m_rowHeight = (int) layout.convertToHeight(props.getInt("RowHeight", 40));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		m_headerRow = new LinearLayout(context);
		if (m_header != null) {
			for (int c = 0; c < m_colWidths.length; c++)
				m_headerRow.addView(makeCell(c < m_header.length ? m_header[c] : "", c), new LinearLayout.LayoutParams(m_colWidths[c], m_rowHeight));
			if (props.get("HeaderColor", null) != null)
				m_headerRow.setBackgroundColor(AxisColor.getARGB(props.getInt("HeaderColor", 0)));
			content.addView(m_headerRow);
		}
		ScrollView vscroll = new ScrollView(context);
		m_body = new LinearLayout(context);
		m_body.setOrientation(LinearLayout.VERTICAL);
		vscroll.addView(m_body);
		content.addView(vscroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));
		m_hscroll = new HorizontalScrollView(context);
		m_hscroll.setHorizontalScrollBarEnabled(false);
		m_hscroll.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(m_hscroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int total = 0;
		for (int w : m_colWidths)
			total += w;
		if (m_header != null && total > rect.width() && s_prevImage != null) {
			m_prevArrow = makeArrow(s_prevImage, Gravity.LEFT | Gravity.TOP);
			m_nextArrow = makeArrow(s_nextImage, Gravity.RIGHT | Gravity.TOP);
			m_hscroll.setOnScrollChangeListener((v, x, y, ox, oy) -> updateArrows());
			updateArrows();
		}
	}

	private ImageView makeArrow(String name, int gravity) {
		ImageView iv = new ImageView(getContext());
		Drawable d = axImageManager.getImage(getContext(), "images/", name);
		iv.setImageDrawable(d);
		AxisLayout layout = AxisLayout.sharedLayout();
		LayoutParams lp = new LayoutParams((int) layout.convertToWidth(s_arrowW), (int) layout.convertToHeight(s_arrowH), gravity);
		lp.leftMargin = lp.rightMargin = (int) layout.convertToWidth(s_arrowPad);
		lp.topMargin = Math.max(0, (m_rowHeight - lp.height) / 2);
		addView(iv, lp);
		return iv;
	}

	private void updateArrows() {
		if (m_prevArrow == null)
			return;
		m_prevArrow.setVisibility(m_hscroll.canScrollHorizontally(-1) ? View.VISIBLE : View.INVISIBLE);
		m_nextArrow.setVisibility(m_hscroll.canScrollHorizontally(1) ? View.VISIBLE : View.INVISIBLE);
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		m_clickListener = listener;
	}

	public int getColCount() {
		return m_colWidths.length;
	}

	public int getRowCount() {
		return m_rows.size();
	}

	public String getItemData(int row, int col) {
		if (row < 0 || row >= m_rows.size() || col < 0 || col >= m_colWidths.length)
			return "";
		String v = m_rows.get(row)[col];
		return v == null ? "" : v;
	}

	/** Sets a cell; rows up to it are added. */
	public void setItemData(String data, int row, int col) {
		if (row < 0 || col < 0 || col >= m_colWidths.length)
			return;
		while (m_rows.size() <= row)
			m_rows.add(new String[m_colWidths.length]);
		m_rows.get(row)[col] = data == null ? "" : data;
	}

	/** Rows by '\n', cells by '\t'; replaces every row. */
	public void setAllData(String data) {
		m_rows.clear();
		if (data != null && data.length() > 0) {
			String[] lines = data.split("\n");
			for (int r = 0; r < lines.length; r++) {
				String[] cells = lines[r].split("\t", -1);
				for (int c = 0; c < cells.length && c < m_colWidths.length; c++)
					setItemData(cells[c], r, c);
				if (cells.length == 0)
					m_rows.add(new String[m_colWidths.length]);
			}
		}
		refresh();
	}

	public String getAllData() {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < m_rows.size(); r++) {
			if (r > 0)
				sb.append('\n');
			for (int c = 0; c < m_colWidths.length; c++) {
				if (c > 0)
					sb.append('\t');
				sb.append(getItemData(r, c));
			}
		}
		return sb.toString();
	}

	public void insertRow(int row, String data) {
		String[] cells = new String[m_colWidths.length];
		String[] parts = data == null ? new String[0] : data.split("\t", -1);
		for (int c = 0; c < cells.length && c < parts.length; c++)
			cells[c] = parts[c];
		m_rows.add(Math.max(0, Math.min(row, m_rows.size())), cells);
	}

	public void removeRow(int row) {
		if (row >= 0 && row < m_rows.size())
			m_rows.remove(row);
	}

	public void clearRows() {
		m_rows.clear();
		refresh();
	}

	/** Rebuilds the rows from the data. */
	public void refresh() {
		m_body.removeAllViews();
		for (int r = 0; r < m_rows.size(); r++) {
			LinearLayout rowView = new LinearLayout(getContext());
			for (int c = 0; c < m_colWidths.length; c++) {
				View cell = makeCell(r, c);
				final int row = r, col = c;
				cell.setOnClickListener(v -> {
					if (m_clickListener != null)
						m_clickListener.onCellClick(row, col);
				});
				rowView.addView(cell, new LinearLayout.LayoutParams(m_colWidths[c], m_rowHeight));
			}
			if (m_props.get("LineColor", null) != null) {
				LinearLayout wrap = new LinearLayout(getContext());
				wrap.setOrientation(LinearLayout.VERTICAL);
				wrap.addView(rowView);
				View line = new View(getContext());
				line.setBackgroundColor(AxisColor.getARGB(m_props.getInt("LineColor", 0)));
				wrap.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				m_body.addView(wrap);
			} else {
				m_body.addView(rowView);
			}
		}
		updateArrows();
	}

	/** The view of a data cell; AxGridEx adds custom cells and hidden cells. */
	protected View makeCell(int row, int col) {
		return makeCell(getItemData(row, col), col);
	}

	protected TextView makeCell(String text, int col) {
		TextView tv = new TextView(getContext());
		tv.setSingleLine(true);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(m_props.m_fontSize));
		tv.setTypeface(AxisFont.getInstance().getFont(m_props.m_fontName, m_props.m_fontStyle, 0));
		tv.setTextColor(AxisColor.getARGB((int) m_props.m_textColor));
		tv.setGravity(axBaseObject.gravity(m_colAligns[col]));
		return tv;
	}
}
