/*
 * Wraps a single axWizard, forwards each piAxisWizard call to it, and also serves as the Android
 * Handler the wizard reports to. createWizard must run before the other calls. It replaces any
 * earlier wizard and registers this object as the session stream listener, so session data reaches
 * the wizard through OnStream. Most forwarding methods return false, 0, -1 or null while no wizard
 * exists. navigateAxis routes numeric destination and message codes to wizard operations. Messages
 * posted to this handler, or passed to onWizard, go to the listener set by
 * setOnWizardEventListener.
 */
package axis.core.define;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.util.axImageManager;
import axis.core.wizard.axWizard;
import axis.form.define.piAxisCode;
import axis.session.define.SessionDefine;

public class AxisWizard extends Handler implements piAxisWizard, SessionDefine.StreamListener
{

    private axWizard m_wizard = null;
    
    private OnWizardEventListener    m_onWizard = null;
    
	@Override
	public void OnStream(int type, Object data, int size, int key) {
		// Reads the field once into a local, so the null check and the call use the same instance
		// even if deleteWizard clears the field in between.
		axWizard wizard = m_wizard;
		if( wizard != null )
			wizard.onStreamData(type, data, size, key);
	}

	@Override
	public boolean attachForm(int viewId, String formName, int hint) {
		if( m_wizard == null )
			return false;
		
		return m_wizard.attachForm(viewId, formName, hint);
	}

	@Override
	public void closePopup(int popupId) {
        if( m_wizard == null )
        	return;
        
        m_wizard.closePopup(popupId);
	}

	@Override
	public void closeView(int viewId) {
        if( m_wizard != null )
        	m_wizard.closeView(viewId, null);
	}

	@Override
	public boolean createLandscapeWizard(ViewGroup panel, Rect area) {
        if( m_wizard == null )
        	return false;
        
        // Removes any landscape view already attached before building a new one, so at most one is
        // kept.
        if( m_wizard.landscapeView != null ) {
        	m_wizard.removeLandscapeWizard();
        	m_wizard.landscapeView = null;
        }
        
        m_wizard.buildLandscapeWizard(panel, area);
		return true;
	}

	@Override
	public int createPopup(int id, int x, int y, String formName, Rect area) {
        if( m_wizard == null )
        	return 0;
        
        // An id of 0 is rejected with the same 0 result as a missing wizard; the four-argument
        // createView below calls openPopup with id 0 directly and is not affected by this check.
        if(  id == 0 )
        	return 0;
        
        return m_wizard.openPopup(id, x, y, formName, area);
	}

	@Override
	public int createView(Rect area, ViewGroup dstPanel) {
        if( m_wizard == null )
        	return -1;
        
        return m_wizard.openView(area, dstPanel);
	}

	@Override
	public int createView(Rect area) {
        if( m_wizard == null )
        	return -1;
        
        return m_wizard.openView(area, null);
	}
	
	@Override
	public boolean createWizard(ViewGroup panel, Rect area) {
		// Destroys the old wizard and detaches its views before replacing it; deleteWizard only
		// calls destroy and drops the reference.
		if( m_wizard != null ) {
			m_wizard.destroy();
			m_wizard.removeAllViews();
			m_wizard.removeAllViewsInLayout();
			m_wizard = null;
		}
		
        m_wizard = new axWizard(this, panel, area);
        // Without this registration, session data would not reach OnStream and so would never
        // reach the new wizard.
        m_wizard.session.setStreamListener(this);
		return true;
	}

	@Override
	public boolean deleteLandscapeWizard() {
		if( m_wizard == null )
			return false;
		
		m_wizard.removeLandscapeWizard();
		return true;
	}

	@Override
	public boolean deleteWizard() {
		if( m_wizard == null )
			return false;
		
		m_wizard.destroy();
		m_wizard = null;
		return true;
	}

	@Override
	public void handleMessage(Message msg) {
		if( m_onWizard != null) {
			m_onWizard.OnWizard(msg);
		}
		
        // Clears the payload after the listener has run, so the handled message no longer holds
        // its object.
        msg.obj = null;
	}

	@Override
	public Object navigateAxis(int destId, int msg, Object param, int v2, int v3) {
        if( m_wizard == null )
        	return null;		
		
		// Unmatched destinations or message codes fall through to the null return at the end.
		switch( destId ) {
			case 1:
				switch( msg ) {
	                case 1:
	                	return m_wizard.initialize((String)param, v2, false, v3);

	                case 2:
	                	// Send sequence: refuse if canRequest fails, cancel anything pending,
	                	// prepare with param as a byte array, then send. The state becomes esSIGN
	                	// only when the send succeeds; a refusal or failed send returns false and
	                	// leaves the state unchanged.
	                	if( m_wizard.canRequest(v3) == false )
	                		return false;
	                	
	                	m_wizard.cancelPending();
	                	m_wizard.prepareRequest((byte[])param, v3);
	                	if( m_wizard.request( param, v2, v3 ) == false )
	                		return false;

	                	m_wizard.state = axWizard.WizardState.esSIGN;
	                	return true;

	                case 3:
	                	m_wizard.postEvent(4, null, 0, 0);
	                	break;
	                	
	                case 4:
	                	m_wizard.cancelPending();

	                	m_wizard.pendingRequest = null;

	                	m_wizard.completeLoading( false, v3 );
	                    break;

	                case 5:
	                	// Case 5 runs the cXEC command only when initialization succeeds. Case 6
	                	// differs from case 1 only by passing true as initialize's third argument.
	                	if( m_wizard.initialize((String)param, v2, false, v3) == false )
	                		return false;
	                	
	                	m_wizard.runCommand(v3, axWizard.Command.Kind.cXEC);
	                	return true;

	                case 6:
	                	return m_wizard.initialize((String)param, v2, true, v3);
	                    
	                case 7:
	                	m_wizard.completeLoading( true, v3 );
	                    break;
	                	
	                case 9:
	                	m_wizard.currentId = (String)param;
	                	break;
	                	
	                case 11:
	                	return m_wizard.resetView();
				}
				break;
				
			case 2:
				switch( msg ) {
					case 2:
						m_wizard.setView(v2, v3, param);
						break;
					case 7:
						m_wizard.setSecureKeyboardText((String)param);
						break;
					case 8:
						return m_wizard.getFormObject(v3);
					case 9:
						{
							// param is "key<TAB>value", split at the first tab: "a\tb\tc" pushes
							// key "a" with value "b\tc". A string without a tab is ignored.
							String key = (String)param;
							int pos = key.indexOf('\t');
							if( pos != -1 ) {
								m_wizard.runtime.lu_push(key.substring(0, pos), key.substring(pos+1) );
							}
						}
						break;
					case 10:
						// Pops by key when param is non-null and v3 is 0, and pops with a null key
						// when v3 is 1. Any other combination returns null.
						if( param != null && v3 == 0 )
							return m_wizard.runtime.lu_pop((String)param);
						else
							if( v3 == 1 )
								return m_wizard.runtime.lu_pop(null);
						break;
					case 11:
						m_wizard.setRtsOn( v3 );
						break;
					case 12:
						return m_wizard.getScriptResult();
					case 16:	//LuAttr_HomePath
						m_wizard.homePath = (String)param;
						// Also hands the path to axImageManager, so image loading uses the same
						// root as the wizard.
						axImageManager.setHomePath(m_wizard.homePath);
						break;
					case 17:
						m_wizard.runtime.m_piCode = (piAxisCode)param;
						break;
					case 18:
						m_wizard.serverLink = (String)param;
						break;
					case 19:
						m_wizard.runtime.m_piCloud = (piAxisCloud)param;
						break;
					case 20:
						m_wizard.userData = param;
						break;
					case 21:
						return m_wizard.currentValue;
					case 32:
						m_wizard.eventHandler.onEvent((Message) param);
						break;
					case 153:
						m_wizard.windowId = v3;
						break;
				}
				break;
		}
		return null;
	}

	/**
	 * Synchronous form of handleMessage: the listener is called directly and whatever it leaves in
	 * msg.obj is returned. Without a listener the result is null.
	 */
	public Object onWizard(Message msg) {
		if( m_onWizard != null)
			m_onWizard.OnWizard(msg);
		else
			return null;
		
		return msg.obj;
	}

	@Override
	public boolean sendPacket(String name,int packetType, byte[] data, int length,	int dataLen, int trId) {
		if( m_wizard != null )
			return m_wizard.sendPacket(30, packetType, name, data, length, dataLen, trId);
		return false;
	}

	@Override
	public void setOnWizardEventListener( OnWizardEventListener listener ) {
		m_onWizard = listener;
	}

	@Override
	public void setWizardLayout(int layout) {
		m_wizard.setWizardLayout(layout);
	}

	@Override
	public void trigger(int viewId, String event, String value) {
		m_wizard.trigger( viewId, event, value );
	}

	@Override
	public int createView(int dbID, int viewIndex, String name, Rect area) {
        if( m_wizard == null )
        	return 0;
        
        // Reuses openPopup with popup id 0, passing dbID and viewIndex in the x and y argument
        // slots.
        return m_wizard.openPopup(0, dbID, viewIndex, name, area);
	}
}
