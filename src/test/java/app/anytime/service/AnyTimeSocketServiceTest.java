package app.anytime.service;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import axis.anytime.OneFrameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background poll's socket client: a day-list request goes out framed, the list comes back as what 5. */
@RunWith(RobolectricTestRunner.class)
public class AnyTimeSocketServiceTest {
    @Test
    public void dayListRequestComesBackAsWhat5() throws Exception {
        try (OneFrameServer server = new OneFrameServer()) {
            FutureTask<Object[]> request = server.answer('0', "{\"errorGubn\":\"l\",\"gridData\":[{\"searchKey\":\"P1\"}]}");
            List<Message> replies = new ArrayList<>();
            AnyTimeSocketService service = new AnyTimeSocketService(msg -> replies.add(Message.obtain(msg)));
            service.setServerAddress("127.0.0.1", server.port());

            Message msg = new Message();
            msg.what = 5;
            msg.obj = new JSONObject().put("registrationInGubn", "l").put("userID", "u1").toString();
            service.onServiceMessage(msg);

            OneFrameServer.idleUntil(() -> !replies.isEmpty());
            Object[] got = OneFrameServer.request(request);
            assertEquals("PIXOSGSH", got[0]);
            assertEquals("u1", new JSONObject((String) got[3]).getString("userID"));
            assertEquals(1, replies.size());
            assertEquals(5, replies.get(0).what);
            assertEquals("P1", new JSONObject((String) replies.get(0).obj).getJSONArray("gridData").getJSONObject(0).getString("searchKey"));
        }
    }
}
