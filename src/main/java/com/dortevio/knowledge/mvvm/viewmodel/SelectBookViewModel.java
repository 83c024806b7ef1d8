/*
 * Loads the list of book editions, then the book info for a chosen grade, term and edition,
 * through SelectBookModel, exposing each result on its own lazily created LiveData. Success posts
 * the bean and failure posts null, so an observer treats null as a failed request. Both request
 * methods write to their fields without a null check, so the matching getter must be called before
 * the response arrives.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BookEditionNetBean;
import com.dortevio.knowledge.mvvm.bean.BookInfoNetBean;
import com.dortevio.knowledge.mvvm.model.SelectBookModel;

public class SelectBookViewModel extends BaseViewModel {

    /**
     * Created eagerly at construction, unlike the LiveData fields.
     */
    private SelectBookModel mSelectBookModel = new SelectBookModel();

    private MutableLiveData<BookEditionNetBean> mBookEditionMutableLiveData;

    public MutableLiveData<BookEditionNetBean> getBookEditionMutableLiveData() {
        if (mBookEditionMutableLiveData == null) {
            mBookEditionMutableLiveData = new MutableLiveData<>();
        }
        return mBookEditionMutableLiveData;
    }


    private MutableLiveData<BookInfoNetBean> mBookInfoMutableLiveData;

    public MutableLiveData<BookInfoNetBean> getBookInfoMutableLiveData() {
        if (mBookInfoMutableLiveData == null) {
            mBookInfoMutableLiveData = new MutableLiveData<>();
        }
        return mBookInfoMutableLiveData;
    }

    public void getBookEdition() {
        mSelectBookModel.getBookEdition(new ResultCallBack<BookEditionNetBean>() {
            @Override
            public void successCallBack(BookEditionNetBean bean) {
                mBookEditionMutableLiveData.postValue(bean);
            }

            @Override
            public void failedCallBack(String error) {
                mBookEditionMutableLiveData.postValue(null);
            }
        });
    }


    /**
     * All five arguments go to the model unchanged; this class does no checking of gradeId, term
     * or editionId.
     */
    public void getBookInfo(int gradeId, int term, int editionId, String gradeName, String editionN) {
        mSelectBookModel.getBookInfo(gradeId, term, editionId, gradeName,editionN, new ResultCallBack<BookInfoNetBean>() {
            @Override
            public void successCallBack(BookInfoNetBean bean) {
                mBookInfoMutableLiveData.postValue(bean);
            }

            @Override
            public void failedCallBack(String error) {
                mBookInfoMutableLiveData.postValue(null);
            }
        });

    }

}
