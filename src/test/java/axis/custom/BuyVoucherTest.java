package axis.custom;

import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import app.host.HostBridge;
import app.host.ServiceLocator;
import axis.common.AxisEvents;
import axis.core.wizard.axForm;
import axis.custom.define.AxisFormInterface;
import axis.form.objects.axButton;
import start.AppHost;

/** The voucher screen asks the stand-in for a voucher number (the purchase after it stays unpaid). */
@RunWith(RobolectricTestRunner.class)
public class BuyVoucherTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FormHarness h;
	File dir;
	axForm f;
	AxisFormInterface ctrl;

	@Before
	public void start() throws Exception {
		dir = tmp.newFolder();
		h = new FormHarness(dir, "sg0000000001");
		// the host gives the device key of the stand-in's user sg0000000001 as the session id
		new ServiceLocator(null, null, new HostBridge((HostBridge.HostApi) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HostBridge.HostApi.class }, (p, m, a) -> m.getName().equals("getSessionId") ? AppHost.KEY : null)));
		f = h.open("SG083000");
		ctrl = ReflectionHelpers.<Map<String, AxisFormInterface>>getField(f, "m_controllers").get("ctrl");
	}

	@After
	public void stop() {
		h.close();
	}

	/** The voucher numbers the stand-in issued, one a line. */
	String issued() {
		try {
			File file = new File(dir, "server/vouchers_issued.txt");
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aGubnTheScriptGaveGoesWithTheRequest() throws Exception {
		Message m = Message.obtain();
		m.obj = new AxisEvents.evArgs("getGubn", "2");
		ctrl.deliver(AxisFormInterface.RUNMETHOD, m);
		((axButton) f.getObject("btItem1")).getView().performClick();
		h.await(() -> issued().contains("\tsg0000000001\tsg_signal_1m\t1\t2\t" + AppHost.KEY));
	}

	@Test
	public void aScriptMethodRunsInTheForm() throws Exception {
		((BuyVoucher) ctrl.m_Listener).runScriptMethod(f.getViewId(), "btItem3_OnClick", "");
		h.await(() -> issued().contains("\tsg_signal_3m\t1\t"));
	}
}
