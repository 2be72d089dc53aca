package app.view;

import static org.junit.Assert.assertEquals;

import app.host.HostBridge;
import app.host.ServiceLocator;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen history the back key walks (MainActivity asks the navigator for type 5). */
@RunWith(RobolectricTestRunner.class)
public class ScreenNavigatorTest {
    @SuppressWarnings("unchecked")
    private static <T> T stand(Class<T> type) {
        // every screen enters the history and shows; a negative page has no view
        return (T) Proxy.newProxyInstance(ScreenNavigatorTest.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            switch (m.getName()) {
                case "getViewValue": case "showView": return Boolean.TRUE;
                case "getViewName": return (Integer) a[0] < 0 ? null : "SG" + a[0];
                case "createView": return 1;
                default: return null;
            }
        });
    }

    @After
    public void clear() {
        new ServiceLocator(null, null, null);
    }

    @Test
    public void backFromTheOnlyScreenAboveTheMenuShowsTheMenu() {
        // a start from a push opens 현재가 (300); then 더보기 (100) and its 현재가
        new ServiceLocator(null, null, new HostBridge(stand(HostBridge.HostApi.class)));
        ScreenNavigator nav = new ScreenNavigator(RuntimeEnvironment.getApplication(), new ViewHost(stand(ViewHost.ViewService.class)));
        nav.getValue(1, 300);
        nav.getValue(1, 100);
        nav.getValue(1, 300);
        assertEquals("1", nav.getValue(5, 0));
        assertEquals(100, nav.getValue(9, 0));
    }
}
