/*
 * Runs AnyTime requests over a socket managed by the AxisAnyTimeServiceMgr base, which is
 * constructed with 1 and ServerCodes.sgshCode. onServiceMessage with what 5 and a non-blank string
 * marks the request as a list request and sends that string as a single data header. When the
 * reply arrives, onReceiveTR calls cancel(true), parses the reply and closes the socket.
 * parseResponse hands the decoded text to notifyResult, which wraps it in a Message for the
 * callback: what 5 for a list reply to a list request, and what 10 for everything else, including
 * errors, which carry an empty string.
 */
package app.anytime.service;

import android.os.Message;

import axis.anytime.service.socket.AxisAnyTimeServiceMgr;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.anytime.socket.DataHeader;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.network.ServerCodes;
import g.a.a.view.Logger;

/**
 * Socket service for AnyTime push requests.
 */
public class AnyTimeSocketService extends AxisAnyTimeServiceMgr {
    public AnyTimeCallback callback = null;
    /**
     * Set to "l" only by onServiceMessage before a list request, and notifyResult compares it with
     * the reply's errorGubn. It is never reset, so after the first list request it stays "l" for
     * all later replies.
     */
    private String requestType = "";

    public AnyTimeSocketService(AnyTimeCallback callback) {
        super(1, ServerCodes.sgshCode);
        this.callback = callback;
    }

    // ==================== Request Management ====================

    private boolean cancelRequest() {
        return this.cancel(true);
    }

    private void sendPushListRequest(Object message) {
        Logger.debug("anytime", "PushListTR");

        String data = (String) message;

        DataHeader[] headers = new DataHeader[1];
        DataHeader dataHeader = new DataHeader();
        // A single header with control byte 1 carries the whole request string converted to bytes.
        dataHeader.byteCtrl = 1;
        dataHeader.byteData = AxisAnyTimeFunction.ConvertStringToBytes(data);
        headers[0] = dataHeader;

        execute(headers);
    }

    // ==================== Response Handling ====================

    private boolean parseResponse(DataHeader response) {
        try {
            // The reply bytes are decoded with the MS949 charset. If that charset is unsupported,
            // the code takes the UnsupportedEncodingException branch and reports an empty result.
            String strResult = new String(response.byteData, "MS949");
            // An error reply is reported as an empty result (what 10, obj "") without being
            // parsed.
            if (response.bError) {
                notifyResult("");
                return false;
            } else {
                JSONObject jobj = new JSONObject(strResult);
                // getString throws JSONException when errorGubn is absent, so such a reply is
                // reported as an empty result instead of being passed on.
                String strErrorGubn = jobj.getString("errorGubn");

                String strMsgData = new String(response.byteData, "MS949");

                notifyResult(strMsgData);

                Logger.debug("anytime", "strErrorGubn " + strErrorGubn + " strMsgData " + strMsgData);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            notifyResult("");
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            notifyResult("");
            return false;
        }
        return true;
    }

    private void notifyResult(String strMsgData) {
        Message msg = new Message();
        if (strMsgData != null && strMsgData.length() > 0) {
            try {
                JSONObject jobj = new JSONObject(strMsgData);
                String errorGubn = jobj.getString("errorGubn");
                // Example: after a list request, a reply {"errorGubn":"l",...} gives what 5 with
                // the raw text. An errorGubn of any other value, or any reply while requestType is
                // still "", gives what 10.
                if (this.requestType.equals("l") && errorGubn.equals("l")) {
                    Logger.debug("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_DAY_LIST");
                    msg.what = 5;
                    msg.obj = strMsgData;
                } else {
                    msg.what = 10;
                    msg.obj = strMsgData;
                }
            } catch (JSONException e) {
                // Text that does not parse as JSON is still forwarded as what 10 with the original
                // string.
                e.printStackTrace();
                msg.what = 10;
                msg.obj = strMsgData;
            }
        } else {
            msg.what = 10;
            msg.obj = "";
        }
        this.deliverMessage(msg);
    }

    public void deliverMessage(Message message) {
        // With a null callback the message is dropped without notice.
        if (this.callback != null && (this.callback instanceof AnyTimeCallback)) {
            this.callback.onAnyTime(message);
        }
    }

    public void onServiceMessage(Message message) {
        Logger.debug("anytime", "onAnyTimeSend what on servicepush: " + message.what);
        // Only what 5 triggers a request. Other what values, and null or whitespace-only strings,
        // are logged or ignored.
        if (message.what == 5) {
            if (this.callback == null || (!(this.callback instanceof AnyTimeCallback))) {
                return;
            }
            String strMsg = (String) message.obj;
            if (strMsg == null || strMsg.trim().length() < 1) {
                return;
            } else {
                this.requestType = "l";
                this.sendPushListRequest(message.obj);
            }
        }
    }

    public void setServerAddress(String address, int port) {
        super.setServerIp(address, port);
    }

    @Override
    public void onReceiveTR(DataHeader response) {
        Logger.debug("anytime", "onReceiveTR");

        cancelRequest();

        this.parseResponse(response);
        // m_pSocket is a base-class field. The socket is closed after every reply, whether
        // parseResponse returned true or false.
        if (this.m_pSocket != null) {
            this.m_pSocket.close();
        }
    }

    public interface AnyTimeCallback {
        void onAnyTime(Message message);
    }
}
