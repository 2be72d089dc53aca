package g.a.a.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;

/**
 * Hosts one form view at a fixed rectangle. Each constructor sets only one of form or
 * formInterface, and every call below is routed to whichever is non-null.
 */
public class FormView extends FrameLayout 
{
	public static int LAYOUT_FRAME = 1;
	public static int LAYOUT_LIST  = 2;
	
	private String formName = ""; 
	private int    viewKey  = -1;
	
	private AxisForm form = null;
	private AxisFormInterface formInterface = null;
	private Rect rect = null;
	
	private int layoutMode = 0;
	
	public FormView getView()
	{
		return this;
	}
	
	public FormView(Context context, AxisFormInterface formInterface, Rect rect, String formName, int layoutMode) {
		super(context);

		this.formInterface = formInterface;
		this.rect  = rect;
		this.formName = formName;
		this.layoutMode = layoutMode;
		
		initLayout();
	}
	
	public FormView(Context context, AxisForm form, Rect rect, String formName, int layoutMode) {
		super(context);
		
		this.form = form;
		this.rect  = rect;
		this.formName = formName;
		this.layoutMode = layoutMode;
		
		initLayout();
	}
	
	private void initLayout()
	{				
		setBackgroundColor(Color.TRANSPARENT);
		
		// Inside a list the parent expects AbsListView params. Every other mode, including 0,
		// places the view by margins: rect (10,20,110,70) gives 100x50 at left 10, top 20.
		if(layoutMode == LAYOUT_LIST)
		{
			setLayoutParams(new AbsListView.LayoutParams(rect.width(), rect.height()));
		}
		else
		{
			LayoutParams params = new LayoutParams(rect.width(), rect.height(), Gravity.TOP|Gravity.LEFT);
			
			params.topMargin = rect.top;
			params.leftMargin = rect.left;
			
			setLayoutParams(params);			
		}
	}
	
	public boolean attach()
	{
		boolean ret = false;
		
		if(form != null)
		{
			ret = form.attachForm(viewKey, formName);
		}
		// Until create() has run, viewKey is still -1 and that is what gets passed here.
		if(formInterface != null)
		{
			ret = formInterface.m_FormInterface.attachForm(viewKey, formName);
		}
		
		return ret;
	}
	
	public void close()
	{
		// Keys of 0 or less count as "no view", so nothing is closed. The key is reset to -1
		// either way.
		if(viewKey > 0)
		{
			if(form != null)
			{
				form.closeView(viewKey, this);
			}
			if(formInterface != null)
			{
				formInterface.m_FormInterface.closeView(viewKey, this);
			}			
		}
		
		viewKey = -1;
	}
	
	public void create()
	{
		// Keeps the size but moves the origin to 0,0: (10,20,110,70) becomes (0,0,100,50). After
		// this, getRect() returns the moved rect, not the one used for layout.
		rect = new Rect(0, 0, rect.width(), rect.height());
		
		if(form != null)
		{
			viewKey = form.createView(rect, this);
		}
		if(formInterface != null)
		{
			viewKey = formInterface.m_FormInterface.createView(rect, this);
		}
	}
	
	public void reset()
	{
		// Must close first, while the form references and the key are still set.
		close();
		
		formName = ""; 
		
		form = null;
		formInterface = null;
		rect = null;
				
		layoutMode = 0;
	}
	
	public Object exchange(String outBoundData)
	{
		Object obj = null;
		
		Message msg = new Message();
		
		msg.what = 133;
		msg.obj  = outBoundData;
		msg.arg1 = viewKey;
		
		if(form != null)
		{
			form.OnObjectEvent(msg, form);
		}
		if(formInterface != null)
		{
			formInterface.m_FormInterface.OnMessage(msg);
		}
		
		// The outbound string itself is never returned. A result exists only if a handler replaced
		// msg.obj with an AxisForm.
		if(msg.obj != null)
		{
			if(msg.obj instanceof AxisForm)
			{
				obj = msg.obj;
			}
		}
		
		return obj;
	}
	
	public void sendEvent(String eventName, String eventData) 
	{
		Message msg = new Message();
		
		msg.what = 135;
		
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 3;
		args.m_obj = new Object[3];
		
		// Handlers receive the key, the event name and the data, in this order.
		args.m_obj[0] = viewKey;
		args.m_obj[1] = eventName;
		args.m_obj[2] = eventData;
		
		msg.obj = args;
		
		// Unlike exchange(), the interface receives the event only when there is no form.
		if(form != null)
		{
			form.OnObjectEvent(msg, form);
		}
		else
		{
			if(formInterface != null)
			{
				formInterface.m_FormInterface.OnMessage(msg);
			}
		}
	}
	
	public String getFormName()
	{
		return formName;
	}
	
	public Rect getRect()
	{
		return rect;
	}
	
	public int getViewKey()
	{
		return viewKey;
	}
}
