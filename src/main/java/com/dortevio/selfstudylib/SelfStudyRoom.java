/*
 * Static client for the app under SELF_STUDY_PKG_NAME. Each query sends a named NoahMessenger
 * message, and its reply listener passes the answer, or a fallback value, to an
 * OnSelfStudyCallback. The study-mode and control-state answers are cached in static fields, so a
 * failed reply returns the last known value. Every catalog reply is also passed to a shared static
 * SelfStudyBookUnit. The report and home screens open through implicit Intent actions. The other
 * methods wrap install checks, builders and tagged logging.
 */
package com.dortevio.selfstudylib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;
import com.dortevio.noahmessenger.util.ApplicationGetter;
import com.dortevio.noahmessenger.util.InstallUtil;
import com.dortevio.selfstudylib.job.BaseJobExam;
import com.dortevio.selfstudylib.job.BaseSelfJob;
import com.dortevio.selfstudylib.use.SelfStudyBookUnit;
import com.dortevio.selfstudylib.use.SelfStudyJobBuilder;
import com.dortevio.selfstudylib.use.SelfStudyJobDetail;
import com.dortevio.selfstudylib.util.SelfStudyDialog;

public class SelfStudyRoom {

    public static String SELF_STUDY_PKG_NAME = "com.dortevio.selfstudy";

    public static String TAG = "SelfStudyLib";

    /**
     * The two Boolean fields cache the boolean query answers; each stays null until a reply
     * carries its key and is replaced only by later replies that carry it.
     */
    private static Boolean sInSelfStudyMode;
    private static Boolean sIsStudyCtrl;
    /**
     * Shared copy that every getBookCatalog reply is passed to through copyFrom, on success and on
     * failure.
     */
    private static SelfStudyBookUnit bookCatalog = new SelfStudyBookUnit();
    private static String sCurrentJobId;

    public static void init(){
    }

    /**
     * 是否是自学模式
     *
     */
    public static void getIsInSelfStudyMode(final OnSelfStudyCallback<Boolean> l) {
        // No message is sent when there is no listener to receive the answer.
        if (l == null) return;
        NoahMessenger.messenger(SELF_STUDY_PKG_NAME).send("isInStudyMode", null, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean isSuc, Bundle bundle) {
                if (bundle != null && bundle.containsKey("isInStudyMode")) {
                    sInSelfStudyMode = bundle.getBoolean("isInStudyMode");
                } else {
                    SelfStudyRoom.logE("[getInSelfStudyMode] Fail");
                }
                // Falls back to the last cached value, or false if none was ever read.
                l.onSelfGetData(sInSelfStudyMode == null ? false : sInSelfStudyMode);
            }
        });
    }

    /** 自学状态是否属于监控的 */
    public static void getIsStudyCtrl(final OnSelfStudyCallback<Boolean> l) {
        // A null listener skips the request entirely.
        if (l == null) return;
        NoahMessenger.messenger(SELF_STUDY_PKG_NAME).send("getIsStudyCtrl", null, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean isSuc, Bundle bundle) {
                if (bundle != null && bundle.containsKey("isStudyCtrl")) {
                    sIsStudyCtrl = bundle.getBoolean("isStudyCtrl");
                } else {
                    SelfStudyRoom.logE("[getIsStudyCtrl] Fail");
                }
                // If the reply lacks isStudyCtrl, for instance a null bundle, the caller sees the
                // prior cached value, or false when none was ever read.
                l.onSelfGetData(sIsStudyCtrl == null ? false : sIsStudyCtrl);
            }
        });
    }

    /** 获取书本目录 */
    public static void getBookCatalog(int subjectId, final OnSelfStudyCallback<SelfStudyBookUnit> l) {
        if (l == null) return;
        Bundle b = new Bundle();
        b.putInt("subjectId", subjectId);
        NoahMessenger.messenger(SELF_STUDY_PKG_NAME).send("getBookCatalog", b, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean isSuc, Bundle bundle) {
                // A fresh unit is built for each reply, so its own getters supply the fallback for
                // every key the reply omits.
                SelfStudyBookUnit bc = new SelfStudyBookUnit();
                // A missing isSuc key counts as success. The subjectId falls back to the requested
                // id, e.g. a request for 3 answered without subjectId keeps 3.
                if (bundle != null && bundle.getBoolean("isSuc", true)) {
                    bc.setSubjectId(bundle.getInt("subjectId", subjectId));
                    bc.setBookId(bundle.getString("bookId", bc.getBookId()));
                    bc.setCatalogId(bundle.getString("catalogId", bc.getCatalogId()));
                    bc.setUnitId(bundle.getString("unitId", bc.getUnitId()));
                } else {
                    SelfStudyRoom.logE("[getInSelfStudyMode] Fail");
                }
                // copyFrom runs on both branches, so on failure the shared catalog receives the
                // freshly constructed unit; the listener gets the same bc object.
                SelfStudyRoom.bookCatalog.copyFrom(bc);
                l.onSelfGetData(bc);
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
        NoahMessenger.messenger(SELF_STUDY_PKG_NAME).send("getJobDetail", bundle, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean isSuc, Bundle bundle) {
                // Only a null bundle or an explicit isSuc of false produces null; a bundle without
                // isSuc is parsed as a detail.
                if (bundle == null || !bundle.getBoolean("isSuc", true)) {
                    l.onSelfGetData(null);
                    return;
                }
                SelfStudyJobDetail selfStudyJobDetail = new SelfStudyJobDetail(bundle);
                l.onSelfGetData(selfStudyJobDetail);
            }
        });
    }

    /**
     * 获取当前星级
     *
     * @param jobId 问题Id
     */
    public static void getJobStar(String jobId, final OnSelfStudyCallback<Integer> l) {
        if (l == null) return;

        // A null or empty jobId is answered with -1 at once, with no message sent.
        if (TextUtils.isEmpty(jobId)) {
            l.onSelfGetData(-1);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("jobId", jobId);
        NoahMessenger.messenger(SELF_STUDY_PKG_NAME).send("getJobStar", bundle, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean isSuc, Bundle bundle) {
                // -2 marks a failed lookup, either a null reply or a reply without a star key, so
                // callers can tell it apart from the -1 given for a missing id.
                int star = -2;
                if (bundle != null) {
                    star = bundle.getInt("star", -2);
                } else {
                    logE("[getJobStar] Fail");
                }
                l.onSelfGetData(star);
            }
        });
    }


    /**
     * Puts the same extras as LayFoundation.showReportDialog, but targets the self-study report
     * action.
     */
    public static void showReportDialog(Context context, BaseSelfJob job) {
        Intent intent = new Intent("com.dortevio.selfstudy.view.report.ReportSmall");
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
        // The new-task flag is required when starting from the Application context instead of an
        // Activity.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any start failure is printed and swallowed, so the caller is not told that no screen
        // opened.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toHome() {
        // Launched from the application context, hence the new-task flag; unlike showReportDialog,
        // a failed start propagates to the caller.
        Intent intent = new Intent("com.dortevio.selfstudy.view.main.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationGetter.get().startActivity(intent);
    }

    public static boolean isInstallSelfStudyApp() {
        return InstallUtil.isInstallApp(ApplicationGetter.get(), SELF_STUDY_PKG_NAME);
    }


    /**
     * Plain builder without the setFoundation(true) call that LayFoundation's version makes.
     */
    public static SelfStudyJobBuilder newJobBuilder() {
        return new SelfStudyJobBuilder();
    }

    @Deprecated
    public static SelfStudyDialog.Builder newDialogBuilder(Context context) {
        return new SelfStudyDialog.Builder(context);
    }

    /**
     * Uses the public mutable TAG, so reassigning it changes later log lines.
     */
    public static void logD(String msg) {
        Log.d(SelfStudyRoom.TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(SelfStudyRoom.TAG, msg);
    }
}
