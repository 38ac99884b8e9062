// Server stand-in for the app's hosts. The app's URLs stay as written; a hosts file (stubs/hosts, passed as
// -Djdk.net.hosts.file) points every host the code names at 127.0.0.1, where this program listens on port 80, and on
// port 443 with TLS for the https hosts: the key and certificate (for every https host the code names) are in the
// keystore the build makes with keytool (-Dstandin.keystore, password "standin"), which the app trusts through
// -Djavax.net.ssl.trustStore (both set in surefire's argLine).
//
// - One handler per "host/path" (or "host/parent/*" for an id as the last segment), on either port (see Adverts, Common, Accounts: each area installs its own); a
//   handler reads the request's params (query + form body, or multipart parts) and answers a Map written as JSON ({code,message,data}).
// - Every picture host (pic.*.example, images.example, img.example) serves the uploaded files by path, else a
//   generated solid-colour PNG.
// - The data is an in-memory store of tables (lists of rows, plain java.util maps), seeded from stubs/server/seed.json
//   (or -Dstandin.seed=...) and each area's seed-<area>.json beside it. It is kept in the system properties, so every
//   copy of these classes in one JVM (each Robolectric sandbox loads its own) sees the same store.
// - Seeded owner account: phone 13800138000, password 123456 (type 2, community 1 阳光花园). The phone 13900139000
//   owns house 101 but has no account yet (registering it gets the 8888 house list).
// - Sessions: a cookie "sid" (Domain=example, so every host gets it); login.json binds it to the user ("sessions"),
//   and user(request) is the user signed in on that session.
// - Test hooks: start(), reset() (back to the seed), table/find/select/insert/delete, smsCode(tel) (the last code
//   regeditCode.json made for a phone), failNext(url, code, message) (the next request to that URL answers this code).
// - Run alone: java -cp <classes> standin.Server  (-Dstandin.log=true prints each request).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {

	/** Answers one endpoint: returns a Map/List (JSON), a String (HTML) or a Raw. */
	public interface Handler {
		Object answer(Request request) throws Exception;
	}

	public static final class Request {
		public final String host;
		public final String path;
		public final String method;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, Part> files = new LinkedHashMap<String, Part>();
		/** The client's session id (cookie "sid", one for every host of the stand-in). */
		public String session;

		Request(String host, String path, String method) {
			this.host = host;
			this.path = path;
			this.method = method;
		}

		/** The named parameter, "" when absent. */
		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	/** An uploaded file part, or a raw reply body. */
	public static final class Part {
		public final String fileName;
		public final String type;
		public final byte[] bytes;

		public Part(String fileName, String type, byte[] bytes) {
			this.fileName = fileName;
			this.type = type;
			this.bytes = bytes;
		}
	}

	private static final String STORE = "standin.store";
	private static final Map<String, Handler> handlers = new HashMap<String, Handler>();

	static {
		Adverts.install();
		Common.install();
		Accounts.install();
		NewsPages.install();
		Express.install();
		Surveys.install();
		Rentals.install();
		Suggestions.install();
		Doors.install();
		BusinessCircle.install();
		Appointments.install();
		Im.install();
		Owners.install();
		Exchange.install();
		Rides.install();
		Activities.install();
		Shop.install();
		Bills.install();
	}

	public static void main(String[] args) {
		start();
		System.out.println("standin: listening on 127.0.0.1:80 and 443");
	}

	/** Starts the server once per JVM (later calls do nothing, or start a listener stopped since). */
	public static void start() {
		Map<String, Object> store = store();
		synchronized (store) {
			if (!store.containsKey("_seeded")) {
				seed(store);
			}
			System.setProperty("java.awt.headless", "true");
			try {
				if (store.get("_server") == null) {
					store.put("_server", listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50)));
				}
			} catch (IOException e) {
				throw new IllegalStateException("standin: cannot listen on 127.0.0.1:80", e);
			}
			String keystore = System.getProperty("standin.keystore", "target/standin.p12");
			try {
				if (store.get("_tls") == null) {
					HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
					char[] password = "standin".toCharArray();
					KeyStore keys = KeyStore.getInstance("PKCS12");
					InputStream in = new FileInputStream(keystore);
					try {
						keys.load(in, password);
					} finally {
						in.close();
					}
					KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					keyManagers.init(keys, password);
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(keyManagers.getKeyManagers(), null, null);
					server.setHttpsConfigurator(new HttpsConfigurator(context));
					store.put("_tls", listen(server));
				}
			} catch (Exception e) {
				throw new IllegalStateException("standin: cannot listen on 127.0.0.1:443 with " + keystore, e);
			}
		}
	}

	private static HttpServer listen(HttpServer server) {
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
		return server;
	}

	/** Puts the store back to the seed data. */
	public static void reset() {
		Map<String, Object> store = store();
		synchronized (store) {
			for (Iterator<String> it = store.keySet().iterator(); it.hasNext();) {
				if (!it.next().matches("_server|_tls")) {
					it.remove();
				}
			}
			seed(store);
		}
	}

	static void on(String hostAndPath, Handler handler) {
		handlers.put(hostAndPath, handler);
	}

	// ---- store ----

	@SuppressWarnings("unchecked")
	static Map<String, Object> store() {
		Object store = System.getProperties().get(STORE);
		if (store == null) {
			System.getProperties().putIfAbsent(STORE, new HashMap<String, Object>());
			store = System.getProperties().get(STORE);
		}
		return (Map<String, Object>) store;
	}

	@SuppressWarnings("unchecked")
	private static void seed(Map<String, Object> store) {
		File file = new File(System.getProperty("standin.seed", "stubs/server/seed.json"));
		// each area keeps its own tables in seed-<area>.json beside the main seed
		File[] areas = file.getAbsoluteFile().getParentFile().listFiles();
		Arrays.sort(areas);
		List<File> files = new ArrayList<File>();
		files.add(file);
		for (File area : areas) {
			if (area.getName().startsWith("seed-") && area.getName().endsWith(".json")) {
				files.add(area);
			}
		}
		for (File each : files) {
			try {
				store.putAll((Map<String, Object>) Json.parse(new String(Files.readAllBytes(each.toPath()), StandardCharsets.UTF_8)));
			} catch (IOException e) {
				throw new IllegalStateException("standin: cannot read seed " + each.getAbsolutePath(), e);
			}
		}
		store.put("_seeded", Boolean.TRUE);
	}

	/** The rows of a table (created empty when absent). Lock on store() when iterating outside a handler. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> table(String name) {
		Map<String, Object> store = store();
		synchronized (store) {
			List<Map<String, Object>> rows = (List<Map<String, Object>>) store.get(name);
			if (rows == null) {
				rows = new ArrayList<Map<String, Object>>();
				store.put(name, rows);
			}
			return rows;
		}
	}

	/** Rows whose column equals the value (compared as text). */
	public static List<Map<String, Object>> select(String table, String column, Object value) {
		synchronized (store()) {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : table(table)) {
				if (same(row.get(column), value)) {
					found.add(row);
				}
			}
			return found;
		}
	}

	public static Map<String, Object> find(String table, String column, Object value) {
		List<Map<String, Object>> rows = select(table, column, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static Map<String, Object> insert(String table, Map<String, Object> row) {
		synchronized (store()) {
			table(table).add(row);
			return row;
		}
	}

	public static int delete(String table, String column, Object value) {
		synchronized (store()) {
			List<Map<String, Object>> rows = select(table, column, value);
			table(table).removeAll(rows);
			return rows.size();
		}
	}

	/** One more than the largest integer in the column. */
	public static int nextId(String table, String column) {
		synchronized (store()) {
			int max = 0;
			for (Map<String, Object> row : table(table)) {
				try {
					max = Math.max(max, Integer.parseInt(String.valueOf(row.get(column))));
				} catch (NumberFormatException e) {
				}
			}
			return max + 1;
		}
	}

	/** The rows updated since (inclusive) or before (exclusive) the times given (null: no bound), newest first. */
	public static List<Map<String, Object>> updatedBetween(List<Map<String, Object>> rows, String since, String before) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			String time = String.valueOf(row.get("updateTime"));
			if ((since == null || time.compareTo(since) >= 0) && (before == null || time.compareTo(before) < 0)) {
				found.add(row);
			}
		}
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("updateTime")).compareTo(String.valueOf(a.get("updateTime")));
			}
		});
		return found;
	}

	public static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	/** The last SMS code made for this phone, or null. */
	public static String smsCode(String tel) {
		Map<String, Object> row = find("smsCodes", "tel", tel);
		return row == null ? null : (String) row.get("code");
	}

	/** The user signed in on the request's session (bound by login.json), or null. */
	public static Map<String, Object> user(Request request) {
		Map<String, Object> session = find("sessions", "sid", request.session);
		return session == null ? null : find("users", "userId", session.get("userId"));
	}

	/** The next request to this URL (e.g. "http://www.service.example/userInfo/login.json") answers {code, message}. */
	@SuppressWarnings("unchecked")
	public static void failNext(String url, int code, String message) {
		Map<String, Object> store = store();
		synchronized (store) {
			Map<String, Object> fails = (Map<String, Object>) store.get("_fail");
			if (fails == null) {
				fails = new HashMap<String, Object>();
				store.put("_fail", fails);
			}
			fails.put(url.replaceFirst("^https?://", ""), reply(code, message, null));
		}
	}

	// ---- replies ----

	public static Map<String, Object> reply(int code, String message, Object data) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", Integer.valueOf(code));
		reply.put("message", message);
		if (data != null) {
			reply.put("data", data);
		}
		return reply;
	}

	public static Map<String, Object> ok(String message, Object data) {
		return reply(0, message, data);
	}

	public static Map<String, Object> refuse(String message) {
		return reply(1, message, null);
	}

	/** A row as a new map holding only the named columns. */
	public static Map<String, Object> pick(Map<String, Object> row, String... columns) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String column : columns) {
			out.put(column, row.get(column));
		}
		return out;
	}

	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (int k = 0; k < keysAndValues.length; k += 2) {
			out.put((String) keysAndValues[k], keysAndValues[k + 1]);
		}
		return out;
	}

	// ---- HTTP ----

	@SuppressWarnings("unchecked")
	private static void serve(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			Request request = new Request(host, exchange.getRequestURI().getRawPath(), exchange.getRequestMethod());
			readParams(request, exchange);
			// the session cookie, made at the first request and kept by the client for every *.example host
			Matcher sid = Pattern.compile("(?:^|;)\\s*sid=([^;]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
			if (sid.find()) {
				request.session = sid.group(1);
			} else {
				request.session = UUID.randomUUID().toString();
				exchange.getResponseHeaders().add("Set-Cookie", "sid=" + request.session + "; Domain=example; Path=/");
			}
			if (Boolean.getBoolean("standin.log")) {
				System.out.println("standin: " + request.method + " " + host + request.path + " " + request.params);
			}
			Object result;
			if (host.startsWith("pic.") || host.equals("images.example") || host.equals("img.example")) {
				result = picture(request.path);
			} else {
				Handler handler = handlers.get(host + request.path);
				if (handler == null) {
					// an id as the last path segment goes to the handler of "<parent>/*"
					handler = handlers.get(host + request.path.replaceFirst("/[^/]*$", "/*"));
				}
				if (handler == null) {
					System.err.println("standin: no endpoint " + request.method + " " + host + request.path);
					send(exchange, 404, "application/json;charset=UTF-8", Json.write(reply(404, "no such endpoint", null)).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Map<String, Object> store = store();
				synchronized (store) {
					Map<String, Object> fails = (Map<String, Object>) store.get("_fail");
					result = fails == null ? null : fails.remove(host + request.path);
					if (result == null) {
						result = handler.answer(request);
					}
				}
			}
			if (result instanceof Part) {
				send(exchange, 200, ((Part) result).type, ((Part) result).bytes);
			} else if (result instanceof String) {
				send(exchange, 200, "text/html;charset=UTF-8", ((String) result).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json;charset=UTF-8", Json.write(result).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void readParams(Request request, HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			form(request.params, query);
		}
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		byte[] body = buffer.toByteArray();
		if (body.length == 0) {
			return;
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			multipart(request, body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else {
			form(request.params, new String(body, StandardCharsets.UTF_8));
		}
	}

	/** a=b&c=d, values sent raw or percent-encoded. */
	private static void form(Map<String, String> params, String text) {
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static void multipart(Request request, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int at = all.indexOf(delimiter);
		while (at >= 0) {
			int start = at + delimiter.length();
			if (all.startsWith("--", start)) {
				break;
			}
			int headersEnd = all.indexOf("\r\n\r\n", start);
			int next = all.indexOf("\r\n" + delimiter, headersEnd);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = all.substring(start, headersEnd);
			String data = all.substring(headersEnd + 4, next);
			String name = header(headers, "[;\\s]name=\"([^\"]*)\"");
			String fileName = header(headers, "filename=\"([^\"]*)\"");
			if (fileName != null) {
				String type = header(headers, "(?i)content-type:\\s*([^\\r\\n]+)");
				request.files.put(name, new Part(fileName, type == null ? "application/octet-stream" : type.trim(), data.getBytes(StandardCharsets.ISO_8859_1)));
			} else {
				request.params.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	private static String header(String headers, String regex) {
		Matcher m = Pattern.compile(regex).matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	// ---- pictures ----

	/** An uploaded file (also under the "/small" prefix the list screens add), else a solid-colour PNG. */
	private static Part picture(String path) throws IOException {
		String plain = path.startsWith("/small/") ? path.substring("/small".length()) : path;
		Map<String, Object> file = find("files", "path", plain);
		if (file != null) {
			return new Part(plain, (String) file.get("type"), (byte[]) file.get("bytes"));
		}
		return new Part(path, "image/png", png(160, 120, java.awt.Color.HSBtoRGB((plain.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f)));
	}

	public static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
