/*
 * Resolves the current user's id, study phase and grade, and turns the phase into its display
 * label. The first row of a content provider is preferred. The values held in KnowledgeConfig are
 * used instead when the provider returns no cursor or no rows.
 */
package com.dortevio.knowledge.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.knowledge.R;

public class StageUtils {
    public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";

    public static final Uri CURRENT_USER_CONTENT_URI = Uri.parse("content://"
            + AUTOHORITY + "/personalinfo");

    /**
     * Expects userstudyphase to hold a decimal number; for example, "2" selects the second label.
     */
    public static String getUserStage(Context context){
        UserInfo ui = getUserInfo(context);
        return getXueDuanText(context, Integer.parseInt(ui.userstudyphase));
    }

    public static UserInfo getUserInfo(Context context)
    {
        // A null projection and a null selection ask for every column of every row. Only the first
        // row is read, and the cursor is closed on both paths.
        Cursor cc = context.getContentResolver().query(CURRENT_USER_CONTENT_URI, null, null, null, null);
        if (cc != null && cc.getCount() > 0)
        {
            // UserInfo is an inner, non-static class, so a StageUtils instance is needed to create
            // it.
            UserInfo ui = new StageUtils().new UserInfo();
            cc.moveToFirst();
            int uid = cc.getColumnIndex("uid");
            int usersp = cc.getColumnIndex("edu_stage");
            int usergrade = cc.getColumnIndex("grade_id");
            ui.userid = cc.getString(uid);
            ui.userstudyphase = cc.getString(usersp);
            ui.usergrade = cc.getString(usergrade);
            cc.close();
            return ui;
        }
        if(cc != null)
            cc.close();

        UserInfo userInfo = new StageUtils().new UserInfo();
        userInfo.userid = KnowledgeConfig.getInstance().getUserId();
        userInfo.userstudyphase = KnowledgeConfig.getInstance().getEduStageId();
        userInfo.usergrade = KnowledgeConfig.getInstance().getGradeId();
        return userInfo;
    }

    public static String getXueDuanText(Context context,int xdindex)
    {

        // xdindex is 1-based, so 1 maps to sp[0].
        String sp[] = context.getResources().getStringArray(R.array.studyphase);
        return sp[xdindex - 1];
    }

    public class UserInfo
    {
        public String userid;
        public String userstudyphase;
        public String usergrade;
    }

}
