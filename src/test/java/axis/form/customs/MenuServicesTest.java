package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.prefs.SaveKeyStore;
import axis.common.util.axImageManager;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/**
 * The full menu (more, then 전체메뉴): its controls with the stand-in's data, and its buttons to
 * the host's services.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuServicesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity a;

	@After
	public void stop() {
		AppHost.stop();
	}

	MainActivity menu() throws Exception {
		a = AppRun.open(tmp.getRoot(), "더보기", "전체메뉴");
		return a;
	}

	@Test
	public void theMenuShowsTheUserTheIndexAndTheNoticePages() throws Exception {
		AppHost.paid(tmp.getRoot());
		String shown = AppHost.await(menu(), "코스피");
		assertTrue(shown, shown.contains("유료회원\n이용기간 2099.12.31까지\n코스피  "));
		WebView banner = AppHost.all(a.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals("http://www.stocknews.example/notice/2", shadowOf(banner).getLastLoadedUrl());
		ArrayList<AxMultiLineGridColumn.SubView> cells = AppHost.all(a.getWindow().getDecorView(), AxMultiLineGridColumn.SubView.class);
		assertEquals("수능일 개장 시간 변경 안내", cells.get(0).getData());
		assertEquals("2025.11.20", cells.get(1).getData());

		// the next page: the older important notice, its dot lit
		assertTrue(AppHost.tap(a, "▶"));
		assertEquals("http://www.stocknews.example/notice/1", shadowOf(banner).getLastLoadedUrl());
		assertTrue(AppHost.screen(a).contains("[필독] 서비스 이용 안내"));
		ArrayList<ImageView> dots = new ArrayList<ImageView>();
		for (ImageView i : AppHost.all(a.getWindow().getDecorView(), ImageView.class))
			if (i.getParent() instanceof AxNavigationView.InView)
				dots.add(i);
		assertEquals(3, dots.size());
		assertEquals(axImageManager.getImage(a, "images/", "nav_off.png"), dots.get(0).getDrawable());
		assertEquals(axImageManager.getImage(a, "images/", "nav_on.png"), dots.get(1).getDrawable());
	}

	@Test
	public void backInTheAppTheMenuPassesTheRefreshToItsForms() throws Exception {
		AppHost.await(menu(), "코스피");
		// alarm messages switched off while the app was away
		SaveKeyStore.saveValue("ALRAM", "ALRAM_RECV", "N");
		a.onPause();
		a.onResume();
		AppHost.settle();
		assertTrue(AppHost.screen(a).contains("알림설정\n(수신 꺼짐)"));
	}

	@Test
	public void theTermsOpenAsThePdfTheAppCopiedOut() throws Exception {
		assertTrue(AppHost.tap(menu(), "이용약관"));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		File pdf = new File(view.getData().getPath());
		assertEquals("tab/AccessTerms2.pdf", pdf.getParentFile().getName() + "/" + pdf.getName());
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-1.4"));
	}

	@Test
	public void theCustomerCentreIsDialled() throws Exception {
		assertTrue(AppHost.tap(menu(), "고객센터"));
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:1588-0000"), dial.getData());
	}

	@Test
	public void theHomePageOpensInTheBrowserWithTheUsersValues() throws Exception {
		assertTrue(AppHost.tap(menu(), "홈페이지"));
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.stocknews.example/app?devk=" + AppHost.KEY + "&nick=U0000000000000000001&phno="
				+ AppHost.phone + "&ver=U0000000000000000001", web.getDataString());
	}

	@Test
	public void leavingFinishesTheApp() throws Exception {
		assertTrue(AppHost.tap(menu(), "종료"));
		assertTrue(a.isFinishing());
	}
}
