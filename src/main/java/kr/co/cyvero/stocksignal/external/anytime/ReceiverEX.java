/*
 * Receives three kinds of broadcast. A registration result is handed to the shared AxisPush. A
 * push receive is checked against the static previousKey and missingSearchKey and then either
 * passed to a live AxisPush activity or sent on through launchPushActivity. A package-specific
 * push.SEND action only has its extras logged. Below API 29, launchPushActivity starts
 * PushActivity. On later versions, it builds a PushNotifier that is given this receiver, and
 * replies arriving through onAnyTime drive the chain WHAT_PUSH_INIT, then handlePushInit, then a
 * detail or day-list request, then showPushDetail. The two static keys are shared by every
 * instance in the process.
 */
package kr.co.cyvero.stocksignal.external.anytime;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import axis.anytime.piAxisAnyTime;
import axis.anytime.push.AxisPush;
import axis.anytime.socket.AxisAnyTimeFunction;

import g.a.a.view.Logger;
import g.a.a.data.Controller;
import app.data.constants.AppInfo;
import app.anytime.service.PushNotifier;
import app.prefs.SaveKeyStore;
import app.config.network.ServerCodes;
import app.config.network.ServerSettings;
import app.host.AppConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverEX extends BroadcastReceiver implements piAxisAnyTime.OnAnyTimeEventListener {
    /**
     * Compared with the incoming action in onReceive.
     */
    public static String REGISTRATION_ACTION = "axis.anytime.push.REGISTRATION";
    public static String RECEIVE_ACTION = "axis.anytime.push.RECEIVE";
    /**
     * Last key shown or launched. Being static, it outlives each receiver instance within the
     * process.
     */
    private static String previousKey = "";
    /**
     * Last non-empty missingSkey text. It is checked with contains, so any key appearing anywhere
     * in that text matches.
     */
    private static String missingSearchKey = "";

    /**
     * Set only by launchPushActivity. registerPush, getPreference and getDeviceId use it, so they
     * depend on that call having happened first.
     */
    private Context appContext = null;
    private String pushRegistrationId = "";
    private String eventState = "";
    /**
     * msgSkey of the current broadcast. In handlePushInit, the value LOOP means a day-list request
     * instead of a detail search.
     */
    private String currentKey = "";
    private AppInfo customerInfo = null;
    /**
     * Null until registerPush runs. Until then, sendToService and showPushDetail do nothing.
     */
    private PushNotifier notifier = null;

    public ReceiverEX() {
    }

    public void initComponents() {
        new ServerCodes();
        new ServerSettings();
    }


    /**
     * An error extra takes precedence over the id. If neither extra is present, eventState keeps
     * its earlier value, which is empty for a new instance.
     */
    private void handleRegistration(Context context, Intent intent) {
        pushRegistrationId = intent.getStringExtra("registration_id");
        if (intent.getStringExtra("error") != null) {
            eventState = intent.getStringExtra("error");
        } else if (pushRegistrationId != null) {
            eventState = "SUCCESS";
        }

        AxisPush pPush = AxisPush.sharedAxisPush();

        if (pPush != null) {
            pPush.SetRegistrationID(eventState, pushRegistrationId);
        }
    }

    /**
     * Runs when the init reply arrives. For example, key A1 leads to sendSearch("A1"), while LOOP
     * leads to a day-list request.
     */
    private void handlePushInit() {
        if (currentKey.equals("LOOP") == true) {
            sendPushLoop();
        } else {
            sendSearch(currentKey);
        }
    }

    /**
     * Same request shape as AxisWorkAlarm's day-list request, but the user id comes from the saved
     * login and the device id from Controller.readDeviceKey.
     */
    private void sendPushLoop() {
        try {
            JSONObject objData = new JSONObject();
            objData.put("registrationInGubn", "l");
            objData.put("userID", SaveKeyStore.getSavedValue("LOGIN", "LOGIN_ID"));
            objData.put("uniqueUserID", Controller.readDeviceKey());
            objData.put("continueKey", "");
            sendToService(piAxisAnyTime.WHAT_PUSH_DAY_LIST, objData.toString());
        } catch (JSONException objE) {
            objE.printStackTrace();
        }
    }

    private void showPushDetail(Message objM) {
        // Shows each key at most once, using the static previousKey.
        if (previousKey.equals(currentKey) == true) {
            return;
        }

        // Updated before the notifier check, so the key counts as shown even while there is no
        // notifier.
        previousKey = currentKey;

        if (notifier != null) {
            String type = "";
            try {
                JSONObject objData = new JSONObject();
                type = AxisAnyTimeFunction.getJsonString(objData, "msgGubn");
                // The message object from the reply is passed as the notification content.
                notifier.showNotification((String) objM.obj, appContext);
                notifier.addBadgeForType(type);
            } catch (Exception objE) {
                objE.printStackTrace();
            }
        }
    }

    private void sendToService(int what, Object obj) {
        if (notifier != null) {
            notifier.sendMessage(what, obj);
        }
    }

    /**
     * Builds PushNotifier from the dev or normal AppInfo and sends a WHAT_PUSH_INIT request. Its
     * reply reaches handlePushInit through onAnyTime.
     */
    private void registerPush(Context context) {
        try {
            File filePath = new File(AppConstants.getResourcePath(), "dev");
            customerInfo = new AppInfo(filePath.exists());
            Log.d("xyz", " m_pCustomerInfo.m_strSenderId[" + customerInfo.senderId + "] m_pCustomerInfo.m_strPushIp[" + customerInfo.pushServerIp + "]");
            notifier = new PushNotifier(this, null, customerInfo.senderId, appContext.getPackageName(), appContext.getPackageName() + ".main.MainActivity");
            String pushIp = customerInfo.pushServerIp;
            // The port is stored as text in AppInfo and parsed here.
            int pushPort = Integer.valueOf(customerInfo.pushServerPort);
            String pushRegistrationID = getPreference("AXISANYTIME_PUSH_KEY", "");
            String pushVersion = getPreference("AXISANYTIME_PUSH_VERSION", "");
            String sendRegistrationID = "N";
            // Set to Y only when both the stored push key and the stored version are non-blank.
            // For example, a key with an empty version gives N.
            if (pushRegistrationID != null && pushRegistrationID.trim().length() > 0 && pushVersion != null && pushVersion.trim().length() > 0) {
                sendRegistrationID = "Y";
            }
            JSONObject objData = new JSONObject();
            objData.put("ip", pushIp);
            objData.put("port", pushPort);
            objData.put("registrationInGubn", "R");
            objData.put("registrationID", pushRegistrationID);
            objData.put("userID", SaveKeyStore.getSavedValue("LOGIN", "LOGIN_ID"));
            objData.put("uniqueUserID", Controller.readDeviceKey());
            objData.put("osGubn", "A");
            objData.put("deviceGubn", "P");
            objData.put("receive", SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV"));
            objData.put("registrationInit", sendRegistrationID);
            objData.put("registrationAlways", "N");
            sendToService(piAxisAnyTime.WHAT_PUSH_INIT, objData.toString());
        } catch (JSONException objE) {
            objE.printStackTrace();
        }
    }

    /**
     * Only the init, loop and detail codes cause work. The remaining codes are only logged.
     */
    private void handleAnyTimeMessage(Message objM) {
        switch (objM.what) {
            case piAxisAnyTime.WHAT_CLOUD_INIT:
                Logger.debug("anytime", "ReceiveEx-onAnyTime-whatCloudInit");

                break;
            case piAxisAnyTime.WHAT_PUSH_INIT:
                Logger.debug("anytime", "ReceiveEx-onAnyTime-whatPushInit");
                handlePushInit();
                break;
            case piAxisAnyTime.WHAT_PUSH_LOOP:
                Logger.debug("anytime", "ReceiveEx-onAnyTime-whatPushLoop");
                sendPushLoop();
                break;
            case piAxisAnyTime.WHAT_PUSH_DETAIL:
                Logger.debug("anytime", "ReceiveEx-onAnyTime-whatPushDetail");
                showPushDetail(objM);
                break;
            case piAxisAnyTime.WHAT_PUSH_LIST:
                Logger.debug("anytime", "ReceiveEx-onAnyTime-whatPushList");
                break;
            case piAxisAnyTime.WHAT_PUSH_DAY_LIST:
                Logger.debug("anytime", "ReceiveEx-onAnyTime-whatPushDayList");
                break;
            case piAxisAnyTime.WHAT_ERROR:
                Logger.debug("anytime", "ReceiveEx-onAnyTime-whatError00");
                break;
        }
    }

    /**
     * A null or blank key sends nothing. Otherwise it sends an S request whose reply returns as
     * WHAT_PUSH_DETAIL.
     */
    private void sendSearch(String strPushKey) {
        try {
            if (strPushKey == null || strPushKey.trim().length() < 1) {
                return;
            }

            JSONObject objData = new JSONObject();
            objData.put("registrationInGubn", "S");
            objData.put("uniqueUserID", Controller.readDeviceKey());
            objData.put("searchKey", strPushKey);
            sendToService(piAxisAnyTime.WHAT_PUSH_DETAIL, objData.toString());
        } catch (JSONException objE) {
            objE.printStackTrace();
        }
    }

    private void launchPushActivity(Context context, String strType, String strKey) {

        // Set before the key check, so appContext is available even when nothing is launched.
        appContext = context;

        if (strKey == null || strKey.trim().length() < 1) {
            return;
        }

        // Below API 29, PushActivity is started directly in a new task, once per key. From API 29
        // on, the push goes through registerPush and the notification path.
        if (android.os.Build.VERSION.SDK_INT < 29) {
            if (previousKey.equals(currentKey) == true) {
                return;
            }
            previousKey = currentKey;
            Intent objPushAct = new Intent(Intent.ACTION_VIEW);
            objPushAct.setClassName(appContext.getPackageName(), appContext.getPackageName() + ".main.PushActivity");
            objPushAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            objPushAct.putExtra("msgType", strType);
            objPushAct.putExtra("msgSkey", strKey);
            // ISHOME tells PushActivity whether a home launcher was on top when the push arrived.
            if (isHomeShowing(context) == true) {
                objPushAct.putExtra("ISHOME", true);
            } else {
                objPushAct.putExtra("ISHOME", false);
            }

            context.startActivity(objPushAct);
        } else {
            registerPush(context);
        }
    }

    /**
     * Compares the package of the top task's activity with every package that answers the HOME
     * intent. Any exception gives false.
     */
    public boolean isHomeShowing(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);

            if (task != null && task.get(0) != null) {
                ComponentName componentName = task.get(0).topActivity;

                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_HOME);

                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> packageList = pm.queryIntentActivities(intent, 0);
                for (int i = 0; i < packageList.size(); i++) {
                    ResolveInfo info = packageList.get(i);
                    if (componentName.getPackageName().equals(info.activityInfo.packageName))
                        return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Needs appContext to be set. A SecurityException leaves the empty string.
     */
    public String getDeviceId() {
        String strDeviceID = "";
        try {
            TelephonyManager telManager = (TelephonyManager) appContext.getSystemService(appContext.TELEPHONY_SERVICE);
            if (telManager != null) {
                strDeviceID = telManager.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return strDeviceID;
    }

    public String getPreference(String key, String defaultValue) {
        // Each key is also the name of its own preferences file, opened in private mode 0.
        SharedPreferences preferences = appContext.getSharedPreferences(key, 0);
        if (preferences != null) {
            return preferences.getString(key, defaultValue);
        }
        return "";
    }

    @Override
    public void onAnyTime(Message objM) {
        handleAnyTimeMessage(objM);
    }

    /**
     * Calls initComponents first on every broadcast, before any saved setting is read.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        initComponents();
        if (intent.getAction().equals(REGISTRATION_ACTION)) {
            Log.d("anytime", "com.google.android.c2dm.intent.REGISTRATION");
            handleRegistration(context, intent);
        } else if (intent.getAction().equals(RECEIVE_ACTION)) {
            Log.d("anytime", "com.google.android.c2dm.intent.RECEIVE");
            Bundle objData = intent.getExtras();
            // Copies every extra as text for AxisPush before msg, msgSkey and missingSkey are
            // removed below.
            HashMap<String, String> objParam = new HashMap<String, String>();
            Iterator<String> it = objData.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                objParam.put(key, objData.get(key).toString());
            }

            String strMsgType = intent.getExtras().getString("msgType");
            String strDesc = intent.getExtras().getString("msg");

            Logger.debug("anytime", "RECEIVE[" + intent.getStringExtra("msgSkey") + "]" + " PrvKey : " + previousKey + " m_strMissingSearchKey : " + missingSearchKey);
            currentKey = intent.getStringExtra("msgSkey");

            String missingSearch = intent.getStringExtra("missingSkey");

            // A broadcast from AxisWorkAlarm brings its own list, which replaces the stored one
            // and lets the key through. Without a list, a key found in the stored list is dropped.
            if (missingSearch != null && !missingSearch.isEmpty()) {
                missingSearchKey = intent.getStringExtra("missingSkey");
            }
            // Skip keys already reported in the day list (the day list's own broadcasts carry it).
            else if (missingSearchKey != null && missingSearchKey.contains(currentKey)) {
                return;
            }

            intent.removeExtra("msg");
            intent.removeExtra("msgSkey");
            intent.removeExtra("missingSkey");

            // Substring match. For example, a previousKey of A12 also drops a current key of A1.
            if (previousKey.contains(currentKey)) {
                return;
            }

            AxisPush pPush = AxisPush.sharedAxisPush();
            try { 
                // Waits 150 ms before checking whether the AxisPush activity is open.
                Thread.sleep(150);
            } catch (InterruptedException objE) {
                objE.printStackTrace();
            }

            // An open, unfinished AxisPush activity gets the push text and every extra directly.
            if (pPush != null && pPush.getActivity() != null && pPush.getActivity().isFinishing() == false) {
                pPush.onReceivePush(strDesc, objParam);
            } else {
                if (currentKey != null) {
                    launchPushActivity(context, strMsgType, currentKey);
                }
            }
        } else if (intent.getAction().equals(context.getPackageName() + ".push.SEND")) {
            Log.d("anytime", context.getPackageName() + ".push.SEND");
            Bundle objData = intent.getExtras();
            if (objData != null) {
                Set<String> objKeySet = objData.keySet();
                Iterator<String> objIt = objKeySet.iterator();
                String key = null;
                while (objIt.hasNext()) {
                    key = objIt.next();
                    Logger.debug("anytime", "getExtras[" + key + "][" + objData.get(key).toString() + "]");
                }
            }
        }
    }

}
