/*
 * Knowledge-map job whose jobId depends on both getSubjectId and isMiddleSchool.
 */
package com.dortevio.selfstudylib.job;

/**
 * 知识图谱重难点
 */
public class JobKnowledgeDifficulty extends BaseJobKnowledge<JobKnowledgeDifficulty> {

    @Override
    public String getJobId() {
        switch (getSubjectId()) {
            case SUBJECT_CHN:
                if(isMiddleSchool()){
                    return "zx_mC知识图谱重难点";
                }else {
                    return "zx_C知识图谱重难点";
                }
            case SUBJECT_MATH:
                if(isMiddleSchool()){
                    return "zx_mM知识图谱";
                }else {
                    return "zx_M知识图谱";
                }
            case SUBJECT_ENG:
                // English has only a middle-school jobId: when isMiddleSchool() is false the break
                // falls through to the exception, as any other subject does.
                if(isMiddleSchool()){
                    return "zx_mE知识图谱重难点";
                }
                break;
        }
        throw new IllegalStateException("Please set SubjectId first!");
    }
}
