/*
 * Application subclass that, at process start, records the display density and initialises the
 * screen-adaptation, network and LaTeX libraries and a user-info tool. It keeps the current user's
 * info in an instance field. A receiver registered in onCreate reloads that info on three user
 * broadcasts and is unregistered in onTerminate. The final onCreate step gives NoahCall two hosts
 * for two-way HTTPS.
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
import com.dortevio.netcall.NoahCall;
import com.dortevio.noahtoollib.Common.NoahUserInfoTool;
import com.dortevio.tool.UserInfos;
import com.dortevio.usercenter.UserInfo;
import com.dortevio.yxputils.YxpProcessUtils;
import com.dortevio.yxputils.YxpUtils;

import java.util.concurrent.ExecutorService;

import me.jessyan.autosize.AutoSize;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class MyApplicationOld extends Application {
	
	private static final String TAG = "dortevio.MyApplication";
	
	private UserInfos.UserInfo mUserInfo;
	private ExecutorService executorService;

	private boolean connetDownlManager = false;
	public UserInfos.UserInfo getUserInfo() {
		return mUserInfo;
	}
	private NoahUserInfoTool userInfoTool;
	@Override
	public void onCreate() {
		// Read even before super.onCreate, and well before AutoSize is initialised.
		Resource.mOriginalDensity = Utils.getDensity(this);

		super.onCreate();

		// 初始化工具类
        YxpUtils.init(this);
		AutoSize.initCompatMultiProcess(this);
		mUserInfo = UserInfos.getUserInfo(getApplicationContext());
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dortevio.pinfo.action.USER_ID_UPDATED");
		intentFilter.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
		intentFilter.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
		registerReceiver(mUserChangedReceiver, intentFilter);
		ApplicationHolder.getInstance().init(this);
		// Created only here, so getUsrInfo throws NullPointerException if called before onCreate.
		userInfoTool = new NoahUserInfoTool(this);
		String proName=YxpProcessUtils.getCurrentProcessName();
		// Every process except the one named here passes the tool to MistakeQuestionApp.
		if(!proName.equals("com.dortevio.learning.situation")) {
			MistakeQuestionApp.getInstance(this).setUserInfoTool(userInfoTool);
		}


		String processName = Utils.getProcessName(this);

		Log.v(TAG, "processName = " + processName);
		if (!Utils.isNullOrNil(processName)) {
			if (processName.equals("com.dortevio.mistakenote")) {

			}
		}


		NetCall.init(this);
		NetCall.setNeedLog(true);
		HttpUtil.getInstance().init(this);

		AjLatexMath.init(this);

		NoahCall.setHttpsBothAuthHost("https://resource-a.example",
				"https://resource-b.example");
	}
	public UserInfo getUsrInfo() {
		return userInfoTool.getUsrInfo();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		// Any exception from unregistering, such as for a receiver that was never registered, is
		// ignored so super.onTerminate still runs.
		try {
			unregisterReceiver(mUserChangedReceiver);
		} catch (Exception e) {
		}
		super.onTerminate();
	}

	/**
	 * Built together with the instance, before onCreate registers it; each matching broadcast
	 * reloads mUserInfo through refreshUserInfo.
	 */
	private BroadcastReceiver mUserChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUserInfo();
		}
		
	};

	public boolean isConnectDownlManager() {
		return connetDownlManager;
	}

	/**
	 * Replaces the cached info with a fresh read through the application context.
	 */
	public void refreshUserInfo() {
		mUserInfo = UserInfos.getUserInfo(getApplicationContext());
	}

}
