/*
 * Runs HttpHelper's GET and POST against a local HttpServer bound to a free port. It checks both
 * the state HttpHelper reports when polled and the nativeHttpResponse calls the native game
 * receives. Requests finish on other threads, so results are awaited with waitUntil rather than
 * idle alone.
 */
package org.dalrotor.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dalrotor.contra.HttpHelper.eGetState;
import org.junit.Test;

import stubs.NativeGame;
import stubs.StubServer;

public class HttpTest extends StartedGame {
	/**
	 * Written by server threads and read by the test thread, hence the copy-on-write list.
	 */
	private static final List<String> bodies = new CopyOnWriteArrayList<>();

	private static void reply(HttpExchange exchange, String body) throws IOException {
		// The length counts chars, which equals the bytes sent only because every body here is
		// ASCII.
		exchange.sendResponseHeaders(200, body.length());
		exchange.getResponseBody().write(body.getBytes());
		exchange.close();
	}

	// A local server: /headers answers with the X-A and X-B headers, /body with the request body.
	private static HttpServer echoServer() throws IOException {
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/headers",
				ex -> reply(ex, ex.getRequestHeaders().getFirst("X-A") + ex.getRequestHeaders().getFirst("X-B")));
		echo.createContext("/body", ex -> {
			bodies.add(new String(ex.getRequestBody().readAllBytes()));
			reply(ex, bodies.get(bodies.size() - 1));
		});
		echo.start();
		return echo;
	}

	@Test
	public void getSendsHeadersAndAnswersTheNativeGame() throws Exception {
		HttpServer echo = echoServer();
		String base = "http://localhost:" + echo.getAddress().getPort();
		try {
			// Headers are given as name,value pairs joined by ':'. The server echoes X-A and then
			// X-B, giving 12. The state stays doing until the response lands.
			HttpHelper.httpGet(base + "/headers", "hello", "X-A,1:X-B,2");
			assertEquals(eGetState.doing.ordinal(), HttpHelper.getStateGet());
			waitUntil(() -> nativeCall("nativeHttpResponse") != null);
			assertEquals(eGetState.suc.ordinal(), HttpHelper.getStateGet());
			assertEquals("12", HttpHelper.getResultStringGet());
			assertEquals("nativeHttpResponse[hello, 12]", nativeCall("nativeHttpResponse"));

			// The server has no /missing context, so HttpServer answers 404 and the state ends at
			// fail. A null header string is accepted.
			HttpHelper.httpGet(base + "/missing", "missing", null);
			waitUntil(() -> HttpHelper.getStateGet() != eGetState.doing.ordinal());
			assertEquals(eGetState.fail.ordinal(), HttpHelper.getStateGet());

			// Two requests that finish before the game thread runs: each tag gets its own body.
			HttpHelper.httpGet(base + "/headers", "one", "X-A,1:X-B,1");
			HttpHelper.httpGet(base + "/headers", "two", "X-A,2:X-B,2");
			idle();
			// Waits for the second result to replace the first in the shared result string, then
			// checks that each tag kept its own body.
			for (int i = 0; i < 500 && !"22".equals(HttpHelper.getResultStringGet()); i++) {
				Thread.sleep(20);
			}
			waitUntil(() -> nativeCall("nativeHttpResponse[two") != null);
			assertEquals("nativeHttpResponse[one, 11]", nativeCall("nativeHttpResponse[one"));
			assertEquals("nativeHttpResponse[two, 22]", nativeCall("nativeHttpResponse[two"));
		} finally {
			echo.stop(0);
		}
	}

	@Test
	public void postAnswersTheNativeGameOnlyWithATag() throws Exception {
		HttpServer echo = echoServer();
		String url = "http://localhost:" + echo.getAddress().getPort() + "/body";
		try {
			HttpHelper.httpPost(url, "a=1", "post", null);
			waitUntil(() -> nativeCall("nativeHttpResponse") != null);
			assertEquals("nativeHttpResponse[post, a=1]", nativeCall("nativeHttpResponse"));

			// Without a tag the request is still sent, as the recorded body shows. After a pause
			// and a main-loop run, no second native call appears.
			HttpHelper.httpPost(url, "b=2");
			waitUntil(() -> bodies.contains("b=2"));
			Thread.sleep(200);
			idle();
			assertEquals(1, NativeGame.calls.size());
		} finally {
			echo.stop(0);
		}
	}

	@Test
	public void purchaseRecordReachesTheRecordsServer() throws Exception {
		HttpServer server = StubServer.start();
		try {
			// Each argument must land in its own field of the record, with the float 1.5f as 1.5.
			// md5_check must be 32 lowercase hex digits, and the record must have exactly 13
			// fields.
			SystemInfo.sendIAPRecord("coin_pack", "6", "redeem", 1.5f);
			waitUntil(() -> !StubServer.records.isEmpty());
			Map<String, String> record = StubServer.records.get(0);
			assertEquals("coin_pack", record.get("udid"));
			assertEquals("020000000000", record.get("device_id"));
			assertEquals("6", record.get("price"));
			assertEquals("CNY", record.get("currency_code"));
			assertEquals("1.0.0", record.get("version"));
			assertEquals("redeem", record.get("paychannel"));
			assertEquals("1.5", record.get("purchase_delay"));
			assertTrue(record.get("md5_check").matches("[0-9a-f]{32}"));
			assertEquals(13, record.size());
		} finally {
			server.stop(0);
			// Cleared so later tests see no leftover records.
			StubServer.records.clear();
		}
	}
}
