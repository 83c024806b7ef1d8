/*
 * English picture-book job with a fixed subject and jobId; its setData adds nothing and returns
 * this.
 */
package com.dortevio.selfstudylib.job;

/**
 * 丽声绘本
 */
public class JobELiShengPictureBook extends BaseSelfJob {

    @Override
    public int getSubjectId() {
        return SUBJECT_ENG;
    }

    @Override
    public String getJobId() {
        return "zx_E丽声绘本";
    }

    public JobELiShengPictureBook setData() {
        return this;
    }
}
