/*
 * On creation, shows a notification from a string resource and starts CacheService. On every
 * resume, asks LoadManager for a new task and starts it by the fileid it returned. The nested
 * HttpUtil sends repeated ranged HTTP requests and prints each response's Last-Modified time;
 * nothing in this activity calls it.
 */
package com.dortevio.ucache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.dortevio.knowledge.R;
import com.dortevio.ucache.internal.LoadManager;
import com.dortevio.ucache.service.CacheNotication;
import com.dortevio.ucache.service.CacheService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Random;

public class MainActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CacheNotication.showNotification( R.string.file_verify_error_tips, 3);
		startService(new Intent(this,CacheService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
            LoadTaskInfo taskInfo = LoadManager.instance().newTask(
                    "http://download.example/appDownload?requestId=a66ba5574ab", "", "");
            
            // Runs only after newTask returns, since it needs the assigned fileid. A
            // RemoteException from either call is rethrown unchecked, so it ends the resume with a
            // crash.
            LoadManager.instance().startTask(taskInfo.fileid);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
	}
	
	/**
	 * An inner, non-static class, so an instance needs an enclosing MainActivity.
	 */
	public class HttpUtil {

	    public void start(String urlStr) {
	        try {
	            Random random = new Random();
	            for (int i = 0; i < 100; i++) {
	            	// The seed is reset from the clock on each pass, then start is drawn from 0 up
	            	// to, but not including, the bound.
	            	random.setSeed(System.currentTimeMillis());
	            	int start = random.nextInt(364175285);
	            	
	                URL url = new URL(urlStr);
	                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	                
	                // Asks for the byte range from the random start to the fixed end.
	                urlConnection.setRequestProperty("RANGE", "bytes=" + start + "-" + "364175285");
	        		urlConnection.setConnectTimeout(3000);
	        		urlConnection.setReadTimeout(3000);
	        		
	        		urlConnection.connect();
	        		
                	// getLastModified returns 0 when the header is absent, which prints the epoch.
                	System.out.println(new Date(urlConnection.getLastModified()));
                	
                	// keep the connection open for a while before disconnecting
                	Thread.sleep(3000);
                	
                	// After the three-second sleep above, each pass takes at least that long, so
                	// 100 passes take roughly five minutes.
                	urlConnection.disconnect();
	            }
	        } catch (Exception e) {
	            // Any failure stops the remaining passes.
	            throw new RuntimeException(e);
	        }
	    }
	}
}
