package axis.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemInfo;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The list screens in the running app (AppHost): a signed-up user's start, the list on screen. */
class AppScreens {
	/** The app on the device in dir, started by a user of the stand-in's data, on its home screen. */
	static MainActivity start(File dir) throws Exception {
		MainActivity a = AppHost.signedIn(dir);
		AppHost.closePopups(a);
		await(() -> rows(a) != null && rows(a).getCount() > 0);
		return a;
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
		for (ListView lv : AppHost.all(a.getWindow().getDecorView(), ListView.class)) {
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
}
