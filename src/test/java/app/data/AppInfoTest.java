package app.data;

import static org.junit.Assert.assertEquals;

import app.config.network.ServerSettings;
import app.data.constants.AppInfo;

import org.junit.After;
import org.junit.Test;

/** The server property replaces every host; ports stay those of ServerSettings. */
public class AppInfoTest {
    @After
    public void clear() {
        System.clearProperty(AppInfo.SERVER_PROPERTY);
    }

    @Test
    public void serverPropertyReplacesEveryHost() {
        AppInfo live = new AppInfo(false);
        assertEquals(AppInfo.mainHost, live.password);

        System.setProperty(AppInfo.SERVER_PROPERTY, "127.0.0.1");
        for (boolean dev : new boolean[] {false, true}) {
            AppInfo info = new AppInfo(dev);
            for (String host : new String[] {info.password, info.snapshotId, info.deviceId, info.cdCode, info.piniCode})
                assertEquals("127.0.0.1", host);
        }
        AppInfo info = new AppInfo(false);
        assertEquals(live.regNo, info.regNo);
        assertEquals(live.fdipCode, info.fdipCode);
        new ServerSettings();
        assertEquals("203.0.113.1", AppInfo.mainHost);

        System.setProperty(AppInfo.SERVER_PROPERTY, "127.0.0.1:4000");
        info = new AppInfo(false);
        assertEquals("127.0.0.1", info.piniCode);
        for (int port : new int[] {info.regNo, info.deptCode, info.userName, info.hddCode, info.fdipCode})
            assertEquals(4000, port);
    }
}
