/*
 * Chinese recitation job with a fixed subject and jobId, filled through BaseCText.setData.
 */
package com.dortevio.selfstudylib.job;

public class JobCReciteText extends BaseCText<JobCReciteText> {
    @Override
    public int getSubjectId() {
        return SUBJECT_CHN;
    }

    @Override
    public String getJobId() {
        return "zx_C背课文";
    }
}
