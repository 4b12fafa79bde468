package com.pridero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (content, shop, pay and web hosts, pointed at this machine by
 * stubs/hosts): a small HTTP server on port 80 of the address stubs/hosts gives them (127.0.0.1) answering the paths the app calls from the
 * files in stubs/server/data, and the same answers over HTTPS on port 443 (the shop's addresses are https), with the key and
 * self-signed certificate of stubs/server/tls.p12, which the test JVM trusts (surefire's argLine). Course packages are zipped on
 * the fly; the other answers are computed from that data. Tests and the start command start it with ensureRunning().
 */
public class StubServer {
	public static File DATA = new File("stubs/server/data");
	private static final String TLS_STORE = "stubs/server/tls.p12", TLS_PASSWORD = "stubserver";
	private static HttpServer server;
	private static HttpsServer tls;

	/** Starts the server unless this JVM runs it already or another process holds the port. */
	public static synchronized void ensureRunning() throws IOException {
		if (server != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("cp.app-server.example"), 80), 0);
		} catch (java.net.BindException e) {
			return;
		}
		tls = HttpsServer.create(new InetSocketAddress(server.getAddress().getAddress(), 443), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer s : new HttpServer[]{server, tls}) {
			s.createContext("/App_down/down", StubServer::down);
			s.createContext("/App_down/getappapi", StubServer::audit);
			AccountsAnswers.register(s);
			HomeAnswers.register(s);
			ListeningAnswers.register(s);
			s.start();
		}
	}

	private static SSLContext sslContext() throws IOException {
		try (FileInputStream in = new FileInputStream(TLS_STORE)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, TLS_PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, TLS_PASSWORD.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			tls.stop(0);
		}
		server = null;
	}

	/** One package: type 2 the product list, else a bundle's set, the home data, a course or a unit. */
	static void down(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex);
		String cid = q.getOrDefault("cid", "0"), uid = q.getOrDefault("uid", "0"), tao = q.getOrDefault("tao", "");
		String rel;
		if ("2".equals(q.get("type"))) rel = "product.pay";
		else if (!tao.isEmpty()) rel = "taocan/" + tao;
		else if ("0".equals(cid)) rel = "home";
		else if ("0".equals(uid)) rel = cid + "/mod";
		else rel = cid + "/abb/" + uid;
		File f = new File(DATA, rel);
		if (!f.exists()) {
			send(ex, 404, new byte[0]);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			add(zip, f, rel);
		}
		send(ex, 200, bytes.toByteArray());
	}

	private static void add(ZipOutputStream zip, File f, String name) throws IOException {
		if (f.isDirectory()) {
			for (File c : f.listFiles()) add(zip, c, name + "/" + c.getName());
			return;
		}
		zip.putNextEntry(new ZipEntry(name));
		zip.write(Files.readAllBytes(f.toPath()));
		zip.closeEntry();
	}

	/** Audit state: status 0 while the package's version is listed in data/audit (one "package version" a line), else 1. */
	static void audit(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex);
		String status = lines("audit").contains(q.get("package") + " " + q.get("ver")) ? "0" : "1";
		send(ex, 200, ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	/** The lines of a data file, none when it is missing. */
	public static java.util.List<String> lines(String rel) throws IOException {
		File f = new File(DATA, rel);
		return f.exists() ? Files.readAllLines(f.toPath()) : new java.util.ArrayList<String>();
	}

	/** Query and form parameters together. */
	public static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String s = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((s == null ? "" : s) + "&" + body).split("&")) {
			int i = part.indexOf('=');
			if (i > 0) map.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
		}
		return map;
	}

	public static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
