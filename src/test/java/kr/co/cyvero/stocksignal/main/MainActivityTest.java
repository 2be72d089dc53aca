package kr.co.cyvero.stocksignal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHost;

/** The start and the connect chain of MainActivity against the server stand-in (AppHost). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void firstStartRegistersAndReachesHome() throws Exception {
        File dir = tmp.getRoot();
        AppHost.phone = "01077776666";
        MainActivity a = AppHost.launch(dir).get();
        AppHost.await(a, "서비스 이용 동의");
        AppHost.type(a, "휴대폰 번호 (숫자만)", AppHost.phone);
        AppHost.tap(a, "서비스 이용약관에 동의합니다");
        AppHost.tap(a, "개인정보 취급방침에 동의합니다");
        AppHost.tap(a, "전화번호 수집에 동의합니다");
        AppHost.tap(a, "동의하고 시작하기");
        AppHost.tap(a, "시작하기");
        String home = AppHost.await(a, "코스피");
        assertTrue(home, home.contains("코스피") && home.contains("시세알림"));
        assertEquals(36, AppHost.deviceKey(dir).length());
        String users = new String(Files.readAllBytes(new File(dir, "server/users.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(users.contains(AppHost.deviceKey(dir)));
    }

    @Test
    public void secondStartWithTheKeyLogsStraightIn() throws Exception {
        File dir = tmp.getRoot();
        AppHost.setDeviceKey(dir, AppHost.KEY);
        MainActivity a = AppHost.launch(dir).get();
        String home = AppHost.await(a, "다시 보지 않기");
        assertTrue(home, home.contains("코스피") && home.contains("다시 보지 않기"));
        assertFalse(home.contains("서비스 이용 동의"));
    }

    @Test
    public void anOrderLinkWithNoScreenKeepsTheStockCode() throws Exception {
        MainActivity a = AppHost.signedIn(tmp.getRoot());
        PackageInfo broker = new PackageInfo();
        broker.packageName = "com.linkzen.app";
        shadowOf(a.getPackageManager()).installPackage(broker);
        a.storeValue("ORDER_CODE", "005930");
        a.storeValue("ORDER_VIEW", "");
        while (shadowOf(a).getNextStartedActivity() != null) ;
        a.onPackageRun(broker.packageName, "", false);
        String link = shadowOf(a).getNextStartedActivity().getDataString();
        assertTrue(link, link.contains("code=005930&"));
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() throws Exception {
        File dir = tmp.getRoot();
        AppHost.server(dir);
        Files.write(new File(dir, "server/version.txt").toPath(),
                "*\t2.0.0\tmarket://details?id=kr.co.cyvero.stocksignal\n".getBytes(StandardCharsets.UTF_8));
        MainActivity a = AppHost.launch(dir).get();
        String s = AppHost.await(a, "업데이트 버전이있습니다.");
        assertTrue(s, s.contains("[dialog]\n알림\n업데이트 버전이있습니다.\n업데이트"));
    }

    @Test
    public void unknownDeviceKeyShowsTheErrorDialog() throws Exception {
        File dir = tmp.getRoot();
        AppHost.phone = "01011112222";
        AppHost.setDeviceKey(dir, "99999999-8888-7777-6666-555555555555");
        MainActivity a = AppHost.launch(dir).get();
        String s = AppHost.await(a, "등록되지 않은 기기입니다");
        assertTrue(s, s.contains("[dialog]\n알림\n등록되지 않은 기기입니다. 앱을 다시 설치해 주세요."));
    }
}
