/*
 * Reports UI analytics events by starting UpLoadService with an intent whose "tag" extra names the
 * event: BUTTON_CLICK, PAGE_EXPOSE or PAGE_EXIT. Every event carries the current subject's name
 * from NetworkEnvironment's subject id, and every intent is bound to the app's own package. The
 * page events fall back to the book and chapter names stored under MMKV task-clock keys when the
 * caller passes an empty name. Access goes through a lazily created singleton.
 */
package com.dortevio.knowledge.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.service.upload.UpLoadService;

/**
 * 台账上报
 */
public class UploadDataUtils {

    private static UploadDataUtils mInstance;

    public static UploadDataUtils getInstance() {
        if (mInstance == null) {
            // Locks on TaskClockUtils.class rather than this class, so both singletons' first
            // creation shares one lock.
            synchronized (TaskClockUtils.class) {
                if (mInstance == null) {
                    mInstance = new UploadDataUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 上报【我的作业】按钮
     *
     * @param activity
     */
    public void uploadPaperButtonClick(Activity activity, String resultID) {
        // A fixed button event for the diagnosis result page: the page and previous page are both
        // that page, and resultID is sent as the page id.
        Intent intent = new Intent(activity, UpLoadService.class);
        intent.putExtra("tag", "BUTTON_CLICK");
        intent.putExtra("pageName", "诊断结果页");
        intent.putExtra("prePage", "诊断结果页");
        intent.putExtra("fromApp", "知识图谱");
        intent.putExtra("subject", Utils.getSubjectName(NetworkEnvironment.getSubjectId()));
        intent.putExtra("pageId", resultID);
        intent.putExtra("buttonName", "我的作业");
        intent.setPackage(activity.getPackageName());
        activity.startService(intent);
    }

    /**
     * 上报按钮点击
     *
     * @param activity
     * @param pageName
     */
    public void uploadButtonClick(Activity activity, String pageName, String bookName, String unitName, String buttonName) {

        Intent intent = new Intent(activity, UpLoadService.class);
        intent.putExtra("tag", "BUTTON_CLICK");
        intent.putExtra("pageName", pageName);
        // The previous page is reported as the same page as the current one.
        intent.putExtra("prePage", pageName);
        intent.putExtra("subject", Utils.getSubjectName(NetworkEnvironment.getSubjectId()));
        intent.putExtra("bookName", bookName);
        intent.putExtra("fromApp", "知识图谱");
        intent.putExtra("unitName", unitName);
        intent.putExtra("buttonName", buttonName);
        intent.setPackage(activity.getPackageName());
        activity.startService(intent);
    }

    /**
     * 上报页面访问
     *
     * @param activity
     * @param pageName
     * @param bookName
     * @param catalogName
     */
    public void uploadPageExpose(Activity activity, String pageName, String bookName, String catalogName) {

        // The stored knowledge form value is passed as both fromPage and fromApp.
        uploadPageExpose(activity, pageName, bookName, catalogName, MMKVUtils.getKnowledgeForm(), MMKVUtils.getKnowledgeForm());
    }

    public void uploadPageExpose(Activity activity, String pageName, String bookName, String catalogName, String fromPage, String fromApp) {

        Intent intent = new Intent(activity, UpLoadService.class);
        intent.putExtra("tag", "PAGE_EXPOSE");
        intent.putExtra("pageName", pageName);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("fromApp", fromApp);
        intent.putExtra("subject", Utils.getSubjectName(NetworkEnvironment.getSubjectId()));
        // A null or empty bookName falls back to the stored task-clock book name.
        if (TextUtils.isEmpty(bookName))
            intent.putExtra("bookName", (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME", ""));
        else
            intent.putExtra("bookName", bookName);

        // The catalog name is sent under the "unitName" key; when it is null or empty, the stored
        // chapter name is used instead.
        if (TextUtils.isEmpty(catalogName))
            intent.putExtra("unitName", (String) MMKVUtils.get("TASK_CLOCK_CHAPTER_NAME", ""));
        else
            intent.putExtra("unitName", catalogName);

        intent.setPackage(activity.getPackageName());
        activity.startService(intent);
    }

    /**
     * 上报页面退出
     *
     * @param activity
     * @param pageName
     * @param time
     */
    public void uploadPageExit(Activity activity, String pageName, long time, String bookName, String catalogName) {
        Intent intent = new Intent(activity, UpLoadService.class);
        intent.putExtra("tag", "PAGE_EXIT");
        intent.putExtra("pageName", pageName);
        intent.putExtra("subject", Utils.getSubjectName(NetworkEnvironment.getSubjectId()));
        if (TextUtils.isEmpty(bookName))
            intent.putExtra("bookName", (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME", ""));
        else
            intent.putExtra("bookName", bookName);

        if (TextUtils.isEmpty(catalogName))
            intent.putExtra("unitName", (String) MMKVUtils.get("TASK_CLOCK_CHAPTER_NAME", ""));
        else
            intent.putExtra("unitName", catalogName);

        // time is sent unchanged as a decimal string, in whatever unit the caller measured it.
        intent.putExtra("duration", String.valueOf(time));
        intent.setPackage(activity.getPackageName());
        activity.startService(intent);
    }


}
