/*
 * Routes messages to the Android log at a chosen level, with shortcuts that fill in the tag and
 * level; the static showLog switch silences every overload at once.
 */
package com.dortevio.gameplatform;

import android.util.Log;

public class PrintLog {
	
	private static boolean showLog = true;

	public static void printLog(String tag, String msg, int type){
		if (!showLog) return;
		if(null == msg) return;
		
		// Type 0 logs verbose, 1 info, 2 warn and 3 error; any other value, such as 7, falls
		// through to debug.
		switch (type) { 
	        case 0 : 
	        	Log.v(tag, msg);
	        	break;
	        case 1 : 
	        	Log.i(tag, msg);
	            break; 
	        case 2 : 
	        	Log.w(tag, msg);
	            break; 
	        case 3 : 
	        	Log.e(tag, msg);
	            break;
            default :
            	Log.d(tag, msg);
                break; 
        }
	}
	
	public static void printLog(String tag, String msg){
		printLog(tag, msg, 1);
	}
	
	public static void printLog(String msg){
		printLog("system", msg, 0);
	}
	
	public static void printTimeLog(String msg){
		printLog("time", msg, 0);
	}
}
