package app.stock.core.data.model;

/**
 * Holds the last push list (the AnyTime server's JSON) for the forms that show it.
 */
public class PushStore {
	private static PushStore m_pInstance = null;

	private String m_strList = "";

	private PushStore() {
	}

	public static synchronized PushStore getInstance() {
		if (m_pInstance == null) {
			m_pInstance = new PushStore();
		}
		return m_pInstance;
	}

	public synchronized void setList(String list) {
		m_strList = (list == null) ? "" : list;
	}

	public synchronized String getList() {
		return m_strList;
	}
}
