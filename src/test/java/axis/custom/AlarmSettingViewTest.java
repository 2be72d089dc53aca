package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import axis.core.wizard.axForm;
import axis.form.objects.axButton;
import axis.form.objects.axCheck;

/** The rules of an alarm save: at least one condition, at most 20 codes. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FormHarness h;

	@Before
	public void start() throws Exception {
		h = new FormHarness(tmp.newFolder(), "sg0000000001");
		h.host();
	}

	@After
	public void stop() {
		h.close();
	}

	File alarms() {
		return new File(h.server.dataDir(), "users/sg0000000001/alarms.txt");
	}

	axForm open(String code) throws Exception {
		h.wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + code, 0, 0);
		axForm f = h.open("SG080300");
		// the list and the code's settings have come (the list reply starts the query)
		Thread.sleep(300);
		h.await(() -> true);
		Thread.sleep(300);
		h.await(() -> true);
		return f;
	}

	String dialogText() throws Exception {
		h.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aSaveWithNoConditionIsRefused() throws Exception {
		axForm f = open("000660");
		((axButton) f.getObject("btSave")).getView().performClick();
		assertEquals("조건을 선택해주세요.", dialogText());
		assertTrue(!new String(Files.readAllBytes(alarms().toPath()), "UTF-8").contains("000660"));
	}

	@Test
	public void aTwentyFirstCodeIsRefused() throws Exception {
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < 20; i++)
			rows.add(String.format("9%05d\t1\t1\t00000\t0\t0\t-\t0\t-\t0\t-\t0\t-\t0\t0\t0\t-\t0\t-\t0", i));
		Files.write(alarms().toPath(), rows);
		axForm f = open("005930");
		((axCheck) f.getObject("ckCatch7")).getView().performClick();
		((axButton) f.getObject("btSave")).getView().performClick();
		assertEquals("시세알림은 최대 20개까지 저장이 가능합니다.", dialogText());
		assertEquals(20, Files.readAllLines(alarms().toPath()).size());
	}
}
