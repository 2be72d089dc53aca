package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import axis.custom.chart.CandleData;
import axis.custom.chart.ChartView;
import axis.form.customs.AxChartTradeSignal;
import axis.form.define.AxisForm;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The charts of a stock in the running app: from its quote screen (300) to the AI chart (310) and the signal chart (330). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChartScreenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity a;


	@After
	public void stop() throws Exception {
		AppHost.stop();
	}

	/** The chart shown after a tap on the quote screen's button, once it holds candles. */
	ChartView open(String button) throws Exception {
		if (a == null) {
			a = AppScreens.start(tmp.getRoot());
			AppHost.tap(a, "종목검색");
			AppHost.tap(a, "삼성전자");
			AppHost.await(a, "정보노트");
		}
		assertTrue(button, AppHost.tap(a, button));
		AppScreens.await(() -> chart() != null && chart().getCandleData().length > 0);
		return chart();
	}

	ChartView chart() {
		for (ChartView v : AppHost.all(a.getWindow().getDecorView(), ChartView.class)) {
			if (v.isShown())
				return v;
		}
		return null;
	}

	static CandleData last(ChartView chart) {
		return chart.getCandleData()[chart.getCandleData().length - 1];
	}

	/** The signal chart's control on its own, the chart TRs it asks for kept in asked. */
	static AxChartTradeSignal signalChart(ArrayList<Message> asked) {
		AxChartTradeSignal s = new AxChartTradeSignal(Robolectric.buildActivity(Activity.class).setup().get(), null, new Rect(0, 0, 540, 600));
		s.setOnObjectEventListener((AxisForm.OnObjectEventListener) Proxy.newProxyInstance(ChartScreenTest.class.getClassLoader(),
				new Class<?>[] { AxisForm.OnObjectEventListener.class }, (p, m, args) -> {
					if (m.getName().equals("OnObject") && ((Message) args[0]).what == 134)
						asked.add((Message) args[0]);
					return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
				}));
		return s;
	}

	/** A chart TR reply for it: 14 outputs, the candle block (header with end flag and next key "40", then rows), the row count. */
	static void reply(AxChartTradeSignal s, String block) {
		s.setData(("005930" + "\u0013".repeat(14) + block + "\u0013000001").getBytes(), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String header(char end) {
		return String.format("%51s%c0001%-80s", "", end, "40");
	}

	/** A scroll past the oldest candle, as a new drag makes it. */
	static void scrollBack(AxChartTradeSignal s) {
		ChartView chart = AppHost.all(s.getView(), ChartView.class).get(0);
		chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		chart.scrollByCandles(5);
	}

	@Test
	public void aStocksChartOpensWithTheServersDayCandles() throws Exception {
		ChartView chart = open("차트");
		assertEquals(361, chart.getRealTimePeriod());
		CandleData[] days = chart.getCandleData();
		assertEquals(60, days.length);
		assertTrue(days[days.length - 2].m_strDate.compareTo(days[days.length - 1].m_strDate) < 0);

		// dragging past the oldest candle brings the page before it, the window staying on its candles
		chart.scrollByCandles(days.length);
		AppScreens.await(() -> chart.getCandleData().length > days.length);
		assertTrue(chart.getCandleData()[0].m_strDate.compareTo(days[0].m_strDate) < 0);
		assertSame(days[0], chart.getCandleData()[chart.getStartIndex()]);
	}

	@Test
	public void aPeriodChangeReloadsAndComesBackOnReopening() throws Exception {
		ChartView chart = open("차트");
		String lastDay = last(chart).m_strDate;
		AppHost.tap(a, "월");
		AppScreens.await(() -> chart.getRealTimePeriod() == 363 && !last(chart).m_strDate.equals(lastDay));
		HashSet<String> months = new HashSet<String>();
		for (CandleData cd : chart.getCandleData())
			assertTrue(cd.m_strDate, months.add(cd.m_strDate.substring(0, 6)));

		AppHost.back(a);
		assertEquals(363, open("차트").getRealTimePeriod());
	}

	@Test
	public void aTickMovesTheLastCandle() throws Exception {
		CandleData last = last(open("차트"));
		float close = last.m_nClose;
		float volume = last.m_nVolume;
		AppScreens.await(() -> last.m_nClose != close || last.m_nVolume != volume);
	}

	@Test
	public void theTradeSignalLinesShow() throws Exception {
		// the stop price is drawn for a paid user
		AppHost.paid(tmp.getRoot());
		ChartView chart = open("신호");
		AppScreens.await(() -> {
			String s = AppHost.screen(a);
			return !s.substring(s.indexOf("손절가\n") + 4).startsWith("일봉\n");
		});
		String s = AppHost.screen(a);
		String stop = s.substring(s.indexOf("손절가\n") + 4).split("\n")[0];
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
		boolean labelled = false;
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			labelled |= drawn.getDrawnTextEvent(i).text.equals(stop);
		assertTrue(stop, labelled);
		assertNotEquals(0, drawn.getLinePaintHistoryCount());
	}

	@Test
	public void aShortReplyLeavesTheSignalChartAsItIs() {
		AxChartTradeSignal s = signalChart(new ArrayList<Message>());
		s.setData("-1\u0013no data\u0013".getBytes(), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, AppHost.all(s.getView(), ChartView.class).get(0).getCandleData().length);
	}

	@Test
	public void anOlderPageWithoutCandlesLetsTheSignalChartAskAgainUntilTheEnd() {
		ArrayList<Message> asked = new ArrayList<Message>();
		AxChartTradeSignal s = signalChart(asked);
		s.lu_setPeriod(361);
		s.lu_requestTR("005930");
		reply(s, header(' ') + "20251201\t100\t110\t90\t105\t1000\t0\t0");
		scrollBack(s);
		assertEquals(2, asked.size());
		// no candles at all: the next drag asks again; the header alone telling the end: no more
		reply(s, "");
		scrollBack(s);
		assertEquals(3, asked.size());
		reply(s, header('@'));
		scrollBack(s);
		assertEquals(3, asked.size());
	}

	@Test
	public void aToggledIndicatorStaysOnAfterReopening() throws Exception {
		ChartView chart = open("차트");
		AppHost.tap(a, "신호등");
		assertTrue(chart.hasIndicator("40"));
		AppHost.back(a);
		assertTrue(open("차트").hasIndicator("40"));
		assertTrue(AppHost.screen(a).contains("신호등 ON"));

		// forecasting is for paid users only
		AppHost.tap(a, "포캐스팅");
		assertEquals("유료사용자만 포캐스팅 사용 가능합니다", ShadowToast.getTextOfLatestToast());
		assertFalse(chart().hasIndicator("51"));
	}

	@Test
	public void aPaidUserTurnsTheForecastingOn() throws Exception {
		AppHost.paid(tmp.getRoot());
		ChartView chart = open("차트");
		AppHost.tap(a, "포캐스팅");
		assertTrue(chart.hasIndicator("51"));
	}
}
