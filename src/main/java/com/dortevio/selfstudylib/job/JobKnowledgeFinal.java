/*
 * Math knowledge-map job with a fixed subject and a single jobId, ignoring any setSubjectId value.
 */
package com.dortevio.selfstudylib.job;

/**
 * 数学压轴题
 */
public class JobKnowledgeFinal extends BaseJobKnowledge<JobKnowledgeFinal> {
    @Override
    public int getSubjectId() {
        return SUBJECT_MATH;
    }

    @Override
    public String getJobId() {
        return "zx_M压轴题";
    }
}
