/*
 * Pairs an ocr string with a list of QuestionData; the list is held by reference and is null until
 * setQuestList is called.
 */
package com.dortevio.math.model;

import java.io.Serializable;
import java.util.List;

public class QuestionModel implements Serializable {

    private String ocr;
    private List<QuestionData> questList;

    public String getOcr() {
        return ocr;
    }

    public void setOcr(String ocr) {
        this.ocr = ocr;
    }

    public List<QuestionData> getQuestList() {
        return questList;
    }

    public void setQuestList(List<QuestionData> questList) {
        this.questList = questList;
    }
}
