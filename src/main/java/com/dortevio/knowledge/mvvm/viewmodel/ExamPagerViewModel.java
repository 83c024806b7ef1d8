/*
 * Loads an exam paper for a book, type, province and city, and reports the outcome through two
 * lazily created LiveData fields: one holds the paper bean and one holds string status markers,
 * "EmptyView" when there is no content and "server" when the request fails. The success path posts
 * to both fields without null checks, so both getters must be called before getPaperByBookId.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.ExamPagerBean;
import com.dortevio.knowledge.mvvm.model.ExamPagerModel;

public class ExamPagerViewModel extends BaseViewModel {

    private MutableLiveData<String> requestStringMutableLivdData;
    private MutableLiveData<ExamPagerBean> examPagerBeanMutableLivdData;

    public MutableLiveData<String> getRequestMutableLivdData() {
        if (requestStringMutableLivdData == null) {
            requestStringMutableLivdData = new MutableLiveData<>();
        }
        return requestStringMutableLivdData;
    }

    public MutableLiveData<ExamPagerBean> getExamPagerBeanMutableLivdData() {
        if (examPagerBeanMutableLivdData == null) {
            examPagerBeanMutableLivdData = new MutableLiveData<>();
        }
        return examPagerBeanMutableLivdData;
    }

    private ExamPagerModel mModel;

    public ExamPagerViewModel() {
        mModel = new ExamPagerModel();
    }



    /**
     * A non-null bean whose paper data and question array are both empty counts as no content; if
     * either one has items, the whole bean is posted. A null bean posts nothing at all.
     */
    public void getPaperByBookId(String bookid, int type, String province, String city) {
        mModel.getPaperByBookId(bookid,type,province,city, new ResultCallBack<ExamPagerBean>() {
            @Override
            public void successCallBack(ExamPagerBean data) {
                if (data!=null) {
                    if (Utils.isEmpty(data.getPaperData())&&Utils.isEmpty(data.getQuestionArray())) {
                        //当前数据为空
                        requestStringMutableLivdData.postValue("EmptyView");
                    } else {
                        examPagerBeanMutableLivdData.postValue(data);
                    }

                }

            }

            // Unlike the success path, this checks that the status LiveData exists, so a failure
            // that arrives before its getter is called is dropped.
            @Override
            public void failedCallBack(String errMsg) {
                //当前网络请求错误
                if (requestStringMutableLivdData!=null) {
                    requestStringMutableLivdData.postValue("server");
                }
            }
        });
    }


}
