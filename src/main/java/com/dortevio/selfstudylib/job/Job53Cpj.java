/*
 * Exam-paper job whose jobId depends on the subject set through setSubjectId.
 */
package com.dortevio.selfstudylib.job;

/**
 * 53卷子
 */
public class Job53Cpj extends BaseJobExam<Job53Cpj> {

    @Override
    public String getJobId() {
        // Only math and English have a jobId; Chinese or an unset subject of 0 throws.
        switch (getSubjectId()) {
            case SUBJECT_MATH:
                return "zx_M五三测评卷";
            case SUBJECT_ENG:
                return "zx_E五三测评卷";
        }
        throw new IllegalStateException("Please set SubjectId first!");
    }

    public Job53Cpj setData() {
        return this;
    }
}
