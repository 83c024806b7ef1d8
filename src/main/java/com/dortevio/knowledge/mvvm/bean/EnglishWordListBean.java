/*
 * Pairs the English word beans with the EngDataFromSyncLearning list they come from. Both lists
 * start null, and the setters store the caller's lists without copying them, so later changes to
 * those lists show here. Nothing keeps the two lists the same length or in the same order.
 */
package com.dortevio.knowledge.mvvm.bean;

import com.dortevio.magichanzicollege.EngDataFromSyncLearning;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: EnglishWordListBean
 * @Package com.dortevio.knowledge.mvvm.bean
 * @Description: 英语生字集合bean
 */
public class EnglishWordListBean {
    private List<EnglishWordBean> englishWordBeanList;
    private ArrayList<EngDataFromSyncLearning> engDataFromSyncLearningArrayList;


    public List<EnglishWordBean> getEnglishWordBeanList() {
        return englishWordBeanList;
    }

    public void setEnglishWordBeanList(List<EnglishWordBean> englishWordBeanList) {
        this.englishWordBeanList = englishWordBeanList;
    }

    public ArrayList<EngDataFromSyncLearning> getEngDataFromSyncLearningArrayList() {
        return engDataFromSyncLearningArrayList;
    }

    public void setEngDataFromSyncLearningArrayList(ArrayList<EngDataFromSyncLearning> engDataFromSyncLearningArrayList) {
        this.engDataFromSyncLearningArrayList = engDataFromSyncLearningArrayList;
    }
}
