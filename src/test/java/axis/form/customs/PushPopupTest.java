package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import app.prefs.SaveKeyStore;
import kr.co.cyvero.stocksignal.external.anytime.AxisWorkAlarm;
import kr.co.cyvero.stocksignal.external.anytime.ReceiverEX;
import kr.co.cyvero.stocksignal.main.MainActivity;
import kr.co.cyvero.stocksignal.main.PushActivity;
import start.AppHost;

/** The push popups: out of the app through PushActivity's push manager, and in the app. */
@RunWith(RobolectricTestRunner.class)
public class PushPopupTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ActivityController<PushActivity> push;

	@After
	public void stop() {
		if (push != null)
			push.destroy();
		AppHost.stop();
	}

	/** PushActivity as the push receiver starts it for a message of the stand-in. */
	PushActivity popup(String searchKey) throws Exception {
		File dir = tmp.getRoot();
		AppHost.server(dir);
		AppHost.setDeviceKey(dir, AppHost.KEY);
		ShadowEnvironment.setExternalStorageDirectory(new File(dir, "sdcard").toPath());
		push = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("msgSkey", searchKey)).setup();
		AppHost.await(push.get(), "닫기");
		return push.get();
	}

	@Test
	public void aPopupOutOfTheAppOpensTheStockInTheApp() throws Exception {
		PushActivity p = popup("P000000000001");
		String s = AppHost.screen(p);
		assertTrue(s, s.contains("시세포착 조건 도달\n삼성전자\n71,500  ▲800  +1.13%\n거래량 1,523,400\n09:15 현재"));
		assertTrue(AppHost.tap(p, "종목 보기"));
		Intent open = shadowOf(p).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("005930", open.getStringExtra("PUSH_CODE"));
		assertEquals("0300", open.getStringExtra("PUSH_VIEW"));
		assertTrue(p.isFinishing());
	}

	@Test
	public void closingThePopupEndsThePushScreen() throws Exception {
		PushActivity p = popup("P000000000003");
		assertTrue(AppHost.tap(p, "닫기"));
		assertTrue(p.isFinishing());
		assertEquals(null, shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void aNoticePopupInTheAppShowsItsBodyLargerAndOpensItsLink() throws Exception {
		MainActivity a = AppRun.open(tmp.getRoot());
		AppHost.await(a, "공지\n가-\n가+");
		WebView body = null;
		// the body comes with the popup's detail, which may follow its frame
		for (long end = System.currentTimeMillis() + 10000; body == null && System.currentTimeMillis() < end; AppHost.settle())
			for (WebView w : AppHost.all(a.getWindow().getDecorView(), WebView.class))
				if (shadowOf(w).getLastLoadDataWithBaseURL() != null)
					body = w;
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<body>12월 이벤트에 참여하세요</body>"));
		assertTrue(AppHost.tap(a, "가+"));
		assertEquals(200, body.getSettings().getTextZoom());
		assertEquals("4", SaveKeyStore.getSavedValue("WEB_VIEW", "WEB_VIEW_ZOOM"));
		assertTrue(AppHost.tap(a, "자세히 보기"));
		assertEquals("http://www.stocknews.example/event/12", shadowOf(a).getNextStartedActivity().getDataString());
		assertFalse(AppHost.screen(a).contains("공지\n가-\n가+"));
	}

	@Test
	public void aStockPopupInTheAppMovesToTheQuote() throws Exception {
		MainActivity a = AppRun.open(tmp.getRoot());
		String s = AppHost.await(a, "거래량 321,500");
		assertTrue(s, s.contains("SK하이닉스\n150,000  ▲1,200  +0.81%\n시가 148,600  고가 150,000  저가 148,300\n거래량 321,500"));
		assertTrue(AppHost.tap(a, "종목 보기"));
		s = AppHost.await(a, "000660");
		assertTrue(s, s.startsWith("SK하이닉스\n") && s.contains("000660"));
		assertFalse(s.contains("목표가 도달"));
	}

	@Test
	public void pushesWhileTheAppIsInFrontShowTheirPopupsInTheApp() throws Exception {
		MainActivity a = AppRun.open(tmp.getRoot(), "종목 보기");
		File data = new File(AppHost.server(tmp.getRoot()).dataDir(), "push.txt");
		for (String k : new String[] { "21\t거래량 급증", "22\t신고가 경신" })
			Files.write(data.toPath(), ("P0000000000" + k.replace("\t", "\t*\t-\t-\t110\t{\"msgGubn\":\"110\",\"context\":\"")
					+ "\",\"hnam\":\"NAVER\",\"code\":\"035420\",\"curr\":\"182000\",\"diff\":\"51500\",\"rate\":\"-0.82\"}\n")
					.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		Intent push = new Intent(ReceiverEX.RECEIVE_ACTION).setClass(a, ReceiverEX.class);
		a.sendBroadcast(push.putExtra("msgSkey", "P000000000021"));
		String s = AppHost.await(a, "거래량 급증");
		assertTrue(s, s.contains("거래량 급증\nNAVER\n182,000  ▼1,500  -0.82%"));
		// the day's list: what is not fetched yet
		a.sendBroadcast(push.putExtra("msgSkey", "LOOP"));
		assertTrue(AppHost.await(a, "신고가 경신").contains("신고가 경신\nNAVER"));
	}

	@Test
	public void theAppStartsTheBackgroundPollOnceRegistered() throws Exception {
		MainActivity a = AppRun.open(tmp.getRoot());
		AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		Intent poll = null;
		for (long end = System.currentTimeMillis() + 10000; poll == null && System.currentTimeMillis() < end; AppHost.settle())
			for (ShadowAlarmManager.ScheduledAlarm al : shadowOf(alarms).getScheduledAlarms())
				poll = shadowOf(al.operation).getSavedIntent();
		assertEquals(AxisWorkAlarm.class.getName(), poll.getComponent().getClassName());
		assertEquals(AppHost.KEY, poll.getStringExtra("uniqueUserID"));
	}
}
