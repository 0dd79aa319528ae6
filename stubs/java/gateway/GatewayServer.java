// Stand-in for the operator's gateways that this machine lacks: the e-wallet gateway, the billing query servlet and the SMS gateway, on one local port.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import config.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import net.sf.json.JSONObject;

public class GatewayServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(Config.getValue("StubPort")));
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ewallet", new EwalletGateway());
		server.createContext("/commandservlet_jsonp", new BillingServlet());
		server.createContext("/sms", new SmsGateway());
		server.start();
		System.out.println("gateways listening on 127.0.0.1:" + port);
		return server;
	}

	static String body(HttpExchange exchange) {
		return text(exchange.getRequestBody());
	}

	/** key=value&... ; decode: whether the values are URL-encoded */
	static Map<String, String> form(String body, boolean decode) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length < 2 ? "" : decode ? URLDecoder.decode(kv[1], "UTF-8") : kv[1]);
		}
		return params;
	}

	static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** a JSON data file from the classpath */
	public static JSONObject load(String resource) {
		return JSONObject.fromObject(text(GatewayServer.class.getResourceAsStream(resource)));
	}

	private static String text(InputStream in) {
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}
}
