package axis.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.config.network.ServerCodes;
import app.host.HostBridge;
import app.prefs.SaveKeyStore;
import app.stock.core.media.PageRegistry;
import app.stock.core.media.VoiceBridge;
import app.host.ServiceLocator;
import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.wizard.axForm;
import axis.custom.list.base.AxListAdapter;
import axis.form.customs.AxCodeObj;
import axis.services.login.axLogin;
import g.a.a.data.Controller;
import stub.server.StubServer;

/**
 * The list screens' forms (from the app's assets) in a wizard on an Activity, on the server
 * stand-in, signed on as a user of its data, with the app's Controller (code master, recent
 * codes) behind a host whose other calls are recorded ("name [args]").
 */
class ListScreens {
	/** The Activity, host of the voice search as MainActivity is. */
	public static class Host extends Activity implements VoiceBridge.VoiceHost {
		@Override
		public boolean hasRecordPermission() {
			return true;
		}

		@Override
		public void requestRecordAudio() {
		}
	}

	final Activity activity;
	final VoiceBridge voice;
	final AxisWizard wizard = new AxisWizard();
	final StubServer server;
	final Controller controller;
	final ArrayList<String> hostCalls = new ArrayList<String>();
	final ArrayList<String> errors = new ArrayList<String>();

	ListScreens(File dir) throws Exception {
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = probe.getLocalPort();
		probe.close();
		server = new StubServer(new File(dir, "server"), port).setTickMillis(200).start();
		activity = Robolectric.buildActivity(Host.class).setup().get();
		FrameLayout panel = new FrameLayout(activity);
		activity.setContentView(panel);
		AxisLayout.initializeLayout(540, 923, 540, 923);
		File home = new File(dir, "home");
		home.mkdirs();
		AxisEnvironments.setEnvironment(home.getAbsolutePath(), "MS949", null);
		axStorage.initStorage(activity);
		new ServerCodes();
		wizard.createWizard(panel, new Rect(0, 0, 540, 923));
		wizard.navigateAxis(2, 16, home.getAbsolutePath(), 0, 0);
		ArrayList<Integer> events = new ArrayList<Integer>();
		wizard.setOnWizardEventListener(m -> {
			events.add(m.what);
			if (m.what == 5)
				errors.add(String.valueOf(m.obj));
		});
		wizard.navigateAxis(1, 1, "127.0.0.1", port, 0);
		axLogin.sharedService().m_user = "sg0000000001";
		new SaveKeyStore().saveMissingDefaults();
		// the repository outlives a test: each starts on the interest group 00
		SaveKeyStore.saveValue("HOME", "HOME_INTEREST_GROUPCODE", "00");
		controller = new Controller(activity, false);
		controller.start();
		HostBridge.HostApi host = (HostBridge.HostApi) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HostBridge.HostApi.class }, (p, m, a) -> {
					switch (m.getName()) {
						case "getItemList": return controller.getNetwork().getItems((Integer) a[0]);
						case "getTabItems": return controller.getStore().getItems((Integer) a[0]);
						case "findItem": return controller.getStore().findItem((Integer) a[0], (String) a[1]);
						case "storeValue": return wizard.navigateAxis(2, 9, a[0] + "\t" + a[1], 0, 0);
						default:
							hostCalls.add(m.getName() + " " + Arrays.toString(a));
							return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
					}
				});
		ServiceLocator locator = new ServiceLocator(null, null, new HostBridge(host));
		locator.setSettings(controller);
		voice = new VoiceBridge((Host) activity);
		locator.setPageRegistry(new PageRegistry(activity, voice));
		AxCodeObj.getInstance(activity, null, new Rect()).setConfigure(controller);
		wizard.navigateAxis(2, 17, AxCodeObj.getInstance(), 0, 0);
		await(() -> events.contains(1));
	}

	void close() {
		wizard.deleteWizard();
		server.stop();
	}

	axForm open(String name) {
		int view = wizard.createView(new Rect(0, 0, 540, 923));
		if (!wizard.attachForm(view, name, 1))
			throw new AssertionError("form " + name + " did not load");
		return (axForm) wizard.navigateAxis(2, 8, null, 0, view);
	}

	/** The form named name in one of the wizard's views, or null. */
	axForm form(String name) {
		for (int id = 1; id < 100; id++) {
			Object f = wizard.navigateAxis(2, 8, null, 0, id);
			if (f instanceof axForm && ((axForm) f).getName().equals(name))
				return (axForm) f;
		}
		return null;
	}

	/** Runs the main looper until cond holds (20 s at most). */
	void await(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; host calls " + hostCalls + ", errors " + errors);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Lets ms of the app's time pass. */
	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The list view a controller put into the form. */
	static ListView list(axForm f) {
		return find((ViewGroup) f.getRootView(), ListView.class);
	}

	/** The rows of that list view. */
	static AxListAdapter rows(axForm f) {
		android.widget.ListAdapter a = list(f).getAdapter();
		return (AxListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	static <T> T find(ViewGroup g, Class<T> type) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (type.isInstance(v))
				return type.cast(v);
			if (v instanceof ViewGroup) {
				T t = find((ViewGroup) v, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Taps the first view under v that shows text; false when there is none. */
	static boolean tap(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown())
			return v.performClick();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	/** Taps row index of the list a controller put into the form. */
	static void tapRow(axForm f, int index) {
		ListView lv = list(f);
		int pos = index + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** The texts of a view, one a line. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
