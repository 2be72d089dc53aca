package app.anytime.service;

import android.content.Context;
import android.content.Intent;

import d.e0.e_2;
import d.e0.h;
import d.e0.p;
import d.e0.x;
import d.e0.z;

import app.prefs.SaveKeyStore;
import g.a.a.view.Logger;
import kr.co.cyvero.stocksignal.external.anytime.AnyTimeRequest;

/**
 * Schedules the AnyTime background work request.
 */
public class AnyTimeScheduler {
    private Context context = null;
    public z workRequest = null;
    public x workManager = null;
    public String alarmReceive;

    /**
     * The request is built here. If alarm receipt is not "Y", workRequest stays null.
     */
    public AnyTimeScheduler(Context context, Intent info) {
        this.context = context;
        this.workManager = x.p(this.context);
        this.scheduleWork(info);
    }

    // ==================== Work Enqueue ====================

    public void enqueueWork() {
        // The preference is re-read on every call, so turning alarms off stops later enqueues.
        // Only the exact value "Y" allows them.
        alarmReceive = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
        if (!alarmReceive.equals("Y")) return;

        this.workManager.m("anytime", h.KEEP, (p) workRequest);
        Logger.debug("anytime", "Run");
    }

    // ==================== Work Cancellation ====================

    public void cancelWork() {
        this.workManager.f("start");
        Logger.debug("anytime", "stopped");
    }

    // ==================== Work Scheduling ====================

    public void scheduleWork(Intent info) {
        alarmReceive = SaveKeyStore.getSavedValue("ALRAM", "ALRAM_RECV");
        Logger.debug("anytime", alarmReceive);
        if (!alarmReceive.equals("Y")) return;

        // An existing request or a null intent produces a request with no input data. An intent
        // without an "ip" extra leaves workRequest unchanged.
        if (this.workRequest != null || info == null) {
            this.workRequest = new p.a(AnyTimeRequest.class) //
                    .a("start").b();
        } else {
            Logger.debug("anytime", "intentisNotNull");
            if (info.getStringExtra("ip") != null) {
                Logger.debug("anytime", "IptisNotNull : " + info.getStringExtra("ip"));

                // Only ip is checked. The port and user ID extras are passed through exactly as
                // read.
                e_2 inputData = new e_2.a() //
                        .q("ip", info.getStringExtra("ip")) //
                        .q("port", info.getStringExtra("port")) //
                        .q("userID", info.getStringExtra("userID")) //
                        .q("uniqueUserID", info.getStringExtra("uniqueUserID")) //
                        .a();

                Logger.debug("anytime", " input");

                this.workRequest = new p.a(AnyTimeRequest.class) //
                        .a("start") //
                        .n(inputData) //
                        .b();
            }
        }
    }
}
