/*
 * Exam-paper job whose jobId comes from the subject set through setSubjectId.
 */
package com.dortevio.selfstudylib.job;

/**
 * 53卷子
 */
public class Job53Ttl extends BaseJobExam<Job53Ttl> {

    @Override
    public String getJobId() {
        // Only Chinese and math are accepted; English or an unset subject throws.
        switch (getSubjectId()) {
            case SUBJECT_CHN:
                return "zx_C53天天练";
            case SUBJECT_MATH:
                return "zx_M53天天练";

        }
        throw new IllegalStateException("Please set SubjectId first!");
    }

    public Job53Ttl setData() {
        return this;
    }
}
