/*
 * Runs a text search through SearchKnowledgeModel and delivers a non-null result two ways: to an
 * optional activity callback and to a lazily created LiveData stream. Failures are swallowed, so
 * neither receiver hears about an error.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.SearchKnowledgeBean;
import com.dortevio.knowledge.mvvm.model.SearchKnowledgeModel;
import com.dortevio.knowledge.mvvm.view.SearchKnowledgeActivity;

public class SearchKnowledgeViewModel extends BaseViewModel {
    private SearchKnowledgeModel mModel;
    public SearchKnowledgeViewModel(){
        mModel=new SearchKnowledgeModel();
    }

    private MutableLiveData<SearchKnowledgeBean> searchMutableLivdData;
    /**
     * Returns one shared instance, created on first call.
     */
    public MutableLiveData<SearchKnowledgeBean> getSearchKnowledgeMutableLiveData(){
        if (searchMutableLivdData==null){
            searchMutableLivdData=new MutableLiveData<>();
        }
        return searchMutableLivdData;
    }

    /**
     * A null result is ignored entirely; otherwise the callback fires first, directly on the
     * thread the model calls back on, and postValue then hands the same bean to the main thread
     * for observers.
     */
    public void searchKnowledgeByText(String contentStr, SearchKnowledgeActivity.IOnDataCallBack callBack){
        mModel.searchKnowledgeByText(contentStr, new ResultCallBack<SearchKnowledgeBean>() {
            @Override
            public void successCallBack(SearchKnowledgeBean searchKnowledgeBean) {
                if (searchKnowledgeBean != null) {
                    if (callBack != null) {
                        callBack.callback(searchKnowledgeBean);
                    }
                    if (searchMutableLivdData != null) {
                        searchMutableLivdData.postValue(searchKnowledgeBean);
                    }
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }
}
