package axis.custom.list;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import axis.common.AxisLayout;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * A news row under the home quotes: the title (two lines), the source and the time under it, a
 * link mark for an item that opens as an outside link, and the thumbnail on the right when the
 * item has one. Sizes are in the 540 x 110 design grid.
 */
public class InterestNewsItem extends FrameLayout
{
	private static final String TYPE_LINK = "2";
	private static final String LINK_MARK = "링크";
	private static final int LINKCOLOR = 0xFF3F7FD6;
	private static final int THUMB_BACKCOLOR = 0xFFDDDDDD;

	public final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	public final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(110);

	private final Rect THUMB_RECT = new Rect((int) AxisLayout.sharedLayout().convertToWidth(395), (int) AxisLayout.sharedLayout().convertToHeight(10),
			(int) AxisLayout.sharedLayout().convertToWidth(525), (int) AxisLayout.sharedLayout().convertToHeight(100));

	private String m_strThumbUrl = "";

	private NetworkImageView m_ivThumb = null;
	private TextView m_tvTitle = null;
	private TextView m_tvSource = null;
	private TextView m_tvTime = null;
	private TextView m_tvLink = null;

	/**
	 * vect holds the item type ("2" an outside link), the source, the thumbnail URL, the time
	 * ("MM-DD HH:MM") and the title, in that order.
	 */
	public InterestNewsItem(Context context, ArrayList<String> vect)
	{
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

		m_strThumbUrl = NewsItem.entry(vect, 2);
		boolean bThumb = m_strThumbUrl.length() > 0;
		// Without a thumbnail the texts take the whole width.
		int nTextWidth = bThumb ? 365 : 510;

		m_tvTitle = NewsItem.makeText(context, 15, 8, nTextWidth, 64, NewsItem.TITLE_FONTSIZE, NewsItem.TEXTCOLOR_TITLE, 3, Gravity.LEFT | Gravity.TOP, 2);
		m_tvSource = NewsItem.makeText(context, 15, 74, 150, 28, NewsItem.SUB_FONTSIZE, NewsItem.TEXTCOLOR_SUB, 1, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
		m_tvTime = NewsItem.makeText(context, 165, 74, 140, 28, NewsItem.SUB_FONTSIZE, NewsItem.TEXTCOLOR_SUB, 1, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
		m_tvLink = NewsItem.makeText(context, 305, 74, 75, 28, NewsItem.SUB_FONTSIZE, LINKCOLOR, 3, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);

		m_tvTitle.setText(NewsItem.entry(vect, 4));
		m_tvSource.setText(NewsItem.entry(vect, 1));
		m_tvTime.setText(NewsItem.entry(vect, 3));
		m_tvLink.setText(LINK_MARK);

		addView(m_tvTitle);
		addView(m_tvSource);
		addView(m_tvTime);
		if (NewsItem.entry(vect, 0).equals(TYPE_LINK))
			addView(m_tvLink);

		if (bThumb)
		{
			m_ivThumb = new NetworkImageView(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(THUMB_RECT.width(), THUMB_RECT.height(), Gravity.LEFT | Gravity.TOP);
			params.leftMargin = THUMB_RECT.left;
			params.topMargin = THUMB_RECT.top;
			m_ivThumb.setLayoutParams(params);
			m_ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			m_ivThumb.setBackgroundColor(THUMB_BACKCOLOR);
			addView(m_ivThumb);
			refreshThumbnail();
		}
	}

	/**
	 * Loads the thumbnail again; one that failed or was dropped from the cache comes back. A row
	 * without a thumbnail does nothing.
	 */
	public void refreshThumbnail()
	{
		if (m_ivThumb == null)
			return;
		m_ivThumb.setImageUrl(null, VolleySingleton.getImageLoader(getContext()));
		m_ivThumb.setImageUrl(m_strThumbUrl, VolleySingleton.getImageLoader(getContext()));
	}
}
