/*
 * Main activity that builds a form-rendering wizard in the root layout, creates the shared helper
 * objects, and routes wizard, connection, push, billing and voice callbacks between them. onCreate
 * runs initPrevPermission to set up server config, fonts, layout ratios, view rectangles, palette,
 * the wizard and the controllers; initLaunch then runs once the four runtime permissions are held,
 * or straight away before Android M. initLaunch checks for rooting and network, prepares cache
 * folders, and creates the voice, push hub, page registry and billing helpers. Wizard messages
 * arrive in OnWizard, where a few connection states are held while the activity is stopped and
 * replayed in onResume; handleConnect drives the numbered login steps and, on completion, opens
 * the screen asked for by a deep link or push extras. Push requests leave through sendEvent and
 * their replies come back through onAnyTime, which opens popups and walks a list of held grid
 * items one search at a time.
 */
package kr.co.cyvero.stocksignal.main;

import static axis.anytime.socket.AxisAnyTimeFunction.getJsonString;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import axis.anytime.piAxisAnyTime;
import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.customs.AxCodeObj;
import axis.form.objects.axTab;
import axis.form.objects.grid.AxGrid;
import axis.form.objects.grid.AxGridEx;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import com.android.volley.VolleySingleton;

import g.a.a.view.LoadingDialog;
import g.a.a.view.Logger;
import app.connect.ConnectFlow;
import app.connect.NetworkChecker;
import app.connect.PurchaseReporter;
import app.connect.ScreenFactory;
import g.a.a.data.Controller;
import app.stock.core.data.market.MarketLinkResolver;
import app.data.constants.AppInfo;
import app.data.model.ConnectionService;
import app.data.model.DataItem;
import app.data.constants.DeviceInfo;
import app.stock.core.data.model.PushStore;
import app.host.AppConstants;
import app.host.HostBridge;
import app.host.ServiceLocator;
import app.stock.core.media.PageRegistry;
import app.stock.core.media.VoiceBridge;
import app.security.RootChecker;
import app.popup.PopupController;
import app.prefs.SaveKeyStore;
import app.anytime.AnalyticsLogger;
import app.anytime.AnyTimeBridge;
import app.anytime.AnyTimeHub;
import app.config.network.ServerCodes;
import app.config.network.ServerSettings;
import app.view.ScreenNavigator;
import app.view.ViewHost;
import app.voucher.VoucherBilling;

import kr.co.cyvero.stocksignal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the wizard, AnyTime push, host bridge, view host, connection, voice and AnyTime hub
 * host interfaces, so the helpers built in initControllers and initLaunch, which are all handed
 * this activity, call straight back into it.
 */
public class MainActivity extends AppCompatActivity
        implements piAxisAnyTime.OnAnyTimeEventListener,
                   piAxisWizard.OnWizardEventListener,
                   HostBridge.HostApi,
                   ViewHost.ViewService,
                   ScreenFactory.ConnectionHost,
                   VoiceBridge.VoiceHost,
                   AnyTimeHub.AnyTimeProvider {


    // Fields
    private static HostBridge hostBridge;
    /**
     * Built in initControllers from screenFactory, viewHost and hostBridge, and later given the
     * controller, connect flow, popup controller, navigator and page registry; it is null until
     * initControllers runs.
     */
    private ServiceLocator serviceLocator = null;
    /**
     * Static so other classes can reach it through getScreenFactory or getScreenFactoryDirect;
     * every connect-flow message in this class goes through its getConnectFlow, and onDestroy sets
     * it back to null.
     */
    private static ScreenFactory screenFactory;
    /**
     * Its value provider is queried with numeric selectors: 1 opens a screen, 8 returns the active
     * view id as a string, and 5, 7 and 9 are read by onBackPressed and getMainView.
     */
    private static ViewHost viewHost;
    private Intent serviceIntent;
    /**
     * Created in initLaunch rather than initPrevPermission, so it stays null when the launch stops
     * at the permission, root or network check.
     */
    private static VoiceBridge voiceBridge;
    /**
     * Most lookups in this class go through this object's dispatch with a numeric code; it is
     * built in initControllers with a debug flag taken from a "dev" file in the resource folder.
     */
    private static Controller controller;
    /**
     * Created in initLaunch from anyTimeManager; it receives pushIntent from onWithDraw, onAnyTime
     * and handleConnect step 9, and onDestroy releases it.
     */
    private static AnyTimeBridge anyTimeBridge;


    /**
     * Separate instance from screenFactory.getConnectFlow; onResume only tests it for null, as a
     * sign that initControllers has run.
     */
    private static ConnectFlow connectFlow;
    private static ScreenNavigator screenNavigator;
    private static PageRegistry pageRegistry;
    private static PopupController popupController;
    /**
     * Created in initControllers; onWithDraw resets it to defaults and handleConnect step 8 fills
     * in missing defaults.
     */
    private static SaveKeyStore appStorage;
    /**
     * Created in initLaunch; its listener receives every outgoing push request from sendEvent,
     * plus the notification and badge-clear events.
     */
    private static AnyTimeHub anyTimeManager;
    /**
     * Handler message code that retries the connection by running handleConnectState(2, null); it
     * is posted 1 s or 5 s after a failed state and removed in onDestroy.
     */
    private final int reconnectMsg = 1001;
    /**
     * Handler message code that closes the activity; showError posts it 3 s after an error toast.
     */
    private final int closeMsg = 1002;
    private piAxisWizard wizard = null;
    /**
     * Created lazily by showLoadingDialog and shown or hidden through the dialogDepth counter.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Holds only the last notification sound; playNotificationSound stops and releases it before
     * creating the next one.
     */
    private MediaPlayer player = null;
    /**
     * Keeps only the network-error dialog, so a second showNetworkError dismisses the first before
     * showing a new one.
     */
    private AlertDialog alertDialog = null;
    /**
     * Built in handleConnect step 9 with the push server ip, port, user and session id; it is null
     * until that step runs.
     */
    private Intent pushIntent;
    /**
     * Copy of the latest connection message (what 2, 23 or 24) that arrived while the activity was
     * stopped; a newer one recycles and replaces the older one, and onResume replays it.
     */
    private Message pendingMessage = null;
    /**
     * Filled by initRects with keys 0 to 4; getViewBounds maps type 3 to key 0, type 4 to key 3
     * and type 6 to key 1, and getScreenBounds returns key 1.
     */
    private HashMap<Integer, Rect> viewRects = new HashMap<>();
    /**
     * Set by bindForm and used only by closeForm to run the form's close script.
     */
    private static AxisFormInterface formInterface;
    /**
     * Reused list of video url, image url and landscape flag, in that order, passed to the voice
     * host in showLandVideoView.
     */
    private ArrayList<Object> videoArgs = new ArrayList<>();
    private ViewGroup rootView = null;
    /**
     * Filled from the launch or new intent's extras and consumed, then reset to empty, by
     * onNewIntent or by handleConnect step 16.
     */
    private String pushSearchKey = "", pushCode = "", pushView = "", pushViewTab = "", pushLinkUrl = "";
    private String extraText = "";
    /**
     * Taken from the deep link's scrno, tabno and etc query parameters; they are used only when no
     * push view is present, and reset together with the push fields.
     */
    private String scrNo = "", tabNo = "", etcParam = "";
    /**
     * Holds the version string stored by setRecvVersion and returned by getRecvVersion.
     */
    private String currentInfo = "";
    private String pluginKey = "";
    private String defaultValue = "0";
    /**
     * gridJson and gridIndex form a cursor over the "gridData" array: each requestNextGridItem
     * sends one search and advances the index, and both are cleared once the array is used up.
     */
    private String gridJson = "";
    private int gridIndex = 0;
    /**
     * Package whose store page onPackageRun opens; it is set before the confirmation dialog so the
     * click listener can read it through getPendingPackage.
     */
    private String pendingPackage = null;
    /**
     * Billing helper; saveValue and setScreenName only start a purchase when it already exists,
     * otherwise they create it.
     */
    public VoucherBilling pluginManagerRef = null;
    /**
     * Created in initAfterLogin; runWizard, reload, requestPushSearchPlaceholder, clearCache and
     * setAvatar all delegate to it, so they need initLaunch to have run.
     */
    private PurchaseReporter formHelper = null;
    /**
     * Target of most wizard.trigger calls; it is updated by showView, pauseAnytime and refresh.
     */
    private int activeViewId = 0;
    /**
     * Counts shows of the loading dialog that are not yet hidden; hideLoadingDialog never lets it
     * go below 0 and dismisses the dialog once it drops below 1.
     */
    private int dialogDepth = 0;
    /**
     * Amount setMainMargin last took off the root view's top margin, so that it can add the same
     * amount back; 0 means no shift is active.
     */
    private int marginOffset = 0;
    /**
     * Id of the hidden menu popup, with -1 meaning none is open; back and long-back presses check
     * it to choose between opening the menu and showing the exit dialog.
     */
    private int popupId = -1;
    /**
     * Set by setBrightness and returned by getStatus.
     */
    private int sessionType = 0;
    /**
     * With these defaults createWizard issues only the first of its two navigateAxis(2, 153, ...)
     * calls.
     */
    private boolean wizardFlagA = true;
    private boolean wizardFlagB = false;
    /**
     * Becomes false in onStop and true again in onRestart; OnWizard uses it to hold connection
     * messages that arrive while the activity is stopped.
     */
    private boolean isForeground = true;
    /**
     * Set by moveMainView and cleared when the handler has opened the screen; refresh does nothing
     * while it is set.
     */
    private boolean isBusy = false;
    private boolean unusedFlagA = false;
    /**
     * True when the stored version is missing or differs from the current one, as worked out in
     * checkStoredKeys.
     */
    private boolean loginFlag = false;
    /**
     * exitActivity saves storage and clears keep-screen-on only when this is true; it is set in
     * onCreate or after the permission result.
     */
    public boolean permissionsGranted = false;
    /**
     * When true, a wizard progress message (what 64, arg1 1) does not open the loading dialog.
     */
    private boolean noWait = false;
    private AnalyticsLogger analyticsLogger = null;
    /**
     * Type of the last push request sent by sendEvent; reply handlers compare it to tell their own
     * requests from unsolicited ones, and handlePushDetailMessage resets it to 0.
     */
    public int anyTimeType = 0;


    /**
     * AnyTime push 상세 데이터(JSON)의 "msgGubn" 값에 따라 팝업 화면을 띄우고 데이터를 설정
     */
    private void handlePushDetail(String jsonString) {
        // Builds a popup for one push-detail record: the form number is the screen prefix plus
        // "190" followed by the msgGubn code (100, 110, 120, 400 or 600), and each JSON field is
        // pushed into the form by a named trigger.
        Logger.debug("anytime", "MainActivity onAnyTimePushDetail()");

        Logger.debug("anytime", "MainActivity onAnyTimePushDetail()");
        // A null or blank payload opens nothing; an unlisted msgGubn also opens nothing.
        if (jsonString != null && jsonString.trim().length() >= 1) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // Every detail popup uses the main-screen rectangle, which is viewRects key 0.
                Rect rectParam = getViewBounds(3);
                String msgGubn = getJsonString(json, "msgGubn");

                Logger.debug("anytime", "MainActivity json[" + json + "]rect[" + rectParam + "] msgGubn[" + msgGubn + "]");

                // 100 also passes volume and time, 110 passes price fields only, and 120 adds
                // open, high, low and volume.
                if (msgGubn.equals("100")) {
                    int newviewId = createPopup(AppConstants.screenPrefix + "190100", rectParam, -2);
                    wizard.trigger(newviewId, "setContext", getJsonString(json, "context"));
                    wizard.trigger(newviewId, "setName", getJsonString(json, "hnam"));
                    wizard.trigger(newviewId, "setCode", getJsonString(json, "code"));
                    wizard.trigger(newviewId, "setCurr", getJsonString(json, "curr"));
                    wizard.trigger(newviewId, "setDiff", getJsonString(json, "diff"));
                    wizard.trigger(newviewId, "setRate", getJsonString(json, "rate"));
                    wizard.trigger(newviewId, "setVol", getJsonString(json, "gvol"));
                    String time = getJsonString(json, "time");
                    // A four-character time gets a colon and a suffix, e.g. "0930" becomes "09:30
                    // 현재"; any other length, e.g. "93000", only gets the suffix.
                    if (time.length() == 4) {
                        time = time.substring(0, 2) + ":" + time.substring(2) + " 현재";
                    } else {
                        time = time + " 현재";
                    }
                    wizard.trigger(newviewId, "setTime", time);
                } else if (msgGubn.equals("110")) {
                    int newviewId = createPopup(AppConstants.screenPrefix + "190110", rectParam, -2);
                    wizard.trigger(newviewId, "setContext", getJsonString(json, "context"));
                    wizard.trigger(newviewId, "setName", getJsonString(json, "hnam"));
                    wizard.trigger(newviewId, "setCode", getJsonString(json, "code"));
                    wizard.trigger(newviewId, "setCurr", getJsonString(json, "curr"));
                    wizard.trigger(newviewId, "setDiff", getJsonString(json, "diff"));
                    wizard.trigger(newviewId, "setRate", getJsonString(json, "rate"));
                } else if (msgGubn.equals("120")) {
                    int newviewId = createPopup(AppConstants.screenPrefix + "190120", rectParam, -2);
                    wizard.trigger(newviewId, "setContext", getJsonString(json, "context"));
                    wizard.trigger(newviewId, "setName", getJsonString(json, "hnam"));
                    wizard.trigger(newviewId, "setCode", getJsonString(json, "code"));
                    wizard.trigger(newviewId, "setCurr", getJsonString(json, "curr"));
                    wizard.trigger(newviewId, "setDiff", getJsonString(json, "diff"));
                    wizard.trigger(newviewId, "setRate", getJsonString(json, "rate"));
                    wizard.trigger(newviewId, "setOpen", getJsonString(json, "siga"));
                    wizard.trigger(newviewId, "setHigh", getJsonString(json, "koga"));
                    wizard.trigger(newviewId, "setLow", getJsonString(json, "jega"));
                    wizard.trigger(newviewId, "setVol", getJsonString(json, "gvol"));
                } else if (msgGubn.equals("400")) {
                    int newviewId = createPopup(AppConstants.screenPrefix + "190400", rectParam, -2);
                    wizard.trigger(newviewId, "setMsgBody", getJsonString(json, "context"));
                    wizard.trigger(newviewId, "setLinkUrl", getJsonString(json, "linkUrl"));
                } else if (msgGubn.equals("600")) {
                    // The seven fields are joined with a tab after each one, including the last,
                    // e.g. "a\tb\tc\td\te\tf\tg\t", and passed as a single setPushData value.
                    int newviewId = createPopup(AppConstants.screenPrefix + "190600", rectParam, -2);
                    String subParam = "";
                    subParam += getJsonString(json, "scod") + "\t";
                    subParam += getJsonString(json, "hnam") + "\t";
                    subParam += getJsonString(json, "sprc") + "\t";
                    subParam += getJsonString(json, "stim") + "\t";
                    subParam += getJsonString(json, "sbnd") + "\t";
                    subParam += getJsonString(json, "ebnd") + "\t";
                    subParam += getJsonString(json, "title") + "\t";
                    wizard.trigger(newviewId, "setPushData", subParam);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the first recent task whose base intent belongs to this package and whose short class
     * name contains "MainActivity", and moves that task to the front together with the home stack.
     */
    private void bringAppToFront() {
        if (Build.VERSION.SDK_INT >= 11) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(Integer.MAX_VALUE,
                    ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            ActivityManager.RecentTaskInfo targetTask = null;
            if (recentTasks.size() > 0) {
                for (int i = 0; i < recentTasks.size(); i++) {
                    if (recentTasks.get(i).baseIntent.getComponent().getPackageName()
                            .equals(getPackageName()) &&
                            recentTasks.get(i).baseIntent.getComponent().getShortClassName()
                                    .contains("MainActivity")) {
                        targetTask = recentTasks.get(i);
                        break;
                    }
                }
            }
            // Nothing moves when no task matched or the matched task has a negative id.
            if (targetTask != null && targetTask.id > -1) {
                am.moveTaskToFront(targetTask.persistentId,
                        ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
    }

    /**
     * Returns the index of the first byte equal to inChar at or after start, e.g. "AB\tC" from 0
     * with a tab gives 2; a negative start or no match gives -10, and callers only test the sign.
     */
    private int indexOfByte(byte[] ex_uCodeIN, int start, char inChar) {
        if (start < 0) {
            return -10;
        }
        int i = start;
        while (i < ex_uCodeIN.length) {
            if (ex_uCodeIN[i] == inChar) {
                return i;
            }
            ++i;
        }
        return -10;
    }

    /**
     * Copies bytes from start up to, but not including, end into a new array and decodes them.
     */
    private String bytesToString(byte[] ex_uCodeIN, int start, int end, boolean ansi) throws
            UnsupportedEncodingException {
        int arraySize = end - start;
        byte[] middle = new byte[arraySize];
        for (int i = 0; i < arraySize; ++i) {
            middle[i] = ex_uCodeIN[start + i];
        }
        // The ansi flag selects MS949 decoding; otherwise the platform default charset is used.
        if (ansi) {
            return new String(middle, "MS949");
        }
        return new String(middle);
    }

    /**
     * delimiter로 구분된 문자열을 split
     * @param ex_uCodeIN - 파싱 할 문자열
     * @param strList - 결과값이 저장될 객체
     */
    private int splitBytes(byte[] ex_uCodeIN, ArrayList<String> strList, char delimiter) {
        // Trace for "A\tB\tC": the first tab at 1 adds "A", the next at 3 adds "B", and when no
        // tab follows the non-empty tail "C" is added, so the list is [A, B, C] and 3 is returned.
        // "A\tB\t" gives [A, B] and 2, and input without any delimiter adds nothing and returns 0.
        final int cnt = ex_uCodeIN.length;

        int retCount = 0;

        try {
            // Pieces are decoded as MS949 and trimmed before being added.
            int nextIndexOfDelimiter = indexOfByte(ex_uCodeIN, 0, delimiter);
            int currentIndexOfDelimiter = 0; // delimiter index
            // delimiter를 찾을 수 없으면 종료
            while (nextIndexOfDelimiter >= 0) {
                // 문자열 추가
                String temp = bytesToString(ex_uCodeIN, currentIndexOfDelimiter, nextIndexOfDelimiter, true);
                strList.add(temp.trim());
                // 다음 delimiter index
                currentIndexOfDelimiter = nextIndexOfDelimiter + 1;
                nextIndexOfDelimiter = indexOfByte(ex_uCodeIN, currentIndexOfDelimiter, delimiter);
                // delimiter이 없을 경우 delimiter 다음 문자열이 남아 있으면 추가
                if (nextIndexOfDelimiter < 0 && currentIndexOfDelimiter < cnt) {
                    final String temp2 = bytesToString(ex_uCodeIN, currentIndexOfDelimiter, cnt, true).trim();
                    if (temp2.length() > 0) {
                        strList.add(temp2);
                        ++retCount;
                    }
                }
                ++retCount;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return retCount;
    }

    /**
     * 디렉토리 또는 파일을 삭제
     * @param fileOrDir - 디렉토리 또는 파일 이름
     * @return 삭제 유무
     */
    private boolean deleteRecursive(String fileOrDir) {
        // Children are deleted first, because a directory can only be removed once it is empty;
        // the result only reflects deleting the top path.
        File fileOrDirectory = new File(fileOrDir);

        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                deleteRecursive(fileOrDir + File.separator + children[i]);
            }
        }

        // Returns false when the path does not exist.
        if (!fileOrDirectory.exists()) {
            return false;
        }

        return fileOrDirectory.delete();
    }

    /**
     * ScreenFactory instance 반환
     */
    public static ScreenFactory getScreenFactory() {
        // Static, so classes without a reference to this activity can reach it; it returns null
        // before initControllers and after onDestroy.
        return screenFactory;
    }

    /**
     * ViewHost instance 반환
     */
    public static ViewHost getViewHost() {
        // Same lifetime as the factory: null before initControllers and after onDestroy.
        return viewHost;
    }

    /**
     * 진행상태 표시
     * @param data
     */
    private void showProgress(String data) {
        // Expects three tab-separated fields (label, done count, total count), e.g. "down\t3\t10"
        // becomes "down[3/10]30%", and sends that text to the active view as onMessageEvent.
        String s1, s2, s3;

        ArrayList<String> strList = new ArrayList<String>();
        splitBytes(data.getBytes(), strList, '\t'); // tab 으로 문자열 파싱

        s1 = strList.get(0); // 구분자
        s2 = strList.get(1); // 다운로드한 파일
        s3 = strList.get(2); // 총 파일

        double d2 = Double.parseDouble(s2);
        double d3 = Double.parseDouble(s3);

        // The percentage is rounded, e.g. 2 of 3 gives 66.67, shown as 67.
        int rate = (int) Math.round((d2 / d3) * 100);

        String temp = s1 + "[" + s2 + "/" + s3 + "]" + rate + "%";

        if (wizard != null) {
            wizard.trigger(activeViewId, "onMessageEvent", temp);
        }
    }

    /**
     * Controller instance 반환
     */
    public static Controller getController() {
        return controller;
    }

    /**
     * 심비 서버로 조회를 요청
     * @param searchKey
     */
    private void requestSearch(String searchKey) {
        // Sends one search request as a push-detail request; its reply comes back through
        // onAnyTime and handlePushDetailMessage.
        try {
            // A null or blank key sends nothing, so handleGridData and requestNextGridItem stop
            // stepping at that item.
            if (searchKey == null || searchKey.trim().length() < 1) {
                return;
            }

            JSONObject json = new JSONObject();
            json.put("registrationInGubn", "S");
            json.put("uniqueUserID", Controller.readDeviceKey());
            json.put("searchKey", searchKey);

            // sendEvent also records WHAT_PUSH_DETAIL in anyTimeType, and handlePushDetailMessage
            // uses that to tell this reply from a pushed one.
            sendEvent(piAxisAnyTime.WHAT_PUSH_DETAIL, json.toString(), "");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static setter so the handler's anonymous class can clear the flag; it returns the value it
     * stored.
     */
    public static boolean setBusy(MainActivity activity, boolean busy) {
        activity.isBusy = busy;
        return busy;
    }

    /**
     * Builds a packet of fixed widths: a 4-wide app number chosen by target package, the 6-wide
     * item code, an optional 1-wide view flag, then the 36-wide session id; it is sent through the
     * wizard with the order code and id 5.
     */
    private void sendOrderPacket(String packageName) {
        StringBuffer sb = new StringBuffer();
        // Reads the item code the form stored earlier; onPackageRun clears it only after this
        // method has run.
        String orderCode = readValue("ORDER_CODE").trim();
        // In this branch two packages share the layout and differ only in the app number, 3 or 1;
        // ORDER_VIEW_TAB "0" maps to flag "2" and "1" to "1", and any other value adds no flag.
        if (packageName.equals("com.miraeasset.MStockPlus") ||
                packageName.equals("com.hanasec.stock")) {
            if(packageName.equals("com.hanasec.stock")) sb.append(ObjectUtils.convertStringToNString("3", 4, true));
            else sb.append(ObjectUtils.convertStringToNString("1", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewTab = readValue("ORDER_VIEW_TAB");
            if (orderViewTab.equals("0") == true) {
                sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            } else if (orderViewTab.equals("1") == true) {
                sb.append(ObjectUtils.convertStringToNString("1", 1, true));
            }
        }
        else if (packageName.equals("com.daishin.creon") ) {
            sb.append(ObjectUtils.convertStringToNString("6", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewTab = readValue("ORDER_VIEW_TAB");
            if (orderViewTab.equals("4001") == true) {
                sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            } else if (orderViewTab.equals("4002") == true) {
                sb.append(ObjectUtils.convertStringToNString("1", 1, true));
            }
        }
        else if (packageName.equals("com.ebest.mine") ) {
            sb.append(ObjectUtils.convertStringToNString("7", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewTab = readValue("ORDER_VIEW_TAB");
            if (orderViewTab.equals("&param=2^^") == true) {
                sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            } else if (orderViewTab.equals("&param=1^^") == true) {
                sb.append(ObjectUtils.convertStringToNString("1", 1, true));
            }
        }
        else if (packageName.equals("com.wooriwm.txsmart") ) {
            sb.append(ObjectUtils.convertStringToNString("8", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewTab = readValue("ORDER_VIEW");
            if (orderViewTab.equals("1") == true) {
                sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            } else if (orderViewTab.equals("0") == true) {
                sb.append(ObjectUtils.convertStringToNString("1", 1, true));
            }
        }
        else if (packageName.equals("com.linkzen.app") ) {
            sb.append(ObjectUtils.convertStringToNString("4", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewSend = readValue("ORDER_SEND_GBN");
            if (orderViewSend.equals("2") == true) sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (orderViewSend.equals("1") == true) sb.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (packageName.equals("com.eugenefn.smartchampion2") ||
                packageName.equals("com.samsungpop.android.mpop")) {

            if (packageName.equals("com.eugenefn.smartchampion2")) sb.append(ObjectUtils.convertStringToNString("9", 4, true));
            else sb.append(ObjectUtils.convertStringToNString("10", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewTab = readValue("ORDER_VIEW");
            if (orderViewTab.equals("1") == true) sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (orderViewTab.equals("2") == true) sb.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (packageName.equals("com.truefriend.smartnewa") ) {
            sb.append(ObjectUtils.convertStringToNString("11", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewTab = readValue("ORDER_VIEW");
            if (orderViewTab.equals("0") == true) sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (orderViewTab.equals("1") == true) sb.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (packageName.equals("com.sks.android.neojoopasoo") ) {
            sb.append(ObjectUtils.convertStringToNString("12", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewTab = readValue("ORDER_VIEW");
            if (orderViewTab.equals("0") == true) sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (orderViewTab.equals("1") == true) sb.append(ObjectUtils.convertStringToNString("1", 1, true));
            else sb.append(ObjectUtils.convertStringToNString("0", 1, true));
        }
        else if (packageName.equals("com.sks.android.neojoopasoo") ) {
            sb.append(ObjectUtils.convertStringToNString("12", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewTab = readValue("ORDER_VIEW");
            if (orderViewTab.equals("0") == true) sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (orderViewTab.equals("1") == true) sb.append(ObjectUtils.convertStringToNString("1", 1, true));
            else sb.append(ObjectUtils.convertStringToNString("0", 1, true));
        }
        else if (packageName.equals("kr.com.wink") ) {
            sb.append(ObjectUtils.convertStringToNString("13", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewTab = readValue("ORDER_VIEW");
            if (orderViewTab.equals("0") == true) sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (orderViewTab.equals("1") == true) sb.append(ObjectUtils.convertStringToNString("1", 1, true));
            else sb.append(ObjectUtils.convertStringToNString("0", 1, true));
        }
        else {
            if    (packageName.equals("kr.co.cyvero.StockWinShinhan")) sb.append(ObjectUtils.convertStringToNString("2", 4, true));
            else if (packageName.equals("com.yuanta.tradarm")) sb.append(ObjectUtils.convertStringToNString("5", 4, true));
            sb.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
            String orderViewTab = readValue("ORDER_VIEW_TAB");
            if (orderViewTab.trim().equals("1") == true) {
                sb.append(ObjectUtils.convertStringToNString("2", 1, true));
            } else if (orderViewTab.trim().equals("2") == true) {
                sb.append(ObjectUtils.convertStringToNString("1", 1, true));
            }
        }

        // The session id comes from controller code 117, the same value getDeviceValue(69)
        // returns.
        sb.append(ObjectUtils.convertStringToNString(getSessionId(), 36, true));

        // The length passed is the character count of the built string.
        wizard.sendPacket(DeviceInfo.orderCode, 5, sb.toString().getBytes(), sb.toString().length(), 0, 0);
    }
    /**
     * 보유 아이템의 심비 시세 GET
     * @param json
     */
    private void handleGridData(String json) {
        // The cursor is reset first, so a reply that cannot be used ends any earlier walk.
        try {
            gridJson = "";
            gridIndex = 0;

            if (json == null || json.trim().length() < 1) {
                return;
            }

            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.isNull("gridData")) {
                return;
            }

            // Only a payload with a non-null "gridData" entry is kept; the first search goes out
            // now, and each later one is sent when the previous detail reply arrives.
            gridJson = json;
            gridIndex = 0;

            requestNextGridItem();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor used from dialog listeners in this class.
     */
    public static int getPopupId(MainActivity activity) {
        return activity.popupId;
    }

    /**
     * Returns the id it stored, so the call can be used inline.
     */
    public static int setPopupId(MainActivity activity, int popupId) {
        activity.popupId = popupId;
        return popupId;
    }

    /**
     * The font singleton must first be created with a context and the resource folder; the base
     * size is then set to 0.
     */
    private void initFont() {
        AxisFont.getInstance(this.getBaseContext(), AppConstants.resourceFolder);
        AxisFont.getInstance().setFontBaseSize(0);
    }

    /**
     * Static accessor used from anonymous listeners; it returns null after onDestroy.
     */
    public static piAxisWizard getWizard(MainActivity activity) {
        return activity.wizard;
    }

    /**
     * Rect 초기화
     */
    private void initRects() {
        // Needs AxisLayout to be initialised first, because the ratios scale design values into
        // pixels, so initPrevPermission calls applyLayout before this method.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        float hRatio = AxisLayout.sharedLayout().getHeightRatio();
        float wRatio = AxisLayout.sharedLayout().getWidthRatio();

        // The tab height is the scaled screen height and the icon size the scaled item size;
        // tabtop centres an icon inside a scaled spacing band below the scaled item height.
        int tabheight = (int) (hRatio * AppConstants.SCREEN_HEIGHT);
        int tabiconsize = (int) (hRatio * AppConstants.ITEM_SIZE);
        int tabtop = (int) (hRatio * AppConstants.ITEM_HEIGHT) + (((int) (hRatio * AppConstants.ITEM_SPACING) - tabiconsize) / 2);
        // Key 1 is an icon-high strip along the bottom of the tab height, key 0 is the full width
        // down to the tab height, key 2 is empty, key 3 is the area passed to the landscape
        // wizard, and key 4 is an icon-sized square at the right edge, inset by tableft. With
        // display width 1080, icon 100 and inset 12, key 4 spans x 968 to 1068.
        int tableft = (int) (wRatio * 6);


        // 메뉴바
        viewRects.put(1, new Rect(0, tabheight - tabiconsize, display.getWidth(), tabheight));
        // 전체화면
        viewRects.put(0, new Rect(0, 0, display.getWidth(), tabheight));
        // 전체
        viewRects.put(2, new Rect(0, 0, 0, 0));
        // 컨텐츠
        viewRects.put(3, new Rect(0, 0, tabheight + tabiconsize, display.getWidth()));
        // 풀스크린
        viewRects.put(4, new Rect(display.getWidth() - tabiconsize - tableft, tabtop, display.getWidth() - tableft, tabtop + tabiconsize));

    }

    /**
     * Static accessor for the market-link dialog listener in onPackageRun.
     */
    public static String getPendingPackage(MainActivity activity) {
        return activity.pendingPackage;
    }

    /**
     * Returns null before initControllers and after onDestroy.
     */
    public static HostBridge getHostBridge() {
        return hostBridge;
    }

    /**
     * Returns the live list, so the dialog in showLandVideoView sends whatever it holds at click
     * time.
     */
    public static ArrayList getVideoArgs(MainActivity activity) {
        return activity.videoArgs;
    }

    /**
     * 보유 아이템의 심비 시세 요청을 진행
     */
    private void requestNextGridItem() {
        // Sends the search for item gridIndex and advances it; with three items, calls send items
        // 0, 1 and 2, and the fourth call clears the cursor.
        try {
            // A missing or blank payload, a null "gridData" entry or an index past the end each
            // reset both fields, so later calls do nothing until handleGridData stores new data.
            if (gridJson == null || gridJson.trim().length() < 1) {
                gridJson = "";
                gridIndex = 0;
                return;
            }

            JSONObject jsonObj = new JSONObject(gridJson);
            if (jsonObj.isNull("gridData")) {
                gridJson = "";
                gridIndex = 0;
                return;
            }

            JSONArray gridData = (JSONArray)jsonObj.get("gridData");
            if (gridIndex >= gridData.length()) {
                gridJson = "";
                gridIndex = 0;
                return;
            }

            // Each array entry is read as an object whose "searchKey" is sent by requestSearch.
            JSONObject arrayJson = new JSONObject(gridData.get(gridIndex).toString());
            requestSearch(getJsonString(arrayJson, "searchKey"));

            // The index advances even when requestSearch skipped a blank key, but because no reply
            // then arrives, the walk stops there.
            ++gridIndex;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until initLaunch runs and again after onDestroy.
     */
    public static VoiceBridge getVoiceBridge() {
        return voiceBridge;
    }

    /**
     * Static accessor for listeners.
     */
    public static int getActiveViewId(MainActivity activity) {
        return activity.activeViewId;
    }

    /**
     * Re-initialises the layout for the new orientation, switches the wizard layout and then asks
     * the view host to refresh; the value returned by the provider is ignored.
     */
    private void changeScreen(int value) {
        Logger.debug("main", "changeScreen[" + value + "]");
        applyLayout(value);
        // Value 4 selects the landscape design size and wizard layout 1; any other value selects
        // layout 0.
        if (value == 4) {
            wizard.setWizardLayout(1);
            viewHost.getValueProvider().getValue(4, 0);
        } else {
            wizard.setWizardLayout(0);
            viewHost.getValueProvider().getValue(3, 0);
        }
    }

    /**
     * 루팅된 기기 사용않함 dialog 표시
     */
    private void showRootedDialog() {
        // Shown from initLaunch before anything else starts; it cannot be cancelled, so the only
        // exit is the button that ends the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("알림");
        builder.setMessage("루팅된 기기에서는 사용할 수 없습니다. "
                    		+ "루팅을 해제한 후 사용해주십시요.");
        builder.setCancelable(false);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitActivity();
            }
        });
        builder.show();
    }

    /**
     * 이전 버전과 현재버전을 비교하여 cache 데이터 삭제
     *
     */
    private void checkStoredKeys() {
        // Compares the stored version with the current one, clears cached folders when needed, and
        // sets loginFlag.
        String pregGubun, preVersion, currentVersion;

        // The version is the three parts concatenated, e.g. "1", "2", "3" give "123".
        String verStr = AppInfo.major + AppInfo.minor + AppInfo.build;

        // 현재 버전값
        currentVersion = verStr;

        // 이전 버전값
        preVersion = (String)axStorage.getValue(AppInfo.dirVersionKey, "");

        // 캐쉬 데이터 삭제 유무
        pregGubun =  (String)axStorage.getValue(AppInfo.dirFlagKey, "");

        // 저장된 값이 없거나 버전이 변경되면 캐쉬 데이터 삭제
        if (preVersion == null || pregGubun == null || (preVersion.equals(currentVersion) != true) || (pregGubun.equals("0") != true)) {
            // Runs when either stored value is missing, the version differs, or the flag is not
            // "0"; saveDefaults writes "0" and the version only at handleConnect step 16, so a run
            // that stops before then clears the folders again next time.
            clearCachedDirs();
        }

        // loginFlag is true for a missing or changed version and false when it matches.
        setLoginFlag(preVersion != null ? !preVersion.equals(currentVersion) : true);
    }

    /**
     * Called last in initLaunch, after all helpers exist.
     */
    private void initServices() {
        // Posts handler message 1005 with value 0, so the view host opens that screen after this
        // call returns.
        moveMainView(0);

        // Cloud 연결
        screenFactory.getConnectFlow().onMessage(49, 0, null);

        // Error Time 설정
        screenFactory.getConnectFlow().onMessage(50, 0, null);
    }

    /**
     * Asset 폴더에 있는 pdf 파일을 복사
     * @param folder - 폴더 명
     * @param fileName - 파일 이름
     */
    private void copyAsset(String folder, String fileName) {
        // Copies one PDF asset to external storage; null or empty names and non-PDF files are
        // skipped.
        if (folder == null || folder.length() < 1) return;
        if (fileName == null || fileName.length() < 1) return;

        if (!fileName.contains(".pdf")) {
            return;
        }

        AssetManager am = getAssets();

        if (am == null) return;

        // The target is the external storage root, then the resource folder, the asset folder and
        // the file name.
        String outpath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // 해당 파일 명으로 파일 생성
        File outFile = new File(outpath + "/" + AppConstants.resourceFolder + "/" + folder + "/" + fileName);

        // A file longer than 1 byte is kept, except the terms file, which is copied again unless
        // the stored marker is "AccessTerms2.pdf"; the marker is then set to the terms file name.
        if (outFile.length() > 1) {
            if (!fileName.equals(AppInfo.termsFileName)) {
                return;
            }

            String prev = (String) axStorage.getValue(AppInfo.termsFileName, "");

            if (prev != null && prev.equals("AccessTerms2.pdf")) {
                return;
            }

            String termsFileName = AppInfo.termsFileName;

            axStorage.setValue(termsFileName, termsFileName, false);
        }
        else {
            // A missing or near-empty terms file also records the marker before it is copied.
            if (fileName.equals(AppInfo.termsFileName)) {
                String termsFileName = AppInfo.termsFileName;

                axStorage.setValue(termsFileName, termsFileName, false);
            }
        }

        // Asset 폴더에 있는 파일 읽음
        try (InputStream in = am.open(folder + "/" + fileName)) {
            // The buffer is sized from available(), and the old file is deleted and recreated
            // before the bytes are written.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);

            // 해당 파일의 데이터 삭제
            outFile.delete();
            outFile.createNewFile();

            // pdf 파일 복사
            try (FileOutputStream fos = new FileOutputStream(outFile)) {
                fos.write(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * form 번호 구분 ("SG" 로 시작하면 1, 그 외 2, 짧거나 없으면 0)
     * @param formNo
     */
    private int classifyForm(String formNo) {
        // "SG1234" gives 1 and "AB1234" gives 2; null, "SG" or any value of two characters or
        // fewer gives 0.
        int result = 0;

        if (formNo == null || formNo.length() <= 2) {
            result = 0;
        } else if (formNo.substring(0, 2).equals("SG")) {
            result = 1;
        } else {
            result = 2;
        }

        return result;
    }

    /**
     * Asset 폴더에 있는 폴더 pdf 파일 복사진행
     * @param folder - 폴더 이름
     */
    private void copyAssetDir(String folder) {
        // Copies every entry of the asset folder through copyAsset, which skips non-PDF names; a
        // missing or empty folder copies nothing.
        if (folder == null || folder.length() < 1) return;

        AssetManager am = getAssets();

        if (am == null) return;

        try {
            // 폴더내의 모든 파일 검색
            String[] fileList = am.list(folder);

            if (fileList == null || fileList.length < 1) return;

            for (int i = 0; i < fileList.length; ++i) {
                copyAsset(folder, fileList[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 각종 컨트롤러 객체 초기화
     */
    private void initControllers() {
        // Order matters: the factory, view host and bridge must exist before ServiceLocator takes
        // them, and the wizard already exists because createWizard runs just before this method.
        screenFactory = new ScreenFactory(this);

        viewHost = new ViewHost(this);

        hostBridge = new HostBridge(this);

        // service locator 객체 생성
        this.serviceLocator = new ServiceLocator(screenFactory, viewHost, hostBridge);

        // 디버깅 여부 설정
        File dev = new File(AppConstants.getResourcePath(), "dev");
        // The controller runs in debug mode only when a file named "dev" is present in the
        // resource path.
        controller = new Controller(this, dev.exists());

        // ConnectFlow receives the current wizard, so createWizard must run before this line.
        connectFlow = new ConnectFlow(this, this.wizard, screenFactory);

        screenNavigator = new ScreenNavigator(this, viewHost);

        popupController = new PopupController(this.getApplicationContext(), hostBridge, viewHost);

        appStorage =  new SaveKeyStore();

        // script 공통 함수 설정
        AxCodeObj.getInstance().setConfigure(controller);

        // hub set
        this.serviceLocator.setController(controller);
        this.serviceLocator.setConnectFlow(connectFlow);
        this.serviceLocator.setPopupController(popupController);
        this.serviceLocator.setNavigator(screenNavigator);
    }

    /**
     * Needs rootView and viewRects in place: the portrait wizard fills key 0 and the landscape
     * wizard key 3.
     */
    private void createWizard() {
        wizard = new AxisWizard();
        // The landscape wizard is created alongside the portrait one; onDestroy deletes both,
        // landscape first.
        wizard.createWizard(rootView, viewRects.get(0));
        wizard.createLandscapeWizard(rootView, viewRects.get(3));

        // wizard에 셋팅 font
        wizard.navigateAxis(2, 16, AppConstants.resourceFolder, 0, 0);

        // Hands the wizard the shared script object, whose configuration is set later in
        // initControllers.
        wizard.navigateAxis(2, 17, AxCodeObj.getInstance(this.getApplicationContext(), null, new Rect(0, 0, 0, 0)), 0, 0);

        // wizard event set
        wizard.setOnWizardEventListener(this);
        wizard.setWizardLayout(0);

        // 공통 script 함수 추가
        if (wizardFlagA)
            wizard.navigateAxis(2, 153, null, 0, 1);

        // Registers the second script variant only when wizardFlagB is set, which it is not by
        // default.
        if (wizardFlagB)
            wizard.navigateAxis(2, 153, null, 0, 2);

        // The login service is given this activity as its context.
        axLogin.sharedService().setContext(this);
    }

    /**
     * Each of the first seven characters of featureCode enables deleting one folder when it equals
     * enabledFlag, e.g. "1100000" with flag "1" deletes only Chart and form.
     */
    private void clearCachedDirs() {

        // featureCode must have at least seven characters, or substring throws.
        String sChart = AppInfo.featureCode.substring(0, 1);
        String sForm = AppInfo.featureCode.substring(1, 2);
        String sImages = AppInfo.featureCode.substring(2, 3);
        String sTab = AppInfo.featureCode.substring(3, 4);
        String sTrlayout = AppInfo.featureCode.substring(4, 5);
        String sUser = AppInfo.featureCode.substring(5, 6);
        String sInfoRsc = AppInfo.featureCode.substring(6, 7);

        if (sChart.equals(AppInfo.enabledFlag)) {
            deleteRecursive(AppConstants.getResourcePath() + "Chart");
        }

        if (sForm.equals(AppInfo.enabledFlag)) {
            deleteRecursive(AppConstants.getResourcePath() + "form");
        }

        if (sImages.equals(AppInfo.enabledFlag)) {
            deleteRecursive(AppConstants.getResourcePath() + "images");
        }

        if (sTab.equals(AppInfo.enabledFlag)) {
            deleteRecursive(AppConstants.getResourcePath() + "tab");
        }

        if (sTrlayout.equals(AppInfo.enabledFlag)) {
            deleteRecursive(AppConstants.getResourcePath() + "trlayout");
        }

        if (sUser.equals(AppInfo.enabledFlag)) {
            deleteRecursive(AppConstants.getResourcePath() + "user");
        }

        if (sInfoRsc.equals(AppInfo.enabledFlag)) {
            deleteRecursive(AppConstants.getResourcePath() + "infoRSC");
        }
    }

    /**
     *  App 선언시 사용되는 static 변수 설정
     */
    private void setupEnvironment() {
        // Maps sign codes to display glyphs: "1" up arrow, "2" and "+" solid up triangle, "4" down
        // arrow, "5" and "-" solid down triangle, "0" and "3" a space.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("1", "\u2191");
        map.put("2", "\u25B2");
        map.put("3", " ");
        map.put("4", "\u2193");
        map.put("5", "\u25BC");
        map.put("0", " ");
        map.put("+", "\u25B2");
        map.put("-", "\u25BC");

        // The map is registered together with the resource folder and the MS949 text encoding.
        AxisEnvironments.setEnvironment(AppConstants.resourceFolder, "MS949", map);
    }

    /**
     * form 파일 파싱하면서 에러의 유무를 Toast 또는 Dialog 로 메세지 표시
     * @param msg
     */
    private void showError(Message msg) {
        // msg.obj holds the text; a blank text shows nothing.
        String data = (String) msg.obj;

        Logger.debug("wizard", "errorCheck[" + data + "]");

        if (data != null && data.trim().length() >= 1) {
            // arg1 0 shows a centred toast and closes the activity 3 s later through closeMsg;
            // arg1 1 shows a dialog that only dismisses; any other arg1 shows nothing.
            if (msg.arg1 == 0) {
                Toast t = Toast.makeText(this, data.trim(), Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();

                uiHandler.sendEmptyMessageDelayed(closeMsg, 3000);
            } else if (msg.arg1 == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("알림");
                builder.setMessage(data.trim());
                builder.setPositiveButton("확인", null);
                builder.show();
            }
        }
    }

    /**
     * ScreenFactory instance 반환
     */
    public static ScreenFactory getScreenFactoryDirect() {
        // Returns the same static instance as getScreenFactory.
        return screenFactory;
    }

    /**
     * HostBridge instance 반환
     */
    public static HostBridge getHostBridgeDirect() {
        // Returns the same static instance as getHostBridge.
        return hostBridge;
    }

    /**
     * ViewHost instance 반환
     */
    public static ViewHost getViewHostDirect() {
        // Returns the same static instance as getViewHost.
        return viewHost;
    }

    /**
     * Resource의 상태바 height값 체크
     */
    private int getStatusBarHeight() {
        // Reads the system status_bar_height dimension and returns 0 when the resource is missing.
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Runs before any permission check, so the wizard and controllers exist even when the launch
     * stops later.
     */
    private void initPrevPermission() {
        Log.d("jjs", "initPrevPermission");
        // 메인 top 설정
        rootView = findViewById(R.id.main_root);
        // server code, setting 초기화
        initServerConfig();
        // Fonts and the portrait layout (value 3) must be set before initRects, which reads the
        // layout ratios.
        initFont();
        applyLayout(3);
        // The rectangles must exist before createWizard places both wizards.
        initRects();
        loadPalette();
        // wizard 작성
        createWizard();
        // 컨트롤러 초기화
        initControllers();
    }

    /**
     * The constructors are called only for their side effects; the instances are not kept.
     */
    private void initServerConfig() {
        new ServerCodes();
        new ServerSettings();
    }

    /**
     * Called from initLaunch after the root and network checks, before any connection step.
     */
    private void initAfterLogin() {
        // Creates the purchase helper that runWizard, reload and setAvatar rely on.
        this.formHelper = new PurchaseReporter();

        // 버전에 따라 clean cache data
        checkStoredKeys();

        // 필요경로 생성
        createDirectories();

        // 사용자 디렉토리 생성
        this.createUserDir();

        // File 선언시 사용되는 static 변수 설정
        this.setupEnvironment();

        // log 설정
        Logger.setEnabled(true);

        // 메모리 사용여부 False 로 설정
        AxisEnvironments.mapInMemory = false;

        // tab, grid arrow
        axTab.setArrowImage("arrow_tab_pre.png", "arrow_tab_next.png", 32, 30, 3);
        // Grid arrow images are set for both grid types with the same files and sizes.
        AxGrid.setArrowImage("icon_arrow_left.png", "icon_arrow_right.png", 12, 16, 3);
        AxGridEx.setArrowImage("icon_arrow_left.png", "icon_arrow_right.png", 12, 16, 3);

        // 이미지 처리 관련 초기화
        VolleySingleton.initVolley(this);

        // Also created on demand in logSelectContent, in case that is called first.
        this.analyticsLogger = new AnalyticsLogger(this);
    }

    /**
     * 화면 layout 그리기
     * @param value - 화면 구분값
     */
    private void applyLayout(int value) {
        // The design size is 540 wide by the app screen height in portrait; value 4 switches to
        // 865 by 540.
        int layoutHeight = AppConstants.SCREEN_HEIGHT;
        int layoutWidth = 540;

        // 풀스크린 용
        if (value == 4) {
            layoutHeight = 540;
            layoutWidth = 865;
        }

        WindowManager windowManger = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = windowManger.getDefaultDisplay();

        // Mode 2 uses the real display size minus the status bar, e.g. 1080 x 2340 with a 63 px
        // bar gives 1080 x 2277; modes 0 and 1 let the layout measure the activity itself.
        int typeNo = getScreenMode();
        int statusBarHeight = getStatusBarHeight();

        if (typeNo == 1) {
            AxisLayout.initializeLayout(this, layoutWidth, layoutHeight);
        } else if (typeNo == 2) {
            AxisLayout.initializeLayout(defaultDisplay.getWidth(), defaultDisplay.getHeight() - statusBarHeight, layoutWidth, layoutHeight);
        } else {
            AxisLayout.initializeLayout(this, layoutWidth, layoutHeight);
        }
    }

    /**
     * Returns 1 for small screens, 2 when the status and navigation bar heights differ, and 0
     * otherwise.
     */
    private int getScreenMode() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The short side is measured in inches, e.g. 1080 px at 420 dpi is about 2.57, and 720 px
        // at 480 dpi is 1.5.
        float shortSideInches = (float) Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.densityDpi;

        int statusBarHeight;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }

        int navigationBarHeight;
        resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            navigationBarHeight = 0;
        }

        int iRet = 0;

        // A short side of 2 inches or less returns 1 without looking at the bar heights.
        if (shortSideInches <= 2.0f) {
            iRet = 1;
        }
        else {
            // Missing bar resources count as 0, so a device with a status bar but no navigation
            // bar resource returns 2.
            if (statusBarHeight != navigationBarHeight) {
                iRet = 2;
            }
        }

        return iRet;
    }

    /**
     * 경로 생성
     */
    private void createDirectories() {
        // Creates form, trlayout, images and tab under the resource path; this runs after
        // checkStoredKeys, so folders it deleted are made again.
        File formDirectory = new File(AppConstants.getResourcePath(), "form");

        if (!formDirectory.exists()) {
            formDirectory.mkdirs();
        }

        formDirectory = new File(AppConstants.getResourcePath(), "trlayout");

        if (!formDirectory.exists()) {
            formDirectory.mkdirs();
        }

        formDirectory = new File(AppConstants.getResourcePath(), "images");

        if (!formDirectory.exists()) {
            formDirectory.mkdirs();
        }

        // A ".nomedia" entry is made inside images, as a directory, when it is absent.
        File f = new File(formDirectory.getAbsolutePath() + "/" + ".nomedia");

        if (!f.exists()) {
            f.mkdir();
        }

        formDirectory = new File(AppConstants.getResourcePath(), "tab");

        if (!formDirectory.exists()) {
            formDirectory.mkdirs();
        }

        // 최초 infoRSC 파일 생성
        formDirectory = new File(AppConstants.getResourcePath() + "infoRSC");

        // infoRSC is copied from assets only when absent, so a cache clear that deleted it brings
        // back the bundled copy.
        if (!formDirectory.exists()) {
            try {
                InputStream is = getAssets().open("infoRSC");
                byte[] buffer = new byte[is.available()];

                File outFile = new File("" + formDirectory);
                FileOutputStream fos = new FileOutputStream(outFile);

                int count;

                // Copies in chunks of the buffer size until the stream reports end of input.
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }

                is.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Copies the PDF files bundled in the tab asset folder; showPdfView opens them from there.
        copyAssetDir("tab");
    }

    /**
     * 사용자 폴더 생성
     */
    private void createUserDir() {
        // Creates the user storage folder under the root path when it is missing.
        File formDirectory = new File(AppConstants.getRootPath(), AppConstants.getStoragePath() + "/");

        if (!formDirectory.exists()) {
            formDirectory.mkdirs();
        }
    }

    /**
     * OnWizard 에서 들어온 메세지를 처리하기 위한 분기 처리
     * @param message
     */
    private void dispatchMessage(Message message) {
        // Routes wizard message codes: connection states to handleConnectState or the connect
        // flow, 5 to error display, 6 to progress, 18 to push text, 33 to opening a screen, 34 to
        // back, and 64 to the loading dialog.
        int what = message.what;

        switch (what) {
            case 1:
                // For code 1 a positive arg2 resets the flow and restarts it with message 50
                // instead of the normal state handling.
                if (message.arg2 > 0) {
                    screenFactory.getConnectFlow().onReset();
                    screenFactory.getConnectFlow().onMessage(50, 0, message);
                    break;
                }
                handleConnectState(what, message);
                break;
            case 2:
                handleConnectState(what, message);
                break;
            // Code 3 passes its own code as the argument to flow message 50.
            case 3:
                screenFactory.getConnectFlow().onMessage(50, message.what, message);
                break;
            case 4:
                // cloud, push key 체크. Error Time 설정
                screenFactory.getConnectFlow().onMessage(50, 0, message);
                break;
            case 5:
                showError(message);
                break;
            case 6:
                // Progress 표시
                showProgress((String) message.obj);
                break;
            case 16:
                // arg2 10 first asks the popup controller's view to refresh all menus, and the
                // message is then forwarded with arg2 as the argument.
                if (message.arg2 == 10) {
                    wizard.trigger(popupController.getViewId(), "refreshAllMenu", "");
                }
                screenFactory.getConnectFlow().onMessage(50, message.arg2, message);
                break;
            case 18:
                handlePushText((String) message.obj);
                break;
            case 22:
            case 23:
            case 24:
                handleConnectState(what, message);
                break;
            case 33:
                // obj must hold a decimal screen id, e.g. "300"; it is opened through value
                // provider selector 1, the same one moveMainView uses.
                int newPopupId = Integer.parseInt((String) message.obj);
                viewHost.getValueProvider().getValue(1, newPopupId);
                break;
            case 34:    // BackKey
                onBackPressed();
                break;
            case 64:    // ProgressBar
                // arg1 1 shows the loading dialog unless noWait is set, arg1 0 hides it, and other
                // values do nothing.
                if (message.arg1 == 1) {
                    if (!isNoWait()) {
                        showLoadingDialog();
                    }
                } else if (message.arg1 == 0) {
                    hideLoadingDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isActivityFinishing() {
        if (this.isFinishing())
            return true;
        return false;
    }

    /**
     * Push keys are stored one per preferences file named after the key, so it is read back with
     * that key as both file and entry name.
     */
    @Override
    public String getAnyTimeKey() {
        return getStringPrefValue("AXISANYTIME_PUSH_KEY", "");
    }

    /**
     * Push 상세 화면을 표시
     * @param msg
     */
    public void handlePushDetailMessage(Message msg) {
        // The dialog shown here is hidden again further down in this method.
        showLoadingDialog();
        // json 파싱
        String jsonStr = (String)msg.obj;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // obj is a JSON object whose "PushData" entry holds the detail JSON as a string; a
            // parse failure skips the popup but the rest of the method still runs.
            handlePushDetail(obj.getString("PushData"));
        } catch(JSONException e) {
            e.printStackTrace();
        }
        wizard.trigger(activeViewId, "onAnyTime", "whatPushDetail");
        // If anyTimeType differs from this message's type, the reply was not asked for by
        // requestSearch, so it is also passed to the hub as a notification and the view refreshes
        // its alarm count.
        if (anyTimeType != msg.what) {
            anyTimeManager.getListener().onAnyTimeEvent(AnyTimeHub.SHOW_NOTIFICATION, jsonStr);
            wizard.trigger(activeViewId, "refreshAlarmCount", "");
        }
        // Resetting the type means a later pushed detail is treated as unsolicited.
        anyTimeType = 0;
        // Afterwards the app is brought to the front and the next held grid item is requested,
        // which keeps the grid walk to one request at a time.
        hideLoadingDialog();
        // 앱이 비활성화되있다면 강제로 활성화
        bringAppToFront();
        // Grid 화면 상세시세 요청
        requestNextGridItem();
    }

    /**
     * Returns the value last stored by setBrightness.
     */
    @Override
    public int getStatus() {
        return this.sessionType;
    }

    /**
     * Creates the logger on first use if initAfterLogin has not run yet.
     */
    @Override
    public void logSelectContent(String location, String name) {
        if(this.analyticsLogger==null)
            this.analyticsLogger = new AnalyticsLogger(MainActivity.this);

        this.analyticsLogger.logSelectContent(location, name);
    }

    /**
     * Forwards the push intent, deletes the "User" folder, restores stored defaults, clears the
     * push key and version, then closes the activity.
     */
    @Override
    public void onWithDraw(final String platform) {
        if (anyTimeBridge != null) {
            anyTimeBridge.forwardNewIntent(pushIntent);
        }

        deleteRecursive(AppConstants.getResourcePath()+"User");

        if (appStorage != null) {
            appStorage.saveDefaults();
        }

        // Clearing both values makes handleConnect step 9 send registrationInit "N" on the next
        // start.
        saveString("AXISANYTIME_PUSH_KEY", "");
        saveString("AXISANYTIME_PUSH_VERSION", "");

        exitActivity();
    }

    /**
     * 로그인 유무 flag
     * @param flag - 로그인 flag
     */
    @Override
    public void setLoginFlag(boolean flag) {
        // Overwrites the value computed in checkStoredKeys.
        this.loginFlag = flag;
    }

    /**
     * 심비서버로 자동 푸쉬 초기화 요청(푸시여부 셋팅 값 전송)
     */
    public void requestPushInit() {
        // Handles the reply to the step 9 push registration; it only acts when the last request
        // sent was WHAT_PUSH_INIT.
        try {
            hideLoadingDialog();
            if (anyTimeType == piAxisAnyTime.WHAT_PUSH_INIT) {
                // Restarts the connect flow with message 50 before deciding whether to ask for the
                // day list.
                screenFactory.getConnectFlow().onAbort();
                screenFactory.getConnectFlow().onMessage(50, 0, null);
                // 실시간 체결알림 받을 시간대 체크 (8 ~ 19시59분)
                SimpleDateFormat sdf = new SimpleDateFormat("HH");
                // Only hours 8 to 19 pass, e.g. 07:59 gives 7 and 20:00 gives 20, and both return
                // without a request.
                int hour = Integer.parseInt(sdf.format(Calendar.getInstance().getTime()));
                if (hour < 8 || hour >= 20) {
                    return;
                }

                // 푸시로 서버접속시 서버로 시세정보 받을지 여부값 전송
                String poshRecv = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
                // Also returns unless the stored receive setting is exactly "Y".
                if (poshRecv.equals("Y") != true) return;

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("registrationInGubn", "l");
                jsonObj.put("userID", axLogin.sharedService().m_user);
                jsonObj.put("uniqueUserID", hostBridge.getHost().getSessionId());
                jsonObj.put("continueKey", "");

                // The day-list reply comes back through onAnyTime to handleDayList, which starts
                // the grid walk.
                sendEvent(piAxisAnyTime.WHAT_PUSH_DAY_LIST, jsonObj.toString(), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Value 2 maps to wizard command 4 and value 4 to command 7, both with the caller's bridge id;
     * other values are ignored.
     */
    @Override
    public void navigateOnEvent(int value, String line, int bridgeId) {
        switch (value) {
            case 2:
                if (wizard != null) {
                    wizard.navigateAxis(1, 4, line, bridgeId, 0);
                }

                break;
            case 4:
                if (wizard != null) {
                    wizard.navigateAxis(1, 7, line, bridgeId, 0);
                }

                break;
        }
    }

    /**
     * push 데이터 리스트 등록
     * @param message - messaage 객체
     */
    public void handlePushList(Message message) {
        hideLoadingDialog();

        // The raw list string is stored in the shared PushStore before the active view is told to
        // reload.
        String pushList = (String)message.obj;
        // push 목록 저장
        PushStore.getInstance().setList(pushList);
        wizard.trigger(activeViewId, "onAnyTime", "whatPushList");
    }

    @Override
    public int getMainView() {
        return (Integer) viewHost.getValueProvider().getValue(9, 0);
    }

    /**
     * Codes 65 to 69 map to controller codes 113 to 117; any other code returns an empty string.
     */
    @Override
    public String getDeviceValue(int ivalue) {
        String retStr;
        Logger.debug("connect", "getDevice[" + ivalue + "]");
        switch (ivalue) {
            case 65:
                retStr = (String) controller.dispatch(113, 0, null);
                break;
            case 66:
                retStr = (String) controller.dispatch(114, 0, null);
                break;
            case 67:
                retStr = (String) controller.dispatch(115, 0, null);
                break;
            case 68:
                retStr = (String) controller.dispatch(116, 0, null);
                break;
            case 69:
                retStr = (String) controller.dispatch(117, 0, null);
                break;
            default:
                retStr = "";
                break;
        }

        return retStr;
    }

    /**
     * 서버 접속유지를 위한 주기 요청
     */
    public void requestPushLoop() {
        // Same day-list request as requestPushInit but with no request-type or hour check; it is
        // sent from onNewIntent for a "LOOP" push and from WHAT_PUSH_LOOP.
        try {
            // Returns quietly when the host bridge or its host is not set up yet.
            if (hostBridge == null || hostBridge.getHost() == null) return;
            hideLoadingDialog();

            // 푸시로 서버접속시 서버로 시세정보 받을지 여부값 전송
            String poshRecv = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
            if (poshRecv.equals("Y") != true) return;

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("registrationInGubn", "l");
            jsonObj.put("userID", axLogin.sharedService().m_user);
            jsonObj.put("uniqueUserID", hostBridge.getHost().getSessionId());
            jsonObj.put("continueKey", "");

            sendEvent(piAxisAnyTime.WHAT_PUSH_DAY_LIST, jsonObj.toString(), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Key 1 is the icon-high strip along the bottom of the tab area.
     */
    @Override
    public Rect getScreenBounds() {
        return viewRects.get(1);
    }

    /**
     * Controller code 98 for the given screen, unboxed to a boolean.
     */
    @Override
    public boolean isViewAllowed(int nScreenId) {
        return (Boolean) getViewValue(18, nScreenId);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed.
     */
    @Override
    public void showDial(String phoneNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL); // 전화
        intent.setData(Uri.parse("tel:" + phoneNo));
        startActivity(intent);
    }

    /**
     * Connect 상태값에 따라 처리하는 로직
     * @param state - Connect 상태값
     * @param message - 해당 상태시 전달받는 메세지
     */
    public void handleConnectState(int state, Message message) {
        // States 1, 2, 23 and 24 hand the message to flow step 51; 22 sends step 53 and retries
        // after 5 s; any other positive state, e.g. 153 from handleConnect step 22, does the same
        // with a 1 s retry; 0 or below only hides the loading dialog.
        if (state == 2 || state == 23 || state == 1 || state == 24) {
            hideLoadingDialog();
            screenFactory.getConnectFlow().onMessage(51, 0, message);
        } else if (state == 22) {
            hideLoadingDialog();
            screenFactory.getConnectFlow().onMessage(53, 0, null);
            // The retry arrives as reconnectMsg, which calls this method with state 2 and a null
            // message.
            uiHandler.sendEmptyMessageDelayed(reconnectMsg, 5000);
        } else if (state > 0) {
            hideLoadingDialog();
            screenFactory.getConnectFlow().onMessage(53, 0, null);
            uiHandler.sendEmptyMessageDelayed(reconnectMsg, 1000);
        } else {
            hideLoadingDialog();
        }
    }

    /**
     * 현재 버전 정보를 저장
     */
    @Override
    public void saveDefaults() {
        // Writes the current version and flag "0", the two values checkStoredKeys compares on the
        // next start.
        axStorage.setValue(AppInfo.dirVersionKey, AppInfo.major + AppInfo.minor + AppInfo.build, false);
        axStorage.setValue(AppInfo.dirFlagKey, "0", false);
    }

    /**
     * iCode에 해당하는 값의 포트 정보를 가져옴
     * @param ivalue - port 관련 Code
     */
    @Override
    public int getPortValue(int ivalue) {
        // Codes 33 to 37 map to controller codes 4, 5, 6, 18 and 20, paired with the same codes in
        // getIpAddress; any other code gives 0.
        int iresult = 0;

        Logger.debug("connect", "getPort[" + ivalue + "]");

        switch (ivalue) {
            case 33:
                iresult = (Integer) controller.dispatch(4, 0, "");
                break;
            case 34:
                iresult = (Integer) controller.dispatch(5, 0, "");
                break;
            case 35:
                iresult = (Integer) controller.dispatch(6, 0, "");
                break;
            case 36:
                iresult = (Integer) controller.dispatch(18, 0, "");
                break;
            case 37:
                iresult = (Integer) controller.dispatch(20, 0, "");
                break;
            default:
                break;
        }

        return iresult;
    }

    /**
     * Push 메세지 처리
     * @param msg - 서버에서 전달된 Push 메세지
     */
    public void handlePushText(String msg) {
        // Expects tab-separated fields: code, content, then an optional key and an optional time.
        if (msg == null || msg.trim().length() < 1) {
            return;
        }

        // Fewer than two fields, or a blank code or content, shows nothing.
        String[] msgArr = msg.split("\t");

        if (msgArr == null || msgArr.length < 2) {
            return;
        }

        String msgCode = msgArr[0];

        if (msgCode == null || msgCode.trim().length() < 1 ){
            return;
        }

        String content = msgArr[1];

        if (content == null || content.trim().length() < 1) {
            return;
        }

        String code = "";

        if (msgArr.length >= 3) {
            code = msgArr[2].trim();
        }

        String time = "";

        if (msgArr.length >= 4) {
            time = msgArr[3].trim();
        }

        // "WOUT" shows the content in a dialog that cannot be cancelled and closes the activity on
        // confirm.
        if (msgCode.trim().equals("WOUT")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림");
            builder.setMessage(content);
            builder.setNeutralButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exitActivity();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
        else if (msgCode.trim().equals("WMSG")) {
            // "WMSG" opens popup 170004 with the message, key and time, e.g.
            // "WMSG\thello\tK1\t0930" gives "hello", "K1" and "0930"; any other code is ignored.
            Rect rectParam = getViewBounds(3);
            int popupId = createPopup(AppConstants.screenPrefix + "170004", rectParam, -2);
            wizard.trigger(popupId, "setMessage", content);
            wizard.trigger(popupId, "setKey", code);
            wizard.trigger(popupId, "setTime", time);
        }
    }

    @Override
    public void setSaveData(String key, String value) {
        SharedPreferences saveData = null;
        // Uses one preferences file per key, named after the key; commit writes synchronously and
        // its result is only logged.
        saveData = getSharedPreferences(key, MODE_PRIVATE);
        Logger.debug("main", "View Type setIntSaveData");
        if(saveData!=null) {
            Logger.debug("main", "View Type setIntSaveData1");
            SharedPreferences.Editor editor = saveData.edit();
            if(editor!=null) {
                Logger.debug("main", "View Type setIntSaveData2");
                editor.putString(key, value);

                Logger.debug("main", "View Type setIntSaveData3 " + editor.commit());
            }
        }
    }

    @Override
    public boolean isViewVisible(int nScreenId) {
        return (Boolean) getViewValue(19, nScreenId);
    }

    /**
     * Loads PALETTE.INI from the resource folder with the "White" scheme.
     */
    public void loadPalette() {
        AxisColor.loadPalette(getApplicationContext(), AppConstants.resourceFolder, "PALETTE.INI", "White");
    }

    /**
     * 음성 푸시 셋팅값 변경시
     * @param play - 음성 푸시 유무
     */
    @Override
    public void onRadioPlay(boolean play, final String url) {
        Logger.debug("main", "onRadioPlay[" + play + "][" + url + "]");

        // Starting playback first asks for confirmation about mobile data charges; confirming
        // sends command 23 with the url and marks the radio state "1".
        if (play == true) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림")
                    .setMessage("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.")
                    .setPositiveButton("실행", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            getVoiceBridge().getHost().send(23, url);

                            if(getWizard(MainActivity.this)!=null)
                                getWizard(MainActivity.this).trigger(getActiveViewId(MainActivity.this), "onRadioState", "1");

                        }
                    }).setNegativeButton("중지", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).show();
        } else {
            // Stopping sends command 24 and marks the radio state "0" without asking.
            voiceBridge.getHost().send(24, "");

            if(wizard!=null)
                wizard.trigger(activeViewId, "onRadioState", "0");
        }
    }

    /**
     * True means the app is still subject to battery optimisation; before Android M it is always
     * false.
     */
    @Override
    public boolean isBatteryOptimization() {
        boolean isPower = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 배터리 최적화 예외 여부 확인
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            isPower = !pm.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isPower;
    }

    /**
     * Anytime Pause
     */
    public void pauseAnytime() {
        // Selector 8 returns the active view id as a decimal string; it is parsed and stored
        // before the view is told to pause.
        if (viewHost != null && viewHost.getValueProvider() != null) {
            String newId = (String)viewHost.getValueProvider().getValue(8, 0);
            activeViewId = Integer.parseInt(newId);
            wizard.trigger(activeViewId, "pause", "");
        }
    }

    @Override
    public String getPhoneNumber() {
        return getDeviceValue(65);
    }

    /**
     * ivalue 3 uses controller code 7 and 4 uses code 9, each with iSprof; other values return an
     * empty string.
     */
    @Override
    public String getViewName(int iSprof, int ivalue) {
        String sresult = "";

        switch (ivalue) {
            case 3:
                sresult = (String) controller.dispatch(7, iSprof, "");
                break;
            case 4:
                sresult = (String) controller.dispatch(9, iSprof, "");
                break;
        }

        return sresult;
    }

    /**
     * Attaches the form to the view and, only on success, records the view as active and updates
     * the menu bar; with no wizard or a failed attach it returns false and leaves activeViewId
     * unchanged.
     */
    @Override
    public boolean showView(final int viewId, int state, String formNo, int typeId) {
        boolean result = false;

        // The form kind comes from classifyForm, e.g. 1 for a number starting "SG".
        int formKind = classifyForm(formNo);

        if (wizard != null) {
            result = wizard.attachForm(viewId, formNo, formKind);
        }

        if (!result) {
            return false;
        }

        // menu id 값 저장
        activeViewId = viewId;

        setViewState(state, typeId);

        return result;
    }

    /**
     * The query is not used; the call only sends the stored purchases through the wizard.
     */
    public void requestPushSearchPlaceholder(String query) {
        formHelper.sendPurchases(wizard);
    }

    /**
     * Stores the pair as "key\tvalue" through wizard command 9; readValue reads it back through
     * command 10.
     */
    @Override
    public void storeValue(String key, String value) {
        wizard.navigateAxis(2, 9, key + "\t" + value, 0, 0);
    }

    @Override
    public boolean onPackageCheck(String packageName) {
        // One package name is replaced by another before the installed check.
        if(packageName.equals("kr.co.cyvero.StockWinShinhan"))
            packageName = "com.shinhaninvest.nsmts";

        PackageManager pManager = this.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is not visible or not
            // installed, which this turns into false.
            pManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Delegates to formHelper.loadPurchases; nothing else is cleared here.
     */
    @Override
    public void clearCache() {
        formHelper.loadPurchases();
    }

    /**
     * Records the plugin name, then starts a purchase with extra info when billing exists; when
     * billing is null it only creates it, so that call starts no purchase.
     */
    @Override
    public void saveValue(String pluginName, String pluginParam) {
        pluginKey = pluginName;

        if (pluginManagerRef != null) {
            pluginManagerRef.buyVoucherWithInfo(pluginName, pluginParam);
        } else {
            pluginManagerRef = new VoucherBilling(this);
        }
    }

    /**
     * 17, 18 and 19 map to controller codes 97, 98 and 99; any other value returns null.
     */
    @Override
    public Object getViewValue(int ivalue, int arg) {
        Object result = null;

        switch (ivalue) {
            case 17:
                result = controller.dispatch(97, arg, null);
                break;
            case 18:
                result = controller.dispatch(98, arg, null);
                break;
            case 19:
                result = controller.dispatch(99, arg, null);
                break;
        }

        return result;
    }

    /**
     * Always true before Android M, where permissions are granted at install.
     */
    @Override
    public boolean hasRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                   != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Created at field initialisation on the main thread, so it posts to the main looper; every
     * message that must touch UI or wait goes through it.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // reconnectMsg retries the connection and closeMsg closes the activity.
            if (msg.what == reconnectMsg) {
                handleConnectState(2, null);
            } else if (msg.what == closeMsg) {
                exitActivity();
            } else if (msg.what == 1003) {
                hideLoadingDialog();
                getScreenFactory().getConnectFlow().onMessage(51, 0, msg);
            } else if (msg.what == 1005) {
                getViewHost().getValueProvider().getValue(1, msg.arg1);
                setBusy(MainActivity.this, false);
            } else if (msg.what == 1004) {
                Toast toast = Toast.makeText(MainActivity.this, (String)msg.obj, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0,0);
                toast.show();
            }
        }
    };

    /**
     * While stopped, messages 2, 24 and 23 are copied into pendingMessage instead of being
     * handled; a copy is needed because the caller keeps ownership of the original Message.
     */
    @Override
    public void OnWizard(Message msg) {
        // background 상태에서는 재처리할 메세지를 보관
        if (isForeground == false && ((msg.what == 2) ||
                                      (msg.what == 24) ||
                                      (msg.what == 23))) {
            // Only the latest held message is kept, so the older copy is recycled first.
            if (pendingMessage != null) {
                pendingMessage.recycle();
            }
            pendingMessage = new Message();
            pendingMessage.copyFrom(msg);
            return;
        }

        // 이미 종료 된 화면에서 호출되는 경우 종료
        if (this.isFinishing())
            return;

        // Messages that arrive while the activity is finishing are dropped just above.
        dispatchMessage(msg);
    }

    /**
     * Codes 33 to 37 map to controller codes 1, 2, 3, 17 and 19; any other code returns an empty
     * string.
     */
    @Override
    public String getIpAddress(int iCode) {
        String result = "";

        Logger.debug("connect", "getIP[" + iCode + "]");

        switch (iCode) {
            case 33:
                result = (String) controller.dispatch(1, 0, "");
                break;
            case 34:
                result = (String) controller.dispatch(2, 0, "");
                break;
            case 35:
                result = (String) controller.dispatch(3, 0, "");
                break;
            case 36:
                result = (String) controller.dispatch(17, 0, "");
                break;
            case 37:
                result = (String) controller.dispatch(19, 0, "");
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public ArrayList<DataItem> getRecentItems(int iCode) {
        return controller.getNetwork().getItems(iCode);
    }

    /**
     * Request code 1001 is handled in onRequestPermissionsResult, which launches only if all four
     * are granted.
     */
    @Override
    public void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[] {
                                   Manifest.permission.GET_ACCOUNTS,
                                   Manifest.permission.READ_PHONE_STATE,
                                   Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                   Manifest.permission.READ_EXTERNAL_STORAGE
                               }, 1001);
        }
    }

    @Override
    public void reload() {
        formHelper.sendPurchases(wizard);
    }

    @Override
    public boolean isLoginFlagged() {
        return loginFlag;
    }

    /**
     * onResume turns this on and onPause turns it off through wizard command 11.
     */
    public void setRts(boolean value) {
        Logger.debug("main", "setRts " + value);
        if (wizard != null) {
            if (value == true) wizard.navigateAxis(2, 11, null, 0, 1);
            else wizard.navigateAxis(2, 11, null, 0, 0);
        }
    }

    /**
     * A null result from the wizard becomes an empty string, so callers can trim without checking.
     */
    @Override
    public String readValue(String key) {
        String data = (String) wizard.navigateAxis(2, 10, key, 0, 0);

        if (data != null) {
            return data;
        }

        return "";
    }

    /**
     * Same one-file-per-key scheme as setSaveData; getStringPrefValue reads it back.
     */
    public void saveString(String key, String value) {
        SharedPreferences saveData = null;
        saveData = getSharedPreferences(key, MODE_PRIVATE);
        if(saveData!=null) {
            SharedPreferences.Editor editor = saveData.edit();
            if(editor!=null) {
                editor.putString(key, value);
                editor.commit();
            }
        }
    }

    /**
     * The type is recorded before sending so that the reply handlers can tell which request they
     * are answering; param2 is not sent.
     */
    @Override
    public void sendEvent(int type, String param, String param2) {
        anyTimeType = type;
        showLoadingDialog();
        anyTimeManager.getListener().onAnyTimeSend(type, param);
    }

    /**
     * The menu bar is told only when the popup controller reports a change, and receives the flag
     * as a decimal string, e.g. 3 becomes "3".
     */
    @Override
    public void setViewState(int flag, int priority) {
        if (popupController != null && popupController.updateVisibility(flag, priority)) {
            if (wizard != null) {
                wizard.trigger(
                    popupController.getViewId(),
                    "updateMenuBar",
                    String.format("%d", flag));
            }
        }
    }

    /**
     * With no menu popup open, this creates one over the main-screen rectangle and attaches form
     * 170003 as kind 1; with one open, it shows the exit dialog instead.
     */
    public void toggleMenuView() {
        // 팝업메뉴 표시
        if (popupId == -1) {
            Rect hiddenRect = getViewBounds(3);
            popupId = wizard.createView(hiddenRect);
            wizard.attachForm(
                popupId,
                AppConstants.screenPrefix + "170003",
                1);
        }
        else {
            showExitDialog();
        }
    }

    /**
     * Cannot be cancelled; confirming closes the activity.
     */
    public void showNetworkError() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle("알림");
        builder.setMessage("Network 연결이 되어 있지 않아 어플리케이션을 종료합니다.");

        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitActivity();
            }
        });

        alertDialog = builder.show();
    }

    @Override
    public String getHintNumber() {
        return (String)controller.dispatch(118, 0, null);
    }

    @Override
    public void setRecvVersion(String version) {
        currentInfo = version;
    }

    /**
     * "홈화면" closes the hidden menu popup, resets its id and opens screen 200; "확인" closes the
     * activity.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("종료하시겠습니까?")
                .setPositiveButton("홈화면", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Hidden Form 닫기
                        getWizard(MainActivity.this).closePopup(getPopupId(MainActivity.this));
                        setPopupId(MainActivity.this, -1);
                        moveMainView(200);
                    }
                }).setNegativeButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitActivity();
            }
        });

        builder.show();
    }

    /**
     * The dialog is created once; the depth grows only when it actually appears, so a second show
     * while visible does not add to it.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(MainActivity.this);
        }

        // Skipped while finishing, since showing a dialog on a finishing activity can fail.
        if (loadingDialog != null && !loadingDialog.isShowing() && !this.isFinishing()) {
            dialogDepth++;
            loadingDialog.show();
        }
    }

    @Override
    public boolean isNoWait() {
        return this.noWait;
    }

    /**
     * Sets isBusy and posts handler message 1005, so the screen opens after the current callback
     * returns and refresh waits for it.
     */
    @Override
    public void moveMainView(int value) {
        isBusy = true;
        Message message = new Message();
        message.what = 1005;
        message.arg1 = value;
        uiHandler.sendMessage(message);
    }

    /**
     * soundNum is 1-based: 1 plays the first sound in the notification list, at position 0.
     */
    @Override
    public void playNotificationSound(int soundNum) {
        try {
            RingtoneManager ringtone = new RingtoneManager(this);
            ringtone.setType(RingtoneManager.TYPE_NOTIFICATION);
            // getCursor loads the list that getRingtoneUri reads from, so it must be called first.
            ringtone.getCursor();
            Uri ringtoneURI = ringtone.getRingtoneUri(soundNum - 1);

            // The previous player is stopped and released so only one sound plays.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }

            // Any failure here, including create returning null, ends in the catch and only prints
            // the trace.
            player = MediaPlayer.create(MainActivity.this, ringtoneURI);
            player.setLooping(false);
            player.setOnSeekCompleteListener(new OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaplayer) {
                    mediaplayer.stop();
                }
            });

            player.start();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Controller code 117, the same value getDeviceValue(69) returns.
     */
    @Override
    public String getSessionId() {
        return (String)controller.dispatch(117, 0, null);
    }

    @Override
    public void exitActivity()
    {
        // Storage is saved and keep-screen-on cleared only when permissions were granted and the
        // wizard exists.
        if (this.permissionsGranted == true && wizard != null) {
            axStorage.saveStorage();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        finish();
    }

    /**
     * With no app able to open the link, startActivity throws ActivityNotFoundException to the
     * caller.
     */
    @Override
    public void navigateTo(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }

    /**
     * Closes the menu popup, resets the dialog depth to 0 and dismisses the loading dialog, so it
     * stays hidden whatever shows were counted.
     */
    @Override
    public void dismissAll() {
        if (popupId != -1) {
            wizard.closePopup(popupId);
            popupId = -1;
        }
        dialogDepth = 0;
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Negative ids are ignored.
     */
    @Override
    public void closeView(int viewId) {
        if (viewId >= 0) {
            wizard.closeView(viewId);
        }
    }

    @Override
    public int createView(Rect rect) {
        return wizard.createView(rect);
    }

    /**
     * 17 returns this activity, 18 controller code 16, and 36 the package name; any other value
     * returns null.
     */
    @Override
    public Object getValue(int cursor) {
        Object result = null;
        switch(cursor) {
            case 17:
                result = this;
                break;
            case 18:
                result = (String) controller.dispatch(16, 0, "");
                break;
            case 36:
                result = getPackageName();
                break;
        }
        return result;
    }

    /**
     * The screen stays on only when the saved setting is exactly "Y".
     */
    @Override
    public void onSettingAlwaysOn() {
        String value = SaveKeyStore.getSavedValue("SETTING", "SETTING_ALWAYS_ON");
        Logger.debug("main", "onSettingAlwaysOn["+value+"]");
        if (value.equals("Y")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void setBrightness(int value) {
        // getStatus returns this value.
        sessionType = value;
        // the chart's paid indicators read the user's level from the saved values
        SaveKeyStore.saveValue("USER_INFO", "USER_PAID_TYPE", String.valueOf(value));
    }

    /**
     * Reads the entry named key from the preferences file of the same name.
     */
    @Override
    public String getSaveData(String key, String defaultValue) {
        SharedPreferences saveData = getSharedPreferences(key, MODE_PRIVATE);

        if(saveData!=null) return saveData.getString(key, defaultValue);

        return "0";
    }

    /**
     * The wizard argument is not used; this activity's own wizard is passed on.
     */
    @Override
    public boolean runWizard(piAxisWizard wizard) {
        return formHelper.sendPurchases(this.wizard);
    }

    /**
     * Returns -1 with no wizard or an empty form number; the iType argument does not reach the
     * wizard, which always gets 1 and -2.
     */
    @Override
    public int createPopup(final String formNo, Rect rect, int iType) {
        if (wizard != null && formNo.length() >= 1) {
            int formKind = classifyForm(formNo);

            return wizard.createPopup(1, -2, formKind, formNo, rect);
        }

        return -1;
    }

    /**
     * Only prompts when alert receiving is not "Y"; "변경하기" opens screen 1600 through the host.
     */
    @Override
    public void showAlarmRecvView() {
        String value = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
        if (value == null || value.equals("Y") != true) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림");
            builder.setMessage("좌측 하단 메뉴에서 설정으로 들어가셔서 알림메시지 수신을 ON으로 변경해주세요.");
            builder.setPositiveButton("변경하기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getHostBridge().getHost().moveMainView(1600);
                }
            });
            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * 주문 연동 실행
     * 앱이 설치되어 있으면 주문 연동 앱을 실행하고, 없으면 마켓으로 이동
     * @param packageName - 증권사 패키지 이름
     * @param message - 확인 dialog 메세지
     * @param view - true : 확인 dialog 를 띄운 후 실행
     */
    @Override
    public void onPackageRun(final String packageName, String message, boolean view) {
        // An installed app is launched; otherwise its store page is opened.
        if (onPackageCheck(packageName)) {
            if (view) {
                new AlertDialog.Builder(this).setTitle("알림").setMessage(message)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // After confirmation the app is launched with confirmed true and
                                // no order packet is sent; the stored order values are then
                                // cleared.
                                launchOrderApp(packageName, true);

                                storeValue("ORDER_CODE", "");
                                storeValue("ORDER_VIEW", "");
                                storeValue("ORDER_VIEW_TAB", "");
                                storeValue("ORDER_PRICE", "");
                            }
                        }).show();
            } else {
                // Without confirmation the app is launched, the order packet is sent, then the
                // values are cleared; the packet must come before clearing because sendOrderPacket
                // reads ORDER_CODE and the view values.
                launchOrderApp(packageName, false);

                sendOrderPacket(packageName);

                storeValue("ORDER_CODE", "");
                storeValue("ORDER_VIEW", "");
                storeValue("ORDER_VIEW_TAB", "");
                storeValue("ORDER_PRICE", "");
            }
            return;
        }

        // Stores the package name for the store page, swapping one name for another the same way
        // onPackageCheck does.
        if (packageName.equals("kr.co.cyvero.StockWinShinhan"))
            this.pendingPackage = "com.shinhaninvest.nsmts";
        else
            this.pendingPackage = packageName;

        if (view) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage(message)
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            String sUrl = new MarketLinkResolver(getApplicationContext()).resolve(getPendingPackage(MainActivity.this));
                            if (sUrl != null) {
                                Uri URL = Uri.parse(sUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, URL);
                                startActivity(intent);

                            } else {
                                Uri URL = Uri.parse("market://details?id=" + getPendingPackage(MainActivity.this));
                                Intent intent = new Intent(Intent.ACTION_VIEW, URL);
                                startActivity(intent);
                            }
                        }
                    }).show();
        } else {
            // Same store-link choice as in the dialog, without asking first.
            String sUrl = new MarketLinkResolver(getApplicationContext()).resolve(pendingPackage);
            if (sUrl != null) {
                Uri URL = Uri.parse(sUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, URL);
                startActivity(intent);
            } else {
                Uri URL = Uri.parse("market://details?id=" + pendingPackage);
                Intent intent = new Intent(Intent.ACTION_VIEW, URL);
                startActivity(intent);
            }
        }
    }

    /**
     * 증권사 앱 실행
     * @param packageName - 증권사 패키지 이름
     * @param confirmed - 확인 dialog 를 거쳐 실행하는 경우 true
     */
    private void launchOrderApp(final String packageName, boolean confirmed) {
        // Each branch reads the stored order values, builds a deep link for one target app and
        // starts it; ActivityNotFoundException shows an install toast and any other exception an
        // error toast.
        if (packageName.equals("com.miraeasset.trade")) {

            String paramOrderCode = readValue("ORDER_CODE");
            String paramOrderView = readValue("ORDER_VIEW");
            // The tab value is read but not used in this link.
            readValue("ORDER_VIEW_TAB");

            // e.g. view "A" and code "123456" give menuId=A and itemCd=123456.
            String address = String.format("miraeassetTrade://content?menuId=%s&itemCd=%s", paramOrderView.trim(), paramOrderCode.trim());
            Uri link = Uri.parse(address);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, link);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[미래에셋대우] 미래에셋대우 New M.Stock 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }  else if (packageName.equals("com.linkzen.app")) {
            // The menu and code come from ORDER_VIEW and ORDER_CODE.
            String paramOrderCode = readValue("ORDER_CODE");
            String paramOrderView = readValue("ORDER_VIEW");
            readValue("ORDER_VIEW_TAB");

            String address = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", paramOrderView.trim(), paramOrderCode.trim());
            // With no view value, a confirmed launch opens the bare link, while a direct one opens
            // menu 002 with the code.
            if(paramOrderView.trim().isEmpty() == true) {
                if (confirmed) {
                    address = String.format("kiwoomheros://kiwoomheroshost");
                } else {
                    address = String.format("kiwoomheros://kiwoomheroshost?menu=002&code=%s&from=jusikc", paramOrderCode.trim());
                }
            }
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[키움증권] 영웅문 S 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[키움증권] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else if (packageName.equals("com.daishin.creon")) {

            // The submenu comes from ORDER_VIEW_TAB, and the item name is found with findItem type
            // 8 when a code is present.
            String paramOrderCode = readValue("ORDER_CODE");
            String paramOrderView = readValue("ORDER_VIEW");
            String paramOrderPrice = readValue("ORDER_VIEW_TAB");

            String hname = "";
            if(paramOrderCode.trim().isEmpty() != true) hname = findItem(8, paramOrderCode.trim()).name;

            String address = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s", paramOrderPrice.trim(), paramOrderCode.trim(), hname.trim());
            String address2 = String.format("creonmainapp://com.daishin.creon");
            // An empty ORDER_VIEW replaces the link with the bare app link.
            if(paramOrderView.trim().isEmpty() == true) address = address2;
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[대신증권] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else if (packageName.equals("com.hanasec.stock")) {

            // The screen number comes from ORDER_VIEW, and the open data joins a fixed tag, the
            // code and the tab value with semicolons.
            String paramOrderCode = readValue("ORDER_CODE");
            String paramOrderView = readValue("ORDER_VIEW");
            String paramOrderPrice = readValue("ORDER_VIEW_TAB");

            String address = String.format("hanaoneqpro://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", paramOrderView.trim(), paramOrderCode.trim(), paramOrderPrice.trim());
            String address2 = String.format("hanaoneqpro://openScreen");
            if(paramOrderView.trim().isEmpty() == true) address = address2;
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[하나금융투자] 하나원큐프로 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else if (packageName.equals("com.ebest.mine")) {

            // The screen parameter is the view, tab and code concatenated, e.g. view "X", tab
            // "&param=2^^" and code "123456" give "scrno=X&param=2^^123456".
            String paramOrderView = readValue("ORDER_VIEW");
            String paramOrderPrice = readValue("ORDER_VIEW_TAB");
            String paramOrderCode = readValue("ORDER_CODE");

            String address = String.format("ebest://com.ebest.mine?scrno=%s%s%s", paramOrderView.trim(), paramOrderPrice.trim(), paramOrderCode.trim());
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[이베스트] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        } else if (packageName.equals("com.yuanta.tradarm")) {

            // Starts from the app's launch intent and sets the deep link as its data; an empty
            // view uses the bare link.
            String paramOrderCode = readValue("ORDER_CODE");
            String paramOrderView = readValue("ORDER_VIEW");
            readValue("ORDER_VIEW_TAB");

            String address = "yuanta://tradarm?menu=" + paramOrderView.trim() + "&code=" + paramOrderCode.trim();
            String address2 = "yuanta://tradarm";
            if (paramOrderView.trim().isEmpty() == true) address = address2;
            String packageNameIntent = "com.yuanta.tradarm";
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageNameIntent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setData(Uri.parse(address));
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            } catch (Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[유안타증권] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else if (packageName.equals("com.wooriwm.txsmart")) {

            // scrno comes from the tab value and opendata is "view^code".
            String paramOrderCode = readValue("ORDER_CODE");
            String paramOrderView = readValue("ORDER_VIEW");
            String paramOrderPrice = readValue("ORDER_VIEW_TAB");

            String address = String.format("txsmart://txrun/openscreen?scrno="+paramOrderPrice.trim()+"&opendata="+paramOrderView.trim()+"^"+paramOrderCode.trim());
            String address2 = String.format("txsmart://txrun/");
            if(paramOrderView.trim().isEmpty() == true) address = address2;
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else if (packageName.equals("com.eugenefn.smartchampion2")) {

            // The link joins code and view as "code^view"; the tab value is read only on the
            // direct path and not used.
            String paramOrderCode = readValue("ORDER_CODE");
            String paramOrderView = readValue("ORDER_VIEW");
            if (!confirmed) {
                readValue("ORDER_VIEW_TAB");
            }

            String address = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata="+paramOrderCode.trim()+"^"+paramOrderView.trim());
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else if (packageName.equals("com.samsungpop.android.mpop")) {

            String paramOrderCode = readValue("ORDER_CODE");
            String paramOrderView = readValue("ORDER_VIEW");
            if (!confirmed) {
                readValue("ORDER_VIEW_TAB");
            }

            // With no code the fixed 9998 link is used; with a code it becomes "1149/code", plus
            // "^1" unless the view is "1", e.g. "1149/123456^1" for view "0".
            String address = String.format("mpopapp://S/9998/");
            if(paramOrderCode.trim().isEmpty() != true) {
                address = String.format("mpopapp://S/1149/"+paramOrderCode.trim());
                if(paramOrderView.trim().equals("1") !=true) address = String.format("mpopapp://S/1149/"+paramOrderCode.trim()+"^1");
            }
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[삼성증권] 삼성증권 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[삼성증권] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else if (packageName.equals("com.truefriend.smartnewa")) {

            // An empty view becomes "0" and is sent as TabId.
            String paramOrderCode = readValue("ORDER_CODE");
            String paramOrderView = readValue("ORDER_VIEW");

            if(paramOrderView.trim().isEmpty() == true) paramOrderView = "0";
            String address = "eFriendSmartNewa://content?menuNum=1300&jCode="+paramOrderCode.trim()+"&TabId="+paramOrderView.trim();
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else if (packageName.equals("com.sks.android.neojoopasoo")) {

            // Only the item code is used.
            String paramOrderCode = readValue("ORDER_CODE");

            String address = String.format("joopasoo://jump?pagename=curprice&code="+paramOrderCode.trim());
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[sk증권] sk증권 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[sk증권] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else if (packageName.equals("kr.co.cyvero.StockWinShinhan")) {

            String paramOrderCode = readValue("ORDER_CODE");
            String paramOrderTab = readValue("ORDER_VIEW_TAB");
            // Tab value "2" becomes "0"; any other value is passed through trimmed.
            if(paramOrderTab.equals("2")) paramOrderTab = "0";

            String address = String.format("newshinhanialpha://action?mw=&sno=5006&tabidx=%s&param=scode^%s",paramOrderTab.trim(), paramOrderCode.trim());
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[신한증권] 신한i 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[신한증권] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else if (packageName.equals("kr.com.wink")) {

            // Only the item code is used.
            String paramOrderCode = readValue("ORDER_CODE");

            String address = String.format("kyoboapp://content?code="+paramOrderCode.trim());
            Uri link = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[교보증권] 교보증권 앱을 설치하셔야 합니다.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[교보증권] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        else {
            // Any other package is started from its launch intent, with the order values and user
            // id passed as extras rather than in a link.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("ORDER_CODE", readValue("ORDER_CODE"));
            intent.putExtra("ORDER_VIEW", readValue("ORDER_VIEW"));
            intent.putExtra("ORDER_VIEW_TAB", readValue("ORDER_VIEW_TAB"));
            intent.putExtra("ORDER_PRICE", readValue("ORDER_PRICE"));
            intent.putExtra("ORDER_USERID", axLogin.sharedService().m_user);

            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Context context = getApplicationContext();
                CharSequence text = "[" + packageName + "] 주문 연동 앱을 찾을 수 없습니다";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
            catch(Exception ex) {
                Context context = getApplicationContext();
                CharSequence text = "[" + packageName + "] 주문 연동 오류 입니다 ERROR : " + ex.getMessage();
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
    }

    @Override
    public String getReferrerCode() {
        return AppInfo.referrer;
    }

    /**
     * Sends the current receive setting, "Y" or "N", as a push-receive request, which also opens
     * the loading dialog.
     */
    @Override
    public void onSettingAlramRecv() {
        String value = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
        Logger.debug("main", "onSettingAlramRecv["+value+"]");
        try {
            JSONObject jsonObj2 = new JSONObject();
            jsonObj2.put("registrationInGubn", "R");
            jsonObj2.put("receive", value); // receive - Y, N

            sendEvent(piAxisAnyTime.WHAT_PUSH_RECEIVE, jsonObj2.toString(), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Opens the system request screen only when the app is not already exempt, and only on Android
     * M or later.
     */
    @Override
    public void setIgnorePowerOptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                Intent in = new Intent();
                in.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                in.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(in, 1234);
            }
        }
    }

    /**
     * Posts handler message 1004, so the toast is shown on the main thread even when called from
     * elsewhere.
     */
    @Override
    public void setTitle2(String recvMesssage) {
        Message message = new Message();
        message.what = 1004;
        message.obj = recvMesssage;
        uiHandler.sendMessage(message);
    }

    /**
     * Returns the titles of the notification sounds, one per line, e.g. "A" and "B" give "A\nB".
     */
    @Override
    public String getAudioList() {

        String result = "";
            RingtoneManager ringtone = new RingtoneManager(this);
            ringtone.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = ringtone.getCursor();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 1 is RingtoneManager's title column.
                    String title = cursor.getString(1);
                    // The first non-blank title starts the string; later titles are added after a
                    // newline.
                    if(result != null && result.trim().length() >= 1) result += String.format("\n%s", title.trim());
                    else result = title.trim();
                } while (cursor.moveToNext());
            }

        return result;
    }

    /**
     * Runs the bound form's "FormClose" script when a form and its interface are both set.
     */
    @Override
    public void closeForm() {
        if (formInterface != null && formInterface.m_FormInterface != null) {
            formInterface.m_FormInterface.runScript("FormClose", "");
        }
    }

    /**
     * Reads the entry named key from the preferences file of the same name.
     */
    public String getStringPrefValue(String key, String def) {
        SharedPreferences saveData = getSharedPreferences(key, MODE_PRIVATE);

        if(saveData!=null) return saveData.getString(key, def);

        return "";
    }

    @Override
    public void setAvatar(byte[] data) {
        formHelper.parsePurchaseData(data);
    }

    /**
     * Decrements the depth, not going below 0, and dismisses once it is below 1, e.g. one show
     * followed by one hide dismisses, and an extra hide leaves the depth at 0.
     */
    public void hideLoadingDialog() {
        if (--dialogDepth < 0) {
            dialogDepth = 0;
        }

        if (loadingDialog != null && dialogDepth < 1) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Voice command 25 returns an int, and 1 means playing.
     */
    @Override
    public boolean getRadioState() {
        return voiceBridge.getHost().send(25, 0) == 1;
    }

    @Override
    public String getRecvVersion() {
        return currentInfo;
    }

    /**
     * Runs after the permission check passes, from onCreate or from the permission result.
     */
    public void initLaunch() {
        // The "check" entry marks that the launcher shortcut has already been requested.
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);//pref  :  파일명
        String check = pref.getString("check", "");

        // 최초 실행시 바로가기 생성
        if (check.isEmpty()) {
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.setClassName(MainActivity.this, getClass().getName());
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                               Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher));
            // The legacy INSTALL_SHORTCUT broadcast asks the launcher for a shortcut, with
            // duplicates not allowed.
            addIntent.putExtra("duplicate", false);

            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            sendBroadcast(addIntent);
        }

        // The mark is written on every launch, not only the first.
        SharedPreferences.Editor edit = pref.edit();//수정모드
        edit.putString("check", "exist");
        edit.commit();//저장완료
        Intent intent = new Intent(getIntent());
        final Uri data = intent.getData();

        // A deep link fills the screen number, tab and extra parameter from its query.
        if (data != null) {
            scrNo = data.getQueryParameter("scrno");
            tabNo = data.getQueryParameter("tabno");
            etcParam = data.getQueryParameter("etc");
        }

        Bundle bundle = intent.getExtras();

        // Extras with the push key names fill the push fields, which handleConnect step 16 uses
        // once the connection completes.
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String pushData = bundle.get(key).toString();

                if (key.equals("PUSH_SEARCH_KEY")) {
                    pushSearchKey = pushData;
                } else if (key.equals("PUSH_CODE")) {
                    pushCode = pushData;
                } else if (key.equals("PUSH_VIEW")) {
                    pushView = pushData;
                } else if (key.equals("PUSH_VIEW_TAB")) {
                    pushViewTab = pushData;
                } else if (key.equals("PUSH_LINK_URL")) {
                    pushLinkUrl = pushData;
                }
            }
        }

        // A rooted device or a missing network stops the launch here, so the voice, push and
        // billing helpers are not created.
        if (RootChecker.isRooted()) {
            showRootedDialog();
            return;
        }

        if (!NetworkChecker.isNetworkAvailable(this)) {
            showNetworkError();
            return;
        }

        // 초기화
        initAfterLogin();

        // Order matters: the page registry needs voiceBridge and the bridge needs anyTimeManager.
        voiceBridge = new VoiceBridge(this);
        anyTimeManager = new AnyTimeHub(this);
        pageRegistry = new PageRegistry(getApplicationContext(), voiceBridge);
        anyTimeBridge = new AnyTimeBridge(getApplicationContext(), anyTimeManager);

        // The page registry is registered with the locator only now, after initControllers.
        this.serviceLocator.setPageRegistry(pageRegistry);

        // initServices opens screen 0 and starts the cloud connection, so every helper must exist
        // first.
        initServices();

        if (pluginManagerRef == null) {
            pluginManagerRef = new VoucherBilling(MainActivity.this);
        }
    }

    @Override
    public void setNoWait(boolean isTrue) {
        this.noWait = isTrue;
    }

    @Override
    public void refresh() {
        // Skipped while a moveMainView is pending, so the view that is about to change is not
        // refreshed.
        if (viewHost != null && viewHost.getValueProvider() != null && !isBusy) {
            String newId = (String)viewHost.getValueProvider().getValue(8, 0);
            activeViewId = Integer.parseInt(newId);
            wizard.trigger(activeViewId, "refresh", "");
        }
    }

    /**
     * Handles two results: the voice-recognition request and payment request code 1001.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored entirely.
        if (data == null) return;

        // 음성 인식 결과 처리
        if (requestCode == voiceBridge.getHost().send(20, 0) &&
                resultCode == RESULT_OK) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (matches != null && matches.size() > 0) {
                // Spaces are removed from the first match, e.g. "AB C" becomes "ABC", then the
                // controller converts it; an empty conversion sends the text without spaces
                // instead.
                String c = (matches.get(0)).replaceAll(" ", "");
                String d = controller.convert(c);

                if (d != null && d.length() > 0) {
                    voiceBridge.getHost().send(21, d);
                } else {
                    voiceBridge.getHost().send(21, c);
                }
            }
        }

        // 결재시 넘어오는 값을 처리하기 위해서 추가
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data == null) return;
            // Needs billing and its helper; when the helper does not handle the result, it is
            // passed to the superclass again.
            if (pluginManagerRef == null) return;
            if (pluginManagerRef.getHelper() == null) return;

            // 결제 helper 에서 처리하지 않은 경우 직접 처리
            if (!pluginManagerRef.getHelper().
                    handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Routes each push reply type to its handler; unknown types are ignored.
     */
    @Override
    public void onAnyTime(Message msg) {
        Logger.debug("jjs", "MainActivity onAnyTime [" + msg.what +"]");
        switch(msg.what) {
            case piAxisAnyTime.WHAT_CLOUD_INIT:
                Logger.debug("anytime", "MainActivity-onAnyTime-whatCloudInit");
                refreshCloud();
                break;
            case piAxisAnyTime.WHAT_PUSH_INIT:
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushInit m_nAnyTimeType : "+anyTimeType);
                // After handling the registration reply, the push intent built in step 9 is passed
                // on to the bridge.
                requestPushInit();

                if (anyTimeBridge != null)
                    anyTimeBridge.forwardIntent(pushIntent);
                break;
            case piAxisAnyTime.WHAT_PUSH_LIST:
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushList");
                handlePushList(msg);
                break;
            case piAxisAnyTime.WHAT_PUSH_DAY_LIST:
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushDayList");
                handleDayList(msg);
                break;
            case piAxisAnyTime.WHAT_PUSH_DETAIL:
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushDetail");
                handlePushDetailMessage(msg);
                break;
            case piAxisAnyTime.WHAT_PUSH_DELETE:
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushDelete");
                handlePushDelete();
                break;
            case piAxisAnyTime.WHAT_PUSH_LOOP:
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushLoop");
                requestPushLoop();
                break;
            case piAxisAnyTime.WHAT_ERROR:
                Logger.debug("anytime", "MainActivity-onAnyTime-whatError");
                showErrorState();
                break;
            default:
                break;
        }
    }

    /**
     * Back never reaches the superclass, so the activity is only closed through the dialogs.
     */
    @Override
    public void onBackPressed() {
        // With the menu popup open, back shows the exit dialog.
        if(popupId!=-1) {
            showExitDialog();
            return ;
        }

        // When selector 7 returns null, back only forces portrait orientation.
        if (viewHost != null && viewHost.getValueProvider() != null &&
            viewHost.getValueProvider().getValue(7, 0) == null) {
            Message message = new Message();
            message.arg1 = 0;
            hostBridge.getHost().setScreenOrientation(message);
            return;
        }

        if (viewHost != null && viewHost.getValueProvider() != null) {
            // Otherwise back opens the menu only when selector 5 returns null or "0".
            String active = (String) viewHost.getValueProvider().getValue(5, 0);
            if (active == null || active.equals("0")) toggleMenuView();
        }
    }

    /**
     * Portrait reapplies layout 3 and landscape layout 4; other orientations change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("main", "onConfigurationChanged["+newConfig.orientation+"]");

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) changeScreen(3);
        else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) changeScreen(4);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 백그라운드 white 로 설정
        FrameLayout mainRoot = findViewById(R.id.main_root);
        mainRoot.setBackgroundColor(Color.WHITE);

        // Storage and the repository must be set up before initPrevPermission, which reads stored
        // values through the helpers it builds.
        axStorage.initStorage(this);

        axRepository.setInstance(this);

        this.initPrevPermission();

        // check permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All four permissions must already be granted; otherwise screen 4 is opened and the
            // launch waits for requestAppPermissions and its result.
            if ((checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                this.permissionsGranted = true;
            }
            else {
                this.permissionsGranted = false;
                this.moveMainView(4);
                return;
            }
        } else {
            // Before Android M permissions are granted at install, so the launch runs straight
            // away.
            this.permissionsGranted = true;
        }

        if (this.permissionsGranted == true) {
            this.initLaunch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 알림 제거
        cancelNotifications();

        // billing destroy
        if(pluginManagerRef!=null) {
            pluginManagerRef.disconnect();
            pluginManagerRef = null;
        }

        // The landscape wizard is deleted before the main one; the badge clear, voice command 32
        // and connection stop only run when a wizard existed.
        if (wizard != null) {
            wizard.deleteLandscapeWizard();
            wizard.deleteWizard();
            wizard = null;

            if (voiceBridge != null) {
                anyTimeManager.getListener().onAnyTimeEvent(AnyTimeHub.BADGE_CLEAR, 0);
                voiceBridge.getHost().send(32, 0);
            }

            if (controller != null) {
                ConnectionService service = controller.getConnectionService();

                if(service!=null)
                    service.stop();
            }
        }

        // The two delayed messages are removed so a retry or close cannot run after destruction.
        if (uiHandler != null) {
            uiHandler.removeMessages(reconnectMsg);
            uiHandler.removeMessages(closeMsg);
            uiHandler = null;
        }

        if (pendingMessage != null) {
            pendingMessage.recycle();
            pendingMessage = null;
        }

        // The static helpers are cleared, so the static getters return null from here on.
        screenFactory = null;
        viewHost = null;
        voiceBridge = null;
        hostBridge = null;
        controller = null;
        connectFlow = null;
        screenNavigator = null;

        // The page registry and push bridge are shut down before their references are dropped.
        if (pageRegistry != null) {
            pageRegistry.shutdown();
            pageRegistry = null;
        }

        if (anyTimeBridge != null) {
            anyTimeBridge.release();
            anyTimeBridge = null;
        }

        popupController = null;
        appStorage = null;

        if (serviceIntent != null) {
            stopService(serviceIntent);
            serviceIntent = null;
        }
    }

    /**
     * A long back press opens the menu, or the exit dialog when the menu is already open.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            toggleMenuView();
            return false;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Applies the same link and extras parsing as initLaunch, then acts on it at once if a user is
     * logged in.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        // Extras with null values are skipped here.
        if(newIntent == null) return;

        final Uri data = newIntent.getData();

        if (data != null) {
            scrNo = data.getQueryParameter("scrno");
            tabNo = data.getQueryParameter("tabno");
            etcParam = data.getQueryParameter("etc");
        }

        final Bundle bundle = newIntent.getExtras();

        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            Iterator<String> iterator = keySet.iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (bundle.get(key) != null) {
                    String pushData = bundle.get(key).toString();

                    if (key.equals("PUSH_SEARCH_KEY")) {
                        pushSearchKey = pushData;
                    } else if (key.equals("PUSH_CODE")) {
                        pushCode = pushData;
                    } else if (key.equals("PUSH_VIEW")) {
                        pushView = pushData;
                    } else if (key.equals("PUSH_VIEW_TAB")) {
                        pushViewTab = pushData;
                    } else if (key.equals("PUSH_LINK_URL")) {
                        pushLinkUrl = pushData;
                    }
                }

            }
        }

        // Without a logged-in user it returns before the reset below, so the values stay stored
        // for handleConnect step 16.
        if (axLogin.sharedService().m_user == null || axLogin.sharedService().m_user.trim().length() <= 0) return;

        // A "LOOP" search key sends a day-list request.
        if (pushSearchKey != null && pushSearchKey.trim().length() > 0) {
            // 주기체크
            if (pushSearchKey.equals("LOOP")) {

                requestPushLoop();
            }
        }

        // A push code is passed to the controller with code 145.
        if (pushCode != null && pushCode.trim().length() > 0) {
            controller.dispatch(145, 0, pushCode.trim());
        }

        // "0300" stores the current tab and "0320" the current code before the screen opens; the
        // screen number is parsed as decimal, e.g. "0320" gives 320.
        if (pushView != null && pushView.trim().length() > 0) {
            try {
                if(pushView.equals("0300")) {
                    wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB\t" + pushViewTab, 0, 0);
                } else if(pushView.equals("0320")) {
                    wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + pushCode.trim(), 0, 0);
                }
                hostBridge.getHost().moveMainView(Integer.parseInt(pushView));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (scrNo != null && scrNo.length() > 0) {
            try {
                if (tabNo != null && tabNo.length() > 0) {
                    // Without a push view, a deep link opens its screen, setting a forced tab
                    // first when one is given.
                    wizard.navigateAxis(2, 9, "FORCE_TAB\t" + tabNo, 0, 0);
                }
                hostBridge.getHost().moveMainView(Integer.parseInt(scrNo));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        if (pushLinkUrl != null && pushLinkUrl.trim().length() > 0) navigateTo(pushLinkUrl);

        // All link and push fields are cleared so they are not acted on twice.
        scrNo = "";
        tabNo = "";
        etcParam = "";

        pushSearchKey = "";
        pushCode = "";
        pushView = "";
        pushViewTab = "";
        pushLinkUrl = "";
    }

    /**
     * Pauses the active view and turns off wizard command 11 while the activity is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();

        pauseAnytime();

        setRts(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // An empty result, as when the request is interrupted, does nothing; any denied
                // permission closes the activity.
                if (grantResults.length > 0) {
                    boolean isPermissionAllGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isPermissionAllGranted = false;
                        }
                    }
                    if(isPermissionAllGranted) {
                        this.permissionsGranted = true;
                        this.initLaunch();
                    }
                    else {
                        this.finish();
                    }
                }

                break;

            case 1002:
                // A denied microphone request shows a toast through the handler.
                if (grantResults.length > 0  &&
                    grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    setTitle2("음성 검색을 이용하려면 먼저 마이크 권한을 허용해주세요.");
                }
                break;
        }
    }

    /**
     * onRestart only follows onStop, so held messages are replayed in the onResume that comes
     * next.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        this.isForeground = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // background 에서 복귀시 처리
        if ((this.isForeground == true) && (connectFlow != null)) {
            // Only runs after initControllers; held states 2, 23 and 24 are replayed with the
            // loading dialog shown, and this onResume then skips its usual steps.
            if (pendingMessage != null) {
                if ((pendingMessage.what == 2) ||
                    (pendingMessage.what == 23) ||
                    (pendingMessage.what == 24)) {
                    // 이전 상태로 복구
                    showLoadingDialog();

                    dispatchMessage(pendingMessage);

                    pendingMessage.recycle();
                    pendingMessage = null;
                    return;
                }

                // Any other held message is discarded.
                pendingMessage.recycle();
                pendingMessage = null;
            }
        }

        // The usual resume path: turn command 11 back on and refresh the active view.
        setRts(true);
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isForeground = false;
    }

    /**
     * Cancels every notification this app has posted.
     */
    @Override
    public void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Same pattern as saveValue: it buys the product when billing exists, otherwise it only
     * creates billing.
     */
    @Override
    public void setScreenName(String productName) {
        pluginKey = productName;

        if (pluginManagerRef != null) {
            pluginManagerRef.buyVoucher(productName);
        } else {
            pluginManagerRef = new VoucherBilling(this);
        }
    }

    @Override
    public void bindForm(AxisFormInterface formParam) {
        formInterface = formParam;
    }

    /**
     * Tells the connect flow with message 54 that key creation is done.
     */
    @Override
    public void onCreateKeyComplete() {
        Logger.debug("main", "onCreateKeyComplete");

        screenFactory.getConnectFlow().onMessage(54, 0, null);
    }

    /**
     * Controller code 83 with argument 130.
     */
    @Override
    public String getPushToken() {
        return (String)controller.dispatch(83, 130, null);
    }

    /**
     * Runs one numbered connection step; most steps report a progress index to the active view and
     * then pass data to the wizard or the connect flow.
     */
    @Override
    public void handleConnect(int step, final String data, int value, Message msg) {
        Logger.debug("connect", "connect[" + step + "][" + data + "][" + value + "]");

        switch (step) {
            // Step 1 sends the login data through wizard command 1.
            case 1:
                Logger.debug("connect", "connect-cn_LOGINAXIS");
                if (wizard != null) {
                    wizard.trigger(activeViewId, "onProgressEvent", "0");
                    wizard.navigateAxis(1, 1, data, value, 0);
                }
                break;
            // Step 3 registers a code with argument 6 before sending through command 6.
            case 3:
                Logger.debug("connect", "connect-cn_LOGINASSET");
                if (wizard != null) {
                    wizard.trigger(activeViewId, "onProgressEvent", "2");

                    wizard.navigateAxis(2, 18, DeviceInfo.sgaCode, 6, 0);

                    wizard.navigateAxis(1, 6, data, value, 0);
                }

                break;
            case 5:
                Logger.debug("connect", "connect-cn_VERSION");
                if (wizard != null) {
                    wizard.trigger(activeViewId, "onProgressEvent", "1");
                }
                // Step 5 sends the version packet with id 1.
                wizard.sendPacket(DeviceInfo.verCode, 1, data.getBytes(), value, 0, 0);
                break;
            // Step 6 sends the key-check packet with id 2.
            case 6:
                Logger.debug("connect", "connect-cn_CHECKKEY");
                if (wizard != null) {
                    wizard.trigger(activeViewId, "onProgressEvent", "3");
                    wizard.sendPacket(DeviceInfo.uuidCode, 2, data.getBytes(), value, 0, 0);
                }

                break;
            case 7:
                Logger.debug("connect", "connect-cn_LOGIN");
                if (wizard != null) {
                    wizard.trigger(activeViewId, "onProgressEvent", "4");
                    // Step 7 sets the logon code, then sends the login bytes.
                    wizard.navigateAxis(1, 9, DeviceInfo.logonCode, value, 0);
                    wizard.navigateAxis(1, 2, data.getBytes(), value, 0);
                }
                break;
            // Step 8 fills in missing stored defaults and restarts the flow with message 50.
            case 8:
                Logger.debug("connect", "connect-cn_ANYTIME_CLOUD");
                if (wizard != null) {
                    wizard.trigger(activeViewId, "onProgressEvent", "5");
                }
                if(appStorage != null) appStorage.saveMissingDefaults();

                screenFactory.getConnectFlow().onAbort();
                screenFactory.getConnectFlow().onMessage(50, 0, null);
                break;
            // Step 9 registers with the push server, and the reply is handled by requestPushInit.
            case 9:
                Logger.debug("connect", "connect-cn_ANYTIME_PUSH");
                if (wizard != null) {
                    wizard.trigger(activeViewId, "onProgressEvent", "6");
                }

                try {
                    String receive = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
                    String id = getStringPrefValue("AXISANYTIME_PUSH_KEY", "");
                    String version = getStringPrefValue("AXISANYTIME_PUSH_VERSION", "");

                    // registrationInit is "Y" only when both a stored push key and a stored
                    // version are non-blank.
                    String regInit = "N";

                    if (id != null && id.trim().length() > 0 &&
                        version != null && version.trim().length() > 0) regInit = "Y";

                    JSONObject jsonObj2 = new JSONObject();
                    jsonObj2.put("ip", data);
                    jsonObj2.put("port", Integer.valueOf(value));
                    jsonObj2.put("registrationInGubn", "R");
                    jsonObj2.put("registrationID", id);
                    jsonObj2.put("userID", axLogin.sharedService().m_user);
                    jsonObj2.put("uniqueUserID", controller.dispatch(117, 0, null));
                    jsonObj2.put("deviceID", controller.dispatch(115, 0, null));
                    jsonObj2.put("osGubn", "A");
                    jsonObj2.put("deviceGubn", "P");
                    jsonObj2.put("receive", receive); // receive - Y, N
                    jsonObj2.put("registrationInit", regInit); // 푸시키 초기화 Y, N
                    jsonObj2.put("registrationAlways", "Y");

                    // The intent keeps the push server address and user for the bridge; onAnyTime
                    // and onWithDraw forward it again later.
                    pushIntent = new Intent();
                    pushIntent.putExtra("ip", data);
                    pushIntent.putExtra("port", Integer.toString(value));
                    pushIntent.putExtra("userID", axLogin.sharedService().m_user);
                    pushIntent.putExtra("uniqueUserID", getSessionId());

                    if(anyTimeBridge != null) anyTimeBridge.forwardNewIntent(pushIntent);

                    sendEvent(piAxisAnyTime.WHAT_PUSH_INIT, jsonObj2.toString(), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Step 16 marks a completed connection: it starts the controller, applies
            // keep-screen-on, saves the login id, then opens the screen from push or link data, or
            // screen 200 by default.
            case 16:
                Logger.debug("connect", "connect-cn_COMPLETE");
                if (wizard != null) {
                    wizard.trigger(activeViewId, "onProgressEvent", "7");
                }
                controller.start();
                onSettingAlwaysOn();
                SaveKeyStore.saveValue("LOGIN", "LOGIN_ID", axLogin.sharedService().m_user);
                SaveKeyStore.saveValue("LOGIN", "LOGIN_ID_NO", axLogin.sharedService().lu_getidNo());
                if (pushSearchKey != null) {
                    pushSearchKey.trim().length();
                }

                if (pushCode != null && pushCode.trim().length() > 0) {
                    controller.dispatch(145, 0, pushCode.trim());
                }

                if (pushView != null && pushView.trim().length() > 0) {
                    try {
                        if (pushView.equals("0300") && (pushViewTab != null && pushViewTab.trim().isEmpty() !=true)) {
                            wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB\t" + pushViewTab, 0, 0);
                        }
                        else if(pushView.equals("0320")) {
                            if (pushCode != null && pushCode.trim().isEmpty() !=true) {
                                wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + pushCode.trim(), 0, 0);
                            }
                        }
                        // A screen number that does not parse falls back to screen 200.
                        hostBridge.getHost().moveMainView(Integer.parseInt(pushView));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        hostBridge.getHost().moveMainView(200);
                    }
                } else if (scrNo != null && scrNo.length() > 0) {
                    try {
                        if (tabNo != null && tabNo.length() > 0) {
                            wizard.navigateAxis(2, 9, "FORCE_TAB\t" + tabNo, 0, 0);
                        }
                        hostBridge.getHost().moveMainView(Integer.parseInt(scrNo));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        hostBridge.getHost().moveMainView(200);
                    }
                } else {
                    hostBridge.getHost().moveMainView(200);
                }

                if (pushLinkUrl != null && pushLinkUrl.trim().length() > 0) navigateTo(pushLinkUrl);

                // The link and push fields are cleared so a later step does not reopen them.
                scrNo = "";
                tabNo = "";
                etcParam = "";

                pushSearchKey = "";
                pushCode = "";
                pushView = "";
                pushViewTab = "";
                pushLinkUrl = "";

                // Saving the version here is what stops checkStoredKeys clearing the cache on the
                // next start.
                saveDefaults();

                break;
            // Step 17, reconnect complete, only hides the dialog and refreshes the active view.
            case 17:
                Logger.debug("connect", "connect-cn_RECOMPLETE");
                hideLoadingDialog();
                handleConnectState(0, null);
                refresh();

                break;
            // Step 18 offers a reconnect, as flow message 52, or closing the activity.
            case 18:
                Logger.debug("connect", "connect-cn_CONNECTDIALOG");
                hideLoadingDialog();

                new AlertDialog.Builder(this).setTitle("알림")
                        .setMessage("통신상태가 원활하지 않습니다.\n\n이동통신사 혹은 와이파이의 상태를\n확인하시기 바랍니다.")
                        .setPositiveButton("재접속", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getScreenFactory().getConnectFlow().onMessage(52, 0, null);
                            }
                        }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitActivity();
                    }
                }).setCancelable(false).show();

                break;
            // Step 19 sends the notice packet with id 4.
            case 19:
                Logger.debug("connect", "connect-cn_NOTICE");
                if (wizard != null) {
                    wizard.sendPacket(DeviceInfo.infoCode, 4, data.getBytes(), value, 0, 0);
                }

                break;
            case 20:
                Logger.debug("connect", "connect-cn_NOTICEPOPUP");
                String todayValue = SaveKeyStore.getSavedValue("CONNECTNOTICE", "CONNECTNOTICE_NOTODAY");
                String oldUrl = SaveKeyStore.getSavedValue("CONNECTNOTICE", "CONNECTNOTICE_URL");
                String oldSeqn = SaveKeyStore.getSavedValue("CONNECTNOTICE", "CONNECTNOTICE_SEQN");
                // Data is "url,a,b" and the sequence is a+b concatenated, e.g. "u,12,3" gives
                // "123"; at least three comma-separated fields are needed.
                String newData[] = data.split(",");
                String newUrl = newData[0];
                // The popup is skipped when the url and sequence match the stored ones and the
                // stored no-today flag is "1".
                String newSeqn = newData[1]+newData[2];
                // url이 같고, seqn이 같을때 다시보지않기를 체크했다면 표시하지 않음
                if (oldUrl!=null && oldUrl.equals(newUrl) && oldSeqn!=null && oldSeqn.equals(newSeqn)
                          && todayValue!=null && todayValue.equals("1") ) return;

                Rect rect = getViewBounds(3);
                int popupId = createPopup(AppConstants.screenPrefix + "150001", rect, -2);
                wizard.trigger(popupId, "setURL", data);
                Logger.debug("connect", "noticepopup="+popupId+","+data);
                break;
            case 21:
                // Dialogs in steps 21, 23 and 24 are posted with runOnUiThread, so these steps can
                // be called from a non-UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("connect", "connect-cn_CONNECTAFTER");

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("알림");
                        builder.setMessage("잠시후 접속하세요!");
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitActivity();
                            }
                        });
                        builder.show();
                    }
                });

                break;
            case 22:
                Logger.debug("connect", "connect-cn_CONNECT1SEC");
                // Step 22 uses state 153, which handleConnectState treats as any other positive
                // state: a 1 s retry.
                handleConnectState(153, null);
                break;
            case 23:
                Logger.debug("connect", "connect-cn_CONNECTPLUS");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                        builder.setTitle("알림");
                        builder.setMessage(data);
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Confirming runs onPackageRun for a fixed package, launching it
                                // or opening its store page, then closes this activity.
                                if (onPackageCheck("kr.co.cyvero.StockWin_hana")) {
                                    getHostBridge().getHost().onPackageRun("kr.co.cyvero.StockWin_hana", null, false);
                                }
                                else {
                                    getHostBridge().getHost().onPackageRun("kr.co.cyvero.StockWin_hana", null, false);
                                }

                                exitActivity();
                            }
                        });
                        builder.setNegativeButton("종료", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exitActivity();
                            }
                        });
                        builder.show();
                    }
                });
                break;
            // Step 24 shows the error text and closes the activity on confirm.
            case 24:
                Logger.debug("connect", "connect-cn_IOEXCEPTION");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(MainActivity.this).setTitle("알림")
                                .setMessage(data)
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        exitActivity();
                                    }
                                }).setCancelable(false).show();
                    }
                });
                break;
            // Step 25 sends a packet with id 6.
            case 25:
                if (wizard != null) {
                    wizard.sendPacket(DeviceInfo.mopCode, 6, data.getBytes(), value, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Codes 81 to 83 map to controller codes 82 to 84; any other code returns an empty string.
     */
    @Override
    public String getUserInfo(int icode, int ivalue, Object userId) {
        String result;

        Logger.debug("connect", "getUserInfo["+icode+"]["+ivalue+"]["+userId+"]");

        switch (icode) {
        case 81:
            result = (String) controller.dispatch(82, ivalue, userId);
            break;
        case 82:
            result = (String) controller.dispatch(83, ivalue, userId);
            break;
        case 83:
            result = (String) controller.dispatch(84, ivalue, userId);
            break;
        default:
            result = "";
            break;
        }

        return result;
    }

    @Override
    public void setMainMargin(int SmainMargine) {
        // A positive value lifts the root view by moving its top margin up by that amount, e.g. a
        // top margin of 0 and 50 give -50, and the amount is kept.
        if(SmainMargine > 0) {
            FrameLayout.LayoutParams paramfLayout = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            paramfLayout.setMargins(paramfLayout.leftMargin, paramfLayout.topMargin - SmainMargine, paramfLayout.rightMargin, paramfLayout.bottomMargin);
            rootView.setLayoutParams(paramfLayout);
            marginOffset = SmainMargine;
        } else if(marginOffset > 0) {
            // A zero or negative value restores the kept amount once and resets it to 0.
            FrameLayout.LayoutParams paramfLayout = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            paramfLayout.setMargins(paramfLayout.leftMargin, paramfLayout.topMargin + marginOffset, paramfLayout.rightMargin, paramfLayout.bottomMargin);
            rootView.setLayoutParams(paramfLayout);
            marginOffset = 0;
        }
    }

    /**
     * Sends the event to the active view only.
     */
    @Override
    public void triggerEvent(String event, String data) {
        wizard.trigger(activeViewId, event, data);
    }

    @Override
    public void showLandVideoView(String strVideoUrl, String strImageUrl, boolean isLandscape, boolean nethone) {
        Logger.debug("main", "showLandViedoView[" + strVideoUrl + "][" + strImageUrl + "][" + isLandscape
                             + "]");

        if (strVideoUrl != null) {
            strVideoUrl = strVideoUrl.trim();

            Logger.debug("main", "strVideoUrl[" + strVideoUrl + "]");
        }

        if (strImageUrl != null) {
            strImageUrl = strImageUrl.trim();

            Logger.debug("main", "strImageUrl[" + strImageUrl + "]");
        }

        // The list is filled in the order the voice host reads it: video url, image url, landscape
        // flag.
        videoArgs.clear();
        videoArgs.add(strVideoUrl);
        videoArgs.add(strImageUrl);
        videoArgs.add(isLandscape);

        // With nethone set, a data-charge warning must be confirmed before command 22 is sent.
        if (nethone) {
            new AlertDialog.Builder(this).setTitle("알림")
                    .setMessage("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.")
                    .setPositiveButton("실행", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            getVoiceBridge().getHost()
                                .send(22, getVideoArgs(MainActivity.this));
                        }
                    }).setNegativeButton("중지", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).show();
        } else {
            voiceBridge.getHost().send(22, videoArgs);
        }
    }

    @Override
    public void showPdfView(String fileName) {
        try {
            // Opens a PDF copied by copyAssetDir("tab") with any installed viewer; a failure is
            // only printed.
            File file = new File(AppConstants.getResourcePath()+"/tab/" + fileName);
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(path, "application/pdf");
            startActivity(intent);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public VoucherBilling getNavigator() {
        return pluginManagerRef;
    }

    @Override
    public ConnectionService getConnectionService() {
        return controller.getConnectionService();
    }

    @Override
    public void showUpdateDialog(int type) {
        switch (type) {
            // 98 offers an optional update: "업데이트" opens the url from controller code 84 and
            // exits, while "확인" restarts the flow.
            case 98:
                new AlertDialog.Builder(this).setTitle("알림")
                        .setMessage("업데이트 버전이있습니다.")
                        .setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                String updateUrl = (String) getController().dispatch(84, 130, "");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                                startActivity(intent);
                                exitActivity();

                            }
                        }).setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getScreenFactory().getConnectFlow().onAbort();
                        getScreenFactory().getConnectFlow().onMessage(50, 0, null);
                    }
                }).setCancelable(false).show();
                break;
            // 99 allows only the update, which opens the same url and closes the activity.
            case 99: {
                new AlertDialog.Builder(this).setTitle("알림")
                        .setMessage("업데이트 버전이있습니다.")
                        .setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                String updateUrl = (String) getController().dispatch(84, 130, "");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                                startActivity(intent);
                                exitActivity();

                            }
                        }).setCancelable(false).show();
                break;
            }
            // 100 reports an update error and closes the activity; other values do nothing.
            case 100:
                new AlertDialog.Builder(this).setTitle("알림")
                    .setMessage("업데이트 오류입니다.")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitActivity();
                        }
                    }).setCancelable(false).show();
                break;
            default:
                break;
        }
    }

    /**
     * Request code 1002 is handled in onRequestPermissionsResult.
     */
    @Override
    public void requestRecordAudio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1002);
        }
    }

    /**
     * Aborts the current flow and restarts it with message 50, the same pair used after update
     * dismissal and handleConnect step 8.
     */
    public void refreshCloud()
    {
        screenFactory.getConnectFlow().onAbort();
        screenFactory.getConnectFlow().onMessage(50, 0, null);
    }

    @Override
    public ArrayList<DataItem> getCodeItems(int type) {
        return controller.getStore().getItems(type);
    }

    @Override
    public DataItem findItem(int type, String code) {
        return controller.getStore().findItem(type, code);
    }

    public void showErrorState() {
        hideLoadingDialog();
        if (wizard != null) {
            wizard.trigger(activeViewId, "onAnyTime", "whatError");
        }
    }

    @Override
    public String getRecentName(int type) {
        return controller.getNetwork().getName(type);
    }

    /**
     * Types 3, 4 and 6 map to keys 0, 3 and 1; any other type returns null.
     */
    @Override
    public Rect getViewBounds(int type) {
        switch (type) {
            case 3:
                return viewRects.get(0);
            case 4:
                return viewRects.get(3);
            case 6:
                return viewRects.get(1);
          }
        return null;
    }

    /**
     * Hides the dialog and starts the grid walk from the day-list payload.
     */
    public void handleDayList(Message msg) {
        hideLoadingDialog();

        handleGridData((String)msg.obj);
    }

    /**
     * arg1 0 requests portrait and 1 landscape; other values change nothing.
     */
    @Override
    public void setScreenOrientation(Message msg) {
        switch (msg.arg1) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    public void handlePushDelete() {
        hideLoadingDialog();
        wizard.trigger(activeViewId, "onAnyTime", "whatPushDelete");
    }

    @Override
    public String getAppVersion() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0qIOcOwFkOLnY2IJMqKVgEBPdEB835H3ageDQgCreJb1780AKKbQ7EjvSmR1mc5ulkr+2YLBLKvPji2fZuHBP6HqgjEXajYGB2jSU084DbGonhyDPWXed0waZEZ4cBTZO2YedAWaDItMH+vqWjw9Ik58pfNcbhNHdI6/eYW9VIjerZ3DM5VH93Jlht4/HwBNU6q0v3tq5kTMGD8ynZEuRsdSJptnfRAWQY5dFZkqYn8U+c3UGr8qHFzK+0okN5xzYmSYSLGH7OIZZUAKQtZsAdhw/AR1EfwYVfEh98gjhJMLugOGE82FCugWRy3AFibf+YfGohpnNtt3pjmY75v6QwIDAQAB";
    }
}
