/*
 * Holds protocol codes and app identifiers as constants. Creating an instance copies them into
 * static fields of DeviceInfo, AppConstants and AppInfo, so code reading those fields sees these
 * values only after a ServerCodes object has been constructed. Constructing it again writes the
 * same values again. AnyTimeSocketService reads sgshCode directly, without going through an
 * instance.
 */
package app.config.network;

import app.data.constants.AppInfo;
import app.data.constants.DeviceInfo;
import app.host.AppConstants;

/**
 * Server-side protocol codes and constants.
 */
public class ServerCodes {
    public static final String verCode = "PIWOMVER";
    public static final String uuidCode = "PISOUUID";
    /** Login code. */
    public static final String logonCode = "SGLOGON";
    public static final String mopCode = "PISOMPOP";
    public static final String orderCode = "PISORDER";
    public static final String infoCode = "PISOINFO";
    public static final String worStrCode = "PIWORSTR";
    public static final String sgshCode = "PIXOSGSH";
    public static final String sgaCode = "sga";

    /** Signal service display name. */
    public static final String signalName = "홍길동 시그널";
    /** Signal service prefix. */
    public static final String sgPrefix = "SG";
    /** Signal app package ID. */
    public static final String signalPackage = "kr.co.cyvero.StockSignal";
    /** Empty string constant. */
    public static final String emptyString = "";
    /** Talk app package ID (release). */
    private static final String talkPackage = "kr.co.cyvero.StockTalk";
    /** Talk app debug package ID. */
    private static final String talkDebugPackage = "kr.co.cyvero.StockTalk.debug";
    /** Default codes list. */
    public static final String defaultCodes = "001,201,005930,000660,005380";

    /**
     * The instance itself holds no state. Its only effect is the static assignments below.
     */
    public ServerCodes() {
        DeviceInfo.verCode = verCode;
        DeviceInfo.uuidCode = uuidCode;
        DeviceInfo.logonCode = logonCode;
        DeviceInfo.mopCode = mopCode;
        DeviceInfo.orderCode = orderCode;
        DeviceInfo.infoCode = infoCode;
        DeviceInfo.worStrCode = worStrCode;
        DeviceInfo.sgaCode = sgaCode;

        // AppConstants receives the package ID strings, the empty string and the prefix under its
        // own field names. Readers of resourceFolder, rootFolder, storagePath, cacheFolder and
        // screenPrefix therefore get exactly these constants.
        AppConstants.resourceFolder = signalPackage;
        AppConstants.rootFolder = emptyString;
        AppConstants.storagePath = talkPackage;
        AppConstants.cacheFolder = talkDebugPackage;
        AppConstants.screenPrefix = sgPrefix;
        AppInfo.defaultCodes = defaultCodes;
    }
}
