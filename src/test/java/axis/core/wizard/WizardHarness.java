package axis.core.wizard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.core.define.AxisWizard;

/** An Activity with a panel, a wizard on it, a resource folder, and the OnWizard events kept. */
class WizardHarness {
	final File home;
	final Activity activity;
	final AxisWizard wizard = new AxisWizard();
	final ArrayList<Message> events = new ArrayList<Message>();

	WizardHarness(File home) {
		this.home = home;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout panel = new FrameLayout(activity);
		activity.setContentView(panel);
		AxisLayout.initializeLayout(540, 923, 540, 923);
		AxisEnvironments.setEnvironment(home.getAbsolutePath(), "MS949", null);
		wizard.createWizard(panel, new Rect(0, 0, 540, 923));
		wizard.navigateAxis(2, 16, home.getAbsolutePath(), 0, 0);
		wizard.setOnWizardEventListener(m -> events.add(Message.obtain(m)));
		TestController.received.clear();
	}

	void form(String name, String text) throws IOException {
		File dir = new File(home, "form");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".frm"));
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	int open(String name) {
		int view = wizard.createView(new Rect(0, 0, 540, 923));
		if (!wizard.attachForm(view, name, 1))
			throw new AssertionError("form " + name + " did not load: " + events);
		return view;
	}

	axForm form(int view) {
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
				throw new AssertionError("timed out; events " + events + " received " + TestController.received.size());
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
