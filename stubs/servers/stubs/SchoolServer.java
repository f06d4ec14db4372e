/*
 * Stand-in for the school server (the app's own backend), which can't be had. A small working
 * replacement on http://127.0.0.1:80 for the hosts api.sample-school.example, mall.example,
 * shop.example and ott-mall.example (stubs/hosts). It answers the calls the app makes from the data
 * in stubs/school-data.json (read relative to the working directory), keeps sessions (JSESSIONID
 * set by authority), view records and purchases per user, and serves a placeholder PNG for every
 * /pic/<name>.png. Billing answers unpaid: only a test's own call to purchase() records a purchase.
 *
 * Robolectric loads this class once per sandbox class loader, so the mutable state lives in JDK
 * collections shared through the system properties: every copy of the class sees the same server,
 * sessions, purchases and view records.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class SchoolServer {
	static final String HOST = "http://api.sample-school.example";
	static final String DATA_FILE = "stubs/school-data.json";

	/** sessions: JSESSIONID -> userId; purchases: userId -> [gradeid, time]; views: userId -> [videoid, time] */
	@SuppressWarnings("unchecked")
	private static final Map<String, Object> STATE = (Map<String, Object>) shared();
	private static JsonObject data;
	private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<String, byte[]>();
	private static SchoolServer instance;

	private static Object shared() {
		Map<String, Object> fresh = new ConcurrentHashMap<String, Object>();
		fresh.put("sessions", new ConcurrentHashMap<String, String>());
		fresh.put("purchases", new ConcurrentHashMap<String, List<String[]>>());
		fresh.put("views", new ConcurrentHashMap<String, List<String[]>>());
		Object old = System.getProperties().putIfAbsent("stubs.SchoolServer.state", fresh);
		return old != null ? old : fresh;
	}

	@SuppressWarnings("unchecked")
	private static <T> Map<String, T> state(String name) {
		return (Map<String, T>) STATE.get(name);
	}

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized SchoolServer start() {
		if (instance != null)
			return instance;
		data();
		synchronized (STATE) {
			if (!STATE.containsKey("server")) {
				try {
					HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
					server.createContext("/", SchoolServer::handle);
					server.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "school-server");
						t.setDaemon(true);
						return t;
					}));
					// the dispatcher thread takes the daemon flag of the thread that starts it
					Thread starter = new Thread(server::start);
					starter.setDaemon(true);
					starter.start();
					starter.join();
					STATE.put("server", server);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return instance = new SchoolServer();
	}

	/** The only way to record a purchase: the user may then play every video of the grade. */
	public static void purchase(String userId, String gradeid) {
		if (product(gradeid) == null)
			throw new IllegalArgumentException("no product for grade " + gradeid);
		records("purchases", userId).add(new String[] { gradeid, now() });
	}

	/** Forgets sessions, purchases and view records. */
	public static void reset() {
		state("sessions").clear();
		state("purchases").clear();
		state("views").clear();
	}

	private static List<String[]> records(String kind, String userId) {
		return SchoolServer.<List<String[]>> state(kind).computeIfAbsent(userId,
				k -> Collections.synchronizedList(new ArrayList<String[]>()));
	}

	static synchronized JsonObject data() {
		if (data == null) {
			try {
				data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
						StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return data;
	}

	// ---------------------------------------------------------------- HTTP

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String last = path.substring(path.lastIndexOf('/') + 1).trim();
			if (path.startsWith("/pic/") && last.endsWith(".png")) {
				send(ex, 200, "image/png", png(last.substring(0, last.length() - 4)));
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (type == null || type.contains("urlencoded"))
				parse(new String(body, StandardCharsets.UTF_8), p);
			String action = last.substring(last.indexOf('!') + 1).replaceFirst("\\.do$", "");
			JsonElement answer = answer(action, p, ex);
			if (answer == null)
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** The userId bound to the request's JSESSIONID cookie, or null. */
	static String user(HttpExchange ex) {
		Map<String, String> sessions = state("sessions");
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
			for (String c : header.split(";")) {
				c = c.trim();
				if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring(11)))
					return sessions.get(c.substring(11));
			}
		return null;
	}

	static JsonElement answer(String action, Map<String, String> p, HttpExchange ex) {
		String v = p.getOrDefault("videoid", "");
		String gradeid = p.getOrDefault("gradeid", "");
		switch (action) {
		case "authority": {
			String userId = p.getOrDefault("userId", "");
			if (userId.isEmpty())
				return obj("loginError", "userId为空");
			String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			state("sessions").put(sid, userId);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
			return obj("result", 0, "userId", userId);
		}
		case "findConfig": {
			JsonArray out = new JsonArray();
			JsonArray list = data().getAsJsonObject("config").getAsJsonArray(p.getOrDefault("categorykind", ""));
			int max = p.containsKey("pagenum") ? Integer.parseInt(p.get("pagenum")) : Integer.MAX_VALUE;
			for (JsonElement el : list == null ? new JsonArray() : list) {
				JsonObject e = el.getAsJsonObject().deepCopy();
				e.addProperty("entitygrade", gradeOf(e));
				e.addProperty("picture", pic(e.has("picture") ? s(e, "picture") : s(e, "entityId")));
				if (!e.has("baseinfo"))
					e.add("baseinfo", obj("zhztinfoid", ""));
				if ((gradeid.isEmpty() || gradeid.equals(s(e, "entitygrade")))
						&& (!p.containsKey("subjectid") || p.get("subjectid").equals(s(e, "subjectid")))
						&& out.size() < max)
					out.add(e);
			}
			return obj("result", out);
		}
		case "findGradeAndSubject": {
			JsonArray out = new JsonArray();
			for (JsonElement el : data().getAsJsonArray("grades")) {
				JsonObject g = el.getAsJsonObject();
				if ("grade".equals(p.get("type")))
					out.add(obj("gradeid", s(g, "gradeid"), "gradename", s(g, "gradename")));
				else if (gradeid.equals(s(g, "gradeid")))
					for (JsonElement sub : g.getAsJsonArray("subjects"))
						out.add(obj("gradeid", gradeid, "subjectid", at(sub, 0), "subjectname", at(sub, 1)));
			}
			return obj("result", out);
		}
		case "appdata":
			return data().get("appdata");
		case "findMessage":
			return obj("result", data().get("messages"));
		case "findZtCourseKind": {
			JsonArray out = new JsonArray();
			for (JsonElement k : data().getAsJsonArray("kinds"))
				for (JsonObject video : videos())
					if (s(video, "ztid").equals(p.get("ztid")) && s(video, "kindid").equals(at(k, 0))) {
						out.add(obj("ztcoursekindid", at(k, 0), "kindname", at(k, 1)));
						break;
					}
			return obj("result", out);
		}
		case "findZtCourse": {
			JsonArray out = new JsonArray();
			for (JsonObject video : videos())
				if (s(video, "ztid").equals(p.get("ztid")) && s(video, "kindid").equals(p.get("kindid")))
					out.add(obj("cmsVideoExt", videoExt(video)));
			return obj("result", out);
		}
		case "videoDetail": {
			JsonObject video = video(v);
			if (video == null)
				return obj("result", 10001);
			JsonObject out = videoExt(video);
			out.addProperty("videoLength", s(video, "videoLength"));
			out.addProperty("remark", s(video, "remark"));
			return out;
		}
		case "findZhZtinfo": {
			JsonObject topic = find("topics", "id", p.getOrDefault("id", ""));
			if (topic == null)
				return obj("result", 10001);
			JsonArray list = new JsonArray();
			for (JsonElement e : topic.getAsJsonArray("list"))
				list.add(obj("url", at(e, 0), "sourceid", at(e, 1), "title", at(e, 2)));
			return obj("info", obj("picture", pic(s(topic, "id")), "grade", s(topic, "grade")), "list", list);
		}
		case "findProduct": {
			JsonArray out = new JsonArray();
			for (JsonElement e : data().getAsJsonArray("products"))
				if (gradeid.isEmpty() || gradeid.equals(s(e.getAsJsonObject(), "discount")))
					out.add(e);
			return out;
		}
		case "findWapUrl": {
			String userId = p.getOrDefault("userId", "");
			JsonObject prod = product(gradeid);
			if (userId.isEmpty() || prod == null)
				return obj("error", 10001);
			return obj("result", 0, "wapurl", "http://shop.example/wap/pay.do?entityid=" + s(prod, "entityid")
					+ "&userId=" + userId, "wapImgurl", pic("qr-" + s(prod, "entityid")));
		}
		case "playVideo": case "saveViewRecord": case "queryViewRecord": case "queryConsumelog":
		case "queryUserInfo":
			String userId = user(ex);
			return userId == null ? obj("loginError", "用户未登录") : userCall(action, userId, v);
		default:
			return null;
		}
	}

	static JsonElement userCall(String action, String userId, String v) {
		JsonObject video = video(v);
		switch (action) {
		case "playVideo":
			if (v.isEmpty())
				return obj("result", 10000); // 课程id为空
			if (video == null || video.has("offline"))
				return obj("result", 10001); // 课程不存在 (unknown or taken offline)
			for (String[] r : snapshot(records("purchases", userId)))
				if (r[0].equals(gradeOf(video)))
					return obj("result", 0, "payurl", HOST + "/media/" + v + ".mp4");
			return obj("result", 10002); // 未订购
		case "saveViewRecord":
			if (video == null)
				return obj("result", 10001);
			List<String[]> views = records("views", userId);
			synchronized (views) {
				views.removeIf(r -> r[0].equals(v));
				views.add(0, new String[] { v, now() });
			}
			return obj("result", 0);
		case "queryViewRecord": {
			JsonArray out = new JsonArray();
			for (String[] r : snapshot(records("views", userId))) {
				JsonObject ext = videoExt(video(r[0]));
				ext.add("subject", obj("name", subjectName(s(video(r[0]), "subjectid"))));
				out.add(obj("createdtime", r[1], "videoExt", ext));
			}
			return obj("result", out);
		}
		case "queryConsumelog": {
			JsonArray out = new JsonArray();
			for (String[] r : snapshot(records("purchases", userId))) {
				JsonObject prod = product(r[0]);
				out.add(obj("entityid", s(prod, "entityid"), "entityname", s(prod, "entityname"), "coin",
						s(prod, "coin"), "createdtime", r[1], "openflg", "0"));
			}
			return obj("result", out);
		}
		default: // queryUserInfo
			return JsonNull.INSTANCE;
		}
	}

	// ---------------------------------------------------------------- data helpers

	static List<String[]> snapshot(List<String[]> list) {
		synchronized (list) {
			return new ArrayList<String[]>(list);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String pic(String name) {
		return name.contains("://") ? name : HOST + "/pic/" + name + ".png";
	}

	static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	static String at(JsonElement array, int i) {
		return array.getAsJsonArray().get(i).getAsString();
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object val = kv[i + 1];
			if (val instanceof JsonElement)
				o.add((String) kv[i], (JsonElement) val);
			else if (val instanceof Number)
				o.addProperty((String) kv[i], (Number) val);
			else
				o.addProperty((String) kv[i], (String) val);
		}
		return o;
	}

	static JsonObject find(String list, String key, String value) {
		for (JsonElement e : data().getAsJsonArray(list))
			if (value.equals(s(e.getAsJsonObject(), key)))
				return e.getAsJsonObject();
		return null;
	}

	static List<JsonObject> videos() {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : data().getAsJsonArray("videos"))
			out.add(e.getAsJsonObject());
		return out;
	}

	static JsonObject video(String videoid) {
		return find("videos", "videoId", videoid);
	}

	static JsonObject product(String gradeid) {
		return find("products", "discount", gradeid);
	}

	static JsonObject videoExt(JsonObject video) {
		String teacher = s(video, "teacher");
		return obj("videoId", s(video, "videoId"), "videoName", s(video, "videoName"), "smallUrl",
				pic(s(video, "videoId")), "courseteacher", teacher, "teacher", obj("name", teacher));
	}

	static String subjectName(String subjectid) {
		for (JsonElement g : data().getAsJsonArray("grades"))
			for (JsonElement sub : g.getAsJsonObject().getAsJsonArray("subjects"))
				if (at(sub, 0).equals(subjectid))
					return at(sub, 1);
		return "";
	}

	static String gradeOfSubject(String subjectid) {
		for (JsonElement g : data().getAsJsonArray("grades"))
			for (JsonElement sub : g.getAsJsonObject().getAsJsonArray("subjects"))
				if (at(sub, 0).equals(subjectid))
					return s(g.getAsJsonObject(), "gradeid");
		return "";
	}

	/** The grade of a video, or of a config entry (by its subject, video, topic or course). */
	static String gradeOf(JsonObject e) {
		if (e == null)
			return "";
		if (e.has("entitygrade"))
			return s(e, "entitygrade");
		if (e.has("subjectid"))
			return gradeOfSubject(s(e, "subjectid"));
		String id = s(e, "entityId");
		if ("videoid".equals(s(e, "kind")))
			return gradeOf(video(id));
		JsonObject topic = find("topics", "id", id);
		if (topic != null)
			return s(topic, "grade");
		for (JsonObject video : videos())
			if (id.equals(s(video, "ztid")))
				return gradeOf(video);
		return "";
	}

	/** A solid placeholder picture, its colour taken from the name (also the pay stand-in's bank logos). */
	static byte[] png(String name) {
		return PNGS.computeIfAbsent(name, n -> {
			BufferedImage img = new BufferedImage(260, 154, BufferedImage.TYPE_INT_RGB);
			float hue = ((n.hashCode() * 0x9E3779B9) >>> 8) / (float) (1 << 24);
			Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(),
					Color.HSBtoRGB(hue, 0.45f, 0.8f));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}
}
