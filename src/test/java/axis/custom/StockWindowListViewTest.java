package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

import app.R;
import app.host.AppConstants;
import app.prefs.InfoNoteStore;
import axis.common.util.axRepository;
import axis.custom.list.base.ListItemInfo.ItemType;
import axis.form.customs.AxVideoViewEx;
import g.a.a.view.LoadingDialog;
import kr.co.cyvero.external.LandVideoActivity;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The current-price screen's stock lists in the running app: rows per tab, body popups, the video player. */
@RunWith(RobolectricTestRunner.class)
public class StockWindowListViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity a;

	@Before
	public void start() throws Exception {
		a = AppScreens.start(tmp.getRoot());
		AppHost.tap(a, "종목검색");
		AppHost.tap(a, "삼성전자");
		AppScreens.await(() -> AppScreens.rows(a) != null && AppScreens.rows(a).getCount() == 6);
	}

	@After
	public void stop() throws Exception {
		AppHost.stop();
	}

	@Test
	public void infoNotesOpenTheirBodyAndMarkTheLastRead() throws Exception {
		assertEquals(ItemType.InfoNote, AppScreens.rows(a).getList().get(0).type);
		String read = axRepository.getInstance(AppConstants.resourceFolder).getValue(AppConstants.rootFolder + InfoNoteStore.FILE, InfoNoteStore.SECTION, "005930");
		assertTrue(read, read.matches("\\d{14}"));
		int note = 0;
		while (!AppScreens.rows(a).getList().get(note).getData()[0].equals("I20251212000001"))
			note++;
		AppScreens.tapRow(a, note);
		String body = AppHost.await(a, "지지선은");
		assertTrue(body, body.contains("정보노트\n닫기\n[정보노트] 삼성전자 수급 점검\n시그널리서치"));
	}

	@Test
	public void aNewsRowOpensItsBody() throws Exception {
		AppHost.tap(a, "종목뉴스");
		AppScreens.await(() -> AppScreens.rows(a).getCount() == 4 && AppScreens.rows(a).getList().get(0).type == ItemType.News);
		AppScreens.tapRow(a, 0);
		assertTrue(AppHost.await(a, "닫기").contains("뉴스\n닫기\n"));
	}

	@Test
	public void aVideoRowPlaysInThePlayerAfterTheDataWarning() throws Exception {
		AppHost.tap(a, "영상");
		AppScreens.await(() -> AppScreens.rows(a).getCount() == 1);
		AppScreens.tapRow(a, 0);
		assertTrue(AppHost.screen(a).contains("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다."));
		AppHost.tap(a, "실행");
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("http://www.video-site.example/vod/2.mp4", play.getStringExtra(LandVideoActivity.VIDEO_URL_KEY));
		assertEquals("http://image.video-site.example/v2.jpg", play.getStringExtra(LandVideoActivity.IMAGE_URL_KEY));
		assertFalse(play.getBooleanExtra(LandVideoActivity.LIVE_KEY, true));

		// the player: a video that is not live shows the loading picture under the loading overlay
		LandVideoActivity v = Robolectric.buildActivity(LandVideoActivity.class, play).setup().get();
		NetworkImageView thumb = v.findViewById(R.id.thumbnail_view);
		assertTrue(thumb.getImageURL().endsWith("/player/thumb_960_540_loading.jpg"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
		// the stream is ready and plays past half a second: overlay and thumbnail go
		AxVideoViewEx video = v.findViewById(R.id.video_view);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		video.seekTo(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, thumb.getVisibility());
		// a tap on the picture shows stop; stop, then play again, then close
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(AppHost.tap(v, "Stop"));
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, thumb.getVisibility());
		assertTrue(AppHost.tap(v, "Play"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AppHost.tap(v, "Close"));
		assertTrue(v.isFinishing());
	}

	@Test
	public void aVideoThatNeverStartsClosesItsLoadingOverlay() throws Exception {
		Intent play = new Intent(a, LandVideoActivity.class).putExtra(LandVideoActivity.VIDEO_URL_KEY, "http://www.video-site.example/vod/2.mp4");
		Robolectric.buildActivity(LandVideoActivity.class, play).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSecondVideoPageFollowsTheFirst() throws Exception {
		// eleven more videos of the stock: two pages of ten
		StringBuilder more = new StringBuilder();
		for (int i = 10; i < 21; i++)
			more.append("V\tV202512100000" + i + "\t005930\t20251210\t0900" + i + "\t시그널TV\t영상 " + i
					+ "\thttp://www.video-site.example/vod/" + i + ".mp4\t-\t05:00,N\t-\n");
		Files.write(new File(tmp.getRoot(), "server/contents.txt").toPath(), more.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		AppHost.tap(a, "영상");
		AppScreens.await(() -> AppScreens.rows(a).getCount() >= 10);
		ListView lv = AppScreens.list(a);
		lv.setSelection(lv.getCount() - 1);
		AppScreens.await(() -> AppScreens.rows(a).getCount() == 12);
	}
}
