// Stand-in for the operator's CRM and AAA web services (no such services on this machine): keeps subscribers and VC cards in memory.
package com.ztesoft;

import com.ztesoft.aaa.xsd.TModifyAccountResponseDto;
import com.ztesoft.crm.xsd.TBalDtoListResponse;
import com.ztesoft.crm.xsd.TQueryAcctBalResponse;
import com.ztesoft.crm2.xsd.TPricePlanActionDto;
import com.ztesoft.crm3.xsd.TQueryUserProfile4BasicResponse;
import com.ztesoft.crm3.xsd.TQueryUserProfileResponse;
import com.ztesoft.crm4.xsd.TRechargeDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import javax.xml.namespace.QName;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.axis.AxisFault;

public class Subscribers {
	private static final JSONObject DB = JSONObject.fromObject(new Scanner(Subscribers.class.getResourceAsStream("/crm.json"), "UTF-8").useDelimiter("\\A").next());
	private static final JSONObject SUBS = DB.getJSONObject("subscribers");

	public static AxisFault fault(String code, String msg) {
		return new AxisFault(new QName("http://com.ztesoft.zsmart/xsd", code), msg, null, null);
	}

	private static JSONObject sub(String m) throws AxisFault {
		JSONObject s = SUBS.optJSONObject(m);
		if (s == null)
			throw fault("9001", "Subscriber does not exist");
		return s;
	}

	private static JSONObject auth(String m, String pwd) throws AxisFault {
		JSONObject s = sub(m);
		if (!pwd.equals(s.opt("mgnPwd")))
			throw fault("9002", "Wrong password");
		return s;
	}

	private static TBalDtoListResponse[] bals(JSONObject s) {
		JSONObject b = s.getJSONObject("balances");
		TBalDtoListResponse[] r = new TBalDtoListResponse[b.size()];
		int i = 0;
		for (Object k : b.keySet())
			r[i++] = new TBalDtoListResponse((String) k, b.getLong((String) k));
		return r;
	}

	private static long topUp(JSONObject s, long amount) {
		JSONObject b = s.getJSONObject("balances");
		long v = b.optLong("Basic_Bal") - amount;
		b.put("Basic_Bal", v);
		s.getJSONArray("recharges").add(new JSONObject().element("amount", amount).element("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		return v;
	}

	public static synchronized void newConnection(String m, String plan) throws AxisFault {
		if (SUBS.has(m))
			throw fault("9003", "Subscriber already exists");
		JSONObject s = JSONObject.fromObject("{paidFlag:'0',creditLimit:'0',creditLimitAcm:'0',creditLimitRemain:'0',balances:{},pricePlans:[],recharges:[]}");
		s.put("subsId", "" + (1000001 + SUBS.size()));
		s.put("subsPlanCode", plan);
		SUBS.put(m, s);
	}

	public static synchronized void setPlans(String m, TPricePlanActionDto[] list) throws AxisFault {
		JSONObject s = sub(m);
		JSONArray pp = s.getJSONArray("pricePlans");
		for (TPricePlanActionDto p : list)
			if (!DB.getJSONArray("plans").contains(p.getPricePlanCode()))
				throw fault("9004", "Unknown price plan " + p.getPricePlanCode());
		for (TPricePlanActionDto p : list) {
			String c = p.getPricePlanCode();
			if (!pp.contains(c))
				pp.add(c);
			if (c.contains("wifi"))
				s.put("aaa", true);
		}
	}

	public static synchronized void setPwd(String m, String pwd) throws AxisFault {
		sub(m).put("mgnPwd", pwd);
	}

	public static synchronized void authPwd(String m, String pwd) throws AxisFault {
		auth(m, pwd);
	}

	public static synchronized TModifyAccountResponseDto modifyAccount(String m, String pwd) {
		JSONObject s = SUBS.optJSONObject(m);
		if (s == null || !s.optBoolean("aaa"))
			return new TModifyAccountResponseDto("01", "Account does not exist");
		s.put("aaaPwd", pwd);
		return new TModifyAccountResponseDto("00", "Success");
	}

	public static synchronized TQueryUserProfile4BasicResponse basic(String m) throws AxisFault {
		JSONObject s = sub(m);
		return new TQueryUserProfile4BasicResponse(s.getString("creditLimit"), s.getString("subsId"), s.getString("subsPlanCode"), s.getString("paidFlag"));
	}

	public static synchronized TQueryUserProfileResponse profile(String m, String pwd) throws AxisFault {
		JSONObject s = auth(m, pwd);
		return new TQueryUserProfileResponse(m, s.getString("subsPlanCode"), s.getString("paidFlag"), s.optString("language"));
	}

	public static synchronized TQueryAcctBalResponse acctBal(String m) throws AxisFault {
		JSONObject s = sub(m);
		return new TQueryAcctBalResponse(bals(s), s.getString("creditLimitAcm"), s.getString("creditLimitRemain"));
	}

	public static synchronized long card(String pin) throws AxisFault {
		JSONObject c = DB.getJSONObject("cards");
		if (!c.has(pin))
			throw fault("9005", "Unknown VC card");
		return c.getLong(pin);
	}

	public static synchronized TBalDtoListResponse[] vcReload(String m, String pin) throws AxisFault {
		JSONObject s = sub(m);
		long a = card(pin);
		JSONArray used = DB.getJSONArray("usedCards");
		if (used.contains(pin))
			throw fault("9006", "VC card already used");
		used.add(pin);
		topUp(s, a);
		return bals(s);
	}

	public static synchronized long recharge(String m, long amount) throws AxisFault {
		return topUp(sub(m), amount);
	}

	public static synchronized TRechargeDto[] recharges(String m, int n) throws AxisFault {
		JSONArray l = sub(m).getJSONArray("recharges");
		int k = Math.min(n, l.size());
		TRechargeDto[] r = new TRechargeDto[k];
		for (int i = 0; i < k; i++) {
			JSONObject o = l.getJSONObject(l.size() - k + i);
			r[i] = new TRechargeDto(o.getLong("amount"), o.getString("date"));
		}
		return r;
	}

	public static synchronized long balance(String m) throws AxisFault {
		return sub(m).getJSONObject("balances").optLong("Basic_Bal");
	}

	public static synchronized String[] plans(String m) throws AxisFault {
		return (String[]) sub(m).getJSONArray("pricePlans").toArray(new String[0]);
	}

	public static synchronized void setLanguage(String m, String language) throws AxisFault {
		sub(m).put("language", language);
	}
}
