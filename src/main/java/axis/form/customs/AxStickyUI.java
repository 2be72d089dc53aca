/*
 * Hosts three child forms stacked over a list: a top form, a middle form drawn over the list's
 * first rows, and a bottom form below that. The constructor builds a SubView, whose constructor
 * parses form names and heights from the layout data into the outer fields and then sizes a
 * ListView and an inner frame from them. getView hands out the SubView and posts createFormView,
 * which builds the FormViews and adds them and the list to the layout. The lu_ methods swap one
 * form for a new name and height, or forward a script event to the top or middle form; the top and
 * middle variants need that delayed build to have run first.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import app.form.core.R;
import g.a.a.view.FormView;

import java.util.ArrayList;

public class AxStickyUI extends AxisForm {

    /**
     * Every child form, the list and the inner frame share this width: 540 layout units passed
     * through the shared width conversion, independent of the width of the Rect given to the form.
     */
    private final int WIDTH_FORM = (int)AxisLayout.sharedLayout().convertToWidth(540);

    /**
     * Keys recognised in the layout data; matching uses String.equals, so it is exact and
     * case-sensitive, and any other key is ignored.
     */
    private final String PROP_FORM_TOP             = "TopFormName";
    private final String PROP_FORM_MIDDLE          = "MiddleFormName";
    private final String PROP_FORM_BOTTOM          = "BottomFormName";
    private final String PROP_HEIGHT_TOP           = "TopHeight";
    private final String PROP_HEIGHT_MIDDLE        = "MiddleHeight";
    private final String PROP_HEIGHT_BOTTOM        = "BottomHeight";

    private Context     m_pContext           = null;
    private String      m_strTopFormName     = "";
    private String      m_strMiddleFormName  = "";
    private String      m_strBottomFormName  = "";
    /**
     * Heights hold values already passed through convertToHeight, never the raw numbers; a height
     * key that is absent leaves that band at 0.
     */
    private int         m_nTopHeight         = 0;
    private int         m_nMiddleHeight      = 0;
    private int         m_nBottomHeight      = 0;

    private Rect                 m_Rect             = null;
    private SubView              m_subView          = null;
    private ListView             m_lvListView       = null;
    private FrameLayout          m_frameLayout      = null;
    private View                 m_pPlaceHolderView = null;
    private FormView             m_topView          = null;
    private FormView             m_middleView       = null;
    private FormView             m_bottomView       = null;
    private fmProperties.foLayoutProperties m_prop  = null;

    /**
     * Field initialisers run before this body, so the values SubView's constructor parses into the
     * outer fields are not overwritten afterwards.
     */
    public AxStickyUI(Context pContext, fmProperties.foLayoutProperties prop, Rect rect) {
        super(pContext, prop, rect);
        m_prop     = prop;
        m_pContext = pContext;
        m_Rect     = rect;

        m_subView  = new SubView(pContext, prop, rect);
    }

    @Override
    public View getView() {

        // The child forms are built shortly after the view is handed out.
        final Handler pHandler = new Handler();
        // The no-argument Handler is bound to the Looper of the thread calling getView, so the
        // build runs later on that same thread; until then the SubView is empty and m_topView and
        // m_middleView are null.
        pHandler.postDelayed(new Runnable() {
            public void run() {
                initFormObject();
            }
        }, 10);
        return m_subView;
    }

    public void initFormObject() {
        m_subView.createFormView();
    }

    /**
     * The child forms are not closed here; only the three change methods close them.
     */
    @Override public void free() {
    }

    /**
     * strHeight must be a decimal integer in layout units, else Integer.parseInt throws after the
     * name has been stored. This works even before the delayed build, since bottomFormChange
     * tolerates a missing old form.
     */
    public void lu_bottomFormChange(String strFormName, String strHeight) {
        m_strBottomFormName = strFormName;
        m_nBottomHeight = (int)AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(strHeight));
        m_subView.bottomFormChange();
    }

    /**
     * Needs the delayed build to have run, because middleFormChange closes the existing middle
     * form, which only exists after createFormView.
     */
    public void lu_middleFormChange(String strFormName, String strHeight) {
        m_strMiddleFormName = strFormName;
        m_nMiddleHeight = (int)AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(strHeight));
        m_subView.middleFormChange();
    }

    /**
     * Bottom events are accepted and dropped; unlike the top and middle variants nothing is
     * forwarded.
     */
    public void lu_runScriptOnBottom(String strEvent, String strData) {
    }

    /**
     * Goes to whichever middle form is current, so after middleFormChange the event reaches the
     * replacement.
     */
    public void lu_runScriptOnMiddle(String strEvent, String strData) {
       m_middleView.sendEvent(strEvent, strData);
    }

    /**
     * m_topView is set by createFormView, so this may only be called once the delayed build has
     * run.
     */
    public void lu_runScriptOnTop(String strEvent, String strData) {

        m_topView.sendEvent(strEvent, strData);
    }

    /**
     * The new height moves neither the list nor the middle and bottom forms, whose offsets were
     * computed from the old top height.
     */
    public void lu_topFormChange(String strFormName, String strHeight) {
        m_strTopFormName = strFormName;
        m_nTopHeight = (int)AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(strHeight));
       
        m_subView.topFormChange();
    }


    @SuppressWarnings("unused")
    public class SubView extends FrameLayout {

        public SubView(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
            super(context);
            // The SubView takes the size of the form's Rect, while its contents use WIDTH_FORM and
            // the parsed heights.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
            setLayoutParams(lp);
            setBackgroundColor(0);
            // setProperties must run before initialize, because initialize sizes the list and
            // frame from the heights it parses.
            setProperties(prop);
            initialize(rect);
        }

        private void initialize(Rect rect) {
            // With converted heights top 100, middle 80 and bottom 400, the list starts at y 100
            // and is 480 tall; its first 80 pixels lie under the middle form, the bottom form
            // covers y 180 to 580, and the frame is 580 tall. Later form changes do not resize
            // either.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                WIDTH_FORM, m_nMiddleHeight+m_nBottomHeight, Gravity.LEFT | Gravity.TOP);
            params.setMargins(0, m_nTopHeight, 0, 0);

            m_lvListView  = new ListView(m_pContext);
            m_lvListView.setAnimationCacheEnabled(false);
            m_lvListView.setScrollingCacheEnabled(false);

            m_lvListView.setLayoutParams(params);
            m_lvListView.setSelector(R.drawable.list_selector);
            m_lvListView.setBackgroundColor(0xFFFF0000);
            m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0)));
            // The frame holds the list and the top and bottom forms; the middle form is added to
            // SubView itself.
            m_frameLayout = new FrameLayout(m_pContext);
            m_frameLayout.setBackgroundColor(0);
            m_frameLayout.setLayoutParams(new FrameLayout.LayoutParams(WIDTH_FORM,m_nTopHeight+m_nMiddleHeight+m_nBottomHeight));
        }

        // Layout data is a ':'-separated list of key=value pairs.
        private void setProperties(fmProperties.foLayoutProperties pProp)
        {
            // For "TopFormName=A:TopHeight=100" the loop sets the top name to A and the top height
            // to convertToHeight(100). A pair without text after '=' is skipped, only the text
            // between the first and second '=' is kept as the value, and a repeated key keeps its
            // last value.
            if (ObjectUtils.isStringExist(pProp.m_data))
            {
                try {

                   String[]aryData   =  pProp.m_data.split(":");
                   for(int i = 0; i < aryData.length; ++i) {
                       String[]aryKeyAndValue = aryData[i].split("=");
                       if(aryKeyAndValue.length > 1) {
                           if(aryKeyAndValue[0].equals(PROP_FORM_TOP))
                           {
                               m_strTopFormName = aryKeyAndValue[1];
                           }
                           else if(aryKeyAndValue[0].equals(PROP_FORM_MIDDLE))
                           {
                               m_strMiddleFormName = aryKeyAndValue[1];
                           }
                           else if(aryKeyAndValue[0].equals(PROP_FORM_BOTTOM))
                           {
                               m_strBottomFormName = aryKeyAndValue[1];
                           }
                           else if(aryKeyAndValue[0].equals(PROP_HEIGHT_TOP))
                           {
                               m_nTopHeight = (int)AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(aryKeyAndValue[1]));
                           }
                           else if(aryKeyAndValue[0].equals(PROP_HEIGHT_MIDDLE))
                           {
                               m_nMiddleHeight = (int)AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(aryKeyAndValue[1]));
                           }
                           else if(aryKeyAndValue[0].equals(PROP_HEIGHT_BOTTOM))
                           {
                               m_nBottomHeight = (int)AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(aryKeyAndValue[1]));
                           }
                       }
                   }
                } catch (Exception e) {
                    // A non-integer height throws and ends the loop, so pairs before it keep their
                    // values and later pairs are never read.
                    e.printStackTrace();
                }
            }
        }

        /**
         * The first call has no old view to close; hence the null check. The new form is placed
         * at y = top height + middle height.
         */
        public void bottomFormChange() {
            m_frameLayout.removeView(m_bottomView);
            if (m_bottomView != null) {
                m_bottomView.close();
            }
            m_bottomView = null;
            m_bottomView = new FormView(m_pContext, AxStickyUI.this, new Rect(0,0,WIDTH_FORM,m_nBottomHeight), m_strBottomFormName, FormView.LAYOUT_FRAME);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WIDTH_FORM,m_nBottomHeight);
            params.setMargins(0,m_nTopHeight+m_nMiddleHeight,0,0);
            m_bottomView.setLayoutParams(params);
            m_bottomView.create();
            m_bottomView.attach();
            // Added last to the frame, the new bottom form is drawn above the frame's earlier
            // children, including the list.
            m_frameLayout.addView(m_bottomView);
        }

        /**
         * Builds the top and middle forms, and the bottom form when BottomFormName names one.
         */
        public void createFormView() {

            // create runs for both forms even when a name is blank, but attach runs for the middle
            // one only when it is named.
            m_topView = new FormView(m_pContext, AxStickyUI.this, new Rect(0,0,WIDTH_FORM,m_nTopHeight), m_strTopFormName, FormView.LAYOUT_FRAME);
            m_middleView = new FormView(m_pContext,AxStickyUI.this, new Rect(0,0,WIDTH_FORM,m_nMiddleHeight), m_strMiddleFormName, FormView.LAYOUT_FRAME);

            m_topView.create();
            m_middleView.create();

            m_topView.attach();

            if (m_strMiddleFormName.trim().length() != 0)
            {
                m_middleView.attach();
            }

            // The first middle form is offset with setY, while middleFormChange uses a top margin;
            // both place it at the top height.
            m_middleView.setY(m_nTopHeight);

            // The list goes in first so every form added after it is drawn above it.
            m_frameLayout.addView(m_lvListView);
            m_frameLayout.setBackgroundColor(AxisColor.getARGB(11));

            // The top form sits at the top of the frame, where topFormChange puts its successor.
            m_frameLayout.addView(m_topView);

            // A bottom form named in the properties is built now, over the list.
            if (m_strBottomFormName.trim().length() != 0)
            {
                bottomFormChange();
            }

            m_pPlaceHolderView = new View(m_pContext);
            m_pPlaceHolderView.setBackgroundColor(0);

            AbsListView.LayoutParams param = new AbsListView.LayoutParams(WIDTH_FORM,m_nMiddleHeight);
            m_pPlaceHolderView.setLayoutParams(param);
            // The middle form is added after the frame, so it is drawn above the list and the top
            // and bottom forms wherever they overlap.
            this.addView(m_frameLayout);
            this.addView(m_middleView);
        }

        public void middleFormChange() {
            // Removed from SubView rather than the frame, since that is where createFormView added
            // it; the replacement again goes on top of the frame.
            removeView(m_middleView);
            m_middleView.close();
            m_middleView = null;
            m_middleView = new FormView(m_pContext, AxStickyUI.this, new Rect(0,0,WIDTH_FORM,m_nMiddleHeight), m_strMiddleFormName, FormView.LAYOUT_FRAME);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WIDTH_FORM,m_nMiddleHeight);
            params.setMargins(0,m_nTopHeight,0,0);
            m_middleView.setLayoutParams(params);
            m_middleView.create();
            m_middleView.attach();
            addView(m_middleView);
        }

        public void topFormChange() {
            m_frameLayout.removeView(m_topView);
            // The old form is closed before its reference is dropped; m_topView must already
            // exist, so this runs only after createFormView.
            m_topView.close();
            m_topView = null;
            m_topView = new FormView(m_pContext, AxStickyUI.this, new Rect(0,0,WIDTH_FORM,m_nTopHeight), m_strTopFormName, FormView.LAYOUT_FRAME);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WIDTH_FORM,m_nTopHeight);
            params.setMargins(0,0,0,0);
            m_topView.setLayoutParams(params);
            m_topView.create();
            m_topView.attach();
            m_frameLayout.addView(m_topView);
        }
    }

    /**
     * The AxisForm members from here on keep no state for this control: setters do nothing and
     * getters return zero, null or false.
     */
    @Override public void clear() {
    }

    @Override public int getColCount() {
        return 0;
    }

    @Override public String getData() {
        return null;
    }

    @Override public String getGridHeader() {
        return null;
    }

    @Override public int getGridHeaderLength() {
        return 0;
    }

    @Override public String getItemData(int row, int col) {
        return null;
    }

    @Override public android.graphics.Rect getRect(boolean absolute) {
        return null;
    }

    @Override public int getRowCount() {
        return 0;
    }

    @Override public int getValidRowCount() {
        return 0;
    }

    /**
     * Reports itself disabled and hidden whatever setEnable and setVisible were given, since both
     * setters ignore their argument.
     */
    @Override public boolean isEnable() {
        return false;
    }

    @Override public boolean isVisible() {
        return false;
    }

    @Override public void pushData(String data) {
    }

    @Override public void refresh() {
    }

    @Override public void reload() {
    }

    @Override public void setAllData(String text) {
    }

    @Override public void setBackColor(long lBackColor) {
    }
    @Override public long getBackColor() {
        return 0;
    }

    @Override public void setData(String text, boolean redraw) {
    }

    /**
     * Incoming buffers are ignored; nothing is parsed or stored.
     */
    @Override public void setData(byte[] buffer, int length, int trKey) {
    }

    @Override public void setDomino() {
    }

    @Override public void setEnable(boolean enable) {
    }

    @Override public void setFocus() {
    }

    @Override public void setLayout(android.graphics.Rect rect, boolean bRedraw) {
    }

    @Override public void setRect(android.graphics.Rect rect) {
    }

    @Override public void setTextColor(long lColor) {
    }
    @Override public long getTextColor() {
        return 0;
    }

    @Override public void setVisible(boolean visible) {
    }

    @Override public void setGridHeader(String header) {
    }

    @Override public void insert(int row, String data) {
    }

    @Override public void remove(int row) {
    }


    @Override public void pushItemData(String data, int row, int col) {
    }

    @Override public void setItemData(String data, int row, int col, boolean bRedraw) {
    }


	/**
	 * Timer callbacks are ignored.
	 */
	@Override
	public void timeout(int key) {
	}

    /**
     * Pushed items are ignored and pushQueue is left unchanged.
     */
    @Override
    public void pushObject(String rtsCode, ArrayList<AxisPush> pushQueue, AxisPush pData) {
    }
}
