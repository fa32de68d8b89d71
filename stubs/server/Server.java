// Stand-in for the app's backend, which can't be had: POST /api/<method> forms, uploads under /upload/<dir>, files under /files/ (HTTP Range).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
	public final Store store = new Store();
	public final Map<String, Handler> handlers = new HashMap<>();
	public final File files = new File("stubs/server/files");
	public final File uploads;
	public HttpServer http;

	private Server() throws IOException {
		uploads = Files.createTempDirectory("server-files").toFile();
	}

	public static Server start(int port) throws IOException {
		Server s = new Server();
		register(s.store, s.handlers);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/api/", s::api);
		s.http.createContext("/upload/", s::upload);
		s.http.createContext("/files/", s::file);
		s.http.setExecutor(Executors.newCachedThreadPool());
		s.http.start();
		return s;
	}

	static void register(Store s, Map<String, Handler> m) {
		Accounts.register(s, m);
		Shop.register(s, m);
		Catalog.register(s, m);
		Posts.register(s, m);
		Profiles.register(s, m);
		Support.register(s, m);
		Messages.register(s, m);
		Comments.register(s, m);
		Stories.register(s, m);
		Admin.register(s, m);
		AdminUsers.register(s, m);
		Alarms.register(s, m);
		Search.register(s, m);
	}

	public static void main(String[] args) throws IOException {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8731);
		System.out.println("server on http://127.0.0.1:" + s.port() + "/");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void api(HttpExchange x) throws IOException {
		String method = x.getRequestURI().getPath().substring(5);
		Handler h = handlers.get(method);
		String reply = "khali";
		try {
			Map<String, String> p = form(x, new File(uploads, method));
			System.out.println("api " + method + " " + p);
			if (h != null)
				synchronized (store) { // one request at a time works on the store
					reply = h.handle(p);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		send(x, h == null ? 404 : 200, reply);
	}

	private void upload(HttpExchange x) throws IOException {
		String dir = x.getRequestURI().getPath().substring(8);
		if (dir.contains(".."))
			send(x, 403, "khali");
		else
			send(x, 200, "ok " + form(x, new File(uploads, dir)));
	}

	private static void send(HttpExchange x, int status, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		x.sendResponseHeaders(status, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	private static Map<String, String> form(HttpExchange x, File dir) throws IOException {
		Map<String, String> p = new HashMap<>();
		byte[] body = read(x.getRequestBody());
		String type = x.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && m.find())
			multipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), p, dir);
		else
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return p;
	}

	private static void multipart(byte[] b, byte[] d, Map<String, String> p, File dir) throws IOException {
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(b, d, 0);
		while (i >= 0) {
			int start = i + d.length + 2, next = indexOf(b, d, start), head = indexOf(b, blank, start);
			if (next < 0 || head < 0 || head > next)
				break;
			String h = new String(b, start, head - start, StandardCharsets.UTF_8);
			byte[] part = Arrays.copyOfRange(b, head + 4, next - 2);
			String name = attr(h, "name"), file = attr(h, "filename");
			if (file == null)
				p.put(name, new String(part, StandardCharsets.UTF_8));
			else {
				file = new File(file).getName();
				dir.mkdirs();
				Files.write(new File(dir, file).toPath(), part);
				p.put(name, file);
			}
			i = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("; " + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] d, int from) {
		for (int i = from; i <= b.length - d.length; i++) {
			int j = 0;
			while (j < d.length && b[i + j] == d[j])
				j++;
			if (j == d.length)
				return i;
		}
		return -1;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private void file(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().substring(7);
		File f = new File(uploads, path);
		if (!f.isFile())
			f = new File(files, path);
		if (path.contains("..") || !f.isFile()) {
			send(x, 404, "khali");
			return;
		}
		long len = f.length(), from = 0, to = len - 1;
		int status = 200;
		String range = x.getRequestHeaders().getFirst("Range");
		Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range);
		if (m.find() && !(m.group(1) + m.group(2)).isEmpty()) {
			if (m.group(1).isEmpty())
				from = Math.max(0, len - Long.parseLong(m.group(2)));
			else {
				from = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty())
					to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from > to) {
				x.getResponseHeaders().set("Content-Range", "bytes */" + len);
				x.sendResponseHeaders(416, -1);
				x.close();
				return;
			}
			status = 206;
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (x.getRequestMethod().equals("HEAD")) {
			x.getResponseHeaders().set("Content-Length", "" + (to - from + 1));
			x.sendResponseHeaders(status, -1);
			x.close();
			return;
		}
		x.sendResponseHeaders(status, to - from + 1);
		try (RandomAccessFile r = new RandomAccessFile(f, "r"); OutputStream out = x.getResponseBody()) {
			r.seek(from);
			byte[] buf = new byte[65536];
			for (long left = to - from + 1; left > 0; ) {
				int n = r.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0)
					break;
				out.write(buf, 0, n);
				left -= n;
			}
		}
		x.close();
	}

	public static String json(List<Map<String, Object>> rows) {
		StringBuilder s = new StringBuilder("[");
		for (Map<String, Object> row : rows) {
			s.append(s.length() > 1 ? ",{" : "{");
			int n = 0;
			for (Map.Entry<String, Object> e : row.entrySet()) {
				s.append(n++ > 0 ? "," : "").append(text(e.getKey())).append(':');
				Object v = e.getValue();
				s.append(v instanceof Number || v instanceof Boolean ? v.toString() : text(v == null ? "" : v.toString()));
			}
			s.append('}');
		}
		return s.append(']').toString();
	}

	private static String text(String v) {
		StringBuilder s = new StringBuilder("\"");
		for (char c : v.toCharArray()) {
			if (c == '"' || c == '\\' || c == '/')
				s.append('\\').append(c);
			else if (c < ' ')
				s.append(String.format("\\u%04x", (int) c));
			else
				s.append(c);
		}
		return s.append('"').toString().replace("code", "\\u0063ode").replace("khali", "\\u006bhali").replace("[]", "[\\u005d");
	}
}
