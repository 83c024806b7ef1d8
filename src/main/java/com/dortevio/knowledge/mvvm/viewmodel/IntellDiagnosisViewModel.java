/*
 * Loads two kinds of diagnosis data: question counts for a knowledge selection, and room exam data
 * for a book, its units and its chapters. Each response's DataDTO payload is unwrapped and posted
 * into a lazily created LiveData. Neither success callback checks its LiveData for null, so the
 * matching getter must be called before each request. onCleared drops the model, and no request
 * may be made after that.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.IntellDiagnosisRoomBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeExamQuestionNumBean;
import com.dortevio.knowledge.mvvm.model.IntellDiagnosisModel;

public class IntellDiagnosisViewModel extends BaseViewModel {

    private MutableLiveData<KnowledgeExamQuestionNumBean.DataDTO> testMutableLivdData;
    private MutableLiveData<IntellDiagnosisRoomBean.DataDTO> mIntelRoomLiveData;
    private IntellDiagnosisModel mModel;

    public IntellDiagnosisViewModel() {
        mModel = new IntellDiagnosisModel();
    }


    public MutableLiveData<KnowledgeExamQuestionNumBean.DataDTO> getSmartDiagnoseLiveData() {
        if (testMutableLivdData == null) {
            testMutableLivdData = new MutableLiveData<>();
        }
        return testMutableLivdData;
    }

    public MutableLiveData<IntellDiagnosisRoomBean.DataDTO> getIntelRoomLiveData() {
        if (mIntelRoomLiveData == null) {
            mIntelRoomLiveData = new MutableLiveData<>();
        }
        return mIntelRoomLiveData;
    }

    public void getKnowledgeExamQuestionNum(String knowledgeNum, String tutorialId, String chapterId, String knowledgeIds) {
        mModel.getKnowledgeExamQuestionNum(knowledgeNum, tutorialId, chapterId, knowledgeIds, new ResultCallBack<KnowledgeExamQuestionNumBean>() {

            @Override
            public void successCallBack(KnowledgeExamQuestionNumBean data) {

                // Only the inner data object is posted. A null response or null data posts the
                // method name to the base class's showToast LiveData, and a failure posts nothing.
                if (data != null && data.getData() != null) {
                    testMutableLivdData.postValue(data.getData());
                } else {
                    showToast().postValue("getKnowledgeExamQuestionNum");
                }

            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }


    //  获取智能诊断数据
    public void getRoomExamData(String bookName, String unitNameList, String chapterList) {
        mModel.getRoomExamData(bookName, unitNameList, chapterList, new ResultCallBack<IntellDiagnosisRoomBean>() {
            @Override
            public void successCallBack(IntellDiagnosisRoomBean data) {

                // A missing payload and a failed request both post null, so observers see a single
                // null case for both.
                if (data != null && data.getData() != null) {
                    mIntelRoomLiveData.postValue(data.getData());
                } else {
                    mIntelRoomLiveData.postValue(null);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                mIntelRoomLiveData.postValue(null);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases the model reference; every request method dereferences mModel, so none may run
        // after clearing.
        if (mModel != null) {
            mModel = null;
        }
    }
}
