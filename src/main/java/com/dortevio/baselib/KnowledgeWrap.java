/*
 * Entry point for host apps: the setters write into the KnowledgeConfig singleton, and the start
 * methods open the transition page through an intent that carries an initiator and a subject id.
 */
package com.dortevio.baselib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 外部程序（如教师端）使用知识模块的入口：设置用户信息并打开知识模块。
 * 过渡页按类名启动，这样外部程序不必在编译期依赖知识模块的页面。
 */
public class KnowledgeWrap {

    private static final String OUT_TRANSITION = "com.dortevio.knowledge.mvvm.view.KnowledgeOutTransitionActivity";

    /**
     * 外部传入的原始用户id；知识模块在过渡页用它换取自己的用户id（KnowledgeConfig.getUserId）。
     */
    public static void setUserId(String userId) {
        // Only the origin id is set; the module's own user id is left unchanged.
        KnowledgeConfig.getInstance().setOriginUserId(userId);
    }

    public static void setGradeId(String gradeId) {
        KnowledgeConfig.getInstance().setGradeId(gradeId);
    }

    public static void setEduStageId(String eduStageId) {
        KnowledgeConfig.getInstance().setEduStageId(eduStageId);
    }

    /**
     * 经过渡页（授权验证）进入知识模块，同 RouteUtil.startKnowledgeOutTransition。
     *
     * @param initiator 入口类型，见 KnowledgeOutTransitionActivity.INITIATOR_*
     * @param subjectId 科目id，0 表示用本地保存的科目
     */
    public static void startKnowledgeOutTransition(Context context, int initiator, int subjectId) {
        Intent intent = new Intent();
        // The class name is resolved in the context's own package, so the activity must be
        // declared in the same app or startActivity throws ActivityNotFoundException.
        intent.setClassName(context, OUT_TRANSITION);
        intent.putExtra("initiator", initiator);
        intent.putExtra("subject_id", subjectId);
        // A context that is not an Activity has no task to join, and Android refuses the start
        // without this flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 知识模块主入口（落地页）。
     */
    public static void openKnowledgeEntryNew(Context context) {
        // Uses initiator 0 and subject 0, which means the locally saved subject.
        startKnowledgeOutTransition(context, 0, 0);
    }
}
