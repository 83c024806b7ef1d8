/*
 * A singleton that gives access to the current user's profile. getUserInfo builds a new UserInfo
 * from the app context on every call. Once registered, the receiver also rebuilds it on user id,
 * user info or user switch broadcasts. The user id, stage and grade come from KnowledgeConfig
 * instead. Stage and grade are parsed to int, with fallback values.
 */
package com.dortevio.yxputils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.usercenter.UserInfo;

/**
 * * 功 能: 获取用户信息
 */
public class YxpUserInfoUtils {
    /**
     * volatile makes double-checked locking in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile YxpUserInfoUtils mYxpUserInfoUtils;
    private UserInfo userInfo;

    private YxpUserInfoUtils() {

    }

    public static YxpUserInfoUtils getInstance() {
        if (mYxpUserInfoUtils == null) {
            synchronized (YxpUserInfoUtils.class) {
                if (mYxpUserInfoUtils == null) {
                    mYxpUserInfoUtils = new YxpUserInfoUtils();
                }
            }
        }
        return mYxpUserInfoUtils;
    }

    private void refreshUserInfo() {
        userInfo = new UserInfo(YxpUtils.getApp());
    }

    /**
     * 注册广播：应该注销的
     */
    public void registerUserInfoChangeReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.dortevio.pinfo.action.USER_ID_UPDATED");
        filter.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
        filter.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
        // Registers on the application context, so the receiver stays active until
        // unregistemUserInfoChangeReceiver is called.
        YxpUtils.getApp().registerReceiver(mUserInfoChangedReceiver, filter);
    }

    /**
     * 注销广播接收者
     */
    public void unregistemUserInfoChangeReceiver() {
        try {
            // Unregistering a receiver that is not registered throws, and that exception is
            // swallowed here, so repeated calls are harmless.
            YxpUtils.getApp().unregisterReceiver(mUserInfoChangedReceiver);
        } catch (Exception e) {

        }
    }

    private BroadcastReceiver mUserInfoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserInfo();
        }
    };

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        // Rebuilds on every call, so the field only holds the latest snapshot and each call pays
        // the construction cost.
        refreshUserInfo();
        return userInfo;
    }


    /**
     * 获取用户Id
     */
    public String getUserId() {
        return KnowledgeConfig.getInstance().getUserId();
    }


    /**
     * 获取教育阶段:转换Int(这里型要把他转换)
     */
    public int getStageId() {
        try {
            // A null or non-numeric value makes parseInt throw. For example, "" gives a
            // NumberFormatException, and the method returns 2.
            return Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * 获取年级
     */
    public int getGrade() {
        try {
            // The same fallback applies here with 4. For example, "x" or null yields 4.
            return Integer.parseInt(KnowledgeConfig.getInstance().getGradeId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 4;
    }

    /**
     * 获取教学体系
     */
    public String getEduSystem() {
        // Builds a fresh UserInfo through getUserInfo instead of using the cached field.
        return getUserInfo().getEduSystem();
    }
}
