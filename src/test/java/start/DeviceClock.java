package start;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The test device's clock: it reads midday when a test run starts, whatever the hour of the machine,
 * so that the app's pushes, which come only from 8 to 20 o'clock, come in every run. Tests of the
 * night set their own hour.
 */
public class DeviceClock extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		hour(12);
	}

	/** The device's clock reads hour o'clock now. */
	public static void hour(int hour) {
		int now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// a zone of whole hours that Robolectric knows by name (Etc/GMT+8 is eight hours behind)
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("Etc/GMT%+d", (now - hour + 36) % 24 - 12)));
	}
}
