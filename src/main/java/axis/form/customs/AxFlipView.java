package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;

/**
 * Pages that are forms of their own: Forms=NAME1,NAME2,... gives one form per page, each loaded
 * into a sub-view of the page area when the object joins its form. One page shows at a time; a
 * horizontal fling or lu_setViewNumber turns the page, and a page turned by the user sends 104
 * with the new page number. Message 133 to this object (obj an object name, arg1 a page's view
 * key) gives that page's object, as for any object.
 */
public class AxFlipView extends axBaseObject {
	private final ArrayList<FrameLayout> m_pages = new ArrayList<FrameLayout>();
	private final ArrayList<Integer> m_keys = new ArrayList<Integer>();
	private final String[] m_forms;
	private int m_current = 0;
	private boolean m_built = false;

	public AxFlipView(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		String forms = m_properties.get("Forms", "").trim();
		m_forms = forms.length() == 0 ? new String[0] : forms.split(",");
		final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) <= Math.abs(vy))
					return false;
				int next = m_current + (vx < 0 ? 1 : -1);
				if (next < 0 || next >= m_pages.size())
					return false;
				show(next);
				fireEvent(104, next);
				return true;
			}
		});
		FrameLayout frame = new FrameLayout(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				detector.onTouchEvent(ev);
				return false;
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				return detector.onTouchEvent(ev);
			}
		};
		for (int i = 0; i < m_forms.length; i++) {
			FrameLayout page = new FrameLayout(context);
			frame.addView(page, new FrameLayout.LayoutParams(rect.width(), rect.height()));
			m_pages.add(page);
		}
		initView(frame);
		show(0);
	}

	/** The pages' forms are loaded once the object has its form (the listener). */
	@Override
	public void setOnObjectEventListener(OnObjectEventListener listener) {
		super.setOnObjectEventListener(listener);
		if (listener == null || m_built)
			return;
		m_built = true;
		for (int i = 0; i < m_pages.size(); i++) {
			int key = createView(new Rect(0, 0, m_layoutRect.width(), m_layoutRect.height()), m_pages.get(i));
			m_keys.add(key);
			if (key > 0)
				attachForm(key, m_forms[i].trim());
		}
	}

	private void show(int index) {
		m_current = index;
		for (int i = 0; i < m_pages.size(); i++)
			m_pages.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void applyData() {
	}

	public int lu_getViewNumber() {
		return m_current;
	}

	public void lu_setViewNumber(int index) {
		if (index >= 0 && index < m_pages.size())
			show(index);
	}

	public int lu_getViewCount() {
		return m_pages.size();
	}

	/** The view key of the page shown (-1 before the pages are loaded). */
	public int getCurrentViewKey() {
		return m_current < m_keys.size() ? m_keys.get(m_current) : -1;
	}

	@Override
	public void free() {
		for (int key : m_keys) {
			if (key > 0)
				closeView(key, null);
		}
		m_keys.clear();
		super.free();
	}
}
