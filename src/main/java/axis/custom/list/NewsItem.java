package axis.custom.list;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisFont;
import axis.common.AxisLayout;

import java.util.ArrayList;

/**
 * A list row of a news or disclosure item: the title on top, and below it a middle text (the
 * source, or "" for disclosures) on the left and the date on the right. Sizes are in the 540 x 80
 * design grid.
 */
public class NewsItem extends FrameLayout
{
	static final int TEXTCOLOR_TITLE = 0xFF444444;
	static final int TEXTCOLOR_SUB = 0xFF888888;

	static final int TITLE_FONTSIZE = 26;
	static final int SUB_FONTSIZE = 21;

	public final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	public final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(80);

	private TextView m_tvTitle = null;
	private TextView m_tvMiddle = null;
	private TextView m_tvDate = null;

	/**
	 * vect holds title, middle text and date, in that order; missing entries are shown empty.
	 */
	public NewsItem(Context context, ArrayList<String> vect)
	{
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

		m_tvTitle = makeText(context, 15, 6, 510, 42, TITLE_FONTSIZE, TEXTCOLOR_TITLE, 3, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
		m_tvMiddle = makeText(context, 15, 48, 300, 26, SUB_FONTSIZE, TEXTCOLOR_SUB, 1, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
		m_tvDate = makeText(context, 320, 48, 205, 26, SUB_FONTSIZE, TEXTCOLOR_SUB, 1, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 1);

		m_tvTitle.setText(entry(vect, 0));
		m_tvMiddle.setText(entry(vect, 1));
		m_tvDate.setText(entry(vect, 2));

		addView(m_tvTitle);
		addView(m_tvMiddle);
		addView(m_tvDate);
	}

	/** Entry index of vect, "" when vect is shorter or the entry is null. */
	static String entry(ArrayList<String> vect, int index)
	{
		if (vect == null || index >= vect.size() || vect.get(index) == null)
			return "";
		return vect.get(index).trim();
	}

	/**
	 * A text view at the design rect x, y, w, h (converted to pixels), with the font size in points,
	 * the engine font style (1 normal, 3 bold) and lines lines ending in "..." when cut.
	 */
	static TextView makeText(Context context, int x, int y, int w, int h, int fontSize, int color, int fontStyle, int gravity, int lines)
	{
		AxisLayout layout = AxisLayout.sharedLayout();
		Rect rect = new Rect((int) layout.convertToWidth(x), (int) layout.convertToHeight(y),
				(int) layout.convertToWidth(x + w), (int) layout.convertToHeight(y + h));

		TextView tv = new TextView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
		params.leftMargin = rect.left;
		params.topMargin = rect.top;
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(fontSize));
		tv.setTypeface(AxisFont.getInstance().getFont("", fontStyle, 0));
		tv.setTextColor(color);
		tv.setGravity(gravity);
		tv.setMaxLines(lines);
		tv.setSingleLine(lines == 1);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setPadding(0, 0, 0, 0);
		return tv;
	}
}
