package axis.anytime;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Test side of the AnyTime socket: takes one framed request per connection and sends the given reply frame. */
public class OneFrameServer implements AutoCloseable {
    public final ServerSocket socket;

    public OneFrameServer() throws Exception {
        socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Answers the next connection; get() gives {service, ctrl, error, body} of its request. */
    public FutureTask<Object[]> answer(final char error, final String body) {
        FutureTask<Object[]> task = new FutureTask<>(() -> {
            try (Socket s = socket.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                byte[] out = body.getBytes("MS949");
                DataOutputStream o = new DataOutputStream(s.getOutputStream());
                o.writeInt(10 + out.length);
                o.write("PIXOSGSH".getBytes("US-ASCII"));
                o.writeByte(1);
                o.writeByte(error);
                o.write(out);
                o.flush();
                return new Object[] {new String(frame, 0, 8, "US-ASCII"), frame[8], (char) frame[9],
                        new String(frame, 10, frame.length - 10, "MS949")};
            }
        });
        new Thread(task).start();
        return task;
    }

    /** Runs the main looper until cond holds (10 s at most). */
    public static void idleUntil(java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    public static Object[] request(java.util.concurrent.Future<Object[]> task) throws Exception {
        return task.get(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
