/*
 * Shows AnyTime push messages as popups on a transparent screen. onCreate reads a search key from
 * the launching intent, sets up the Axis framework, the wizard and a PushNotifier, and sends a
 * registration request. Replies come back through onAnyTime and are dispatched by kind: the init
 * reply requests either a day list (key "LOOP") or a single detail, and the day list is kept in
 * gridData and walked one element at a time with gridIndex. Each detail reply raises a
 * notification and, on the popup path, an alarm and a popup chosen by msgGubn. activeCount counts
 * open popups, and onCancel, reached from popup close, click, error or empty data, releases the
 * static wake lock, stops the ringtone and finishes once the count reaches zero.
 */
package kr.co.cyvero.stocksignal.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import axis.anytime.piAxisAnyTime;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;
import axis.form.customs.AxCodeObj;
import axis.services.login.axLogin;

import g.a.a.data.Controller;
import app.data.constants.AppInfo;
import app.host.AppConstants;
import app.prefs.SaveKeyStore;
import app.anytime.service.PushNotifier;
import app.listener.CallbackHolder;
import app.config.network.ServerCodes;
import app.config.network.ServerSettings;
import g.a.a.view.Logger;
import g.a.a.view.PacketTextReader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import kr.co.cyvero.stocksignal.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PushActivity
 * AnyTime 푸시 수신 시 화면에 푸시 팝업을 표시하는 투명 Activity.
 * OnWizardEventListener, CallbackHolder.Callback, OnAnyTimeEventListener 를 구현하여
 * 팝업 클릭 및 AnyTime 서버 응답을 처리한다.
 */
public class PushActivity extends Activity implements
        piAxisWizard.OnWizardEventListener,
        CallbackHolder.Callback,
        piAxisAnyTime.OnAnyTimeEventListener {

    /**
     * Static, so each instance's initFramework replaces the holder and any instance's onDestroy
     * clears it. getPushManager therefore returns null before setup and after a screen closes.
     */
    private static CallbackHolder pushManager = null;

    /**
     * Created only in setupWizard, which onCreate runs when pushType is "1". createPopup returns
     * -1 while it is null.
     */
    private piAxisWizard wizard = null;
    /**
     * Container from activity_push that the wizard draws into. onDestroy empties it and drops the
     * reference.
     */
    private ViewGroup rootView = null;
    /**
     * Built in onCreate from whether a dev file exists in the resource path. It supplies the
     * sender id and the push server address and port used by sendPushRegistration.
     */
    private AppInfo serverConfig = null;
    /**
     * Carries every server request and notification. sendRequest drops requests while it is null,
     * and finishIfIdle finishes the screen when it is null.
     */
    private PushNotifier pushClient = null;

    /**
     * Key taken from the launching or new intent. "LOOP" asks for the day list and any other
     * non-blank value asks for one detail. onDestroy sets it to null.
     */
    private String searchKey = "";
    /**
     * No method here assigns it, so it keeps "1". That makes onCreate set up the framework and
     * wizard, and lets handlePushDetail take its popup branch.
     */
    private String pushType = "1";
    /**
     * Raw JSON of the last day-list reply whose gridData array is still being walked. An empty
     * string means nothing is pending, which showPushContent and handlePushDetail use to choose
     * between fetching more and closing.
     */
    private String gridData = "";
    /**
     * Position of the next array element processNextGridItem will request. It is reset to 0
     * whenever gridData is emptied.
     */
    private int gridIndex = 0;
    /**
     * No method here assigns it, so together with pushType it keeps handlePushDetail on the popup
     * branch.
     */
    private boolean soundEnabled = true;

    /**
     * Last ringtone started by playRingtone, kept so that the next alarm or onCancel can stop it.
     */
    private Ringtone ringtone = null;

    /**
     * Static, so one lock is shared across PushActivity instances; an instance that closes releases it.
     */
    static private PowerManager.WakeLock wakeLock = null;

    // 열린 팝업 수 카운터
    private int activeCount = 0;

    // -------------------------------------------------------------------------
    // 알람 사운드/진동
    // -------------------------------------------------------------------------

    /**
     * 알람 메시지 코드에 따른 RingTone 재생.
     * @param alerMsg 알람 수신 메시지 코드
     */
    private void playRingtone(final String alerMsg) {
        // Stays -1, meaning no sound, when the code is empty or the stored choice is missing or
        // blank.
        int soundID = -1;

        String str = "";
        // Each message code reads its own stored sound choice: 401 reads ALRAM_MUSIC_2, 600 reads
        // ALRAM_MUSIC_1, and every other non-empty code reads ALRAM_MUSIC_3.
        if (alerMsg.equals(""))     str = null;
        else if (alerMsg.equals("401")) str = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_MUSIC_2");
        else if (alerMsg.equals("600")) str = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_MUSIC_1");
        else str = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_MUSIC_3");

        // The stored value is a 1-based position in the notification sound list, and parseInt
        // throws on a non-numeric value.
        if (str != null && str.length() > 0)
            soundID = Integer.parseInt(str);

        // A sound still playing from an earlier item is stopped, so alarms for consecutive items
        // do not overlap.
        if (ringtone != null && ringtone.isPlaying())
            ringtone.stop();

        RingtoneManager ringManager = new RingtoneManager(this);
        // Only notification sounds are listed, so the stored position indexes that list and not
        // ringtones or alarms.
        ringManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        // getRingtoneUri() 사용 전에 커서를 로드해 둔다.
        ringManager.getCursor();

        // Positions are 1-based and 0 means silence. For example, a stored "3" plays the sound at
        // cursor position 2.
        if (soundID > 0) {
            ringtone = RingtoneManager.getRingtone(this, ringManager.getRingtoneUri(soundID - 1));
            ringtone.play();
        }
    }

    /**
     * 기본 패턴으로 진동 기능 실행
     */
    private void vibrate() {
        // Android reads the pattern as a 100 ms wait, 100 ms on, 100 ms off and 100 ms on. A
        // repeat index of -1 plays it once.
        long[] pattern = { 100, 100, 100, 100 };
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1);
    }

    // -------------------------------------------------------------------------
    // 서버 요청
    // -------------------------------------------------------------------------

    /**
     * 검색키로 푸시 상세내용 요청 JSON을 생성하여 전송한다.
     * 검색키가 비어 있으면 onCancel()을 호출한다.
     * @param searchKey 푸시 검색키
     */
    private void requestSearchKey(String searchKey) {
        try {
            // A blank key ends this step through onCancel, which lowers activeCount and may close
            // the screen.
            if (searchKey == null || searchKey.trim().length() < 1) {
                this.onCancel();
                return;
            }

            JSONObject json = new JSONObject();
            json.put("registrationInGubn", "S");
            // The same device key is sent in the list and registration requests.
            json.put("uniqueUserID", Controller.readDeviceKey());
            json.put("searchKey", searchKey);

            // Sent as WHAT_PUSH_DETAIL, so the reply reaches handlePushDetail through onAnyTime.
            sendRequest(piAxisAnyTime.WHAT_PUSH_DETAIL, json.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 푸시 목록 응답을 저장하고 processNextGridItem()을 호출한다.
     * 데이터가 없거나 gridData 필드가 없는 경우 onCancel()을 호출한다.
     */
    private void storeGridData(final String data) {
        try {
            // The list state is cleared first, so a rejected reply leaves no stale list behind for
            // processNextGridItem.
            gridData = "";
            gridIndex = 0;

            if (data == null || data.trim().length() < 1) {
                this.onCancel();
                return;
            }

            // The reply is parsed here only to check the field. The whole string is stored and
            // parsed again on each step.
            JSONObject json = new JSONObject(data);
            // isNull is true both for a missing field and for an explicit JSON null.
            if (json.isNull("gridData")) {
                this.onCancel();
                return;
            }

            gridData = data;
            gridIndex = 0;
            processNextGridItem();
        }
        catch (JSONException e) {
            // Malformed JSON also cancels, so a bad list reply is handled like an empty one.
            e.printStackTrace();
            this.onCancel();
        }
    }

    // -------------------------------------------------------------------------
    // 초기화
    // -------------------------------------------------------------------------

    /**
     * AxisFont 싱글톤 초기화.
     * fdbase = 0 (정상사이즈)
     */
    private void initFont() {
        // Creates the shared font instance with this context and the resource folder, before the
        // no-argument getInstance on the next line is used.
        AxisFont.getInstance(this.getBaseContext(), AppConstants.resourceFolder);
        AxisFont.getInstance().setFontBaseSize(0);
    }

    /**
     * gridData 배열에서 다음 아이템을 꺼내 requestSearchKey()를 호출한다.
     * 남은 아이템이 없으면 gridData와 gridIndex를 초기화한다.
     */
    private void processNextGridItem() {
        try {
            // The stored reply is parsed again on every call instead of keeping the array, so
            // gridData and gridIndex are the only list state.
            if (gridData == null || gridData.trim().length() < 1) {
                this.onCancel();
                return;
            }

            JSONObject json = new JSONObject(gridData);
            if (json.isNull("gridData")) {
                gridData = "";
                gridIndex = 0;
                this.onCancel();
                return;
            }

            JSONArray grid = (JSONArray) json.get("gridData");
            // An index past the end means every element has been requested. The list is dropped
            // and this step cancels.
            if (gridIndex >= grid.length()) {
                gridData = "";
                gridIndex = 0;
                this.onCancel();
                return;
            }

            // Each element is expected to be a JSON object that carries searchKey, and its value
            // drives one detail request.
            JSONObject item = new JSONObject(grid.get(gridIndex).toString());
            requestSearchKey(AxisAnyTimeFunction.getJsonString(item, "searchKey"));

            // The index advances after the request is sent, and the list is dropped as soon as its
            // last element has been requested. The reply for the last item then sees an empty
            // gridData and does not fetch again. For example, with three elements the calls
            // request indexes 0, 1 and 2, and the third call clears the list.
            gridIndex++;
            if (gridIndex >= grid.length()) {
                gridData = "";
                gridIndex = 0;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            this.onCancel();
        }
    }

    /** 재생 중인 RingTone을 중지한다. 푸시 닫힘 시 호출된다. */
    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying())
            ringtone.stop();
    }

    /**
     * 화면 코드 앞 2자리로 팝업 구분 값을 결정한다.
     * "SG"로 시작하면 1, 그렇지 않으면 2, null이거나 2자 이하이면 0.
     */
    private int classifyForm(final String code) {
        // For example, "SG1234" gives 1, "AB1234" gives 2, and "SG" gives 0 because a length of 2
        // is not more than 2.
        if (code == null || code.length() <= 2) return 0;
        String prefix = code.substring(0, 2);
        return prefix.equals("SG") ? 1 : 2;
    }

    /**
     * 푸시 상세내용의 msgGubn 에 따라 팝업을 생성하고 값을 전달한다.
     */
    private void showPushContent(final String data) {
        // The wake lock is dropped as soon as content arrives, before any popup is built.
        releaseWakeLock();

        // Blank data cancels here. The early return below then skips the idle check at the end, so
        // onCancel runs only once for it.
        if (data == null || data.trim().length() < 1)
            this.onCancel();

        try {
            if (data == null || data.trim().length() < 1)
                return;

            JSONObject json = new JSONObject(data);
            // Every popup gets the same full-width rectangle from getPopupRect.
            Rect rect = getPopupRect();
            String type = AxisAnyTimeFunction.getJsonString(json, "msgGubn");

            int id = 0;

            // Each msgGubn opens its own screen code. Any other type creates no popup and leaves
            // activeCount unchanged; with nothing open and nothing left to fetch the screen closes.
            if (type.equals("100")) {
                // createPopup ignores the -2 flags value. Each trigger names a setter on the popup
                // screen and passes one reply field as a string.
                id = this.createPopup(AppConstants.screenPrefix + "190100", rect, -2);
                this.wizard.trigger(id, "setContext",
                        AxisAnyTimeFunction.getJsonString(json, "context"));
                this.wizard.trigger(id, "setName",
                        AxisAnyTimeFunction.getJsonString(json, "hnam"));
                this.wizard.trigger(id, "setCode",
                        AxisAnyTimeFunction.getJsonString(json, "code"));
                this.wizard.trigger(id, "setCurr",
                        AxisAnyTimeFunction.getJsonString(json, "curr"));
                this.wizard.trigger(id, "setDiff",
                        AxisAnyTimeFunction.getJsonString(json, "diff"));
                this.wizard.trigger(id, "setRate",
                        AxisAnyTimeFunction.getJsonString(json, "rate"));
                this.wizard.trigger(id, "setVol",
                        AxisAnyTimeFunction.getJsonString(json, "gvol"));
                // A four-character time such as "1430" becomes "14:30 현재". Any other length just
                // gets the suffix, so an empty time gives " 현재".
                String time = AxisAnyTimeFunction.getJsonString(json, "time");
                if (time.length() == 4)
                    time = time.substring(0, 2) + ":" + time.substring(2) + " 현재";
                else
                    time += " 현재";
                this.wizard.trigger(id, "setTime", time);
            }
            else if (type.equals("110")) {
                id = this.createPopup(AppConstants.screenPrefix + "190110", rect, -2);
                this.wizard.trigger(id, "setContext",
                        AxisAnyTimeFunction.getJsonString(json, "context"));
                this.wizard.trigger(id, "setName",
                        AxisAnyTimeFunction.getJsonString(json, "hnam"));
                this.wizard.trigger(id, "setCode",
                        AxisAnyTimeFunction.getJsonString(json, "code"));
                this.wizard.trigger(id, "setCurr",
                        AxisAnyTimeFunction.getJsonString(json, "curr"));
                this.wizard.trigger(id, "setDiff",
                        AxisAnyTimeFunction.getJsonString(json, "diff"));
                this.wizard.trigger(id, "setRate",
                        AxisAnyTimeFunction.getJsonString(json, "rate"));
            }
            else if (type.equals("120")) {
                id = this.createPopup(AppConstants.screenPrefix + "190120", rect, -2);
                this.wizard.trigger(id, "setContext",
                        AxisAnyTimeFunction.getJsonString(json, "context"));
                this.wizard.trigger(id, "setName",
                        AxisAnyTimeFunction.getJsonString(json, "hnam"));
                this.wizard.trigger(id, "setCode",
                        AxisAnyTimeFunction.getJsonString(json, "code"));
                this.wizard.trigger(id, "setCurr",
                        AxisAnyTimeFunction.getJsonString(json, "curr"));
                this.wizard.trigger(id, "setDiff",
                        AxisAnyTimeFunction.getJsonString(json, "diff"));
                this.wizard.trigger(id, "setRate",
                        AxisAnyTimeFunction.getJsonString(json, "rate"));
                this.wizard.trigger(id, "setOpen",
                        AxisAnyTimeFunction.getJsonString(json, "siga"));
                this.wizard.trigger(id, "setHigh",
                        AxisAnyTimeFunction.getJsonString(json, "koga"));
                this.wizard.trigger(id, "setLow",
                        AxisAnyTimeFunction.getJsonString(json, "jega"));
                this.wizard.trigger(id, "setVol",
                        AxisAnyTimeFunction.getJsonString(json, "gvol"));
            }
            else if (type.equals("400")) {
                id = this.createPopup(AppConstants.screenPrefix + "190400", rect, -2);
                Logger.debug("anytime", "PUSHDATA[" + AxisAnyTimeFunction.getJsonString(json, "context") + "]");
                this.wizard.trigger(id, "setMsgBody",
                        AxisAnyTimeFunction.getJsonString(json, "context"));
                this.wizard.trigger(id, "setLinkUrl",
                        AxisAnyTimeFunction.getJsonString(json, "linkUrl"));
            }
            else if (type.equals("600")) {
                id = this.createPopup(AppConstants.screenPrefix + "190600", rect, -2);
                // Seven fields are joined with tabs, and each one is followed by a tab, the last
                // included. The popup receives one record such as "A\tB\tC\tD\tE\tF\tG\t".
                String pushData = AxisAnyTimeFunction.getJsonString(json, "scod") +
                        "\t" +
                        AxisAnyTimeFunction.getJsonString(json, "hnam") +
                        "\t" +
                        AxisAnyTimeFunction.getJsonString(json, "sprc") +
                        "\t" +
                        AxisAnyTimeFunction.getJsonString(json, "stim") +
                        "\t" +
                        AxisAnyTimeFunction.getJsonString(json, "sbnd") +
                        "\t" +
                        AxisAnyTimeFunction.getJsonString(json, "ebnd") +
                        "\t" +
                        AxisAnyTimeFunction.getJsonString(json, "title") +
                        "\t";
                this.wizard.trigger(id, "setPushData", pushData);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Closes when no popup opened and no list is pending. onCancel lowers activeCount again
        // from zero or below, so finishIfIdle finishes. When a list is still pending,
        // handlePushDetail requests the next item instead.
        if (activeCount <= 0 && (gridData == null || gridData.trim().isEmpty()))
            this.onCancel();
    }

    /** piAxisWizard 생성, 리소스 폴더 및 코드 객체 설정 */
    private void setupWizard() {
        // Must run after setContentView in onCreate so that push_root exists.
        rootView = findViewById(R.id.push_root);
        wizard = new AxisWizard();
        // getPopupRect reads the height ratio from the shared AxisLayout, which initLayout sets up
        // inside initFramework. That is why onCreate calls initFramework before this method.
        wizard.createWizard(rootView, getPopupRect());

        // Passes the resource folder and then the shared code object to the wizard through
        // navigateAxis.
        wizard.navigateAxis(2, 16, AppConstants.resourceFolder, 0, 0);
        wizard.navigateAxis(2, 17,
                AxCodeObj.getInstance(this.getApplicationContext(), null, new Rect(0, 0, 0, 0)),
                0, 0);

        // Wizard events come back to OnWizard, which only logs them.
        wizard.setOnWizardEventListener(this);
        wizard.setWizardLayout(0);
    }

    /** AxisEnvironments 초기화 (등락 기호 설정) */
    private void initEnvironment() {
        // Maps change codes to the arrow and triangle symbols shown beside prices. Codes "3" and
        // "0" map to a blank.
        HashMap<String, String> marketData = new HashMap<String, String>();
        marketData.put("1", "↑");
        marketData.put("2", "▲");
        marketData.put("3", " ");
        marketData.put("4", "↓");
        marketData.put("5", "▼");
        marketData.put("0", " ");
        marketData.put("+", "▲");
        marketData.put("-", "▼");

        // Passes the resource folder, the MS949 encoding name and the symbol map to the shared
        // environment.
        AxisEnvironments.setEnvironment(AppConstants.resourceFolder, "MS949", marketData);
    }

    /**
     * Returns the trimmed device id, or "" when the telephony service is missing, the id is null
     * or blank, or permission is denied. sendPushRegistration sends it as deviceID.
     */
    private String getTelephonyDeviceId() {
        String deviceID = "";
        try {
            TelephonyManager tel = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            if (tel != null) {
                String id = tel.getDeviceId();
                if (id != null) {
                    if (id.trim().length() > 0) {
                        deviceID = id.trim();
                    }
                }
            }
        }
        catch (SecurityException ex) {
            // READ_PHONE_STATE 권한 없는 경우 Device ID 비어 있는 상태로 전송됨
        }
        return deviceID;
    }

    /**
     * Static accessor to the holder created in initFramework, or null outside this screen's
     * lifetime.
     */
    static public CallbackHolder getPushManager() {
        return pushManager;
    }

    /**
     * ServerCodes, ServerSettings 를 생성한다.
     */
    private void initServerConfig() {
        // Both objects are built only through their constructors, and the instances are not kept.
        new ServerCodes();
        new ServerSettings();
    }

    /**
     * AxisFramework 초기화 수행.
     * PushActivity 단독 실행 시 Axis::Wizard Framework를 초기화한다.
     */
    private void initFramework() {
        // Runs once in onCreate before setupWizard. The layout set up here must exist before
        // setupWizard sizes the wizard through getPopupRect.
        axStorage.initStorage(this);
        axRepository.setInstance(this);
        initFont();
        // Type 3 is not 4, so the portrait base of 540 wide by SCREEN_HEIGHT is used.
        initLayout(3);
        initServerConfig();
        loadPalette();
        initEnvironment();
        pushManager = new CallbackHolder(this);
    }

    /**
     * Wizard 레이아웃 초기화
     *
     * @param layoutType 4이면 865x540, 그 외에는 540x923 기준으로 초기화한다.
     */
    private void initLayout(final int layoutType) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Base design size is 540 wide by AppConstants.SCREEN_HEIGHT, or 865 by 540 when the type
        // is 4.
        int h = AppConstants.SCREEN_HEIGHT;
        int w = 540;
        if (layoutType == 4) {
            h = 540;
            w = 865;
        }

        int type = computeScreenType();
        // Only the type 2 branch below uses this height.
        int statusBarHeight = PacketTextReader.getStatusBarHeight(getAppContext());

        // Type 2 sizes the layout from the raw display width and from its height minus the status
        // bar. Types 1 and 0 both use the context-based initializer.
        if (type == 1) {
            AxisLayout.initializeLayout(this, w, h);
        }
        else if (type == 2) {
            AxisLayout.initializeLayout(
                    display.getWidth(),
                    display.getHeight() - statusBarHeight, w, h);
        }
        else {
            AxisLayout.initializeLayout(this, w, h);
        }
    }

    /**
     * 화면 크기와 상태바/네비게이션 바 높이를 확인하여 화면 구분 값을 리턴한다.
     *
     * @return 1: 짧은 변 / dpi 가 2.0 이하,
     *         2: 상태바와 네비게이션 바 높이가 다름,
     *         0: 그 외
     */
    private int computeScreenType() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int shortSidePixels = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The quotient is taken in float, so a 1080 px short side at 480 dpi gives 2.25, not 2.
        float shortSideInches = (float) shortSidePixels / metrics.densityDpi;

        int navigationBarHeight, statusBarHeight;
        // Looked up by name among platform resources. An id of 0 means the name is not defined.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        else statusBarHeight = 0;

        resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
        else navigationBarHeight = 0;

        // For example, a 720 px short side at 320 dpi gives 2.25 and falls through, while 480 px
        // at 240 dpi gives exactly 2.0 and returns 1.
        if (shortSideInches <= 2.0f) return 1;
        // This compares the status bar height with the navigation bar height. A resource that
        // does not exist counts as 0.
        if (statusBarHeight != navigationBarHeight) return 2;
        return 0;
    }

    /**
     * whatPushDayList 수신 시 받은 푸시 목록을 storeGridData()로 넘긴다.
     */
    private void handleDayList(final Message msg) {
        // msg.obj is cast to the reply JSON string that storeGridData parses.
        storeGridData((String) msg.obj);
    }

    /**
     * whatPushDetail 수신 시 푸시 팝업 표시를 시도한다.
     *
     * 수신된 데이터로부터 PushData와 msgGubn을 추출하여 Notification 표시,
     * 알람 설정 처리, 팝업 출력을 수행하고 남은 목록이 있으면 다음 항목을 요청한다.
     * 조건을 만족하지 않으면 Notification만 표시하고 다음 항목으로 이동한다.
     */
    private void handlePushDetail(final Message msg) {
        Logger.debug("anytime", "PushActivity onAnyTimePushDetail() m_strPushType : " + pushType);

        // With the initial pushType "1" and soundEnabled true this popup branch is taken. A change
        // to either field moves every reply to the notification-only branch.
        if (pushType != null && pushType.trim().equals("1")
                && soundEnabled == true) {
            try {
                JSONObject dataObj = new JSONObject((String) msg.obj);
                // The display payload sits under PushData as a nested JSON string that
                // showPushContent parses. msgGubn at the top level selects the alarm settings.
                String data = AxisAnyTimeFunction.getJsonString(dataObj, "PushData");
                String alertMsg = AxisAnyTimeFunction.getJsonString(dataObj, "msgGubn");

                // The notification is built from the whole reply, not just from PushData.
                if (pushClient != null)
                    pushClient.showNotification((String) msg.obj, null);

                // The alarm runs before the popup, so sound and vibration start even when msgGubn
                // opens no popup.
                handleAlarmSetting(alertMsg);

                showPushContent(data);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            // After one item is shown, the next pending item is requested. Its detail reply comes
            // back into this method, so the list is walked one request at a time.
            if (gridData != null && gridData.trim().isEmpty() == false) {
                processNextGridItem();
            }
        }
        else {
            // Without popups only the notification is raised. processNextGridItem then requests
            // the next item or cancels once the list is empty.
            if (pushClient != null)
                pushClient.showNotification((String) msg.obj, null);
            processNextGridItem();
        }
    }

    // -------------------------------------------------------------------------
    // 서버 요청 내부 메서드
    // -------------------------------------------------------------------------

    /**
     * LOOP 모드의 푸시 목록 요청 JSON을 생성하여 전송한다.
     */
    private void sendPushLoopRequest() {
        try {
            JSONObject json = new JSONObject();
            json.put("registrationInGubn", "l");
            json.put("userID", SaveKeyStore.getSavedValue("LOGIN", "LOGIN_ID"));
            json.put("uniqueUserID", Controller.readDeviceKey());
            json.put("continueKey", "");
            // The reply arrives as WHAT_PUSH_DAY_LIST and goes to storeGridData.
            sendRequest(piAxisAnyTime.WHAT_PUSH_DAY_LIST, json.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendRequest(int whatType, Object json) {
        // Requests are dropped without notice while pushClient is null, for example after
        // onDestroy.
        if (pushClient != null) pushClient.sendMessage(whatType, json);
    }

    /**
     * whatPushInit 수신 시 LOOP 모드면 목록 요청을, 그 외에는 검색키로 상세내용을 요청한다.
     */
    private void handlePushInit() {
        // Runs on the registration reply. The key saved from the intent now picks a list request
        // or a single detail request.
        if (searchKey.equals("LOOP"))
            sendPushLoopRequest();
        else
            requestSearchKey(searchKey);
    }

    /** 보유 중인 WakeLock 해제 */
    public void releaseWakeLock() {
        // The lock is static, so this also releases a lock taken by another instance. Setting it
        // to null lets acquireWakeLock create a new one.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) wakeLock.release();
            wakeLock = null;
        }
    }

    public void startProcessKiller(final Context context) {
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            final ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
        else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ActivityManager am = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    String strProcessName = getApplicationInfo().processName;
                    while (true) {
                        List<RunningAppProcessInfo> procList = am
                                .getRunningAppProcesses();
                        for (RunningAppProcessInfo rappinfo : procList) {
                            if (rappinfo.processName.equals(strProcessName) == true) {
                                if (rappinfo.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                                    am.restartPackage(getPackageName());

                                    break;
                                }
                                else {
                                    Thread.yield();
                                    break;
                                }
                            }
                        }
                    }
                }
            }, "Process Killer").start();
        }
    }

    // -------------------------------------------------------------------------
    // piAxisAnyTime.OnAnyTimeEventListener
    // -------------------------------------------------------------------------

    @Override
    public void onAnyTime(Message msg) {
        Logger.debug("anytime", "PushActivity onAnyTime() : " + msg.what);
        // Cloud-init, list and delete replies and any unlisted kind are only logged.
        switch (msg.what) {
            case piAxisAnyTime.WHAT_CLOUD_INIT:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatCloudInit");
                break;
            case piAxisAnyTime.WHAT_PUSH_INIT:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushInit");
                handlePushInit();
                break;
            case piAxisAnyTime.WHAT_PUSH_LIST:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushList");
                break;
            case piAxisAnyTime.WHAT_PUSH_DAY_LIST:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushDayList");
                handleDayList(msg);
                break;
            case piAxisAnyTime.WHAT_PUSH_DETAIL:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushDetail");
                handlePushDetail(msg);
                break;
            case piAxisAnyTime.WHAT_PUSH_DELETE:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushDelete");
                break;
            case piAxisAnyTime.WHAT_PUSH_LOOP:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushLoop");
                sendPushLoopRequest();
                break;
            case piAxisAnyTime.WHAT_ERROR:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatError");
                // Every error reply goes through onCancel, which may close the screen.
                this.onCancel();
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Activity Lifecycle
    // -------------------------------------------------------------------------

    /* Activity Super Overrides */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_push);

        // Held from the start so the screen turns on while data loads. It is released when content
        // is shown, when the popup is cancelled or when the screen closes.
        acquireWakeLock(this.getAppContext());

        this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // 화면을 투명하게 만든다
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.getWindow().getDecorView().setAlpha(0);
        }

        // Extras are read from a copy of the launching intent.
        Intent intent = new Intent(this.getIntent());

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // When msgSkey is absent the loop can only match PUSH_SEARCH_KEY, because the msgSkey
            // entry is null and is skipped.
            if (bundle.get("msgSkey") == null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value != null) {
                        String newValue = value.toString();
                        if (key.equals("msgSkey"))
                            searchKey = newValue;
                        else if (key.equals("PUSH_SEARCH_KEY"))
                            searchKey = newValue;
                    }
                }
            }
            else
                searchKey = bundle.get("msgSkey").toString();
        }

        // finish() does not end onCreate, so the setup and registration below still run for a
        // blank key.
        if (searchKey.trim().length() == 0) {
            finish();
        }

        Logger.debug("anytime", "m_strPushSearchKey " + searchKey + " TYPE " + pushType);
        if (pushType != null && pushType.trim().equals("1")) {
            initFramework();
            setupWizard();
        }

        axLogin.sharedService().setContext(this);

        // Whether a file named dev exists in the resource path is passed to AppInfo.
        File dev = new File(AppConstants.getResourcePath(), "dev");
        serverConfig = new AppInfo(dev.exists());

        // Built after serverConfig because it takes the sender id from it. sendPushRegistration
        // must follow it, because sendRequest drops requests while pushClient is null.
        pushClient = new PushNotifier(this, null,
                serverConfig.senderId, this.getPackageName(), this.getPackageName() + ".main.MainActivity");

        sendPushRegistration();
    }

    /** 서버에 푸시 등록 요청을 발송한다. */
    public void sendPushRegistration() {
        try {
            String ip = serverConfig.pushServerIp;
            int port = Integer.valueOf(serverConfig.pushServerPort);

            // Each value is read from a preferences file named after its own key, as getPrefString
            // does.
            String AXISANYTIME_PUSH_KEY = getPrefString("AXISANYTIME_PUSH_KEY", "");
            String AXISANYTIME_PUSH_VERSION = getPrefString("AXISANYTIME_PUSH_VERSION", "");
            // Counts as registered before only when both the stored key and the version are
            // non-blank. For example, a key with an empty version sends registrationInit "N".
            boolean registeredbefore = AXISANYTIME_PUSH_KEY != null
                    && AXISANYTIME_PUSH_KEY.trim().length() > 0
                    && AXISANYTIME_PUSH_VERSION != null
                    && AXISANYTIME_PUSH_VERSION.trim().length() > 0;
            String registrationInit = registeredbefore ? "Y" : "N";

            JSONObject json = new JSONObject();
            json.put("ip", ip);
            json.put("port", port);
            json.put("registrationInGubn", "R");
            json.put("registrationID", AXISANYTIME_PUSH_KEY);
            json.put("userID", SaveKeyStore.getSavedValue("LOGIN", "LOGIN_ID"));
            json.put("uniqueUserID", Controller.readDeviceKey());
            json.put("deviceID", getTelephonyDeviceId());
            json.put("osGubn", "A");
            json.put("deviceGubn", "P");
            json.put("receive", SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV"));
            json.put("registrationInit", registrationInit);
            json.put("registrationAlways", "N");

            // The reply arrives as WHAT_PUSH_INIT, and handlePushInit then starts the list or
            // detail request.
            sendRequest(piAxisAnyTime.WHAT_PUSH_INIT, json.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closed before content was shown or cancelled: the lock taken in onCreate goes with it.
        releaseWakeLock();

        // The notifier is detached from this screen, freed and then dropped, which turns later
        // sendRequest calls into no-ops.
        if (pushClient != null) {
            pushClient.setActivity(null);
            pushClient.free();
            pushClient = null;
        }

        // Clears the static holder for every instance, not only for the one that set it.
        pushManager = null;
        if (wizard != null) {
            // Both the landscape and the regular wizard are deleted before the reference is
            // dropped.
            wizard.deleteLandscapeWizard();
            wizard.deleteWizard();
            wizard = null;
        }

        if (rootView != null) {
            rootView.removeAllViews();
            rootView = null;
        }

        serverConfig = null;

        // List state is cleared along with the screen.
        searchKey = null;
        gridData = null;
        gridIndex = 0;
    }

    /** 기존 시작된 상태에서 다시 PushActivity 실행을 요청할 경우 새로운 SearchKey를 처리한다. */
    @Override
    public void onNewIntent(Intent intent) {
        // getIntent is not updated here. The new key is read straight from the delivered intent.
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Keys are visited in Bundle iteration order, which is not defined, so when both
                // keys are present either one may win. When neither is present, the previous
                // searchKey is reused. Null values are skipped, as in onCreate.
                if (bundle.get(key) == null)
                    continue;
                String value = bundle.get(key).toString();
                if (key.equals("msgSkey"))
                    searchKey = value;
                else if (key.equals("PUSH_SEARCH_KEY"))
                    searchKey = value;
            }
        }
        // Unlike onCreate, the new key is used at once, without waiting for a registration reply.
        if (searchKey.equals("LOOP"))
            sendPushLoopRequest();
        else
            requestSearchKey(searchKey);
    }

    /**
     * 알람 설정 상태(진동/소리/소리진동)에 따라 동작을 수행한다.
     */
    public void handleAlarmSetting(final String alertMsg) {
        // Uses the same code mapping as playRingtone but reads the ALRAM_SET entries. "1"
        // vibrates, "2" plays sound, "3" does both, and null or any other value does nothing.
        String KEY_ALRAM = null;

        if (alertMsg.equals(""))
            KEY_ALRAM = null;
        else if (alertMsg.equals("401")) {
            KEY_ALRAM = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_SET_2");
        }
        else if (alertMsg.equals("600"))
            KEY_ALRAM = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_SET_1");
        else
            KEY_ALRAM = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_SET_3");

        Logger.debug("anytime", "KEY_ALRAM[" + KEY_ALRAM + "]");

        if (KEY_ALRAM != null && KEY_ALRAM.equals("1"))
            vibrate();
        else if (KEY_ALRAM != null && KEY_ALRAM.equals("2"))
            playRingtone(alertMsg);
        else if (KEY_ALRAM != null && KEY_ALRAM.equals("3")) {
            vibrate();
            playRingtone(alertMsg);
        }
    }

    /**
     * 활성 팝업 수를 1 증가시킨다. 팝업이 생성될 때 호출된다.
     */
    public void incrementActiveCount() { this.activeCount += 1; }

    /** Palette 초기화 */
    public void loadPalette() {
        // Loads PALETTE.INI from the resource folder under the White palette name.
        AxisColor.loadPalette(this.getAppContext(),
                AppConstants.resourceFolder, "PALETTE.INI", "White");
    }

    // -------------------------------------------------------------------------
    // piAxisWizard.OnWizardEventListener
    // -------------------------------------------------------------------------

    /* OnWizard */
    @Override public void OnWizard(Message message) {
        // Wizard events are only logged. Popup clicks and closes come through onValues and
        // onCancel instead.
        Logger.debug("anytime", "OnWizard[" + message.what + "][" + message.arg1 + "][" + message.arg2 + "]");
    }

    // -------------------------------------------------------------------------
    // CallbackHolder.Callback
    // -------------------------------------------------------------------------

    /**
     * 팝업 클릭 처리. 전달받은 값으로 MainActivity를 실행한 뒤 onCancel()을 호출한다.
     * @param code        종목코드
     * @param linkViewKey 링크뷰연결키
     * @param targetType  화면 탭 구분
     * @param url         URL 연결 주소
     */
    @Override
    public void onValues(String code, String linkViewKey, String targetType, String url) {
        // Opens the main screen with NEW_TASK, CLEAR_TOP and SINGLE_TOP, so an existing instance
        // is reused and the screens above it are cleared. Only non-blank values are added,
        // trimmed, as extras.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String activityName = this.getPackageName() + ".main.MainActivity";
        intent.setClassName(this.getPackageName(), activityName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (code != null && code.trim().length() > 0)
            intent.putExtra("PUSH_CODE", code.trim());
        if (linkViewKey != null && linkViewKey.trim().length() > 0)
            intent.putExtra("PUSH_VIEW", linkViewKey.trim());
        if (targetType != null && targetType.trim().length() > 0)
            intent.putExtra("PUSH_VIEW_TAB", targetType.trim());
        if (url != null && url.trim().length() > 0)
            intent.putExtra("PUSH_LINK_URL", url.trim());

        this.startActivity(intent);

        // Closing after the launch counts one popup as closed.
        this.onCancel();
    }

    // -------------------------------------------------------------------------
    // 팝업 생성 및 닫힘 처리
    // -------------------------------------------------------------------------

    /** PowerManager/WakeLock 생성. 이미 보유 중이면 해제만 한다. */
    public void acquireWakeLock(final Context context) {
        if (wakeLock != null) {
            this.releaseWakeLock();
            return;
        }

        // A bright screen lock that turns the screen on when acquired and keeps it lit for a short
        // time after release.
        int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(flags, "Push" + "WakeLock" + ":");
        // Acquired without a timeout, so it stays held until releaseWakeLock runs.
        wakeLock.acquire();
    }

    /**
     * 열린 팝업 수를 1 줄이고 0 이하가 되면 finish()를 호출한다.
     * 푸시 클라이언트가 없는 경우에도 finish()를 호출한다.
     */
    public void finishIfIdle() {
        // For example, with two popups open, the first close leaves 1 and the screen stays, while
        // the second leaves 0 and the screen finishes. A cancel with no popup open takes the count
        // below zero and also finishes.
        activeCount -= 1;
        if (activeCount <= 0)
            finish();
        if (pushClient == null) {
            finish();
        }
    }

    /**
     * 좌표값 영역을 가진 새로운 팝업을 생성한다.
     * @param code   팝업 화면 코드
     * @param rect   초기 좌표값
     * @param flags  사용하지 않음
     * @return 생성된 팝업 ID, 생성할 수 없으면 -1
     */
    public int createPopup(final String code, final Rect rect, final int flags) {
        // Blank codes are refused and flags is ignored; the popup kind comes from classifyForm.
        // Only a positive id counts as an open popup.
        if (wizard != null && code.length() >= 1) {
            int type = classifyForm(code);
            // The wizard gets fixed leading arguments together with the kind from classifyForm,
            // the code and the rectangle.
            int id = wizard.createPopup(1, -2, type, code, rect);
            if (id > 0) this.incrementActiveCount();
            return id;
        }
        else {
            return -1;
        }
    }

    /**
     * 팝업 확인/닫기 또는 오류 시 호출된다.
     * WakeLock 해제, RingTone 중지 후 finishIfIdle()을 호출한다.
     */
    @Override
    public void onCancel() {
        // The lock and the sound are stopped before the count check, so they end even while other
        // popups stay open.
        releaseWakeLock();
        stopRingtone();
        finishIfIdle();
    }

    public Context getAppContext() {
        return this.getApplicationContext();
    }

    // -------------------------------------------------------------------------
    // 헬퍼 메서드
    // -------------------------------------------------------------------------

    /**
     * 팝업 영역 크기를 결정한다.
     * 화면 너비는 기기 전체 너비로 하고, 높이는 AxisLayout 비율로 계산한다.
     *
     * @return 팝업 영역 Rect
     */
    public Rect getPopupRect() {
        // Width is the full display width. Height is SCREEN_HEIGHT scaled by the layout height
        // ratio and truncated toward zero, and the left and top edges are 0.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = (int) (AppConstants.SCREEN_HEIGHT * AxisLayout.sharedLayout().getHeightRatio());
        return new Rect(0, 0, width, height);
    }

    /** Preference에서 String 값을 읽는다. */
    public String getPrefString(final String key, final String def) {
        // "" is returned only if the preferences object is null. Otherwise the result is the
        // stored value or def.
        String val = "";
        // Each key lives in its own preferences file named after the key, opened in private mode
        // 0.
        SharedPreferences setting = this.getSharedPreferences(key, 0);
        if (setting != null)
            val = setting.getString(key, def);
        return val;
    }

}
