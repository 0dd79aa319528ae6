/*
 * Uses a single parameterised query on app_customer; the compare is exact and case-sensitive, so a
 * null token from the caller is also rejected.
 */
package controllers;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlRow;

import play.mvc.Controller;

public class AppCustomerApplication extends Controller {

	/**
	 * 校验客户端 token：该号码没有登记 token 或 token 不一致时返回 true（拒绝）
	 */
	public static boolean checkPermission(String phone, String token) {
		SqlRow row = Ebean.createSqlQuery("select token from app_customer where phone = :phone")
				.setParameter("phone", phone).findUnique();
		return row == null || !row.getString("token").equals(token);
	}
}
