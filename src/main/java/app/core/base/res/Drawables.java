package app.core.base.res;

import kr.co.cyvero.stocksignal.R;

/**
 * Drawables that the custom views set in code.
 */
public class Drawables {
	public static final int listSelector = R.drawable.list_selector;
}
