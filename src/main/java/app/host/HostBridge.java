package app.host;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;

import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;

import app.prefs.InfoNoteStore;
import app.voucher.VoucherBilling;
import app.data.model.ConnectionService;
import app.data.model.DataItem;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class HostBridge {
    @SuppressWarnings("unused") public static final int MODE_NONE = 0;
    @SuppressWarnings("unused") public static final int MODE_FULL = 1;
    @SuppressWarnings("unused") public static final int MODE_LEFT = 1;
    @SuppressWarnings("unused") public static final int MODE_RIGHT = 2;

    /**
     * Set once by the constructor and never replaced. A null passed in is kept, so getHost() can
     * return null.
     */
    private HostApi host = null;

    public HostBridge(HostApi host) {
        this.host = host;
    }

    public HostApi getHost() {
        return host;
    }

    /** The last-read dates of the info notes, per stock code. */
    private final InfoNoteStore infoNoteStore = new InfoNoteStore();

    public InfoNoteStore getInfoNoteStore() {
        return infoNoteStore;
    }

    /**
     * The contract the embedding host implements. This bridge only stores it and hands it out
     * through getHost().
     */
    public interface HostApi {
        int getStatus ();
        String getAppName();
        int getDisplayCode();
        String getAppVersion();

        Context getContext();
        /**
         * PopupController passes these bounds to createView for its view.
         */
        Rect getScreenBounds();
        void setBrightness(int cBrightness);
        void setOrientation(int cDirection);

        /** 화면 이름을 설정한다. */
        void setScreenName(String screenName);

        void dismissDialog ();
        void hideKeyboard ();

        String getLocale ();
        void setLocale(String locale);
        void setTitle2( String strMainTitle);

        /**
         * PopupController checks isViewAllowed first and only then isViewVisible, both with a
         * screen id.
         */
        boolean isViewVisible (int nViewId);
        boolean isViewAllowed (int nViewId);
        boolean isDebug();
        boolean isNetworkAvailable();

        void openScreen(String id);
        void openUrl(String strLinkUrl);
        void postMessage(Message message);
        void resumeScreen();

        boolean runWizard(piAxisWizard strToken);

        void refresh ();
        void reload ();
        void restartApp ();

        void clearCache();
        void setPushEnabled(boolean enable, String token);
        void pauseTimers();

        void setCurrentTab(int nTabIndex);

        String getPushToken();

        String getTabName(int nIndex);
        DataItem findItem(int nItemId, String referId);

        void bindForm(AxisFormInterface form);

        void hideProgress();
        void showProgress();

        String getReferrerCode();
        void navigateTo(String pageId);

        boolean hasSession();
        String getSessionId();
        String getUserName();
        void setAvatar(byte[] bytes);

        void startIntent(Intent intent);

        String getToken();
        String formatMessage(String format, String url);

        void showAlert(String contents, String title, boolean closable, boolean isModal);
        /**
         * ScreenNavigator passes the same text as both arguments.
         */
        void logSelectContent(String location, String name);
        void showToast(String message, String action);

        boolean isConnected ();

        void removeKey (String preKey);

        void putPreference (String preKey, String value);
        void saveValue (String key, String value);
        void storeValue (String key, String value);
        String readValue (String value);
        boolean hasValue (String preKey);

        void setCurrentPage(boolean noWait);
        void setCookie(String name, String value, boolean blnEncrypt);

        void finishActivity();

        VoucherBilling getNavigator();
        ConnectionService getConnectionService();
        ArrayList<DataItem> getTabItems(int nStartIndex);
        ArrayList<DataItem> getItemList(int nTab);

        void sendEvent (int action, String category, String strKey);

        void requestAppPermissions();
        void playNotificationSound(int soundNum);
    }
}
