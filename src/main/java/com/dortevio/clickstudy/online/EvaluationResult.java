/*
 * Abstract base for one evaluated sentence. init records its page, segment and both texts, and
 * subclasses turn them into an EvaluationUpload or an EvaluationBeatrate. The English text passes
 * through TextFilterUtil.repickEnglish on the way in, so getEnglishText returns the filtered
 * sentence, while the Chinese text is stored unchanged.
 */
package com.dortevio.clickstudy.online;

/**
 * 评测原始数据结构 抽象类
 */
public abstract class EvaluationResult {
    public static final int ENGLISH = 1;
    public static final int CHINESE = 2;
    private int pageIndex; // 页号
    private int segmentIndex; // 句号

    private String englishText; // 英文句子文本
    private String chineseText; // 中文译文文本

    public void init(int pageIndex, int segmentIndex, String english, String chinese) {
        setPageIndex(pageIndex);
        setSegmentIndex(segmentIndex);
        setEnglishText(english);
        setChineseText(chinese);

    }

    public int getPageIndex() {
        return pageIndex;
    }


    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public String getEnglishText() {
        return englishText;
    }

    public void setEnglishText(String englishText) {
        // Filtering happens inside the setter, so direct calls are filtered as well as calls made
        // through init.
        this.englishText = TextFilterUtil.repickEnglish(englishText);
    }

    public String getChineseText() {
        return chineseText;
    }

    public void setChineseText(String chineseText) {
        this.chineseText = chineseText;
    }
    public abstract EvaluationUpload getEvaluationUpload();
    public abstract EvaluationBeatrate getEvaluationBeatrate();
}
