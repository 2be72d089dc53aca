/*
 * Projects a high/low band for the coming period from the average high-to-low range of recent
 * candles, and draws it on the price chart. Calculate builds that average series from day candles,
 * monthly candles or chart candles, depending on the period and m_nGbn. CalculateMaxMin fixes the
 * visible price range. DrawGraph then places the band around the last candle's open, high and low,
 * snaps it to a tick size, and builds a five-tick price-to-pixel scale. It draws dashed lines from
 * the candle whose date matches and prints the values to the right of the chart. Host settings for
 * the current code, future flag and view flag choose the tick size, the inner lines and the number
 * format.
 */
package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.data.ChartDataUtils;
import axis.custom.chart.data.ChartSaveKey;

import app.host.ServiceLocator;
import g.a.a.view.Logger;

import java.util.ArrayList;

public class IndicatorForecasting extends IndicatorBase {
	
	/**
	 * Per-class name, used only as the tag on debug log lines.
	 */
	private String TAG = this.getClass().getName();
	
	/**
	 * Draw-once guards for the right-side labels and the band lines; only Calculate clears them,
	 * so a second DrawGraph without a Calculate in between draws neither.
	 */
	private boolean m_bDrawArrow = false;
	private boolean m_bDrawArrowLine = false;
	
	/**
	 * Inner band edges, set one tick (or 0.5 for option codes) inside the result band; drawn as
	 * gray lines and printed only for option codes.
	 */
	private float fHighFore;
	private float fLowFore;
	/**
	 * Width of the snapped band, updated only when both edges are positive, otherwise it keeps its
	 * previous value; it is only logged.
	 */
	private float fReusultAmplitude;
	private float fResultHighFore;
	private float fResultLowFore;

	/**
	 * Averaged range series; DrawGraph reads its second-to-last entry as the expected range.
	 */
	private float[] m_arrData;
	private float[] m_arrFluctuation;
	/**
	 * Parallel five-entry arrays built by setDataGraphRightInfo: tick prices ascending and their
	 * pixel y values, bottom first.
	 */
	private float[] m_arrYHeight;
	private float[] m_arrYPrice;
	
	/**
	 * 2 makes Calculate use monthly candles for period 361; the value is also passed to
	 * DrawLineForecasting as the line style.
	 */
	private int m_nGbn = 1;

	/**
	 * Paints stored from the caller; m_paintText also supplies the label text size and is what
	 * GetPaint returns.
	 */
	private Paint m_paintUp;
	private Paint m_paintDown;
	private Paint m_paintGray;
	private Paint m_paintText;

	/**
	 * Keeps the given paints and context; no data is read until Calculate runs.
	 */
	public IndicatorForecasting(Region _region, Paint _upPaint, Paint _downPaint, Paint _evenPaint, Paint _textPaint, Context mContext) {
		super(_region);
		m_paintUp = _upPaint; /// 예상고점
		m_paintDown = _downPaint; /// 예상저점
		m_paintGray = _evenPaint;
		m_paintText = _textPaint;
		m_pContext = mContext;
	}

	/**
	 * Rebuilds the range series and clears both draw-once flags, so it must run before DrawGraph
	 * whenever data or settings change.
	 */
	@Override
	public void Calculate() {
		m_bDrawArrow = false;
		m_bDrawArrowLine = false;
		// Minute-style periods take the range from day candles, so the band always reflects daily
		// ranges whatever the chart period.
		if (m_nRealTimePeriod == 1
			|| m_nRealTimePeriod == 3
			|| m_nRealTimePeriod == 5
			|| m_nRealTimePeriod == 10
			|| m_nRealTimePeriod == 15
			|| m_nRealTimePeriod == 30
			|| m_nRealTimePeriod == 60
			|| m_nRealTimePeriod == 90
		) {
			// Without day candles m_arrData keeps its previous value, because the method returns
			// before reassigning it.
			if( m_pDayCandleData == null) return;
			
			m_arrFluctuation = new float[m_pDayCandleData.length];  // 등락진폭
			for(int i=0; i< m_pDayCandleData.length; i++) {
				m_arrFluctuation[i] = m_pDayCandleData[i].m_nHigh - m_pDayCandleData[i].m_nLow;
			}
			// For example, ranges 100, 120, 80, 90, 110 average to 100 in a 5-period window.
			m_arrData = Calculator.MoveAverage(m_arrFluctuation, 5); /// 5이평 : [N-2]
		} else if (m_nRealTimePeriod == 361) { // 일반 주기.. 월
			// Monthly mode rebuilds month candles from m_pCandleData on every call and stores them
			// in m_pMonthCandleData before taking ranges.
			if (m_nGbn == 2) {
				ArrayList<CandleData> candleDatas = new ArrayList<CandleData>();
				Calculator.ConvertDayCandleToMonthCandle(new ArrayList<>(), candleDatas, m_pCandleData);
				m_pMonthCandleData = ChartDataUtils.getArrayListToCandles(candleDatas);

				m_arrFluctuation = new float[m_pMonthCandleData.length];
				for (int i = 0; i < m_pMonthCandleData.length; i++) {
					m_arrFluctuation[i] = m_pMonthCandleData[i].m_nHigh - m_pMonthCandleData[i].m_nLow;
				}
				m_arrData = Calculator.MoveAverage(m_arrFluctuation, 5); /// 5이평 : [N-2]
			} else {
				// Any other setting takes the ranges from the chart's own candles.
				m_arrFluctuation = new float[m_pCandleData.length];
				for (int i = 0; i < m_pCandleData.length; i++) {
					m_arrFluctuation[i] = m_pCandleData[i].m_nHigh - m_pCandleData[i].m_nLow;
				}
				m_arrData = Calculator.MoveAverage(m_arrFluctuation, 5); /// 5이평 : [N-2]
			}
		} else {
			// Other periods clear the series, and DrawGraph then returns early.
			m_arrData = null;
		}
		if( m_arrData == null) {
			return;
		}
	}
	
	/**
	 * Scans visible candles from start index up to but not including end index; if every slot is
	 * null, min stays 99999999 and max stays 0.
	 */
	@Override
	public void CalculateMaxMin() {
		int nEndIndex = m_pRegion.GetBaseEIndex();
		int nStartIndex = m_pRegion.GetBaseSIndex();
		m_nMin = 99999999;
		m_nMax = 0;
		for(int i= nStartIndex; i< nEndIndex; i++) {
			if(m_pCandleData[i] == null) continue;
			m_nMin = Math.min(m_pCandleData[i].m_nLow, m_nMin);
			m_nMax = Math.max(m_pCandleData[i].m_nHigh, m_nMax);
		}
	}

	/**
	 * Order is fixed: compute the band from the last candle, snap it to ticks, build the y scale,
	 * then draw the lines once and the labels once.
	 */
	@Override
	public void DrawGraph(Canvas canvas) {
		int nEndIndex = m_pRegion.GetBaseEIndex();
		int nStartIndex = m_pRegion.GetBaseSIndex();

		// 월 주기가 아니면 일봉 데이터가 있어야 한다
		if(m_nRealTimePeriod != 361 && m_pDayCandleData == null) return;
		
		// The average range is the one up to the candle before the last, so one candle has none.
		if(m_arrData == null || m_arrData.length < 2) return;

		// The column width is the region width divided by this count, so a count of zero or less
		// would divide by zero in the loop.
		int nCount = nEndIndex - nStartIndex;
		if (nCount <= 0) return;
		// These host values choose the tick size, whether option lines are drawn, and how labels
		// are formatted.
		String sFuture_gbn = ServiceLocator.getHostBridge().getHost().readValue("CHART_FUTURE_GBN");
		String sView_gbn = ServiceLocator.getHostBridge().getHost().readValue("CHART_VIEW_GBN");
		String sCode = ServiceLocator.getHostBridge().getHost().readValue("CURRENT_CODE");
		Logger.debug(TAG, "@@ trType : " + sFuture_gbn);
		Logger.debug(TAG, "@@ viewType : " + sView_gbn);
		Logger.debug(TAG, "@@ currentCode : " + sCode);
		
		String strDate = null;
		/// ForeCasting : 금일 차트 5이평 / 금일 시가,고가,저가 / 가격 변동폭 계산
		float fClosePrice5 =  m_arrData[m_arrData.length - 2];
		int nSize = 0;
		float fLowForecast = 0;
		float fHighForecast = 0;
		float fOpen = 0;
		float fHigh = 0;
		float fLow = 0;
		float fClose = 0;
		
		// In period 361 the last chart candle is the base, and the lines start 19 candles back, or
		// at the last candle when there are fewer than 20.
		if (m_nRealTimePeriod == 361) {
			nSize = m_pCandleData.length - 1;
			fLowForecast = m_pCandleData[nSize].m_nHigh - fClosePrice5;
			fHighForecast = m_pCandleData[nSize].m_nLow + fClosePrice5;
			fOpen = m_pCandleData[nSize].m_nOpen;
			fHigh = m_pCandleData[nSize].m_nHigh;
			fLow = m_pCandleData[nSize].m_nLow;
			fClose = m_pCandleData[nSize].m_nClose;
			if(nSize - 19 >= 0) {
				strDate = m_pCandleData[nSize - 19].m_strDate;
			} else {
				strDate  = m_pCandleData[nSize].m_strDate;
			}
		} else {
			// Otherwise the last day candle is the base, and the lines start at the previous day
			// candle's date.
			nSize = m_pDayCandleData.length - 1;
			fLowForecast = m_pDayCandleData[nSize].m_nHigh - fClosePrice5;
			fHighForecast = m_pDayCandleData[nSize].m_nLow + fClosePrice5;
			fOpen = m_pDayCandleData[nSize].m_nOpen;
			fHigh = m_pDayCandleData[nSize].m_nHigh;
			fLow = m_pDayCandleData[nSize].m_nLow;
			fClose = m_pDayCandleData[nSize].m_nClose;
			if(nSize - 1 >= 0) {
				strDate = m_pDayCandleData[nSize - 1].m_strDate;
			} else {
				strDate  = m_pDayCandleData[nSize].m_strDate;			
			}
		}

		Logger.debug(TAG, "@@ strDate : " + strDate);
		Logger.debug(TAG, "@@ candle index  : " + nSize);
		Logger.debug(TAG, "@@ candle 5이평  : " + fClosePrice5);
		Logger.debug(TAG, "@@ candle fluctuation  : " + fClosePrice5);
		Logger.debug(TAG, "@@ candle lowFore  : " + fLowForecast);
		Logger.debug(TAG, "@@ candle highFore  : " + fHighForecast);
		Logger.debug(TAG, "@@ candle todayOpen  : " + fOpen);
		Logger.debug(TAG, "@@ candle todayHigh  : " + fHigh);
		Logger.debug(TAG, "@@ candle todayLow  : " + fLow);
		Logger.debug(TAG, "@@ candle todayClose  : " + fClose);

		// Case 2: today's range is already at least 2r, so the band is centred on the open,
		// open±r.
		if(fLowForecast >= fHighForecast){
			fResultLowFore = fOpen - fClosePrice5;
			fResultHighFore = fOpen + fClosePrice5;
			Logger.debug(TAG, "@@ case 2");
		} else if (fHighForecast > fLowForecast && fOpen < fLowForecast){
			fResultLowFore = fOpen - fClosePrice5;
			fResultHighFore = fLow + fClosePrice5;
			Logger.debug(TAG, "@@ case 3");
		} else if (fHighForecast > fLowForecast && fOpen > fHighForecast){
			fResultHighFore = fOpen + fClosePrice5;
			fResultLowFore = fHigh - fClosePrice5;
			Logger.debug(TAG, "@@ case 4");
		} else {
			fResultLowFore = fHigh - fClosePrice5;
			fResultHighFore = fLow + fClosePrice5;
			Logger.debug(TAG, "@@ case 1");
		}
		Logger.debug(TAG, "@@ candle fResultHighFore  : " + fResultHighFore);
		Logger.debug(TAG, "@@ candle fResultLowFore  : " + fResultLowFore);

		float hoga = 0;
		boolean isOptionHoga = false;
		
		// Tick sizes are 0.05 for these option codes, 0.01 for future flag "A" or view flag "J",
		// and otherwise a step based on today's close.
		if( sCode != null && (sCode.equals("1009") || sCode.equals("1010") || sCode.equals("1011") || sCode.equals("1012"))) { // 옵션
			hoga = 0.05f;
			isOptionHoga = true;
		} else if ((sFuture_gbn != null && sFuture_gbn.equals("A")) || ( sView_gbn != null && sView_gbn.equals("J"))) {
			hoga = 0.01f;
			isOptionHoga = true;
		} else { // 금일 종가 기준 호가 단위
			hoga = getHogaGap(fClose);
		}
		
		// The low edge is floored to a tick, e.g. 9930 with tick 50 becomes 198*50 = 9900; Java's
		// % keeps the sign, so a negative value is never rounded.
		if(fResultLowFore % hoga > 0) {
			fResultLowFore = (int)(fResultLowFore / hoga) * hoga;
			Logger.debug(TAG, "@@ candle fResultLowFore  : " + fResultLowFore);
		}
		
		// The high edge is raised to the next tick, e.g. 10120 with tick 50 becomes 202*50+50 =
		// 10150; exact multiples stay unchanged.
		if(fResultHighFore % hoga > 0) {
			fResultHighFore = ((int)(fResultHighFore / hoga) * hoga) + hoga;
			Logger.debug(TAG, "@@ candle fResultHighFore  : " + fResultHighFore);
		}
		
		if(fResultHighFore > 0 && fResultLowFore > 0) {
			fReusultAmplitude = fResultHighFore - fResultLowFore;
			Logger.debug(TAG, "@@ candle fReusultAmplitude  : " + fReusultAmplitude);
		}
		
		Logger.debug(TAG, "@@ hoga : " + hoga);
		Logger.debug(TAG, "@@ fResultLowFore : " + fResultLowFore);
		Logger.debug(TAG, "@@ fResultHighFore : " + fResultHighFore);
		Logger.debug(TAG, "@@ fReusultAmplitude 진폭 : " + fReusultAmplitude);

		// Inner lines sit 0.5 inside the band for option codes and one tick inside for everything
		// else.
		if( sCode != null && (sCode.equals("1009") || sCode.equals("1010") || sCode.equals("1011") || sCode.equals("1012"))) { // 옵션
			fLowFore = fResultLowFore + 0.5f;
			fHighFore = fResultHighFore - 0.5f;
		} else {
			fLowFore = fResultLowFore + hoga;
			fHighFore = fResultHighFore - hoga;
		}
		
		Logger.debug(TAG, "@@ fLowFore : " + fLowFore);
		Logger.debug(TAG, "@@ fHighFore : " + fHighFore);

		// The scale has to exist before getYHeight runs, and it relies on m_nMax and m_nMin from
		// CalculateMaxMin.
		setDataGraphRightInfo(isOptionHoga);
		Rect rectangle = m_pRegion.GetRectRegion();
		if (nCount <= 0) return;
		int left = rectangle.left;
		int width = rectangle.width();
		// i walks the visible candles while j counts columns from zero; x is the left edge of
		// column j.
		for (int i = nStartIndex, j = 0; i < nEndIndex; i++, j++) {
			int x = left + (width * j / nCount);
			int nLineRight = rectangle.right;
			
			String strCandleDate;
			if(m_nRealTimePeriod == 361) {
				strCandleDate = m_pCandleData[i].m_strDate;
			} else {
				// Both branches read m_pCandleData, so strDate is matched against chart candles
				// even when it came from day candles.
				strCandleDate = m_pCandleData[i].m_strDate;
			}
			// Only the first visible candle whose date matches strDate starts the lines; if none
			// is visible, no lines are drawn.
			if(strCandleDate != null && strCandleDate.equals(strDate) && !m_bDrawArrowLine) {
				/// ForeCasting : 조건 일치할때 화살표 처리하자...
				m_bDrawArrowLine = true;
				// A price outside the scale yields -1 from getYHeight, and that value is passed on
				// as the y coordinate.
				int fHorizontalLineHigh = (int)getYHeight(fResultHighFore); //빨간화살표
				int fHorizontalLineLow = (int)getYHeight(fResultLowFore); // 파랑화살표
				Logger.debug(TAG, "@@ highHeight X: " + fHorizontalLineHigh);
				Logger.debug(TAG, "@@ lowHeight X : " + fHorizontalLineLow);
				// Red high and blue low lines run from the matched column to the region's right
				// edge, in the style m_nGbn selects.
				DrawLineForecasting(canvas, x, fHorizontalLineHigh, x, fHorizontalLineLow, nLineRight, m_nGbn);

				/// 옵션인경우에만 작대기 표시
				int fYTopHeight = (int)getYHeight(fHighFore); // 상단에 있는 가격 기준 작대기 1
				int fYBottomHeight = (int)getYHeight(fLowFore); // 상단에 있는 가격 기준 작대기 2
				Logger.debug(TAG, "@@ highHeight2 X: " + fYTopHeight);
				Logger.debug(TAG, "@@ lowHeight2 X : " + fYBottomHeight);
				// Style 3 draws the inner edges as thin gray lines.
				if( sCode != null && (sCode.equals("1009") || sCode.equals("1010") || sCode.equals("1011") || sCode.equals("1012"))) { // 옵션
					DrawLineForecasting(canvas, x, fYTopHeight, x, fYBottomHeight, nLineRight, 3);
				}
			}
		}

		/// ================  오른쪽 라인 화살표 추천 고, 저점 정보를 화살표와 표기 하자... ==============
		if(!m_bDrawArrow) {
			// Labels go just right of the plot area, with one block anchored at a scaled 50 from
			// the top and one at 130.
			m_bDrawArrow = true;
			/// ForeCasting : 오른쪽 포랑 좌표 잡고, canvas그려주자
			String LabelText = "";
			int nArrowMarginTopScale = 50;
			int nArrowMarginTopScale2 = 130;
			int nMarginRight = 5;

			int fHorizontalLineTop = rectangle.top + (int) AxisLayout.sharedLayout().convertToHeight(nArrowMarginTopScale);
			int fHorizontalLineBottom = rectangle.top + (int) AxisLayout.sharedLayout().convertToHeight(nArrowMarginTopScale2);
			Paint textLabelPaint = new Paint();
			textLabelPaint.setColor(Color.WHITE);
			textLabelPaint.setTextSize(m_paintText.getTextSize());
			// Small right margin between the plot edge and the label text, scaled to the layout.
			int nRightWidth = (int) AxisLayout.sharedLayout().convertToWidth(nMarginRight);
			AxisLayout.sharedLayout().convertToHeight(10);
			int nFontHeigh0 = (int) AxisLayout.sharedLayout().convertToHeight(20);
			int nFontHeigh1 = (int) AxisLayout.sharedLayout().convertToHeight(40);
			int nFontHeigh2 = (int) AxisLayout.sharedLayout().convertToHeight(60);
			ChartSaveKey.getSaveView();

			// Option codes print four values with two decimals: band high, inner high, inner low
			// and band low, with the two labels split between the two blocks.
			if (sCode != null && (sCode.equals("1009") || sCode.equals("1010") || sCode.equals("1011") || sCode.equals("1012"))) { // 옵션
				textLabelPaint.setColor(Color.RED);
				textLabelPaint.setFakeBoldText(true);
				LabelText = "예상 고점";
				canvas.drawText(LabelText, rectangle.right + nRightWidth, fHorizontalLineTop, textLabelPaint);
				canvas.drawText("" + String.format("%.2f", fResultHighFore), rectangle.right + nRightWidth, fHorizontalLineTop + nFontHeigh0, textLabelPaint);

				textLabelPaint.setFakeBoldText(false);
				canvas.drawText("" + String.format("%.2f", fHighFore), rectangle.right + nRightWidth, fHorizontalLineTop + nFontHeigh1, textLabelPaint);

				textLabelPaint.setColor(Color.BLUE);
				canvas.drawText("" + String.format("%.2f", fLowFore), rectangle.right + nRightWidth, fHorizontalLineTop + nFontHeigh2, textLabelPaint);

				textLabelPaint.setFakeBoldText(true);
				canvas.drawText("" + String.format("%.2f", fResultLowFore), rectangle.right + nRightWidth, fHorizontalLineBottom, textLabelPaint);
				LabelText = "예상 저점";
				canvas.drawText(LabelText, rectangle.right + nRightWidth, fHorizontalLineBottom + nFontHeigh0, textLabelPaint);

				textLabelPaint.setColor(Color.BLACK);
				textLabelPaint.setFakeBoldText(false);

			} else { /// ForeCasting : TR 값에 따라 처리
				/***   옵션이 아니면 작대기 표시 안함   ***/
				if ((sFuture_gbn != null && sFuture_gbn.equals("A")) || ( sView_gbn != null && sView_gbn.equals("J"))) {
					// Future or "J" view prints only the band edges with two decimals, stacked at
					// steps of 20, 40 and 60 below the top anchor.
					textLabelPaint.setColor(Color.RED);
					textLabelPaint.setFakeBoldText(true);
					LabelText = "예상 고점";
					canvas.drawText(LabelText, rectangle.right + nRightWidth, fHorizontalLineTop, textLabelPaint);
					canvas.drawText("" + String.format("%.2f", fResultHighFore), rectangle.right + nRightWidth, fHorizontalLineTop + nFontHeigh0, textLabelPaint);

					textLabelPaint.setColor(Color.BLUE);
					canvas.drawText("" + String.format("%.2f", fResultLowFore), rectangle.right + nRightWidth, fHorizontalLineTop + nFontHeigh1, textLabelPaint);
					LabelText = "예상 저점";
					canvas.drawText(LabelText, rectangle.right + nRightWidth, fHorizontalLineTop + nFontHeigh2, textLabelPaint);

					textLabelPaint.setColor(Color.BLACK);
					textLabelPaint.setFakeBoldText(false);
				} else {
					// Other instruments print the band edges truncated to whole numbers.
					textLabelPaint.setColor(Color.RED);
					textLabelPaint.setFakeBoldText(true);
					LabelText = "예상 고점";
					canvas.drawText(LabelText, rectangle.right + nRightWidth, fHorizontalLineTop, textLabelPaint);
					canvas.drawText("" + (int)fResultHighFore, rectangle.right + nRightWidth, fHorizontalLineTop + nFontHeigh0, textLabelPaint);

					textLabelPaint.setColor(Color.BLUE);
					canvas.drawText("" + (int)fResultLowFore, rectangle.right + nRightWidth, fHorizontalLineTop + nFontHeigh1, textLabelPaint);
					LabelText = "예상 저점";
					canvas.drawText(LabelText, rectangle.right + nRightWidth, fHorizontalLineTop + nFontHeigh2, textLabelPaint);

					textLabelPaint.setColor(Color.BLACK);
					textLabelPaint.setFakeBoldText(false);
				}
			}
		}

	}

	/**
	 * Exposes the text paint so the caller can match its legend style.
	 */
	@Override
	public Paint GetPaint() {
		return m_paintText;
	}
	
	/*
	 * ForeCasting : x,y 지점에서 x2까지 20픽셀 간격으로 선을 그리기 위한 Path
	 */
	public Path getPath(int x, int y,int x2) {
		// Adds 20-pixel line segments starting at x; the step is checked before it is added, so
		// the path can pass x2 by up to 19 pixels, e.g. x=0 and x2=50 gives ends at 20, 40 and 60.
		Path path = new Path();
		path.moveTo(x, y);
		for (int i = x; i < x2; ) {
			i += 20;
			path.lineTo(i, y);
			path.moveTo(i, y);
		}
		
		return path;
	}
	
	/*
	 * ForeCasting : 선을 그리기 위한 함수...
	 */
	private void DrawLineForecasting(Canvas c, int x1, int y1, int x2, int y2, int nRight, int nGbn) {
		
		// New paints are made on every call: a 5-on, 5-off dash, red and blue at width 3, gray at
		// width 1.
		DashPathEffect dashPath = new DashPathEffect(new float[]{5,5}, 2);
		
		Paint paintUpLine = new Paint(); /// 빨간색
		paintUpLine.setStyle(Paint.Style.STROKE);
		paintUpLine.setPathEffect(dashPath);
		paintUpLine.setStrokeWidth(3);
		paintUpLine.setColor(Color.RED);
		
		Paint paintDownLine = new Paint();  /// 파란색
		paintDownLine.setStyle(Paint.Style.STROKE);
		paintDownLine.setPathEffect(dashPath);
		paintDownLine.setStrokeWidth(3);
		paintDownLine.setColor(Color.BLUE);
		
		Paint paintGray = new Paint(); /// 회색
		paintGray.setStyle(Paint.Style.STROKE);
		paintGray.setPathEffect(dashPath);
		paintGray.setStrokeWidth(1);
		paintGray.setColor(Color.GRAY);

		// Style 1 runs both lines to nRight; style 2 draws fixed 300-pixel dashed lines; any other
		// value draws both in gray.
		if(nGbn == 1) {
			c.drawPath(getPath(x1,y1, nRight), paintUpLine);   
			c.drawPath(getPath(x2,y2, nRight), paintDownLine);
		} else if(nGbn == 2) {
			c.drawLine(x1, y1, x1 + 300, y1, paintUpLine);
			c.drawLine(x2, y2, x2 + 300, y2, paintDownLine);		
		} else {
			c.drawPath(getPath(x1,y1, nRight), paintGray);   
			c.drawPath(getPath(x2,y2, nRight), paintGray);
		}
	}

	/*
	 * ForeCasting : _data의 Y값에 맞는 Y 좌표를 구한다.
	 */
	private float getYHeight(float _data) {
		// Returns -1 when the price lies below the lowest tick or above m_nMax.
		float fGetValue = -1;
		int nDataIndex = -1;
		for(int ii = 0; ii<m_arrYPrice.length -1; ii++) {
			// A price on a tick is found too, and above the top tick the last interval reaches
			// the visible maximum.
			if(m_arrYPrice[ii] <= _data && (_data <= m_arrYPrice[ii+1] || (ii == m_arrYPrice.length - 2 && _data <= m_nMax))) {
				nDataIndex = ii;
				break;
			}
		}
		if(nDataIndex > -1) {
			float fArraysHeight0 = m_arrYPrice[nDataIndex+1] - m_arrYPrice[nDataIndex];
			float fArraysHeight1 = m_arrYHeight[nDataIndex] - m_arrYHeight[nDataIndex + 1];
			// Linear interpolation inside the interval; above the top tick the factor turns
			// negative and y is extended past the top tick's height.
			fArraysHeight1 *= (m_arrYPrice[nDataIndex + 1] - _data) / fArraysHeight0;
			fGetValue = m_arrYHeight[nDataIndex + 1] + fArraysHeight1;
		}
		return fGetValue;
	}
	
	/*
	 * ForeCasting : 그려지는  차트의 Y축에 대한 가격 셋팅값
	 */
	private void setDataGraphRightInfo(boolean bOption)
	{
		// 1.우측정보 그려주기위해 스케일 계산하자
		double nDiffValue = (m_nMax - m_nMin) / 4.0;
		// Splits the visible range into four steps; price 0 is always m_nMin at the region bottom,
		// and the rest map by (price − min) × (height − legend) / (max − min).
		Rect rectangle = m_pRegion.GetRectRegion();
		double nUnitValue = 0;
		
		if (bOption) {
            // For option-style ticks, the step and the start price are truncated to two decimals.
            nDiffValue = (int)(nDiffValue * 100) / 100.0;
            double nRefStartValue =   (int)(m_nMin * 100) / 100.0 ;

            m_arrYHeight = new float[5];
            m_arrYPrice = new float[5];
            m_arrYPrice[0] = (float)m_nMin;
            m_arrYHeight[0] = rectangle.bottom;
            // 2.스케일 그려주기위한 변수들 계산하자....
            for (int i = 0; i < 4; i++) { // Y축으로 -계산
                int nScaleIndex = i + 1;
                double dRefYValue = (nScaleIndex * nDiffValue) + nRefStartValue;
                String.format("%f.2", dRefYValue);
                double dbRefBottom = rectangle.bottom;
                // ForeCasting : Y차트 가격좌표로 그려야 하니깐 마지막 자리수 짜를때 문제들이 생길 수 있겠다
                double nCurYHeight = (dRefYValue - m_nMin) * (rectangle.height() - m_LegendHeight) / (m_nMax - m_nMin);
                double dbRefBottom2 = dbRefBottom - nCurYHeight;
                m_arrYPrice[nScaleIndex] = (float) dRefYValue;
                m_arrYHeight[nScaleIndex] = (int) dbRefBottom2;

            }
		} /// 옵션이 아닌경우
		else {
            // Other instruments use a rounding unit picked by the visible minimum, from 5 below
            // 5000 up to 1000 at 500000 and above.
            if (m_nMin < 5000) { nUnitValue = 5; }
            else if (m_nMin < 10000) { nUnitValue = 10; }
            else if (m_nMin < 50000) { nUnitValue = 50; }
            else if (m_nMin < 100000) { nUnitValue = 100; }
            else if (m_nMin < 500000) { nUnitValue = 500; }
            else { nUnitValue = 1000; }

            // A step below the unit becomes one unit; a larger one rounds to the nearest unit,
            // e.g. 204 with unit 10 gives (int)(209/10) = 20, so 200.
            if (nDiffValue < nUnitValue) {
                nDiffValue = nUnitValue;
            } else if (nDiffValue > nUnitValue) {
                nDiffValue = (int) ((nDiffValue + nUnitValue / 2) / nUnitValue);
                nDiffValue = nDiffValue * nUnitValue;
            }
            // The start rounds m_nMin to the nearest unit; with min 9800, max 10600 and unit 10,
            // the ticks are 9800, 10000, 10200, 10400 and 10600.
            int nRefStartValue = (int) (m_nMin + nUnitValue / 2);
            nRefStartValue = (int) (nRefStartValue / nUnitValue);
            nRefStartValue = (int) (nRefStartValue * nUnitValue);

            m_arrYHeight = new float[5];
            m_arrYPrice = new float[5];
            m_arrYPrice[0] = (float)m_nMin;
            m_arrYHeight[0] = rectangle.bottom;
            // 2.스케일 그려주기위한 변수들 계산하자....
            for (int i = 0; i < 4; i++) { // Y축으로 -계산
                int nScaleIndex = i + 1;
                int nRefYValue = (int) nDiffValue * nScaleIndex + nRefStartValue;
                double dbRefBottom = rectangle.bottom;
                // ForeCasting : Y차트 가격좌표로 그려야 하니깐 마지막 자리수 짜를때 문제들이 생길 수 있겠다
                double nCurYHeight = (nRefYValue - m_nMin) * (rectangle.height() - m_LegendHeight) / (m_nMax - m_nMin);
                double dbRefBottom2 = dbRefBottom - nCurYHeight;
                m_arrYPrice[nScaleIndex] = (float) nRefYValue;
                m_arrYHeight[nScaleIndex] = (int) dbRefBottom2;
            }
        }
	}
	
	/*
	 * ForeCasting : 금일 차트 금액별 hoga 값으로 계산
	 */
    private float getHogaGap(float nClosePrice) {
    	// Tick by price tier, judged on today's close: for example a close of 7500 falls below
    	// 10000, so the tick is 10.
    	if (nClosePrice < 1_000) { return 1; }
    	else if (nClosePrice < 5_000) { return 5; }
    	else if (nClosePrice < 10_000) { return 10; }
    	else if (nClosePrice < 50_000) { return 50; }
    	else if (nClosePrice < 100_000) {  return 100; }
    	else if (nClosePrice < 500_000) { return 500; }
    	
    	return 1_000;
    }

    /**
     * Set this before Calculate so the monthly data source and the line style agree.
     */
    public void setForecastingGbn(int gbn) {
    	m_nGbn = gbn;
    }

	/**
	 * Fixed identifier by which this indicator is referenced.
	 */
	@Override
	public String GetIndicatorId() {
		return "51" ;
	}

	@Override
	public String GetIndicatorName() {
		return "FORECASTING" ;
	}
}
