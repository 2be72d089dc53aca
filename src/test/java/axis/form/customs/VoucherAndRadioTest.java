package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import kr.co.cyvero.stocksignal.main.MainActivity;
import start.AppHost;

/** The more screen's voucher purchase (screen 830) with its report to the server, and its radio. */
@RunWith(RobolectricTestRunner.class)
public class VoucherAndRadioTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stop() {
		AppHost.stop();
	}

	String serverFile(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "server/" + name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void aVoucherPurchaseEndsUnpaidAndAPaidOneIsReportedAtTheNextStart() throws Exception {
		AppRun.open(tmp.getRoot(), "더보기", "이용권 구매", "시그널 1개월  33,000원");
		assertTrue(serverFile("vouchers_issued.txt").contains("100000001\tsg0000000001\tsg_signal_1m\t1"));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
				.endsWith("결제 실패하였습니다.\n고객센터로 문의해주세요.(02-000-0000)\n구글 오류메시지: 사용자가 뒤로가기 버튼을 눌렀거나 대화상자를 취소함"));
		AppHost.stop();

		// the store now holds the purchase (a store that sells: test code only); the next start reports it
		Owned store = new Owned("{\"orderId\":\"GPA.1\",\"productId\":\"sg_signal_1m\",\"purchaseState\":0,\"purchaseTime\":1,"
				+ "\"developerPayload\":\"100000001_sg0000000001_" + AppHost.KEY + "\",\"purchaseToken\":\"tok1\"}");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), store);
		AppRun.open(tmp.getRoot());
		assertTrue(serverFile("purchases.txt").matches("(?s).*\t1\t100000001\tsg_signal_1m\tGPA.1\t\\d{12}\t4\n"));
		assertTrue(serverFile("vouchers_issued.txt").contains("\tY\n"));
		assertEquals("tok1", store.consumed);
	}

	@Test
	public void theRadioStartsAfterTheDataWarningAndStops() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio.stocknews.example/live"), new ShadowMediaPlayer.MediaInfo(60000, 10));
		MainActivity a = AppRun.open(tmp.getRoot(), "더보기", "라디오 듣기");
		assertTrue(AppHost.screen(a).contains("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다."));
		assertTrue(AppHost.tap(a, "중지"));
		assertTrue(AppHost.tap(a, "라디오 듣기"));
		assertTrue(AppHost.tap(a, "실행"));
		assertEquals(1, MainActivity.getVoiceBridge().getHost().send(25, 0));
		assertTrue(AppHost.tap(a, "라디오 끄기"));
		assertEquals(0, MainActivity.getVoiceBridge().getHost().send(25, 0));
		assertTrue(AppHost.screen(a).contains("라디오 듣기"));
	}

	/** A store where the user owns one purchase: test code only. */
	static class Owned extends IInAppBillingService.Unpaid {
		final String purchase;
		String consumed = "";

		Owned(String purchase) {
			this.purchase = purchase;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle b = super.getPurchases(apiVersion, packageName, type, continuationToken);
			if (type.equals("inapp"))
				b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(java.util.List.of(purchase)));
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String token) {
			consumed = token;
			return RESULT_OK;
		}
	}
}
