/*
 * Reads display details (label, package name, version name and code, icon) either from an APK file
 * on disk or from the running app itself, and returns them in small serializable holders. Both
 * lookups go through the platform PackageManager and fill their holder field by field, so any
 * field not reached keeps its empty-string or zero default. The icon fields are transient, so a
 * holder that has been serialized and read back has a null icon.
 */
package com.renvalix.packagetool.apptool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ApkPackageManager {

	public static class ApkPackageInfo implements Serializable {
		/**
		 * Serialization ignores the transient icon, so only the text and version fields survive a
		 * round trip.
		 */
		public static final long serialVersionUID = 20170504001L;

		// 安装包icon
		public transient Drawable icon;
		// 安装包路径
		public String appAbsPath = "";
		// 应用名称
		public String appName = "";
		// 应用版本名称，比如1.0.2
		public String appVersionName = "";
		// 应用版本号（int类型）
		public int appVersionCode;
		// 包名
		public String packageName = "";
	}

	public static class AppInfo implements Serializable {
		public static final long serialVersionUID = 20170504002L;

		// 安装包icon
		public transient Drawable icon;
		// 应用名称
		public String appName = "";
		// 应用版本名称，比如1.0.2
		public String appVersionName = "";
		// 应用版本号（int类型）
		public int appVersionCode;
		// 包名
		public String packageName = "";
	}


	private Context mContext;

	
	/**
	 * Parses an archive that need not be installed, and always returns a holder rather than null.
	 */
	public static ApkPackageInfo apkInfo(Context context, String apkPath)
    {
    	ApkPackageInfo info = new ApkPackageInfo();
    	
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
         
        // A null result (unreadable or invalid archive) leaves the holder with empty strings,
        // version code 0 and a null icon.
        if(packageInfo != null)
        {
             
            ApplicationInfo appInfo = packageInfo.applicationInfo;
             
            // 指定安装包路径，以便从未安装的安装包中读取名称和图标
            appInfo.sourceDir = apkPath; 
            appInfo.publicSourceDir = apkPath; 
            info.appAbsPath = apkPath;


            /**获取程序名称**/
            info.appName = pm.getApplicationLabel(appInfo).toString();
            
            // 包名
            info.packageName = appInfo.packageName;
            
            /**获取程序版本号**/
            // 应用版本名称，比如1.0.2
            info.appVersionName = packageInfo.versionName;
            // 应用版本号（int类型）
            info.appVersionCode = packageInfo.versionCode;
            
            // 图标
            info.icon = appInfo.loadIcon(pm);
             
        }
        
        return info;
    }
	
	/**
	 * Looks up the calling app by its own package name, with no flags.
	 */
	public static AppInfo getAppVersionInfo(Context context)
	{
	    AppInfo info = new AppInfo();
		try
		{

	    	PackageManager packageManager = context.getPackageManager();

		    PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

			// 应用版本名称，比如1.0.2
			info.appVersionName = packInfo.versionName;
			// 应用版本号（int类型）
		    info.appVersionCode = packInfo.versionCode;
		    
		    // 图标
		    info.icon = packInfo.applicationInfo.loadIcon(context.getPackageManager());
		    
		    // 应用名称
		    info.appName = packageManager.getApplicationLabel(packInfo.applicationInfo).toString();

		    // 包名
		    info.packageName = packInfo.packageName;
		}
		catch (Exception e)
		{
			// Any failure is only printed, and the caller still gets the holder with whatever
			// fields were set before the exception.
			e.printStackTrace();
		}
	    
		return info;
	}
}
