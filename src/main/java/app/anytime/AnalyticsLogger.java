/*
 * Wraps a Firebase Analytics instance obtained from the given context and logs select-content
 * events with an item name and a content type. The constructor must run before logging, because it
 * fetches the analytics instance.
 */
package app.anytime;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Helper class for Firebase Analytics event logging.
 */
public class AnalyticsLogger {
    private String className = this.getClass().getName();
    private FirebaseAnalytics analytics;
    private Context context;

    public AnalyticsLogger(Context context) {
        this.context = context;
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Each call builds a fresh Bundle, so parameters never carry over from one event to the next.
     */
    public void logSelectContent(String itemName, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
