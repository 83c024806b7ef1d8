/*
 * Turns a book id, path, unit and lesson names into BookUnitLesson requests for ChineseWordModel.
 * The model reports a lesson-to-words map through a listener, and that map is posted as a
 * ChineseWordListBean. The constructor creates the model and registers the listener, init gives
 * the model a context, and onCleared calls quit on it. getChineseWordLiveData must be called
 * before results arrive, because the listener writes to that lazily created field.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.mvvm.bean.BookUnitLesson;
import com.dortevio.knowledge.mvvm.bean.ChineseWordBean;
import com.dortevio.knowledge.mvvm.bean.ChineseWordListBean;
import com.dortevio.knowledge.mvvm.model.ChineseWordModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChineseWordViewModel extends BaseViewModel {

    private MutableLiveData<ChineseWordListBean> chineseWordLiveData;

    private ChineseWordModel model;

    public ChineseWordViewModel() {
        model = new ChineseWordModel();
        model.setGetTermsListener(getChineseTermsListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * constructor registers it.
     */
    private ChineseWordModel.IGetChineseTermsListener getChineseTermsListener = new ChineseWordModel.IGetChineseTermsListener() {
        @Override
        public void onGetChineseTerms(Map<String, List<ChineseWordBean>> lessonWordMap) {
            // postValue can be called from any thread, so the model may call back off the main
            // thread.
            chineseWordLiveData.postValue(new ChineseWordListBean(lessonWordMap));
        }
    };

    public MutableLiveData<ChineseWordListBean> getChineseWordLiveData() {
        if (chineseWordLiveData == null) {
            chineseWordLiveData = new MutableLiveData<>();
        }
        return chineseWordLiveData;
    }

    public void init(Context appContext) {
        model.init(appContext);
    }

    public void getChineseWords(String bookId, String path, String unit, List<String> lessonList) {
        List<BookUnitLesson> unitLessonList = new ArrayList<>();
        // Builds one request per lesson name, in list order, all sharing bookId, path and unit; an
        // empty list sends an empty request list.
        for (String lesson : lessonList) {
            BookUnitLesson bookUnitLesson = new BookUnitLesson(bookId, path, unit, lesson);
            unitLessonList.add(bookUnitLesson);
        }
        model.getChineseTermsFromLessons(unitLessonList);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        model.quit();

    }
}
