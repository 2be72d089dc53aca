/*
 * Builds a label view: a centered TextView inside a RelativeLayout, with an optional ImageView to
 * its right whose picture is chosen by the first character of a sign string. The constructor
 * creates the views and passes the layout properties to setProperties. setProperties parses
 * colon-separated "key=value" entries from the property data, converts image sizes to pixels,
 * styles the text and attaches the views. lu_setText then sets the text and calls setImg, which
 * shows the up image for "+", the down image for "-" and hides the image otherwise. getView
 * exposes the layout, and most of the AxisForm overrides return fixed defaults.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

public class AxSideImg extends AxisForm {
    /**
     * Kept so that setImg can later read m_sdHome when it loads images.
     */
    private fmProperties.foLayoutProperties m_Prop = null;

    private final String PROP_UP_IMG_NAME = "UpImgName";
    private final String PROP_DOWN_IMG_NAME = "DownImgName";
    private final String PROP_IMG_WIDTH = "ImgWidth";
    private final String PROP_IMG_HEIGHT = "ImgHeight";

    /**
     * Set in setProperties to 90% of the rect width and used as the TextView's maximum width,
     * which leaves horizontal room for the image.
     */
    private double MAX_WIDTH_TEXTVIEW;
    private double MAX_WIDTH_IMGVIEW;

    /**
     * Fixed id given to the TextView so the image's RIGHT_OF rule can refer to it.
     */
    private final int ID_TEXTVIEW = 1430550681;

    private String m_strFilePath = "images/";

    private RelativeLayout m_pLayout = null;
    public RelativeLayout.LayoutParams m_params = null;

    /**
     * Filled from the UpImgName and DownImgName entries and null when those are absent.
     */
    private String m_strUpImg = null;
    private String m_strDownImg = null;

    private Context m_pContext = null;

    private TextView m_pTextView = null;
    private ImageView m_piv = null;

    private AxisImageManager m_Imanager = null;

    private Rect m_Rect = null;

    /**
     * Read from the data in design units and converted to pixels in setProperties. Zero means
     * unset: a width of 0 attaches no image view, and a height of 0 shows the image without
     * resizing at full layout height.
     */
    private int m_imgWidth = 0, m_imgHeight = 0;

    /**
     * m_Rect and the three views must exist before setProperties runs, because it reads the rect
     * and adds the views to the layout.
     */
    public AxSideImg(Context context, fmProperties.foLayoutProperties layoutProp, Rect rect) {
        super(context, layoutProp, rect);

        m_pContext = context;
        m_Rect = rect;
        m_pLayout = new RelativeLayout(m_pContext);
        m_pTextView = new TextView(m_pContext);
        m_piv = new ImageView(context);
        m_Imanager = new AxisImageManager();

        setProperties(layoutProp);
    }

    /**
     * 줄일 이미지를 지정한 크기로 Resize 한다.
     *
     * @param bitmap 원본 이미지
     * @param newHeight 변경할 높이
     * @param newWidth 변경할 너비
     * @return 크기가 변경된 이미지
     */
    private BitmapDrawable BitMapResize(Bitmap bitmap, int newHeight, int newWidth) {
        // Note that the parameter order is height before width. For example, a 40x20 bitmap
        // resized with newWidth 20 and newHeight 30 gives scaleWidth 0.5 and scaleHeight 1.5, so
        // the result is 20x30 and the aspect ratio is not kept.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float scaleWidth = ((float) newWidth) / bitmapWidth;
        float scaleHeight = ((float) newHeight) / bitmapHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Passing true as the filter flag smooths the scaled pixels.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return new BitmapDrawable(resizedBitmap);
    }

    private void imgResizeSet(String imgPath) {
        // The result is cast to BitmapDrawable, so any other drawable type throws
        // ClassCastException here, and a null result fails at getBitmap.
        BitmapDrawable bd = ((BitmapDrawable) m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, imgPath));

        // Both sizes are already in pixels at this point. This method runs only when m_imgHeight
        // is nonzero.
        BitmapDrawable reSizeBmp = BitMapResize(bd.getBitmap(), m_imgHeight, m_imgWidth);
        m_piv.setImageDrawable(reSizeBmp);
    }

    private void setImg(String p_strSign) {
        // Only the first character of the trimmed sign matters. For example, " -1.25" gives "-"
        // and the down image, while "0.00" hides the image.
        if (p_strSign != null && p_strSign.trim().length() > 0) {
            String strSign = p_strSign.trim().substring(0, 1);
            m_piv.setVisibility(View.VISIBLE);

            // When the matching image name is null or blank, the view is made visible but keeps
            // whatever drawable it had before.
            if (strSign.equals("-")) {
                if (m_strDownImg != null && m_strDownImg.trim().equals("") != true) {
                    // A nonzero height means the image is resized to the configured pixel size.
                    // Otherwise the raw drawable is set and the layout params decide its display
                    // size.
                    if (m_imgHeight != 0) {
                        imgResizeSet(m_strDownImg);
                    } else {
                        m_piv.setImageDrawable(m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, m_strDownImg));
                    }
                }
            } else if (strSign.equals("+")) {
                if (m_strUpImg != null && m_strUpImg.trim().equals("") != true) {
                    if (m_imgHeight != 0) {
                        imgResizeSet(m_strUpImg);
                    } else {
                        m_piv.setImageDrawable(m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, m_strUpImg));
                    }
                }
            } else {
                // INVISIBLE, unlike GONE, keeps the image's space in the layout, so the text does
                // not shift.
                m_piv.setVisibility(View.INVISIBLE);
            }
        } else {
            m_piv.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * For example, the data "UpImgName=up.png:DownImgName=dn.png:ImgWidth=20" sets both names and
     * a width of 20, and leaves the height at 0. Entries without "=" and unknown keys are ignored,
     * and a repeated key overwrites the earlier value.
     */
    private void setProperties(fmProperties.foLayoutProperties prop) {
        m_Prop = prop;

        try {
            String entries[] = null;
            String keyValue[] = null;

            if (ObjectUtils.isStringExist(prop.m_data) == true) {
                entries = prop.m_data.split(":");
                for (int i = 0; i < entries.length; i++) {
                    keyValue = entries[i].split("=");

                    if (keyValue.length > 1) {
                        if (keyValue[0].equals(PROP_UP_IMG_NAME) == true) {
                            m_strUpImg = keyValue[1];
                        } else if (keyValue[0].equals(PROP_DOWN_IMG_NAME) == true) {
                            m_strDownImg = keyValue[1];
                        } else if (keyValue[0].equals(PROP_IMG_WIDTH) == true) {
                            m_imgWidth = Integer.parseInt(keyValue[1]);
                        } else if (keyValue[0].equals(PROP_IMG_HEIGHT) == true) {
                            m_imgHeight = Integer.parseInt(keyValue[1]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric width or height throws NumberFormatException, which stops parsing of
            // the remaining entries, but the view setup below still runs.
            e.printStackTrace();
        }

        MAX_WIDTH_TEXTVIEW = (m_Rect.width() * 0.9);

        // Converting only nonzero values keeps zero meaning unset.
        if (m_imgHeight != 0)
            m_imgHeight = (int) AxisLayout.sharedLayout().convertToHeight(m_imgHeight);
        if (m_imgWidth != 0)
            m_imgWidth = (int) AxisLayout.sharedLayout().convertToWidth(m_imgWidth);

        // The container takes exactly the size of the form's rect.
        m_params = new RelativeLayout.LayoutParams(m_Rect.width(), m_Rect.height());
        m_pLayout.setLayoutParams(m_params);

        m_pTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize));
        m_pTextView.setTextColor(AxisColor.getARGB((int) m_Prop.m_textColor));
        m_pTextView.setBackgroundColor(AxisColor.getARGB((int) m_Prop.m_paintColor));
        m_pTextView.setGravity(Gravity.CENTER);

        Typeface font = null;
        // For BOLD_ITALIC, the font lookup is skipped and the default typeface is used with BOLD
        // style. Every other style goes through AxisFont.getFont with the configured font name.
        if (m_Prop.m_fontStyle == Typeface.BOLD_ITALIC) {
            m_pTextView.setTypeface(null, Typeface.BOLD);
        } else {
            font = AxisFont.getInstance().getFont(m_Prop.m_fontName, m_Prop.m_fontStyle, 0);
            m_pTextView.setTypeface(font);
        }

        m_pTextView.setId(ID_TEXTVIEW);

        // The text wraps its content and is centered in the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        m_pTextView.setLayoutParams(params);
        m_pTextView.setMaxWidth((int) MAX_WIDTH_TEXTVIEW);

        // The text is always attached, the image only when an image width is set.
        m_pLayout.addView(m_pTextView);
        // The RIGHT_OF rule refers to the TextView id, so setId must run before this block.
        if (m_imgWidth != 0) {
            RelativeLayout.LayoutParams rParams;
            if (m_imgHeight == 0) {
                // With no height set, the image spans the full height of the layout.
                rParams = new RelativeLayout.LayoutParams(m_imgWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                rParams = new RelativeLayout.LayoutParams(m_imgWidth, m_imgHeight);
            }
            rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rParams.addRule(RelativeLayout.RIGHT_OF, m_pTextView.getId());
            m_piv.setLayoutParams(rParams);
            m_pLayout.addView(m_piv);
        }

    }

    /**
     * This form holds no rows or columns, so the grid and data accessors return fixed empty
     * values.
     */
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
    public String getData() {
        return null;
    }

    @Override
    public void setData(String p_strData, boolean p_bRedraw) {

    }

    @Override
    public String getItemData(int p_nRow, int p_nCol) {
        return null;
    }

    @Override
    public void setAllData(String p_strData) {

    }

    @Override
    public void setItemData(String p_strData, int p_nRow, int p_nCol, boolean p_bRedraw) {

    }

    @Override
    public void pushData(String p_strData) {

    }

    @Override
    public void pushItemData(String p_strData, int p_nRow, int p_nCol) {

    }

    @Override
    public void pushObject(String rtsCode, ArrayList<AxisPush> buffered, AxisPush latest) {

    }

    @Override
    public void timeout(int p_nKey) {

    }

    @Override
    public void setDomino() {

    }

    @Override
    public void setData(byte[] pByte, int length, int trKey) {

    }

    @Override
    public void setEnable(boolean p_isEnable) {

    }

    /**
     * isEnable and isVisible always return false, whatever is passed to setEnable or setVisible.
     */
    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setRect(Rect p_cRect) {

    }

    @Override
    public Rect getRect(boolean p_isReal) {
        return null;
    }

    @Override
    public void setLayout(Rect p_cRect, boolean p_bRedraw) {

    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setTextColor(long p_lTextColor) {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long p_lBackColor) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public void setVisible(boolean p_isVisible) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void free() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void clear() {

    }

    @Override
    public View getView() {
        // The container layout is the single view callers attach, and both children live inside
        // it.
        return m_pLayout;
    }

    /**
     * Removes both children and drops the references to them. Calling lu_setText after this would
     * fail on the null TextView, so this must be the last call made on the instance.
     */
    public void lu_clear() {
        if (m_pLayout == null)
            return;

        m_pLayout.removeAllViews();
        m_pTextView = null;
        m_piv = null;
    }

    public String lu_getText() {
        return getData();
    }

    public void lu_setText(String strText, String p_strSign) {
        // Null or blank text is replaced by a fixed placeholder string. The image is then updated
        // on every call, after the text.
        if (strText != null && strText.trim().length() > 0)
            m_pTextView.setText(strText);
        else
            m_pTextView.setText("종목정보없음");

        setImg(p_strSign);

    }

    @Override
    public void insert(int index, String data) {

    }

    @Override
    public void remove(int index) {

    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public void setGridHeader(String strHeader) {

    }

    @Override
    public String getGridHeader() {
        return null;
    }
}
