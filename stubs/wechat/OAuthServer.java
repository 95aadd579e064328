package wechat;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for WeChat's OAuth server (not the real one), on loopback. It knows the users it is started with,
 * each by an authorization code; /sns/oauth2/access_token exchanges a code for a token that it issues, and
 * /sns/userinfo answers the user of a token it issued. Anything else answers errcode and errmsg.
 */
public final class OAuthServer {
	public static final class User {
		final String code, openid, unionid, nickname, headimgurl;

		public User(String code, String openid, String unionid, String nickname, String headimgurl) {
			this.code = code;
			this.openid = openid;
			this.unionid = unionid;
			this.nickname = nickname;
			this.headimgurl = headimgurl;
		}
	}

	private final Map<String, User> usersByCode = new HashMap<>();
	private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
	private final HttpServer server;

	public OAuthServer(int port, User... users) throws IOException {
		for (User user : users) {
			usersByCode.put(user.code, user);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/sns/oauth2/access_token", this::accessToken);
		server.createContext("/sns/userinfo", this::userInfo);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void accessToken(HttpExchange exchange) throws IOException {
		// The code is accepted from any app, with appid, secret and grant_type ignored, and any
		// number of times; WeChat's server checks appid and secret and takes each code only once.
		User user = usersByCode.get(query(exchange).get("code"));
		Map<String, Object> answer = new LinkedHashMap<>();
		if (user == null) {
			answer.put("errcode", 40029);
			answer.put("errmsg", "invalid code");
		} else {
			String token = UUID.randomUUID().toString();
			// Tokens never expire here and stay valid while this server runs, although the answer
			// gives expires_in 7200.
			usersByToken.put(token, user);
			answer.put("access_token", token);
			answer.put("expires_in", 7200);
			answer.put("refresh_token", UUID.randomUUID().toString());
			answer.put("openid", user.openid);
			answer.put("scope", "snsapi_userinfo");
			answer.put("unionid", user.unionid);
		}
		send(exchange, answer);
	}

	private void userInfo(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		User user = usersByToken.get(query.get("access_token"));
		Map<String, Object> answer = new LinkedHashMap<>();
		if (user == null || !user.openid.equals(query.get("openid"))) {
			answer.put("errcode", 40014);
			answer.put("errmsg", "invalid access_token");
		} else {
			answer.put("openid", user.openid);
			answer.put("nickname", user.nickname);
			answer.put("headimgurl", user.headimgurl);
			answer.put("unionid", user.unionid);
		}
		send(exchange, answer);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, Map<String, Object> answer) throws IOException {
		byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
