package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import axis.common.AxisEvents;
import axis.core.wizard.axForm;
import axis.custom.define.AxisFormInterface;
import axis.form.objects.axButton;

/** The notification settings screen: each button opens its channel's system settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {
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

	@Test
	public void aButtonAfterAScriptCallOpensItsChannel() throws Exception {
		axForm f = h.open("SG160000");
		Message m = Message.obtain();
		m.obj = new AxisEvents.evArgs("refresh", "");
		ReflectionHelpers.<Map<String, AxisFormInterface>>getField(f, "m_controllers").get("ctrl").deliver(AxisFormInterface.RUNMETHOD, m);
		((axButton) f.getObject("btSetting2")).getView().performClick();
		Intent opened = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, opened.getAction());
		assertEquals("2222", opened.getStringExtra(Settings.EXTRA_CHANNEL_ID));
	}
}
