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
 * A row of the video list: the thumbnail on the left with the play time on it (and a "LIVE"
 * badge for a live stream), the title (two lines) beside it, and the source and the time under
 * the title. Sizes are in the 540 x 120 design grid.
 */
public class VODItem extends FrameLayout
{
	private static final String LIVE_MARK = "LIVE";
	private static final int THUMB_BACKCOLOR = 0xFFDDDDDD;
	private static final int BADGE_BACKCOLOR = 0xB0000000;
	private static final int LIVE_BACKCOLOR = 0xFFE8542F;

	public final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	public final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(120);

	private final Rect THUMB_RECT = new Rect((int) AxisLayout.sharedLayout().convertToWidth(15), (int) AxisLayout.sharedLayout().convertToHeight(10),
			(int) AxisLayout.sharedLayout().convertToWidth(175), (int) AxisLayout.sharedLayout().convertToHeight(110));

	private NetworkImageView m_ivThumb = null;
	private TextView m_tvTitle = null;
	private TextView m_tvSource = null;
	private TextView m_tvTime = null;
	private TextView m_tvPlayTime = null;
	private TextView m_tvLive = null;

	/**
	 * vect holds the title, the source, the time ("MM-DD HH:MM"), the play time, the thumbnail
	 * URL and the live flag ("Y" live), in that order.
	 */
	public VODItem(Context context, ArrayList<String> vect)
	{
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

		m_ivThumb = new NetworkImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(THUMB_RECT.width(), THUMB_RECT.height(), Gravity.LEFT | Gravity.TOP);
		params.leftMargin = THUMB_RECT.left;
		params.topMargin = THUMB_RECT.top;
		m_ivThumb.setLayoutParams(params);
		m_ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		m_ivThumb.setBackgroundColor(THUMB_BACKCOLOR);
		String strThumb = NewsItem.entry(vect, 4);
		if (strThumb.length() > 0)
			m_ivThumb.setImageUrl(strThumb, VolleySingleton.getImageLoader(context));

		m_tvTitle = NewsItem.makeText(context, 190, 8, 335, 64, NewsItem.TITLE_FONTSIZE, NewsItem.TEXTCOLOR_TITLE, 3, Gravity.LEFT | Gravity.TOP, 2);
		m_tvSource = NewsItem.makeText(context, 190, 78, 170, 30, NewsItem.SUB_FONTSIZE, NewsItem.TEXTCOLOR_SUB, 1, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
		m_tvTime = NewsItem.makeText(context, 360, 78, 165, 30, NewsItem.SUB_FONTSIZE, NewsItem.TEXTCOLOR_SUB, 1, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 1);
		m_tvPlayTime = NewsItem.makeText(context, 105, 84, 66, 22, NewsItem.SUB_FONTSIZE - 4, 0xFFFFFFFF, 1, Gravity.CENTER, 1);
		m_tvLive = NewsItem.makeText(context, 19, 14, 56, 22, NewsItem.SUB_FONTSIZE - 4, 0xFFFFFFFF, 3, Gravity.CENTER, 1);

		m_tvTitle.setText(NewsItem.entry(vect, 0));
		m_tvSource.setText(NewsItem.entry(vect, 1));
		m_tvTime.setText(NewsItem.entry(vect, 2));

		boolean bLive = NewsItem.entry(vect, 5).equals("Y");
		m_tvPlayTime.setText(NewsItem.entry(vect, 3));
		m_tvPlayTime.setBackgroundColor(BADGE_BACKCOLOR);
		m_tvLive.setText(LIVE_MARK);
		m_tvLive.setBackgroundColor(LIVE_BACKCOLOR);

		addView(m_ivThumb);
		addView(m_tvTitle);
		addView(m_tvSource);
		addView(m_tvTime);
		// A live stream has no length: it shows the live badge instead of the play time.
		if (bLive)
			addView(m_tvLive);
		else if (NewsItem.entry(vect, 3).length() > 0)
			addView(m_tvPlayTime);
	}
}
