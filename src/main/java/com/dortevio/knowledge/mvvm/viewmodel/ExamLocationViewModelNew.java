/*
 * Exposes a knowledge directory, advertising data and the save/cancel state of a knowledge item to
 * the UI through LiveData fields that their getters create lazily. Each request method hands a
 * ResultCallBack to a model, and the callback posts the result into the matching field with
 * postValue, which may be called from any thread. The callbacks write to the fields directly, so
 * the UI must call the matching getter before the request, or the field is still null when the
 * callback runs. Most failures post null, so observers must treat null as a failed request.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.SaveKnowledgeBean;
import com.dortevio.knowledge.mvvm.bean.CommonAdvertisBean;
import com.dortevio.knowledge.mvvm.model.KnowledgeRelationModel;
import com.dortevio.knowledge.mvvm.model.KnowledgeSubjectModel;

public class ExamLocationViewModelNew extends BaseViewModel {


    private MutableLiveData<KnowledgeDirBean> knowledgeDirLiveData;

    /**
     * Shared by the directory request and the three save-info requests; it is built once in the
     * constructor, unlike the LiveData fields, which wait for their getters.
     */
    private KnowledgeSubjectModel knowledgeSubjectModel;


    private MutableLiveData<CommonAdvertisBean> getCommonAdvertisBeanMutableLivdData;

    private MutableLiveData<SaveKnowledgeBean> mGetKnowledgeSaveInfoMutableLiveData;
    private MutableLiveData<SaveKnowledgeBean> mSaveKnowledgeInfoMutableLiveData;
    private MutableLiveData<SaveKnowledgeBean> mCancelKnowledgeInfoMutableLiveData;


    public ExamLocationViewModelNew() {
        knowledgeSubjectModel = new KnowledgeSubjectModel();
    }



    /**
     * Creates the field on the first call and returns that same instance afterwards, so every
     * observer and every later post share one object.
     */
    public MutableLiveData<KnowledgeDirBean> getKnowledgeDirLiveData() {
        if (knowledgeDirLiveData == null) {
            knowledgeDirLiveData = new MutableLiveData<>();
        }
        return knowledgeDirLiveData;
    }

    /**
     * Posts the directory bean on success and null on failure; errMsg is discarded, so observers
     * cannot tell a failure from a null payload.
     */
    public void getKnowledgeDirData() {
        knowledgeSubjectModel.getKnowledgeDirBean(new ResultCallBack<KnowledgeDirBean>() {
            @Override
            public void successCallBack(KnowledgeDirBean data) {
                knowledgeDirLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                knowledgeDirLiveData.postValue(null);
            }
        });
    }


    public MutableLiveData<CommonAdvertisBean> getCommonAdvertisBeanMutableLivdData() {
        if (getCommonAdvertisBeanMutableLivdData == null) {
            getCommonAdvertisBeanMutableLivdData = new MutableLiveData<>();
        }
        return getCommonAdvertisBeanMutableLivdData;
    }

    public MutableLiveData<SaveKnowledgeBean> getKnowledgeSaveInfoMutableLiveData() {
        if (mGetKnowledgeSaveInfoMutableLiveData == null) {
            mGetKnowledgeSaveInfoMutableLiveData = new MutableLiveData<>();
        }
        return mGetKnowledgeSaveInfoMutableLiveData;
    }

    public MutableLiveData<SaveKnowledgeBean> saveKnowledgeInfoMutableLiveData() {
        if (mSaveKnowledgeInfoMutableLiveData == null) {
            mSaveKnowledgeInfoMutableLiveData = new MutableLiveData<>();
        }
        return mSaveKnowledgeInfoMutableLiveData;
    }

    public MutableLiveData<SaveKnowledgeBean> cancelKnowledgeInfoMutableLiveData() {
        if (mCancelKnowledgeInfoMutableLiveData == null) {
            mCancelKnowledgeInfoMutableLiveData = new MutableLiveData<>();
        }
        return mCancelKnowledgeInfoMutableLiveData;
    }


    /**
     * Builds a new KnowledgeRelationModel on every call instead of reusing a field. A null payload
     * or a failure posts nothing, so the observer keeps whatever value it already had.
     */
    public void getCommonAdvertising(String name) {

        KnowledgeRelationModel mKnowledgeRelationModel = new KnowledgeRelationModel();
        mKnowledgeRelationModel.getCommonAdvertising(name, new ResultCallBack<CommonAdvertisBean>() {
            @Override
            public void successCallBack(CommonAdvertisBean data) {
                if (data != null) {
                    getCommonAdvertisBeanMutableLivdData.postValue(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }


    /**
     * Fills the LiveData returned by getKnowledgeSaveInfoMutableLiveData with the save info for
     * knowledgeId, or with null when the request fails.
     */
    public void getKnowledgeSaveInfo(String knowledgeId) {
        knowledgeSubjectModel.getKnowledgeSaveInfo(knowledgeId, new ResultCallBack<SaveKnowledgeBean>() {
            @Override
            public void successCallBack(SaveKnowledgeBean data) {
                mGetKnowledgeSaveInfoMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                mGetKnowledgeSaveInfoMutableLiveData.postValue(null);
            }
        });
    }

    /**
     * All four arguments go to the model unchanged; the result, or null on failure, reaches
     * observers of saveKnowledgeInfoMutableLiveData.
     */
    public void saveKnowledgeInfo(String knowledgeId, String stringKnowledgeIds, String knowledgeName, int knowledgeType) {
        knowledgeSubjectModel.saveKnowledgeInfo(knowledgeId, stringKnowledgeIds, knowledgeName,knowledgeType,new ResultCallBack<SaveKnowledgeBean>() {
            @Override
            public void successCallBack(SaveKnowledgeBean data) {
                mSaveKnowledgeInfoMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                mSaveKnowledgeInfoMutableLiveData.postValue(null);
            }
        });
    }

    /**
     * Follows the same pattern as saveKnowledgeInfo, but the outcome goes to its own LiveData, so
     * a cancel result is never mixed up with a save result.
     */
    public void cancelKnowledgeInfo(String knowledgeId, int knowledgeType) {
        knowledgeSubjectModel.cancelKnowledgeInfo(knowledgeId, knowledgeType,new ResultCallBack<SaveKnowledgeBean>() {
            @Override
            public void successCallBack(SaveKnowledgeBean data) {
                mCancelKnowledgeInfoMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                mCancelKnowledgeInfoMutableLiveData.postValue(null);
            }
        });
    }

}
