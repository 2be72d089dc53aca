package axis.custom;

import static org.junit.Assert.assertEquals;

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
import axis.custom.list.base.AxListAdapter;

/** The plain interest list: a tab's quotes without headers; an empty group shows no row. */
@RunWith(RobolectricTestRunner.class)
public class InterestViewTest {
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

	@Test
	public void tabsAndAnEmptyGroup() throws Exception {
		axForm f = s.open("SG040000");
		AxListAdapter a = ListScreens.rows(f);
		s.await(() -> a.getCount() == 10);
		ListScreens.tap(f.getRootView(), "관심");
		s.await(() -> a.getCount() == 5);
		assertEquals("삼성전자", a.getList().get(0).m_listItemCellInfo.m_strCodeName);
		ListScreens.tap(f.getRootView(), "코스닥");
		s.await(() -> a.getCount() == 3);
		// the reply of the empty group 02 (each list reply sets FREE_USER) leaves the list empty
		axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", "02");
		s.wizard.navigateAxis(2, 9, "FREE_USER\tx", 0, 0);
		ListScreens.tap(f.getRootView(), "관심");
		s.await(() -> "0".equals(s.wizard.navigateAxis(2, 10, "FREE_USER", 0, 0)));
		assertEquals(0, a.getCount());
	}
}
