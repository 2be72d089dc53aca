package axis.custom.list;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisLayout;

import java.util.ArrayList;

/**
 * A row of a stock's info-note list: a kind badge ("정보노트" when the flag is "1", else "뉴스"),
 * the title beside it and the date under it. Sizes are in the 540 x 80 design grid.
 */
public class InfoNoteItem extends FrameLayout
{
	private static final String KIND_INFONOTE = "정보노트";
	private static final String KIND_NEWS = "뉴스";

	private static final int BADGECOLOR_INFONOTE = 0xFFE8542F;
	private static final int BADGECOLOR_NEWS = 0xFF3F7FD6;

	public final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	public final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(80);

	private TextView m_tvKind = null;
	private TextView m_tvTitle = null;
	private TextView m_tvDate = null;

	/**
	 * vect holds the flag, the title and the date ("YYYY-MM-DD HH:MM:SS"), in that order.
	 */
	public InfoNoteItem(Context context, ArrayList<String> vect)
	{
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

		boolean bInfoNote = NewsItem.entry(vect, 0).equals("1");

		m_tvKind = NewsItem.makeText(context, 15, 12, 90, 30, NewsItem.SUB_FONTSIZE, bInfoNote ? BADGECOLOR_INFONOTE : BADGECOLOR_NEWS, 3, Gravity.CENTER, 1);
		m_tvTitle = NewsItem.makeText(context, 115, 6, 410, 42, NewsItem.TITLE_FONTSIZE, NewsItem.TEXTCOLOR_TITLE, 3, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
		m_tvDate = NewsItem.makeText(context, 115, 48, 410, 26, NewsItem.SUB_FONTSIZE, NewsItem.TEXTCOLOR_SUB, 1, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 1);

		m_tvKind.setText(bInfoNote ? KIND_INFONOTE : KIND_NEWS);
		m_tvTitle.setText(NewsItem.entry(vect, 1));
		m_tvDate.setText(NewsItem.entry(vect, 2));

		addView(m_tvKind);
		addView(m_tvTitle);
		addView(m_tvDate);
	}
}
