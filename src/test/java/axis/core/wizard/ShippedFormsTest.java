package axis.core.wizard;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Every form the app ships is seeded into the resource folder and loads into a view. */
@RunWith(RobolectricTestRunner.class)
public class ShippedFormsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void everyShippedFormLoads() throws Exception {
		WizardHarness h = new WizardHarness(tmp.newFolder());
		String[] forms = h.activity.getAssets().list("form");
		assertTrue(forms.length > 0);
		for (String file : forms) {
			String name = file.substring(0, file.length() - 4);
			int view = h.wizard.createView(new android.graphics.Rect(0, 0, 540, 923));
			assertTrue(name + " " + h.events, h.wizard.attachForm(view, name, 1));
			assertTrue(name, new File(h.home, "form/" + file).isFile());
			h.wizard.closeView(view);
		}
	}
}
