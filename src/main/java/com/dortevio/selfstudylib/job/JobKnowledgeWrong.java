/*
 * Math knowledge-map job with a fixed subject and single jobId; setSubjectId cannot change either.
 */
package com.dortevio.selfstudylib.job;

/**
 * 数学知识图谱
 */
public class JobKnowledgeWrong extends BaseJobKnowledge<JobKnowledgeWrong> {
    @Override
    public int getSubjectId() {
        return SUBJECT_MATH;
    }

    @Override
    public String getJobId() {
        return "zx_M知识图谱易错题";
    }
}
