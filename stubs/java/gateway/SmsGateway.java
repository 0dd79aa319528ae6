// Stand-in for the SMS gateway (no such service on this machine): queues the SMS users post to it, hands them out one at a time and keeps the replies.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * POST /sms/in   an incoming SMS, JSON {"srcid": sender, "destid": port, "content": text}
 * POST /sms/take the next incoming SMS, empty when none
 * POST /sms/send a reply SMS, printed and kept
 * GET  /sms/sent the replies kept, one a line
 */
public class SmsGateway implements HttpHandler {
	private final Queue<String> incoming = new ArrayDeque<String>();
	private final List<String> sent = new ArrayList<String>();

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = GatewayServer.body(exchange);
		String out = "";
		if (path.equals("/sms/in")) {
			incoming.add(body);
		} else if (path.equals("/sms/take")) {
			out = incoming.isEmpty() ? "" : incoming.poll();
		} else if (path.equals("/sms/send")) {
			System.out.println("SMS sent: " + body);
			sent.add(body);
		} else if (path.equals("/sms/sent")) {
			out = String.join("\n", sent);
		}
		GatewayServer.reply(exchange, out);
	}
}
