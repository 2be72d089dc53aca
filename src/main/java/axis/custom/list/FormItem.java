package axis.custom.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import axis.custom.define.AxisFormInterface;

/**
 * A list row that hosts a sub-form: the constructor opens a sub-view of the owning form inside
 * this row and loads form formName into it, so getViewKey() names the sub-form at once (values
 * go to it through message 135 with that key; the owner closes it with closeView(key, this)).
 */
public class FormItem extends FrameLayout
{
	private int m_nViewKey = -1;

	public FormItem(Context context, AxisFormInterface.FormInterface form, String formName, int width, int height)
	{
		super(context);

		setBackgroundColor(Color.TRANSPARENT);
		setLayoutParams(new AbsListView.LayoutParams(width, height));

		if(form != null)
		{
			m_nViewKey = form.createView(new Rect(0, 0, width, height), this);
			form.attachForm(m_nViewKey, formName);
		}
	}

	public int getViewKey()
	{
		return m_nViewKey;
	}
}
