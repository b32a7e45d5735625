/*
 * Sends GET or form-encoded POST requests with HttpURLConnection and parses JSON arrays with Gson.
 * Both request builders encode parameters through append and share request, which returns the body
 * as UTF-8 text or null.
 */
package com.zenreren.talk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * 留言板Web接口：GET或表单POST请求，JSON数组转为实体列表。请求失败返回null。
 */
public class WebApiUtil {

	/** GET baseUrl?k=v&...，值为null的参数不发送 */
	public static String doGetJson(String baseUrl, Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			append(query, e.getKey(), e.getValue());
		}
		// An empty or all-null map sends the bare baseUrl with no question mark.
		return request(baseUrl + (query.length() > 0 ? "?" + query : ""), null);
	}

	/** 以实体的字段为表单参数POST */
	public static String doPostByFormReWrite(String baseUrl, Object bean) {
		StringBuilder form = new StringBuilder();
		// Only fields declared on the bean's own class are sent, not inherited ones, and the JVM
		// returns them in no guaranteed order.
		for (Field f : bean.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			try {
				Object value = f.get(bean);
				append(form, f.getName(), value == null ? null : value.toString());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return request(baseUrl, form.toString());
	}

	private static void append(StringBuilder sb, String key, String value) {
		if (value == null) {
			return;
		}
		try {
			// Values are URL-encoded as UTF-8, while keys are appended as given.
			sb.append(sb.length() > 0 ? "&" : "").append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String request(String url, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any non-null form, even an empty one, makes the request a POST.
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** JSON数组转为实体列表；内容为空或不是合法JSON时返回null */
	public static <T> ArrayList<T> getArrayList(String json, Class<T> clazz) {
		try {
			// TypeToken.getParameterized builds ArrayList<T> at runtime, because clazz's type
			// argument would otherwise be erased.
			return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> ArrayList<T> convertJsonToList(String json, Class<T> clazz) {
		return getArrayList(json, clazz);
	}
}
