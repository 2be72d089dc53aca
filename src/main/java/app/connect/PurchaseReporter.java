/*
 * Exchanges in-app purchase records with a server as fixed-width text packets. sendPurchases loads
 * purchase JSON strings from the host's navigator, encodes each one and sends the batch through
 * the given wizard. parsePurchaseData reads a server reply and consumes each purchase whose item
 * has status 4, taking its token from the list that loadPurchases last loaded. That list must be
 * loaded before a reply is parsed, or no token is found. dispatchEvent packs values into a message
 * for the form interface.
 */
package app.connect;

import android.os.Message;

import axis.common.AxisEvents;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.util.ObjectUtils;

import app.host.HostBridge;
import app.host.ServiceLocator;
import app.voucher.VoucherBilling;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseReporter {
    /**
     * Raw JSON purchase strings; null until loadPurchases finds a navigator, then whatever
     * queryPurchases returned.
     */
    private ArrayList<String> purchases = null;
    private HostBridge client = null;
    /**
     * parsePurchaseData appends each reply's items here and then processes the whole list.
     */
    private ArrayList<String> parsedItems = new ArrayList<String>();
    private AxisFormInterface formInterface = null;
    private String currentProductId = "";

    public PurchaseReporter() {
        client = ServiceLocator.getHostBridge();
    }

    /**
     * Returns the purchaseToken of the first purchase whose trimmed productId equals productId, or
     * an empty string when the list is null, nothing matches or a record is not valid JSON.
     */
    private String findPurchaseToken(String productId) {
        try {
            if (purchases == null)
                return "";
            StringBuffer buff = new StringBuffer();
            buff.append(String.format("%04d", purchases.size()));

            int i;
            for (i = 0; i < purchases.size(); i++) {
                String purchase = purchases.get(i);
                JSONObject jo     = new JSONObject(purchase);
                String orderId    = jo.getString("productId");
                if (orderId!=null&&orderId.trim().equals(productId)) {
                    return jo.getString("purchaseToken");
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns count bytes from pos decoded as MS949, or null when count is below 1 or the range
     * runs past the end; 26 bytes at pos 85 need a data length of at least 111.
     */
    private String decodeField(byte[] data, int pos, int count) {
        if (data.length < pos + count || count < 1)
            return null;
        byte[] out = new byte[count];
        for (int i = pos; i < pos + count; i++) {
            out[i - pos] = data[i];
        }
        try {
            return new String(out, "MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reply layout: 1 byte message, 80 bytes reason, a 4-digit item count at byte 81, then 26-byte
     * items from byte 85. Items are read only while a whole item remains, so a short buffer yields
     * fewer than the count. A missing or non-numeric count throws and is caught below, ending the
     * parse.
     */
    public void parsePurchaseData(byte[] data) {
        try {
            if (data!=null&&data.length >= 1 ) {
                String Msg = decodeField(data, 0, 1);
                int pos = 1;
                String Reason = decodeField(data, pos, 80);
                pos = pos + 80;

                String sCurCount = decodeField(data, pos, 4);
                int nCurCount    = Integer.parseInt(sCurCount);
                pos = pos + 4;
                for (int i = 0; i < nCurCount && data.length >= pos + 26; i++) {
                    String prod = decodeField(data, pos, 26);
                    parsedItems.add(prod);
                    pos = pos + 26;
                }
                if( sCurCount== null ||  sCurCount.trim().length() < 1)
                    return;

                for (int i = 0; i < parsedItems.size(); i++) {
                    String purchaseData = parsedItems.get(i);
                    purchaseData = purchaseData.trim();
                    if(purchaseData==null)
                        continue;
                    // In a trimmed item, character 0 is the status, 1 to 9 the order id and the
                    // rest the product id; only status 4 acts, so "4", a 9-character order id and
                    // "ITEM01" consume the purchase of ITEM01.
                    String status  = purchaseData.substring(0, 1).trim();
                    if(status==null||status.trim().length() < 1)
                        continue; // status filed == null

                    if( !status.trim().equals("4"))
                        continue;

                    String orderId = purchaseData.substring(1, 10);
                    orderId = orderId.trim();
                    if( orderId == null || orderId.trim().length() < 1 )
                        continue;       // orderId null

                    String productId = purchaseData.substring(10);
                    productId = productId.trim();
                    if( productId == null || productId.trim().length() < 1 )
                        continue;       // productId null

                    currentProductId = productId.trim();
                    // Items whose product has no token in the loaded purchases are skipped.
                    String token = findPurchaseToken(currentProductId);
                    if( token==null || token.trim().length() < 1 )
                        continue;

                    VoucherBilling vch = client.getHost().getNavigator();
                    if( productId.trim() != null ) {
                        vch.consumePurchase(token);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears purchases before reloading, so a missing navigator leaves null instead of the
     * previous list; the bridge is fetched again if it is null.
     */
    public void loadPurchases() {
        purchases = null;
        if (client == null) {
            client = ServiceLocator.getHostBridge();
        }
        if (client.getHost().getNavigator() != null)
            purchases = client.getHost().getNavigator().queryPurchases();
    }

    /**
     * Returns false only when no purchases are loaded, else true; the packet goes out only when
     * wizard is non-null. It is a 4-digit count and one record per purchase with fields of 1, 9,
     * 16, 37, 12 and 1024 characters as passed to convertStringToNString.
     */
    public boolean sendPurchases(piAxisWizard wizard) {
        try {
            loadPurchases();
            if (purchases == null)
                purchases = new ArrayList<String>();
            if (purchases.size() == 0)
                return false;
            StringBuffer buff = new StringBuffer();
            buff.append(String.format("%04d", purchases.size()));

            int i;
            for (i = 0; i < purchases.size(); i++) {
                String purchase = purchases.get(i);
                JSONObject jo     = new JSONObject(purchase);

                // States 0, 1 and 2 are sent as 1, 2 and 3; any other value is sent unchanged.
                String purchaseState = jo.getString("purchaseState");
                if( purchaseState.equals("0") )
                    purchaseState = "1";
                else if ( purchaseState.equals("1") )
                    purchaseState = "2";
                else if ( purchaseState.equals("2") )
                    purchaseState = "3";
                if( purchaseState != null && purchaseState.trim().length() > 0 )
                    buff.append(ObjectUtils.convertStringToNString(purchaseState.trim(), 1, true));
                else
                    buff.append(ObjectUtils.convertStringToNString("", 1, true));

                // Only the part of developerPayload before the first underscore fills the
                // 9-character field; "A123_x" gives "A123".
                String orderId    = jo.getString("developerPayload");
                if( orderId != null && orderId.trim().length() > 0 ){
                    String[] items = orderId.split("_");
                    if( items != null && items.length > 0 ){
                        orderId = items[0];
                        if( orderId != null && orderId.trim().length() > 0 )
                            buff.append(ObjectUtils.convertStringToNString(orderId.trim(), 9, true));
                        else
                            buff.append(ObjectUtils.convertStringToNString("", 9, true));
                    }
                    else
                        buff.append(ObjectUtils.convertStringToNString("", 9, true));
                }
                else
                    buff.append(ObjectUtils.convertStringToNString("", 9, true));

                String productId    = jo.getString("productId");     // 상품ID
                if( productId != null && productId.trim().length() > 0 )
                    buff.append(ObjectUtils.convertStringToNString(productId.trim(), 16, true));
                else
                    buff.append(ObjectUtils.convertStringToNString("", 16, true));

                // orderId is optional and falls back to an empty field; the other keys use
                // getString, which throws JSONException on a missing key and ends the loop without
                // sending.
                orderId = null;
                if(jo.has("orderId") == true)
                    orderId = jo.getString("orderId");   // 거래번호
                if( orderId != null && orderId.trim().length() > 0 )
                    buff.append(ObjectUtils.convertStringToNString(orderId.trim(), 37, true));
                else
                    buff.append(ObjectUtils.convertStringToNString("", 37, true));

                SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                // purchaseTime holds milliseconds since the epoch, formatted in the default time
                // zone as a 12-digit yyMMddHHmmss stamp.
                String currentDateAsString = sdf.format(new Date(Long.parseLong(jo.getString("purchaseTime"))));   // 구매일시  시분초
                if( currentDateAsString != null && currentDateAsString.trim().length() > 0 )
                    buff.append(ObjectUtils.convertStringToNString(currentDateAsString.trim(), 12, true));
                else
                    buff.append(ObjectUtils.convertStringToNString("", 12, true));
                String purchaseToken = jo.getString("purchaseToken");
                if( purchaseToken != null && purchaseToken.trim().length() > 0 )
                    buff.append(ObjectUtils.convertStringToNString(purchaseToken.trim(), 1024, true));
                else
                    buff.append(ObjectUtils.convertStringToNString("", 1024, true));
            }

            // Encoded with the platform default charset, and its byte length is passed with it.
            byte[] packet = buff.toString().getBytes();
            if (wizard != null)
                wizard.sendPacket("PIBOGPAY", 10, packet, packet.length, 0, 0);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Wraps the arguments in message 134 with a six-slot array, slot 0 left empty and the byte
     * array's length in slot 4, then hands it to the form interface's OnMessage. m_btObj and
     * formInterface must be non-null, or this throws NullPointerException.
     */
    public void dispatchEvent(int m_obj, String m_strObj, byte[] m_btObj, int property) {
        Message msg = new Message();
        msg.what = 134;
        AxisEvents.evArgs e = new AxisEvents.evArgs();
        e.m_countObj = 6;
        e.m_obj = new Object[e.m_countObj];
        e.m_obj[1] = m_obj;
        e.m_obj[2] = m_strObj;
        e.m_obj[3] = m_btObj;
        e.m_obj[4] = m_btObj.length;
        e.m_obj[5] = property;
        msg.obj = e;

        formInterface.m_FormInterface.OnMessage(msg);
    }


}
