/*
 * Turns incoming push messages into Android notifications and related side effects.
 * showNotification resets the per-message fields, unwraps the outer JSON and passes its PushData
 * string to handlePushMessage. That method picks a title, text and target screen by the msgGubn
 * code, bumps the badge count and calls postNotification. postNotification builds the launch
 * intent and the notification for the running API level, optionally fetching a big picture on a
 * worker thread. Other methods route messages to the hosting activity or receiver, manage one
 * static wake lock and fill empty login parameters into URLs.
 */
package app.anytime.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import axis.anytime.piAxisAnyTime;
import axis.anytime.service.piAnyTimeService;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.form.util.ObjectUtils;


import app.connect.DeviceKeyPaths;
import app.prefs.SaveKeyStore;
import g.a.a.view.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.cyvero.stocksignal.R;
import kr.co.cyvero.stocksignal.external.anytime.ReceiverEX;
import kr.co.cyvero.stocksignal.main.MainActivity;
import kr.co.cyvero.stocksignal.main.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier extends piAxisAnyTime  {

    /**
     * Per-message state: showNotification clears these, handlePushMessage and postNotification
     * fill them, and the image-download runnables read them later, when they run.
     */
    private Bitmap bitmap = null;
    private String searchKey = "";
    private String title = "";
    private String content = "";
    private String imageUrl = "";
    private int notifyId = 0;
    private NotificationManager notificationManager = null;
    /**
     * Static, so one lock is shared by every instance; acquireWakeLock and releaseWakeLock are the
     * only writers.
     */
    private static PowerManager.WakeLock wakeLock;
    private Notification.Builder compatBuilder = null;

    /**
     * One constructor takes an activity and the other a broadcast receiver; onAnyTime,
     * finishPushActivityIfNeeded and closePushActivity branch on m_pActivity and
     * m_pBroadcastReceiver to decide where work goes.
     */
    public PushNotifier(Activity activity, piAnyTimeService service, String strHost, String strMainPackageName, String strMainClassName) {
        super(activity, service, strHost, strMainPackageName, strMainClassName);
    }

    public PushNotifier(BroadcastReceiver receiver, piAnyTimeService service, String strHost, String strMainPackageName, String strMainClassName) {
        super(receiver, service, strHost, strMainPackageName, strMainClassName);
    }

    // maps the sign code of a price change to its arrow
    public String getTrendArrow(char trend) {
        String result = "";
        switch (String.format("%c", trend)) {
            case "+":
            case "2":
                result = "▲";
                break;
            case "-":
            case "5":
                result = "▼";
                break;
            case "0":
            case "3":
                result = " ";
                break;
            case "1":
                result = "↑";
                break;
            case "4":
                result = "↓";
                break;
        }
        return result;
    }

    /**
     * Replaces a leading sign with a triangle and keeps the rest, for example "+150" becomes
     * "▲150" and "-30" becomes "▼30"; other values come back unchanged. An empty string throws at
     * charAt(0).
     */
    private String formatDiffSign(String value) {
        char sign = value.charAt(0);
        switch (sign) {
            case '+':
                return String.format("▲%s", value.substring(1));
            case '-':
                return String.format("▼%s", value.substring(1));
            default:
                return value;
        }
    }

    /**
     * Reads only the first line of the key file under external storage, decoded as EUC-KR. On any
     * I/O failure the result stays ""; an empty file gives null from readLine. The finally block
     * closes the stream even when the reader was never built.
     */
    private String readDeviceKey() {
        String deviceKey = "";
        String path = String.format("%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(), DeviceKeyPaths.getReleasePath());
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(fis, "euc-kr"));
                deviceKey = br.readLine();
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { if (fis != null) fis.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return deviceKey;
    }

    /**
     * Returns null when the URL is malformed, the connection fails or the data is not a decodable
     * image, because every exception is caught here.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection con = null;
        BufferedInputStream in = null;
        try {
            URL server = new URL(url);
            con = (HttpURLConnection) server.openConnection();
            con.connect();
            int contentLength = con.getContentLength();
            // the length is unknown (-1) for chunked responses
            if(contentLength > 0)
                in = new BufferedInputStream(con.getInputStream(), contentLength);
            else
                in = new BufferedInputStream(con.getInputStream());
            bitmap = BitmapFactory.decodeStream(in);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }


    /**
     * The saved sound index is 1-based: a stored "3" selects cursor row 2, while a missing value
     * or "0" leaves the result null. A non-numeric value throws NumberFormatException.
     */
    private Uri getAlarmRingtone(Context context) {

        Uri ringtoneUri = null;
        int nAlarmSound = -1;

        String strAlarmSound = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_MUSIC");
        if(strAlarmSound != null && strAlarmSound.length() > 0)
            nAlarmSound = Integer.parseInt(strAlarmSound);

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

        // getRingtoneUri works on the manager's cursor, so the cursor is opened first.
        ringtoneManager.getCursor();
        if(nAlarmSound > 0) {
            ringtoneUri = ringtoneManager.getRingtoneUri(nAlarmSound - 1);
        }
        return ringtoneUri;
    }

    /**
     * A saved phone number always wins. With none saved and no activity the method returns that
     * null value; otherwise it asks the telephony service and normalises the answer.
     */
    private String getUserPhoneNumber() {

        String strPhone = SaveKeyStore.getSavedValue("USER_INFO", "KEY_USER_PHONE");

        if(strPhone != null)
            return strPhone;

        if(m_pActivity == null)
            return strPhone;

        /**
         * TelephonManager object
         * Reading the MobileNumeber
         * String Needs "<uses-permission android:name=\"android.permission.READ_PHONE_STATE\"></uses-permission>" To be added in ManiFest File
         * */
        TelephonyManager telemamanger = (TelephonyManager) m_pActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if(telemamanger != null) {

            try {
                strPhone = telemamanger.getLine1Number();
                // Numbers shorter than 9 characters, or null, become "". Worked example:
                // "+821012345678" loses the '+' to give "821012345678", and the leading "82" is
                // replaced by "0", giving "01012345678".
                if(strPhone != null && strPhone.length() >= 9) {
                    if(strPhone.charAt(0) == '+' || strPhone.charAt(0) == '-')
                        strPhone = strPhone.substring(1);
                    String key = strPhone.substring(0, 2);
                    if (key.equals("82")) {
                        strPhone = "0" + strPhone.substring(2);
                    }
                }
                else {
                    strPhone = "";
                }
            } catch(Exception e) {
                strPhone = "";
            }
        }
        else {
            strPhone = "";
        }
        return strPhone;
    }

    /**
     * Only a PushActivity host is closed; a MainActivity host keeps running. Used after empty or
     * unparsable push data, so a push-only screen does not stay open with nothing to show.
     */
    private void finishPushActivityIfNeeded() {
        if(m_pActivity != null && m_pActivity instanceof MainActivity) {
        }
        else if(m_pActivity != null && m_pActivity instanceof PushActivity) {
            m_pActivity.finish();
        }
    }

    private void postNotification(Context context, String tickerText, int smallIcon, String code, String view, String viewTab, String pushUrl, String pushAction) {

        Logger.debug("anytime", "showNotification");

        // The action code picks the settings slot: "401" uses slot 2, "600" slot 1, and any other
        // non-empty code slot 3. An empty code leaves set and sound null.
        String set = null;
        if(!pushAction.equals("")) {

            if(pushAction.equals("401"))
                set = SaveKeyStore.getSavedValue("ALRAM" , "ALRAM_SET_2");
            else if(pushAction.equals("600"))
                set = SaveKeyStore.getSavedValue("ALRAM" , "ALRAM_SET_1");
            else
                set = SaveKeyStore.getSavedValue("ALRAM" , "ALRAM_SET_3");
        }

        String sound = null;
        if(!pushAction.equals("")) {

            if(pushAction.equals("401"))
                sound = SaveKeyStore.getSavedValue("ALRAM" , "ALRAM_MUSIC_2");
            else if(pushAction.equals("600"))
                sound = SaveKeyStore.getSavedValue("ALRAM" , "ALRAM_MUSIC_1");
            else
                sound = SaveKeyStore.getSavedValue("ALRAM" , "ALRAM_MUSIC_3");
        }

        int nAlarmSound = -1;

        // Same 1-based rule as getAlarmRingtone: a stored "2" selects row 1 of the
        // notification-sound cursor.
        if(sound != null && sound.length() > 0)
            nAlarmSound = Integer.parseInt(sound);

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

        ringtoneManager.getCursor();
        Uri ringtoneUri = ringtoneManager.getRingtoneUri(nAlarmSound-1);

        NotificationChannel mChannel = null;

        // The ID also serves as the PendingIntent request code below, so each category (2222 for
        // "401", 1111 for "600", 3333 otherwise) keeps its own pending intent. A new push in the
        // same category replaces the earlier notification and, through FLAG_UPDATE_CURRENT, its
        // extras.
        notifyId = 1111;

        if(pushAction.equals("401"))
            notifyId = 2222;
        else if(pushAction.equals("600"))
            notifyId = 1111;
        else
            notifyId = 3333;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(getMainPackageName(), getMainClassName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP with SINGLE_TOP lets an already running main activity receive the new extras
        // instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Each extra is added only when non-blank, and always trimmed, so the receiving activity
        // can treat a missing key as "no value".
        if(searchKey != null && searchKey.trim().length()>0)
            intent.putExtra("PUSH_SEARCH_KEY", searchKey.trim());

        if(code != null && code.trim().length()>0)
            intent.putExtra("PUSH_CODE", code.trim());

        if(view != null && view.trim().length()>0)
            intent.putExtra("PUSH_VIEW", view.trim());

        if(viewTab != null && viewTab.trim().length()>0)
            intent.putExtra("PUSH_VIEW_TAB", viewTab.trim());

        if(pushUrl != null && pushUrl.trim().length()>0)
            intent.putExtra("PUSH_LINK_URL", pushUrl.trim());

        notificationManager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O on, alerting comes from the channel (high importance, gray light), and
        // the set and sound values read above are not applied in this branch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel ID matches the notification ID for the same action code. Its name and
            // description come from the current title and content fields, so a later push updates
            // how the channel is labelled.
            String channelId = null;
            if(!pushAction.equals("")) {

                if(pushAction.equals("401")) {
                    channelId = "2222";
                    mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                } else if(pushAction.equals("600")) {
                    channelId = "1111";
                    mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                }
                else {
                    channelId = "3333";
                    mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                }
                mChannel.setLightColor(Color.GRAY);
                mChannel.enableLights(true);
                mChannel.setDescription(content);
            }

            // the channel and the builder come first: the big picture below is built on them
            if(notificationManager != null) {

                notificationManager.createNotificationChannel(mChannel);

                compatBuilder = new Notification.Builder(context.getApplicationContext(), channelId)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setTicker(tickerText)
                        .setShowWhen(true)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent);
            }

            if(imageUrl != null && imageUrl.trim().length() > 0) {

                // The download runs off the main thread. Building the big-picture notification is
                // posted to the main looper, while the no-image fallback posts straight from the
                // worker thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            bitmap = downloadBitmap(imageUrl);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                            finishPushActivityIfNeeded();
                        }
                        finally {
                            if(bitmap != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @SuppressLint("NewApi")
                                    public void run() {

                                        // BigPictureStyle wraps the shared compatBuilder, so the
                                        // picture adds to the title, text and intent already set
                                        // on it.
                                        Notification.BigPictureStyle notBuilder = new Notification.BigPictureStyle(compatBuilder);
                                        notBuilder.bigPicture(bitmap);
                                        notBuilder.setBigContentTitle(title);
                                        notBuilder.setSummaryText(content);
                                        Notification not = notBuilder.build();
                                        notificationManager.notify(notifyId, not);
                                    }
                                });
                            }
                            else
                                notificationManager.notify(notifyId, compatBuilder.build());
                        }
                    }
                }
                ).start();
            }
            else {

                if(notificationManager != null) {

                    notificationManager.notify(notifyId, compatBuilder.build());
                }
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Android 3.0 up to O: no channels, so vibration and sound are set on the builder from
            // the set value: "1" vibrates, "2" plays the chosen sound, "3" does both.
            compatBuilder = new Notification.Builder(context.getApplicationContext());
            compatBuilder.setContentTitle(title);
            compatBuilder.setContentText(content);
            compatBuilder.setSmallIcon(smallIcon);
            compatBuilder.setContentIntent(pendingIntent);
            compatBuilder.setTicker(tickerText);
            compatBuilder.setShowWhen(true);
            compatBuilder.setWhen(System.currentTimeMillis());
            compatBuilder.setAutoCancel(true);

            if(set != null && set.equals("1")) {
                compatBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

                long[] duration = {100};
                compatBuilder.setVibrate(duration);
            }
            else if(set != null && set.equals("2")) {
                // With no chosen ringtone, DEFAULT_SOUND makes the system notification sound play
                // instead.
                if(ringtoneUri == null) {
                    compatBuilder.setDefaults(Notification.DEFAULT_SOUND);
                }
                compatBuilder.setSound(ringtoneUri);
            }
            else if(set != null && set.equals("3")) {
                // When a ringtone was chosen only the default vibration is kept, so the custom
                // sound set below is the one that plays.
                if(ringtoneUri == null) {
                    compatBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                }
                else {
                    compatBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
                long[] duration = {100};
                compatBuilder.setVibrate(duration);

                if(ringtoneUri != null) {
                    compatBuilder.setSound(ringtoneUri);
                }
            }

            if(imageUrl != null && imageUrl.trim().length() > 0) {

                // Same download-then-post flow as the O branch, using the builder configured
                // above.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            bitmap = downloadBitmap(imageUrl);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                            finishPushActivityIfNeeded();
                        }
                        finally {
                            if(bitmap != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @SuppressLint("NewApi")
                                    public void run() {

                                        Notification.BigPictureStyle notBuilder = new Notification.BigPictureStyle(compatBuilder);
                                        notBuilder.bigPicture(bitmap);
                                        notBuilder.setBigContentTitle(title);
                                        notBuilder.setSummaryText(content);
                                        notificationManager.notify(notifyId, notBuilder.build());
                                    }
                                });
                            }
                            else
                                notificationManager.notify(notifyId, compatBuilder.build());
                        }
                    }
                }
                ).start();
            }
            else {
                notificationManager.notify(notifyId, compatBuilder.build());
            }
        }
        else {
            // Oldest path: no picture and no ticker, and getNotification builds the notification.
            // The same set rules as the branch above apply.
            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(true);

            if(set != null && set.equals("1")) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                long[] duration = {100};
                builder.setVibrate(duration);
            }
            else if(set != null && set.equals("2")) {
                if(ringtoneUri == null)
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                builder.setSound(ringtoneUri);
            }
            else if(set != null && set.equals("3")) {

                if(ringtoneUri == null)
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                else
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);

                builder.setSound(ringtoneUri);
                long[] duration = {100};
                builder.setVibrate(duration);
            }
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setWhen(System.currentTimeMillis());
            Notification not = builder.getNotification();
            notificationManager.notify(notifyId, not);
        }
    }
    /**
     * Work is handed to AnyTimeScheduler built from the same context and intent rather than done
     * inside the receiver call.
     */
    public void handleReceive(Context context, Intent intent) {

        AnyTimeScheduler scheduler = new AnyTimeScheduler(context, intent);
        scheduler.enqueueWork();
    }

    /**
     * Same as handleReceive, but cancelWork is called on the same scheduler right after
     * enqueueWork.
     */
    public void handleReceiveAndFinish(Context context, Intent intent) {

        AnyTimeScheduler scheduler = new AnyTimeScheduler(context, intent);
        scheduler.enqueueWork();
        scheduler.cancelWork();
    }

    /**
     * A lock still stored from earlier is released and this call returns without taking a new one,
     * so two locks are never held at once.
     */
    public void acquireWakeLock(Context context) {

        if(wakeLock != null) {
            releaseWakeLock();
            return;
        }

        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // These flags turn the screen on brightly when the lock is taken, and ON_AFTER_RELEASE
        // keeps it lit briefly after release.
        wakeLock = power.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "PushWakeLock:");
        wakeLock.acquire();
    }

    /**
     * Only codes "401", "601", "602" and "700" raise the badge; "100", "110", "120", "400", "600"
     * and others leave it unchanged.
     */
    public void addBadgeForType(String pushAction) {

        if(pushAction.equals("401")) {
            onPushBadgeAdd();
        }
        else if(pushAction.equals("601")) {
            onPushBadgeAdd();
        }
        else if(pushAction.equals("602")) {
            onPushBadgeAdd();
        }
        else if(pushAction.equals("700")) {
            onPushBadgeAdd();
        }
    }

    /**
     * Delivers the message to the first live target: a MainActivity, else a PushActivity, else a
     * ReceiverEX receiver. Finishing activities are skipped, and with no match the message is
     * dropped.
     */
    @Override
    public void onAnyTime(Message msg) {

        if(m_pActivity != null && m_pActivity instanceof MainActivity && !m_pActivity.isFinishing()) {

            ((MainActivity)m_pActivity).onAnyTime(msg);
            String strLogText = String.format("onAnyTime MainActivity");
            Logger.debug("anytime", strLogText);
        }
        else if(m_pActivity != null && m_pActivity instanceof PushActivity && !m_pActivity.isFinishing()) {

            ((PushActivity)m_pActivity).onAnyTime(msg);
            String strLogText = String.format("onAnyTime PushActivity");
            Logger.debug("anytime", strLogText);
        }
        else if(m_pBroadcastReceiver != null && m_pBroadcastReceiver instanceof ReceiverEX) {

            ((ReceiverEX)m_pBroadcastReceiver).onAnyTime(msg);
            String strLogText = String.format("onAnyTime Receiver");
            Logger.debug("anytime", strLogText);
        }
    }

    /**
     * The count is kept as a decimal string: a stored "4" is saved back as "5" and the badge shows
     * 5. A missing or blank value counts as 0, and a non-numeric value throws
     * NumberFormatException.
     */
    @Override
    public void onPushBadgeAdd() {
        super.onPushBadgeAdd();

        int alrim_count = 0;
        String strCount = SaveKeyStore.getSavedValue("ALRAM" , "ALRAM_COUNT");

        if(strCount != null && strCount.trim().length() > 0)
            alrim_count = Integer.parseInt(strCount);

        SaveKeyStore.saveValue("ALRAM" , "ALRAM_COUNT",  String.format("%d", ++alrim_count));
        setPushBadge(alrim_count);
    }

    @Override
    public void onPushBadgeClear() {
        super.onPushBadgeClear();

        SaveKeyStore.saveValue("ALRAM" , "ALRAM_COUNT",  "0");
        setPushBadge(0);
    }


    @Override
    public void showNotification(String strMessage, Context context) {
        super.showNotification(strMessage, context);

        // Clearing every per-message field first stops a title, image or builder left from the
        // previous push leaking into this one.
        bitmap = null;
        searchKey = "";
        title = "";
        content = "";
        imageUrl = "";
        notifyId = 0;
        notificationManager = null;
        compatBuilder = null;

        try {
            if(strMessage != null && strMessage.trim().length() >= 1) {

                // The outer JSON carries searchKey, which becomes an intent extra, and PushData, a
                // second JSON string holding the message itself.
                JSONObject jObject = new JSONObject(strMessage);

                searchKey = AxisAnyTimeFunction.getJsonString(jObject, "searchKey");

                String strPushData = AxisAnyTimeFunction.getJsonString(jObject, "PushData");

                handlePushMessage(strPushData, context);
            }
            else
            {

                finishPushActivityIfNeeded();
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
            finishPushActivityIfNeeded();
        }
    }

    /**
     * Can be called directly with the inner JSON. A null context falls back to the hosting
     * activity.
     */
    public void handlePushMessage(String strMessage, Context context) {
        // Processing Push data

        if(context == null)
            context = m_pActivity;

        // keep the device awake while the push is handled on Android 10 and later
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            acquireWakeLock(context);
        }

        // The finally block releases the wake lock on every path, including parse errors. An image
        // download started by postNotification can still be running after that.
        try {
            if(strMessage == null || strMessage.trim().length() < 1) {
                finishPushActivityIfNeeded();
            }
            else {

                JSONObject jObject = new JSONObject(strMessage);

                String pushAction = AxisAnyTimeFunction.getJsonString(jObject, "msgGubn");

                imageUrl = AxisAnyTimeFunction.getJsonString(jObject, "imageURL");

                // The badge is raised before the message type is inspected, so it changes even if
                // the notification fails to post.
                addBadgeForType(pushAction);

                Logger.debug("dev", "AxisAnyTime msgType[" + pushAction + "]'");

                // Each branch sets the shared title and content fields before calling
                // postNotification, which reads them there and again in the image thread. A "||"
                // marker in the text is always shown as a space.
                if(pushAction.equals("100")) {

                    title = "시세포착";
                    content = String.format("%s %s", AxisAnyTimeFunction.getJsonString(jObject, "hnam"), AxisAnyTimeFunction.getJsonString(jObject, "context"));
                    content = content.replace("||", " ");
                    String code = AxisAnyTimeFunction.getJsonString(jObject, "code");
                    postNotification(context, "샘플 앱", R.mipmap.ic_launcher, code, "0300", "", "", pushAction);
                }
                else if(pushAction.equals("110")) {

                    title = "종목알림";
                    content = AxisAnyTimeFunction.getJsonString(jObject, "context");
                    content = content.replace("||", " ");

                    String code = AxisAnyTimeFunction.getJsonString(jObject, "code");
                    postNotification(context, "샘플 앱", R.mipmap.ic_launcher, code, "0300", "", "", pushAction);
                }
                else if(pushAction.equals("120")) {

                    title = "종목알림";
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(String.format("%s ", AxisAnyTimeFunction.getJsonString(jObject, "hnam")));
                    // The price has its '+' and '-' removed before comma formatting. For diff
                    // "2150", '2' maps to the up triangle and "150" is formatted after it. The
                    // rate gets a literal percent sign, written as %% in the format string.
                    String data = AxisAnyTimeFunction.getJsonString(jObject, "curr");
                    if(data != null && data.trim().length() > 0)
                        buffer.append(String.format("%s원 ", ObjectUtils.makeCommaFormat(data.replace("+", "").replace("-", ""))));
                    data = AxisAnyTimeFunction.getJsonString(jObject, "diff");
                    if(data != null && data.trim().length() > 0) {
                        String diff = data.substring(0, 1);
                        String dang = data.substring(1);
                        buffer.append(getTrendArrow(diff.charAt(0)));
                        buffer.append(String.format("%s ", ObjectUtils.makeCommaFormat(dang)));
                    }
                    data = AxisAnyTimeFunction.getJsonString(jObject, "rate");
                    if(data != null && data.trim().length() > 0)
                        buffer.append(String.format("%s%% ", ObjectUtils.makeCommaFormat(data)));
                    content = buffer.toString();

                    content = content.replace("||", " ");

                    String code = AxisAnyTimeFunction.getJsonString(jObject, "code");
                    postNotification(context, "샘플 앱", R.mipmap.ic_launcher, code, "0300", "", "", pushAction);
                }
                else if(pushAction.equals("400")) {

                    title = "샘플 앱 알림서비스";
                    content = AxisAnyTimeFunction.getJsonString(jObject, "title");
                    content = content.replace("||", " ");
                    postNotification(context, "샘플 앱", R.mipmap.ic_launcher, "", "", "", AxisAnyTimeFunction.getJsonString(jObject, "linkUrl"), pushAction);
                }
                else if(pushAction.equals("600")) {

                    title = "샘플 앱 종목포착 알림";
                    String stockName = AxisAnyTimeFunction.getJsonString(jObject, "hnam");
                    content = String.format("%s %s", stockName, AxisAnyTimeFunction.getJsonString(jObject, "title"));
                    content = content.replace("||", " ");
                    String code = AxisAnyTimeFunction.getJsonString(jObject, "code");
                    // A blank code falls back to the scod field, so the stock can be found from
                    // either key.
                    if(code == null || code.trim().isEmpty())
                        code = AxisAnyTimeFunction.getJsonString(jObject, "scod");
                    postNotification(context, "샘플 앱", R.mipmap.ic_launcher, code, "0300", "12", AxisAnyTimeFunction.getJsonString(jObject, "linkUrl"), pushAction);
                }
                else
                {
                    title = "샘플 앱 알림";
                    content = AxisAnyTimeFunction.getJsonString(jObject, "title");
                    content = content.replace("||", " ");
                    // Unknown codes still post a notification, with no stock code and the "0200"
                    // view.
                    postNotification(context, "샘플 앱", R.mipmap.ic_launcher, "", "0200", "", "", pushAction);
                }
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
            finishPushActivityIfNeeded();
        }
        finally {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                 releaseWakeLock();
            }
        }
    }

    /**
     * Wraps what and data in a new Message and passes it to onAnyTimeSend.
     */
    public void sendMessage(int what, Object data) {

        Message msg = new Message();
        msg.what = what;
        msg.obj = data;
        onAnyTimeSend(msg);
    }

    /**
     * Only a PushActivity host is told to send its push registration; a MainActivity host is left
     * as is.
     */
    public void closePushActivity() {

        if(m_pActivity != null && m_pActivity instanceof MainActivity) {
        }
        else if(m_pActivity != null && m_pActivity instanceof PushActivity) {

            PushActivity pushAct = (PushActivity) m_pActivity;
            pushAct.sendPushRegistration();
        }
    }

    /**
     * Handles only strings containing "http" whose '?' is neither the first nor the last
     * character; anything else comes back trimmed and otherwise unchanged.
     */
    public String appendLoginParams(String strUrl) {

        if(strUrl.contains("http")) {

            int pos = strUrl.indexOf("?");

            if(pos > 0 && pos + 1 < strUrl.length()) {
                String strPrefix = strUrl.substring(0, pos+1);
                String strQuery = strUrl.substring(pos + 1);
                // Each query part is copied in order and rejoined with '&'. Only the exact
                // empty-valued keys "devk=", "nick=", "phno=" and "ver=" get a value appended: the
                // device key, saved login name, phone number and saved login ID number. For the
                // query "a=1&nick=" the result ends in "a=1&nick=" followed by the saved name. A
                // part such as "nick=x" is copied as is.
                String[] strQueryLines = strQuery.split("&");

                if(strQueryLines.length > 0) {

                    for(int nIndex = 0; nIndex < strQueryLines.length; ++nIndex) {
                        if(strQueryLines[nIndex].equals("devk=")) {
                            String deviceKey = readDeviceKey();
                            if(nIndex != 0) {
                                strPrefix += "&";
                            }
                            strPrefix += String.format("%s%s", strQueryLines[nIndex], deviceKey);
                        }
                        else if(strQueryLines[nIndex].equals("nick=")) {
                            String strLoginName = SaveKeyStore.getSavedValue("LOGIN", "LOGIN_NAME");
                            if(nIndex != 0) {
                                strPrefix += "&";
                            }
                            strPrefix += String.format("%s%s", strQueryLines[nIndex], strLoginName);
                        }
                        else if(strQueryLines[nIndex].equals("phno=")) {
                            String strPhone = getUserPhoneNumber();
                            if(nIndex != 0) {
                                strPrefix += "&";
                            }
                            strPrefix += String.format("%s%s", strQueryLines[nIndex], strPhone);
                        }
                        else if(strQueryLines[nIndex].equals("ver=")) {
                            String strLoginIDNumber = SaveKeyStore.getSavedValue("LOGIN", "LOGIN_ID_NO");
                            if(nIndex != 0) {
                                strPrefix += "&";
                            }
                            strPrefix += String.format("%s%s", strQueryLines[nIndex], strLoginIDNumber);
                        }
                        else {
                            if(nIndex != 0) {
                                strPrefix += "&";
                            }
                            strPrefix += String.format("%s", strQueryLines[nIndex]);
                        }
                    }

                    return strPrefix.trim();
                }
            }
        }
        return strUrl.trim();
    }

    /**
     * The field is cleared even when the lock was no longer held, so the next acquireWakeLock
     * builds a fresh lock.
     */
    public void releaseWakeLock() {
        if(wakeLock != null) {
            if(wakeLock.isHeld())
                wakeLock.release();
            wakeLock = null;
        }
    }
}
