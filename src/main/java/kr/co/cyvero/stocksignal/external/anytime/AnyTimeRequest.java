/*
 * Runs as WorkManager work that copies its input data into an AxisWorkAlarm broadcast intent, then
 * sets a one-shot wake-up alarm for that broadcast five minutes ahead. The input keys are ip,
 * port, userID and uniqueUserID, the same extras the receivers put on the intent they give
 * AnyTimeScheduler.
 */
package kr.co.cyvero.stocksignal.external.anytime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import g.a.a.view.Logger;

import java.util.Calendar;

public class AnyTimeRequest extends Worker {
    public Context context = null;

    public AnyTimeRequest(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Data data = getInputData();
        Intent intent = new Intent(this.context, AxisWorkAlarm.class);
        if (data != null) {
            intent.putExtra("ip", data.getString("ip"));
            intent.putExtra("port", data.getString("port"));
            intent.putExtra("userID", data.getString("userID"));
            intent.putExtra("uniqueUserID", data.getString("uniqueUserID"));
        }
        // Uses request code 0 and flags 0, so an existing PendingIntent for an equal intent is
        // returned as is. Extras do not count toward that equality.
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // For example, work that runs at 10:00 asks for 10:05. Since API 19, set() may deliver the
        // alarm later than the requested time.
        calendar.add(Calendar.MINUTE, 5);
        Logger.debug("anytime", "doWork");
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pintent);
        Logger.debug("anytime", "doWorkComplte");
        // Reports success without checking that any extra was present, so WorkManager does not
        // retry this work.
        return ListenableWorker.Result.success();
    }

}
