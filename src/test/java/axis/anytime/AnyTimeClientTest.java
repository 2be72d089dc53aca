package axis.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AnyTime client sends one framed JSON request per connection; the reply comes back as onAnyTime on the UI thread. */
@RunWith(RobolectricTestRunner.class)
public class AnyTimeClientTest {
    private ServerSocket server;
    private Activity activity;
    private final List<Message> replies = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private piAxisAnyTime client;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = new piAxisAnyTime(activity, null, "", activity.getPackageName(), "x") {
            @Override
            public void onAnyTime(Message msg) {
                threads.add(Thread.currentThread());
                replies.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        client.free();
        server.close();
    }

    /** Answers one connection: returns {service, ctrl, error, body} of the request, replies with the given frame. */
    private Future<Object[]> answer(final char error, final String body) {
        FutureTask<Object[]> task = new FutureTask<>(new Callable<Object[]>() {
            public Object[] call() throws Exception {
                try (Socket s = server.accept()) {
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
            }
        });
        new Thread(task).start();
        return task;
    }

    private void send(int what, JSONObject json) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = json.toString();
        client.onAnyTimeSend(msg);
    }

    private Message awaitReply(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (replies.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, replies.size());
        return replies.get(count - 1);
    }

    @Test
    public void registerKeepsTheKeyAndLaterRequestsGoToTheSameServer() throws Exception {
        Future<Object[]> request = answer('0', "{\"errorGubn\":\"R\",\"registrationID\":\"KEY1\",\"version\":\"3\"}");
        send(2, new JSONObject().put("ip", "127.0.0.1").put("port", server.getLocalPort())
                .put("registrationInGubn", "R").put("uniqueUserID", "U1"));

        Message reply = awaitReply(1);
        Object[] got = request.get(10, TimeUnit.SECONDS);
        assertEquals("PIXOSGSH", got[0]);
        assertEquals((byte) 1, got[1]);
        assertEquals('0', got[2]);
        assertEquals("U1", new JSONObject((String) got[3]).getString("uniqueUserID"));
        assertEquals(2, reply.what);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals("KEY1", activity.getSharedPreferences("AXISANYTIME_PUSH_KEY", Context.MODE_PRIVATE).getString("AXISANYTIME_PUSH_KEY", ""));
        assertEquals("3", activity.getSharedPreferences("AXISANYTIME_PUSH_VERSION", Context.MODE_PRIVATE).getString("AXISANYTIME_PUSH_VERSION", ""));

        request = answer('0', "{\"errorGubn\":\"S\",\"searchKey\":\"K9\",\"PushData\":\"{}\"}");
        send(6, new JSONObject().put("registrationInGubn", "S").put("searchKey", "K9"));
        reply = awaitReply(2);
        assertEquals("K9", new JSONObject((String) request.get(10, TimeUnit.SECONDS)[3]).getString("searchKey"));
        assertEquals(6, reply.what);
        assertEquals("K9", new JSONObject((String) reply.obj).getString("searchKey"));
    }

    @Test
    public void serverErrorComesBackAsWhat10() throws Exception {
        Future<Object[]> request = answer('1', "없는 검색키");
        send(2, new JSONObject().put("ip", "127.0.0.1").put("port", server.getLocalPort()).put("registrationInGubn", "R"));

        Message reply = awaitReply(1);
        request.get(10, TimeUnit.SECONDS);
        assertEquals(10, reply.what);
        assertEquals("없는 검색키", reply.obj);
        assertTrue(activity.getSharedPreferences("AXISANYTIME_PUSH_KEY", Context.MODE_PRIVATE).getString("AXISANYTIME_PUSH_KEY", "").isEmpty());
    }
}
