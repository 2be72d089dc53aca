/*
 * Renders one grid cell's text in a custom-drawn frame, either wrapping it onto a second line or
 * fitting it to the width. The outer item builds a SubView from the layout properties. SubView's
 * constructor positions itself by the given Rect, parses the properties and then builds its
 * paints, so setProperties must run before initialize. Text enters through the outer setData,
 * which strips colons in time mode or applies the edit format, then through SubView.setData, which
 * stores it and schedules a redraw; onDraw lays it out on every draw. The edit format, time and
 * underline flags live on the outer object but are written by SubView.setProperties.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties.foLayoutProperties;
import axis.form.objects.grid.AxCustomGridItem;
import axis.form.util.ObjectUtils;

import g.a.a.view.PacketTextReader;

public class AxMultiLineGridColumn extends AxCustomGridItem
{
	/**
	 * Draws the cell as a background fill over the whole view, then the text inside the margins,
	 * using paints built once from the parsed properties.
	 */
	public class SubView extends FrameLayout
	{	
		private String		m_strFontName	= "\ub098\ub214\ubc14\ub978\uace0\ub515";
		private int			m_textColor	= 100; 
		private int 		m_backColor	= 0; 
		private int			m_fontSize		= 10;	
		private int			m_subfontSize	= 10;
		private int			m_fontStyle	= 3;
		/**
		 * Left and top hold the left and top margins, but right and bottom hold the summed
		 * horizontal and vertical margins, as built at the end of setProperties.
		 */
		private Rect		m_recMargin	= new Rect(0,0,0,0);
		private Align		m_textAligment	= Align.LEFT;	// 정렬
		private boolean		m_bTextResize	= false;		
		private Paint		m_paintBack = null;	
		private Paint		m_paintText	= null;
		private Paint		m_paintTextsub	= null;	
		
		/**
		 * Scratch buffer that each onDraw fills and empties at its end, so text from one draw
		 * never carries into the next.
		 */
		private StringBuffer strBuff = new StringBuffer("");
		private String		m_strText	= null;
		/**
		 * The cell's Rect in parent coordinates, kept by reference; after the layout params are
		 * set, only its width and height are read.
		 */
		private Rect		m_pViewRect = null;	
		
		public SubView(Context context, foLayoutProperties prop, Rect view_rect)
		{
			super(context);
			m_pViewRect = view_rect;			
			FrameLayout.LayoutParams _pLayoutParam = new FrameLayout.LayoutParams(
					m_pViewRect.width(),
					m_pViewRect.height() , 
					Gravity.TOP | Gravity.LEFT);						
			// TOP|LEFT gravity with top and left margins places the view at the Rect's corner in
			// its parent; the Rect's width and height give its size.
			_pLayoutParam.setMargins(view_rect.left, view_rect.top, 0, 0);			
			setLayoutParams(_pLayoutParam);
			
			this.setBackgroundColor(Color.TRANSPARENT);
			setProperties(prop);			
			initialize();
		}
		
		/**
		 * Appends the trimmed text to strBuff with at most one line break: first the prefix that
		 * fits the usable width, then a newline and the whole remainder unbroken. For example, if
		 * 8 of 12 characters fit, the buffer gets those 8, a newline and the last 4. Null or blank
		 * text appends nothing.
		 */
		private void breakText(String strText)
		{
			if (strText != null && strText.trim().length() > 0)
			{
				String str = strText.trim();
				
							
				// Usable width is the view width, minus the left and right margins, minus 5 pixels.
				// The resize path in onDraw uses the same width.
				int numofchar = m_paintText.breakText(str.trim(), true, m_pViewRect.width() - m_recMargin.right - 5, null);
				strBuff.append(str.trim().substring(0, numofchar));
				if (numofchar < str.trim().length())
				{
					strBuff.append("\n");
					strBuff.append(str.substring(numofchar));			
				}
				
			}
		}
		
		private void initialize()
		{
			if (m_paintText == null)
			{
				m_paintText = new Paint();
			}	
			if (m_paintBack == null)
			{
				m_paintBack = new Paint();
			}
					
			
			// Font name and style come from setProperties, so this must run after it; the style
			// code is passed on as parsed, either 1 to 4 from FONTSTYLE or the prop's own value.
			Typeface typeface = AxisFont.getInstance().getFont(m_strFontName, m_fontStyle, 0);
			
			m_paintText.setTypeface(typeface);
			m_paintText.setTextAlign(Align.LEFT);	// drawText aligns the text in its box by m_textAligment
			m_paintText.setTextSize(m_fontSize );
			m_paintText.setAntiAlias(true);
			m_paintText.setColor(m_textColor);			
			// Reads the outer item's underline flag, which setProperties has already set.
			if (m_bUnderLine) m_paintText.setFlags(m_paintText.getFlags() | Paint.UNDERLINE_TEXT_FLAG) ;
			m_paintBack.setColor(m_backColor);
		}
		
		/**
		 * Reads semicolon-separated KEY=VALUE pairs from prop.m_data, then lets positive or
		 * non-blank fields of prop override them; unknown keys are ignored. For example,
		 * FONTSIZE=12 gives the pixel size of 12 points, and the secondary size is taken from 7
		 * points.
		 */
		private void setProperties(foLayoutProperties prop)
		{			
			String strPropData = prop.m_data;
			String[] strProps = strPropData.split(";");

			int val_margin_top		= 0;
			int val_margin_left		= 0;
			int val_margin_bottom	= 0;
			int val_margin_right	= 0;
			
			for (int i = 0; i < strProps.length; i++)
			{
				String[] strToken = strProps[i].split("=");
				if (strToken[0].equals("FONTSIZE"))
				{
					m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints( Integer.parseInt(strToken[1]));
					m_subfontSize = AxisFont.getInstance().getFontSizePixelsFromPoints( Integer.parseInt(strToken[1]) -5);
				}
				else if (strToken[0].equals("FONTSTYLE"))
				{
					if (strToken[1].equals("BOLD"))
						m_fontStyle = 3;
					else if (strToken[1].equals("IBOLD"))
						m_fontStyle = 4;
					else if (strToken[1].equals("ITALIC"))
						m_fontStyle = 2;
					else
						m_fontStyle = 1;
				}
				else if (strToken[0].equals("ALIGNMENT"))
				{
					if (strToken[1].equals("LEFT"))
						m_textAligment = Align.LEFT;
					else if (strToken[1].equals("CENTER"))
						m_textAligment = Align.CENTER;
					else if (strToken[1].equals("RIGHT"))
						m_textAligment = Align.RIGHT;
				}
				else if (strToken[0].equals("TEXTCOLOR"))
				{
					m_textColor = (int)AxisColor.getColor(Integer.parseInt(strToken[1]));
				}	
				else if (strToken[0].equals("BACKCOLOR"))
				{
					m_backColor = (int)AxisColor.getColor(Integer.parseInt(strToken[1]));
				}		
				else if (strToken[0].equals("RESIZE"))
				{
					if (strToken[1].equals("TRUE"))
						m_bTextResize = true;
					else
						m_bTextResize = false;
				}					
				else if (strToken[0].equals("TIME"))
				{
					if (strToken[1].equals("TRUE"))
						m_bTextTime = true;	
					else
						m_bTextTime = false;	
				}					
				else if (strToken[0].equals("EDITFORMAT"))
					m_strEditFormat  = strToken[1];			
				else if (strToken[0].equals("UNDERLINE"))
				{
					if (strToken[1].equals("TRUE")) 
						m_bUnderLine = true;
					else
						m_bUnderLine = false;
				}		
					
				// MARGIN takes four comma-separated values in top,left,bottom,right order,
				// converting the vertical ones by height and the horizontal ones by width; fewer
				// than four values leave all margins at zero.
				if (strToken[0].equals("MARGIN") )
				{
					String [] strMargin = strToken[1].split(",");
					if (strMargin.length >= 4)
					{
						val_margin_top		= (int)(AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(strMargin[0])));
						val_margin_left		= (int)(AxisLayout.sharedLayout().convertToWidth(Integer.parseInt(strMargin[1])));
						val_margin_bottom	= (int)(AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(strMargin[2])));						
						val_margin_right	= (int)(AxisLayout.sharedLayout().convertToWidth(Integer.parseInt(strMargin[3])));
					}
				}

			}
			
			if(prop.m_fontName != null && prop.m_fontName.trim().length() > 0)
			{
				m_strFontName		= prop.m_fontName;
			}
			
			// A positive prop font size replaces any FONTSIZE from the data string.
			if(prop.m_fontSize > 0)
			{
				m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);
				m_subfontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize - 5);
			}
			
			if(prop.m_fontStyle > 0)
			{
				m_fontStyle = prop.m_fontStyle;
			}
			
			// A positive prop text color also sets the background from prop.m_paintColor, which
			// replaces any TEXTCOLOR or BACKCOLOR from the data string.
			if(prop.m_textColor > 0)
			{
				m_textColor = (int)AxisColor.getColor(prop.m_textColor);
				m_backColor = (int)AxisColor.getColor(prop.m_paintColor);
			}			


			// Margins 5,10,5,10 (top,left,bottom,right) give Rect(10,5,20,10). Right and bottom
			// store the sums, so in a 100-pixel-wide view the text box runs from 10 to 100 minus
			// 20, which is 80.
			m_recMargin = new Rect(val_margin_left, val_margin_top, val_margin_left  + val_margin_right, val_margin_top + val_margin_bottom);
		}
		
		
	
		public void free()
		{
			
		}
		
		public void setData(String strString)
		{
			m_strText =  strString;			
			// postInvalidate only queues the redraw, so this can be called off the UI thread; the
			// text is laid out in onDraw, not here.
			this.postInvalidate();
		}
	
		public String getData()
		{
			return m_strText;
		}
		

		@Override
		public void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			
			// With no text set, nothing is drawn, not even the background.
			if (m_strText != null)
			{
				// In time mode the text is drawn as given; otherwise it is wrapped into strBuff.
				if (m_bTextTime)
				{
					strBuff.append(m_strText);
				}
				else
				{
					breakText(m_strText);
				}	
						
				canvas.drawRect(0, 0, m_pViewRect.width(), m_pViewRect.height(), m_paintBack);
				// Resize mode fits m_strText itself to the usable width, so this branch ignores
				// the wrapped buffer.
				if (m_bTextResize)
				{
					String strText = PacketTextReader.fitText(m_paintText, m_strText, m_pViewRect.width() - m_recMargin.right - 5, 2);
					// The alignment is passed as its enum ordinal: LEFT 0, CENTER 1, RIGHT 2.
					ObjectUtils.drawText(canvas, m_paintText, strText,  
							m_recMargin.left, //left margin 
							m_recMargin.top, 
							m_pViewRect.width() - m_recMargin.right, 
							m_pViewRect.height() - m_recMargin.bottom, 0, m_textAligment.ordinal(), 
							m_fontStyle, m_bTextResize);				
				}
				else
				{
					ObjectUtils.drawText(canvas, m_paintText, strBuff.toString(),  
							m_recMargin.left, //left margin 
							m_recMargin.top, 
							m_pViewRect.width() - m_recMargin.right, 
							m_pViewRect.height() - m_recMargin.bottom, 0, m_textAligment.ordinal(), 
							m_fontStyle, m_bTextResize);
				}			
				// This must run after drawing: both breakText and the time branch append, so
				// without it the text would repeat on every redraw.
				strBuff.setLength(0);
			}			
		}
		
		
		
	}
	
	private SubView	m_pSubView  = null;
	
	private String m_strEditFormat = "";	
	private boolean	m_bTextTime	= false;
	private boolean	m_bUnderLine = false;
	
	
	/**
	 * Static, so every instance shares it; calling free on any item resets it.
	 */
	private static boolean		m_propFlag = false;
	
	/**
	 * The outer field initializers run before this body, so their defaults are in place before
	 * SubView's setProperties overwrites them.
	 */
	public AxMultiLineGridColumn(Context _pContext, foLayoutProperties prop, Rect rect)
	{
		super(_pContext, prop, rect);		
		m_pSubView = new SubView(_pContext, prop, rect);		
	}
	
	@Override
	public View getView()
	{
		return m_pSubView;
	}

	@Override
	public void setRect(Rect rect)
	{

	}
	
	@Override
	public Rect getRect(boolean absolute)
	{
		return null;
	}
	
	@Override
	public void setData(String str, boolean redraw)
	{
		// In time mode colons are removed first, so 12:30 becomes 1230. A result under 6
		// characters skips the edit format, while 123045 from 12:30:45 can still be formatted.
		if (m_bTextTime)
			str = str.replaceAll(":", ""); 
		
		if(m_bTextTime && str.length()<6 )
		{
			m_pSubView.setData(str);
		}			
		else if ( !m_strEditFormat.equals("") )
		{
			m_pSubView.setData(ObjectUtils.stringWithFormat(m_strEditFormat, str));
		}	
		else
		{
			m_pSubView.setData(str);
		}
	}

	@Override
	public String getData()
	{
		return m_pSubView.getData();
	}	
	
	@Override
	public void free()
	{
		if (m_pSubView != null)
		{
			m_pSubView.free();
			// After free, getView returns null.
			m_pSubView = null;
		}
		m_propFlag = false;	
	}

}
