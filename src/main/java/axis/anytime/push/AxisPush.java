package axis.anytime.push;

import android.app.Activity;
import android.util.Log;

import axis.anytime.piAxisAnyTime;

import java.util.HashMap;

/**
 * The push side of the running app. The AnyTime client of the activity in front registers here;
 * a push that arrives while that activity is alive goes to its client (onReceivePush), and a
 * registration id from a REGISTRATION broadcast is kept through it.
 */
public class AxisPush
{
	private static AxisPush m_pShared = null;

	private piAxisAnyTime m_pAnyTime = null;
	private Activity m_pActivity = null;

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
		m_pAnyTime = anyTime;
		m_pActivity = activity;
	}

	public synchronized void removeAnyTime(piAxisAnyTime anyTime)
	{
		if( m_pAnyTime != anyTime )
			return;

		m_pAnyTime = null;
		m_pActivity = null;
	}

	public synchronized Activity getActivity()
	{
		return m_pActivity;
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

		piAxisAnyTime anyTime;
		synchronized( this ) {
			anyTime = m_pAnyTime;
		}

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
		piAxisAnyTime anyTime;
		synchronized( this ) {
			anyTime = m_pAnyTime;
		}

		Log.d("anytime", "onReceivePush[" + strMessage + "]");
		if( anyTime == null || extras == null )
			return;

		anyTime.onReceivePush(extras.get("msgSkey"));
	}
}
