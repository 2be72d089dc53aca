package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.util.ObjectUtils;

/**
 * A value display. The value may lead with a sign, '+' or '-'. How it is shown:
 * <ul>
 * <li>m_attribute bit 1: thousands separators on the number;</li>
 * <li>m_attribute bit 64: text colour follows the sign (m_upColor / m_downColor);</li>
 * <li>m_subAttribute bit 64: the sign is shown as its glyph (AxisEnvironments sign map);
 * bit 32: the sign is dropped; otherwise the text keeps its sign as given;</li>
 * <li>m_editFormat: "0..." with other text around the 0 puts the value in place of the 0
 * ("0%", "0억"); a mask of 9s ("9999-99-99") places the digits.</li>
 * </ul>
 * pushData (a real-time value) also blinks the background in m_bPaintColor when m_blinkStyle is 1.
 * Properties: Attribute, SubAttribute, Format, UpColor, DownColor.
 */
public class axOutput extends axBaseObject {
	private static final Handler s_handler = new Handler(Looper.getMainLooper());

	public axOutput(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		if (m_properties.get("Attribute", null) != null)
			m_properties.m_attribute = m_properties.getInt("Attribute", 0);
		if (m_properties.get("SubAttribute", null) != null)
			m_properties.m_subAttribute = m_properties.getInt("SubAttribute", 0);
		TextView tv = new TextView(context);
		tv.setSingleLine(true);
		initView(tv);
		applyData();
	}

	/** +1 for a value with a leading '+', -1 for '-', 0 otherwise. */
	public static int direction(String value) {
		if (value == null || value.length() == 0)
			return 0;
		char c = value.charAt(0);
		if (c == '+')
			return 1;
		if (c == '-')
			return -1;
		return 0;
	}

	/** The text shown for a value under this output's attributes and format. */
	public String format(String value) {
		String v = value == null ? "" : value.trim();
		String sign = "";
		if (v.length() > 0 && (v.charAt(0) == '+' || v.charAt(0) == '-')) {
			sign = v.substring(0, 1);
			v = v.substring(1);
		}
		if ((m_properties.m_attribute & 1) != 0)
			v = ObjectUtils.makeCommaFormat(v);
		String fmt = m_properties.m_editFormat;
		if (fmt != null && fmt.length() > 0 && v.length() > 0) {
			if (fmt.indexOf('9') >= 0)
				v = ObjectUtils.stringWithFormat(fmt, v);
			else if (fmt.indexOf('0') >= 0)
				v = fmt.replaceFirst("0", java.util.regex.Matcher.quoteReplacement(v));
		}
		if ((m_properties.m_subAttribute & 64) != 0 && sign.length() > 0)
			return AxisEnvironments.getSign(sign) + v;
		if ((m_properties.m_subAttribute & 32) != 0)
			return v;
		return sign + v;
	}

	@Override
	protected void applyData() {
		if (!(m_view instanceof TextView))
			return;
		TextView tv = (TextView) m_view;
		tv.setText(format(m_data));
		long color = m_properties.m_textColor;
		if ((m_properties.m_attribute & 64) != 0) {
			int dir = direction(m_data.trim());
			if (dir > 0)
				color = m_properties.m_upColor;
			else if (dir < 0)
				color = m_properties.m_downColor;
		}
		tv.setTextColor(AxisColor.getARGB((int) color));
	}

	@Override
	public void pushData(String data) {
		setData(data, true);
		if (m_properties.m_blinkStyle == 1 && m_view != null) {
			final android.view.View view = m_view;
			final android.graphics.drawable.Drawable back = view.getBackground();
			view.setBackgroundColor(AxisColor.getARGB((int) m_properties.m_bPaintColor));
			s_handler.postDelayed(() -> view.setBackground(back), 300);
		}
	}
}
