package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import axis.form.customs.AxFlipView;
import axis.form.objects.axButton;
import axis.form.objects.axGridEx;

/** Editing the domestic indices: a slot takes an index from the list; cancel puts it back, save keeps it. */
@RunWith(RobolectricTestRunner.class)
public class AxJisuEditViewTest {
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

	/** Taps the cell that shows text. */
	static boolean tap(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (tap(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void aSlotTakesAnIndexCancelRestoresAndSaveKeeps() throws Exception {
		axForm f = h.open("SG084000");
		axGridEx list = (axGridEx) f.getObject("gxJisuList");
		AxFlipView flip = (AxFlipView) f.getObject("ctFlip");
		axForm page = (axForm) h.wizard.navigateAxis(2, 8, null, 0, flip.getCurrentViewKey());
		axButton slot1 = (axButton) page.getObject("btJisu1");
		h.await(() -> slot1.lu_gettext().equals("코스피"));
		assertEquals("코스피200", list.getItemData(1, 1));

		slot1.getView().performClick();
		tap(list.getView(), "코스피200");
		assertEquals("코스피200", slot1.lu_gettext());
		((axButton) f.getObject("btCancel")).getView().performClick();
		assertEquals("코스피", slot1.lu_gettext());

		slot1.getView().performClick();
		tap(list.getView(), "코스피200");
		((axButton) f.getObject("btSave")).getView().performClick();
		File saved = new File(h.server.dataDir(), "users/sg0000000001/indexes.txt");
		h.await(() -> h.event(34) != null);
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("0\t201,101,201,701"));
	}
}
