package app.client.core.data.model;

import android.content.Context;

import app.data.model.DataItem;

/**
 * Turns spoken text into a stock name of the code master (stocks and ETFs). Blanks and case do
 * not count. An exact name wins; otherwise the longest name the text contains, then the shortest
 * name that contains the text.
 */
public class Helper {
	private Store store = null;

	public Helper(Context context) {
		store = new Store(context);
	}

	/** The matching stock name, "" when none matches. */
	public String convert(String text) {
		String spoken = normalize(text);
		if (spoken.length() < 1)
			return "";

		DataItem within = null;
		DataItem around = null;
		for (DataItem item : store.getItems(Store.KIND_ANY_STOCK)) {
			String name = normalize(item.name);
			if (name.length() < 1)
				continue;
			if (name.equals(spoken) || normalize(item.code).equals(spoken))
				return item.name;
			if (spoken.contains(name) && (within == null || name.length() > normalize(within.name).length()))
				within = item;
			if (name.contains(spoken) && (around == null || name.length() < normalize(around.name).length()))
				around = item;
		}
		if (within != null)
			return within.name;
		if (around != null)
			return around.name;
		return "";
	}

	private static String normalize(String s) {
		return (s == null) ? "" : s.replaceAll("\\s", "").toUpperCase();
	}
}
