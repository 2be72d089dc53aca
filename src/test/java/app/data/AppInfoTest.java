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
        assertEquals(AppInfo.mainHost, live.mainServerIp);

        System.setProperty(AppInfo.SERVER_PROPERTY, "127.0.0.1");
        for (boolean dev : new boolean[] {false, true}) {
            AppInfo info = new AppInfo(dev);
            for (String host : new String[] {info.mainServerIp, info.assetServerIp, info.server35Ip, info.server36Ip, info.pushServerIp})
                assertEquals("127.0.0.1", host);
        }
        AppInfo info = new AppInfo(false);
        assertEquals(live.mainServerPort, info.mainServerPort);
        assertEquals(live.pushServerPort, info.pushServerPort);
        new ServerSettings();
        assertEquals("203.0.113.1", AppInfo.mainHost);

        System.setProperty(AppInfo.SERVER_PROPERTY, "127.0.0.1:4000");
        info = new AppInfo(false);
        assertEquals("127.0.0.1", info.pushServerIp);
        for (int port : new int[] {info.mainServerPort, info.assetServerPort, info.server35Port, info.server36Port, info.pushServerPort})
            assertEquals(4000, port);
    }
}
