/*
 * Keeps one process-wide instance holding a user info tool and returns the current user's info
 * through it, creating a default tool the first time none has been set.
 */
package com.dortevio.mistakequestion.app;

import android.content.Context;

import com.dortevio.noahtoollib.Common.NoahUserInfoTool;
import com.dortevio.usercenter.UserInfo;

/**
 * 错题收集模块的全局状态：当前用户信息（经 NoahUserInfoTool，用户变更时自动刷新）。
 */
public class MistakeQuestionApp {

    private static MistakeQuestionApp sInstance;

    private final Context mContext;
    private NoahUserInfoTool mUserInfoTool;

    private MistakeQuestionApp(Context context) {
        // Holding the application context means the singleton does not keep whichever Activity
        // first called getInstance.
        mContext = context.getApplicationContext();
    }

    public static synchronized MistakeQuestionApp getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MistakeQuestionApp(context);
        }
        return sInstance;
    }

    public void setUserInfoTool(NoahUserInfoTool userInfoTool) {
        mUserInfoTool = userInfoTool;
    }

    /**
     * 当前用户信息；未设置用户信息工具时先建一个。
     */
    public UserInfo getUsrInfo() {
        if (mUserInfoTool == null) {
            mUserInfoTool = new NoahUserInfoTool(mContext);
        }
        return mUserInfoTool.getUsrInfo();
    }
}
