package support.app.base;

import android.app.Activity;

/**
 * Base of the app's stand-alone screens (the video player): a plain Activity.
 */
public class BaseActivity extends Activity {
}
