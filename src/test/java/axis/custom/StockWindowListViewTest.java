package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import axis.core.wizard.axForm;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemInfo.ItemType;

/** The current-price screen's stock lists: rows per tab, their body popups and links. */
@RunWith(RobolectricTestRunner.class)
public class StockWindowListViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ListScreens s;
	axForm f;
	AxListAdapter a;

	@Before
	public void start() throws Exception {
		s = new ListScreens(tmp.newFolder());
		s.wizard.navigateAxis(2, 9, "CURRENT_CODE\t005930", 0, 0);
		f = s.open("SG030000");
		a = ListScreens.rows(f);
	}

	@After
	public void stop() {
		s.close();
	}

	@Test
	public void infoNotesOpenTheirBodyAndMarkTheLastRead() throws Exception {
		s.await(() -> a.getCount() == 6);
		assertEquals(ItemType.InfoNote, a.getList().get(0).type);
		String read = axRepository.getInstance(AppConstants.resourceFolder).getValue(AppConstants.rootFolder + InfoNoteStore.FILE, InfoNoteStore.SECTION, "005930");
		assertTrue(read, read.matches("\\d{14}"));

		int note = 0;
		while (!a.getList().get(note).getData()[1].equals("1"))
			note++;
		ListScreens.tapRow(f, note);
		s.await(() -> s.form("SG170100") != null && ListScreens.texts(s.form("SG170100").getRootView()).contains("정보노트"));
		s.await(() -> ListScreens.texts(s.form("SG170100").getRootView()).contains("시그널리서치"));
	}

	@Test
	public void newsAndVideoTabs() throws Exception {
		// a user looks at the first list a moment before the next tab
		s.await(() -> a.getCount() == 6);
		s.idle(500);
		ListScreens.tap(f.getRootView(), "뉴스");
		s.await(() -> a.getCount() == 4 && a.getList().get(0).type == ItemType.News);
		ListScreens.tapRow(f, 0);
		s.await(() -> s.form("SG170400") != null && ListScreens.texts(s.form("SG170400").getRootView()).contains("뉴스"));

		s.idle(500);
		ListScreens.tap(f.getRootView(), "영상");
		s.await(() -> a.getCount() == 1 && a.getList().get(0).type == ItemType.VOD);
		ListScreens.tapRow(f, 0);
		assertTrue(s.hostCalls.toString(), s.hostCalls.contains("navigateTo [http://www.video-site.example/vod/2.mp4]"));
	}
}
