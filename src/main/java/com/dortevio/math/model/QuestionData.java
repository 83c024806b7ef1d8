/*
 * Carries one question with its text, answer, thinking notes, hints, videos, practice items and
 * book info. Several values come in pairs: think with thinkSrc, answer with answerSrc, hints with
 * hintsSrc, while thinks holds a whole Thinkata object. Every getter returns the stored reference
 * and every setter keeps the one passed in, so a list a caller changes after setting or getting it
 * changes here too. Serializing an instance also serializes each nested object and list element,
 * so those types must be serializable as well.
 */
package com.dortevio.math.model;

import java.io.Serializable;
import java.util.List;

public class QuestionData implements Serializable {

    /**
     * One of two string identifiers, with uniqueId below; no code here keeps them related.
     */
    private String questId;
    private String think;
    private String thinkSrc;
    /**
     * A structured Thinkata object, separate from the plain think string above; either may be null
     * while the other is set.
     */
    private Thinkata thinks;
    private String question;
    private String answer;
    private String answerSrc;
    private String answerImg;
    private String questTypeName;
    /**
     * Int id that is 0 until set; it and questTypeName are set separately and nothing keeps them
     * in step.
     */
    private int questTypeId;
    private String questWord;
    private String uniqueId;
    private List<HintData> hints;
    /**
     * Same element type as hints; the two lists are held apart and may differ in length or be null
     * on their own.
     */
    private List<HintData> hintsSrc;
    private List<VideoData> videos;
    private List<PracticeData> practices;
    /**
     * Nested BookData, null until setBookInfo is called.
     */
    private BookData bookInfo;

    private String subjectName;  //科目

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getQuestId() {
        return questId;
    }

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public String getThink() {
        return think;
    }

    public void setThink(String think) {
        this.think = think;
    }

    public String getThinkSrc() {
        return thinkSrc;
    }

    public void setThinkSrc(String thinkSrc) {
        this.thinkSrc = thinkSrc;
    }

    public Thinkata getThinks() {
        return thinks;
    }

    public void setThinks(Thinkata thinks) {
        this.thinks = thinks;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestWord() {
        return questWord;
    }

    public void setQuestWord(String questWord) {
        this.questWord = questWord;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerImg() {
        return answerImg;
    }

    public void setAnswerImg(String answerImg) {
        this.answerImg = answerImg;
    }

    public String getQuestTypeName() {
        return questTypeName;
    }

    public void setQuestTypeName(String questTypeName) {
        this.questTypeName = questTypeName;
    }

    public int getQuestTypeId() {
        return questTypeId;
    }

    public void setQuestTypeId(int questTypeId) {
        this.questTypeId = questTypeId;
    }

    public String getAnswerSrc() {
        return answerSrc;
    }

    public void setAnswerSrc(String answerSrc) {
        this.answerSrc = answerSrc;
    }

    public List<HintData> getHints() {
        return hints;
    }

    public void setHints(List<HintData> hints) {
        this.hints = hints;
    }

    public List<HintData> getHintsSrc() {
        return hintsSrc;
    }

    public void setHintsSrc(List<HintData> hintsSrc) {
        this.hintsSrc = hintsSrc;
    }

    public List<VideoData> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoData> videos) {
        this.videos = videos;
    }

    public List<PracticeData> getPractices() {
        return practices;
    }

    public void setPractices(List<PracticeData> practices) {
        this.practices = practices;
    }

    public BookData getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookData bookInfo) {
        this.bookInfo = bookInfo;
    }
}
