/*
 * Reads souraddr from a JSON result, falling back to value.souraddr and then to an empty string; a
 * null object leaves souraddr null.
 */
package com.dortevio.ucache.util;

import org.json.JSONObject;

/**
 * 课件查询结果：souraddr 为课件地址（可为相对地址）
 */
public class Key {
	public String souraddr;

	public Key(JSONObject obj) {
		if (obj != null) {
			JSONObject value = obj.optJSONObject("value");
			souraddr = obj.optString("souraddr", value != null ? value.optString("souraddr", "") : "");
		}
	}
}
