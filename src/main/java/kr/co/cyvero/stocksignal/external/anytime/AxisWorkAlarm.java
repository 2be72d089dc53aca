/*
 * Handles the five-minute alarm that AnyTimeRequest sets. Between 08:00 and 19:59, it opens an
 * AnyTimeSocketService to the ip and port from the intent and asks for the day's push list. Each
 * searchKey in the reply is broadcast to ReceiverEX three seconds later, together with the whole
 * list. Outside those hours, it sets an AlarmRecever alarm 10 or 30 minutes ahead. Every receive
 * also enqueues AnyTimeScheduler work with the received intent. onReceive stores context, intent
 * and a cleared list, which the socket callbacks read later.
 */
package kr.co.cyvero.stocksignal.external.anytime;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import axis.anytime.piAxisAnyTime;
import axis.anytime.push.AxisPushReceiver;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.common.util.axRepository;

import app.anytime.service.AnyTimeSocketService;
import app.anytime.service.AnyTimeScheduler;
import app.prefs.SaveKeyStore;
import app.config.network.ServerCodes;

import g.a.a.view.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kr.co.cyvero.stocksignal.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AxisWorkAlarm extends BroadcastReceiver implements AnyTimeSocketService.AnyTimeCallback {

    /**
     * Created lazily by connectSocket with this object as its callback, and reused for later calls
     * on the same instance.
     */
    private AnyTimeSocketService socketClient = null;
    private Context context = null;
    public Intent intent = null;
    /**
     * Both fields fix the hour at the moment the instance was built. isDaytime and onReceive read
     * that hour, not the time of each call.
     */
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private Calendar calendar = Calendar.getInstance();
    // Search keys of the day list, passed along as the missing push keys.
    private String m_MissinPushKey = "";

    public AxisWorkAlarm() {

    }

    /**
     * Compares the full class name of the top activity in the first running task with cls. A null
     * cls gives false.
     */
    private boolean isForegroundClass(Context context, Class<?> cls) {
        boolean isForegroundClass = false;
        if (cls == null) {
            Logger.debug("anytime", "AnyTimeService Foreground Class null");
            return false;
        }
        ActivityManager manager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> info = manager.getRunningTasks(1);
        ComponentName componentName = info.get(0).topActivity;
        isForegroundClass = cls.getName().equals(componentName.getClassName());
        Logger.debug("anytime", "Foreground Class is " + isForegroundClass);
        return isForegroundClass;
    }

    /**
     * True only when the bridge exists, it has a host, and that host is not finishing.
     */
    private boolean isMainActivityBusy() {
        return ((MainActivity.getHostBridgeDirect() != null) &&
                (MainActivity.getHostBridgeDirect().getHost() != null) &&
                (!MainActivity.getHostBridgeDirect().getHost().isActivityFinishing())
        );
    }

    /**
     * HH gives 00 to 23. For example, hour 7 gives false, 8 and 19 give true, and 20 gives false.
     */
    private boolean isDaytime() {
        boolean isDayTime = false;
        String formatHH = hourFormat.format(calendar.getTime());
        int iHour = Integer.parseInt(formatHH);
        Logger.debug("anytime", "AnyTimeService Current TIME " + iHour);
        if (8 <= iHour && iHour < 20) {
            isDayTime = true;
        }
        return isDayTime;
    }

    /**
     * Drops the request silently when there is no socket client, for instance when connectSocket
     * returned early for lack of an ip or port.
     */
    private void sendToSocket(int what, String strData) {
        if (this.socketClient != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = strData;
            this.socketClient.onServiceMessage(msg);
        }
    }

    /**
     * Expects an object whose gridData array holds objects with a searchKey. For
     * {"gridData":[{"searchKey":"A1"},{"searchKey":"B2"}]}, it queues two delayed broadcasts, and
     * each one carries the whole array text as missingSkey.
     */
    private void handleDayList(Message m) {
        String strData = (String) m.obj;
        if (strData == null || strData.trim().length() < 1) {
            return;
        }
        try {
            JSONObject objData = new JSONObject(strData);
            if (objData.isNull("gridData") == true) {
                return;
            }
            JSONArray objArray = (JSONArray) objData.get("gridData");
            if (objArray == null || objArray.length() < 1) {
                return;
            }
            // Stored before queueing so every delayed broadcast from this reply sends the full
            // list.
            m_MissinPushKey = objArray.toString();
            for (int i = 0; i < objArray.length(); i++) {
                String strSKey = objArray.get(i).toString();
                // Each element is turned back into text and parsed again as its own object.
                objData = new JSONObject(strSKey);
                strSKey = AxisAnyTimeFunction.getJsonString(objData, "searchKey");
                queuePushKey(strSKey);
            }
        } catch (JSONException objE) {
            objE.printStackTrace();
        }
    }

    /**
     * Asks the socket service for the day list. The reply comes back through onAnyTime as
     * WHAT_PUSH_DAY_LIST.
     */
    private void sendPushLoopRequest() {
        try {
            Logger.debug("anytime", "onAnyTimePushLoop Start");
            if (intent == null) {
                return;
            }

            String strAlramRecv = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
            Logger.debug("anytime", "onAnyTimePushLoop Start strAlramRecv : " + strAlramRecv);
            // Only a stored value other than Y stops the request. With null it goes on, while N
            // returns.
            if (strAlramRecv != null && !strAlramRecv.equals("Y")) {
                return;
            }
            String strUserID = intent.getStringExtra("userID");
            String strUUID = intent.getStringExtra("uniqueUserID");
            Logger.debug("anytime", "onAnyTimePushLoop Start strUserID : " + strUserID + " strUUID : " + strUUID);

            // Both ids come from the extras AnyTimeRequest copied. If either is absent, no request
            // is sent.
            if (strUserID == null || strUUID == null) {
                return;
            }

            JSONObject objData = new JSONObject();
            objData.put("registrationInGubn", "l");
            objData.put("userID", strUserID);
            objData.put("uniqueUserID", strUUID);
            // An empty continueKey requests the list from its start.
            objData.put("continueKey", "");
            sendToSocket(piAxisAnyTime.WHAT_PUSH_DAY_LIST, objData.toString());
            Logger.debug("anytime", "onAnyTimePushLoop UID " + intent.getStringExtra("userID") + " UUID " + intent.getStringExtra("uniqueUserID"));
        } catch (JSONException objE) {
            objE.printStackTrace();
        }
    }

    /**
     * Static entry point used by the delayed Runnable in queuePushKey.
     */
    public static void dispatchPushKey(AxisWorkAlarm axisWorkAlarm, String strKey) {
        axisWorkAlarm.sendPushBroadcast(strKey);
    }

    /**
     * Ignores a blank key, and any key when there is no context yet. Otherwise the broadcast goes
     * out on the main thread 3000 ms later, or at once if no main looper is returned.
     */
    private void queuePushKey(final String strKey) {
        if (strKey == null || strKey.trim().length() < 1 || this.context == null) {
            return;
        }

        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    AxisWorkAlarm.this.dispatchPushKey(AxisWorkAlarm.this, strKey);
                }
            }, 3000);
        } else {
            sendPushBroadcast(strKey);
        }
    }


    /**
     * Sends an explicit broadcast to ReceiverEX in this package. ReceiverEX reads msgSkey as the
     * key and keeps missingSkey to skip keys already listed.
     */
    private void sendPushBroadcast(String strKey) {
        Bundle objData = new Bundle();
        Log.d("anytime", "m_MissinPushKey : " + m_MissinPushKey);
        objData.putString("msgSkey", strKey);
        objData.putString("missingSkey", m_MissinPushKey);

        Intent objIntent = new Intent();
        objIntent.setClassName(context.getPackageName(), context.getPackageName() + ".external.anytime.ReceiverEX");
        objIntent.setAction(AxisPushReceiver.PUSH_RECEIVE_ACTION);
        objIntent.putExtras(objData);
        if (context != null) {
            context.sendBroadcast(objIntent);
        }
    }

    /**
     * For example, 600 seconds at 07:15 gives 07:25. The PendingIntent uses request code 0 for
     * AlarmRecever, so cancel removes an earlier alarm of the same kind before the new one is set.
     */
    private void setAlarmTimer(int nSecond) {
        Logger.debug("anytime", "AnyTimeService setAlarmTimer " + nSecond);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, nSecond);
        Intent intent = new Intent(context, AlarmRecever.class);
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pintent);
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pintent);
    }

    private void handleError() {
    }

    /**
     * Returns without a client when ip or port is missing or the port is blank. The port must be
     * decimal text, as the receivers write it with Integer.toString.
     */
    public void connectSocket() {
        axRepository.setInstance(context);
        String strIP = intent.getStringExtra("ip");
        String strPort = intent.getStringExtra("port");
        if (strIP == null || strPort == null || strPort.trim().length() == 0) {
            return;
        }
        int iPort = Integer.parseInt(strPort);
        if (socketClient == null) {
            socketClient = new AnyTimeSocketService(this);
        }
        socketClient.setServerAddress(strIP, iPort);
    }

    /**
     * Callback from the socket service. Only the day list and error codes are handled, and other
     * codes are only logged.
     */
    @Override
    public void onAnyTime(Message msg) {
        Logger.debug("anytime", "AnyTimeService What " + msg.what);
        if (context == null) {
            Logger.debug("anytime", "AnyTimeService Context is null ");
        } else {
            Logger.debug("anytime", "AnyTimeService Context is not null ");
        }
        {
            switch (msg.what) {
                case piAxisAnyTime.WHAT_PUSH_DAY_LIST:
                    Logger.debug("anytime", "AnyTimeService-onAnyTime-whatPushDayList");
                    handleDayList(msg);
                    break;
                case piAxisAnyTime.WHAT_ERROR:
                    Logger.debug("anytime", "AnyTimeService-onAnyTime-whatError");
                    handleError();
                    break;
            }
        }
    }

    /**
     * Stores context and intent here because the later socket callbacks and delayed broadcasts
     * need them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.debug("anytime", "Alarm Receive");

        this.context = context;
        this.intent = intent;
        // Reset so a list from an earlier run is not sent with new keys.
        m_MissinPushKey = "";
        // a fresh process: the resource folder and the settings store ALRAM_RECV is read from
        new ServerCodes();
        axRepository.setInstance(context);

        if (isDaytime()) {
            // Connects only once per instance. Later receives reuse the same client.
            if (this.socketClient == null) {
                connectSocket();
            }
            sendPushLoopRequest();
        } else {
            String formatHH = hourFormat.format(calendar.getTime());
            int iHour = Integer.parseInt(formatHH);
            // Night branch. Hour 7 waits 10 minutes, and any other hour, such as 22 or 3, waits 30
            // minutes.
            if (7 <= iHour && iHour < 8) {
                setAlarmTimer(10 * 60);
            } else {
                setAlarmTimer(30 * 60);
            }
        }

        // Re-enqueues work on every receive with this alarm's intent, so the next AnyTimeRequest
        // run gets the same four extras.
        if (this.intent != null) {
            AnyTimeScheduler anyTimeScheduler = new AnyTimeScheduler(this.context, this.intent);
            anyTimeScheduler.enqueueWork();
        }
    }
}
