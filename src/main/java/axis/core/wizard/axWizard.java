package axis.core.wizard;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import axis.common.AxisEnvironments;
import axis.common.AxisPush;
import axis.core.define.AxisWizard;
import axis.common.util.axStorage;
import axis.form.define.AxisForm;
import axis.services.login.axLogin;
import axis.session.axSession;
import axis.session.define.SessionDefine;

/**
 * The forms engine: a ViewGroup in the panel MainActivity gives, holding the views (each one form)
 * and popups; the script runtime; and the TR session. Its events reach the app through the
 * AxisWizard handler (OnWizard), with these what codes:
 * <ul>
 * <li>1 main link: arg2 1 connected, arg2 0 the connect failed; 2 main link lost;</li>
 * <li>3 asset link done (resources brought up to date); 24 asset link failed or lost;</li>
 * <li>4 sign-on done (the reply to the navigateAxis(1,2) request); 23 sign-on refused (obj the
 * server's text); 22 a request of the app got no reply in REQUEST_TIMEOUT_MS;</li>
 * <li>16 a reply to sendPacket: obj body, arg1 length, arg2 the packet type;</li>
 * <li>18 a server text ('M' body); 6 resource progress "label\tdone\ttotal";</li>
 * <li>5 an error text (arg1 1: shown in a dialog); 33 show screen (obj its number);
 * 34 back; 64 loading indicator (arg1 1 show, 0 hide).</li>
 * </ul>
 * Requests: each frame gets a fresh key; the reply is routed by that key to whoever asked: a
 * controller (onRecv type 1, arg2 its own key), a form object (setData(bytes, len, key)), a
 * script (OnRecv(key, text)) or the app (what 16).
 *
 * Sign-on (navigateAxis(1,9) TR, then (1,2) body): the reply body is result(1) userId(12)
 * idNo(20) name(20) paid(1) message(80), MS949 fixed width; result "0" signs on (axLogin gets the
 * user id and number; what 4), anything else (or an error frame) refuses (what 23, obj message).
 *
 * The asset link (navigateAxis(1,6)): on connect it sends TR serverLink with the bytes of
 * &lt;resource folder&gt;/infoRSC as body; the reply is svc(3) resourceVersion(16) date(8) time(6);
 * the version is kept in axStorage (RESOURCE_VERSION_KEY), then what 6 and what 3.
 */
public class axWizard extends FrameLayout {
	private static final String TAG = "axWizard";
	public static final long REQUEST_TIMEOUT_MS = 30000;
	/** axStorage key of the resource version the asset link last reported. */
	public static final String RESOURCE_VERSION_KEY = "RSC_VERSION";

	public enum WizardState { esNONE, esCONNECT, esSIGN, esREADY }

	public static class Command {
		public enum Kind { cXEC }
	}

	/** Messages 130-135 that the app hands in through navigateAxis(2,32); 134 replies come as what 16. */
	public class EventHandler {
		public void onEvent(Message msg) {
			if (msg.what == 134) {
				axis.common.AxisEvents.evArgs a = (axis.common.AxisEvents.evArgs) msg.obj;
				byte[] body = (byte[]) a.m_obj[3];
				int key = a.m_obj[1] instanceof Integer ? (Integer) a.m_obj[1] : 0;
				sendRequest(new Pending(null, HOST, key), (String) a.m_obj[2], body, body.length);
				return;
			}
			axForm top = topForm();
			if (top != null)
				top.onMessage(msg, HOST);
		}
	}

	private static final Object HOST = new Object();
	private static final Object SIGNON = new Object();
	private static final Object ASSET = new Object();

	/** Whoever waits for the reply of a frame. */
	private static class Pending {
		final axForm form;
		final Object requester;
		final int key;
		final long sent = System.currentTimeMillis();
		boolean host;

		Pending(axForm form, Object requester, int key) {
			this.form = form;
			this.requester = requester;
			this.key = key;
		}
	}

	private static class Slot {
		int id;
		FrameLayout container;
		axForm form;
		axForm owner;
		boolean landscape;
	}

	public final axSession session = new axSession();
	public final axRuntime runtime = new axRuntime();
	public final EventHandler eventHandler = new EventHandler();
	public WizardState state = WizardState.esNONE;
	public Object pendingRequest = null;
	public String currentId = "";
	public String homePath = null;
	public String serverLink = "";
	public Object userData = null;
	public Object currentValue = null;
	public int windowId = 0;
	public View landscapeView = null;

	private final AxisWizard m_owner;
	private final Handler m_ui = new Handler(Looper.getMainLooper());
	private final SparseArray<Slot> m_views = new SparseArray<Slot>();
	private final HashMap<Integer, Pending> m_pending = new HashMap<Integer, Pending>();
	private int m_nextViewId = 1;
	private int m_layout = 0;
	private boolean m_rtsOn = false;
	private boolean m_execOnConnect = false;
	private boolean m_assetDone = false;
	private String m_scriptResult = null;

	private final Runnable m_timeoutCheck = new Runnable() {
		@Override
		public void run() {
			checkTimeouts();
		}
	};

	public axWizard(AxisWizard owner, ViewGroup panel, Rect area) {
		super(panel.getContext());
		m_owner = owner;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(area.width(), area.height(), Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = area.left;
		lp.topMargin = area.top;
		panel.addView(this, lp);
		session.setStreamListener(owner);
	}

	/** Posts an event to the app (OnWizard). */
	public void postEvent(int what, Object obj, int arg1, int arg2) {
		if (m_owner != null)
			m_owner.sendMessage(m_owner.obtainMessage(what, arg1, arg2, obj));
	}

	// ---- views ----

	private ViewGroup currentRoot() {
		if (m_layout == 1 && landscapeView instanceof ViewGroup)
			return (ViewGroup) landscapeView;
		return this;
	}

	public int openView(Rect area, ViewGroup dst) {
		return openView(area, dst, null);
	}

	/** A new empty view at area (pixels) in dst, or in the wizard when dst is null; returns its id. */
	int openView(Rect area, ViewGroup dst, axForm owner) {
		Slot s = new Slot();
		s.id = m_nextViewId++;
		s.owner = owner;
		s.container = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(area.width(), area.height(), Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = area.left;
		lp.topMargin = area.top;
		ViewGroup parent = dst != null ? dst : currentRoot();
		s.landscape = parent == landscapeView;
		parent.addView(s.container, lp);
		m_views.put(s.id, s);
		return s.id;
	}

	/** Loads form name into view viewId (closing the form it had). */
	public boolean attachForm(int viewId, String name, int hint) {
		Slot s = m_views.get(viewId);
		if (s == null || name == null || name.length() == 0)
			return false;
		axFormLoader.FormDef def;
		try {
			def = axFormLoader.load(getContext(), getHomePath(), name);
		} catch (axFormLoader.FormException e) {
			Log.e(TAG, e.getMessage());
			postEvent(5, e.getMessage(), 1, 0);
			return false;
		}
		closeSubViews(s);
		if (s.form != null)
			s.form.close();
		s.form = new axForm(this, viewId, def, s.container);
		try {
			s.form.build();
		} catch (axFormLoader.FormException e) {
			Log.e(TAG, e.getMessage());
			postEvent(5, e.getMessage(), 1, 0);
			s.form.close();
			s.form = null;
			return false;
		}
		return true;
	}

	/** Opens form name in a new view on top, at area; returns the view id, 0 when it fails. */
	public int openPopup(int id, int x, int y, String name, Rect area) {
		Rect r = area;
		if (r == null || r.width() <= 0 || r.height() <= 0)
			r = new Rect(0, 0, currentRoot().getLayoutParams() != null ? currentRoot().getLayoutParams().width : getWidth(),
					currentRoot().getLayoutParams() != null ? currentRoot().getLayoutParams().height : getHeight());
		int viewId = openView(r, null, null);
		m_views.get(viewId).container.setClickable(true);
		if (!attachForm(viewId, name, y)) {
			closeView(viewId, null);
			return 0;
		}
		return viewId;
	}

	public void closePopup(int viewId) {
		closeView(viewId, null);
	}

	/** Closes the form of a view, the views its objects opened, and the view. */
	public void closeView(int viewId, ViewGroup unused) {
		Slot s = m_views.get(viewId);
		if (s == null)
			return;
		m_views.remove(viewId);
		closeSubViews(s);
		if (s.form != null)
			s.form.close();
		dropPending(s.form);
		ViewGroup parent = (ViewGroup) s.container.getParent();
		if (parent != null)
			parent.removeView(s.container);
	}

	private void closeSubViews(Slot s) {
		if (s.form == null)
			return;
		for (int i = m_views.size() - 1; i >= 0; i--) {
			if (i < m_views.size() && m_views.valueAt(i).owner == s.form)
				closeView(m_views.keyAt(i), null);
		}
	}

	public axForm getForm(int viewId) {
		Slot s = m_views.get(viewId);
		return s == null ? null : s.form;
	}

	public Object getFormObject(int viewId) {
		return getForm(viewId);
	}

	/** Object name of the form in view viewId (message 133). */
	Object getObjectInView(int viewId, String name) {
		axForm f = getForm(viewId);
		return f == null ? null : f.getObject(name);
	}

	private axForm topForm() {
		for (int i = m_views.size() - 1; i >= 0; i--) {
			if (m_views.valueAt(i).form != null)
				return m_views.valueAt(i).form;
		}
		return null;
	}

	/** Calls script function event(value) of the form in view viewId. */
	public void trigger(int viewId, String event, String value) {
		axForm f = getForm(viewId);
		if (f != null)
			m_scriptResult = f.runScript(event, value);
	}

	public Object getScriptResult() {
		return m_scriptResult;
	}

	/** Shows (v2 != 0) or hides view viewId. */
	public void setView(int v2, int viewId, Object param) {
		Slot s = m_views.get(viewId);
		if (s != null)
			s.container.setVisibility(v2 != 0 ? View.VISIBLE : View.GONE);
	}

	/** Text typed on the secure keyboard goes into the edit that has the focus. */
	public void setSecureKeyboardText(String text) {
		for (int i = 0; i < m_views.size(); i++) {
			axForm f = m_views.valueAt(i).form;
			AxisForm edit = f == null ? null : f.getFocusedEdit();
			if (edit != null) {
				edit.setData(text, true);
				return;
			}
		}
	}

	/** Closes every view and popup. */
	public boolean resetView() {
		for (int i = m_views.size() - 1; i >= 0; i--) {
			if (i < m_views.size())
				closeView(m_views.keyAt(i), null);
		}
		return true;
	}

	public void setWizardLayout(int layout) {
		m_layout = layout;
		setVisibility(layout == 1 && landscapeView != null ? View.GONE : View.VISIBLE);
		if (landscapeView != null)
			landscapeView.setVisibility(layout == 1 ? View.VISIBLE : View.GONE);
	}

	public void buildLandscapeWizard(ViewGroup panel, Rect area) {
		FrameLayout land = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(area.width(), area.height(), Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = area.left;
		lp.topMargin = area.top;
		panel.addView(land, lp);
		land.setVisibility(m_layout == 1 ? View.VISIBLE : View.GONE);
		landscapeView = land;
	}

	public void removeLandscapeWizard() {
		if (landscapeView == null)
			return;
		for (int i = m_views.size() - 1; i >= 0; i--) {
			if (i < m_views.size() && m_views.valueAt(i).landscape)
				closeView(m_views.keyAt(i), null);
		}
		ViewGroup parent = (ViewGroup) landscapeView.getParent();
		if (parent != null)
			parent.removeView(landscapeView);
	}

	public void destroy() {
		resetView();
		removeLandscapeWizard();
		session.setStreamListener(null);
		session.closeAll();
		m_ui.removeCallbacks(m_timeoutCheck);
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null)
			parent.removeView(this);
	}

	String getHomePath() {
		return homePath != null ? homePath : AxisEnvironments.sdHomePath;
	}

	// ---- session ----

	/** Opens the main link (secondary false) or the asset link to ip:port. */
	public boolean initialize(String ip, int port, boolean secondary, int v3) {
		if (secondary) {
			m_assetDone = false;
			return session.connect(SessionDefine.LINK_ASSET, ip, port);
		}
		state = WizardState.esCONNECT;
		return session.connect(SessionDefine.LINK_MAIN, ip, port);
	}

	/** After navigateAxis(1,5): the sign-on request is sent again once the main link is up. */
	public void runCommand(int v3, Command.Kind kind) {
		if (kind == Command.Kind.cXEC)
			m_execOnConnect = true;
	}

	public boolean canRequest(int v3) {
		return session.isConnected(SessionDefine.LINK_MAIN);
	}

	/** Forgets every outstanding request: their replies will be dropped. */
	public void cancelPending() {
		m_pending.clear();
	}

	/** Keeps the sign-on request (TR currentId, body data) for request() and for resending. */
	public void prepareRequest(byte[] data, int v3) {
		pendingRequest = new Object[] { currentId, data };
	}

	/** Sends the prepared sign-on request; length bytes of the body (all when 0). */
	public boolean request(Object param, int length, int v3) {
		if (!(pendingRequest instanceof Object[]))
			return false;
		Object[] p = (Object[]) pendingRequest;
		byte[] data = (byte[]) p[1];
		if (length > 0 && length < data.length) {
			byte[] cut = new byte[length];
			System.arraycopy(data, 0, cut, 0, length);
			data = cut;
			p[1] = data;
		}
		return sendRequest(new Pending(null, SIGNON, 0), (String) p[0], data, data.length);
	}

	/** A request of the app: the reply comes as what 16 with arg2 packetType. */
	public boolean sendPacket(int channel, int packetType, String name, byte[] data, int length, int dataLen, int trId) {
		if (data == null)
			data = new byte[0];
		int len = length > 0 && length <= data.length ? length : data.length;
		Pending p = new Pending(null, HOST, packetType);
		p.host = true;
		return sendRequest(p, name, data, len);
	}

	/** A request of a form's controller, object or script. */
	boolean requestTR(axForm form, Object requester, int trKey, String tr, byte[] body, int length, int option) {
		if (body == null)
			body = new byte[0];
		int len = length > 0 && length <= body.length ? length : body.length;
		if ((option & 1) != 0)
			postEvent(64, null, 1, 0);
		return sendRequest(new Pending(form, requester, trKey), tr, body, len);
	}

	private boolean sendRequest(Pending p, String tr, byte[] body, int len) {
		if (tr == null)
			return false;
		byte[] b = body;
		if (len != body.length) {
			b = new byte[len];
			System.arraycopy(body, 0, b, 0, len);
		}
		int key = session.nextKey();
		m_pending.put(key, p);
		if (!session.send(SessionDefine.LINK_MAIN, SessionDefine.KIND_REQUEST, tr.trim(), key, b)) {
			m_pending.remove(key);
			return false;
		}
		m_ui.removeCallbacks(m_timeoutCheck);
		m_ui.postDelayed(m_timeoutCheck, REQUEST_TIMEOUT_MS);
		return true;
	}

	boolean isWaiting(axForm form) {
		for (Pending p : m_pending.values()) {
			if (p.form == form)
				return true;
		}
		return false;
	}

	private void dropPending(axForm form) {
		if (form == null)
			return;
		Iterator<Pending> it = m_pending.values().iterator();
		while (it.hasNext()) {
			if (it.next().form == form)
				it.remove();
		}
	}

	private void checkTimeouts() {
		long now = System.currentTimeMillis();
		boolean hostLate = false;
		Iterator<Map.Entry<Integer, Pending>> it = m_pending.entrySet().iterator();
		ArrayList<Pending> late = new ArrayList<Pending>();
		while (it.hasNext()) {
			Pending p = it.next().getValue();
			if (now - p.sent >= REQUEST_TIMEOUT_MS) {
				it.remove();
				late.add(p);
			}
		}
		for (Pending p : late) {
			if (p.requester == HOST || p.requester == SIGNON)
				hostLate = true;
			else if (p.form != null)
				p.form.deliverReply(p.requester, p.key, new byte[0], true);
		}
		if (hostLate)
			postEvent(22, null, 0, 0);
		if (!m_pending.isEmpty())
			m_ui.postDelayed(m_timeoutCheck, REQUEST_TIMEOUT_MS);
	}

	/** Real-time records on (1) or off (0), told to the server with an 'O' frame. */
	public void setRtsOn(int on) {
		m_rtsOn = on == 1;
		session.send(SessionDefine.LINK_MAIN, SessionDefine.KIND_RTS, "", 0, (m_rtsOn ? "1" : "0").getBytes(StandardCharsets.US_ASCII));
	}

	/** Ends a loading phase: the asset link is closed (asset true); the indicator is hidden. */
	public void completeLoading(boolean asset, int v3) {
		if (asset)
			session.close(SessionDefine.LINK_ASSET);
		postEvent(64, null, 0, 0);
	}

	/** Called by AxisWizard.OnStream, on the session's threads; the work runs on the UI thread. */
	public void onStreamData(final int type, final Object data, final int size, final int key) {
		m_ui.post(new Runnable() {
			@Override
			public void run() {
				handleStream(type, data, key);
			}
		});
	}

	private void handleStream(int type, Object data, int key) {
		switch (type) {
			case SessionDefine.STREAM_CONNECTED:
				if (key == SessionDefine.LINK_MAIN) {
					if (m_rtsOn)
						setRtsOn(1);
					if (m_execOnConnect && pendingRequest != null) {
						m_execOnConnect = false;
						request(null, 0, 0);
						state = WizardState.esSIGN;
					}
					postEvent(1, null, 0, 1);
				} else {
					requestAssets();
				}
				break;
			case SessionDefine.STREAM_FAILED:
				if (key == SessionDefine.LINK_MAIN) {
					state = WizardState.esNONE;
					postEvent(1, data, 0, 0);
				} else {
					postEvent(24, data, 0, 0);
				}
				break;
			case SessionDefine.STREAM_CLOSED:
				if (key == SessionDefine.LINK_MAIN) {
					state = WizardState.esNONE;
					m_pending.clear();
					postEvent(2, null, 0, 0);
				} else if (!m_assetDone) {
					postEvent(24, null, 0, 0);
				}
				break;
			case SessionDefine.STREAM_REPLY:
				handleReply((SessionDefine.Frame) data);
				break;
			case SessionDefine.STREAM_REALTIME:
				if (m_rtsOn)
					handlePush((String) data);
				break;
			case SessionDefine.STREAM_MESSAGE:
				postEvent(18, data, 0, 0);
				break;
			default:
				break;
		}
	}

	private void handleReply(SessionDefine.Frame f) {
		Pending p = m_pending.remove(f.key);
		if (p == null)
			return;
		if (p.requester == ASSET) {
			applyAssets(f);
			return;
		}
		if (p.requester == SIGNON) {
			byte[] b = f.body;
			String result = field(b, 0, 1);
			if (f.isError() || !result.equals("0")) {
				state = WizardState.esNONE;
				postEvent(23, f.isError() ? f.bodyText() : field(b, 54, 80), 0, 0);
				return;
			}
			String user = field(b, 1, 12);
			if (user.length() > 0)
				axLogin.sharedService().m_user = user;
			axLogin.sharedService().setIdNo(field(b, 13, 20));
			state = WizardState.esREADY;
			postEvent(4, null, 0, 0);
			return;
		}
		if (p.requester == HOST) {
			if (f.isError()) {
				postEvent(5, f.bodyText(), 1, 0);
				return;
			}
			postEvent(16, f.body, f.body.length, p.key);
			return;
		}
		if (p.form != null)
			p.form.deliverReply(p.requester, p.key, f.body, f.isError());
		if (f.isError())
			postEvent(5, f.bodyText(), 1, 0);
		boolean formWaits = false;
		for (Pending q : m_pending.values())
			formWaits |= q.form != null;
		if (!formWaits)
			postEvent(64, null, 0, 0);
	}

	private void handlePush(String record) {
		AxisPush push = new AxisPush(record);
		for (int i = 0; i < m_views.size(); i++) {
			axForm f = m_views.valueAt(i).form;
			if (f != null)
				f.deliverPush(push);
		}
	}

	// ---- asset link ----

	private void requestAssets() {
		byte[] info = new byte[0];
		File infoFile = new File(AxisEnvironments.getHomeDir(getHomePath()), "infoRSC");
		if (infoFile.isFile()) {
			try {
				info = readAll(new FileInputStream(infoFile));
			} catch (IOException e) {
				info = new byte[0];
			}
		}
		int key = session.nextKey();
		m_pending.put(key, new Pending(null, ASSET, 0));
		if (!session.send(SessionDefine.LINK_ASSET, SessionDefine.KIND_REQUEST, serverLink == null ? "" : serverLink, key, info)) {
			m_pending.remove(key);
			postEvent(24, null, 0, 0);
		}
	}

	private void applyAssets(SessionDefine.Frame f) {
		if (f.isError()) {
			postEvent(24, f.bodyText(), 0, 0);
			return;
		}
		String version = field(f.body, 3, 16);
		if (version.length() > 0)
			axStorage.setValue(RESOURCE_VERSION_KEY, version, false);
		m_assetDone = true;
		postEvent(6, "Resource\t1\t1", 0, 0);
		postEvent(3, null, 0, 0);
	}

	/** A fixed-width MS949 field of a reply body, trimmed; "" past the end. */
	static String field(byte[] b, int offset, int width) {
		if (offset >= b.length)
			return "";
		int len = Math.min(width, b.length - offset);
		try {
			return new String(b, offset, len, SessionDefine.CHARSET).trim();
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(b, offset, len).trim();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
