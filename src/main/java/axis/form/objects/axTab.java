package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.objects.base.axBaseObject;

/**
 * A row of tabs: Tabs=t1,t2,... (labels), Ids=1,2,... (default 1..n), Select=id (default the
 * first), TabWidth (design units; default: the width shared out), SelColor (palette, the text
 * colour of the selected tab). A tap selects a tab and sends 101 with its id. When the tabs are
 * wider than the object, the strip scrolls and the arrow images (setArrowImage) show at the
 * sides that have more tabs.
 */
public class axTab extends axBaseObject {
	private static String s_prev, s_next;
	private static int s_arrowW, s_arrowH, s_arrowPad;

	private final ArrayList<TextView> m_tabs = new ArrayList<TextView>();
	private final ArrayList<Long> m_ids = new ArrayList<Long>();
	private long m_selected = -1;
	private HorizontalScrollView m_scroll;
	private ImageView m_prevArrow, m_nextArrow;

	public static void setArrowImage(String prev, String next, int width, int height, int pad) {
		s_prev = prev;
		s_next = next;
		s_arrowW = width;
		s_arrowH = height;
		s_arrowPad = pad;
	}

	public axTab(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		FrameLayout frame = new FrameLayout(context);
		m_scroll = new HorizontalScrollView(context);
		m_scroll.setHorizontalScrollBarEnabled(false);
		LinearLayout strip = new LinearLayout(context);
		m_scroll.addView(strip);
		frame.addView(m_scroll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		initView(frame);

		String[] labels = m_properties.get("Tabs", "").split(",");
		String[] ids = m_properties.get("Ids", "").split(",");
		int n = m_properties.get("Tabs", "").length() == 0 ? 0 : labels.length;
		int tabWidth = m_properties.get("TabWidth", null) != null
				? (int) AxisLayout.sharedLayout().convertToWidth(m_properties.getInt("TabWidth", 0))
				: (n == 0 ? 0 : rect.width() / n);
		for (int i = 0; i < n; i++) {
			long id = i + 1;
			try {
				if (i < ids.length && ids[i].trim().length() > 0)
					id = Long.parseLong(ids[i].trim());
			} catch (NumberFormatException e) {
				id = i + 1;
			}
			TextView tv = new TextView(context);
			tv.setText(labels[i].trim());
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(m_properties.m_fontSize));
			tv.setTypeface(AxisFont.getInstance().getFont(m_properties.m_fontName, m_properties.m_fontStyle, 0));
			final long tabId = id;
			tv.setOnClickListener(v -> {
				select(tabId);
				fireEvent(101, tabId);
			});
			strip.addView(tv, new LinearLayout.LayoutParams(tabWidth, rect.height()));
			m_tabs.add(tv);
			m_ids.add(id);
		}
		long first = m_ids.isEmpty() ? -1 : m_ids.get(0);
		select(m_properties.get("Select", null) != null ? m_properties.getInt("Select", (int) first) : first);

		if (tabWidth * n > rect.width() && s_prev != null) {
			m_prevArrow = arrow(frame, s_prev, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			m_nextArrow = arrow(frame, s_next, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			m_scroll.setOnScrollChangeListener((v, x, y, ox, oy) -> updateArrows());
			updateArrows();
		}
	}

	private ImageView arrow(FrameLayout frame, String name, int gravity) {
		ImageView iv = new ImageView(m_context);
		Drawable d = axImageManager.getImage(m_context, "images/", name);
		iv.setImageDrawable(d);
		AxisLayout l = AxisLayout.sharedLayout();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) l.convertToWidth(s_arrowW), (int) l.convertToHeight(s_arrowH), gravity);
		lp.leftMargin = lp.rightMargin = (int) l.convertToWidth(s_arrowPad);
		frame.addView(iv, lp);
		return iv;
	}

	private void updateArrows() {
		if (m_prevArrow == null)
			return;
		m_prevArrow.setVisibility(m_scroll.canScrollHorizontally(-1) ? View.VISIBLE : View.INVISIBLE);
		m_nextArrow.setVisibility(m_scroll.canScrollHorizontally(1) ? View.VISIBLE : View.INVISIBLE);
	}

	private void select(long id) {
		m_selected = id;
		long selColor = fmProperties.foLayoutProperties.parseColor(m_properties.get("SelColor", null), m_properties.m_textColor);
		for (int i = 0; i < m_tabs.size(); i++) {
			boolean on = m_ids.get(i) == id;
			m_tabs.get(i).setSelected(on);
			m_tabs.get(i).setTextColor(AxisColor.getARGB((int) (on ? selColor : m_properties.m_textColor)));
		}
	}

	@Override
	protected void applyData() {
	}

	/** The id of the selected tab, -1 when the tab has none. */
	public long lu_getid() {
		return m_selected;
	}

	/** Selects a tab by id without an event. */
	public void lu_setid(long id) {
		select(id);
	}

	public String lu_gettext() {
		int i = m_ids.indexOf(m_selected);
		return i < 0 ? "" : m_tabs.get(i).getText().toString();
	}

	@Override
	public String getData() {
		return String.valueOf(m_selected);
	}

	@Override
	public void setData(String data, boolean redraw) {
		try {
			select(Long.parseLong(data.trim()));
		} catch (NumberFormatException e) {
			// not a tab id
		}
	}
}
