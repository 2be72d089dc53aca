package axis.core.wizard;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.core.view.ControlTypeMap;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;
import axis.form.objects.axBox;
import axis.form.objects.axButton;
import axis.form.objects.axCheck;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axGrid;
import axis.form.objects.axGridEx;
import axis.form.objects.axImageView;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;
import axis.form.objects.axTab;

/**
 * One loaded form in a view of the wizard: its objects (by name), its Lua script, its
 * controllers, and the routing of their events. It is the OnObjectEventListener of its objects;
 * each controller sees it through a Link of its own (AxisFormInterface.m_FormInterface), so that
 * a TR the controller asks for comes back to that controller.
 *
 * The script sees every object and controller by name, plus "form" (this: the lu_* members
 * below), "runtime", "AxCodeObj", "AxisCloud" and "AxScriptUtil". A controller is called as
 * name:method(arg) (a RUNMETHOD event, type 4, with the method name and the argument).
 */
public class axForm implements AxisForm.OnObjectEventListener {
	private static final String TAG = "axForm";
	private static final ControlTypeMap TYPES = new ControlTypeMap();

	/** The requester of a script's own TR (lu_request). */
	static final Object SCRIPT = new Object();

	private final axWizard m_wizard;
	private final Context m_context;
	private final int m_viewId;
	private final axFormLoader.FormDef m_def;
	private final FrameLayout m_root;
	private final LinkedHashMap<String, AxisForm> m_objects = new LinkedHashMap<String, AxisForm>();
	private final LinkedHashMap<String, AxisFormInterface> m_controllers = new LinkedHashMap<String, AxisFormInterface>();
	private final ArrayList<Object[]> m_formEvents = new ArrayList<Object[]>();
	private Globals m_globals = null;
	private String m_lastResult = null;
	private boolean m_closed = false;
	private AxisForm m_scriptUtil = null;

	/** The face of this form to one controller. */
	public class Link implements AxisFormInterface.FormInterface {
		AxisFormInterface m_owner;

		@Override
		public Object getObject(String name) {
			return axForm.this.getObject(name);
		}

		@Override
		public void setFormEvent(String name, int eventId) {
			m_formEvents.add(new Object[] { name, eventId, m_owner });
		}

		@Override
		public void runScript(String fn, String arg) {
			axForm.this.runScript(fn, arg);
		}

		@Override
		public void OnMessage(Message msg) {
			onMessage(msg, m_owner);
		}

		@Override
		public int createView(Rect rect, ViewGroup view) {
			return m_wizard.openView(rect, view, axForm.this);
		}

		@Override
		public boolean attachForm(int viewKey, String formName) {
			return m_wizard.attachForm(viewKey, formName, 0);
		}

		@Override
		public void closeView(int viewKey, View view) {
			m_wizard.closeView(viewKey, null);
		}

		@Override
		public View getFormView() {
			return m_root;
		}
	}

	axForm(axWizard wizard, int viewId, axFormLoader.FormDef def, ViewGroup container) {
		m_wizard = wizard;
		m_context = wizard.getContext();
		m_viewId = viewId;
		m_def = def;
		m_root = new FrameLayout(m_context);
		if (def.formProps.get("BackColor", null) != null)
			m_root.setBackgroundColor(AxisColor.getARGB((int) def.formProps.m_paintColor));
		container.addView(m_root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public int getViewId() {
		return m_viewId;
	}

	public View getRootView() {
		return m_root;
	}

	/** Builds the objects, runs the script, creates the controllers and calls OnInit(). */
	void build() throws axFormLoader.FormException {
		AxisLayout layout = AxisLayout.sharedLayout();
		ArrayList<axFormLoader.ObjectDef> controllers = new ArrayList<axFormLoader.ObjectDef>();
		for (axFormLoader.ObjectDef od : m_def.objects) {
			Integer type = TYPES.get(od.type);
			if (type == null)
				throw new axFormLoader.FormException(m_def.name + ":" + od.line + ": unknown object type " + od.type);
			if (type == 104) {
				controllers.add(od);
				continue;
			}
			Rect px = new Rect((int) layout.convertToWidth(od.rect.left), (int) layout.convertToHeight(od.rect.top),
					(int) layout.convertToWidth(od.rect.right), (int) layout.convertToHeight(od.rect.bottom));
			od.props.m_sdHome = AxisEnvironments.sdHomePath;
			AxisForm obj = createObject(type, od, px);
			obj.setObjectName(od.name);
			obj.setOnObjectEventListener(this);
			m_objects.put(od.name, obj);
			place(obj.getView(), px);
		}
		m_globals = m_wizard.runtime.newGlobals();
		m_globals.set("form", CoerceJavaToLua.coerce(this));
		for (java.util.Map.Entry<String, AxisForm> e : m_objects.entrySet())
			m_globals.set(e.getKey(), CoerceJavaToLua.coerce(e.getValue()));
		LuaTable meta = new LuaTable();
		meta.set(LuaValue.INDEX, new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				return args.arg(2).tojstring().equals("AxScriptUtil") ? scriptUtil() : LuaValue.NIL;
			}
		});
		m_globals.setmetatable(meta);
		if (m_def.script.length() > 0) {
			try {
				String pad = new String(new char[m_def.scriptLine]).replace('\0', '\n');
				m_globals.load(pad + m_def.script, "@" + m_def.name + ".frm").call();
			} catch (LuaError e) {
				throw new axFormLoader.FormException(e.getMessage());
			}
		}
		for (axFormLoader.ObjectDef od : controllers)
			createController(od);
		callScript("OnInit");
	}

	private AxisForm createObject(int type, axFormLoader.ObjectDef od, Rect px) throws axFormLoader.FormException {
		fmProperties.foLayoutProperties p = od.props;
		switch (type) {
			case 1:  return new axEdit(m_context, p, px);
			case 2:  return new axOutput(m_context, p, px);
			case 3:  return new axLabel(m_context, p, px);
			case 4:  return new axImageView(m_context, p, px);
			case 5:  return new axGrid(m_context, p, px);
			case 7:  return new axTab(m_context, p, px);
			case 8:  return new axButton(m_context, p, px);
			case 10: return new axCombo(m_context, p, px);
			case 12: return new axCheck(m_context, p, px);
			case 14: return new axBox(m_context, p, px);
			case 15: return new axGridEx(m_context, p, px);
			case 101: {
				String cls = p.get("Class", null);
				if (cls == null)
					throw new axFormLoader.FormException(m_def.name + ":" + od.line + ": axObject " + od.name + " has no Class");
				try {
					Class<?> c = Class.forName(cls.contains(".") ? cls : "axis.form.customs." + cls);
					return (AxisForm) c.getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class)
							.newInstance(m_context, p, px);
				} catch (ReflectiveOperationException | ClassCastException e) {
					Throwable cause = e.getCause() != null ? e.getCause() : e;
					throw new axFormLoader.FormException(m_def.name + ":" + od.line + ": cannot create " + cls + ": " + cause);
				}
			}
			default:
				throw new axFormLoader.FormException(m_def.name + ":" + od.line + ": no object class for " + od.type);
		}
	}

	/** Adds an object's view at its rect, unless the view placed itself. */
	private void place(View view, Rect px) {
		if (view == null || view.getParent() != null)
			return;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		FrameLayout.LayoutParams flp;
		if (lp instanceof FrameLayout.LayoutParams) {
			// a copy: an object may share its params with a view of its own
			flp = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
			if (flp.leftMargin == 0 && flp.topMargin == 0) {
				flp.leftMargin = px.left;
				flp.topMargin = px.top;
			}
		} else {
			flp = new FrameLayout.LayoutParams(lp != null ? lp.width : px.width(), lp != null ? lp.height : px.height());
			flp.leftMargin = px.left;
			flp.topMargin = px.top;
		}
		flp.gravity = Gravity.LEFT | Gravity.TOP;
		m_root.addView(view, flp);
	}

	private void createController(axFormLoader.ObjectDef od) {
		String cls = od.props.get("Class", null);
		Link link = new Link();
		AxisFormInterface fi = new AxisFormInterface(link);
		link.m_owner = fi;
		m_controllers.put(od.name, fi);
		m_globals.set(od.name, controllerProxy(fi));
		try {
			if (cls == null)
				throw new ClassNotFoundException("axControl " + od.name + " has no Class");
			Class<?> c = Class.forName(cls.contains(".") ? cls : "axis.custom." + cls);
			c.getConstructor(Context.class, AxisFormInterface.class).newInstance(m_context, fi);
		} catch (ReflectiveOperationException | RuntimeException e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			Log.e(TAG, m_def.name + ": controller " + cls, cause);
			m_wizard.postEvent(5, m_def.name + ": controller " + cls + ": " + cause, 1, 0);
		}
	}

	/** name:method(arg) / name.method(arg) in a script sends RUNMETHOD {method, arg} to the controller. */
	private LuaValue controllerProxy(final AxisFormInterface fi) {
		final LuaTable proxy = new LuaTable();
		LuaTable meta = new LuaTable();
		meta.set(LuaValue.INDEX, new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				final String method = args.arg(2).tojstring();
				return new VarArgFunction() {
					@Override
					public Varargs invoke(Varargs a) {
						int first = a.arg1() == proxy ? 2 : 1;
						LuaValue arg = a.arg(first);
						Message msg = Message.obtain();
						msg.what = AxisFormInterface.RUNMETHOD;
						msg.obj = new AxisEvents.evArgs(method, arg.isnil() ? "" : arg.tojstring());
						fi.deliver(AxisFormInterface.RUNMETHOD, msg);
						return LuaValue.NONE;
					}
				};
			}
		});
		proxy.setmetatable(meta);
		return proxy;
	}

	private LuaValue scriptUtil() {
		if (m_scriptUtil == null) {
			try {
				Class<?> c = Class.forName("axis.form.customs.AxScriptUtil");
				m_scriptUtil = (AxisForm) c.getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class)
						.newInstance(m_context, new fmProperties.foLayoutProperties(), new Rect());
				m_scriptUtil.setObjectName("AxScriptUtil");
				m_scriptUtil.setOnObjectEventListener(this);
			} catch (ReflectiveOperationException | RuntimeException e) {
				return LuaValue.NIL;
			}
		}
		return CoerceJavaToLua.coerce(m_scriptUtil);
	}

	// ---- scripts ----

	/** Calls script function fn(args...) if the script has it; returns its result as text, or null. */
	public String callScript(String fn, Object... args) {
		if (m_globals == null || m_closed || fn == null)
			return null;
		LuaValue f = m_globals.rawget(fn);
		if (!f.isfunction())
			return null;
		LuaValue[] la = new LuaValue[args.length];
		for (int i = 0; i < args.length; i++)
			la[i] = args[i] == null ? LuaValue.NIL : CoerceJavaToLua.coerce(args[i]);
		try {
			Varargs r = f.invoke(LuaValue.varargsOf(la));
			LuaValue v = r.arg1();
			m_lastResult = v.isnil() ? null : v.tojstring();
			return m_lastResult;
		} catch (LuaError e) {
			Log.e(TAG, m_def.name + ": " + fn + ": " + e.getMessage());
			m_wizard.postEvent(5, m_def.name + ": " + e.getMessage(), 1, 0);
			return null;
		}
	}

	public String runScript(String fn, String arg) {
		return callScript(fn, arg);
	}

	public String getScriptResult() {
		return m_lastResult;
	}

	// ---- objects and events ----

	@Override
	public Object getObject(String name) {
		return m_objects.get(name);
	}

	/** The edit of this form that has the focus, or null. */
	AxisForm getFocusedEdit() {
		for (AxisForm o : m_objects.values()) {
			if (o instanceof axEdit && o.getView() != null && o.getView().hasFocus())
				return o;
		}
		return null;
	}

	@Override
	public boolean getWait() {
		return m_wizard.isWaiting(this);
	}

	@Override
	public int createView(Rect rect, ViewGroup view) {
		return m_wizard.openView(rect, view, this);
	}

	@Override
	public boolean attachForm(int viewKey, String formName) {
		return m_wizard.attachForm(viewKey, formName, 0);
	}

	@Override
	public void closeView(int viewKey, ViewGroup view) {
		m_wizard.closeView(viewKey, null);
	}

	@Override
	public Message OnObject(Message msg, Object sender) {
		if (msg.what >= 130 && msg.what <= 135)
			return onMessage(msg, sender);
		if (!(msg.obj instanceof AxisEvents.evArgs))
			return msg;
		AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
		String name = sender instanceof AxisForm ? ((AxisForm) sender).getObjectName() : String.valueOf(args.m_obj[0]);
		Object[] values = new Object[Math.max(0, args.m_countObj - 1)];
		for (int i = 0; i < values.length; i++)
			values[i] = args.m_obj[i + 1];
		for (Object[] reg : new ArrayList<Object[]>(m_formEvents)) {
			if (reg[0].equals(name) && (Integer) reg[1] == msg.what) {
				Message m = Message.obtain();
				m.what = msg.what;
				m.arg1 = msg.what;
				m.obj = args;
				((AxisFormInterface) reg[2]).deliver(AxisFormInterface.FMEVENT, m);
			}
		}
		callScript(name + "_" + eventName(msg.what), values);
		return msg;
	}

	static String eventName(int id) {
		switch (id) {
			case 101: return "OnClick";
			case 103: return "OnComplete";
			case 104: return "OnChange";
			default:  return "On" + id;
		}
	}

	/** Messages 130-135 from a controller (requester: its AxisFormInterface) or an object. */
	Message onMessage(Message msg, Object requester) {
		switch (msg.what) {
			case 130: {
				String kv = (String) msg.obj;
				int tab = kv == null ? -1 : kv.indexOf('\t');
				if (tab > 0)
					m_wizard.runtime.lu_push(kv.substring(0, tab), kv.substring(tab + 1));
				break;
			}
			case 131: {
				String v = m_wizard.runtime.lu_pop((String) msg.obj);
				if (v != null)
					msg.obj = v;
				break;
			}
			case 132: {
				AxisEvents.evArgs a = (AxisEvents.evArgs) msg.obj;
				Rect area = new Rect(intOf(a.m_obj[4]), intOf(a.m_obj[5]), intOf(a.m_obj[4]) + intOf(a.m_obj[6]), intOf(a.m_obj[5]) + intOf(a.m_obj[7]));
				msg.arg1 = m_wizard.openPopup(1, -2, 0, (String) a.m_obj[0], area);
				break;
			}
			case 133: {
				Object o = m_wizard.getObjectInView(msg.arg1, (String) msg.obj);
				if (o != null)
					msg.obj = o;
				break;
			}
			case 134: {
				AxisEvents.evArgs a = (AxisEvents.evArgs) msg.obj;
				byte[] body = (byte[]) a.m_obj[3];
				int len = a.m_obj[4] instanceof Integer ? (Integer) a.m_obj[4] : body.length;
				int option = a.m_countObj > 5 && a.m_obj[5] instanceof Integer ? (Integer) a.m_obj[5] : 0;
				m_wizard.requestTR(this, requester, intOf(a.m_obj[1]), (String) a.m_obj[2], body, len, option);
				break;
			}
			case 135: {
				AxisEvents.evArgs a = (AxisEvents.evArgs) msg.obj;
				m_wizard.trigger(intOf(a.m_obj[0]), (String) a.m_obj[1], a.m_obj[2] == null ? "" : a.m_obj[2].toString());
				break;
			}
			default:
				break;
		}
		return msg;
	}

	private static int intOf(Object o) {
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A TR reply for a requester of this form. */
	void deliverReply(Object requester, int trKey, byte[] body, boolean error) {
		if (m_closed)
			return;
		if (requester instanceof AxisFormInterface) {
			if (error)
				return;
			Message m = Message.obtain();
			m.what = AxisFormInterface.STREAM;
			m.obj = body;
			m.arg1 = body.length;
			m.arg2 = trKey;
			((AxisFormInterface) requester).deliver(AxisFormInterface.STREAM, m);
		} else if (requester instanceof AxisForm) {
			if (error)
				((AxisForm) requester).timeout(trKey);
			else
				((AxisForm) requester).setData(body, body.length, trKey);
		} else if (requester == SCRIPT) {
			callScript(error ? "OnRecvError" : "OnRecv", trKey, text(body));
		}
	}

	/** A real-time record for the objects, the PUSH controllers and the script's OnRealData. */
	void deliverPush(AxisPush push) {
		if (m_closed)
			return;
		for (AxisForm o : new ArrayList<AxisForm>(m_objects.values()))
			o.pushObject(push.getCode(), null, push);
		for (AxisFormInterface fi : new ArrayList<AxisFormInterface>(m_controllers.values())) {
			Message m = Message.obtain();
			m.what = AxisFormInterface.PUSH;
			m.obj = new AxisEvents.evArgs(push.getCode(), null, push);
			fi.deliver(AxisFormInterface.PUSH, m);
		}
		callScript("OnRealData", push.getCode(), push);
	}

	static String text(byte[] body) {
		try {
			return new String(body, AxisEnvironments.charset);
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}

	/** Tells the controllers the form closes (type 5), frees the objects and leaves the view. */
	void close() {
		if (m_closed)
			return;
		for (AxisFormInterface fi : new ArrayList<AxisFormInterface>(m_controllers.values())) {
			try {
				fi.deliver(AxisFormInterface.FREE, Message.obtain());
			} catch (RuntimeException e) {
				Log.e(TAG, m_def.name + ": controller close", e);
			}
		}
		m_closed = true;
		for (AxisForm o : m_objects.values())
			o.free();
		if (m_scriptUtil != null)
			m_scriptUtil.free();
		ViewGroup parent = (ViewGroup) m_root.getParent();
		if (parent != null)
			parent.removeView(m_root);
	}

	// ---- script members ("form" in a script) ----

	/** Sends TR tr with body (MS949 text) under key; the reply calls OnRecv(key, data) (OnRecvError on error). */
	public boolean lu_request(String tr, int key, String body) {
		byte[] b;
		try {
			b = (body == null ? "" : body).getBytes(AxisEnvironments.charset);
		} catch (UnsupportedEncodingException e) {
			b = body.getBytes();
		}
		return m_wizard.requestTR(this, SCRIPT, key, tr, b, b.length, 0);
	}

	/** Opens form name as a popup at x,y,w,h (design units; w or h 0: the whole wizard); returns its id. */
	public int lu_popup(String name, int x, int y, int w, int h) {
		AxisLayout l = AxisLayout.sharedLayout();
		Rect area = new Rect((int) l.convertToWidth(x), (int) l.convertToHeight(y), (int) l.convertToWidth(x + w), (int) l.convertToHeight(y + h));
		return m_wizard.openPopup(1, -2, 0, name, area);
	}

	/** Closes this form's view (or popup). */
	public void lu_close() {
		m_wizard.closeView(m_viewId, null);
	}

	public int lu_getviewid() {
		return m_viewId;
	}

	public void lu_push(String key, String value) {
		m_wizard.runtime.lu_push(key, value);
	}

	public String lu_pop(String key) {
		String v = m_wizard.runtime.lu_pop(key);
		return v == null ? "" : v;
	}

	/** Calls fn(arg) in the form of another view. */
	public void lu_trigger(int viewId, String fn, String arg) {
		m_wizard.trigger(viewId, fn, arg);
	}

	/** Asks the app to show screen number screen (OnWizard what 33). */
	public void lu_showscreen(int screen) {
		m_wizard.postEvent(33, String.valueOf(screen), 0, 0);
	}

	/** The back key, as the app handles it (OnWizard what 34). */
	public void lu_back() {
		m_wizard.postEvent(34, null, 0, 0);
	}

	/** Shows (true) or hides the app's loading indicator (OnWizard what 64). */
	public void lu_progress(boolean show) {
		m_wizard.postEvent(64, null, show ? 1 : 0, 0);
	}

	/** A message for the user in the app's dialog (OnWizard what 5, arg1 1). */
	public void lu_message(String text) {
		m_wizard.postEvent(5, text, 1, 0);
	}

	/** Real-time records on (true) or off. */
	public void lu_setrts(boolean on) {
		m_wizard.setRtsOn(on ? 1 : 0);
	}
}
