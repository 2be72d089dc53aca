package axis.core.wizard;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.HashMap;

import axis.core.define.piAxisCloud;
import axis.form.define.piAxisCode;

/**
 * The script runtime shared by the forms of one wizard: the pushed values (lu_push/lu_pop, shared
 * by every form, the controllers' messages 130/131 and navigateAxis(2,9/2,10)), the code object
 * and the cloud hook. Each form runs its Lua script in Globals of its own made here; they hold
 * "runtime" (this), "AxCodeObj" and "AxisCloud".
 */
public class axRuntime {
	public piAxisCode  m_piCode  = null;
	public piAxisCloud m_piCloud = null;

	private final HashMap<String, String> m_values = new HashMap<String, String>();
	private String m_lastPushed = null;

	public synchronized void lu_push(String key, String value) {
		if (key == null)
			return;
		m_values.put(key, value == null ? "" : value);
		m_lastPushed = value;
	}

	/** The value pushed under key (kept), or null; a null key gives the value pushed last. */
	public synchronized String lu_pop(String key) {
		if (key == null)
			return m_lastPushed;
		return m_values.get(key);
	}

	Globals newGlobals() {
		Globals g = JsePlatform.standardGlobals();
		g.set("runtime", CoerceJavaToLua.coerce(this));
		g.set("AxCodeObj", m_piCode == null ? LuaValue.NIL : CoerceJavaToLua.coerce(m_piCode));
		g.set("AxisCloud", m_piCloud == null ? LuaValue.NIL : CoerceJavaToLua.coerce(m_piCloud));
		return g;
	}
}
