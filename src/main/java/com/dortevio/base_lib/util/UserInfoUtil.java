/*
 * Reads the current user's profile fields by building a fresh UserInfo from the given context on
 * every call and returning one of its getters. The user id and education stage are read from the
 * KnowledgeConfig singleton instead. Those two methods still construct a UserInfo first and
 * discard it, so its constructor runs before the singleton is read.
 */
package com.dortevio.base_lib.util;

import android.content.Context;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.usercenter.UserInfo;

public class UserInfoUtil {

    /**
     * 获取用户id
     */
    public static String getUserId(Context context) {
        new UserInfo(context);
        return KnowledgeConfig.getInstance().getUserId();
    }

    /**
     * 判断是学生还是老师
     */
    public static String getUser_flag(Context context) {
        UserInfo userInfo = new UserInfo(context);
        return userInfo.getUser_flag();
    }

    /**
     * 用户名字
     */
    public static String getUserName(Context context) {
        UserInfo userInfo = new UserInfo(context);
        return userInfo.getUserName();
    }

    public static String getProvinceName(Context context) {
        UserInfo userInfo = new UserInfo(context);
        return userInfo.getProvinceName();
    }

    public static String getCityName(Context context) {
        UserInfo userInfo = new UserInfo(context);
        return userInfo.getCityName();
    }

    /**
     * 用户真实名字
     */
    public static String getRealName(Context context) {
        UserInfo userInfo = new UserInfo(context);
        return userInfo.getRealName();
    }

    public static int getEduStage(Context context) {
        new UserInfo(context);
        // Fallback stage used when the stored id is null or not numeric. For example, "3" yields 3
        // and "abc" yields 2, with the parse error printed and swallowed.
        int id = 2;
        try {
            id = Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 用户年级
     */
    public static String getGradeID(Context context) {
        UserInfo userInfo = new UserInfo(context);
        return userInfo.getGradeID();
    }

    /**
     * 用户被分配的教材
     */
    public static String getEduSystem(Context context) {
        UserInfo userInfo = new UserInfo(context);
        return userInfo.getEduSystem();
    }

    /**
     * Any type other than 0 counts as logged in, so only 0 means logged out.
     */
    public static boolean isLogin(Context context) {
        UserInfo userInfo = new UserInfo(context);
        int type = userInfo.getType();
        return type != 0;
    }
}
