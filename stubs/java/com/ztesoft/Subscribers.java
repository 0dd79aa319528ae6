// Stand-in for the operator's CRM and AAA web services (no such services on this machine): keeps subscribers and VC cards in memory.
package com.ztesoft;

import com.ztesoft.aaa.xsd.TModifyAccountResponseDto;
import com.ztesoft.crm.xsd.TBalDtoListResponse;
import com.ztesoft.crm.xsd.TQueryAcctBalResponse;
import com.ztesoft.crm2.xsd.TPricePlanActionDto;
import com.ztesoft.crm3.xsd.TQueryUserProfile4BasicResponse;
import com.ztesoft.crm3.xsd.TQueryUserProfileResponse;
import com.ztesoft.crm4.xsd.TRechargeDto;

import gateway.GatewayServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.namespace.QName;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.axis.AxisFault;

public class Subscribers {
	/**
	 * Every change made below stays in this parsed copy and is never written back to crm.json, so
	 * each restart brings back the file's data, unlike the remote service.
	 */
	private static final JSONObject DB = GatewayServer.load("/crm.json");
	private static final JSONObject SUBS = DB.getJSONObject("subscribers");

	public static AxisFault fault(String code, String msg) {
		return new AxisFault(new QName("http://com.ztesoft.zsmart/xsd", code), msg, null, null);
	}

	private static JSONObject sub(String msisdn) throws AxisFault {
		JSONObject subscriber = SUBS.optJSONObject(msisdn);
		if (subscriber == null)
			throw fault("9001", "Subscriber does not exist");
		return subscriber;
	}

	private static JSONObject auth(String msisdn, String pwd) throws AxisFault {
		JSONObject subscriber = sub(msisdn);
		if (!pwd.equals(subscriber.opt("mgnPwd")))
			throw fault("9002", "Wrong password");
		return subscriber;
	}

	private static TBalDtoListResponse[] bals(JSONObject subscriber) {
		JSONObject b = subscriber.getJSONObject("balances");
		TBalDtoListResponse[] r = new TBalDtoListResponse[b.size()];
		int i = 0;
		for (Object k : b.keySet())
			r[i++] = new TBalDtoListResponse((String) k, b.getLong((String) k));
		return r;
	}

	private static long topUp(JSONObject subscriber, long amount) {
		JSONObject b = subscriber.getJSONObject("balances");
		long v = b.optLong("Basic_Bal") - amount;
		b.put("Basic_Bal", v);
		subscriber.getJSONArray("recharges").add(new JSONObject().element("amount", amount).element("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		return v;
	}

	public static synchronized void newConnection(String msisdn, String plan) throws AxisFault {
		if (SUBS.has(msisdn))
			throw fault("9003", "Subscriber already exists");
		JSONObject subscriber = JSONObject.fromObject("{paidFlag:'0',creditLimit:'0',creditLimitAcm:'0',creditLimitRemain:'0',balances:{},pricePlans:[],recharges:[]}");
		subscriber.put("subsId", "" + (1000001 + SUBS.size()));
		subscriber.put("subsPlanCode", plan);
		SUBS.put(msisdn, subscriber);
	}

	public static synchronized void setPlans(String msisdn, TPricePlanActionDto[] list) throws AxisFault {
		JSONObject subscriber = sub(msisdn);
		JSONArray plans = subscriber.getJSONArray("pricePlans");
		for (TPricePlanActionDto p : list)
			if (!DB.getJSONArray("plans").contains(p.getPricePlanCode()))
				throw fault("9004", "Unknown price plan " + p.getPricePlanCode());
		for (TPricePlanActionDto p : list) {
			String c = p.getPricePlanCode();
			if (!plans.contains(c))
				plans.add(c);
			if (c.contains("wifi"))
				subscriber.put("aaa", true);
		}
	}

	public static synchronized void setPwd(String msisdn, String pwd) throws AxisFault {
		sub(msisdn).put("mgnPwd", pwd);
	}

	public static synchronized void authPwd(String msisdn, String pwd) throws AxisFault {
		auth(msisdn, pwd);
	}

	public static synchronized TModifyAccountResponseDto modifyAccount(String msisdn, String pwd) {
		JSONObject subscriber = SUBS.optJSONObject(msisdn);
		if (subscriber == null || !subscriber.optBoolean("aaa"))
			return new TModifyAccountResponseDto("01", "Account does not exist");
		subscriber.put("aaaPwd", pwd);
		return new TModifyAccountResponseDto("00", "Success");
	}

	public static synchronized TQueryUserProfile4BasicResponse basic(String msisdn) throws AxisFault {
		JSONObject subscriber = sub(msisdn);
		return new TQueryUserProfile4BasicResponse(subscriber.getString("creditLimit"), subscriber.getString("subsId"), subscriber.getString("subsPlanCode"), subscriber.getString("paidFlag"));
	}

	public static synchronized TQueryUserProfileResponse profile(String msisdn, String pwd) throws AxisFault {
		JSONObject subscriber = auth(msisdn, pwd);
		return new TQueryUserProfileResponse(msisdn, subscriber.getString("subsPlanCode"), subscriber.getString("paidFlag"), subscriber.optString("language"));
	}

	public static synchronized TQueryAcctBalResponse acctBal(String msisdn) throws AxisFault {
		JSONObject subscriber = sub(msisdn);
		return new TQueryAcctBalResponse(bals(subscriber), subscriber.getString("creditLimitAcm"), subscriber.getString("creditLimitRemain"));
	}

	public static synchronized long card(String pin) throws AxisFault {
		JSONObject c = DB.getJSONObject("cards");
		if (!c.has(pin))
			throw fault("9005", "Unknown VC card");
		return c.getLong(pin);
	}

	public static synchronized TBalDtoListResponse[] vcReload(String msisdn, String pin) throws AxisFault {
		JSONObject subscriber = sub(msisdn);
		long a = card(pin);
		JSONArray used = DB.getJSONArray("usedCards");
		if (used.contains(pin))
			throw fault("9006", "VC card already used");
		used.add(pin);
		topUp(subscriber, a);
		return bals(subscriber);
	}

	public static synchronized long recharge(String msisdn, long amount) throws AxisFault {
		return topUp(sub(msisdn), amount);
	}

	public static synchronized TRechargeDto[] recharges(String msisdn, int n) throws AxisFault {
		JSONArray l = sub(msisdn).getJSONArray("recharges");
		int k = Math.min(n, l.size());
		TRechargeDto[] r = new TRechargeDto[k];
		for (int i = 0; i < k; i++) {
			JSONObject o = l.getJSONObject(l.size() - k + i);
			r[i] = new TRechargeDto(o.getLong("amount"), o.getString("date"));
		}
		return r;
	}

	public static synchronized long balance(String msisdn) throws AxisFault {
		return sub(msisdn).getJSONObject("balances").optLong("Basic_Bal");
	}

	public static synchronized String[] plans(String msisdn) throws AxisFault {
		return (String[]) sub(msisdn).getJSONArray("pricePlans").toArray(new String[0]);
	}

	public static synchronized void setLanguage(String msisdn, String language) throws AxisFault {
		sub(msisdn).put("language", language);
	}
}
