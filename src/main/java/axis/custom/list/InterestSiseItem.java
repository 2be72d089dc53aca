/*
 * Builds one row of a price watch list. The row is a fixed-size frame holding six text outputs, a
 * small daily candle chart and a divider strip, all placed at absolute positions scaled by the
 * shared layout. The constructor creates the children and then fills them through updateInfo,
 * which also handles later refreshes and real-time pushes. updateInfo formats the sign of the
 * difference, writes each text field, and packs the open, high, low, current and base prices into
 * one tab-separated string for the candle view. The candle view parses that string, turns each
 * price into a scaled percent change from the base price, maps those to pixel rows and requests a
 * redraw, reading the row's shared invalid-data flag, padding and up/down colours as it goes.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

/**
 * List row sized to a fixed design area; its children are positioned by margins inside it rather
 * than by a layout pass.
 */
public class InterestSiseItem extends FrameLayout {
    /**
     * Row size in design units, 540 by 75, converted to pixels by the shared layout; every area
     * rectangle below lies inside it.
     */
    public final int ITEM_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
    public final int ITEM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);
    
    /**
     * Data currently shown; replaced on each updateInfo call and read by the code getters.
     */
    private ListItemCellInfo m_cellInfo = null;
    
    /**
     * Non-static inner class, so it reads the row's m_bInvalidData, m_nPadding, colour and index
     * fields directly; each row owns one of these candles.
     */
    public class DailyCandleSubView extends View {
        // 차트 배경 이미지
        private final String CHART_BACKIMAGE = "icon_bar.png";
        
        /**
         * Paints and rectangles are created or rebuilt by setData and dropped by free; onDraw and
         * drawOutLine expect setData to have run first.
         */
        private Paint     m_paintBack = null;
        private Paint     m_paintBong = null;
        private Paint     m_paintLine = null;
        private Rect      m_rectBack  = null;
        private Rect      m_rectBong  = null;

        /**
         * Fixed view size taken from the constructor's rectangle; onMeasure reports exactly these
         * values.
         */
        private float m_fWidth  = 0;
        private float m_fHeight = 0;
        
        // 가,저,종,시,기, 선의 시작,선의 끝
        private float m_fHighPrice  = 0;
        private float m_fLowPrice   = 0;
        private float m_fCurrPrice  = 0;
        private float m_fInitPrice  = 0;
        private float m_fStandardPrice = 0;
        /**
         * Pixel rows of the wick, top from the high price and bottom from the low price, both set
         * by setData.
         */
        private float m_fChartLineTop = 0;
        private float m_fChartLineBottom = 0;
        
        // Row Index 번호
        private int   m_nRowIndex = -1;
        // 그리기 영역
        private Rect    m_rectDraw;
        
        /**
         * The rectangle is in the parent's coordinates: its left and top become margins in the
         * frame and its size becomes the view size. It is also kept as m_rectDraw, whose height
         * sets the chart's zero row and scale.
         */
        public DailyCandleSubView (Context context, Rect rect) {
            super(context);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(rect.width(), rect.height());
            param.setMargins(rect.left, rect.top, 0, 0);
            setLayoutParams(param);
            
            // Fully transparent, so the row shows through behind the candle.
            this.setBackgroundColor(0x00000000);
            
            m_fWidth   = rect.width();
            m_fHeight  = rect.height();
            m_rectDraw = rect;
        }

        /**
         * Draws the wick as a vertical line at the horizontal centre from the high row to the low
         * row, using the price-coloured 5-pixel line paint. It then draws a horizontal line at
         * half height, the row where a price equal to the base price lands, inset by the padding.
         */
        private void drawOutLine(Canvas canvas) {
            m_paintBack.setColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            paint.setColor(AxisColor.getARGB(2));
            paint.setAntiAlias(true);
            
            int n2 = m_rectDraw.height() / 2;
            canvas.drawLine(m_rectDraw.width() / 2, m_fChartLineTop, m_rectDraw.width() / 2, m_fChartLineBottom, m_paintLine);
            canvas.drawLine(m_nPadding + 1, n2, m_fWidth - m_nPadding - 1, n2, paint);
        }
        
        /**
         * Turns a price into a chart value: the percent change from the base price, rounded to two
         * decimals, then stretched so small moves take more room. Example with base 10000 and
         * price 10300: change 0.03, times 10000 gives 300, divided by 100 gives 3.0; result 3 * (1
         * + 27 * 0.03) = 5.43. A change of exactly 30 percent keeps the value 30, which setData
         * maps to the edge of the view.
         */
        private float getGraphResult(float fValue) {
            float fResult = 0.f;
            float fOrgValue = 0.f;

            fOrgValue = m_fStandardPrice;
            fValue = (fValue - fOrgValue) / fOrgValue;
            // Multiplying by 100 * 100 before rounding keeps two decimals of the percent; for
            // 0.012345 the product is 123.45, rounded to 123, giving 1.23.
            float f1 = Math.round(fValue * 100 * 100);
            fValue = (float)(f1/100.0);
            
            fResult = fValue * (1.0f + (30.0f - Math.abs(fValue)) * 0.03f);
            return fResult;
        }
        /**
         * drawOutLine dereferences m_paintBack and m_paintLine, so after this call setData must
         * run again before the view draws.
         */
        public void free() {
            m_paintBack  = null;
            m_paintBong  = null;
            m_paintLine  = null;
            m_rectBack   = null;
            m_rectBong   = null;
        }
        
        /**
         * Draw order is background, then body, then wick and middle line on top. The body is
         * skipped for invalid data and when high does not exceed low, so a day with a single
         * traded price shows only the lines.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (m_rectBack != null)
                canvas.drawRect(m_rectBack, m_paintBack);
                
            if ((!m_bInvalidData))
                if (m_fHighPrice > m_fLowPrice)
                    if (m_rectBong != null)
                        canvas.drawRect(m_rectBong, m_paintBong);
            
            drawOutLine(canvas); // 바깥 외곽선 그리기
        } // onDraw
        
        /**
         * Reports the size fixed at construction and ignores the parent's measure specs.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension((int)m_fWidth, (int)m_fHeight);
        }
        
        // 시가, 고가, 저가, 현재가, 기준가 (탭 구분) 데이터 설정
        public void setChartData(String strData) {
            // String.trim also strips tabs, so a string made only of separators, as updateInfo
            // builds when all five prices are empty, is caught here too. Empty input marks the
            // data invalid, and setData then leaves the body out.
            if (strData.trim().length() < 1)
            {
                m_bInvalidData = true;
                setData();
                return;
            }
            // Signs are blanked and then removed by the later trim, so every price parses as its
            // magnitude; "-1500" becomes " 1500" and parses to 1500.
            strData = strData.replace('+', ' ');
            strData = strData.replace('-', ' ');
            // The limit of -1 keeps trailing empty fields, so a blank last price is still caught
            // by the check below.
            String[] List = strData.split("\t", -1);
            // A blank price (no trade yet) leaves the candle out, as blank data does.
            for (String strPrice : List) {
                if (strPrice.trim().length() < 1) {
                    m_bInvalidData = true;
                    setData();
                    return;
                }
            }
            
            // The index constants give the field order, which matches the order updateInfo writes.
            // A field that is not a number makes Float.parseFloat throw NumberFormatException.
            m_fInitPrice = Float.parseFloat(List[INITPRICE_INDEX].trim());
            m_fHighPrice = Float.parseFloat(List[HIGHPRICE_INDEX].trim());
            m_fLowPrice  = Float.parseFloat(List[LOWPRICE_INDEX].trim());
            m_fCurrPrice = Float.parseFloat(List[CURRPRICE_INDEX].trim());
            m_fStandardPrice = Float.parseFloat(List[STANDARDPRICE_INDEX].trim());
            
            // Cleared only after all five prices have parsed.
            m_bInvalidData = false;
            setData();
        }
        
        /**
         * Rebuilds the paints and rectangles from the current prices and flag. Existing paints are
         * reused, the line paint is reset to black, and the body rectangle starts as null so
         * invalid data draws none.
         */
        public void setData() {
            if (m_paintBack == null)
                m_paintBack = new Paint();
            m_paintBack.setColor(Color.TRANSPARENT);
            m_paintBack.setAntiAlias(true);

            if (m_paintBong == null)
                m_paintBong = new Paint();
            m_paintBong.setStrokeWidth(2);
            m_paintBong.setAntiAlias(true);
            
            if (m_paintLine == null)
                m_paintLine = new Paint();
            m_paintLine.setStrokeWidth(5);
            m_paintLine.setColor(0xFF000000);
            m_paintLine.setAntiAlias(true);
            
            m_rectBack = new Rect(0, 0, (int)m_fWidth, (int)m_fHeight);
            m_rectBong = null;

            if ((!m_bInvalidData)) {
                // Body and wick take the up colour when the current price is above the open, the
                // down colour when below, and a neutral colour when equal.
                if (m_fCurrPrice > m_fInitPrice) { // up color
                    m_paintBong.setColor(UP_COLOR);
                    m_paintLine.setColor(UP_COLOR);
                } else if (m_fCurrPrice < m_fInitPrice) { // down color
                    m_paintBong.setColor(DOWN_COLOR);
                    m_paintLine.setColor(DOWN_COLOR);
                } else { // equal color
                    m_paintBong.setColor((int)AxisColor.getColor(2));
                    m_paintLine.setColor((int)AxisColor.getColor(2));
                }
                
                float fCurr = getGraphResult(m_fCurrPrice);
                float fInit = getGraphResult(m_fInitPrice);
                float fHigh = getGraphResult(m_fHighPrice);
                float fLow  = getGraphResult(m_fLowPrice);
                
                // The zero-change row is half the view height, and a chart value of 30 moves a
                // full half, so each row is half - (half / 30) * value; the two branches give the
                // same result for either sign. Example: height 60 gives half 30 and one pixel per
                // unit, so 5.43 lands on row 24 after the int cast and -5.43 on row 35.
                int nCompareHeight = m_rectDraw.height() / 2;
                float fCompareHeight = 30.0f;
                int nCurr  = 0;
                int nInit  = 0;
                    
                //-------------- 세로 좌표 다시 구함... --------------------
                if (fCurr >= 0)
                    nCurr = ((int)(nCompareHeight - (nCompareHeight / fCompareHeight) * fCurr));
                else
                    nCurr = ((int)(nCompareHeight + (nCompareHeight / fCompareHeight) * Math.abs(fCurr)));
                if (fInit >= 0)
                    nInit = ((int)(nCompareHeight - (nCompareHeight / fCompareHeight) * fInit));
                else
                    nInit = ((int)(nCompareHeight + (nCompareHeight / fCompareHeight) * Math.abs(fInit)));
                
                if (fLow >= 0)
                    m_fChartLineBottom = (nCompareHeight - (nCompareHeight / fCompareHeight) * fLow);
                else
                    m_fChartLineBottom = (nCompareHeight + (nCompareHeight / fCompareHeight) * Math.abs(fLow));
                
                if (fHigh >= 0)
                    m_fChartLineTop = (nCompareHeight - (nCompareHeight / fCompareHeight) * fHigh);
                else
                    m_fChartLineTop = (nCompareHeight + (nCompareHeight / fCompareHeight) * Math.abs(fHigh));
                
                //-------------------------------------------------
                int nTopY = 0;
                int nBottomY = 0;

                // Screen rows grow downward, so the smaller of the open and current rows becomes
                // the body's top.
                if (nCurr > nInit) {
                    nTopY = nInit;
                    nBottomY = nCurr;
                } else {
                    nTopY = nCurr;
                    nBottomY = nInit;
                }

                // The body spans the view width minus the padding plus one pixel on each side.
                m_rectBong = new Rect(m_nPadding + 1, nTopY, (int) (m_fWidth - m_nPadding - 1), nBottomY);
            }
            
            // postInvalidate schedules onDraw and may be called from a thread other than the UI
            // thread.
            postInvalidate();
        }
    } // DailyCandleSubView
    
    /**
     * Field positions in the tab-separated chart string, in the order updateInfo writes it.
     */
    private final int    INITPRICE_INDEX     = 0;
    private final int    HIGHPRICE_INDEX     = 1;
    private final int    LOWPRICE_INDEX      = 2;
    private final int    CURRPRICE_INDEX     = 3;
    private final int    STANDARDPRICE_INDEX = 4;
    
    /**
     * Font sizes for the outputs: the current price is largest, the top-row name and difference
     * are next, and the bottom-row fields and divider are smallest.
     */
    private final int   CURR_FONTSIZE       = 32;
    private final int   TOP_FONTSIZE        = 26;
    private final int   BOTTOM_FONTSIZE     = 21;
    
    // item
    // bong chart area 
    private final int   BONG_CHART_IMG_TOP     = (int)AxisLayout.sharedLayout().convertToHeight(7);
    private final int   BONG_CHART_IMG_LEFT    = (int)AxisLayout.sharedLayout().convertToWidth(490);
    private final int   BONG_CHART_IMG_WIDTH   = (int)AxisLayout.sharedLayout().convertToWidth(20);
    private final int   BONG_CHART_IMG_HEIGHT  = (int)AxisLayout.sharedLayout().convertToHeight(60);
    /**
     * Candle area at design left 490, 20 wide and 60 high from top 7, near the right edge. Each
     * area rectangle is built as left, top, left + width, top + height from its scaled values.
     */
    private final Rect  BONG_CHART_RECT        = new Rect(BONG_CHART_IMG_LEFT, BONG_CHART_IMG_TOP, BONG_CHART_IMG_WIDTH+BONG_CHART_IMG_LEFT, BONG_CHART_IMG_HEIGHT+BONG_CHART_IMG_TOP);
    
    // name area
    private final int   NAME_TOP        = (int)AxisLayout.sharedLayout().convertToHeight(8);
    private final int   NAME_LEFT       = (int)AxisLayout.sharedLayout().convertToWidth(20);
    private final int   NAME_WIDTH      = (int)AxisLayout.sharedLayout().convertToWidth(170);
    private final int   NAME_HEIGHT     = (int)AxisLayout.sharedLayout().convertToHeight(32);
    /**
     * The left column holds the name on the upper row from 8 and the traded value on the lower row
     * from 40.
     */
    private final Rect  NAME_RECT       = new Rect(NAME_LEFT, NAME_TOP, NAME_WIDTH+NAME_LEFT, NAME_HEIGHT+NAME_TOP); 
    
    // value area
    private final int   VALUE_TOP        = (int)AxisLayout.sharedLayout().convertToHeight(40);
    private final int   VALUE_LEFT       = (int)AxisLayout.sharedLayout().convertToWidth(20);
    private final int   VALUE_WIDTH      = (int)AxisLayout.sharedLayout().convertToWidth(170);
    private final int   VALUE_HEIGHT     = (int)AxisLayout.sharedLayout().convertToHeight(30);
    private final Rect  VALUE_RECT       = new Rect(VALUE_LEFT, VALUE_TOP, VALUE_WIDTH+VALUE_LEFT, VALUE_HEIGHT+VALUE_TOP);
    
    // current price area
    private final int   CURR_TOP        = (int)AxisLayout.sharedLayout().convertToHeight(8);
    private final int   CURR_LEFT       = (int)AxisLayout.sharedLayout().convertToWidth(195);
    private final int   CURR_WIDTH      = (int)AxisLayout.sharedLayout().convertToWidth(120);
    private final int   CURR_HEIGHT     = (int)AxisLayout.sharedLayout().convertToHeight(32);
    /**
     * The middle column holds the current price above and the volume below; the right column holds
     * the difference above and the rate below, on the same two rows.
     */
    private final Rect  CURR_RECT       = new Rect(CURR_LEFT, CURR_TOP, CURR_WIDTH+CURR_LEFT, CURR_HEIGHT+CURR_TOP); 
    
    // volume area
    private final int   VOL_TOP        = (int)AxisLayout.sharedLayout().convertToHeight(40);
    private final int   VOL_LEFT       = (int)AxisLayout.sharedLayout().convertToWidth(195);
    private final int   VOL_WIDTH      = (int)AxisLayout.sharedLayout().convertToWidth(120);
    private final int   VOL_HEIGHT     = (int)AxisLayout.sharedLayout().convertToHeight(30);
    private final Rect  VOL_RECT       = new Rect(VOL_LEFT, VOL_TOP, VOL_WIDTH+VOL_LEFT, VOL_HEIGHT+VOL_TOP);
    
    // differ ammount area
    private final int   DIFF_TOP        = (int)AxisLayout.sharedLayout().convertToHeight(8);
    private final int   DIFF_LEFT       = (int)AxisLayout.sharedLayout().convertToWidth(320);
    private final int   DIFF_WIDTH      = (int)AxisLayout.sharedLayout().convertToWidth(130);
    private final int   DIFF_HEIGHT     = (int)AxisLayout.sharedLayout().convertToHeight(32);
    private final Rect  DIFF_RECT       = new Rect(DIFF_LEFT, DIFF_TOP, DIFF_WIDTH+DIFF_LEFT, DIFF_HEIGHT+DIFF_TOP); 
    
    // rate area
    private final int   RATE_TOP        = (int)AxisLayout.sharedLayout().convertToHeight(40);
    private final int   RATE_LEFT       = (int)AxisLayout.sharedLayout().convertToWidth(320);
    private final int   RATE_WIDTH      = (int)AxisLayout.sharedLayout().convertToWidth(130);
    private final int   RATE_HEIGHT     = (int)AxisLayout.sharedLayout().convertToHeight(30);
    private final Rect  RATE_RECT       = new Rect(RATE_LEFT, RATE_TOP, RATE_WIDTH+RATE_LEFT, RATE_HEIGHT+RATE_TOP);
    
    // divider line area
    private final int   DIVIDER_LINE_TOP        = (int)AxisLayout.sharedLayout().convertToHeight(74);
    private final int   DIVIDER_LINE_LEFT       = 0;
    private final int   DIVIDER_LINE_WIDTH      = (int)AxisLayout.sharedLayout().convertToWidth(540);
    private final int   DIVIDER_LINE_HEIGHT     = (int)AxisLayout.sharedLayout().convertToHeight(1);
    /**
     * Divider strip one unit high at row 74, the last unit row of the 75-high item, spanning the
     * full width.
     */
    private final Rect  DIVIDER_LINE_RECT       = new Rect(DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, DIVIDER_LINE_LEFT+DIVIDER_LINE_WIDTH, DIVIDER_LINE_HEIGHT+DIVIDER_LINE_TOP); 
    
    /**
     * Margin string handed unchanged to each output's properties.
     */
    private final String DEFAULT_MARGIN = "2,2,2,2";
    
    private Context m_context = null;
    // output
    private axOutput m_opName = null;
    private axOutput m_opValue = null;
    private axOutput m_opCurr = null;
    private axOutput m_opRate = null;
    private axOutput m_opDiff = null;
    private axOutput m_opVol = null;
    private DailyCandleSubView  m_bongChart = null;

    // label 
    private axLabel  m_lbLine = null;

    // 봉차트 데이터가 정상인지 아닌지에 대한 flag
    private boolean m_bInvalidData = true;
    
    // color
    private int BLACK_COLOR = (int)AxisColor.getColor(121);
    private int EQUAL_COLOR = (int)AxisColor.getColor(7);
    /**
     * Colours are looked up once per row when it is created; UP_COLOR and DOWN_COLOR also colour
     * the candle and the outputs whose text follows the sign.
     */
    private int UP_COLOR    = (int)AxisColor.getColor(5);
    private int DOWN_COLOR = (int)AxisColor.getColor(6);
    // padding
    private int m_nPadding = 3;
    
    // line color : paint color
    private int m_nLineColor = 0x37;
    
    /**
     * AbsListView.LayoutParams is used because the row is handed to a list view. initializeItems
     * must run before updateInfo, which writes into the outputs and the candle view.
     */
    public InterestSiseItem(Context context, ListItemCellInfo cellInfo) {
        super(context);
        
        m_context = context;
        this.setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
        m_cellInfo = cellInfo;
        initializeItems();
        updateInfo(m_cellInfo, false);
    }

    /**
     * Children are added in a fixed order, and later ones draw on top, so the divider is drawn
     * last. Name and value pass bTextColor true and keep one text colour, while the others take up
     * or down colours; only current price and volume turn on blinking.
     */
    private void initializeItems() {
        m_opName    = makeOutput(NAME_RECT, TOP_FONTSIZE, 3,
                                0, 0, 1, null, DEFAULT_MARGIN,
                                0, BLACK_COLOR, false, true, false);
        m_opValue   = makeOutput(VALUE_RECT, BOTTOM_FONTSIZE, 3,
                                65, 32, 1, "0억", DEFAULT_MARGIN,
                                0, EQUAL_COLOR, true, true, false);
        m_opCurr    = makeOutput(CURR_RECT, CURR_FONTSIZE, 3,
                                65, 32, 2, null, DEFAULT_MARGIN,
                                0, EQUAL_COLOR, true, false, true);
        m_opDiff    = makeOutput(DIFF_RECT, TOP_FONTSIZE, 3, 
                                65, 64, 2, null, DEFAULT_MARGIN, 
                                0, EQUAL_COLOR, true, false, false);
        m_opVol     = makeOutput(VOL_RECT, BOTTOM_FONTSIZE, 3,
                                65, 16, 2, null, DEFAULT_MARGIN, 
                                0, EQUAL_COLOR, true, false, true);
        m_opRate    = makeOutput(RATE_RECT, BOTTOM_FONTSIZE, 3,
                                64, 32, 2, "0%", DEFAULT_MARGIN, 
                                0, EQUAL_COLOR, true, false, false);
        m_bongChart = new DailyCandleSubView(m_context, BONG_CHART_RECT);
        // The divider label carries no text; its colour comes from m_nLineColor, which makeLabel
        // sets as the paint colour.
        m_lbLine    = makeLabel(DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE, (int)AxisColor.getColor(5), 2, null, null, 2);
        
        addView(m_opName.getView());
        addView(m_opValue.getView());
        addView(m_opCurr.getView());
        addView(m_opRate.getView());
        addView(m_opDiff.getView());
        addView(m_opVol.getView());
        addView(m_bongChart);
        addView(m_lbLine.getView());
    }
    
    /**
     * The auto argument is ORed into the property flags along with the fixed flags, and the paint
     * colour always comes from m_nLineColor whatever the caller passes.
     */
    private axLabel makeLabel(Rect col, String value, int font, int color, int align, String margin, String backImage, int auto) {
        fmProperties.foLayoutProperties lmLayoutProp = new fmProperties.foLayoutProperties();
        
        lmLayoutProp.m_properties = auto | 0x800 | 2;
        lmLayoutProp.m_rect = col;
        lmLayoutProp.m_fontSize = font;
        lmLayoutProp.m_fontStyle = 3;
        lmLayoutProp.m_dataAlignment = align;
        lmLayoutProp.m_textColor = color;
        lmLayoutProp.m_alpha = 100;
        lmLayoutProp.m_paintColor = m_nLineColor;
        lmLayoutProp.m_data = value;
        lmLayoutProp.m_Margin = margin;
        lmLayoutProp.m_backImage = backImage;
        
        return new axLabel(m_context, lmLayoutProp, col);
    }
    
    /**
     * bChangeable adds the 0x800 property flag, and bBlinkText sets the blink style and paint
     * colour values. When bTextColor is true the up and down colours equal the fixed colour, so
     * the text keeps its colour whatever the sign; otherwise the row's UP_COLOR and DOWN_COLOR are
     * used.
     */
    private axOutput makeOutput(Rect col, int font, int fontStyle, long mask, long data, int align, String fmt,
                               String margin, long backColor, long color, boolean bChangeable, boolean bTextColor, boolean bBlinkText) {
        fmProperties.foLayoutProperties props = new fmProperties.foLayoutProperties();

        props.m_properties = 2L;
        props.m_subAttribute = 65536L;
        if (bChangeable)
            props.m_properties = 2L | 0x800L;
        if (bBlinkText) {
            props.m_blinkStyle = 1;
            props.m_bPaintColor = 5;
        }

        props.m_rect = col;
        props.m_fontSize = font;
        props.m_fontStyle = fontStyle;
        props.m_attribute = mask;
        props.m_subAttribute = data;
        props.m_editFormat = fmt;
        props.m_dataAlignment = align;
        props.m_textColor = color;
        props.m_upColor = bTextColor ? color : UP_COLOR;
        props.m_downColor = bTextColor ? color : DOWN_COLOR;
        props.m_paintColor = backColor;
        props.m_Margin = margin;

        return new axOutput(m_context, props, col);
    }
    
    /**
     * Releases each output, the divider label and the candle view created in initializeItems.
     */
    public void free() {
        m_opName.free();
        m_opValue.free();
        m_opCurr.free();
        m_opRate.free();
        m_opDiff.free();
        m_opVol.free();

        m_lbLine.free();
        m_bongChart.free();
    }
    
    /**
     * The code getters read the cell info stored by the latest updateInfo call.
     */
    public String getCode() {
        return m_cellInfo.m_strCode;
    }
    
    public ListItemCellInfo getInfo() {
    	return this.m_cellInfo;
    }

    public String getRTSCode() {
        return m_cellInfo.m_strRTSCode;
    }
    
    /**
     * isPush routes only the current price through pushData, the real-time path, while every other
     * field uses setData either way. cellInfo must be non-null, since its fields are read
     * directly.
     */
    public void updateInfo(ListItemCellInfo cellInfo, boolean isPush) {
        m_cellInfo = null;
        m_cellInfo = cellInfo;
        
        // 종목명
        m_opName.setData(m_cellInfo.m_strCodeName, true);
        
        // 현재가
        if (isPush) {
            m_opCurr.pushData(cellInfo.m_strCurrent);         
        } else {
            m_opCurr.setData(cellInfo.m_strCurrent, true);
        }
        
        // The first character of the difference is a sign code. If it is already '+' or '-', it is
        // kept. A code of 1 or 2 becomes '+', and 4 or 5 becomes '-'. Any other code is dropped
        // with no sign. An empty difference is shown empty.
        String strDiff = cellInfo.m_strDiff.trim();
        // Examples: "2350" becomes "+350", "5120" becomes "-120", "-80" stays as it is, and "3000"
        // becomes "000".
        String strSign = strDiff.length() > 0 ? strDiff.substring(0, 1) : "";
        if (strSign.length() > 0 && strSign.contains("-") == false && strSign.contains("+") == false) {
        	if (strSign.equals("1") || strSign.equals("2")) { // + sign
        		strDiff = "+"+strDiff.substring(1);
        	} else if (strSign.equals("4") || strSign.equals("5")) { // - sign
        		strDiff = "-"+strDiff.substring(1);
        	} else {
        		strDiff = strDiff.substring(1);
        	}
        }
        // 거래대금
        m_opValue.setData(cellInfo.m_strValue, true);
        
        // 전일대비
        m_opDiff.setData(strDiff, true);
        
        // 등락율
        m_opRate.setData(cellInfo.m_strRate, true);
        
        // 거래량
        m_opVol.setData(cellInfo.m_strVolume, true);
        
        //============================ 봉차트 : Bong Chart ============================//
        String strInitPrice = cellInfo.m_strStart;
        String strHighPrice = cellInfo.m_strHigh;
        String strLowPrice  = cellInfo.m_strLow;
        String strCurrPrice = cellInfo.m_strCurrent;
        String strStandardPrice = cellInfo.m_strLastPrice;
        
        // The five fields must stay in this order to match the index constants read by
        // setChartData; the current price here is the same value shown in m_opCurr.
        String strData = String.format("%s\t%s\t%s\t%s\t%s", strInitPrice, strHighPrice, strLowPrice, strCurrPrice, strStandardPrice);
        m_bongChart.setChartData(strData); // 봉차트 데이터
    }
}
