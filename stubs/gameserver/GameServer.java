/*
 * Stand-in for the game's server, which no registry serves (see README.md, stubs/): a small HTTP
 * server on loopback with the two calls that the plugins make. POST /login exchanges the token in
 * rsdk_param for the game's user id; POST /order issues a new order id for a product. Both take
 * form fields and answer JSON whose status is "ok" or "fail".
 * Run it with `java gameserver.GameServer PORT`, or start it in-process with start(port).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class GameServer {
	private static final String[] ORDER_FIELDS = { "product_id", "product_name", "price", "product_count",
			"role_id", "server_id", "user_id" };
	private static final AtomicLong sOrderSeq = new AtomicLong();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("game server on 127.0.0.1:" + args[0]);
	}

	/** Listens on 127.0.0.1 at the port until stop(0). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/login", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, login(readForm(exchange)));
			}
		});
		server.createContext("/order", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, order(readForm(exchange)));
			}
		});
		server.start();
		return server;
	}

	/** A readable rsdk_param gets a user id made from its token. */
	static JSONObject login(Map<String, String> form) {
		try {
			JSONObject request = new JSONObject(form.get("rsdk_param"));
			return json("status", "ok", "pid", Integer.toHexString(request.getString("token").hashCode()),
					"pid_prefix", request.getString("sdkserver_name") + "_", "user_type", request.optString("user_type"));
		} catch (Exception e) {
			return fail("unreadable login request");
		}
	}

	/** A request with every product field gets a new order id. */
	static JSONObject order(Map<String, String> form) {
		for (String field : ORDER_FIELDS) {
			String value = form.get(field);
			if (value == null || value.isEmpty()) {
				return fail("missing " + field);
			}
		}
		return json("status", "ok", "order_id", "ORD" + System.currentTimeMillis() + "-" + sOrderSeq.incrementAndGet());
	}

	private static JSONObject fail(String msg) {
		return json("status", "fail", "msg", msg);
	}

	private static JSONObject json(String... keysAndValues) {
		Map<String, String> json = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(json);
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, JSONObject reply) throws IOException {
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
