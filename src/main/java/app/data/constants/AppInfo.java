package app.data.constants;

import app.config.AppConfig;
import app.config.network.ServerSettings;

/**
 * App and server settings. The static fields are copied in by ServerSettings (and defaultCodes by
 * ServerCodes); the version parts come from AppConfig.versionName ("1.0.3" gives "1", "0", "3").
 * An instance picks the server addresses for the live or the dev servers.
 */
public class AppInfo {
    /**
     * Java system property that, when set, points every server the app dials at one place:
     * "host" replaces each host and keeps the ports, "host:port" also replaces each port.
     */
    public static final String SERVER_PROPERTY = "stocksignal.server";

    public static String typeZero;
    public static String typeOne;
    public static String typeThree;
    public static String versionLabel;
    public static String dirVersionKey;
    public static String dirFlagKey;
    /** Seven flags, one per cached folder: Chart, form, images, tab, trlayout, user, infoRSC. */
    public static String featureCode;
    public static String enabledFlag;
    public static String termsFileName;

    public static String mainHost;
    public static String mainHostAlt;
    public static String testHostA;
    public static String testHostB;
    public static String backupHostA;
    public static String backupHostB;
    public static String dataHostA;
    public static String dataHostB;
    public static String stagingHostA;
    public static String stagingHostB;
    public static String accountId;
    public static String accountToken;
    public static String defaultCodes;

    public static int pushPort;
    public static int pushPortAlt;
    public static int statusPort;
    public static int dataPort;
    public static int liveDataPort;
    public static int liveDataTestPort;
    public static int testPort;
    public static int testPortAlt;
    public static int stagingPort;
    public static int stagingPortAlt;

    public static String major = versionPart(0);
    public static String minor = versionPart(1);
    public static String build = versionPart(2);

    /** Nothing in the app sets a referrer; it stays empty. */
    public static String referrer = "";

    /** Hosts (IP 33 main, 34 asset, 35, 36, 37 AnyTime push) and their ports. */
    public String mainServerIp;
    public String assetServerIp;
    public String server35Ip;
    public String server36Ip;
    public String pushServerIp;
    public int mainServerPort;
    public int assetServerPort;
    public int server35Port;
    public int server36Port;
    public int pushServerPort;
    /** The sender id handed to the push client. */
    public String senderId;

    public AppInfo(boolean isDev) {
        new ServerSettings();

        if (isDev) {
            mainServerIp   = testHostA;     mainServerPort  = testPort;
            assetServerIp  = dataHostB;     assetServerPort = liveDataTestPort;
            server35Ip     = backupHostB;   server35Port    = dataPort;
            server36Ip     = testHostB;     server36Port    = statusPort;
            pushServerIp   = stagingHostB;  pushServerPort  = stagingPortAlt;
            senderId       = accountToken;
        }
        else {
            mainServerIp   = mainHost;      mainServerPort  = pushPort;
            assetServerIp  = dataHostA;     assetServerPort = liveDataPort;
            server35Ip     = backupHostA;   server35Port    = dataPort;
            server36Ip     = mainHostAlt;   server36Port    = statusPort;
            pushServerIp   = mainHostAlt;   pushServerPort  = pushPortAlt;
            senderId       = accountId;
        }

        String host = System.getProperty(SERVER_PROPERTY);
        if (host != null && host.trim().length() > 0) {
            host = host.trim();
            int colon = host.lastIndexOf(':');
            if (colon > 0) {
                int port = Integer.parseInt(host.substring(colon + 1));
                host = host.substring(0, colon);
                mainServerPort = assetServerPort = server35Port = server36Port = pushServerPort = port;
            }
            mainServerIp = host;
            assetServerIp = host;
            server35Ip = host;
            server36Ip = host;
            pushServerIp = host;
        }
    }

    private static String versionPart(int index) {
        String[] parts = AppConfig.versionName.split("\\.");
        return (index < parts.length) ? parts[index] : "";
    }
}
