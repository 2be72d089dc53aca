package app.connect;

import android.os.Message;

/**
 * Links the login chain (ConnectFlow, a ConnectListener) to the activity that hosts it (a
 * ConnectionHost). The chain reaches the host through getView(), a HostView that forwards each
 * call to the host's own method: the host is an Activity, where showDialog(int) is final.
 */
public class ScreenFactory {
    /** The step machine's input. */
    public interface ConnectListener {
        void onMessage(int nType, int nSubType, Message msg);
        void onAbort();
        void onReset();
        void onIdle();
    }

    /** What the login chain needs from the activity. */
    public interface ConnectionHost {
        void handleConnect(int nStep, String strData, int nValue, Message msg);
        void navigateOnEvent(int nEvent, String strIp, int nPort);
        String getIpAddress(int nCode);
        int getPortValue(int nCode);
        String getDeviceValue(int nCode);
        String getUserInfo(int nCode, int nOperation, Object value);
        void showUpdateDialog(int nType);
        void moveMainView(int nScreenId);
        String getAnyTimeKey();
        void setNoWait(boolean blnNoWait);
        void setLoginFlag(boolean blnFlag);
        boolean isLoginFlagged();
        void saveDefaults();
    }

    /** The host as the login chain names it. */
    public class HostView {
        /** Runs connect step nStep (LOGINAXIS 1, VERSION 5, CHECKKEY 6, LOGIN 7, COMPLETE 16, ...). */
        public void send(int nStep, String strData, int nValue, Message msg) {
            host.handleConnect(nStep, strData, nValue, msg);
        }

        public void post(int nEvent, String strIp, int nPort) {
            host.navigateOnEvent(nEvent, strIp, nPort);
        }

        /** The server IP for 33 (main) to 37 (AnyTime push). */
        public String getIpAddress(int nCode) {
            return host.getIpAddress(nCode);
        }

        /** The server port for 33 to 37. */
        public int getPortValue(int nCode) {
            return host.getPortValue(nCode);
        }

        /** Device values: 65 phone, 66 MAC, 67 IMEI, 68 Google account, 69 device key. */
        public String getDeviceValue(int nCode) {
            return host.getDeviceValue(nCode);
        }

        /** User values 81 to 83: set with 129, get with 130. */
        public String getUserInfo(int nCode, int nOperation, String value) {
            return host.getUserInfo(nCode, nOperation, value);
        }

        public void showScreen(int nScreenId) {
            host.moveMainView(nScreenId);
        }

        /** 98 optional update, 99 forced update, 100 version check failed. */
        public void showDialog(int nType) {
            host.showUpdateDialog(nType);
        }

        public String getAnyTimeKey() {
            return host.getAnyTimeKey();
        }

        public void setNoWait(boolean blnNoWait) {
            host.setNoWait(blnNoWait);
        }

        public void clearLoginFlag() {
            host.setLoginFlag(false);
        }

        public boolean isLoginFlagged() {
            return host.isLoginFlagged();
        }
    }

    private ConnectionHost host = null;
    private ConnectListener listener = null;
    private HostView view = null;

    public ScreenFactory(ConnectionHost host) {
        this.host = host;
        this.view = new HostView();
    }

    /** The latest registration wins. */
    public void register(ConnectListener listener) {
        this.listener = listener;
    }

    public ConnectListener getConnectFlow() {
        return listener;
    }

    public HostView getView() {
        return view;
    }
}
