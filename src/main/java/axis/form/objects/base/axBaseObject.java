package axis.form.objects.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.define.AxisForm;

/**
 * Base of the engine's own form objects. It owns one View placed at its rect (pixels) by
 * FrameLayout margins, keeps the object's data string, and implements the AxisForm members the
 * way a one-value object needs them; grids override the row members.
 * Properties read here: BackColor, TextColor, Font, FontSize, FontStyle, Align, Alpha (percent),
 * Margin ("l,t,r,b" design units), Image, Visible, Enable.
 */
public class axBaseObject extends AxisForm {
	protected View   m_view = null;
	protected String m_data = "";

	public axBaseObject(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		if (m_properties.m_data != null)
			m_data = m_properties.m_data;
	}

	/** Sets the view of the object and gives it the common properties. */
	protected void initView(View view) {
		m_view = view;
		setRect(m_layoutRect);
		if (m_properties.get("BackColor", null) != null)
			view.setBackgroundColor(AxisColor.getARGB((int) m_properties.m_paintColor));
		if (m_properties.m_backImage != null && m_properties.m_backImage.length() > 0) {
			Drawable d = axImageManager.getImage(m_context, "images/", m_properties.m_backImage);
			if (d != null)
				view.setBackground(d);
		}
		if (m_properties.m_alpha >= 0 && m_properties.m_alpha < 100)
			view.setAlpha(m_properties.m_alpha / 100f);
		if (!m_properties.getBool("Visible", true))
			view.setVisibility(View.GONE);
		if (!m_properties.getBool("Enable", true))
			view.setEnabled(false);
		if (view instanceof TextView)
			styleText((TextView) view);
	}

	/** Font, colour, alignment and margins of a text view, from the properties. */
	protected void styleText(TextView tv) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(m_properties.m_fontSize));
		Typeface tf = AxisFont.getInstance().getFont(m_properties.m_fontName, m_properties.m_fontStyle, 0);
		if (tf != null)
			tv.setTypeface(tf);
		tv.setTextColor(AxisColor.getARGB((int) m_properties.m_textColor));
		tv.setGravity(gravity(m_properties.m_dataAlignment));
		int[] m = margins(m_properties.m_Margin);
		tv.setPadding(m[0], m[1], m[2], m[3]);
	}

	public static int gravity(int align) {
		switch (align) {
			case 1:  return Gravity.CENTER;
			case 2:  return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			default: return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		}
	}

	/** "l,t,r,b" in design units to pixels; missing parts are 0. */
	public static int[] margins(String margin) {
		int[] m = new int[4];
		if (margin == null || margin.trim().length() == 0)
			return m;
		String[] p = margin.split(",");
		for (int i = 0; i < 4 && i < p.length; i++) {
			try {
				float v = Float.parseFloat(p[i].trim());
				m[i] = (int) ((i % 2 == 0) ? AxisLayout.sharedLayout().convertToWidth(v) : AxisLayout.sharedLayout().convertToHeight(v));
			} catch (NumberFormatException e) {
				m[i] = 0;
			}
		}
		return m;
	}

	/** Sends an object event (101 click, 103 complete, 104 change) with the object's name. */
	protected void fireEvent(int eventId, Object... values) {
		Message msg = Message.obtain();
		msg.what = eventId;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 1 + values.length;
		args.m_obj = new Object[args.m_countObj];
		args.m_obj[0] = m_objectName;
		for (int i = 0; i < values.length; i++)
			args.m_obj[i + 1] = values[i];
		msg.obj = args;
		OnObjectEvent(msg, this);
	}

	/** Shows m_data in the view; objects with a view of their own kind override it. */
	protected void applyData() {
		if (m_view instanceof TextView)
			((TextView) m_view).setText(m_data);
	}

	@Override
	public void clear() {
		setData("", true);
	}

	@Override
	public void free() {
		m_objectEventListener = null;
	}

	@Override
	public long getBackColor() {
		return m_properties.m_paintColor;
	}

	@Override
	public void setBackColor(long color) {
		m_properties.m_paintColor = color;
		if (m_view != null)
			m_view.setBackgroundColor(AxisColor.getARGB((int) color));
	}

	@Override
	public long getTextColor() {
		return m_properties.m_textColor;
	}

	@Override
	public void setTextColor(long color) {
		m_properties.m_textColor = color;
		if (m_view instanceof TextView)
			((TextView) m_view).setTextColor(AxisColor.getARGB((int) color));
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	@Override
	public String getData() {
		return m_data;
	}

	@Override
	public void setData(String data, boolean redraw) {
		m_data = data == null ? "" : data;
		applyData();
	}

	/** A TR reply routed to this object: its body as text. */
	@Override
	public void setData(byte[] data, int length, int trKey) {
		try {
			setData(new String(data, 0, Math.min(length, data.length), AxisEnvironments.charset), true);
		} catch (UnsupportedEncodingException e) {
			setData(new String(data, 0, Math.min(length, data.length)), true);
		}
	}

	@Override
	public String getGridHeader() {
		return "";
	}

	@Override
	public void setGridHeader(String header) {
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public Rect getRect(boolean absolute) {
		Rect r = new Rect(m_layoutRect);
		if (absolute && m_view != null) {
			int[] loc = new int[2];
			m_view.getLocationInWindow(loc);
			r.offsetTo(loc[0], loc[1]);
		}
		return r;
	}

	@Override
	public void setRect(Rect rect) {
		m_layoutRect = new Rect(rect);
		if (m_view == null)
			return;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		m_view.setLayoutParams(lp);
	}

	@Override
	public void setLayout(Rect rect, boolean redraw) {
		setRect(rect);
	}

	@Override
	public View getView() {
		return m_view;
	}

	@Override
	public void insert(int row, String data) {
	}

	@Override
	public void remove(int row) {
	}

	@Override
	public boolean isEnable() {
		return m_view != null && m_view.isEnabled();
	}

	@Override
	public void setEnable(boolean enable) {
		if (m_view != null)
			m_view.setEnabled(enable);
	}

	@Override
	public boolean isVisible() {
		return m_view != null && m_view.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setVisible(boolean visible) {
		if (m_view != null)
			m_view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void pushData(String data) {
		setData(data, true);
	}

	@Override
	public void pushItemData(String data, int row, int col) {
	}

	@Override
	public void pushObject(String rtsCode, ArrayList<AxisPush> buffered, AxisPush latest) {
	}

	@Override
	public void refresh() {
		if (m_view != null)
			m_view.invalidate();
	}

	@Override
	public void reload() {
		applyData();
	}

	@Override
	public void setAllData(String data) {
		setData(data, true);
	}

	@Override
	public void setDomino() {
	}

	@Override
	public void setFocus() {
		if (m_view != null)
			m_view.requestFocus();
	}

	/** A one-value object has one cell. */
	@Override
	public void setItemData(String data, int row, int col, boolean redraw) {
		setData(data, redraw);
	}

	@Override
	public void timeout(int key) {
	}

	// ---- script members shared by every object ----

	public void lu_setvisible(boolean visible) {
		setVisible(visible);
	}

	public boolean lu_getvisible() {
		return isVisible();
	}

	public void lu_setenable(boolean enable) {
		setEnable(enable);
	}

	public boolean lu_getenable() {
		return isEnable();
	}

	public void lu_setdata(String data) {
		setData(data, true);
	}

	public String lu_getdata() {
		return getData();
	}

	public void lu_settext(String text) {
		setData(text, true);
	}

	public String lu_gettext() {
		return getData();
	}

	public void lu_clear() {
		clear();
	}

	public void lu_settextcolor(int color) {
		setTextColor(color);
	}

	public void lu_setbackcolor(int color) {
		setBackColor(color);
	}
}
