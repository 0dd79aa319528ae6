/*
 * Runs the whole Play app built by AppLoader against an in-memory H2 database in MySQL mode, next
 * to the gateway server, and calls each GsOrderController method through POST /gsorder/<method>
 * with JSON bodies. Two app_customer rows, 18601234567 with tok1 and 18600000000 with tok2, are
 * inserted once and used for the token checks. Orders are created through orderNew and then paid,
 * listed or looked up by uuid. Reply codes are strings such as "0" or "-1" and are compared as
 * text.
 */
package controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static play.test.Helpers.contentAsString;
import static play.test.Helpers.fakeRequest;
import static play.test.Helpers.route;

import com.avaje.ebean.Ebean;
import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import config.Config;
import gateway.GatewayServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import play.Application;
import play.ApplicationLoader;
import play.Environment;
import play.libs.Json;
import play.test.Helpers;

public class GsOrderControllerTest {
	private static Application app;
	private static HttpServer gateways;

	@BeforeClass
	public static void start() throws Exception {
		gateways = GatewayServer.start(Integer.parseInt(Config.getValue("StubPort")));
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so
		// data survives between requests, and MODE=MySQL makes H2 accept MySQL syntax.
		app = new AppLoader().load(ApplicationLoader.Context.create(Environment.simple(),
				Collections.<String, Object>singletonMap("db.default.url", "jdbc:h2:mem:gsorder;MODE=MySQL;DB_CLOSE_DELAY=-1")));
		Helpers.start(app);
		// This runs after Helpers.start, once the app and its database are up, so the token rows
		// exist before the first request.
		Ebean.createSqlUpdate("insert into app_customer (phone, token) values ('18601234567', 'tok1'), ('18600000000', 'tok2')").execute();
	}

	@AfterClass
	public static void stop() {
		Helpers.stop(app);
		gateways.stop(0);
	}

	/** POST /gsorder/method with the JSON object of the given keys and values */
	private static JsonNode call(String method, String... keysAndValues) {
		// Every value is a string, which matches how AppLoader turns each field into text anyway.
		Map<String, String> body = new HashMap<String, String>();
		// The arguments come as key and value pairs, so an odd count would index past the end.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		// route runs the request inside the app without a network connection, and the reply body
		// is parsed back into JSON.
		return Json.parse(contentAsString(route(app, fakeRequest("POST", "/gsorder/" + method).bodyJson(Json.toJson(body)))));
	}

	private static String newOrder(String phone) {
		// Every order is created with amount 200, discount1 90 and discount2 95. The fee checks
		// rely on these numbers: 200 × 90% = 180.0 and 200 × 95% = 190.0.
		return call("orderNew", "businesscode", "B01", "businessname", "Shop", "phone", phone,
				"amount", "200", "discount1", "90", "discount2", "95").get("uuid").asText();
	}

	@Test
	public void pendingOrdersAreListedAndCounted() {
		// The table is cleared first because other tests leave orders behind and JUnit does not
		// fix the test order; with nothing pending, controller answers code "1" and querySeqNext
		// gives 1.
		Ebean.createSqlUpdate("delete from gs_order").execute();
		assertEquals("1", call("controller").get("code").asText());
		assertEquals(1, GsOrderController.querySeqNext());
		String first = newOrder("18601234567");
		newOrder("0971234567");
		// The third order is paid at once, so only the first two stay pending, and the one created
		// first is listed first.
		call("orderPay", "uuid", newOrder("0971234568"), "consumercode", "18601234567");
		JsonNode pending = call("controller");
		assertEquals("0", pending.get("code").asText());
		assertEquals(2, pending.get("list").size());
		assertEquals(first, pending.get("list").get(0).get("uuid").asText());
		assertEquals(2, GsOrderController.count(null));
		// querySeqNext is expected to be one more than the highest seq: setting one order's seq to
		// 7 makes it 8.
		Ebean.createSqlUpdate("update gs_order set seq = 7 where uuid = :uuid").setParameter("uuid", first).execute();
		assertEquals(8, GsOrderController.querySeqNext());
	}

	@Test
	public void feeTakesTheDiscountOfTheCustomersNetwork() {
		// 18601234567 and 018601234567 both get discount1 (180.0), so a leading 0 does not change
		// the result, while 0971234567 gets discount2 (190.0).
		assertEquals("180.0", call("businessOrder", "uuid", newOrder("18601234567")).get("money").asText());
		assertEquals("180.0", call("businessOrder", "uuid", newOrder("018601234567")).get("money").asText());
		assertEquals("190.0", call("businessOrder", "uuid", newOrder("0971234567")).get("money").asText());
		// An empty businesscode and an amount of 0 are each rejected with "-1".
		assertEquals("-1", call("orderNew", "businesscode", "", "businessname", "Shop", "phone", "186",
				"amount", "200", "discount1", "90", "discount2", "95").get("code").asText());
		assertEquals("-1", call("orderNew", "businesscode", "B01", "businessname", "Shop", "phone", "186",
				"amount", "0", "discount1", "90", "discount2", "95").get("code").asText());
		// A method name that the router's switch does not cover gets a 404 status.
		assertEquals(404, route(app, fakeRequest("POST", "/gsorder/list").bodyJson(Json.newObject())).status());
	}

	@Test
	public void paidOrderShowsFinishTimeToTheMerchant() {
		String uuid = newOrder("18601234567");
		// An unpaid order has status 0 and an empty finishtime.
		JsonNode waiting = call("businessOrder", "uuid", uuid);
		assertEquals(0, waiting.get("status").asInt());
		assertEquals("", waiting.get("finishtime").asText());
		// orderPay answers "-1" when consumercode is missing and "-2" for an unknown uuid, while
		// businessOrder uses "-3" for an unknown uuid and "-1" for an empty one.
		assertEquals("-1", call("orderPay", "uuid", uuid).get("code").asText());
		assertEquals("-2", call("orderPay", "uuid", "none", "consumercode", "18601234567").get("code").asText());
		assertEquals("0", call("orderPay", "uuid", uuid, "consumercode", "18601234567").get("code").asText());
		JsonNode paid = call("businessOrder", "uuid", uuid);
		assertEquals(1, paid.get("status").asInt());
		assertNotEquals("", paid.get("finishtime").asText());
		assertEquals("18601234567", paid.get("phone").asText());
		assertEquals("-3", call("businessOrder", "uuid", "none").get("code").asText());
		assertEquals("-1", call("businessOrder", "uuid", "").get("code").asText());
	}

	@Test
	public void consumerSeesTheOrderWithTheWalletBalanceUntilPaid() {
		String uuid = newOrder("0971234567");
		// A wrong token gives "-2", and so does a correct token for 18600000000, which is answered
		// with a test-number message.
		assertEquals("-2", call("consumerOrder", "uuid", uuid, "phone", "18601234567", "token", "wrong").get("code").asText());
		JsonNode unknown = call("consumerOrder", "uuid", uuid, "phone", "18600000000", "token", "tok2");
		assertEquals("-2", unknown.get("code").asText());
		assertEquals("哎呦，这是一个测试号码？请试另外一个！", unknown.get("msg").asText());
		assertEquals("-3", call("consumerOrder", "uuid", "none", "phone", "18601234567", "token", "tok1").get("code").asText());
		JsonNode seen = call("consumerOrder", "uuid", uuid, "phone", "18601234567", "token", "tok1");
		assertEquals("0", seen.get("code").asText());
		// The consumer sees the discounted money 190.0 and the same fee that searchAccountBalance
		// reports for that phone.
		assertEquals("190.0", seen.get("money").asText());
		assertEquals(call("searchAccountBalance", "phone", "18601234567", "token", "tok1").get("fee").asText(), seen.get("fee").asText());
		// Viewing the order as a consumer is expected to store the viewer's phone on it, replacing
		// 0971234567.
		assertEquals("18601234567", call("businessOrder", "uuid", uuid).get("phone").asText());
		call("orderPay", "uuid", uuid, "consumercode", "18601234567");
		// Once the order is paid, consumerOrder answers "-99".
		assertEquals("-99", call("consumerOrder", "uuid", uuid, "phone", "18601234567", "token", "tok1").get("code").asText());
	}

	@Test
	public void balanceQueryNeedsPhoneAndValidToken() {
		// An empty token gives "-1", and tok2, which belongs to the other phone, gives "-2".
		assertEquals("-1", call("searchAccountBalance", "phone", "18601234567", "token", "").get("code").asText());
		assertEquals("-2", call("searchAccountBalance", "phone", "18601234567", "token", "tok2").get("code").asText());
		JsonNode balance = call("searchAccountBalance", "phone", "18601234567", "token", "tok1");
		assertEquals("0", balance.get("code").asText());
		assertEquals("500", balance.get("haibi_expiring_next_month").asText());
	}

	@Test
	public void transferPaysTheOrderFromTheDebitSide() {
		String uuid = newOrder("18601234567");
		// With password 000000 the transfer answers "-2" and the message PASSWORD_ERROR.
		JsonNode wrong = call("purchasingPayment", "uuid", uuid, "payment_type", "1", "amount", "150", "password", "000000",
				"debit_side", "18601234567", "credit_side", "354104", "identification", "id", "phone", "18601234567", "token", "tok1");
		assertEquals("-2", wrong.get("code").asText());
		assertEquals("PASSWORD_ERROR", wrong.get("message").asText());
		assertEquals("-3", call("purchasingPayment", "uuid", "none", "payment_type", "1", "amount", "150", "password", "123456",
				"debit_side", "18601234567", "credit_side", "354104", "identification", "id", "phone", "18601234567", "token", "tok1").get("code").asText());
		// A successful transfer echoes amount 150 as total_fee, and the order is expected to
		// become status 1 with amount 150 in place of 200.
		JsonNode paid = call("purchasingPayment", "uuid", uuid, "payment_type", "1", "amount", "150", "password", "123456",
				"debit_side", "18601234567", "credit_side", "354104", "identification", "id", "phone", "18601234567", "token", "tok1");
		assertEquals("0", paid.get("code").asText());
		assertEquals("150", paid.get("total_fee").asText());
		assertEquals("354104", paid.get("credit_side").asText());
		JsonNode order = call("businessOrder", "uuid", uuid);
		assertEquals(1, order.get("status").asInt());
		assertEquals(150, order.get("amount").asInt());
	}

	@Test
	public void merchantInstantPayMovesTheTotalFee() {
		String uuid = newOrder("18601234567");
		// The order is first assigned to the buyer 18607654321 through orderPay; the later calls
		// succeed with token "t", which is not in app_customer.
		call("orderPay", "uuid", uuid, "consumercode", "18607654321");
		assertEquals("-2", call("directPayByUser02", "uuid", "none", "payment_type", "1", "total_fee", "100", "password", "654321",
				"subscriber_id", "354104", "buyer_id", "18607654321", "identification", "id", "phone", "18607654321", "token", "t").get("code").asText());
		JsonNode paid = call("directPayByUser02", "uuid", uuid, "payment_type", "1", "total_fee", "100", "password", "654321",
				"subscriber_id", "354104", "buyer_id", "18607654321", "identification", "id", "phone", "18607654321", "token", "t");
		assertEquals("0", paid.get("code").asText());
		assertEquals("100", paid.get("total_fee").asText());
		assertEquals("18607654321", paid.get("phone").asText());
		// total_fee 100 passes for this buyer, while 1000 is refused with BALANCE_NOT_ENOUGH.
		JsonNode poor = call("directPayByUser02", "uuid", uuid, "payment_type", "1", "total_fee", "1000", "password", "654321",
				"subscriber_id", "354104", "buyer_id", "18607654321", "identification", "id", "phone", "18607654321", "token", "t");
		assertEquals("BALANCE_NOT_ENOUGH", poor.get("message").asText());
	}

	@Test
	public void smsInstantPayTakesFeeAndHaibi() {
		String uuid = newOrder("0971234567");
		// The balance is read before paying so the checks stay relative: total_fee 9.2 with
		// haibi_fee 1 is expected to lower the whole-number fee by 10 and haibi by 1.
		JsonNode before = call("searchAccountBalance", "phone", "18601234567", "token", "tok1");
		assertEquals("-2", call("directPayBySMS", "uuid", uuid, "phone", "18601234567", "token", "bad", "payment_type", "1",
				"paymethod", "sms", "total_fee", "9.2", "haibi_fee", "1").get("code").asText());
		JsonNode paid = call("directPayBySMS", "uuid", uuid, "phone", "18601234567", "token", "tok1", "payment_type", "1",
				"paymethod", "sms", "total_fee", "9.2", "haibi_fee", "1");
		assertEquals("0", paid.get("code").asText());
		assertEquals("FINISH", paid.get("payment_status").asText());
		JsonNode after = call("searchAccountBalance", "phone", "18601234567", "token", "tok1");
		assertEquals(before.get("fee").asInt() - 10, after.get("fee").asInt());
		assertEquals(before.get("haibi").asInt() - 1, after.get("haibi").asInt());
		assertEquals(1, call("businessOrder", "uuid", uuid).get("status").asInt());
		// A total_fee of 999999 is refused with "-2", the same code as a bad token.
		assertEquals("-2", call("directPayBySMS", "uuid", uuid, "phone", "18601234567", "token", "tok1", "payment_type", "1",
				"paymethod", "sms", "total_fee", "999999", "haibi_fee", "0").get("code").asText());
	}
}
