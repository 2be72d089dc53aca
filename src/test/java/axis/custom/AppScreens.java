package axis.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import axis.common.util.axRepository;
import axis.core.define.AxisWizard;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemInfo;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The list screens in the running app (AppHost): a signed-up user's start, the list on screen. */
class AppScreens {
	/** The app on the device in dir, started by a user of the stand-in's data, on its home screen. */
	static MainActivity start(File dir) throws Exception {
		forgetRepositories();
		AppHost.setDeviceKey(dir, "11111111-2222-3333-4444-555555555555");
		MainActivity a = AppHost.launch(dir).get();
		AppHost.await(a, "다시 보지 않기");
		// the popups of the start (notice, push messages) are closed
		for (int i = 0; i < 10 && AppHost.screen(a).contains("닫기"); i++)
			AppHost.tap(a, "닫기");
		await(() -> rows(a) != null && rows(a).getCount() > 0);
		return a;
	}

	/**
	 * The app and the stand-in stop; what the run left in this JVM goes: the wizard's event
	 * listener (static), the server setting and the repositories.
	 */
	static void stop() throws Exception {
		AppHost.stop();
		new AxisWizard().setOnWizardEventListener(null);
		System.clearProperty("stocksignal.server");
		forgetRepositories();
	}

	/** The repositories are kept per folder name for the JVM: a new device starts without them. */
	static void forgetRepositories() throws Exception {
		Field instances = axRepository.class.getDeclaredField("m_instances");
		instances.setAccessible(true);
		((Map<?, ?>) instances.get(null)).clear();
	}

	/** Runs the app until cond holds (30 s at most). */
	static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 30000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			AppHost.settle();
		}
	}

	/** The list view a list screen shows. */
	static ListView list(Activity a) {
		ArrayList<ListView> found = new ArrayList<ListView>();
		collect(a.getWindow().getDecorView(), ListView.class, found);
		for (ListView lv : found) {
			if (lv.isShown())
				return lv;
		}
		return null;
	}

	/** The rows of that list, null when no list is shown. */
	static AxListAdapter rows(Activity a) {
		ListView lv = list(a);
		if (lv == null)
			return null;
		ListAdapter ad = lv.getAdapter();
		return (AxListAdapter) (ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad);
	}

	static int count(Activity a, ListItemInfo.ItemType type) {
		int n = 0;
		for (ListItemInfo i : rows(a).getList())
			n += i.type == type ? 1 : 0;
		return n;
	}

	/** A user's tap on row index of the list on screen. */
	static void tapRow(Activity a, int index) {
		ListView lv = list(a);
		int pos = index + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		AppHost.settle();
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

	static <T> void collect(View v, Class<T> type, ArrayList<T> out) {
		if (type.isInstance(v))
			out.add(type.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, out);
		}
	}
}
