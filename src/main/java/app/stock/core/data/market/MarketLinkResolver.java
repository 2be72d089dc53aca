package app.stock.core.data.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The store page of a broker app that is not installed: the store app's own link when a store
 * app can open it, otherwise the store's web page, which a browser opens.
 */
public class MarketLinkResolver {
	private static final String MARKET_URL = "market://details?id=";
	private static final String WEB_URL = "https://play.google.com/store/apps/details?id=";

	private Context m_pContext;

	public MarketLinkResolver(Context context) {
		m_pContext = context;
	}

	/** Null when there is no package name. */
	public String resolve(String packageName) {
		if (packageName == null || packageName.trim().length() == 0) return null;
		String pkg = packageName.trim();

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + pkg));
		PackageManager pm = m_pContext.getPackageManager();
		if (!pm.queryIntentActivities(market, 0).isEmpty()) {
			return MARKET_URL + pkg;
		}
		return WEB_URL + pkg;
	}
}
