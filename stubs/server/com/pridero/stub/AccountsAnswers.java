// Stand-in for the account, shop and pay servers: answers computed from stubs/server/data/accounts (see below).
package com.pridero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in answers of the account, shop and pay servers (login, check codes, user info, restore
 * purchases, WeChat orders). Fixed data in stubs/server/data/accounts: `bao` (one "package appid
 * shopid appsecret" a line), `avatar.png`; `buy` (the shop's purchases, "account key classname
 * bang") is absent: the shop knows none. What the servers learn at run time goes to
 * data/accounts/run (git ignores it): `codes/<phone>` the check code sent to a phone (no SMS here:
 * read it there), `users` the accounts ("uid phone openid name", "-" where none),
 * `orders/<outTradeNo>` one order ("key=value" lines). Billing answers unpaid: nothing here writes
 * an order's paid=1.
 */
public class AccountsAnswers {
	private static final Random RND = new Random();

	static void register(HttpServer s) {
		s.createContext("/APP/checkbao", AccountsAnswers::checkbao);
		s.createContext("/APP/getcheckcode", AccountsAnswers::getcheckcode);
		s.createContext("/APP/getusermsg", AccountsAnswers::getusermsg);
		s.createContext("/APP/getuserbuy", AccountsAnswers::getuserbuy);
		s.createContext("/APP/banguserbuy", AccountsAnswers::banguserbuy);
		s.createContext("/App_user/login", AccountsAnswers::login);
		s.createContext("/App_user/img", ex -> StubServer.send(ex, 200, Files.readAllBytes(new File(StubServer.DATA, "accounts/avatar.png").toPath())));
		s.createContext("/APP/wxorder", AccountsAnswers::wxorder);
		s.createContext("/APP/checkorder", AccountsAnswers::checkorder);
	}

	static File run(String rel) {
		return new File(StubServer.DATA, "accounts/run/" + rel);
	}

	/** The lines of a data file, comments and blanks left out, each split at spaces into n fields. */
	static List<String[]> rows(String rel, int n) throws IOException {
		List<String[]> out = new ArrayList<String[]>();
		for (String l : StubServer.lines(rel)) {
			if (!l.trim().isEmpty() && !l.startsWith("#")) out.add(l.trim().split(" +", n));
		}
		return out;
	}

	static void json(HttpExchange ex, String o) throws IOException {
		StubServer.send(ex, 200, o.getBytes(StandardCharsets.UTF_8));
	}

	static String str(String v) {
		return "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	/** A JSON object of string values: key, value, key, value... */
	static String obj(String... kv) {
		StringBuilder s = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) s.append(i > 0 ? "," : "").append(str(kv[i])).append(':').append(str(kv[i + 1]));
		return s.append('}').toString();
	}

	/** {"status":st} with "data" (JSON text) and "msg" when given. */
	static String status(int st, String dataJson, String msg) {
		return "{\"status\":\"" + st + "\"" + (dataJson == null ? "" : ",\"data\":" + dataJson) + (msg == null ? "" : ",\"msg\":" + str(msg)) + "}";
	}

	static String[] bao(String pkg) throws IOException {
		for (String[] r : rows("accounts/bao", 4)) if (r[0].equals(pkg)) return r;
		return null;
	}

	/** WeChat settings of a package: status 1 with appid, shopid, appsecret when it has them. */
	static void checkbao(HttpExchange ex) throws IOException {
		String[] b = bao(StubServer.params(ex).get("package"));
		if (b == null) {
			json(ex, status(0, null, null));
			return;
		}
		json(ex, status(1, obj("appid", b[1], "shopid", b[2], "appsecret", b[3]), null));
	}

	/** Sends a phone a new 4-digit code (kept in run/codes/<phone>). */
	static void getcheckcode(HttpExchange ex) throws IOException {
		String phone = StubServer.params(ex).getOrDefault("phone", "");
		if (!phone.matches("1\\d{10}")) {
			json(ex, status(0, null, "手机号不正确"));
			return;
		}
		File f = run("codes/" + phone);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), String.valueOf(1000 + RND.nextInt(9000)).getBytes(StandardCharsets.UTF_8));
		json(ex, status(1, null, null));
	}

	static List<String[]> users() throws IOException {
		return rows("accounts/run/users", 4);
	}

	/** A user's id: the account with that phone (field 1) or openid (field 2), made when new. */
	static String userFor(int field, String value, String name) throws IOException {
		List<String[]> all = users();
		for (String[] u : all) if (u[field].equals(value)) return u[0];
		String uid = String.valueOf(10001 + all.size());
		if (name == null || name.isEmpty()) name = "用户" + value.substring(value.length() - 4);
		String line = uid + " " + (field == 1 ? value : "-") + " " + (field == 2 ? value : "-") + " " + name + "\n";
		File f = run("users");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), line.getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
		return uid;
	}

	/** Login by phone and check code, or by WeChat openid; binds outTradeNo to the user. */
	static void login(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.params(ex);
		String openid = q.getOrDefault("openid", ""), phone = q.getOrDefault("phone", "");
		String uid;
		if (!openid.isEmpty()) {
			uid = userFor(2, openid, q.get("name"));
		} else {
			File code = run("codes/" + phone);
			if (phone.isEmpty() || !code.exists() || !new String(Files.readAllBytes(code.toPath()), StandardCharsets.UTF_8).equals(q.get("code"))) {
				json(ex, status(0, null, "验证码错误"));
				return;
			}
			code.delete();
			uid = userFor(1, phone, null);
		}
		String no = q.getOrDefault("outTradeNo", "");
		if (!no.isEmpty() && run("orders/" + no).exists()) setOrder(no, "uid", uid);
		json(ex, status(1, str(uid), null));
	}

	/** A user's name and avatar URL. */
	static void getusermsg(HttpExchange ex) throws IOException {
		String uid = StubServer.params(ex).get("uid");
		for (String[] u : users()) {
			if (u[0].equals(uid)) {
				json(ex, status(1, obj("uid", uid, "name", u[3], "img", "http://cp.app-server.example/App_user/img?uid=" + uid), null));
				return;
			}
		}
		json(ex, status(0, null, null));
	}

	/** The purchases the shop knows for an account (Alipay account or WeChat openid). */
	static void getuserbuy(HttpExchange ex) throws IOException {
		String account = StubServer.params(ex).get("account");
		StringBuilder list = new StringBuilder();
		for (String[] b : rows("accounts/buy", 4)) {
			if (b[0].equals(account)) list.append(list.length() > 0 ? "," : "").append(obj("classname", b[2], "bang", b[3]));
		}
		json(ex, status(1, "[" + list + "]", null));
	}

	/** Binds an account's purchases to a user: their keys, one a line; status 0 when there are none. */
	static void banguserbuy(HttpExchange ex) throws IOException {
		String account = StubServer.params(ex).get("account");
		StringBuilder keys = new StringBuilder();
		for (String[] b : rows("accounts/buy", 4)) if (b[0].equals(account)) keys.append(b[1]).append("\n");
		json(ex, keys.length() == 0 ? status(0, null, null) : status(1, str(keys.toString()), null));
	}

	static List<String> order(String no) throws IOException {
		File f = run("orders/" + no);
		return no.isEmpty() || !f.exists() ? null : Files.readAllLines(f.toPath());
	}

	static String get(List<String> order, String key) {
		for (String l : order) if (l.startsWith(key + "=")) return l.substring(key.length() + 1);
		return "";
	}

	static void setOrder(String no, String key, String value) throws IOException {
		List<String> o = order(no);
		o.removeIf(l -> l.startsWith(key + "="));
		o.add(key + "=" + value);
		Files.write(run("orders/" + no).toPath(), o);
	}

	/** Places an unpaid order and answers what the app hands WeChat pay (signed with the appsecret). */
	static void wxorder(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.params(ex);
		String[] b = bao(q.get("package"));
		if (b == null || q.getOrDefault("pkey", "").isEmpty()) {
			json(ex, status(0, null, "无法下单"));
			return;
		}
		File dir = run("orders");
		dir.mkdirs();
		String no;
		do no = "P" + System.currentTimeMillis() + (100 + RND.nextInt(900)); while (new File(dir, no).exists());
		List<String> lines = new ArrayList<String>();
		for (String k : new String[] {"pkey", "pname", "pjiage", "cid", "uid"}) lines.add(k + "=" + q.getOrDefault(k, ""));
		lines.add("paid=0");
		Files.write(new File(dir, no).toPath(), lines);
		String[] d = {"appid", b[1], "noncestr", Long.toHexString(RND.nextLong()), "package", "Sign=WXPay", "partnerid", b[2],
				"prepayid", "wx" + no, "timestamp", String.valueOf(System.currentTimeMillis() / 1000)};
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < d.length; i += 2) s.append(d[i]).append('=').append(d[i + 1]).append('&');
		StringBuilder sign = new StringBuilder();
		try {
			for (byte x : MessageDigest.getInstance("MD5").digest((s + "key=" + b[3]).getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", x));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		String o = obj(d);
		json(ex, status(1, o.substring(0, o.length() - 1) + ",\"sign\":" + str(sign.toString()) + ",\"outTradeNo\":" + str(no) + "}", null));
	}

	/** An order's state: paid "1" only when its data says so, with its product key. */
	static void checkorder(HttpExchange ex) throws IOException {
		List<String> o = order(StubServer.params(ex).getOrDefault("outTradeNo", ""));
		if (o == null) {
			json(ex, status(0, null, null));
			return;
		}
		json(ex, status(1, obj("paid", get(o, "paid"), "pkey", get(o, "pkey")), null));
	}
}
