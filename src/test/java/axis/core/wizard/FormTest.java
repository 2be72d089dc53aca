package axis.core.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;

import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.fmProperties;
import axis.form.customs.AxListView;
import axis.form.customs.AxMultiLineGridColumn;
import axis.form.customs.AxStickyUI;
import axis.form.define.AxisForm;
import axis.form.objects.axBox;
import axis.form.objects.axButton;
import axis.form.objects.axCheck;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axGrid;
import axis.form.objects.axGridEx;
import axis.form.objects.axImageView;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;
import axis.form.objects.axTab;
import g.a.a.view.FormView;
import start.AppHost;

/** A form file with every object type loads into a view; its script and controller run. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String ALL = "[form]\nSize=540,923\n"
			+ "[axLabel lbTitle 0,0,540,40]\nText=Title\n"
			+ "[axOutput opPrice 0,40,200,40]\nAttribute=65\nSubAttribute=64\n"
			+ "[axEdit etName 0,80,200,40]\n"
			+ "[axButton btOk 0,120,200,40]\nText=OK\n"
			+ "[axCheck ckAgree 0,160,200,40]\n"
			+ "[axCombo cbGroup 0,200,200,40]\nCodeLen=2\n"
			+ "[axImageView ivLogo 0,240,40,40]\n"
			+ "[axTab tbKind 0,280,300,40]\nTabs=A,B,C\n"
			+ "[axBox bxLine 0,320,540,2]\n"
			+ "[axGrid grList 0,330,540,200]\nColumns=200,340\n"
			+ "[axGridEx gxList 0,530,540,100]\nColumns=540\n"
			+ "[axObject ctList 0,630,540,100]\nClass=AxListView\n"
			+ "[axControl ctrl 0,0,0,0]\nClass=axis.core.wizard.TestController\n"
			+ "[script]\n"
			+ "function OnInit()\n"
			+ "  opPrice:lu_setdata(\"+12345\")\n"
			+ "  cbGroup:lu_setdata(\"00First`01Second\")\n"
			+ "  grList:lu_setitem(0, 1, \"cell\")\n"
			+ "  grList:lu_refresh()\n"
			+ "end\n"
			+ "function answer(a) return \"got:\" .. a .. \":\" .. etName:lu_getdata() end\n"
			+ "function btOk_OnClick() lbTitle:lu_settext(\"clicked\") ctrl:ping(\"p1\") end\n";

	@Test
	public void everyObjectTypeLoadsAndTheScriptSetsAndAnswers() throws Exception {
		WizardHarness h = new WizardHarness(tmp.newFolder());
		HashMap<String, String> signs = new HashMap<String, String>();
		signs.put("+", "\u25B2");
		AxisEnvironments.setEnvironment(h.home.getAbsolutePath(), "MS949", signs);
		h.form("T1", ALL);
		int view = h.open("T1");
		axForm f = h.form(view);

		Class<?>[] types = { axLabel.class, axOutput.class, axEdit.class, axButton.class, axCheck.class, axCombo.class,
				axImageView.class, axTab.class, axBox.class, axGrid.class, axGridEx.class, AxListView.class };
		String[] names = { "lbTitle", "opPrice", "etName", "btOk", "ckAgree", "cbGroup", "ivLogo", "tbKind", "bxLine", "grList", "gxList", "ctList" };
		for (int i = 0; i < names.length; i++) {
			assertTrue(names[i], types[i].isInstance(f.getObject(names[i])));
			assertTrue(names[i], ((axis.form.define.AxisForm) f.getObject(names[i])).getView().isAttachedToWindow());
		}
		assertEquals("\u25B212,345", ((TextView) ((axOutput) f.getObject("opPrice")).getView()).getText().toString());
		assertEquals("00", ((axCombo) f.getObject("cbGroup")).lu_getdata());
		assertEquals("cell", ((axGrid) f.getObject("grList")).getItemData(0, 1));
		assertEquals(1L, ((axTab) f.getObject("tbKind")).lu_getid());

		((axEdit) f.getObject("etName")).lu_setdata("kim");
		h.wizard.trigger(view, "answer", "x");
		assertEquals("got:x:kim", h.wizard.navigateAxis(2, 12, null, 0, 0));
	}

	@Test
	public void aButtonTapRunsItsHandlerAndReachesTheController() throws Exception {
		WizardHarness h = new WizardHarness(tmp.newFolder());
		h.form("T1", ALL);
		axForm f = h.form(h.open("T1"));

		((axButton) f.getObject("btOk")).getView().performClick();

		assertEquals("clicked", ((axLabel) f.getObject("lbTitle")).lu_gettext());
		Object[] click = TestController.received.get(0);
		assertEquals(3, click[0]);
		assertEquals("btOk", ((AxisEvents.evArgs) click[1]).m_obj[0]);
		assertEquals(101, click[2]);
		Object[] call = TestController.received.get(1);
		assertEquals(4, call[0]);
		assertEquals("ping", ((AxisEvents.evArgs) call[1]).m_obj[0]);
		assertEquals("p1", ((AxisEvents.evArgs) call[1]).m_obj[1]);
	}

	@Test
	public void subViewsAnswerExchangeAndEventsAndValuesAreShared() throws Exception {
		WizardHarness h = new WizardHarness(tmp.newFolder());
		h.form("P", "[axObject ctFlip 0,0,540,400]\nClass=AxFlipView\nForms=S1,S2\n"
				+ "[axControl ctrl 0,0,0,0]\nClass=axis.core.wizard.TestController\n");
		h.form("S1", "[axButton btJisu1 0,0,100,40]\n[script]\nfunction mark(v) btJisu1:lu_settext(v) end\n");
		h.form("S2", "[axLabel lb 0,0,100,40]\n");
		int view = h.open("P");
		axis.form.customs.AxFlipView flip = (axis.form.customs.AxFlipView) h.form(view).getObject("ctFlip");

		android.os.Message ex = new android.os.Message();
		ex.what = 133;
		ex.obj = "btJisu1";
		ex.arg1 = flip.getCurrentViewKey();
		flip.OnObjectEvent(ex, flip);
		axButton bt = (axButton) ex.obj;

		android.os.Message ev = new android.os.Message();
		ev.what = 135;
		ev.obj = new AxisEvents.evArgs(flip.getCurrentViewKey(), "mark", "X");
		TestController.last.fi.m_FormInterface.OnMessage(ev);
		assertEquals("X", bt.lu_gettext());

		android.os.Message push = new android.os.Message();
		push.what = 130;
		push.obj = "CURRENT_CODE\t005930";
		TestController.last.fi.m_FormInterface.OnMessage(push);
		android.os.Message pop = new android.os.Message();
		pop.what = 131;
		pop.obj = "CURRENT_CODE";
		TestController.last.fi.m_FormInterface.OnMessage(pop);
		assertEquals("005930", pop.obj);
		assertEquals("005930", h.wizard.navigateAxis(2, 10, "CURRENT_CODE", 0, 0));

		h.wizard.closeView(view);
		assertEquals(null, h.form(ex.arg1));
		assertEquals(5, TestController.received.get(TestController.received.size() - 1)[0]);
	}

	@Test
	public void eachWizardsEventsGoToItsOwnListener() throws Exception {
		WizardHarness h = new WizardHarness(tmp.newFolder());
		WizardHarness other = new WizardHarness(tmp.newFolder());
		h.wizard.navigateAxis(1, 3, null, 0, 0);
		h.await(() -> h.event(4) != null);
		assertEquals(null, other.event(4));
	}

	@Test
	public void aDeletedWizardOpensNoViewsAndDeletesOnlyOnce() throws Exception {
		WizardHarness h = new WizardHarness(tmp.newFolder());
		assertTrue(h.wizard.deleteWizard());
		assertEquals(-1, h.wizard.createView(new android.graphics.Rect(0, 0, 540, 923)));
		assertFalse(h.wizard.deleteWizard());
		assertFalse(new axis.core.define.AxisWizard().deleteWizard());
	}

	@Test
	public void aRichTextsLineSpacingAddsToTheNormalLineHeight() throws Exception {
		WizardHarness h = new WizardHarness(tmp.newFolder());
		h.form("T1", "[axObject rt 0,0,540,200]\nClass=AxRichText\nData=UseMultiLine=true:LineSpacing=4\nFontSize=15\n");
		android.view.ViewGroup frame = (android.view.ViewGroup) ((AxisForm) h.form(h.open("T1")).getObject("rt")).getView();
		TextView text = (TextView) frame.getChildAt(0);
		assertEquals(text.getPaint().getFontMetricsInt(null) + 4, text.getLineHeight());
	}

	@Test
	public void aSideImgWithoutImgWidthShowsItsText() throws Exception {
		WizardHarness h = new WizardHarness(tmp.newFolder());
		h.form("T1", "[axObject si 0,0,300,50]\nClass=AxSideImg\nData=UpImgName=icon_up.png\n"
				+ "[script]\nfunction OnInit() si:lu_setText(\"KOSPI 2,500\", \"\") end\n");
		h.open("T1");
		assertEquals("KOSPI 2,500", AppHost.screen(h.activity).trim());
	}

	@Test
	public void aChangedMiddleFormOfAStickyUiReplacesTheOldOne() throws Exception {
		WizardHarness h = new WizardHarness(tmp.newFolder());
		h.form("P", "[axObject st 0,0,540,300]\nClass=AxStickyUI\n"
				+ "Data=TopFormName=S1:TopHeight=100:MiddleFormName=S1:MiddleHeight=100:BottomFormName=S1:BottomHeight=100\n");
		h.form("S1", "[axLabel lb 0,0,100,40]\nText=one\n");
		h.form("S2", "[axLabel lb 0,0,100,40]\nText=two\n");
		AxStickyUI st = (AxStickyUI) h.form(h.open("P")).getObject("st");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

		st.lu_middleFormChange("S2", "100");
		assertEquals(3, AppHost.all(st.getView(), FormView.class).size());
		assertEquals("one\none\ntwo", AppHost.screen(h.activity).trim());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aRightAlignedGridColumnDrawsItsTextLeftOfItsRightMargin() throws Exception {
		WizardHarness h = new WizardHarness(tmp.newFolder());
		fmProperties.foLayoutProperties p = new fmProperties.foLayoutProperties();
		p.m_data = "ALIGNMENT=RIGHT;MARGIN=0,0,0,4";
		p.m_textColor = 0xFF000000L;
		p.m_paintColor = 0xFFFFFFFFL;
		AxMultiLineGridColumn col = new AxMultiLineGridColumn(h.activity, p, new android.graphics.Rect(0, 0, 130, 52));
		col.setData("2025.11.20", false);
		Bitmap b = Bitmap.createBitmap(130, 52, Bitmap.Config.ARGB_8888);
		col.getView().draw(new Canvas(b));
		int ink = 0;
		for (int x = 65; x < 130; x++)
			for (int y = 0; y < 52; y++)
				ink += b.getPixel(x, y) != 0xFFFFFFFF ? 1 : 0;
		assertTrue(ink > 0);
	}
}
