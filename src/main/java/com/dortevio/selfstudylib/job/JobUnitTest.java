/*
 * Exam-paper job whose jobId is picked from the subject set through setSubjectId.
 */
package com.dortevio.selfstudylib.job;

/**
 * 单元测试卷
 */
public class JobUnitTest extends BaseJobExam<JobUnitTest> {

    @Override
    public String getJobId() {
        // Only math and English map to a jobId; Chinese or an unset subject throws
        // IllegalStateException.
        switch (getSubjectId()) {
            case SUBJECT_MATH:
                return "zx_M单元测试卷";
            case SUBJECT_ENG:
                return "zx_E单元测试卷";
        }
        throw new IllegalStateException("Please set SubjectId first!");
    }
}
