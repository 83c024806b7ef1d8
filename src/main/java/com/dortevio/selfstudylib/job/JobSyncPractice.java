/*
 * Math exam-paper job with a fixed subject and jobId; the parameterless setData only returns this,
 * while BaseJobExam.setData carries the results.
 */
package com.dortevio.selfstudylib.job;

/**
 * 数学 同步训练
 */
public class JobSyncPractice extends BaseJobExam<JobSyncPractice> {
    @Override
    public int getSubjectId() {
        return SUBJECT_MATH;
    }

    @Override
    public String getJobId() {
        return "zx_M同步训练";
    }

    public JobSyncPractice setData() {
        return this;
    }
}
