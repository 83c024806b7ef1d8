/*
 * Static helpers that report whether a network is usable and whether a download flag is set. The
 * flag is read from the shared preferences of the com.dortevio.nss package. existsAppDownloading
 * combines the two downloading checks under the class lock.
 */
package com.dortevio.onlineResource;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DownloadState
{	
    /**
     * Returns false for a null context, a missing ConnectivityManager, no active network, or an
     * exception while reading it.
     */
    public static boolean isNetAvailable(Context cx)
    {
    	boolean netState = false;
        
    	if (cx != null) {
    		ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
    		if (cm != null) {
    			NetworkInfo ni = null;
    			try {
    				ni = cm.getActiveNetworkInfo();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			if (ni != null) {
    				if (ni != null && ni.isAvailable()) {
    					netState = true;
    				} else {
    					netState = false;
    				}
    			}
    		}
    	}
        return netState;
    }
	
	/**
	 * Opens the other package's context and reads key "nss_download_state" from the preferences
	 * file of the same name. Only the value "1" counts as downloading; a missing package, file or
	 * key falls back to false.
	 */
	public static boolean isNssDownloading(Context context){
		boolean downloading = false;
		// Holds the same DownloadState.class monitor as the static synchronized
		// existsAppDownloading. The call from there re-enters the lock rather than blocking.
		synchronized(DownloadState.class){
			final String app = "com.dortevio.nss";
			final String prefsFile = "nss_download_state";
			final String prefsKey = "nss_download_state";
			Context appContext = null;
			try {
				appContext = context.createPackageContext(
						app, Context.CONTEXT_IGNORE_SECURITY);				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (appContext != null) {
				SharedPreferences sp = appContext.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
				if (sp != null) {
					String stateString = sp.getString(prefsKey, "0");
					if (stateString != null && stateString.equals("1")) {
						downloading = true;
					}
				}
			}
		}
		return downloading;
	}
	
	public static boolean isClickEnglishDownloading(Context context){
		boolean downloading = false;
		synchronized(DownloadState.class){
		}
		return downloading;
	}
	

	public static synchronized boolean existsAppDownloading(Context context) {
		return isNssDownloading(context) || isClickEnglishDownloading(context);
	}
}
