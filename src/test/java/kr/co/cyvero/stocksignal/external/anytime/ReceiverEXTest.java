package kr.co.cyvero.stocksignal.external.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.SaveKeyStore;
import kr.co.cyvero.stocksignal.main.MainActivity;
import kr.co.cyvero.stocksignal.main.PushActivity;

/** Push broadcasts to ReceiverEX: in the app in front, as a popup below API 29, as a notification from API 29 on. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverEXTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PushDevice device;
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		device = new PushDevice(tmp.getRoot());
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		if (device != null)
			device.stop();
	}

	private void push(String action, String extra, String value) {
		Intent intent = new Intent(action).setClassName(app.getPackageName(), ReceiverEX.class.getName());
		app.sendBroadcast(intent.putExtra(extra, value));
	}

	@Test
	public void pushWithNoAppInFrontBecomesANotificationThatOpensTheAppAtTheStock() throws Exception {
		push(ReceiverEX.RECEIVE_ACTION, "msgSkey", "P000000000004");
		PushDevice.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification n = shadowOf(notifications).getNotification(1111);
		assertNotNull(n);
		assertEquals("1111", n.getChannelId());
		assertEquals("삼성전자 매수 신호 발생", n.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("005930", tap.getStringExtra("PUSH_CODE"));
		assertEquals("12", tap.getStringExtra("PUSH_VIEW_TAB"));
		// the receiver's registration names the device by its key
		String regs = new String(java.nio.file.Files.readAllBytes(new java.io.File(device.server.dataDir(), "anytime.txt").toPath()), "UTF-8");
		assertTrue(regs, regs.contains("\t" + PushDevice.KEY + "\tsg0000000001\t"));
	}

	@Test
	public void aSecondBroadcastOfTheSamePushIsDropped() throws Exception {
		device.addPush("P000000000010\t*\t-\t-\t401\t{\"msgGubn\":\"401\",\"title\":\"새 리포트\"}");
		push(ReceiverEX.RECEIVE_ACTION, "msgSkey", "P000000000010");
		PushDevice.await(() -> SaveKeyStore.getSavedValue("ALRAM", "ALRAM_COUNT").equals("1"));
		push(ReceiverEX.RECEIVE_ACTION, "msgSkey", "P000000000010");
		PushDevice.await(() -> false, 1500);
		assertEquals("1", SaveKeyStore.getSavedValue("ALRAM", "ALRAM_COUNT"));
		assertEquals("새 리포트", shadowOf(notifications).getNotification(2222).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void pushWithTheAppInFrontOpensInItAndARegistrationIdIsKept() throws Exception {
		ActivityController<PushActivity> c = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("msgSkey", "P000000000001")).setup();
		View root = c.get().getWindow().getDecorView();
		PushDevice.await(() -> PushDevice.texts(root).contains("09:15 현재"));

		push(ReceiverEX.RECEIVE_ACTION, "msgSkey", "P000000000002");
		PushDevice.await(() -> PushDevice.texts(root).contains("목표가 도달"));
		assertTrue(PushDevice.texts(root).contains("목표가 도달"));

		push(ReceiverEX.REGISTRATION_ACTION, "registration_id", "REG9");
		PushDevice.await(() -> false, 1500);
		assertEquals("REG9", app.getSharedPreferences("AXISANYTIME_PUSH_KEY", 0).getString("AXISANYTIME_PUSH_KEY", ""));
		c.destroy();
	}

	@Test
	public void belowApi29APushStartsThePopup() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		try {
			push(ReceiverEX.RECEIVE_ACTION, "msgSkey", "P000000000003");
			shadowOf(android.os.Looper.getMainLooper()).idle();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("P000000000003", started.getStringExtra("msgSkey"));
	}
}
