package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;

import app.prefs.SaveKeyStore;
import axis.common.fmProperties;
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

	/** The stand-in's notices with one text (or link) changed, before the start. */
	void notice(String text, String changed) throws Exception {
		Path p = new File(tmp.getRoot(), "server/notices.txt").toPath();
		Files.createDirectories(p.getParent());
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/data/notices.txt")), StandardCharsets.UTF_8);
		Files.write(p, seed.replace(text, changed).getBytes(StandardCharsets.UTF_8));
	}

	/** The banner's image view (over its web view). */
	ImageView bannerImage() {
		for (ImageView i : AppHost.all(a.getWindow().getDecorView(), ImageView.class))
			if (i.getParent() instanceof RelativeLayout && ((ViewGroup) i.getParent()).getChildAt(0) instanceof WebView)
				return i;
		return null;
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
	public void anImageNoticeSentInChunksShowsAndGivesWayToTheNextPage() throws Exception {
		byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", x -> { x.sendResponseHeaders(200, 0); x.getResponseBody().write(png); x.close(); });
		images.start();
		try {
			notice("http://www.stocknews.example/notice/2", "http://127.0.0.1:" + images.getAddress().getPort() + "/notice2.png");
			AppHost.await(menu(), "코스피");
			ImageView image = bannerImage();
			for (long end = System.currentTimeMillis() + 10000; image.getDrawable() == null && System.currentTimeMillis() < end; AppHost.settle());
			assertTrue(image.getDrawable() != null);
			assertTrue(AppHost.tap(a, "▶"));
			assertEquals(View.GONE, image.getVisibility());
		} finally {
			images.stop(0);
		}
	}

	@Test
	public void aThreeLetterNoticeShowsAsText() throws Exception {
		notice("http://www.stocknews.example/event/12", "휴장일");
		AppHost.await(menu(), "코스피");
		assertTrue(AppHost.tap(a, "▶") && AppHost.tap(a, "▶"));
		WebView banner = AppHost.all(a.getWindow().getDecorView(), WebView.class).get(0);
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("<body>휴장일</body>"));
	}

	@Test
	public void aBannerLinkToAnotherHostOpensWithoutTheUsersValues() throws Exception {
		AppHost.await(menu(), "코스피");
		WebView banner = AppHost.all(a.getWindow().getDecorView(), WebView.class).get(0);
		String link = "http://www.other.example/page?devk=&nick=&phno=";
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, link));
		assertEquals(link, shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void pageDotsWithABlankEntryReadTheOthers() throws Exception {
		fmProperties.foLayoutProperties p = new fmProperties.foLayoutProperties();
		p.m_data = "ThumbImage=nav_off.png,nav_on.png:ThumbGap=:Count=3:Pos=0";
		AxNavigationView dots = new AxNavigationView(menu(), p, new Rect(0, 0, 340, 34));
		assertEquals(3, ((ViewGroup) ((ViewGroup) dots.getView()).getChildAt(0)).getChildCount());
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
