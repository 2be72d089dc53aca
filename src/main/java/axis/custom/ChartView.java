/*
 * Binds a form's chart widget and its period, mode, cross-hair and indicator buttons, and keeps
 * the chosen state in a persistent repository under keys chosen per saved view ("P", "C", "J" or
 * "T"). The constructor registers this object as the form listener and runs initialize, which
 * looks up the form objects, restores colour, volume, cross-hair and period through setSettings,
 * then restores fifteen indicator states through initializeChartButtons. Button taps arrive
 * through m_objectListener, and script events and teardown arrive through onRecv, which dispatches
 * on a command name to the same private setters. Period changes from buttons, refresh events and
 * setSettings all end in setPeriodButton, which redraws the highlights, tells the chart the period
 * and sends a new data request. Indicator states are stored as a tab-separated code of fifteen
 * integers, rewritten after every indicator change and read back at start.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.util.axImageManager;
import axis.common.util.axRepository;
import axis.custom.chart.data.ChartSaveKey;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.AxAIChartView;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axImageView;
import axis.form.objects.axLabel;

import app.host.AppConstants;
import app.host.ServiceLocator;
import app.prefs.SaveKeyStore;
import g.a.a.view.Logger;

/**
 * Implements piAxisFormListener so the form can deliver events to onRecv. All chart state lives in
 * the instance fields below and is changed from the two callbacks and the private helpers they
 * call.
 */
public class ChartView implements piAxisFormListener {

    /**
     * Log tag for Logger; holds the runtime class name.
     */
    private String TAG = getClass().getName();
    private Context m_pContext = null;
    /**
     * Bridge to the hosting form; the constructor stores this object into its m_Listener field so
     * events come back to onRecv.
     */
    private AxisFormInterface m_Interface = null;
    /**
     * Chart widget that every indicator, period and request call goes to; setFree sets it to null,
     * after which no other handler may run.
     */
    private AxAIChartView m_pChartView;
    /**
     * Holds the code passed to each data request in restartChartTR and setPeriodButton.
     */
    private axEdit m_etCode;
    /**
     * Its data selects the request type: "1" uses lu_requestFutrueTR, "2" uses lu_requestAbroadTR
     * and anything else, null included, uses lu_requestTR; Button13 and Button14 also gate on it.
     */
    private axEdit m_etGbn;
    /**
     * Minute and tick combos; this class only changes their background image and text colour to
     * show which one holds the active period.
     */
    private axCombo m_btnMinute;
    private axCombo m_btnTick;

    /**
     * Arrow images beside the two combos, swapped between IMAGE_MINTICK and IMAGE_MINTICK_DN in
     * setPeriodButton.
     */
    private axImageView m_imageMinute;
    private axImageView m_imageTick;

    /**
     * btnChart01 to btnChart04 pick a period, btnChart05 and btnChart06 switch between block and
     * major chart, and btnChart08 toggles the cross-hair.
     */
    private axButton m_btnChart01;
    private axButton m_btnChart02;
    private axButton m_btnChart03;
    private axButton m_btnChart04;
    private axButton m_btnChart05;
    private axButton m_btnChart06;
    private axButton m_btnChart08;

    /**
     * Period code: 0, 1 and 2 for the first three period buttons, 100 plus N for an N-minute chart
     * and 200 plus N for an N-tick chart, with N one of 1, 3, 5, 10, 15, 30, 60 or 90. Checks such
     * as >= 201 (tick) and 101 to 190 (minute) rely on this layout. It stays -1 until setSettings
     * loads the saved value.
     */
    private int m_nChartPeriod = -1;
    /**
     * Each option field is the state of one indicator button, stepped in a cycle by
     * setChartIndicator: option1 runs 0 to 2 (2 only on tick periods), option2 0 to 2, option3 and
     * option6 0 to 3, and the rest 0 or 1. makeOptionCode writes them in field order.
     */
    private int m_nChartOption1 = 0;
    private int m_nChartOption2 = 0;
    private int m_nChartOption3 = 0;
    private int m_nChartOption4 = 0;
    private int m_nChartOption5 = 0;
    private int m_nChartOption6 = 0;
    private int m_nChartOption7 = 0;
    private int m_nChartOption8 = 0;
    private int m_nChartOption9 = 0;
    private int m_nChartOption10 = 0;
    private int m_nChartOption11 = 0;
    private int m_nChartOption12 = 0;
    private int m_nChartOption13 = 0;
    private int m_nChartOption14 = 0;
    private int m_nChartOption15 = 0;

    /**
     * Mirrors the saved cross-hair flag of the current view; setSettings reloads it and each
     * btnChart08 tap flips it.
     */
    private boolean m_bCross = false;

    /**
     * Layout sizes converted from design units to device pixels once, when the object is built;
     * setButtons is their only reader.
     */
    private final int SCROLL_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(750);
    private final int SCROLL_WIDTH_SMALL = (int) AxisLayout.sharedLayout().convertToWidth(510);
    private final int SCROLL_TOP = (int) AxisLayout.sharedLayout().convertToHeight(185);
    private final int SCROLL_TOP_CURRENT = (int) AxisLayout.sharedLayout().convertToHeight(50);
    private final int SCROLL_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(5);
    private final int SCROLL_LEFT_CURRENT = (int) AxisLayout.sharedLayout().convertToWidth(5);
    private final int SCROLL_WIDTH_LAND = (int) AxisLayout.sharedLayout().convertToWidth(835);
    private final int SCROLL_TOP_LAND = (int) AxisLayout.sharedLayout().convertToHeight(65);
    private final int SCROLL_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(50);
    private final int SCROLL_HEIGHT_LAND = (int) AxisLayout.sharedLayout().convertToHeight(60);
    private final int BUTTON_WIDTH_LAND = (int) AxisLayout.sharedLayout().convertToWidth(835);
    private final int BUTTON_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(510);
    private final int BUTTON_WIDTH_4 = (int) AxisLayout.sharedLayout().convertToWidth(700);
    private final int BUTTON_WIDTH_5 = (int) AxisLayout.sharedLayout().convertToWidth(950);
    private final int BUTTON_WIDTH_6 = (int) AxisLayout.sharedLayout().convertToWidth(1100);
    private final int BUTTON_HEIGHT_LAND = (int) AxisLayout.sharedLayout().convertToHeight(55);
    private final int BUTTON_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(55);

    /**
     * setButtons creates at most one of these two containers per call; m_pScrollViewKey is the key
     * that createView returned, which setFree passes to closeView for whichever container exists.
     */
    private HorizontalScrollView m_pScrollView = null;
    private LinearLayout m_pLinearView = null;
    private int m_pScrollViewKey;

    /**
     * Arrow image names: the _dn file marks the combo that holds the active period, the other
     * marks an idle combo.
     */
    private final String IMAGE_MINTICK_DN = "btn_mintickarrow_dn.png";
    private final String IMAGE_MINTICK = "btn_mintickarrow.png";

    /**
     * The listener is attached before initialize runs, so initialize can already reach the form
     * objects. initialize then restores all saved state, and because setSettings ends in
     * setPeriodButton, building the object also sends the first data request.
     */
    public ChartView(Context context, AxisFormInterface i) {
        m_pContext = context;
        m_Interface = i;
        m_Interface.m_Listener = this;
        m_Interface.setListener("RUNMETHOD_LISTENER");
        initialize();
    }

    /**
     * Reads the saved indicator code through ChartSaveKey; when nothing is saved, it builds a code
     * from the current option fields and saves it. At construction all options are 0, so a first
     * run stores and returns fifteen "0" fields, each followed by a tab.
     */
    private String getChartButtons() {
        String strChartBtnStatus = ChartSaveKey.getChartButtonKey();

        if (strChartBtnStatus == null) {
            strChartBtnStatus = makeOptionCode();
            setChartButtons(strChartBtnStatus);
        }

        return strChartBtnStatus;
    }

    /**
     * Reads the cross-hair flag saved for the given view. When the flag is absent, it writes "N"
     * for next time but still returns null on this call, which setSettings treats the same as "N".
     * An unknown view code returns null and writes nothing.
     */
    private String getCross(String strView) {
        String strCross = null;
        switch (strView) {
            case "P":
                strCross = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS");
                if (strCross == null) {
                    axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS", "N");
                }
                break;
            case "C":
                strCross = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_CURRENT");
                if (strCross == null) {
                    axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_CURRENT", "N");
                }
                break;
            case "J":
                strCross = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_JISU");
                if (strCross == null) {
                    axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_JISU", "N");
                }
                break;
            case "T":
                strCross = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_FUTURE");
                if (strCross == null) {
                    axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_FUTURE", "N");
                }
                break;
            default:
                break;
        }

        return strCross;
    }

    /**
     * Looks up the widgets by form name, wires the buttons, restores settings and indicators, then
     * applies the "Jisu" special case. Each cast assumes the form holds that widget type under
     * that name; any other type throws ClassCastException during construction.
     */
    private void initialize() {
        m_pChartView = (AxAIChartView) m_Interface.m_FormInterface.getObject("AIChart");
        m_etCode = (axEdit) m_Interface.m_FormInterface.getObject("etCode");
        m_etGbn = (axEdit) m_Interface.m_FormInterface.getObject("etGbn");
        m_btnChart01 = (axButton) m_Interface.m_FormInterface.getObject("btnChart01");
        m_btnChart02 = (axButton) m_Interface.m_FormInterface.getObject("btnChart02");
        m_btnChart03 = (axButton) m_Interface.m_FormInterface.getObject("btnChart03");
        m_btnChart04 = (axButton) m_Interface.m_FormInterface.getObject("btnChart04");
        m_btnChart05 = (axButton) m_Interface.m_FormInterface.getObject("btnChart05");
        m_btnChart06 = (axButton) m_Interface.m_FormInterface.getObject("btnChart06");
        m_btnChart08 = (axButton) m_Interface.m_FormInterface.getObject("btnChart08");
        m_btnMinute = (axCombo) m_Interface.m_FormInterface.getObject("cbMinute");
        m_btnTick = (axCombo) m_Interface.m_FormInterface.getObject("cbTick");

        m_imageMinute = (axImageView) m_Interface.m_FormInterface.getObject("iv_min_arrow");
        m_imageTick = (axImageView) m_Interface.m_FormInterface.getObject("iv_tick_arrow");

        // All seven buttons share one listener; OnObject tells them apart by object identity.
        m_btnChart01.setOnObjectEventListener(m_objectListener);
        m_btnChart02.setOnObjectEventListener(m_objectListener);
        m_btnChart03.setOnObjectEventListener(m_objectListener);
        m_btnChart04.setOnObjectEventListener(m_objectListener);
        m_btnChart05.setOnObjectEventListener(m_objectListener);
        // btnChart05 starts highlighted and btnChart06 does not, before any saved state is
        // applied.
        m_btnChart05.lu_setimage("btn_chart_01_dn.9.png");
        m_btnChart05.setTextColor(AxisColor.getARGB(1));
        m_btnChart06.setOnObjectEventListener(m_objectListener);
        m_btnChart06.lu_setimage("btn_chart_01.9.png");
        m_btnChart08.setOnObjectEventListener(m_objectListener);

        // setSettings must run first: setChart01 and setTrfficTR, called from
        // initializeChartButtons, branch on m_nChartPeriod >= 201, which is still -1 until
        // setSettings loads the saved period.
        setSettings();
        initializeChartButtons();

        // When the form's lbType label reads "Jisu", the block indicator change is turned off for
        // this session only; setBlockChart(String) does not save it.
        axLabel lbChart = (axLabel) m_Interface.m_FormInterface.getObject("lbType");
        String strType = lbChart.lu_gettext();

        if (strType != null) {
            if (strType.equals("Jisu")) {
                setBlockChart("N");
            }
        }
    }

    /**
     * Restores every indicator from the saved code, applies each one to the chart, sets candle
     * flags through setTrfficTR, then saves the code again. The re-save matters because
     * setTrfficTR can change option1: a saved "2" restored under a daily period becomes 0, and the
     * stored code then begins with "0".
     */
    private void initializeChartButtons() {
        String strChartOption = getChartButtons();
        // split drops the trailing empty string after the last tab, so the code from
        // makeOptionCode yields exactly 15 elements. Fewer fields throws
        // ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        String[] arr = strChartOption.split("\t");
        m_nChartOption1 = Integer.valueOf(arr[0]);
        m_nChartOption2 = Integer.valueOf(arr[1]);
        m_nChartOption3 = Integer.valueOf(arr[2]);
        m_nChartOption4 = Integer.valueOf(arr[3]);
        m_nChartOption5 = Integer.valueOf(arr[4]);
        m_nChartOption6 = Integer.valueOf(arr[5]);
        m_nChartOption7 = Integer.valueOf(arr[6]);
        m_nChartOption8 = Integer.valueOf(arr[7]);
        m_nChartOption9 = Integer.valueOf(arr[8]);
        m_nChartOption10 = Integer.valueOf(arr[9]);
        m_nChartOption11 = Integer.valueOf(arr[10]);
        m_nChartOption12 = Integer.valueOf(arr[11]);
        m_nChartOption13 = Integer.valueOf(arr[12]);
        m_nChartOption14 = Integer.valueOf(arr[13]);
        m_nChartOption15 = Integer.valueOf(arr[14]);

        // Each setter either adds or removes its indicator for every state it knows, so the chart
        // matches the restored options whatever indicators were on before.
        setChart01();
        setChart02();
        setChart03();
        setChart04();
        setChart05();
        setChart06();
        setChart07();
        setChart08();
        setChart09();
        setChart10();
        setChart11();
        setChart12();
        setChart13();
        setChart14();
        setChart15();
        setTrfficTR();

        setChartButtons(makeOptionCode());
    }

    /**
     * Joins the fifteen option values in field order, each followed by a tab, in the format that
     * initializeChartButtons parses. Example: option1 = 1, option6 = 2 and all others 0 gives "1",
     * then four "0", then "2", then nine "0", with a tab after each value.
     */
    private String makeOptionCode() {
        String strOption = "";
        strOption += m_nChartOption1 + "\t";
        strOption += m_nChartOption2 + "\t";
        strOption += m_nChartOption3 + "\t";
        strOption += m_nChartOption4 + "\t";
        strOption += m_nChartOption5 + "\t";
        strOption += m_nChartOption6 + "\t";
        strOption += m_nChartOption7 + "\t";
        strOption += m_nChartOption8 + "\t";
        strOption += m_nChartOption9 + "\t";
        strOption += m_nChartOption10 + "\t";
        strOption += m_nChartOption11 + "\t";
        strOption += m_nChartOption12 + "\t";
        strOption += m_nChartOption13 + "\t";
        strOption += m_nChartOption14 + "\t";
        strOption += m_nChartOption15 + "\t";

        return strOption;
    }

    /**
     * Sends a message with what 131 and the button name to the form's OnMessage, then returns
     * whatever String the handler left in msg.obj. If the handler does not replace obj, the input
     * comes back unchanged.
     */
    private String popData(String strButton) {
        Message msg = new Message();
        msg.what = 131;
        msg.obj = strButton;
        m_Interface.m_FormInterface.OnMessage(msg);

        return (String) msg.obj;
    }

    /**
     * Only OnObject does any work; the other overrides are stubs that return neutral values (null,
     * 0 or false).
     */
    private AxisForm.OnObjectEventListener m_objectListener = new axis.form.define.AxisForm.OnObjectEventListener() {

        @Override
        public Message OnObject(Message msg, Object object) {
            // The period buttons act only when the period actually changes, so tapping the active
            // button does not send another request.
            if (object == m_btnChart01) {
                if (m_nChartPeriod != 0) {
                    m_nChartPeriod = 0;
                    setPeriodButton();
                }
            } else if (object == m_btnChart02) {
                if (m_nChartPeriod != 1) {
                    m_nChartPeriod = 1;
                    setPeriodButton();
                }
            } else if (object == m_btnChart03) {
                if (m_nChartPeriod != 2) {
                    m_nChartPeriod = 2;
                    setPeriodButton();
                }
            } else if (object == m_btnChart04) {
                // btnChart04 maps to 290, the same code a tick refresh of "90" sets, which is why
                // setPeriodButton's 290 case also highlights btnChart04.
                if (m_nChartPeriod != 290) {
                    m_nChartPeriod = 290;
                    setPeriodButton();
                }
            } else if (object == m_btnChart05) {
                // Switches to block mode: moves the highlight to btnChart05, refreshes the chart
                // with block mode on, then setSettings re-applies the saved settings and requests
                // data again.
                m_btnChart05.setTextColor(AxisColor.getARGB(1));
                m_btnChart06.setTextColor(AxisColor.getARGB(2));

                m_btnChart05.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart06.lu_setimage("btn_chart1.9.png");

                setBlockChart();
                setSettings();
            } else if (object == m_btnChart06) {
                // Switches to major mode, the mirror of the btnChart05 branch, with setMajorChart
                // resetting the chart first.
                m_btnChart05.setTextColor(AxisColor.getARGB(2));
                m_btnChart06.setTextColor(AxisColor.getARGB(1));

                m_btnChart05.lu_setimage("btn_chart1.9.png");
                m_btnChart06.lu_setimage("btn_chart_01_dn.9.png");

                setMajorChart();
                setSettings();
            } else if (object == m_btnChart08) {
                // Flips the cross-hair, saves it under the current view's key, swaps the icon and
                // tells the chart, so the saved value and the widget stay in step.
                m_bCross = !m_bCross;
                String strView = ChartSaveKey.getSaveView();

                if (m_bCross) {
                    setCross(strView, "Y");
                    m_btnChart08.lu_setimage("icon_chart1_dn.png");
                } else {
                    setCross(strView, "N");
                    m_btnChart08.lu_setimage("icon_chart1.png");
                }

                m_pChartView.clickBtnCrossEvent(m_bCross);
            }

            return null;
        }

        @Override
        public void closeView(int index, ViewGroup pForm) {
        }

        @Override
        public int createView(Rect rect, ViewGroup pForm) {
            return 0;
        }

        @Override
        public boolean getWait() {
            return false;
        }

        @Override
        public Object getObject(String name) {
            return null;
        }

        public void changeLayout(int index, Rect bounds) {
        }

        @Override
        public boolean attachForm(int index, String name) {
            return false;
        }
    };

    /**
     * Picks the request type from etGbn, the same three-way choice that ends setPeriodButton.
     * setChartIndicator calls it after turning on an indicator that changes candle flags, so the
     * next request uses those flags.
     */
    private void restartChartTR() {
        String strGubun = m_etGbn.lu_getdata();

        if (strGubun != null && strGubun.equals("1")) {
            m_pChartView.lu_requestFutrueTR(m_etCode.getData());
        } else if (strGubun != null && strGubun.equals("2")) {
            m_pChartView.lu_requestAbroadTR(m_etCode.getData());
        } else {
            m_pChartView.lu_requestTR(m_etCode.getData());
        }
    }

    /**
     * "Y" passes false to setChangeChartColor and saves "Y". Any other value, null included,
     * passes true and saves "N", so the stored value is always one of the two.
     */
    private void setBackColor(String strBackType) {
        if (strBackType != null && strBackType.equals("Y")) {
            m_pChartView.setChangeChartColor(false);
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR", "Y");
        } else {
            m_pChartView.setChangeChartColor(true);
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR", "N");
        }
    }

    /**
     * Only "Y" turns the block indicator change on. Unlike the other setting setters, this one
     * does not save anything.
     */
    private void setBlockChart(String strBlockType) {
        if (strBlockType != null && strBlockType.equals("Y")) {
            m_pChartView.setBlockChangeIndicator(true);
        } else {
            m_pChartView.setBlockChangeIndicator(false);
        }
    }

    /**
     * Builds the container for the chart buttons, sized by the host's CHART_VIEW_GBN value and the
     * button count. Registering it through createView gives the key that setFree later closes.
     */
    private void setButtons() {
        String strChartVer = ServiceLocator.getHostBridge().getHost().readValue("CHART_VIEW_GBN");
        // A fixed list of seven labels, so nBtnCnt is 7 here and the count-based branches below
        // fall on their 7 case.
        String strButton = "신호등|더블차트|합격불합격|포캐스팅|이평박스|MBC|월일동";

        String strBtn[] = strButton.split("\\|");
        FrameLayout.LayoutParams frameparams = null;
        Rect rect = null;
        int nBtnCnt = 7;
        if (strBtn != null)
            nBtnCnt = strBtn.length;

        // Value "L": one scroll strip at the landscape offsets. Six or seven buttons use the full
        // landscape width; other counts take 140 design units each, so 5 buttons give
        // convertToWidth(700).
        if (strChartVer != null && strChartVer.equals("L")) {
            frameparams = new FrameLayout.LayoutParams(SCROLL_WIDTH_LAND, SCROLL_HEIGHT_LAND);
            frameparams.leftMargin = SCROLL_LEFT;
            frameparams.topMargin = SCROLL_TOP_LAND;

            if (nBtnCnt == 6 || nBtnCnt == 7)
                rect = new Rect(0, 0, BUTTON_WIDTH_LAND, BUTTON_HEIGHT_LAND);
            else {
                int nWidth = (int) AxisLayout.sharedLayout().convertToWidth(140 * nBtnCnt);
                rect = new Rect(0, 0, nWidth, BUTTON_HEIGHT);
            }

            m_pScrollView = new HorizontalScrollView(m_pContext);
            m_pScrollView.setBackgroundColor(Color.TRANSPARENT);
            m_pScrollView.setLayoutParams(frameparams);
            ((ViewGroup) m_Interface.m_FormInterface.getFormView()).addView(m_pScrollView);
            // createView returns the key kept for closeView; each call to setButtons overwrites
            // the previous key.
            m_pScrollViewKey = m_Interface.m_FormInterface.createView(rect, m_pScrollView);
        } else {
            // "C" and "T" use the same offsets as "J"; any other value uses the default top offset
            // SCROLL_TOP.
            if (strChartVer.equals("C") || strChartVer.equals("T")) {
                frameparams = new FrameLayout.LayoutParams(SCROLL_WIDTH, SCROLL_HEIGHT);
                frameparams.leftMargin = SCROLL_LEFT_CURRENT;
                frameparams.topMargin = SCROLL_TOP_CURRENT;
                frameparams.rightMargin = 0;
            } else if (strChartVer.equals("J")) {
                frameparams = new FrameLayout.LayoutParams(SCROLL_WIDTH, SCROLL_HEIGHT);
                frameparams.leftMargin = SCROLL_LEFT_CURRENT;
                frameparams.topMargin = SCROLL_TOP_CURRENT;
                frameparams.rightMargin = 0;
            } else {
                frameparams = new FrameLayout.LayoutParams(SCROLL_WIDTH, SCROLL_HEIGHT);
                frameparams.leftMargin = SCROLL_LEFT;
                frameparams.topMargin = SCROLL_TOP;
                frameparams.rightMargin = 0;
            }

            // With fewer than four buttons, a non-scrolling LinearLayout at SCROLL_WIDTH_SMALL is
            // used instead. m_pScrollView then stays null, and the scroll-bar setup at the end is
            // skipped.
            if (nBtnCnt < 4) {
                m_pLinearView = new LinearLayout(m_pContext);
                m_pLinearView.setBackgroundColor(Color.TRANSPARENT);
                frameparams.width = SCROLL_WIDTH_SMALL;
                m_pLinearView.setLayoutParams(frameparams);

                rect = new Rect(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT);
                ((ViewGroup) m_Interface.m_FormInterface.getFormView()).addView(m_pLinearView);
                m_pScrollViewKey = m_Interface.m_FormInterface.createView(rect, m_pLinearView);
            } else {
                int nWidth;

                // Counts 4 and 6 share BUTTON_WIDTH_4, and 5 and 7 share BUTTON_WIDTH_5. Larger
                // counts take 150 design units per button plus one extra: 8 buttons give
                // convertToWidth(1350).
                switch (nBtnCnt) {
                    case 4:
                        rect = new Rect(0, 0, BUTTON_WIDTH_4, BUTTON_HEIGHT);
                        break;
                    case 5:
                        rect = new Rect(0, 0, BUTTON_WIDTH_5, BUTTON_HEIGHT);
                        break;
                    case 6:
                        rect = new Rect(0, 0, BUTTON_WIDTH_4, BUTTON_HEIGHT);
                        break;
                    case 7:
                        rect = new Rect(0, 0, BUTTON_WIDTH_5, BUTTON_HEIGHT);
                        break;
                    default:
                        nWidth = (int) AxisLayout.sharedLayout().convertToWidth(150 * (nBtnCnt + 1));
                        rect = new Rect(0, 0, nWidth, BUTTON_HEIGHT);
                        break;
                }

                m_pScrollView = new HorizontalScrollView(m_pContext);
                m_pScrollView.setBackgroundColor(Color.TRANSPARENT);
                m_pScrollView.setLayoutParams(frameparams);
                ((ViewGroup) m_Interface.m_FormInterface.getFormView()).addView(m_pScrollView);
                m_pScrollViewKey = m_Interface.m_FormInterface.createView(rect, m_pScrollView);
            }
        }

        // Hides both scroll bars on the strip; a LinearLayout has none to hide.
        if (m_pScrollView != null) {
            m_pScrollView.setVerticalScrollBarEnabled(false);
            m_pScrollView.setHorizontalScrollBarEnabled(false);
        }
    }

    /**
     * Indicator "40" has three states on tick periods and two otherwise. On tick periods, state 1
     * adds the indicator with the tick setting off, and state 2 adds it only if checkSiganl
     * reports it absent (it is already present when stepping from 1), then turns the tick setting
     * on.
     */
    private void setChart01() {
        if (m_nChartPeriod >= 201) { // 틱

            switch (m_nChartOption1) {
                case 0:
                    m_pChartView.setRemoveMainIndicator("40");
                    break;
                case 1:
                    m_pChartView.setAddIndicator("40");
                    m_pChartView.setChangeSignalIndicatorTickSetting(false);
                    break;
                case 2:
                    if (m_pChartView.checkSiganl() == false)
                        m_pChartView.setAddIndicator("40");
                    m_pChartView.setChangeSignalIndicatorTickSetting(true);
                    break;
            }

        } else { // 분봉 이상부터는 다르게 대응한다
            // On other periods a stored 2 matches no case and leaves the chart unchanged here;
            // setTrfficTR resets such a value to 0.
            switch (m_nChartOption1) {
                case 0:
                    m_pChartView.setRemoveMainIndicator("40");
                    break;
                case 1:
                    m_pChartView.setAddIndicator("40");
                    break;
            }
        }
    }

    /**
     * Cycles 0 to 1 to 2 and back to 0: state 1 adds "41", state 2 swaps "41" for "42" and state 0
     * removes "42". Stepping through the cycle therefore never leaves both on.
     */
    private void setChart02() {
        switch (m_nChartOption2) {
            case 0:
                m_pChartView.setRemoveMainIndicator("42");
                break;
            case 1:
                m_pChartView.setAddIndicator("41");
                break;
            case 2:
                m_pChartView.setRemoveMainIndicator("41");
                m_pChartView.setAddIndicator("42");
                break;
        }
    }

    /**
     * Same pattern over three codes: state 1 adds "43", state 2 swaps it for "44", state 3 swaps
     * that for "45" and state 0 removes "45".
     */
    private void setChart03() {
        switch (m_nChartOption3) {
            case 0:
                m_pChartView.setRemoveMainIndicator("45");
                break;
            case 1:
                m_pChartView.setAddIndicator("43");
                break;
            case 2:
                m_pChartView.setRemoveMainIndicator("43");
                m_pChartView.setAddIndicator("44");
                break;
            case 3:
                m_pChartView.setRemoveMainIndicator("44");
                m_pChartView.setAddIndicator("45");
                break;
        }
    }

    /**
     * Two-state toggle for "46": 0 removes it and 1 adds it.
     */
    private void setChart04() {
        switch (m_nChartOption4) {
            case 0:
                m_pChartView.setRemoveMainIndicator("46");
                break;
            case 1:
                m_pChartView.setAddIndicator("46");
                break;
        }
    }

    /**
     * Toggle for "47". setChartIndicator lets Button5 turn it on only on the 30-minute period
     * (code 130).
     */
    private void setChart05() {
        switch (m_nChartOption5) {
            case 0:
                m_pChartView.setRemoveMainIndicator("47");
                break;
            case 1:
                m_pChartView.setAddIndicator("47");
                break;
        }
    }

    /**
     * State 0 removes "48" and turns the MA auto box off. State 1 adds it with box mode 0. States
     * 2 and 3 remove it and add it again, then pass box mode 1 or 2.
     */
    private void setChart06() {
        switch (m_nChartOption6) {
            case 0:
                m_pChartView.setRemoveMainIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(false, 0);
                break;
            case 1:
                m_pChartView.setAddIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(true, 0);
                break;
            case 2:
                m_pChartView.setRemoveMainIndicator("48");
                m_pChartView.setAddIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(true, 1);
                break;
            case 3:
                m_pChartView.setRemoveMainIndicator("48");
                m_pChartView.setAddIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(true, 2);
                break;
        }
    }

    /**
     * Toggle for "50", allowed on only on the daily period 0. When on, setTrfficTR sets the week
     * and month candle flags.
     */
    private void setChart07() {
        switch (m_nChartOption7) {
            case 0:
                m_pChartView.setRemoveMainIndicator("50");
                break;
            case 1:
                m_pChartView.setAddIndicator("50");
                break;
        }
    }

    /**
     * Toggle for "51". Button8 gates it on the paid flag and on a daily or minute period; when on
     * under a minute period, setTrfficTR sets the day candle flag.
     */
    private void setChart08() {
        switch (m_nChartOption8) {
            case 0:
                m_pChartView.setRemoveMainIndicator("51");
                break;
            case 1:
                m_pChartView.setAddIndicator("51");
                break;
        }
    }

    /**
     * Toggle for "52", which Button9 gates on the paid flag and the period-2 chart.
     */
    private void setChart09() {
        switch (m_nChartOption9) {
            case 0:
                m_pChartView.setRemoveMainIndicator("52");
                break;
            case 1:
                m_pChartView.setAddIndicator("52");
                break;
        }
    }

    /**
     * Toggle for "53", which Button10 allows on periods 0 and 2.
     */
    private void setChart10() {
        switch (m_nChartOption10) {

            case 0:
                m_pChartView.setRemoveMainIndicator("53");
                break;

            case 1:
                m_pChartView.setAddIndicator("53");
                break;

        }
    }

    /**
     * Toggle for "54"; Button11 steps it with no period or payment gate.
     */
    private void setChart11() {
        switch (m_nChartOption11) {

            case 0:
                m_pChartView.setRemoveMainIndicator("54");
                break;

            case 1:
                m_pChartView.setAddIndicator("54");
                break;

        }
    }

    /**
     * Toggle for "55", which Button12 allows on the daily period only.
     */
    private void setChart12() {
        switch (m_nChartOption12) {

            case 0:
                m_pChartView.setRemoveMainIndicator("55");
                break;

            case 1:
                m_pChartView.setAddIndicator("55");
                break;

        }
    }

    /**
     * Toggle for "56", which Button13 allows only when etGbn is "1" and the period is 130.
     */
    private void setChart13() {
        switch (m_nChartOption13) {

            case 0:
                m_pChartView.setRemoveMainIndicator("56");
                break;

            case 1:
                m_pChartView.setAddIndicator("56");
                break;

        }
    }

    /**
     * Toggle for "57", which Button14 allows only when etGbn is set and not "0" and the period is
     * 2.
     */
    private void setChart14() {
        switch (m_nChartOption14) {

            case 0:
                m_pChartView.setRemoveMainIndicator("57");
                break;

            case 1:
                m_pChartView.setAddIndicator("57");
                break;

        }
    }

    /**
     * Toggle for "58". Button15 gates it on the paid flag and the daily period; when on,
     * setTrfficTR sets the month candle flag.
     */
    private void setChart15() {
        switch (m_nChartOption15) {

            case 0:
                m_pChartView.setRemoveMainIndicator("58");
                break;

            case 1:
                m_pChartView.setAddIndicator("58");
                break;

        }
    }

    /**
     * Saves the indicator code under the key for the current saved view. An unknown view code
     * saves nothing, and strView must not be null because equals is called on it.
     */
    private void setChartButtons(String strChartOption) {
        Logger.debug(TAG, "@@ setChartButtons : " + strChartOption);
        String strView = ChartSaveKey.getSaveView();

        if (strView.equals("P")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS", strChartOption);
        } else if (strView.equals("C")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_CURRENT", strChartOption);
        } else if (strView.equals("J")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_JISU", strChartOption);
        } else if (strView.equals("T")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_FUTURE", strChartOption);
        }
    }

    /**
     * strButton names which button was tapped ("Button1" to "Button15"). Each case steps its
     * option with wrap-around and applies it. A gated case that fails shows a toast and breaks
     * with the state unchanged, yet the code is still saved at the end, as it is for an unknown
     * name.
     */
    private void setChartIndicator(String strButton) {

        switch (strButton) {

            case "Button1":
                // Tick periods cycle 0 to 1 to 2 and back to 0, since the value resets to 0
                // whenever it reaches a multiple of 3.
                if (m_nChartPeriod >= 201) { // 틱
                    m_nChartOption1++;

                    if (m_nChartOption1 % 3 == 0)
                        m_nChartOption1 = 0;

                    setChart01();
                    setTrfficTR();

                    // Data is requested again only when the indicator is on (1 or 2), because
                    // turning it off needs no new candles.
                    if (m_nChartOption1 >= 1)
                        restartChartTR();
                } else { // 그외
                    // Other periods map the step to 0 or 1 by parity. Example: a leftover 2 from a
                    // tick period becomes 3, which is odd, so it lands on 1 rather than 0.
                    m_nChartOption1++;

                    if (m_nChartOption1 % 2 == 0) {
                        m_nChartOption1 = 0;
                    } else {
                        m_nChartOption1 = 1;
                    }

                    setChart01();
                    setTrfficTR();

                    if (m_nChartOption1 == 1)
                        restartChartTR();
                }

                break;

            case "Button2":
                m_nChartOption2++;

                if (m_nChartOption2 == 3)
                    m_nChartOption2 = 0;

                setChart02();

                break;

            case "Button3":
                m_nChartOption3++;

                if (m_nChartOption3 == 4)
                    m_nChartOption3 = 0;

                setChart03();

                break;

            case "Button4":
                m_nChartOption4++;

                if (m_nChartOption4 == 2)
                    m_nChartOption4 = 0;

                setChart04();

                break;

            case "Button5":
                // The gate lets the indicator turn on only at period 130 but always lets an on
                // indicator turn off, because the check is skipped when the option is already 1.
                // Buttons 7, 9, 10, 12 and 15 use the same shape.
                if (m_nChartPeriod != 130 && m_nChartOption5 != 1) {
                    Toast.makeText(m_pContext, "30분 봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                    break;
                }

                m_nChartOption5++;

                if (m_nChartOption5 == 2)
                    m_nChartOption5 = 0;

                setChart05();

                break;

            case "Button6":
                m_nChartOption6++;

                if (m_nChartOption6 == 4)
                    m_nChartOption6 = 0;

                setChart06();

                break;

            case "Button7":
                if (m_nChartPeriod != 0 && m_nChartOption7 != 1) {
                    Toast.makeText(m_pContext, "일봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                    break;
                }

                m_nChartOption7++;

                if (m_nChartOption7 == 2)
                    m_nChartOption7 = 0;

                setChart07();
                setTrfficTR();

                if (m_nChartOption7 == 1)
                    restartChartTR();

                break;

            case "Button8":
                // Requires the saved USER_PAID_TYPE to be exactly "1"; a null or any other value
                // shows a toast and nothing changes.
                String strPaidFlag = SaveKeyStore.getSavedValue("USER_INFO", "USER_PAID_TYPE");
                Logger.debug(TAG, "@@ User strPaid: " + strPaidFlag);
                if (strPaidFlag != null && strPaidFlag.equals("1")) {
                    // With a paid flag, turning on also needs the daily period 0 or a minute
                    // period from 101 to 190.
                    if (m_nChartPeriod != 0 && !(m_nChartPeriod >= 101 && m_nChartPeriod <= 190) && m_nChartOption8 != 1) {
                        Toast.makeText(m_pContext, "일봉, 분봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                        break;
                    }

                    m_nChartOption8++;

                    if (m_nChartOption8 == 2)
                        m_nChartOption8 = 0;

                    setChart08();
                    setTrfficTR();
                } else {
                    Toast.makeText(m_pContext, "유료사용자만 포캐스팅 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;

            case "Button9":
                // Reuses strPaidFlag from Button8's scope, since switch cases share one block; the
                // same "1" check applies, then the period-2 gate.
                strPaidFlag = SaveKeyStore.getSavedValue("USER_INFO", "USER_PAID_TYPE");
                Logger.debug(TAG, "@@ User strPaid: " + strPaidFlag);
                if (strPaidFlag != null && strPaidFlag.equals("1")) {
                    if (m_nChartPeriod != 2 && m_nChartOption9 != 1) {
                        Toast.makeText(m_pContext, "월봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                        break;
                    }

                    m_nChartOption9++;

                    if (m_nChartOption9 == 2)
                        m_nChartOption9 = 0;

                    setChart09();
                } else {
                    Toast.makeText(m_pContext, "유료사용자만 MBC 사용 가능합니다", Toast.LENGTH_LONG).show();
                }

                break;

            case "Button10":

                // Turning on is allowed on periods 0 and 2 only; turning off is always allowed.
                if (m_nChartPeriod != 0 && m_nChartPeriod != 2 && m_nChartOption10 != 1) {
                    Toast.makeText(m_pContext, "일봉, 월봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                    break;
                }

                m_nChartOption10++;

                if (m_nChartOption10 == 2)
                    m_nChartOption10 = 0;

                setChart10();

                break;

            case "Button11":
                m_nChartOption11++;

                if (m_nChartOption11 == 2)
                    m_nChartOption11 = 0;

                setChart11();

                break;

            case "Button12":
                if (m_nChartPeriod != 0 && m_nChartOption12 != 1) {
                    Toast.makeText(m_pContext, "일봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                    break;
                }

                m_nChartOption12++;

                if (m_nChartOption12 == 2)
                    m_nChartOption12 = 0;

                setChart12();

                break;

            case "Button13":
                String strGubun = m_etGbn.lu_getdata();

                // The empty branch is the pass case: etGbn "1" with period 130, or the option
                // already on. Every other combination shows the toast and stops.
                if ((strGubun != null && strGubun.equals("1") && m_nChartPeriod == 130) || m_nChartOption13 == 1) {

                } else {
                    Toast.makeText(m_pContext, "선물 30분봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                    break;
                }

                m_nChartOption13++;

                if (m_nChartOption13 == 2)
                    m_nChartOption13 = 0;

                setChart13();

                break;

            case "Button14":
                strGubun = m_etGbn.lu_getdata();

                // Passes when etGbn is set and not "0" at period 2, or when the option is already
                // on. A null etGbn fails the first test.
                if ((strGubun != null && !strGubun.equals("0") && m_nChartPeriod == 2) || m_nChartOption14 == 1) {

                } else {
                    Toast.makeText(m_pContext, "코스피 지수, 코스닥 지수, 해외지수 월봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                    break;
                }

                m_nChartOption14++;

                if (m_nChartOption14 == 2)
                    m_nChartOption14 = 0;

                setChart14();

                break;

            case "Button15":
                strPaidFlag = SaveKeyStore.getSavedValue("USER_INFO", "USER_PAID_TYPE");
                Logger.debug(TAG, "@@ 월일동 strPaid: " + strPaidFlag);
                Logger.debug(TAG, "@@ 월일동 m_nChartOption15: " + m_nChartOption15);
                // Paid users only, then the daily-only gate. Turning it on triggers a new request
                // because setTrfficTR may have set the month candle flag.
                if (strPaidFlag != null && strPaidFlag.equals("1")) {
                    if (m_nChartPeriod != 0 && m_nChartOption15 != 1) {
                        Toast.makeText(m_pContext, "일봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                        break;
                    }

                    m_nChartOption15++;

                    if (m_nChartOption15 == 2)
                        m_nChartOption15 = 0;

                    setChart15();
                    setTrfficTR();

                    if (m_nChartOption15 == 1)
                        restartChartTR();
                } else {
                    Toast.makeText(m_pContext, "유료사용자만 월일동 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;

        }

        // Runs after every case, including gated and unknown ones, so storage always holds the
        // current option values.
        setChartButtons(makeOptionCode());
    }

    /**
     * A null flag is saved as "N". The key depends on the view code, and an unknown code saves
     * nothing.
     */
    private void setCross(String strView, String strCross) {

        if (strCross == null) {
            strCross = "N";
        }

        if (strView.equals("P")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS", strCross);
        } else if (strView.equals("C")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_CURRENT", strCross);
        } else if (strView.equals("J")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_JISU", strCross);
        } else if (strView.equals("T")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_FUTURE", strCross);
        }

    }

    /**
     * "Y" turns the foreign indicator change on and saves "Y"; anything else, null included, turns
     * it off and saves "N".
     */
    private void setForeginerChart(String strForeginerType) {
        if (strForeginerType != null && strForeginerType.equals("Y")) {
            m_pChartView.setForegChangeIndicator(true);
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG", "Y");
        } else {
            m_pChartView.setForegChangeIndicator(false);
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG", "N");
        }
    }

    /**
     * Teardown for onRecv type 5. The chart reference is dropped, and whichever container
     * setButtons created is closed with the shared key. Every other handler dereferences
     * m_pChartView, so none may run after this.
     */
    private void setFree() {
        m_pChartView = null;

        if (m_pScrollView != null)
            m_Interface.m_FormInterface.closeView(m_pScrollViewKey, m_pScrollView);

        if (m_pLinearView != null)
            m_Interface.m_FormInterface.closeView(m_pScrollViewKey, m_pLinearView);

    }

    /**
     * Resets the chart, then turns block mode off and turns the foreign, organ, main candle and
     * volume indicator changes on. setSettings, which runs after this at both call sites,
     * re-applies the saved background and volume values.
     */
    private void setMajorChart() {
        m_pChartView.resetChart();

        m_pChartView.setBlockChart(false);
        m_pChartView.setForegChangeIndicator(true);
        m_pChartView.setOraganChangeIndicator(true);
        m_pChartView.setMainBongChangeIndicator(true);
        m_pChartView.setChangeIndicator(true, false);
    }

    /**
     * "Y" turns the organ indicator change on and saves "Y"; anything else saves "N".
     */
    private void setOrganChart(String strOrganType) {
        if (strOrganType != null && strOrganType.equals("Y")) {
            m_pChartView.setOraganChangeIndicator(true);
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN", "Y");
        } else {
            m_pChartView.setOraganChangeIndicator(false);
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN", "N");
        }
    }

    /**
     * Saves the period code as a decimal string (130 is saved as "130"); null becomes "0". An
     * unknown view code saves nothing.
     */
    private void setPeriod(String strView, String strPeriod) {

        if (strPeriod == null) {
            strPeriod = "0";
        }

        if (strView.equals("P")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD", strPeriod);
        } else if (strView.equals("C")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_CURRENT", strPeriod);
        } else if (strView.equals("J")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_JISU", strPeriod);
        } else if (strView.equals("T")) {
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_FUTURE", strPeriod);
        }

    }

    /**
     * Saves the period, redraws the highlights for the chosen period, tells the chart the period,
     * sets candle flags and sends a new data request. Every period change in this class goes
     * through here.
     */
    private void setPeriodButton() {

        String strView = ChartSaveKey.getSaveView();

        setPeriod(strView, "" + m_nChartPeriod);

        // Default array passed to clickSetIndicatorIndex; periods 1 and 2 replace some entries
        // below, and every other period keeps {20, 1, 40}.
        float[] arrFloat = {20, 1, 40};

        // Clears every period control to its unselected look first, so the switch below only needs
        // to highlight one control.
        m_btnChart01.lu_setimage("btn_chart1.9.png");
        m_btnChart02.lu_setimage("btn_chart1.9.png");
        m_btnChart03.lu_setimage("btn_chart1.9.png");
        m_btnChart04.lu_setimage("btn_chart1.9.png");
        m_btnMinute.lu_setimage("btn_chart2.9.png");
        m_btnTick.lu_setimage("btn_chart2.9.png");

        final Drawable imageMinTick =
                axImageManager.getImageVolatile(
                        m_pContext,
                        AxisEnvironments.sdHomePath,
                        IMAGE_MINTICK);

        m_imageMinute.lu_setImgObj(imageMinTick);
        m_imageTick.lu_setImgObj(imageMinTick);

        m_btnChart01.setTextColor(AxisColor.getARGB(2));
        m_btnChart02.setTextColor(AxisColor.getARGB(2));
        m_btnChart03.setTextColor(AxisColor.getARGB(2));
        m_btnChart04.setTextColor(AxisColor.getARGB(2));
        m_btnMinute.setTextColor(AxisColor.getARGB(2));
        m_btnTick.setTextColor(AxisColor.getARGB(2));

        // For the first three periods, both combo scripts run with an empty argument. Minute
        // periods run only setTickCombo, and tick periods run only setMinuteCombo, so the combo
        // holding the selection keeps its text.
        switch (m_nChartPeriod) {

            case 0:
                m_btnChart01.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart01.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(361, false);
                break;

            case 1:
                // Period 1 uses {13, 1, 13}.
                arrFloat[0] = 13;
                arrFloat[2] = 13;

                m_btnChart02.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart02.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(362, false);
                break;

            case 2:
                // Period 2 uses {24, 1, 48}.
                arrFloat[0] = 24;
                arrFloat[1] = 1;
                arrFloat[2] = 48;

                m_btnChart03.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart03.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                m_pChartView.clickSetRealTimePeriod(363, false);
                break;

            // 분
            case 101:

                // Minute periods (101 to 190) highlight the minute combo and its arrow. Each one
                // passes its own fixed value to clickSetRealTimePeriod.
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDn1 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageMinute.lu_setImgObj(imageDn1);

                m_btnMinute.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(1, false);
                break;

            case 103:

                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDn3 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageMinute.lu_setImgObj(imageDn3);

                m_btnMinute.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(3, false);
                break;

            case 105:

                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDn5 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageMinute.lu_setImgObj(imageDn5);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(5, false);
                break;

            case 110:

                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDn10 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageMinute.lu_setImgObj(imageDn10);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(10, false);
                break;

            case 115:

                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDn15 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageMinute.lu_setImgObj(imageDn15);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(15, false);
                break;

            case 130:

                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDn30 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageMinute.lu_setImgObj(imageDn30);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(30, false);
                break;

            case 160:

                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDn60 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageMinute.lu_setImgObj(imageDn60);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(60, false);
                break;

            case 190:

                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDn90 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageMinute.lu_setImgObj(imageDn90);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(90, false);
                break;

            //틱
            case 201:

                // Tick periods (201 to 290) highlight the tick combo and its arrow in the same
                // way.
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDnTick1 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageTick.lu_setImgObj(imageDnTick1);
                m_btnTick.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(366, false);
                break;

            case 203:

                m_btnTick.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDnTick3 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageTick.lu_setImgObj(imageDnTick3);
                m_btnTick.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(368, false);
                break;

            case 205:

                m_btnTick.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDnTick5 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageTick.lu_setImgObj(imageDnTick5);
                m_btnTick.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(370, false);
                break;

            case 210:

                m_btnTick.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDnTick10 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageTick.lu_setImgObj(imageDnTick10);
                m_btnTick.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(375, false);
                break;

            case 215:

                m_btnTick.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDnTick15 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageTick.lu_setImgObj(imageDnTick15);
                m_btnTick.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(380, false);
                break;

            case 230:

                m_btnTick.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDnTick30 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageTick.lu_setImgObj(imageDnTick30);
                m_btnTick.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(395, false);
                break;

            case 260:

                m_btnTick.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDnTick60 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageTick.lu_setImgObj(imageDnTick60);
                m_btnTick.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(425, false);
                break;

            case 290:

                m_btnTick.lu_setimage("btn_chart2_dn.9.png");

                final Drawable imageDnTick90 =
                        axImageManager.getImageVolatile(
                                m_pContext,
                                AxisEnvironments.sdHomePath,
                                IMAGE_MINTICK_DN);

                m_imageTick.lu_setImgObj(imageDnTick90);
                m_btnTick.setTextColor(AxisColor.getARGB(1));

                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");

                // 290 is also btnChart04's period, so that button is highlighted too, but only
                // while it is visible.
                if (m_btnChart04.isVisible()) {
                    m_btnChart04.lu_setimage("btn_chart_01_dn.9.png");
                    m_btnChart04.setTextColor(AxisColor.getARGB(1));
                }

                m_pChartView.clickSetRealTimePeriod(455, false);
                break;
        }

        // A period with no matching case (for example a stored value outside the listed codes)
        // leaves every control unselected, yet still reaches this point, passes the default array
        // and requests data.
        m_pChartView.clickSetIndicatorIndex(arrFloat);
        m_pChartView.setChartPeriodTime(m_nChartPeriod);
        setTrfficTR();

        // Same request choice as restartChartTR.
        String strGubun = m_etGbn.lu_getdata();

        if (strGubun != null && strGubun.equals("1")) {
            m_pChartView.lu_requestFutrueTR(m_etCode.getData());
        } else if (strGubun != null && strGubun.equals("2")) {
            m_pChartView.lu_requestAbroadTR(m_etCode.getData());
        } else {
            m_pChartView.lu_requestTR(m_etCode.getData());
        }
    }

    /**
     * Restores the saved settings and applies them to the chart, then restores the cross-hair and
     * period. It ends in setPeriodButton, so each call also sends a new data request.
     */
    private void setSettings() {
        String strBackColor = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR");
        String strVolume = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME");
        String strBlock = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BLOCK");
        String strForeg = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG");
        String strOrgan = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN");

        // Only background colour and volume get defaults: "Y" is written when either value is
        // missing.
        if (strBackColor == null)
            setBackColor("Y");

        if (strVolume == null)
            setVolume("Y");

        // Read again so that any default written just above is the value applied below.
        strBackColor = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR");
        strVolume = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME");
        strBlock = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BLOCK");
        strForeg = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG");
        strOrgan = axRepository.getInstance(AppConstants.resourceFolder).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN");

        // These setters also save what they apply, so after this the stored values are exactly "Y"
        // or "N".
        if (strBackColor != null && strBackColor.equals("Y")) {
            setBackColor("Y");
        } else {
            setBackColor("N");
        }

        if (strVolume != null && strVolume.equals("Y")) {
            setVolume("Y");
        } else {
            setVolume("N");
        }

        // The period and cross-hair keys both follow the view returned by
        // ChartSaveKey.getSaveView.
        String strView = ChartSaveKey.getSaveView();
        String strPeriod = ChartSaveKey.getPeriod(strView);
        String strCross = getCross(strView);

        // Null, empty or "N" means off; any other string means on. The flag is then saved again in
        // normal form and pushed to the chart.
        if (strCross == null || strCross.equals("") || strCross.equals("N")) {
            m_bCross = false;
        } else {
            m_bCross = true;
        }

        if (m_bCross) {
            setCross(strView, "Y");
            m_btnChart08.lu_setimage("icon_chart1_dn.png");
            m_pChartView.clickBtnCrossEvent(true);
        } else {
            setCross(strView, "N");
            m_btnChart08.lu_setimage("icon_chart1.png");
            m_pChartView.clickBtnCrossEvent(false);
        }

        // A missing or empty period becomes 0, the daily chart. Any other value must parse as an
        // integer, or Integer.valueOf throws NumberFormatException.
        if (strPeriod == null || strPeriod.equals("")) {
            m_nChartPeriod = 0;
            m_pChartView.setChartPeriodTime(0);
        } else {
            m_nChartPeriod = Integer.valueOf(strPeriod);
            m_pChartView.setChartPeriodTime(m_nChartPeriod);
        }

        setPeriodButton();
    }

    /**
     * Sets the chart's candle flags from the period and options 1, 7, 8 and 15, and tells the form
     * script the state of the option1 button. Flags are only ever set to true here, except month
     * for period 2, so callers that need a clean start, such as the initialChartTR handler, call
     * resetChartCandles first.
     */
    private void setTrfficTR() {

        if (m_nChartPeriod < 201) {
            if (m_nChartOption1 == 1) {
                // Option1 on a non-tick period: period 1 needs day and month candles, period 2
                // needs day candles only, and period 0 sets no flags here.
                if (m_nChartPeriod == 1) {
                    m_pChartView.setSendDayCandles(true);
                    m_pChartView.setSendMonthCandles(true);
                } else if (m_nChartPeriod == 2) {
                    m_pChartView.setSendDayCandles(true);
                    m_pChartView.setSendMonthCandles(false);
                }
            } else if (m_nChartOption1 == 2) {
                // State 2 exists only for tick periods. Under any other period it is reset to 0,
                // and setChart01 removes "40". Example: state 2 chosen on a 30-tick chart, then a
                // switch to the daily chart, leaves option1 at 0 with the indicator gone.
                m_nChartOption1 = 0;
                setChart01();
            }

            // 신호등 버튼 처리
            String strBtn = m_nChartOption1 + "";
            // Sends the option1 value to the form script; non-tick periods use resetSignalBtn and
            // tick periods use setSignalAddBtn.
            m_Interface.m_FormInterface.runScript("resetSignalBtn", strBtn);
        } else { // 틱
            String strBtn = m_nChartOption1 + "";
            m_Interface.m_FormInterface.runScript("setSignalAddBtn", strBtn);
        }

        // Each of these checks pairs an option with the only period range where its candles are
        // set: option7 daily, option8 minute 101 to 190, option15 daily.
        if (m_nChartOption7 == 1 && m_nChartPeriod == 0) {
            m_pChartView.setSendWeekCandles(true);
            m_pChartView.setSendMonthCandles(true);
        }

        if (m_nChartOption8 == 1 && (m_nChartPeriod >= 101 && m_nChartPeriod <= 190)) {
            m_pChartView.setSendDayCandles(true);
        }

        if (m_nChartOption15 == 1 && m_nChartPeriod == 0) {
            m_pChartView.setSendMonthCandles(true);
        }


    }

    /**
     * "Y" turns the volume indicator change on and saves "Y"; anything else turns it off and saves
     * "N".
     */
    private void setVolume(String strVolumeType) {
        if (strVolumeType != null && strVolumeType.equals("Y")) {
            m_pChartView.setChangeIndicator(true, false);
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME", "Y");
        } else {
            m_pChartView.setChangeIndicator(false, false);
            axRepository.getInstance(AppConstants.resourceFolder).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME", "N");
        }
    }

    /**
     * Type 5 is teardown. Type 4 carries a script command in evArgs. Any other type is ignored.
     */
    @Override
    public void onRecv(int type, Message msg) {
        switch (type) {
            case 5:
                setFree();
                break;
            case 4:

                // m_obj[0] is the command name and m_obj[1] its data, which must be a String or
                // the cast throws.
                AxisEvents.evArgs evaArgs = (AxisEvents.evArgs) msg.obj;
                Object[] args = evaArgs.m_obj;
                String strData = (String) args[1];

                if (args[0].equals("setVolume")) {
                    Logger.debug(TAG, "@@ setVolume data : " + strData);
                    setVolume(strData);
                } else if (evaArgs.m_obj[0].equals("setBlock")) {
                    Logger.debug(TAG, "@@ setBlock data : " + strData);
                    setBlockChart(strData);
                } else if (evaArgs.m_obj[0].equals("setChartBackColor")) {
                    Logger.debug(TAG, "@@ setChartBackColor data : " + strData);
                    setBackColor(strData);
                } else if (evaArgs.m_obj[0].equals("setForeg")) {
                    Logger.debug(TAG, "@@ setForeg data : " + strData);
                    setForeginerChart(strData);
                } else if (evaArgs.m_obj[0].equals("setOrgan")) {
                    Logger.debug(TAG, "@@ setOrgan data : " + strData);
                    setOrganChart(strData);
                } else if (evaArgs.m_obj[0].equals("setChartSetting")) {
                    // Full reload: refresh the chart, re-apply saved settings (which requests
                    // data), then re-apply all fifteen indicators from storage.
                    m_pChartView.refreshChart();
                    setSettings();
                    initializeChartButtons();
                } else if (evaArgs.m_obj[0].equals("initialChartTR")) {
                    // Clears all candle flags first, since setTrfficTR only sets them.
                    m_pChartView.resetChartCandles();
                    setTrfficTR();
                } else if (evaArgs.m_obj[0].equals("requestBlock")) {
                    // Script versions of the btnChart05 and btnChart06 taps, without the button
                    // highlight changes.
                    setBlockChart();
                    setSettings();
                } else if (evaArgs.m_obj[0].equals("requestMajor")) {
                    setMajorChart();
                    setSettings();
                } else if (evaArgs.m_obj[0].equals("refreshMinuteChart")) {
                    Logger.debug(TAG, "@@ refreshMinuteChart data :" + strData);
                    // Maps the two-digit minute value to 100 plus N, so "30" becomes 130. "00"
                    // changes nothing and skips the refresh. An unlisted non-null string keeps the
                    // current period but still refreshes, and a null data value makes the switch
                    // throw NullPointerException.
                    switch (strData) {
                        case "00":
                            break;
                        case "01":
                            if (m_nChartPeriod != 101)
                                m_nChartPeriod = 101;
                            break;

                        case "03":
                            if (m_nChartPeriod != 103)
                                m_nChartPeriod = 103;
                            break;

                        case "05":
                            if (m_nChartPeriod != 105)
                                m_nChartPeriod = 105;
                            break;

                        case "10":
                            if (m_nChartPeriod != 110)
                                m_nChartPeriod = 110;
                            break;

                        case "15":
                            if (m_nChartPeriod != 115)
                                m_nChartPeriod = 115;
                            break;

                        case "30":
                            if (m_nChartPeriod != 130)
                                m_nChartPeriod = 130;
                            break;

                        case "60":
                            if (m_nChartPeriod != 160)
                                m_nChartPeriod = 160;
                            break;

                        case "90":
                            if (m_nChartPeriod != 190)
                                m_nChartPeriod = 190;
                            break;

                    }

                    if (!strData.equals("00"))
                        setPeriodButton();

                } else if (evaArgs.m_obj[0].equals("refreshTickChart")) {
                    Logger.debug(TAG, "@@ refreshTickChart data : " + strData);
                    // Same mapping for ticks at 200 plus N, so "90" becomes 290, which also
                    // highlights btnChart04 in setPeriodButton.
                    switch (strData) {
                        case "00":
                            break;
                        case "01":
                            if (m_nChartPeriod != 201)
                                m_nChartPeriod = 201;
                            break;

                        case "03":
                            if (m_nChartPeriod != 203)
                                m_nChartPeriod = 203;
                            break;

                        case "05":
                            if (m_nChartPeriod != 205)
                                m_nChartPeriod = 205;
                            break;

                        case "10":
                            if (m_nChartPeriod != 210)
                                m_nChartPeriod = 210;
                            break;

                        case "15":
                            if (m_nChartPeriod != 215)
                                m_nChartPeriod = 215;
                            break;

                        case "30":
                            if (m_nChartPeriod != 230)
                                m_nChartPeriod = 230;
                            break;

                        case "60":
                            if (m_nChartPeriod != 260)
                                m_nChartPeriod = 260;
                            break;

                        case "90":
                            if (m_nChartPeriod != 290)
                                m_nChartPeriod = 290;
                            break;

                    }

                    if (!strData.equals("00"))
                        setPeriodButton();
                } else if (evaArgs.m_obj[0].equals("clickChart")) {
                    // The data value is a "ButtonN" name passed to setChartIndicator, which steps
                    // and saves that indicator.
                    setChartIndicator(strData);
                }

                break;
        }

    }

    /**
     * Used by the btnChart05 tap and the requestBlock command; both then call setSettings to
     * restore the saved settings and request data.
     */
    private void setBlockChart() {
        m_pChartView.refreshChart();
        m_pChartView.setBlockChart(true);
    }

}
