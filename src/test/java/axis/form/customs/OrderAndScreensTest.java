package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.prefs.SaveKeyStore;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/**
 * Screen moves from the forms (with the menu bar following), the alarm-message switch, the
 * banner's links and order linking.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAndScreensTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity a;

	@After
	public void stop() {
		AppHost.stop();
	}

	@Test
	public void aMenuButtonMovesToItsScreenAndTheMenuBarFollows() throws Exception {
		a = AppRun.open(tmp.getRoot(), "더보기", "전체메뉴", "알림설정");
		String s = AppHost.await(a, "종목 추출 알림");
		assertTrue(s, s.contains("종목 추출 알림"));
		TextView alarms = null;
		for (TextView t : AppHost.all(a.getWindow().getDecorView(), TextView.class))
			if (t.getText().toString().equals("시세알림"))
				alarms = t;
		assertEquals(0xFF1F3B63, alarms.getCurrentTextColor());
	}

	@Test
	public void theAlarmMessageSwitchTellsThePushServer() throws Exception {
		a = AppRun.open(tmp.getRoot(), "더보기", "알림 설정");
		assertTrue(AppHost.tap(a, "알림 메시지 수신"));
		assertEquals("N", SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV"));
		String reg = "";
		for (String line : Files.readAllLines(new File(tmp.getRoot(), "server/anytime.txt").toPath(), StandardCharsets.UTF_8))
			if (line.contains("sg0000000001"))
				reg = line;
		assertEquals("N", reg.split("\t")[4]);
	}

	@Test
	public void aBannerLinkOfTheAppOpensItsScreen() throws Exception {
		a = AppRun.open(tmp.getRoot(), "더보기", "전체메뉴");
		WebView banner = AppHost.all(a.getWindow().getDecorView(), WebView.class).get(0);
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "move://join"));
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(a.getPackageName() + ".main.ModuleInterface", link.getComponent().getClassName());
		assertEquals("1200", link.getData().getQueryParameter("scrno"));
		assertEquals(MainActivity.class.getName(), a.getPackageManager().resolveActivity(link, 0).activityInfo.targetActivity);
	}

	@Test
	public void anInstalledBrokerAppOpensAtTheStockAndTheServerIsTold() throws Exception {
		PackageInfo kiwoom = new PackageInfo();
		kiwoom.packageName = "com.linkzen.app";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kiwoom);
		// the stock of the push popup on top, then the order screen
		a = AppRun.open(tmp.getRoot(), "종목 보기", "더보기", "전체메뉴", "주문연결");
		String s = AppHost.await(a, "SK하이닉스 000660");
		assertTrue(s, s.contains("앱 열기"));
		assertTrue(AppHost.tap(a, "앱 열기"));
		Intent app = shadowOf(a).getNextStartedActivity();
		assertEquals("kiwoomheros://kiwoomheroshost?menu=002&code=000660&from=jusikc", app.getDataString());
		String orders = new String(Files.readAllBytes(new File(tmp.getRoot(), "server/orders.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(orders, orders.contains("\t" + AppHost.KEY + "\t4\t000660\t1"));
	}

	@Test
	public void aMissingBrokerAppOpensItsStorePage() throws Exception {
		a = AppRun.open(tmp.getRoot(), "더보기", "전체메뉴", "주문연결");
		assertTrue(AppHost.tap(a, "설치 필요"));
		assertTrue(AppHost.screen(a).contains("NH투자증권 나무 앱이 없습니다. 설치 페이지로 이동합니다."));
		assertTrue(AppHost.tap(a, "확인"));
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.wooriwm.txsmart", store.getDataString());
	}
}
