/*
 * Fetches solve-guide data for a book, module and solve-method module through
 * SolveMethodDetailModel and reports it on two LiveData streams: one carrying the guide bean and
 * one carrying a status string. A response with data goes to the bean stream; a null bean or null
 * data posts "EmptyView" and a failure posts "server" to the status stream. Both streams are
 * created only in their getters, so the view must call both getters before issuing a request.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.SolveGuideBean;
import com.dortevio.knowledge.mvvm.model.SolveMethodDetailModel;

public class SolveMethodDetailViewModel extends BaseViewModel {
    private SolveMethodDetailModel model;

    public SolveMethodDetailViewModel() {
        model = new SolveMethodDetailModel();
    }

    /**
     * Carries SolveGuideBean values for both request methods.
     */
    private MutableLiveData<SolveGuideBean> mTestResultMutableLiveData;

    public MutableLiveData<SolveGuideBean> getModuleDataByIdMutableLiveData() {
        if (mTestResultMutableLiveData == null) {
            mTestResultMutableLiveData = new MutableLiveData<>();
        }
        return mTestResultMutableLiveData;
    }


    /**
     * Status channel, reachable only through getRequestMutableLivdData, which creates it.
     */
    private MutableLiveData<String> requestStringMutableLivdData;

    public void getSolveModuleDataById(String bookid, String moduleId, String solveMethodModuleId) {
        model.getModuleDataById(bookid, moduleId, solveMethodModuleId, new ResultCallBack<SolveGuideBean>() {
            @Override
            public void successCallBack(SolveGuideBean bean) {
                if (bean != null && bean.getData() != null) {
                    mTestResultMutableLiveData.postValue(bean);
                } else {
                    requestStringMutableLivdData.postValue("EmptyView");
                }

            }

            @Override
            public void failedCallBack(String error) {
                requestStringMutableLivdData.postValue("server");
            }
        });
    }

    /**
     * Same model call and same outcome mapping as getSolveModuleDataById, so either entry point
     * feeds the same two streams.
     */
    public void getModuleDataById(String bookid, String moduleId, String solveMethodModuleId) {
        model.getModuleDataById(bookid, moduleId, solveMethodModuleId, new ResultCallBack<SolveGuideBean>() {
            @Override
            public void successCallBack(SolveGuideBean bean) {
                if (bean!=null&&bean.getData()!=null) {
                    mTestResultMutableLiveData.postValue(bean);
                } else {
                    requestStringMutableLivdData.postValue("EmptyView");
                }

            }

            @Override
            public void failedCallBack(String error) {
                requestStringMutableLivdData.postValue("server");
            }
        });
    }

    public MutableLiveData<String> getRequestMutableLivdData() {
        if (requestStringMutableLivdData == null) {
            requestStringMutableLivdData = new MutableLiveData<>();
        }
        return requestStringMutableLivdData;
    }


}
