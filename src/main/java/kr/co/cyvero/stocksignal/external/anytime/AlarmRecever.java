/*
 * Restarts the background push schedule when its alarm fires. It sets up the app's shared settings
 * in this process and asks a Controller for the server address and port. It then reads the saved
 * login id and the device id file. When the device id is not blank, it cancels AnyTimeScheduler
 * work and enqueues it again, carrying those four values. AxisWorkAlarm sets this alarm outside
 * daytime hours.
 */
package kr.co.cyvero.stocksignal.external.anytime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import g.a.a.data.Controller;
import app.connect.DeviceKeyPaths;
import app.host.AppConstants;
import app.anytime.service.AnyTimeScheduler;
import app.config.network.ServerCodes;
import axis.common.util.axRepository;
import app.prefs.SaveKeyStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class AlarmRecever extends BroadcastReceiver {

    /**
     * Set at the start of onReceive and cleared at its end, so this static field does not keep the
     * Controller between broadcasts.
     */
    private static Controller controller = null;

    public AlarmRecever() {
    }

    // Reads the first line of the unique user id file on external storage.
    private String readUniqueIdFile() {
        // Stays empty when opening or reading fails. readLine gives null for an empty file, and
        // onReceive treats both results as no id.
        String strValue = "";
        try {
            String strUI = DeviceKeyPaths.getReleasePath();
            String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The path is the external storage root with the release path appended as is, with no
            // separator added between them.
            FileInputStream DI = new FileInputStream(strPath + strUI);
            InputStreamReader IR = null;
            try {
                IR = new InputStreamReader(DI, "euc-kr");
                BufferedReader INBR = new BufferedReader(IR);
                strValue = INBR.readLine();
                INBR.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                DI.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strValue;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // a fresh process: the resource folder and the settings store the reads below use
        new ServerCodes();
        axRepository.setInstance(context);
        File filePath = new File(AppConstants.getResourcePath(), "dev");
        // Whether a dev folder exists under the resource path decides the flag given to
        // Controller.
        controller = new Controller(context, filePath.exists());
        if (controller != null) {
            // The two dispatch results are cast to String and int and passed on as the ip and port
            // extras, with the port written as decimal text.
            String strIP = (String) controller.dispatch(19, 0, "");
            int iPort = (int) controller.dispatch(20, 0, "");
            String strUid = SaveKeyStore.getSavedValue("LOGIN", "LOGIN_ID");
            String UUID = readUniqueIdFile();
            // A null or blank id leaves the scheduled work as it was.
            if (UUID != null && UUID.trim().length() > 0) {
                Intent i = new Intent();
                i.putExtra("ip", strIP);
                i.putExtra("port", Integer.toString(iPort));
                i.putExtra("userID", strUid);
                i.putExtra("uniqueUserID", UUID);
                AnyTimeScheduler scheduler = new AnyTimeScheduler(context, i);
                // Cancels before enqueueing, whereas AxisBootReceiver only enqueues.
                scheduler.cancelWork();
                scheduler.enqueueWork();
            }
            controller = null;
        }
    }
}
