package app.security;

import android.os.Environment;

import java.io.File;

/**
 * <p>name : {@link RootChecker}</p>
 **********************************************************************************************************************
 *
 **********************************************************************************************************************
 */
@SuppressWarnings("unused")
public class RootChecker {

    /** 루팅 여부를 체크한다. */
    public static boolean isRooted() {
        // Stays false unless "su" can be started or one of the listed files exists.
        boolean blnResult = false;

        try {
            // exec throws when no "su" can be run, so reaching the next line counts as rooted. The
            // started process is not waited on but ended at once, which also closes its pipes.
            Runtime.getRuntime().exec("su").destroy();
            blnResult = true;
        }
        catch(Exception e) {
        }

        // The file checks run only when the exec attempt failed.
        if (!blnResult) {
            blnResult = anyFileExists(toFiles(new String[]{
                    Environment.getExternalStorageDirectory() + "/system/bin/su",
                    Environment.getExternalStorageDirectory() + "/system/xbin/su",
                    Environment.getExternalStorageDirectory() + "/system/app/SuperUser.apk",
                    Environment.getExternalStorageDirectory() + "/data/data/com.noshufou.android.su"
            })); // check su file in externalstoragedirectory
        }

        return blnResult;
    }


    //####################################################################################################################
    // PRIVATE METHODS
    //####################################################################################################################

    private static boolean anyFileExists(File... files) {
        boolean blnResult = false;

        for (File file : files) {
            // Null entries are skipped, and a directory at a listed path does not count. The loop
            // stops at the first match.
            if (file != null && file.exists() && file.isFile()) {
                blnResult = true;
                break;
            }
        }

        return blnResult;
    }

    private static File[] toFiles(final String[] pPaths) {
        // The result has the same length as the input. An empty input gives an empty array, for
        // which anyFileExists returns false.
        File[] files = new File[pPaths.length];

        for (int index = 0; index < pPaths.length; index++) {
            files[index] = new File(pPaths[index]);
        }

        return files;
    }

}
