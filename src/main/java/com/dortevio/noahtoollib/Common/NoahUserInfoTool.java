/*
 * Keeps a UserInfo snapshot for a context and rebuilds it at construction and whenever one of
 * three user-change broadcasts arrives. The constructor registers the receiver, so releaseTool
 * must be called when the owner is done to unregister it. The getters rebuild the snapshot if it
 * is missing before reading the stage or user id.
 */
package com.dortevio.noahtoollib.Common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortevio.usercenter.UserInfo;

public class NoahUserInfoTool {


    // 保存上下文
    private Context mContext;

    // 用户信息
    private UserInfo userInfo;

    /**
     * Registers a broadcast receiver on the given context; pair each instance with a releaseTool
     * call.
     */
    public NoahUserInfoTool(Context context){
        this.mContext = context;
        initTool();
    }

    /** 初始化相关*/
    private void initTool(){

        // 初始化用户信息
        refreshUserInfo();

        // 注册用户变动消息广播接收器
        registerUsrChangeReceiver();

    }

    /** 释放资源 */
    public void releaseTool(){
        //取消注册用户登录、切换、更新完成的广播
        unregistemUsrChangeReceiver();
    }

    /** 注册用户变动消息广播接收器*/
    private void registerUsrChangeReceiver(){
        //注册用户登录、切换、更新完成的广播
        IntentFilter filter = new IntentFilter();
        // Any of these three actions triggers a full rebuild of the snapshot.
        filter.addAction("com.dortevio.pinfo.action.USER_ID_UPDATED");
        filter.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
        filter.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
        // mUserChangedReceiver is a field initializer, so it is already assigned when the
        // constructor reaches this call.
        mContext.registerReceiver(mUserChangedReceiver, filter);
    }

    /** 取消注册用户登录、切换、更新完成的广播*/
    private void unregistemUsrChangeReceiver(){
        try {
            // Unregistering a receiver that is not registered throws; the exception is swallowed,
            // so releaseTool can be called more than once.
            mContext.unregisterReceiver(mUserChangedReceiver);
        }catch (Exception ex){

        }
    }

    /** 用户信息发生变更时，回调的Receiver */
    private BroadcastReceiver mUserChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the whole object rather than updating fields, so references obtained
            // earlier from getUsrInfo keep the old values.
            refreshUserInfo();
        }
    };

    /**
     * 返回用户信息对象
     */
    public UserInfo getUsrInfo(){
        return userInfo;
    }


    /** 刷新用户信息*/
    private void refreshUserInfo(){
        // Uses the application context so the snapshot does not hold on to an Activity.
        userInfo = new UserInfo(mContext.getApplicationContext());
    }


    /**
     * 获取用户学段,从userinfo中获取.
     */
    public int getPhrasFromUserInfo() {
        // Falls back to building the snapshot if it is null before dereferencing it.
        if (userInfo == null) {
            refreshUserInfo();
        }
        return userInfo.getEduStage();
    }


    /**
     * 获取用户ID,从userinfo中获取.
     */
    public String getUserIdFromUserInfo() {
        if (userInfo == null) {
            refreshUserInfo();
        }
        return userInfo.getUserId();
    }

}
