package axis.custom.chart.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import app.host.HostBridge;
import app.host.ServiceLocator;
import axis.custom.chart.CandleData;
import axis.custom.chart.ChartView;
import axis.custom.chart.Region;
import axis.custom.chart.data.ChartTradeSignalInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadow.api.Shadow;

/** The forecasting bands ("51") and the trade-signal lines ("60") as the chart view draws them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class IndicatorTest {
    private final HashMap<String, String> values = new HashMap<>();
    private int status = 1;

    private void host() {
        HostBridge.HostApi api = (HostBridge.HostApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HostBridge.HostApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("readValue")) return values.getOrDefault((String) args[0], "");
                    if (method.getName().equals("getStatus")) return status;
                    return null;
                });
        new ServiceLocator(null, null, new HostBridge(api));
    }

    private static CandleData candle(int day, float open, float high, float low, float close) {
        CandleData cd = new CandleData();
        cd.m_strDate = String.format("202401%02d", day);
        cd.m_nOpen = open;
        cd.m_nHigh = high;
        cd.m_nLow = low;
        cd.m_nClose = close;
        cd.m_nVolume = 1000;
        return cd;
    }

    private static List<String> draw(ChartView chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 720, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 800, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++)
            texts.add(shadow.getDrawnTextEvent(i).text);
        return texts;
    }

    @Test
    public void forecastBandsComeFromTheFiveDayRangeRoundedToTheTick() {
        values.put("CHART_VIEW_GBN", "P");
        values.put("CURRENT_CODE", "005930");
        host();
        // 24 days of range 310, then a day 10,650..10,800: low band 10,800-310 = 10,490 rounds down
        // to 10,450 and high band 10,650+310 = 10,960 rounds up to 11,000 (tick 50).
        CandleData[] days = new CandleData[25];
        for (int i = 0; i < 24; i++) days[i] = candle(i + 1, 10100, 10310, 10000, 10200);
        days[24] = candle(25, 10700, 10800, 10650, 10750);
        ChartView chart = forecastChart(days);
        List<String> texts = draw(chart);
        int at = texts.indexOf("예상 고점");
        assertTrue(at >= 0);
        assertEquals("11000", texts.get(at + 1));
        assertEquals("10450", texts.get(at + 2));
        assertEquals("예상 저점", texts.get(at + 3));
    }

    @Test
    public void aForecastOnAScaleTickIsDrawnAtThatTick() {
        values.put("CHART_VIEW_GBN", "P");
        values.put("CURRENT_CODE", "005930");
        host();
        // low band 10,710 - 310 = 10,400, a tick of the scale 10,000 + k x 200 (range 10,000..10,710)
        CandleData[] days = new CandleData[25];
        for (int i = 0; i < 24; i++) days[i] = candle(i + 1, 10100, 10310, 10000, 10200);
        days[24] = candle(25, 10700, 10710, 10650, 10700);
        ChartView chart = forecastChart(days);
        assertTrue(draw(chart).contains("10400"));
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 800, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
        List<Float> grid = new ArrayList<>();
        for (int i = 0; i < shadow.getLinePaintHistoryCount(); i++)
            if (shadow.getDrawnLine(i).paint.getColor() == 0x608F8F8F) grid.add(shadow.getDrawnLine(i).startY);
        float low = -1;
        for (int i = 0; i < shadow.getPathPaintHistoryCount(); i++)
            if (shadow.getDrawnPathPaint(i).getColor() == Color.BLUE)
                low = ((ShadowLegacyPath) Shadow.extract(shadow.getDrawnPath(i))).getPoints().get(0).getY();
        assertEquals(grid.get(2), low, 1); // the grid's lines are 10,000, 10,200, 10,400, 10,600
    }

    @Test
    public void tradeLinesDrawNoPriceTagBeforeTheCandlesCome() {
        host();
        Region region = new Region();
        region.SetRectRegion(new Rect(0, 0, 600, 400));
        Paint p = new Paint();
        IndicatorTradeLine line = new IndicatorTradeLine(region, p, p, p, p, p, p, p, p, p, RuntimeEnvironment.getApplication());
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 800, Bitmap.Config.ARGB_8888));
        line.DrawTick(canvas);
        assertEquals(0, ((ShadowLegacyCanvas) shadowOf(canvas)).getTextHistoryCount());
    }

    @Test
    public void aStockListedTodayHasNoForecast() {
        values.put("CHART_VIEW_GBN", "P");
        host();
        ChartView chart = forecastChart(candle(1, 10000, 10100, 9900, 10050));
        assertFalse(draw(chart).contains("예상 고점"));
    }

    /** A monthly chart with the forecast (indicator 51) over the given days. */
    private ChartView forecastChart(CandleData... days) {
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        chart.setRealTimePeriod(361);
        chart.addIndicator("51");
        chart.receiveCandleData(days);
        return chart;
    }

    private ChartView signalChart(String crat) {
        CandleData[] days = new CandleData[30];
        for (int i = 0; i < 30; i++) days[i] = candle(i + 1, 10000, 10400, 9600, 10000);
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        chart.initMainBoundsWithMACount(0, false);
        chart.addIndicator("60");
        chart.receiveCandleData(days);
        chart.setBasicPrice(10000, 0.5f, '+');
        ChartTradeSignalInfo info = new ChartTradeSignalInfo();
        info.strSdpr = "9800";
        info.strHdpr = "10200";
        info.strSupr = "9700";
        info.strPrpr = "9900";
        info.strCrat = crat;
        info.strPeriod = "361";
        chart.setIndicatorData(info);
        return chart;
    }

    private static int stopLines(Canvas canvas) {
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
        int n = 0;
        for (int i = 0; i < shadow.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent e = shadow.getDrawnLine(i);
            if (e.paint.getStrokeWidth() == 4) n++;
        }
        return n;
    }

    @Test
    public void stopLinesAndTheBandAreForPaidUsersAndTheRateBoxFromFivePercent() {
        host();
        ChartView chart = signalChart("5.20");
        List<String> texts = draw(chart);
        assertTrue(texts.contains("5.20%"));
        assertTrue(texts.contains("9,700"));

        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 800, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        assertEquals(2, stopLines(canvas));

        status = 0;
        host();
        ChartView unpaid = signalChart("4.00");
        assertFalse(draw(unpaid).contains("4.00%"));
        canvas = new Canvas(Bitmap.createBitmap(720, 800, Bitmap.Config.ARGB_8888));
        unpaid.draw(canvas);
        assertEquals(0, stopLines(canvas));
    }
}
