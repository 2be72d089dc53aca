/*
 * Builds a framed text label form from a layout-properties record. The constructor creates a
 * FrameLayout holding one TextView, and setProperties reads a colon-separated key=value string to
 * pick single-line, capped multi-line or scrolling display, along with underline, line spacing,
 * gravity and text fitting. getView hands out the frame. Text goes in through setData (posted to
 * the view's queue), lu_setText (optionally fitted to the width) or lu_clear, and comes back
 * through getData. free drops the TextView reference, and most of the other form interface methods
 * return fixed values or do nothing.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import g.a.a.view.PacketTextReader;

import java.util.ArrayList;

public class AxRichText extends AxisForm {
    /**
     * Padding in pixels, scaled by AxisLayout from 10 units; lu_setText subtracts it twice from
     * the rect width to get the usable text width.
     */
    private final int PADDING_HORIZONTAL = (int) AxisLayout.sharedLayout().convertToWidth(10f);
    private final int PADDING_VERTICAL = (int) AxisLayout.sharedLayout().convertToHeight(10f);
    /**
     * Written only by lu_setVisible.
     */
    private boolean m_bVisible = true;
    /**
     * Set from the TextResize property; when true, lu_setText fits the text to the width before
     * showing it.
     */
    private boolean m_bTextResize = false;

    private FrameLayout m_pLayout = null;

    private TextView m_pTextView = null;
    /**
     * Size of the frame, reused by the text view in the fixed-size modes; null after free.
     */
    public FrameLayout.LayoutParams m_params = null;

    private Context m_pContext = null;
    /**
     * The source of the frame's width and height, and of the width that lu_setText fits text into.
     */
    private Rect m_Rect = null;

    /**
     * Keys looked for in m_data, e.g. "UseMultiLine=true:MaxLine=3:Gravity=center".
     */
    private static final String PROP_LINE_SPACING = "LineSpacing";

    private static final String PROP_USE_MULTILINE = "UseMultiLine";

    private static final String PROP_USE_UNDERLINE = "UseUnderLine";

    private static final String PROP_LINE_MAXLINE = "MaxLine";

    private static final String PROP_TEXT_GRAVITY = "Gravity";

    private static final String PROP_TEXT_RESIZE = "TextResize";

    /**
     * The context, rect, frame and text view must all be set before setProperties, because it
     * reads each of them.
     */
    public AxRichText(Context context, fmProperties.foLayoutProperties layoutProperties, Rect rect) {
        super(context, layoutProperties, rect);
        this.m_pContext = context;
        this.m_Rect = rect;

        m_pLayout = new FrameLayout(m_pContext);
        m_pTextView = new TextView(m_pContext);
        setProperties(layoutProperties);
    }

    /**
     * Parses the property string first, then styles the text view, picks layout params by line
     * mode, applies gravity and finally adds the view to the frame.
     */
    private void setProperties(fmProperties.foLayoutProperties layoutProperties) {
        boolean bUseMultiLine = false;
        boolean bUseUnderLine = false;
        int nLineSpacing = 0;
        int nMaxLine = 0;
        String gravity = "left";

        // Example: "UseMultiLine=true:MaxLine=3:Gravity=left|center" splits on ':' into three
        // pairs, giving multi-line, nMaxLine 3 and gravity "left|center". Pairs without a value
        // after '=' and unknown keys are skipped, and a repeated key overrides the earlier one.
        if (ObjectUtils.isStringExist(layoutProperties.m_data)) {
            // A non-numeric LineSpacing or MaxLine throws here; the catch stops parsing the
            // remaining pairs but keeps values already read, and styling still runs.
            try {
                String[] props = layoutProperties.m_data.split(":");
                for (int i = 0; i < props.length; i++) {
                    String[] keys = props[i].split("=");
                    if (keys.length > 1) {
                        if (keys[0].equals(PROP_USE_MULTILINE)) {
                            // Only lowercase "true" turns this on, while TextResize compares
                            // case-insensitively.
                            if (keys[1].equals("true")) {
                                bUseMultiLine = true;
                            } else {
                                bUseMultiLine = false;
                            }
                        } else if (keys[0].equals(PROP_USE_UNDERLINE)) {
                            if (keys[1].equals("true")) {
                                bUseUnderLine = true;
                            } else {
                                bUseUnderLine = false;
                            }
                        } else if (keys[0].equals(PROP_LINE_SPACING)) {
                            // LineSpacing is scaled through AxisLayout's height conversion;
                            // MaxLine is used as given.
                            nLineSpacing = (int) AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(keys[1]));
                        } else if (keys[0].equals(PROP_LINE_MAXLINE)) {
                            nMaxLine = Integer.parseInt(keys[1]);
                        } else if (keys[0].equals(PROP_TEXT_GRAVITY)) {
                            gravity = keys[1];
                        } else if (keys[0].equals(PROP_TEXT_RESIZE)) {
                            if (keys[1] != null && keys[1].toUpperCase().equals("TRUE")) {
                                m_bTextResize = true;
                            } else {
                                m_bTextResize = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The size is converted from points to pixels here, so it is set in pixel units to avoid a
        // second scaling by the system.
        m_pTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(
                layoutProperties.m_fontSize));

        // Colors are held as long and cast to int before AxisColor converts them.
        m_pTextView.setTextColor(AxisColor.getARGB((int) layoutProperties.m_textColor));
        // TOP is only a starting value; setGravity at the end replaces it when the gravity string
        // is recognised.
        m_pTextView.setGravity(Gravity.TOP);
        m_pTextView.setBackgroundColor(AxisColor.getARGB((int) layoutProperties.m_paintColor));

        // font style 3 is drawn with the default bold typeface
        if (layoutProperties.m_fontStyle == 3) {
            m_pTextView.setTypeface(null, Typeface.BOLD);
        } else {
            // Every other style goes through AxisFont with the form's font name and style.
            Typeface tf = AxisFont.getInstance().getFont(
                    layoutProperties.m_fontName,
                    layoutProperties.m_fontStyle,
                    0);
            m_pTextView.setTypeface(tf);
        }

        m_pTextView.setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL);

        // Three modes: multi-line with a positive MaxLine caps the line count, multi-line without
        // one scrolls, and anything else is single-line.
        if (bUseMultiLine) {
            if (nMaxLine > 0) {
                m_pTextView.setMaxLines(nMaxLine); // 최대 라인 지정 받음
            } else {
                m_pTextView.setMovementMethod(new ScrollingMovementMethod()); // 스크롤 뷰 생성
            }
        } else {
            m_pTextView.setSingleLine(true); // 싱글라인 모드..
        }

        if (bUseUnderLine) {
            int flag = m_pTextView.getPaintFlags();
            m_pTextView.setPaintFlags(flag | Paint.UNDERLINE_TEXT_FLAG); // 밑줄 설정
        }

        // The first argument is extra pixels added to each line; with no LineSpacing given, the
        // font's own pixel size is added, so lines sit roughly one font height further apart.
        if (nLineSpacing != 0) {
            m_pTextView.setLineSpacing(nLineSpacing, 1.0f); // 라인 간격 지정받음
        } else {
            m_pTextView.setLineSpacing(AxisFont.getInstance().getFontSizePixelsFromPoints(
                    layoutProperties.m_fontSize), 1.0f); // 폰트 사이즈와 1.0 비율을 설정

        }

        // The frame takes exactly the rect's size and is centred in its parent.
        m_params = new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height(), Gravity.CENTER);

        m_pLayout.setLayoutParams(m_params);

        // In scrolling mode the text view keeps the full width but its height wraps the content.
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(m_Rect.width(),
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);

        // The fixed-size modes share the frame's params and truncate overflow at the end; the
        // scrolling mode uses the wrap-content params instead.
        if (bUseMultiLine) { // 다중 라인
            if (nMaxLine > 0) {// 최대 라인이 0 보다 클경우..
                m_pTextView.setMaxLines(nMaxLine); // 최대라인 설정 받음
                m_pTextView.setLayoutParams(m_params);
                m_pTextView.setEllipsize(TextUtils.TruncateAt.END);
            } else { // 그 외엔 스크롤뷰 형태
                m_pTextView.setMovementMethod(new ScrollingMovementMethod());
                m_pTextView.setLayoutParams(scrollParams);
            }
        } else { // 싱글 라인 모드..
            m_pTextView.setSingleLine(true);
            m_pTextView.setLayoutParams(m_params);
            m_pTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Without a Gravity property this is "left".
        setGravity(gravity);
        // Added only after its layout params and gravity are set.
        m_pLayout.addView(m_pTextView);
    }

    @Override
    public void setRect(Rect rect) {
    }

    @Override
    public void clear() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reload() {

    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public int getRowCount() {
        return 0;
    }


    @Override
    public int getValidRowCount() {
        return 0;
    }

    @Override
    public void setDomino() {

    }

    @Override
    public String getData() {
        // The null case is hit after free.
        if (m_pTextView == null)
            return "";

        return m_pTextView.getText().toString();
    }

    /**
     * The redraw flag is not used.
     */
    @Override
    public void setData(final String data, boolean redraw) {
        try {
            if (m_pTextView == null)
                return;
            // Posting lets callers on any thread set text, but getData called right afterwards can
            // still return the old text until the queued run executes.
            m_pTextView.post(new Runnable() {

                @Override
                public void run() {
                    // Checked again inside the run because free may have cleared the view between
                    // posting and running.
                    if (m_pTextView != null)
                        m_pTextView.setText(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setData(byte[] array, int length, int trKey) {

    }

    @Override
    public String getItemData(int row, int col) {
        return null;
    }

    @Override
    public void setItemData(String data, int row, int col, boolean redraw) {

    }

    @Override
    public void pushItemData(String data, int row, int col) {

    }

    @Override
    public void pushData(String data) {

    }

    @Override
    public void insert(int row, String data) {

    }

    @Override
    public void remove(int row) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean bool) {
    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setTextColor(long color) {

    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setEnable(boolean bool) {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long color) {

    }

    @Override
    public void setLayout(Rect rect, boolean redraw) {

    }

    @Override
    public void timeout(int key) {

    }

    @Override
    public void setGridHeader(String strHeader) {

    }

    @Override
    public String getGridHeader() {
        return null;
    }

    @Override
    public void pushObject(String rtsCode, ArrayList<AxisPush> buffered, AxisPush latest) {

    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public Rect getRect(boolean absolute) {
        return null;
    }

    @Override
    public void setAllData(String strData) {

    }

    /**
     * Returns the frame rather than the text view, so the caller attaches the whole padded box.
     */
    @Override
    public View getView() {
        return m_pLayout;
    }

    @Override
    public void free() {
        // Only the text view and params are released; the frame stays, so lu_setVisible keeps
        // working.
        m_pTextView = null;
        m_params = null;
    }

    public void lu_setData(String strData) {
        // Goes through the posted setData, unlike lu_setText, which sets the text directly.
        setData(strData, true);
    }

    /**
     * The argument is not used.
     */
    public String lu_getData(String strData) {
        return getData();
    }

    public void lu_setVisible(boolean bVisible) {
        if (m_pLayout == null)
            return;
        m_bVisible = bVisible;
        if (m_bVisible) {
            m_pLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the frame's space in the layout.
            m_pLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void lu_clear() {
        if (m_pTextView == null)
            return;
        // Set directly rather than posted, so this must run on the view's thread.
        m_pTextView.setText("");
    }

    /**
     * Matches exactly and case-sensitively; an unlisted value leaves the current gravity
     * unchanged.
     */
    public void setGravity(String property) {
        switch (property) {
            case "left|top":
                m_pTextView.setGravity(Gravity.LEFT | Gravity.TOP);
                break;
            case "left":
                m_pTextView.setGravity(Gravity.LEFT);
                break;
            case "left|center":
                m_pTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case "left|bottom":
                m_pTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                break;
            case "center|top":
                m_pTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                break;
            case "center":
                m_pTextView.setGravity(Gravity.CENTER);
                break;
            case "center|bottom":
                m_pTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                break;
            case "right|top":
                m_pTextView.setGravity(Gravity.RIGHT | Gravity.TOP);
                break;
            case "right|center":
                m_pTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case "right|bottom":
                m_pTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                break;
            case "center_vertical":
                m_pTextView.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case "center_horizontal":
                m_pTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case "bottom":
                m_pTextView.setGravity(Gravity.BOTTOM);
                break;
            case "top":
                m_pTextView.setGravity(Gravity.TOP);
                break;
            case "right":
                m_pTextView.setGravity(Gravity.RIGHT);
                break;
            case "start":
                m_pTextView.setGravity(Gravity.START);
                break;
            case "end":
                m_pTextView.setGravity(Gravity.END);
                break;
            case "end|bottom":
                m_pTextView.setGravity(Gravity.END | Gravity.BOTTOM);
                break;
            case "start|bottom":
                m_pTextView.setGravity(Gravity.START | Gravity.BOTTOM);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike setData, this is not posted and does not check for a freed view.
     */
    public void lu_setText(String strText) {
        String filteredText = strText;

        if (m_bTextResize) { // text resize 속성이 추가되었을경우 적용한다.
            // The width passed here is the rect width minus both side paddings, e.g. 300 - 2 * 10
            // = 280 when the padding converts to 10 pixels. Max lines come from the view: 1 in
            // single-line mode, or the MaxLine value in capped mode.
            filteredText = PacketTextReader.fitText(
                    m_pTextView.getPaint(),
                    strText,
                    m_Rect.width() - (PADDING_HORIZONTAL * 2),
                    m_pTextView.getMaxLines());
        }

        m_pTextView.setText(filteredText);
    }

    /**
     * Same result as getData.
     */
    public String lu_getText() {
        return getData();
    }
}
