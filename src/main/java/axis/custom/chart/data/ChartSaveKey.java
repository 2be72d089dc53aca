/*
 * Resolves which chart view's saved settings apply, then reads that view's entries from the
 * "SAVE_KEY"/"AI_CHART" section of the repository in AppConstants.resourceFolder. getSaveView
 * picks a single-letter view code from two host values. getChartButtonKey feeds that code into its
 * key choice, while getPeriod takes the code from its caller. Each of the codes "P", "C", "J" and
 * "T" maps to its own repository key, so a setting saved for one view never overwrites another
 * view's setting.
 */
package axis.custom.chart.data;

import axis.common.util.axRepository;

import app.host.AppConstants;
import app.host.ServiceLocator;

public class ChartSaveKey {

    /**
     * Names of the host values that getSaveView reads; the previous-view value is consulted only
     * when the current view value is "L".
     */
    public static final String CHART_PREV_VIEW_GBN = "CHART_PREV_VIEW_GBN";
    public static final String CHART_VIEW_GBN = "CHART_VIEW_GBN";
    public static final String CHART_FUTURE_GBN = "CHART_FUTURE_GBN";

    /**
     * Returns the saved period string for the given view code. A code outside the four letters,
     * including the empty string, falls to default and returns null without touching the
     * repository.
     */
    public static String getPeriod(String strSaveView) {
        String strPeriod = null;
        switch (strSaveView) {
            case "P" :
                strPeriod = axRepository.getInstance(AppConstants
                        .resourceFolder).getValue("SAVE_KEY", "AI_CHART",
                        "KEY_CHART_PERIOD");
                // A missing entry is first written back as "0" and then returned. Later reads of
                // the same key therefore find a stored value instead of null.
                if (strPeriod == null) {
                    axRepository.getInstance(AppConstants.resourceFolder)
                            .setValue("SAVE_KEY", "AI_CHART",
                                    "KEY_CHART_PERIOD", "0");
                    strPeriod = "0";
                }
                break;
            case "C" :
                strPeriod = axRepository.getInstance(AppConstants
                        .resourceFolder).getValue("SAVE_KEY", "AI_CHART",
                        "KEY_CHART_PERIOD_CURRENT");
                if (strPeriod == null) {
                    axRepository.getInstance(AppConstants.resourceFolder)
                            .setValue("SAVE_KEY", "AI_CHART",
                                    "KEY_CHART_PERIOD_CURRENT", "0");
                    strPeriod = "0";
                }
                break;
            case "J" :
                strPeriod = axRepository.getInstance(AppConstants
                        .resourceFolder).getValue("SAVE_KEY", "AI_CHART",
                        "KEY_CHART_PERIOD_JISU");
                if (strPeriod == null) {
                    axRepository.getInstance(AppConstants.resourceFolder)
                            .setValue("SAVE_KEY", "AI_CHART",
                                    "KEY_CHART_PERIOD_JISU", "0");
                    strPeriod = "0";
                }
                break;
            case "T" :
                strPeriod = axRepository.getInstance(AppConstants
                        .resourceFolder).getValue("SAVE_KEY", "AI_CHART",
                        "KEY_CHART_PERIOD_FUTURE");
                if (strPeriod == null) {
                    axRepository.getInstance(AppConstants.resourceFolder)
                            .setValue("SAVE_KEY", "AI_CHART",
                                    "KEY_CHART_PERIOD_FUTURE", "0");
                    strPeriod = "0";
                }
                break;
            default:
                break;
        }
        return strPeriod;
    }

    /**
     * Unlike getPeriod, no default is stored here, so an unmatched view code or an absent key
     * yields null.
     */
    public static String getChartButtonKey() {
        String strButton = null;
        String strSaveView = ChartSaveKey.getSaveView();
        if (strSaveView.equals("P")) {
            strButton = axRepository
                    .getInstance(AppConstants.resourceFolder).getValue(
                            "SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS");
        } else if (strSaveView.equals("C")) {
            strButton = axRepository
                    .getInstance(AppConstants.resourceFolder).getValue(
                            "SAVE_KEY", "AI_CHART",
                            "KEY_CHART_BUTTONS_CURRENT");
        } else if (strSaveView.equals("J")) {
            strButton = axRepository
                    .getInstance(AppConstants.resourceFolder).getValue(
                            "SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_JISU");
        } else if (strSaveView.equals("T")) {
            strButton = axRepository
                    .getInstance(AppConstants.resourceFolder).getValue(
                            "SAVE_KEY", "AI_CHART",
                            "KEY_CHART_BUTTONS_FUTURE");
        }
        return strButton;
    }

    /**
     * When the current view value is "L", the previous view value is returned instead. For
     * example, current "L" with previous "C" returns "C", while current "J" returns "J" whatever
     * the previous value is. The current value must be non-null because equals is called on it.
     */
    public static String getSaveView() {
        String strChartviewGubun = ServiceLocator.getHostBridge().getHost().readValue(ChartSaveKey.CHART_VIEW_GBN);
        String strPrevView = ServiceLocator.getHostBridge().getHost().readValue(
                ChartSaveKey.CHART_PREV_VIEW_GBN);

        String strSaveView = "";
        if (strChartviewGubun.equals("L")) {
            strSaveView = strPrevView;
        } else {
            strSaveView = strChartviewGubun;
        }
        return strSaveView;
    }

}
