/*
 * Relays knowledge-subject results from KnowledgeSubjectModel to listeners that the view registers
 * through the setters. Each fetch method hands the model an anonymous ResultCallBack. On success
 * it passes the data to the matching listener, if one is set. On failure it does nothing, so no
 * listener hears of errors. Listeners must be registered before a result arrives, because a result
 * that finds its listener null is dropped. Fetch methods must not run after onCleared, which nulls
 * the model.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeSearchEntryBean;
import com.dortevio.knowledge.mvvm.model.KnowledgeSubjectModel;
import com.dortevio.pointline.bean.SimpleKnowledgeBean;

public class KnowledgeSubjectViewModel extends BaseViewModel {

    private KnowledgeSubjectModel mModel = new KnowledgeSubjectModel();
    /**
     * Each listener is null until its setter runs and can be replaced at any time; the value read
     * is the one current when the result arrives.
     */
    private IOnDataCallBack<SimpleKnowledgeBean> mGetPhaseKnowledgeDataCallBack;
    /**
     * Shared by getPhaseKnowledgeDir and getPhaseKnowledgeDirKnowledge, so one listener receives
     * both the top directory and child directories and cannot tell which request produced a bean.
     */
    private IOnDataCallBack<KnowledgeEnglishDirBean> mGetPhaseKnowledgeDirCallBack;
    /**
     * Receives the same bean type as the directory listener, but only from getUserKnowledgeState.
     */
    private IOnDataCallBack<KnowledgeEnglishDirBean> mGetPhaseKnowledgeStateCallBack;
    private IOnDataCallBack<KnowledgeSearchEntryBean> mGetKnowledgeSearchCallBack;

    /**
     * Requests one page of knowledge data; page and pageSize go to the model unchanged.
     */
    public void getPhaseKnowledgeData(int page, int pageSize) {
        mModel.getPhaseKnowledgeData(page, pageSize, new ResultCallBack<SimpleKnowledgeBean>() {
            @Override
            public void successCallBack(SimpleKnowledgeBean data) {
                if (mGetPhaseKnowledgeDataCallBack != null) {
                    mGetPhaseKnowledgeDataCallBack.onDataCallBack(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    public void getPhaseKnowledgeDir() {
        mModel.getPhaseKnowledgeDir(new ResultCallBack<KnowledgeEnglishDirBean>() {
            @Override
            public void successCallBack(KnowledgeEnglishDirBean data) {
                if (mGetPhaseKnowledgeDirCallBack != null) {
                    mGetPhaseKnowledgeDirCallBack.onDataCallBack(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    /**
     * Loads the directory entries under pId and delivers them to the directory listener, the same
     * one getPhaseKnowledgeDir uses.
     */
    public void getPhaseKnowledgeDirKnowledge(String pId) {
        mModel.getPhaseKnowledgeDirKnowledge(pId, new ResultCallBack<KnowledgeEnglishDirBean>() {
            @Override
            public void successCallBack(KnowledgeEnglishDirBean data) {
                if (mGetPhaseKnowledgeDirCallBack != null) {
                    mGetPhaseKnowledgeDirCallBack.onDataCallBack(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    /**
     * kIds is passed to the model as a single string, and the resulting state bean goes to the
     * state listener.
     */
    public void getUserKnowledgeState(String kIds) {
        mModel.getUserKnowledgeState(kIds, new ResultCallBack<KnowledgeEnglishDirBean>() {
            @Override
            public void successCallBack(KnowledgeEnglishDirBean data) {
                if (mGetPhaseKnowledgeStateCallBack != null) {
                    mGetPhaseKnowledgeStateCallBack.onDataCallBack(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    /**
     * 获取搜索知识点的主题内容
     */
    public void getKnowledgeSearchSubject() {
        mModel.getKnowledgeSearchSubject(new ResultCallBack<KnowledgeSearchEntryBean>() {
            @Override
            public void successCallBack(KnowledgeSearchEntryBean data) {
                if (mGetKnowledgeSearchCallBack != null) {
                    mGetKnowledgeSearchCallBack.onDataCallBack(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mModel = null;
    }

    public void setPhaseKnowledgeDataCallBack(IOnDataCallBack<SimpleKnowledgeBean> callBack) {
        this.mGetPhaseKnowledgeDataCallBack = callBack;
    }

    public void setPhaseKnowledgeStateCallBack(IOnDataCallBack<KnowledgeEnglishDirBean> callBack) {
        this.mGetPhaseKnowledgeStateCallBack = callBack;
    }

    public void setPhaseKnowledgeDirCallBack(IOnDataCallBack<KnowledgeEnglishDirBean> callBack) {
        this.mGetPhaseKnowledgeDirCallBack = callBack;
    }

    public void setGetKnowledgeSearchCallBack(IOnDataCallBack<KnowledgeSearchEntryBean> callBack) {
        this.mGetKnowledgeSearchCallBack = callBack;
    }

    /**
     * A single-method listener, so callers may register a lambda.
     */
    public interface IOnDataCallBack<T> {
        void onDataCallBack(T data);
    }
}
