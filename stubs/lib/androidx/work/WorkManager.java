/*
 * Stand-in for androidx.work's WorkManager (served only as an AAR). Enqueued work runs once on a
 * background thread. Unique names and tags are kept while the work is pending or running, so
 * KEEP skips a name that is still there and cancelling by tag drops work that has not started.
 */
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class WorkManager {
    private static WorkManager instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, Future<?>> unique = new HashMap<>();
    private final Map<String, WorkRequest> requests = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        // a new application (a new test's) gets a new manager
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new WorkManager(context.getApplicationContext());
        return instance;
    }

    public synchronized void enqueueUniqueWork(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        Future<?> running = unique.get(name);
        if (running != null && !running.isDone()) {
            if (policy == ExistingWorkPolicy.KEEP) return;
            running.cancel(false);
        }
        requests.put(name, request);
        unique.put(name, executor.submit(() -> run(name, request)));
    }

    public synchronized void cancelAllWorkByTag(String tag) {
        for (Map.Entry<String, WorkRequest> e : requests.entrySet()) {
            if (e.getValue().tags.contains(tag)) {
                Future<?> f = unique.get(e.getKey());
                if (f != null) f.cancel(false);
            }
        }
    }

    private void run(String name, WorkRequest request) {
        try {
            Worker worker = (Worker) request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.inputData));
            worker.doWork();
        } catch (Exception e) {
            Log.e("WorkManager", "work " + name + " failed", e);
        }
    }
}
