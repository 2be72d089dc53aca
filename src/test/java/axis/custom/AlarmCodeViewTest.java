package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import axis.core.wizard.axForm;
import axis.custom.list.FormItem;
import axis.form.customs.AxListView;
import axis.form.objects.axButton;
import axis.form.objects.axCheck;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

/** The price-alarm list: one row form per saved alarm, delete after a confirm, on/off. */
@RunWith(RobolectricTestRunner.class)
public class AlarmCodeViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FormHarness h;
	ListView list;

	@Before
	public void start() throws Exception {
		h = new FormHarness(tmp.newFolder(), "sg0000000001");
		axForm f = h.open("SG080000");
		list = (ListView) ((AxListView) f.getObject("ctList")).getView();
		h.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	@After
	public void stop() {
		h.close();
	}

	axForm row(int i) {
		int key = ((FormItem) ((axis.custom.list.base.ListItemInfo) list.getAdapter().getItem(i)).getView()).getViewKey();
		return (axForm) h.wizard.navigateAxis(2, 8, null, 0, key);
	}

	String alarms() throws Exception {
		return new String(Files.readAllBytes(new File(h.server.dataDir(), "users/sg0000000001/alarms.txt").toPath()), "UTF-8");
	}

	@Test
	public void theRowsShowTheAlarmsAndADeleteConfirmedLeavesOne() throws Exception {
		axForm first = row(0);
		assertEquals("삼성전자", ((axLabel) first.getObject("lbName")).lu_gettext());
		assertEquals("005930", ((axLabel) first.getObject("lbCode")).lu_gettext());
		assertTrue(((axCheck) first.getObject("ckOn")).lu_getchecked());
		assertTrue(((axOutput) first.getObject("opSise")).getData().length() > 0);
		assertTrue(((axLabel) first.getObject("lbOption")).lu_gettext().contains("현재가"));

		((axButton) first.getObject("btDelete")).getView().performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("삭제하시겠습니까?", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("035720", ((axLabel) row(0).getObject("lbCode")).lu_gettext());
		assertTrue(!alarms().contains("005930"));
	}

	@Test
	public void aRowsBoxTurnsItsAlarmOff() throws Exception {
		((axCheck) row(0).getObject("ckOn")).getView().performClick();
		h.await(() -> {
			try {
				return alarms().contains("005930\t0\t");
			} catch (Exception e) {
				return false;
			}
		});
	}
}
