package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.host.AppConstants;
import app.prefs.InfoNoteStore;
import axis.common.util.axRepository;
import axis.custom.list.base.ListItemInfo.ItemType;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The current-price screen's stock lists in the running app: rows per tab, body popups, links. */
@RunWith(RobolectricTestRunner.class)
public class StockWindowListViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity a;

	@Before
	public void start() throws Exception {
		a = AppScreens.start(tmp.getRoot());
		AppHost.tap(a, "종목검색");
		AppHost.tap(a, "삼성전자");
		AppScreens.await(() -> AppScreens.rows(a) != null && AppScreens.rows(a).getCount() == 6);
	}

	@After
	public void stop() throws Exception {
		AppScreens.stop();
	}

	@Test
	public void infoNotesOpenTheirBodyAndMarkTheLastRead() throws Exception {
		assertEquals(ItemType.InfoNote, AppScreens.rows(a).getList().get(0).type);
		String read = axRepository.getInstance(AppConstants.resourceFolder).getValue(AppConstants.rootFolder + InfoNoteStore.FILE, InfoNoteStore.SECTION, "005930");
		assertTrue(read, read.matches("\\d{14}"));
		int note = 0;
		while (!AppScreens.rows(a).getList().get(note).getData()[0].equals("I20251212000001"))
			note++;
		AppScreens.tapRow(a, note);
		String body = AppHost.await(a, "지지선은");
		assertTrue(body, body.contains("정보노트\n닫기\n[정보노트] 삼성전자 수급 점검\n시그널리서치"));
	}

	@Test
	public void newsAndVideoTabs() throws Exception {
		AppHost.tap(a, "종목뉴스");
		AppScreens.await(() -> AppScreens.rows(a).getCount() == 4 && AppScreens.rows(a).getList().get(0).type == ItemType.News);
		AppScreens.tapRow(a, 0);
		assertTrue(AppHost.await(a, "닫기").contains("뉴스\n닫기\n"));
		AppHost.tap(a, "닫기");
		AppHost.tap(a, "영상");
		AppScreens.await(() -> AppScreens.rows(a).getCount() == 1);
		AppScreens.tapRow(a, 0);
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals("http://www.video-site.example/vod/2.mp4", link.getDataString());
	}
}
