package app.util.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** The purchase flow with a store that sells (test code only): paid only with a validly signed purchase, then consumed. */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    private final Object[] m_results = new Object[3];

    private BillingHelper setUp(String key) {
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), key);
        helper.startSetup(r -> m_results[0] = r);
        await(0);
        assertTrue(((BillingResult) m_results[0]).isSuccess());
        return helper;
    }

    private void await(int slot) {
        for (int i = 0; i < 500 && m_results[slot] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
        }
    }

    @Test
    public void paidOnlyWithAValidSignature() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), new PaidStore());
        BillingHelper helper = setUp(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));

        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] got = new Object[2];
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"voucher01\",\"purchaseState\":0,"
                + "\"developerPayload\":\"123456789_\",\"purchaseToken\":\"tok1\",\"purchaseTime\":1}";

        helper.launchPurchaseFlow(act, "voucher01", 1001, (r, p) -> { got[0] = r; got[1] = p; }, "123456789_");
        assertNotNull(shadowOf(act).getLastIntentSenderRequest());
        assertFalse(helper.handleActivityResult(7, Activity.RESULT_OK, new Intent()));
        helper.handleActivityResult(1001, Activity.RESULT_OK, result(json, "AAAA"));
        assertFalse(((BillingResult) got[0]).isSuccess());

        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(json.getBytes("UTF-8"));
        helper.launchPurchaseFlow(act, "voucher01", 1001, (r, p) -> { got[0] = r; got[1] = p; }, "123456789_");
        helper.handleActivityResult(1001, Activity.RESULT_OK, result(json, Base64.encodeToString(s.sign(), Base64.NO_WRAP)));
        assertTrue(((BillingResult) got[0]).isSuccess());
        assertEquals("tok1", ((Purchase) got[1]).m_strToken);

        helper.consumeAsync((Purchase) got[1], (p, r) -> m_results[2] = r);
        await(2);
        assertTrue(((BillingResult) m_results[2]).isSuccess());
    }

    private static Intent result(String json, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    /** A store that sells: test code only. */
    private static class PaidStore extends IInAppBillingService.Unpaid {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", RESULT_OK);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String token) {
            return "tok1".equals(token) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
        }
    }
}
