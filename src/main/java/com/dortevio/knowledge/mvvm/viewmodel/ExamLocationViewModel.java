/*
 * Fetches exam-location menu data for a knowledge id through ExamLocationModel. A reply with a
 * non-null data field posts that field to examTabMutableLiveData. Otherwise it posts a toast
 * naming the request. The getter must be called first, since the callback writes to that field.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.ExamTabBean;
import com.dortevio.knowledge.mvvm.model.ExamLocationModel;

public class ExamLocationViewModel extends BaseViewModel {


    private MutableLiveData<ExamTabBean.DataDTO> examTabMutableLiveData;

    private ExamLocationModel mModel = new ExamLocationModel();

    /**
     * 专题数据
     */
    public MutableLiveData<ExamTabBean.DataDTO> getexamTabMutableLiveData() {
        if (examTabMutableLiveData == null) {
            examTabMutableLiveData = new MutableLiveData<>();
        }
        return examTabMutableLiveData;
    }

    /**
     * 地位第几页
     */
    public void getKnowledgeExaminationPlaceMenu(String knowledgeId) {
        mModel.getKnowledgeExaminationPlaceMenu(knowledgeId, new ResultCallBack<ExamTabBean>() {
            @Override
            public void successCallBack(ExamTabBean data) {

                // Both the reply and its data field must be non-null before anything is posted.
                if (data != null && data.getData() != null) {
                    examTabMutableLiveData.postValue(data.getData());
                } else {
                    showToast().postValue("getKnowledgeExaminationPlaceMenu");
                }
            }

            // A failed request posts nothing, so observers get neither data nor a toast.
            @Override
            public void failedCallBack(String errMsg) {
            }
        });
    }


}
