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

import axis.core.wizard.axForm;
import axis.custom.list.base.AxListAdapter;

/** Institutions/foreigners: a theme's stocks by net buying, five a page, with the page buttons. */
@RunWith(RobolectricTestRunner.class)
public class InvestorThemeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ListScreens s;

	@Before
	public void start() throws Exception {
		s = new ListScreens(tmp.newFolder());
	}

	@After
	public void stop() {
		s.close();
	}

	long net(AxListAdapter a, int row) {
		return Long.parseLong(a.getList().get(row).m_listItemCellInfo.m_strOrgan.replace("+", ""))
				+ Long.parseLong(a.getList().get(row).m_listItemCellInfo.m_strForeign.replace("+", ""));
	}

	@Test
	public void aThemeByNetBuyingWithPages() throws Exception {
		axForm f = s.open("SG210000");
		AxListAdapter a = ListScreens.rows(f);
		s.await(() -> a.getCount() == 5);
		assertTrue(net(a, 0) >= net(a, 4));
		String firstPage = a.getList().get(0).m_listItemCellInfo.m_strRTSCode;
		// the first of two pages: "다음" only
		assertTrue(ListScreens.tap(f.getRootView(), "다음"));
		s.await(() -> a.getCount() == 1);
		assertTrue(ListScreens.tap(f.getRootView(), "이전"));
		s.await(() -> a.getCount() == 5);
		assertEquals(firstPage, a.getList().get(0).m_listItemCellInfo.m_strRTSCode);

		ListScreens.tap(f.getRootView(), "인터넷·게임");
		s.await(() -> a.getCount() == 4);
		ListScreens.tapRow(f, 0);
		assertEquals(a.getList().get(0).m_listItemCellInfo.m_strRTSCode, s.wizard.navigateAxis(2, 10, "CURRENT_CODE", 0, 0));
		assertEquals("3", s.wizard.navigateAxis(2, 10, "STOCK_CURRENT_TAB", 0, 0));
		assertTrue(s.hostCalls.contains("setOrientation [300]"));
	}
}
