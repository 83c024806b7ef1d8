/*
 * Holds the answer state of one question number, whether a divider line is shown with it, and a
 * list of question types. NODO, RIGHT and ERROR name the values 0, 1 and 2 that result holds.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：题目序号的实体类</p>
 */
public class TopicNumBean implements Serializable {
    public static final int NODO = 0;
    public static final int RIGHT = 1;
    public static final int ERROR = 2;
    /**
     * Starts at -1, which matches none of the three constants, until setResult is called.
     * setResult stores any int as given.
     */
    private int result = -1;///0：没做，1：正确，2：错误
    private boolean isShowSegmentationLine=false;///是否显示分割线
    private List<String> questionTypeList;///题型列表
    public int getResult() {
        return result;
    }

    public boolean isShowSegmentationLine() {
        return isShowSegmentationLine;
    }

    public void setShowSegmentationLine(boolean showSegmentationLine) {
        isShowSegmentationLine = showSegmentationLine;
    }

    public void setResult(int result) {
        this.result = result;
    }
    public List<String> getQuestionTypeList() {
        return questionTypeList;
    }

    public void setQuestionTypeList(List<String> questionTypeList) {
        this.questionTypeList = questionTypeList;
    }


}
