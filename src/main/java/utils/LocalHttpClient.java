/*
 * Sends POST requests through HttpURLConnection and reads the whole reply as UTF-8 text; every I/O
 * error is printed and turned into null. sendPostToEwallet reuses sendPost with a form body and
 * the EwalletUrl setting.
 */
package utils;

import config.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class LocalHttpClient {

	/**
	 * 发送 POST 请求（isJson 为 true 时正文为 JSON，否则为表单），返回应答正文，失败时返回 null
	 */
	public static String sendPost(String url, String param, boolean isJson) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The charset is appended to either content type, so the JSON and form bodies are both
			// declared as UTF-8.
			conn.setRequestProperty("Content-Type", (isJson ? "application/json" : "application/x-www-form-urlencoded") + ";charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				// param is written exactly as given, so a form body must already be URL-encoded;
				// an empty string sends a zero-length body.
				out.write(param.getBytes("UTF-8"));
			}
			// For a 4xx or 5xx status getInputStream throws IOException, so such replies also come
			// back as null.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				return body.toString("UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 向电子钱包网关提交已签名的请求串 url（key=value&...）
	 */
	public static String sendPostToEwallet(Map<String, Object> dataMap, String url) {
		// The second argument, despite its name, is posted as the form body to the address in the
		// EwalletUrl setting.
		return sendPost(Config.getValue("EwalletUrl"), url, false);
	}
}
