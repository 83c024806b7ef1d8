/*
 * Bridges home-screen subject widgets and AppWidgetProcessService. Broadcasts from widget clicks
 * arrive here and are dispatched to the service's static handlers, keyed by the FROM extra and a
 * subject_id extra. Refresh requests go the other way: they start the service with a FROM value
 * and a subject ID. A subject ID also selects which subject's AppWidgetProvider class is used.
 */
package com.dortevio.knowledge.seewo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dortevio.conmonmodule.utils.klog.KLog;

public class AppWidgetProcessReceiver extends BroadcastReceiver {
    public static final String APP_WIDGET_IDS = "app_widget_ids";
    /**
     * Extra key whose value, one of the FROM_* constants, selects which handler or refresh step
     * runs.
     */
    public static final String FROM = "from";
    // 章节地图
    public static final String FROM_UPDATE_MAP = "from_update_map";
    public static final String FROM_CLICK_MAP = "from_click_map";

    // 最优学习路径
    public static final String FROM_UPDATE_OPTIMAL_PART = "from_update_optimal_part";
    public static final String FROM_CLICK_OPTIMAL_STUDY_PART = "from_click_optimal_study_part";

    // AI诊断
    public static final String FROM_CLICK_DIAGNOSIS = "from_click_diagnosis";

    // 点击选择教材
    public static final String FROM_CLICK_SUBJECT = "from_click_subject";
    public static final String FROM_CLICK_SELECT_BOOK = "from_click_select_book";

    // 加载章节
    public static final String FROM_UPDATE_CHAPTER = "from_update_chapter";
    public static final String FROM_REFRESH_BOOK_CHAPTER_LIST = "from_refresh_book_chapter_list";
    // 刷新章节 和 到点击章节具体内容
    public static final String FROM_CLICK_CHAPTER_TITLE = "from_click_chapter_title";
    public static final String FROM_CLICK_CHAPTER_LIST_ITEM = "from_click_chapter_list_item";
    public static final String FROM_CLICK_LAYOUT_OUTSIDE = "from_click_layout_outside";


    /**
     * Extra key for the clicked chapter row's index. The chapter list factory puts it in each leaf
     * row's fill-in intent.
     */
    public static final String POSITION = "position";

    public static final String FROM_ON_UPRATE = "from_onUpdate";

    /**
     * Action for clicks that arrive through a widget's pending intent. The FROM extra then tells
     * which control was tapped.
     */
    public static final String NOAH_ACTION_APP_WIDGET_UPDATE_PENDING =
            "com.dortevio.knowledge.action.APPWIDGET_UPDATE_PENDING";

    // update for an subject
    public static final String NOAH_ACTION_APP_WIDGET_UPDATE_SUBJECT =
            "com.dortevio.knowledge.action.APPWIDGET_UPDATE_SUBJECT";

    @Override
    public void onReceive(Context context, Intent intent) {
        KLog.w("onReceive :" + intent);
        // Logging the intent before this check is harmless, because string concatenation turns a
        // null intent into "null".
        if (intent == null || intent.getAction() == null)
            return;
        if (NOAH_ACTION_APP_WIDGET_UPDATE_SUBJECT.equals(intent.getAction())) {
            // A missing subject_id falls back to 1, which getAppWidgetProviderBySubjectId maps to
            // the Chinese provider.
            int subjectId = intent.getIntExtra("subject_id", 1);
            KLog.w("seeWo subjectId: " + subjectId);
            AppWidgetProcessService.handleFromClickSubject(subjectId);
        } else if (NOAH_ACTION_APP_WIDGET_UPDATE_PENDING.equals(intent.getAction())) {
            // the click event start by pendingIntent
            String from = intent.getStringExtra(FROM);
            int subjectId = intent.getIntExtra("subject_id", 1);
            KLog.i("justin from: " + from + ", subjectId: " + subjectId);
            // Checks each known FROM value in turn. A null or unmatched value, including
            // FROM_CLICK_SUBJECT, which has no branch here, does nothing.
            if (FROM_CLICK_MAP.equals(from)) {//章节地图 点击
                AppWidgetProcessService.handleFromClickMap(subjectId);
            } else if (FROM_CLICK_DIAGNOSIS.equals(from)) {
                //智能诊断 点击
                AppWidgetProcessService.handleFromClickAiDiagnosis(subjectId);
            } else if (FROM_CLICK_OPTIMAL_STUDY_PART.equals(from)) {
                //最优学习任务 点击
                AppWidgetProcessService.handleFromClickOptimalStudyPath(subjectId);
            } else if (FROM_CLICK_CHAPTER_TITLE.equals(from)) {
                //选择章节 点击
                AppWidgetProcessService.handleFromClickSelectChapter(subjectId);
            } else if (FROM_CLICK_CHAPTER_LIST_ITEM.equals(from)) {
                //选择章节 item 点击
                int position = intent.getIntExtra(POSITION, -1);
                AppWidgetProcessService.handleFromClickChapterListItem(position, subjectId, intent);
            } else if (FROM_CLICK_LAYOUT_OUTSIDE.equals(from)) {
                //点击根布局空白区域
                AppWidgetProcessService.handleFromClickLayoutOutside(subjectId);
            } else if (FROM_CLICK_SELECT_BOOK.equals((from))) {
                //选择教材 点击
                AppWidgetProcessService.handleFromClickSelectBook(subjectId);
            }

        }
    }

    /**
     * according to subjectId update its widget
     */
    public static void onUpdateWidget(Context context, int[] appWidgetIds, int subjectId) {
        // Calls the service's static handler directly in the current process, without starting the
        // service, and does not use the context.
        AppWidgetProcessService.handleFromOnUpdateForSubject(appWidgetIds, subjectId);
    }

    // 刷新当前教材 章节
    public static void startServiceUpdateWidgetChapter(Context context, int subjectId) {
        // Each startService* helper builds the same explicit service intent and differs only in
        // the FROM value. Here FROM_UPDATE_CHAPTER and the subject ID are passed.
        Intent it = new Intent(context, AppWidgetProcessService.class);
        it.putExtra(FROM, FROM_UPDATE_CHAPTER);
        it.putExtra("subject_id", subjectId);
        context.startService(it);
    }

    //手动刷新章节列表
    public static void startServiceUpdateRefreshChapterList(Context context, int subjectId) {
        Intent it = new Intent(context, AppWidgetProcessService.class);
        it.putExtra(FROM, FROM_REFRESH_BOOK_CHAPTER_LIST);
        it.putExtra("subject_id", subjectId);
        context.startService(it);
    }

    // 刷新当前教材 章节地图
    public static void startServiceUpdateWidgetMap(Context context, int subjectId) {
        Intent it = new Intent(context, AppWidgetProcessService.class);
        it.putExtra(FROM, FROM_UPDATE_MAP);
        it.putExtra("subject_id", subjectId);
        context.startService(it);
    }

    // 刷新当前教材 最优学习路径
    public static void startServiceUpdateWidgetOptimalPart(Context context, int subjectId) {
        Intent it = new Intent(context, AppWidgetProcessService.class);
        it.putExtra(FROM, FROM_UPDATE_OPTIMAL_PART);
        it.putExtra("subject_id", subjectId);
        context.startService(it);
    }

    // 根据学科ID 获取对应AppWidgetProvider
    public static Class getAppWidgetProviderBySubjectId(int subjectId) {
        Log.w("justin", "getAppWidgetProviderBySubjectId subjectId: " + subjectId);
        // Unknown IDs keep this default. For example, subject 5 matches no case and returns the
        // Chinese provider. The order of the cases does not affect the result.
        Class appWidgetProvider = ChineseKnowledgeAppWidgetProvider.class;
        switch (subjectId) {
            case 1:
                appWidgetProvider = ChineseKnowledgeAppWidgetProvider.class;
                break;
            case 2:
                appWidgetProvider = MathKnowledgeAppWidgetProvider.class;
                break;
            case 3:
                appWidgetProvider = EnglishKnowledgeAppWidgetProvider.class;
                break;
            case 8:
                appWidgetProvider = PhysicsKnowledgeAppWidgetProvider.class;
                break;
            case 9:
                appWidgetProvider = ChemistryKnowledgeAppWidgetProvider.class;
                break;
            case 7:
                appWidgetProvider = BiologyKnowledgeAppWidgetProvider.class;
                break;
        }
        return appWidgetProvider;
    }


}
