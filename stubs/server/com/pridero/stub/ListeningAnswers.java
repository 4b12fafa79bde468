package com.pridero.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content server's listening catalogue, part of StubServer. GET /App_down/listening
 * answers {"kn":[{"id","name","les":[{"title","url"}]}]} built from data/listening/cats (lines "id name")
 * and data/listening/<id>/list (lines "file title"); GET /App_down/listening/<id>/<file> answers that audio file.
 */
public class ListeningAnswers {
	private static final String PATH = "/App_down/listening";

	static void register(HttpServer s) {
		s.createContext(PATH, ListeningAnswers::answer);
	}

	static void answer(HttpExchange ex) throws IOException {
		String rest = ex.getRequestURI().getPath().substring(PATH.length());
		if (rest.isEmpty() || rest.equals("/")) {
			catalogue(ex);
			return;
		}
		File f = new File(StubServer.DATA, "listening" + rest);
		if (rest.contains("..") || !f.isFile()) {
			StubServer.send(ex, 404, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
		StubServer.send(ex, 200, Files.readAllBytes(f.toPath()));
	}

	static void catalogue(HttpExchange ex) throws IOException {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PATH + "/";
		List<Object> kn = new ArrayList<Object>();
		for (String cat : StubServer.lines("listening/cats")) {
			if (cat.trim().isEmpty()) continue;
			String[] c = cat.trim().split(" ", 2);
			List<Object> les = new ArrayList<Object>();
			for (String line : StubServer.lines("listening/" + c[0] + "/list")) {
				if (line.trim().isEmpty()) continue;
				String[] l = line.trim().split(" ", 2);
				Map<String, String> lesson = new LinkedHashMap<String, String>();
				lesson.put("title", l[1]);
				lesson.put("url", base + c[0] + "/" + l[0]);
				les.add(lesson);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", c[0]);
			m.put("name", c[1]);
			m.put("les", les);
			kn.add(m);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("kn", kn);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		StubServer.send(ex, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
	}
}
