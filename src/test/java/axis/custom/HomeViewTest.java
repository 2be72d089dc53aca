package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.custom.list.InterestSiseItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo.ItemType;
import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The home screen in the running app: a tab's quotes, their news, real-time prices. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity a;

	@Before
	public void start() throws Exception {
		a = AppScreens.start(tmp.getRoot());
		AppScreens.await(() -> AppScreens.count(a, ItemType.InterestNews) > 0);
	}

	@After
	public void stop() throws Exception {
		AppHost.stop();
	}

	InterestSiseItem row(int index) {
		return (InterestSiseItem) AppScreens.rows(a).getList().get(index).getView();
	}

	@Test
	public void newsPagesAndTicksOfAScrolledList() throws Exception {
		assertEquals(10, AppScreens.count(a, ItemType.Sise));
		assertEquals(10, AppScreens.count(a, ItemType.InterestNews));
		// the list's end asks for the next news page
		ListView lv = AppScreens.list(a);
		lv.setSelection(lv.getCount() - 1);
		AppScreens.await(() -> AppScreens.count(a, ItemType.InterestNews) > 10);

		lv.setSelection(7);
		AppHost.settle();
		InterestSiseItem top = row(lv.getFirstVisiblePosition() - lv.getHeaderViewsCount());
		String before = AppScreens.texts(top);
		AppScreens.await(() -> !AppScreens.texts(top).equals(before));
	}

	@Test
	public void theTabsAndTheRateSort() throws Exception {
		AppHost.tap(a, "관심");
		AppScreens.await(() -> AppScreens.count(a, ItemType.Sise) == 5);
		assertTrue(AppHost.screen(a).contains("관심종목 편집"));
		AppHost.tap(a, "최근");
		AppScreens.await(() -> AppScreens.count(a, ItemType.Sise) == 3 && AppScreens.count(a, ItemType.Footer) == 0);
		AppHost.tap(a, "시장");
		AppScreens.await(() -> AppScreens.count(a, ItemType.Sise) == 10);
		AppHost.tap(a, "등락률");
		assertTrue(rate(0) >= rate(1) && rate(1) >= rate(9));
		AppHost.tap(a, "등락률");
		assertTrue(rate(0) <= rate(1) && rate(1) <= rate(9));

		// an index row of the group opens the index screen
		AppHost.tap(a, "관심");
		AppScreens.await(() -> AppScreens.count(a, ItemType.Sise) == 5);
		AppScreens.tapRow(a, 4);
		String index = AppHost.await(a, "거래대금(억)");
		assertTrue(index, index.startsWith("코스피\n검색\n001\n"));
	}

	float rate(int index) {
		return Float.parseFloat(row(index).getInfo().m_strRate);
	}

	@Test
	public void aRowWithoutPricesOrADifferenceIsBuiltAndDrawn() throws Exception {
		// a stock not traded yet: its reply leaves the prices and the difference blank
		InterestSiseItem item = new InterestSiseItem(a, new ListItemCellInfo());
		draw(item);
		// only the prior close known
		ListItemCellInfo info = new ListItemCellInfo();
		info.m_strLastPrice = "71500";
		info.m_strDiff = "30";
		item.updateInfo(info, false);
		draw(item);
	}

	static void draw(InterestSiseItem item) {
		item.measure(View.MeasureSpec.makeMeasureSpec(item.ITEM_WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(item.ITEM_HEIGHT, View.MeasureSpec.EXACTLY));
		item.layout(0, 0, item.ITEM_WIDTH, item.ITEM_HEIGHT);
		item.draw(new Canvas(Bitmap.createBitmap(item.ITEM_WIDTH, item.ITEM_HEIGHT, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aNewsRowOpensItsBodyAndAStockRowItsScreen() throws Exception {
		AxListAdapter rows = AppScreens.rows(a);
		int news = 10;
		while (!rows.getList().get(news).getData()[0].equals("1"))
			news++;
		String title = rows.getList().get(news).getData()[2];
		AppScreens.tapRow(a, news);
		String body = AppHost.await(a, "닫기");
		assertTrue(body, body.contains("뉴스\n닫기\n" + title));
		AppHost.tap(a, "닫기");

		String name = row(0).getInfo().m_strCodeName;
		AppScreens.tapRow(a, 0);
		String quote = AppHost.await(a, "정보노트");
		assertTrue(quote, quote.startsWith(name + "\n검색\n차트\n신호\n"));
	}
}
