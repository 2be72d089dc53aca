package axis.core.define;

import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

/** The forms engine as the app drives it (AxisWizard). */
public interface piAxisWizard {

	/** Engine events to the app; what codes as MainActivity.dispatchMessage reads them. */
	interface OnWizardEventListener {
		void OnWizard(Message msg);
	}

	boolean attachForm(int viewId, String formName, int hint);
	void closePopup(int popupId);
	void closeView(int viewId);
	boolean createLandscapeWizard(ViewGroup panel, Rect area);
	int createPopup(int id, int x, int y, String formName, Rect area);
	int createView(Rect area, ViewGroup panel);
	int createView(Rect area);
	int createView(int dbId, int viewIndex, String formName, Rect area);
	boolean createWizard(ViewGroup panel, Rect area);
	boolean deleteLandscapeWizard();
	boolean deleteWizard();
	Object navigateAxis(int destId, int msg, Object param, int v2, int v3);
	boolean sendPacket(String name, int packetType, byte[] data, int length, int dataLen, int trId);
	void setOnWizardEventListener(OnWizardEventListener listener);
	void setWizardLayout(int layout);
	void trigger(int viewId, String event, String value);
}
