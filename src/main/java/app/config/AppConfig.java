/*
 * Fixed constants describing a release build with debug and verbose output switched off, together
 * with the package name and the version code and name.
 */
package app.config;

/**
 * Compile-time build configuration values.
 */
public final class AppConfig {
    public static final boolean debug = false;
    public static final String packageName = "kr.co.cyvero.stocksignal";
    public static final String buildType = "release";
    public static final int versionCode = 4;
    public static final String versionName = "1.0.3";
    public static final boolean verbose = false;
}
