/*
 * Fetches course-guide data through LearningGuideModel and publishes it on a LiveData that the
 * view observes.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.LearningGuideBean;
import com.dortevio.knowledge.mvvm.model.LearningGuideModel;

public class LearningGuideViewModel extends BaseViewModel {

    private LearningGuideModel mModel = new LearningGuideModel();

    private MutableLiveData<LearningGuideBean> mLearningGuideLiveData;


    /**
     * Created on first request; getLearningGuideInfo posts to the field directly, so this getter
     * must run before a result arrives.
     */
    public MutableLiveData<LearningGuideBean> getLearningGuideLiveData() {
        if (mLearningGuideLiveData == null) {
            mLearningGuideLiveData = new MutableLiveData<>();
        }
        return mLearningGuideLiveData;
    }

    /**
     * 获取课程指南信息
     */
    public void getLearningGuideInfo(int tutorialId, int chapterId, String kIds, int screenNo) {
        mModel.getLearningGuideInfo(tutorialId, chapterId, kIds, screenNo, new ResultCallBack<LearningGuideBean>() {
            @Override
            public void successCallBack(LearningGuideBean data) {
                // postValue lets the model call back from any thread; observers receive the value
                // on the main thread.
                mLearningGuideLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                // Failure posts null, so observers must treat null as a failed load.
                mLearningGuideLiveData.postValue(null);
            }
        });
    }
}
