package axis.custom.define;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a controller holds of the form it serves. The engine creates one per controller, passes
 * it to the controller's constructor (Context, AxisFormInterface), and the controller sets
 * m_Listener to itself and names its channels with setListener. m_FormInterface is the running
 * form as that controller sees it; a TR the controller asks for (message 134) comes back to this
 * controller only.
 */
public class AxisFormInterface {
	public static final int STREAM   = 1;
	public static final int PUSH     = 2;
	public static final int FMEVENT  = 3;
	public static final int RUNMETHOD = 4;
	public static final int FREE     = 5;

	/** The running form, as the controllers call it. */
	public interface FormInterface {
		/** A form object by name, or null. */
		Object getObject(String name);
		/** Sends the object's events of that code (101 click, 103 complete, 104 change) to the controller as type 3. */
		void setFormEvent(String name, int eventId);
		/** Calls script function fn(arg) of the form. */
		void runScript(String fn, String arg);
		/** 130 push value "KEY\tVALUE", 131 pop value (obj key in, value out), 132 popup, 133 exchange, 134 TR request, 135 sub-view event. */
		void OnMessage(Message msg);
		/** Opens an empty sub-view of the form inside view; returns its key. */
		int createView(Rect rect, ViewGroup view);
		/** Loads a form by name into a sub-view. */
		boolean attachForm(int viewKey, String formName);
		void closeView(int viewKey, View view);
		/** The form's own view group (a FrameLayout). */
		View getFormView();
	}

	public piAxisFormListener m_Listener = null;
	public FormInterface m_FormInterface = null;
	private int m_channels = 0;

	public AxisFormInterface(FormInterface form) {
		m_FormInterface = form;
	}

	/** "STREAM_LISTENER", "PUSH_LISTENER", "FMEVENT_LISTENER" or "RUNMETHOD_LISTENER". */
	public void setListener(String channel) {
		if ("STREAM_LISTENER".equals(channel))
			m_channels |= 1 << STREAM;
		else if ("PUSH_LISTENER".equals(channel))
			m_channels |= 1 << PUSH;
		else if ("FMEVENT_LISTENER".equals(channel))
			m_channels |= 1 << FMEVENT;
		else if ("RUNMETHOD_LISTENER".equals(channel))
			m_channels |= 1 << RUNMETHOD;
	}

	public boolean isListening(int type) {
		return type == FREE || (m_channels & (1 << type)) != 0;
	}

	/** Delivers an event to the controller when it listens to that type. */
	public boolean deliver(int type, Message msg) {
		if (m_Listener == null || !isListening(type))
			return false;
		m_Listener.onRecv(type, msg);
		return true;
	}
}
