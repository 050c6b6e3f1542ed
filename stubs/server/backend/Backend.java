/*
 * The replacement for the app's backend (a test-side stand-in; the real server cannot be had).
 * JDK only: com.sun.net.httpserver on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, with the
 * keystore that the build makes), state in memory seeded from seed.txt. It serves the path
 * routes /App/<Ctrl>/<action> and /pay/... (any host, any case, GET or POST) with {code, msg,
 * body} replies, and of the older family /api/?requestMethod=<name> the splash screen's version
 * check, with a {status, msg, data} reply; always HTTP 200 with UTF-8 JSON. Path-route requests are checked for their sign and,
 * where they carry one, for their session. One log line per request (file: system property
 * backend.log, default target/backend.log, and stdout), plus the SMS code lines.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

	/** A route: gets the request, returns the whole reply object. */
	interface Route {
		Object handle(Req q);
	}

	/** One request: its decoded parameters and, when its session is known, its user. */
	static final class Req {
		final Store store;
		final Map<String, String> p;
		final String session;
		final Store.User user;

		Req(Store store, Map<String, String> p, String session) {
			this.store = store;
			this.p = p;
			this.session = session;
			this.user = store.userBySession(session);
		}

		/** The parameter, "" when absent. */
		String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}
	}

	/** The route tables, filled by the route files. */
	static final class Routes {
		final Map<String, Route> paths = new LinkedHashMap<>();
		final Map<String, Boolean> pathNeedsSession = new LinkedHashMap<>();
		final Map<String, Route> methods = new LinkedHashMap<>();

		/** A path route; the path matches in any case. */
		void path(String path, boolean session, Route r) {
			paths.put(path.toLowerCase(), r);
			pathNeedsSession.put(path.toLowerCase(), session);
		}

		/** A requestMethod route. */
		void method(String method, Route r) {
			methods.put(method, r);
		}
	}

	private static Backend running;

	private final Store store;
	private final Routes routes = new Routes();
	private final HttpServer http;
	private HttpsServer https;
	private static PrintStream logFile;
	private final Map<String, byte[]> images = new LinkedHashMap<>();

	private Backend() throws Exception {
		try (InputStream in = Backend.class.getResourceAsStream("seed.txt")) {
			if (in == null) {
				throw new IllegalStateException("backend/seed.txt is not on the class path");
			}
			store = Store.load(in);
		}
		File log = new File(System.getProperty("backend.log", "target/backend.log"));
		if (log.getParentFile() != null) {
			log.getParentFile().mkdirs();
		}
		logFile = new PrintStream(new FileOutputStream(log, true), true, "UTF-8");
		MemberRoutes.register(routes);
		CarRoutes.register(routes);
		AddressRoutes.register(routes);
		OrderRoutes.register(routes);
		CouponRoutes.register(routes);
		PayRoutes.register(routes);
		ApiRoutes.register(routes);

		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		File keystore = keystore();
		if (keystore.isFile()) {
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
			https.createContext("/", this::handle);
			https.setExecutor(pool);
		} else {
			log("no keystore at " + keystore + ": https is off");
		}
	}

	/* ------------------------------------------------------------------ start, stop, test hook */

	/**
	 * Starts the server once per JVM (later calls do nothing). Under Robolectric this class may be
	 * loaded by a sandbox class loader; the server then runs in the copy of the system class
	 * loader, so that there is one server and one state for the whole JVM.
	 */
	public static void start() {
		if (inSystemCopy("start", new Class<?>[0])) {
			return;
		}
		synchronized (Backend.class) {
			if (running != null) {
				return;
			}
			try {
				Backend b = new Backend();
				b.http.start();
				if (b.https != null) {
					b.https.start();
				}
				running = b;
				log("backend started on 127.0.0.1:80" + (b.https != null ? " and 127.0.0.1:443" : ""));
			} catch (Exception e) {
				throw new IllegalStateException("backend could not start", e);
			}
		}
	}

	/** Stops the server (its threads would otherwise keep a JVM alive that has nothing left to do). */
	public static void stop() {
		if (inSystemCopy("stop", new Class<?>[0])) {
			return;
		}
		synchronized (Backend.class) {
			if (running != null) {
				running.http.stop(0);
				if (running.https != null) {
					running.https.stop(0);
				}
				logFile.close();
				logFile = null;
				running = null;
			}
		}
	}

	/**
	 * For tests only: the payment of this order (a wash order, a coupon-pack order or a tip
	 * order) has come in, as the billing service would report it. Without this call every
	 * payment stays unpaid.
	 */
	public static void markPaidForTests(String orderId) {
		if (inSystemCopy("markPaidForTests", new Class<?>[] { String.class }, orderId)) {
			return;
		}
		Backend b = running;
		if (b == null) {
			throw new IllegalStateException("backend is not started");
		}
		synchronized (b.store) {
			if (!b.store.markPaid(orderId)) {
				throw new IllegalArgumentException("no unpaid order " + orderId);
			}
			log("PAID (test) " + orderId);
		}
	}

	/** For tests only: changes a value the app reads (a seed.txt config line, e.g. is_buy_coupon). */
	public static void setConfigForTests(String name, String value) {
		if (inSystemCopy("setConfigForTests", new Class<?>[] { String.class, String.class }, name, value)) {
			return;
		}
		Backend b = running;
		if (b == null) {
			throw new IllegalStateException("backend is not started");
		}
		synchronized (b.store) {
			b.store.config.put(name, value);
			log("CONFIG (test) " + name + "=" + value);
		}
	}

	/** Runs the method in the system class loader's copy of this class, when this is another copy. */
	private static boolean inSystemCopy(String method, Class<?>[] types, Object... args) {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (Backend.class.getClassLoader() == system) {
			return false;
		}
		Class<?> copy;
		try {
			copy = Class.forName(Backend.class.getName(), true, system);
		} catch (ClassNotFoundException e) {
			return false;
		}
		if (copy == Backend.class) {
			return false;
		}
		try {
			copy.getMethod(method, types).invoke(null, args);
			return true;
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/* ------------------------------------------------------------------ TLS */

	/** The keystore the build makes: system property backend.keystore, else beside the truststore. */
	private static File keystore() {
		String path = System.getProperty("backend.keystore");
		if (path != null) {
			return new File(path);
		}
		String trust = System.getProperty("javax.net.ssl.trustStore");
		File dir = trust != null ? new File(trust).getAbsoluteFile().getParentFile() : new File("target");
		return new File(dir, "backend-keystore.p12");
	}

	private static SSLContext sslContext(File keystore) throws Exception {
		char[] password = System.getProperty("backend.keystorePassword",
				System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		// sets up the TLS classes now, while the providers are the ones in place at the start
		ctx.createSSLEngine();
		return ctx;
	}

	/* ------------------------------------------------------------------ requests */

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = decode(ex.getRequestURI().getRawPath(), false);
			String lower = path.toLowerCase();
			byte[] body;
			String type;
			if (lower.startsWith("/img/") && lower.endsWith(".png")) {
				body = image(lower.substring(5, lower.length() - 4));
				type = "image/png";
				log(ex.getRequestMethod() + " " + host(ex) + path + " -> png");
			} else {
				Map<String, String> p = new LinkedHashMap<>();
				Map<String, String> raw = new LinkedHashMap<>();
				parse(ex.getRequestURI().getRawQuery(), p, raw);
				byte[] in = ex.getRequestBody().readAllBytes();
				parse(new String(in, StandardCharsets.ISO_8859_1), p, raw);
				Object reply;
				synchronized (store) {
					store.advanceAll();
					reply = dispatch(lower, p, raw);
				}
				String json = Json.write(reply);
				log(ex.getRequestMethod() + " " + host(ex) + path + " " + p + " -> " + json);
				body = json.getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (RuntimeException e) {
			log("ERROR " + ex.getRequestURI() + " " + e);
			e.printStackTrace();
			byte[] body = Json.write(fail("500", "服务器错误")).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} finally {
			ex.close();
		}
	}

	private Object dispatch(String path, Map<String, String> p, Map<String, String> raw) {
		if (path.equals("/api") || path.equals("/api/")) {
			String method = p.getOrDefault("requestMethod", "");
			Route r = routes.methods.get(method);
			if (r == null) {
				return failApi("未知接口 " + method);
			}
			return r.handle(new Req(store, p, p.get("userSession")));
		}
		String key = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		Route r = routes.paths.get(key);
		if (r == null) {
			return fail("404", "接口不存在");
		}
		// /pay/query/index is the one path-route call the app sends without a sign
		if (!key.equals("/pay/query/index") && !signed(p, raw)) {
			return fail("40001", "签名错误");
		}
		Req q = new Req(store, p, p.get("userSession"));
		if (routes.pathNeedsSession.get(key) && q.user == null) {
			return fail("100001", "登录已过期，请重新登录");
		}
		return r.handle(q);
	}

	/**
	 * The app's SignUtils.getSign: MD5 (lowercase hex, UTF-8) of the non-null entries except sign,
	 * sorted by key, joined as k=v with &, then "&key=" + the app key. A hand-built GET query
	 * carries a Java null as the text "null" and is not URL-encoded, so those readings are tried
	 * too.
	 */
	private boolean signed(Map<String, String> p, Map<String, String> raw) {
		String sign = p.get("sign");
		if (sign == null) {
			return false;
		}
		for (Map<String, String> m : java.util.List.of(p, raw)) {
			if (sign.equals(sign(m, false)) || sign.equals(sign(m, true))) {
				return true;
			}
		}
		return false;
	}

	String sign(Map<String, String> m, boolean dropNullText) {
		TreeMap<String, String> sorted = new TreeMap<>();
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (!e.getKey().equals("sign") && !(dropNullText && "null".equals(e.getValue()))) {
				sorted.put(e.getKey(), e.getValue());
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		sb.append("&key=").append(store.setting("sign_key"));
		return md5(sb.toString());
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Splits k=v&k=v; p gets the URL-decoded values, raw the values as sent. */
	private static void parse(String s, Map<String, String> p, Map<String, String> raw) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(decode(k, true), decode(v, true));
			raw.put(decode(k, true), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	/** Percent-decoding that keeps what is not a valid escape; chars are taken as raw bytes. */
	private static String decode(String s, boolean form) {
		if (s == null) {
			return "";
		}
		byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			byte c = in[i];
			if (c == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
				out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
				i += 2;
			} else if (c == '+' && form) {
				out.write(' ');
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}

	private static String host(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Host");
		return (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://") + (h == null ? "" : h);
	}

	/** A plain PNG of one colour: the seed gives banner colours, other names get one from their hash. */
	private synchronized byte[] image(String name) throws IOException {
		byte[] png = images.get(name);
		if (png == null) {
			Color color = null;
			for (String[] b : store.banners) {
				if (b[0].equalsIgnoreCase(name)) {
					color = new Color(Integer.parseInt(b[1], 16));
				}
			}
			if (color == null) {
				color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
			}
			boolean banner = name.startsWith("banner");
			BufferedImage img = new BufferedImage(banner ? 720 : 120, banner ? 300 : 120, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(color);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			images.put(name, png);
		}
		return png;
	}

	/* ------------------------------------------------------------------ replies and the log */

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(Object body) {
		return map("code", "0", "msg", "成功", "body", body);
	}

	static Map<String, Object> fail(String code, String msg) {
		return map("code", code, "msg", msg, "body", "");
	}

	static Map<String, Object> okApi(Object data) {
		return map("status", 0, "msg", "成功", "data", data);
	}

	static Map<String, Object> failApi(String msg) {
		return map("status", 1, "msg", msg, "data", "");
	}

	/** Writes a line to the log file and stdout. */
	static synchronized void log(String line) {
		String text = Store.now() + " " + line;
		System.out.println("[backend] " + text);
		if (logFile != null) {
			logFile.println(text);
		}
	}

}
