/*
 * Three form buttons each open the notification settings of one fixed channel. On Android O and
 * later, a button press creates that button's channel and then opens the system screen for that
 * channel. Older versions instead run the form script "alarmGubn" with "1", "2" or "3". All three
 * buttons share one listener that tells them apart by the sender. Type 5 in onRecv drops the
 * context and the form interface.
 */
package axis.custom;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;

public class SettingView implements  piAxisFormListener
{
	private Context m_pContext						= null;
	private AxisFormInterface m_pFormInterface		= null;
	/**
	 * Fetched again on every button press, not in the constructor.
	 */
	private NotificationManager m_pNotificationManger = null;
	
	private axButton	m_btSetting1				= null;
	private axButton	m_btSetting2				= null;
	private axButton	m_btSetting3				= null;

	/**
	 * Object names of the three buttons in the form.
	 */
	private final String BUTTON_BTN1				= "btSetting1";		
	private final String BUTTON_BTN2				= "btSetting2";
	private final String BUTTON_BTN3				= "btSetting3";
	
	public SettingView(Context context, AxisFormInterface axisFormInterface)
	{
		m_pContext = context;
		m_pFormInterface = axisFormInterface;
		
		m_pFormInterface.m_Listener = this;
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("PUSH_LISTENER");

		initialize();
	}
	
	private void initialize()
	{
		m_btSetting1					= (axButton)m_pFormInterface.m_FormInterface.getObject(BUTTON_BTN1);
		m_btSetting2					= (axButton)m_pFormInterface.m_FormInterface.getObject(BUTTON_BTN2);
		m_btSetting3					= (axButton)m_pFormInterface.m_FormInterface.getObject(BUTTON_BTN3);
		
		// One listener serves all three buttons; OnObject compares the sender against each field.
		m_btSetting1.setOnObjectEventListener(m_objectListener);
		m_btSetting2.setOnObjectEventListener(m_objectListener);
		m_btSetting3.setOnObjectEventListener(m_objectListener);
	}
	
	private AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener() {
		
		// The remaining callbacks return defaults and do nothing, and only OnObject acts.
		@Override
		public void closeView(int curPopupEvent, ViewGroup vgChild) {
		}
		
		@Override
		public Object getObject(String name) {
			return null;
		}
		
		@Override
		public boolean getWait() {
			return false;
		}

		@Override
		public boolean attachForm(int curPopupEvent, String scrnNo) {
			return false;
		}

		@Override
		public int createView(Rect rect, ViewGroup vgChild) {
			return 0;
		}

		@Override
		public Message OnObject(Message message, Object sender) {
			// The NotificationChannel API exists only from Android O (API 26).
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				m_pNotificationManger = (NotificationManager)m_pContext.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationChannel notiChannel = null;
				String channelId = "";
				
				// The sender is compared by reference, and any sender other than the first two
				// buttons takes the third branch.
				if (sender == m_btSetting1) {
					// Channel ids are fixed per button: "1111", "2222" and "3333".
					notiChannel = new NotificationChannel("1111", "\uc885\ubaa9 \ucd94\ucd9c \uc54c\ub9bc", NotificationManager.IMPORTANCE_HIGH);
					channelId = "1111";
				} else if (sender == m_btSetting2) {
					notiChannel = new NotificationChannel("2222", "\uc885\ubaa9 \uae30\ud0c0 \uc54c\ub9bc", NotificationManager.IMPORTANCE_HIGH);
					channelId = "2222";
				} else {
					notiChannel = new NotificationChannel("3333", "\uc2dc\uc138 \uc54c\ub9bc", NotificationManager.IMPORTANCE_HIGH);
					channelId = "3333";
				}

				// Android applies light and badge settings only when a channel is first created;
				// creating it again with the same id leaves the user's existing choices in place.
				notiChannel.setLightColor(Color.GRAY);
				notiChannel.enableLights(true);
				notiChannel.setDescription("");
				notiChannel.setShowBadge(false);
				
				if (m_pNotificationManger != null) {
					m_pNotificationManger.createNotificationChannel(notiChannel);
				}
				
		    	// Opens the system screen for the one channel, using this app's package name and
		    	// the chosen id.
		    	Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		    	intent.putExtra(Settings.EXTRA_APP_PACKAGE, m_pContext.getPackageName());
		    	intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
		    	m_pContext.startActivity(intent);
			}
			else {
				// Before Android O, the form script handles the setting, using the button's
				// number.
				if (sender == m_btSetting1) {
					m_pFormInterface.m_FormInterface.runScript("alarmGubn", "1");
				} else if (sender == m_btSetting2) {
					m_pFormInterface.m_FormInterface.runScript("alarmGubn", "2");
				} else {
					m_pFormInterface.m_FormInterface.runScript("alarmGubn", "3");
				}
				
			}
		
			return null;
		}
	};

	@Override
	public void onRecv(int type, Message m) {
		switch(type)
		{
		case 4 :
			AxisEvents.evArgs ev = (AxisEvents.evArgs)m.obj;
			break;
		case 5 :
			// Type 5 releases the context and the form interface.
			m_pContext = null;
			m_pFormInterface = null;
		}
	}
}
