package axis.core.wizard;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;

/** A controller as the app's are made: it records what the engine sends it. */
public class TestController implements piAxisFormListener {
	static final ArrayList<Object[]> received = new ArrayList<Object[]>();
	static TestController last;

	final AxisFormInterface fi;

	public TestController(Context context, AxisFormInterface fi) {
		this.fi = fi;
		last = this;
		fi.m_Listener = this;
		fi.setListener("STREAM_LISTENER");
		fi.setListener("FMEVENT_LISTENER");
		fi.setListener("RUNMETHOD_LISTENER");
		fi.setListener("PUSH_LISTENER");
		fi.m_FormInterface.setFormEvent("btOk", 101);
	}

	/** Sends a TR the way the app's controllers do (message 134). */
	void requestTR(int key, String tr, byte[] body) {
		Message msg = new Message();
		msg.what = 134;
		msg.obj = new AxisEvents.evArgs(null, key, tr, body, body.length, 0);
		fi.m_FormInterface.OnMessage(msg);
	}

	@Override
	public void onRecv(int type, Message msg) {
		received.add(new Object[] { type, msg.obj, msg.arg1, msg.arg2 });
	}
}
