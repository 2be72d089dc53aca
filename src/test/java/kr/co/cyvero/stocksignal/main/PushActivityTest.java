package kr.co.cyvero.stocksignal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.SaveKeyStore;
import kr.co.cyvero.stocksignal.external.anytime.PushDevice;

/** The push popup out of the app: PushActivity registers with the stand-in, fetches the push and shows its form. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PushDevice device;
	private ActivityController<PushActivity> popup;

	@Before
	public void setUp() throws Exception {
		device = new PushDevice(tmp.getRoot());
	}

	@After
	public void tearDown() {
		if (popup != null)
			popup.destroy();
		if (device != null)
			device.stop();
	}

	private View open(String key, String shows) throws Exception {
		popup = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("msgSkey", key)).setup();
		View root = popup.get().getWindow().getDecorView();
		PushDevice.await(() -> PushDevice.texts(root).contains(shows));
		return root;
	}

	@Test
	public void loopShowsEachPushOfTheDayAndClosesWithTheLast() throws Exception {
		View root = open("LOOP", "매수 신호 발생");
		String shown = PushDevice.texts(root);
		assertTrue(shown, shown.contains("09:15 현재") && shown.contains("목표가 도달") && shown.contains("자세히 보기"));
		assertFalse(shown, shown.contains("카카오"));

		for (int i = 0; i < 4; i++) {
			assertFalse(popup.get().isFinishing());
			assertTrue(PushDevice.tap(root, "닫기"));
		}
		assertTrue(popup.get().isFinishing());
	}

	@Test
	public void newPushWhileOpenAddsItsPopup() throws Exception {
		View root = open("P000000000001", "09:15 현재");
		popup.newIntent(new Intent().putExtra("msgSkey", "P000000000003"));
		PushDevice.await(() -> PushDevice.texts(root).contains("자세히 보기"));
		assertTrue(PushDevice.texts(root).contains("삼성전자"));
	}

	@Test
	public void newPushWithANullExtraAddsItsPopup() throws Exception {
		View root = open("P000000000001", "09:15 현재");
		popup.newIntent(new Intent().putExtra("msgSkey", "P000000000003").putExtra("from", (String) null));
		PushDevice.await(() -> PushDevice.texts(root).contains("자세히 보기"));
		assertTrue(PushDevice.texts(root).contains("자세히 보기"));
	}

	@Test
	public void aPopupWithNoSearchKeyLeavesNoWakeLockHeld() throws Exception {
		ReflectionHelpers.setStaticField(PushActivity.class, "wakeLock", null);
		popup = Robolectric.buildActivity(PushActivity.class, new Intent()).setup();
		PushDevice.await(() -> false, 1000);
		popup.destroy();
		popup = null;
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void vibratesForATypeSetToVibrate() throws Exception {
		SaveKeyStore.saveValue("ALRAM", "ALRAM_SET_3", "1");
		open("P000000000002", "목표가 도달");
		Vibrator vibrator = (Vibrator) popup.get().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void unknownSearchKeyClosesThePopup() throws Exception {
		popup = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("msgSkey", "P999")).setup();
		PushDevice.await(() -> popup.get().isFinishing());
		assertTrue(popup.get().isFinishing());
	}

	@Test
	public void aPushWithNoPopupFormCountsOnceOnTheBadgeAndClosesTheScreen() throws Exception {
		device.addPush("P000000000023\t*\t-\t-\t401\t{\"msgGubn\":\"401\",\"title\":\"새 리포트\"}");
		popup = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("msgSkey", "P000000000023")).setup();
		PushDevice.await(() -> popup.get().isFinishing());
		assertTrue(popup.get().isFinishing());
		assertEquals("1", SaveKeyStore.getSavedValue("ALRAM", "ALRAM_COUNT"));
	}
}
