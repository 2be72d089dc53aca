package app.util.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The app's helper over the store's in-app billing service (AIDL version 3): binds the service,
 * queries the owned items, runs the purchase flow and checks its result, and consumes purchases.
 * Every purchase the store reports must carry a valid RSA/SHA1 signature made with the key the
 * caller supplies (Base64 X.509), or it does not count.
 * One asynchronous operation runs at a time; results are delivered on the main thread.
 */
public class BillingHelper {
    private static final String TAG = "BillingHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final int HELPER_REMOTE_EXCEPTION = -1001;
    public static final int HELPER_BAD_RESPONSE = -1002;
    public static final int HELPER_VERIFICATION_FAILED = -1003;
    public static final int HELPER_SEND_INTENT_FAILED = -1004;
    public static final int HELPER_USER_CANCELLED = -1005;
    public static final int HELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int HELPER_MISSING_TOKEN = -1007;
    public static final int HELPER_NOT_READY = -1008;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /** Thrown when an asynchronous operation is asked for while another one runs. */
    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    private Context m_pContext;
    private String m_strPublicKey;
    private boolean m_bDebug = false;
    private boolean m_bSetupDone = false;
    private boolean m_bAsyncInProgress = false;
    private String m_strAsyncOperation = "";
    private IInAppBillingService m_pService = null;
    private ServiceConnection m_pServiceConn = null;
    private final Handler m_pHandler = new Handler(Looper.getMainLooper());

    private int m_nRequestCode = -1;
    private PurchaseListener m_pPurchaseListener = null;

    public BillingHelper(Context context, String base64PublicKey) {
        m_pContext = context.getApplicationContext();
        m_strPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        m_bDebug = enable;
    }

    /** Binds the store's billing service; the listener hears whether in-app billing can be used. */
    public void startSetup(final SetupListener listener) {
        if (m_bSetupDone) {
            if (listener != null) listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup done."));
            return;
        }
        logDebug("Starting in-app billing setup.");
        m_pServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                m_pService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    response = m_pService.isBillingSupported(API_VERSION, m_pContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = HELPER_REMOTE_EXCEPTION;
                }
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    m_bSetupDone = true;
                }
                logDebug("Billing service connected, in-app billing supported: " + response);
                if (listener != null) listener.onSetupFinished(new BillingResult(response, "Setup."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                m_pService = null;
                m_bSetupDone = false;
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);
        serviceIntent.setPackage(STORE_PACKAGE);
        boolean bound = false;
        try {
            bound = m_pContext.bindService(serviceIntent, m_pServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.w(TAG, "bindService refused: " + e.getMessage());
        }
        if (!bound && listener != null) {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Asks the store for the owned items; the listener gets those whose signature checks out. */
    public void queryInventoryAsync(final InventoryListener listener) throws AsyncInProgressException {
        if (!isReady()) {
            if (listener != null) listener.onQueryInventoryFinished(notReady(), null);
            return;
        }
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                BillingResult result;
                Inventory inv = new Inventory();
                int response = queryPurchases(inv);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    result = new BillingResult(response, "Inventory refresh successful.");
                } else {
                    result = new BillingResult(response, "Error refreshing inventory (querying owned items).");
                }
                final BillingResult fResult = result;
                final Inventory fInv = inv;
                m_pHandler.post(new Runnable() {
                    public void run() {
                        flagEndAsync();
                        if (listener != null) listener.onQueryInventoryFinished(fResult, fInv);
                    }
                });
            }
        }).start();
    }

    /**
     * Starts the store's purchase screen for the product. Its answer comes back to the activity's
     * onActivityResult with the given request code, to be handed to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener,
                                   String extraData) throws AsyncInProgressException {
        if (!isReady()) {
            if (listener != null) listener.onPurchaseFinished(notReady(), null);
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        BillingResult result;
        try {
            Bundle buyIntentBundle = m_pService.getBuyIntent(API_VERSION, m_pContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("Unable to buy item, error response: " + response);
                flagEndAsync();
                result = new BillingResult(response, "Unable to buy item");
                if (listener != null) listener.onPurchaseFinished(result, null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            m_nRequestCode = requestCode;
            m_pPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            result = new BillingResult(HELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) listener.onPurchaseFinished(result, null);
        } catch (RemoteException e) {
            flagEndAsync();
            result = new BillingResult(HELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if (listener != null) listener.onPurchaseFinished(result, null);
        }
    }

    /**
     * Takes the purchase screen's answer. Returns false when the request code is not the purchase
     * flow's; otherwise tells the purchase listener, which hears success only for a purchase whose
     * signature checks out.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != m_nRequestCode) return false;

        flagEndAsync();
        PurchaseListener listener = m_pPurchaseListener;
        m_pPurchaseListener = null;
        BillingResult result;

        if (data == null) {
            result = new BillingResult(HELPER_BAD_RESPONSE, "Null data in purchase result.");
            if (listener != null) listener.onPurchaseFinished(result, null);
            return true;
        }

        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                result = new BillingResult(HELPER_UNKNOWN_PURCHASE_RESPONSE, "Purchase data or signature is missing.");
                if (listener != null) listener.onPurchaseFinished(result, null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
            } catch (JSONException e) {
                result = new BillingResult(HELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                if (listener != null) listener.onPurchaseFinished(result, null);
                return true;
            }
            if (!verifyPurchase(m_strPublicKey, purchaseData, dataSignature)) {
                logDebug("Purchase signature verification FAILED for sku " + purchase.m_strSku);
                result = new BillingResult(HELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.m_strSku);
                if (listener != null) listener.onPurchaseFinished(result, purchase);
                return true;
            }
            logDebug("Purchase signature successfully verified.");
            if (listener != null) listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            result = new BillingResult(responseCode, "Problem purchasing item.");
            if (listener != null) listener.onPurchaseFinished(result, null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(HELPER_USER_CANCELLED, "User canceled.");
            if (listener != null) listener.onPurchaseFinished(result, null);
        } else {
            result = new BillingResult(HELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            if (listener != null) listener.onPurchaseFinished(result, null);
        }
        return true;
    }

    /** Consumes the purchase at the store so that the product can be bought again. */
    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) throws AsyncInProgressException {
        if (!isReady()) {
            if (listener != null) listener.onConsumeFinished(purchase, notReady());
            return;
        }
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                BillingResult result;
                String token = purchase.m_strToken;
                if (token == null || token.equals("")) {
                    result = new BillingResult(HELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.m_strSku);
                } else {
                    try {
                        int response = m_pService.consumePurchase(API_VERSION, m_pContext.getPackageName(), token);
                        if (response == BILLING_RESPONSE_RESULT_OK) {
                            result = new BillingResult(response, "Successful consume of sku " + purchase.m_strSku);
                        } else {
                            result = new BillingResult(response, "Error consuming sku " + purchase.m_strSku);
                        }
                    } catch (RemoteException e) {
                        result = new BillingResult(HELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.m_strSku);
                    }
                }
                final BillingResult fResult = result;
                m_pHandler.post(new Runnable() {
                    public void run() {
                        flagEndAsync();
                        if (listener != null) listener.onConsumeFinished(purchase, fResult);
                    }
                });
            }
        }).start();
    }

    /** Ends the running asynchronous operation, so that the next one may start. */
    public void flagEndAsync() {
        logDebug("Ending async operation: " + m_strAsyncOperation);
        m_strAsyncOperation = "";
        m_bAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) throws AsyncInProgressException {
        if (m_bAsyncInProgress) {
            throw new AsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + m_strAsyncOperation + ") is in progress.");
        }
        m_strAsyncOperation = operation;
        m_bAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /** Set up and bound: without that the operations answer HELPER_NOT_READY. */
    private boolean isReady() {
        return m_bSetupDone && m_pService != null;
    }

    private static BillingResult notReady() {
        return new BillingResult(HELPER_NOT_READY, "Billing is not set up.");
    }

    /** Fills the inventory with the owned in-app items whose signature checks out. */
    private int queryPurchases(Inventory inv) {
        boolean verificationFailed = false;
        String continueToken = null;
        do {
            Bundle ownedItems;
            try {
                ownedItems = m_pService.getPurchases(API_VERSION, m_pContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            } catch (RemoteException e) {
                return HELPER_REMOTE_EXCEPTION;
            }
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;

            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (purchaseDataList == null || signatureList == null || signatureList.size() < purchaseDataList.size()) {
                return HELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                if (verifyPurchase(m_strPublicKey, purchaseData, signature)) {
                    try {
                        inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
                    } catch (JSONException e) {
                        return HELPER_BAD_RESPONSE;
                    }
                } else {
                    logDebug("Purchase signature verification FAILED: " + purchaseData);
                    verificationFailed = true;
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));

        return verificationFailed ? HELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * True only when the signature is a valid RSA/SHA1 signature of the signed data under the
     * Base64 X.509 public key.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Signature check failed: " + e.getMessage());
            return false;
        }
    }

    /** The response code of a store answer; the store may send it as an int or a long. */
    private static int getResponseCode(Bundle b) {
        Object o = (b == null) ? null : b.get(RESPONSE_CODE);
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return ((Integer) o).intValue();
        if (o instanceof Long) return (int) ((Long) o).longValue();
        return HELPER_BAD_RESPONSE;
    }

    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "성공";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "사용자가 결제를 취소함";
            case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE: return "결제 서비스에 연결할 수 없음";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "이 기기에서 결제를 이용할 수 없음";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "구매할 수 없는 상품";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: return "잘못된 결제 요청";
            case BILLING_RESPONSE_RESULT_ERROR: return "결제 처리 중 오류";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "이미 보유한 상품";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "보유하지 않은 상품";
            case HELPER_VERIFICATION_FAILED: return "구매 서명 확인 실패";
            case HELPER_USER_CANCELLED: return "사용자가 결제를 취소함";
            case HELPER_NOT_READY: return "결제 서비스가 준비되지 않음";
            default: return "결제 응답 오류 " + code;
        }
    }

    private void logDebug(String msg) {
        if (m_bDebug) Log.d(TAG, msg);
    }
}
