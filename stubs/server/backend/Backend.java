/*
 * Replacement for the app's backend, which can't be had: an HTTP server on 127.0.0.1 with an
 * in-memory store seeded from stubs/server/seed.json. It serves the paths that
 * src/main/res/values/strings.xml names (net_head plus each net_* path), stores what is posted,
 * assigns ids and tokens, and answers with the JSON shapes the app's handlers parse, always with
 * HTTP 200. Runs inside the tests, or on its own: Backend.main.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

	/** One request as the handlers see it. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public String token;
		public Matcher match;
		/** The query and form text as sent, for params that come repeated (images=a&images=b). */
		String raw = "";

		Request(String path) {
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}

		public String group(int i) {
			return match.group(i);
		}

		/** Every value of a param sent repeated (a set), in order. */
		public List<String> values(String name) {
			List<String> values = new ArrayList<String>();
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
					values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			return values;
		}
	}

	/** Returns the reply: a JSONObject, or a String sent as it is. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	public final Map<String, String> strings = new LinkedHashMap<String, String>();
	public final Store store;
	private final Map<Pattern, Handler> routes = new LinkedHashMap<Pattern, Handler>();
	private final List<String> log = new ArrayList<String>();
	private HttpServer server;
	private final AtomicInteger tokens = new AtomicInteger();

	public Backend(File projectRoot) throws Exception {
		String xml = new String(Files.readAllBytes(new File(projectRoot,
				"src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<string name=\"(\\w+)\">([^<]*)</string>").matcher(xml);
		while (m.find()) {
			strings.put(m.group(1), m.group(2));
		}
		store = new Store(new JSONObject(new String(Files.readAllBytes(new File(projectRoot,
				"stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)));
		Launch.register(this);
		Home.register(this);
		Community.register(this);
		Merchant.register(this);
		Services.register(this);
		Orders.register(this);
		Chat.register(this);
		Push.register(this);
		Account.register(this);
	}

	/** The path part of a named string: net_head_* are full URLs, the rest paths. */
	public String path(String name) {
		String value = strings.get(name);
		if (value == null) {
			throw new IllegalArgumentException("no string " + name);
		}
		return value.startsWith("http") ? URI.create(value).getPath() : value;
	}

	/** Serves a path made of the named strings and regex pieces in between (pieces start with "~"). */
	public void on(Handler handler, String... parts) {
		StringBuilder regex = new StringBuilder();
		for (String part : parts) {
			regex.append(part.startsWith("~") ? part.substring(1) : Pattern.quote(path(part)));
		}
		routes.put(Pattern.compile(regex.toString()), handler);
	}

	/** The user whose login token the request carries, or null: a row of table "users". */
	public JSONObject user(Request request) throws JSONException {
		return request.token == null ? null : store.find("users", "token", request.token);
	}

	public String newToken() {
		return "token-" + tokens.incrementAndGet() + "-" + Long.toHexString(System.nanoTime());
	}

	public synchronized List<String> log() {
		return new ArrayList<String>(log);
	}

	/** Adds a line of the backend's own to its log (e.g. an SMS it stands in for). */
	public synchronized void note(String line) {
		log.add(line);
		System.out.println("backend: " + line);
	}

	public int port() {
		return URI.create(strings.get("net_head")).getPort();
	}

	public Backend start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] reply;
		String type = "application/json; charset=utf-8";
		try {
			Request request = read(exchange);
			synchronized (this) {
				log.add(exchange.getRequestMethod() + " " + request.path + " " + request.params);
			}
			Object answer = null;
			for (Map.Entry<Pattern, Handler> route : routes.entrySet()) {
				request.match = route.getKey().matcher(request.path);
				if (request.match.matches()) {
					synchronized (store) {
						answer = route.getValue().handle(request);
					}
					break;
				}
			}
			if (answer == null) {
				answer = reply("404", "no such path");
			}
			if (answer instanceof byte[]) {
				reply = (byte[]) answer;
				type = "application/octet-stream";
			} else {
				reply = answer.toString().getBytes(StandardCharsets.UTF_8);
				if (answer instanceof String && !answer.toString().startsWith("{")) {
					type = "text/html; charset=utf-8";
				}
			}
		} catch (Exception e) {
			reply = ("{\"returnCode\":\"500\",\"content\":" + JSONObject.quote(String.valueOf(e)) + "}")
					.getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	private Request read(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Request request = new Request(uri.getPath());
		parseQuery(uri.getRawQuery(), request.params);
		String user = exchange.getRequestHeaders().getFirst("UserCredentials");
		request.token = user != null ? user : exchange.getRequestHeaders().getFirst("AppCredentials");
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			Multipart.parse(body, contentType, request.params, request.files);
		} else {
			parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
			request.raw = new String(body, StandardCharsets.UTF_8);
		}
		if (uri.getRawQuery() != null) {
			request.raw = uri.getRawQuery() + "&" + request.raw;
		}
		return request;
	}

	static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** {returnCode, content} */
	public static JSONObject reply(String code, Object content) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("returnCode", code);
		if (content != null) {
			json.put("content", content);
		}
		return json;
	}

	public static JSONObject ok(Object content) throws JSONException {
		return reply("100", content);
	}

	public static void main(String[] args) throws Exception {
		Backend backend = new Backend(new File(args.length > 0 ? args[0] : ".")).start();
		System.out.println("backend on " + backend.strings.get("net_head"));
	}

	/** The in-memory store: named tables of JSON rows, with ids assigned on insert. */
	public static class Store {
		private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
		private final Map<String, Object> values = new HashMap<String, Object>();
		private int nextId = 1000;

		Store(JSONObject seed) throws JSONException {
			for (java.util.Iterator<String> it = seed.keys(); it.hasNext();) {
				String name = it.next();
				tables.put(name, seed.getJSONArray(name));
			}
		}

		public JSONArray table(String name) {
			JSONArray table = tables.get(name);
			if (table == null) {
				table = new JSONArray();
				tables.put(name, table);
			}
			return table;
		}

		public JSONObject insert(String name, JSONObject row) throws JSONException {
			if (!row.has("id")) {
				row.put("id", nextId++);
			}
			table(name).put(row);
			return row;
		}

		public JSONObject find(String name, String field, Object value) throws JSONException {
			JSONArray table = table(name);
			for (int i = 0; i < table.length(); i++) {
				JSONObject row = table.getJSONObject(i);
				if (row.has(field) && String.valueOf(row.get(field)).equals(String.valueOf(value))) {
					return row;
				}
			}
			return null;
		}

		public Object get(String key) {
			return values.get(key);
		}

		public void set(String key, Object value) {
			values.put(key, value);
		}
	}
}
