/*
 * Connects an AnyTimeHub to a PushNotifier. The constructor registers itself as the hub's listener
 * and builds the notifier from provider values. Hub events then arrive through onAnyTimeEvent and
 * onAnyTimeSend and become badge, notification or message calls on the notifier. Intents are
 * passed to the notifier together with the stored context. release drops all references and frees
 * the notifier, after which the listener methods do nothing because client is null.
 */
package app.anytime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.anytime.service.PushNotifier;

/**
 * Bridge between AnyTimeHub and PushNotifier for handling push notifications.
 * Receives events from hub and forwards to notification client.
 */
public class AnyTimeBridge implements AnyTimeHub.AnyTimeListener {
    private Context context = null;
    private AnyTimeHub hub = null;
    private PushNotifier client = null;

    public AnyTimeBridge(Context context, AnyTimeHub hub) {
        this.context = context;
        this.hub = hub;
        this.hub.setListener(this);
        // The first argument is the provider value at index 17 cast to Activity, and the third is
        // the value at index 18 cast to String. A value of another type throws ClassCastException
        // here. The last two arguments are the package name and that name with
        // ".main.MainActivity" appended.
        this.client = new PushNotifier((Activity) this.hub.getProvider().getValue(17),
                null, (String) this.hub.getProvider().getValue(18), context.getPackageName(),
                context.getPackageName() + ".main.MainActivity");
    }

    private void addPushBadge() {
        if (this.client != null)
            this.client.onPushBadgeAdd();
    }

    private void clearPushBadge() {
        if (this.client != null)
            this.client.onPushBadgeClear();
    }

    private void showPushNotification(String str) {
        if (this.client != null)
            this.client.showNotification(str, null);
    }

    @Override
    public int onAnyTimeEvent(int event, Object data) {
        // Event ids other than the three hub constants are ignored, and the method returns 0 in
        // every case.
        switch (event) {
            case AnyTimeHub.BADGE_ADD:
                addPushBadge();
                break;
            case AnyTimeHub.BADGE_CLEAR:
                clearPushBadge();
                break;
            case AnyTimeHub.SHOW_NOTIFICATION:
                // SHOW_NOTIFICATION expects data to be a String, and any other type throws
                // ClassCastException.
                showPushNotification((String) data);
                break;
        }
        return 0;
    }

    @Override
    public void onAnyTimeSend(int eventId, Object data) {
        Log.d("jjs", "onAnyTimeSend");

        if (this.client != null)
            this.client.sendMessage(eventId, data);
    }

    public void release() {
        this.context = null;
        this.hub = null;
        // free runs before the reference is cleared, so calling release a second time does not
        // free the notifier again.
        if (this.client != null) {
            this.client.free();
            this.client = null;
        }
    }

    public void forwardIntent(Intent intent) {
        this.client.handleReceive(context, intent);
    }

    public void forwardNewIntent(Intent intent) {
        this.client.handleReceiveAndFinish(context, intent);
    }
}
