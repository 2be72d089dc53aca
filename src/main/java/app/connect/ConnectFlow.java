/*
 * Runs a numbered connection and login sequence through the view held by ScreenFactory, which
 * calls back into this listener. Each event of type 50 goes to processStep, which switches on the
 * StepTracker's current step. A step either sends a request and advances at once, or waits for a
 * reply subtype whose handler decodes fixed-offset bytes, then advances and re-enters processStep
 * with subtype 0. retry and restart rewind the tracker, bounded by retryCount and the stopped
 * flag. userKey links the key file on external storage, the login service's user and the
 * registration packet.
 */
package app.connect;

import android.content.Context;
import android.os.Environment;
import android.os.Message;

import axis.core.define.piAxisWizard;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.host.ServiceLocator;

import app.data.constants.AppInfo;
import app.data.constants.DeviceInfo;

import g.a.a.view.Logger;

import common.text.TextFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ConnectFlow implements ScreenFactory.ConnectListener {
    /**
     * Shared by every instance; with 3, retry goes ahead on its first three calls and gives up on
     * the fourth.
     */
    private static int maxRetries = 3;
    private Context context                 = null;
    private ScreenFactory manager         = null;
    private StepTracker state = null;
    /**
     * Counts retry calls since the last reset by onReset, by giving up in retry, or by step 12.
     */
    private int retryCount           = 0;
    /**
     * Set when retry gives up; it blocks further retries until restart or event 52 clears it.
     */
    private boolean stopped          = false;
    private boolean awaitingReply    = false;
    private piAxisWizard wizard = null;
    /**
     * Starts empty and is filled from the key file, from the uid in a login reply, or from user
     * info on event 54.
     */
    private String userKey           = "";

    /**
     * Registers with the factory and creates the tracker through init, so the instance takes
     * messages as soon as it is built.
     */
    public ConnectFlow(Context ctx, piAxisWizard wiz, ScreenFactory mgr) {
        context = ctx;
        manager = mgr;
        init();
    }

    /**
     * Advances the tracker without running a step; the next event of type 50 runs the following
     * step.
     */
    @Override
    public void onAbort() {
        state.advance();
    }

    /**
     * Clears the retry count so a later retry counts from zero again.
     */
    @Override
    public void onReset() {
        retryCount = 0;
    }

    /**
     * Sends command 3 with the view's address and port for server code 34; step 2 calls it and
     * processStep then advances.
     */
    private void sendStart() {
        manager.getView().send(3, lookupIp(34), lookupPort(34), null);
    }

    private void sendStop() {
        manager.getView().post(4, lookupIp(34), lookupPort(34));
    }

    /**
     * Clears awaitingReply before sending command 2 for server code 33; sendRequest sets the flag
     * again.
     */
    private void sendWait() {
        awaitingReply = false;
        manager.getView().post(2, lookupIp(33), lookupPort(33));
    }

    /**
     * Calls sendStop then sendWait, rewinds the tracker and sends a new request; unlike retry it
     * clears stopped and leaves retryCount as it is.
     */
    private void restart() {
        stopped = false;
        sendStop();
        sendWait();
        state.reset();
        sendRequest();
    }

    /**
     * Sends command 19 with one space and length 1; step 12 calls it only while the tracker is
     * still active.
     */
    @Override
    public void onIdle() {
        manager.getView().send(19, " ", 1, null);
    }

    /**
     * Runs from the constructor and again on event 49; each call registers with the factory again
     * and replaces the tracker with a new active one, discarding the current step.
     */
    private void init() {
        manager.register(this);
        state = new StepTracker();
        state.active = true;
    }

    private void resetState() {
        state.reset();
    }

    /**
     * Copies userKey into the login service only when its user is null or blank, so an existing
     * user is never overwritten here.
     */
    public void restoreUser() {
        if (axLogin.sharedService().m_user != null && axLogin.sharedService().m_user.trim().length() >= 1)
            return;
        axLogin.sharedService().m_user = this.userKey;
    }

    /**
     * Entry for step 4 with subtype 0: reads the stored device key and, when it is valid, sends
     * command 6; step 4 then waits for subtype 2, handled by handleLoginResult.
     */
    public void loadKeyFile() {
        // Cleared first, so a missing, unreadable or blank file leaves userKey empty.
        userKey = "";
        String fpath= Environment.getExternalStorageDirectory().getAbsolutePath() + DeviceKeyPaths.getReleasePath();
        File fd = new File(fpath);
        if (true == fd.exists()) {
            FileInputStream fis = null;
            String data = null;
            try {
                fis = new FileInputStream(fpath);
                // Only the first line is read, decoded as EUC-KR.
                BufferedReader in = new BufferedReader(new InputStreamReader(fis, "euc-kr"));
                data = in.readLine();
                try {
                    in.close();
                }
                catch (FileNotFoundException ex)    {
                    ex.printStackTrace();
                }
            }
            catch(IOException ex)                   {
                ex.printStackTrace();
            }
            finally {
                try { if (fis != null) fis.close(); } catch (IOException ex) { ex.printStackTrace(); }
            }
            if (data != null && data.trim().length() > 0) {
                userKey = data.trim();
            }
            // a stored device key is exactly 36 characters long
            if ( userKey.length() != 36){
                // An empty key from a failed read or a blank file fails this check too, so the
                // file is deleted and screen 1 is shown instead of sending.
                fd.delete();
                manager.getView().showScreen(1);
                return;
            }
            // Joins the device code, the key and device value 65 at widths 8, 36 and 12 as passed
            // to fixLength; the built length goes as the length argument.
            StringBuffer buff = new StringBuffer();
            buff.append(TextFormat.fixLength(DeviceInfo.sgaCode, 8));
            buff.append(TextFormat.fixLength(this.userKey, 36));
            buff.append(TextFormat.fixLength(manager.getView().getDeviceValue(65), 12));
            manager.getView().send(6, buff.toString(), buff.length(), null);
        }
        else {
            // With no key file the flow shows screen 1 and sends nothing.
            manager.getView().showScreen(1);
        }
    }

    /**
     * Step 5: builds a packet of type G11 with an empty token, device values 65 to 68, the joined
     * app version and the view's any-time key, and sends it as command 7. The length passed is the
     * byte count, while the text is made with the platform default charset. processStep advances
     * right after, so this step does not wait for a reply.
     */
    public void sendRegistration() {
        PacketBuilder buff = new PacketBuilder();
        buff.setUserId(userKey);
        buff.setToken("");
        buff.setType("G11");
        buff.setDeviceId(DeviceInfo.sgaCode);
        buff.setPassword(manager.getView().getDeviceValue(65));
        buff.setEmail(manager.getView().getDeviceValue(66));
        buff.setName(manager.getView().getDeviceValue(67));
        buff.setPackage(AppInfo.major + AppInfo.minor + AppInfo.build);
        buff.setPhone(manager.getView().getDeviceValue(68));
        buff.setSerial(manager.getView().getAnyTimeKey());
        byte[] packet = buff.build();
        manager.getView().send(7, new String(packet), packet.length, null);
    }

    /**
     * Sends command 1 for server code 33; restart and retry call it after rewinding the tracker.
     */
    public void sendRequest() {
        awaitingReply = true;
        manager.getView().send(1, lookupIp(33), lookupPort(33), null);
    }

    /**
     * Step 1 with subtype 0: sends the device code padded to 3 and the app version to 16 as
     * command 5; the step then waits for subtype 1, handled by handleVersionCheck.
     */
    public void sendIdentity() {
        StringBuffer buff = new StringBuffer();
        buff.append(ObjectUtils.convertStringToNString(DeviceInfo.sgaCode, 3, true));
        buff.append(ObjectUtils.convertStringToNString(AppInfo.major + AppInfo.minor + AppInfo.build, 16, true));
        manager.getView().send(5, buff.toString(), buff.length(), null);
    }

    /**
     * Passes the bytes to the host's setAvatar only when an identity exists: a non-blank login
     * user while the tracker is active, or a non-blank host push token after step 12 has cleared
     * active. Otherwise the data is dropped.
     */
    private void sendData(byte[] data) {
        boolean onOk = true;
        if (state.active) {
            if (axLogin.sharedService().m_user == null || axLogin.sharedService().m_user.trim().length() < 1)
                onOk = false;
        }
        else {
            if (ServiceLocator.getHostBridge().getHost().getPushToken() == null || ServiceLocator.getHostBridge().getHost().getPushToken().trim().length() < 1)
                onOk = false;
        }
        if (onOk) {
            ServiceLocator.getHostBridge().getHost().setAvatar(data);
        }
    }

    /**
     * Acts only when the login service has a non-blank user. If runWizard returns false, the
     * tracker advances, advances once more when it lands on step 10, and the next step runs at
     * once; if it returns true, nothing more happens here.
     */
    private void checkAccount() {
        if (axLogin.sharedService().m_user != null && axLogin.sharedService().m_user.trim().length() >= 1) {
            if (ServiceLocator.getHostBridge().getHost().runWizard(wizard) == false) {
                state.advance();
                if (state.getStep() == 10) {
                    state.advance();
                }
                processStep(0, null);
            }
        }
    }

    private void syncUser() {
        restoreUser();
    }

    /**
     * Sends command 25 with a one-character payload; at step 11 every event other than subtype 6
     * sends another one.
     */
    public void sendPing() {
        String payload = TextFormat.fixLength(" ", 1);
        manager.getView().send(25, payload, payload.length(), null);
    }

    /**
     * Does nothing once stopped is set. Otherwise it calls sendStop and sendWait, rewinds the
     * tracker and counts the call; with maxRetries 3, calls one to three send a new request and
     * advance, and the fourth sends command 18, sets stopped and zeroes the count.
     */
    private void retry() {
        if (stopped)
            return;
        sendStop();
        sendWait();
        state.reset();
        retryCount++;
        if (retryCount > maxRetries) {
            stopped = true;
            retryCount = 0;
            manager.getView().send(18, "", 0, null);
            return;
        }
        sendRequest();
        state.advance();
    }

    private String lookupIp(int serverCode) {
        return manager.getView().getIpAddress(serverCode);
    }

    private int lookupPort(int serverCode) {
        return manager.getView().getPortValue(serverCode);
    }

    /**
     * At step 3, subtype 3 calls sendStop and returns false, which makes processStep advance and
     * run the next step; any other subtype returns true and the flow stays at step 3.
     */
    private boolean handleRetry(int subType) {
        if (subType == 3) {
            sendStop();
            return false;
        }
        return true;
    }

    /**
     * Copies bytes from start up to but not including end, decoded as MS949 when convert is set,
     * else with the platform default charset. start must not exceed end and end must not exceed
     * data.length, or the copy throws; start 36 and end 56 yield 20 bytes.
     */
    private String decodeBytes(byte[] data, int start, int end, boolean convert) throws UnsupportedEncodingException {
        int len = (end - start);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = data[i + start];
        }
        if (convert) {
            return new String(out, "MS949");
        }
        else {
            return new String(out);
        }
    }

    /**
     * True when device value 65 is non-null and not blank after trimming.
     */
    private boolean hasPhoneNumber() {
        String phone = manager.getView().getDeviceValue(65);
        if (phone != null) phone = phone.trim();
        return (phone != null && phone.length() > 0);
    }

    /**
     * Appends the pieces of text around each sep to tokens and returns how many it added, dropping
     * an empty last piece. "1.2.3" with "." adds 1, 2 and 3 and returns 3, "1." adds only 1, and
     * text with no sep is added whole with count 1. Only one character is skipped after each
     * match, so sep must be one character.
     */
    private int splitInto(String text, ArrayList<String> tokens, String sep) {
        int idx = text.indexOf(sep);
        int count = 0;
        if (idx < 0) {
            tokens.add(text);
            count = 1;
        }
        else {
            while (idx >= 0) {
                String tok = text.substring(0, idx);
                tokens.add(tok);
                text = text.substring(idx + 1);
                idx = text.indexOf(sep);
                if (idx < 0 && text.length() > 0) {
                    tokens.add(text.substring(0, text.length()));
                    count++;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * Returns 0.0 for an empty string, puts 0 before a leading dot and drops a leading plus before
     * parsing, so ".5" gives 0.5 and "+12" gives 12.0. Text that is not a number throws
     * NumberFormatException.
     */
    private double parseVersion(String v) {
        if (v.length() <= 0) return 0.0;
        char first = v.charAt(0);
        if (first == '.') {
            v = "0" + v;
        }
        if (first == '+')
            return Double.parseDouble(v.substring(1));
        else
            return Double.parseDouble(v);
    }

    /**
     * Returns src with every c removed, or an empty string for null; "1.2.3" without '.' becomes
     * "123".
     */
    private String removeChar(String src, char c) {
        if (src != null) {
            StringBuffer buff = new StringBuffer();
            int i = 0;
            while (i < src.length()) {
                if (src.charAt(i) != c) {
                    buff.append(src.charAt(i));
                }
                i++;
            }
            return buff.toString();
        }
        return "";
    }

    /**
     * Writes key as KSC5601 to the external-storage path that loadKeyFile reads, creating parent
     * folders first and replacing any earlier file. Failures are only printed, so the flow goes on
     * even when nothing was saved.
     */
    private void saveKeyFile(String key) {
        File sd = Environment.getExternalStorageDirectory();
        File fd = new File(sd, DeviceKeyPaths.getReleasePath());
        fd.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fd);
            fos.write(key.getBytes("KSC5601"));
            fos.flush();
            fos.close();
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try { if (fos != null) fos.close(); } catch (IOException ex) { ex.printStackTrace(); }
        }
    }

    /**
     * Runs the current step for subtype 0, or handles a reply subtype. Cases ending in break (0
     * after restart, 2 and 5) reach the advance at the end; cases that return either wait for a
     * reply or have advanced and re-entered with subtype 0 themselves.
     */
    private void processStep(int subType, Message msg) {
        Logger.debug("conn", "connectProcess STEP[" + state.getStep() + "] SubType[" + subType + "]");
        switch (state.getStep()) {
            case 0:
                // Reply subtypes 10 and 4 are handled without leaving step 0; only subtype 0
                // restarts.
                if (subType > 0) {
                    switch (subType) {
                        case 10:
                            sendData((byte[]) msg.obj);
                            break;
                        case 4:
                            handleNoticeInfo((byte[]) msg.obj);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                restart();
                break;
            case 1:
                if (subType > 0) {
                    switch (subType) {
                        case 1:
                            handleVersionCheck((byte[]) msg.obj);
                            break;
                        default:
                            break;
                    }
                } else {
                    sendIdentity();
                }
                return;
            case 2:
                sendStart();
                break;
            case 3:
                if (!handleRetry(subType)) {
                    state.advance();
                    processStep(0 , null);
                }
                return;
            case 4:
                if (subType > 0) {
                    switch (subType) {
                        case 2:
                            handleLoginResult((byte[]) msg.obj);
                            break;
                        default:
                            break;
                    }
                }
                else{
                    loadKeyFile();
                }
                return;
            case 5:
                sendRegistration();
                break;
            // Steps 6 and 7 send commands 8 and 9 only while the tracker is active; after step 12
            // clears active they are passed over and the next step runs at once.
            case 6:
                if (state.active) {
                    manager.getView().send(8, "", 0, null);
                } else {
                    state.advance();
                    processStep(0, null);
                }
                return;
            case 7:
                if (state.active) {
                    manager.getView().send(9, lookupIp(37), lookupPort(37), null);
                } else {
                    state.advance();
                    processStep(0, null);
                }
                return;
            // Fills the login service's user from userKey when it has none, then moves straight
            // on.
            case 8:
                syncUser();
                state.advance();
                processStep(0, null);
                return;
            // The tracker advances before checkAccount runs, so when checkAccount does nothing the
            // flow rests on the next step until another event.
            case 9:
                state.advance();
                checkAccount();
                return;
            // msg must carry the data bytes here. While active the data is stored and the flow
            // moves on; otherwise it is stored and the step stays, so later data events land here
            // again.
            case 10:
                if (state.active) {
                    sendData((byte[]) msg.obj);
                    state.advance();
                    processStep(0, null);
                } else {
                    sendData((byte[]) msg.obj);
                }
                return;
            case 11:
                if (subType > 0) {
                    switch (subType) {
                        case 6:
                            handleFreeCheck((byte[]) msg.obj);
                            break;
                        default:
                            sendPing();
                            break;
                    }
                } else {
                    sendPing();
                }
                return;
            // Ends a pass: rewinds the tracker, sends command 16 while active or 17 otherwise, and
            // clears active so later passes skip steps 6 and 7 and sendData checks the push token.
            // retryCount is zeroed for the next pass.
            case 12:
                state.reset();
                if (state.active)
                    manager.getView().send(16, "", 0, msg);
                else
                    manager.getView().send(17, "", 0, msg);
                if (state.active)
                    onIdle();
                state.active = false;
                retryCount       = 0;
                return;
        }
        // Reached only by cases that break, so each of them moves the tracker on and waits for the
        // next event.
        state.advance();
    }

    @Override
    public void onMessage(int nType, int nSubType, Message msg) {
        Logger.debug("conn", "OnRecv nType[" + nType + "nSubType[" + nSubType + "] msg[" + msg + "]");
        switch (nType) {
            case 49:
                init();
                break;
            case 50:
                processStep(nSubType, msg);
                break;
            case 51:
                retry();
                break;
            case 52:
                stopped = false;
                retry();
                break;
            case 53:
                sendWait();
                sendStop();
                break;
            case 54:
                manager.getView().setNoWait(false);
                manager.getView().clearLoginFlag();
                userKey = manager.getView().getUserInfo(81, 130,"");
                // Step 5 runs sendRegistration at once, and processStep then advances past it.
                state.setStep(5);
                processStep(0, null);
                break;
            default:
                break;
        }
    }

    /**
     * Fewer than 57 bytes sends command 22 and leaves the step as it is. Otherwise bytes 0 to 35
     * are the uid, 36 to 55 a user index and anything after byte 56 a message, decoded as MS949;
     * the uid becomes userKey and both values are stored through getUserInfo with 129.
     */
    private void handleLoginResult(byte[] data) {
        if (data == null || data.length < 57) {
            manager.getView().send(22, "", 0, null);
            return;
        }
        try {
            decodeBytes(data, 0, data.length, true);
            String uid = decodeBytes(data, 0, 36, true);
            uid = uid.trim();
            String userIdx = decodeBytes(data, 36, 56, true);
            userIdx = userIdx.trim();
            // status flag sent by the server at byte 56
            String statusFlag = decodeBytes(data, 56, 57, true);
            String errmsg = "";
            if ( data.length > 57)
                errmsg = decodeBytes(data, 57, data.length, true);
            manager.getView().getUserInfo(81, 129, uid);
            manager.getView().getUserInfo(82, 129, userIdx);
            userKey = uid;

            // Flags 1 and 3 move on unless device value 65 is blank and the login flag is set,
            // which shows screen 1 instead; flag 3 also saves the uid to the key file first.
            if (statusFlag.equals("1")) {
                if (!hasPhoneNumber() && manager.getView().isLoginFlagged()) {
                    manager.getView().showScreen(1);
                } else {
                    state.advance();
                    processStep(0, null);
                }
            }

            else if( statusFlag.equals("3")) {
                saveKeyFile(uid);
                if (!hasPhoneNumber() && manager.getView().isLoginFlagged()) {
                    manager.getView().showScreen(1);
                } else {
                    state.advance();
                    processStep(0, null);
                }
            }

            else if( statusFlag.equals("e")) {
                // Flag e passes the trailing message to command 23 and keeps the step.
                manager.getView().send(23, errmsg, 0, null);
            }

            else if (statusFlag.equals("0")) {
                saveKeyFile(uid);
                state.advance();
                processStep(0, null);
            }

            else if (statusFlag.equals("B")) {
                // Flag B stores the trailing bytes, decoded with the default charset, under
                // WITHDRAWDATE, saves the key and shows screen 5 without advancing.
                if ( data.length > 57 ){
                    String sWithDate = decodeBytes(data, 57,  data.length, false);
                    ServiceLocator.getHostBridge().getHost().storeValue("WITHDRAWDATE", sWithDate);
                }
                saveKeyFile(uid);
                manager.getView().showScreen( 5 );

            }
            else {
                // Any other flag sends command 21.
                manager.getView().send(21, "", 0, null);
            }



        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fewer than 40 bytes skips the check and moves on. Otherwise the first 20 bytes, decoded and
     * trimmed, are searched for the fixed marker text: found sets the host's brightness value to
     * 0, else 1, and the flow advances.
     */
    private void handleFreeCheck(byte[] data) {
        if (data == null || data.length < 40) {
            state.advance();
            processStep(0, null);
            return;
        }
        try {
            String freeflag = decodeBytes(data, 0, 20, true);
            freeflag = freeflag.trim();
            if (freeflag.contains("무료")) {
                ServiceLocator.getHostBridge().getHost().setBrightness(0);
            }
            else {
                ServiceLocator.getHostBridge().getHost().setBrightness(1);
            }
            state.advance();
            processStep(0, null);
            return;
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Accepts only exactly 273 bytes, else sends command 22. In the decoded text, character 0 is
     * the result, 1 to 16 the server version, 17 to 144 a remark and 145 to 272 a last field, so 1
     * + 16 + 128 + 128 = 273.
     */
    private void handleVersionCheck(byte[] data) {
        if (data == null || data.length != 273) {
            manager.getView().send(22, "", 0, null);
            return;
        }
        try {
            String sdata = decodeBytes(data, 0, data.length, true);
            String result = sdata.substring(0, 1).trim();
            // An app store address built from the package name is stored in slot 83; for result 1
            // the remark then replaces it in the same slot.
            String appUrl = "market://details?id=" + context.getPackageName();
            manager.getView().getUserInfo(83, 129, appUrl);
            if (result.equals("1")) {
                String major_ver    = "";
                String minor_ver    = "";
                String server_cver  = sdata.substring(1, 17).trim();
                String upcode       = removeChar(server_cver, '.');
                String app_cver     = AppInfo.major + AppInfo.minor + AppInfo.build;
                String remark       = sdata.substring(17, 145).trim();
                manager.getView().getUserInfo(83, 129, remark );
                sdata.substring(145, 273).trim();
                ServiceLocator.getHostBridge().getHost().setRecvVersion(server_cver);
                // The server version without dots and the app's version string both go through
                // parseVersion; "1.2.3" becomes "123" and parses to 123.0. An app version at least
                // as high moves the flow on.
                if (parseVersion(app_cver) >= parseVersion(upcode)) {
                    state.advance();
                    processStep(0, null);
                    return;
                }
                // An older app whose first two server version pieces equal AppInfo.major and
                // AppInfo.minor gets dialog 98 and keeps its step; otherwise the tracker is
                // rewound and dialog 99 is shown.
                ArrayList<String> vTokens = new ArrayList<String>();
                if (splitInto(server_cver, vTokens, ".") > 0) {
                    major_ver = vTokens.get(0);
                    minor_ver = vTokens.get(1);
                }
                if (major_ver.equals(AppInfo.major) && minor_ver.equals(AppInfo.minor)) {
                    manager.getView().showDialog(98);
                }
                else {
                    resetState();
                    manager.getView().showDialog(99);
                }
            }
            else {
                // A result other than 1 rewinds the tracker and shows dialog 100.
                resetState();
                manager.getView().showDialog(100);
            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads 120 bytes of URL text, 8 of date and 6 of sequence, then, if more bytes follow, 1 flag
     * byte and 120 more, so the buffer needs 134 bytes, or 255 when it is longer than 134, or the
     * copy throws. An empty buffer or a blank URL, date or sequence sends nothing; otherwise the
     * five values go comma-joined as command 20. The step does not change.
     */
    private void handleNoticeInfo(byte[] data) {
        if (data == null || data.length < 1)
            return;
        String url = "";
        String date = "";
        String seq = "";
        String serviceStartDay = "";
        String endDeposit = "";
        try {
            int pos = 0;
            url = decodeBytes(data, pos, pos + 120, true) .trim();
            pos = pos + 120;
            date = decodeBytes(data, pos, pos + 8, true).trim();
            pos = pos + 8;
            seq = decodeBytes(data, pos, pos + 6, true).trim();
            pos = pos + 6;
            if( data.length > pos ){
                serviceStartDay = decodeBytes(data, pos, pos + 1, true).trim();
                pos = pos + 1;
                endDeposit = decodeBytes(data, pos, pos + 120, true).trim();
            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if( url.equals("") || date.equals("") || seq.equals("") )
            return;
        manager.getView().send(20, url+","+ date +","+seq+","+serviceStartDay+","+endDeposit, 0, null);
    }

}
