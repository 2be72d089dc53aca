package axis.custom;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import axis.core.wizard.axForm;
import axis.form.objects.axGrid;

/** Today's points: one row per point the server has, with its name, state and prices. */
@RunWith(RobolectricTestRunner.class)
public class AxTodayPointTest {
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
	public void thePointsFillTheGrid() throws Exception {
		axForm f = h.open("SG082000");
		axGrid grid = (axGrid) f.getObject("grPoint");
		h.await(() -> grid.getValidRowCount() == 6);
		assertEquals("삼성전자", grid.getItemData(0, 0));
		assertEquals("매수", grid.getItemData(0, 1));
		String[] first = null;
		for (String line : Files.readAllLines(new File(h.server.dataDir(), "today.txt").toPath()))
			if (first == null && !line.startsWith("#")) first = line.split("\t");
		assertEquals(first[2], grid.getItemData(0, 3));
		assertEquals("09:12", grid.getItemData(0, 4));
	}
}
