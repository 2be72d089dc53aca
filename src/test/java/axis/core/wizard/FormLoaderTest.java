package axis.core.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;

/** The form file format. */
public class FormLoaderTest {
	static axFormLoader.FormDef parse(String text) throws Exception {
		return axFormLoader.parse("F", new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	@Test
	public void sectionsGiveSizeObjectsPropertiesAndScript() throws Exception {
		axFormLoader.FormDef d = parse("# c\n[form]\nSize=540,400\n[axLabel lb 10,20,100,30]\nText=a\\nb\nTextColor=#102030\n"
				+ "[script]\n[not a section]\nx = 1\n");
		assertEquals(400, d.height);
		axFormLoader.ObjectDef o = d.objects.get(0);
		assertEquals("axLabel", o.type);
		assertEquals(110, o.rect.right);
		assertEquals("a\nb", o.props.m_data);
		assertEquals(0xFF102030, (int) o.props.m_textColor);
		assertEquals("[not a section]\nx = 1\n", d.script);
		assertEquals(7, d.scriptLine);
	}

	@Test
	public void badLinesAreReportedWithTheirLine() throws Exception {
		String[] bad = { "[axLabel lb 1,2,3]\n", "[axLabel lb 1,2,3,4]\n[axEdit lb 1,2,3,4]\n", "Text=x\n" };
		for (String b : bad) {
			try {
				parse(b);
				fail(b);
			} catch (axFormLoader.FormException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("F:"));
			}
		}
	}
}
