/*
 * Builds, sends and scores knowledge-practice jobs for two job sources, chosen by the appFrom
 * string "自习室" (SelfStudyRoom) or "打地基" (LayFoundation). A job is put together from the catalog
 * names saved in local storage plus a task type and star. It can then be filled with a report's
 * knowledges and questions and sent. Star scoring combines a local cap from
 * getStudyRoomTaskLocalStar with a remote star worked out from the job detail's star standard,
 * which is fetched asynchronously. The lower of the two is delivered through the callback, and
 * getStudyRoomTaskId turns a task type into the job id that the remote lookup needs.
 */
package com.dortevio.knowledge.selfroom;

import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.base.IBaseEventCallback;
import com.dortevio.knowledge.mvvm.bean.SelfRoomReportBean;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.selfstudylib.LayFoundation;
import com.dortevio.selfstudylib.OnSelfStudyCallback;
import com.dortevio.selfstudylib.SelfStudyRoom;
import com.dortevio.selfstudylib.job.BaseJobKnowledge;
import com.dortevio.selfstudylib.job.BaseSelfJob;
import com.dortevio.selfstudylib.job.JobKnowledgeDifficulty;
import com.dortevio.selfstudylib.job.JobKnowledgeFinal;
import com.dortevio.selfstudylib.job.JobKnowledgeWrong;
import com.dortevio.selfstudylib.use.SelfStudyJobDetail;

import java.util.ArrayList;
import java.util.List;

public class SelfStudyRoomTask {
    //    重点
    public static final String JOB_ID_IMPORTANT = "zx_C知识图谱重难点";
    //    易错
    public static final String JOB_ID_ERROR = "zx_M知识图谱易错题";
    //    个性
    public static final String JOB_ID_PERSONAL = "zx_M知识图谱";
    //    压轴
    public static final String JOB_ID_FINAL = "zx_M压轴题";

    /**
     * Task-type codes accepted by the builders and star methods; getStudyRoomTaskId maps each of
     * them to one of the JOB_ID constants above.
     */
    public static final int ROOM_MODE_IMPORTANT = 1;
    public static final int ROOM_MODE_PERSONAL = 2;
    public static final int ROOM_MODE_ERROR = 3;
    public static final int ROOM_MODE_FINAL = 4;

    /**
     * When taskType is none of the four modes, or appFrom matches neither source string, job stays
     * null and null is returned.
     */
    public static BaseJobKnowledge builtStudyRoomTask(String appFrom, int taskType, int star) {
        // Missing keys read as empty strings, so any of the three catalog names can be blank.
        String bookName = (String) MMKVUtils.get("STUDY_ROOM_BOOK_NAME", "");
        String unitName = (String) MMKVUtils.get("STUDY_ROOM_UNIT_NAME", "");
        String chapterName = (String) MMKVUtils.get("STUDY_ROOM_CHAPTER_NAME", "");
        KLog.w("justin appFrom: " + appFrom + ", taskType: " + taskType + ", star: " + star + ", bookName: " + bookName +
                ", unitName: " + unitName + ", chapterName: " + chapterName);
        // 单元名为空时，用章节名作为单元名
        if (TextUtils.isEmpty(unitName)) {
            // Shifts the chapter up one level, e.g. unit "" and chapter "Ch 3" become unit "Ch 3"
            // and chapter "".
            unitName = chapterName;
            chapterName = "";
        }

        BaseJobKnowledge job = null;
        // Important and personal modes both build a difficulty job; the cases differ only in the
        // job class passed to build.
        switch (taskType) {
            case ROOM_MODE_IMPORTANT:
            case ROOM_MODE_PERSONAL:
                if ("自习室".equals(appFrom)) {
                    job = SelfStudyRoom.newJobBuilder()
                            .setStar(star)
                            .setSubjectId(NetworkEnvironment.getSubjectId())// 设置科目id
                            .setBookCatalog(bookName, unitName, chapterName)
                            .build(JobKnowledgeDifficulty.class);
                } else if ("打地基".equals(appFrom)) {
                    job = LayFoundation.newJobBuilder()
                            .setStar(star)
                            .setSubjectId(NetworkEnvironment.getSubjectId())// 设置科目id
                            .setBookCatalog(bookName, unitName, chapterName)
                            .build(JobKnowledgeDifficulty.class);

                    // Only jobs from the 打地基 builder get the education grade from the application;
                    // 自习室 jobs are built without it.
                    job.setEduGrade(KnowledgeApplication.getApplication().getXueDuan());
                }
                break;
            case ROOM_MODE_ERROR:
                if ("自习室".equals(appFrom)) {
                    job = SelfStudyRoom.newJobBuilder()
                            .setStar(star)
                            .setSubjectId(NetworkEnvironment.getSubjectId())// 设置科目id
                            .setBookCatalog(bookName, unitName, chapterName)
                            .build(JobKnowledgeWrong.class);
                } else if ("打地基".equals(appFrom)) {
                    job = LayFoundation.newJobBuilder()
                            .setStar(star)
                            .setSubjectId(NetworkEnvironment.getSubjectId())// 设置科目id
                            .setBookCatalog(bookName, unitName, chapterName)
                            .build(JobKnowledgeWrong.class);
                    job.setEduGrade(KnowledgeApplication.getApplication().getXueDuan());
                }
                break;

            case ROOM_MODE_FINAL:
                if ("自习室".equals(appFrom)) {
                    job = SelfStudyRoom.newJobBuilder()
                            .setStar(star)
                            .setSubjectId(NetworkEnvironment.getSubjectId())// 设置科目id
                            .setBookCatalog(bookName, unitName, chapterName)
                            .build(JobKnowledgeFinal.class);
                } else if ("打地基".equals(appFrom)) {
                    job = LayFoundation.newJobBuilder()
                            .setStar(star)
                            .setSubjectId(NetworkEnvironment.getSubjectId())// 设置科目id
                            .setBookCatalog(bookName, unitName, chapterName)
                            .build(JobKnowledgeFinal.class);
                    job.setEduGrade(KnowledgeApplication.getApplication().getXueDuan());
                }
                break;
        }
        return job;
    }

    /**
     * Builds the job from the same inputs as builtStudyRoomTask, attaches the report when one is
     * given, sends the job and returns it.
     */
    public static BaseJobKnowledge finishTestRoomTask(String appFrom, int taskType, int star, SelfRoomReportBean bean,
                                                      BaseSelfJob.OnSelfJobDoneCallback jobDoneCallback) {
        BaseJobKnowledge job = builtStudyRoomTask(appFrom, taskType, star);
        if (bean != null) {
            // Report beans are copied field by field into the job's own knowledge and question
            // types, in the report's order.
            List<BaseJobKnowledge.JobBeanKnowledge> knowledges = new ArrayList<>();
            List<BaseJobKnowledge.JobBeanQuestion> questions = new ArrayList<>();

            for (SelfRoomReportBean.Knowledge knowledge : bean.getKnowledges()) {
                BaseJobKnowledge.JobBeanKnowledge jobBeanKnowledge = new BaseJobKnowledge.JobBeanKnowledge();
                jobBeanKnowledge.setName(knowledge.getName());
                jobBeanKnowledge.setState(knowledge.getState());
                jobBeanKnowledge.setOldState(knowledge.getOldState());
                knowledges.add(jobBeanKnowledge);
            }

            for (SelfRoomReportBean.Question question : bean.getQuestions()) {
                BaseJobKnowledge.JobBeanQuestion jobBeanQuestion = new BaseJobKnowledge.JobBeanQuestion();
                jobBeanQuestion.setId(question.getId());
                jobBeanQuestion.setDuration(question.getDuration());
                jobBeanQuestion.setCodeType(question.getCodeType());
                jobBeanQuestion.setResult(question.getResult());
                questions.add(jobBeanQuestion);
            }

            // Data is set before send below so that the sent job carries it; the duration is
            // divided by 1000 and the getCorrRate value is passed unchanged. With a null bean the
            // job is sent with no report data.
            job.setData(bean.getDuration() / 1000, bean.getCorrRate(), knowledges, questions);
        }
        job.send(jobDoneCallback);
        return job;
    }

    // 获取对应jobId的星级标准
    public static void getRoomJobStandard(String appFrom, String jobId, final IBaseEventCallback<int[]> callback) {
        // Only the two source strings trigger a lookup; for any other appFrom nothing is requested
        // and the callback is never invoked.
        if ("自习室".equals(appFrom)) {
            SelfStudyRoom.getJobDetail(jobId, new OnSelfStudyCallback<SelfStudyJobDetail>() {
                @Override
                public void onSelfGetData(SelfStudyJobDetail data) {
                    if (callback != null && data != null) {
                        // The star standard is an int array of thresholds, which getJobStar turns
                        // into a star count.
                        callback.onEvent(data.getStarStd());
                    }
                }
            });

        } else if ("打地基".equals(appFrom)) {
            LayFoundation.getJobDetail(jobId, new OnSelfStudyCallback<SelfStudyJobDetail>() {
                @Override
                public void onSelfGetData(SelfStudyJobDetail data) {
                    if (callback != null && data != null) {
                        callback.onEvent(data.getStarStd());
                    }
                }
            });
        }
    }

    /**
     * Turns a score into a star count against the job's fetched standard, asynchronously; a null
     * standard yields 0 stars.
     */
    public static void getJobStar(String appFrom, String jobId, final int degree, final IBaseEventCallback<Integer> callback) {
        getRoomJobStandard(appFrom, jobId, new IBaseEventCallback<int[]>() {
            @Override
            public void onEvent(int[] ints) {
                int star = 0;
                if (ints != null) {
                    // 星级为连续达到的标准个数
                    int i;
                    // Counts thresholds from the start that degree meets, stopping at the first
                    // miss. With standard {60, 80, 100} and degree 85, indexes 0 and 1 pass and 2
                    // fails, so star is 2. A lower threshold that follows a miss is never counted.
                    for (i = 0; i < ints.length && degree >= ints[i]; i++) {
                    }
                    star = i;
                }
                if (callback != null) {
                    callback.onEvent(star);
                }
            }
        });
    }

    // 个性: 掌握度+正确率
    public static void getPersonalStar(int red, int yellow, int green, final IBaseEventCallback<Integer> callback) {
        // The float sum makes the ratio below a real division; when all three counts are zero
        // nothing is computed and the callback is not called.
        float sum = red + yellow + green;
        if (sum > 0) {
            final int degreeStar;
            // This is the share of items that are not red. For example, red 2, yellow 3 and green
            // 5 give 0.8, which falls in the one-star band; only a full 1.0 gives 3.
            float degree = (yellow + green) / sum;
            if (degree < 0.8f) {
                degreeStar = 0;
            } else if (degree >= 0.8f && degree < 1) {
                degreeStar = 1;
            } else {
                degreeStar = 3;
            }
            // The remote score is green's integer percentage of the total, here 5*100/10 = 50; the
            // final star is the smaller of the local band and the remote star.
            getJobStar("", JOB_ID_PERSONAL, green * 100 / ((int) sum), new IBaseEventCallback<Integer>() {
                @Override
                public void onEvent(Integer integer) {
                    if (callback != null) {
                        int star = Math.min(degreeStar, integer);
                        callback.onEvent(star);
                    }
                }
            });
        }
    }


    // 重点: 掌握度、压轴: 掌握度，易错:掌握度
    public static void getStudyRoomTaskStar(String appFrom, int taskType, int red, int yellow, int green, final IBaseEventCallback<Integer> callback) {
        // Same flow as getPersonalStar, but the local cap comes from getStudyRoomTaskLocalStar, so
        // only personal mode is limited by the ratio; the other modes cap at 3 and the remote star
        // decides.
        float sum = red + yellow + green;
        if (sum > 0) {
            float degree = (yellow + green) / sum;
            final int degreeStar = getStudyRoomTaskLocalStar(taskType, degree);
            // For example, red 1, yellow 1 and green 2 in important mode give a local cap of 3 and
            // a remote score of 2*100/4 = 50, so star = min(3, remote star).
            getJobStar(appFrom, getStudyRoomTaskId(taskType), green * 100 / ((int) sum), new IBaseEventCallback<Integer>() {
                @Override
                public void onEvent(Integer integer) {
                    if (callback != null) {
                        int star = Math.min(degreeStar, integer);
                        callback.onEvent(star);
                    }
                }
            });
        }
    }

    // 压轴、易错: 正确率
    public static void getRoomErrorFinalStar(String appFrom, int taskType, int degree, final IBaseEventCallback<Integer> callback) {
        // The same int degree serves as the local value and as the remote score; for non-personal
        // modes the local cap is 3, so the remote star decides.
        final int degreeStar = getStudyRoomTaskLocalStar(taskType, degree);
        getJobStar(appFrom, getStudyRoomTaskId(taskType), degree, new IBaseEventCallback<Integer>() {
            @Override
            public void onEvent(Integer integer) {
                if (callback != null) {
                    int star = Math.min(degreeStar, integer);
                    callback.onEvent(star);
                }
            }
        });
    }

    /**
     * Personal mode bands the value: below 0.8 gives 0, from 0.8 up to but not including 1 gives
     * 1, and 1 or more gives 3. Every other type, including unknown codes, gets 3.
     */
    public static int getStudyRoomTaskLocalStar(int taskType, float stander) {
        int degreeStar = 0;
        switch (taskType) {
            case ROOM_MODE_PERSONAL: // 个性
                if (stander < 0.8f) {
                    degreeStar = 0;
                } else if (stander >= 0.8f && stander < 1) {
                    degreeStar = 1;
                } else {
                    degreeStar = 3;
                }
                break;
            case ROOM_MODE_IMPORTANT: // 重点
            case ROOM_MODE_FINAL: // 压轴
            case ROOM_MODE_ERROR: // 易错: 正确率
            default:
                degreeStar = 3;
        }
        return degreeStar;
    }

    /**
     * Unknown task types return the empty id.
     */
    public static String getStudyRoomTaskId(int taskType) {
        String jobId = "";
        switch (taskType) {
            case ROOM_MODE_PERSONAL: // 个性
                jobId = JOB_ID_PERSONAL;
                break;

            case ROOM_MODE_IMPORTANT: // 重点
                jobId = JOB_ID_IMPORTANT;
                break;

            case ROOM_MODE_FINAL: // 压轴
                jobId = JOB_ID_FINAL;
                break;

            case ROOM_MODE_ERROR: // 易错
                jobId = JOB_ID_ERROR;
                break;
        }
        return jobId;
    }
}
