package app.listener;

/**
 * Holds the callback through which a screen passes its values back.
 */

public class CallbackHolder {
    private Callback callback = null;

    public CallbackHolder(Callback callback) {
        super();
        this.callback = callback;
    }

    /**
     * @return the callback
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * A screen reports a result through onValues with four event strings, or reports cancellation
     * through onCancel with none.
     */
    public interface Callback {

        public void onValues(String event_business, String event_key,
                             String event_column_input, String event_column_return);

        public void onCancel();
    }

}
