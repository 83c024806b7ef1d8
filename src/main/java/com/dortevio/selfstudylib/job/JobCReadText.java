/*
 * Chinese text-reading job carrying only the base fields; setData adds nothing and returns this.
 */
package com.dortevio.selfstudylib.job;

/**
 * 读课文
 */
public class JobCReadText extends BaseSelfJob {
    @Override
    public int getSubjectId() {
        return SUBJECT_CHN;
    }

    @Override
    public String getJobId() {
        return "zx_C读课文";
    }

    public JobCReadText setData() {
        return this;
    }
}
