/*
 * Describes one finished self-study job and reports it to another app: setters fill plain fields
 * and the sendJson payload, then send() wraps both in a Bundle and posts it as a "jobDone" message
 * through NoahMessenger. isFoundation decides both the target package and which report dialog
 * showReport opens. The reply listener writes earnScore and earnFlower back onto this object and
 * forwards the outcome to an optional OnSelfJobDoneCallback. Subclasses supply getJobId and, in
 * many cases, a fixed getSubjectId.
 */
package com.dortevio.selfstudylib.job;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;
import com.dortevio.selfstudylib.LayFoundation;
import com.dortevio.selfstudylib.SelfStudyRoom;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSelfJob {
    public static final int SUBJECT_CHN = 1;
    public static final int SUBJECT_MATH = 2;
    public static final int SUBJECT_ENG = 3;

    public static final int GRADE_PRIMARY = 2; // 小学
    public static final int GRADE_JUNIOR = 3; // 初中
    public static final int GRADE_SENIOR = 4; // 高中

    private String bookId;
    private String catalogId;
    private String unitId;

    private boolean isFoundation;
    private boolean pass;
    private int star;
    private int earnScore;
    private int earnFlower;
    private int subjectId;

    /**
     * Shared payload that subclass setters add to; send() serializes it as the "data" string.
     */
    protected JSONObject sendJson = new JSONObject();
    /**
     * Defaults to primary, so isMiddleSchool is false until setEduGrade gets GRADE_JUNIOR or
     * GRADE_SENIOR.
     */
    private int eduGrade = GRADE_PRIMARY;

    /**
     * @param bookId    课本Id
     * @param catalogId 目录Id
     * @param unitId    单元id
     */
    public void setBookCatalog(String bookId, String catalogId, String unitId) {
        this.bookId = bookId;
        this.catalogId = catalogId;
        this.unitId = unitId;

        try {
            sendJson.put("bookId", bookId);
            sendJson.put("catalogId", catalogId);
            sendJson.put("unitId", unitId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the base type, so chaining after it cannot reach subclass setters without a cast.
     */
    public BaseSelfJob setEduGrade(int eduGrade) {
        this.eduGrade = eduGrade;
        return this;
    }

    public boolean isMiddleSchool() {
        return eduGrade == GRADE_JUNIOR || eduGrade == GRADE_SENIOR;
    }

    public void setStar(int star) {
        // pass is derived only here: star 1 gives false, star 2 or more gives true, and the
        // default star of 0 leaves pass false.
        pass = star >= 2;
        this.star = star;
    }

    public void setFoundation(boolean foundation) {
        isFoundation = foundation;
    }

    public void send() {
        send(null);
    }

    public void send(final OnSelfJobDoneCallback l) {
        // getJobId runs first, so a subclass that throws IllegalStateException for an unsupported
        // subject aborts send() before any message is built.
        final String jobId = getJobId();
        OnSenderResponseListener onSenderResponseListener = new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean isSuc, Bundle bundle) {
                // No reply (target app absent or unreachable) reads as an empty one.
                if (bundle == null) bundle = Bundle.EMPTY;
                // Missing keys fall back to success, not passed, and -1 for score and flower, so
                // an empty reply reads as sent but not passed, with no reward.
                boolean isSendSuc = bundle.getBoolean("isSuc", true);
                boolean respPass = bundle.getBoolean("pass", false);
                int score = bundle.getInt("score", -1);
                int flower = bundle.getInt("flower", -1);

                // Overwritten on every reply: getEarnScore and getEarnFlower stay 0 until a reply
                // arrives, then show -1 if it lacked those keys.
                earnScore = score;
                earnFlower = flower;

                if (l != null) {
                    // The plain callback sees success only when both the messenger's isSuc and the
                    // reply's isSuc are true; the Callback2 overload below gets only the reply's
                    // flag plus the full response data.
                    l.onSelfJobDone(jobId, isSendSuc && isSuc, respPass);
                    if(l instanceof OnSelfJobDoneCallback2){
                        ((OnSelfJobDoneCallback2)l).onSelfJobDone(isSendSuc,new JobDoneRespData(jobId, respPass, score, flower));
                    }
                }
            }
        };
        try {
            // jobId also travels inside the data string, besides its own Bundle key.
            sendJson.put("jobId", jobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("jobId", jobId);
        bundle.putInt("subjectId", getSubjectId());
        bundle.putInt("star", star);
        bundle.putBoolean("pass", pass);

        if (!TextUtils.isEmpty(bookId)) {
            bundle.putString("bookId", bookId);
        }
        // unitId is sent only with a non-empty catalogId, and an empty bookId is left out.
        if (!TextUtils.isEmpty(catalogId)) {
            bundle.putString("catalogId", catalogId);
            bundle.putString("unitId", unitId);
        }

        // The payload becomes a string here, so setter calls after send() do not change this
        // message.
        bundle.putString("data", sendJson.toString());

        bundle.putBoolean("needResp", true);

        NoahMessenger.messenger(getSendPackageName()).send("jobDone", bundle, onSenderResponseListener);
    }

    public void showReport(Context context) {
        if (isFoundation) {
            LayFoundation.showReportDialog(context, this);
        } else {
            SelfStudyRoom.showReportDialog(context, this);
        }
    }

    public abstract String getJobId();

    public boolean isPass() {
        return pass;
    }

    public int getStar() {
        return star;
    }

    public int getEarnScore() {
        return earnScore;
    }

    public int getEarnFlower() {
        return earnFlower;
    }

    public int getSubjectId() {
        return subjectId;
    }

    /**
     * A subclass that overrides getSubjectId ignores this value; it matters only where the base
     * getter is kept.
     */
    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        this.subjectId = getSubjectId();
    }

    public String getBookId() {
        return bookId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getUnitId() {
        return unitId;
    }

    private String getSendPackageName() {
        return isFoundation ? LayFoundation.FOUNDATION_PKG_NAME : SelfStudyRoom.SELF_STUDY_PKG_NAME;
    }

    public static class JobDoneRespData{

        /**
         * Holds the jobId the reply belongs to.
         */
        private String taskId;
        private boolean pass;
        private int score;
        private int flower;

        public JobDoneRespData(String taskId, boolean pass, int score, int flower) {
            this.taskId = taskId;
            this.pass = pass;
            this.score = score;
            this.flower = flower;
        }

        public String getTaskId() {
            return taskId;
        }

        public boolean isPass() {
            return pass;
        }

        public int getScore() {
            return score;
        }

        public int getFlower() {
            return flower;
        }

        @Override
        public String toString() {
            return "JobDoneRespData{" +
                    "taskId='" + taskId + '\'' +
                    ", pass=" + pass +
                    ", score=" + score +
                    ", flower=" + flower +
                    '}';
        }
    }

    public interface OnSelfJobDoneCallback {
        void onSelfJobDone(String jobId, boolean isSendSuccess, boolean pass);
    }

    /**
     * Because the three-argument method defaults to empty, implementers effectively handle only
     * the overload carrying JobDoneRespData.
     */
    public interface OnSelfJobDoneCallback2 extends OnSelfJobDoneCallback {
        @Override
        default void onSelfJobDone(String jobId, boolean isSendSuccess, boolean pass) {
        }

        void onSelfJobDone(boolean isSendSuccess, JobDoneRespData data);
    }
}
