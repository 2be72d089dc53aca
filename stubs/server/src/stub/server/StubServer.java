/*
 * STAND-IN for the outside servers the app dials, which cannot be had: the stock (main TR)
 * server, the resource/asset server and the AnyTime push server. It is not part of the app.
 *
 * One program on 127.0.0.1, listening on every port app/config/network/ServerSettings names
 * (15706, 15801, 15992, 15228, 15993, 15701, 15991). Each port speaks both protocols of
 * stubs/server/PROTOCOL.md: a connection whose first byte is 0x00 is an AnyTime push request
 * (4-byte length framing, JSON), any other is a TR session (24-byte headers). Replies are
 * computed from the request and the data files (see Data); per-user saves go to the data dir.
 *
 *   java -cp <test class path> stub.server.StubServer [dataDir]     (default target/stub-server)
 *
 * In tests: StubServer s = StubServer.start(dir); ... s.stop(); or new StubServer(dir, ports).
 * System properties: stub.server.seed (seed data dir, default stubs/server/data found from the
 * working dir up), stub.server.tick (price move period in ms, default 1000).
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StubServer {
    /** The ports of ServerSettings: push/main, test, test alt, status, data, live data, live data test. */
    public static final int[] DEFAULT_PORTS = {15706, 15801, 15992, 15228, 15993, 15701, 15991};

    private final File dataDir;
    private final int[] ports;
    private long tickMillis = Long.getLong("stub.server.tick", 1000L);

    Data data;
    Market market;
    TrService tr;
    AnyTime anytime;
    final Set<TrSession> sessions = ConcurrentHashMap.newKeySet();
    /** Held while a request reads or writes the data files. */
    final Object lock = new Object();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private ExecutorService pool;
    private ScheduledExecutorService timer;
    private volatile boolean running;

    public StubServer(File dataDir, int... ports) {
        this.dataDir = dataDir;
        this.ports = ports == null || ports.length == 0 ? DEFAULT_PORTS.clone() : ports.clone();
    }

    /** Starts a server on the ServerSettings ports with its data in dataDir. */
    public static StubServer start(File dataDir) throws IOException {
        return new StubServer(dataDir).start();
    }

    public StubServer setTickMillis(long millis) {
        tickMillis = Math.max(10, millis);
        return this;
    }

    public synchronized StubServer start() throws IOException {
        if (running) return this;
        data = new Data(dataDir);
        data.seedFrom(seedDir());
        market = new Market(data);
        tr = new TrService(this);
        anytime = new AnyTime(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        running = true;
        try {
            for (int port : ports) {
                ServerSocket ss = new ServerSocket();
                ss.setReuseAddress(true);
                ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
                listeners.add(ss);
                pool.execute(() -> accept(ss));
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-server-timer");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::onTimer, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
        return this;
    }

    public synchronized void stop() {
        running = false;
        if (timer != null) timer.shutdownNow();
        for (ServerSocket ss : listeners) {
            try {
                ss.close();
            } catch (IOException ignored) {
            }
        }
        listeners.clear();
        for (TrSession s : new ArrayList<>(sessions)) s.close();
        if (pool != null) pool.shutdownNow();
    }

    /** The ports actually bound (a 0 asked for any free port). */
    public int[] ports() {
        int[] out = new int[listeners.size()];
        for (int i = 0; i < out.length; i++) out[i] = listeners.get(i).getLocalPort();
        return out;
    }

    public File dataDir() {
        return dataDir;
    }

    /** Sends a server text message ('M' frame, body CODE\tcontent, CODE WOUT or WMSG) to every TR session. */
    public void sendText(String code, String content) {
        for (TrSession s : sessions) s.text(code + "\t" + content);
    }

    void execute(Runnable task) {
        pool.execute(task);
    }

    private void accept(ServerSocket ss) {
        while (running) {
            try {
                Socket s = ss.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!running || ss.isClosed()) return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            s.setTcpNoDelay(true);
            PushbackInputStream in = new PushbackInputStream(s.getInputStream(), 1);
            int first = in.read();
            if (first < 0) {
                s.close();
                return;
            }
            in.unread(first);
            if (first == 0) {
                anytime.serve(s, in);
            } else {
                TrSession session = new TrSession(this, s, in);
                sessions.add(session);
                session.run();
            }
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void onTimer() {
        try {
            List<String> moved = market.step();
            for (TrSession s : sessions) s.tick(moved);
            File outbox = new File(dataDir, "outbox.txt");
            if (outbox.isFile()) {
                List<String> lines = Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8);
                Files.delete(outbox.toPath());
                for (String line : lines) {
                    int tab = line.indexOf('\t');
                    if (line.startsWith("#") || tab < 0) continue;
                    sendText(line.substring(0, tab), line.substring(tab + 1));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static File seedDir() {
        String prop = System.getProperty("stub.server.seed");
        if (prop != null) return new File(prop);
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File seed = new File(dir, "stubs/server/data");
            if (seed.isDirectory()) return seed;
            dir = dir.getParentFile();
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "target/stub-server");
        StubServer server = StubServer.start(dir);
        System.out.println("stub server on 127.0.0.1 ports " + java.util.Arrays.toString(server.ports()) + ", data " + dir.getAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
