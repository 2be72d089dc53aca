package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.core.wizard.axForm;
import axis.form.objects.axButton;

/** Notification settings: a channel's button makes the channel and opens its system settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {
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
	public void aChannelButtonOpensThatChannelsSettings() throws Exception {
		axForm f = h.open("SG160000");
		((axButton) f.getObject("btSetting3")).getView().performClick();

		NotificationManager nm = (NotificationManager) h.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(nm.getNotificationChannel("3333"));
		Intent started = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, started.getAction());
		assertEquals("3333", started.getStringExtra(Settings.EXTRA_CHANNEL_ID));
	}
}
