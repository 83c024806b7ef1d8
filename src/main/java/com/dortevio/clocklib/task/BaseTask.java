/*
 * Base for clock-in tasks. A subclass supplies a task id and a pre-send check, callers configure
 * it through setters, and send packs everything into a Bundle and posts it as "punch_clock" to the
 * clock app. State lives in two places: fields that send reads only when it runs, and the shared
 * bundle and dataJson, which subclasses and setFinishCount write into directly. dataJson is
 * serialized into "_data". When a result callback is given, the reply's "taskData" is parsed into
 * a ClockMyTaskBean and handed back. The check helpers log an empty or unset parameter and can
 * show it as a toast.
 */
package com.dortevio.clocklib.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dortevio.clocklib.ClockInfo;
import com.dortevio.clocklib.ClockMyTaskBean;
import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;
import com.dortevio.noahmessenger.util.ApplicationGetter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask {

    /**
     * 语文
     */
    public static final int SUBJECT_CHN     = 1;
    /**
     * 数学
     */
    public static final int SUBJECT_MATH    = 2;
    /**
     * 英语
     */
    public static final int SUBJECT_ENG     = 3;
    /**
     * 物理
     */
    public static final int SUBJECT_PHYSICS    = 8;
    /**
     * 化学
     */
    public static final int SUBJECT_CHEMISTRY  = 9;
    /**
     * 生物
     */
    public static final int SUBJECT_BIOLOGY    = 7;
    /**
     * 政治
     */
    public static final int SUBJECT_POLITICS   = 4;
    /**
     * 历史
     */
    public static final int SUBJECT_HISTORY    = 5;
    /**
     * 地理
     */
    public static final int SUBJECT_GEOGRAPHY  = 6;

    /**
     * 科学
     */
    public static final int SUBJECT_SCIENCE     = 10;
    /**
     * 道德与法治
     */
    public static final int SUBJECT_MORAL_LAW   = 32;

    /**
     * 正确率未设置
     */
    public static final int CORR_RATE_NONE = -999;

    /**
     * 学段-小学
     */
    public static final int GRADE_PRIMARY    = 2;
    /**
     * 学段-初中
     */
    public static final int GRADE_JUNIOR    = 3;
    /**
     * 学段-高中
     */
    public static final int GRADE_SENIOR    = 4;


    protected static final String TAG = "StudyPlan";
    /**
     * Null means setFinish was never called. Only then does setFinishCount control "_isFinish",
     * and send writes "_isFinish" only when this is non-null.
     */
    private Boolean isFinish;
    private String notFinishReason;
    /**
     * Sent as "_newFinish" on every send, true unless changed.
     */
    private boolean isNewFinish = true;
    private int finishCount = -1;
    private String bookId;
    private String paperId;
    private String catalogId;
    private String unitId;
    /**
     * Null means "_weekClear" is left out of the request.
     */
    private Boolean isWeekClear;

    private int eduGrade = GRADE_PRIMARY;
    /**
     * 0 means unset; none of the subject constants uses 0.
     */
    private int subject = 0;

    /**
     * Built in send from the OnSendResult, and passed to the messenger as the reply handler.
     */
    private OnSenderResponseListener onSenderResponseListener;

    /**
     * Null means neither "_isSelfStudyMode" nor "_isNotShowFeedback" is sent. Otherwise both keys
     * carry this same value.
     */
    private Boolean isNotShowFeedback;

    /**
     * Request payload, written by setFinishCount, by subclasses and by send itself. Keys are never
     * cleared by send, so a second send on the same object carries everything from the first.
     */
    protected Bundle bundle = new Bundle();
    /**
     * Free-form task data that subclasses fill; send serializes it into "_data".
     */
    protected JSONObject dataJson = new JSONObject();

    /**
     * Subclass hook that runs after every base key is in the bundle and may add more keys.
     * Returning false cancels sending with only a debug log.
     */
    protected abstract boolean onPreSend(Bundle bundle);

    /**
     * 任务Id，注意，必须保证唯一性<br/>
     * @return 任务Id
     */
    protected abstract String onTaskId();

    /**
     * Sent as "_newFinish".
     */
    public BaseTask setNewFinish(boolean isNewFinish) {
        this.isNewFinish = isNewFinish;
        return this;
    }

    /**
     * 设置是否完成
     * @param isFinish 是否完成，true完成任务，错题强化等需要设置false
     * @param notFinishReason 未完成原因
     * @return
     */
    public BaseTask setFinish(boolean isFinish, String notFinishReason) {
        // Only stored here; send writes both keys, turning a null reason into an empty string.
        // Because send writes them last, this overrides whatever setFinishCount put in the bundle.
        this.isFinish = isFinish;
        this.notFinishReason = notFinishReason;
        return this;
    }

    /**
     * 设置完成数量<br/>
     * 未设置isFinish时，完成数量为0则视为未完成
     */
    public BaseTask setFinishCount(int finishCount) {
        this.finishCount = finishCount;
        try {
            dataJson.put("_finishCount", finishCount);
            // Applies only while isFinish is unset. For example, setFinishCount(0) marks the task
            // not finished with a fixed reason, and a later setFinishCount(3) removes both keys
            // again. If setFinish is called first, this method leaves the bundle alone.
            if (isFinish == null) {
                if (finishCount == 0) {
                    bundle.putBoolean("_isFinish", false);
                    bundle.putString("_notFinishReason", "完成数量为0");
                } else {
                    bundle.remove("_isFinish");
                    bundle.remove("_notFinishReason");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Deprecated
    public void setSelfStudyMode(boolean isSelfStudyMode) {
        // Writes the same field as setNotShowFeedback, so whichever of the two is called last
        // wins.
        isNotShowFeedback = isSelfStudyMode;
    }

    /**
     * 是否不显示成功打卡反馈。<br/>
     * @param notShow  true不显示，false显示
     */
    public void setNotShowFeedback(boolean notShow) {
        isNotShowFeedback = notShow;
    }

    /**
     * Returns the same field as getNotShowSucFeedback; null when neither setter was called.
     */
    public Boolean getSelfStudyMode() {
        return isNotShowFeedback;
    }

    public Boolean getNotShowSucFeedback() {
        return isNotShowFeedback;
    }

    /**
     * 设置学习时长
     * @param seconds  学习时长
     */
    public void setLearnDuration(int seconds) {
        try {
            // Stored in dataJson as "learnDuration", in seconds.
            dataJson.put("learnDuration", seconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BaseTask setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public String getPaperId() { return paperId; }

    /**
     * Unlike the other id setters, this one does not return this and cannot be chained.
     */
    public void setPaperId(String paperId) { this.paperId = paperId; }

    public BaseTask setCatalogId(String catalogId) {
        this.catalogId = catalogId;
        return this;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public BaseTask setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * 获取正确率，如果返回-999代表没有设置此项数据
     * @return 正确率
     */
    public int getCorrRate() {
        // Reads "corrRate" from dataJson, where BaseTaskBookCataCorr writes it. Returns
        // CORR_RATE_NONE when the key is absent or its value cannot be read as an int.
        if (dataJson.has("corrRate")) {
            try {
                return dataJson.getInt("corrRate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return CORR_RATE_NONE;
    }

    /**
     * 设置是否周内清.<br/>
     * 默认否
     * @param isWeekClear
     */
    public void setWeekClear(boolean isWeekClear) {
        // Sent as "_weekClear" only after this has been called.
        this.isWeekClear = isWeekClear;
    }

    public Boolean isWeekClear() {
        return isWeekClear;
    }

    /**
     * 设置学段<br/>
     * @see #GRADE_PRIMARY
     * @see #GRADE_JUNIOR
     * @see #GRADE_SENIOR
     * @param grade
     * @return
     */
    public BaseTask setEduGrade(int grade) {
        // Any int is accepted without checking.
        this.eduGrade = grade;
        return this;
    }

    public int getEduGrade() {
        return eduGrade;
    }

    /**
     * 是中学学生吗
     * @return
     */
    public boolean isMiddleSchool() {
        // Every other value, including unknown ones, counts as not middle school.
        return eduGrade == GRADE_JUNIOR || eduGrade == GRADE_SENIOR;
    }

    /**
     * 设置学科<br/>
     * @see #SUBJECT_CHN
     * @see #SUBJECT_MATH
     * @see #SUBJECT_ENG
     * @see #SUBJECT_PHYSICS
     * @see #SUBJECT_CHEMISTRY
     * @see #SUBJECT_BIOLOGY
     * @see #SUBJECT_POLITICS
     * @see #SUBJECT_HISTORY
     * @see #SUBJECT_GEOGRAPHY
     *
     * @see #SUBJECT_MORAL_LAW
     * @see #SUBJECT_SCIENCE
     * @param subject 学科，只能传递提前定义好的id，如果不清楚可以参考{@link BaseTask#SUBJECT_MATH}
     * @return
     */
    public BaseTask setSubject(int subject) {
        // Not validated against the constants.
        this.subject = subject;
        return this;
    }

    /**
     * 设置科目名称<br/>
     * 目前仅支持：【语文，数学，英语，物理，化学，生物，政治，历史，地理，科学，道德与法治】<br/>
     * 注意：传递其他值，不会生效
     * @param subjectName 科目名称
     * @return
     */
    public BaseTask setSubjectName(String subjectName) {
        if (subjectName == null) {
            return this;
        }
        // -1 marks "no match". Names are compared exactly, so extra whitespace or any other text
        // leaves the current subject unchanged.
        int subject = -1;
        if ("\u8bed\u6587".equals(subjectName)) {
            subject = SUBJECT_CHN;
        } else if ("\u6570\u5b66".equals(subjectName)) {
            subject = SUBJECT_MATH;
        } else if ("\u82f1\u8bed".equals(subjectName)) {
            subject = SUBJECT_ENG;
        } else if ("\u7269\u7406".equals(subjectName)) {
            subject = SUBJECT_PHYSICS;
        } else if ("\u5316\u5b66".equals(subjectName)) {
            subject = SUBJECT_CHEMISTRY;
        } else if ("\u751f\u7269".equals(subjectName)) {
            subject = SUBJECT_BIOLOGY;
        } else if ("\u653f\u6cbb".equals(subjectName)) {
            subject = SUBJECT_POLITICS;
        } else if ("\u5386\u53f2".equals(subjectName)) {
            subject = SUBJECT_HISTORY;
        } else if ("\u5730\u7406".equals(subjectName)){
            subject = SUBJECT_GEOGRAPHY;
        } else if ("\u79d1\u5b66".equals(subjectName)) {
            subject = SUBJECT_SCIENCE;
        } else if ("\u9053\u5fb7\u4e0e\u6cd5\u6cbb".equals(subjectName)) {
            subject = SUBJECT_MORAL_LAW;
        }
        if (subject != -1) {
            setSubject(subject);
        }
        return this;
    }

    public int getSubject() {
        return subject;
    }

    public void send() {
        // Sends with "_needResult" false and without building a reply handler.
        send(null);
    }

    /**
     * 发送<br/>
     * 注意，该方法调用要在所有方法之后！！！<br/>
     * @param onSendResult
     */
    public void send(final OnSendResult onSendResult) {
        if (onSendResult != null) {
            onSenderResponseListener = new OnSenderResponseListener() {
                @Override
                public void onReplyMsg(boolean success, Bundle bundle) {
                    // No reply (clock app absent or unreachable) reads as an empty one.
                    if (bundle == null) bundle = Bundle.EMPTY;
                    String taskId = bundle.getString("taskId");
                    boolean isFirstClock = bundle.getBoolean("isFirstPunch", false);
                    String taskData = bundle.getString("taskData");
                    // A missing "taskData", which includes no reply at all, reports isFirstClock
                    // as false and a null bean regardless of "isFirstPunch".
                    if (taskData == null) {
                        onSendResult.onTaskSendResult(taskId, false, null);
                        return;
                    }
                    JSONObject jsonTask = null;
                    try {
                        jsonTask = new JSONObject(taskData);
                        ClockMyTaskBean clockMyTaskBean = new ClockMyTaskBean();
                        clockMyTaskBean.fromMyTaskJson(jsonTask);
                        onSendResult.onTaskSendResult(taskId, isFirstClock, clockMyTaskBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
        }
        // The subclass id is fetched on each send and stored as "_taskId".
        final String taskId = onTaskId();

        bundle.putString("_taskId", taskId);
        bundle.putString("_data", dataJson.toString());
        bundle.putBoolean("_newFinish", isNewFinish);
        // True exactly when a callback was supplied.
        bundle.putBoolean("_needResult", onSendResult != null);
        // Written after the fields above, so explicit finish state replaces keys left by
        // setFinishCount.
        if (isFinish != null) {
            bundle.putBoolean("_isFinish", isFinish);
            bundle.putString("_notFinishReason", notFinishReason == null ? "" : notFinishReason);
        }
        if (isWeekClear != null) {
            bundle.putBoolean("_weekClear", isWeekClear);
        }
        if (getBookId() != null) {
            bundle.putString("_bookId", getBookId());
        }
        if (getPaperId() != null) {
            bundle.putString("_paperId", getPaperId());
        }
        if (getCatalogId() != null) {
            bundle.putString("_catalogId", getCatalogId());
        }
        if (getUnitId() != null) {
            bundle.putString("_unitId", getUnitId());
        }
        if (isNotShowFeedback != null) {
            bundle.putBoolean("_isSelfStudyMode", isNotShowFeedback);
            bundle.putBoolean("_isNotShowFeedback", isNotShowFeedback);
        }
        // When isCheckTaskIdBeforeSend is true and the id is null, the check short-circuits and
        // onPreSend is not called. Otherwise onPreSend runs, and false blocks the send. In either
        // blocked case the callback never fires.
        if ((isCheckTaskIdBeforeSend() && taskId == null) || onPreSend(bundle) == false) {
            Log.d(TAG, "~clockLib onPreSend error " + taskId + " data:" + bundle);
        } else {
            Log.d(TAG, "~clockLib send " + taskId + " data:" + bundle);
            // The target package comes from getPkgName, which subclasses may override.
            NoahMessenger.messenger(getPkgName())
                    .send("punch_clock", bundle, onSenderResponseListener);
        }
    }

    protected String getPkgName() {
        return ClockInfo.getClockPackageName();
    }

    /**
     * Each name check passes its own fixed message to checkName.
     */
    protected boolean checkCourseName(String courseName) {
        return checkName(courseName, "\u8bfe\u7a0b\u540d\u4e3a\u7a7a");
    }

    protected boolean checkBookName(String bookName) {
        return checkName(bookName, "\u6559\u6750\u540d\u4e3a\u7a7a");
    }

    protected boolean checkCatalogName(String catalogName) {
        return checkName(catalogName, "\u7ae0\u8282\u540d\u4e3a\u7a7a");
    }

    protected boolean checkVideoName(String courseName) {
        return checkName(courseName, "\u89c6\u9891\u540d\u79f0\u4e3a\u7a7a");
    }

    protected boolean checkName(String name, String errorMsg) {
        // Null and "" fail; a string of only whitespace passes.
        if (TextUtils.isEmpty(name)) {
            toastErrorIfNeed(errorMsg);
            return false;
        }
        return true;
    }

    protected boolean checkInt (final int param, String errorMsg) {
        // Both 0 and -1 count as unset. Any other value, including other negatives, passes.
        if (param == 0 || param == -1) {
            toastErrorIfNeed(errorMsg);
            return false;
        }
        return true;
    }

    protected void toastErrorIfNeed(String msg) {
        // Always logs with the subclass name; showing a toast depends on
        // ClockInfo.isIsToastError().
        Log.e(TAG, "~" + getClass().getSimpleName() + " " + msg);
        if (ClockInfo.isIsToastError())  {
            toast(msg);
        }
    }

    protected JSONArray toJArr(List<String> strList) {
        JSONArray jArr = new JSONArray();
        // A null list yields an empty array rather than null.
        if (strList == null) {
            return jArr;
        }
        for (String str : strList) {
            jArr.put(str);
        }
        return jArr;
    }

    private void toast(final String msg) {
        try {
            final Context context = ApplicationGetter.get();
            // Toasts are shown on the main looper, so calls from other threads are posted there.
            // Any exception is caught and only printed.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses can return false to allow sending with a null task id.
     */
    public boolean isCheckTaskIdBeforeSend() {
        return true;
    }

    /**
     * clockMyTaskBean is null and isFirstClock is false whenever the reply lacks "taskData".
     */
    public interface OnSendResult {
        void onTaskSendResult(String taskId, boolean isFirstClock, ClockMyTaskBean clockMyTaskBean);
    }
}
