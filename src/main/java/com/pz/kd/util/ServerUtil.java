package com.pz.kd.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

import com.jalrera.Global;

public class ServerUtil {

	/** mode: "1" the simulated server, "2" the test server, anything else the production one. */
	public static String executeGet(String params, String mode) {
		String base = "1".equals(mode) ? Global.APP_URL_TEST_ONLINE
				: "2".equals(mode) ? Global.APP_URL_TEST : Global.APP_URL;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(base + encode(params)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Global.debug(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Percent-encodes, as UTF-8, what a URL cannot carry (spaces, quotes, "#", braces, control and non-ASCII characters). */
	private static String encode(String params) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (byte b : params.getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"#<>\\^`{|}".indexOf(c) >= 0) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/** A value typed by the user, percent-encoded as UTF-8 so that "&", "=", "+" and "%" reach the server as text; null becomes "". */
	public static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return java.net.URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return value;
		}
	}

	/** The logged-in user's identity, which the server needs for the user's own data. */
	public static String addparams(Context context) {
		return "&pz_userid=" + MyPreference.getInstance(context).getCurrentUserID();
	}

	/** The same identity for requests that also serve users who have not logged in. */
	public static String addparams2(Context context) {
		String userId = MyPreference.getInstance(context).getCurrentUserID();
		return userId == null || "".equals(userId) ? "" : "&pz_userid=" + userId;
	}
}
