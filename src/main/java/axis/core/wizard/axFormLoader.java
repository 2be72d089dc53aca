package axis.core.wizard;

import android.content.Context;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import axis.common.AxisEnvironments;
import axis.common.fmProperties;

/**
 * Reads form files. One file per form: &lt;resource folder&gt;/form/&lt;NAME&gt;.frm, UTF-8 text,
 * seeded from the app's assets (assets/form/&lt;NAME&gt;.frm) when the folder lacks it.
 *
 * <pre>
 * # a comment line (also ';')
 * [form]
 * Size=540,923                 form size in design units (540 x 923 is the full portrait screen)
 * BackColor=0                  palette index or #RRGGBB (optional)
 *
 * [axLabel lbTitle 20,10,500,50]
 * Text=Hello                   Key=Value properties of the object, one per line
 * FontSize=18
 *
 * [axButton btOk 20,800,500,60]
 * Text=OK
 *
 * [axObject bnTop 0,60,540,200]
 * Class=AxBannerView           a custom object: axis.form.customs.&lt;Class&gt;
 * Data=Url=http://...          its m_data
 *
 * [axControl main 0,0,0,0]
 * Class=HomeView               a controller: axis.custom.&lt;Class&gt;(Context, AxisFormInterface)
 *
 * [script]
 * function btOk_OnClick()      Lua (LuaJ) to the end of the file
 *   lbTitle:lu_settext("pressed")
 * end
 * </pre>
 * An object section is "[type name x,y,w,h]": type is a name of axis.core.view.ControlTypeMap
 * (axEdit axOutput axLabel axGrid axImageView axTab axButton axCombo axCheck axBox axGridEx,
 * axObject for custom objects, axControl for controllers), name is unique in the form, and the
 * rect is in design units. Objects are built in file order (later ones lie on top), then the
 * script runs, then the controllers are created, then the script function OnInit() is called.
 * In values, "\n", "\t" and "\\" stand for a newline, a tab and a backslash.
 *
 * Common properties: Text (or Data), Font, FontSize (points), FontStyle (1 normal, 2 italic,
 * 3 bold, 4 bold italic), Align (0 left, 1 center, 2 right), TextColor, BackColor, BorderColor,
 * UpColor, DownColor, Alpha (percent), Margin ("l,t,r,b"), Image, Format, Visible, Enable.
 * Each object class documents its own keys (axGrid: Columns, ColAlign, Header, RowHeight;
 * axTab: Tabs, Ids, Select; axCombo: CodeLen; axEdit: Hint, Number, Password, MaxLength ...).
 *
 * Script events: an object event calls &lt;name&gt;_OnClick (101), &lt;name&gt;_OnComplete (103) or
 * &lt;name&gt;_OnChange (104) with the event's values (a grid cell tap: row, col; a tab: its id;
 * an edit: its text; a check: "1"/"0").
 */
public class axFormLoader {

	/** One object entry of a form file. */
	public static class ObjectDef {
		public String type;
		public String name;
		public Rect   rect;
		public fmProperties.foLayoutProperties props = new fmProperties.foLayoutProperties();
		public int    line;
	}

	/** A parsed form file. */
	public static class FormDef {
		public String name;
		public int width  = 540;
		public int height = 923;
		public fmProperties.foLayoutProperties formProps = new fmProperties.foLayoutProperties();
		public ArrayList<ObjectDef> objects = new ArrayList<ObjectDef>();
		public String script = "";
		public int scriptLine = 0;
	}

	public static class FormException extends Exception {
		public FormException(String message) {
			super(message);
		}
	}

	public static File formFile(String homePath, String name) {
		return new File(new File(AxisEnvironments.getHomeDir(homePath), "form"), name + ".frm");
	}

	/** Loads a form by name from the resource folder (seeding it from the assets first). */
	public static FormDef load(Context context, String homePath, String name) throws FormException {
		AxisEnvironments.seedHome(context, homePath);
		File f = formFile(homePath, name);
		InputStream in = null;
		try {
			if (f.isFile()) {
				in = new FileInputStream(f);
			} else {
				try {
					in = context.getAssets().open("form/" + name + ".frm");
				} catch (IOException e) {
					throw new FormException("form not found: " + name);
				}
			}
			return parse(name, in);
		} catch (IOException e) {
			throw new FormException("cannot read form " + name + ": " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static FormDef parse(String name, InputStream in) throws IOException, FormException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		FormDef def = new FormDef();
		def.name = name;
		fmProperties.foLayoutProperties current = null;
		StringBuilder script = null;
		String line;
		int no = 0;
		while ((line = r.readLine()) != null) {
			no++;
			if (no == 1 && line.startsWith("\uFEFF"))
				line = line.substring(1);
			if (script != null) {
				script.append(line).append('\n');
				continue;
			}
			String t = line.trim();
			if (t.length() == 0 || t.startsWith("#") || t.startsWith(";"))
				continue;
			if (t.startsWith("[") && t.endsWith("]")) {
				String head = t.substring(1, t.length() - 1).trim();
				if (head.equalsIgnoreCase("form")) {
					current = def.formProps;
				} else if (head.equalsIgnoreCase("script")) {
					script = new StringBuilder();
					def.scriptLine = no;
				} else {
					ObjectDef od = parseHead(head, name, no);
					for (ObjectDef o : def.objects) {
						if (o.name.equals(od.name))
							throw new FormException(name + ":" + no + ": object " + od.name + " twice");
					}
					def.objects.add(od);
					current = od.props;
				}
				continue;
			}
			int eq = t.indexOf('=');
			if (current == null || eq <= 0)
				throw new FormException(name + ":" + no + ": expected [section] or Key=Value: " + t);
			current.put(t.substring(0, eq).trim(), unescape(line.substring(line.indexOf('=') + 1).trim()));
		}
		String size = def.formProps.get("Size", null);
		if (size != null) {
			String[] p = size.split(",");
			try {
				def.width = Integer.parseInt(p[0].trim());
				def.height = Integer.parseInt(p[1].trim());
			} catch (RuntimeException e) {
				throw new FormException(name + ": bad Size " + size);
			}
		}
		if (script != null)
			def.script = script.toString();
		return def;
	}

	private static ObjectDef parseHead(String head, String form, int no) throws FormException {
		String[] p = head.split("\\s+");
		if (p.length != 3)
			throw new FormException(form + ":" + no + ": expected [type name x,y,w,h]: " + head);
		String[] r = p[2].split(",");
		if (r.length != 4)
			throw new FormException(form + ":" + no + ": bad rect " + p[2]);
		ObjectDef od = new ObjectDef();
		od.type = p[0];
		od.name = p[1];
		od.line = no;
		try {
			int x = Integer.parseInt(r[0].trim()), y = Integer.parseInt(r[1].trim());
			int w = Integer.parseInt(r[2].trim()), h = Integer.parseInt(r[3].trim());
			od.rect = new Rect(x, y, x + w, y + h);
		} catch (NumberFormatException e) {
			throw new FormException(form + ":" + no + ": bad rect " + p[2]);
		}
		od.props.m_name = od.name;
		od.props.m_rect = new Rect(od.rect);
		return od;
	}

	static String unescape(String v) {
		if (v.indexOf('\\') < 0)
			return v;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' && i + 1 < v.length()) {
				char n = v.charAt(++i);
				sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
