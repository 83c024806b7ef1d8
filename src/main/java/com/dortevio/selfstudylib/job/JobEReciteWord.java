/*
 * English recite-word job whose jobId is also public as JOB_ID, comparable with the jobId a
 * callback receives.
 */
package com.dortevio.selfstudylib.job;

/**
 * 英语背单词
 */
public class JobEReciteWord extends BaseJobReciteWord<JobEReciteWord> {
    public static final String JOB_ID = "zx_E背单词";

    @Override
    public int getSubjectId() {
        return SUBJECT_ENG;
    }

    @Override
    public String getJobId() {
        return JOB_ID;
    }
}
