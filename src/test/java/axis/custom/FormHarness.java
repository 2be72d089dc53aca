package axis.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.core.define.AxisWizard;
import axis.core.wizard.axForm;
import app.config.network.ServerCodes;
import axis.common.util.axStorage;
import axis.services.login.axLogin;
import stub.server.StubServer;

/**
 * A screen's form (from the app's assets) in a wizard on an Activity, its TR session on the
 * server stand-in (own port, own data), signed on as a user of the stand-in's data, with the
 * app's codes and storage in place (ServerCodes, axStorage, as MainActivity sets them up).
 */
class FormHarness {
	final Activity activity;
	final AxisWizard wizard = new AxisWizard();
	final ArrayList<Message> events = new ArrayList<Message>();
	final StubServer server;

	FormHarness(File dir, String user) throws Exception {
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = probe.getLocalPort();
		probe.close();
		server = new StubServer(new File(dir, "server"), port).start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout panel = new FrameLayout(activity);
		activity.setContentView(panel);
		AxisLayout.initializeLayout(540, 923, 540, 923);
		File home = new File(dir, "home");
		home.mkdirs();
		AxisEnvironments.setEnvironment(home.getAbsolutePath(), "MS949", null);
		wizard.createWizard(panel, new Rect(0, 0, 540, 923));
		wizard.navigateAxis(2, 16, home.getAbsolutePath(), 0, 0);
		wizard.setOnWizardEventListener(m -> events.add(Message.obtain(m)));
		wizard.navigateAxis(1, 1, "127.0.0.1", port, 0);
		await(() -> event(1) != null);
		axLogin.sharedService().m_user = user;
		new ServerCodes();
		axStorage.initStorage(activity);
	}

	void close() {
		wizard.deleteWizard();
		server.stop();
	}

	axForm open(String name) {
		int view = wizard.createView(new Rect(0, 0, 540, 923));
		if (!wizard.attachForm(view, name, 1))
			throw new AssertionError("form " + name + " did not load: " + events);
		return (axForm) wizard.navigateAxis(2, 8, null, 0, view);
	}

	/** Runs the main looper until cond holds (5 s at most). */
	void await(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; events " + events);
			Thread.sleep(10);
		}
	}

	Message event(int what) {
		for (Message m : events) {
			if (m.what == what)
				return m;
		}
		return null;
	}
}
