/*
 * Loads English grammar positions, word data, grammar search results and empty-state data through
 * EnglishGrammarModel. Grammar, word and state replies go to their own lazily created LiveData, so
 * their getters must be called before the requests. Search results skip LiveData and go straight
 * to the caller's IOnDataCallBack. A null reply posts a toast text naming the request, and a
 * failure adds errMsg after a space. The search and state handlers use the
 * getEnglishGrammarWordData text.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarGrammarBean;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarSearchBean;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarStateBean;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarWordBean;
import com.dortevio.knowledge.mvvm.model.EnglishGrammarModel;
import com.dortevio.knowledge.mvvm.view.SearchEnglishGrammarActivity;

public class EnglishGrammarViewModel extends BaseViewModel {

    // 英语语法
    private MutableLiveData<EnglishGrammarGrammarBean> mGrammarMutableLiveData;

    // 英语单词
    private MutableLiveData<EnglishGrammarWordBean> mWordMutableLiveData;

    // 英语语法 空状态
    private MutableLiveData<EnglishGrammarStateBean> mStateMutableLiveData;

    private EnglishGrammarModel mModel = new EnglishGrammarModel();

    /**
     * 英语语法
     */
    public MutableLiveData<EnglishGrammarGrammarBean> getGrammarMutableLiveData() {
        if (mGrammarMutableLiveData == null) {
            mGrammarMutableLiveData = new MutableLiveData<>();
        }
        return mGrammarMutableLiveData;
    }

    /**
     * 英语词库
     */
    public MutableLiveData<EnglishGrammarWordBean> getWordMutableLiveData() {
        if (mWordMutableLiveData == null) {
            mWordMutableLiveData = new MutableLiveData<>();
        }
        return mWordMutableLiveData;
    }

    // 英语语法 空状态
    public MutableLiveData<EnglishGrammarStateBean> getStateMutableLiveData() {
        if (mStateMutableLiveData == null) {
            mStateMutableLiveData = new MutableLiveData<>();
        }
        return mStateMutableLiveData;
    }

    /**
     * 获取英语语法位置列表
     */
    public void getEnglishGrammarGrammarData() {
        mModel.getEnglishGrammarGrammarData(new ResultCallBack<EnglishGrammarGrammarBean>() {
            @Override
            public void successCallBack(EnglishGrammarGrammarBean data) {

                if (data != null) {
                    // A null reply is not posted, so observers keep the previous grammar value.
                    mGrammarMutableLiveData.postValue(data);
                } else {
                    // Toast text is the method name alone, with no error detail.
                    showToast().postValue("getEnglishGrammarGrammarData");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

                // errMsg follows a space; for example, "timeout" gives
                // "getEnglishGrammarGrammarData timeout".
                showToast().postValue("getEnglishGrammarGrammarData " + errMsg);

            }
        });
    }

    /**
     * 英语单词
     */
    public void getEnglishGrammarWordData() {
        mModel.getEnglishGrammarWordData(new ResultCallBack<EnglishGrammarWordBean>() {
            @Override
            public void successCallBack(EnglishGrammarWordBean data) {

                if (data != null) {
                    // Same pattern as the grammar request: post when non-null, toast otherwise.
                    mWordMutableLiveData.postValue(data);
                } else {
                    showToast().postValue("getEnglishGrammarWordData");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                showToast().postValue("getEnglishGrammarWordData " + errMsg);
            }
        });
    }


    /**
     * The caller's callback gets only non-null results; on a null reply or a failure it is never
     * called and only a toast is posted.
     */
    public void getSearchEnglishGrammar(String searchKey, SearchEnglishGrammarActivity.IOnDataCallBack callBack) {
        mModel.getSearchEnglishGrammar(searchKey, new ResultCallBack<EnglishGrammarSearchBean>() {
            @Override
            public void successCallBack(EnglishGrammarSearchBean data) {

                if (data != null) {
                    // callBack is used here without a null check, so callers must pass one.
                    callBack.callback(data);
                } else {
                    showToast().postValue("getEnglishGrammarWordData");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                showToast().postValue("getEnglishGrammarWordData " + errMsg);
            }
        });
    }

    /**
     * 英语语法 空状态
     */
    public void getEnglishGrammarState(String knowledgeIds) {
        // knowledgeIds is passed to the model unchanged.
        mModel.getEnglishGrammarState(knowledgeIds, new ResultCallBack<EnglishGrammarStateBean>() {
            @Override
            public void successCallBack(EnglishGrammarStateBean data) {

                if (data != null) {
                    // The state result is posted only when non-null.
                    mStateMutableLiveData.postValue(data);
                } else {
                    showToast().postValue("getEnglishGrammarWordData");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                showToast().postValue("getEnglishGrammarWordData " + errMsg);
            }
        });
    }
}
