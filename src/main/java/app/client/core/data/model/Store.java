package app.client.core.data.model;

import android.content.Context;

import app.client.core.data.registry.Registry;
import app.data.model.DataItem;

import java.util.ArrayList;

/**
 * The code master, read from the asset Registry.CODE_FILE: per row code, name, search key, kind
 * (1 stock, 3 ETF, 7 index/FX/commodity), domestic flag, market type.
 * Lists and lookups take a kind: 1 stocks, 3 ETFs, 7 indices; 8 looks a code up among stocks
 * and ETFs.
 */
public class Store {
	public static final int KIND_STOCK = 1;
	public static final int KIND_ETF = 3;
	public static final int KIND_INDEX = 7;
	public static final int KIND_ANY_STOCK = 8;

	private ArrayList<DataItem> items = new ArrayList<DataItem>();

	public Store(Context context) {
		for (String[] row : Registry.readRows(context, Registry.CODE_FILE)) {
			if (row.length < 6)
				continue;
			int kind;
			try {
				kind = Integer.parseInt(row[3].trim());
			} catch (NumberFormatException e) {
				continue;
			}
			items.add(new DataItem(row[0].trim(), row[1].trim(), row[2].trim(), kind, row[4].trim(), row[5].trim()));
		}
	}

	/** The entries of a kind, in file order; a new list each call. */
	public ArrayList<DataItem> getItems(int kind) {
		ArrayList<DataItem> list = new ArrayList<DataItem>();
		for (DataItem item : items) {
			if (matches(item, kind))
				list.add(item);
		}
		return list;
	}

	/** The entry of that kind with the code, or null. */
	public DataItem findItem(int kind, String code) {
		if (code == null)
			return null;
		code = code.trim();
		for (DataItem item : items) {
			if (matches(item, kind) && item.code.equals(code))
				return item;
		}
		return null;
	}

	private static boolean matches(DataItem item, int kind) {
		if (kind == KIND_ANY_STOCK)
			return item.kind == KIND_STOCK || item.kind == KIND_ETF;
		return item.kind == kind;
	}
}
