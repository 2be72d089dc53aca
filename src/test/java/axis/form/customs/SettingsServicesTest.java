package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.prefs.SaveKeyStore;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The app settings (more, then 환경설정) reach the host's services. */
@RunWith(RobolectricTestRunner.class)
public class SettingsServicesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity a;

	@After
	public void stop() {
		AppHost.stop();
	}

	/** Opens the settings; their texts. */
	String settings() throws Exception {
		a = AppRun.open(tmp.getRoot(), "더보기", "환경설정");
		return AppHost.screen(a);
	}

	/** The combo boxes of the screen: kind, way, sound, direction. */
	Spinner combo(int n) {
		return AppHost.all(a.getWindow().getDecorView(), Spinner.class).get(n);
	}

	void pick(int combo, int item) {
		combo(combo).setSelection(item);
		AppHost.settle();
	}

	@Test
	public void theScreenStaysOnWhileTheSettingSaysSo() throws Exception {
		settings();
		assertEquals("Y", SaveKeyStore.getSavedValue("SETTING", "SETTING_ALWAYS_ON"));
		assertTrue(AppHost.tap(a, "화면 항상 켜짐"));
		assertEquals("N", SaveKeyStore.getSavedValue("SETTING", "SETTING_ALWAYS_ON"));
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertTrue(AppHost.tap(a, "화면 항상 켜짐"));
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void theBatteryButtonAsksToLeaveTheOptimisation() throws Exception {
		assertTrue(settings().contains("배터리 최적화 사용 중"));
		assertTrue(AppHost.tap(a, "최적화 제외"));
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
		assertEquals("package:" + a.getPackageName(), ask.getDataString());
	}

	@Test
	public void anAlarmKindTakesOneOfTheDevicesSoundsAndPlaysIt() throws Exception {
		Robolectric.setupContentProvider(Sounds.class, MediaStore.AUTHORITY);
		DataSource chime = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "8"));
		ShadowMediaPlayer.addMediaInfo(chime, new ShadowMediaPlayer.MediaInfo(500, 0));
		settings();

		// price alarms (kind 3) ring with the second sound
		pick(0, 2);
		pick(1, 1);
		pick(2, 2);
		assertEquals("2", SaveKeyStore.getSavedValue("ALRAM", "ALRAM_SET_3"));
		assertEquals("2", SaveKeyStore.getSavedValue("ALRAM", "ALRAM_MUSIC_3"));
		assertEquals("0", SaveKeyStore.getSavedValue("ALRAM", "ALRAM_MUSIC_1"));
		assertEquals(Arrays.asList("없음", "Beep", "Chime"), entries(combo(2)));
		assertTrue(AppHost.tap(a, "듣기"));
		MediaPlayer player = ReflectionHelpers.getField(a, "player");
		assertEquals(chime, shadowOf(player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
	}

	@Test
	public void aTypedPhoneNumberIsKept() throws Exception {
		assertTrue(settings().contains("휴대폰 번호: " + AppHost.phone));
		assertTrue(AppHost.type(a, AppHost.phone, "01033334444"));
		assertTrue(AppHost.tap(a, "저장"));
		assertEquals("01033334444", SaveKeyStore.getSavedValue("USER_INFO", "KEY_USER_PHONE"));
	}

	@Test
	public void theDirectionComboTurnsTheScreen() throws Exception {
		settings();
		pick(3, 1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		// turned, the app shows the screen's landscape form
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		a.onConfigurationChanged(land);
		AppHost.settle();
		assertTrue(AppHost.screen(a).contains("화면 방향"));
		pick(3, 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
	}

	@Test
	public void theMembershipAndTheVersionsShow() throws Exception {
		String s = settings();
		assertTrue(s, s.contains("회원 등급: 무료회원   아이디: U0000000000000000001"));
		assertTrue(s, s.contains("앱 버전 1.0.3 (v 1.00.03)   최신 버전 1.0.3"));
	}

	@Test
	public void thePermissionButtonAsksForTheAppsPermissions() throws Exception {
		settings();
		assertTrue(AppHost.tap(a, "권한 확인"));
		assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
		assertEquals(1001, shadowOf(a).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withdrawingForgetsTheDeviceAndLeaves() throws Exception {
		File dir = tmp.getRoot();
		settings();
		assertTrue(AppHost.tap(a, "회원 탈퇴"));
		assertFalse(a.isFinishing());
		assertTrue(AppHost.tap(a, "회원 탈퇴"));
		assertEquals("", AppHost.deviceKey(dir));
		assertTrue(a.isFinishing());
		assertEquals("", a.getSharedPreferences("AXISANYTIME_PUSH_KEY", 0).getString("AXISANYTIME_PUSH_KEY", ""));
	}

	/** The device's notification sounds: two in its own storage. */
	public static class Sounds extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
				c.addRow(new Object[] { 7, "Beep", uri.toString(), "beep" });
				c.addRow(new Object[] { 8, "Chime", uri.toString(), "chime" });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static ArrayList<String> entries(Spinner s) {
		ArrayList<String> e = new ArrayList<String>();
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			e.add(String.valueOf(s.getAdapter().getItem(i)));
		return e;
	}
}
