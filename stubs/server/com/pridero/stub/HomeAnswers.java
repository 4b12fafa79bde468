package com.pridero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in answers for the home pages: the web pages of www.app-host.example (the today page, the ad page: files under
 * data/web/) and the scores upload of cp.app-server.example (/App_down/postcj), kept in a scores store, one file a user
 * of "cid uid value" lines.
 */
public class HomeAnswers {
	/** The scores store; tests read it. */
	public static File SCORES = new File("target/stub-scores");

	static void register(HttpServer s) {
		s.createContext("/Public/", HomeAnswers::page);
		s.createContext("/App_down/postcj", HomeAnswers::postcj);
	}

	/** A page of the web host: the file of the same path under data/web. */
	static void page(HttpExchange ex) throws IOException {
		File f = new File(StubServer.DATA, "web" + ex.getRequestURI().getPath());
		if (!f.isFile()) {
			StubServer.send(ex, 404, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		StubServer.send(ex, 200, Files.readAllBytes(f.toPath()));
	}

	/** Stores the posted scores ({"cid":[{"uid","value"}]}) under the user id; status 0 without a user. */
	static synchronized void postcj(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.params(ex);
		String user = q.getOrDefault("userid", "");
		if (user.isEmpty() || !user.matches("[\\w-]+")) {
			StubServer.send(ex, 200, "{\"status\":\"0\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		File f = new File(SCORES, user);
		Map<String, String> store = new TreeMap<String, String>();
		if (f.exists()) {
			for (String line : Files.readAllLines(f.toPath())) {
				int i = line.lastIndexOf(' ');
				if (i > 0) store.put(line.substring(0, i), line.substring(i + 1));
			}
		}
		JsonObject cj = JsonParser.parseString(q.getOrDefault("cj", "{}")).getAsJsonObject();
		for (Map.Entry<String, JsonElement> course : cj.entrySet()) {
			for (JsonElement unit : course.getValue().getAsJsonArray()) {
				JsonObject u = unit.getAsJsonObject();
				store.put(course.getKey() + " " + u.get("uid").getAsInt(), "" + u.get("value").getAsInt());
			}
		}
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, String> e : store.entrySet()) lines.add(e.getKey() + " " + e.getValue());
		SCORES.mkdirs();
		Files.write(f.toPath(), lines);
		StubServer.send(ex, 200, ("{\"status\":\"1\",\"count\":" + lines.size() + "}").getBytes(StandardCharsets.UTF_8));
	}
}
