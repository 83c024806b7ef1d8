package com.dortevio.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

/**
 * Resolves a help file under /noahdata/help for an activity and opens it in a viewer app chosen by
 * file extension.
 */
public class HelpFactory {

    public static void init()
    {
    }

	private native int noahverify(byte[] bytes);

	
    public static boolean help(Activity activity)
    {
    	return help(activity, null);
    }
    //file_name is relative to /noahdata/help
    public static boolean help(Activity activity, String file_name)
    {
    	/* first, find the help file */
    	
    	boolean rtnValue = true;
    	File help_file = null;
    	
    	if(file_name != null)
    	{
    		// file_name is appended as given, so it may name a subdirectory. A null name skips
    		// straight to the name-based search.
    		String absolute_file_name = "/noahdata/help/" + file_name;
    		help_file = new File(absolute_file_name);
    	}
    	
    	//fall back when no file was given or it does not exist
    	if(help_file == null || !help_file.exists() )
    	{
    		//find help file by activity class name html file
        	String html_file_name = "/noahdata/help/" + activity.getClass().getName()+".html";
    		// Fallback order is class-name .html, package-name .html, class-name .swf,
    		// package-name .swf, and the first existing file wins. For example, activity
    		// com.a.Main tries /noahdata/help/com.a.Main.html and then /noahdata/help/com.a.html.
    		help_file = new File(html_file_name);
    		//find help file by package name html file
    		if(!help_file.exists() )
        	{
    			html_file_name = "/noahdata/help/" + activity.getClass().getPackage().getName()+".html";
    			help_file = new File(html_file_name);
    			if(!help_file.exists() )
            	{
            		// Here false only means no html was found. It sends the lookup on to the swf
            		// search.
            		rtnValue = false;
            	}
        	}
    		
    		//find help file by activity class name swf file
    		if(!rtnValue)
    		{
    			// Reset so that the swf search alone decides the final result.
    			rtnValue = true;
        		String swf_file_name = "/noahdata/help/" + activity.getClass().getName()+".swf";
        		help_file = new File(swf_file_name);
        		//find help file by package name swf file
        		if(!help_file.exists() )
            	{
        			swf_file_name = "/noahdata/help/" + activity.getClass().getPackage().getName()+".swf";
        			help_file = new File(swf_file_name);
        			if(!help_file.exists() )
                	{
                		rtnValue = false;
                	}
            	}
    		}
    		
    		
    	}
    	
    	
    	// help_file points at an existing file only when rtnValue is true.
    	if(rtnValue == true)
    	{
    		openFile(activity,help_file);
    	}
    	else
    	{
    		//show the error message from the shared resource package
    		try
    		{
    			// The error text and toast duration are read from the com.dortevio.res package. If
    			// that package is not installed, nothing is shown, but false is still returned.
    			Context con = activity.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);  
				String help_file_open_error_msg = con.getResources().getString(2131361885);
				int default_toast_duration_ms = con.getResources().getInteger(2131230720);
				Toast.makeText(activity, help_file_open_error_msg, default_toast_duration_ms).show();
    		}
    		catch(PackageManager.NameNotFoundException e)
    		{
    			e.printStackTrace();
    		}
		}
    	
    	return rtnValue;
    }
    
    /**
     * A .swf file goes to the flash player with its absolute path in the "path" extra. Any other
     * file goes to the HTML viewer as a file URI. A failed start is only logged, so help() still
     * returns true.
     */
    private static void openFile(Activity activity, File help_file) 
    {   
    		if(help_file.getAbsolutePath().endsWith(".swf")){
    			String path = help_file.getAbsolutePath();
    			Bundle bundle = new Bundle();
    			bundle.putString("path", path);
    			Intent intent = new Intent();	
    			intent.putExtras(bundle);
    			intent.setClassName("com.dortevio.flash", "com.amuse.player.FlashPlayer");
    	    	try {
    	    		activity.startActivity(intent);
    			} catch (Exception e) {
    	    		e.printStackTrace();
    			}
    		}
    		else{
    	    	Intent intent = new Intent();
    	    	intent.setAction("android.intent.action.VIEW");
    	    	Uri CONTENT_URI_BROWSERS = Uri.parse("file://"+help_file.getAbsolutePath());
    	    	intent.setData(CONTENT_URI_BROWSERS);
    	    	intent.setClassName("com.android.htmlviewer", "com.android.htmlviewer.HTMLViewerActivity");
    	    	try {
    	    		activity.startActivity(intent);
    			} catch (Exception e) {
    	    		e.printStackTrace();
    			}
    			
    		}
    		
    }
    
    //same lookup as help(Activity, String), html opened through the help browser
    public static boolean help(Activity activity, String file_name, int orientation)
    {
    	/* first, find the help file */
    	
    	boolean rtnValue = true;
    	File help_file = null;
    	
    	if(file_name != null)
    	{
    		String absolute_file_name = "/noahdata/help/" + file_name;
    		help_file = new File(absolute_file_name);
    	}
    	
    	//fall back when no file was given or it does not exist
    	if(help_file == null || !help_file.exists() )
    	{
    		//find help file by activity class name html file
        	String html_file_name = "/noahdata/help/" + activity.getClass().getName()+".html";
    		help_file = new File(html_file_name);
    		//find help file by package name html file
    		if(!help_file.exists() )
        	{
    			html_file_name = "/noahdata/help/" + activity.getClass().getPackage().getName()+".html";
    			help_file = new File(html_file_name);
    			if(!help_file.exists() )
            	{
            		rtnValue = false;
            	}
        	}
    		
    		//find help file by activity class name swf file
    		if(!rtnValue)
    		{
    			rtnValue = true;
        		String swf_file_name = "/noahdata/help/" + activity.getClass().getName()+".swf";
        		help_file = new File(swf_file_name);
        		//find help file by package name swf file
        		if(!help_file.exists() )
            	{
        			swf_file_name = "/noahdata/help/" + activity.getClass().getPackage().getName()+".swf";
        			help_file = new File(swf_file_name);
        			if(!help_file.exists() )
                	{
                		rtnValue = false;
                	}
            	}
    		}
    		
    		
    	}
    	
    	
    	if(rtnValue == true)
    	{
    		openFile(activity,help_file, orientation);
    	}
    	else
    	{
    		//show the error message from the shared resource package
    		try
    		{
    			Context con = activity.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);  
				String help_file_open_error_msg = con.getResources().getString(2131361885);
				int default_toast_duration_ms = con.getResources().getInteger(2131230720);
				Toast.makeText(activity, help_file_open_error_msg, default_toast_duration_ms).show();
    		}
    		catch(PackageManager.NameNotFoundException e)
    		{
    			e.printStackTrace();
    		}
		}
    	
    	return rtnValue;
    }
    
    /**
     * Same dispatch as openFile(Activity, File), except that html opens in the help browser
     * through a content URI.
     */
    private static void openFile(Activity activity, File help_file, int orientation) 
    {   
    		if(help_file.getAbsolutePath().endsWith(".swf")){
    			String path = help_file.getAbsolutePath();
    			Bundle bundle = new Bundle();
    			bundle.putString("path", path);
    			Intent intent = new Intent();	
    			intent.putExtras(bundle);
    			intent.setClassName("com.dortevio.flash", "com.amuse.player.FlashPlayer");
    	    	try {
    	    		activity.startActivity(intent);
    			} catch (Exception e) {
    	    		e.printStackTrace();
    			}
    		}
    		else{
    	    	Intent intent = new Intent();
    	    	intent.setAction("android.intent.action.VIEW");
    	    	Uri CONTENT_URI_BROWSERS = Uri.parse("content://com.android.htmlfileprovider"+help_file.getAbsolutePath());
    	    	intent.setData(CONTENT_URI_BROWSERS);
    	    	intent.setClassName("com.android.browser", "com.android.browser.HelpBrowser");
    	    	activity.startActivity(intent);

    			
    		}
    		
    }
    
    
}
