package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.custom.list.base.AxListAdapter;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** Institutions/foreigners in the running app: a theme's stocks by net buying, five a page. */
@RunWith(RobolectricTestRunner.class)
public class InvestorThemeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stop() throws Exception {
		AppHost.stop();
	}

	static long net(AxListAdapter rows, int index) {
		return Long.parseLong(rows.getList().get(index).m_listItemCellInfo.m_strOrgan.replace("+", ""))
				+ Long.parseLong(rows.getList().get(index).m_listItemCellInfo.m_strForeign.replace("+", ""));
	}

	@Test
	public void aThemeByNetBuyingWithPages() throws Exception {
		MainActivity a = AppScreens.start(tmp.getRoot());
		AppHost.tap(a, "기관외인");
		AppScreens.await(() -> AppHost.screen(a).contains("다음") && AppScreens.rows(a).getCount() == 5);
		AxListAdapter rows = AppScreens.rows(a);
		assertTrue(net(rows, 0) >= net(rows, 4));
		String first = rows.getList().get(0).m_listItemCellInfo.m_strCodeName;
		// six stocks: the second page holds one, and only "이전" leads on
		AppHost.tap(a, "다음");
		AppScreens.await(() -> rows.getCount() == 1 && !AppHost.screen(a).contains("다음"));
		AppHost.tap(a, "이전");
		AppScreens.await(() -> rows.getCount() == 5);
		assertEquals(first, rows.getList().get(0).m_listItemCellInfo.m_strCodeName);

		AppHost.tap(a, "인터넷·게임");
		AppScreens.await(() -> rows.getCount() == 4);
		String name = rows.getList().get(0).m_listItemCellInfo.m_strCodeName;
		AppScreens.tapRow(a, 0);
		String quote = AppHost.await(a, "정보노트");
		assertTrue(quote, quote.startsWith(name + "\n"));
	}
}
