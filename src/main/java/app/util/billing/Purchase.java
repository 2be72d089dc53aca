package app.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the signed purchase JSON and its signature.
 */
public class Purchase {
    String m_strItemType;
    String m_strOrderId;
    String m_strSku;
    long m_lPurchaseTime;
    int m_nPurchaseState;
    String m_strDeveloperPayload;
    String m_strToken;
    String m_strOriginalJson;
    String m_strSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        m_strItemType = itemType;
        m_strOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(m_strOriginalJson);
        m_strOrderId = o.optString("orderId");
        m_strSku = o.optString("productId");
        m_lPurchaseTime = o.optLong("purchaseTime");
        m_nPurchaseState = o.optInt("purchaseState");
        m_strDeveloperPayload = o.optString("developerPayload");
        m_strToken = o.optString("token", o.optString("purchaseToken"));
        m_strSignature = signature;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + m_strItemType + "):" + m_strOriginalJson;
    }
}
