// Stand-in for the portal's server (not reachable): a small HTTP server on loopback that answers the app's
// web/... paths, whatever the host, from the data files in stubs/data and what the app posts.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class PortalServer {

	/** Answers one path: a JSONObject/JSONArray (sent as JSON), a String (sent as HTML) or a byte[] (sent as is). */
	public interface Route {
		Object handle(Req r) throws Exception;
	}

	/** Thrown by Req.user() when the request carries no logged-in session. */
	static final class LoginRequired extends RuntimeException {
	}

	static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	/** session id -> loginname of the user logged in on it */
	static final Map<String, String> SESSIONS = new HashMap<String, String>();
	/** session id -> values kept on it (captcha, sms code) */
	static final Map<String, Map<String, String>> SESSION_VALUES = new HashMap<String, Map<String, String>>();

	private static HttpServer server;

	private PortalServer() {
	}

	/** Starts the server once per JVM and points the JVM's HTTP proxy at it; returns its port. */
	public static synchronized int start() {
		String running = System.getProperty("portal.backend.port");
		if (running != null) {
			return Integer.parseInt(running);
		}
		try {
			Routes.registerAll(ROUTES);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", PortalServer::serve);
			server.setExecutor(Executors.newFixedThreadPool(4));
			server.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("portal.backend.port", String.valueOf(port));
		return port;
	}

	/** A value kept on that session (the captcha text, the sms code), or null. */
	public static String kept(String session, String name) {
		Map<String, String> m = SESSION_VALUES.get(session);
		return m == null ? null : m.get(name);
	}

	public static void main(String[] args) {
		System.out.println("portal stand-in backend on 127.0.0.1:" + start());
	}

	private static void serve(HttpExchange ex) throws IOException {
		Req r = new Req(ex);
		Object out;
		int code = 200;
		try {
			Route route = ROUTES.get(r.path);
			if (route == null) {
				route = Routes.fallback(r.path);
			}
			if (route == null) {
				code = 404;
				out = Routes.fail("no such path: " + r.path);
			} else {
				synchronized (ROUTES) {
					out = route.handle(r);
				}
			}
		} catch (LoginRequired e) {
			JSONObject o = Routes.fail("请先登录");
			o.put("errcode", "LOGIN_AUTH_ERROR");
			o.put("errmsg", "登录已失效");
			out = o;
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = Routes.fail(String.valueOf(e));
		}
		byte[] body;
		String type;
		if (out instanceof byte[]) {
			body = (byte[]) out;
			type = r.path.endsWith(".pdf") ? "application/pdf" : "image/png";
		} else if (out instanceof String) {
			body = ((String) out).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			// a record shown twice in one answer (a post and its forward's source) is written out twice, never as $ref
			body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		if (r.newSession) {
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.session + "; Path=/");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** One request: its path (no leading slash, e.g. "web/mologin"), parameters, uploaded file and session. */
	public static final class Req {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public byte[] file;
		final String session;
		final boolean newSession;

		Req(HttpExchange ex) throws IOException {
			String p = ex.getRequestURI().getRawPath();
			path = p.startsWith("/") ? p.substring(1) : p;
			parse(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				file = multipartFile(body, type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
			String sid = null;
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					c = c.trim();
					if (c.startsWith("JSESSIONID=") && c.length() > 11 && !c.endsWith("=null")) {
						sid = c.substring(11);
					}
				}
			}
			newSession = sid == null;
			session = newSession ? UUID.randomUUID().toString().replace("-", "") : sid;
		}

		private void parse(String s) throws IOException {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
				params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}

		/** A parameter, or "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The logged-in user's record, or LoginRequired (answered as an expired login). */
		public JSONObject user() {
			JSONObject u = userOrNull();
			if (u == null) {
				throw new LoginRequired();
			}
			return u;
		}

		public JSONObject userOrNull() {
			String name = SESSIONS.get(session);
			return name == null ? null : Store.find("users", "loginname", name);
		}

		public void login(String loginname) {
			SESSIONS.put(session, loginname);
		}

		public void logout() {
			SESSIONS.remove(session);
		}

		/** Values kept on this session (captcha text, sms codes). */
		public Map<String, String> kept() {
			Map<String, String> m = SESSION_VALUES.get(session);
			if (m == null) {
				m = new HashMap<String, String>();
				SESSION_VALUES.put(session, m);
			}
			return m;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			bo.write(b, 0, n);
		}
		return bo.toByteArray();
	}

	/** The bytes of the first part's content in a multipart body. */
	private static byte[] multipartFile(byte[] body, String boundary) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int start = s.indexOf("\r\n\r\n");
		int end = s.indexOf("\r\n--" + boundary, start);
		if (start < 0 || end < 0) {
			return new byte[0];
		}
		return s.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
	}
}
