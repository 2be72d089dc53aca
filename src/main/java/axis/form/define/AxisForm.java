package axis.form.define;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import axis.common.AxisPush;
import axis.common.fmProperties;

/**
 * Base of every form object (the engine's ax* objects and the custom objects of
 * axis.form.customs). The engine builds an object with (Context, foLayoutProperties, Rect pixels),
 * sets its name and an OnObjectEventListener (the running form), and adds getView() to the form.
 * Upward events go through OnObjectEvent(msg, sender) to that listener: what 101 click, 103
 * complete, 104 change (obj = evArgs {object name, value}), 130 push value, 131 pop value,
 * 132 open popup, 133 exchange, 134 TR request, 135 sub-view event.
 */
public abstract class AxisForm {

	public interface OnObjectEventListener {
		Message OnObject(Message message, Object sender);
		void closeView(int viewKey, ViewGroup view);
		int createView(Rect rect, ViewGroup view);
		boolean getWait();
		Object getObject(String name);
		boolean attachForm(int viewKey, String formName);
	}

	protected Context m_context;
	protected fmProperties.foLayoutProperties m_properties;
	protected Rect m_layoutRect;
	protected String m_objectName = "";
	protected OnObjectEventListener m_objectEventListener = null;

	public AxisForm(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		m_context = context;
		m_properties = properties != null ? properties : new fmProperties.foLayoutProperties();
		m_layoutRect = rect != null ? new Rect(rect) : new Rect();
		if (m_properties.m_name != null)
			m_objectName = m_properties.m_name;
	}

	public abstract void clear();
	public abstract void free();
	public abstract long getBackColor();
	public abstract void setBackColor(long color);
	public abstract long getTextColor();
	public abstract void setTextColor(long color);
	public abstract int getColCount();
	public abstract int getRowCount();
	public abstract int getValidRowCount();
	public abstract String getData();
	public abstract void setData(String data, boolean redraw);
	public abstract void setData(byte[] data, int length, int trKey);
	public abstract String getGridHeader();
	public abstract void setGridHeader(String header);
	public abstract int getGridHeaderLength();
	public abstract Rect getRect(boolean absolute);
	public abstract void setRect(Rect rect);
	public abstract void setLayout(Rect rect, boolean redraw);
	public abstract View getView();
	public abstract void insert(int row, String data);
	public abstract void remove(int row);
	public abstract boolean isEnable();
	public abstract void setEnable(boolean enable);
	public abstract boolean isVisible();
	public abstract void setVisible(boolean visible);
	public abstract void pushData(String data);
	public abstract void pushItemData(String data, int row, int col);
	public abstract void pushObject(String rtsCode, ArrayList<AxisPush> buffered, AxisPush latest);
	public abstract void refresh();
	public abstract void reload();
	public abstract void setAllData(String data);
	public abstract void setDomino();
	public abstract void setFocus();
	public abstract void setItemData(String data, int row, int col, boolean redraw);
	public abstract void timeout(int key);

	/** Objects without rows have no cells. */
	public String getItemData(int row, int col) {
		return "";
	}

	public String getObjectName() {
		return m_objectName;
	}

	public void setObjectName(String name) {
		m_objectName = name;
	}

	public void setOnObjectEventListener(OnObjectEventListener listener) {
		m_objectEventListener = listener;
	}

	/** Sends an event up to the listener; returns what the listener answered (or msg). */
	public Message OnObjectEvent(Message msg, Object sender) {
		if (m_objectEventListener == null)
			return msg;
		Message ret = m_objectEventListener.OnObject(msg, sender);
		return ret != null ? ret : msg;
	}

	/** Opens an empty sub-view in view; returns its key (&gt; 0), or -1. */
	public int createView(Rect rect, ViewGroup view) {
		if (m_objectEventListener == null)
			return -1;
		return m_objectEventListener.createView(rect, view);
	}

	/** Loads a form by name into the sub-view of that key. */
	public boolean attachForm(int viewKey, String formName) {
		if (m_objectEventListener == null)
			return false;
		return m_objectEventListener.attachForm(viewKey, formName);
	}

	public void closeView(int viewKey, ViewGroup view) {
		if (m_objectEventListener != null)
			m_objectEventListener.closeView(viewKey, view);
	}

	/** Another object of the same form, by name. */
	public Object getObject(String name) {
		if (m_objectEventListener == null)
			return null;
		return m_objectEventListener.getObject(name);
	}

	public boolean getWait() {
		return m_objectEventListener != null && m_objectEventListener.getWait();
	}
}
