package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.core.wizard.axForm;
import axis.form.objects.axGrid;
import axis.form.objects.axLabel;

/** The rolling notices of the menu screen: the notices fill grList, a tap rolls to the next. */
@RunWith(RobolectricTestRunner.class)
public class AxRollingNoticeListTest {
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
	public void theNoticesRollOnATap() throws Exception {
		axForm f = h.open("SG090000");
		axGrid grid = (axGrid) f.getObject("grList");
		TextView news = (TextView) ((axLabel) f.getObject("lbNews")).getView();
		h.await(() -> grid.getValidRowCount() > 1 && news.getText().length() > 0);
		assertEquals("[공지] " + grid.getItemData(0, 1), news.getText().toString());

		news.performClick();
		assertEquals("[공지] " + grid.getItemData(1, 1), news.getText().toString());
		assertTrue(grid.getItemData(1, 1).length() > 0);
	}
}
