/*
 * Holds a value provider and a single listener for the push-notification event system. The
 * provider is fixed at construction. setListener replaces any earlier listener, so only the latest
 * one registered receives events. The three int constants are the event ids that listeners switch
 * on.
 */
package app.anytime;

/**
 * Event hub for AnyTime push notification system.
 * Provides interface for event dispatch and value retrieval.
 */
public class AnyTimeHub {
    // ==================== Event Callback Interface ====================

    public interface AnyTimeProvider {
        /**
         * Returns a value looked up by an integer index, and callers cast it to the type they
         * expect.
         */
        Object getValue(int index);
    }

    public interface AnyTimeListener {
        int onAnyTimeEvent(int eventId, Object data);
        void onAnyTimeSend(int eventId, Object data);
    }
    // ==================== Event Constants ====================

    public static final int BADGE_CLEAR = 33;
    public static final int BADGE_ADD = 34;
    public static final int SHOW_NOTIFICATION = 35;

    // ==================== Fields ====================

    public AnyTimeProvider provider = null;
    public AnyTimeListener listener = null;

    // ==================== Constructor ====================

    public AnyTimeHub(AnyTimeProvider provider) {
        this.provider = provider;
    }

    public AnyTimeProvider getProvider() {
        return provider;
    }

    public AnyTimeListener getListener() {
        return listener;
    }

    public void setListener(AnyTimeListener listener) {
        this.listener = listener;
    }

}
