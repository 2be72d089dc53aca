/*
 * Starts a purchase of a voucher through the Play Store in-app billing service, using two
 * channels: a raw IInAppBillingService binder and a BillingHelper built from a key the host
 * supplies. initialize binds the service and sets up the helper and its four listeners. The buy
 * methods request a buy intent, consume the stored purchases when the reply is 7, and ask again;
 * only a reply of 0 with a BUY_INTENT starts the helper's purchase flow. A successful purchase
 * reloads the host and is consumed asynchronously. The binder connects asynchronously, and
 * purchaseDataList fills only through queryPurchases, so both should be in place before buying.
 */
package app.voucher;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import app.host.ServiceLocator;
import app.util.billing.BillingHelper;
import app.util.billing.BillingResult;
import app.util.billing.Inventory;
import app.util.billing.Purchase;
import g.a.a.view.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherBilling {
    /**
     * This must be an Activity when a buy method reaches launchPurchaseFlow, because the context
     * is cast to Activity there.
     */
    public Context context = null;

    /**
     * Billing API version sent to getBuyIntent and consumePurchase; queryPurchases passes the
     * literal 3 instead.
     */
    private static final int m_version = 3;
    /**
     * Holds the reply of the most recent getBuyIntent call; each request overwrites it.
     */
    public Bundle buyIntentBundle = null;

    private static final int PURCHASE_REQUEST_CODE=1001;

    /**
     * Key handed to BillingHelper; initialize reads it from the host's getAppVersion and stops
     * early when it is empty.
     */
    private String	m_strPublicKey = "";
    private String	voucherCode = "";
    private String m_strUserInfo ="";

    /**
     * Construction calls initialize at once, so binding and helper setup begin as soon as the
     * object exists.
     */
    public VoucherBilling(Context _context) {
        context = _context;
        initialize();
    }

    /**
     * If the helper already has an operation running, the AsyncInProgressException is only logged
     * and no query is made.
     */
    private void queryInventory() {
        try {
            mHelper.queryInventoryAsync(mInventoryListener);
        } catch (BillingHelper.AsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public void buyVoucher(String _strFullCode) {
        // The full code is used unchanged as the SKU for every request below.
        voucherCode = _strFullCode;

        try {
            Log.d("dev", "BuyVoucher ["+context.getPackageName()+"]"+ " m_strFullCode["+voucherCode+"]");
            // developerPayload is the literal "developerPayload" unless setDeveloperPayload
            // replaced it beforehand.
            buyIntentBundle = billingService.getBuyIntent(m_version, context.getPackageName(), voucherCode, "inapp", developerPayload);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // Bundle.getInt returns 0 when the value is not an Integer, so the code reads the raw
            // object again to accept a Long; a Long of 7 gives 0 here and 7 after the cast below.
            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

            Object responseObj = buyIntentBundle.get("RESPONSE_CODE");
            if(responseObj != null) {
                if(responseObj instanceof Integer) {
                    responseCode = (Integer)responseObj;
                } else if( responseObj instanceof Long ) {
                    responseCode = (int)((Long)responseObj).longValue();
                }
            }

            // 리턴하는 코드가 ITEM_ALREADY_OWNED 일때 소비처리 후 재구매를 요청한다.

            if(responseCode == 7) {
                // Every entry gathered by queryPurchases is consumed, whatever its SKU; if
                // queryPurchases never ran, the list is empty and nothing is consumed. Entries
                // that fail to parse are skipped.
                for(int i = 0; i < purchaseDataList.size(); i++) {
                    try {
                        JSONObject jo = new JSONObject(purchaseDataList.get(i));
                        // The value read is the purchase token, which consumePurchase expects; the
                        // returned response code is not checked.
                        String sku1 = jo.getString("purchaseToken");
                        consumePurchase(sku1);
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // The second request runs whether or not consumption happened, and only its reply
                // decides what follows.
                buyIntentBundle = billingService.getBuyIntent(m_version, context.getPackageName(), voucherCode, "inapp", developerPayload);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

            responseObj = buyIntentBundle.get("RESPONSE_CODE");
            if(responseObj != null) {
                if(responseObj instanceof Integer) {
                    responseCode = (Integer)responseObj;
                } else if( responseObj instanceof Long ) {
                    responseCode = (int)((Long)responseObj).longValue();
                }
            }

            // The PendingIntent serves only as a go signal; launchPurchaseFlow receives the SKU,
            // request code and payload, not this intent.
            PendingIntent pendingIntent = null;
            if(responseCode==0)
            {
                pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            }

            if(pendingIntent!=null)
            {
                // flagEndAsync runs right before launchPurchaseFlow; the catch below covers the
                // case where the helper still reports an operation in progress.
                mHelper.flagEndAsync();

                try {
                    mHelper.launchPurchaseFlow((Activity)context, voucherCode, PURCHASE_REQUEST_CODE, mPurchaseFinishedListener, developerPayload);
                } catch (BillingHelper.AsyncInProgressException e)
                {
                    // Only this method shows a message on the host for this exception;
                    // buyVoucherWithInfo just logs it.
                    ServiceLocator.getHostBridge().getHost().setTitle2("결제 실패하였습니다.고객센터로 문의해주세요.(02-000-0000)");

                    e.printStackTrace();
                }
            }
            else
            {
                // Any non-zero code, or code 0 with no BUY_INTENT, lands here; in the latter case
                // getResponseMessage returns an empty string because it has no case for 0.
                String strErrMsg = getResponseMessage(responseCode);
                ServiceLocator.getHostBridge().getHost().setTitle2("아래와 같은 사유로 결제 실패하였습니다.\n고객센터로 문의해주세요.(02-000-0000)\n"+strErrMsg);
            }
        }
    }

    /**
     * Works like buyVoucher, but trims the code, stores the user info and calls flagEndAsync
     * before the first request as well.
     */
    public void buyVoucherWithInfo(String _strUserInfo, String _strFullCode) {
        voucherCode = _strFullCode.trim();
        m_strUserInfo  = _strUserInfo;

        try {
            mHelper.flagEndAsync();
            buyIntentBundle = billingService.getBuyIntent(m_version, context.getPackageName(), voucherCode, "inapp", developerPayload);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

            Object responseObj = buyIntentBundle.get("RESPONSE_CODE");
            if(responseObj != null) {
                if(responseObj instanceof Integer) {
                    responseCode = (Integer)responseObj;
                } else if( responseObj instanceof Long ) {
                    responseCode = (int)((Long)responseObj).longValue();
                }
            }
            // Same consume step as in buyVoucher: every stored purchase token is consumed before
            // the request is repeated.
            if(responseCode == 7) {
                for(int i = 0; i < purchaseDataList.size(); i++) {
                    try {
                        JSONObject jo = new JSONObject(purchaseDataList.get(i));
                        String sku1 = jo.getString("purchaseToken");
                        consumePurchase(sku1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                buyIntentBundle = billingService.getBuyIntent(m_version, context.getPackageName(), voucherCode, "inapp", developerPayload);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // The Integer or Long handling is repeated for the second reply.
            responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

            responseObj = buyIntentBundle.get("RESPONSE_CODE");
            if(responseObj != null) {
                if(responseObj instanceof Integer) {
                    responseCode = (Integer)responseObj;
                } else if( responseObj instanceof Long ) {
                    responseCode = (int)((Long)responseObj).longValue();
                }
            }
            PendingIntent pendingIntent = null;
            if(responseCode==0)
            {
                pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            }

            if(pendingIntent!=null)
            {
                mHelper.flagEndAsync();

                try {
                    mHelper.launchPurchaseFlow((Activity)context, voucherCode, PURCHASE_REQUEST_CODE, mPurchaseFinishedListener, developerPayload);
                } catch (BillingHelper.AsyncInProgressException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // The failure message shown here differs from buyVoucher's only in spacing.
                String strErrMsg = getResponseMessage(responseCode);
                ServiceLocator.getHostBridge().getHost().setTitle2("아래와 같은 사유로 결제 실패하였습니다. \n 고객센터로 문의해주세요.(02-000-0000)\n"+strErrMsg);
            }
        }

    }

    /**
     * Returns the service's response code, where 0 is success; if the remote call throws, the
     * initial 1 is returned, so callers see a non-zero failure.
     */
    public int consumePurchase(String _token) {
        int	result = 1;

        try {
            result = billingService.consumePurchase(m_version, context.getPackageName(), _token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unbinds only once onServiceConnected has set billingService; after onServiceDisconnected it
     * is null and nothing is unbound.
     */
    public void disconnect() {
        if (billingService != null) {
            context.unbindService(serviceConnection);
        }
    }

    /**
     * Set asynchronously by serviceConnection; only queryPurchases checks it for null before use.
     */
    public IInAppBillingService billingService = null;

    /**
     * queryPurchases appends JSON purchase strings here, and nothing in this class clears it, so
     * repeated queries add entries again.
     */
    public ArrayList<String> purchaseDataList = new ArrayList<String>();

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the AIDL interface that all direct billing calls use.
            billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    public void initialize() {

        // When this is empty, initialize returns before binding, and mHelper and all listeners
        // stay null.
        m_strPublicKey = ServiceLocator.getHostBridge().getHost().getAppVersion();
        if(m_strPublicKey.equals(""))
            return;



        // The explicit package is needed because Android 5.0 and later reject implicit intents
        // passed to bindService.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        // The result only tells whether binding started; the service reference arrives later
        // through onServiceConnected.
        boolean res = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.d("dev", "InitializeVoucherBilling bindService["+res+"]");

        mHelper = new BillingHelper(context, m_strPublicKey);
        Log.d("dev", "InitializeVoucherBilling mHelper["+mHelper+"]");
        mHelper.enableDebugLogging(true);

        /*
            초기 셋업을 위한 작업이다.
         */
        mHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // A failed setup does not stop here, so the inventory query below is still
                // attempted.
                if (!result.isSuccess()) {
                    // setup failure is not handled here
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;

                // Query the owned items.
                queryInventory();
            }
        });

        /*
            조회시 받을 수 있도록 도와주는 리스너 함수이다.
         */
        mInventoryListener = new BillingHelper.InventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;

                // Is it a failure?
                if (result.isFailure()) {
                    // On success the inventory is not read, so the query has no effect on
                    // purchases.
                    return;
                }

            }
        };

        /*
            결제를 진행하며 받을 수 있는 리스너함수이다.
         */
        
        mPurchaseFinishedListener = new BillingHelper.PurchaseListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase purchase)
            {
                String strErrMsg="";
                // On success the host is reloaded and refreshed first, and then the purchase is
                // consumed so the same SKU can be bought again.
                if (result.isSuccess()&&purchase!=null) {
                    ServiceLocator.getHostBridge().getHost().reload();
                    ServiceLocator.getHostBridge().getHost().refresh();

                    try {
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (BillingHelper.AsyncInProgressException e) {
                        Logger.debug("VoucherBilling", "IabAsyncInProgressException");
                        e.printStackTrace();
                    }

                } else {
                    // The helper's own result message is appended to the fixed failure text shown
                    // on the host.
                    strErrMsg = "아래와 같은 사유로 결제 실패하였습니다.\n고객센터로 문의해주세요.(02-000-0000)\n";
                    strErrMsg += result.getMessage();
                    ServiceLocator.getHostBridge().getHost().setTitle2(strErrMsg);
                }
            }
        };

        /*
            소비를 처리하면서 받는 리스너이다.
         */
        mConsumeFinishedListener = new BillingHelper.ConsumeListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, BillingResult result) {
                // mHelper is checked first because a consume result can arrive after the helper
                // reference is gone.
                if (mHelper == null) return;

                if (result.isSuccess()) {
                    // purchaseCount counts consumptions that succeeded, not purchase attempts.
                    purchaseCount++;
                }
            }
        };
    }

    /**
     * Returns null before initialize finishes or when the key was empty.
     */
    public BillingHelper getHelper() {
        return mHelper;
    }

    private BillingHelper	mHelper = null;
    private BillingHelper.InventoryListener	mInventoryListener = null;
    private BillingHelper.PurchaseListener	mPurchaseFinishedListener = null;
    private BillingHelper.ConsumeListener	mConsumeFinishedListener = null;


    /**
     * Queries both "inapp" and "subs" ownership with a null continuation token, so only the first
     * page of each is read. It returns the shared field list, or null when the service is not
     * bound, both bundles are null, or the call throws.
     */
    public ArrayList<String>	queryPurchases() {
        if(billingService == null) return null;

        try {
            Bundle ownedItemsBundle = billingService.getPurchases(3, context.getPackageName(), "inapp", null);
            Bundle ownedItemsBundle2 = billingService.getPurchases(3, context.getPackageName(), "subs", null);
            if(ownedItemsBundle != null || ownedItemsBundle2 != null)
            {
                int response;
                if(ownedItemsBundle!=null)
                {
                    response = ownedItemsBundle.getInt("RESPONSE_CODE");
                    if(response == 0) {
                        // This local list shadows the field; its entries are copied into the field
                        // one by one.
                        ArrayList<String> purchaseDataList = ownedItemsBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                        for(int i=0;i<purchaseDataList.size();i++) {
                            this.purchaseDataList.add(purchaseDataList.get(i));
                        }
                    }
                }
                if(ownedItemsBundle2!=null)
                {
                    response = ownedItemsBundle2.getInt("RESPONSE_CODE");
                    if(response==0) {
                        // Subscription purchases go into the same list, so the buy methods consume
                        // their tokens too when a reply is 7.
                        ArrayList<String> purchaseDataList = ownedItemsBundle2.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                        for(int i=0;i<purchaseDataList.size();i++) {
                            this.purchaseDataList.add(purchaseDataList.get(i));
                        }
                    }
                }
            }
            else
            {
                return null;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }


        return purchaseDataList;
    }

    /**
     * Public counter that only the consume listener increments.
     */
    public int	purchaseCount = 0;
    private String developerPayload = "developerPayload";
    /**
     * Must be called before a buy method for the new payload to reach getBuyIntent and
     * launchPurchaseFlow.
     */
    public void setDeveloperPayload(String _data) {
        developerPayload = _data;
    }

    // Maps a Play Billing response code to its message.
    private String getResponseMessage(int _responseCode) {
        // Covers codes 1 to 8; any other code, including 0, yields an empty string.
        String strErrMsg = "";

        if (_responseCode==1)
            strErrMsg = "구글 오류메시지: 사용자가 뒤로가기 버튼을 눌렀거나 대화상자를 취소함";
        else if (_responseCode==2)
            strErrMsg = "구글 오류메시지: 네트워크 연결이 다운됨";
        else if (_responseCode==3)
            strErrMsg = "구글 오유메시지: 요청한 유형에 대해 지원하는 Billing Api 버전이 아님";
        else if (_responseCode==4)
            strErrMsg = "구글 오류메시지: 요청한 제품을 구매할 수 없음";
        else if (_responseCode==5)
            strErrMsg = "구글 오류메시지: API에 잘못된 인수가 제공됨";
        else if (_responseCode==6)
            strErrMsg = "구글 오류메시지: API 작업 중의 심각한 오류";
        else if (_responseCode==7)
            strErrMsg = "구글 오류메시지: 아이템을 이미 소유하고 있으므로 구매에 실패함";
        else if (_responseCode==8)
            strErrMsg = "구글 오류메시지: 아이템을 소유하고 있지 않아 소비에 실패함.";

        return strErrMsg;
    }
}
