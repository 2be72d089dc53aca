/*
 * Carries the host's callback object, a HostApi given to the constructor, plus an InfoNoteStore
 * that the bridge creates itself and keeps for its lifetime. Other modules reach the host through
 * getHost: PopupController reads screen bounds and view checks, and ScreenNavigator reports
 * screens it opens through logSelectContent. HostApi lists everything the host side has to
 * implement, from screen and view control to stored values, permissions and media playback.
 */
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
     * Set only by the constructor; getHost returns it unchanged, so a bridge built with null hands
     * null to every caller.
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

    /**
     * Returns the same store every time, because the field is final and created together with the
     * bridge.
     */
    public InfoNoteStore getInfoNoteStore() {
        return infoNoteStore;
    }

    /**
     * Implemented by the host side; the classes here call it only through HostBridge.getHost.
     */
    public interface HostApi {
        int getStatus ();
        String getRecvVersion();
        int getMainView();
        String getAppVersion();

        Context getContext();
        /**
         * PopupController reads this once, in its constructor, and uses it as the bounds of every
         * popup view it creates.
         */
        Rect getScreenBounds();
        void setBrightness(int cBrightness);
        void moveMainView(int nScreenId);

        /** 화면 이름을 설정한다. */
        void setScreenName(String screenName);

        void exitActivity ();
        void showAlarmRecvView ();

        String getHintNumber ();
        void setRecvVersion(String version);
        void setTitle2( String strMainTitle);

        /**
         * PopupController calls isViewAllowed first and asks this only for allowed screens; true
         * opens its popup, false closes it.
         */
        boolean isViewVisible (int nScreenId);
        boolean isViewAllowed (int nScreenId);
        boolean isNoWait();
        boolean getRadioState();

        void showDial(String phoneNo);
        void onWithDraw(String platform);
        void setScreenOrientation(Message message);
        void onCreateKeyComplete();

        boolean runWizard(piAxisWizard strToken);

        void refresh ();
        void reload ();
        void onSettingAlramRecv ();

        void clearCache();
        void onRadioPlay(boolean play, String url);
        void setIgnorePowerOptimization();

        void setMainMargin(int nMargin);

        String getPushToken();

        String getRecentName(int kind);
        DataItem findItem(int kind, String code);

        void bindForm(AxisFormInterface form);

        void cancelNotifications();
        void closeForm();

        String getReferrerCode();
        void navigateTo(String url);

        boolean isActivityFinishing();
        String getSessionId();
        String getAudioList();
        void setAvatar(byte[] bytes);

        void startIntent(Intent intent);

        String getPhoneNumber();
        String getSaveData(String key, String defaultValue);

        void showLandVideoView(String videoUrl, String imageUrl, boolean isLandscape, boolean confirm);
        /**
         * ScreenNavigator passes the same Korean screen label as both arguments.
         */
        void logSelectContent(String location, String name);
        void setSaveData(String key, String value);

        boolean isBatteryOptimization ();

        void showPdfView (String fileName);

        void triggerEvent (String event, String data);
        void saveValue (String key, String value);
        void storeValue (String key, String value);
        String readValue (String key);
        boolean onPackageCheck (String packageName);

        void setNoWait(boolean noWait);
        void onPackageRun(String packageName, String message, boolean confirm);

        void onSettingAlwaysOn();

        VoucherBilling getNavigator();
        ConnectionService getConnectionService();
        ArrayList<DataItem> getCodeItems(int kind);
        ArrayList<DataItem> getRecentItems(int kind);

        void sendEvent (int type, String json, String unused);

        void requestAppPermissions();
        void playNotificationSound(int soundNum);
    }
}
