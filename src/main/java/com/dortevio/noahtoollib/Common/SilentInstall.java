/*
 * Installs an APK file through PackageManager.installPackage and reports the outcome to a
 * listener. install reads the package name and label from the archive, adds a replace flag when
 * the package is already known, submits the request and then calls onStartInstall. The package
 * manager later calls the observer, which posts a message to mHandler, so onInstallSuc or
 * onInstallFail runs on the thread that created this object. Names for those callbacks come from
 * fields set by the latest install call, so a second install on the same instance replaces them.
 */
package com.dortevio.noahtoollib.Common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class SilentInstall {
    /**静默安装栏目，安装包跳过检测*/
    public static final int INSTALL_NOAH_SKIP_PMC = 0x00010000;
    /**
     * Compared with the observer's return code in handleMessage.
     */
    private static final int SUCCEEDED = 1;
    private static final int FAILED = 0;

    private final int INSTALL_COMPLETE = 1;
    /**
     * A Handler built with no Looper argument binds to the creating thread's Looper, so the object
     * must be created on a thread that has one.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case INSTALL_COMPLETE:
                    // Only return code 1 counts as success; every other code, including negative
                    // ones, goes to onInstallFail.
                    if(msg.arg1 == SUCCEEDED){
                        if (mInstallListener != null){
                            mInstallListener.onInstallSuc(packageName, mAppName);
                        }
                    }else{
                        if (mInstallListener !=null){
                            mInstallListener.onInstallFail(packageName, mAppName);
                        }
                    }
                    break;
            }
        }
    };

    public interface SilentInstallListener{
        /**
         * 开始安装
         * @param packageName
         */
        void onStartInstall(String packageName, String appName);

        /**
         * 安装成功
         * @param packageName
         */
        void onInstallSuc(String packageName, String appName);

        /**
         * 安装失败
         * @param packageName
         */
        void onInstallFail(String packageName, String appName);
    }


    private Context mContext;
    private SilentInstallListener mInstallListener;
    private String mPath;
    private String packageName;
    private String mAppName;


    /**
     * 进行安装调用的方法
     * @param context
     * @param fileAbsPath
     */
    public void install(Context context, String fileAbsPath, SilentInstallListener ls){
        mContext = context;
        mInstallListener = ls;
        mPath = fileAbsPath;
        Uri packageUri = Uri.fromFile(new File(fileAbsPath));
        // Starts from the skip flag alone; the replace flag is added below only if the package is
        // found.
        int installFlags = INSTALL_NOAH_SKIP_PMC;
        PackageManager pm = context.getPackageManager();
        // Also sets mAppName as a side effect, which the listener callbacks later receive.
        packageName = getApkPackageName(context, fileAbsPath);
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data; NameNotFoundException leaves the flags as a fresh install.
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if(pi != null) {
                installFlags |= PackageManager.INSTALL_REPLACE_EXISTING;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        PackageInstallObserver observer = new PackageInstallObserver();
        // Returns immediately; the result arrives later through the observer.
        pm.installPackage(packageUri, observer, installFlags, packageName);
        if (mInstallListener != null){
            // Called after the request is submitted, with the package name and label read from the
            // archive.
            mInstallListener.onStartInstall(packageName, mAppName);
        }
    }

    /**
     * 获取apk包名字的方法
     * @param mContext
     * @param absPath
     * @return
     */
    private String getApkPackageName(Context mContext, String absPath) {
        // Returns null if the archive cannot be parsed, and in that case leaves mAppName as it
        // was.
        String packname = null;
        PackageManager pm = mContext.getPackageManager();

        PackageInfo pkgInfo = pm.getPackageArchiveInfo(absPath,
                PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // Pointing the source paths at the archive lets getApplicationLabel load the label
            // from a package that is not installed.
            appInfo.sourceDir = absPath;
            appInfo.publicSourceDir = absPath;
            packname = appInfo.packageName;

            mAppName = pm.getApplicationLabel(appInfo).toString();
        }
        return packname;
    }

    /**
     * Binder stub whose callback forwards the result to mHandler.
     */
    class PackageInstallObserver extends IPackageInstallObserver.Stub{

        @Override
        public void packageInstalled(String packageName, int returnCode) {
            // The packageName parameter is not used; handleMessage reads the field set by install.
            Message msg = mHandler.obtainMessage(INSTALL_COMPLETE);
            msg.arg1 = returnCode;
            mHandler.sendMessage(msg);
        }
    }

}
