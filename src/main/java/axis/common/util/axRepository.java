package axis.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import axis.common.AxisEnvironments;

/**
 * A section/key string store per resource folder, kept in files: each store file is
 * &lt;resource folder&gt;/user/&lt;file&gt;, an INI text ("[section]" lines, then "key=value" lines;
 * a backslash escapes a newline as "\n" and itself as "\\"). Every setValue writes the file.
 */
public class axRepository {
	private static Context m_context = null;
	private static HashMap<String, axRepository> m_instances = new HashMap<String, axRepository>();

	private final File m_dir;
	private final HashMap<String, LinkedHashMap<String, LinkedHashMap<String, String>>> m_files =
			new HashMap<String, LinkedHashMap<String, LinkedHashMap<String, String>>>();

	private axRepository(String folder) {
		m_dir = new File(AxisEnvironments.getHomeDir(folder), "user");
	}

	public static void setInstance(Context context) {
		m_context = context;
	}

	public static synchronized axRepository getInstance(String folder) {
		String key = folder == null ? "" : folder;
		axRepository repo = m_instances.get(key);
		if (repo == null) {
			repo = new axRepository(folder);
			m_instances.put(key, repo);
		}
		return repo;
	}

	/** The stored value, or null when the file, the section or the key is missing. */
	public synchronized String getValue(String file, String section, String key) {
		LinkedHashMap<String, String> sec = load(file).get(section);
		return sec == null ? null : sec.get(key);
	}

	public synchronized void setValue(String file, String section, String key, String value) {
		LinkedHashMap<String, LinkedHashMap<String, String>> data = load(file);
		LinkedHashMap<String, String> sec = data.get(section);
		if (sec == null) {
			sec = new LinkedHashMap<String, String>();
			data.put(section, sec);
		}
		sec.put(key, value == null ? "" : value);
		save(file, data);
	}

	private LinkedHashMap<String, LinkedHashMap<String, String>> load(String file) {
		LinkedHashMap<String, LinkedHashMap<String, String>> data = m_files.get(file);
		if (data != null)
			return data;
		data = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		File f = new File(m_dir, file);
		if (f.isFile()) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
				try {
					LinkedHashMap<String, String> sec = null;
					String line;
					while ((line = in.readLine()) != null) {
						if (line.startsWith("[") && line.endsWith("]")) {
							sec = new LinkedHashMap<String, String>();
							data.put(line.substring(1, line.length() - 1), sec);
						} else if (sec != null) {
							int eq = line.indexOf('=');
							if (eq > 0)
								sec.put(line.substring(0, eq), unescape(line.substring(eq + 1)));
						}
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// an unreadable file reads as empty
			}
		}
		m_files.put(file, data);
		return data;
	}

	private void save(String file, LinkedHashMap<String, LinkedHashMap<String, String>> data) {
		File f = new File(m_dir, file);
		File parent = f.getParentFile();
		if (parent != null && !parent.isDirectory())
			parent.mkdirs();
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
			try {
				for (Map.Entry<String, LinkedHashMap<String, String>> sec : data.entrySet()) {
					out.write("[" + sec.getKey() + "]\n");
					for (Map.Entry<String, String> e : sec.getValue().entrySet())
						out.write(e.getKey() + "=" + escape(e.getValue()) + "\n");
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the value stays in memory for this run
		}
	}

	private static String escape(String v) {
		return v.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String v) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' && i + 1 < v.length()) {
				char n = v.charAt(++i);
				sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
