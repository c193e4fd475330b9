// Stands in for the app's backend, which cannot be had: a small working replacement server.
// Its state lives in memory, seeded from one data file (stubs/server/data.json), and every reply
// is computed from that state and from what the app sent. The API calls are in Api.java.
// Run: java -cp <test class path> [-Dstub.keystore=stub.jks] [-Dstub.port=80] [-Dstub.tlsport=443]
//      StubServer <data.json> <uploadDir>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class StubServer implements HttpHandler {
	/** Image paths named anywhere in the seed data; GET makes each on the fly. */
	static final Set<String> seededImages = new HashSet<String>();
	static final Pattern IMAGE_PATH = Pattern.compile("upload/[A-Za-z0-9_./-]+\\.(png|jpg|jpeg|gif)");

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String seed = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
		Api.data = new JSONObject(seed);
		Matcher m = IMAGE_PATH.matcher(seed);
		while (m.find()) {
			seededImages.add(m.group());
		}
		Api.uploadDir = new File(args[1]);
		Api.uploadDir.mkdirs();

		int port = Integer.getInteger("stub.port", 80);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new StubServer());
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		String ready = "StubServer ready: http 127.0.0.1:" + port;

		String keystore = System.getProperty("stub.keystore");
		if (keystore != null) {
			int tlsPort = Integer.getInteger("stub.tlsport", 443);
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = new FileInputStream(keystore);
			ks.load(in, pass);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", new StubServer());
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			ready += ", https 127.0.0.1:" + tlsPort;
		}
		System.out.println(ready);
		System.out.flush();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/") || path.equals("/index.php")) {
				byte[] body = readAll(ex.getRequestBody());
				send(ex, 200, "application/json; charset=utf-8",
						api(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body)
								.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] image = image(path.substring(1));
				if (image == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					String type = path.startsWith("/" + Api.FILES) ? URLConnection.guessContentTypeFromName(path) : "image/png";
					send(ex, 200, type == null ? "application/octet-stream" : type, image);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The one dispatcher: c and a name the handler Api.<c>_<a>(Req). */
	static JSONObject api(String query, String contentType, byte[] body) throws Exception {
		Req r = new Req();
		parseForm(query, r.p);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(contentType, body, r);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), r.p);
		}
		String cb = r.p("callback");
		JSONObject reply = new JSONObject();
		Method m;
		try {
			m = Api.class.getDeclaredMethod(r.p("c") + "_" + r.p("a"), Req.class);
		} catch (NoSuchMethodException e) {
			return reply.put("error", 1).put("msg", "接口不存在");
		}
		try {
			Object payload;
			synchronized (Api.class) {
				payload = m.invoke(null, r);
			}
			reply.put("error", 0).put("msg", r.msg);
			for (Iterator<String> it = r.top.keys(); it.hasNext();) {
				String k = it.next();
				reply.put(k, r.top.get(k));
			}
			reply.put(cb.length() > 0 ? cb : "e", payload == null ? JSONObject.NULL : payload);
		} catch (InvocationTargetException e) {
			if (!(e.getCause() instanceof Api.Refuse)) {
				throw e;
			}
			Api.Refuse refuse = (Api.Refuse) e.getCause();
			reply.put("error", refuse.code).put("msg", refuse.getMessage());
			for (Iterator<String> it = r.top.keys(); it.hasNext();) {
				String k = it.next();
				reply.put(k, r.top.get(k));
			}
		}
		return reply;
	}

	/** Uploaded files are served as stored; seeded image paths as solid-colour PNGs. */
	static byte[] image(String path) throws IOException {
		if (path.startsWith(Api.FILES)) {
			File f = new File(Api.uploadDir, path.substring(Api.FILES.length()));
			if (f.getName().length() > 0 && f.getParentFile().equals(Api.uploadDir) && f.isFile()) {
				return Files.readAllBytes(f.toPath());
			}
			return null;
		}
		if (!seededImages.contains(path)) {
			return null;
		}
		int w = 480, h = 320;
		if (path.startsWith("upload/ad/")) {
			w = 640;
			h = 877;
		} else if (path.startsWith("upload/user/") || path.startsWith("upload/cate/")) {
			w = 160;
			h = 160;
		}
		int hash = path.hashCode();
		Color c = Color.getHSBColor((hash & 0xffff) / 65535f, 0.45f + ((hash >>> 16) & 0xff) / 1020f, 0.8f);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** multipart/form-data: text parts go to r.p, file parts to r.files (with r.fileNames). */
	static void parseMultipart(String contentType, byte[] body, Req r) {
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // the CRLF before the next delimiter
			byte[] data = new byte[Math.max(0, dataEnd - (headersEnd + 4))];
			System.arraycopy(body, headersEnd + 4, data, 0, data.length);
			String name = headerParam(headers, "name");
			String fileName = headerParam(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					r.files.put(name, data);
					r.fileNames.put(name, fileName);
				} else {
					r.p.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static String headerParam(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** One request: its parameters (query and form), uploaded files, and extra top-level reply fields. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		final JSONObject top = new JSONObject();
		String msg = "操作成功";

		String p(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}
	}
}
