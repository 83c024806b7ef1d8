/*
 * Fetches a test's result and records a personalized test result through TestResultModel,
 * publishing each bean on its own lazily created LiveData. Unusable responses post the string
 * "getTestResultData" to the inherited showToast() stream, and request failures are ignored, so
 * the view gets no signal when the call fails. Both request methods post to their fields without a
 * null check, so the matching getter must be called beforehand.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.PersonalizedTestResultBean;
import com.dortevio.knowledge.mvvm.bean.TestResultBean;
import com.dortevio.knowledge.mvvm.model.TestResultModel;

public class TestResultViewModel extends BaseViewModel {

    private TestResultModel mModel = new TestResultModel();

    private MutableLiveData<TestResultBean> mTestResultMutableLiveData;

    private MutableLiveData<PersonalizedTestResultBean> personalizedTestResultBeanMutableLiveData;

    public MutableLiveData<PersonalizedTestResultBean> getPersonalizedTestResultBeanMutableLiveData() {
        if (personalizedTestResultBeanMutableLiveData == null) {
            personalizedTestResultBeanMutableLiveData = new MutableLiveData<>();
        }
        return personalizedTestResultBeanMutableLiveData;
    }

    public MutableLiveData<TestResultBean> getTestResultMutableLiveData() {
        if (mTestResultMutableLiveData == null) {
            mTestResultMutableLiveData = new MutableLiveData<>();
        }
        return mTestResultMutableLiveData;
    }

    /**
     * All six arguments are forwarded unchanged; the bean is published only when both it and its
     * data are non-null.
     */
    public void getTestResultData(int tutorialId, int chapterId, String recordId, int recordType, int recordRound, int totalQuestionNum) {
        mModel.getTestResultData(tutorialId, chapterId, recordId, recordType, recordRound, totalQuestionNum, new ResultCallBack<TestResultBean>() {
            @Override
            public void successCallBack(TestResultBean bean) {
                if (bean != null && bean.getData() != null) {
                    mTestResultMutableLiveData.postValue(bean);
                } else {
                    showToast().postValue("getTestResultData");
                }
            }

            @Override
            public void failedCallBack(String error) {

            }
        });

    }

      /**
       * Unlike getTestResultData, only the bean itself is checked for null, so a bean with null
       * data is still published; a null bean posts the same "getTestResultData" string to
       * showToast.
       */
      public void insertPersonalizedTestResult(String bookId, String knowledgeIds) {
        mModel.insertPersonalizedTestResult(bookId, knowledgeIds, new ResultCallBack<PersonalizedTestResultBean>() {
            @Override
            public void successCallBack(PersonalizedTestResultBean bean) {
                if (bean != null) {
                    personalizedTestResultBeanMutableLiveData.postValue(bean);
                } else {
                    showToast().postValue("getTestResultData");
                }
            }

            @Override
            public void failedCallBack(String error) {

            }
        });

    }


}
