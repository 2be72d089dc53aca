package axis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import axis.common.util.axRepository;
import axis.form.util.ObjectUtils;

/** Layout units, the palette, the repository and the packet field width. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void designUnitsScaleToTheScreen() {
		AxisLayout.initializeLayout(1080, 1846, 540, 923);
		assertEquals(200f, AxisLayout.sharedLayout().convertToWidth(100), 0.001f);
		assertEquals(2f, AxisLayout.sharedLayout().getHeightRatio(), 0.001f);
		AxisFont.getInstance().setFontBaseSize(2);
		assertEquals(36, AxisFont.getInstance().getFontSizePixelsFromPoints(16));
		AxisFont.getInstance().setFontBaseSize(0);
	}

	@Test
	public void thePaletteIsTheThemesSectionOfPaletteIni() throws Exception {
		File home = tmp.newFolder();
		Files.write(new File(home, "PALETTE.INI").toPath(),
				"[Black]\n2=FFFFFF\n[White]\n2=333333\n121=80000000\n".getBytes());
		AxisColor.loadPalette(RuntimeEnvironment.getApplication(), home.getAbsolutePath(), "PALETTE.INI", "White");
		assertEquals(0xFF333333, AxisColor.getARGB(2));
		assertEquals(0x80000000, (int) AxisColor.getColor(121));
		assertEquals(0xFF000000, AxisColor.getARGB(7));
		assertEquals(0xFF112233, AxisColor.getARGB(0xFF112233));
	}

	@Test
	public void repositoryValuesAreKeptInTheFolder() throws Exception {
		File home = tmp.newFolder();
		axRepository.getInstance(home.getAbsolutePath()).setValue("SAVE_KEY", "LOGIN", "LOGIN_ID", "kim\nlee");
		axRepository other = axRepository.getInstance(home.getAbsolutePath() + "/");
		assertEquals("kim\nlee", other.getValue("SAVE_KEY", "LOGIN", "LOGIN_ID"));
		assertNull(other.getValue("SAVE_KEY", "LOGIN", "LOGIN_NAME"));
		assertEquals(true, new File(home, "user/SAVE_KEY").isFile());
	}

	@Test
	public void packetFieldsAreMs949BytesWide() {
		assertEquals("삼성  ", ObjectUtils.convertStringToNString("삼성", 6, true));
		assertEquals("삼 ", ObjectUtils.convertStringToNString("삼성", 3, true));
		assertEquals("  ab", ObjectUtils.convertStringToNString("ab", 4, false));
		assertEquals("   ", ObjectUtils.convertStringToNString(null, 3, true));
	}
}
