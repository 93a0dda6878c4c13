// Stand-in for the portal's server: its records, read from stubs/data/<name>.json and kept in memory with
// everything the app posts.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class Store {

	private static final Map<String, Object> FILES = new HashMap<String, Object>();
	private static int nextId = 100000;

	private Store() {
	}

	/** The parsed data file stubs/data/<name>.json (an array or an object), loaded once and then kept. */
	public static synchronized Object file(String name) {
		Object o = FILES.get(name);
		if (o == null) {
			File f = new File(System.getProperty("portal.backend.data", "stubs/data"), name + ".json");
			try {
				o = JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException("missing data file " + f, e);
			}
			FILES.put(name, o);
		}
		return o;
	}

	public static JSONArray list(String name) {
		return (JSONArray) file(name);
	}

	public static JSONObject object(String name) {
		return (JSONObject) file(name);
	}

	/** The first record of the list whose field equals the value, or null. */
	public static JSONObject find(String name, String field, String value) {
		for (JSONObject o : where(name, field, value)) {
			return o;
		}
		return null;
	}

	/** The records of the list whose field equals the value (as text). */
	public static List<JSONObject> where(String name, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list(name)) {
			JSONObject j = (JSONObject) o;
			if (value != null && value.equals(j.getString(field))) {
				out.add(j);
			}
		}
		return out;
	}

	/** The records whose given fields contain the text (case-insensitive); all of them for an empty text. */
	public static List<JSONObject> search(String name, String text, String... fields) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String t = text == null ? "" : text.trim().toLowerCase();
		for (Object o : list(name)) {
			JSONObject j = (JSONObject) o;
			for (String f : fields) {
				String v = j.getString(f);
				if (t.isEmpty() || (v != null && v.toLowerCase().contains(t))) {
					out.add(j);
					break;
				}
			}
		}
		return out;
	}

	/** Adds a record at the head of the list (newest first), giving it a fresh idStr when it has none. */
	public static JSONObject add(String name, JSONObject record) {
		if (record.getString("idStr") == null) {
			record.put("idStr", newId());
		}
		list(name).add(0, record);
		return record;
	}

	public static synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/**
	 * One page of the rows: page is 1-based (0 or less is the first page), rows defaults to 10; records sorted by
	 * the field "sort" names when given, "dir" asc/desc (numbers compare as numbers).
	 */
	public static <T> List<T> page(List<T> all, PortalServer.Req r) {
		List<T> rows = new ArrayList<T>(all);
		final String sort = r.p("sort");
		if (!sort.isEmpty()) {
			final boolean desc = r.p("dir").equalsIgnoreCase("desc");
			Collections.sort(rows, (a, b) -> {
				int c = compare(((JSONObject) a).get(sort), ((JSONObject) b).get(sort));
				return desc ? -c : c;
			});
		}
		int size = r.i("rows", 10);
		int page = Math.max(1, r.i("page", 1));
		int from = Math.min(rows.size(), (page - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** Every record of a data list, typed for page() and where(). */
	public static List<JSONObject> all(String name) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list(name)) {
			out.add((JSONObject) o);
		}
		return out;
	}

	private static int compare(Object a, Object b) {
		try {
			return Double.compare(Double.parseDouble(String.valueOf(a)), Double.parseDouble(String.valueOf(b)));
		} catch (NumberFormatException e) {
			return String.valueOf(a).compareTo(String.valueOf(b));
		}
	}
}
