/*
 * Exam-paper job whose jobId depends on the subject set through setSubjectId.
 */
package com.dortevio.selfstudylib.job;

/**
 * 53卷子
 */
public class Job53Qyj extends BaseJobExam<Job53Qyj> {

    @Override
    public String getJobId() {
        // Chinese, math and English each map to their own jobId; an unset subject of 0 throws
        // IllegalStateException.
        switch (getSubjectId()) {
            case SUBJECT_CHN:
                return "zx_C53全优卷";
            case SUBJECT_MATH:
                return "zx_M53全优卷";
            case SUBJECT_ENG:
                return "zx_E53全优卷";
        }
        throw new IllegalStateException("Please set SubjectId first!");
    }

    public Job53Qyj setData() {
        return this;
    }
}
