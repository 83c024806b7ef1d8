/*
 * Holds the choices behind one data request. The go-same flag, data bean and knowledge name are
 * fixed at construction, while the type stays 0 until setType is called. LoadingTmpData reads all
 * of these once, in its constructor.
 */
package com.dortevio.knowledge.lib.relation.data;

/**
 * 用于记录用户操作数据的类
 */
public class RecordInfo {

    private final String mCurKnowledgeName;
    private final boolean mGoSame;

    private final KnowledgeDirBean.DataBean mDataBean;

    private int mType;

    public RecordInfo(boolean goSame, KnowledgeDirBean.DataBean dataBean, String curKnowledgeName){
        this.mGoSame = goSame;
        this.mDataBean = dataBean;
        this.mCurKnowledgeName = curKnowledgeName;
    }

    public boolean isGoSame() {
        return mGoSame;
    }

    public boolean isCheckError() {
        return mType == 2;
    }

    public boolean isSeeValue() {
        return mType == 1;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getCurKnowledgeName() {
        return mCurKnowledgeName;
    }

    public KnowledgeDirBean.DataBean getDataBean() {
        return mDataBean;
    }
}
