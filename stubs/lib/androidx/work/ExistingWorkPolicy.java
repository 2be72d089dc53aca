/*
 * Stand-in for androidx.work (served only as an AAR).
 */
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE, KEEP, APPEND
}
