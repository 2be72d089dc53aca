/*
 * Shows a banner inside a form, either as a downloaded image or as a web view that loads a link or
 * an inline HTML body built from text. The constructor reads the form's data string for a link and
 * a centring flag, then sizes a frame from the form rectangle. That frame stacks a web view and an
 * image view, and the code switches between them by visibility for the current content. Images are
 * fetched on a worker thread and handed back through a Handler on the constructing thread, which
 * also drives a bounded retry. Navigations inside the web view are sent to the host's navigator or
 * to an explicit intent, and empty query parameters in own-host links are filled with local
 * values.
 */
package axis.form.customs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.host.ServiceLocator;
import app.prefs.SaveKeyStore;
import g.a.a.data.Controller;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AxBannerView extends AxisForm {

    /**
     * Keys recognised in the colon-separated key=value form data read by setProperties.
     */
    private static final String PROP_URL = "Url";
    private static final String PROP_FITCENTER = "FitCenter";
    // The app's own web host: only links to it (or to its subdomains) get the device's values.
    private static final String OWN_HOST = "stocknews.example";

    private Context         m_pContext      = null;
    private Rect            m_Rect          = null;
    private boolean         m_bVisible      = true;
    private FrameLayout     m_pFrameView    = null;
    private RelativeLayout  m_pLayoutView   = null;
    private WebView         m_pWebView      = null;
    private ImageView       m_pImageView    = null;
    private String          m_strUrl        = "";
    /**
     * Written by the download thread and read by the handler; a non-null value after a download
     * means the image is ready to show.
     */
    private Bitmap          m_bitmap        = null;
    /**
     * The link currently being fetched; a handler retry reloads this same value.
     */
    private String          m_strImgUrl     = "";

    /**
     * Created in the constructor without an explicit Looper, so it runs on the constructing
     * thread's looper. The download thread posts HM_LOADBITMAP to retry and HM_SETBITMAP to show
     * the result.
     */
    private Handler m_pHandler     = null;
    private static final int    HM_LOADBITMAP	= 0;
    private static final int    HM_SETBITMAP	= 1;
    /**
     * Counts failed downloads since the last success; only HM_SETBITMAP resets it.
     */
    private int 				m_nRetryCount   = 0;
    private static final int MAX_RETRYCOUNT = 5;

    /**
     * Text-size steps indexed by m_nTextSizeIndex; zooming moves one step at a time within 0..4.
     */
    private static final WebSettings.TextSize[] TEXT_SIZE = {
            WebSettings.TextSize.SMALLEST,
            WebSettings.TextSize.SMALLER,
            WebSettings.TextSize.NORMAL,
            WebSettings.TextSize.LARGER,
            WebSettings.TextSize.LARGEST
    };
    /**
     * The default index is 5 / 2 + 1 = 3, which selects LARGER; a saved zoom value replaces it in
     * initView.
     */
    private int m_nTextSizeIndex = TEXT_SIZE.length / 2 + 1;
    /**
     * Set from the FitCenter property; when true, getDrawableBounds shrinks the form rectangle to
     * a centred square.
     */
    private boolean m_bSquareStrech = false;


    /**
     * Order matters here. Properties are read first because m_bSquareStrech feeds
     * getDrawableBounds and m_strUrl feeds initView. The handler must exist before initView, whose
     * lu_loadUrl may start a download that posts to it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public AxBannerView(Context context, fmProperties.foLayoutProperties properties, Rect formRect) {
        super(context, properties, formRect);

        m_pContext = context;
        setProperties(properties);

        m_Rect = getDrawableBounds(formRect);

        // On HM_LOADBITMAP the counter rises before the test, so with MAX_RETRYCOUNT 5, failures
        // one to four each start a new attempt and the fifth ends retrying. That gives at most
        // five attempts per run of failures.
        m_pHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);

                switch (msg.what) {
                    case HM_LOADBITMAP:
                    {
                        m_nRetryCount++;
                        if(m_nRetryCount < MAX_RETRYCOUNT){
                            loadImage(m_strImgUrl);
                        }
                    } break;
                    case HM_SETBITMAP:
                    {
                        m_nRetryCount = 0;
                        if (m_pImageView != null && m_bitmap != null) {
                            m_pImageView.setImageBitmap(m_bitmap);
                        }
                    } break;
                    default :
                        break;
                }
            }
        };

        initView(properties);
    }

    // Replaces NUL bytes, and a period following 0xB4 0xD9, with HTML line breaks.
    private String convertNull(byte[] bData)
    {
        // In the worst case each input byte becomes 13 output bytes (a period written as '.' plus
        // two six-byte breaks), so length*13+1 is always enough room.
        byte[] bConvertData = new byte[(bData.length * 13) + 1];

        int nIdx = 0;
        for( int i=0; i< bData.length; i++ )
        {
            // Example: the bytes 'a', 0x00, 'b' become 'a<br />b'.
            if( bData[i] == (byte)0x00 )
            {
                bConvertData[nIdx++] = '<';
                bConvertData[nIdx++] = 'b';
                bConvertData[nIdx++] = 'r';
                bConvertData[nIdx++] = ' ';
                bConvertData[nIdx++] = '/';
                bConvertData[nIdx++] = '>';
            }
            else if( bData[i] == (byte)0x2E )
            {
                // The i >= 2 guard keeps the look-back inside the array; a period at index 0 or 1
                // is copied unchanged.
                boolean   bBack      = i >= 2 && (bData[i - 2] == (byte) 0xB4) && (bData[i - 1] == (byte) 0xD9);

                if( bBack )
                {
                    bConvertData[nIdx++] = '.';
                    bConvertData[nIdx++] = '<';
                    bConvertData[nIdx++] = 'b';
                    bConvertData[nIdx++] = 'r';
                    bConvertData[nIdx++] = ' ';
                    bConvertData[nIdx++] = '/';
                    bConvertData[nIdx++] = '>';
                    bConvertData[nIdx++] = '<';
                    bConvertData[nIdx++] = 'b';
                    bConvertData[nIdx++] = 'r';
                    bConvertData[nIdx++] = ' ';
                    bConvertData[nIdx++] = '/';
                    bConvertData[nIdx++] = '>';
                }
                else
                    bConvertData[nIdx++] = bData[i];
            }
            else
            {
                        bConvertData[nIdx++] = bData[i];

            }
        }

        // Only the nIdx bytes actually written are decoded. For empty input nIdx is 0, and
        // getSubByteToString returns null.
        return getSubByteToString(bConvertData, 0, nIdx );
    }

    public void lu_setNoticeNo(String strData )
    {

    }

    /**
     * Blocking download that decodes the response body into a Bitmap. Any failure, including a
     * body BitmapFactory cannot decode, yields null, and the stream and connection are closed in
     * every case. Because it does network I/O, it is called from loadImage's worker thread.
     */
    public static Bitmap getImageFromURL(String urlString) {

        BufferedInputStream in = null;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;

        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection)url.openConnection();
            connection.connect();
            int contentLength = connection.getContentLength();
            in = new BufferedInputStream(connection.getInputStream(), contentLength > 0 ? contentLength : 8192);
            bitmap = BitmapFactory.decodeStream(in);

        } catch (Exception e) {
            e.printStackTrace();
        } finally{

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    public static String getSubByteToString(byte[] aData,int nOffSet, int nLength)
    {
        // Returns null when the range runs past the array or is empty. Example: a 10-byte array
        // with offset 2 and length 3 copies bytes 2, 3 and 4.
        if( ( aData.length < (nOffSet + nLength) ) || ( nLength < 1 ) ) return null;

        byte[] bTemp = new byte[nLength];

        for( int i=nOffSet; i < (nOffSet + nLength); i++ )
        {
            bTemp[i-nOffSet] = aData[i];
        }

        try {
            // Decodes the copy with the MS949 charset; if the platform lacks that charset the
            // method returns null.
            return new String(bTemp, "MS949");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the view tree: a frame sized to m_Rect holds a RelativeLayout filled with the form's
     * paint colour, which holds the web view and then the image view. The image view is added
     * last, so it draws above the web view when both are visible. Only the width and height of
     * m_Rect are used, not its offsets.
     */
    private void initView(fmProperties.foLayoutProperties properties) {

        m_pFrameView = new FrameLayout(m_pContext);

        LayoutParams frameParams = new LayoutParams(
                m_Rect.width(),
                m_Rect.height(),
                Gravity.TOP
                | Gravity.LEFT);

        frameParams.setMargins(0, 0, 0, 0);
        m_pFrameView.setLayoutParams(frameParams);

        m_pLayoutView = new RelativeLayout(m_pContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        layoutParams.setMargins(0, 0, 0, 0);
        m_pLayoutView.setLayoutParams(layoutParams);
        m_pLayoutView.setGravity(Gravity.TOP | Gravity.LEFT);
        m_pLayoutView.setBackgroundColor(AxisColor.getARGB((int) properties.m_paintColor));

        // The saved zoom must be a decimal integer, since parseInt throws otherwise; an
        // out-of-range index is corrected later by resizeContents.
        String strZoom = SaveKeyStore.getSavedValue("WEB_VIEW", "WEB_VIEW_ZOOM");
        if( strZoom != null && strZoom.trim().length() > 0 ) {
            m_nTextSizeIndex = Integer.parseInt(strZoom);
        }

        m_pWebView = new WebView(m_pContext);
        LayoutParams webParams = new LayoutParams(
                m_Rect.width(),
                m_Rect.height(),
                Gravity.TOP
                | Gravity.LEFT);

        webParams.setMargins(0, 0, 0, 0);
        m_pWebView.setLayoutParams(webParams);
        m_pWebView.setVerticalScrollBarEnabled(false);
        m_pWebView.setHorizontalScrollBarEnabled(false);

        m_pWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        m_pWebView.getSettings().setJavaScriptEnabled(true);
        m_pWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        m_pWebView.getSettings().setGeolocationEnabled(false);
        m_pWebView.getSettings().setBuiltInZoomControls(false);


        m_pWebView.getSettings().setDomStorageEnabled(true);


        // Routes link navigation through BannerWebViewClient instead of letting the web view
        // follow links itself.
        m_pWebView.setWebViewClient(new BannerWebViewClient());

        this.m_pLayoutView.addView(m_pWebView);

        m_pImageView = new ImageView(m_pContext);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT );
        imageParams.setMargins(0, 0, 0, 0);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        m_pImageView.setLayoutParams(imageParams);
        // FIT_XY stretches the bitmap to fill the view without keeping its aspect ratio.
        m_pImageView.setScaleType(ScaleType.FIT_XY);

        this.m_pLayoutView.addView(m_pImageView);

        this.m_pFrameView.addView(this.m_pLayoutView);

        // Loads the link from the form properties; with the default empty link, lu_loadUrl loads
        // nothing.
        lu_loadUrl(m_strUrl);
    }

    /**
     * Stores the link so a retry can reuse it, then downloads on a new thread. A null result posts
     * HM_LOADBITMAP after 10 ms and a bitmap posts HM_SETBITMAP, so the image view is only touched
     * on the handler's thread.
     */
    private void loadImage(String strLink) {
        m_strImgUrl = strLink;
        new Thread(new Runnable() {
            public void run() {
                try {
                    m_bitmap = getImageFromURL(m_strImgUrl);
                } catch (Exception e) {
                    m_pHandler.sendEmptyMessageDelayed(HM_LOADBITMAP,10);
                } finally {
                    if (m_bitmap != null) {
                        m_pHandler.sendEmptyMessageDelayed(HM_SETBITMAP,10);
                    } else {
                        m_pHandler.sendEmptyMessageDelayed(HM_LOADBITMAP,10);
                    }
                }
            }
        }).start();
    }

    // Fills empty query parameters (device id, nickname, phone number, version) with local values,
    // in links to the app's own web host only; a link to any other host passes as it is.
    public static String onUrlLoading(String strUrl) {

        // The host test compares with a leading dot, so OWN_HOST and 'news.' + OWN_HOST both
        // match. A host that merely ends in the same letters without a dot before them does not
        // match. The host is lower-cased first.
        String strHost = Uri.parse(strUrl.trim()).getHost();
        if (strUrl.contains("http") && strHost != null && ("." + strHost.toLowerCase()).endsWith("." + OWN_HOST)) {
            int nQueryIdx = strUrl.indexOf("?");
            // A '?' at index 0, or as the last character, leaves the link unchanged apart from
            // trimming.
            if (nQueryIdx > 0 && (nQueryIdx + 1) < strUrl.length()) {
                String strOrg = strUrl.substring(0, nQueryIdx + 1);
                String strAppend = strUrl.substring(nQueryIdx + 1);

                // String.split drops trailing empty pieces, so a link ending in '&' loses that '&'
                // when rebuilt; empty pieces in the middle are kept.
                String[] strs = strAppend.split("&");

                // Rebuilds the query piece by piece, joining with '&' from the second piece on.
                // Only a piece that is exactly the bare key with an empty value is filled.
                // Example: 'a=1&nick=&devk=x' keeps 'a=1' and 'devk=x' and appends the
                // controller's value to 'nick='.
                if (strs.length > 0) {
                    String sData = "";
                    Controller controller  = ServiceLocator.getController();

                    for (int i = 0; i < strs.length; i++) {

                        if (strs[i].equals("devk=") || strs[i].equals("userUUID=") || strs[i].equals("uuid=")) {
                            sData = "";
                            // With no controller the key is kept with an empty value; the request
                            // codes passed to dispatch are fixed, and the result is cast to
                            // String.
                            if(controller != null){
                                sData = (String) controller.dispatch(82, 130, null);
                            }
                            if (i != 0) {
                                strOrg += "&";
                            }
                            strOrg += strs[i] + sData;
                        } else if (strs[i].equals("nick=")) {
                            sData = "";
                            if (controller != null) {
                                sData = (String) controller.dispatch(83, 130, null);
                            }
                            if (i != 0) {
                                strOrg += "&";
                            }

                            strOrg += strs[i] + sData;
                        } else if (strs[i].equals("phno=")) {
                            sData = "";
                            if (controller != null) {
                                sData = (String) controller.dispatch(113, 0, null);
                            }
                            if (i != 0) {
                                strOrg += "&";
                            }
                            strOrg += strs[i] + sData;
                        } else if (strs[i].equals("ver=")) {
                            // This key is filled from the login service rather than the
                            // controller.
                            sData = axLogin.sharedService().lu_getidNo();
                            if (i != 0) {
                                strOrg += "&";
                            }
                            strOrg += strs[i] + sData;
                        } else {
                            if (i != 0) {
                                strOrg += "&";
                            }
                            strOrg += strs[i];
                        }
                    }
                    return strOrg.trim();
                }
            }
        }

        return strUrl.trim();
    }

    /**
     * Decides where each navigation in the banner's web view goes; returning true stops the web
     * view from loading the link itself.
     */
    public class BannerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The join link is rewritten to the custom-scheme link first, so it then takes the
            // intent branch below.
            if(url.equals("move://join")){
                url = "stockwin://com.winix.stockwindow?scrno=1200&tabno=1&etc=2";
            }

            // Any link containing 'http' anywhere is passed through onUrlLoading and opened by the
            // host's navigator instead of inside the banner.
            if (url.contains("http")) {
                url = onUrlLoading(url);
                ServiceLocator.getHostBridge().getHost().navigateTo(url);

                return true;
            } else if (url.startsWith("stockwin://com.winix.stockwindow")) {
                // Builds an explicit ACTION_VIEW intent to the ModuleInterface class in this app's
                // own package, with the single-top and new-task flags set.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                String packageName = m_pContext.getPackageName();
                intent.setClassName(packageName, packageName + ".main.ModuleInterface");


                // Only the query is carried over. For the join link the data becomes
                // '<package>.main.ModuleInterface?scrno=1200&tabno=1&etc=2'; a link without a
                // query gets nothing after '?'.
                int nQueryIdx = url.indexOf("?");
                String strAppend = nQueryIdx > 0 && (nQueryIdx + 1) < url.length()
                        ? url.substring(nQueryIdx + 1)
                        : "";

                intent.setData(Uri.parse(packageName + ".main.ModuleInterface" + "?" + strAppend));
                ServiceLocator.getHostBridge().getHost().startIntent(intent);

                return true;
            }

            // Other schemes fall back to the web view's own loading.
            return false;
        }



        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }

    @Override
    public void clear() {
    }

    /**
     * Packs the popup request into an eight-slot event argument: slot 0 holds the type, slot 2 the
     * index, and slots 4 to 7 the two coordinate pairs. Slots 1 and 3 are fixed at 1. The result
     * is passed to the inherited OnObjectEvent with this form as source.
     */
    public void createPopup(String strPopType, int idx, int lx, int ly, int mX, int mY) {
        Message message = new Message();
        message.what = 132;
        AxisEvents.evArgs args = new AxisEvents.evArgs();
        args.m_countObj = 8;
        args.m_obj = new Object[8];
        args.m_obj[0] = strPopType;
        args.m_obj[1] = 1;

        args.m_obj[2] = idx;
        args.m_obj[3] = 1;
        args.m_obj[4] = lx;
        args.m_obj[5] = ly;
        args.m_obj[6] = mX;
        args.m_obj[7] = mY;

        message.obj = args;

        OnObjectEvent(message, this);
    }

    /**
     * Removing all pending handler messages first keeps a queued retry or bitmap update from
     * running after teardown. The web view is destroyed before its reference is dropped.
     */
    @Override
    public void free() {
        m_pHandler.removeCallbacksAndMessages(null);
        if (m_pWebView != null) {
            m_pWebView.destroy();
        }
        m_pContext = null;
        m_Rect = null;
        m_pFrameView = null;
        m_pLayoutView = null;
        m_pWebView = null;
        m_pImageView = null;


    }

    /**
     * The banner holds no grid, colour or row data, so these overrides return zero or null.
     */
    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public String getData() {
        return null;
    }

    /**
     * With the square flag set, the rectangle is reduced to a centred square: 300x200 gives left
     * 50, right 250, top 0, bottom 200, and 200x300 gives top 50, bottom 250. Otherwise, or for a
     * square input, the result is the rectangle's size moved to the origin.
     */
    public Rect getDrawableBounds(Rect rect) {
        Rect rectDrawable = new Rect();

        if (m_bSquareStrech) {
            float fRatio = rect.width() / (float) rect.height();

            if (Float.compare(fRatio, 1.0f) > 0) {
                int left = (rect.width() - rect.height()) / 2;
                int rigth = left + rect.height();
                int bottom = rect.height();

                rectDrawable.left = left;
                rectDrawable.top = 0;
                rectDrawable.right = rigth;
                rectDrawable.bottom = bottom;
            } else if (Float.compare(fRatio, 1.0f) == 0) {
                rectDrawable.left = 0;
                rectDrawable.top = 0;
                rectDrawable.right = rect.width();
                rectDrawable.bottom = rect.height();
            } else {
                int top = (rect.height() - rect.width()) / 2;
                int right = rect.width();
                int bottom = rect.width() + top;

                rectDrawable.left = 0;
                rectDrawable.top = top;
                rectDrawable.right = right;
                rectDrawable.bottom = bottom;
            }

        } else {
            rectDrawable.left = 0;
            rectDrawable.top = 0;
            rectDrawable.right = rect.width();
            rectDrawable.bottom = rect.height();
        }

        return rectDrawable;
    }

    @Override
    public String getGridHeader() {
        return null;
    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public String getItemData(int Row, int Col) {
        return null;
    }

    @Override
    public Rect getRect(boolean absolute) {
        return null;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }

    /**
     * Returns the root frame built in initView; it is null after free.
     */
    @Override
    public View getView() {
        return this.m_pFrameView;
    }

    @Override
    public void insert(int Row, String data) {

    }

    /**
     * isEnable and isVisible both report false, whatever lu_setVisible has stored.
     */
    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    /**
     * Chooses the view by extension. A link ending in .bmp, .jpg or .png is downloaded into the
     * image view and the web view is hidden; anything else non-empty loads in the web view and the
     * image view is hidden. The test is case-sensitive, so '.PNG' goes to the web view, and strUrl
     * must not be null.
     */
    public void lu_loadUrl(String strUrl) {
        m_strUrl = strUrl.trim();

        if (strUrl.endsWith(".bmp")     ||
            strUrl.endsWith(".jpg")     ||
            strUrl.endsWith(".png")) {

            if (this.m_pWebView != null) {
                this.m_pWebView.setVisibility(View.GONE);
            }

            if (this.m_pImageView != null) {
                loadImage(strUrl);
                this.m_pImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty link changes nothing, leaving both views as they were.
            if (this.m_pWebView != null && m_strUrl.length() > 0) {
                this.m_pWebView.loadUrl(m_strUrl);
                this.m_pWebView.setVisibility(View.VISIBLE);
                if (this.m_pImageView != null) {
                    this.m_pImageView.setVisibility(View.GONE);
                }

            }
        }
    }


    /**
     * Only the image view is shown or hidden; the call does nothing once free has cleared the
     * views.
     */
    public void lu_setVisible(boolean bShow) {
        if (this.m_pImageView == null)
            return;

        m_bVisible = bShow;

        if (m_bVisible) {
            this.m_pImageView.invalidate();
            this.m_pImageView.setVisibility(View.VISIBLE);
        } else {
            this.m_pImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows either an image link or a text body; null or blank input is ignored.
     */
    public void lu_setContents(final String strData, int arg2) {
        if (strData == null) return;
        if( strData.trim().length() < 1 ) return;

        String strDataEx = strData.trim();

        // Same case-sensitive extension test as lu_loadUrl, applied to the trimmed text.
        if (strDataEx.endsWith(".bmp") ||
            strDataEx.endsWith(".jpg") ||
            strDataEx.endsWith(".png")) {

            if (this.m_pWebView != null) {
                this.m_pWebView.setVisibility(View.GONE);
            }

            if (this.m_pImageView != null) {
                loadImage(strDataEx);
                this.m_pImageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.m_pWebView != null) {
                this.m_pWebView.setVisibility(View.VISIBLE);
            }

            if (this.m_pImageView != null) {
                this.m_pImageView.setVisibility(View.GONE);
            }



            try {
                // The text is encoded to KSC5601 bytes and rewritten by convertNull, so NUL bytes
                // become line breaks. If that charset is missing, the trimmed text is used as it
                // is.
                strDataEx = convertNull(strDataEx.getBytes("KSC5601"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // The text is wrapped in a minimal HTML page; if loading throws, a fixed placeholder
            // page is loaded instead.
            try {
                this.m_pWebView.loadDataWithBaseURL("http:// .stocknews.example",
                        "<html><head>" +
                                "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
                                "</head><body>"
                                + strDataEx +
                                "</body></html>",
                        "text/html", "CP949", null);
            } catch (Exception e){
                this.m_pWebView.loadDataWithBaseURL("http://www.stocknews.example",
                        "<html><head>" +
                                "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
                                "</head><body>" +
                                "내용이 없습니다." +
                                "</body></html>",
                        "text/html", "UTF-8", null);

                e.printStackTrace();
            }

            // Applies the current text-size step to the newly loaded page.
            resizeContents();
        }
    }

    @Override
    public void pushData(String arg0) {

    }
    @Override
    public void pushItemData(String data, int Row, int Col) {

    }
    @Override
    public void pushObject(String rtsCode, ArrayList<AxisPush> buffered, AxisPush latest) {

    }
    @Override
    public void refresh() {

    }
    @Override
    public void reload() {

    }
    @Override
    public void remove(int Row) {

    }
    @Override
    public void setAllData(String data) {

    }
    @Override
    public void setBackColor(long lValue) {

    }
    @Override
    public void setData(String strData, boolean bDraw) {

    }
    @Override
    public void setData(byte[] arData, int dataLen, int trKey) {

    }
    @Override
    public void setDomino() {

    }
    @Override
    public void setEnable(boolean bEnable) {

    }
    @Override
    public void setFocus() {

    }
    @Override
    public void setGridHeader(String strHeader) {

    }
    @Override
    public void setItemData(String data, int Row, int Col, boolean draw) {

    }
    @Override
    public void setLayout(Rect rect, boolean redraw) {

    }
    @Override
    public void setRect(Rect rect) {

    }

    /**
     * Parses form data such as 'Url=banner.png:FitCenter=true', giving m_strUrl 'banner.png' and
     * m_bSquareStrech true. Entries are split on ':' first and then on '=', so a value cannot
     * contain either character intact. Unknown keys and entries without '=' are ignored, a later
     * duplicate key wins, and FitCenter is compared case-insensitively with TRUE.
     */
    private void setProperties(fmProperties.foLayoutProperties properties) {
        if (!ObjectUtils.isStringExist(properties.m_data)) return;
        try {
            String[] strs = properties.m_data.split(":");

            for (int i = 0; i < strs.length; i++) {

                String[] str = strs[i].split("=");

                if (str.length > 1) {

                    if (str[0].equals(PROP_URL)) {
                        m_strUrl = str[1];
                    }
                    if (str[0].equals(PROP_FITCENTER)) {
                        if (str[1].toUpperCase().equals("TRUE")) {
                            m_bSquareStrech = true;
                        } else {
                            m_bSquareStrech = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTextColor(long arg0) {

    }

    @Override
    public void setVisible(boolean bVisible) {

    }

    @Override
    public void timeout(int key) {

    }

    /**
     * Resets an index outside 0..4 to the default 3 before applying it, so a bad saved value
     * cannot index past the table.
     */
    public void resizeContents() {

        if(m_nTextSizeIndex < 0 || TEXT_SIZE.length <= m_nTextSizeIndex)
            m_nTextSizeIndex = TEXT_SIZE.length / 2 + 1;

        m_pWebView.getSettings().setTextSize(TEXT_SIZE[m_nTextSizeIndex]);
    }

    /**
     * Steps the text size up by one, stopping at 4, and saves the index under the same keys
     * initView reads, so later banners start at this size. Example: starting from 3, two calls
     * give 4 and then 4 again.
     */
    public void lu_zoomIn() {
        if( m_nTextSizeIndex < TEXT_SIZE.length - 1 )
            m_nTextSizeIndex++;

        SaveKeyStore.saveValue("WEB_VIEW", "WEB_VIEW_ZOOM" , String.format("%d", m_nTextSizeIndex));

        resizeContents();
    }

    /**
     * Mirror of lu_zoomIn, stepping down and stopping at 0, with the same saving and reapplying.
     */
    public void lu_zoomOut() {
        if( m_nTextSizeIndex > 0 )
            m_nTextSizeIndex--;

        SaveKeyStore.saveValue("WEB_VIEW", "WEB_VIEW_ZOOM" , String.format("%d", m_nTextSizeIndex));

        resizeContents();
    }

    /**
     * Below API 14 the percentage is mapped to a step: up to 40 gives SMALLEST, up to 70 SMALLER,
     * up to 100 NORMAL, up to 130 LARGER and up to 160 LARGEST, so 85 gives NORMAL. From API 14
     * on, the percentage is passed to setTextZoom unchanged.
     */
    @TargetApi(14)
    public void setZoomwithPercent(WebView webview, int percent) {


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            WebSettings.TextSize size = null;

            if (percent <= 40) {
                size = WebSettings.TextSize.SMALLEST;
            } else if (percent <= 70) {
                size = WebSettings.TextSize.SMALLER;
            } else if (percent <= 100) {
                size = WebSettings.TextSize.NORMAL;
            } else if (percent <= 130) {
                size = WebSettings.TextSize.LARGER;
            } else if (percent <= 160) {
                size = WebSettings.TextSize.LARGEST;
            }

            webview.getSettings().setTextSize(size);
        } else {
            webview.getSettings().setTextZoom(percent);
        }
    }
}
