package axis.form.customs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The app on the stand-in, signed in as its user sg0000000001. */
final class AppRun {
	private AppRun() {
	}

	/** Starts the app, then taps each text in turn; no activity started yet. */
	static MainActivity open(File dir, String... taps) throws Exception {
		MainActivity a = AppHost.signedIn(dir);
		for (String t : taps)
			assertTrue(t, AppHost.tap(a, t));
		while (shadowOf(a).getNextStartedActivity() != null);
		return a;
	}
}
