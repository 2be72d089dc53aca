package app.stock.core.data.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A broker app that is missing opens its store page: in the store app if there is one, else on the web. */
@RunWith(RobolectricTestRunner.class)
public class MarketLinkResolverTest {
    @Test
    public void storeAppLinkOnlyWhenAStoreAppCanOpenIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        MarketLinkResolver resolver = new MarketLinkResolver(ctx);
        assertEquals("https://play.google.com/store/apps/details?id=com.ebest.mine", resolver.resolve("com.ebest.mine"));
        assertNull(resolver.resolve(" "));

        ComponentName store = new ComponentName("store", "Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(store, filter);
        assertEquals("market://details?id=com.ebest.mine", resolver.resolve("com.ebest.mine"));
    }
}
