/*
 * Keeps server hosts, ports, type codes, version and terms labels and account fields as constants.
 * Creating an instance copies each of them into the matching static field of AppInfo, so
 * connection code reading AppInfo depends on a ServerSettings object having been created first.
 * The primary, test, staging, backup and data endpoints are separate fields even where they hold
 * the same host or port, so each one can be changed on its own without touching the others.
 */
package app.config.network;

import app.data.constants.AppInfo;

/**
 * Server connection settings.
 */
public class ServerSettings {
    public static final String typeZero = "00";
    public static final String typeOne = "01";
    public static final String typeThree = "03";

    /** App version label. */
    public static final String versionLabel = "v 1.00.03";
    public static final String dirVersionKey = "RM_DIR_VER";
    public static final String dirFlagKey = "RM_DIR_FLAG";
    public static final String featureCode = "0100001";
    public static final String enabledFlag = "1";
    /** Terms file name. */
    public static final String termsFileName = "AccessTerms2.pdf";

    /**
     * mainHost and mainHostAlt hold the same host, and pushPort equals pushPortAlt. The primary
     * and alternate push settings therefore point at one endpoint until one of them is edited.
     */
    private static final String mainHost = "203.0.113.1";
    private static final String mainHostAlt = "203.0.113.1";
    private static final int pushPort = 15706;
    private static final int pushPortAlt = 15706;

    /**
     * Test and staging hosts and ports hold matching values in pairs, while statusPort is a
     * separate port.
     */
    private static final String testHostA = "203.0.113.2";
    private static final String testHostB = "203.0.113.3";
    private static final String stagingHostA = "203.0.113.2";
    private static final String stagingHostB = "203.0.113.3";
    private static final int testPort = 15801;
    private static final int testPortAlt = 15992;
    private static final int stagingPort = 15801;
    private static final int stagingPortAlt = 15992;
    private static final int statusPort = 15228;

    private static final String backupHostA = "203.0.113.2";
    private static final String backupHostB = "203.0.113.3";
    private static final int dataPort = 15993;

    /**
     * The data hosts share values with the backup and test hosts, and liveDataPort and
     * liveDataTestPort are distinct ports.
     */
    private static final String dataHostA = "203.0.113.2";
    private static final String dataHostB = "203.0.113.3";
    private static final int liveDataPort = 15701;
    private static final int liveDataTestPort = 15991;

    private static final String accountId = "YOUR_SENDER_ID";
    private static final String accountToken = "YOUR_SENDER_ID";

    /**
     * None of these assignments depends on another, and each AppInfo field receives exactly one
     * constant. Their order therefore does not matter, and nothing is read back here.
     */
    public ServerSettings() {
        AppInfo.typeOne = typeOne;
        AppInfo.typeZero = typeZero;
        AppInfo.typeThree = typeThree;
        AppInfo.versionLabel = versionLabel;
        AppInfo.dirVersionKey = dirVersionKey;
        AppInfo.dirFlagKey = dirFlagKey;
        AppInfo.featureCode = featureCode;
        AppInfo.enabledFlag = enabledFlag;
        AppInfo.termsFileName = termsFileName;

        AppInfo.mainHost = mainHost;
        AppInfo.mainHostAlt = mainHostAlt;
        AppInfo.pushPort = pushPort;
        AppInfo.pushPortAlt = pushPortAlt;

        AppInfo.testHostA = testHostA;
        AppInfo.testHostB = testHostB;
        AppInfo.statusPort = statusPort;
        AppInfo.dataPort = dataPort;

        AppInfo.backupHostA = backupHostA;
        AppInfo.backupHostB = backupHostB;
        AppInfo.liveDataPort = liveDataPort;
        AppInfo.liveDataTestPort = liveDataTestPort;

        // Both account fields are copied exactly as declared above.
        AppInfo.accountId = accountId;
        AppInfo.accountToken = accountToken;

        AppInfo.dataHostA = dataHostA;
        AppInfo.dataHostB = dataHostB;
        AppInfo.testPort = testPort;
        AppInfo.testPortAlt = testPortAlt;
        AppInfo.stagingHostA = stagingHostA;
        AppInfo.stagingHostB = stagingHostB;
        AppInfo.stagingPort = stagingPort;
        AppInfo.stagingPortAlt = stagingPortAlt;
    }
}
