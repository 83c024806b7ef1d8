/*
 * Answers connectivity questions through ConnectivityManager and registers or unregisters a
 * receiver for connectivity change broadcasts.
 */
package com.dortevio.midtesting_widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	// 判断网络是否连接
	public static boolean isNetConnect(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		// A null result means no active network; isAvailable is a weaker test than the isConnected
		// check used for Wi-Fi below.
		if (networkInfo != null && networkInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}


	public static boolean isWifiConnect(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Looks only at the Wi-Fi network, whether or not it is the active one.
		NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	public static void registerReceiver(Context context, BroadcastReceiver myReceiver){
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);  
		context.registerReceiver(myReceiver, filter);  
	}
	
	public static void unregisterReceiver(Context context, BroadcastReceiver myReceiver){
		// Only null is skipped; a receiver that was never registered still makes Android throw
		// IllegalArgumentException.
		if(myReceiver != null){
			context.unregisterReceiver(myReceiver);
		}
	}
}
