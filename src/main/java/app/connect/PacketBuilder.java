package app.connect;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * The "G11" registration packet of the login step: MS949 fields, blank-padded or cut to their
 * byte widths, in this order: type(3) deviceId(8) userId(36) token(64) password(12) email(12)
 * name(16) package(16) phone(64) serial(256). A field is never cut inside a two-byte character.
 */
public class PacketBuilder {
    public static final int LEN_TYPE = 3;
    public static final int LEN_DEVICE_ID = 8;
    public static final int LEN_USER_ID = 36;
    public static final int LEN_TOKEN = 64;
    public static final int LEN_PASSWORD = 12;
    public static final int LEN_EMAIL = 12;
    public static final int LEN_NAME = 16;
    public static final int LEN_PACKAGE = 16;
    public static final int LEN_PHONE = 64;
    public static final int LEN_SERIAL = 256;

    private static final Charset CHARSET = Charset.forName("MS949");

    private String type = "";
    private String deviceId = "";
    private String userId = "";
    private String token = "";
    private String password = "";
    private String email = "";
    private String name = "";
    private String packageName = "";
    private String phone = "";
    private String serial = "";

    public void setType(String type) { this.type = type; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setToken(String token) { this.token = token; }
    public void setPassword(String password) { this.password = password; }
    public void setEmail(String email) { this.email = email; }
    public void setName(String name) { this.name = name; }
    public void setPackage(String packageName) { this.packageName = packageName; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setSerial(String serial) { this.serial = serial; }

    public byte[] build() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        field(out, type, LEN_TYPE);
        field(out, deviceId, LEN_DEVICE_ID);
        field(out, userId, LEN_USER_ID);
        field(out, token, LEN_TOKEN);
        field(out, password, LEN_PASSWORD);
        field(out, email, LEN_EMAIL);
        field(out, name, LEN_NAME);
        field(out, packageName, LEN_PACKAGE);
        field(out, phone, LEN_PHONE);
        field(out, serial, LEN_SERIAL);
        return out.toByteArray();
    }

    private static void field(ByteArrayOutputStream out, String value, int width) {
        int used = 0;
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                byte[] ch = value.substring(i, i + 1).getBytes(CHARSET);
                if (used + ch.length > width)
                    break;
                out.write(ch, 0, ch.length);
                used += ch.length;
            }
        }
        for (; used < width; used++)
            out.write(' ');
    }
}
