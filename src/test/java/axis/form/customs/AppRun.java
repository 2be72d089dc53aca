package axis.form.customs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The app on the stand-in, signed in as its user sg0000000001, and the views it shows. */
final class AppRun {
	static final String KEY = "11111111-2222-3333-4444-555555555555";

	private AppRun() {
	}

	/** Starts the app, closes the notice popup, then taps each text in turn; no activity started yet. */
	static MainActivity open(File dir, String... taps) throws Exception {
		AppHost.setDeviceKey(dir, KEY);
		MainActivity a = AppHost.launch(dir).get();
		AppHost.await(a, "다시 보지 않기");
		for (String t : taps)
			assertTrue(t, AppHost.tap(a, t));
		while (shadowOf(a).getNextStartedActivity() != null);
		return a;
	}

	/** The shown views of a type under v, in drawing order. */
	static <T> ArrayList<T> all(View v, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		if (v.getVisibility() != View.VISIBLE)
			return found;
		if (type.isInstance(v))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(all(((ViewGroup) v).getChildAt(i), type));
		return found;
	}
}
