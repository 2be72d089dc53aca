/*
 * Reads and writes string settings by section and key, all in the store named
 * AppConstants.rootFolder plus "SAVE_KEY" within the repository for AppConstants.resourceFolder.
 * Only the static getSavedValue and saveValue touch the repository, and the instance methods build
 * on them. saveDefaults overwrites most keys with fixed values. saveMissingDefaults sends every
 * key through saveIfEmpty, so values already stored survive. The two methods differ in keys and
 * values: for example, KEY_HOME_JISU3 gets "101" from one and "NII@NI225" from the other.
 */
package app.prefs;

import axis.common.util.axRepository;

import app.host.AppConstants;

public class SaveKeyStore {

    /**
     * A missing value comes back as the empty string, so callers never get null from here, and an
     * absent key reads the same as one saved as "".
     */
    public static String getSavedValue(String section, String key) {
        String savedValue = axRepository.getInstance(AppConstants.resourceFolder).getValue(AppConstants.rootFolder + "SAVE_KEY", section, key);
        return ((savedValue == null) ? "" : savedValue);
    }

    /**
     * Writes defaultValue only when the stored value is empty or only whitespace: a stored " " is
     * replaced, but "0" is kept. The read and the write are two separate repository calls.
     */
    private void saveIfEmpty(String section,
                             String key,
                             String defaultValue) {

        String savedValue = getSavedValue(section, key);

        if (savedValue == null
                || savedValue.trim().length() < 1) {
            saveValue(section, key, defaultValue);
        }

    }

    /**
     * Uses the same repository and store name as getSavedValue, so the two must keep matching
     * arguments for a value to be read back.
     */
    public static void saveValue(String section, String key, String value) {
        axRepository.getInstance(AppConstants.resourceFolder).setValue(AppConstants.rootFolder + "SAVE_KEY", section, key, value);
    }

    /**
     * Overwrites stored settings with fixed defaults and clears the three LOGIN entries to "".
     * Only the eight ALRAM_SET_n and ALRAM_MUSIC_n entries go through saveIfEmpty and keep a value
     * already present.
     */
    public void saveDefaults() {
        saveValue("LOGIN", "LOGIN_NAME", "");
        saveValue("LOGIN", "LOGIN_ID", "");
        saveValue("LOGIN", "LOGIN_ID_NO", "");
        saveValue("HOME", "HOME_VIEW", "Y,N,Y,Y,Y");
        saveValue("HOME", "HOME_INTEREST_GROUPCODE", "00");
        saveValue("HOME", "HOME_INTEREST_POS", "99");
        saveValue("HOME", "HOME_INTEREST_NAME", "관심종목1");
        saveValue("HOME", "KEY_HOME_JISU1", "1");
        saveValue("HOME", "KEY_HOME_JISU2", "201");
        saveValue("HOME", "KEY_HOME_JISU3", "101");
        saveValue("HOME", "KEY_HOME_JISU4", "1009");
        saveValue("HOME", "KEY_HOME_JISU5", "701");
        saveValue("HOME", "KEY_HOME_JISU6", "USDKRW");
        saveValue("HOME", "KEY_HOME_GLOBAL_JISU1", "NAS@IXIC");
        saveValue("HOME", "KEY_HOME_GLOBAL_JISU2", "NAS@IXF");
        saveValue("HOME", "KEY_HOME_GLOBAL_JISU3", "CME@SP");
        saveValue("HOME", "KEY_HOME_GLOBAL_JISU4", "CME@ND");
        saveValue("HOME", "KEY_HOME_GLOBAL_JISU5", "USI@SOXX");
        saveValue("HOME", "KEY_HOME_GLOBAL_JISU6", "USI@SOXX");
        saveValue("HOME", "KEY_HOME_MARKET_JISU1", "NAS@IXIC");
        saveValue("HOME", "KEY_HOME_MARKET_JISU2", "NAS@IXF");
        saveValue("HOME", "KEY_HOME_MARKET_JISU3", "CME@SP");
        saveValue("HOME", "KEY_HOME_MARKET_JISU4", "CME@ND");
        saveValue("HOME", "KEY_HOME_MARKET_JISU5", "USI@SOXX");
        saveValue("HOME", "KEY_HOME_MARKET_JISU6", "USI@SOXX");
        saveValue("HOME", "KEY_HOME_MARKET_JISU7", "USI@SOXX");
        saveValue("HOME", "KEY_HOME_MARKET_JISU8", "USI@SOXX");
        saveValue("ALRAM", "ALRAM_RECV", "Y");
        saveValue("ALRAM", "ALRAM_SET", "1");
        saveIfEmpty("ALRAM", "ALRAM_SET_1", "1");
        saveIfEmpty("ALRAM", "ALRAM_SET_2", "1");
        saveIfEmpty("ALRAM", "ALRAM_SET_3", "1");
        saveIfEmpty("ALRAM", "ALRAM_SET_4", "1");
        saveValue("ALRAM", "ALRAM_MUSIC", "0");
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_1", "0");
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_2", "0");
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_3", "0");
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_4", "0");
        saveValue("ALRAM", "ALRAM_COUNT", "0");
        saveValue("ORDER", "ORDER_STOCK", "100");
        saveValue("ORDER", "ORDER_LOGIN_TIME", "360");
        saveValue("SETTING", "SETTING_ALWAYS_ON", "Y");
    }

    /**
     * Fills in only keys that are empty or whitespace and leaves every other setting as it is. It
     * also seeds WEB_VIEW_ZOOM and KEY_HOME_GLOBAL_JISU7 to 10, which saveDefaults does not write,
     * and it skips KEY_HOME_JISU6 and the KEY_HOME_MARKET_JISU keys.
     */
    public void saveMissingDefaults() {
        saveIfEmpty("LOGIN", "LOGIN_NAME", "");
        saveIfEmpty("LOGIN", "LOGIN_ID", "");
        saveIfEmpty("LOGIN", "LOGIN_ID_NO", "");
        saveIfEmpty("HOME", "HOME_VIEW", "Y,N,Y,Y,Y");
        saveIfEmpty("HOME", "HOME_INTEREST_GROUPCODE", "00");
        saveIfEmpty("HOME", "HOME_INTEREST_POS", "99");
        saveIfEmpty("HOME", "HOME_INTEREST_NAME", "관심종목1");
        saveIfEmpty("HOME", "KEY_HOME_JISU1", "1");
        saveIfEmpty("HOME", "KEY_HOME_JISU2", "201");
        saveIfEmpty("HOME", "KEY_HOME_JISU3", "NII@NI225");
        saveIfEmpty("HOME", "KEY_HOME_JISU4", "SHS@000001");
        saveIfEmpty("HOME", "KEY_HOME_JISU5", "HSI@HSCI");
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU1", "DJI@DJI");
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU2", "NAS@IXIC");
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU3", "SPI@SPX");
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU4", "USI@SOXX");
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU5", "CME@ES");
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU6", "CME@NQ");
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU7", "NII@NI225");
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU8", "SHS@000001");
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU9", "XTR@DAX30");
        saveIfEmpty("HOME", "KEY_HOME_GLOBAL_JISU10", "DJI@DJI");
        saveIfEmpty("ALRAM", "ALRAM_RECV", "Y");
        saveIfEmpty("ALRAM", "ALRAM_SET", "1");
        saveIfEmpty("ALRAM", "ALRAM_SET_1", "1");
        saveIfEmpty("ALRAM", "ALRAM_SET_2", "1");
        saveIfEmpty("ALRAM", "ALRAM_SET_3", "1");
        saveIfEmpty("ALRAM", "ALRAM_SET_4", "1");
        saveIfEmpty("ALRAM", "ALRAM_MUSIC", "0");
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_1", "0");
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_2", "0");
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_3", "0");
        saveIfEmpty("ALRAM", "ALRAM_MUSIC_4", "0");
        saveIfEmpty("ALRAM", "ALRAM_COUNT", "0");
        saveIfEmpty("ORDER", "ORDER_STOCK", "100");
        saveIfEmpty("ORDER", "ORDER_LOGIN_TIME", "360");
        saveIfEmpty("SETTING", "SETTING_ALWAYS_ON", "Y");
        saveIfEmpty("WEB_VIEW", "WEB_VIEW_ZOOM", "3" );

    }

}
