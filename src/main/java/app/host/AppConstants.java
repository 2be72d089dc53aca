/*
 * Holds app-wide constants: intent extra keys, request codes 1001 to 1005, small and large sizes,
 * state numbers, and a few mutable static strings for folders and a screen prefix that other
 * classes set and read at run time. getResourcePath and getRootPath build paths under the external
 * storage directory, while getStoragePath returns whatever storagePath holds.
 */
package app.host;

import android.os.Environment;
import android.util.Log;

@SuppressWarnings("unused")
public class AppConstants {
    public static final String ENTIRE_MENU_KEY = "EntireMenu";
    public static final String BOTTOM_MENU_KEY = "BottomMenu";

    public static final int WIDTH_SMALL = 540;
    public static final int WIDTH_LARGE = 923;

    public static final int HEIGHT_SMALL = 540;
    public static final int HEIGHT_LARGE = 865;

    public static final int REQUEST_CODE_HOME = 1001;
    public static final int REQUEST_CODE_ORDER = 1002;
    public static final int REQUEST_CODE_PUSH = 1003;
    public static final int REQUEST_CODE_TAB = 1004;
    public static final int REQUEST_CODE_MENU = 1005;

    public static final String PUSH_CODE_KEY = "PUSH_CODE";
    public static final String PUSH_VIEW_KEY = "PUSH_VIEW";
    public static final String PUSH_SEARCH_KEY = "PUSH_SEARCH_KEY";
    public static final String PUSH_LINK_URL_KEY = "PUSH_LINK_URL";

    public static final String PUSH_VIEW_TAB_KEY = "PUSH_VIEW_TAB";
    public static final String HOME_VIEW_TAB_KEY = "HOME_VIEW_TAB";

    public static final String ORDER_CODE_KEY = "ORDER_CODE";
    public static final String ORDER_PRICE_KEY = "ORDER_PRICE";
    public static final String ORDER_VIEW_KEY = "ORDER_VIEW";
    public static final String ORDER_VIEW_TAB_KEY = "ORDER_VIEW_TAB";
    public static final String ORDER_USERID_KEY = "ORDER_USERID";
    public static final String ORDER_SEND_GBN_KEY = "ORDER_SEND_GBN";

    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;

    public static final int SCREEN_HEIGHT = 923;

    public static final int ITEM_SIZE = 76;
    public static final int ITEM_HEIGHT = 676;
    public static final int ITEM_SPACING = 120;
    public static final int ITEM_COUNT = 1;

    /**
     * Must be set before getResourcePath is called, because it is joined into the path as is.
     */
    public static String resourceFolder;
    /**
     * Prepended to view names; with the empty default, PopupController asks for the view named
     * "010400".
     */
    public static String screenPrefix = "";
    public static String storagePath;
    public static String rootFolder;
    public static String cacheFolder;

    public static final String PALETTE_FILE_NAME = "PALETTE.INI";

    /**
     * Joins the external storage root, this folder and a trailing slash, and logs the result; with
     * root /storage/emulated/0 and folder res it returns /storage/emulated/0/res/.
     */
    public static String getResourcePath() {
        String strRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Log.d("dbg", "getStrResourcePath[" + strRootPath + "/" + resourceFolder + "/]");
        return strRootPath + "/" + resourceFolder + "/";
    }

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * Returns the static field without building anything, so the result is null until storagePath
     * is assigned.
     */
    public static String getStoragePath(){
        return storagePath;
    }

}
