/*
 * Lists and deletes a user's saved knowledge points and reads subject filters, all through one
 * KnowledgeCollectModel. The two network calls post their results into lazily created LiveData
 * fields without null checks, so each getter must be called before its request. A failure of
 * either network call posts nothing.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeCollectBean;
import com.dortevio.knowledge.mvvm.bean.SubjectFilterBean;
import com.dortevio.knowledge.mvvm.model.KnowledgeCollectModel;

import java.util.List;

public class KnowledgeCollectViewModel extends BaseViewModel {

    private MutableLiveData<KnowledgeCollectBean> knowledgeCollectBeanMutableLiveData;
    private MutableLiveData<BaseBean> deleteCollectMutableLiveData;

    private KnowledgeCollectModel mModel;

    public KnowledgeCollectViewModel() {
        mModel = new KnowledgeCollectModel();
    }


    public MutableLiveData<KnowledgeCollectBean> getKnowledgeMutableLiveData() {
        if (knowledgeCollectBeanMutableLiveData == null) {
            knowledgeCollectBeanMutableLiveData = new MutableLiveData<>();
        }
        return knowledgeCollectBeanMutableLiveData;
    }


    public MutableLiveData<BaseBean> deleteCollectMutableLiveData() {
        if (deleteCollectMutableLiveData == null) {
            deleteCollectMutableLiveData = new MutableLiveData<>();
        }
        return deleteCollectMutableLiveData;
    }


    /**
     * 获取知识点收藏的列表
     */
    public void getCollectList(int filterSubjectId, int size, long lastTime) {
        // filterSubjectId, size and lastTime go straight to the model. Each successful result is
        // posted as received, null included, and the LiveData holds only the latest one, so any
        // combining of results is up to the observer.
        mModel.getCollectList(filterSubjectId, size, lastTime, new ResultCallBack<KnowledgeCollectBean>() {
            @Override
            public void successCallBack(KnowledgeCollectBean data) {
                knowledgeCollectBeanMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
            }
        });
    }

    /**
     * 删除收藏的
     */
    public void deleteKnowledgeSave(String saveIds) {
        // saveIds reaches the model as one string, and the result bean, null included, is posted
        // on success only.
        mModel.deleteKnowledgeSave(saveIds, new ResultCallBack<BaseBean>() {
            @Override
            public void successCallBack(BaseBean data) {
                deleteCollectMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    /**
     * Runs synchronously and returns the model's list directly, with no LiveData involved, unlike
     * the other two calls.
     */
    public List<SubjectFilterBean> getSubjectFilter(int xueduan) {
        return mModel.getSubjectFilter(xueduan);
    }
}
