/*
 * Replaces Play's default router with one POST route whose last path segment names a
 * GsOrderController method. gsorder copies each top-level field of the JSON request body into a
 * map as text and hands that map to the named method. The ObjectNode it returns becomes a 200 JSON
 * reply, and a name outside the switch gives 404.
 */
package controllers;

import static play.inject.Bindings.bind;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import play.ApplicationLoader;
import play.inject.guice.GuiceApplicationBuilder;
import play.inject.guice.GuiceApplicationLoader;
import play.mvc.Controller;
import play.mvc.Result;
import play.routing.RoutingDsl;

/**
 * 应用启动：POST /gsorder/:method，JSON 正文（字符串值）作为参数调用 GsOrderController 的同名接口，返回其结果
 */
public class AppLoader extends GuiceApplicationLoader {

	@Override
	public GuiceApplicationBuilder builder(ApplicationLoader.Context context) {
		// The :method path segment is passed to gsorder as the method name, for example "orderPay"
		// from /gsorder/orderPay.
		play.api.routing.Router router = new RoutingDsl()
				.POST("/gsorder/:method").routeTo((String method) -> gsorder(method))
				.build().asScala();
		// overrides puts this router in place of the Router binding Guice would otherwise provide
		// and keeps the rest of the default wiring.
		return super.builder(context).overrides(bind(play.api.routing.Router.class).toInstance(router));
	}

	private static Result gsorder(String method) {
		Map<String, Object> in = new HashMap<String, Object>();
		// The request must carry a JSON object body, because its fields are iterated before the
		// method name is checked.
		Iterator<Map.Entry<String, JsonNode>> fields = Controller.request().body().asJson().fields();
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			// asText flattens every value to a string: the number 200 becomes "200", and a nested
			// object or array becomes "".
			in.put(field.getKey(), field.getValue().asText());
		}
		try {
			ObjectNode result;
			switch (method) {
			case "controller": result = GsOrderController.controller(in); break;
			case "orderNew": result = GsOrderController.orderNew(in); break;
			case "orderPay": result = GsOrderController.orderPay(in); break;
			case "businessOrder": result = GsOrderController.businessOrder(in); break;
			case "consumerOrder": result = GsOrderController.consumerOrder(in); break;
			case "searchAccountBalance": result = GsOrderController.searchAccountBalance(in); break;
			case "purchasingPayment": result = GsOrderController.purchasingPayment(in); break;
			case "directPayByUser02": result = GsOrderController.directPayByUser02(in); break;
			case "directPayBySMS": result = GsOrderController.directPayBySMS(in); break;
			// The body has already been read by this point, so an unknown method still needs a
			// JSON body and then gets 404.
			default: return Controller.notFound();
			}
			return Controller.ok(result);
		} catch (IOException e) {
			// An IOException from a controller method is rethrown unchecked, and Play answers it
			// as a server error.
			throw new UncheckedIOException(e);
		}
	}
}
