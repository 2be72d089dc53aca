package app.anytime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.config.network.ServerCodes;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Badge add/clear from the hub keep the count and broadcast it to the launcher for the main activity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherBadgeTest {
    @Test
    public void badgeAddAndClearBroadcastTheCount() {
        new ServerCodes();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnyTimeHub hub = new AnyTimeHub(index -> index == 17 ? activity : "sender");
        AnyTimeBridge bridge = new AnyTimeBridge(activity, hub);

        hub.getListener().onAnyTimeEvent(AnyTimeHub.BADGE_CLEAR, null);
        hub.getListener().onAnyTimeEvent(AnyTimeHub.BADGE_ADD, null);
        hub.getListener().onAnyTimeEvent(AnyTimeHub.BADGE_ADD, null);
        Intent badge = last(activity);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(2, badge.getIntExtra("badge_count", -1));
        assertEquals(activity.getPackageName() + ".main.MainActivity", badge.getStringExtra("badge_count_class_name"));

        hub.getListener().onAnyTimeEvent(AnyTimeHub.BADGE_CLEAR, null);
        assertEquals(0, last(activity).getIntExtra("badge_count", -1));
        bridge.release();
    }

    private static Intent last(Activity activity) {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }
}
