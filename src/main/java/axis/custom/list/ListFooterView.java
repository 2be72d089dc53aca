package axis.custom.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;

/**
 * The last row of the home list on the interest tab: a button that asks the form's script to
 * edit the interest stocks (script function editInterest, with the list's tab as argument).
 * Sizes are in the 540 x 90 design grid.
 */
public class ListFooterView extends FrameLayout
{
	private static final String METHOD_EDIT = "editInterest";
	private static final String TEXT_EDIT = "관심종목 편집";
	private static final int BUTTON_TEXTCOLOR = 0xFF444444;
	private static final int BUTTON_BACKCOLOR = 0xFFF0F0F0;

	public final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	public final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(90);

	private AxisFormInterface m_pFormInterface = null;
	private String m_strTabIndex = null;
	private TextView m_tvEdit = null;

	public ListFooterView(Context context, AxisFormInterface formInterface, String tabIndex)
	{
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

		m_pFormInterface = formInterface;
		m_strTabIndex = tabIndex;

		m_tvEdit = NewsItem.makeText(context, 140, 18, 260, 54, NewsItem.TITLE_FONTSIZE, BUTTON_TEXTCOLOR, 3, Gravity.CENTER, 1);
		m_tvEdit.setText(TEXT_EDIT);
		m_tvEdit.setBackgroundColor(BUTTON_BACKCOLOR);
		m_tvEdit.setClickable(true);
		m_tvEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_pFormInterface.m_FormInterface.runScript(METHOD_EDIT, m_strTabIndex);
			}
		});
		addView(m_tvEdit);
	}
}
