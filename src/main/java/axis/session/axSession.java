package axis.session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import axis.session.define.SessionDefine;

/**
 * The TR session: up to two TCP links (SessionDefine.LINK_MAIN, LINK_ASSET), each with a reader
 * thread that decodes frames (SessionDefine) and reports them to the StreamListener, and a writer
 * thread so that no socket work runs on the caller's thread. Connect results and link losses are
 * reported as STREAM_CONNECTED / STREAM_FAILED / STREAM_CLOSED with the link as key.
 */
public class axSession {
	public static final int CONNECT_TIMEOUT_MS = 10000;

	private SessionDefine.StreamListener m_listener = null;
	private final Link[] m_links = { new Link(SessionDefine.LINK_MAIN), new Link(SessionDefine.LINK_ASSET) };
	private final AtomicInteger m_nextKey = new AtomicInteger(0);

	private class Link {
		final int id;
		Socket socket;
		OutputStream out;
		ExecutorService writer;
		int generation = 0;

		Link(int id) {
			this.id = id;
		}
	}

	public void setStreamListener(SessionDefine.StreamListener listener) {
		m_listener = listener;
	}

	/** A fresh frame key, 1..999999. */
	public int nextKey() {
		return m_nextKey.updateAndGet(k -> k >= SessionDefine.MAX_KEY ? 1 : k + 1);
	}

	public synchronized boolean isConnected(int link) {
		Link l = m_links[link];
		return l.socket != null && l.out != null && l.socket.isConnected() && !l.socket.isClosed();
	}

	/**
	 * Opens a link to host:port, closing what the link had. Returns at once; the result comes as
	 * STREAM_CONNECTED or STREAM_FAILED.
	 */
	public synchronized boolean connect(final int link, final String host, final int port) {
		if (host == null || host.trim().length() == 0 || port <= 0)
			return false;
		close(link);
		final Link l = m_links[link];
		final int gen = ++l.generation;
		l.writer = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "axSession-" + link);
			t.setDaemon(true);
			return t;
		});
		l.writer.execute(() -> {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(host.trim(), port), CONNECT_TIMEOUT_MS);
				synchronized (axSession.this) {
					if (gen != l.generation) {
						s.close();
						return;
					}
					l.socket = s;
					l.out = s.getOutputStream();
				}
			} catch (IOException e) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
				if (gen == l.generation)
					report(SessionDefine.STREAM_FAILED, e.getMessage(), 0, link);
				return;
			}
			Thread reader = new Thread(() -> readLoop(l, s, gen), "axSession-read-" + link);
			reader.setDaemon(true);
			reader.start();
			report(SessionDefine.STREAM_CONNECTED, null, 0, link);
		});
		return true;
	}

	private void readLoop(Link l, Socket s, int gen) {
		try {
			InputStream in = s.getInputStream();
			SessionDefine.Frame f;
			while ((f = SessionDefine.read(in)) != null) {
				f.link = l.id;
				switch (f.kind) {
					case SessionDefine.KIND_REPLY:
						report(SessionDefine.STREAM_REPLY, f, f.body.length, f.key);
						break;
					case SessionDefine.KIND_REALTIME:
						report(SessionDefine.STREAM_REALTIME, f.bodyText(), f.body.length, f.key);
						break;
					case SessionDefine.KIND_MESSAGE:
						report(SessionDefine.STREAM_MESSAGE, f.bodyText(), f.body.length, f.key);
						break;
					default:
						break;
				}
			}
		} catch (IOException e) {
			// the link is lost; reported below
		}
		boolean lost;
		synchronized (this) {
			lost = gen == l.generation;
			if (lost)
				closeQuietly(l);
		}
		if (lost)
			report(SessionDefine.STREAM_CLOSED, null, 0, l.id);
	}

	/** Queues a frame on the link; false when the link is not open. */
	public synchronized boolean send(int link, char kind, String tr, int key, byte[] body) {
		final Link l = m_links[link];
		if (l.out == null || l.writer == null)
			return false;
		final byte[] frame = SessionDefine.encode(kind, tr, key, body, SessionDefine.STATUS_OK);
		final OutputStream out = l.out;
		final int gen = l.generation;
		l.writer.execute(() -> {
			try {
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				boolean lost;
				synchronized (axSession.this) {
					lost = gen == l.generation;
					if (lost)
						closeQuietly(l);
				}
				if (lost)
					report(SessionDefine.STREAM_CLOSED, null, 0, l.id);
			}
		});
		return true;
	}

	/** Closes a link without reporting it. */
	public synchronized void close(int link) {
		Link l = m_links[link];
		l.generation++;
		closeQuietly(l);
		if (l.writer != null) {
			l.writer.shutdown();
			l.writer = null;
		}
	}

	public void closeAll() {
		close(SessionDefine.LINK_MAIN);
		close(SessionDefine.LINK_ASSET);
	}

	private void closeQuietly(Link l) {
		if (l.socket != null) {
			try {
				l.socket.close();
			} catch (IOException ignored) {
			}
		}
		l.socket = null;
		l.out = null;
	}

	private void report(int type, Object data, int size, int key) {
		SessionDefine.StreamListener listener = m_listener;
		if (listener != null)
			listener.OnStream(type, data, size, key);
	}
}
