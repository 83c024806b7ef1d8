/*
 * A contract for one exercise record: the question and its stem, answers and their display forms,
 * analysis, comment and error notes, options, score, knowledge-point ids and names, difficulty,
 * study count, timing and child questions. Besides getters it has a few setters (question, intro,
 * pid, subjectid, study count, type, source type). Implementers can change these fields in place.
 * Several members have defaults that return null or 0, so an implementer only overrides them when
 * it holds that data. The child members let a composite exercise expose its children either as ids
 * or as full records of the same type.
 */
package com.dortevio.exam;

import com.dortevio.exam.bean.BeanExercises;

import java.util.List;

public interface IEntityExerciseData {
    String getQtypename();

    int getModuleId();

    String getModuleName();

    int getSubModuleId();

    String getSubModuleName();

    int getStepid();

    String getQuestion();

    void setQuestion(String question);

    String getAnswer();

    String getAnswerShowSign();

    String getDispAnswer();

    String getAnalyse();

    String getComment();

    String getErrorAnalysis();

    String getErrorAnswer();

    String getOptions();

    String getOptionsbak();

    /**
     * Returns null unless the implementer overrides it.
     */
    default String getBlank() {
        return null;
    }

    int getScore();

    String getTrunkImage();

    String getIntro();

    void setIntro(String intro);

    /**
     * Uses the Position type nested in BeanExercises, so the list's element type depends on that
     * bean.
     */
    List<BeanExercises.Position> getPosition();

    int getChilds();

    String getSummary();

    int getId();

    String getName();

    int getPid();

    void setPid(int pid);

    String getPoint();

    int getXueduanid();

    int getSubjectid();

    void setSubjectid(int subjectid);

    String getKpids();

    String getKpnames();

    String getKpsubjectids();

    String getKpphaseids();

    /**
     * The four getNew* members all default to null. Callers must handle null for any implementer
     * that does not override them.
     */
    default String getNewKponames() {
        return null;
    }

    default String getNewKpIds() {
        return null;
    }

    default String getNewKpsubjectids() {
        return null;
    }

    default String getNewKpphaseids() {
        return null;
    }

    String getFalliblePoint();

    int getDifficultyid();

    int getDifficulty();

    String getChildQuestionsString();

    long getLastDoTime();

    int getStudy_count();

    void setStudy_count(int studyCount);

    int getType();

    void setType(int type);

    String getCodetype();

    String getSourceType();

    void setSourceType(String sourceType);

    String getQuestionVideos();

    /**
     * Defaults to 0 for implementers that do not override it.
     */
    default int getResourceType() {
        return 0;
    }

    /**
     * Returns the child questions as ids. obtainChildEntityExercises below returns them as full
     * records.
     */
    List<Integer> obtainChildQuestionIds();

    List<IEntityExerciseData> obtainChildEntityExercises();

    boolean isNormalExercise();
}
