/*
 * Loads a chapter's English word list through EnglishWordModel and posts it to
 * englishWordMutableLiveData. Each reply also posts a status to showEmpty: 0 on success and 1 on
 * failure. getEnglishWordMutableLiveData must be called first, since the callback writes to that
 * field.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.EnglishWordListBean;
import com.dortevio.knowledge.mvvm.model.EnglishWordModel;
import com.dortevio.listen.server.ClickListenServer;

public class EnglishWordViewModel extends BaseViewModel {

    private MutableLiveData<EnglishWordListBean> englishWordMutableLiveData;

    private EnglishWordModel model = new EnglishWordModel();

    public MutableLiveData<EnglishWordListBean> getEnglishWordMutableLiveData() {
        if (englishWordMutableLiveData == null) {
            englishWordMutableLiveData = new MutableLiveData<>();
        }
        return englishWordMutableLiveData;
    }

    /**
     * 英文课文单词
     */
    public void getEnglishWordInfo(ClickListenServer clickListenServer, String path, String bookName, String chapterName) {
        // The model takes clickListenServer as its fourth argument, after path, book and chapter
        // names.
        model.getEnglishWordInfo(path, bookName, chapterName, clickListenServer, new ResultCallBack<EnglishWordListBean>() {
            @Override
            public void successCallBack(EnglishWordListBean data) {
                // 响应成功
                showEmpty().postValue(0);
                englishWordMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                showEmpty().postValue(1);
                // On failure a null list replaces any earlier word list.
                englishWordMutableLiveData.postValue(null);
            }
        });
    }
}
