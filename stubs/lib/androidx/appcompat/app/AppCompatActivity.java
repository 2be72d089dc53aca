/*
 * Stand-in for androidx.appcompat's AppCompatActivity (served only as an AAR, which this build
 * cannot put on a class path). The app uses nothing beyond a plain Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
