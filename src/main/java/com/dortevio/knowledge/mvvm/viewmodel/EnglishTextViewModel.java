/*
 * Asks EnglishTextModel for a chapter's English text list, giving it a ClickListenServer, a
 * context, path, book and chapter names and a page range. On success the list is posted to
 * englishTextMutableLiveData; on failure showEmpty gets 100. getEnglishTextMutableLiveData must be
 * called before the request, since the callback writes to that field.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.EnglishTextBean;
import com.dortevio.knowledge.mvvm.model.EnglishTextModel;
import com.dortevio.listen.server.ClickListenServer;

import java.util.List;

public class EnglishTextViewModel extends BaseViewModel {
    private MutableLiveData<List<EnglishTextBean>> englishTextMutableLiveData;

    private EnglishTextModel model = new EnglishTextModel();

    public MutableLiveData<List<EnglishTextBean>> getEnglishTextMutableLiveData() {
        if (englishTextMutableLiveData == null) {
            englishTextMutableLiveData = new MutableLiveData<>();
        }
        return englishTextMutableLiveData;
    }

    /**
     * 英文课文
     */
    public void getEnglishTextInfo(ClickListenServer clickListenServer, Context mContext, String path, String bookName, String chapterName, int startPagerNo, int engPagerNo) {
        // The page range goes to the model unchanged; this method does not check startPagerNo
        // against engPagerNo.
        model.getEnglishTextInfo(clickListenServer, mContext, path, bookName, chapterName, startPagerNo, engPagerNo, new ResultCallBack<List<EnglishTextBean>>() {
            @Override
            public void successCallBack(List<EnglishTextBean> data) {
                // 响应成功
                englishTextMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                // errMsg is dropped and the text LiveData keeps its previous value; only code 100
                // tells observers the load failed.
                showEmpty().postValue(100);
            }
        });
    }

}
