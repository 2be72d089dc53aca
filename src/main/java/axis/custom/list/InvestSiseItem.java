/*
 * A fixed-size list row that shows one item's name, current value, rate, theme text and two
 * further figures, each child placed at an absolute rectangle inside a FrameLayout. The
 * constructor sizes the row, has initializeItems build each child through makeLabel or makeOutput
 * (which fill a foLayoutProperties), then calls updateInfo to load the ListItemCellInfo.
 * initializeItems must run before updateInfo, because updateInfo writes straight into those
 * children. Later calls to updateInfo either refresh everything or, with priceflag set, only the
 * numeric outputs, and free releases the children when the row is discarded.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties.foLayoutProperties;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import g.a.a.view.PacketTextReader;

public class InvestSiseItem extends FrameLayout
{
	/**
	 * Row size in design units (540 by 75) converted through the shared layout; the constructor
	 * sets it as AbsListView params, so every row of this type has the same fixed size in the
	 * list.
	 */
	public final int	ITEM_WIDTH		= (int) AxisLayout.sharedLayout().convertToWidth(540);
	public final int	ITEM_HEIGHT		= (int) AxisLayout.sharedLayout().convertToHeight(75);

	private final int	CURR_FONTSIZE	= 32;
	private final int	TOP_FONTSIZE	= 24;
	private final int	BOTTOM_FONTSIZE	= 21;
	private final int	FA_FONTSIZE		= 23;

	private int			BLACK_COLOR		= (int) AxisColor.getColor(121);
	private int			EQUAL_COLOR		= (int) AxisColor.getColor(7);
	private int			UP_COLOR		= (int) AxisColor.getColor(5);
	private int			DOWN_COLOR		= (int) AxisColor.getColor(6);

	/**
	 * Each rectangle is built from design coordinates that are converted one at a time; for
	 * example the name box spans 10 to 140 across and 8 to 63 down in design units.
	 */
	private final int	NAME_TOP		= (int) AxisLayout.sharedLayout().convertToHeight(8);
	private final int	NAME_LEFT		= (int) AxisLayout.sharedLayout().convertToWidth(10);
	private final int	NAME_WIDTH		= (int) AxisLayout.sharedLayout().convertToWidth(130);
	private final int	NAME_HEIGHT		= (int) AxisLayout.sharedLayout().convertToHeight(55);
	private final Rect	NAME_RECT		= new Rect(NAME_LEFT, NAME_TOP, NAME_LEFT + NAME_WIDTH, NAME_TOP + NAME_HEIGHT);

	/**
	 * Current and rate share the 150 to 280 columns, with current at 8 to 40 and rate at 40 to 70,
	 * so the rate sits directly beneath the current value.
	 */
	private final int	CURR_TOP		= (int) AxisLayout.sharedLayout().convertToHeight(8);
	private final int	CURR_LEFT		= (int) AxisLayout.sharedLayout().convertToWidth(150);
	private final int	CURR_WIDTH		= (int) AxisLayout.sharedLayout().convertToWidth(130);
	private final int	CURR_HEIGHT		= (int) AxisLayout.sharedLayout().convertToHeight(32);
	private final Rect	CURR_RECT		= new Rect(CURR_LEFT, CURR_TOP, CURR_LEFT + CURR_WIDTH, CURR_TOP + CURR_HEIGHT);

	private final int	RATE_TOP		= (int) AxisLayout.sharedLayout().convertToHeight(40);
	private final int	RATE_LEFT		= (int) AxisLayout.sharedLayout().convertToWidth(150);
	private final int	RATE_WIDTH		= (int) AxisLayout.sharedLayout().convertToWidth(130);
	private final int	RATE_HEIGHT		= (int) AxisLayout.sharedLayout().convertToHeight(30);
	private final Rect	RATE_RECT		= new Rect(RATE_LEFT, RATE_TOP, RATE_LEFT + RATE_WIDTH, RATE_TOP + RATE_HEIGHT);

	private final int	THEME_TOP		= (int) AxisLayout.sharedLayout().convertToHeight(8);
	private final int	THEME_LEFT		= (int) AxisLayout.sharedLayout().convertToWidth(250);
	private final int	THEME_WIDTH		= (int) AxisLayout.sharedLayout().convertToWidth(90);
	private final int	THEME_HEIGHT	= (int) AxisLayout.sharedLayout().convertToHeight(55);
	private final Rect	THEME_RECT		= new Rect(THEME_LEFT, THEME_TOP, THEME_LEFT + THEME_WIDTH, THEME_TOP + THEME_HEIGHT);

	/**
	 * Agency covers 290 to 405 and foreign covers 415 to 530, placing the two figures side by side
	 * at the right end of the 540-wide row.
	 */
	private final int	AGENCY_TOP		= (int) AxisLayout.sharedLayout().convertToHeight(8);
	private final int	AGENCY_LEFT		= (int) AxisLayout.sharedLayout().convertToWidth(290);
	private final int	AGENCY_WIDTH	= (int) AxisLayout.sharedLayout().convertToWidth(115);
	private final int	AGENCY_HEIGHT	= (int) AxisLayout.sharedLayout().convertToHeight(55);
	private final Rect	AGENCY_RECT		= new Rect(AGENCY_LEFT, AGENCY_TOP, AGENCY_LEFT + AGENCY_WIDTH, AGENCY_TOP + AGENCY_HEIGHT);

	private final int	FOREIGN_TOP		= (int) AxisLayout.sharedLayout().convertToHeight(8);
	private final int	FOREIGN_LEFT	= (int) AxisLayout.sharedLayout().convertToWidth(415);
	private final int	FOREIGN_WIDTH	= (int) AxisLayout.sharedLayout().convertToWidth(115);
	private final int	FOREIGN_HEIGHT	= (int) AxisLayout.sharedLayout().convertToHeight(55);
	private final Rect	FOREIGN_RECT	= new Rect(FOREIGN_LEFT, FOREIGN_TOP, FOREIGN_LEFT + FOREIGN_WIDTH, FOREIGN_TOP + FOREIGN_HEIGHT);

	/**
	 * The divider starts at 74 and is 1 high, so its bottom edge lands at 75, the row's own
	 * bottom.
	 */
	private final int	DIVIDER_LINE_TOP	= (int) AxisLayout.sharedLayout().convertToHeight(74);
	private final int	DIVIDER_LINE_LEFT	= 0;
	private final int	DIVIDER_LINE_WIDTH	= (int) AxisLayout.sharedLayout().convertToWidth(540);
	private final int	DIVIDER_LINE_HEIGHT	= (int) AxisLayout.sharedLayout().convertToHeight(1);
	private final Rect	DIVIDER_LINE_RECT	= new Rect(DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, DIVIDER_LINE_LEFT + DIVIDER_LINE_WIDTH, DIVIDER_LINE_TOP
															+ DIVIDER_LINE_HEIGHT);

	/**
	 * Margin string handed to each output made in initializeItems.
	 */
	private final String	DEFAULT_MARGIN	= "2,2,2,2";

	private axLabel			m_lbName		= null;
	private axOutput		m_opCurr		= null;
	private axOutput		m_opRate		= null;
	private axOutput		m_opAgency		= null;
	private axOutput		m_opForeign		= null;
	private axLabel			m_lbLine		= null;
	private TextView		m_tvTheme		= null;

	private Context				m_context;
	private ListItemCellInfo	m_cellInfo	= null;

	private int					m_nPadding	= 3;
	private int					m_nLineColor= 55;

	/**
	 * cellInfo must not be null, since updateInfo reads its fields straight away; the false flag
	 * makes this first fill set the name and theme as well.
	 */
	public InvestSiseItem(Context context, ListItemCellInfo cellInfo)
	{
		super(context);

		m_context = context;
		setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

		m_cellInfo = cellInfo;
		initializeItems();
		updateInfo(cellInfo, false);
	}

	/**
	 * Builds the labels and outputs, then the theme TextView through tvThemeset; the addView order
	 * sets the FrameLayout's draw order, so the divider, added last, is drawn over the others.
	 */
	private void initializeItems()
	{
		m_lbName = makeLabel(NAME_RECT, "", TOP_FONTSIZE, BLACK_COLOR, 0, 0, null, null, 262146);
		// Only the current-value output is built with upBlink true, so it alone gets the blink
		// settings in makeOutput.
		m_opCurr = makeOutput(CURR_RECT, CURR_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
		m_opRate = makeOutput(RATE_RECT, BOTTOM_FONTSIZE, 1, 64, 16, 2, "0%", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, false);
		m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE, (int) AxisColor.getColor(5), 0, 2, null, null, 2);
		m_opAgency = makeOutput(AGENCY_RECT, FA_FONTSIZE, 3, 65, 32, 2, "", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, false);
		m_opForeign = makeOutput(FOREIGN_RECT, FA_FONTSIZE, 3, 65, 32, 2, "", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, false);

		tvThemeset();

		addView(m_lbName.getView());
		addView(m_opCurr.getView());
		addView(m_opRate.getView());
		addView(m_opAgency.getView());
		addView(m_opForeign.getView());
		addView(m_lbLine.getView());
	}

	/**
	 * Fills a foLayoutProperties for a label: the 0x800 and 2 bits are ORed onto whatever
	 * properties the caller passes, so they are always set, and the font style is fixed at bold
	 * italic with alpha 100 whatever size or color is given.
	 */
	private axLabel makeLabel(Rect rect, String data, int size, int color, int bkcolor, int dataAlignment, String Margin, String backImage, int properties)
	{
		foLayoutProperties prop = new foLayoutProperties();
		prop.m_properties = properties | 0x800 | 2;
		prop.m_rect = rect;
		prop.m_fontSize = size;
		prop.m_fontStyle = Typeface.BOLD | Typeface.ITALIC;
		prop.m_dataAlignment = dataAlignment;
		prop.m_textColor = color;
		prop.m_alpha = 100;
		prop.m_paintColor = bkcolor;
		prop.m_data = data;
		prop.m_Margin = Margin;
		prop.m_backImage = backImage;

		return new axLabel(m_context, prop, rect);
	}

	/**
	 * Fills a foLayoutProperties for an output; the base properties value is 2, 0x800 is added
	 * only when testcolor is true, and upBlink adds blink style 1 with paint color 5.
	 */
	private axOutput makeOutput(Rect rect, int size, int fontstyle, long attribute, long subAttribute, int dataAlignment, String editFormat, String Margin, long bkcolor, long fontcolor, boolean testcolor, boolean raleup, boolean upBlink)
	{
		foLayoutProperties prop = new foLayoutProperties();

		prop.m_properties = 2;
		prop.m_subAttribute = 65536;
		if (testcolor)
			prop.m_properties |= 0x800;
		if (upBlink)
		{
			prop.m_blinkStyle = 1;
			prop.m_bPaintColor = 5;
		}
		prop.m_rect = rect;
		prop.m_fontSize = size;
		prop.m_fontStyle = fontstyle;
		prop.m_attribute = attribute;
		prop.m_subAttribute = subAttribute;
		prop.m_editFormat = editFormat;
		prop.m_dataAlignment = dataAlignment;
		prop.m_textColor = fontcolor;
		// With raleup true the up and down colors both equal the font color, so a rise or fall
		// does not change the text color; otherwise UP_COLOR and DOWN_COLOR are used.
		prop.m_upColor = raleup ? fontcolor : UP_COLOR;
		prop.m_downColor = raleup ? fontcolor : DOWN_COLOR;
		prop.m_paintColor = bkcolor;
		prop.m_Margin = Margin;

		return new axOutput(m_context, prop, rect);
	}

	/**
	 * Creates the theme TextView with the THEME_* size, at most two lines cut off with an ellipsis
	 * at the end, centered, and a pixel text size converted from TOP_FONTSIZE points.
	 */
	private void tvThemeset()
	{
		m_tvTheme = new TextView(m_context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(THEME_WIDTH, THEME_HEIGHT);
		params.setMargins(THEME_LEFT, THEME_TOP, THEME_LEFT + THEME_WIDTH, THEME_TOP + THEME_HEIGHT);
		m_tvTheme.setLayoutParams(params);
		m_tvTheme.setMaxLines(2);
		m_tvTheme.setEllipsize(TextUtils.TruncateAt.END);
		m_tvTheme.setGravity(Gravity.CENTER);
		m_tvTheme.setTextColor(BLACK_COLOR);
		m_tvTheme.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(TOP_FONTSIZE));
		m_tvTheme.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		m_tvTheme.setText("");
	}

	/**
	 * Releases every label and output made in initializeItems and drops the theme view; the row
	 * should not be updated after this, since updateInfo would use the released children.
	 */
	public void free()
	{
		m_lbName.free();
		m_opCurr.free();
		m_opRate.free();
		m_opForeign.free();
		m_opAgency.free();
		m_lbLine.free();
		m_tvTheme = null;
	}

	/**
	 * Codes come from whichever cell info updateInfo stored last, not necessarily the one passed
	 * to the constructor.
	 */
	public String getCode()
	{
		return m_cellInfo.m_strCode;
	}

	public ListItemCellInfo getInfo()
	{
		return m_cellInfo;
	}

	public String getRTSCode()
	{
		return m_cellInfo.m_strRTSCode;
	}

	/**
	 * Stores the new cell info, then writes its values into the children; the name, theme and rate
	 * fields are read without null checks, so cellInfo must be non-null.
	 */
	public void updateInfo(ListItemCellInfo cellInfo, boolean priceflag)
	{
		m_cellInfo = null;
		m_cellInfo = cellInfo;

		// A true priceflag is the light update: name and theme are left as they are and the
		// current value goes through pushData rather than setData.
		if (priceflag)
		{
			m_opCurr.pushData(cellInfo.m_strCurrent);
		}
		else
		{
			m_lbName.lu_settext(cellInfo.m_strCodeName);
			// The theme text is fitted using the TextView's own paint against the theme box width
			// with a limit of 2, matching the two-line maximum set in tvThemeset.
			String strTheme = PacketTextReader.fitText(m_tvTheme.getPaint(), cellInfo.m_strTheme, THEME_RECT.width(), 2);
			m_tvTheme.setText(strTheme);
			m_opCurr.setData(cellInfo.m_strCurrent, true);
		}

		// Rate, foreign and organ values are refreshed on both paths.
		m_opRate.setData(cellInfo.m_strRate, true);
		m_opForeign.setData(cellInfo.m_strForeign, true);
		m_opAgency.setData(cellInfo.m_strOrgan, true);
	}
}
