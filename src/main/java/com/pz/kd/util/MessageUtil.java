/*
 * Unwraps server replies. parse turns the text into an envelope, or null. isSuccess reads the
 * flag, data extracts the payload, and toast shows a non-empty msg. The public methods combine
 * these steps. The variants that toast show msg whether the call succeeded or not, and return data
 * only on success.
 */
package com.pz.kd.util;

import org.json.JSONObject;

import android.content.Context;
import android.widget.Toast;

/**
 * Reads the server's reply envelope {"success":true|false, "msg":"...", "data":...}.
 * A null or unreadable reply counts as a failure and gives "" as data.
 */
public class MessageUtil {

	private static JSONObject parse(String reply) {
		if (reply == null) {
			return null;
		}
		try {
			return new JSONObject(reply);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isSuccess(JSONObject envelope) {
		return envelope != null && envelope.optBoolean("success", false);
	}

	private static String data(JSONObject envelope) {
		if (envelope == null || !envelope.has("data")) {
			return "";
		}
		// An object or array payload returns as its JSON text, ready for JsonHelper to parse
		// again; for example "data":[{"a":1}] gives [{"a":1}].
		return String.valueOf(envelope.opt("data"));
	}

	private static void toast(JSONObject envelope, Context ctx) {
		String msg = envelope == null ? "" : envelope.optString("msg", "");
		if (!"".equals(msg)) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(String reply, Context ctx) {
		toast(parse(reply), ctx);
	}

	public static String showToastAndReturnData(String reply, Context ctx) {
		JSONObject envelope = parse(reply);
		toast(envelope, ctx);
		return isSuccess(envelope) ? data(envelope) : "";
	}

	public static String noShowToastAndReturnData(String reply, Context ctx) {
		JSONObject envelope = parse(reply);
		return isSuccess(envelope) ? data(envelope) : "";
	}

	public static boolean showToastReturnSucess(String reply, Context ctx) {
		JSONObject envelope = parse(reply);
		toast(envelope, ctx);
		return isSuccess(envelope);
	}

	public static boolean noShowToastReturnSucess(String reply, Context ctx) {
		return isSuccess(parse(reply));
	}
}
