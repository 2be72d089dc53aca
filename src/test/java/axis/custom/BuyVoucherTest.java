package axis.custom;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import axis.core.wizard.axForm;
import axis.form.objects.axButton;

/** A voucher: the server issues its number, then the store purchase starts and ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BuyVoucherTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FormHarness h;

	@Before
	public void start() throws Exception {
		h = new FormHarness(tmp.newFolder(), "sg0000000001");
		h.host("11111111-2222-3333-4444-555555555555");
	}

	@After
	public void stop() {
		h.close();
	}

	@Test
	public void aVoucherNumberComesThenThePurchaseEndsUnpaid() throws Exception {
		axForm f = h.open("SG083000");
		h.await(() -> true);
		((axButton) f.getObject("btItem1")).getView().performClick();
		h.await(() -> !h.shown.isEmpty());
		assertTrue(h.shown.get(0), h.shown.get(0).contains("결제 실패"));

		String issued = new String(Files.readAllBytes(new File(h.server.dataDir(), "vouchers_issued.txt").toPath()), "UTF-8");
		assertTrue(issued, issued.contains("sg0000000001\tsg_signal_1m\t1"));
		assertTrue(issued, issued.trim().endsWith("N"));
	}
}
