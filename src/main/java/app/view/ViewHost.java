/*
 * Pairs a ViewService, given to the constructor and never replaced, with a ValueProvider that is
 * set later through setValueProvider. ScreenNavigator and PopupController do all their view work
 * through the service, and ScreenNavigator installs itself as the provider when it is built.
 */
package app.view;

import android.graphics.Rect;

public class ViewHost {
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
    public static final int VIEW_TYPE_4 = 4;
    public static final int VIEW_TYPE_5 = 5;
    public static final int VIEW_TYPE_6 = 6;
    public static final int VIEW_TYPE_7 = 7;
    public static final int VIEW_TYPE_8 = 8;
    public static final int VIEW_TYPE_9 = 9;

    public static final int VIEW_TYPE_17 = 17;
    public static final int VIEW_TYPE_18 = 18;
    public static final int VIEW_TYPE_19 = 19;

    private ViewService viewService = null;
    /**
     * Null until a provider is set; ScreenNavigator sets itself here in its constructor.
     */
    private ValueProvider valueProvider = null;

    public interface ViewService {
        Object getViewValue(int cType, int nScreenId);

        void setViewState(int nScreenId, int nScreenMode);

        int createPopup(String strPage, Rect bounds, int type);

        String getViewName(int nPageId, int nScreenMode);

        Rect getViewBounds(int nScreenMode);

        boolean showView(int nViewId, int nPageId, String strView, int mode);

        /**
         * Returns an id that showView and closeView take; callers here keep -1 to mean no view.
         */
        int createView(Rect bounds);

        void closeView(int nViewId);

        void dismissAll();
    }

    public interface ValueProvider {
        Object getValue(int cType, int params);
    }

    public ViewHost(ViewService viewService) {
        this.viewService = viewService;
    }

    public ViewService getViewService() {
        return viewService;
    }

    public ValueProvider getValueProvider() {
        return valueProvider;
    }

    public void setValueProvider(ValueProvider valueProvider) {
        this.valueProvider = valueProvider;
    }

}
