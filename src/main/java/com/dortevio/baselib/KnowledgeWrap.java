package com.dortevio.baselib;

import android.content.Context;

/**
 * 外部程序（如教师端）使用知识模块的入口：设置用户信息并打开知识模块。
 */
public class KnowledgeWrap {

    /**
     * 外部传入的原始用户id；知识模块在过渡页用它换取自己的用户id（KnowledgeConfig.getUserId）。
     */
    private static String sOriginUserId;

    public static void setUserId(String userId) {
        sOriginUserId = userId;
    }

    static String getOriginUserId() {
        return sOriginUserId;
    }

    public static void setGradeId(String gradeId) {
        KnowledgeConfig.getInstance().setGradeId(gradeId);
    }

    public static void setEduStageId(String eduStageId) {
        KnowledgeConfig.getInstance().setEduStageId(eduStageId);
    }

    public static void startKnowledgeOutTransition(Context context, int initiator, int subjectId) {
        RouteUtil.startKnowledgeOutTransition(context, initiator, subjectId);
    }

    /**
     * 知识模块主入口（落地页）。
     */
    public static void openKnowledgeEntryNew(Context context) {
        RouteUtil.startKnowledgeOutTransition(context, 0, 0);
    }
}
