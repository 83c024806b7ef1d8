/*
 * Turns learning progress into upload requests for a sync task service. The public entry points
 * read the current chapter context from MMKV storage and collect the ids of knowledge items whose
 * state is 3. They route those ids by subject id to uploadSyncTask with a fixed task type.
 * uploadSyncTask builds an AiLearnParam request and enqueues it on UploadTaskManager; the result
 * is only logged, asynchronously. Review uploads read the SYNC_TASK_* keys, while preview and
 * error uploads share the SYNC_TASK_PREVIEW_* keys, so those values must be stored beforehand.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;
import android.util.Log;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.sync_task.IUploadCallback;
import com.dortevio.sync_task.IUploadTask;
import com.dortevio.sync_task.UploadRequest;
import com.dortevio.sync_task.UploadResult;
import com.dortevio.sync_task.UploadTaskManager;
import com.dortevio.sync_task.param.AiLearnParam;

import java.util.ArrayList;
import java.util.List;

public class LauncherSyncTaskUtil {

    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static LauncherSyncTaskUtil mInstance;


    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists; the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static LauncherSyncTaskUtil getInstance() {
        if (mInstance == null) {
            synchronized (LauncherSyncTaskUtil.class) {
                if (mInstance == null) {
                    mInstance = new LauncherSyncTaskUtil();
                }
            }
        }
        return mInstance;
    }


    /**
     * Copies kId into a new list so later changes to the caller's list do not alter the request; a
     * null kId makes the ArrayList constructor throw NullPointerException. taskType is sent as the
     * type and taskName as the tab name.
     */
    public void uploadSyncTask(int subject, int taskType, String taskName, String bookId, String moduleName, String chapterName, String chapterId, List<String> kId) {

        List<String> kIds = new ArrayList<>(kId);

        // moduleName is sent as the unit and chapterName as the lesson, alongside the book,
        // chapter id and id list.
        UploadRequest request = new UploadRequest.Builder()
                .as(AiLearnParam.class)
                .setTabName(taskName)
                .setType(taskType)
                .setSubjectId(subject)
                .setBookId(bookId)
                .setUnit(moduleName)
                .setLesson(chapterName)
                .setChapterId(chapterId)
                .setIdList(kIds)
                .builder()
                .build();


        IUploadTask iUploadTask = UploadTaskManager.getInstance().newDownloadTask(request);
        // The callback only logs the result, so callers get no success or failure signal.
        iUploadTask.enqueue(new IUploadCallback() {
            @Override
            public void onResult(UploadResult result) {
                Log.e("zcl--test", "UploadResult \uff1a" + result.toString());
            }
        });
    }

    /**
     * Subject 1 maps to task type 5 and subject 2 to task type 24, both with the same tab name.
     * Any other subject id sends nothing.
     */
    public void upLoadKnowledgeReview(int subject, String bookId, String moduleName, String chapterName, String chapterId, List<String> kId) {

        if (subject == 1) {
            uploadSyncTask(subject, 5, "\u590D\u4E60", bookId, moduleName, chapterName, chapterId, kId);
        } else if (subject == 2) {
            uploadSyncTask(subject, 24, "\u590D\u4E60", bookId, moduleName, chapterName, chapterId, kId);
        }
    }

    /**
     * Only subject 2 is uploaded, as task type 27; other subjects are ignored.
     */
    public void upLoadKnowledgePreview(int subject, String bookId, String moduleName, String chapterName, String chapterId, List<String> kId) {

        if (subject == 2) {
            uploadSyncTask(subject, 27, "\u9884\u4E60", bookId, moduleName, chapterName, chapterId, kId);
        }
    }


    /**
     * Wraps the single id in a one-element list and sends it for subject 2 only, as task type 28,
     * with the same tab name as the preview upload.
     */
    public void upLoadErrorPreview(int subject, String bookId, String moduleName, String chapterName, String chapterId, String kId) {

        if (subject == 2) {
            List<String> list = new ArrayList<>();
            list.add(kId);
            uploadSyncTask(subject, 28, "\u9884\u4E60", bookId, moduleName, chapterName, chapterId, list);
        }
    }


    /**
     * Sends nothing when taskList is null or has no item in state 3.
     */
    public void uploadKnowledgeReview(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> taskList) {

        int subjectId = NetworkEnvironment.getSubjectId();

        List<String> greenList = new ArrayList<>();
        if (taskList != null) {
            for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean b : taskList) {
                if (b.getKnowledgeState() == 3) {
                    // Ids become strings by concatenation; for example, id 42 becomes "42".
                    greenList.add("" + b.getKnowledgeId());
                }
            }
        }

        if (greenList.size() > 0) {
            String bookName = (String) MMKVUtils.get("SYNC_TASK_BOOK_NAME", "");
            String moduleName = (String) MMKVUtils.get("SYNC_TASK_MODULE_NAME", "");
            String chapterName = (String) MMKVUtils.get("SYNC_TASK_CHAPTER_NAME", "");
            String chapterId = (String) MMKVUtils.get("SYNC_TASK_CHAPTER_ID", "");

            // Falls back to the chapter name as the unit when no module name was stored.
            if (TextUtils.isEmpty(moduleName)) {
                moduleName = chapterName;
            }

            // For subject 2, the chapter name is always sent as the unit and the lesson is blank,
            // overriding the fallback above. For example, module "M1" and chapter "C3" become unit
            // "C3" and lesson "".
            if (subjectId == 2) {
                moduleName = chapterName;
                chapterName = "";
            }

            upLoadKnowledgeReview(subjectId, bookName, moduleName, chapterName, chapterId, greenList);
        }
    }


    public void uploadKnowledgePreview(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> taskList) {

        String bookName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_BOOK_NAME", "");

        // With no stored preview book name, the method returns before reading the subject or
        // scanning the list.
        if (TextUtils.isEmpty(bookName)) {
            return;
        }


        int subjectId = NetworkEnvironment.getSubjectId();

        List<String> greenList = new ArrayList<>();
        if (taskList != null) {
            for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean b : taskList) {
                if (b.getKnowledgeState() == 3) {
                    greenList.add("" + b.getKnowledgeId());
                }
            }
        }

        if (greenList.size() > 0) {
            String moduleName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_MODULE_NAME", "");
            String chapterName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_CHAPTER_NAME", "");
            String chapterId = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_CHAPTER_ID", "");

            if (TextUtils.isEmpty(moduleName)) {
                moduleName = chapterName;
            }

            upLoadKnowledgePreview(subjectId, bookName, moduleName, chapterName, chapterId, greenList);
        }
    }


    /**
     * Unlike uploadKnowledgePreview, this reads all four preview values before the book-name check
     * and applies no knowledge-state filter. The subject-2 check happens in upLoadErrorPreview.
     */
    public void uploadErrorPreview(String knowledgeId) {

        String bookName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_BOOK_NAME", "");
        String moduleName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_MODULE_NAME", "");
        String chapterName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_CHAPTER_NAME", "");
        String chapterId = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_CHAPTER_ID", "");

        if (TextUtils.isEmpty(bookName)) {
            return;
        }

        int subjectId = NetworkEnvironment.getSubjectId();
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = chapterName;
        }
        upLoadErrorPreview(subjectId, bookName, moduleName, chapterName, chapterId, knowledgeId);
    }

}
