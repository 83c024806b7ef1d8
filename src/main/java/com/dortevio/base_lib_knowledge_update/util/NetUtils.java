/*
 * Holds the update server base URLs and checks connectivity; the static block calls
 * Config.initConfig with this class and "knowledgeupdate.cfg" once, at class load.
 */
package com.dortevio.base_lib_knowledge_update.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	public static String Test_BASE_URL = "http://192.168.1.76:17778";
	public static String BASE_URL = "https://update-server.example";
	/**
	 * Copied from BASE_URL during static initialization; later assignments to BASE_URL do not
	 * change it.
	 */
	public static String url_knowledge_update = BASE_URL;
	static {
		Config.initConfig(NetUtils.class, "knowledgeupdate.cfg");
	}
	public static boolean isNetAvailable(Context context) {
		boolean hasConnect = false;
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo net = cm.getActiveNetworkInfo();

		if (net != null && net.isConnectedOrConnecting()) {
			hasConnect = true;
		}

		return hasConnect;
	}
}
