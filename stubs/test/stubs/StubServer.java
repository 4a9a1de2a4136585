// Stand-in for the game's two servers, which can't be had here; stubs/hosts points their names at
// 127.0.0.1. On port 80 it serves:
// - redeem.example: checks each request's sign, redeems the codes given as CODE=REWARD and
//   answers signed JSON; status=used marks a code used.
// - records.example: POST /consume2.php keeps and prints the form fields of each purchase record.
// Run: java stubs/test/stubs/StubServer.java CODE=REWARD ...
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
	private static final String kRedeemPrefix = "exchangecode/codeVerifi/";
	static final Map<String, String> rewards = new ConcurrentHashMap<>();
	static final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
	public static final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());

	public static void main(String[] args) throws IOException {
		start(args);
		System.out.println("StubServer listening on 127.0.0.1:80 with codes " + rewards);
	}

	public static HttpServer start(String... codes) throws IOException {
		for (String code : codes) {
			String[] pair = code.split("=", 2);
			rewards.put(pair[0], pair[1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", StubServer::redeem);
		server.createContext("/consume2.php", StubServer::record);
		server.start();
		return server;
	}

	private static void redeem(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		System.out.println("redeem: " + query);
		if (query == null || !query.startsWith(kRedeemPrefix)) {
			answer(exchange, 404, json("error", "not found", null));
			return;
		}
		Map<String, String> p = fields(query.substring(kRedeemPrefix.length()), false);
		String code = p.get("code");
		String timestamp = p.get("timestamp");
		String signed = String.join(",", code, timestamp, p.get("canal"), p.get("appid"), p.get("uid"), p.get("status"));
		String reward = rewards.get(code);
		String reply;
		if (!String.valueOf(computeSign(signed)).equals(p.get("sign"))) {
			reply = json("error", "sign error", null);
		} else if (reward == null) {
			reply = json("error", "unknown code", null);
		} else if (usedCodes.contains(code)) {
			reply = json("code used", "code used", null);
		} else {
			if ("used".equals(p.get("status"))) {
				usedCodes.add(code);
			}
			reply = json("ok", reward, String.valueOf(computeSign(reward + "," + timestamp)));
		}
		System.out.println("redeem answer: " + reply);
		answer(exchange, 200, reply);
	}

	private static void record(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> record = fields(body, true);
		records.add(record);
		System.out.println("record: " + record);
		answer(exchange, 200, "ok");
	}

	private static Map<String, String> fields(String text, boolean decode) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			String value = kv.length > 1 ? kv[1] : "";
			fields.put(kv[0], decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
		}
		return fields;
	}

	private static String json(String status, String info, String sign) {
		return "{\"status\":\"" + status + "\",\"info\":\"" + info + "\"" + (sign == null ? "" : ",\"sign\":\"" + sign + "\"") + "}";
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// The redeem protocol's hash, as the client's RedeemCode.computeSign makes it.
	static long computeSign(String data) {
		long hash = 0;
		if (data == null || data.isEmpty()) {
			return 1;
		}
		for (int i = data.length() - 1; i >= 0; i--) {
			int c = data.charAt(i);
			hash = ((hash << 6) & 0x0FFFFFFF) + c + (c << 14);
			long g = hash & 0xFE00000;
			if (g != 0) {
				hash ^= (g >> 21);
			}
		}
		return hash;
	}
}
