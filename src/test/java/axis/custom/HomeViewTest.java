package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.host.AppConstants;
import axis.common.util.axRepository;
import axis.core.wizard.axForm;
import axis.custom.list.InterestNewsItem;
import axis.custom.list.InterestSiseItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemInfo;
import axis.custom.list.base.ListItemInfo.ItemType;

/** The home screen: the quote list of a tab, its news rows, and real-time prices. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ListScreens s;
	axForm f;
	AxListAdapter a;

	@Before
	public void start() throws Exception {
		s = new ListScreens(tmp.newFolder());
		f = s.open("SG020000");
		a = ListScreens.rows(f);
		s.await(() -> count(ItemType.InterestNews) > 0);
	}

	@After
	public void stop() {
		s.close();
	}

	int count(ItemType type) {
		int n = 0;
		for (ListItemInfo i : a.getList())
			n += i.type == type ? 1 : 0;
		return n;
	}

	@Test
	public void popularListWithNewsAndTicks() throws Exception {
		assertEquals(10, count(ItemType.Sise));
		InterestSiseItem first = (InterestSiseItem) a.getList().get(0).getView();
		assertTrue(ListScreens.texts(first).contains(first.getInfo().m_strCodeName));
		assertTrue(a.getList().get(10).getView() instanceof InterestNewsItem);

		String before = ListScreens.texts(first);
		s.wizard.navigateAxis(2, 11, null, 0, 1);
		s.await(() -> !ListScreens.texts(first).equals(before));
	}

	@Test
	public void theTabsAndAnEmptyGroup() throws Exception {
		// the saved group 00 has five codes; the footer follows them
		assertTrue(ListScreens.tap(f.getRootView(), "관심"));
		s.await(() -> count(ItemType.Footer) == 1 && count(ItemType.Sise) == 5);
		ListScreens.tap(f.getRootView(), "최근");
		s.await(() -> count(ItemType.Sise) == 3 && count(ItemType.Footer) == 0);
		ListScreens.tap(f.getRootView(), "시장");
		s.await(() -> count(ItemType.Sise) == 10);
		axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", "02");
		ListScreens.tap(f.getRootView(), "관심");
		s.await(() -> count(ItemType.Footer) == 1);
		assertEquals(0, count(ItemType.Sise));
	}

	@Test
	public void theNewsNextPageComesAtTheListEnd() throws Exception {
		assertEquals(10, count(ItemType.InterestNews));
		ListView lv = ListScreens.list(f);
		lv.setSelection(lv.getCount() - 1);
		s.await(() -> count(ItemType.InterestNews) > 10);
	}

	@Test
	public void aNewsRowOpensItsBodyAndAStockRowItsScreen() throws Exception {
		int news = 10;
		while (!a.getList().get(news).getData()[0].equals("1"))
			news++;
		String[] item = a.getList().get(news).getData();
		ListScreens.tapRow(f, news);
		s.await(() -> s.form("SG170100") != null && ListScreens.texts(s.form("SG170100").getRootView()).contains(item[2]));
		assertEquals("뉴스", s.wizard.navigateAxis(2, 10, "ITEM_TYPE", 0, 0));
		assertEquals(item[1], s.wizard.navigateAxis(2, 10, "ITEM_SKEY", 0, 0));

		String code = a.getList().get(0).m_listItemCellInfo.m_strCode;
		ListScreens.tapRow(f, 0);
		assertEquals(code, s.wizard.navigateAxis(2, 10, "CURRENT_CODE", 0, 0));
		assertTrue(s.hostCalls.contains("setOrientation [300]"));
	}

	@Test
	public void theRateHeaderSortsDownThenUp() throws Exception {
		ListScreens.tap(f.getRootView(), "등락률");
		assertTrue(rate(0) >= rate(1) && rate(1) >= rate(9));
		ListScreens.tap(f.getRootView(), "등락률");
		assertTrue(rate(0) <= rate(1) && rate(1) <= rate(9));
	}

	float rate(int row) {
		return Float.parseFloat(((InterestSiseItem) a.getList().get(row).getView()).getInfo().m_strRate);
	}

	@Test
	public void theTopRowOfAScrolledListTakesTicks() throws Exception {
		ListView lv = ListScreens.list(f);
		lv.setSelection(7);
		s.idle(100);
		InterestSiseItem top = (InterestSiseItem) a.getList().get(lv.getFirstVisiblePosition() - lv.getHeaderViewsCount()).getView();
		String before = ListScreens.texts(top);
		s.wizard.navigateAxis(2, 11, null, 0, 1);
		s.await(() -> !ListScreens.texts(top).equals(before));
	}
}
