// Stand-in for the e-wallet payment gateway (no such service on this machine): wallet accounts from ewallet.json, kept in memory and changed by each payment.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.typesafe.config.ConfigFactory;

import common.MD5;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONObject;

public class EwalletGateway implements HttpHandler {
	private final String key = ConfigFactory.load().getString("key");
	private final JSONObject accounts = GatewayServer.load("/ewallet.json").getJSONObject("accounts");
	private long tradeNo = 1000;

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new TreeMap<String, String>(GatewayServer.form(GatewayServer.body(exchange), false));
		JSONObject out = new JSONObject();
		String sign = p.remove("sign");
		p.remove("sign_type");
		String signed = "";
		for (Map.Entry<String, String> e : p.entrySet()) {
			signed += (signed.isEmpty() ? "" : "&") + e.getKey() + "=" + e.getValue();
		}
		String service = p.get("service");
		if (!MD5.GetMD5Code(signed + key).equals(sign)) {
			fail(out, "ILLEGAL_SIGN");
		} else if ("search_account_balance".equals(service)) {
			JSONObject account = accounts.optJSONObject(p.get("msisdn"));
			out.put("is_success", "true");
			if (account == null) {
				out.put("search_status", "UNDEFINED_USER");
			} else {
				out.put("search_status", "NORMAL");
				out.put("fee", account.getString("fee"));
				out.put("balanceOfcurrentMonth", account.getString("fee"));
				out.put("haibi", account.getString("haibi"));
				out.put("haibi_expiring_next_month", account.getString("haibi_expiring_next_month"));
			}
		} else if ("purchasing_payment".equals(service)) {
			if (pay(out, p.get("debit_side"), p.get("password"), p.get("credit_side"), p.get("amount"), "0")) {
				out.put("credit_side", p.get("credit_side"));
			}
		} else if ("create_direct_pay_by_user_02".equals(service)) {
			pay(out, p.get("buyer_id"), p.get("password"), p.get("subscriber_id"), p.get("total_fee"), "0");
		} else if ("create_direct_pay_by_sms".equals(service)) {
			// 短信支付由用户短信确认，不带密码
			out.put("payment_no", "");
			out.put("payment_status", "FAIL");
			if (pay(out, p.get("msisdn"), null, p.get("subscriber_id"), p.get("total_fee"), p.get("haibi_fee"))) {
				out.put("payment_no", out.get("trade_no"));
				out.put("payment_status", "FINISH");
			}
		} else {
			fail(out, "ILLEGAL_SERVICE");
		}
		System.out.println("ewallet " + service + ": " + out);
		GatewayServer.reply(exchange, out.toString());
	}

	/** 从 from 账户（fee 与 haibi）付款给 to 账户 */
	private boolean pay(JSONObject out, String from, String password, String to, String fee, String haibi) {
		JSONObject payer = accounts.optJSONObject(from);
		JSONObject payee = accounts.optJSONObject(to);
		long amount = Long.parseLong(fee);
		long points = Long.parseLong(haibi);
		if (payer == null || payee == null) {
			return fail(out, "UNDEFINED_USER");
		}
		if (password != null && !password.equals(payer.getString("password"))) {
			return fail(out, "PASSWORD_ERROR");
		}
		if (amount <= 0 || points < 0 || payer.getLong("fee") < amount || payer.getLong("haibi") < points) {
			return fail(out, "BALANCE_NOT_ENOUGH");
		}
		payer.put("fee", payer.getLong("fee") - amount);
		payer.put("haibi", payer.getLong("haibi") - points);
		payee.put("fee", payee.getLong("fee") + amount + points);
		out.put("is_success", "true");
		out.put("trade_no", String.valueOf(++tradeNo));
		out.put("total_fee", fee);
		return true;
	}

	private static boolean fail(JSONObject out, String message) {
		out.put("is_success", "false");
		out.put("message", message);
		return false;
	}
}
