/*
 * Part of the stand-in server (see StubServer): one TR session connection. Frames both ways are
 * a 24-byte ASCII header (kind, TR code 8, key 6, body length 8, status) and an MS949 body
 * (PROTOCOL.md). The session remembers the codes its requests and replies carried and, while the
 * app has real-time on ('O' "1"), sends a 'P' record for each of them that traded.
 */
package stub.server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

final class TrSession {
    static final int HEADER = 24;

    private final StubServer server;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    final Set<String> codes = ConcurrentHashMap.newKeySet();
    volatile boolean rts;
    /** The user this connection logged in or checked its key as. */
    volatile String userId = "";
    private final AtomicBoolean ticking = new AtomicBoolean();

    TrSession(StubServer server, Socket socket, InputStream in) throws IOException {
        this.server = server;
        this.socket = socket;
        this.in = new DataInputStream(in);
        this.out = socket.getOutputStream();
    }

    void run() {
        try {
            byte[] head = new byte[HEADER];
            while (true) {
                try {
                    in.readFully(head);
                } catch (EOFException e) {
                    return;
                }
                String h = new String(head, StandardCharsets.ISO_8859_1);
                char kind = h.charAt(0);
                String code = h.substring(1, 9).trim();
                int key = number(h.substring(9, 15));
                int len = number(h.substring(15, 23));
                if (len < 0 || len > 16 * 1024 * 1024) throw new IOException("bad body length " + h.substring(15, 23));
                byte[] body = new byte[len];
                in.readFully(body);
                if (kind == 'Q') {
                    TrService.Reply r = server.tr.handle(this, code, body);
                    send('R', code, key, r.ok ? '0' : '1', r.body);
                } else if (kind == 'O') {
                    rts = new String(body, StandardCharsets.ISO_8859_1).trim().equals("1");
                }
            }
        } catch (IOException e) {
            // the app closed or broke the connection
        } finally {
            close();
        }
    }

    void carry(String code) {
        if (code != null && !code.trim().isEmpty()) codes.add(code.trim());
    }

    /** Sends the moved codes this connection carried, off the timer thread; a slow reader skips ticks. */
    void tick(List<String> moved) {
        if (!rts || !ticking.compareAndSet(false, true)) return;
        try {
            server.execute(() -> {
                try {
                    for (String c : moved) {
                        if (!codes.contains(c)) continue;
                        String rec = server.market.push(c);
                        if (rec != null) send('P', "", 0, '0', Wire.bytes(rec));
                    }
                } finally {
                    ticking.set(false);
                }
            });
        } catch (RuntimeException e) {
            ticking.set(false);
        }
    }

    void text(String message) {
        send('M', "", 0, '0', Wire.bytes(message));
    }

    synchronized void send(char kind, String code, int key, char status, byte[] body) {
        try {
            String h = kind + String.format("%-8s", code.length() > 8 ? code.substring(0, 8) : code)
                    + String.format("%06d", key % 1000000) + String.format("%08d", body.length) + status;
            out.write(h.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        server.sessions.remove(this);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
