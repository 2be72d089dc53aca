package g.a.a.view;

import android.util.Log;

public class Logger {
	
	private static boolean enabled = false;
	
	public static void debug(String context, String msg) {
		log(Log.DEBUG, context, msg);
	}
		
	public static void log(int priority, String context, String msg) {
		
		// Logging is off until setEnabled(true). This gate covers log, debug and error; info,
		// verbose and warning write directly and ignore their priority argument.
		if(!enabled)
			return;
		
		switch(priority) {
		case Log.DEBUG:
			Log.d(context, msg);
			break;
			
		case Log.INFO:
			Log.i(context, msg);
			break;
			
		case Log.VERBOSE:
			Log.v(context, msg);
			break;
			
		case Log.WARN:
			Log.w(context, msg);
			break;
			
		case Log.ERROR:
			Log.e(context, msg);
			break;
			
		// Any other priority, such as ASSERT, is written at debug level.
		default:
			Log.d(context, msg);
			break;
		}
	}


	public static void error(int priority, String context, String msg) {
		log(Log.ERROR, context, msg);
	}


	public static void info(int priority, String context, String msg) {
		Log.i(context, msg);
	}


	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	public static void verbose(int priority, String context, String msg) {
		Log.v(context, msg);
	}


	public static void warning(int priority, String context, String msg) {
		Log.w(context, msg);
	}
}
