/*
 * Keeps at most one popup view open and decides on each updateVisibility call whether it should
 * exist, asking the host whether the screen is allowed and visible. The popup's bounds come from
 * the host once, at construction, and the view is created and closed through the ViewHost's view
 * service.
 */
package app.popup;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import app.host.AppConstants;
import app.host.HostBridge;
import app.view.ViewHost;

@SuppressWarnings("all")
public class PopupController {
    public static final int ACTION_SHOW = 1;
    public static final int ACTION_HIDE = 2;

    private Context context = null;
    private HostBridge host = null;
    private ViewHost viewHost = null;

    /**
     * -1 means no popup view is open; it is set back to -1 after every close.
     */
    private int viewId = -1;
    // 팝업 윈도 위치.
    private Rect bounds = null;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
        }
    };

    public PopupController (Context context, HostBridge host, ViewHost viewHost) {
        this.context = context;
        this.host = host;
        this.viewHost = viewHost;

        loadBounds();

        handler.sendEmptyMessage(ACTION_SHOW);
    }

    private void loadBounds (){
        HostBridge.HostApi api = host.getHost();
        bounds = api.getScreenBounds();
    }

    public int getViewId (){
        return viewId;
    }

    /**
     * A mode equal to ACTION_SHOW closes the view and returns false; otherwise a disallowed screen
     * returns false untouched, a visible one keeps or opens the view and returns true, and any
     * other closes it.
     */
    public boolean updateVisibility (int nScreenId, int nScreenMode){
        if (nScreenMode == ACTION_SHOW){
            viewHost.getViewService().closeView(viewId);
            viewId = -1;

            return false;
        }

        if (!host.getHost().isViewAllowed(nScreenId)){
            return false;
        }

        if (host.getHost().isViewVisible(nScreenId)) {
            if ( viewId == -1){
                viewId = viewHost.getViewService().createView(bounds);

                viewHost.getViewService().showView(viewId, -1,
                        AppConstants.screenPrefix + "010400", nScreenMode);
            }
            return true;
        }
        else {
            viewHost.getViewService().closeView(viewId);
            viewId = -1;

            return false;
        }

    }
}
