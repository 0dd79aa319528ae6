package com.travel.msgdis;

import config.Config;
import net.sf.json.JSONObject;
import utils.LocalHttpClient;

/**
 * 通过短信网关下发短信
 */
public class Notify {

	public static void sendMsg(String phone, String port, String msg) {
		JSONObject sms = new JSONObject();
		sms.put("srcid", port);
		sms.put("destid", phone);
		sms.put("content", msg);
		LocalHttpClient.sendPost(Config.getValue("SmsGatewayUrl") + "/send", sms.toString(), true);
	}
}
