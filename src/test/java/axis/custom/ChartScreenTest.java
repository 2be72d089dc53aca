package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.host.AppConstants;
import app.host.HostBridge;
import app.host.ServiceLocator;
import app.prefs.SaveKeyStore;
import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.core.define.AxisWizard;
import axis.core.wizard.axForm;
import axis.custom.chart.CandleData;
import axis.form.customs.AxAIChartView;
import axis.form.customs.AxChartTradeSignal;
import axis.form.objects.axButton;
import axis.form.objects.axCombo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyCanvas;

import stub.server.StubServer;

/** The chart screens (SG031000, SG033000) on the forms engine against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChartScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private AxisWizard wizard;

    @Before
    public void start() throws Exception {
        File home = tmp.newFolder("home");
        server = new StubServer(tmp.newFolder("server"), 0).setTickMillis(100).start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout panel = new FrameLayout(activity);
        activity.setContentView(panel);
        AxisLayout.initializeLayout(540, 923, 540, 923);
        AxisEnvironments.setEnvironment(home.getAbsolutePath(), "MS949", null);
        AppConstants.resourceFolder = home.getAbsolutePath();
        AppConstants.rootFolder = "";
        wizard = new AxisWizard();
        wizard.createWizard(panel, new Rect(0, 0, 540, 923));
        wizard.navigateAxis(2, 16, home.getAbsolutePath(), 0, 0);
        wizard.navigateAxis(1, 1, "127.0.0.1", server.ports()[0], 0);
        HostBridge.HostApi host = (HostBridge.HostApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HostBridge.HostApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("readValue")) {
                        Object v = wizard.navigateAxis(2, 10, args[0], 0, 0);
                        return v == null ? "" : v;
                    }
                    if (method.getName().equals("getStatus")) return 1;
                    return null;
                });
        new ServiceLocator(null, null, new HostBridge(host));
        wizard.navigateAxis(2, 9, "CURRENT_CODE\t005930", 0, 0);
    }

    @After
    public void stop() {
        wizard.deleteWizard();
        server.stop();
    }

    private void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    private axForm open(String name) {
        int view = wizard.createView(new Rect(0, 0, 540, 923));
        assertTrue(name, wizard.attachForm(view, name, 1));
        return (axForm) wizard.navigateAxis(2, 8, null, 0, view);
    }

    private static CandleData[] candles(AxAIChartView chart) {
        return chart.getChartView().getCandleData();
    }

    @Test
    public void theStockChartOpensWithTheServersDayCandles() throws Exception {
        java.util.ArrayList<String> screens = new java.util.ArrayList<>();
        wizard.setOnWizardEventListener(m -> { if (m.what == 33) screens.add(String.valueOf(m.obj)); });
        open("SG030000").callScript("btChart_OnClick");
        await(() -> screens.contains("310"));

        AxAIChartView chart = (AxAIChartView) open("SG031000").getObject("AIChart");
        await(() -> candles(chart).length > 0);
        assertEquals(361, chart.getChartView().getRealTimePeriod());
        CandleData[] days = candles(chart);
        assertTrue(days[days.length - 2].m_strDate.compareTo(days[days.length - 1].m_strDate) < 0);

        // Dragging past the oldest candle brings the page before it.
        chart.getChartView().scrollByCandles(days.length);
        await(() -> candles(chart).length > days.length);
        assertTrue(candles(chart)[0].m_strDate.compareTo(days[0].m_strDate) < 0);
    }

    @Test
    public void aPeriodButtonReloadsAndTheChoiceComesBackOnReopening() throws Exception {
        axForm form = open("SG031000");
        AxAIChartView chart = (AxAIChartView) form.getObject("AIChart");
        await(() -> candles(chart).length > 0);
        String lastDay = candles(chart)[candles(chart).length - 1].m_strDate;
        ((axButton) form.getObject("btnChart03")).lu_click();
        await(() -> chart.getChartView().getRealTimePeriod() == 363 && !candles(chart)[candles(chart).length - 1].m_strDate.equals(lastDay));
        java.util.HashSet<String> months = new java.util.HashSet<>();
        for (CandleData cd : candles(chart)) assertTrue(cd.m_strDate, months.add(cd.m_strDate.substring(0, 6)));

        axForm reopened = open("SG031000");
        AxAIChartView again = (AxAIChartView) reopened.getObject("AIChart");
        await(() -> candles(again).length > 0);
        assertEquals(363, again.getChartView().getRealTimePeriod());

        // The minute combo's "05": five-minute candles.
        ((axCombo) reopened.getObject("cbMinute")).lu_setindex(3);
        reopened.callScript("cbMinute_OnChange", 3);
        await(() -> again.getChartView().getRealTimePeriod() == 5 && candles(again)[0].m_strTime != null);
        CandleData[] minutes = candles(again);
        assertEquals(5, toMinutes(minutes[minutes.length - 1].m_strTime) - toMinutes(minutes[minutes.length - 2].m_strTime));
    }

    private static int toMinutes(String hhmmss) {
        return Integer.parseInt(hhmmss.substring(0, 2)) * 60 + Integer.parseInt(hhmmss.substring(2, 4));
    }

    @Test
    public void aTickMovesTheLastCandle() throws Exception {
        AxAIChartView chart = (AxAIChartView) open("SG031000").getObject("AIChart");
        await(() -> candles(chart).length > 0);
        CandleData last = candles(chart)[candles(chart).length - 1];
        float close = last.m_nClose;
        float volume = last.m_nVolume;
        await(() -> last.m_nClose != close || last.m_nVolume != volume);
    }

    @Test
    public void aToggledIndicatorStaysOnAfterReopening() throws Exception {
        SaveKeyStore.saveValue("USER_INFO", "USER_PAID_TYPE", "1");
        axForm form = open("SG031000");
        AxAIChartView chart = (AxAIChartView) form.getObject("AIChart");
        await(() -> candles(chart).length > 0);
        form.callScript("btInd8_OnClick");
        assertTrue(chart.getChartView().hasIndicator("51"));

        AxAIChartView again = (AxAIChartView) open("SG031000").getObject("AIChart");
        assertTrue(again.getChartView().hasIndicator("51"));
    }

    @Test
    public void theTradeSignalIsDrawnOverItsChart() throws Exception {
        axForm form = open("SG033000");
        AxChartTradeSignal chart = (AxChartTradeSignal) form.getObject("ctSignalChart");
        View view = ((FrameLayout) chart.getView()).getChildAt(0);
        await(() -> ((axis.custom.chart.ChartView) view).getCandleData().length > 0);
        await(() -> !((axis.form.objects.axLabel) form.getObject("lbSupr")).lu_gettext().isEmpty());
        String stop = ((axis.form.objects.axLabel) form.getObject("lbSupr")).lu_gettext();
        view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 540, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(540, 600, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
        boolean labelled = false;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++)
            labelled |= drawn.getDrawnTextEvent(i).text.equals(stop);
        assertTrue(stop, labelled);
        assertNotEquals(0, drawn.getLinePaintHistoryCount());
    }
}
