/*
 * Runs an in-memory JSON server for the app's calls: start() binds one instance's handle to both
 * listeners, and handle parses the query, form or multipart body into a Req and then does all
 * routing and state changes under that instance's lock. Paths under /img/ and the two HTML pages
 * are answered directly; every other path goes to call(), whose Map result Gson writes out. A null
 * result becomes a 404, an Err becomes an error_code body with status 200, and any other exception
 * becomes a 500. One counter, seq, hands out the ids of users, statuses, comments, messages,
 * notes, pictures, image names and follow, favourite and blacklist rows. Because of that, page()
 * can use those ids as newest-first cursors, and the unread counts compare ids against the seq
 * value saved in a user's seen fields.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend (which can't be had): HTTP on 127.0.0.1:80 and HTTPS on
 * 127.0.0.1:443, state in memory, routed by path only (every host the app names is mapped to
 * 127.0.0.1 by stubs/hosts). Answers are computed from what the app stored; the only seed is the
 * feedback account uid 29. Also serves the uploaded images, the two web pages and a small
 * stand-in for the Google geocoding call of TripServices.
 */
public class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String IMG = "http://www.tripmate.example/img/";
	static final String[] TEXTS = { "nick_name", "true_name", "birthday", "province", "city", "description", "gender",
			"email", "phone", "astro", "company", "school", "position", "business", "interest", "travel_mode",
			"sleep_place", "food_request", "footprint", "tags" };
	static final String[] INTS = { "height", "weight", "pickup_status", "member_gender", "pay_mode", "consume_mode",
			"smoke_status", "drink_status", "sleep_habits" };
	static final int[] LEVELS = { 20, 50, 100, 300, 500, 800, 1100, 1500, 2000, 2500, 3000, 3700, 4500, 6000 };
	// lat, lon, street, area, city, province, country, zip
	static final String[][] PLACES = {
			{ "39.9042", "116.4074", "东长安街", "东城区", "北京市", "北京市", "中国", "100010" },
			{ "31.2304", "121.4737", "人民大道", "黄浦区", "上海市", "上海市", "中国", "200001" },
			{ "30.2741", "120.1551", "延安路", "上城区", "杭州市", "浙江省", "中国", "310000" },
			{ "23.1291", "113.2644", "中山五路", "越秀区", "广州市", "广东省", "中国", "510030" },
			{ "22.5431", "114.0579", "深南大道", "福田区", "深圳市", "广东省", "中国", "518000" },
			{ "30.5728", "104.0668", "天府大道", "武侯区", "成都市", "四川省", "中国", "610041" },
			{ "34.3416", "108.9398", "东大街", "碑林区", "西安市", "陕西省", "中国", "710001" },
			{ "25.0389", "102.7183", "东风西路", "五华区", "昆明市", "云南省", "中国", "650000" },
			{ "29.6525", "91.1721", "北京中路", "城关区", "拉萨市", "西藏自治区", "中国", "850000" } };
	// recommended apps (system/app/show): name, profile, icon, link
	static final String[][] APPS = {
			{ "途图地图", "离线地图与路线规划，出门不迷路", "http://www.tutumap.example/icon.png", "http://www.tutumap.example/" },
			{ "拼车同行", "顺路拼车，分摊路费", "http://www.pinche.example/icon.png", "http://www.pinche.example/" },
			{ "客栈预订", "各地青旅、客栈在线预订", "http://www.kezhan.example/icon.png", "http://www.kezhan.example/" } };

	/**
	 * Starts the server in this JVM, once: a later call (also from another class loader, e.g. a
	 * second Robolectric sandbox) finds the marker property and reuses the running one.
	 */
	public static synchronized void start() {
		if (System.getProperty("stubserver.running") != null)
			return;
		try {
			StubServer s = new StubServer();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
			for (HttpServer h : new HttpServer[] { http, https }) {
				h.createContext("/", s::handle);
				h.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}));
				h.start();
			}
			System.setProperty("stubserver.running", "127.0.0.1:80,443");
			// for tests that look at what the server holds and no app call reads back (device token, position)
			System.getProperties().put("stubserver.instance", s);
		} catch (Exception e) {
			throw new IllegalStateException("stub server: " + e, e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on http://127.0.0.1:80 and https://127.0.0.1:443");
		Thread.currentThread().join();
	}

	static SSLContext ssl() throws Exception {
		char[] pw = "elrirel".toCharArray();
		String path = System.getProperty("stubserver.keystore",
				new File("stubs/server.p12").exists() ? "stubs/server.p12" : System.getProperty("javax.net.ssl.trustStore"));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pw);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	// ---------------------------------------------------------------- state

	static class User {
		int uid, seenComment, seenFollower, seenBb;
		String login = "", pwd, token = UUID.randomUUID().toString().replace("-", ""), realName = "", idCard = "",
				lat = "", lng = "", device = "";
		long created = System.currentTimeMillis();
		Map<String, Object> p = new LinkedHashMap<>();
		List<Map<String, Object>> bindings = new ArrayList<>();

		String s(String k) {
			return String.valueOf(p.get(k));
		}

		int i(String k) {
			return (Integer) p.get(k);
		}
	}

	static class Status {
		int id, uid, reads;
		String title, text, day, image, place, lat, lng;
		long time = System.currentTimeMillis();
		List<Integer> members = new ArrayList<>();
	}

	static class Comment {
		int id, bb, from, to, reply;
		String text;
		long time = System.currentTimeMillis();
	}

	static class Msg {
		int id, from, to;
		String content;
		long time = System.currentTimeMillis();
		boolean read, delFrom, delTo;
	}

	/** A notice (inform) or an impression: id, owner/target, related user/author, text. */
	static class Note {
		int id, owner, rel;
		String text;
		long time = System.currentTimeMillis();
		boolean read;

		Note(int id, int owner, int rel, String text) {
			this.id = id;
			this.owner = owner;
			this.rel = rel;
			this.text = text;
		}
	}

	static class Pic {
		int id, uid, index;
		String url;
	}

	int seq = 29;
	Map<Integer, User> users = new LinkedHashMap<>();
	Map<String, String> devices = new HashMap<>();
	Map<String, byte[]> images = new HashMap<>();
	List<Status> statuses = new ArrayList<>();
	List<Comment> comments = new ArrayList<>();
	List<Msg> msgs = new ArrayList<>();
	List<Note> informs = new ArrayList<>(), impresses = new ArrayList<>();
	List<Pic> pics = new ArrayList<>();
	List<int[]> follows = new ArrayList<>(), blacks = new ArrayList<>(), favs = new ArrayList<>(); // {from, to, seq}
	Map<String, Integer> groups = new LinkedHashMap<>(); // city -> bg_id
	List<String> reports = new ArrayList<>();

	StubServer() {
		User fb = newUser(29, "结伴游意见反馈", "m");
		fb.p.put("pickup_status", 0);
	}

	int next() {
		return ++seq;
	}

	User newUser(int uid, String nick, String gender) {
		User u = new User();
		u.uid = uid;
		for (String k : TEXTS)
			u.p.put(k, "");
		for (String k : INTS)
			u.p.put(k, 0);
		u.p.put("pickup_status", 1);
		u.p.put("profile_image_url", "");
		u.p.put("isHost", 0);
		u.p.put("isIdentified", 0);
		u.p.put("nick_name", nick);
		u.p.put("gender", gender);
		u.seenBb = seq;
		users.put(uid, u);
		return u;
	}

	String image(byte[] b) {
		String name = next() + ".jpg";
		images.put("/img/" + name, b);
		return IMG + name;
	}

	// ---------------------------------------------------------------- HTTP

	static class Err extends RuntimeException {
		int code;

		Err(int code, String text) {
			super(text, null, false, false);
			this.code = code;
		}
	}

	static class Req {
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> f = new HashMap<>();

		Req(HttpExchange x) throws IOException {
			form(x.getRequestURI().getRawQuery());
			byte[] b = x.getRequestBody().readAllBytes();
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/"))
				multipart(b, ct);
			else if (b.length > 0)
				form(new String(b, UTF_8));
		}

		void form(String s) {
			if (s == null)
				return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty())
					p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		}

		void multipart(byte[] b, String ct) {
			byte[] d = ("--" + ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(ISO_8859_1);
			for (int i = find(b, d, 0), e; i >= 0 && i + d.length + 2 <= b.length && b[i + d.length] != '-'; i = e) {
				int s = i + d.length + 2;
				e = find(b, d, s);
				int h = find(b, "\r\n\r\n".getBytes(ISO_8859_1), s);
				if (e < 0 || h < 0 || h > e)
					break;
				String head = new String(b, s, h - s, UTF_8), name = attr(head, "name");
				byte[] body = Arrays.copyOfRange(b, h + 4, e - 2);
				if (name == null)
					continue;
				if (attr(head, "filename") != null || head.toLowerCase().contains("content-type: image"))
					f.put(name, body);
				else
					p.put(name, new String(body, UTF_8));
			}
		}

		static String attr(String head, String a) {
			Matcher m = Pattern.compile("(?i)[; ]" + a + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		static int find(byte[] b, byte[] d, int from) {
			outer: for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
				for (int j = 0; j < d.length; j++)
					if (b[i + j] != d[j])
						continue outer;
				return i;
			}
			return -1;
		}

		/** The parameter, "" when absent; the literal "null" the app sends for null strings too. */
		String s(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v;
		}

		long l(String k) {
			try {
				return Long.parseLong(s(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int i(String k) {
			return (int) l(k);
		}
	}

	void handle(HttpExchange x) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = x.getRequestURI().getPath();
			Req r = new Req(x);
			synchronized (this) {
				if (path.startsWith("/img/")) {
					out = images.get(path.replaceAll("-[SML]\\.jpg$", ".jpg"));
					type = "image/jpeg";
				} else if (path.equals("/agreement.html") || path.equals("/huodong.html")) {
					type = "text/html; charset=utf-8";
					out = (path.equals("/agreement.html")
							? "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h1>结伴游用户协议</h1>"
									+ "<p>请文明出行，如实发布结伴信息，尊重同伴。</p></body></html>"
							: "<html><head><meta charset=\"utf-8\"><title>活动</title></head><body><h1>结伴游活动</h1>"
									+ "<p>暂无活动，敬请期待。</p></body></html>").getBytes(UTF_8);
				} else {
					Object res;
					try {
						res = call(path, r, users.get(r.i("access_uid")));
					} catch (Err e) {
						res = m("error_code", e.code, "error_text", e.getMessage());
					}
					out = res == null ? null : GSON.toJson(res).getBytes(UTF_8);
				}
			}
			if (out == null) {
				code = 404;
				type = "text/plain";
				out = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain";
			out = String.valueOf(e).getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	// ---------------------------------------------------------------- JSON

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = m("error_code", 0, "error_text", "");
		m.putAll(m(kv));
		return m;
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static <T> List<T> list(Stream<T> s) {
		return s.collect(Collectors.toCollection(ArrayList::new));
	}

	/** One page of a newest-first list; next_cursor is the key of the last item returned. */
	static <T> Map<String, Object> page(Stream<T> items, ToLongFunction<T> key, Req r, int size, String name,
			Function<T, Object> f) {
		long c = r.l("next_cursor");
		List<T> l = list(items.filter(t -> c <= 0 || key.applyAsLong(t) < c)
				.sorted(Comparator.comparingLong(key).reversed()).limit(size));
		return ok("next_cursor", l.isEmpty() ? Math.max(c, 0) : key.applyAsLong(l.get(l.size() - 1)),
				"return_count", l.size(), name, list(l.stream().map(f)));
	}

	User need(User me) {
		if (me == null)
			throw new Err(1, "请先登录");
		return me;
	}

	User user(int uid) {
		User u = users.get(uid);
		if (u == null)
			throw new Err(2, "该用户不存在");
		return u;
	}

	Status status(int bb) {
		return statuses.stream().filter(s -> s.id == bb).findFirst().orElseThrow(() -> new Err(3, "该结伴信息不存在或已删除"));
	}

	int age(User u) {
		String b = u.s("birthday");
		return b.matches("\\d{8}") ? Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(b.substring(0, 4)) + 1 : 0;
	}

	int exp(User u) {
		return 20 * (int) statuses.stream().filter(s -> s.uid == u.uid).count()
				+ 5 * (int) comments.stream().filter(c -> c.from == u.uid).count();
	}

	int level(User u) {
		int e = exp(u), l = 1;
		while (l <= LEVELS.length && e > LEVELS[l - 1])
			l++;
		return l;
	}

	boolean follows(int a, int b) {
		return follows.stream().anyMatch(e -> e[0] == a && e[1] == b);
	}

	static String norm(String city) {
		return city.trim().replaceAll("市$", "");
	}

	static String city(Status s) {
		return norm(s.place.substring(s.place.lastIndexOf(',') + 1));
	}

	int owner(Comment c) {
		return statuses.stream().filter(s -> s.id == c.bb).mapToInt(s -> s.uid).findFirst().orElse(0);
	}

	/** Status author. */
	Map<String, Object> author(User u) {
		return m("uid", u.uid, "nick_name", u.s("nick_name"), "profile_image_url", u.s("profile_image_url"), "gender",
				u.s("gender"), "age", age(u), "isIdentified", u.i("isIdentified"), "isHost", u.i("isHost"), "bindings",
				list(u.bindings.stream().map(b -> m("account_type", b.get("account_type")))));
	}

	/** User list item, following relative to the viewer. */
	Map<String, Object> item(User u, int viewer) {
		return m("uid", u.uid, "nick_name", u.s("nick_name"), "profile_image_url", u.s("profile_image_url"), "gender",
				u.s("gender"), "following", follows(viewer, u.uid) ? 1 : 0);
	}

	Map<String, Object> json(Status s) {
		return m("uid", s.uid, "bb_id", s.id, "title", s.title, "text", s.text, "start_day", s.day, "image_url", s.image,
				"release_time", time(s.time), "release_time_l", s.time / 1000, "place_name", s.place, "lat", s.lat,
				"long", s.lng, "member_count", s.members.size(), "comment_count",
				comments.stream().filter(c -> c.bb == s.id).count(), "read_count", s.reads, "user", author(users.get(s.uid)));
	}

	Map<String, Object> json(Comment c) {
		User f = users.get(c.from), t = users.get(c.to);
		Comment parent = comments.stream().filter(p -> p.id == c.reply).findFirst().orElse(null);
		Status s = statuses.stream().filter(x -> x.id == c.bb).findFirst().orElse(null);
		return m("id", c.id, "from_user_id", c.from, "from_user_nickname", f.s("nick_name"),
				"from_user_profile_image_url", f.s("profile_image_url"), "to_user_id", c.to, "to_user_nickname",
				t.s("nick_name"), "to_user_profile_image_url", t.s("profile_image_url"), "text", c.text, "release_time",
				time(c.time), "release_time_l", c.time / 1000, "reply_comment_id", c.reply, "reply_status_id", c.bb,
				"reply_status_uid", owner(c), "reply_text", parent != null ? parent.text : s != null ? s.text : "");
	}

	Map<String, Object> json(Note i) {
		User a = users.get(i.rel);
		return m("id", i.id, "text", i.text, "creat_time", time(i.time), "nick_name", a.s("nick_name"),
				"profile_image_url", a.s("profile_image_url"));
	}

	/** Profile of u as seen by viewer, with the keys of analybind and analyuserinfo. */
	Map<String, Object> profile(User u, int viewer) {
		Map<String, Object> m = ok("uid", u.uid);
		m.putAll(u.p);
		List<Status> own = list(statuses.stream().filter(s -> s.uid == u.uid));
		List<Note> imp = list(impresses.stream().filter(i -> i.owner == u.uid).sorted((a, b) -> b.id - a.id));
		m.putAll(m("age", age(u), "level", level(u), "exp", exp(u),
				"following_count", follows.stream().filter(e -> e[0] == u.uid).count(),
				"followers_count", follows.stream().filter(e -> e[1] == u.uid).count(),
				"following", follows(viewer, u.uid) ? 1 : 0, "follow_me", follows(u.uid, viewer) ? 1 : 0,
				"favourites_count", favs.stream().filter(e -> e[0] == u.uid).count(),
				"impresses_count", imp.size(), "impresses", list(imp.stream().map(this::json)),
				"blackboard_count", String.valueOf(own.size()),
				"last_bb_title", own.isEmpty() ? "" : own.get(own.size() - 1).title,
				"last_bb_id", own.isEmpty() ? 0 : own.get(own.size() - 1).id,
				"created_at", new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.created)), "created_at_l",
				u.created / 1000, "isInBlacklist", blacks.stream().anyMatch(e -> e[0] == viewer && e[1] == u.uid) ? 1 : 0,
				"bindings", u.bindings));
		return m;
	}

	/** Statuses, newest first, paged by bb_id. */
	Map<String, Object> timeline(Stream<Status> s, Req r) {
		return page(s, x -> x.id, r, 20, "statuses", this::json);
	}

	void inform(int owner, int rel, String text) {
		informs.add(new Note(next(), owner, rel, text));
	}

	/** Dotted version names compared part by part as numbers ("1.10" is newer than "1.9"). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		ToLongFunction<String> n = v -> v.matches("\\d{1,18}") ? Long.parseLong(v) : 0;
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(i < x.length ? n.applyAsLong(x[i]) : 0, i < y.length ? n.applyAsLong(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	// ---------------------------------------------------------------- endpoints

	Object call(String path, Req r, User me) {
		int uid = r.i("access_uid");
		switch (path) {
		// system
		case "/05/system/register.json":
			return ok("client_token", devices.computeIfAbsent(r.s("udid"), k -> UUID.randomUUID().toString().replace("-", "")));
		case "/05/system/user_status_update.json": {
			if (me == null)
				return ok("unread_comment_count", 0, "unread_message_count", 0, "new_follower_count", 0,
						"new_inform_count", 0, "new_status_count", 0);
			if (!r.s("lat").isEmpty()) {
				me.lat = r.s("lat");
				me.lng = r.s("long");
			}
			return ok("unread_comment_count", comments.stream().filter(c -> c.from != uid && c.id > me.seenComment
					&& (c.to == uid || owner(c) == uid)).count(),
					"unread_message_count", msgs.stream().filter(x -> x.to == uid && !x.read && !x.delTo).count(),
					"new_follower_count", follows.stream().filter(e -> e[1] == uid && e[2] > me.seenFollower).count(),
					"new_inform_count", informs.stream().filter(i -> i.owner == uid && !i.read).count(),
					"new_status_count", statuses.stream().filter(s -> s.uid != uid && s.id > me.seenBb).count());
		}
		case "/05/system/ver_check.json": {
			// the newest release and whether older ones must update are settings of the server
			String newest = System.getProperty("stubserver.newest_version", "1.0");
			if (compareVersions(r.s("version"), newest) >= 0)
				return ok("update_type", 0, "update_url", "", "update_message", "", "update_content", "");
			boolean forced = Boolean.getBoolean("stubserver.update_forced");
			return ok("update_type", forced ? 2 : 1, "update_url", "http://www.travelapp.example/ElriRel_" + newest + ".apk",
					"update_message", "发现新版本 V" + newest, "update_content",
					forced ? "当前版本已停止使用，请更新到 V" + newest + "。" : "结伴游 V" + newest + " 已发布，是否现在更新？");
		}
		case "/05/system/android/device_update.json":
			need(me).device = r.s("device_token");
			return ok();
		case "/05/system/app/show.json":
			return ok("apps", Arrays.stream(APPS).map(a -> m("app_name", a[0], "app_profile", a[1], "app_image_url", a[2],
					"app_link_url", a[3])).collect(Collectors.toList()));
		case "/05/system/inform/list.json": {
			Map<String, Object> res = page(informs.stream().filter(i -> i.owner == uid), i -> i.id, r, 20, "informs", i -> {
				User a = users.get(i.rel);
				return m("m_id", i.id, "nick_name", a.s("nick_name"), "profile_image_url", a.s("profile_image_url"),
						"render", a.s("gender"), "gender", a.s("gender"), "content", i.text, "create_time", time(i.time),
						"create_time_l", i.time / 1000);
			});
			informs.stream().filter(i -> i.owner == uid).forEach(i -> i.read = true);
			return res;
		}
		case "/05/system/inform/delete.json":
			if (!informs.removeIf(i -> i.owner == uid && i.id == r.i("im_id")))
				throw new Err(4, "该通知不存在");
			return ok();

		// account
		case "/05/user/register.json": {
			String login = r.s("login_name").trim();
			if (login.isEmpty() || r.s("password").isEmpty())
				throw new Err(5, "帐号和密码不能为空");
			if (users.values().stream().anyMatch(u -> u.login.equalsIgnoreCase(login)))
				throw new Err(6, "该帐号已被注册");
			User u = newUser(next(), r.s("nick_name"), r.s("gender").isEmpty() ? "m" : r.s("gender"));
			u.login = login;
			u.pwd = r.s("password");
			if (r.f.get("profile_image") != null) {
				Pic p = new Pic();
				p.id = next();
				p.uid = u.uid;
				p.url = image(r.f.get("profile_image"));
				pics.add(p);
				u.p.put("profile_image_url", p.url);
			}
			return ok("access_uid", u.uid, "nick_name", u.s("nick_name"), "gender", u.s("gender"), "age", age(u),
					"level", level(u), "profile_image_url", u.s("profile_image_url"), "access_token", u.token);
		}
		case "/05/user/login.json": {
			User u = users.values().stream().filter(x -> x.login.equalsIgnoreCase(r.s("login_name").trim())
					&& r.s("password").equals(x.pwd)).findFirst().orElseThrow(() -> new Err(7, "帐号或密码错误"));
			return ok("uid", u.uid, "nick_name", u.s("nick_name"), "profile_image_url", u.s("profile_image_url"),
					"gender", u.s("gender"), "age", age(u), "level", level(u), "access_token", u.token);
		}
		case "/05/user/logout.json":
			need(me).device = "";
			return ok();
		case "/05/user/change_password.json":
			if (!r.s("old_password").equals(need(me).pwd))
				throw new Err(8, "原密码错误");
			me.pwd = r.s("new_password");
			return ok();

		// profile, album
		case "/05/user/show_me.json":
			return profile(need(me), uid);
		case "/05/user/show.json":
			return profile(user(r.i("uid")), uid);
		case "/05/user/update.json":
			need(me);
			for (String k : TEXTS)
				if (r.p.containsKey(k))
					me.p.put(k, r.s(k));
			for (String k : INTS)
				if (r.p.containsKey(k))
					me.p.put(k, r.i(k));
			if (r.f.get("profile_image") != null)
				me.p.put("profile_image_url", image(r.f.get("profile_image")));
			return ok();
		case "/05/user/album/get.json": {
			List<Object> l = list(pics.stream().filter(p -> p.uid == r.i("uid"))
					.sorted(Comparator.comparingInt((Pic p) -> p.index).thenComparingInt(p -> p.id))
					.map(p -> m("picture_id", p.id, "picture_url", p.url, "picture_index", p.index)));
			return ok("next_cursor", l.size(), "return_count", l.size(), "pictures", l);
		}
		case "/05/user/album/add.json": {
			if (r.f.get("picture") == null)
				throw new Err(9, "没有收到图片");
			Pic p = new Pic();
			p.id = next();
			p.uid = need(me).uid;
			p.index = r.i("picture_index");
			p.url = image(r.f.get("picture"));
			pics.add(p);
			return ok("picture_id", p.id, "picture_url", p.url);
		}
		case "/05/user/album/delete.json": {
			need(me);
			List<String> ids = Arrays.asList(r.s("picture_ids").split(","));
			pics.removeIf(p -> p.uid == uid && ids.contains(String.valueOf(p.id)));
			return ok();
		}
		case "/05/user/album/set_profile_image.json": {
			Pic pic = pics.stream().filter(p -> p.uid == uid && p.id == r.i("picture_id")).findFirst()
					.orElseThrow(() -> new Err(10, "该图片不存在"));
			need(me).p.put("profile_image_url", pic.url);
			return ok();
		}

		// users
		case "/05/user/search.json": {
			String nick = r.s("nick_name").toLowerCase();
			return page(users.values().stream().filter(u -> u.uid != uid && u.s("nick_name").toLowerCase().contains(nick)),
					u -> u.uid, r, 20, "users", u -> item(u, uid));
		}
		case "/05/user/impress/add.json": {
			User t = user(r.i("uid"));
			String text = r.s("impress");
			impresses.add(new Note(next(), t.uid, need(me).uid, text.contains("\n") ? text : text + "\n#98f376"));
			inform(t.uid, uid, "给你贴了一张条");
			return ok();
		}
		case "/05/user/impress/list.json": {
			Map<String, Object> res = page(impresses.stream().filter(i -> i.owner == r.i("uid")), i -> i.id, r,
					r.i("count") > 0 ? r.i("count") : 20, "impresses", this::json);
			if (res.get("return_count").equals(0))
				res.remove("impresses");
			return res;
		}
		case "/05/user/impress/delete.json":
			if (!impresses.removeIf(i -> i.id == r.i("impress_ids") && (i.owner == uid || i.rel == uid) && uid != 0))
				throw new Err(11, "删除失败");
			return ok();
		case "/05/user/host_apply.json":
			need(me).p.put("isHost", 1);
			inform(uid, 29, "你的地主申请已通过");
			return ok();
		case "/05/user/host_cancel.json":
			need(me).p.put("isHost", 0);
			return ok();
		case "/05/user/ident_apply.json":
			need(me).realName = r.s("real_name");
			me.idCard = r.s("id_card_no");
			me.p.put("isIdentified", 1);
			inform(uid, 29, "你的诚信认证已通过");
			return ok();
		case "/05/user/binding_account.json":
			if (users.values().stream().anyMatch(u -> u != need(me) && u.bindings.stream().anyMatch(
					b -> b.get("account_type").equals(r.i("account_type")) && b.get("binding_user_id").equals(r.s("binding_user_id")))))
				throw new Err(18, "该帐号已绑定其他用户");
			me.bindings.removeIf(b -> b.get("account_type").equals(r.i("account_type")));
			me.bindings.add(m("account_type", r.i("account_type"), "binding_account_id", r.s("binding_account_id"),
					"binding_user_id", r.s("binding_user_id")));
			return ok();
		case "/05/user/unbinding_account.json":
			need(me).bindings.removeIf(b -> r.i("account_type") == 0 || b.get("account_type").equals(r.i("account_type")));
			return ok();
		case "/05/user/pickup/search.json": {
			String g = r.s("gender"), c = norm(r.s("city"));
			return page(users.values().stream().filter(u -> u.uid != uid && u.i("pickup_status") == 1
					&& (g.isEmpty() || g.equals("a") || g.equals(u.s("gender")))
					&& norm(u.s("city")).contains(c)),
					u -> u.uid, r, 20, "users", u -> {
						List<Status> own = list(statuses.stream().filter(s -> s.uid == u.uid));
						return m("uid", u.uid, "nick_name", u.s("nick_name"), "profile_image_url", u.s("profile_image_url"),
								"last_bb_title", own.isEmpty() ? "" : own.get(own.size() - 1).title, "gender", u.s("gender"),
								"age", age(u), "isIdentified", u.i("isIdentified"), "isHost", u.i("isHost"));
					});
		}

		// friendships
		case "/05/friendships/create.json": {
			User t = user(r.i("uid"));
			if (t.uid == need(me).uid)
				throw new Err(12, "不能关注自己");
			if (!follows(uid, t.uid)) {
				follows.add(new int[] { uid, t.uid, next() });
				inform(t.uid, uid, "关注了你");
			}
			return ok();
		}
		case "/05/friendships/destroy.json":
			follows.removeIf(e -> e[0] == need(me).uid && e[1] == r.i("uid"));
			return ok();
		case "/05/friendships/following.json": {
			int who = r.s("uid").isEmpty() ? uid : r.i("uid");
			return page(follows.stream().filter(e -> e[0] == who), e -> e[2], r, 20, "users", e -> item(users.get(e[1]), uid));
		}
		case "/05/friendships/followers.json": {
			int who = r.s("uid").isEmpty() ? uid : r.i("uid");
			if (me != null && who == uid)
				me.seenFollower = seq;
			return page(follows.stream().filter(e -> e[1] == who), e -> e[2], r, 20, "users", e -> item(users.get(e[0]), uid));
		}
		case "/05/friendships/reporton.json":
			reports.add("user " + user(r.i("uid")).uid + " by " + need(me).uid + ": " + r.s("text"));
			return ok();
		case "/05/friendships/blacklist/add.json": {
			User t = user(r.i("uid"));
			if (blacks.stream().noneMatch(e -> e[0] == need(me).uid && e[1] == t.uid))
				blacks.add(new int[] { uid, t.uid, next() });
			return ok();
		}
		case "/05/friendships/blacklist/delete.json":
			need(me);
			for (String v : r.s("uids").split("[,;]"))
				blacks.removeIf(e -> e[0] == uid && String.valueOf(e[1]).equals(v.trim()));
			return ok();
		case "/05/friendships/blacklist/list.json": {
			List<Object> l = list(blacks.stream().filter(e -> e[0] == need(me).uid).map(e -> item(users.get(e[1]), uid)));
			return l.isEmpty() ? ok() : ok("users", l);
		}

		// statuses
		case "/05/blackboard/status/public_timeline.json": {
			int type = r.i("type");
			String c = norm(r.s("place_name"));
			if (me != null && type == 1 && r.l("next_cursor") == 0)
				me.seenBb = seq;
			return timeline(statuses.stream().filter(s -> type < 2 || c.isEmpty() || s.place.contains(c)
					|| type == 3 && (s.title.contains(c) || s.text.contains(c))), r);
		}
		case "/05/blackboard/status/user_timeline.json":
			return timeline(statuses.stream().filter(s -> s.uid == r.i("uid")), r);
		case "/05/blackboard/status/public_search.json": {
			String k = r.s("keyword").trim(), from = r.s("start_day"), to = r.s("end_day");
			return timeline(statuses.stream().filter(s -> (s.title.contains(k) || s.text.contains(k) || s.place.contains(k))
					&& (from.isEmpty() || s.day.compareTo(from) >= 0) && (to.isEmpty() || s.day.compareTo(to) <= 0)), r);
		}
		case "/05/blackboard/status/group/timeline.json": {
			String name = groups.entrySet().stream().filter(e -> e.getValue() == r.i("bg_id")).map(Map.Entry::getKey)
					.findFirst().orElseThrow(() -> new Err(13, "该分类不存在"));
			return timeline(statuses.stream().filter(s -> city(s).equals(name)), r);
		}
		case "/05/blackboard/status/post.json": {
			Status s = new Status();
			s.uid = need(me).uid;
			s.id = next();
			s.title = r.s("title");
			s.text = r.s("text");
			s.day = r.s("start_day");
			s.image = r.f.get("image") == null ? "" : image(r.f.get("image"));
			s.place = r.s("place_name");
			s.lat = r.s("lat");
			s.lng = r.s("long");
			s.members.add(uid);
			for (String v : r.s("uids").split(";"))
				if (v.matches("\\d{1,9}") && users.containsKey(Integer.valueOf(v)) && !s.members.contains(Integer.valueOf(v)))
					s.members.add(Integer.valueOf(v));
			statuses.add(s);
			if (!city(s).isEmpty())
				groups.putIfAbsent(city(s), groups.size() + 1);
			return ok("bb_id", s.id);
		}
		case "/05/blackboard/status/detail.json":
			return ok("status", json(status(r.i("bb_id"))));
		case "/05/blackboard/status/members.json": {
			Status s = status(r.i("bb_id"));
			return ok("member_count", s.members.size(), "users", list(s.members.stream().map(u -> author(users.get(u)))));
		}
		case "/05/blackboard/status/delete.json": {
			Status s = status(r.i("bb_id"));
			if (s.uid != need(me).uid)
				throw new Err(14, "只能删除自己发布的结伴信息");
			statuses.remove(s);
			comments.removeIf(c -> c.bb == s.id);
			favs.removeIf(e -> e[1] == s.id);
			return ok();
		}
		case "/05/blackboard/status/reporton.json":
			reports.add("status " + status(r.i("bb_id")).id + " by " + need(me).uid + ": " + r.s("text"));
			return ok();
		case "/05/blackboard/status/group/get.json": {
			List<Object> l = new ArrayList<>();
			groups.forEach((name, id) -> {
				List<Status> in = list(statuses.stream().filter(s -> city(s).equals(name)));
				if (!in.isEmpty())
					l.add(m("bg_id", id, "type", 1, "name", name, "logo_url", in.stream().map(s -> s.image)
							.filter(i -> !i.isEmpty()).reduce((a, b) -> b).orElse(""), "bb_count", in.size(), "index", l.size()));
			});
			return ok("status_groups", l);
		}

		// comments, favourites
		case "/05/blackboard/comment/post.json": {
			Status s = status(r.i("bb_id"));
			Comment c = new Comment();
			c.id = next();
			c.bb = s.id;
			c.from = need(me).uid;
			c.to = users.containsKey(r.i("to_user_id")) ? r.i("to_user_id") : s.uid;
			c.reply = r.i("reply_comment_id");
			c.text = r.s("text");
			comments.add(c);
			return ok("id", c.id);
		}
		case "/05/blackboard/comment/show.json": {
			Status s = status(r.i("bb_id"));
			if (r.l("next_cursor") == 0)
				s.reads++;
			Map<String, Object> res = page(comments.stream().filter(c -> c.bb == s.id), c -> c.id, r, 20, "comments", this::json);
			res.put("comment_count", comments.stream().filter(c -> c.bb == s.id).count());
			return res;
		}
		case "/05/blackboard/comment/all_me.json": {
			if (me != null)
				me.seenComment = seq;
			return page(comments.stream().filter(c -> uid != 0 && (c.to == uid || c.from == uid || owner(c) == uid)),
					c -> c.id, r, 20, "comments", this::json);
		}
		case "/05/blackboard/comment/delete.json": {
			Comment c = comments.stream().filter(x -> x.id == r.i("bb_comment_id")).findFirst()
					.orElseThrow(() -> new Err(15, "该评论不存在"));
			if (c.from != need(me).uid && owner(c) != uid)
				throw new Err(16, "只能删除自己的评论");
			comments.remove(c);
			return ok();
		}
		case "/05/blackboard/favorites/show.json":
			return page(favs.stream().filter(e -> e[0] == uid), e -> e[2], r, 20, "statuses", e -> json(status(e[1])));
		case "/05/blackboard/favorites/create.json": {
			Status s = status(r.i("bb_id"));
			if (favs.stream().noneMatch(e -> e[0] == need(me).uid && e[1] == s.id))
				favs.add(new int[] { uid, s.id, next() });
			return ok();
		}
		case "/05/blackboard/favorites/destroy.json":
			favs.removeIf(e -> e[0] == need(me).uid && e[1] == r.i("bb_id"));
			return ok();
		case "/05/blackboard/favorites/get.json":
			return ok("favorited", favs.stream().anyMatch(e -> e[0] == uid && e[1] == r.i("bb_id")) ? 1 : 0);

		// private messages
		case "/05/message/list_users.json": {
			Map<Integer, Msg> last = new LinkedHashMap<>();
			msgs.stream().filter(x -> x.from == uid && !x.delFrom || x.to == uid && !x.delTo)
					.forEach(x -> last.put(x.from == uid ? x.to : x.from, x));
			msgs.stream().filter(x -> x.to == uid).forEach(x -> x.read = true);
			return page(last.entrySet().stream(), e -> e.getValue().id, r, 20, "users", e -> {
				User u = users.get(e.getKey());
				Msg x = e.getValue();
				return m("uid", u.uid, "nick_name", u.s("nick_name"), "profile_image_url", u.s("profile_image_url"),
						"last_message", x.content, "last_message_time", time(x.time), "last_message_time_l", x.time / 1000);
			});
		}
		case "/05/message/delete_messages.json":
			need(me);
			msgs.forEach(x -> {
				if (x.from == uid && x.to == r.i("uid"))
					x.delFrom = true;
				if (x.to == uid && x.from == r.i("uid"))
					x.delTo = true;
			});
			return ok();
		case "/05/message/list.json": {
			int other = r.i("uid");
			msgs.stream().filter(x -> x.from == other && x.to == uid).forEach(x -> x.read = true);
			return page(msgs.stream().filter(x -> x.from == uid && x.to == other && !x.delFrom
					|| x.to == uid && x.from == other && !x.delTo), x -> x.id, r, Math.max(20, r.i("Count") + 1),
					"messages", x -> m("m_id", x.id, "type", x.from == uid ? 1 : 2, "content", x.content,
							"create_time", time(x.time), "create_time_l", x.time / 1000));
		}
		case "/05/message/send.json": {
			Msg x = new Msg();
			x.from = need(me).uid;
			x.to = user(r.i("uid")).uid;
			x.id = next();
			x.content = r.s("content");
			msgs.add(x);
			return ok("m_id", x.id);
		}
		case "/05/message/delete.json": {
			Msg x = msgs.stream().filter(y -> y.id == r.i("pm_id") && uid != 0 && (y.from == uid || y.to == uid)).findFirst()
					.orElseThrow(() -> new Err(17, "该私信不存在"));
			if (x.from == uid)
				x.delFrom = true;
			if (x.to == uid)
				x.delTo = true;
			return ok();
		}

		// Google geocoding stand-in (TripServices): the nearest place of a small table
		case "/maps/api/geocode/json": {
			String[] ll = r.s("latlng").split(",");
			if (ll.length != 2 || !(ll[0] + ll[1]).matches("[-0-9. ]+"))
				return m("status", "INVALID_REQUEST", "results", new ArrayList<>());
			double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]);
			// Unlike Google's reverse geocoding, which resolves any coordinate to its real
			// address, this picks the nearest of the nine PLACES rows by squared difference in
			// degrees. For example, latlng "31.0,121.0" gives the Shanghai row, so every point
			// maps to one of those cities.
			String[] p = Arrays.stream(PLACES).min(Comparator.comparingDouble(
					x -> Math.pow(Double.parseDouble(x[0]) - lat, 2) + Math.pow(Double.parseDouble(x[1]) - lon, 2))).get();
			List<Object> parts = new ArrayList<>();
			// Each address component here carries only long_name and short_name. Google's
			// Geocoding API also gives every component a types array and each result fields such
			// as geometry and place_id, so code that reads those finds nothing in this answer.
			for (int i = 2; i < 8; i++)
				parts.add(m("long_name", p[i], "short_name", p[i]));
			// There is always exactly one result, and no key parameter is checked. Google's API
			// can return several results and denies requests that lack a valid key.
			return m("status", "OK", "results", list(Stream.of(m("address_components", parts,
					"formatted_address", p[6] + p[5] + (p[4].equals(p[5]) ? "" : p[4]) + p[3] + p[2]))));
		}
		default:
			return null;
		}
	}
}
