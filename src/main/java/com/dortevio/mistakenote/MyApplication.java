/*
 * Static start-up helper that a host Application passes itself to through onCreate. That call
 * stores the application, records the display density and initialises the screen-adaptation,
 * network and LaTeX libraries. It also creates a shared user-info tool. The current user's info is
 * cached in a static field and reloaded whenever one of three user broadcasts arrives. Nearly all
 * state is static, so onCreate must run before refreshUserInfo or getUsrInfo is used.
 */
package com.dortevio.mistakenote;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.selvotec.NetCall;
import com.dortevio.mistakenote.api.volley.HttpUtil;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.mistakequestion.app.MistakeQuestionApp;
import com.dortevio.noahtoollib.Common.NoahUserInfoTool;
import com.dortevio.tool.UserInfos;
import com.dortevio.usercenter.UserInfo;
import com.dortevio.yxputils.YxpProcessUtils;
import com.dortevio.yxputils.YxpUtils;

import java.util.concurrent.ExecutorService;

import me.jessyan.autosize.AutoSize;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class MyApplication {
	
	private static final String TAG = "dortevio.MyApplication";
	private static Application mApplication;
	private static UserInfos.UserInfo mUserInfo;
	private ExecutorService executorService;

	private boolean connetDownlManager = false;
	/**
	 * Instance getter over the static cache; it returns whatever the last onCreate or
	 * refreshUserInfo call stored.
	 */
	public UserInfos.UserInfo getUserInfo() {
		return mUserInfo;
	}
	private static NoahUserInfoTool userInfoTool;
	public static void onCreate(Application application) {

        mApplication = application;
		// The density is read before AutoSize is initialised below.
		Resource.mOriginalDensity = Utils.getDensity(application);

		// 初始化工具类
        YxpUtils.init(application);
		AutoSize.initCompatMultiProcess(application);
		mUserInfo = UserInfos.getUserInfo(application);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dortevio.pinfo.action.USER_ID_UPDATED");
		intentFilter.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
		intentFilter.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
        // Each of the three actions above triggers refreshUserInfo, which relies on mApplication
        // having been assigned earlier in this method.
        application.registerReceiver(mUserChangedReceiver, intentFilter);
		ApplicationHolder.getInstance().init(application);
		userInfoTool = new NoahUserInfoTool(application);
		String proName=YxpProcessUtils.getCurrentProcessName();
		// The tool is handed to MistakeQuestionApp in every process except the one with this name.
		if(!proName.equals("com.dortevio.learning.situation")) {
			MistakeQuestionApp.getInstance(application).setUserInfoTool(userInfoTool);
		}

		String processName = Utils.getProcessName(application);

		Log.v(TAG, "processName = " + processName);
		if (!Utils.isNullOrNil(processName)) {
			if (processName.equals("com.dortevio.mistakenote")) {

			}
		}

		NetCall.init(application);
		NetCall.setNeedLog(true);
		HttpUtil.getInstance().init(application);

		AjLatexMath.init(application);
	}

	private static BroadcastReceiver mUserChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUserInfo();
		}
		
	};
	/**
	 * userInfoTool is only created in onCreate, so calling this earlier throws
	 * NullPointerException.
	 */
	public UserInfo getUsrInfo() {
		return userInfoTool.getUsrInfo();
	}
	public boolean isConnectDownlManager() {
		return connetDownlManager;
	}

	/**
	 * Overwrites the cache with a fresh read; before onCreate, mApplication is still null and is
	 * passed as the context.
	 */
	public static void refreshUserInfo() {
		mUserInfo = UserInfos.getUserInfo(mApplication);
	}

}
