/*
 * Recite-word job fixed to Chinese, so getSubjectId ignores any setSubjectId value.
 */
package com.dortevio.selfstudylib.job;

/**
 * 语文知识图谱字词听写
 */
public class JobCKnowledgeWord extends BaseJobReciteWord<JobCKnowledgeWord> {
    @Override
    public int getSubjectId() {
        return SUBJECT_CHN;
    }

    @Override
    public String getJobId() {
        return "zx_C知识图谱字词听写";
    }
}
