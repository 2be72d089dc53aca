/*
 * A list row that draws its own text straight onto the canvas, with no child views: a title across
 * the top and a second line holding a name, a date and a time. The constructor copies the first
 * four strings of the given list into a StrategyInfo; with a null list or fewer than four entries
 * the fields stay null and neither layout params nor paints are set up. Both paints are static, so
 * every row shares them once the first qualifying row has created them, and onDraw reads them
 * along with the stored strings.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AbsListView;

import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

public class InvestStrategyItem extends View
{
	/**
	 * Static paints shared by every row; initPaint creates each one only while it is still null,
	 * so later rows reuse them.
	 */
	private static Paint	PAINT_TEXT_TITLE		= null;
	private static Paint	PAINT_TEXT_TIME			= null;

	private static final int TEXTCOLOR_TIME = 0xFF888888;
	private static final int TEXTCOLOR_TITLE = 0xFF444444;

	private static final int PADDING = (int)AxisLayout.sharedLayout().convertToWidth(10f);

	private static final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private static final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(80);

	/**
	 * Title row 50 high plus second row 30 high gives the 80 of ITEM_HEIGHT.
	 */
	private static final int TITLE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(50f);
	private static final int TITLE_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(28);

	private static final int TIME_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(30f);
	private static final int TIME_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(22);

	/**
	 * Second-row columns in design units: name from 0 to 290, date from 280 to 430 and time from
	 * 430 to 540, ending at the row's full width.
	 */
	private static final int NAME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(290f);
	private static final int DATE_LEFT  = (int) AxisLayout.sharedLayout().convertToWidth(280f);
	private static final int DATE_WIDTH  = (int) AxisLayout.sharedLayout().convertToWidth(150f);
	private static final int TIME_LEFT  = (int) AxisLayout.sharedLayout().convertToWidth(430f);
	private static final int TIME_WIDTH  = (int) AxisLayout.sharedLayout().convertToWidth(110f);


	private StrategyInfo m_info = null;

	public InvestStrategyItem(Context context, ArrayList<String> vect)
	{
		super(context);

		m_info = new StrategyInfo();

		// Entries are taken by position: 0 title, 1 name, 2 date, 3 time; any entries past the
		// fourth are ignored.
		if(vect != null && vect.size() >= 4)
		{
			m_info.m_strTitle = vect.get(0);
			m_info.m_strName = vect.get(1);
			m_info.m_strDate = vect.get(2);
			m_info.m_strTime = vect.get(3);

			setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
			initPaint();
		}
	}

	private void initPaint()
	{
		if(PAINT_TEXT_TITLE == null)
		{
			PAINT_TEXT_TITLE = new Paint();
			PAINT_TEXT_TITLE.setColor(TEXTCOLOR_TITLE);
			PAINT_TEXT_TITLE.setAntiAlias(true);
			PAINT_TEXT_TITLE.setTextSize(TITLE_FONTSIZE);
			PAINT_TEXT_TITLE.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
		}

		if(PAINT_TEXT_TIME == null)
		{
			PAINT_TEXT_TIME = new Paint();
			PAINT_TEXT_TIME.setColor(TEXTCOLOR_TIME);
			PAINT_TEXT_TIME.setAntiAlias(true);
			PAINT_TEXT_TIME.setTextSize(TIME_FONTSIZE);
			PAINT_TEXT_TIME.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
		}
	}

	/**
	 * Draws the title over the full width in the top band, then name, date and time in the band
	 * starting at TITLE_HEIGHT, each with PADDING and the same alignment argument of 1.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle, 0, 0, ITEM_WIDTH, TITLE_HEIGHT, PADDING, 1, false);
		ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strName, 0, TITLE_HEIGHT, NAME_WIDTH, TIME_HEIGHT, PADDING, 1, false);

		ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strDate, DATE_LEFT, TITLE_HEIGHT, DATE_WIDTH, TIME_HEIGHT, PADDING, 1, false);
		ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strTime, TIME_LEFT, TITLE_HEIGHT, TIME_WIDTH, TIME_HEIGHT, PADDING, 1, false);
	}

	/**
	 * Plain holder for the four strings copied from the constructor's list; all start as null.
	 */
	public class StrategyInfo
	{
		public String m_strTitle; // 제목
		public String m_strName;
		public String m_strDate;  // 날짜
		public String m_strTime;  // 시간
		public StrategyInfo()
		{
			m_strTitle = null;
			m_strName = null;
			m_strDate = null;
			m_strTime = null;
		}
	}
}
