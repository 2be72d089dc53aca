package app.client.core.data.registry;

import android.content.Context;

import app.client.core.data.model.Item;

import g.a.a.view.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the app's data files from the assets: tab-separated rows, '#' starts a comment line.
 * The screen registry (SCREEN_FILE) has per row: screen number, portrait form, landscape form
 * ("-" for none), history flag (Y/N), menu-bar flag (Y/N).
 */
public class Registry {
	public static final String SCREEN_FILE = "registry/screens.txt";
	public static final String CODE_FILE = "registry/codes.txt";

	private Context context = null;

	public Registry(Context context) {
		this.context = context;
	}

	/**
	 * Fills itemsByCode keyed by the 4-digit screen number and itemsByForm keyed by the portrait
	 * form name.
	 */
	public void loadItems(HashMap<String, Item> itemsByCode, HashMap<String, Item> itemsByForm) {
		for (String[] row : readRows(context, SCREEN_FILE)) {
			if (row.length < 5) {
				Logger.debug("registry", "bad screen row " + row[0]);
				continue;
			}
			String code = String.format("%04d", Integer.parseInt(row[0].trim()));
			Item item = new Item();
			item.portraitForm = row[1].trim();
			item.landscapeForm = row[2].trim().equals("-") ? null : row[2].trim();
			item.inHistory = row[3].trim().equals("Y");
			item.showsMenuBar = row[4].trim().equals("Y");

			itemsByCode.put(code, item);
			itemsByForm.put(item.portraitForm, item);
		}
	}

	/** The rows of an asset text file (UTF-8); an unreadable file gives no rows. */
	public static ArrayList<String[]> readRows(Context context, String path) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() < 1 || line.startsWith("#"))
					continue;
				rows.add(line.split("\t"));
			}
		} catch (IOException e) {
			Logger.debug("registry", "cannot read " + path + ": " + e);
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { }
			}
		}
		return rows;
	}
}
