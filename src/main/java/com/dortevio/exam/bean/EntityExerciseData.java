/*
 * Holds one exercise record and its child questions, filled either field by field through setters
 * or in one pass from a BeanExercises.BeanExercise through setData. setData copies most fields and
 * turns each child bean into a nested EntityExerciseData, so a whole question tree is built from
 * one call. setChildQuestions keeps the child list and its JSON id string childQuestionsString in
 * step. Question videos are stored as one string of JSON objects joined by the char 2 and parsed
 * back by obtainQuestionVideos. The question, answer and analyse setters pass text through
 * UTFTransformUtil.transform, while setData assigns those three fields directly.
 */
package com.dortevio.exam.bean;

import com.dortevio.exam.IEntityExerciseData;
import com.dortevio.exam.util.UTFTransformUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable value object behind IEntityExerciseData; isNormalExercise always answers true for this
 * type.
 */
public class EntityExerciseData implements IEntityExerciseData {
    private int id;
    /**
     * Never filled by setData; only setIdLong writes it, so it stays 0 for entities built from a
     * bean.
     */
    private long idLong;
    private String name;
    private String summary;
    private String analyse;
    private String answer;
    /**
     * Holds the same ids as childEntityExercises, written as a JSON array by setChildQuestions;
     * obtainChildQuestionIds parses it back.
     */
    private String childQuestionsString;// 形式如：[3,2,8,45,88]
    /**
     * Starts as an empty list so obtainChildEntityExercises has a list even before any children
     * are set; setChildQuestions replaces it with the caller's list reference.
     */
    private List<IEntityExerciseData> childEntityExercises = new ArrayList<>();
    private int childs;
    private String codetype;
    private int difficultyid;
    private String dispAnswer;// 展示用的答案
    private String intro;
    private String kpids;
    private String kpnames;
    private String kpphaseids;
    private String kpsubjectids;
    private String newKpIds; // 新知识点ids
    private String newKpsubjectids;// 学科id新知识点ids
    private String newKpphaseids;// 阶段新知识点ids
    private String newKponames;// 新知识点名称

    private String options;
    private String optionsbak;
    private String qtypename; // 题型名称
    private String question;
    /**
     * Either a raw string given to setQuestionVideos(String) or JSON objects joined by the char 2,
     * as written by setQuestionVideos(List).
     */
    private String questionVideos;
    private int score;
    private String sourceType;
    private int resourceType;// 资源类型
    private int study_count;
    private int subjectid;
    private int type;
    private int xueduanid;

    /**
     * Not copied by setData; only setPid changes it, so it stays 0 until a caller sets it.
     */
    private int pid;

    /**
     * difficulty, stepid and lastDoTime are likewise left out of setData and keep their defaults
     * until their setters run.
     */
    private int difficulty;// 智学难度
    private int stepid;// 智学阶段id
    private long lastDoTime;
    private String comment; // 评语
    private String trunkImage; // 题干图像
    /**
     * Filled by setData with the bean's own list reference, so changes to that list show through
     * getPosition.
     */
    private List<BeanExercises.Position> position; // 坐标
    private String point; // 知识点评价
    public String falliblePoint;// 易错点
    private String errorAnswer;// 错例
    private String errorAnalysis;// 错例分析
    private String answerShowSign;// 公布答案和报告的标志位
    
    private int moduleId;// 模块ID
    private String moduleName;// 模块名称
    private int subModuleId;// 子模块ID
    private String subModuleName;// 子模块名称
    
    private String schoolName;//学校名称
    private String schoolShortName;//学校短名称
    private String provinceName;//省名
    private String cityName;//市名称
    private String catalogName;//目录名称
    private String year;//年份
    private String blank;//填空题

    /**
     * Taken from the bean as the same list reference; there is no setter, so setData is the only
     * writer.
     */
    private List<String> optionScoreList;//选择得分选项

    public EntityExerciseData() {

    }

    /**
     * Builds the entity and, unless beanExercise is null, its whole child tree in one step.
     */
    public EntityExerciseData(BeanExercises.BeanExercise beanExercise) {
        this();
        setData(beanExercise);
    }

    /**
     * A null bean returns at once and leaves every field as it was, so calling setData(null) on a
     * filled entity changes nothing.
     */
    public void setData(BeanExercises.BeanExercise beanExercise) {
        if (beanExercise == null) {
            return;
        }
        id = beanExercise.getId();
        summary = beanExercise.getSummary();
        analyse = beanExercise.getAnalyse();
        answer = beanExercise.getAnswer();
        // Each child bean goes through the constructor and so through setData again, building
        // grandchildren depth first; this also rewrites childQuestionsString from the children's
        // ids.
        setChildQuestionBeans(beanExercise.getChildQuestions());
        childs = beanExercise.getChilds();
        codetype = beanExercise.getCodetype();
        difficultyid = beanExercise.getDifficultyid();
        dispAnswer = beanExercise.getDispAnswer();
        intro = beanExercise.getIntro();
        kpids = beanExercise.getKpids();
        kpnames = beanExercise.getKpnames();
        kpphaseids = beanExercise.getKpphaseids();
        kpsubjectids = beanExercise.getKpsubjectids();
        // The bean's name is not copied; name is always reset to the empty string here.
        name = "";
        options = beanExercise.getOptions();
        optionsbak = beanExercise.getOptionsbak();
        qtypename = beanExercise.getQtypename();
        question = beanExercise.getQuestion();
        setQuestionVideos(beanExercise.getQuestionVideos());
        score = beanExercise.getScore();
        sourceType = beanExercise.getSourceType();
        resourceType = beanExercise.getResourceType();
        study_count = beanExercise.getStudy_count();
        subjectid = beanExercise.getSubjectid();
        type = beanExercise.getType();
        xueduanid = beanExercise.getXueduanid();
        comment = beanExercise.getComment();
        trunkImage = beanExercise.getTrunkImage();
        // The list reference is shared with the bean, not copied.
        position = beanExercise.getPosition();
        falliblePoint = beanExercise.getFalliblePoint();
        point = beanExercise.getPoint();
        errorAnswer = beanExercise.getErrorAnswer();
        errorAnalysis = beanExercise.getErrorAnalysis();
        answerShowSign = beanExercise.getAnswerShowSign();
        moduleId = beanExercise.getModuleId();
        moduleName = beanExercise.getModuleName();
        subModuleId = beanExercise.getSubModuleId();
        subModuleName = beanExercise.getSubModuleName();
        schoolName = beanExercise.getSchoolName();
        schoolShortName = beanExercise.getSchoolShortName();
        provinceName = beanExercise.getProvinceName();
        cityName = beanExercise.getCityName();
        catalogName = beanExercise.getCatalogName();
        year = beanExercise.getYear();
        blank = beanExercise.getBlank();
        // Fields outside this copy (idLong, pid, difficulty, stepid, lastDoTime and the newKp
        // fields) keep whatever value they had before the call.
        optionScoreList = beanExercise.getOptionScoreList();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getPid() {
        return pid;
    }

    @Override
    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setId(int id) {
    	this.id = id;
    }

    public long getIdLong() {
        return idLong;
    }

    public void setIdLong(long idLong) {
        this.idLong = idLong;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAnalyse(String analyse) {
        // Text given here is transformed before it is stored, unlike the copy done in setData.
        this.analyse = UTFTransformUtil.transform(analyse);
    }

    @Override
    public String getAnalyse() {
        return analyse;
    }

    public void setAnswer(String answer) {
        this.answer = UTFTransformUtil.transform(answer);
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    public void setChildQuestionsString(String childQuestionsString) {
        this.childQuestionsString = childQuestionsString;
    }

    @Override
    public String getChildQuestionsString() {
        return childQuestionsString;
    }

    /**
     * Converts beans to entities and hands the result to setChildQuestions; a null list yields no
     * children and childQuestionsString "[]".
     */
    public void setChildQuestionBeans(List<BeanExercises.BeanExercise> childQuestionBeans) {
        List<IEntityExerciseData> tempChildQuestions = new ArrayList<>();
        if (childQuestionBeans != null) {
            childQuestionsString = "";
            for (BeanExercises.BeanExercise childBean : childQuestionBeans) {
                EntityExerciseData childEntity = new EntityExerciseData(childBean);
                tempChildQuestions.add(childEntity);
            }
        }
        setChildQuestions(tempChildQuestions);
    }

    /**
     * Stores the given list itself, not a copy, then rebuilds childQuestionsString from each
     * child's getId in list order. Example: children with ids 3, 2 and 8 give "[3,2,8]". Adding to
     * the list later does not update the string; call this method again to resync it. A null
     * argument gives an empty list and "[]".
     */
    public void setChildQuestions(List<IEntityExerciseData> childQuestions) {
        if (childQuestions == null) {
            childEntityExercises = new ArrayList<>();
        } else {
            childEntityExercises = childQuestions;
        }
        JSONArray childQustionsJson = new JSONArray();
        for (IEntityExerciseData childEntity : childEntityExercises) {
            childQustionsJson.put(childEntity.getId());
        }
        childQuestionsString = childQustionsJson.toString();
    }

    /**
     * Parses childQuestionsString into ints. "[3,2,8]" gives [3, 2, 8]. Any parse failure,
     * including a string that was never set, is caught and printed, and the ids read before the
     * failure are returned, so the result may be empty or partial but never null.
     */
    @Override
    public List<Integer> obtainChildQuestionIds() {
        List<Integer> ids = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(childQuestionsString);
            for (int i = 0; i < json.length(); i++) {
                ids.add(json.getInt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Returns the live list, so a caller that adds or removes children changes this entity but not
     * childQuestionsString.
     */
    @Override
    public List<IEntityExerciseData> obtainChildEntityExercises() {
        if(childEntityExercises == null) {
            return new ArrayList<>();
        }
        return childEntityExercises;
    }

    public void setChilds(int childs) {
        this.childs = childs;
    }

    @Override
    public int getChilds() {
        return childs;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
    }

    @Override
    public String getCodetype() {
        return codetype;
    }

    public void setDifficultyid(int difficultyid) {
        this.difficultyid = difficultyid;
    }

    @Override
    public int getDifficultyid() {
        return difficultyid;
    }

    /**
     * Sets dispAnswer only; the parameter name answer does not touch the answer field, and no
     * transform is applied.
     */
    public void setDispAnswer(String answer) {
        this.dispAnswer = answer;
    }

    @Override
    public String getDispAnswer() {
        return dispAnswer;
    }

    @Override
    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public String getIntro() {
        return intro;
    }

    public void setKpids(String kpids) {
        this.kpids = kpids;
    }

    @Override
    public String getKpids() {
        return kpids;
    }

    public void setKpnames(String kpnames) {
        this.kpnames = kpnames;
    }

    @Override
    public String getKpnames() {
        return kpnames;
    }

    public void setKpphaseids(String kpPhaseIds) {
        this.kpphaseids = kpPhaseIds;
    }

    @Override
    public String getKpphaseids() {
        return kpphaseids;
    }

    public void setKpsubjectids(String kpSubjectIds) {
        this.kpsubjectids = kpSubjectIds;
    }

    @Override
    public String getKpsubjectids() {
        return kpsubjectids;
    }
    
    @Override
    public String getNewKpIds() {
    	return newKpIds;
    }

    @Override
    public String getBlank() {return blank;}

    public void setNewKpIds(String newKpIds) {
        this.newKpIds = newKpIds;
    }
    
    @Override
    public String getNewKpsubjectids() {
    	return newKpsubjectids;
    }

    public void setNewKpsubjectids(String newKpSubjectIds) {
        this.newKpsubjectids = newKpSubjectIds;
    }

    @Override
    public String getNewKpphaseids() {
        return newKpphaseids;
    }

    public void setNewKpphaseids(String newKpPhaseIds) {
        this.newKpphaseids = newKpPhaseIds;
    }

    @Override
    public String getNewKponames() {
        return newKponames;
    }

    public void setNewKponames(String newKponames) {
        this.newKponames = newKponames;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    @Override
    public String getOptions() {
        return options;
    }

    public void setOptionsbak(String optionsbak) {
        this.optionsbak = optionsbak;
    }

    @Override
    public String getOptionsbak() {
        return optionsbak;
    }

    public void setQtypename(String qtypename) {
        this.qtypename = qtypename;
    }

    @Override
    public String getQtypename() {
        return qtypename;
    }

    @Override
    public void setQuestion(String question) {
        // The question text is transformed before storing; setData bypasses this and keeps the
        // bean's text as is.
        this.question = UTFTransformUtil.transform(question);
    }

    @Override
    public String getQuestion() {
        return question;
    }

    public void setQuestionVideos(String questionV) {
        // Stores the string unchanged, so it must already use the char-2 layout if
        // obtainQuestionVideos is to parse it.
        this.questionVideos = questionV;
    }

    @Override
    public String getQuestionVideos() {
        return questionVideos;
    }

    /**
     * Writes each video's toJson() string and puts the char 2 between entries but not after the
     * last. Two videos give "{...}" + char 2 + "{...}"; an empty list gives the empty string. A
     * null list throws at size().
     */
    public void setQuestionVideos(List<BeanExercises.QuestionVideo> questionVideoList) {
        char div = 2; // 各个videojson的分隔符
        StringBuilder questionVideoText = new StringBuilder();
        // The separator rule must match the split in obtainQuestionVideos; a trailing separator
        // would add an empty entry that fails to parse.
        for(int i= 0; i < questionVideoList.size(); i++) {
            questionVideoText.append(questionVideoList.get(i).toJson().toString());
            if(i < questionVideoList.size()-1) { // 非最后，加分隔符
                questionVideoText.append(div);
            }
        }
        this.questionVideos = questionVideoText.toString();
    }

    /**
     * Returns a new list on each call, so edits to it do not change the stored string.
     */
    public List<BeanExercises.QuestionVideo> obtainQuestionVideos() {
        List<BeanExercises.QuestionVideo> qustionVList = new LinkedList<>();
        char div = 2; // 各个videojson的分隔符
        if(questionVideos != null) {
            // The char 2 has no special meaning as a regex, so split cuts the string at each
            // separator literally. An empty string gives one empty piece, which fails to parse and
            // is skipped, leaving an empty list.
            String[] questionVs = questionVideos.split(String.valueOf(div));
            for (String qv : questionVs) {
                BeanExercises.QuestionVideo questionVideo = new BeanExercises.QuestionVideo();
                // A segment that is not valid JSON is printed and skipped while the other videos
                // are still returned; a segment that parses is added only after fromJson returns.
                try {
                    JSONObject json = new JSONObject(qv);
                    questionVideo.fromJson(json);
                    qustionVList.add(questionVideo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return qustionVList;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int getScore() {
        return score;
    }

    @Override
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String getSourceType() {
        return sourceType;
    }

    @Override
    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public boolean isNormalExercise() {
        // Always true here, regardless of any field value.
        return true;
    }

    @Override
    public void setStudy_count(int study_count) {
        this.study_count = study_count;
    }

    @Override
    public int getStudy_count() {
        return study_count;
    }

    @Override
    public void setSubjectid(int subjectid) {
        this.subjectid = subjectid;
    }

    @Override
    public int getSubjectid() {
        return subjectid;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setXueduanid(int xueduanid) {
        this.xueduanid = xueduanid;
    }

    @Override
    public int getXueduanid() {
        return xueduanid;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public int getDifficulty() {
        return difficulty;
    }

    @Override
    public int getStepid() {
        return stepid;
    }

    public void setStepid(int stepid) {
        this.stepid = stepid;
    }

    @Override
    public long getLastDoTime() {
        return lastDoTime;
    }

    public void setLastDoTime(long lastDoTime) {
        this.lastDoTime = lastDoTime;
    }

    @Override
    public String getTrunkImage() {
        return trunkImage;
    }

    public void setTrunkImage(String trunkImage) {
        this.trunkImage = trunkImage;
    }

    @Override
    public List<BeanExercises.Position> getPosition() {
        return position;
    }

    public void setPosition(List<BeanExercises.Position> position) {
        this.position = position;
    }

    @Override
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    public String getFalliblePoint() {
        return falliblePoint;
    }

    public void setFalliblePoint(String falliblePoint) {
        this.falliblePoint = falliblePoint;
    }

    @Override
    public String getErrorAnswer() {
        return errorAnswer;
    }

    public void setErrorAnswer(String errorAnswer) {
        this.errorAnswer = errorAnswer;
    }

    @Override
    public String getErrorAnalysis() {
        return errorAnalysis;
    }

    public void setErrorAnalysis(String errorAnalysis) {
        this.errorAnalysis = errorAnalysis;
    }

    @Override
    public String getAnswerShowSign() {
        return answerShowSign;
    }

    public void setAnswerShowSign(String answerShowSign) {
        this.answerShowSign = answerShowSign;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }
    
    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }
    
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public int getSubModuleId() {
        return subModuleId;
    }
    
    public void setSubModuleId(int subModuleId) {
        this.subModuleId = subModuleId;
    }

    @Override
    public String getSubModuleName() {
        return subModuleName;
    }

    public String getSchoolName() {
        return schoolName;
    }
    public String getSchoolShortName() {
        return schoolShortName;
    }
    public String getProvinceName() {
        return provinceName;
    }
    public String getCityName() {
        return cityName;
    }
    public String getCatalogName() {
        return catalogName;
    }
    public String getYear() {
        return year;
    }
    public List<String> getOptionScoreList() {
        return optionScoreList;
    }

    @Override
    public String toString() {
        // Lists only part of the state: the newKp fields, module and school data, blank and
        // optionScoreList are left out. childEntityExercises is printed through each child's own
        // toString, so nested children appear inline.
        return "EntityExerciseData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", summary='" + summary + '\'' +
                ", analyse='" + analyse + '\'' +
                ", answer='" + answer + '\'' +
                ", childQuestionsString='" + childQuestionsString + '\'' +
                ", childEntityExercises=" + childEntityExercises +
                ", childs=" + childs +
                ", codetype='" + codetype + '\'' +
                ", difficultyid=" + difficultyid +
                ", dispAnswer='" + dispAnswer + '\'' +
                ", intro='" + intro + '\'' +
                ", kpids='" + kpids + '\'' +
                ", kpnames='" + kpnames + '\'' +
                ", kpphaseids='" + kpphaseids + '\'' +
                ", kpsubjectids='" + kpsubjectids + '\'' +
                ", options='" + options + '\'' +
                ", optionsbak='" + optionsbak + '\'' +
                ", qtypename='" + qtypename + '\'' +
                ", question='" + question + '\'' +
                ", questionVideos='" + questionVideos + '\'' +
                ", score=" + score +
                ", sourceType='" + sourceType + '\'' +
                ", study_count=" + study_count +
                ", subjectid=" + subjectid +
                ", type=" + type +
                ", xueduanid=" + xueduanid +
                ", difficulty=" + difficulty +
                ", stepid=" + stepid +
                ", lastDoTime=" + lastDoTime +
                ", comment='" + comment + '\'' +
                ", trunkImage='" + trunkImage + '\'' +
                ", position=" + position +
                ", point='" + point + '\'' +
                ", falliblePoint='" + falliblePoint + '\'' +
                ", errorAnswer='" + errorAnswer + '\'' +
                ", errorAnalysis='" + errorAnalysis + '\'' +
                ", answerShowSign='" + answerShowSign + '\'' +
                '}';
    }
}
