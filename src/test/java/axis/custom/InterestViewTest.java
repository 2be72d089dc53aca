package axis.custom;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SaveKeyStore;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The interest screen in the running app: a tab's quotes without headers; an empty group shows no row. */
@RunWith(RobolectricTestRunner.class)
public class InterestViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stop() throws Exception {
		AppHost.stop();
	}

	@Test
	public void tabsAndAnEmptyGroup() throws Exception {
		MainActivity a = AppScreens.start(tmp.getRoot());
		AppHost.tap(a, "관심종목");
		AppScreens.await(() -> AppHost.screen(a).contains("코스닥") && AppScreens.rows(a).getCount() == 10);
		AppHost.tap(a, "관심");
		AppScreens.await(() -> AppScreens.rows(a).getCount() == 5);
		assertEquals("삼성전자", AppScreens.rows(a).getList().get(0).m_listItemCellInfo.m_strCodeName);
		AppHost.tap(a, "코스닥");
		AppScreens.await(() -> AppScreens.rows(a).getCount() == 3);

		// the saved group is the empty one: its reply (each list reply sets FREE_USER) shows no row
		SaveKeyStore.saveValue("HOME", "HOME_INTEREST_GROUPCODE", "02");
		a.storeValue("FREE_USER", "x");
		AppHost.tap(a, "관심");
		AppScreens.await(() -> "0".equals(a.readValue("FREE_USER")));
		assertEquals(0, AppScreens.rows(a).getCount());
	}
}
