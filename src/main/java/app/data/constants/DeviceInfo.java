package app.data.constants;

/**
 * TR codes of the server, copied in by ServerCodes: verCode (version check), uuidCode (device-key
 * check), logonCode (login), mopCode (membership check), orderCode (broker order), infoCode
 * (connect notice), worStrCode (account recovery), sgaCode (service code, also the asset link).
 */
public class DeviceInfo {
    public static String verCode;
    public static String uuidCode;
    public static String logonCode;
    public static String mopCode;
    public static String orderCode;
    public static String infoCode;
    public static String worStrCode;
    public static String sgaCode;
}
