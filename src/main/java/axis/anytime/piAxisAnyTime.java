package axis.anytime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import axis.anytime.push.AxisPush;
import axis.anytime.service.piAnyTimeService;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.anytime.socket.AxisAnyTimeSocket;
import axis.anytime.socket.DataHeader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnyTime push client. onAnyTimeSend sends the JSON request msg.obj of kind msg.what to the push
 * server, one request per connection, in the order sent. The reply comes back on the UI thread as
 * onAnyTime(Message{what, obj = reply JSON}):
 *
 *   request 1 cloud init     -> 1
 *   request 2 register (R)   -> 2; the reply's registrationID and version are kept in the
 *                               preferences AXISANYTIME_PUSH_KEY and AXISANYTIME_PUSH_VERSION
 *   request 3 receive (R)    -> 2
 *   request 4 list           -> 4
 *   request 5 day list (l)   -> 5
 *   request 6 detail (S)     -> 6
 *   request 7 delete         -> 7
 *   request 8 loop           -> 8
 *   any failure              -> 10, obj = the server's error text or ""
 *
 * A reply is good when its frame carries no error flag and its JSON has errorGubn equal to the
 * request's registrationInGubn. The server address is the ip/port of the register request; later
 * requests go to the same server.
 */
public abstract class piAxisAnyTime
{
	public interface OnAnyTimeEventListener
	{
		void onAnyTime(Message msg);
	}

	public static final String SERVICE_CODE = "PIXOSGSH";
	public static final String PREF_PUSH_KEY = "AXISANYTIME_PUSH_KEY";
	public static final String PREF_PUSH_VERSION = "AXISANYTIME_PUSH_VERSION";
	public static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

	public static final int WHAT_CLOUD_INIT = 1;
	public static final int WHAT_PUSH_INIT = 2;
	public static final int WHAT_PUSH_RECEIVE = 3;
	public static final int WHAT_PUSH_LIST = 4;
	public static final int WHAT_PUSH_DAY_LIST = 5;
	public static final int WHAT_PUSH_DETAIL = 6;
	public static final int WHAT_PUSH_DELETE = 7;
	public static final int WHAT_PUSH_LOOP = 8;
	public static final int WHAT_ERROR = 10;

	protected Activity m_pActivity = null;
	protected BroadcastReceiver m_pBroadcastReceiver = null;
	protected piAnyTimeService m_pService = null;
	// The sender id the push registration belongs to.
	protected String m_strHost = "";
	protected String m_strMainPackageName = "";
	protected String m_strMainClassName = "";

	private Context m_pContext = null;
	private String m_strPendingKey = null;
	private String m_strPendingVersion = null;
	private volatile String m_strServerIp = null;
	private volatile int m_nServerPort = 0;
	private volatile String m_strUniqueUserID = "";
	private volatile boolean m_bFree = false;
	private volatile AxisAnyTimeSocket m_pSocket = null;
	private ExecutorService m_pExecutor = null;
	private final Handler m_pHandler = new Handler(Looper.getMainLooper());

	public piAxisAnyTime(Activity activity, piAnyTimeService service, String strHost, String strMainPackageName, String strMainClassName)
	{
		this(service, strHost, strMainPackageName, strMainClassName);
		setActivity(activity);
	}

	public piAxisAnyTime(BroadcastReceiver receiver, piAnyTimeService service, String strHost, String strMainPackageName, String strMainClassName)
	{
		this(service, strHost, strMainPackageName, strMainClassName);
		m_pBroadcastReceiver = receiver;
	}

	private piAxisAnyTime(piAnyTimeService service, String strHost, String strMainPackageName, String strMainClassName)
	{
		m_pService = service;
		m_strHost = strHost;
		m_strMainPackageName = strMainPackageName;
		m_strMainClassName = strMainClassName;
	}

	public String getMainPackageName()
	{
		return m_strMainPackageName;
	}

	public String getMainClassName()
	{
		return m_strMainClassName;
	}

	/**
	 * The activity that receives the replies; while it is set, AxisPush hands in-app pushes to
	 * this client.
	 */
	public void setActivity(Activity activity)
	{
		m_pActivity = activity;
		if( activity != null ) {
			m_pContext = activity.getApplicationContext();
			AxisPush.sharedAxisPush().setAnyTime(this, activity);
		}
		else {
			AxisPush.sharedAxisPush().removeAnyTime(this);
		}
	}

	/**
	 * Closes the open connection and drops the listener: replies still on their way are discarded.
	 */
	public void free()
	{
		m_bFree = true;
		AxisPush.sharedAxisPush().removeAnyTime(this);
		synchronized( this ) {
			if( m_pExecutor != null ) {
				m_pExecutor.shutdownNow();
				m_pExecutor = null;
			}
		}
		AxisAnyTimeSocket socket = m_pSocket;
		if( socket != null )
			socket.close();

		m_pActivity = null;
		m_pBroadcastReceiver = null;
	}

	public void onAnyTimeSend(Message msg)
	{
		if( m_bFree || msg == null )
			return;

		final int nWhat = msg.what;
		final String strRequest = (msg.obj == null) ? "" : msg.obj.toString();
		final String strGubn;
		try {
			JSONObject jRequest = new JSONObject(strRequest);
			strGubn = AxisAnyTimeFunction.getJsonString(jRequest, "registrationInGubn");
			if( nWhat == WHAT_PUSH_INIT ) {
				String strIp = AxisAnyTimeFunction.getJsonString(jRequest, "ip");
				if( strIp.trim().length() > 0 ) {
					m_strServerIp = strIp.trim();
					m_nServerPort = jRequest.optInt("port", m_nServerPort);
				}
				m_strUniqueUserID = AxisAnyTimeFunction.getJsonString(jRequest, "uniqueUserID");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			postReply(WHAT_ERROR, "");
			return;
		}

		final String strIp = m_strServerIp;
		final int nPort = m_nServerPort;
		Runnable job = new Runnable() {
			public void run() {
				exchange(nWhat, strGubn, strRequest, strIp, nPort);
			}
		};

		try {
			getExecutor().execute(job);
		} catch (RejectedExecutionException e) {
			// free() came in between
		}
	}

	/**
	 * In-app push (from AxisPush): "LOOP" asks the listener to fetch the day list (what 8), any
	 * other key asks the server for that push's detail (reply what 6).
	 */
	public void onReceivePush(String strSearchKey)
	{
		if( strSearchKey == null || strSearchKey.trim().length() < 1 )
			return;

		if( strSearchKey.equals("LOOP") ) {
			postReply(WHAT_PUSH_LOOP, "");
			return;
		}

		try {
			JSONObject jRequest = new JSONObject();
			jRequest.put("registrationInGubn", "S");
			jRequest.put("uniqueUserID", m_strUniqueUserID);
			jRequest.put("searchKey", strSearchKey);

			Message msg = new Message();
			msg.what = WHAT_PUSH_DETAIL;
			msg.obj = jRequest.toString();
			onAnyTimeSend(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default routing of a reply: to the activity or receiver when it listens.
	 */
	public void onAnyTime(Message msg)
	{
		if( m_pActivity instanceof OnAnyTimeEventListener )
			((OnAnyTimeEventListener)m_pActivity).onAnyTime(msg);
		else if( m_pBroadcastReceiver instanceof OnAnyTimeEventListener )
			((OnAnyTimeEventListener)m_pBroadcastReceiver).onAnyTime(msg);
	}

	/**
	 * Subclasses build and post the notification; the base keeps the context for the badge and
	 * the preferences when the client has no activity, and stores a registration that came before.
	 */
	public void showNotification(String strMessage, Context context)
	{
		if( context == null )
			return;

		m_pContext = context.getApplicationContext();
		if( m_strPendingKey != null ) {
			setRegistration(m_strPendingKey, m_strPendingVersion);
			m_strPendingKey = null;
			m_strPendingVersion = null;
		}
	}

	// Hook: the subclass keeps the count and calls setPushBadge.
	public void onPushBadgeAdd()
	{
	}

	// Hook: the subclass resets the count and calls setPushBadge.
	public void onPushBadgeClear()
	{
	}

	/**
	 * Launcher badge: the count broadcast that launchers with badges listen to.
	 */
	public void setPushBadge(int nCount)
	{
		Context context = getContext();
		if( context == null )
			return;

		Intent intent = new Intent(BADGE_ACTION);
		intent.putExtra("badge_count", nCount);
		intent.putExtra("badge_count_package_name", getMainPackageName());
		intent.putExtra("badge_count_class_name", getMainClassName());
		context.sendBroadcast(intent);
	}

	/**
	 * Keeps the registration key and version where the app reads them; blank values are not
	 * written.
	 */
	public void setRegistration(String strKey, String strVersion)
	{
		Context context = getContext();
		if( context == null ) {
			// A client made by a receiver has no context until its first notification.
			m_strPendingKey = strKey;
			m_strPendingVersion = strVersion;
			return;
		}
		savePreference(context, PREF_PUSH_KEY, strKey);
		savePreference(context, PREF_PUSH_VERSION, strVersion);
	}

	private static void savePreference(Context context, String strKey, String strValue)
	{
		if( strValue == null || strValue.trim().length() < 1 )
			return;

		SharedPreferences.Editor editor = context.getSharedPreferences(strKey, Context.MODE_PRIVATE).edit();
		editor.putString(strKey, strValue.trim());
		editor.commit();
	}

	private Context getContext()
	{
		if( m_pActivity != null )
			return m_pActivity;
		return m_pContext;
	}

	private synchronized ExecutorService getExecutor()
	{
		if( m_pExecutor == null ) {
			m_pExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "AnyTime");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return m_pExecutor;
	}

	private void exchange(int nWhat, String strGubn, String strRequest, String strIp, int nPort)
	{
		DataHeader reply;
		AxisAnyTimeSocket socket = null;
		try {
			socket = new AxisAnyTimeSocket(strIp, nPort);
			m_pSocket = socket;

			DataHeader request = new DataHeader();
			request.byteCtrl = 1;
			request.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strRequest);
			socket.send(SERVICE_CODE, request);
			reply = socket.receive();
		} catch (IOException e) {
			Log.d("anytime", "AnyTime request " + nWhat + " failed: " + e);
			postReply(WHAT_ERROR, "");
			return;
		} finally {
			if( socket != null )
				socket.close();
			m_pSocket = null;
		}

		String strReply;
		try {
			strReply = new String(reply.byteData, AxisAnyTimeFunction.CHARSET);
		} catch (UnsupportedEncodingException e) {
			postReply(WHAT_ERROR, "");
			return;
		}

		if( reply.bError ) {
			postReply(WHAT_ERROR, strReply);
			return;
		}

		try {
			JSONObject jReply = new JSONObject(strReply);
			if( !jReply.has("errorGubn") || !AxisAnyTimeFunction.getJsonString(jReply, "errorGubn").equals(strGubn) ) {
				postReply(WHAT_ERROR, strReply);
				return;
			}

			int nReplyWhat = (nWhat == WHAT_PUSH_RECEIVE) ? WHAT_PUSH_INIT : nWhat;
			if( nWhat == WHAT_PUSH_INIT ) {
				final String strKey = AxisAnyTimeFunction.getJsonString(jReply, "registrationID");
				final String strVersion = AxisAnyTimeFunction.getJsonString(jReply, "version");
				m_pHandler.post(new Runnable() {
					public void run() {
						if( !m_bFree )
							setRegistration(strKey, strVersion);
					}
				});
			}
			postReply(nReplyWhat, strReply);
		} catch (JSONException e) {
			postReply(WHAT_ERROR, strReply);
		}
	}

	private void postReply(final int nWhat, final String strData)
	{
		m_pHandler.post(new Runnable() {
			public void run() {
				if( m_bFree )
					return;

				Message msg = new Message();
				msg.what = nWhat;
				msg.obj = strData;
				onAnyTime(msg);
			}
		});
	}
}
