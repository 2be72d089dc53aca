package axis.custom;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.core.wizard.axForm;
import axis.form.objects.axButton;
import axis.form.objects.axCheck;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;

/** The terms screen refuses a bad phone number and an unticked box with its own messages. */
@RunWith(RobolectricTestRunner.class)
public class AccessTermsViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FormHarness h;

	@Before
	public void start() throws Exception {
		h = new FormHarness(tmp.newFolder(), "");
		h.host();
	}

	@After
	public void stop() {
		h.close();
	}

	String popupMessage() throws Exception {
		h.await(() -> !h.popups.isEmpty());
		axForm popup = (axForm) h.wizard.navigateAxis(2, 8, null, 0, h.popups.remove(0));
		return ((axLabel) popup.getObject("lbMessage")).lu_gettext();
	}

	@Test
	public void aBadNumberAndAnUntickedBoxAreRefused() throws Exception {
		axForm f = h.open("SG000100");
		((axCheck) f.getObject("ckUse")).getView().performClick();
		((axCheck) f.getObject("ckPhoneNum")).getView().performClick();
		((axEdit) f.getObject("etPhone")).lu_setdata("0201234567");
		((axButton) f.getObject("btOk")).getView().performClick();
		assertEquals("유효한 전화번호가 아닙니다.\n(숫자만 입력 가능합니다.)\n다시 입력해 주십시오.", popupMessage());

		((axEdit) f.getObject("etPhone")).lu_setdata("01099998888");
		((axButton) f.getObject("btOk")).getView().performClick();
		assertEquals("개인정보 취급방침에 동의하셔야 합니다", popupMessage());
	}
}
