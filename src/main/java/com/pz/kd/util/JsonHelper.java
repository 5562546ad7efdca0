/*
 * Flattens a JSON object text, or a JSON array of objects, into string maps. Both public methods
 * reject null with JSONException, and both go through the private toMap for each object.
 */
package com.pz.kd.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Turns reply payloads into maps whose values are all strings (JSON null becomes "null"). */
public class JsonHelper {

	public static Map<String, String> toMap(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("no json");
		}
		return toMap(new JSONObject(json));
	}

	public static List<Map<String, String>> toMapList(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("no json");
		}
		JSONArray array = new JSONArray(json);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// getJSONObject throws JSONException on a non-object element, so one bad element fails the
		// whole list.
		for (int i = 0; i < array.length(); i++) {
			list.add(toMap(array.getJSONObject(i)));
		}
		return list;
	}

	private static Map<String, String> toMap(JSONObject object) {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Nested objects and arrays become their JSON text, and numbers their decimal text,
			// for example 12 becomes "12".
			map.put(key, String.valueOf(object.opt(key)));
		}
		return map;
	}
}
