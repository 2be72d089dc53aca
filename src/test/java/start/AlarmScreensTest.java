package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.cyvero.stocksignal.main.MainActivity;

/** The price alarms from the menu bar: the list with delete and on/off, one code's settings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File dir;
    MainActivity a;

    @Before
    public void start() throws Exception {
        dir = tmp.getRoot();
        a = AppHost.signedIn(dir);
        AppHost.closePopups(a);
        AppHost.tap(a, "시세알림");
        AppHost.await(a, "카카오");
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    String alarms() throws Exception {
        return new String(Files.readAllBytes(new File(dir, "server/users/sg0000000001/alarms.txt").toPath()), StandardCharsets.UTF_8);
    }

    String[] alarm(String code) throws Exception {
        for (String line : alarms().split("\n"))
            if (line.startsWith(code + "\t")) return line.split("\t");
        return null;
    }

    // the taps below reach the last row (the topmost view with that text): 카카오, saved off
    @Test
    public void aRowIsTurnedOnThenDeleted() throws Exception {
        String s = AppHost.screen(a);
        assertTrue(s, s.contains("삼성전자") && s.contains("005930") && s.contains("현재가 75000"));

        AppHost.tap(a, "알림 받기");
        assertEquals("1", alarm("035720")[1]);
        AppHost.tap(a, "삭제");
        AppHost.await(a, "삭제하시겠습니까?");
        AppHost.tap(a, "삭제");
        AppHost.settle();
        s = AppHost.screen(a);
        assertFalse(s, s.contains("카카오"));
        assertTrue(s, s.contains("삼성전자"));
        assertNull(alarm("035720"));
    }

    @Test
    public void aCodesSettingsLoadAndSave() throws Exception {
        String target = alarm("035720")[10];
        AppHost.tap(a, "설정");
        String s = AppHost.await(a, target);
        assertTrue(s, s.contains("시세알림 설정") && s.contains(target));
        AppHost.tap(a, "투자금 이탈");
        AppHost.tap(a, "저장");
        AppHost.await(a, "시세감시를 시작합니다");
        AppHost.tap(a, "확인");
        String[] row = alarm("035720");
        assertEquals(target, row[10]);
        assertEquals("1", row[14]);
    }

    @Test
    public void leavingTheListBeforeADeleteIsAnswered() throws Exception {
        AppHost.tap(a, "삭제");
        AppHost.await(a, "삭제하시겠습니까?");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (d.isShowing()) shadowOf(Looper.getMainLooper()).runOneTask();
        // the reply waits to be shown when the user taps the home menu: the list closes first
        Thread.sleep(1000);
        AppHost.tap(a, "홈");
        assertTrue(AppHost.await(a, "기관외인").contains("기관외인"));
    }
}
