/*
 * Gives the knowledge-point detail screen its data. Each request method passes ids to
 * KnowledgeDetailModel, and its ResultCallBack posts the reply into a matching MutableLiveData.
 * The ad request uses a fresh KnowledgeRelationModel instead. Each LiveData is created lazily by
 * its getter, but the callbacks write to the field directly, so the screen must call the getter
 * (usually to observe) before it starts the request. Most success handlers post only data that is
 * present and non-empty, and otherwise post the method's own name through showToast(). Most
 * failure handlers post nothing; the relation request reports problems through showEmpty(), and
 * the part-state request posts null.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.CartoonVideoBean;
import com.dortevio.knowledge.mvvm.bean.ClearTopicRecord;
import com.dortevio.knowledge.mvvm.bean.CommonAdvertisBean;
import com.dortevio.knowledge.mvvm.bean.ExamReletionBean;
import com.dortevio.knowledge.mvvm.bean.FrequencyImformationBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgePractiseDetailMenuBean;
import com.dortevio.knowledge.mvvm.bean.KnowlesgeDetailsListBean;
import com.dortevio.knowledge.mvvm.bean.NewConceptCourseIdsBean;
import com.dortevio.knowledge.mvvm.bean.StudyQuestionBean;
import com.dortevio.knowledge.mvvm.bean.StudyVideoBean;
import com.dortevio.knowledge.mvvm.bean.SummarizeBean;
import com.dortevio.knowledge.mvvm.bean.SummarizeUrlBean;
import com.dortevio.knowledge.mvvm.model.KnowledgeDetailModel;
import com.dortevio.knowledge.mvvm.model.KnowledgeRelationModel;
import com.dortevio.network.util.klog.KLog;
import com.dortevio.pointline.bean.LowKnowledgeBean;

import java.util.List;

/**
 * Holds one LiveData per kind of reply. Every one stays null until its getter runs once, and after
 * that each getter returns the same instance.
 */
public class KnowledgeDetailViewModel extends BaseViewModel {
    /**
     * Built once in the constructor and used by every request here except getCommonAdvertising.
     */
    private KnowledgeDetailModel mModel;

    /**
     * Holds only the inner menu list, taken from data.getData().getMenuList(), not the whole
     * response bean.
     */
    private MutableLiveData<List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO>> knowledgePractiseDetailMenuMutableLiveData;
    private MutableLiveData<List<SummarizeBean.DataDTO>> summarizeMutableLiveData;
    private MutableLiveData<FrequencyImformationBean.DataDTO> userKnowledgeAnalysisMutableLiveData;
    private MutableLiveData<List<StudyVideoBean.DataDTO>> knowledgeMediaMutableLiveData;
    private MutableLiveData<List<CartoonVideoBean.DataDTO>> knowledgeCartoonMediaMutableLiveData;
    private MutableLiveData<List<StudyQuestionBean.DataDTO>> studyQuestionMutableLiveData;
    private MutableLiveData<KnowlesgeDetailsListBean.DataDTO> knowledgeDetailListMutableLiveData;
    private MutableLiveData<List<ExamReletionBean.DataDTO>> userKnowledgeResRelationMutableLiveData;
    /**
     * Unlike the other fields, this one carries the whole LowKnowledgeBean rather than its
     * getData() part.
     */
    private MutableLiveData<LowKnowledgeBean> lowMutableLiveData;

    private MutableLiveData<ClearTopicRecord> clearTopicRecordMutableLiveData;
    private MutableLiveData<BaseBean> updatePartStateMutableLiveData;
    private MutableLiveData<NewConceptCourseIdsBean> mNewConceptCourseIdsLiveData;
    private MutableLiveData<CommonAdvertisBean> getCommonAdvertisBeanMutableLivdData;
    private MutableLiveData<SummarizeUrlBean> mGetSummarizeUrlLiveData;

    public KnowledgeDetailViewModel() {
        KLog.e("huandfuds","KnowledgeDetailViewModel");
        mModel = new KnowledgeDetailModel();
    }

    /**
     * Must be called before getStudyQuestion, since that callback posts into this field without
     * creating it.
     */
    public MutableLiveData<List<StudyQuestionBean.DataDTO>> getStudyQuestionMutableLiveDataMutableLiveData() {
        if (studyQuestionMutableLiveData == null) {
            studyQuestionMutableLiveData = new MutableLiveData<>();
        }
        return studyQuestionMutableLiveData;
    }
    /**
     * Pairs with getUserKnowledgeAnalysis, which may post a null DataDTO here.
     */
    public MutableLiveData<FrequencyImformationBean.DataDTO> getUserKnowledgeAnalysisMutableLiveData() {
        if (userKnowledgeAnalysisMutableLiveData == null) {
            userKnowledgeAnalysisMutableLiveData = new MutableLiveData<>();
        }
        return userKnowledgeAnalysisMutableLiveData;
    }

    /**
     * Pairs with getUserKnowledgeResRelation. When that request is empty or fails, it reports
     * through showEmpty() and this LiveData is left unchanged.
     */
    public MutableLiveData<List<ExamReletionBean.DataDTO>> getuserKnowledgeResRelationMutableLiveData() {
        if (userKnowledgeResRelationMutableLiveData == null) {
            userKnowledgeResRelationMutableLiveData = new MutableLiveData<>();
        }
        return userKnowledgeResRelationMutableLiveData;
    }

    public MutableLiveData<KnowlesgeDetailsListBean.DataDTO> getKnowledgeDetailListMutableLiveData() {
        if (knowledgeDetailListMutableLiveData == null) {
            knowledgeDetailListMutableLiveData = new MutableLiveData<>();
        }
        return knowledgeDetailListMutableLiveData;
    }

    public MutableLiveData<List<StudyVideoBean.DataDTO>> getknowledgeMediaMutableLiveData() {
        if (knowledgeMediaMutableLiveData == null) {
            knowledgeMediaMutableLiveData = new MutableLiveData<>();
        }
        return knowledgeMediaMutableLiveData;
    }

    public MutableLiveData<List<CartoonVideoBean.DataDTO>> getknowledgeCartoonMediaMutableLiveData() {
        if (knowledgeCartoonMediaMutableLiveData == null) {
            knowledgeCartoonMediaMutableLiveData = new MutableLiveData<>();
        }
        return knowledgeCartoonMediaMutableLiveData;
    }

    public MutableLiveData<List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO>> getKnowledgePractiseDetailMenuMutableLiveData() {
        if (knowledgePractiseDetailMenuMutableLiveData == null) {
            knowledgePractiseDetailMenuMutableLiveData = new MutableLiveData<>();
        }
        return knowledgePractiseDetailMenuMutableLiveData;
    }

    public MutableLiveData<List<SummarizeBean.DataDTO>> getSummarizeMutableLiveData() {
        if (summarizeMutableLiveData == null) {
            summarizeMutableLiveData = new MutableLiveData<>();
        }
        return summarizeMutableLiveData;
    }

    public MutableLiveData<LowKnowledgeBean> getLowMutableLiveData() {
        if (lowMutableLiveData == null) {
            lowMutableLiveData = new MutableLiveData<>();
        }
        return lowMutableLiveData;
    }

    /**
     * Receives both successful and failed part-state updates, with null standing for failure.
     */
    public MutableLiveData<BaseBean> getUpdatePartStateMutableLiveData() {
        if (updatePartStateMutableLiveData == null) {
            updatePartStateMutableLiveData = new MutableLiveData<>();
        }
        return updatePartStateMutableLiveData;
    }

    public MutableLiveData<NewConceptCourseIdsBean> getNewConceptCourseIdsLiveData() {
        if (mNewConceptCourseIdsLiveData == null) {
            mNewConceptCourseIdsLiveData = new MutableLiveData<>();
        }
        return mNewConceptCourseIdsLiveData;
    }

    public MutableLiveData<SummarizeUrlBean> getSummarizeUrlMutableLiveData() {
        if (mGetSummarizeUrlLiveData == null) {
            mGetSummarizeUrlLiveData = new MutableLiveData<>();
        }
        return mGetSummarizeUrlLiveData;
    }

    public void getKnowledgeSummary(String knowledgeId) {
        mModel.getKnowledgeSummary(knowledgeId, new ResultCallBack<SummarizeBean>() {
            @Override
            public void successCallBack(SummarizeBean data) {
                // An empty list counts as missing data. Nothing is posted, so observers keep their
                // previous list, and the method name is passed to showToast() as the message.
                if (data != null && !Utils.isEmpty(data.getData())) {
                    // postValue hands the list to the main thread, so this callback may run on any
                    // thread. If several posts arrive before the main thread runs, observers get
                    // only the last one.
                    summarizeMutableLiveData.postValue(data.getData());
                } else {
                    showToast().postValue("getKnowledgeSummary");
                }
            }

            // A failed request posts nothing and shows no toast, so the screen sees no change at
            // all.
            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    public void getKnowledgeDetailList(String knowledgeId) {
        mModel.getKnowledgeDetailList(knowledgeId, new ResultCallBack<KnowlesgeDetailsListBean>() {
            @Override
            public void successCallBack(KnowlesgeDetailsListBean data) {
                // Only the bean and its data object are checked here. Fields inside DataDTO are
                // passed on as they arrive.
                if (data != null && data.getData() != null) {
                    knowledgeDetailListMutableLiveData.postValue(data.getData());
                } else {
                    showToast().postValue("getKnowledgeDetailList");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    public void getKnowledgePractiseDetailMenu(String knowledgeId) {
        mModel.getKnowledgePractiseDetailMenu(knowledgeId, new ResultCallBack<KnowledgePractiseDetailMenuBean>() {
            @Override
            public void successCallBack(KnowledgePractiseDetailMenuBean data) {
                // Checks three levels in order (bean, data object, non-empty menu list) so that no
                // call to getMenuList() is made on a null data object.
                if (data != null && data.getData() != null && !Utils.isEmpty(data.getData().getMenuList())) {
                    knowledgePractiseDetailMenuMutableLiveData.postValue(data.getData().getMenuList());
                } else {
                    showToast().postValue("getKnowledgePractiseDetailMenu");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    /**
     * Takes the id as an int, while the other requests take it as a String.
     */
    public void getLowKnowledgeData(int knowledgeId) {
        mModel.getLowKnowledgeData(knowledgeId, new ResultCallBack<LowKnowledgeBean>() {
            @Override
            public void successCallBack(LowKnowledgeBean data) {
                // The explicit null check runs before Utils.isEmpty. On success the whole bean is
                // posted, not just its data.
                if (data != null && data.getData() != null && !Utils.isEmpty(data.getData())) {
                    lowMutableLiveData.postValue(data);
                } else {
                    showToast().postValue("getLowKnowledgeData");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }


    /**
     * mediaType goes to the model unchanged. The cartoon variant below has the same shape but
     * fills its own LiveData with CartoonVideoBean data.
     */
    public void getKnowledgeMedia(String knowledgeId, int mediaType) {
        mModel.getKnowledgeMedia(knowledgeId, mediaType, new ResultCallBack<StudyVideoBean>() {
            @Override
            public void successCallBack(StudyVideoBean data) {
                if (data != null && !Utils.isEmpty(data.getData())) {
                    knowledgeMediaMutableLiveData.postValue(data.getData());
                } else {
                    showToast().postValue("getKnowledgeMedia");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    public void getKnowledgeCartoonMedia(String knowledgeId, int mediaType) {
        mModel.getKnowledgeCartoonMedia(knowledgeId, mediaType, new ResultCallBack<CartoonVideoBean>() {
            @Override
            public void successCallBack(CartoonVideoBean cartoonVideoBean) {
                // Same rule as the study-video request: a null bean or empty data list leads to
                // the toast, and nothing is posted.
                if (cartoonVideoBean != null && !Utils.isEmpty(cartoonVideoBean.getData())) {
                    knowledgeCartoonMediaMutableLiveData.postValue(cartoonVideoBean.getData());
                } else {
                    showToast().postValue("getKnowledgeCartoonMedia");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    public void getUserKnowledgeResRelation(String knowledgeId) {
        mModel.getUserKnowledgeResRelation(knowledgeId, new ResultCallBack<ExamReletionBean>() {
            @Override
            public void successCallBack(ExamReletionBean examReletionBean) {
                // Only a non-empty relation list is posted. An empty reply does not reach the
                // toast but is signalled through showEmpty().
                if (examReletionBean != null && !Utils.isEmpty(examReletionBean.getData())) {
                    userKnowledgeResRelationMutableLiveData.postValue(examReletionBean.getData());
                } else {
                    // Code 1 marks a reply that arrived but held no relations. Code 2, below,
                    // marks a failed request, so the view can tell the two cases apart.
                    showEmpty().postValue(1);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                showEmpty().postValue(2);
            }
        });
    }

    public void getUserKnowledgeAnalysis(String knowledgeId) {
        mModel.getUserKnowledgeAnalysis(knowledgeId, new ResultCallBack<FrequencyImformationBean>() {
            @Override
            public void successCallBack(FrequencyImformationBean frequencyImformationBean) {
                // Only the bean itself is checked. Its getData() may still be null and is posted
                // as is, so observers must handle a null DataDTO.
                if (frequencyImformationBean != null) {
                    userKnowledgeAnalysisMutableLiveData.postValue(frequencyImformationBean.getData());
                } else {
                    showToast().postValue("getUserKnowledgeAnalysis");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    public void getStudyQuestion(String knowledgeId, String questionType) {
        mModel.getStudyQuestion(knowledgeId, questionType, new ResultCallBack<StudyQuestionBean>() {
            @Override
            public void successCallBack(StudyQuestionBean data) {
                // A non-null data list is posted even when it is empty, unlike the summary and
                // media requests, which treat empty as missing.
                if (data != null && data.getData() != null) {
                    studyQuestionMutableLiveData.postValue(data.getData());
                } else {
                    showToast().postValue("getStudyQuestion");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    /***
     * 更新知识分区状态
     */
    public void updateKnowledgePartState(String knowledgeId, int partType, String mapId, String chapterId, int partState) {
        // All five values are passed straight to the model. The callback has no null check, so a
        // null reply is posted as is.
        mModel.updateKnowledgePartState(knowledgeId,partType,mapId,chapterId,partState,new ResultCallBack<BaseBean>() {
            @Override
            public void successCallBack(BaseBean data) {
                updatePartStateMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                // Posting null on failure means observers get one value per call. A null can come
                // from this failure or from a null success reply.
                updatePartStateMutableLiveData.postValue(null);
            }
        });
    }

    /**
     * Convenience form that sends partState 1. For example, updateKnowledgePartState(id, 2, map,
     * chapter) is the same as passing 1 as the fifth argument.
     */
    public void updateKnowledgePartState(String knowledgeId, int partType, String mapId, String chapterId) {
        updateKnowledgePartState(knowledgeId,partType,mapId,chapterId,1);
    }

    /**
     * 清除做题记录
     */
    public MutableLiveData<ClearTopicRecord> getClearTopicRecordMutableLiveData() {
        if (clearTopicRecordMutableLiveData == null) {
            clearTopicRecordMutableLiveData = new MutableLiveData<>();
        }
        return clearTopicRecordMutableLiveData;
    }
    /**
     * The book id, module id and knowledge id go to the model in that order.
     * getClearTopicRecordMutableLiveData must have been called first, so the field exists when the
     * reply is posted.
     */
    public void clearUserModuleQuestion(String bookid,String moduleid,String mKnowledgeId) {
        mModel.clearUserModuleQuestion(bookid,moduleid,mKnowledgeId,new ResultCallBack<ClearTopicRecord>() {
            @Override
            public void successCallBack(ClearTopicRecord data) {
                if (data != null) {
                    clearTopicRecordMutableLiveData.postValue(data);
                } else {
                    // A null reply posts the method name as the toast message; failures post
                    // nothing.
                    showToast().postValue("clearUserModuleQuestion");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }


    /**
     * 获取广告数据
     */
    public MutableLiveData<CommonAdvertisBean> getCommonAdvertisBeanMutableLivdData() {
        if (getCommonAdvertisBeanMutableLivdData == null) {
            getCommonAdvertisBeanMutableLivdData = new MutableLiveData<>();
        }
        return getCommonAdvertisBeanMutableLivdData;
    }

    public void getCommonAdvertising(String name) {
        // A new KnowledgeRelationModel is built on every call rather than held in a field like
        // mModel.
        KnowledgeRelationModel model = new KnowledgeRelationModel();
        model.getCommonAdvertising(name,new ResultCallBack<CommonAdvertisBean>() {

            @Override
            public void successCallBack(CommonAdvertisBean data) {
                // A null reply is dropped without a toast, and the failure callback is empty, so
                // the screen only ever sees a real ad bean.
                if (data != null) {
                    getCommonAdvertisBeanMutableLivdData.postValue(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    public void getNewConceptCourseIds(String knowledgeId) {
        mModel.getNewConceptCourseIds(knowledgeId,new ResultCallBack<NewConceptCourseIdsBean>() {

            @Override
            public void successCallBack(NewConceptCourseIdsBean data) {
                // The reply is posted without checks, so observers may receive null or a bean
                // whose data is empty.
                mNewConceptCourseIdsLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    public void getKnowledgeSummarizeUrl(String name) {
        // The name argument goes to the model unchanged, and the reply is posted below without any
        // null check.
        mModel.getKnowledgeSummarizeUrl(name, new ResultCallBack<SummarizeUrlBean>() {

            @Override
            public void successCallBack(SummarizeUrlBean data) {
                mGetSummarizeUrlLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }


}
