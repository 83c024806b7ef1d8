/*
 * Opens a file through another app. A file name is wrapped in a JSON snippet, placed inside an XML
 * envelope, and URL-encoded into a parameter object. paramGenerate builds that object, and
 * startDMS turns its protocol and params into an intent URI and starts it.
 */
package com.dortevio.exam.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dortevio.exam.URLEncoder;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherUtils {


	private static JSONObject paramGenerate(String ini_data) {

		JSONObject recodset = new JSONObject();
		try {

			JSONObject params = new JSONObject();
			// ini_data goes into the XML as raw text without escaping; when it is null or empty,
			// dcom_entity is left out and only the fixed fields are sent.
			if (ini_data != null && ini_data.length() > 0) {
				String xml = "<dcomList><dcom dcom_id=\"\" activity_id=\"\" activity_name=\"\" name=\"\" sequence_mode=\"sequential\">"
						+ "<kplist><tdata></tdata>"
						+ "<entity>"
						+ ini_data
						+ "</entity></kplist></dcom></dcomList>";
				xml = URLEncoder.encodeURIComponent(xml);
				params.put("dcom_entity", xml);
			}
			params.put("lang", "");
			params.put("local", "zh-CN");
			params.put("inst_id", 0);
			params.put("package_name", "dms");
			params.put("user_id", "");
			params.put("type", "icom");
			recodset.put("protocol", "icom://");
			recodset.put("params", params);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return recodset;
	}

	public static void startDMS(Context context, String fileName) {

		try {
			
			// fileName is concatenated without escaping; this string is only embedded as text and
			// never parsed here.
			String data = "{\"is_dms\":\"0\",\"uuid\":\"\",\"filename\":\""+fileName+"\"}";
			JSONObject recordset = paramGenerate(data);
			Log.i("xxx", recordset.toString(4));

			// The URI is the protocol prefix followed by the params object's JSON text. If
			// paramGenerate failed early, protocol is unset and getString throws JSONException,
			// which is only printed like the other two failures.
			Intent it = Intent.parseUri(
					recordset.getString("protocol")
							+ recordset.getString("params"),
							Intent.URI_INTENT_SCHEME);
			context.startActivity(it);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}
}
