package app.prefs;

import axis.common.util.axRepository;

import app.host.AppConstants;

/**
 * Per stock code, the date of the newest info note the user has seen (YYYYMMDDHHMMSS), kept in
 * the repository entry rootFolder + "INFO_NOTE", section LAST_READ, keyed by the code. A note
 * dated after it is new to the user.
 */
public class InfoNoteStore {
    public static final String FILE = "INFO_NOTE";
    public static final String SECTION = "LAST_READ";

    public void setLastReadDate(String code, String date) {
        axRepository.getInstance(AppConstants.resourceFolder).setValue(AppConstants.rootFolder + FILE, SECTION, code, date);
    }
}
