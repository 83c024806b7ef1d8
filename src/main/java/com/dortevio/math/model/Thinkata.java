/*
 * Groups a question's thinking material into titled sections: a broome section with a list of
 * BroomData, a knowledge section with a list of KnowledgeData, an exam-tag section with a tags
 * string, and a suyang section with a content string. Each section has its own title field, set
 * apart from its content.
 */
package com.dortevio.math.model;

import java.io.Serializable;
import java.util.List;

public class Thinkata implements Serializable {

    private String broomeTitle;
    /**
     * Null until set, as is knowledges, so callers must check before iterating.
     */
    private List<BroomData> broomes;
    /**
     * One string, not a list like broomes and knowledges.
     */
    private String examTags;
    private String knowledgeTitle;
    private List<KnowledgeData> knowledges;
    /**
     * Title for examTags above, declared apart from it.
     */
    private String examTagTitle;
    private String suyangTitle;
    /**
     * Plain string content for the suyang section, with no list form.
     */
    private String suyangContent;

    public List<BroomData> getBroomes() {
        return broomes;
    }

    public void setBroomes(List<BroomData> broomes) {
        this.broomes = broomes;
    }

    public String getBroomeTitle() {
        return broomeTitle;
    }

    public void setBroomeTitle(String broomeTitle) {
        this.broomeTitle = broomeTitle;
    }

    public String getExamTags() {
        return examTags;
    }

    public void setExamTags(String examTags) {
        this.examTags = examTags;
    }

    public String getKnowledgeTitle() {
        return knowledgeTitle;
    }

    public void setKnowledgeTitle(String knowledgeTitle) {
        this.knowledgeTitle = knowledgeTitle;
    }

    public String getExamTagTitle() {
        return examTagTitle;
    }

    public void setExamTagTitle(String examTagTitle) {
        this.examTagTitle = examTagTitle;
    }

    public String getSuyangTitle() {
        return suyangTitle;
    }

    public void setSuyangTitle(String suyangTitle) {
        this.suyangTitle = suyangTitle;
    }

    public String getSuyangContent() {
        return suyangContent;
    }

    public void setSuyangContent(String suyangContent) {
        this.suyangContent = suyangContent;
    }

    public List<KnowledgeData> getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(List<KnowledgeData> knowledges) {
        this.knowledges = knowledges;
    }
}
