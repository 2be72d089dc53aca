package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.Spinner;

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
import axis.form.objects.axButton;
import axis.form.objects.axCombo;
import axis.form.objects.axGridEx;

/** Stock search: the lists of the tabs filtered by typed or spoken text; the chosen group stays. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchViewTest {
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

	static void type(axForm f, String text) {
		((EditText) ((axis.form.objects.axEdit) f.getObject("etSearchedText")).getView()).setText(text);
	}

	@Test
	public void tabsAndTextPickACode() throws Exception {
		axForm f = s.open("SG100000");
		axGridEx grid = (axGridEx) f.getObject("gxSearchedList");
		assertEquals(11, grid.getValidRowCount());
		type(f, "삼성");
		assertEquals(2, grid.getValidRowCount());
		type(f, "없는종목");
		assertEquals(0, grid.getValidRowCount());
		ListScreens.tap(f.getRootView(), "ETF");
		assertEquals(2, grid.getValidRowCount());
		assertEquals("", ((axis.form.objects.axEdit) f.getObject("etSearchedText")).getData());

		ListScreens.tap(f.getRootView(), "KODEX 레버리지");
		assertEquals("122630", s.wizard.navigateAxis(2, 10, "CURRENT_CODE", 0, 0));
		assertTrue(s.hostCalls.contains("setOrientation [300]"));
		assertEquals("122630", s.controller.getNetwork().getItems(8).get(0).code);
	}

	static ResolveInfo recognizer() {
		ResolveInfo r = new ResolveInfo();
		r.activityInfo = new ActivityInfo();
		r.activityInfo.packageName = "speech.recognizer";
		r.activityInfo.name = "Recognizer";
		return r;
	}

	@Test
	public void voiceSearchWritesTheSpokenName() throws Exception {
		shadowOf(s.activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer());
		axForm f = s.open("SG100000");
		((axButton) f.getObject("btVoice")).lu_click();
		Intent asked = shadowOf(s.activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		s.voice.getHost().send(21, "카카오");
		axGridEx grid = (axGridEx) f.getObject("gxSearchedList");
		assertEquals(2, grid.getValidRowCount());
		assertEquals("카카오", grid.getItemData(0, 1));
	}

	@Test
	public void theChosenGroupStaysAfterClose() throws Exception {
		s.wizard.navigateAxis(2, 9, "SEARCH_TAB\t4", 0, 0);
		axForm f = s.open("SG100000");
		axCombo groups = (axCombo) f.getObject("cbGroup");
		axGridEx grid = (axGridEx) f.getObject("gxSearchedList");
		s.await(() -> groups.lu_gettext().equals("관심종목1"));
		((Spinner) groups.getView()).setSelection(2);
		s.await(() -> groups.lu_getdata().equals("02"));
		s.await(() -> grid.getValidRowCount() == 0);
		((Spinner) groups.getView()).setSelection(1);
		s.await(() -> grid.getValidRowCount() == 3);
		assertEquals("051910", grid.getItemData(0, 0));

		s.wizard.closeView(f.getViewId());
		assertEquals("01", axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE"));
	}
}
