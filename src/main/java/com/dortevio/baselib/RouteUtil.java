/*
 * Opens knowledge-module pages for other modules. Each method fills an explicit intent with extras
 * and passes it to start, which adds the new-task flag when the context is not an Activity.
 */
package com.dortevio.baselib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortevio.knowledge.mvvm.view.KnowledgeOutTransitionActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationTransition;
import com.dortevio.knowledge.mvvm.view.PersonalReviewActivityTransition;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.tools.SubjectUtils;

/**
 * 模块间页面跳转。
 */
public class RouteUtil {

    /**
     * 经过渡页（授权验证）进入知识模块。
     *
     * @param initiator 入口类型，见 KnowledgeOutTransitionActivity.INITIATOR_*
     * @param subjectId 科目id，0 表示用本地保存的科目
     */
    public static void startKnowledgeOutTransition(Context context, int initiator, int subjectId) {
        // Uses the same extra keys as KnowledgeWrap.startKnowledgeOutTransition but names the
        // class at compile time; both must keep the same keys for the page to read them.
        Intent intent = new Intent(context, KnowledgeOutTransitionActivity.class);
        intent.putExtra("initiator", initiator);
        intent.putExtra("subject_id", subjectId);
        start(context, intent);
    }

    /**
     * 知识点关系图（学习地图）。
     */
    public static void startKnowledgeRelationTransition(Context context, String subject, String bookName) {
        Intent intent = new Intent(context, KnowledgeRelationTransition.class);
        intent.putExtra("subject", subject);
        // A null bookName is left out, so hasExtra("bookName") is false on the page.
        if (bookName != null) {
            intent.putExtra("bookName", bookName);
        }
        start(context, intent);
    }

    /**
     * 个人复习。
     */
    public static void startPersonalReviewActivity(Context context, String subject, String bookIdStr, int position) {
        Intent intent = new Intent(context, PersonalReviewActivityTransition.class);
        // The keys come from the page's own constants, so renaming them there keeps both sides in
        // step.
        intent.putExtra(PersonalReviewActivityTransition.SUBJECTNAME, subject);
        intent.putExtra(PersonalReviewActivityTransition.BOOKIDSTR, bookIdStr);
        intent.putExtra(PersonalReviewActivityTransition.PERSONAL_REVIEW_POSITION, position);
        start(context, intent);
    }

    /**
     * 错题本首页，显示当前科目（NetworkEnvironment.getSubjectId）的错题。
     */
    public static void startMistakeNoteActivity(Context context) {
        Intent intent = new Intent(context, com.dortevio.mistakenote.MainActivity.class);
        // The subject is sent as the text that SubjectUtils makes from the subject id at the time
        // of the call, not as the id.
        intent.putExtra("subject", SubjectUtils.subjecIdToChinese(NetworkEnvironment.getSubjectId()));
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Without this flag, a start from an Application or Service context fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
