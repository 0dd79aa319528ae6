/*
 * Posts an empty form body to the gateway's /take path; a failed request and an empty reply both
 * become null.
 */
package com.travel.msgdis;

import config.Config;
import utils.LocalHttpClient;

/**
 * 从短信网关取待派发的上行短信
 */
public class Data {

	/**
	 * 取下一条上行短信（JSON：srcid、destid、content），没有时返回 null
	 */
	public static String getOneWillDispacher() {
		String data = LocalHttpClient.sendPost(Config.getValue("SmsGatewayUrl") + "/take", "", false);
		return data == null || data.equals("") ? null : data;
	}
}
