package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import axis.common.util.axImageManager;
import axis.core.wizard.axForm;
import axis.form.customs.AxMultiLineGridColumn;

/**
 * The full menu (screen 100): AxStickyUI's three forms with the stand-in's data in AxRichText,
 * AxSideImg, AxBannerView, AxNavigationView and the AxMultiLineGridColumn cells.
 */
@RunWith(RobolectricTestRunner.class)
public class FullMenuTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FormHarness h;

	@Before
	public void start() throws Exception {
		h = new FormHarness(tmp.newFolder(), "sg0000000001");
	}

	@After
	public void stop() {
		h.close();
	}

	@Test
	public void theMenuShowsTheUserTheIndexAndTheNoticePages() throws Exception {
		axForm f = h.open("SG010000");
		View root = f.getRootView();
		// AxStickyUI builds its forms 10 ms after it is placed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		h.await(() -> all(root, AxMultiLineGridColumn.SubView.class).size() == 6 && texts(root).contains("코스피"));

		String shown = texts(root);
		assertTrue(shown, shown.contains("무료회원"));
		assertTrue(shown, shown.contains("[필독] 개인정보 처리방침 변경 안내"));
		WebView banner = all(root, WebView.class).get(0);
		assertEquals("http://www.stocknews.example/notice/2", shadowOf(banner).getLastLoadedUrl());
		ArrayList<AxMultiLineGridColumn.SubView> cells = all(root, AxMultiLineGridColumn.SubView.class);
		assertEquals("수능일 개장 시간 변경 안내", cells.get(0).getData());
		assertEquals("2025.11.20", cells.get(1).getData());

		// the next page: the older important notice, and the second dot lit
		all(root, TextView.class).stream().filter(t -> t.getText().toString().equals("▶")).findFirst().get().performClick();
		h.await(() -> "http://www.stocknews.example/notice/1".equals(shadowOf(banner).getLastLoadedUrl()));
		assertTrue(texts(root).contains("[필독] 서비스 이용 안내"));
		ArrayList<ImageView> dots = new ArrayList<ImageView>();
		for (ImageView i : all(root, ImageView.class))
			if (i.getParent() instanceof axis.form.customs.AxNavigationView.InView)
				dots.add(i);
		assertEquals(3, dots.size());
		assertEquals(axImageManager.getImage(h.activity, "images/", "nav_on.png"), dots.get(1).getDrawable());
		assertEquals(axImageManager.getImage(h.activity, "images/", "nav_off.png"), dots.get(0).getDrawable());
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : all(v, TextView.class))
			sb.append(t.getText()).append('\n');
		return sb.toString();
	}

	static <T> ArrayList<T> all(View v, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		if (type.isInstance(v))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(all(((ViewGroup) v).getChildAt(i), type));
		return found;
	}
}
