package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import kr.co.cyvero.stocksignal.main.MainActivity;

/** The screens of the menu bar's "더보기" (screen 900), each with the stand-in's data and a user's input. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File dir;
    MainActivity a;

    @Before
    public void start() throws Exception {
        dir = tmp.getRoot();
        a = AppHost.signedIn(dir);
        AppHost.closePopups(a);
        AppHost.tap(a, "더보기");
        AppHost.await(a, "[공지] ");
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, "server/" + name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void theNoticeLineRollsOnATap() throws Exception {
        String s = AppHost.screen(a);
        assertTrue(s, s.contains("[공지] [필독]"));
        AppHost.tap(a, s.substring(s.indexOf("[공지] ")).split("\n")[0]);
        String next = AppHost.screen(a);
        assertFalse(next, next.contains(s.substring(s.indexOf("[공지] ")).split("\n")[0] + "\n"));
        assertTrue(next, next.contains("[공지] "));
    }

    @Test
    public void theNoticeBoardShowsImportantNoticesAndPages() throws Exception {
        AppHost.tap(a, "공지사항");
        String s = AppHost.await(a, "다음 공지 보기");
        assertTrue(s, s.contains("[필독] 서비스 이용 안내") && s.contains("[필독] 개인정보 처리방침 변경 안내"));
        assertFalse(s, s.contains("추석 연휴 고객센터 운영 안내"));
        AppHost.tap(a, "다음 공지 보기");
        s = AppHost.await(a, "추석 연휴 고객센터 운영 안내");
        assertTrue(s, s.contains("추석 연휴 고객센터 운영 안내") && s.contains("[필독] 서비스 이용 안내"));
    }

    @Test
    public void todaysPointsListAndShowAPointsWord() throws Exception {
        AppHost.tap(a, "오늘의 포인트");
        String s = AppHost.await(a, "SK하이닉스");
        assertTrue(s, s.contains("삼성전자") && s.contains("매수") && s.contains("09:12"));
        AppHost.tap(a, "SK하이닉스");
        assertTrue(AppHost.screen(a).contains("SK하이닉스 : HBM 수요 지속"));
    }

    @Test
    public void aVoucherGetsItsNumberAndThePurchaseEndsUnpaid() throws Exception {
        AppHost.tap(a, "이용권 구매");
        AppHost.tap(a, "시그널 1개월  33,000원");
        AppHost.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("결제 실패"));
        String issued = file("vouchers_issued.txt");
        assertTrue(issued, issued.contains("sg0000000001\tsg_signal_1m\t1"));
        assertTrue(issued, issued.trim().endsWith("N"));
    }

    @Test
    public void anIndexSlotTakesAnIndexCancelRestoresSaveKeeps() throws Exception {
        AppHost.tap(a, "지수 편집");
        AppHost.await(a, "코스피200");
        AppHost.tap(a, "코스피");
        AppHost.tap(a, "코스피200");
        assertTrue(AppHost.tap(a, "취소"));
        assertTrue(AppHost.screen(a).contains("1 / 2\n"));
        AppHost.tap(a, "코스피");
        AppHost.tap(a, "코스피200");
        AppHost.tap(a, "저장");
        AppHost.settle();
        assertTrue(file("users/sg0000000001/indexes.txt").contains("0\t201,101,201,701"));
    }

    @Test
    public void theIndexSearchListsATabsIndices() throws Exception {
        AppHost.tap(a, "지수 검색");
        String s = AppHost.await(a, "코스피200");
        assertFalse(s, s.contains("원/달러"));
        AppHost.tap(a, "환율/원자재");
        s = AppHost.screen(a);
        assertTrue(s, s.contains("원/달러") && s.contains("WTI"));
        assertFalse(s, s.contains("코스피200"));
    }

    @Test
    public void thePushBoxListsTheUsersPushesAndDeletesOne() throws Exception {
        AppHost.tap(a, "알림함");
        String s = AppHost.await(a, "매수 신호 발생");
        assertTrue(s, s.contains("09:15\n삼성전자 시세포착 조건 도달") && s.contains("10:00\n매수 신호 발생"));
        assertFalse(s, s.contains("카카오"));
        AppHost.tap(a, "12월 이벤트 안내");
        AppHost.tap(a, "삭제");
        for (long end = System.currentTimeMillis() + 30000; AppHost.screen(a).contains("12월 이벤트 안내") && System.currentTimeMillis() < end; ) AppHost.settle();
        s = AppHost.await(a, "매수 신호 발생");
        assertFalse(s, s.contains("12월 이벤트 안내"));
        assertTrue(s, s.contains("SK하이닉스 목표가 도달"));
        assertTrue(file("users/sg0000000001/push_state.txt").contains("P000000000003\tD"));
    }

    @Test
    public void aChannelsButtonOpensItsSystemSettings() throws Exception {
        AppHost.tap(a, "알림 설정");
        AppHost.tap(a, "시세 알림");
        Intent started = shadowOf(a).getNextStartedActivity();
        while (started != null && !Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS.equals(started.getAction()))
            started = shadowOf(a).getNextStartedActivity();
        assertEquals("3333", started.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    /** A tap on the shown text, not yet answered: the app runs on at the next settle. */
    void press(String text) {
        for (TextView v : AppHost.all(a.getWindow().getDecorView(), TextView.class))
            if (v.getText().toString().trim().equals(text)) {
                v.performClick();
                return;
            }
    }

    /** The server's reply waits to be shown when the user taps the home menu: the screen closes first. */
    void leaveWhileTheReplyWaits() throws Exception {
        Thread.sleep(1000);
        AppHost.tap(a, "홈");
        assertTrue(AppHost.await(a, "기관외인").contains("기관외인"));
    }

    @Test
    public void leavingTheMoreScreenBeforeItsNoticesShow() throws Exception {
        AppHost.tap(a, "홈");
        press("더보기");
        while (!AppHost.screen(a).contains("지수 편집")) shadowOf(Looper.getMainLooper()).runOneTask();
        leaveWhileTheReplyWaits();
    }

    @Test
    public void leavingTodaysPointsBeforeARefreshShows() throws Exception {
        AppHost.tap(a, "오늘의 포인트");
        AppHost.await(a, "SK하이닉스");
        press("새로고침");
        leaveWhileTheReplyWaits();
    }

    @Test
    public void leavingTheIndexEditBeforeItsSaveIsAnswered() throws Exception {
        AppHost.tap(a, "지수 편집");
        AppHost.await(a, "코스피200");
        press("저장");
        leaveWhileTheReplyWaits();
    }

    /** The index edit of a user who has no domestic indices saved. */
    void noSavedIndices() throws Exception {
        Files.write(new File(dir, "server/users/sg0000000001/indexes.txt").toPath(), "0\t-\n".getBytes(StandardCharsets.UTF_8));
        AppHost.tap(a, "지수 편집");
        AppHost.await(a, "코스피200");
    }

    @Test
    public void withNoSavedIndicesThePageTurnsWithoutAnError() throws Exception {
        noSavedIndices();
        AppHost.tap(a, "다음 ▶");
        String s = AppHost.screen(a);
        assertTrue(s, s.contains("2 / 2") && !s.contains("[dialog]"));
    }

    @Test
    public void withNoSavedIndicesCancelShowsNoError() throws Exception {
        noSavedIndices();
        AppHost.tap(a, "취소");
        assertFalse(AppHost.screen(a).contains("[dialog]"));
    }
}
