/*
 * Reports two speech-evaluation events through StatWrapper.onEvent: a start event carrying server
 * and engine type, and an error event carrying the device product ID and the result JSON. Each
 * method first reads the app label, package name and version code from PackageManager. If that
 * lookup fails, the event is still sent with "" or 0 in place of the missing values. A null
 * context sends nothing, and exceptions from onEvent are swallowed so reporting never reaches the
 * caller.
 */
package com.dortevio.uBuddyNew;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rendalin.android.api.StatWrapper;
import com.dortevio.system.SystemLibrary;

import java.util.HashMap;

/**
 * 统计评测引擎使用率
 */
public class BigDataTool {

	public static void uploadEvaluateStart(Context context,String servertype,String enginetype){
		if(context==null){
			return;
		}
		String appName="",packageName="";
		int versionCode=0;
		// If getPackageInfo throws, packageName is already filled while appName stays "" and
		// versionCode stays 0.
		try {
			PackageManager packageManager = context.getApplicationContext()
					.getPackageManager();
			packageName = context.getApplicationContext().getPackageName();
			PackageInfo packInfo = packageManager.getPackageInfo(packageName,
					0);
			appName=packInfo.applicationInfo
					.loadLabel(packageManager).toString();
			versionCode=packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appname", appName); // 应用名
		map.put("packagename", packageName); // 包名
		// Map values are strings, so for example versionCode 12 becomes "12".
		map.put("versioncode",versionCode+""); // 版本号
		// Milliseconds since the epoch, as a decimal string.
		map.put("time", System.currentTimeMillis()+""); // 上报时间
		map.put("servertype", servertype); // 服务器类型
		map.put("enginetype", enginetype); // 引擎类型
		try {
			StatWrapper.onEvent(context,"SpeechEvaluateStart", map, 1, 1.0);
		} catch (Exception e) {
		}
	}

	public static void uploadEvaluateError(Context context,String jsonResult){
		if(context==null){
			return;
		}
		String appName="",packageName="";
		int versionCode=0;
		// Same lookup and fallback as in uploadEvaluateStart: a failure after the package name is
		// read still leaves that name in the event.
		try {
			PackageManager packageManager = context.getApplicationContext()
					.getPackageManager();
			packageName = context.getApplicationContext().getPackageName();
			PackageInfo packInfo = packageManager.getPackageInfo(packageName,
					0);
			appName=packInfo.applicationInfo
					.loadLabel(packageManager).toString();
			versionCode=packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appname", appName); // 应用名
		map.put("packagename", packageName); // 包名
		map.put("versioncode",versionCode+""); // 版本号
		map.put("time", System.currentTimeMillis()+""); // 上报时间
		// Only the error event carries the machine number and the result JSON; the start event
		// carries server and engine type instead.
		map.put("machineno", SystemLibrary.getProductID()); // 机器号
		map.put("result", jsonResult); // 评测结果json
		try {
			StatWrapper.onEvent(context,"SpeechEvaluateError", map, 1, 1.0);
		} catch (Exception e) {
		}
	}
}
