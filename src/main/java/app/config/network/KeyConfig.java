package app.config.network;

/**
 * Public key constant.
 */
public class KeyConfig {
    /** RSA public key (Base64-encoded, X.509 format). */
    public static final String publicKey =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0qIOcOwFkOLnY2IJMqKV" +
            "gEBPdEB835H3ageDQgCreJb1780AKKbQ7EjvSmR1mc5ulkr+2YLBLKvPji2fZuH" +
            "BP6HqgjEXajYGB2jSU084DbGonhyDPWXed0waZEZ4cBTZO2YedAWaDItMH+vqWjw" +
            "9Ik58pfNcbhNHdI6/eYW9VIjerZ3DM5VH93Jlht4/HwBNU6q0v3tq5kTMGD8ynZE" +
            "uRsdSJptnfRAWQY5dFZkqYn8U+c3UGr8qHFzK+0okN5xzYmSYSLGH7OIZZUAKQtZ" +
            "sAdhw/AR1EfwYVfEh98gjhJMLugOGE82FCugWRy3AFibf+YfGohpnNtt3pjmY75v" +
            "6QwIDAQAB";
}
