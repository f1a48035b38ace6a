/*
 * Stand-in for the app's servers: one small in-memory server on 127.0.0.1 that answers every host the
 * app calls once stubs/hosts maps them here. Port 80 carries the API (/server_api/..., the ?m= pages), the SMS
 * gateway (/msg/HttpBatchSendSM: sends nothing, keeps each message, see sentSms()) and the WebSocket push
 * (/server_api/pushws/PushMessageServlet?userId=); 443 the same API over TLS (stubs/stub-tls.p12, self-signed);
 * 8080 the friend-circle server. Users, sessions, friends, circles, messages, uploads, orders... live in memory;
 * what only the operator creates (parks, goods, courses, travels, matches, banners, votes) is read from
 * stubs/server/data.json. Tests and the start call StubServer.start(); alone: java stubserver.StubServer.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;

import org.jivesoftware.smack.ChatServer;
import javax.net.ssl.SSLContext;

/** The stand-in server: start/stop, the store, HTTP plumbing, uploads, the SMS gateway and the push socket. */
public final class StubServer {

	static final String DATA = System.getProperty("stubserver.data", "stubs/server/data.json");
	static final String KEYSTORE = System.getProperty("stubserver.keystore", "stubs/stub-tls.p12");
	static final char[] PASS = "stubpass".toCharArray();
	/** The loopback address it listens on (stubs/hosts maps the app's hosts there). */
	static final String HOST = System.getProperty("stubserver.host", "127.0.0.1");
	/** Every host maps to this machine, so links name one of the app's own hosts. */
	static final String FILES = "http://cdn.example/server_api/files/";

	interface Route { Object run(Req r) throws Exception; }

	static final Map<String, Route> API = new HashMap<>(), FRIENDS = new HashMap<>();
	static final Object LOCK = new Object();
	static final Map<String, List<JSONObject>> T = new HashMap<>();
	static final Map<String, Integer> SESSIONS = new HashMap<>();
	static final Map<String, Req.Part> UPLOADS = new HashMap<>();
	static final List<JSONObject> SMS = new CopyOnWriteArrayList<>();
	static final List<String> TLS = new CopyOnWriteArrayList<>();
	static JSONObject consts = new JSONObject();
	static int seq;

	private static HttpServer http, friends;
	private static HttpsServer https;
	private static ServerSocket front;
	private static Push push;
	private static ExecutorService pool;

	static {
		Accounts.routes(API);
		Social.routes(API);
		Golf.routes(API);
		Shop.routes(API);
		Friends.routes(FRIENDS);
		API.put("files/*", StubServer::file);
		API.put("static/*", StubServer::file);
		API.put("msg/HttpBatchSendSM", StubServer::smsGateway);
		API.put("msg/sent", r -> JSON.toJSON(r.has("mobile") ? where(SMS, m -> r.s("mobile").equals(m.getString("mobile"))) : SMS));
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) System.setProperty("stubserver.data", args[0]);
		start();
		System.out.println("stub server on " + HOST + ":80 (http, ws), :443 (https), :8080 (friend circle)");
		Thread.currentThread().join();
	}

	/** Starts the servers on 127.0.0.1 ports 80, 443 and 8080 with a fresh store; does nothing if running. */
	public static void start() throws Exception {
		start(80, 443, 8080);
	}

	public static synchronized void start(int httpPort, int httpsPort, int friendsPort) throws Exception {
		if (http != null) return;
		reset();
		InetAddress lo = InetAddress.getByName(HOST);
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
		http = HttpServer.create(new InetSocketAddress(lo, 0), 64);
		http.createContext("/", x -> handle(x, API));
		http.setExecutor(pool);
		http.start();
		push = new Push(new InetSocketAddress(lo, 0));
		push.setReuseAddr(true);
		push.start();
		push.ready.await();
		front = new ServerSocket();
		front.setReuseAddress(true);
		front.bind(new InetSocketAddress(lo, httpPort), 64);
		pool.execute(StubServer::accept);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) { ks.load(in, PASS); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, PASS);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 64);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", x -> { TLS.add(x.getRequestURI().getPath()); handle(x, API); });
		https.setExecutor(pool);
		https.start();
		friends = HttpServer.create(new InetSocketAddress(lo, friendsPort), 64);
		friends.createContext("/", x -> handle(x, FRIENDS));
		friends.setExecutor(pool);
		friends.start();
		ChatServer.setArchive(new ChatServer.Archive() {
			public void message(String from, String to, String body) {
				chatMessage(Integer.parseInt(from), Integer.parseInt(to), body);
			}

			public void friendship(String user, String other, boolean on) {
				StubServer.friendship(Integer.parseInt(user), Integer.parseInt(other), on);
			}

			public Collection<String> members(String room) {
				synchronized (LOCK) {
					JSONObject c = find("circles", "id", Integer.parseInt(room));
					List<String> ids = new ArrayList<>();
					if (c != null) for (Object id : c.getJSONArray("members")) ids.add(String.valueOf(id));
					return ids;
				}
			}
		});
	}

	public static synchronized void stop() {
		if (http == null) return;
		try { front.close(); } catch (IOException e) { }
		try { push.stop(1000); } catch (Exception e) { }
		http.stop(0);
		https.stop(0);
		friends.stop(0);
		pool.shutdownNow();
		http = null;
	}

	/** Empties the store and reloads the operator's data file. */
	public static void reset() throws IOException {
		synchronized (LOCK) {
			T.clear();
			SESSIONS.clear();
			UPLOADS.clear();
			SMS.clear();
			TLS.clear();
			JSONObject d = JSON.parseObject(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8));
			seq = 1000;
			for (String k : d.keySet()) {
				if (d.get(k) instanceof JSONArray) for (Object o : d.getJSONArray(k)) t(k).add((JSONObject) o);
			}
			consts = d.getJSONObject("consts");
		}
		ChatServer.clearRequests();
	}

	/** Every message the SMS gateway or the API was asked to send, oldest first: {mobile, msg, time}. */
	public static List<JSONObject> sentSms() {
		return new ArrayList<>(SMS);
	}

	/** The path of every API request that came over TLS (port 443), oldest first. */
	public static List<String> tlsPaths() {
		return new ArrayList<>(TLS);
	}

	/** The code (first run of 4 to 6 digits) in the newest message sent to that number (with or without +86), or null. */
	public static String lastSmsCode(String mobile) {
		String m = Accounts.phone(mobile), code = null;
		for (JSONObject s : SMS) {
			Matcher k = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(s.getString("msg"));
			if (m.equals(Accounts.phone(s.getString("mobile"))) && k.find()) code = k.group();
		}
		return code;
	}

	/** Files a chat message in the archive that message/history and message/conversations read (the in-process chat server calls it). */
	public static void chatMessage(int fromUserId, int toUserId, String body) {
		synchronized (LOCK) { Social.archive(fromUserId, toUserId, body, java.util.UUID.randomUUID().toString().substring(0, 20)); }
	}

	/** Makes two users friends, or no longer friends (for the chat server's rosters; friends/index reads this). */
	public static void friendship(int a, int b, boolean friends) {
		synchronized (LOCK) {
			t("friends").removeIf(f -> f.getIntValue("a") == a && f.getIntValue("b") == b || f.getIntValue("a") == b && f.getIntValue("b") == a);
			if (friends) t("friends").add(obj("a", a, "b", b, "time", System.currentTimeMillis()));
		}
	}

	/** The back office ships an order: carrier code and tracking number, as the parcel tracker knows them. */
	public static void shipOrder(int orderId, String company, String trackingNo) {
		synchronized (LOCK) { find("orders", "orderId", orderId).putAll(obj("shippingStatus", 1, "shippingTime", System.currentTimeMillis(), "invoiceCompany", company, "invoiceNo", trackingNo)); }
	}

	/** Sends a text over the push socket to every connection of that user. */
	static void push(long userId, String text) {
		if (push != null) push.send(String.valueOf(userId), text);
	}

	// ---------------------------------------------------------------- HTTP plumbing

	/** Port 80 carries both plain HTTP and the WebSocket upgrade: peek at the request head and pipe to either. */
	private static void accept() {
		while (!front.isClosed()) {
			try {
				Socket c = front.accept();
				pool.execute(() -> pipe(c));
			} catch (IOException e) { }
		}
	}

	private static void pipe(Socket c) {
		try (Socket client = c) {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b, n = 0; n < 4 && (b = in.read()) >= 0; ) {
				head.write(b);
				n = b == '\r' || b == '\n' ? n + 1 : 0;
			}
			boolean ws = head.toString("ISO-8859-1").toLowerCase().contains("upgrade: websocket");
			try (Socket back = new Socket(HOST, ws ? push.getPort() : http.getAddress().getPort())) {
				back.getOutputStream().write(head.toByteArray());
				pool.execute(() -> { copy(in, back); try { back.shutdownOutput(); } catch (IOException e) { } });
				copy(back.getInputStream(), client);
			}
		} catch (IOException e) { }
	}

	private static void copy(InputStream in, Socket to) {
		try {
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) { out.write(buf, 0, n); out.flush(); }
		} catch (IOException e) { }
	}

	private static void handle(HttpExchange x, Map<String, Route> routes) {
		try {
			Object out;
			try {
				Req r = Req.parse(x);
				synchronized (LOCK) {
					r.me = user(SESSIONS.get(r.token));
					Route route = routes.get(r.path);
					int k = r.path.indexOf('/');
					if (route == null && k > 0) route = routes.get(r.path.substring(0, k) + "/*");
					out = route == null ? new Reply(404, err(404, "no such endpoint: " + r.path)) : route.run(r);
				}
			} catch (Reply e) {
				out = e;
			}
			send(x, out);
		} catch (Throwable e) {
			e.printStackTrace();
			try { send(x, new Reply(500, err(500, String.valueOf(e)))); } catch (IOException e2) { }
		}
	}

	private static void send(HttpExchange x, Object o) throws IOException {
		int status = 200;
		String type = null;
		if (o instanceof Reply) { status = ((Reply) o).status; type = ((Reply) o).type; o = ((Reply) o).body; }
		byte[] b;
		if (o instanceof byte[]) b = (byte[]) o;
		else if (o instanceof String) {
			b = ((String) o).getBytes(StandardCharsets.UTF_8);
			if (type == null) type = ((String) o).startsWith("<") ? "text/html;charset=UTF-8" : "text/plain;charset=UTF-8";
		} else b = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type != null ? type : "application/json;charset=UTF-8");
		// answers (not files, not errors) go gzipped to a client that asks for it, as the app's API clients do
		if (status == 200 && !(o instanceof byte[]) && b.length > 0 && String.valueOf(x.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (java.util.zip.GZIPOutputStream g = new java.util.zip.GZIPOutputStream(z)) { g.write(b); }
			b = z.toByteArray();
			x.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) x.getResponseBody().write(b);
		x.close();
	}

	/** A reply other than 200/JSON; thrown to end a route early (e.g. no session). */
	static final class Reply extends Exception {
		final int status; final Object body; final String type;
		Reply(int status, Object body) { this(status, body, null); }
		Reply(int status, Object body, String type) { super(null, null, false, false); this.status = status; this.body = body; this.type = type; }
	}

	static final class Req {
		String method, path, token;
		byte[] body;
		JSONObject me;
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, List<Part>> files = new LinkedHashMap<>();

		static final class Part { String name, filename, type; byte[] data; }

		static Req parse(HttpExchange x) throws IOException {
			Req r = new Req();
			r.method = x.getRequestMethod();
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/server_api")) path = path.substring(11);
			r.path = path.replaceAll("^/+|/+$", "");
			form(x.getRequestURI().getRawQuery(), r.p);
			try (InputStream in = x.getRequestBody()) { r.body = in.readAllBytes(); }
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
			if (ct.startsWith("multipart/")) r.multipart(x.getRequestHeaders().getFirst("Content-Type"));
			else if (!ct.contains("json") && !ct.contains("octet")) form(new String(r.body, StandardCharsets.UTF_8), r.p);
			String cookie = x.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split("[;,]")) {
					String v = c.substring(c.indexOf('=') + 1).trim();
					if (SESSIONS.containsKey(v) || SESSIONS.containsKey(c.trim())) r.token = SESSIONS.containsKey(v) ? v : c.trim();
				}
			}
			return r;
		}

		static void form(String q, Map<String, String> into) {
			if (q == null || q.isEmpty()) return;
			for (String kv : q.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0) into.merge(dec(kv.substring(0, e)), dec(kv.substring(e + 1)), (a, b) -> a + "," + b);
			}
		}

		static String dec(String s) {
			try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
		}

		void multipart(String ct) {
			byte[] sep = ("--" + ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
			for (int i = indexOf(body, sep, 0); i >= 0; ) {
				int start = i + sep.length + 2, next = indexOf(body, sep, start), he = indexOf(body, "\r\n\r\n".getBytes(), start);
				if (next < 0 || he < 0 || he > next) break;
				String head = new String(body, start, he - start, StandardCharsets.UTF_8);
				Part part = new Part();
				part.name = attr(head, "(?:^|[;\\s])name=\"([^\"]*)\"");
				part.filename = attr(head, "filename=\"([^\"]*)\"");
				part.type = attr(head, "(?im)^content-type:\\s*([^;\\r\\n]+)");
				part.data = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
				if (part.filename == null && (part.type == null || part.type.startsWith("text/"))) p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
				else files.computeIfAbsent(part.name, k -> new ArrayList<>()).add(part);
				i = next;
			}
		}

		static String attr(String head, String re) {
			Matcher m = Pattern.compile(re, Pattern.CASE_INSENSITIVE).matcher(head);
			return m.find() ? m.group(1).trim() : null;
		}

		static int indexOf(byte[] b, byte[] s, int from) {
			outer:
			for (int i = Math.max(from, 0); i <= b.length - s.length; i++) {
				for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) continue outer;
				return i;
			}
			return -1;
		}

		String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
		boolean has(String k) { return !s(k).isEmpty() && !"null".equals(s(k)); }
		int i(String k) { return (int) d(k); }
		double d(String k) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
		int page(String k) { return Math.max(i(k), 1) - 1; }
		Part file(String k) { List<Part> l = files.get(k); return l == null || l.isEmpty() ? null : l.get(0); }

		/** The session's user; without one, the session-expired answer every client knows (error_code 10000). */
		JSONObject user() throws Reply {
			if (me == null) throw new Reply(401, err(10000, "登录已过期，请重新登录"));
			return me;
		}
		int uid() throws Reply { return user().getIntValue("userId"); }
	}

	// ---------------------------------------------------------------- store helpers

	static List<JSONObject> t(String table) {
		return T.computeIfAbsent(table, k -> new ArrayList<>());
	}

	static JSONObject find(String table, String key, Object value) {
		String v = String.valueOf(value);
		for (JSONObject o : t(table)) if (v.equals(o.getString(key))) return o;
		return null;
	}

	static List<JSONObject> where(String table, Predicate<JSONObject> f) {
		return where(t(table), f);
	}

	static List<JSONObject> where(Collection<JSONObject> rows, Predicate<JSONObject> f) {
		return rows.stream().filter(f).collect(Collectors.toList());
	}

	static JSONObject user(Object userId) {
		return userId == null ? null : find("users", "userId", userId);
	}

	static int nextId() {
		return ++seq;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject ok() {
		return obj("msg", "success");
	}

	static JSONObject data(Object d) {
		return obj("data", d);
	}

	static JSONObject err(int code, String msg) {
		return obj("error_code", code, "msg", msg, "error", msg);
	}

	/** Application error: HTTP 290 with {error_code, msg}, as the app's typed client expects. */
	static Reply fail(int code, String msg) {
		return new Reply(290, err(code, msg));
	}

	static <E> List<E> page(List<E> rows, int index, int size) {
		int from = Math.min(Math.max(index, 0) * size, rows.size());
		return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
	}

	static List<Integer> ids(String list) {
		List<Integer> ids = new ArrayList<>();
		for (String s : list.split(",")) {
			Matcher m = Pattern.compile("\\d+").matcher(s);
			if (m.find()) ids.add(Integer.parseInt(m.group()));
		}
		return ids;
	}

	static String date(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	static long time(String text) {
		try { return new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(text.replace('-', '/')).getTime(); } catch (Exception e) { return Long.MAX_VALUE; }
	}

	static String html(String title, Object... lines) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
				.append(title).append("</title></head><body><h3>").append(title).append("</h3>");
		for (Object l : lines) if (l != null && !String.valueOf(l).isEmpty()) b.append(String.valueOf(l).startsWith("http") ? "<p><img src=\"" + l + "\" style=\"width:100%\"/></p>" : "<p>" + l + "</p>");
		return b.append("</body></html>").toString();
	}

	static Reply notFound(String what) {
		return new Reply(404, html(what + "不存在"));
	}

	// ---------------------------------------------------------------- uploads, operator pictures, SMS gateway

	/** Stores an uploaded part and returns the link that serves it back. */
	static String store(Req.Part part, String ext) {
		return store(part, ext, FILES);
	}

	static String store(Req.Part part, String ext, String base) {
		if (part == null) return "";
		String name = nextId() + "." + (part.filename != null && part.filename.contains(".") ? part.filename.replaceAll(".*\\.", "") : ext);
		UPLOADS.put(name, part);
		return base + name;
	}

	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAT0lEQVR42u3PQQkAAAgEsAtmArMZ2gi+hcEKLDX9WgQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQELguGtSEAdKIOJwAAAABJRU5ErkJggg==");

	/** files/* are the uploads; static/* are the operator's pictures, which this stand-in draws as one plain image. */
	static Object file(Req r) {
		if (r.path.startsWith("static/") && r.path.matches("(?i).*\\.(png|jpe?g|gif)")) return new Reply(200, PNG, "image/png");
		Req.Part f = UPLOADS.get(r.path.substring(r.path.indexOf('/') + 1));
		if (f == null) return new Reply(404, "not found");
		return new Reply(200, f.data, f.type != null && !f.type.startsWith("text") ? f.type : "application/octet-stream");
	}

	/** The SMS gateway: keeps {mobile, msg, time} for each number and answers like the gateway (time,0 and an id). */
	private static Object smsGateway(Req r) {
		for (String m : r.s("mobile").split(",")) sms(m, r.s("msg"));
		return date(System.currentTimeMillis(), "yyyyMMddHHmmss") + ",0\n" + nextId();
	}

	static void sms(String mobile, String msg) {
		SMS.add(obj("mobile", mobile, "msg", msg, "time", System.currentTimeMillis()));
	}

	/** The push server: ws://push.example/server_api/pushws/PushMessageServlet?userId=N. */
	static final class Push extends org.java_websocket.server.WebSocketServer {
		final java.util.concurrent.CountDownLatch ready = new java.util.concurrent.CountDownLatch(1);
		final Map<String, List<org.java_websocket.WebSocket>> byUser = new HashMap<>();

		Push(InetSocketAddress a) { super(a); }

		@Override public void onStart() { ready.countDown(); }
		@Override public void onMessage(org.java_websocket.WebSocket c, String text) { }
		@Override public void onError(org.java_websocket.WebSocket c, Exception e) { if (c == null) ready.countDown(); }

		@Override public synchronized void onOpen(org.java_websocket.WebSocket c, org.java_websocket.handshake.ClientHandshake h) {
			Map<String, String> q = new HashMap<>();
			String res = h.getResourceDescriptor();
			Req.form(res.contains("?") ? res.substring(res.indexOf('?') + 1) : "", q);
			c.setAttachment(q.get("userId"));
			byUser.computeIfAbsent(String.valueOf(q.get("userId")), k -> new ArrayList<>()).add(c);
		}

		@Override public synchronized void onClose(org.java_websocket.WebSocket c, int code, String reason, boolean remote) {
			List<org.java_websocket.WebSocket> l = byUser.get(String.valueOf((Object) c.getAttachment()));
			if (l != null) l.remove(c);
		}

		synchronized void send(String userId, String text) {
			for (org.java_websocket.WebSocket c : byUser.getOrDefault(userId, new ArrayList<>())) if (c.isOpen()) c.send(text);
		}
	}
}
