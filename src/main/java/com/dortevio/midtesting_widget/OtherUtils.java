package com.dortevio.midtesting_widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.dortevio.cmd.Cmd;
import com.dortevio.gameplatform.PrintLog;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现启动其它ICOM应用的工具类
 * 
 */

public class OtherUtils {
	protected final static String tag = "OtherUtils";
	
	private static JSONObject paramGenerate(String ini_data){ 
		JSONObject recodset= new JSONObject();
        try {  
        	 JSONObject params = new JSONObject();  
        	 // Null or empty data leaves out dcom_entity, but the fixed keys below are still
        	 // added.
        	 if(ini_data != null && ini_data.length()>0){
	             String dcom_entity = "<dcomList><dcom dcom_id=\"\" activity_id=\"\" activity_name=\"\" name=\"\" sequence_mode=\"sequential\"><kplist><tdata></tdata><entity>"
	                     + ini_data + "</entity></kplist></dcom></dcomList>";
                 dcom_entity = URLEncoder.encodeURIComponent(dcom_entity);
                 params.put("dcom_entity", dcom_entity);
        	 }
        	 
	         params.put("lang", "");  
	         params.put("local", "zh-CN");  
	         params.put("inst_id", 0);  
	         params.put("package_name", "dms");  //Intent.parseUri传入值
	         params.put("user_id", "");  
	         params.put("type", "icom"); //ap icom
	         
	         recodset.put("protocol", "icom://");
	         recodset.put("params", params);
	         
        }   
        catch (Exception e) {
            e.printStackTrace();  
        }  
		return recodset;
	        
	 }
	
	private final static String TAG = "OtherUtils";
	/**
	 * 启动DMS
	 * 
	 * @param context
	 * @param fileName
	 */
	public static void startDMS(Context context, String fileName) {
		log(0, " fileName: " + fileName);
		// 开放缓存目录及文件的访问权限
		Cmd.execCmd("chmod 755 /tmp/midtesting/");
		if (fileName.length() > 8) {
			String path = fileName.substring(7);
			log(0, " path: " + path);
			Cmd.execCmd("chmod -R 755 " + shellQuote(path));
		}	
		try {
			String data = "{\"is_dms\":\"0\",\"uuid\":\"\",\"filename\":\"" + fileName + "\"}";
			JSONObject recordset = paramGenerate(data);
			Intent it = Intent.parseUri(recordset.getString("protocol")+recordset.getString("params"), Intent.URI_INTENT_SCHEME);
			context.startActivity(it);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}
	
	private static String shellQuote(String s) {
		// Wraps the text in single quotes and turns each inner quote into '\'' so the shell reads
		// one argument; it's becomes 'it'\''s'.
		return "'" + s.replace("'", "'\\''") + "'";
	}

	protected static void log(int severity, String msg) {
		PrintLog.printLog(tag, msg, severity);
	}
	
	protected static void log(String msg) {
		log(1, msg);
	}
}
