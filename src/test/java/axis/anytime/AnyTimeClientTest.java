package axis.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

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
    private OneFrameServer server;
    private Activity activity;
    private final List<Message> replies = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private piAxisAnyTime client;

    @Before
    public void setUp() throws Exception {
        server = new OneFrameServer();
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

    private void send(int what, JSONObject json) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = json.toString();
        client.onAnyTimeSend(msg);
    }

    private Message awaitReply(int count) throws InterruptedException {
        OneFrameServer.idleUntil(() -> replies.size() >= count);
        assertEquals(count, replies.size());
        return replies.get(count - 1);
    }

    @Test
    public void registerKeepsTheKeyAndLaterRequestsGoToTheSameServer() throws Exception {
        Future<Object[]> request = server.answer('0', "{\"errorGubn\":\"R\",\"registrationID\":\"KEY1\",\"version\":\"3\"}");
        send(2, new JSONObject().put("ip", "127.0.0.1").put("port", server.port())
                .put("registrationInGubn", "R").put("uniqueUserID", "U1"));

        Message reply = awaitReply(1);
        Object[] got = OneFrameServer.request(request);
        assertEquals("PIXOSGSH", got[0]);
        assertEquals((byte) 1, got[1]);
        assertEquals('0', got[2]);
        assertEquals("U1", new JSONObject((String) got[3]).getString("uniqueUserID"));
        assertEquals(2, reply.what);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals("KEY1", activity.getSharedPreferences("AXISANYTIME_PUSH_KEY", Context.MODE_PRIVATE).getString("AXISANYTIME_PUSH_KEY", ""));
        assertEquals("3", activity.getSharedPreferences("AXISANYTIME_PUSH_VERSION", Context.MODE_PRIVATE).getString("AXISANYTIME_PUSH_VERSION", ""));

        request = server.answer('0', "{\"errorGubn\":\"S\",\"searchKey\":\"K9\",\"PushData\":\"{}\"}");
        send(6, new JSONObject().put("registrationInGubn", "S").put("searchKey", "K9"));
        reply = awaitReply(2);
        assertEquals("K9", new JSONObject((String) OneFrameServer.request(request)[3]).getString("searchKey"));
        assertEquals(6, reply.what);
        assertEquals("K9", new JSONObject((String) reply.obj).getString("searchKey"));
    }

    @Test
    public void serverErrorComesBackAsWhat10() throws Exception {
        Future<Object[]> request = server.answer('1', "없는 검색키");
        send(2, new JSONObject().put("ip", "127.0.0.1").put("port", server.port()).put("registrationInGubn", "R"));

        Message reply = awaitReply(1);
        OneFrameServer.request(request);
        assertEquals(10, reply.what);
        assertEquals("없는 검색키", reply.obj);
        assertTrue(activity.getSharedPreferences("AXISANYTIME_PUSH_KEY", Context.MODE_PRIVATE).getString("AXISANYTIME_PUSH_KEY", "").isEmpty());
    }
}
