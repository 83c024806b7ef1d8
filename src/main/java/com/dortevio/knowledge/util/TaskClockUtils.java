/*
 * Reports learning progress ("clock-in" tasks) for knowledge points through a lazily created
 * singleton. The list-based pushTask sends each knowledge point to UpLoadService, then sorts the
 * point names into green, yellow and red lists by state. The three-list pushTask wraps those lists
 * in a TaskKnowledgeDifficulty with book, catalog and unit names read from MMKV.
 * pushTaskWithStudyRoom does the same from study-room keys, and taskClock sends a
 * TaskPersonalReview. Every context value comes from MMKV keys that other code must have written
 * beforehand; a missing key yields its default.
 */
package com.dortevio.knowledge.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.clocklib.task.BaseTask;
import com.dortevio.clocklib.task.TaskKnowledgeDifficulty;
import com.dortevio.clocklib.task.TaskPersonalReview;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.pointline.bean.MainKnowledgeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡Utils
 */
public class TaskClockUtils {

    /**
     * State codes compared with getKnowledgeState(). pushTask only treats 3 (green) and 2 (yellow)
     * specially; 0, 1 and any other value all land in the red list.
     */
    public static final int STATE_GARY = 0;
    public static final int STATE_RED = 1;
    public static final int STATE_YELLOW = 2;
    public static final int STATE_GREEN = 3;

    /**
     * Created on first getInstance() call and then reused for the life of the process.
     */
    private static TaskClockUtils mInstance;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from creating two
     * instances.
     */
    public static TaskClockUtils getInstance() {
        if (mInstance == null) {
            synchronized (TaskClockUtils.class) {
                if (mInstance == null) {
                    mInstance = new TaskClockUtils();
                }
            }
        }
        return mInstance;
    }

    // 找到第一个相同id的知识点，状态不同时返回true
    public boolean isOne2One(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> one2ones, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean _b) {
        // A null bean, a null list or an empty list all count as "no change" and give false.
        if (_b == null || one2ones == null || one2ones.size() <= 0) {
            return false;
        }
        // Only the first entry with a matching id decides the result, so later duplicates are
        // ignored. Example: list [id 5 state 3, id 5 state 1] and _b id 5 state 1 gives true,
        // because state 3 is compared first. No match at all gives false.
        for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean b : one2ones) {
            if (b.getKnowledgeId() == _b.getKnowledgeId()) {
                return b.getKnowledgeState() != _b.getKnowledgeState();
            }
        }
        return false;
    }

    /**
     * 推送内容
     * @param activity
     * @param knowledgeList
     */
    public void pushTask(Activity activity, List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> knowledgeList) {

        // A null knowledgeList leaves all three lists empty, and the push below still runs with
        // them.
        List<String> justGreenList = new ArrayList<>();
        List<String> justYellowList = new ArrayList<>();
        List<String> justRedList = new ArrayList<>();
        if (knowledgeList != null) {
            for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean : knowledgeList) {
                // Starts one upload per knowledge point, before its state is even looked at, so
                // every point is reported whatever its colour.
                uploadData(activity, knowledgeBean);
                if (knowledgeBean.getKnowledgeState() == STATE_GREEN) {
                    justGreenList.add(knowledgeBean.getKnowledgeName());
                } else if (knowledgeBean.getKnowledgeState() == STATE_YELLOW) {
                    justYellowList.add(knowledgeBean.getKnowledgeName());
                } else {
                    justRedList.add(knowledgeBean.getKnowledgeName());
                }
            }
        }

        // Arguments go in green, red, yellow order to match the overload's parameters, which
        // differs from the order the lists were built.
        pushTask(justGreenList, justRedList, justYellowList);
    }

    /**
     * 推送内容到服务
     * @param justGreenList
     */
    public void pushTask(List<String> justGreenList, List<String> justRedList, List<String> justYellowList) {
        //科目2且为展示状态时不推送，其它情况均推送
        if (NetworkEnvironment.getSubjectId() == 2 && NetworkEnvironment.checkDisplayMode()) {
            // Returns before any MMKV read, so nothing is sent for subject 2 in display mode.
            return;
        }

        // The casts assume MMKV holds these keys as String and Integer; a value stored under
        // another type would throw ClassCastException here.
        String bookName = (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME", "");
        String catalogName = (String) MMKVUtils.get("TASK_CLOCK_MODULE_NAME", "");//目录name
        Integer catalogId = (Integer) MMKVUtils.get("TASK_CLOCK_CHAPTER_ID", -1);
        String unitName = "";

        // With no module name, the chapter name becomes the catalog name and the unit stays empty;
        // with a module name, the chapter name becomes the unit name.
        if (TextUtils.isEmpty(catalogName)) {
            catalogName = (String) MMKVUtils.get("TASK_CLOCK_CHAPTER_NAME", "");//目录name
        } else {
            unitName = (String) MMKVUtils.get("TASK_CLOCK_CHAPTER_NAME", "");//单元name
        }

        //预习作业本优先级别更高
        String previewBookName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_BOOK_NAME", "");
        // When a preview book name is stored, it replaces the book, catalog, unit and id as a
        // whole set, so no task-clock value is mixed into a preview push.
        if (!TextUtils.isEmpty(previewBookName)) {
            bookName = previewBookName;
            catalogName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_MODULE_NAME", "");//目录name
            unitName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_CHAPTER_NAME", "");//单元name
            String preview = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_CHAPTER_ID", "");//目录id
            // An empty stored id becomes "0" so decode has a number to parse.
            if (TextUtils.isEmpty(preview)) {
                preview = "0";
            }
            // Integer.decode also accepts hex ("0x10" gives 16) and leading-zero octal ("010"
            // gives 8). A non-numeric string throws NumberFormatException.
            catalogId = Integer.decode(preview);
        }

        // The task is sent only when an id is present; a null id skips the send entirely.
        if (catalogId != null) {
            Log.d("knw--test", "TaskKnowledgeDifficulty catalogName = " + catalogName + "  unitName = " + unitName);
            // A unit name equal to the catalog name is cleared so the same name is not sent twice.
            // Example: catalog "Unit 1" and unit "Unit 1" send unit "".
            if (!TextUtils.isEmpty(catalogName) && !TextUtils.isEmpty(unitName) && catalogName.equals(unitName)) {
                unitName = "";
            }
            new TaskKnowledgeDifficulty(bookName
                    , catalogName
                    , unitName
                    , String.valueOf(KnowledgeApplication.getApplication().getXueDuan())
                    , justGreenList
                    , justRedList
                    , justYellowList, catalogId)
                    .setSubject(NetworkEnvironment.getSubjectId())
                    .setEduGrade(KnowledgeApplication.getApplication().getXueDuan())
                    .send();
        }
    }

    public void pushTaskWithStudyRoom(String fromApp, List<String> justGreenList, List<String> justYellowList, List<String> justRedList) {


        String bookName = "";
        // Only the exact string "打地基" picks the foundation book key; any other fromApp, null
        // included, uses the study-room book key.
        if ("打地基".equals(fromApp))
            bookName = (String) MMKVUtils.get("FOUNDATION_CLOCK_BOOK_NAME", "");
        else
            bookName = (String) MMKVUtils.get("STUDY_ROOM_BOOK_NAME", "");

        String catalogName = (String) MMKVUtils.get("STUDY_ROOM_UNIT_NAME", "");//目录name
        String unitName = (String) MMKVUtils.get("STUDY_ROOM_CHAPTER_NAME", "");//单元name

        Integer catalogId = (Integer) MMKVUtils.get("STUDY_ROOM_CHAPTER_ID", -1);

        // A null id is replaced by -1, so unlike pushTask this method always sends.
        if (null == catalogId) {
            catalogId = -1;
        }

        BaseTask task = new TaskKnowledgeDifficulty(bookName
                , catalogName
                , unitName
                , String.valueOf(KnowledgeApplication.getApplication().getXueDuan())
                , justGreenList
                , justRedList
                , justYellowList, catalogId)
                .setSubject(NetworkEnvironment.getSubjectId())
                .setEduGrade(KnowledgeApplication.getApplication().getXueDuan());
        // Marks the task as self-study before sending; it is the only flag that sets this path
        // apart from pushTask.
        task.setSelfStudyMode(true);
        task.send();
    }

    /**
     * 启动服务上传数据
     *
     * @param knowledgeBean
     */
    public void uploadData(Activity activity, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean) {
        // A null knowledgeBean throws NullPointerException at this first access.
        Log.d("knw--test", "uploadData " + knowledgeBean.getKnowledgeName());
        Intent intent = new Intent(activity, UpLoadService.class);
        intent.putExtra("tag", "NH_State_Event");
        intent.putExtra("knowledgename", knowledgeBean.getKnowledgeName());
        // The id and both states are sent as decimal strings, so the service gets every extra as a
        // String.
        intent.putExtra("knowledgeid", String.valueOf(knowledgeBean.getKnowledgeId()));
        intent.putExtra("knowledgestate", String.valueOf(knowledgeBean.getKnowledgeState()));
        intent.putExtra("knowledgeyztstate", String.valueOf(knowledgeBean.getKnowledgeYztState()));
        // Limiting the intent to this app's package keeps the service start inside the app.
        intent.setPackage(activity.getPackageName());
        activity.startService(intent);
    }

    @Deprecated
    public void pushTask(String knowledgeName, String grade, boolean isPersonal) {
        // Uses the same key fallback as pushTask: the chapter name stands in for an empty module
        // name.
        String bookName = (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME", "");
        String catalogName = (String) MMKVUtils.get("TASK_CLOCK_MODULE_NAME", "");//目录name

        if (TextUtils.isEmpty(catalogName)) {
            catalogName = (String) MMKVUtils.get("TASK_CLOCK_CHAPTER_NAME", "");//单元name
        }

        pushTask(bookName, catalogName, knowledgeName, grade, isPersonal);
    }

    @Deprecated
    public void pushTask(String bookName, String catalogName, String knowledgeName, String grade, boolean isPersonal) {
        if (NetworkEnvironment.getSubjectId() == 2) {
            NetworkEnvironment.checkDisplayMode();
            return;
        }
    }


    public void taskClock(String title, int corrRate, List<String> practiceName, List<String> needHelpName, List<String> notPracticedName) {
        // Display mode stops this push for every subject, not only for subject 2 as in pushTask.
        if (NetworkEnvironment.checkDisplayMode())
            return;

        // A null or empty title becomes "" before it is used as the book name.
        String bookName = TextUtils.isEmpty(title) ? "" : title;

        KLog.d("klg-test", "--开始打卡--> " + Utils.getSubjectName(NetworkEnvironment.getSubjectId()));

        new TaskPersonalReview(bookName,
                corrRate,
                practiceName,
                needHelpName,
                notPracticedName,
                notPracticedName)
                .setSubject(NetworkEnvironment.getSubjectId())
                .setEduGrade(KnowledgeApplication.getApplication().getXueDuan())
                .send();
    }
}
