/*
 * Builds an implicit Intent from an action plus the base class's extras and flags, then starts it.
 * The optional package name is handed to startActivity, so that when no Activity handles the
 * action it can send the user to that app's store page.
 */
package com.dortevio.noahrouter.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 路由跳转的参数封装类，用于构造外部Intent完成页面跳转
 */

public class PostcardOut extends BasePostcard<PostcardOut> {

    /**
     * 目标应用包名，跳转失败时用于打开应用商店
     */
    private String packageName;

    /**
     * 页面跳转用的Action
     */
    private String action;

    public PostcardOut(String action){
        this.action=action;
    }

    public PostcardOut withPackageName(String packageName){
        this.packageName = packageName;
        return this;
    }

    @Override
    public Object navigation(Context context) {
        if(TextUtils.isEmpty(action)){
            throw new NullPointerException("action is null!");
        }
        Intent intent = generateIntent();
        intent.setAction(action);

        startActivity(context,intent,this.packageName);
        return null;
    }
}
