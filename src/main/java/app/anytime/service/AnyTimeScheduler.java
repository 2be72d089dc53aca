/*
 * Builds and enqueues a one-time WorkManager request that runs AnyTimeRequest, but only while the
 * saved "ALRAM_RECV" preference is "Y". The constructor passes its intent to scheduleWork, which
 * creates the request and may attach connection details from the intent as input data. enqueueWork
 * submits that request as unique work named "anytime", and cancelWork cancels all work tagged
 * "start". The request is kept in workRequest, so enqueueWork does nothing until scheduleWork has
 * built one.
 */
package app.anytime.service;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import app.prefs.SaveKeyStore;
import g.a.a.view.Logger;
import kr.co.cyvero.stocksignal.external.anytime.AnyTimeRequest;

/**
 * Schedules the AnyTime background work request.
 */
public class AnyTimeScheduler {
    private Context context = null;
    public WorkRequest workRequest = null;
    public WorkManager workManager = null;
    public String alarmReceive;

    public AnyTimeScheduler(Context context, Intent info) {
        this.context = context;
        this.workManager = WorkManager.getInstance(this.context);
        this.scheduleWork(info);
    }

    // ==================== Work Enqueue ====================

    public void enqueueWork() {
        // The preference is re-read on every call, so turning alarms off stops later enqueues.
        // Only the exact value "Y" allows them, and only when scheduleWork built a request.
        alarmReceive = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
        if (!alarmReceive.equals("Y") || workRequest == null) return;

        // With KEEP, an enqueue is ignored while unique work named "anytime" is still pending or
        // running, so the existing work is not replaced.
        this.workManager.enqueueUniqueWork("anytime", ExistingWorkPolicy.KEEP, (OneTimeWorkRequest) workRequest);
        Logger.debug("anytime", "Run");
    }

    // ==================== Work Cancellation ====================

    public void cancelWork() {
        // Cancels by tag rather than by unique name, so every request built here is stopped, since
        // each carries the "start" tag.
        this.workManager.cancelAllWorkByTag("start");
        Logger.debug("anytime", "stopped");
    }

    // ==================== Work Scheduling ====================

    public void scheduleWork(Intent info) {
        alarmReceive = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
        Logger.debug("anytime", alarmReceive);
        // When alarms are off, any request built earlier stays in workRequest, and enqueueWork
        // checks the preference again on its own.
        if (!alarmReceive.equals("Y")) return;

        // A request without input data is built when one already exists or when no intent is
        // given. A second call therefore replaces an earlier request, even one that had input
        // data, with a bare one.
        if (this.workRequest != null || info == null) {
            this.workRequest = new OneTimeWorkRequest.Builder(AnyTimeRequest.class) //
                    .addTag("start").build();
        } else {
            Logger.debug("anytime", "intentisNotNull");
            // If the intent has no "ip" extra, no request is built here and workRequest keeps its
            // previous value.
            if (info.getStringExtra("ip") != null) {
                Logger.debug("anytime", "IptisNotNull : " + info.getStringExtra("ip"));

                // Any missing "port", "userID" or "uniqueUserID" extra is passed to the builder as
                // null.
                Data inputData = new Data.Builder() //
                        .putString("ip", info.getStringExtra("ip")) //
                        .putString("port", info.getStringExtra("port")) //
                        .putString("userID", info.getStringExtra("userID")) //
                        .putString("uniqueUserID", info.getStringExtra("uniqueUserID")) //
                        .build();

                Logger.debug("anytime", " input");

                this.workRequest = new OneTimeWorkRequest.Builder(AnyTimeRequest.class) //
                        .addTag("start") //
                        .setInputData(inputData) //
                        .build();
            }
        }
    }
}
