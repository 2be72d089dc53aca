package kr.co.cyvero.stocksignal.external.anytime;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import axis.anytime.OneFrameServer;
import axis.anytime.piAxisAnyTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push broadcast while an app activity is alive goes to that activity's AnyTime client: it fetches the detail (6) or asks for the day's list (8). */
@RunWith(RobolectricTestRunner.class)
public class InAppPushTest {
    @Test
    public void pushWhileTheAppIsInFrontFetchesTheDetail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Message> replies = new ArrayList<>();
        piAxisAnyTime client = new piAxisAnyTime(activity, null, "", activity.getPackageName(), "x") {
            @Override
            public void onAnyTime(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        try (OneFrameServer server = new OneFrameServer()) {
            server.answer('0', "{\"errorGubn\":\"R\",\"registrationID\":\"K\",\"version\":\"1\"}");
            Message register = new Message();
            register.what = 2;
            register.obj = new JSONObject().put("ip", "127.0.0.1").put("port", server.port())
                    .put("registrationInGubn", "R").put("uniqueUserID", "DEV1").toString();
            client.onAnyTimeSend(register);
            OneFrameServer.idleUntil(() -> replies.size() == 1);

            Future<Object[]> detail = server.answer('0', "{\"errorGubn\":\"S\",\"searchKey\":\"P7\",\"PushData\":\"{}\"}");
            new ReceiverEX().onReceive(activity, new Intent(ReceiverEX.RECEIVE_ACTION).putExtra("msgSkey", "P7").putExtra("msg", "m"));
            OneFrameServer.idleUntil(() -> replies.size() == 2);
            JSONObject request = new JSONObject((String) OneFrameServer.request(detail)[3]);
            assertEquals("P7", request.getString("searchKey"));
            assertEquals("DEV1", request.getString("uniqueUserID"));
            assertEquals(6, replies.get(1).what);

            new ReceiverEX().onReceive(activity, new Intent(ReceiverEX.RECEIVE_ACTION).putExtra("msgSkey", "LOOP"));
            OneFrameServer.idleUntil(() -> replies.size() == 3);
            assertEquals(8, replies.get(2).what);
        } finally {
            client.free();
        }
    }
}
