/*
 * Draws a trading-signal overlay on one chart region: shaded bands, horizontal price lines, a
 * profit-rate badge and a signal icon over the candles, plus right-hand axis labels and a
 * current-price marker. CalculateMaxMin sets m_nMin and m_nMax from the highs and lows of the
 * visible candle window. DrawGraph, DrawTick and the icon helpers all turn prices into y positions
 * with that same range and m_LegendHeight. DrawGraph parses the string fields of m_ChartSignalData
 * into floats, decides which parts apply, and hands the signal's price, date and time to
 * DrawArrowPoint. DrawTick draws four rounded grid prices, then the signal prices moved clear of
 * them through getTradeTickYpos, then a coloured box with the latest price and percent change.
 * Several Paint objects passed in at construction are changed in place while drawing.
 */
package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import axis.common.AxisColor;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.Util;
import axis.custom.chart.data.ChartTradeSignalInfo;

import app.host.ServiceLocator;

public class IndicatorTradeLine extends IndicatorBase {
    public Paint m_paintText;
    /**
     * Distance used by getTradeTickYpos to push an overlapping label one line above or below a
     * grid label; it is not applied to any Paint.
     */
    private static final int INFO_FONT_SIZE = 17;

    /**
     * Icon size in layout-scaled pixels, computed once at construction. The height is not final
     * because DrawSeizePoint lowers it when an icon would cross the region bottom, and that
     * smaller height then stays for every later icon.
     */
    private int PRICE_ICON_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(24f);
    private int PRICE_ICON_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(24f);
    public Paint  m_paintTriPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The path and the three points are reused by every DrawTick call to build the triangle
     * pointer of the current-price box; the path is reset before each use.
     */
    private Path	m_path = new Path();
    private Point m_point1   = new Point(0f, 0f);
    private Point m_point2   = new Point(0f, 0f);
    private Point m_point3   = new Point(0f, 0f);
    /**
     * Pixel gap between the region's right edge and the price box, added to every x of the box,
     * the triangle and its text.
     */
    private int   iBoundary  = 3;


    public Paint    m_paintRateText;
    public Paint    m_ptLineTick;
    public Paint    m_ptLineStopLoss;
    public Paint    m_ptDottedLineStopLoss;
    public Paint    m_ptLineTopBand;
    public Paint    m_ptLineBottoBand;
    public Paint    m_ptRateRect;
    public Paint    m_ptPointText;
    public Paint    m_ptLossText;


    /**
     * Read by the icon-drawing code and replaced through setFontSize.
     */
    private int m_nFontSize = 13;
    private int m_bandFontSize = 25;
    private Context m_Context;

    /**
     * pRateRect comes before pLineTick, so the argument order differs from the field order.
     */
    public IndicatorTradeLine(Region pRegion, Paint pLineStopLoss, Paint pDottedLineStopLoss, Paint pLineTopBand, Paint pLineBottomBand, Paint pRateText, Paint pRateRect, Paint pLineTick, Paint pPointText,Paint pLossText,Context context) {
        super(pRegion);

          // Paints are kept by reference. DrawGraph and DrawTick change stroke width, colour and
          // text size on several of them, so the caller's paints carry those changes afterwards.
          this.m_Context = context;
          this.m_ptLineStopLoss = pLineStopLoss;
          this.m_ptDottedLineStopLoss = pDottedLineStopLoss;
          this.m_ptLineTopBand = pLineTopBand;
          this.m_ptLineBottoBand = pLineBottomBand;
          this.m_paintRateText = pRateText;
          this.m_ptLineTick = pLineTick;
          this.m_ptRateRect = pRateRect;
          this.m_ptPointText = pPointText;
          this.m_ptLossText = pLossText;
    }

    @Override
    public void Calculate() {
    }

    @Override
    public void CalculateMaxMin() {

        // The range covers candles from si up to but not including ei, the visible window.
        int ei = this.m_pRegion.GetBaseEIndex();
        int si = this.m_pRegion.GetBaseSIndex();
        // If every candle in the window is null these seeds remain, leaving min at 99999999 and
        // max at 0.
        this.m_nMin = 99999999.0D;
        this.m_nMax = 0.0D;

        for (int i = si; i < ei; i++) {

            // Null slots are skipped rather than counted.
            if (this.m_pCandleData[i] == null) {
                continue;
            }
            double low = this.m_pCandleData[i].m_nLow;
            double high = this.m_pCandleData[i].m_nHigh;
            this.m_nMin = Math.min(low, this.m_nMin);
            this.m_nMax = Math.max(high, this.m_nMax);
        }
    }


    @Override
    public Paint GetPaint() {
        return this.m_paintText;
    }

    @Override
    public void DrawGraph(Canvas canvas) {
        // Nothing is drawn without candles or a non-blank period string. strPeriod must hold an
        // integer, since Integer.parseInt below throws on anything else.
        if(this.m_pCandleData == null || this.m_pCandleData.length == 0) {
            return;
        }
        if(this.m_ChartSignalData == null || this.m_ChartSignalData.strPeriod == null || this.m_ChartSignalData.strPeriod.trim().isEmpty()) {
            return;
        }

        int nPeriod = Integer.parseInt(this.m_ChartSignalData.strPeriod);
        // Accepted periods are 1 to 61 inclusive, or exactly 361; any other value, such as 0 or
        // 120, draws nothing.
        if(nPeriod != 361 && (nPeriod < 1 || nPeriod > 61)) {
            return;
        }

        String strProfitRate = "";
        float fSupr = 0;
        float fPrprRateBuy = 0;
        float fSprc = 0;
        float fAprc = 0;

        String strAday = "";
        String strAtim = "";

        float fSdpr = 0;
        float fHdpr = 0;

        // Signal values are read only when the live period is 1 or 361. For any other live period
        // every value stays 0 or empty, so the band, line, badge and icon checks below all fail
        // and nothing is drawn.
        if(this.m_nRealTimePeriod == 1 || this.m_nRealTimePeriod == 361) {
            // Each field is trimmed and tested for emptiness before parsing, so these string
            // fields must be non-null here, unlike strPeriod, which is null-checked above.
            if(this.m_ChartSignalData.strSupr.trim().equals("") == false) {
                fSupr = parseFloat(this.m_ChartSignalData.strSupr);
            }

            if(this.m_ChartSignalData.strPrpr.trim().equals("") == false) {
                fPrprRateBuy = parseFloat(this.m_ChartSignalData.strPrpr);
            }

            if(this.m_ChartSignalData.strSdpr.trim().equals("") == false) {
                fSdpr = parseFloat(this.m_ChartSignalData.strSdpr);
            }

            if(this.m_ChartSignalData.strHdpr.trim().equals("") == false) {
                fHdpr = parseFloat(this.m_ChartSignalData.strHdpr);
            }

            if(this.m_ChartSignalData.strCrat.trim().equals("") == false) {
                // The badge text is kept only at 5 or above: "4.9" leaves strProfitRate empty,
                // while "5.0" is shown as "5.0%". The raw string is kept, not the parsed float.
                float fRate = parseFloat(this.m_ChartSignalData.strCrat);
                if(fRate >= 5f) {
                    strProfitRate = this.m_ChartSignalData.strCrat;
                }
            }

            if(this.m_ChartSignalData.strSprc.trim().equals("") == false) {
                fSprc = parseFloat(this.m_ChartSignalData.strSprc.trim());
            }

            String strSignalDay = "";
            String strSigalTime = "";

            if(this.m_ChartSignalData.strSday.trim().equals("") == false)
                strSignalDay = this.m_ChartSignalData.strSday.trim();

            if(this.m_ChartSignalData.strStime.trim().equals("") == false)
                strSigalTime = this.m_ChartSignalData.strStime.trim();

            // The signal date and time go to DrawArrowPoint, which matches them against each
            // candle's m_strDate and the first four characters of its m_strTime.
            if(this.m_ChartSignalData.strAday.trim().equals("") == false)
                strAday = this.m_ChartSignalData.strAday.trim();
            if(this.m_ChartSignalData.strAtim.trim().equals("") == false)
                strAtim = this.m_ChartSignalData.strAtim.trim();

            if(this.m_ChartSignalData.strAprc.trim().equals("") == false) {
                fAprc = parseFloat(this.m_ChartSignalData.strAprc.trim());
            }
        }

        Rect itemRect = this.m_pRegion.GetRectRegion();

        // Bands and lines are drawn only for paid users: host status above 0 (the free check).
        if(fSdpr > 0 && fHdpr > 0 && ServiceLocator.getHostBridge().getHost().getStatus() > 0)
        {
            // Price-to-pixel mapping used throughout: y = bottom - (price - min) * (height -
            // legend) / (max - min). With bottom 500, height 400, legend 20, min 1000 and max
            // 2000, a price of 1500 gives 500 - 500 * 0.38 = 310.
            double y1 = itemRect.bottom-(fSdpr- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin));
            double y2 = itemRect.bottom-(fHdpr- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin));
            // High and low here are screen positions taken from fHdpr and fSdpr, with avg the
            // midpoint between them. When fHdpr is the higher price, y2 is smaller and lies above
            // y1.
            double high = y2;
            double low = y1;
            double avg =  (low + high) / 2;

            int height = itemRect.bottom;

        	// Any edge at or below the region bottom is clamped to it, so the bands stop at the
        	// region bottom.
        	if (high >= itemRect.bottom)
        		high = height;

            if (avg >= itemRect.bottom)
            	avg = height;

            if (low >= itemRect.bottom)
                low = height;

            // With y1 400 and y2 300, avg is 350. The top-band paint then fills 350 to 400, next
            // to fSdpr, and the bottom-band paint fills 300 to 350, next to fHdpr.
            canvas.drawRect(itemRect.left,(int)avg, itemRect.right, (int)low, this.m_ptLineTopBand);
            canvas.drawRect(itemRect.left, (int)high, itemRect.right, (int)avg, this.m_ptLineBottoBand);
        }
        if(fSupr > 0 && ( ServiceLocator.getHostBridge().getHost().getStatus() > 0))
        {
            double y1 = itemRect.bottom-( fSupr- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin));
            // The stroke width is set on the shared paint each time, so the caller's paint keeps
            // width 4 afterwards.
            this.m_ptLineStopLoss.setStrokeWidth(4);
            canvas.drawLine(itemRect.left, (int)y1, itemRect.right, (int)y1, this.m_ptLineStopLoss);
        }
        if(fPrprRateBuy > 0 && (ServiceLocator.getHostBridge().getHost().getStatus() > 0))
        {
            // Same mapping as the line above, but for fPrprRateBuy, drawn with the dotted paint.
            double y1 = itemRect.bottom-( fPrprRateBuy- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin));
            this.m_ptDottedLineStopLoss.setStrokeWidth(4);
            canvas.drawLine(itemRect.left, (int)y1, itemRect.right, (int)y1, this.m_ptDottedLineStopLoss);
        }

        if(strProfitRate != null && strProfitRate.isEmpty() == false) {
        	// The badge is centred 50 layout units left of the region's right edge. Its baseline
        	// is 17 layout units from the canvas top, not from itemRect.top.
        	int right = (int)(itemRect.right - AxisLayout.sharedLayout().convertToWidth(50f));
        	int top = (int)(AxisLayout.sharedLayout().convertToHeight(17f));
            DrawProfitMarginRate(canvas, right, top, strProfitRate);
        }
        // Called on every pass; it returns at once when fAprc is not positive.
        DrawArrowPoint(canvas, itemRect, fAprc, strAday, strAtim, nPeriod);
    }
    @Override
    public void DrawTick(Canvas canvas) {
        if(this.m_nRealTimePeriod != 361) {
        }
        Rect itemRect = this.m_pRegion.GetRectRegion();
        int strStartIndex = itemRect.top + (int) AxisLayout.sharedLayout().convertToHeight(50f);
        int strEndIndex = itemRect.top + (int) AxisLayout.sharedLayout().convertToHeight(160f);

        int currentEndIndex = this.m_pRegion.GetBaseEIndex();
        // True when the window ends at the last candle of the data. In that case live values
        // replace the candle's own close and sign below.
        boolean bIsLastCandle = (this.m_pCandleData != null && currentEndIndex == this.m_pCandleData.length)? true : false;

        float fCurrPrice = 0f;
        int nCurrSign = 0;
        float fCurrDiffPer = 0.0f;

        // Returns before any drawing when there is no candle at the window end, so no grid or
        // labels appear either.
        if(this.m_pCandleData == null || currentEndIndex < 1 || this.m_pCandleData[currentEndIndex - 1] == null) {
            return;
        }

        fCurrPrice = this.m_pCandleData[currentEndIndex - 1].m_nClose;
        // Sign codes come from the last visible candle: close above open gives 1, equal gives 3,
        // below gives 5, matching the colour table further down.
        if(m_pCandleData[currentEndIndex - 1].m_nClose > m_pCandleData[currentEndIndex - 1].m_nOpen)
            nCurrSign = 1;
        else if(m_pCandleData[currentEndIndex - 1].m_nClose == m_pCandleData[currentEndIndex - 1].m_nOpen)
            nCurrSign = 3;
        else
            nCurrSign = 5;

        // Percent change is measured against the previous close: a previous close of 1000 and a
        // close of 1050 give 5.00. With only one candle, the stored m_fDiffPer is used instead.
        if (currentEndIndex - 2>= 0)
            fCurrDiffPer = ((fCurrPrice - m_pCandleData[currentEndIndex - 2].m_nClose) / m_pCandleData[currentEndIndex - 2].m_nClose) * 100;
        else
            fCurrDiffPer = m_fDiffPer;


        // Only price and sign are replaced by the live values; the percentage computed above
        // stays.
        if(bIsLastCandle == true) {
            fCurrPrice = m_fCurrPrice;
            nCurrSign = m_nSign;
        }

        // A quarter of the price range, later rounded to a multiple of the step.
        double fGapHeight = (this.m_nMax - this.m_nMin) / 4.0;

        double fStep = 0.0;
        // The step grows with the lowest price: a minimum of 3000 gives 5, 12000 gives 50, and
        // 600000 gives 1000.
        if(this.m_nMin < 5000.0)
            fStep = 5.0;
        else if(this.m_nMin < 10000.0)
            fStep = 10.0;
        else if(this.m_nMin < 50000.0)
            fStep = 50.0;
        else if(this.m_nMin < 100000.0)
            fStep = 100.0;
        else if(this.m_nMin < 500000.0)
            fStep = 500.0;
        else
            fStep = 1000.0;

        // The gap is raised to at least one step, or otherwise rounded to the nearest multiple.
        // With min 12000 and max 13000 the gap is 250 and the step 50; (250 + 25) / 50 truncates
        // to 5, so the gap stays 250. A gap of 2.5 with step 5 becomes 5.
        if (fGapHeight < fStep)
            fGapHeight = fStep;
        else if (fGapHeight > fStep) {
            fGapHeight = (int)((fGapHeight + fStep / 2) / fStep);
            fGapHeight = (fGapHeight * fStep);
        }
        // The grid starts at the minimum rounded to the nearest step: 12030 with step 50 gives
        // 12055, then 241, then 12050.
        int nValue = (int)(this.m_nMin +  fStep / 2);
        nValue = (int)(nValue / fStep);
        int nGridStartPrice = (int)(nValue * fStep);

        // The tick paint's colour is changed here and captured later as nSaveColor, so this is the
        // colour it keeps after DrawTick returns.
        m_ptLineTick.setColor(AxisColor.getARGB(0x12));
        Paint grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setColor(0x608F8F8F);

        int x1, x2, y2;
        x1 = itemRect.left;
        x2 = itemRect.right;

        // Each grid label's baseline is stored so that the signal price labels can be moved clear
        // of them.
        int[] topWarningHeightArray = new int[4];
        for(int i=0; i<4; i++) {
        	// Four lines are drawn, at the start plus one to four gaps: start 12050 and gap 250
        	// give 12300, 12550, 12800 and 13050.
        	int nPriceValue = nGridStartPrice + ((int)fGapHeight * (i + 1));
            String strPrice = "" + nPriceValue;
            strPrice = Util.FormatCommaDot(strPrice);
            y2 = (int)(itemRect.bottom - (nPriceValue- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin)));
            canvas.drawLine(x1, y2, x2, y2, grayPaint);

            // The baseline is 5 pixels below the line, so the text sits across it.
            topWarningHeightArray[i] = y2 + 5;
            canvas.drawText(strPrice, itemRect.right + 3, topWarningHeightArray[i], this.m_ptLineTick);
        }

        if(m_ChartSignalData != null ) {
        	float fpTextSize = m_ptLineTick.getTextSize();
        	// Signal price labels use a text size two below that of the grid labels.
        	m_ptLossText.setTextSize(fpTextSize - 2);

            if(m_ChartSignalData != null && m_ChartSignalData.strSupr != null && m_ChartSignalData.strSupr.trim().equals("") == false)
            {
                // The label text needs strSupr to be an integer string, since Integer.parseInt
                // throws on "123.5". The y position uses the tolerant parseFloat instead.
                String strPrice = "" + Integer.parseInt(m_ChartSignalData.strSupr);
                strPrice = Util.FormatCommaDot(strPrice);
            	float fValue = parseFloat(m_ChartSignalData.strSupr);
                int topWarningHeight1 = (int)(itemRect.bottom-( fValue- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin)));
              // The y is offset by 5, like the grid baselines, before the overlap check, then by 5
              // more after it, so a label with no overlap lands 10 pixels below its line.
              topWarningHeight1 = getTradeTickYpos(topWarningHeightArray, topWarningHeight1 + 5) + 5;
                canvas.drawText(strPrice, itemRect.right + 3, topWarningHeight1, this.m_ptLossText);
            }



            if(m_ChartSignalData != null && m_ChartSignalData.strPrpr != null && m_ChartSignalData.strPrpr.trim().equals("") == false)
            {
                String strPrice = "" + Integer.parseInt(m_ChartSignalData.strPrpr);
                // Formatted with FormatCommaDotInt, rather than the FormatCommaDot used for
                // strSupr.
                strPrice = Util.FormatCommaDotInt(strPrice);
            	float fValue = parseFloat(m_ChartSignalData.strPrpr);
                int topWarningHeight1 = (int)(itemRect.bottom-( fValue- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin)));

              topWarningHeight1 = getTradeTickYpos(topWarningHeightArray, topWarningHeight1 + 5) + 5;
                canvas.drawText(strPrice, itemRect.right + 3, topWarningHeight1, this.m_ptLossText);
            }
        }

        // Size and colour are saved so the box drawing can change them; the last two lines restore
        // them.
        float fSavePtTextSize = m_ptLineTick.getTextSize();
        int nSaveColor = m_ptLineTick.getColor();
        m_ptLineTick.setTextSize(fSavePtTextSize + 1);

        // Negative prices are drawn as their absolute value, and the label truncates to an int.
        if(fCurrPrice < 0)
            fCurrPrice = Math.abs(fCurrPrice);


        String strPrice = "" + (int)(fCurrPrice);
        strPrice = Util.FormatCommaDot(strPrice);
        String strPercent = String.format("%.02f", fCurrDiffPer);
        strPercent += "%";

        // The box width follows the wider of the price and percent strings.
        int	nLen1 = (int)Math.ceil(m_ptLineTick.measureText(strPrice));
        int	nLen2 = (int)Math.ceil(m_ptLineTick.measureText(strPercent));
        int	nLen  = Math.max(nLen1, nLen2);

        // Ascent is negative and descent positive, so h = |descent| + |ascent| is one line height.
        // The box spans y2 - h to y2 + h, which leaves room for two lines.
        int ascentLine = (int)Math.ceil(m_ptLineTick.ascent());
        int descentLine = (int)Math.ceil(m_ptLineTick.descent());

        y2 = (int)(itemRect.bottom - (fCurrPrice- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin)));

        // 1, 2: rise (red), 3: unchanged (black), 4, 5: fall (blue)
        if (nCurrSign == 1 || nCurrSign == 2)
            m_ptLineTick.setColor(0xFFFF0000);
        else if (nCurrSign == 3)
            m_ptLineTick.setColor(0xFF000000);
        else if (nCurrSign == 4 || nCurrSign == 5)
            m_ptLineTick.setColor(0xFF0000FF);

        // The two steps reduce to y2. With y2 300 and h 20, the first gives 320 - 280 = 40 and the
        // second 280 + 20 = 300, putting the triangle's tip level with the price.
        int i_PointY1 = y2 + (Math.abs(descentLine) + Math.abs(ascentLine)) - (y2 - (Math.abs(descentLine) + Math.abs(ascentLine)));
    	i_PointY1 = (y2 - (Math.abs(descentLine) + Math.abs(ascentLine))) + (i_PointY1 / 2);

        // The pointer takes the same rise, flat or fall colour as the box.
        m_paintTriPaint.setColor(m_ptLineTick.getColor());
    	m_paintTriPaint.setStyle(Paint.Style.FILL);
    	m_paintTriPaint.setStrokeWidth(1);
    	m_paintTriPaint.setAntiAlias(true);

    	m_path.reset();
    	// Triangle: the tip is at the region's right edge, and the base runs along the box's left
    	// edge from y2 - h to y2 + h.
    	m_point1.x  = itemRect.right;
    	m_point1.y  = i_PointY1;

    	m_point2.x = itemRect.right + iBoundary + 7;
    	m_point2.y = y2 - (Math.abs(descentLine) + Math.abs(ascentLine));

    	m_point3.x = itemRect.right + iBoundary + 7;
    	m_point3.y = y2 + (Math.abs(descentLine) + Math.abs(ascentLine));

    	m_path.setFillType(Path.FillType.EVEN_ODD);
    	m_path.moveTo(m_point1.x, m_point1.y);
        m_path.lineTo(m_point2.x, m_point2.y);
        m_path.lineTo(m_point3.x, m_point3.y);
        m_path.lineTo(m_point1.x, m_point1.y);

        canvas.drawPath(m_path, m_paintTriPaint);
        // The box runs from right + iBoundary + 7 to right + iBoundary + nLen + 40, leaving room
        // after the widest string.
        canvas.drawRect(new Rect(itemRect.right + iBoundary + 7, y2 - (Math.abs(descentLine) + Math.abs(ascentLine)),
                (itemRect.right + iBoundary + nLen + 40),
                (y2 + (Math.abs(descentLine) + Math.abs(ascentLine)))),
                m_ptLineTick);

        m_ptLineTick.setColor(0xFFFFFFFF);
        // The price baseline at y2 - descent sits in the upper half and the percent baseline at y2
        // - ascent in the lower half, so the two strings stack inside the box.
        canvas.drawText(strPrice, itemRect.right + iBoundary + 10, y2 - descentLine, this.m_ptLineTick);
        canvas.drawText(strPercent, itemRect.right + iBoundary + 10, y2 - ascentLine, this.m_ptLineTick);
        m_ptLineTick.setColor(nSaveColor);
        m_ptLineTick.setTextSize(fSavePtTextSize);
    }


    // Moves a label that would overlap a grid price label just above or below it.
	private int getTradeTickYpos(int[] heightArray, int nYPos) {
        if(heightArray == null || heightArray.length <= 0) {
            return nYPos;
        }

        // Labels within 15 pixels of a grid baseline count as overlapping and are moved a full
        // INFO_FONT_SIZE, 17 pixels, away from it. With a grid baseline of 205, a label at 215
        // moves to 222 and one at 200 moves to 188; an exact match goes above.
        int nOverlapRange = 15;
        int nFontHeight = INFO_FONT_SIZE;
        // The first overlapping entry in array order decides, and the moved position is not
        // checked again against the others.
        for(int height : heightArray) {
        	if(nYPos >= (height - nOverlapRange) && nYPos <= (height + nOverlapRange)) {
        		if(nYPos > height) {
        			return (height + nFontHeight);
        		}
        		else {
        			return (height - nFontHeight);
        		}
        	}
        }
        return nYPos;
    }

    private void DrawArrowPoint(Canvas canvas, Rect itemRect, float fAprc, String strAday, String strAtim, int nPeriod) {
        // Also returns for NaN, since the negated comparison is true when fAprc is not a number.
        if(!(fAprc > 0.0f)) {
            return;
        }

        // A new image manager is created on every call, and the icon is loaded and scaled again
        // for each matching candle.
        AxisImageManager imgManager = new AxisImageManager();
        BitmapDrawable drawable = null;

        Bitmap bitmap;
        int x1, y;

        int ei = this.m_pRegion.GetBaseEIndex();
        int si = this.m_pRegion.GetBaseSIndex();
        int iCount = ei - si;

        if(iCount > 0) {
            int	iteration = 0;
            while(si < ei) {
                // x is the candle's slot start plus half a candle width; multiplying before
                // dividing keeps integer precision. A width of 600, 60 candles, iteration 10 and a
                // candle width of 8 give 100 + 4 = 104.
                x1 = itemRect.left + itemRect.width()* iteration / iCount + this.m_pRegion.getBongWidth() / 2;

                // Candles from other dates are skipped, but iteration still advances, so x keeps
                // tracking the slot.
                if(this.m_pCandleData[si].m_strDate.equals(strAday) == false) {
                    si ++;
                    iteration++;
                    continue;
                }

                // Periods 1 to 61 compare times. With a null m_strTime and such a period, neither
                // branch runs. Period 361 falls to the date-only branch whatever the time.
                if (this.m_pCandleData[si].m_strTime != null && nPeriod >= 1 && nPeriod <= 61)
                {
                    // Both times must be six characters long; only the first four, hours and
                    // minutes, are compared, so seconds are ignored.
                    if (this.m_pCandleData[si].m_strTime.length() == 6 && strAtim.length() == 6)
                    {
                        String	candleTime = this.m_pCandleData[si].m_strTime.substring(0, 4);
                        String	signalTime = strAtim.substring(0, 4);

                        // In minutes of the day, so a period that runs into the next hour matches.
                        int candleTime2 = Integer.parseInt(candleTime.substring(0, 2)) * 60 + Integer.parseInt(candleTime.substring(2));
                        int signalTime2 = Integer.parseInt(signalTime.substring(0, 2)) * 60 + Integer.parseInt(signalTime.substring(2));

                        // draw the icon only when the signal time falls inside this candle's period
                        if (! ((signalTime2 < candleTime2) || (signalTime2 >= (candleTime2 + nPeriod ))))
                        {
                            Calculator.GetGridWidth(itemRect, iCount);
                        	// The icon's reference point is the candle high, placed with the same
                        	// price mapping.
                        	double offsetY = itemRect.bottom- (this.m_pCandleData[si].m_nHigh- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin));

                            drawable = (BitmapDrawable)imgManager.getImage(m_Context, "images/", "icon_s.png");
                            bitmap = drawable.getBitmap();
                            bitmap = Bitmap.createScaledBitmap(bitmap, PRICE_ICON_WIDTH,
                                                                PRICE_ICON_HEIGHT, true);

                            // The icon's bottom sits a quarter icon above the high. An icon height
                            // of 24 puts its top 30 pixels above the high's y, clamped to the
                            // region top.
                            y = (int)(offsetY - (PRICE_ICON_HEIGHT + PRICE_ICON_HEIGHT/4));
                            y = y >= itemRect.top ? y : itemRect.top;

                            // Centred horizontally on the candle's x.
                            canvas.drawBitmap(bitmap, x1 - PRICE_ICON_WIDTH / 2, y, null);

                            int iHeight = bitmap.getWidth();
                            iHeight = (int)(iHeight * 1.5);
                            if(iHeight > this.m_nFontSize) {
                                iHeight= m_nFontSize / 2;
                            }
                        }
                    }
                }
                else if (nPeriod == 361)
                {
                    //일별
                    Calculator.GetGridWidth(itemRect, iCount);
                	// For period 361, every candle whose date equals strAday gets the icon, with
                	// no time check; placement matches the intraday branch.
                	double offsetY = itemRect.bottom-(m_pCandleData[si].m_nHigh- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin));

                    drawable = (BitmapDrawable)imgManager.getImage(m_Context, "images/","icon_s.png");
                    bitmap = drawable.getBitmap();
                    bitmap = Bitmap.createScaledBitmap(bitmap, PRICE_ICON_WIDTH,
                            PRICE_ICON_HEIGHT, true);

                    y = (PRICE_ICON_HEIGHT + PRICE_ICON_HEIGHT/4);
                    y = (int)(offsetY - y);
                    y = (y >= itemRect.top) ? y : itemRect.top;

                    canvas.drawBitmap(bitmap, x1 - PRICE_ICON_WIDTH / 2, y, null);

                    int iHeight = bitmap.getWidth();
                    iHeight = (int)(iHeight * 1.5);
                    if(iHeight > this.m_nFontSize) {
                        iHeight= m_nFontSize / 2;
                    }
                }
                si ++;
                iteration++;
            }
        }
    }



    /**
     * Mirror of DrawArrowPoint that hangs the icon below the candle low instead of above the high,
     * gated on fSprc instead of fAprc.
     */
    private void DrawSeizePoint(Canvas canvas, Rect itemRect, float fSprc, String strAday, String strAtim, int nPeriod) {
        if(!(fSprc > 0.0f)) {
            return;
        }

        AxisImageManager imgManager = new AxisImageManager();
        BitmapDrawable drawable = null;
        Bitmap bitmap;
        int x1, y;
        int ei = this.m_pRegion.GetBaseEIndex();
        int si = this.m_pRegion.GetBaseSIndex();
        int iCount = ei - si;

        if(iCount > 0) {
            int iteration = 0;
            while(si < ei) {
                x1 = itemRect.left + itemRect.width()* iteration / iCount + this.m_pRegion.getBongWidth() / 2;

                if(this.m_pCandleData[si].m_strDate.equals(strAday) == false) {
                    si ++;
                    iteration++;
                    continue;
                }


                // Date and time matching follow the same rules as in DrawArrowPoint.
                if (this.m_pCandleData[si].m_strTime != null && nPeriod >= 1 && nPeriod <= 61)
                {
                    if (this.m_pCandleData[si].m_strTime.length() == 6 && strAtim.length() == 6)
                    {
                        String	candleTime = this.m_pCandleData[si].m_strTime.substring(0, 4);
                        String	signalTime = strAtim.substring(0, 4);

                        int candleTime2 = Integer.parseInt(candleTime.substring(0, 2)) * 60 + Integer.parseInt(candleTime.substring(2));
                        int signalTime2 = Integer.parseInt(signalTime.substring(0, 2)) * 60 + Integer.parseInt(signalTime.substring(2));

                        if (! ((signalTime2 < candleTime2) || (signalTime2 >= (candleTime2 + nPeriod ))))
                        {
                            	// The icon's top is the low's y plus a sixth of the icon height: a
                            	// height of 24 puts it 4 pixels below the low.
                            	double offsetY = itemRect.bottom-(m_pCandleData[si].m_nLow- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin));
                                y = (int)(offsetY + PRICE_ICON_HEIGHT / 6);
                                // When the icon would reach the region bottom, its height is cut
                                // to the space left. The field keeps that value for every later
                                // icon in either method, including on later calls.
                                if(y + PRICE_ICON_HEIGHT >= itemRect.bottom) {
                                	PRICE_ICON_HEIGHT = itemRect.bottom - y;
                                }

                                drawable = (BitmapDrawable)imgManager.getImage(m_Context, "images/", "icon_s.png");
                                bitmap = drawable.getBitmap();
                                bitmap = Bitmap.createScaledBitmap(bitmap, PRICE_ICON_WIDTH,
                                        PRICE_ICON_HEIGHT, true);

                                canvas.drawBitmap(bitmap, x1 - PRICE_ICON_WIDTH / 2, y, null);
                        }
                    }
                }
                else if (nPeriod == 361) {
                    //일별
                	double offsetY = itemRect.bottom-(m_pCandleData[si].m_nLow- this.m_nMin) * ((itemRect.height() - m_LegendHeight)/ (this.m_nMax- this.m_nMin));

                    y = (int)(offsetY + PRICE_ICON_HEIGHT / 6);

                    if(y + PRICE_ICON_HEIGHT >= itemRect.bottom) {
                    	PRICE_ICON_HEIGHT = itemRect.bottom - y;
                    }

                    drawable = (BitmapDrawable)imgManager.getImage(m_Context, "images/", "icon_s.png");
                    bitmap = drawable.getBitmap();
                    bitmap = Bitmap.createScaledBitmap(bitmap, PRICE_ICON_WIDTH,
                            PRICE_ICON_HEIGHT, true);

                    canvas.drawBitmap(bitmap, x1 - PRICE_ICON_WIDTH / 2, y, null);
                }
                si ++;
                iteration++;
            }
        }
    }

    /**
     * Draws the rate with "%" appended, in a box centred on xpos. The box height comes from the
     * tick paint's font metrics around the baseline ypos.
     */
    public void DrawProfitMarginRate(Canvas canvas, int xpos, int ypos, String strRate) {
        Paint.FontMetrics f = m_ptLineTick.getFontMetrics();
        float fMargin = 10;
        strRate += "%";
        float fWidth = m_ptLineTick.measureText(strRate);
        // Half the text width plus a 10 pixel margin: text 60 pixels wide gives 40, so the box
        // spans xpos - 40 to xpos + 40 and the text starts at xpos - 30.
        fWidth = (fWidth / 2) + fMargin;

        Rect rect = new Rect((int)(xpos - fWidth), (int)(ypos + f.top),
                            (int)(xpos + fWidth), (int)(ypos + f.bottom));

        canvas.drawRect(rect, m_ptRateRect);
        // The text is drawn with the rate paint but measured with the tick paint, so it is centred
        // only when both paints measure text the same way.
        canvas.drawText(strRate, rect.left + (int)fMargin, ypos, m_paintRateText);
    }

    public void setFontSize(int nFontSize) {
        this.m_nFontSize = nFontSize;;
    }

    /**
     * "+" maps to red and "-" to blue; any other string, including an empty one, gives black. A
     * null argument throws on equals.
     */
    private int getSignColor(String strSign) {
        int color = 0xFF000000;
        if(strSign.equals("+")) {
            color = 0xFFFF0000;
        }
        else if(strSign.equals("-")) {
            color = 0xFF0000FF;
        }
        return color;
    }

    private float parseFloat(String strFloat) {
        // Null, blank and unparsable strings all give 0, so the callers' "> 0" checks treat bad
        // values the same as absent ones.
        if(strFloat == null || strFloat.trim().isEmpty()) {
            return 0.00f;
        }
        try {
            return Float.parseFloat(strFloat.trim());
        }
        catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    public String GetIndicatorId() {
        // Fixed identifier for this indicator type; it does not depend on the data.
        return "60";
    }
}
