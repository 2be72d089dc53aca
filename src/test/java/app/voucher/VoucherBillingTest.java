package app.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.host.HostBridge;
import app.host.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

/** A voucher purchase with the store stand-in ends unpaid, and the user is told why. */
@RunWith(RobolectricTestRunner.class)
public class VoucherBillingTest {
    @Test
    public void purchaseEndsUnpaidWithTheStandInStore() throws Exception {
        ArrayList<String> shown = new ArrayList<String>();
        HostBridge.HostApi host = (HostBridge.HostApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HostBridge.HostApi.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getAppVersion")) return "publicKey";
                    if (method.getName().equals("setTitle2")) shown.add((String) args[0]);
                    return null;
                });
        new ServiceLocator(null, null, new HostBridge(host));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        VoucherBilling billing = new VoucherBilling(activity);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull(billing.getHelper());
        billing.setDeveloperPayload("123456789_");
        billing.buyVoucher("voucher01");

        assertEquals(1, shown.size());
        assertTrue(shown.get(0).contains("결제 실패"));
        assertEquals(0, billing.purchaseCount);
        assertTrue(billing.queryPurchases().isEmpty());
    }
}
