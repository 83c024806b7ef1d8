package com.dortevio.knowledge.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没用的
 * 数字笔跳转工具类
 *
 */

@Deprecated
public class OtherUtils {
	
	private static final String TAG = "OtherUtils";
	
	/**
	 * 
	 * @Title: paramGenerate 
	 * @Description: 生成协议数据
	 * @param ini_data 
	 * @return
	 */
	private static JSONObject paramGenerate(String ini_data) {
		JSONObject recodset = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			// Null or empty data leaves out dcom_entity; the fixed fields are still set.
			if ((ini_data != null) && (ini_data.length() > 0)) {
				ini_data = "<dcomList><dcom dcom_id=\"\" activity_id=\"\" activity_name=\"\" name=\"\" sequence_mode=\"sequential\"><kplist><tdata></tdata><entity>" + ini_data
						+ "</entity></kplist></dcom></dcomList>";
				ini_data = URLEncoder.encodeURIComponent(ini_data);
				params.put("dcom_entity", ini_data);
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
			String json = "{\"is_dms\":\"0\",\"uuid\":\""+"" + "\"," + "\"filename\":\"" + fileName + "\"}";
			JSONObject recordset = paramGenerate(json);
			Log.i("xxx", recordset.toString(4));
			// Flag 1 is Intent.URI_INTENT_SCHEME; a parse failure or a missing target activity is
			// printed and nothing is started.
			Intent it = Intent.parseUri(recordset.getString("protocol") + recordset.getString("params"), 1);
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
