/*
 * Runs an order-and-payment flow as static methods. Each method takes a request parameter Map and
 * returns a Jackson ObjectNode whose string field code reports the outcome: "0" for success,
 * negative values for rejected input or failed lookups, "1" for a caught exception. orderNew
 * stores a GsOrder with status 0 and a computed fee, the query methods read status-0 rows through
 * Ebean, and orderPay and the remote payment methods move an order to status 1. Remote calls build
 * a parameter map, sign it with getSign, render it with getUrl, post it with LocalHttpClient and
 * read the JSON reply through net.sf.json.
 */
package controllers;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.Query;
import com.avaje.ebean.RawSql;
import com.avaje.ebean.RawSqlBuilder;
import com.avaje.ebean.SqlRow;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import common.MD5;
import common.UtilsObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import models.GsOrder;

import net.sf.json.JSONObject;
import org.apache.commons.lang3.StringUtils;

import play.Play;
import play.libs.Json;
import play.mvc.Controller;

import utils.LocalHttpClient;

/**
 * Holds no fields; the methods share state only through the database and the Play configuration
 * keys key, partner and _input_charset.
 */
public class GsOrderController extends Controller{
	
	public static ObjectNode controller(Map in) throws JsonParseException,
    JsonMappingException, IOException {
		// Returns every order that list finds as uuid, createtime and status entries under list
		// with code 0, or code 1 with no list when nothing matches.
		ObjectNode resultJson = Json.newObject();
		List<GsOrder> list = list(in);
		ObjectMapper listMapper =new ObjectMapper();
		if (list.size() == 0) {
			resultJson.put("code", "1");
			resultJson.put("msg", "没有数据！");
			return resultJson;
		}else {
			ArrayNode arrayList = listMapper.createArrayNode();
			// A new SimpleDateFormat is created per call, since instances are not safe to share
			// between threads.
			SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (GsOrder t : list) {
				String createtimeStr ="";
				try {
					// format throws on a null createtime; the empty catch keeps the empty string
					// so one such row does not fail the whole listing.
					createtimeStr = format.format(t.getCreatetime());
				} catch (Exception e) {
				}
				ObjectNode obj = Json.newObject();
				obj.put("uuid", t.getUuid());
				obj.put("createtime", createtimeStr);
				obj.put("status", t.getStatus());
				arrayList.add(obj);
			}
			resultJson.put("code", "0");
			resultJson.put("list", arrayList);
			resultJson.put("msg", "查询数据成功！");
			return resultJson;
		}
		
		
		
	}
	
	/**
     * 查询待付款订单
     * 
     * @param in
     * @return
     */
    public static List<GsOrder> list(Map in) {

        // The status = 0 clause is appended after the constant where 1=1, so further and-clauses
        // can be appended the same way.
        StringBuffer buf = new StringBuffer();
        buf.append(" and status = 0 ");
        String sql = "select id from gs_order " + "where 1=1 "
                + buf.toString()
                + " order by createtime ";
        // Only id is selected and mapped onto the GsOrder id property; rows come back in ascending
        // createtime order.
        RawSql rawSql = RawSqlBuilder.unparsed(sql)
                .columnMapping("id", "id").create();
        Query<GsOrder> eQ = Ebean.find(GsOrder.class);
        eQ.setRawSql(rawSql);
        List<GsOrder> list = eQ.findList();

        return list;
    }

    /**
     * 查询待付款订单数量
     * 
     * @param in
     * @return
     */
    public static int count(Map in) {

        // Counts status-0 orders; count(id) always yields exactly one row, so findUnique returns a
        // row and the result is 0 when nothing matches.
        StringBuffer buf = new StringBuffer();
        buf.append(" and status = 0 ");
        String sql = "select count(id) as count from gs_order where 1=1 " + buf.toString();
        SqlRow r = Ebean.createSqlQuery(sql).findUnique();

        int i = r.getInteger("count");

        return i;
    }
    
    /**
     * 查询下一个序号（无记录时为1）
     * 
     * @return
     */
    public static int querySeqNext() {

        StringBuffer buf = new StringBuffer();
        buf.append(" and status = 0 ");
        // max(seq) is taken over status-0 rows only, and is null when there are none.
        String sql = "select max(seq) as count from gs_order where 1=1 " + buf.toString();
        SqlRow r = Ebean.createSqlQuery(sql).findUnique();

        int i = 1;
        try {
        	// A null max makes getInteger return null and unboxing it for the + 1 throws, so the
        	// catch keeps the default 1; with a max seq of 7 the result is 8.
        	i = r.getInteger("count") + 1;
        } catch (Exception e) {
        }

        return i;
    }
	
	
	
	
	public static ObjectNode orderNew(Map in) throws JsonParseException,
    	JsonMappingException, IOException {
		
		ObjectNode resultJson = Json.newObject();
		String businesscode = (String) in.get("businesscode");
		String businessname = (String) in.get("businessname");
		String phone = (String) in.get("phone");
		// Missing or empty numeric parameters default to "0", so an absent amount or discount is
		// caught by the zero checks below; non-numeric text makes parseInt throw out of the
		// method.
		int amount = Integer.parseInt(StringUtils.defaultIfEmpty((String)in.get("amount"), "0"));
		int discount1 = Integer.parseInt(StringUtils.defaultIfEmpty((String)in.get("discount1"), "0"));
		int discount2 = Integer.parseInt(StringUtils.defaultIfEmpty((String)in.get("discount2"), "0"));
		// The null checks must run before the equals calls below, which would throw on a missing
		// string.
		if (businesscode == null || phone == null ||businessname == null) {
			resultJson.put("code", "-1");
			resultJson.put("msg", "参数不能为空！");
			return resultJson;
		}
		
		// Zero counts as missing for amount and both discounts, so no order is stored with a zero
		// amount or discount.
		if (businesscode.equals("") || amount == 0 || discount1 == 0 || discount2 == 0||
				phone.equals("") ||businessname.equals("")) {
			resultJson.put("code", "-1");
			resultJson.put("msg", "参数不能为空！");
			return resultJson;
		}
		
		//业务操作
		GsOrder order = new GsOrder();
		String uuid = UtilsObject.getUUID();
		Date date = new Date();
		try {
			order.setUuid(uuid);
			order.setBusinesscode(businesscode);
			order.setBusinessname(businessname);
			order.setPhone(phone);
			order.setAmount(amount);
			order.setDiscount1(discount1);
			order.setDiscount2(discount2);
			// consumercode starts empty and is filled later by orderPay, consumerOrder or
			// directPayBySMS.
			order.setConsumercode("");
			order.setCreatetime(date);
			order.setStatus(0);
			double fee = 0;
			
			// The phone prefix picks the discount, and the fee is amount times discount percent:
			// amount 200 with discount1 95 and phone 18... gives 200 * 95 * 0.01 = 190.0,
			// otherwise discount2 is used.
			if (phone.startsWith("18") || phone.startsWith("018")) {
				fee = order.getAmount() * order.getDiscount1() * 0.01;
			}else {
				fee = order.getAmount() * order.getDiscount2() * 0.01;
			}
			order.setFee(fee);
			// Any exception while filling or saving is printed and reported as code 1; the uuid is
			// returned only after a successful save.
			order.save();
		} catch (Exception e) {
			System.out.println(e.toString());
			resultJson.put("code", "1");
			resultJson.put("msg", "生成订单失败！");
			return resultJson;
		}
		resultJson.put("code", "0");
		resultJson.put("uuid", uuid);
		resultJson.put("msg", "生成订单成功！");
		return resultJson;
	}
	
	public static ObjectNode orderPay(Map in) throws JsonParseException,
	JsonMappingException, IOException {
		
		ObjectNode resultJson = Json.newObject();
		String uuid = (String) in.get("uuid");
		String consumercode = (String) in.get("consumercode");
		// Null parameters are turned into empty strings so a single emptiness check covers both
		// cases.
		if (uuid == null) {
			uuid = "";
		}
		if (consumercode == null) {
			consumercode = "";
		}
		
		if (uuid.equals("") || consumercode.equals("")) {
			resultJson.put("code", "-1");
			resultJson.put("msg", "参数不能为空！");
			return resultJson;
		}
		
		// An unknown uuid gives code -2 here, whereas businessOrder and consumerOrder use -3 for
		// the same case.
		GsOrder order = GsOrder.findByUuid(uuid);
		if (order == null) {
			resultJson.put("code", "-2");
			resultJson.put("msg", "订单号不存在！");
			return resultJson;
		}
		//业务操作
		Date date = new Date();
		try {
			order.setConsumercode(consumercode);
			order.setStatus(1);
			order.setUpdatetime(date);
			// update writes the consumer code, status 1 and updatetime together; a failure yields
			// code 1.
			order.update();
		} catch (Exception e) {
			resultJson.put("code", "1");
			resultJson.put("msg", "订单交易失败！");
			return resultJson;
		}
		resultJson.put("code", "0");
		resultJson.put("msg", "订单交易成功！");
		return resultJson;
	}
	
	public static ObjectNode businessOrder(Map in) throws JsonParseException,
		JsonMappingException, IOException {
			
			// Reports one order to the merchant side, including a finishtime that depends on the
			// status.
			ObjectNode resultJson = Json.newObject();
			String uuid = (String) in.get("uuid");
			if (uuid == null) {
				resultJson.put("code", "-1");
				resultJson.put("msg", "参数不能为空！");
				return resultJson;
			}
			
			if (uuid.equals("") ) {
				resultJson.put("code", "-1");
				resultJson.put("msg", "参数不能为空！");
				return resultJson;
			}
			
			GsOrder order = GsOrder.findByUuid(uuid);
			if (order == null) {
				resultJson.put("code", "-3");
				resultJson.put("msg", "订单号不存在！");
				return resultJson;
			}
			//业务操作
			
			String ordermsg ="";
			// Only statuses 0 and 1 set finishtime; any other status leaves the key out of the
			// reply.
			if (order.getStatus() == 0) {//等待用户付款
				ordermsg = "等待用户付款";
				resultJson.put("finishtime", "");
			}else if (order.getStatus() == 1) {
				ordermsg = "用户付款成功";
				//返回完成时间
				String updatetime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order.getUpdatetime());
				resultJson.put("finishtime", updatetime);
			}
			resultJson.put("amount", order.getAmount());
			// The fee is a double and goes out in its Java string form, for example 190.0.
			resultJson.put("money",order.getFee()+ "");
			resultJson.put("uuid",order.getUuid());
			resultJson.put("status",order.getStatus());
			resultJson.put("businessname",order.getBusinessname());
			// The phone field carries the stored consumer code, not the phone given when the order
			// was created.
			resultJson.put("phone",order.getConsumercode());
			// A null createtime is sent as an empty string rather than formatted.
			resultJson.put("createtime",order.getCreatetime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order.getCreatetime()));
			resultJson.put("code", "0");
			resultJson.put("msg", "商家查询订单成功！");
			return resultJson;
		}
	
	public static ObjectNode consumerOrder(Map in) throws JsonParseException,
	JsonMappingException, IOException {
		
		// Shows an order to a customer after a token check and a remote balance lookup, and
		// records the customer as the order's consumer.
		ObjectNode resultJson = Json.newObject();
		
		String uuid = (String) in.get("uuid");
		String msisdn = (String) in.get("phone");
		String token = (String) in.get("token");
		//测试
		String subscriber_id = "354104";
		if (uuid == null) {
			resultJson.put("code", "-1");
			resultJson.put("msg", "参数不能为空！");
			return resultJson;
		}
		
		if (uuid.equals("") ) {
			resultJson.put("code", "-1");
			resultJson.put("msg", "参数不能为空！");
			return resultJson;
		}
		// A true result from checkPermission rejects the request with code -2;
		// searchAccountBalance repeats the same check with the same phone and token.
		boolean tokenInvalid = AppCustomerApplication.checkPermission(msisdn, token);
		if (tokenInvalid) {
			resultJson.put("code", "-2");
			resultJson.put("msg", "校验码错误！");
			return resultJson;
		}
		
		GsOrder order = GsOrder.findByUuid(uuid);
		if (order == null) {
			resultJson.put("code", "-3");
			resultJson.put("msg", "订单号不存在！");
			return resultJson;
		}
		//判断订单的状态
		if (order.getStatus() != 1 && (order.getPaymentstatus() == null || !order.getPaymentstatus().equals("FINISH"))){
			//业务操作
			in.put("subscriber_id", subscriber_id);
			ObjectNode balanceObject =searchAccountBalance(in);
			// The Jackson reply is reparsed from its JSON text so it can be read with net.sf.json
			// like the remote replies.
			JSONObject jsonObject = JSONObject.fromObject(balanceObject.toString());
			if (jsonObject.get("search_status") != null) {//有值的时候
				
				// Checked before code because searchAccountBalance reports an undefined user with
				// code -2 as well; this branch keeps its own message.
				if (jsonObject.get("search_status").equals("UNDEFINED_USER")) {
					resultJson.put("code", "-2");
				 	resultJson.put("msg", "哎呦，这是一个测试号码？请试另外一个！");
					return resultJson;
				}
			}
			if (jsonObject.get("code") != null) {//有值的时候
				//不等于0则失败
				if (!jsonObject.get("code").equals("0")) {
					resultJson.put("code", "-2");
				 	resultJson.put("msg", "用户查询订单失败！");
				 	return resultJson;
				}
			}
			//正常
			String createtime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order.getCreatetime());
			resultJson.put("amount", order.getAmount());
			// fee comes from the balance reply, while money is the fee stored on the order.
			resultJson.put("fee", jsonObject.get("fee").toString());
			resultJson.put("money",order.getFee()+ "");
			resultJson.put("uuid",order.getUuid());
			resultJson.put("status",order.getStatus()+"");
			resultJson.put("createtime",createtime);
			resultJson.put("businesscode",order.getBusinesscode());
			resultJson.put("businessname",order.getBusinessname());
			resultJson.put("code", "0");
			resultJson.put("msg", "用户查询订单成功！");
			// A successful query stores the querying phone as the order's consumer and saves the
			// order, so this read also writes.
			order.setConsumercode(msisdn);//更新消费者
			order.update();
			return resultJson;
		}
		
		resultJson.put("code", "-99");
		resultJson.put("msg", "该笔订单已支付完成！");
		return resultJson;
	}
	
	
	
	/**
	 * 查询余额
	 * @param in
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static ObjectNode searchAccountBalance(Map in) throws JsonParseException,
	JsonMappingException, IOException{
		// Asks the remote wallet service for the balance of the phone's account and returns fee,
		// balanceOfcurrentMonth, haibi_expiring_next_month and haibi as strings with code 0.
		ObjectNode resultJson = Json.newObject();
		String msisdn = (String) in.get("phone");
		String subscriber_id = "354104";//测试
		String token = (String) in.get("token");
		//判空处理
		if (msisdn == null || token == null) {
			resultJson.put("code", "-1");
			resultJson.put("msg", "参数不能为空！");
			return resultJson;
		}
		if (msisdn.equals("") || token.equals("")) {
			resultJson.put("code", "-1");
			resultJson.put("msg", "参数不能为空！");
			return resultJson;
		}
		boolean tokenInvalid = AppCustomerApplication.checkPermission(msisdn, token);
		if (tokenInvalid) {
			resultJson.put("code", "-2");
			resultJson.put("msg", "校验码错误！");
			return resultJson;
		}
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// The second-resolution timestamp serves as both sessionid and querytime, so two calls
		// within one second send the same value.
		String sessionId = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String privateKey = Play.application().configuration().getString("key");
		dataMap.put("service", "search_account_balance");
		dataMap.put("sessionid", sessionId);
		dataMap.put("querytime", sessionId);
		dataMap.put("partner", Play.application().configuration().getString("partner"));
		dataMap.put("_input_charset", Play.application().configuration()
				.getString("_input_charset"));
		dataMap.put("msisdn", msisdn);
		dataMap.put("subscriber_id", subscriber_id);
		// The signature covers every entry put so far; sign_type and sign are added afterwards and
		// are not part of the signed text.
		String sign = getSign(dataMap, privateKey);
		dataMap.put("sign_type", "MD5");
		dataMap.put("sign", sign);
		// 拼接URL
		String url = getUrl(dataMap);

		try {
			// Any parse failure, or any field read with get(...).toString() that is missing from
			// the reply, throws and ends in the catch with code 1.
			String result = LocalHttpClient.sendPostToEwallet(dataMap, url);
			System.out.println("返回结果：" + result);
			//判断是否成功
			JSONObject jsonObject = JSONObject.fromObject(result);  
			String is_success = jsonObject.get("is_success").toString();
			// is_success is compared as text, so only the exact string false counts as failure.
			if (is_success.equals("false")) {
				resultJson.put("code", "-2");
				resultJson.put("message", jsonObject.get("message").toString());
				resultJson.put("msg", "查询余额失败！");
				return resultJson;
			}else {//为true的话，返回的字段有所区别
				if (jsonObject.get("search_status") != null) {
					String search_status = jsonObject.get("search_status").toString();
					if (search_status.equals("UNDEFINED_USER")) {
						resultJson.put("code", "-2");
						resultJson.put("search_status", jsonObject.get("search_status").toString());
					 	resultJson.put("msg", "哎呦，这是一个测试号码？请试另外一个！");
						return resultJson;
					}
				}
				
			}
			// Reached when is_success is not false and search_status is absent or other than
			// UNDEFINED_USER.
			resultJson.put("fee", jsonObject.get("fee").toString());
			resultJson.put("balanceOfcurrentMonth", jsonObject.get("balanceOfcurrentMonth").toString());
			resultJson.put("haibi_expiring_next_month", jsonObject.get("haibi_expiring_next_month").toString());
			resultJson.put("haibi", jsonObject.get("haibi").toString());
			resultJson.put("code", "0");
			resultJson.put("msg", "查询余额成功！");
			System.out.println(resultJson);
			return resultJson;
		} catch (Exception e) {
			resultJson.put("code", "1");
			resultJson.put("msg", "查询余额失败！");
			return resultJson;
		}

	}
	
	/**
	 * 预存款账户转账
	 * @param in
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static ObjectNode purchasingPayment(Map in) throws JsonParseException,
		JsonMappingException, IOException{
			// Transfers between the debit_side and credit_side accounts through the remote
			// purchasing_payment service and, on success, marks the order paid with the
			// transferred amount.
			ObjectNode resultJson = Json.newObject();
			String uuid = (String) in.get("uuid");
			String payment_type = (String) in.get("payment_type");
			// amount is null when absent or empty, which the null check below reports as code -1;
			// non-numeric text throws from parseInt.
			Integer amount = StringUtils.isEmpty((String)in.get("amount")) ? null : Integer.parseInt((String)in.get("amount"));
			String password = (String) in.get("password");
			String debit_side = (String) in.get("debit_side");
			String credit_side = (String) in.get("credit_side");
			String identification = (String) in.get("identification");
			String msisdn = (String) in.get("phone");
			String token = (String) in.get("token");
			
			if (msisdn == null || payment_type == null ||
					amount == null || password == null ||
					debit_side == null || credit_side == null ||
					identification == null) {
				resultJson.put("code", "-1");
				resultJson.put("msg", "参数不能为空！");
				return resultJson;
			}
			
			if (msisdn.equals("") || payment_type.equals("") ||
					amount.equals("") || password.equals("") ||
					debit_side.equals("") || credit_side.equals("") ||
					identification.equals("")) {
				resultJson.put("code", "-1");
				resultJson.put("msg", "参数不能为空！");
				return resultJson;
			}
			//业务操作
			GsOrder order = GsOrder.findByUuid(uuid);
			if (order == null) {
				resultJson.put("code", "-3");
				resultJson.put("msg", "订单号不存在！");
				return resultJson;
			}
			Map<String, Object> dataMap = new HashMap<String, Object>();
			String sessionId = new SimpleDateFormat("yyyyMMddHHmmss")
			.format(new Date());
			String privateKey = Play.application().configuration().getString("key");
			dataMap.put("service", "purchasing_payment");
			dataMap.put("partner", Play.application().configuration().getString("partner"));
			dataMap.put("_input_charset", Play.application().configuration()
					.getString("_input_charset"));
			// out_trade_no is the current time to the second.
			dataMap.put("out_trade_no", sessionId);
			dataMap.put("subject", "subject");
			dataMap.put("payment_type", payment_type);
			dataMap.put("amount", amount);
			dataMap.put("password", password);
			dataMap.put("debit_side", debit_side);
			dataMap.put("credit_side", credit_side);
			dataMap.put("identification", identification);
			
			String sign = getSign(dataMap, privateKey);
			dataMap.put("sign_type", "MD5");
			dataMap.put("sign", sign);
			// 拼接URL
			String url = getUrl(dataMap);

			try {
				String result = LocalHttpClient.sendPostToEwallet(dataMap, url);
				System.out.println("返回结果：" + result);
				//判断是否成功
				JSONObject jsonObject = JSONObject.fromObject(result);  
				String is_success = jsonObject.get("is_success").toString();
				if (is_success.equals("false")) {
					resultJson.put("code", "-2");
					resultJson.put("message", jsonObject.get("message").toString());
					resultJson.put("msg", "预存款账户转账失败！");
					return resultJson;
				}
				//业务操作
				order.setService("purchasing_payment");
				order.setPaymenttype(payment_type);
				order.setAmount(amount);
				order.setStatus(1);
				order.setUpdatetime(new Date());
				order.update();
				
				resultJson.put("trade_no", jsonObject.get("trade_no").toString());
				resultJson.put("total_fee", jsonObject.get("total_fee").toString());
				resultJson.put("credit_side", jsonObject.get("credit_side").toString());
				resultJson.put("code", "0");
				resultJson.put("msg", "预存款账户转账成功！");
				return resultJson;
			} catch (Exception e) {
				resultJson.put("code", "1");
				resultJson.put("msg", "预存款账户转账失败！");
				return resultJson;
			}

			
		}
	/**
	 * 用户向商户系统进行即时到帐转账请求
	 * @param in
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static ObjectNode directPayByUser02(Map in) throws JsonParseException,
		JsonMappingException, IOException{
			// Sends an immediate merchant payment request to the remote
			// create_direct_pay_by_user_02 service and, on success, marks the order paid with
			// total_fee as its amount.
			ObjectNode resultJson = Json.newObject();
			String uuid = (String) in.get("uuid");
			String payment_type = (String) in.get("payment_type");
			// total_fee must be an integer string here.
			Integer total_fee =Integer.parseInt((String)in.get("total_fee"));
			String password = (String) in.get("password");
			String subscriber_id = (String) in.get("subscriber_id");
			String buyer_id = (String) in.get("buyer_id");
			String identification = (String) in.get("identification");
			String msisdn = (String) in.get("phone");
			String token = (String) in.get("token");
			
			if (msisdn == null || payment_type == null ||
					password == null || subscriber_id == null ||
					token == null || uuid == null ||
					buyer_id == null ||
					identification == null || in.get("total_fee") == null) {
				resultJson.put("code", "-1");
				resultJson.put("msg", "参数不能为空！");
				return resultJson;
			}
			
			if (msisdn.equals("") || payment_type.equals("") ||
					password.equals("") || subscriber_id.equals("") ||
					token.equals("") || uuid.equals("") ||
					buyer_id.equals("")||
					identification.equals("") || in.get("total_fee").equals("")) {
				resultJson.put("code", "-1");
				resultJson.put("msg", "参数不能为空！");
				return resultJson;
			}
			
			//业务操作
			GsOrder order = GsOrder.findByUuid(uuid);
			if (order == null) {
				resultJson.put("code", "-2");
				resultJson.put("msg", "订单号不存在！无法办理商户即时到帐！");
				return resultJson;
			}
			
			Map<String, Object> dataMap = new HashMap<String, Object>();
			String sessionId = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String privateKey = Play.application().configuration().getString("key");
			// The request carries a return_url and the fixed paymethod directPay; signing and
			// rendering follow the same steps as the other remote calls.
			dataMap.put("service", "create_direct_pay_by_user_02");
			dataMap.put("partner", Play.application().configuration().getString("partner"));
			dataMap.put("_input_charset", Play.application().configuration()
					.getString("_input_charset"));
			dataMap.put("out_trade_no", sessionId);
			dataMap.put("subject", "subject");
			dataMap.put("payment_type", payment_type);
			dataMap.put("return_url", "http://payment.example:80/rqInvokeController");
			dataMap.put("total_fee", total_fee);
			dataMap.put("password", password);
			dataMap.put("paymethod", "directPay");
			dataMap.put("subscriber_id", subscriber_id);
			dataMap.put("buyer_id", buyer_id);
			dataMap.put("identification", identification);
			String sign = getSign(dataMap, privateKey);
			dataMap.put("sign_type", "MD5");
			dataMap.put("sign", sign);
			// 拼接URL
			String url = getUrl(dataMap);

			try {
				String result = LocalHttpClient.sendPostToEwallet(dataMap, url);
				System.out.println("返回结果：" + result);
				
				//判断是否成功
				JSONObject jsonObject = JSONObject.fromObject(result);  
				String is_success = jsonObject.get("is_success").toString();
				if (is_success.equals("false")) {
					resultJson.put("code", "-2");
					resultJson.put("message", jsonObject.get("message").toString());
					resultJson.put("msg", "预存款账户转账失败！");
					return resultJson;
				}
				
				//业务操作
				order.setService("purchasing_payment");
				order.setPaymenttype(payment_type);
				order.setAmount(total_fee);
				order.setStatus(1);
				order.setUpdatetime(new Date());
				order.update();
				
				resultJson.put("trade_no", jsonObject.get("trade_no").toString());
				resultJson.put("total_fee", jsonObject.get("total_fee").toString());
				// phone returns the consumer code already stored on the order, not the msisdn of
				// this request.
				resultJson.put("phone", order.getConsumercode());
				resultJson.put("code", "0");
				resultJson.put("msg", "商户系统即时到帐成功！");
				return resultJson;
			} catch (Exception e) {
				resultJson.put("code", "1");
				resultJson.put("msg", "商户系统即时到帐失败！");
				return resultJson;
			}

			
		}
	
	/**
	 * 短信接口
	 * @param in
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static ObjectNode directPayBySMS(Map in) throws JsonParseException,
		JsonMappingException, IOException{
			// Pays an order through the remote create_direct_pay_by_sms service and stores the
			// returned payment number and status on it.
			ObjectNode resultJson = Json.newObject();
			String uuid = (String) in.get("uuid");
			String msisdn = (String) in.get("phone");
			String payment_type = (String) in.get("payment_type");
			String paymethod = (String) in.get("paymethod");
			// Absent fees become "0" only for parsing; the null check below still rejects a
			// request missing either fee.
			String total = Objects.toString(in.get("total_fee"), "0");
			String haibi = Objects.toString(in.get("haibi_fee"), "0");
			String subscriber_id = "354104";//测试
			double total_fee = Double.parseDouble(total);
			double haibi_fee = Double.parseDouble(haibi);
			String token = (String) in.get("token");
			if (msisdn == null || payment_type == null ||
					paymethod == null ||
					uuid == null || token == null || in.get("total_fee") == null || in.get("haibi_fee") == null) {
				resultJson.put("code", "-1");
				resultJson.put("msg", "参数不能为空！");
				return resultJson;
			}
			
			if (msisdn.equals("") || payment_type.equals("") ||
					paymethod.equals("") || uuid.equals("") || token.equals("")) {
				resultJson.put("code", "-1");
				resultJson.put("msg", "参数不能为空！");
				return resultJson;
			}
			boolean tokenInvalid = AppCustomerApplication.checkPermission(msisdn, token);
			if (tokenInvalid) {
				resultJson.put("code", "-2");
				resultJson.put("msg", "校验码错误！");
				return resultJson;
			}
			
			//业务操作
			GsOrder order = GsOrder.findByUuid(uuid);
			if (order == null) {
				resultJson.put("code", "-3");
				resultJson.put("msg", "订单号不存在！无法办理即时支付！");
				return resultJson;
			}
			
			Map<String, Object> dataMap = new HashMap<String, Object>();
			String privateKey = Play.application().configuration().getString("key");
			dataMap.put("service", "create_direct_pay_by_sms");
			dataMap.put("partner", Play.application().configuration().getString("partner"));
			dataMap.put("_input_charset", Play.application().configuration()
					.getString("_input_charset"));
			dataMap.put("msisdn", msisdn);
			dataMap.put("subscriber_id", subscriber_id);
			dataMap.put("payment_type", payment_type);
			dataMap.put("paymethod", paymethod);
			// Fees are rounded up to whole units before signing: 12.3 becomes 13 and 12.0 stays
			// 12.
			dataMap.put("total_fee", (int)Math.ceil(total_fee));
			dataMap.put("haibi_fee",(int)Math.ceil(haibi_fee));
			String sign = getSign(dataMap, privateKey);
			dataMap.put("sign_type", "MD5");
			dataMap.put("sign", sign);
			// 拼接URL
			String url = getUrl(dataMap);

			try {
				String result = LocalHttpClient.sendPostToEwallet(dataMap, url);
				System.out.println("返回结果：" + result);
				
				//判断是否成功
				JSONObject jsonObject = JSONObject.fromObject(result);  
				String is_success = jsonObject.get("is_success").toString();
				// optString returns an empty string for a missing key, so these two reads never
				// throw.
				String payment_no = jsonObject.optString("payment_no");
				String payment_status = jsonObject.optString("payment_status");
				// Failure needs both is_success false and a status other than FINISH; a false
				// reply with FINISH is handled as success.
				if (is_success.equals("false")&&!payment_status.equals("FINISH")) {
					resultJson.put("code", "-2");
					resultJson.put("message", jsonObject.get("message").toString());
					resultJson.put("msg", "短信营业厅即时到帐失败！");
					return resultJson;
				}
				
				//业务操作
				order.setService("purchasing_payment");
				order.setPaymenttype(payment_type);
				order.setStatus(1);
				// payment_status is stored so that consumerOrder refuses further queries once it
				// is FINISH.
				order.setPaymentno(payment_no);
				order.setPaymentstatus(payment_status);
				order.setConsumercode(msisdn);//更新消费者
				order.setUpdatetime(new Date());
				order.update();
				
				//返回完成时间
				String updatetime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order.getUpdatetime());
				resultJson.put("payment_no", payment_no);
				resultJson.put("payment_status", payment_status);
				resultJson.put("finishtime", updatetime);
				resultJson.put("phone", order.getConsumercode());
				resultJson.put("code", "0");
				resultJson.put("msg", "短信营业厅即时到帐成功！");
				return resultJson;
			} catch (Exception e) {
				resultJson.put("code", "1");
				resultJson.put("msg", "短信营业厅即时到帐失败！");
				return resultJson;
			}

			
		}
	
	/**
	 * 加签处理
	 * @param dataMap
	 * @param privateKey
	 * @return
	 */
	private static String getSign(Map<String, Object> dataMap,String privateKey){
		// Copies the entries into a TreeMap so keys join in ascending order as key=value pairs
		// separated by &, then appends privateKey directly and returns MD5.GetMD5Code of that
		// text; {partner=p, amount=5} with key K signs amount=5&partner=pK. Values join by their
		// string form, so the Integer 5 and the String "5" sign alike.
		Map<String,Object> treeMap = new TreeMap<String, Object>();
		Iterator iter =  dataMap.entrySet().iterator();
		while(iter.hasNext()){
			@SuppressWarnings("rawtypes")
			Map.Entry entry=(Map.Entry)iter.next();
			Object key = entry.getKey(); 
			Object val = entry.getValue(); 
			treeMap.put((String)key, val);
		}
		String sign="";
	     Iterator it = treeMap.keySet().iterator();
	     while (it.hasNext()) {
	    	 String key=it.next().toString();
	    	 Object val=treeMap.get(key);
	          sign=sign+key+"="+val+"&";
	      }
	     // dataMap must not be empty: with no pairs sign is empty and substring(0, -1) throws.
	     sign=sign.substring(0, sign.length()-1)+privateKey;
	     System.out.println("MD5 sign=" + MD5.GetMD5Code(sign));
	     sign= MD5.GetMD5Code(sign);
	     return sign;
	}
	
	/**
	 * 构建URL
	 * @param dataMap
	 * @return
	 */
	private static String getUrl(Map<String, Object> dataMap){
		// Joins every entry as key=value separated by & in the map's iteration order, which for
		// the HashMap callers is unspecified and may differ from the sorted order used in getSign;
		// {a=1, b=2} can give a=1&b=2 or b=2&a=1.
		Set<String> keys = dataMap.keySet();
		String url = "";
		for (String string : keys) {
			url = url + string + "=" + dataMap.get(string) + "&";
		}
		// Drops the trailing &; an empty map would make substring(0, -1) throw.
		url = url.substring(0, url.length() - 1);
		return url;
	}
	
	
}
