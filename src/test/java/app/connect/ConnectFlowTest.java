package app.connect;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import app.config.network.ServerCodes;
import app.host.HostBridge;
import app.host.ServiceLocator;

import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login chain reaches the activity through ScreenFactory's adapter and checks the app version. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFlowTest {
    private final List<String> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
            if (m.getName().equals("getIpAddress")) return "ip" + a[0];
            if (m.getReturnType() == int.class) return a != null && a[0] instanceof Integer ? 10000 + (Integer) a[0] : 0;
            if (m.getReturnType() == boolean.class) return false;
            return null;
        });
    }

    private static Message versionReply(String serverVersion) {
        String body = String.format("%-1s%-16s%-128s%-128s", "1", serverVersion, "market://details?id=x", "");
        Message msg = new Message();
        msg.obj = body.getBytes(Charset.forName("MS949"));
        return msg;
    }

    private String lastCall() {
        return calls.get(calls.size() - 1);
    }

    @After
    public void clear() {
        new ServiceLocator(null, null, null);
    }

    @Test
    public void versionCheckGoesOnOrAsksForTheUpdate() {
        new ServerCodes();
        new ServiceLocator(null, null, new HostBridge(recorder(HostBridge.HostApi.class)));
        ScreenFactory factory = new ScreenFactory(recorder(ScreenFactory.ConnectionHost.class));
        new ConnectFlow(RuntimeEnvironment.getApplication(), null, factory);

        factory.getConnectFlow().onMessage(50, 0, null);
        assertEquals("handleConnect[1, ip33, 10033, null]", lastCall());
        factory.getConnectFlow().onMessage(50, 0, null);
        assertEquals("handleConnect[5, sga103             , 19, null]", lastCall());

        factory.getConnectFlow().onMessage(50, 1, versionReply("1.0.3"));
        assertEquals("handleConnect[3, ip34, 10034, null]", lastCall());

        factory.getConnectFlow().onMessage(49, 0, null);
        factory.getConnectFlow().onMessage(50, 0, null);
        factory.getConnectFlow().onMessage(50, 0, null);
        factory.getConnectFlow().onMessage(50, 1, versionReply("1.0.4"));
        assertEquals("showUpdateDialog[98]", lastCall());
        factory.getConnectFlow().onMessage(50, 1, versionReply("2.0.0"));
        assertEquals("showUpdateDialog[99]", lastCall());
    }
}
