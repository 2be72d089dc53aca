package axis.anytime.push;

import android.app.Activity;
import android.util.Log;

import axis.anytime.piAxisAnyTime;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The push side of the running app. The AnyTime client of the activity in front registers here;
 * a push that arrives while that activity is alive goes to its client (onReceivePush), and a
 * registration id from a REGISTRATION broadcast is kept through it.
 */
public class AxisPush
{
	private static AxisPush m_pShared = null;

	// Clients with an activity, the latest last: when a popup's client goes, the app's is in front again.
	private final ArrayList<piAxisAnyTime> m_arrAnyTime = new ArrayList<piAxisAnyTime>();
	private final ArrayList<Activity> m_arrActivity = new ArrayList<Activity>();

	private AxisPush()
	{
	}

	public static synchronized AxisPush sharedAxisPush()
	{
		if( m_pShared == null )
			m_pShared = new AxisPush();

		return m_pShared;
	}

	public synchronized void setAnyTime(piAxisAnyTime anyTime, Activity activity)
	{
		removeAnyTime(anyTime);
		m_arrAnyTime.add(anyTime);
		m_arrActivity.add(activity);
	}

	public synchronized void removeAnyTime(piAxisAnyTime anyTime)
	{
		int nIndex = m_arrAnyTime.indexOf(anyTime);
		if( nIndex < 0 )
			return;

		m_arrAnyTime.remove(nIndex);
		m_arrActivity.remove(nIndex);
	}

	public synchronized Activity getActivity()
	{
		return m_arrActivity.isEmpty() ? null : m_arrActivity.get(m_arrActivity.size() - 1);
	}

	private synchronized piAxisAnyTime getAnyTime()
	{
		return m_arrAnyTime.isEmpty() ? null : m_arrAnyTime.get(m_arrAnyTime.size() - 1);
	}

	/**
	 * strState is "SUCCESS" or the error the registration broadcast carried.
	 */
	public void SetRegistrationID(String strState, String strRegistrationID)
	{
		if( strState == null || !strState.equals("SUCCESS") || strRegistrationID == null ) {
			Log.d("anytime", "push registration failed: " + strState);
			return;
		}

		piAxisAnyTime anyTime = getAnyTime();

		if( anyTime != null )
			anyTime.setRegistration(strRegistrationID, "");
		else
			Log.d("anytime", "no app client to keep the registration id");
	}

	/**
	 * A push for the app in front: msgSkey names the push ("LOOP" for the day's list).
	 */
	public void onReceivePush(String strMessage, HashMap<String, String> extras)
	{
		piAxisAnyTime anyTime = getAnyTime();

		Log.d("anytime", "onReceivePush[" + strMessage + "]");
		if( anyTime == null || extras == null )
			return;

		anyTime.onReceivePush(extras.get("msgSkey"));
	}
}
