/*
 * Holds the values passed along for a tutorial, chapter, subject, book, module and jump target,
 * each read and written only through its own getter and setter, with no checks or derived values.
 * Because it implements Serializable, Java serialization can write a whole instance, and every
 * field is an int, boolean or String, so none of them blocks that. The two int ids start at -1,
 * while the other ints start at the default 0.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;

public class KnowledgeRelationData implements Serializable {
    /**
     * Starts at -1, so reading it before any setter call returns -1, not 0.
     */
    private int mTutorialId = -1;
    /**
     * Also starts at -1 rather than the int default of 0.
     */
    private int mChapterId = -1;
    private String mChapterName;
    /**
     * Subject is kept as an int next to a separate name field; the two are set independently and
     * nothing keeps them in step.
     */
    private int mSubject;
    private String mSubjectName;
    /**
     * A second book id is kept in its own field, and nothing here relates the two ids.
     */
    private String mBookId;
    private String mBookId2;
    private String moduleName;
    private String mPath;
    private String mFrom;
    private String mTaskId;
    /**
     * Kept as one String rather than a list; any splitting into items is left to whoever reads it.
     */
    private String mCatalogList;
    /**
     * Plain int that reads 0 until it is set.
     */
    private int mLimitType;
    /**
     * Reads false until it is set.
     */
    private boolean chooseBookIfNeed;
    /**
     * 跳转知识点id
     */
    private String mJumpKnowId;
    /**
     * 跳转知识点名称
     */
    private String mJumpKnowName;
    /**
     * 跳转知识点试题id列表
     */
    private String mJumpKnowQuesIds;
    /**
     * 跳转知识点模块id
     */
    private String mJumpKnowModuleId;

    /**
     * 是否跳转下载产品的打开的教材
     */
    private boolean mJumpProduceBookDownload;

    /**
     * 对应产品的教材id
     */
    private String mJumpProduceBookId;

    /**
     * 是否从下载产品跳转过来的
     */
    private boolean mJumpProduce;

    public int getmTutorialId() {
        return mTutorialId;
    }

    /**
     * Stores any int, including negatives, with no range check.
     */
    public void setmTutorialId(int mTutorialId) {
        this.mTutorialId = mTutorialId;
    }

    public String getmBookId() {
        return mBookId;
    }

    /**
     * Stores the reference as given; null is accepted and later returned by the getter.
     */
    public void setmBookId(String mBookId) {
        this.mBookId = mBookId;
    }

    public String getmBookId2() {
        return mBookId2;
    }

    public void setmBookId2(String mBookId2) {
        this.mBookId2 = mBookId2;
    }

    public int getmChapterId() {
        return mChapterId;
    }

    public void setmChapterId(int mChapterId) {
        this.mChapterId = mChapterId;
    }

    public String getmChapterName() {
        return mChapterName;
    }

    public void setmChapterName(String mChapterName) {
        this.mChapterName = mChapterName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public int getmSubject() {
        return mSubject;
    }

    public void setmSubject(int mSubject) {
        this.mSubject = mSubject;
    }

    public String getmSubjectName() {
        return mSubjectName;
    }

    public void setmSubjectName(String mSubjectName) {
        this.mSubjectName = mSubjectName;
    }

    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public String getmTaskId() {
        return mTaskId;
    }

    public void setmTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public String getmCatalogList() {
        return mCatalogList;
    }

    public void setmCatalogList(String mCatalogList) {
        this.mCatalogList = mCatalogList;
    }

    public int getmLimitType() {
        return mLimitType;
    }

    public void setmLimitType(int mLimitType) {
        this.mLimitType = mLimitType;
    }

    public boolean isChooseBookIfNeed() {
        return chooseBookIfNeed;
    }

    public void setChooseBookIfNeed(boolean chooseBookIfNeed) {
        this.chooseBookIfNeed = chooseBookIfNeed;
    }

    /**
     * These accessors drop the m prefix that the fields keep, so JavaBeans introspection sees a
     * property named jumpKnowId here but mTutorialId for getmTutorialId.
     */
    public String getJumpKnowId() {
        return mJumpKnowId;
    }

    public void setJumpKnowId(String jumpKnowId) {
        mJumpKnowId = jumpKnowId;
    }

    public String getJumpKnowName() {
        return mJumpKnowName;
    }

    public void setJumpKnowName(String jumpKnowName) {
        mJumpKnowName = jumpKnowName;
    }

    /**
     * Returns the question ids as the single String that was stored; no parsing into a list
     * happens here.
     */
    public String getJumpKnowQuesIds() {
        return mJumpKnowQuesIds;
    }

    public void setJumpKnowQuesIds(String jumpKnowQuesIds) {
        mJumpKnowQuesIds = jumpKnowQuesIds;
    }

    public String getJumpKnowModuleId() {
        return mJumpKnowModuleId;
    }

    public void setJumpKnowModuleId(String jumpKnowModuleId) {
        mJumpKnowModuleId = jumpKnowModuleId;
    }

    /**
     * Reads false until it is set, since the field has no initializer.
     */
    public boolean isJumpProduceBookDownload() {
        return mJumpProduceBookDownload;
    }

    public void setJumpProduceBookDownload(boolean jumpProduceBookDownload) {
        mJumpProduceBookDownload = jumpProduceBookDownload;
    }

    public String getJumpProduceBookId() {
        return mJumpProduceBookId;
    }

    public void setJumpProduceBookId(String jumpProduceBookId) {
        mJumpProduceBookId = jumpProduceBookId;
    }

    public boolean isJumpProduce() {
        return mJumpProduce;
    }

    public void setJumpProduce(boolean jumpProduce) {
        mJumpProduce = jumpProduce;
    }

}
