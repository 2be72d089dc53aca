package axis.custom;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.core.wizard.axForm;
import axis.form.objects.axButton;
import axis.form.objects.axGridEx;

/** The notice board: important notices in their own grid, then pages of the others. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FormHarness h;

	@Before
	public void start() throws Exception {
		h = new FormHarness(tmp.newFolder(), "sg0000000001");
	}

	@After
	public void stop() {
		h.close();
	}

	@Test
	public void importantRowsGoApartAndTheNextPageAppends() throws Exception {
		axForm f = h.open("SG081000");
		axGridEx important = (axGridEx) f.getObject("gxImportant");
		axGridEx list = (axGridEx) f.getObject("gxList");
		h.await(() -> list.getValidRowCount() == 10);
		assertEquals(2, important.getValidRowCount());
		assertEquals("Y", important.getItemData(0, 0));
		assertEquals("N", list.getItemData(0, 0));
		String tenth = list.getItemData(9, 1);

		// the reply's page and save go back in the next request's header: the rows after the tenth
		((axButton) f.getObject("btMore")).lu_click();
		h.await(() -> list.getValidRowCount() > 10);
		assertEquals(12, list.getValidRowCount());
		assertEquals(tenth, list.getItemData(9, 1));
		assertEquals(false, tenth.equals(list.getItemData(10, 1)));
		assertEquals(2, important.getValidRowCount());
	}
}
