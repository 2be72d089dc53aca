package app.client.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.config.network.ServerCodes;
import app.data.model.DataItem;
import app.host.HostBridge;
import app.host.ServiceLocator;

import g.a.a.data.Controller;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Command 145 opens a code: it becomes the forms' current code and heads its recent list. */
@RunWith(RobolectricTestRunner.class)
public class RecentCodesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final HashMap<String, String> runtime = new HashMap<>();

    private Controller started() {
        Controller c = new Controller(ctx, false);
        c.start();
        return c;
    }

    private static String codes(ArrayList<DataItem> items) {
        StringBuilder sb = new StringBuilder();
        for (DataItem i : items) sb.append(sb.length() > 0 ? "," : "").append(i.code);
        return sb.toString();
    }

    @Test
    public void openedCodesLeadTheirListAndOutliveTheController() {
        new ServerCodes();
        HostBridge.HostApi host = (HostBridge.HostApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HostBridge.HostApi.class}, (p, m, a) -> {
                    if (m.getName().equals("storeValue")) runtime.put((String) a[0], (String) a[1]);
                    return null;
                });
        new ServiceLocator(null, null, new HostBridge(host));

        Controller c = started();
        assertEquals("005930,000660,005380", codes(c.getNetwork().getItems(8)));
        assertEquals("001,201", codes(c.getNetwork().getItems(7)));

        for (String code : new String[] {"000660", "035420", "035720", "051910", "068270", "207940", "247540", "086520", "101"})
            c.dispatch(145, 0, code);
        c.dispatch(145, 0, "999999");
        assertEquals("999999", runtime.get("CURRENT_CODE"));
        assertEquals("086520,247540,207940,068270,051910,035720,035420,000660", codes(c.getNetwork().getItems(8)));
        assertEquals("코스닥", c.getNetwork().getName(7));
        assertTrue(c.getNetwork().getItems(3).isEmpty());

        assertEquals("086520,247540,207940,068270,051910,035720,035420,000660", codes(started().getNetwork().getItems(8)));
        new ServiceLocator(null, null, null);
    }
}
