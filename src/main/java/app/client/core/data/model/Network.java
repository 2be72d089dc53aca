package app.client.core.data.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.constants.AppInfo;
import app.data.model.DataItem;
import app.host.HostBridge;
import app.host.ServiceLocator;

import g.a.a.data.Controller;

import java.util.ArrayList;

/**
 * The code the screens show (the forms read it as CURRENT_CODE) and the recently opened codes,
 * newest first, one list of stocks/ETFs (kind 8) and one of indices (kind 7), at most MAX_RECENT
 * each. The lists are kept in the preferences file PREF_FILE; until a code is opened they hold
 * AppInfo.defaultCodes.
 */
public class Network {
	public static final int MAX_RECENT = 8;
	public static final String PREF_FILE = "recent_codes";
	public static final String CURRENT_CODE = "CURRENT_CODE";

	private Controller controller = null;
	private ArrayList<DataItem> recentStocks = new ArrayList<DataItem>();
	private ArrayList<DataItem> recentIndices = new ArrayList<DataItem>();

	public Network(Controller controller) {
		this.controller = controller;

		SharedPreferences prefs = prefs();
		String defaults = (AppInfo.defaultCodes == null) ? "" : AppInfo.defaultCodes;
		load(Store.KIND_ANY_STOCK, prefs.getString(key(Store.KIND_ANY_STOCK), defaults));
		load(Store.KIND_INDEX, prefs.getString(key(Store.KIND_INDEX), defaults));
	}

	/**
	 * Opens a code: it becomes the forms' CURRENT_CODE and moves to the front of its recent list.
	 * A code the code master does not know is left out of the lists.
	 */
	public void openCode(String code) {
		if (code == null || code.trim().length() < 1)
			return;
		code = code.trim();

		HostBridge bridge = ServiceLocator.getHostBridge();
		if (bridge != null && bridge.getHost() != null)
			bridge.getHost().storeValue(CURRENT_CODE, code);

		Store store = controller.getStore();
		int kind = Store.KIND_ANY_STOCK;
		DataItem item = store.findItem(kind, code);
		if (item == null) {
			kind = Store.KIND_INDEX;
			item = store.findItem(kind, code);
		}
		if (item != null) {
			add(list(kind), item);
			save(kind);
		}
	}

	/** The recent codes of kind 8 (stocks and ETFs) or 7 (indices), newest first; a copy. */
	public ArrayList<DataItem> getItems(int kind) {
		ArrayList<DataItem> list = list(kind);
		return (list == null) ? new ArrayList<DataItem>() : new ArrayList<DataItem>(list);
	}

	/** The name of the newest code of the kind, "" when there is none. */
	public String getName(int kind) {
		ArrayList<DataItem> list = list(kind);
		if (list == null || list.isEmpty())
			return "";
		return list.get(0).name;
	}

	private ArrayList<DataItem> list(int kind) {
		if (kind == Store.KIND_ANY_STOCK)
			return recentStocks;
		if (kind == Store.KIND_INDEX)
			return recentIndices;
		return null;
	}

	private void add(ArrayList<DataItem> list, DataItem item) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).code.equals(item.code)) {
				list.remove(i);
				break;
			}
		}
		list.add(0, item);
		while (list.size() > MAX_RECENT)
			list.remove(list.size() - 1);
	}

	private void load(int kind, String codes) {
		ArrayList<DataItem> list = list(kind);
		Store store = controller.getStore();
		for (String code : codes.split(",")) {
			DataItem item = store.findItem(kind, code.trim());
			if (item != null && list.size() < MAX_RECENT && !contains(list, item.code))
				list.add(item);
		}
	}

	private void save(int kind) {
		StringBuilder sb = new StringBuilder();
		for (DataItem item : list(kind)) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(item.code);
		}
		prefs().edit().putString(key(kind), sb.toString()).apply();
	}

	private static boolean contains(ArrayList<DataItem> list, String code) {
		for (DataItem item : list) {
			if (item.code.equals(code))
				return true;
		}
		return false;
	}

	private SharedPreferences prefs() {
		return Controller.getContext(controller).getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	private static String key(int kind) {
		return "RECENT_" + kind;
	}
}
