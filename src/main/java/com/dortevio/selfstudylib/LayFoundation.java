/*
 * Static helpers that reach the app under FOUNDATION_PKG_NAME. Two queries go out as NoahMessenger
 * messages and answer asynchronously through an OnSelfStudyCallback. The report screen and home
 * screen open through implicit Intent actions. The study-mode query caches its last readable
 * answer in a static field shared by all calls. The remaining methods wrap an install check, job
 * builder creation, knowledge-step saving and tagged logging.
 */
package com.dortevio.selfstudylib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.foundation.custom.KnowledgeStep;
import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;
import com.dortevio.noahmessenger.util.ApplicationGetter;
import com.dortevio.noahmessenger.util.InstallUtil;
import com.dortevio.selfstudylib.job.BaseJobExam;
import com.dortevio.selfstudylib.job.BaseSelfJob;
import com.dortevio.selfstudylib.use.SelfStudyJobBuilder;
import com.dortevio.selfstudylib.use.SelfStudyJobDetail;

public class LayFoundation {

    public static String FOUNDATION_PKG_NAME = "com.dortevio.foundation";

    public static String TAG = "FoundationLib";


    /**
     * Null until a reply carries the key, and left unchanged when a later reply lacks it.
     */
    private static Boolean sInSelfStudyMode;


    /**
     * 是否是自学模式
     */
    public static void getIsInSelfStudyMode(final OnSelfStudyCallback<Boolean> l) {
        // A null listener returns before any message is sent.
        if (l == null) return;
        NoahMessenger.messenger(FOUNDATION_PKG_NAME).send("isInStudyMode", null, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean isSuc, Bundle bundle) {
                // The isSuc argument is not consulted; only the presence of the key decides
                // whether the cache is updated.
                if (bundle != null && bundle.containsKey("isInStudyMode")) {
                    sInSelfStudyMode = bundle.getBoolean("isInStudyMode");
                } else {
                    logE("[getInSelfStudyMode] Fail");
                }
                // On failure the caller gets the previous cached value, or false if no reply ever
                // carried the key; e.g. a reply of true followed by a failed call still yields
                // true.
                l.onSelfGetData(sInSelfStudyMode == null ? false : sInSelfStudyMode);
            }
        });
    }

    /**
     * 查找问题详情
     *
     * @param jobId 问题Id
     */
    public static void getJobDetail(String jobId, final OnSelfStudyCallback<SelfStudyJobDetail> l) {
        if (l == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("jobId", jobId);
        NoahMessenger.messenger(FOUNDATION_PKG_NAME).send("getJobDetail", bundle, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean isSuc, Bundle bundle) {
                // A missing isSuc key counts as success because the default is true, so only a
                // null bundle or an explicit false yields null.
                if (bundle == null || !bundle.getBoolean("isSuc", true)) {
                    l.onSelfGetData(null);
                    return;
                }
                // The whole reply bundle is handed to SelfStudyJobDetail to read its fields.
                SelfStudyJobDetail foundationJobDetail = new SelfStudyJobDetail(bundle);
                l.onSelfGetData(foundationJobDetail);
            }
        });
    }

    /**
     * Copies the job's ids, score, flower count and star into extras; paperName is added only for
     * a BaseJobExam with a non-empty name.
     */
    public static void showReportDialog(Context context, BaseSelfJob job) {
        Intent intent = new Intent("com.dortevio.foundation.view.report.ReportSmall");
        intent.putExtra("jobId", job.getJobId());
        intent.putExtra("subjectId", job.getSubjectId());
        intent.putExtra("bookId", job.getBookId());
        intent.putExtra("catalogId", job.getCatalogId());
        intent.putExtra("unitId", job.getUnitId());
        intent.putExtra("earnScore", job.getEarnScore());
        intent.putExtra("earnFlower", job.getEarnFlower());
        intent.putExtra("star", job.getStar());
        if (job instanceof BaseJobExam) {
            BaseJobExam jobExam = (BaseJobExam) job;
            String paperName = jobExam.getPaperName();
            if (!TextUtils.isEmpty(paperName)) {
                intent.putExtra("paperName", paperName);
            }
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the Application
        // context rather than from an Activity.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A start failure, such as no activity answering the action, is printed and swallowed, so
        // the caller gets no signal.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void toHome() {
        Intent intent = new Intent("com.dortevio.foundation.view.main");
        // The application context is used here, which is why the new-task flag is set; setFlags
        // replaces any other flags, and a failed start is not caught.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationGetter.get().startActivity(intent);
    }

    public static boolean isInstallFoundationApp() {
        return InstallUtil.isInstallApp(ApplicationGetter.get(), FOUNDATION_PKG_NAME);
    }


    public static SelfStudyJobBuilder newJobBuilder() {
        // Differs from SelfStudyRoom.newJobBuilder only by the setFoundation(true) call.
        return new SelfStudyJobBuilder().setFoundation(true);
    }

    public static void saveKnowledgeStep(int subjectId, int knowledgeId, int step) {
        KnowledgeStep.saveKnowledgeStep(subjectId, knowledgeId, step);
    }

    /**
     * Both log helpers read the public mutable TAG on each call, so reassigning it changes all
     * later log lines.
     */
    public static void logD(String msg) {
        Log.d(LayFoundation.TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(LayFoundation.TAG, msg);
    }
}
