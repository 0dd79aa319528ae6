/*
 * Packs the gateway port as srcid and the phone number as destid into a JSON object and posts it
 * to /send; the reply is dropped, and a failure is only printed by LocalHttpClient.
 */
package com.travel.msgdis;

import com.fasterxml.jackson.databind.node.ObjectNode;

import config.Config;
import play.libs.Json;
import utils.LocalHttpClient;

/**
 * 通过短信网关下发短信
 */
public class Notify {

	public static void sendMsg(String phone, String port, String msg) {
		// 短信内容原样作为文本（内容本身可能是 JSON）
		ObjectNode sms = Json.newObject();
		sms.put("srcid", port);
		sms.put("destid", phone);
		sms.put("content", msg);
		LocalHttpClient.sendPost(Config.getValue("SmsGatewayUrl") + "/send", sms.toString(), true);
	}
}
