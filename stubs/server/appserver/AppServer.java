// Stands in for the app's server (MobiSoftManage, its upload/ images, IMEI/saveImei, weather): answers the app's requests from data.json.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
	private static final String[] PROFILE = { "realname", "postcode", "sex", "company", "phone", "email", "address",
			"qq", "web", "des" };
	private static final String[] CHANNEL = { "chid", null, "sort", "title", "type", "typeid", "logo", "content" };

	// 条目（News Pro Company Group Show Needs Adv Help BBS），含新发布的供求
	public final Map<String, List<Map<String, Object>>> items = new LinkedHashMap<String, List<Map<String, Object>>>();
	public final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
	public final Map<String, String> logos = new HashMap<String, String>(); // uid -> Base64头像
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> imeiReports = new ArrayList<Map<String, String>>();

	private final Gson mGson = new Gson();
	private JsonObject mData;
	private HttpServer mServer;

	public static AppServer start(int port) {
		AppServer s = new AppServer();
		try {
			s.load();
			s.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.mServer.createContext("/", s::handle);
		s.mServer.start();
		return s;
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void load() throws IOException {
		InputStream in = AppServer.class.getResourceAsStream("data.json");
		mData = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		for (Map.Entry<String, JsonElement> k : mData.getAsJsonObject("items").entrySet()) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			int id = 0;
			for (JsonElement e : k.getValue().getAsJsonArray()) {
				JsonObject seed = e.getAsJsonObject();
				if (seed.has("id")) id = seed.get("id").getAsInt();
				int n = seed.has("n") ? seed.get("n").getAsInt() : 1;
				for (int i = 0; i < n; i++, id++) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					for (Map.Entry<String, JsonElement> f : seed.entrySet()) {
						JsonElement v = f.getValue();
						if (v.isJsonArray()) v = v.getAsJsonArray().get(i % v.getAsJsonArray().size());
						m.put(f.getKey(), v.getAsString().replace("#", "" + (i + 1)));
					}
					m.remove("n");
					list.add(withId(k.getKey(), m, id));
				}
			}
			items.put(k.getKey(), list);
		}
		for (JsonElement e : mData.getAsJsonArray("users")) {
			Map<String, String> u = new LinkedHashMap<String, String>();
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) u.put(f.getKey(), f.getValue().getAsString());
			users.add(u);
		}
	}

	private static Map<String, Object> withId(String kind, Map<String, Object> m, int id) {
		m.put("id", "" + id);
		if (kind.equals("News")) m.put("iid", "" + id);
		if (kind.equals("Pro")) m.put("proid", "" + id);
		if (kind.equals("Group")) m.put("gid", id);
		return m;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String type = "application/json; charset=utf-8";
		Object r;
		try {
			if (path.matches("/(MobiSoftManage|manage)/upload/[^/]+")) {
				InputStream in = AppServer.class.getResourceAsStream(path.substring(path.indexOf("upload/")));
				r = in == null ? null : in.readAllBytes();
				type = "image/png";
			} else if (path.equals("/IMEI/saveImei")) {
				imeiReports.add(pick(q, "", "imei", "soft", "id"));
				r = 1;
			} else if (path.startsWith("/MobiSoftManage/")) {
				String name = path.substring(16);
				r = answer(name, q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				if (name.endsWith("_Page")) type = "text/html; charset=utf-8";
			} else {
				r = null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = null;
		}
		byte[] b = r == null ? new byte[0] : r instanceof byte[] ? (byte[]) r
				: (r instanceof String ? (String) r : mGson.toJson(r)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(r == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private Object answer(String name, Map<String, String> q, String post) {
		String id = v(q, "id");
		if (name.endsWith("_Page")) {
			Map<String, Object> m = find(name.substring(0, name.length() - 5), id);
			return m == null ? null : html(m);
		}
		if (name.endsWith("Dis_Local")) return page(comments(v(q, "uid"), name.substring(0, name.length() - 9)), q);
		switch (name) {
		case "Channel_List":
			return q.containsKey("cid") ? channels(v(q, "cid").equals(s(mData.get("cid"))) ? "0" : "") : channels(id);
		case "Adv_List":
			return list("Adv", "cid", v(q, "cid"));
		case "Adv_chidList":
			return list("Adv", "chid", id);
		case "News_List":
		case "Pro_List":
		case "Group_List":
		case "Show_List":
		case "Needs_List":
		case "Company_List":
			return page(select(name.substring(0, name.indexOf('_')), q), q);
		case "News_SchAll": {
			List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
			if (id.equals(s(mData.get("cid"))))
				for (Map<String, Object> m : items.get("News"))
					if (m.get("title").toString().contains(v(q, "str"))) r.add(m);
			return r;
		}
		case "Needs_Add": {
			Map<String, Object> n = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "cid", "chid", "type", "uid", "title", "content", "tel" }) {
				if (v(q, "obj." + k).isEmpty()) return 0;
				n.put(k, v(q, "obj." + k));
			}
			if (user(v(q, "obj.uid")) == null) return 0;
			n.put("regtime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			List<Map<String, Object>> l = items.get("Needs");
			l.add(withId("Needs", n, Integer.parseInt((String) l.get(l.size() - 1).get("id")) + 1));
			return 1;
		}
		case "Help_List": {
			List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : list("Help", "cid", v(q, "cid"))) {
				Map<String, Object> h = new LinkedHashMap<String, Object>();
				h.put("id", m.get("id"));
				h.put("title", m.get("title"));
				r.add(h);
			}
			return r;
		}
		case "Ver_Android":
			return mData.getAsJsonObject("ver").get(v(q, "cid"));
		case "Weather_Json": {
			JsonObject w = mData.getAsJsonObject("weather").getAsJsonObject(v(q, "city"));
			if (w == null) return null;
			w = w.deepCopy();
			w.addProperty("city", v(q, "city"));
			return w;
		}
		case "User_Login":
			for (Map<String, String> u : users)
				if (u.get("name").equals(v(q, "name")) && u.get("password").equals(v(q, "password"))) return u.get("id");
			return "0";
		case "User_Reg": {
			Map<String, String> u = pick(q, "obj.", "username", "password", "email", "phone");
			if (u.containsValue("")) return "0";
			for (Map<String, String> o : users)
				if (o.get("name").equals(u.get("username"))) return "0";
			u.put("name", u.remove("username"));
			u.put("id", "" + (Integer.parseInt(users.get(users.size() - 1).get("id")) + 1));
			users.add(u);
			return u.get("id");
		}
		case "User_Json": {
			Map<String, String> u = user(id);
			if (u == null) return "";
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (String k : PROFILE) r.put(k, u.containsKey(k) ? u.get(k) : "");
			return r;
		}
		case "User_Logo":
			return logos.containsKey(id) ? logos.get(id) : "";
		case "User_Update": {
			Map<String, String> u = user(v(q, "info.uid"));
			if (u == null) return 0;
			for (String k : PROFILE)
				if (q.containsKey("info." + k)) u.put(k, q.get("info." + k));
			return 1;
		}
		case "User_Pass": {
			Map<String, String> u = user(v(q, "uid"));
			if (u == null) return -1;
			if (!u.get("password").equals(v(q, "obj.password"))) return 0;
			u.put("password", v(q, "password"));
			return 1;
		}
		case "User_UpLogo":
			if (user(id) == null || post.isEmpty()) return 0;
			logos.put(id, post);
			return 1;
		case "Feedback_Add":
			if (v(q, "obj.content").isEmpty()) return 0;
			feedback.add(pick(q, "obj.", "cid", "content", "contact"));
			return 1;
		}
		return null;
	}

	// 某上级下的频道，按sort排序，son为其下级
	private List<Map<String, Object>> channels(String pid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (JsonElement e : mData.getAsJsonArray("channels")) {
			JsonArray a = e.getAsJsonArray();
			if (!s(a.get(1)).equals(pid)) continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (int i = 0; i < CHANNEL.length; i++)
				if (CHANNEL[i] != null) m.put(CHANNEL[i], i < a.size() ? s(a.get(i)) : "");
			m.put("area", "");
			m.put("son", channels(s(a.get(0))));
			r.add(m);
		}
		r.sort(Comparator.comparingInt(m -> Integer.parseInt((String) m.get("sort"))));
		return r;
	}

	// 某频道的条目（无id时为全部），按str/type/distance筛选，公司按离lat/lng的距离排序
	private List<Map<String, Object>> select(String kind, Map<String, String> q) {
		String id = v(q, "id"), str = v(q, "str"), type = v(q, "type"), d = v(q, "distance");
		final double lat = num(q.get("lat")), lng = num(q.get("lng"));
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : items.get(kind)) {
			if (!id.isEmpty() && !id.equals(m.get("chid"))) continue;
			if (kind.equals("Needs") && !type.isEmpty() && !type.equals(m.get("type"))) continue;
			if (kind.equals("Pro") && str.equals("top") && !"1".equals(m.get("top"))) continue;
			if (kind.equals("Company") && (!m.get("title").toString().contains(str)
					|| !d.isEmpty() && distance(lat, lng, m) > num(d))) continue;
			r.add(m);
		}
		if (kind.equals("Company")) r.sort(Comparator.comparingDouble(m -> distance(lat, lng, m)));
		return r;
	}

	// 同 tsou.utils.HelpClass.distance 的平面近似，km，两位小数
	private static double distance(double lat, double lng, Map<String, Object> m) {
		double lat2 = num((String) m.get("maplat")), lng2 = num((String) m.get("maplng")), r = 6371229;
		double x = (lng2 - lng) * Math.PI * r * Math.cos((lat + lat2) / 2 * Math.PI / 180) / 180;
		double y = (lat2 - lat) * Math.PI * r / 180;
		return Math.round(Math.hypot(x, y) / 10) / 100.0;
	}

	private List<Map<String, String>> comments(String uid, String kind) {
		String p = kind.equals("News") ? "i" : kind.equals("Pro") ? "p" : "b";
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (JsonElement e : mData.getAsJsonArray("comments")) {
			JsonArray a = e.getAsJsonArray();
			if (!s(a.get(0)).equals(uid) || !s(a.get(1)).equals(kind)) continue;
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put(p.equals("p") ? "proid" : p + "id", s(a.get(2)));
			c.put(p + "title", (String) find(kind, s(a.get(2))).get("title"));
			c.put("content", s(a.get(3)));
			c.put("regtime", s(a.get(4)));
			r.add(c);
		}
		return r;
	}

	private List<Map<String, Object>> list(String kind, String key, String value) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : items.get(kind))
			if (value.equals(m.get(key))) r.add(m);
		return r;
	}

	private Map<String, Object> find(String kind, String id) {
		List<Map<String, Object>> l = items.containsKey(kind) ? list(kind, "id", id) : null;
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	private Map<String, String> user(String id) {
		for (Map<String, String> u : users)
			if (u.get("id").equals(id)) return u;
		return null;
	}

	private static List<?> page(List<?> l, Map<String, String> q) {
		int size = (int) num(q.containsKey("size") ? q.get("size") : "12");
		int from = Math.min(l.size(), (int) num(q.get("page")) * size);
		return new ArrayList<Object>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private static String html(Map<String, Object> m) {
		String t = esc(m.get("title")), c = esc(m.containsKey("content") ? m.get("content") : m.get("des"));
		return "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t + "</h3><p>" + c
				+ "</p></body></html>";
	}

	private static String esc(Object o) {
		return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> pick(Map<String, String> q, String prefix, String... keys) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (String k : keys) r.put(k, v(q, prefix + k));
		return r;
	}

	// 按UTF-8解码%XX，原样的UTF-8字节（请求行按字节读入）也照收
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				q.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
			}
		return q;
	}

	private static String dec(String s) {
		byte[] in = s.chars().allMatch(c -> c < 256) ? s.getBytes(StandardCharsets.ISO_8859_1)
				: s.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0
					&& Character.digit(in[i + 2], 16) >= 0) {
				b.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
				i += 2;
			} else {
				b.write(in[i]);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String v(Map<String, String> q, String k) {
		return q.containsKey(k) ? q.get(k) : "";
	}

	private static String s(JsonElement e) {
		return e.getAsString();
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
