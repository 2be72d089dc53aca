package kr.co.cyvero.stocksignal.external.anytime;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

import app.config.network.ServerCodes;
import app.prefs.SaveKeyStore;
import axis.common.util.axRepository;
import stub.server.StubServer;

/**
 * A device for the push tests: the server stand-in on the ServerSettings ports (the push code
 * dials those) with its data in dir/server, the app pointed at it, external storage in dir/sdcard
 * holding the device key of the stand-in's user sg0000000001, and the app's settings with push
 * reception on.
 */
public final class PushDevice {
	public static final String KEY = "11111111-2222-3333-4444-555555555555";
	public final StubServer server;
	final File dir;

	public PushDevice(File dir) throws Exception {
		this.dir = dir;
		StubServer s = null;
		// another run on this machine may hold the ports a while (the app dials those ports only)
		for (long end = System.currentTimeMillis() + 300000; s == null; ) {
			try {
				s = StubServer.start(new File(dir, "server"));
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(500);
			}
		}
		server = s;
		System.setProperty("stocksignal.server", "127.0.0.1");
		File sdcard = new File(dir, "sdcard");
		File key = new File(sdcard, "com.example.app/deviceKey.txt");
		key.getParentFile().mkdirs();
		Files.write(key.toPath(), KEY.getBytes(StandardCharsets.UTF_8));
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		new ServerCodes();
		axRepository.setInstance(org.robolectric.RuntimeEnvironment.getApplication());
		SaveKeyStore.saveValue("LOGIN", "LOGIN_ID", "sg0000000001");
		SaveKeyStore.saveValue("ALRAM", "ALRAM_RECV", "Y");
		// a fresh process: no badge yet, no push seen by the receiver (the settings store and the
		// receiver's statics outlive a test in this JVM)
		SaveKeyStore.saveValue("ALRAM", "ALRAM_COUNT", "0");
		SaveKeyStore.saveValue("ALRAM", "ALRAM_SET_3", "");
		org.robolectric.util.ReflectionHelpers.setStaticField(ReceiverEX.class, "previousKey", "");
		org.robolectric.util.ReflectionHelpers.setStaticField(ReceiverEX.class, "missingSearchKey", "");
	}

	/** Adds a message for every user to the stand-in's push data, as the operator would. */
	public void addPush(String line) throws Exception {
		File f = new File(server.dataDir(), "push.txt");
		Files.write(f.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
	}

	public void stop() {
		server.stop();
		System.clearProperty("stocksignal.server");
	}

	/** Runs the main looper (and its delayed tasks) until cond holds, 10 s at most. */
	public static void await(BooleanSupplier cond) throws InterruptedException {
		await(cond, 10000);
	}

	/** Runs the main looper until cond holds, millis at most. */
	public static void await(BooleanSupplier cond, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The texts shown under v, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	/** Taps the topmost view under root showing text; false when there is none. */
	public static boolean tap(View root, String text) {
		View v = find(root, text);
		while (v != null && !v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		if (v == null)
			return false;
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	private static View find(View v, String text) {
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		}
		return v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()) ? v : null;
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
