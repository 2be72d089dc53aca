/*
 * Stand-in for androidx.work (served only as an AAR): a request to run one worker class.
 */
package androidx.work;

import java.util.Set;

public abstract class WorkRequest {
    final Class<? extends ListenableWorker> workerClass;
    final Set<String> tags;
    final Data inputData;

    WorkRequest(Class<? extends ListenableWorker> workerClass, Set<String> tags, Data inputData) {
        this.workerClass = workerClass;
        this.tags = tags;
        this.inputData = inputData;
    }
}
