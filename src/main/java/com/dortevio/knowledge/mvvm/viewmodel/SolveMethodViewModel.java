/*
 * Drives a solve-method screen through SolveMethodModel with three requests: the lesson list for a
 * book, the module info for a lesson, and the book-id lookup. Each result is posted to its own
 * lazily created LiveData, while empty or failed responses are reported as integer codes through
 * the inherited showEmpty() stream. The lesson-list and module requests post to their fields
 * without a null check, so their getters must be called first; getBookIdData instead checks and
 * falls back to showEmpty.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.SolveFragmentBean;
import com.dortevio.knowledge.mvvm.bean.SolveMethodUnitListBean;
import com.dortevio.knowledge.mvvm.model.SolveMethodModel;

public class SolveMethodViewModel extends BaseViewModel {

    private SolveMethodModel model;

    public SolveMethodViewModel() {
        model = new SolveMethodModel();
    }

    private MutableLiveData<SolveMethodUnitListBean> solveMethodUnitListBeanMutableLiveData;

    public MutableLiveData<SolveMethodUnitListBean> getLessonIdByBookIdMutableLiveData() {
        if (solveMethodUnitListBeanMutableLiveData == null) {
            solveMethodUnitListBeanMutableLiveData = new MutableLiveData<>();
        }
        return solveMethodUnitListBeanMutableLiveData;
    }

    public void getLessonIdByBookId(String bookid) {

        model.getLessonIdByBookId(bookid, new ResultCallBack<SolveMethodUnitListBean>() {
            @Override
            public void successCallBack(SolveMethodUnitListBean bean) {
                // Only a bean with non-null data is published; a null bean or null data posts code
                // 10, and a failed request posts 11.
                if (bean != null && bean.getData() != null) {
                    solveMethodUnitListBeanMutableLiveData.postValue(bean);
                } else {
                    showEmpty().postValue(10);
                }
            }

            @Override
            public void failedCallBack(String error) {
                showEmpty().postValue(11);
            }
        });
    }



    private MutableLiveData<SolveFragmentBean> solveFragmentBeanMutableLiveData;

    public MutableLiveData<SolveFragmentBean> getSolveFragmentBeanMutableLiveDataMutableLiveData() {
        if (solveFragmentBeanMutableLiveData == null) {
            solveFragmentBeanMutableLiveData = new MutableLiveData<>();
        }
        return solveFragmentBeanMutableLiveData;
    }

    public void getModuleInfoByLessonId(String bookid, String lessonId) {
        model.getModuleInfoByLessonId(bookid, lessonId, new ResultCallBack<SolveFragmentBean>() {
            @Override
            public void successCallBack(SolveFragmentBean bean) {
                // Module requests use a separate pair of codes: 100 when the bean is null or
                // Utils.isEmpty reports its data empty, 101 on failure, so the view can tell them
                // apart from the lesson-list codes.
                if (bean != null && !Utils.isEmpty(bean.getData())) {
                    solveFragmentBeanMutableLiveData.postValue(bean);
                } else {
                    showEmpty().postValue(100);
                }
            }

            @Override
            public void failedCallBack(String error) {
                showEmpty().postValue(101);
            }
        });
    }


    private MutableLiveData<GetBookIdBean> getBookIdMutableLiveData;

    public MutableLiveData<GetBookIdBean> getBookIdLiveData() {
        if (getBookIdMutableLiveData == null) {
            getBookIdMutableLiveData = new MutableLiveData<>();
        }
        return getBookIdMutableLiveData;
    }

    public void getBookIdData(String bookId) {
        model.getBookIdData(bookId, new ResultCallBack<GetBookIdBean>() {

            @Override
            public void successCallBack(GetBookIdBean bean) {
                // Three outcomes: stream present and bean with data posts the bean; stream present
                // but bean or data null posts null; no stream yet posts 10 to showEmpty, so the
                // empty state is still reported.
                if (getBookIdMutableLiveData != null&&bean!=null&&bean.getData()!=null) {
                    getBookIdMutableLiveData.postValue(bean);
                } else {
                    if (getBookIdMutableLiveData != null) {
                        getBookIdMutableLiveData.postValue(null);
                    } else {
                        showEmpty().postValue(10);
                    }
                }
            }

            @Override
            public void failedCallBack(String error) {
                // Failure never touches the book-id stream, only showEmpty with 11.
                showEmpty().postValue(11);
            }
        });
    }
}
