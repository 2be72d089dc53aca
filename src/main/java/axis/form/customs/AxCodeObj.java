package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;

import app.client.core.data.model.Store;
import app.data.model.DataItem;
import app.prefs.SaveKeyStore;
import axis.common.fmProperties;
import axis.form.define.piAxisCode;
import axis.form.objects.base.axBaseObject;

import g.a.a.data.Controller;

/**
 * The code object of the form scripts (global "AxCodeObj"): code master lookups and the current
 * code, through the app's Controller (setConfigure), and the app's saved settings. One instance
 * serves every form; it has no view. Kinds: 1 stock, 3 ETF, 7 index, 8 stock or ETF.
 */
public class AxCodeObj extends axBaseObject implements piAxisCode {
	private static AxCodeObj m_shared = null;

	private Controller m_controller = null;

	public AxCodeObj(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
	}

	public static AxCodeObj getInstance() {
		return getInstance(null, null, new Rect());
	}

	public static AxCodeObj getInstance(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		if (m_shared == null)
			m_shared = new AxCodeObj(context, properties, rect);
		else if (context != null && m_shared.m_context == null)
			m_shared.m_context = context;
		return m_shared;
	}

	public void setConfigure(Controller controller) {
		m_controller = controller;
	}

	private Store store() {
		return m_controller == null ? null : m_controller.getStore();
	}

	private DataItem find(String code) {
		Store s = store();
		if (s == null || code == null)
			return null;
		DataItem item = s.findItem(Store.KIND_ANY_STOCK, code);
		return item != null ? item : s.findItem(Store.KIND_INDEX, code);
	}

	/** The name of a stock, ETF or index code; "" when the code master lacks it. */
	public String lu_getCodeName(String code) {
		DataItem item = find(code);
		return item == null ? "" : item.name;
	}

	/** The kind of a code (1 stock, 3 ETF, 7 index), 0 when unknown. */
	public int lu_getCodeKind(String code) {
		DataItem item = find(code);
		return item == null ? 0 : item.kind;
	}

	/** Opens a code: it becomes CURRENT_CODE and joins the recent codes. */
	public void lu_setCode(String code) {
		if (m_controller != null && m_controller.getNetwork() != null)
			m_controller.getNetwork().openCode(code);
	}

	/** The codes of a kind as lines "code\tname". */
	public String lu_getCodes(int kind) {
		Store s = store();
		return s == null ? "" : lines(s.getItems(kind));
	}

	/** The codes of a kind (8 stocks/ETFs, 7 indices) whose code, name or search key holds text. */
	public String lu_findCodes(int kind, String text) {
		Store s = store();
		if (s == null)
			return "";
		String t = text == null ? "" : text.trim().toUpperCase();
		ArrayList<DataItem> found = new ArrayList<DataItem>();
		for (DataItem item : s.getItems(kind)) {
			if (item.code.toUpperCase().contains(t) || item.name.toUpperCase().contains(t)
					|| (item.searchKey != null && item.searchKey.toUpperCase().contains(t)))
				found.add(item);
		}
		return lines(found);
	}

	/** The recently opened codes of kind 8 or 7, newest first, as lines "code\tname". */
	public String lu_getRecentCodes(int kind) {
		if (m_controller == null || m_controller.getNetwork() == null)
			return "";
		return lines(m_controller.getNetwork().getItems(kind));
	}

	/** A saved setting of the app (SaveKeyStore: section, key); "" when it has none. */
	public String lu_getSaveValue(String section, String key) {
		return SaveKeyStore.getSavedValue(section, key);
	}

	/** Saves a setting of the app (SaveKeyStore: section, key). */
	public void lu_setSaveValue(String section, String key, String value) {
		SaveKeyStore.saveValue(section, key, value);
	}

	private static String lines(ArrayList<DataItem> items) {
		StringBuilder sb = new StringBuilder();
		for (DataItem item : items) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(item.code).append('\t').append(item.name);
		}
		return sb.toString();
	}
}
