package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

import axis.custom.list.base.ListItemInfo.ItemType;
import axis.form.objects.grid.AxGridEx;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** Stock search in the running app: tabs, typed and spoken text, the group kept after close. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity a;

	@Before
	public void start() throws Exception {
		a = AppScreens.start(tmp.getRoot());
	}

	@After
	public void stop() throws Exception {
		AppHost.stop();
	}

	AxGridEx grid() {
		for (AxGridEx g : AppHost.all(a.getWindow().getDecorView(), AxGridEx.class)) {
			if (g.isShown())
				return g;
		}
		return null;
	}

	@Test
	public void tabsAndTextPickACode() throws Exception {
		AppHost.tap(a, "종목검색");
		AppScreens.await(() -> grid() != null && grid().getRowCount() == 11);
		AppHost.type(a, "종목명 또는 코드", "삼성");
		assertEquals(2, grid().getRowCount());
		AppHost.type(a, "종목명 또는 코드", "없는종목");
		assertEquals(0, grid().getRowCount());
		AppHost.tap(a, "ETF");
		assertEquals(2, grid().getRowCount());
		AppHost.tap(a, "KODEX 레버리지");
		String quote = AppHost.await(a, "정보노트");
		assertTrue(quote, quote.startsWith("KODEX 레버리지\n"));
	}

	@Test
	public void voiceSearchWritesTheSpokenName() throws Exception {
		AppHost.tap(a, "종목검색");
		AppScreens.await(() -> grid() != null);
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "speech.recognizer";
		recognizer.activityInfo.name = "Recognizer";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AppHost.tap(a, "음성");
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

		ArrayList<String> heard = new ArrayList<String>();
		heard.add("카카오");
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		AppHost.settle();
		assertEquals(2, grid().getRowCount());
		assertEquals("카카오", grid().getItemData(0, 1));
	}

	/** A user's pick in the search's group list. */
	void pickGroup(int index) {
		AppHost.all(a.getWindow().getDecorView(), Spinner.class).get(0).setSelection(index);
		AppHost.settle();
	}

	@Test
	public void theChosenGroupStaysAfterClose() throws Exception {
		// the footer of home's interest tab opens the search on its interest tab
		AppHost.tap(a, "관심");
		AppHost.await(a, "관심종목 편집");
		AppHost.tap(a, "관심종목 편집");
		String groups = AppHost.await(a, "관심종목1");
		assertTrue(groups, groups.contains("관심종목1"));
		// the first group's codes show without a pick
		AppScreens.await(() -> grid().getRowCount() > 0);
		pickGroup(1);
		AppScreens.await(() -> grid().getRowCount() == 3);
		assertEquals("051910", grid().getItemData(0, 0));
		// home's interest tab shows the group chosen in the closed search
		AppHost.tap(a, "홈");
		AppHost.tap(a, "관심");
		AppScreens.await(() -> AppScreens.count(a, ItemType.Sise) == 3);

		// the empty group: no code in the search, only the footer at home
		AppHost.tap(a, "종목검색");
		AppHost.tap(a, "관심");
		String again = AppHost.await(a, "2차전지");
		assertTrue(again, again.contains("2차전지"));
		AppScreens.await(() -> grid().getRowCount() == 3);
		pickGroup(2);
		AppScreens.await(() -> grid().getRowCount() == 0);
		AppHost.tap(a, "홈");
		AppHost.tap(a, "관심");
		AppScreens.await(() -> AppScreens.count(a, ItemType.Footer) == 1);
		assertEquals(0, AppScreens.count(a, ItemType.Sise));
	}

	@Test
	public void aGroupCodeOfADigitAndALetter() throws Exception {
		// the server knows an indicator "1A", the app's code master does not; the 2차전지 group holds it
		AppHost.stop();
		File server = new File(tmp.getRoot(), "server");
		Files.write(new File(server, "indices.txt").toPath(), "1A\t테스트지표\tㅌㅅㅌ\t2\t1\t1\t100\t100\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		Path groups = new File(server, "users/sg0000000001/groups.txt").toPath();
		Files.write(groups, new String(Files.readAllBytes(groups), StandardCharsets.UTF_8).replace("051910,", "051910,1A,").getBytes(StandardCharsets.UTF_8));
		a = AppScreens.start(tmp.getRoot());
		AppHost.tap(a, "종목검색");
		AppHost.tap(a, "관심");
		AppScreens.await(() -> grid().getRowCount() > 0);
		pickGroup(1);
		AppScreens.await(() -> grid().getRowCount() == 3);
		assertEquals("051910", grid().getItemData(0, 0));
		assertEquals("247540", grid().getItemData(1, 0));
	}
}
