/*
 * Tests Business end to end against the gateway server that GatewayServer starts on the configured
 * port. The sms helper posts one incoming message to the SMS gateway's /in path, runs one
 * doBusiness pass, and returns the content of the last line from /sent. Other checks call
 * Business's static and instance methods directly and read price plans through Subscribers. The
 * server is started once before the first test and stopped after the last.
 */
package com.travel.msgdis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.ztesoft.Subscribers;

import config.Config;
import gateway.GatewayServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import utils.LocalHttpClient;

public class BusinessTest {
	/**
	 * Tests post incoming messages to /in under this base URL and read sent messages from /sent.
	 */
	private static final String SMS = Config.getValue("SmsGatewayUrl");
	private static HttpServer gateways;
	/**
	 * JUnit 4 creates a new test object for each test method, so each test gets a fresh Business.
	 */
	private final Business business = new Business();

	@BeforeClass
	public static void start() throws Exception {
		// The port comes from the StubPort setting, and parseInt throws if that key is missing.
		gateways = GatewayServer.start(Integer.parseInt(Config.getValue("StubPort")));
	}

	@AfterClass
	public static void stop() {
		gateways.stop(0);
	}

	/** a user sends an SMS; the dispatcher handles it; returns the last reply's text */
	private String sms(String from, String port, String text) {
		// Exactly one message is queued before the single doBusiness pass, so the reply read
		// afterwards belongs to this message.
		LocalHttpClient.sendPost(SMS + "/in", new JSONObject().element("srcid", from).element("destid", port).element("content", text).toString(), true);
		business.doBusiness();
		return lastReply();
	}

	private static String lastReply() {
		// /sent lists one JSON message per line, and the content field of the last line is taken
		// as the reply.
		String[] sent = LocalHttpClient.sendPost(SMS + "/sent", "", false).split("\n");
		return JSONObject.fromObject(sent[sent.length - 1]).getString("content");
	}

	private static List<String> plans(String phone) throws Exception {
		// Subscribers files numbers with 855 in front, so the local number gets that prefix before
		// the lookup.
		return Arrays.asList(Subscribers.plans("855" + phone));
	}

	@Test
	public void inNetWifiTakesThePlanOfThePaidFlag() throws Exception {
		// The number is sent with a leading 0, but the plan and password checks use 182345678, so
		// Business is expected to drop the 0. The text after 320* is expected to become the
		// management password, so post1 authenticates afterwards.
		assertEquals(Config.getValue("SuccessNotifyMsg"), sms("0182345678", "01834", "320*post1"));
		assertTrue(plans("182345678").contains("innetlowwifipost"));
		assertTrue(Business.queryAuthUserMgnPwd("182345678", "post1"));
		// The same command from 189999999, which the balance checks below show as unknown, gets
		// the failure text.
		assertEquals(Config.getValue("FailNotifyMsg"), sms("189999999", "01834", "320*x1"));
	}

	@Test
	public void outNetWifiOpensTheNumberFirst() throws Exception {
		// A number that has no account yet is opened first, so queryUserInfo with password out1
		// then returns it with 855 in front.
		assertEquals(Config.getValue("SuccessNotifyMsg"), sms("0975550001", "0189800800", "320*out1"));
		assertEquals("855975550001", Business.queryUserInfo("975550001", "out1"));
		assertTrue(plans("975550001").contains("outnetlowwifi"));
		// 已开户的号码（9003）视为开户成功
		assertEquals(Config.getValue("SuccessNotifyMsg"), sms("0971234567", "01834", "320*out2"));
		// Calling subscribeWifiBusinessController directly also opens the number, as the
		// queryUserInfo result shows.
		assertTrue(business.subscribeWifiBusinessController("975550002", "01834", "out3"));
		assertEquals("855975550002", Business.queryUserInfo("975550002", "out3"));
	}

	@Test
	public void topUpRepliesTheCardValueOnce() {
		// The balance is read first so the check stays relative: after the card is used, the
		// stored balance is expected to drop by 1000000 while the reply reports 10.0$.
		long before = business.queryUserBalance("971234567").getLong("balance");
		assertEquals("You have successfully top-up 10.0$.", sms("971234567", "01834", "321*5555666677778888"));
		assertEquals(before - 1000000, business.queryUserBalance("971234567").getLong("balance"));
		// Using the same card again and using an unknown card both get the same failure text.
		assertEquals("Top-up operation failed. Please try again later.", sms("971234567", "01834", "321*5555666677778888"));
		assertEquals("Top-up operation failed. Please try again later.", sms("971234567", "01834", "321*4444"));
	}

	@Test
	public void wifiLevelTakesTheHighPlanOfTheUserType() throws Exception {
		// The level command is expected to pick the high wifi plan for the number's user type:
		// 181234567 gets innethighwifipre_1$ and 0971234567 gets outnethighwifi_1$.
		assertEquals("Your wifi is now level 1.", sms("181234567", "01834", "331*1"));
		assertTrue(plans("181234567").contains("innethighwifipre_1$"));
		sms("0971234567", "01834", "331*1");
		assertTrue(plans("971234567").contains("outnethighwifi_1$"));
		// modifyWifiBusinessBo also sends its own failure SMS, so lastReply sees it without any
		// sms call.
		assertFalse(business.modifyWifiBusinessBo("182345678", "2"));
		assertEquals("Changing your wifi to level 2 failed. Please try again later.", lastReply());
	}

	@Test
	public void userTypeChoosesTheLowWifiPlan() throws Exception {
		// The four numbers map to user types 1, 2, 3 and 0, and command 350 then gives 182345678
		// (type 2) the innetlowwifipost plan.
		assertEquals(1, Business.getUserType("181234567"));
		assertEquals(2, Business.getUserType("182345678"));
		assertEquals(3, Business.getUserType("189999999"));
		assertEquals(0, Business.getUserType("971234567"));
		sms("182345678", "01834", "350");
		assertTrue(plans("182345678").contains("innetlowwifipost"));
	}

	@Test
	public void otherCommandsAndPortsGetTheirTexts() {
		// Command 351 replies with a JSON profile whose MSISDN carries the 855 prefix, and 352
		// replies with JSON that has a non-empty balDtoList.
		assertEquals("855181234567", JSONObject.fromObject(sms("181234567", "01834", "351")).getString("MSISDN"));
		assertFalse(JSONObject.fromObject(sms("181234567", "01834", "352")).getJSONArray("balDtoList").isEmpty());
		assertEquals(Config.getValue("FailNotifyMsg"), sms("189999999", "01834", "351"));
		assertEquals(Config.getValue("FailNotifyMsg"), sms("189999999", "01834", "352"));
		// Unknown commands such as 322*1 or a bare 35 get the command error text, and a message to
		// port 01835 gets the port error text.
		assertEquals(Config.getValue("CommandErrorNotifyMsg"), sms("181234567", "01834", "322*1"));
		assertEquals(Config.getValue("CommandErrorNotifyMsg"), sms("181234567", "01834", "35"));
		assertEquals(Config.getValue("PortErrorNotifyMsg"), sms("181234567", "01835", "351"));
	}

	@Test
	public void balanceFlipsTheSignOfWhatTheUserHolds() {
		// balance comes back as a string and netspeed as a label (低速, 无 or 高速). type must be an
		// Integer, because assertEquals(1, ...) compares boxed values and a Long would not match.
		Map<String, Object> prepaid = Business.queryAcctBal("181234567", "", "");
		assertEquals("5", prepaid.get("balance"));
		assertEquals("低速", prepaid.get("netspeed"));
		assertEquals(1, prepaid.get("type"));
		Map<String, Object> postpaid = Business.queryAcctBal("182345678", "", "");
		assertEquals("8", postpaid.get("balance"));
		assertEquals("无", postpaid.get("netspeed"));
		Map<String, Object> each = Business.queryEachAcctBal("181234567", "", "");
		assertEquals("5", each.get("balance"));
		assertEquals("976.56", each.get("wifi"));
		// 订购流量而本月无用量记录
		assertEquals("高速", Business.queryAcctBal("971234567", "", "").get("netspeed"));
		assertEquals("高速", Business.queryEachAcctBal("971234567", "", "").get("netspeed"));
		// A number the services do not know gives null from both balance queries, not an empty
		// map.
		assertNull(Business.queryAcctBal("189999999", "", ""));
		assertNull(Business.queryEachAcctBal("189999999", "", ""));
	}

	@Test
	public void billingServletGivesUsageAndNumbers() {
		// For month 202612 two usage records come back, the first with billtype datawifi. A month
		// with no records gives [{}], an array holding one empty object, not an empty array.
		JSONArray usage = Business.queryUserCost("181234567", "202612");
		assertEquals(2, usage.size());
		assertEquals("datawifi", usage.getJSONObject(0).getString("billtype"));
		assertEquals("[{}]", Business.queryUserCost("181234567", "209901").toString());
		assertEquals(4, Business.queryPhoneList("1812", "", "").size());
		// With the arguments "1" and "3", two entries come back, the first being 182345678.
		JSONArray page = Business.queryPhoneList("", "1", "3");
		assertEquals(2, page.size());
		assertEquals("182345678", page.getJSONObject(0).getString("nbr"));
	}

	@Test
	public void rechargeIsListed() {
		// The amount is passed as a string, and the newest recharge is expected at the end of the
		// list with amount 300000.
		assertTrue(business.Recharge("182345678", "300000"));
		JSONArray list = Business.QueryRechargeList("182345678", "", "", "", "").getJSONArray("rechargeDtoList");
		assertEquals(300000, list.getJSONObject(list.size() - 1).getLong("amount"));
		assertTrue(business.Recharge("182345678", "100000"));
		// With "1" as the last argument only one entry comes back, even though two recharges were
		// made.
		assertEquals(1, Business.QueryRechargeList("182345678", "", "", "", "1").getJSONArray("rechargeDtoList").size());
		assertFalse(business.Recharge("189999999", "1"));
	}

	@Test
	public void passwordResetReachesCrmAndAaa() {
		// After the reset newpw authenticates and 123456 does not, and queryUserInfo reports a
		// wrong password as "-1".
		assertTrue(business.resetUserPwd("181234567", "newpw"));
		assertTrue(Business.queryAuthUserMgnPwd("181234567", "newpw"));
		assertFalse(Business.queryAuthUserMgnPwd("181234567", "123456"));
		assertEquals("-1", Business.queryUserInfo("181234567", "123456"));
		// 没有 AAA 账号（01）时失败
		assertEquals("0", Business.newConnection("975550003"));
		assertFalse(business.resetUserPwd("975550003", "pw"));
		assertEquals("01", Business.modifyAccount("975550003", "pw"));
	}

	@Test
	public void languageAndCallingPlansAreSet() throws Exception {
		// An unknown number fails the language change, and both calling plans are expected on
		// 181234567 afterwards.
		assertTrue(Business.modUserBasicInfo("181234567", "KH"));
		assertFalse(Business.modUserBasicInfo("189999999", "KH"));
		assertTrue(Business.setUserThreePartCalling("181234567", ""));
		assertTrue(Business.setUserInternationCall("181234567", ""));
		assertTrue(plans("181234567").containsAll(Arrays.asList("Three_part_Calling", "InternationCall")));
	}
}
