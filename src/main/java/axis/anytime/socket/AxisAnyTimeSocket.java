package axis.anytime.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One connection to the AnyTime push server; one request and one reply per connection.
 *
 * Frame, both directions: 4 bytes big-endian length N of what follows, 8 bytes service code
 * (ASCII, left-aligned, space-padded), 1 byte ctrl (1 = JSON), 1 byte error ('0' ok, '1' error),
 * then N-10 bytes of MS949 body.
 */
public class AxisAnyTimeSocket
{
	public static final int SERVICE_SIZE = 8;
	public static final int HEADER_SIZE = SERVICE_SIZE + 2;
	public static final int CONNECT_TIMEOUT = 10000;
	public static final int READ_TIMEOUT = 30000;
	// A reply larger than this is taken for a broken stream.
	public static final int MAX_FRAME = 16 * 1024 * 1024;

	private Socket m_socket = null;

	public AxisAnyTimeSocket(String strIp, int nPort) throws IOException
	{
		if( strIp == null || strIp.trim().length() < 1 )
			throw new IOException("AnyTime server address is not set");

		m_socket = new Socket();
		try {
			m_socket.connect(new InetSocketAddress(strIp.trim(), nPort), CONNECT_TIMEOUT);
			m_socket.setSoTimeout(READ_TIMEOUT);
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	public void send(String strService, DataHeader header) throws IOException
	{
		byte[] body = (header.byteData == null) ? new byte[0] : header.byteData;
		byte[] service = String.format("%-" + SERVICE_SIZE + "s", strService == null ? "" : strService)
				.substring(0, SERVICE_SIZE).getBytes(StandardCharsets.US_ASCII);

		DataOutputStream out = new DataOutputStream(m_socket.getOutputStream());
		out.writeInt(HEADER_SIZE + body.length);
		out.write(service);
		out.writeByte(header.byteCtrl);
		out.writeByte(header.bError ? '1' : '0');
		out.write(body);
		out.flush();
	}

	public DataHeader receive() throws IOException
	{
		DataInputStream in = new DataInputStream(m_socket.getInputStream());
		int nLength = in.readInt();
		if( nLength < HEADER_SIZE || nLength > MAX_FRAME )
			throw new IOException("AnyTime frame length " + nLength);

		byte[] service = new byte[SERVICE_SIZE];
		in.readFully(service);

		DataHeader header = new DataHeader();
		header.byteCtrl = in.readByte();
		header.bError = (in.readByte() == '1');
		header.byteData = new byte[nLength - HEADER_SIZE];
		in.readFully(header.byteData);
		return header;
	}

	public void close()
	{
		if( m_socket == null )
			return;

		try {
			m_socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
