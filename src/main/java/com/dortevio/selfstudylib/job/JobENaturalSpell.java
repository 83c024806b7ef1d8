/*
 * Deprecated English job with a fixed subject and jobId; its setData only returns this.
 */
package com.dortevio.selfstudylib.job;

/**
 * 自然拼读
 */
@Deprecated
public class JobENaturalSpell extends BaseSelfJob {

    @Override
    public int getSubjectId() {
        return SUBJECT_ENG;
    }

    @Override
    public String getJobId() {
        return "zx_E自然拼读";
    }

    public JobENaturalSpell setData() {
        return this;
    }
}
