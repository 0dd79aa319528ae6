// Stand-in for the billing query servlet (commandservlet_jsonp; no such service on this machine): usage rows and numbers from billing.json.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class BillingServlet implements HttpHandler {
	private final JSONObject data = GatewayServer.load("/billing.json");

	/** command=...&userid=...&id=<参数，以空格分隔>；应答为以逗号分隔的 JSON 对象 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = GatewayServer.form(GatewayServer.body(exchange), true);
		String[] id = p.get("id").split(" ");
		String command = p.get("command");
		String out = "";
		if ("seatelmounthusedinterface".equals(command)) {
			// id：号码 月份
			JSONObject user = data.getJSONObject("users").optJSONObject(id[0]);
			out = user == null ? "{}" : new JSONObject().element("billinkey", user.get("billinkey")).element("subs_id", user.get("subs_id")).toString();
		} else if ("seatelmounthused2".equals(command)) {
			// id：号码 billinkey subs_id 月份
			JSONObject user = data.getJSONObject("users").optJSONObject(id[0]);
			if (user != null && id.length == 4 && id[1].equals(user.getString("billinkey")) && id[2].equals(user.getString("subs_id"))) {
				JSONArray rows = user.getJSONObject("usage").optJSONArray(id[3]);
				out = rows == null ? "" : join(rows, 0, rows.size());
			}
		} else if ("seatelnbrinterface".equals(command)) {
			// id：号码模式（_ 任一字符，% 任意字符串） 起 止
			StringBuilder regex = new StringBuilder(".*");
			for (char c : id[0].toCharArray()) {
				regex.append(c == '_' ? "." : c == '%' ? ".*" : Pattern.quote(String.valueOf(c)));
			}
			JSONArray found = new JSONArray();
			for (Object nbr : data.getJSONArray("numbers")) {
				if (Pattern.matches(regex + ".*", nbr.toString())) {
					found.add(new JSONObject().element("nbr", nbr));
				}
			}
			out = join(found, Integer.parseInt(id[1]), Integer.parseInt(id[2]));
		}
		GatewayServer.reply(exchange, out);
	}

	private static String join(JSONArray rows, int begin, int end) {
		StringBuilder out = new StringBuilder();
		for (int i = begin; i < Math.min(end, rows.size()); i++) {
			out.append(out.length() == 0 ? "" : ",").append(rows.get(i));
		}
		return out.toString();
	}
}
