/*
 * A fixed-size list row view that places a name, a current value, a rate, a two-line theme text, a
 * date, a divider and a small placeholder bar at absolute rectangles. Those rectangles are given
 * in design units and scaled through the shared layout. The constructor builds every child view
 * first and then fills them from a ListItemCellInfo. Later calls to updateInfo refresh the row,
 * and its bChanged flag picks a partial refresh that touches only name, rate and current value.
 * free releases the child widgets, and after it a full refresh would reach the nulled theme view.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import g.a.a.view.PacketTextReader;

public class IntutitionistItem extends FrameLayout
{
	/**
	 * Design space is 540 by 75 units. The child rectangles below use the same space, so the date
	 * column (460 + 80 = 540) reaches the right edge and the divider at top 74 with height 1 takes
	 * the last unit row.
	 */
	public final int ITEM_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(540);
	public final int ITEM_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(75);
	
	private ListItemCellInfo m_cellInfo = null;
			
	// Common
	private final int CURR_FONTSIZE		= 32;
	private final int TOP_FONTSIZE			= 26;
	private final int BOTTOM_FONTSIZE		= 21;
	
	// Name
	private final int NAME_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int NAME_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(20);
	private final int NAME_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(145);
	private final int NAME_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(75);
	/**
	 * Each rectangle is built as left, top, left + width, top + height. The name spans x 20..165
	 * and the full row height.
	 */
	private final Rect NAME_RECT	= new Rect( NAME_LEFT, NAME_TOP, (NAME_LEFT + NAME_WIDTH), (NAME_TOP + NAME_HEIGHT));
	
	// Current
	private final int CURR_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(8);
	private final int CURR_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(170);
	private final int CURR_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(125);
	/**
	 * The font size 32 doubles as the height, so current occupies y 8..40 and rate, sharing its
	 * left and width, sits just below at y 40..70.
	 */
	private final int CURR_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(CURR_FONTSIZE);
	private final Rect CURR_RECT	= new Rect( CURR_LEFT, CURR_TOP, (CURR_LEFT + CURR_WIDTH), (CURR_TOP + CURR_HEIGHT));
	
	// Rate
	private final int RATE_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(40);
	private final int RATE_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(170);
	private final int RATE_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(125);
	private final int RATE_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(30);
	private final Rect RATE_RECT	= new Rect( RATE_LEFT, RATE_TOP, (RATE_LEFT + RATE_WIDTH), (RATE_TOP + RATE_HEIGHT));
	
	// Theme
	private final int THEME_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int THEME_LEFT	= (int)AxisLayout.sharedLayout().convertToWidth(350);
	private final int THEME_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(100);
	private final int THEME_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect THEME_RECT	= new Rect( THEME_LEFT, THEME_TOP, (THEME_LEFT + THEME_WIDTH), (THEME_TOP + THEME_HEIGHT));
	
	// Theme no data line
	private final int NO_THEME_LINE_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(37);
	private final int NO_THEME_LINE_LEFT	= (int)AxisLayout.sharedLayout().convertToWidth(385);
	private final int NO_THEME_LINE_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(20);
	private final int NO_THEME_LINE_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(2);
	/**
	 * A 20 by 2 bar inside the theme column (x 385..405 of 350..450) near the vertical middle. It
	 * is shown in place of the theme text when there is none.
	 */
	private final Rect NO_THEME_LINE_RECT	= new Rect( NO_THEME_LINE_LEFT, NO_THEME_LINE_TOP, (NO_THEME_LINE_LEFT + NO_THEME_LINE_WIDTH), (NO_THEME_LINE_TOP + NO_THEME_LINE_HEIGHT));
		
	// Date
	private final int DATE_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int DATE_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(460);
	private final int DATE_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(80);
	private final int DATE_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect DATE_RECT	= new Rect( DATE_LEFT, DATE_TOP, (DATE_LEFT + DATE_WIDTH), (DATE_TOP + DATE_HEIGHT));
	
	// Divider line
	private final int DIVIDER_LINE_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(74);
	private final int DIVIDER_LINE_LEFT		= 0;
	private final int DIVIDER_LINE_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(540);
	private final int DIVIDER_LINE_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(1);
	private final Rect DIVIDER_LINE_RECT	= new Rect( DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, (DIVIDER_LINE_LEFT + DIVIDER_LINE_WIDTH), (DIVIDER_LINE_TOP + DIVIDER_LINE_HEIGHT));
	
	// Margin
	private final String DEFAULT_MARGIN		= "2,2,2,2";

	private Context m_context = null;
	
	private axOutput m_opName = null;
	private axOutput m_opCurr = null;
	private axOutput m_opRate = null;
	private TextView m_tvTheme = null;
	private axLabel m_lbDate = null;
	private axLabel m_lbLine = null;
	private axLabel m_lbNoTheme = null;
	
	/**
	 * Colours are resolved once per instance from palette indices and reused for every child.
	 */
	private int BLACK_COLOR = (int)AxisColor.getColor(121);
	private int EQUAL_COLOR = (int)AxisColor.getColor(7);
	private int UP_COLOR	= (int)AxisColor.getColor(5);
	private int DOWN_COLOR	= (int)AxisColor.getColor(6);

	private int m_nPadding = 3;
	private int m_nLineColor = 55;
	
	
	/**
	 * The layout params are AbsListView ones so the row can be handed to a list as an item view.
	 * initializeItems must run before updateInfo because updateInfo writes into the child widgets
	 * it creates.
	 */
	public IntutitionistItem(Context context, final ListItemCellInfo cellinfo) 
	{
		super(context);
		
		m_context = context;
		setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
		
		m_cellInfo = cellinfo;
		
		// create items
		initializeItems();
		
		// update info
		updateInfo(cellinfo, false);
	}
	
	
	/**
	 * Children are added in creation order. In a FrameLayout later children draw over earlier
	 * ones, so the divider and the placeholder bar sit on top.
	 */
	private void initializeItems()
	{
        m_opName = makeOutput(NAME_RECT, TOP_FONTSIZE, 3, 0, 0, 1, null, DEFAULT_MARGIN, 0, BLACK_COLOR, false, true, false);
        // Current is the only output with blink on. Its textcolordir is true, so its up and down
        // colours stay EQUAL_COLOR, while rate (false) gets UP_COLOR and DOWN_COLOR.
        m_opCurr = makeOutput(CURR_RECT, CURR_FONTSIZE, 3, 65, CURR_FONTSIZE, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opRate = makeOutput(RATE_RECT, BOTTOM_FONTSIZE, 3, 64, 64, 2, "0%", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, false);
		m_tvTheme = makeTextView(THEME_RECT, BOTTOM_FONTSIZE, EQUAL_COLOR, 3, Gravity.CENTER, 2, false);

		m_lbDate = makeLabel(DATE_RECT, "", TOP_FONTSIZE, EQUAL_COLOR, 0, 0, null, null, 2);
		// The divider's visible colour comes from its paint colour m_nLineColor. Its text is
		// empty.
		m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE, (int)AxisColor.getColor(5), m_nLineColor, 2, null, null, 2);
		m_lbNoTheme = makeLabel(NO_THEME_LINE_RECT, "", BOTTOM_FONTSIZE, 0, EQUAL_COLOR, 2, null, null, 2);
		
		// add items
		addView(m_opName.getView());
		addView(m_opCurr.getView());
		addView(m_opRate.getView());
		addView(m_tvTheme);
		addView(m_lbDate.getView());
		addView(m_lbLine.getView());	
		addView(m_lbNoTheme.getView());
	}
	
	/**
	 * Builds a label with fixed font style 3 and alpha 100. flag is stored as the property bits,
	 * and every call here passes 2.
	 */
	private axLabel makeLabel(Rect rect, String data, int fontsize, int textcolor, long paintcolor, int talign, String margin, String back, int flag)
	{
		fmProperties.foLayoutProperties sProp = new fmProperties.foLayoutProperties();
    	
		sProp.m_properties		= flag;
		sProp.m_rect			= rect;
		sProp.m_fontSize		= fontsize;							
		sProp.m_fontStyle		= 3;
		sProp.m_dataAlignment	= talign;
		sProp.m_textColor		= textcolor;
		sProp.m_alpha			= 100;
		sProp.m_paintColor		= paintcolor;
		sProp.m_data			= data;
		sProp.m_Margin			= margin;	
		sProp.m_backImage		= back;
		
		return new axLabel(m_context, sProp, rect);
	}

	/**
	 * Builds an output from base property bits 2. The optional highlight bit and blink settings
	 * are layered on top before the shared fields.
	 */
	private axOutput makeOutput(	Rect rect,  
	 								int fontsize, int fontstyle, 
	 								long attr, long subattr,
	                                int talign,
	                                String format, String margin, long paintcolor, long textcolor,
	                                boolean highlight, boolean textcolordir, boolean blink)
	{
		fmProperties.foLayoutProperties sProp = new fmProperties.foLayoutProperties();
		
		sProp.m_properties		= 2L;
		// The subattribute that reaches axOutput is the subattr argument assigned further down,
		// not this value.
		sProp.m_subAttribute	= 65536L;
		
		// With highlight the property bits become 2 | 0x800 = 0x802.
		if(highlight)
			sProp.m_properties |= 0x800L;
	
		if(blink)
		{
	    		sProp.m_blinkStyle = 1;	
			sProp.m_bPaintColor = 5L;
		}
	
		sProp.m_rect			= rect;
		sProp.m_fontSize		= fontsize;		
		sProp.m_fontStyle		= fontstyle;
		sProp.m_attribute		= attr;
		sProp.m_subAttribute	= subattr;
		sProp.m_editFormat	= format;
		sProp.m_dataAlignment	= talign;
		
		sProp.m_textColor		= textcolor;
		// When textcolordir is true, the up and down colours equal textcolor, so a rise or fall
		// does not change the displayed colour.
		sProp.m_upColor			= (textcolordir) ? textcolor : UP_COLOR;
		sProp.m_downColor		= (textcolordir) ? textcolor : DOWN_COLOR;
		sProp.m_paintColor		= paintcolor;
	
		sProp.m_Margin			= margin;
		
		return new axOutput(m_context, sProp, rect);
	}
   	
	/**
	 * Places the view through FrameLayout margins with top-left gravity, so rt.left and rt.top
	 * become absolute offsets. The text size is converted from points to pixels, and text past
	 * maxline lines is ellipsized at the end.
	 */
	private TextView makeTextView(Rect rt, int fontsize, int textcolor, int fontstyle, int align, int maxline, boolean underline)
	{
		TextView _tv = new TextView(m_context);

		LayoutParams params = new LayoutParams(rt.width(), rt.height(), Gravity.LEFT | Gravity.TOP);
		params.topMargin = rt.top;
		params.leftMargin = rt.left;

		_tv.setLayoutParams(params);
		_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(fontsize));
		_tv.setTextColor(textcolor);
		_tv.setTypeface(AxisFont.getInstance().getFont("\ub098\ub214\ubc14\ub978\uace0\ub515", fontstyle, Typeface.NORMAL));
		_tv.setLines(maxline);
        _tv.setEllipsize(TextUtils.TruncateAt.END);
		_tv.setGravity(align);        
		if(underline)
            _tv.setPaintFlags(_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        
        return _tv;
	}
	
	/**
	 * Frees each axis widget. The plain TextView has no free call and is only dropped, so a later
	 * updateInfo with bChanged false would dereference null.
	 */
	public void free()
	{
		m_opName.free();
		m_opCurr.free();
		m_opRate.free();

		m_tvTheme = null;

		m_lbDate.free();
		m_lbLine.free();
		m_lbNoTheme.free();
	}
	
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
	 * Stores the new cell info so getCode, getRTSCode and getInfo follow it. A full refresh
	 * (bChanged false) also rewrites theme and date, while a partial one leaves them as they were.
	 */
	public void updateInfo(final ListItemCellInfo cellinfo, boolean bChanged)
	{
		m_cellInfo = null;
		m_cellInfo = cellinfo;

		// name
		m_opName.setData(cellinfo.m_strCodeName, true);
		// rate
		m_opRate.setData(cellinfo.m_strRate, true);

		// pushData is used for a changed value, so the current output can treat it as a live
		// update (it is the one output set to blink). The initial fill uses setData.
		if(bChanged)
			m_opCurr.pushData(cellinfo.m_strCurrent);
		else
			m_opCurr.setData(cellinfo.m_strCurrent, true);
		
		if(!bChanged)
		{
			//theme
			if(cellinfo.m_strTheme == null || cellinfo.m_strTheme.trim().isEmpty())
			{
				m_lbNoTheme.lu_setvisible(true);
				m_tvTheme.setVisibility(View.INVISIBLE);
			}
			else
			{
				// The theme is pre-fitted with the view's own paint to the column width over 2
				// lines, matching the setLines(2) given in makeTextView.
				String strtext = PacketTextReader.fitText(m_tvTheme.getPaint(), cellinfo.m_strTheme, THEME_RECT.width(), 2);
				m_lbNoTheme.lu_setvisible(false);
				m_tvTheme.setVisibility(View.VISIBLE);
				m_tvTheme.setText(strtext);
			}

			// date
			m_lbDate.lu_settext(cellinfo.m_strDate);
		}
	}


}
