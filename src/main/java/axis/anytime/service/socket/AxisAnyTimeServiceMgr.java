package axis.anytime.service.socket;

import android.os.AsyncTask;

import axis.anytime.socket.AxisAnyTimeFunction;
import axis.anytime.socket.AxisAnyTimeSocket;
import axis.anytime.socket.DataHeader;

import java.io.IOException;

/**
 * One AnyTime transaction on a worker thread: connects to the server set by setServerIp, sends the
 * given blocks under the service code, reads one reply and hands it to onReceiveTR on the UI
 * thread. A failed connection or read comes back as a reply with bError set and the reason as its
 * body. Like any AsyncTask, an instance runs once.
 */
public abstract class AxisAnyTimeServiceMgr extends AsyncTask<DataHeader, Void, DataHeader>
{
	// The kind of service (1 = JSON over the AnyTime socket), as the caller names it.
	protected int m_nServiceType = 1;
	protected String m_strServiceCode = "";
	protected String m_strServerIp = null;
	protected int m_nServerPort = 0;
	protected AxisAnyTimeSocket m_pSocket = null;

	public AxisAnyTimeServiceMgr(int nServiceType, String strServiceCode)
	{
		m_nServiceType = nServiceType;
		m_strServiceCode = strServiceCode;
	}

	public void setServerIp(String strIp, int nPort)
	{
		m_strServerIp = strIp;
		m_nServerPort = nPort;
	}

	@Override
	protected DataHeader doInBackground(DataHeader... headers)
	{
		try {
			m_pSocket = new AxisAnyTimeSocket(m_strServerIp, m_nServerPort);
			for( DataHeader header : headers )
				m_pSocket.send(m_strServiceCode, header);

			return m_pSocket.receive();
		} catch (IOException e) {
			e.printStackTrace();
			if( m_pSocket != null )
				m_pSocket.close();

			DataHeader error = new DataHeader();
			error.bError = true;
			error.byteData = AxisAnyTimeFunction.ConvertStringToBytes(String.valueOf(e.getMessage()));
			return error;
		}
	}

	@Override
	protected void onPostExecute(DataHeader response)
	{
		onReceiveTR(response);
	}

	@Override
	protected void onCancelled(DataHeader response)
	{
		if( m_pSocket != null )
			m_pSocket.close();
	}

	public abstract void onReceiveTR(DataHeader response);
}
