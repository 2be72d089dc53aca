/*
 * Supplies the fixed path, relative to external storage, of the device key file that ConnectFlow
 * reads and writes.
 */
package app.connect;

public class DeviceKeyPaths {
    private static final String debugPath   = "/com.example.app.debug/deviceKey.txt";
    private static final String releasePath = "/com.example.app/deviceKey.txt";

    public static final String getReleasePath() {
        return "/com.example.app/deviceKey.txt";
    }
}
