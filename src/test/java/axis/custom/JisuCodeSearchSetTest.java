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
import axis.form.objects.axGridEx;
import axis.form.objects.axTab;

/** Index search: each tab lists its indices of the code master. */
@RunWith(RobolectricTestRunner.class)
public class JisuCodeSearchSetTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FormHarness h;

	@Before
	public void start() throws Exception {
		h = new FormHarness(tmp.newFolder(), "sg0000000001");
		h.host("11111111-2222-3333-4444-555555555555");
	}

	@After
	public void stop() {
		h.close();
	}

	@Test
	public void theExchangeTabListsTheRatesAndCommodities() throws Exception {
		axForm f = h.open("SG085000");
		axGridEx grid = (axGridEx) f.getObject("gxSearchedList");
		assertEquals("001", grid.getItemData(0, 0));

		assertTrue(AxJisuEditViewTest.tap(((axTab) f.getObject("tabGubn")).getView(), "환율/원자재"));
		assertEquals(8, grid.getValidRowCount());
		assertEquals("WTI", grid.getItemData(0, 0));
		assertEquals("원/달러", grid.getItemData(4, 1));
	}
}
