/*
 * Drives which screen is shown in the main view and keeps a back stack of screens. It registers
 * itself as the ViewHost's value provider, so getValue receives numeric commands to show a page,
 * go back, switch between mode 0 and mode 1, and report state. Each mode has its own view id and
 * current screen; navigate shows a screen through the view service, records it in history when the
 * service's value 17 says so, and restores the previous screen if showing fails. The host bridge
 * comes from ServiceLocator in the constructor, which then calls init to enter mode 0.
 */
package app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import app.host.HostBridge;
import app.host.ServiceLocator;

import java.util.Stack;

@SuppressWarnings("all")
public class ScreenNavigator implements ViewHost.ValueProvider {
    private Context context = null;

    private HostBridge host = null;
    private ViewHost viewHost = null;

    /**
     * -1 means no view exists for that mode yet; createViewForMode fills these.
     */
    private int portraitViewId = -1;
    private int landscapeViewId = -1;
    private int currentScreen = -1;
    private int currentLandscapeScreen = -1;

    /**
     * Each screen id appears at most once, since pushHistory removes an earlier copy before
     * pushing; the top is the most recent.
     */
    private Stack<Integer> history = new Stack<Integer>();
    private Rect screenBounds = null;     // 화면 사이즈
    /**
     * -1 until init switches to 0; mode 1 uses the landscape fields and view kind 4, and any other
     * mode uses the portrait fields and kind 3.
     */
    private int screenMode = -1;

    public ScreenNavigator(Context context, ViewHost viewHost) {
        this.context = context;
        this.host = ServiceLocator.getHostBridge();
        this.viewHost = viewHost;
        this.viewHost.setValueProvider(this);

        init();
    }

    /**
     * Commands that act return null; 5 returns "1" or "0" from goBack, 7 returns "1" only in mode
     * 0, and 9 returns an Integer, not a String.
     */
    @Override
    public Object getValue(int cType, int params) {
        switch (cType) {
            case 1: // show page
                navigate(getCurrentViewId(), params, true);
                break;
            case 5: // navigate back
                return goBack() + "";
            case 4: // switch to mode 1
                changeScreenMode(1);
                break;
            case 3: // switch to mode 0
                changeScreenMode(0);
                break;
            case 7: // is mode 0 active
                if (screenMode == 0) {
                    return "1";
                }
                break;
            case 8: // current view id
                return getCurrentViewId() + "";
            case 9: // last screen in history
                return getCurrentScreen();
        }
        return null;
    }

    /**
     * All callers in this class pass blnPush true, so the same-screen early returns never stop
     * them; nPrevious keeps the old screen so that a failed showView can undo the change.
     */
    private void navigate (int nViewId, int nScreenId, boolean blnPush) {
        String strViewName = null;
        int nPrevious;

        if (screenMode == 1) {
            if (blnPush || currentLandscapeScreen != nScreenId) {
                nPrevious = currentLandscapeScreen;
                currentLandscapeScreen = nScreenId;
                strViewName = viewHost.getViewService().getViewName(nScreenId, 4);
            }
            else {
                return;
            }
        }
        else if (blnPush || currentScreen != nScreenId) {
            switch (nScreenId) {
                case 2100: logScreen("기관외인"); break;
                case 400: logScreen("관심종목"); break;
                case 300: logScreen("현재가"); break;
                case 500: logScreen("오늘의축"); break;
                case 600: logScreen("로켓축"); break;
                case 700: logScreen("주문"); break;
                case 610: logScreen("포착종목"); break;
                case 200: logScreen("홈화면"); break;
            }

            nPrevious = currentScreen;
            currentScreen = nScreenId;
            strViewName = viewHost.getViewService().getViewName(nScreenId, 3);
        }
        else {
            return;
        }

        // The service's value 17 for a screen decides whether a successful show is recorded in
        // history.
        boolean blnHistory = (Boolean)viewHost.getViewService().getViewValue(17, nScreenId);

        if (strViewName != null) {
            if (viewHost.getViewService().showView(nViewId, nScreenId, strViewName, screenMode)) {
                if (blnHistory) {
                    pushHistory(nScreenId);
                }
            }
            else {
                if (screenMode == 1) {
                    currentLandscapeScreen = nPrevious;
                }
                else {
                    currentScreen = nPrevious;
                    viewHost.getViewService().setViewState(currentScreen, screenMode);
                }
            }
        }
    }

    /**
     * Returns 0 without moving when history has one entry or fewer, or when the current screen is
     * 200. With history [200, 300] it pops 300, shows 200, and pushHistory leaves [200].
     */
    private int goBack (){
        if (history.size() <= 1) {
            return 0;
        }

        if (currentScreen == 200) {
            return 0;
        }

        history.pop();

        // Screen 100 is skipped when uncovered and another screen lies below it. For history
        // [400, 100, 300], both 300 and 100 are popped and 400 is shown; for [100, 300], 100 is.
        if (history.peek() == 100 && history.size() > 1) {
            history.pop();
        }

        int nScreenId = history.peek();
        int nViewId = getCurrentViewId();

        navigate(nViewId, nScreenId, true);

        return 1;
    }

    /**
     * Fetches bounds for the new mode and rebuilds that mode's view before showing the current
     * screen again. Returning to mode 0 when a portrait view already exists also closes the
     * landscape view, resends the view state and calls dismissAll. The first call, from init,
     * finds portraitViewId at -1 and takes the general path.
     */
    private void changeScreenMode(int nScreenMode) {
        Log.d("dbg", "changeScreenMode[" + screenMode + "][" + nScreenMode + "]");
        screenMode = nScreenMode;
        if (screenMode == 1) {
            screenBounds = viewHost.getViewService().getViewBounds(4);
        }
        else {
            screenBounds = viewHost.getViewService().getViewBounds(3);

            if (portraitViewId > -1) {
                if (landscapeViewId > -1) {
                    viewHost.getViewService().closeView(landscapeViewId);
                }

                createViewForMode(screenBounds);

                navigate(getCurrentViewId(), currentScreen, true);
                viewHost.getViewService().setViewState(currentScreen, screenMode);

                viewHost.getViewService().dismissAll();

                return;
            }
        }

        createViewForMode(screenBounds);
        navigate(getCurrentViewId(), currentScreen, true);
    }

    private void createPopup(int nPageId, Rect bounds, int type) {
        Log.d("dbg", "createPopup [" + nPageId + "][" + bounds + "]m_nScreenMode[" + screenMode + "]");
        String strViewName = null;
        if (screenMode == 1) {
            strViewName = viewHost.getViewService().getViewName(nPageId, 4);
        }
        else {
            strViewName = viewHost.getViewService().getViewName(nPageId, 3);
        }
        viewHost.getViewService().createPopup(strViewName, bounds, type);
    }

    /**
     * getCurrentViewId already follows the new screenMode, so only the view of the mode being
     * entered is closed and replaced.
     */
    private void createViewForMode(Rect bounds) {
        int nViewId = getCurrentViewId();
        if (nViewId > -1) { viewHost.getViewService().closeView(nViewId); }

        // Destroy previous view and create new
        if (screenMode == 1) {
            landscapeViewId = viewHost.getViewService().createView(bounds);
        }
        else {
            portraitViewId = viewHost.getViewService().createView(bounds);
        }
    }

    private int getCurrentViewId() {
        if (screenMode == 1) {
            return landscapeViewId;
        }
        else {
            return portraitViewId;
        }
    }

    private int getCurrentScreen() {
        if (history.size() > 0) {
            return history.get(history.size() - 1);
        }
        return -1;
    }

    private void init() {
        changeScreenMode(0);
    }

    /**
     * Moves an existing id to the top: pushing 300 onto [200, 300, 400] gives [200, 400, 300].
     */
    private void pushHistory (int nScreenId){
        if (history.size() > 0) {
            if (history.contains(nScreenId)) {
                history.removeElement(nScreenId);
            }
        }
        history.push(nScreenId);
    }

    private void logScreen (String strPage){
        host.getHost().logSelectContent(strPage, strPage);
    }
}
