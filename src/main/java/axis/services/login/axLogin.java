package axis.services.login;

import android.content.Context;

/**
 * The signed-on user: m_user is the user id the sign-on reply gave (or the device key the
 * connect flow put there), lu_getidNo the user's number.
 */
public class axLogin {
	private static axLogin m_shared = null;

	public String m_user = "";
	private String m_idNo = "";
	private Context m_context = null;

	public static axLogin sharedService() {
		if (m_shared == null)
			m_shared = new axLogin();
		return m_shared;
	}

	public void setContext(Context context) {
		m_context = context;
	}

	public String lu_getidNo() {
		return m_idNo;
	}

	public void setIdNo(String idNo) {
		m_idNo = idNo == null ? "" : idNo;
	}
}
