package kr.co.cyvero.stocksignal.external.anytime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.host.AppConstants;
import start.DeviceClock;

/**
 * Background polling: a boot broadcast schedules the worker, the worker arms the poll alarm, the
 * poll fetches the day's list in the day and each push becomes a notification; at night it pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class AxisBootReceiverTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PushDevice device;
	private Application app;
	private ShadowAlarmManager alarms;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		device = new PushDevice(tmp.getRoot());
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// a fresh process after boot: nothing of the app is set up yet
		AppConstants.resourceFolder = null;
		AppConstants.rootFolder = null;
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		if (device != null)
			device.stop();
	}

	/** The alarm armed for receiver, once the worker or a receiver has armed it (null if none). */
	private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) throws Exception {
		ShadowAlarmManager.ScheduledAlarm[] found = new ShadowAlarmManager.ScheduledAlarm[1];
		PushDevice.await(() -> {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
				if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
					found[0] = a;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void bootSchedulesThePollThatBringsTheDaysPushes() throws Exception {
		DeviceClock.hour(12);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClassName(app, AxisBootReceiver.class.getName()));
		Intent poll = shadowOf(alarm(AxisWorkAlarm.class).operation).getSavedIntent();
		assertEquals(PushDevice.KEY, poll.getStringExtra("uniqueUserID"));

		AppConstants.resourceFolder = null;
		app.sendBroadcast(poll);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PushDevice.await(() -> shadowOf(nm).getNotification(1111) != null, 20000);
		assertEquals("삼성전자 매수 신호 발생", shadowOf(nm).getNotification(1111).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void atNightThePollPausesHalfAnHour() throws Exception {
		DeviceClock.hour(23);
		Intent poll = new Intent().setClassName(app, AxisWorkAlarm.class.getName()).putExtra("ip", "127.0.0.1")
				.putExtra("port", "15706").putExtra("userID", "sg0000000001").putExtra("uniqueUserID", PushDevice.KEY);
		long before = System.currentTimeMillis();
		// as the alarm delivers it (a broadcast would arm the alarm on the receiver's own context)
		new AxisWorkAlarm().onReceive(app, poll);
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(AlarmRecever.class);
		assertEquals(30, (alarm.getTriggerAtMs() - before + 30000) / 60000);
	}

	@Test
	public void theNightAlarmStartsThePollAgain() throws Exception {
		app.sendBroadcast(new Intent().setClassName(app, AlarmRecever.class.getName()));
		Intent poll = shadowOf(alarm(AxisWorkAlarm.class).operation).getSavedIntent();
		assertEquals("sg0000000001", poll.getStringExtra("userID"));
	}

	@Test
	public void aPollWithoutTheServersAddressSchedulesNoWorkAndTheNightAlarmStillDoes() throws Exception {
		// as the worker arms it from a request built without input data
		new AxisWorkAlarm().onReceive(app, new Intent().setClassName(app, AxisWorkAlarm.class.getName()));
		app.sendBroadcast(new Intent().setClassName(app, AlarmRecever.class.getName()));
		Intent poll = shadowOf(alarm(AxisWorkAlarm.class).operation).getSavedIntent();
		assertEquals("sg0000000001", poll.getStringExtra("userID"));
	}
}
