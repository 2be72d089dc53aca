package axis.custom.define;

import android.os.Message;

/**
 * A form controller (axis.custom.*). The engine calls onRecv on the UI thread with:
 * 1 TR reply (obj byte[] body, arg1 length, arg2 the key of the 134 request),
 * 2 real-time record (obj evArgs {code, ArrayList&lt;AxisPush&gt; or null, AxisPush}),
 * 3 object event (obj evArgs {object name, value...}, arg1 101/103/104) for objects named with
 * setFormEvent, 4 script call (obj evArgs {method name, argument}), 5 the form closes.
 * Types 1-4 come only for the channels the controller asked for with setListener.
 */
public interface piAxisFormListener {
	void onRecv(int type, Message msg);
}
