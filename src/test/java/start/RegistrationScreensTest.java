package start;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.cyvero.stocksignal.main.MainActivity;

/** The registration path of the connect chain: a withdrawn account recovered from its screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void aWithdrawnAccountIsRecoveredAndReachesHome() throws Exception {
        File dir = tmp.getRoot();
        AppHost.phone = "01055554444";
        AppHost.setDeviceKey(dir, "33333333-4444-5555-6666-777777777777");
        MainActivity a = AppHost.launch(dir).get();
        String s = AppHost.await(a, "탈퇴한 계정입니다");
        assertTrue(s, s.contains("탈퇴일 2025.03.01"));

        AppHost.tap(a, "계정 복구");
        AppHost.await(a, "서비스 이용 동의");
        AppHost.type(a, "휴대폰 번호 (숫자만)", AppHost.phone);
        AppHost.tap(a, "서비스 이용약관에 동의합니다");
        AppHost.tap(a, "개인정보 취급방침에 동의합니다");
        AppHost.tap(a, "전화번호 수집에 동의합니다");
        AppHost.tap(a, "동의하고 시작하기");
        s = AppHost.await(a, "코스피");
        assertTrue(s, s.contains("코스피"));
        String users = new String(Files.readAllBytes(new File(dir, "server/users.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(users, users.contains("33333333-4444-5555-6666-777777777777\tU0000000000000000003\t01055554444\t이영희\tA"));
    }
}
