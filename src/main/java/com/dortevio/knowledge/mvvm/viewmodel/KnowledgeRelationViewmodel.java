/*
 * Bridges screens to KnowledgeRelationModel for knowledge trees, chapter info, question sets,
 * study paths, review lists, menus and labels. Each request method hands its arguments to the
 * model together with an anonymous ResultCallBack. That callback routes the response into one of
 * sixteen lazily created MutableLiveData channels, or into the showToast and showEmpty channels
 * inherited from BaseViewModel. Because callbacks write to the fields directly, a screen has to
 * obtain a channel through its getter before issuing the request that fills it.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.AllReviewChapterBean;
import com.dortevio.knowledge.mvvm.bean.AllReviewKnowledgeBean;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.CommonAdvertisBean;
import com.dortevio.knowledge.mvvm.bean.EasyErrorChallengeBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeLongClickBean;
import com.dortevio.knowledge.mvvm.bean.LocationLabelBean;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;
import com.dortevio.knowledge.mvvm.model.KnowledgeRelationModel;
import com.dortevio.pointline.bean.LowKnowledgeBean;
import com.dortevio.pointline.bean.MainKnowledgeBean;

public class KnowledgeRelationViewmodel extends BaseViewModel {

    /**
     * Each channel stays null until its getter first runs. The request callbacks below post
     * straight to these fields, not through the getters, so the getter must be called first,
     * usually when the screen subscribes. Otherwise an arriving result meets a null field.
     */
    private MutableLiveData<ChapterBean> getUserBookCataKnowledgeInfoMutableLivdData;
    private MutableLiveData<CommonAdvertisBean> getCommonAdvertisBeanMutableLivdData;
    private MutableLiveData<MainKnowledgeBean> mMainDataMutableLiveData;
    private MutableLiveData<LowKnowledgeBean> mLowDataMutableLiveData;
    private MutableLiveData<MainKnowledgeBean> mPageMainDataMutableLiveData;
    private MutableLiveData<EasyErrorChallengeBean> mSpecialQuestionMutableLiveData;
    private MutableLiveData<StudyShortPathBean> mShortPathMutableLiveData;
    private MutableLiveData<StudyShortPathNewBean> mShortPathNewMutableLiveData;
    private MutableLiveData<AllReviewChapterBean> mReviewChapterMutableLiveData;
    private MutableLiveData<AllReviewKnowledgeBean> mReviewKnowledgeMutableLiveData;
    private MutableLiveData<BaseBean> mResetDemoDataMutableLiveData;
    private MutableLiveData<KnowledgeLongClickBean> mGetMenuDataMutableLiveData;
    private MutableLiveData<BaseBean> mUpdateKnowledgeStateMutableLiveData;
    private MutableLiveData<BaseBean> mJumpKnowledgePartMutableLiveData;
    private MutableLiveData<BookChapterBaseInfoBean> mChapterBaseInfoMutableLiveData;
    private MutableLiveData<LocationLabelBean> mLocationLabelMutableLiveData;

    /**
     * Created once in the constructor and set to null in onCleared. Any request method called
     * after the view model is cleared would dereference a null model.
     */
    private KnowledgeRelationModel mModel;

    public KnowledgeRelationViewmodel() {
        mModel = new KnowledgeRelationModel();
    }

    /**
     * First call creates the channel and later calls return the same instance, so every observer
     * of a given result shares one stream. The remaining getters follow this same pattern.
     */
    public MutableLiveData<CommonAdvertisBean> getCommonAdvertisBeanMutableLivdData() {
        if (getCommonAdvertisBeanMutableLivdData == null) {
            getCommonAdvertisBeanMutableLivdData = new MutableLiveData<>();
        }
        return getCommonAdvertisBeanMutableLivdData;
    }

    public MutableLiveData<ChapterBean> getUserBookCataKnowledgeInfoMutableLivdData() {
        if (getUserBookCataKnowledgeInfoMutableLivdData == null) {
            getUserBookCataKnowledgeInfoMutableLivdData = new MutableLiveData<>();
        }
        return getUserBookCataKnowledgeInfoMutableLivdData;
    }

    public MutableLiveData<MainKnowledgeBean> getMainDataMutableLiveData() {
        if (mMainDataMutableLiveData == null) {
            mMainDataMutableLiveData = new MutableLiveData<>();
        }
        return mMainDataMutableLiveData;
    }

    public MutableLiveData<MainKnowledgeBean> getPageMainDataMutableLiveData() {
        if (mPageMainDataMutableLiveData == null) {
            mPageMainDataMutableLiveData = new MutableLiveData<>();
        }
        return mPageMainDataMutableLiveData;
    }

    public MutableLiveData<BookChapterBaseInfoBean> getChapterBaseInfoMutableLiveData() {
        if (mChapterBaseInfoMutableLiveData == null) {
            mChapterBaseInfoMutableLiveData = new MutableLiveData<>();
        }
        return mChapterBaseInfoMutableLiveData;
    }

    public MutableLiveData<LowKnowledgeBean> getLowDataMutableLiveData() {
        if (mLowDataMutableLiveData == null) {
            mLowDataMutableLiveData = new MutableLiveData<>();
        }
        return mLowDataMutableLiveData;
    }

    public MutableLiveData<EasyErrorChallengeBean> getSpecialQuestionMutableLiveData() {
        if (mSpecialQuestionMutableLiveData == null) {
            mSpecialQuestionMutableLiveData = new MutableLiveData<>();
        }
        return mSpecialQuestionMutableLiveData;
    }

    public MutableLiveData<StudyShortPathBean> getShortPathMutableLiveData() {
        if (mShortPathMutableLiveData == null) {
            mShortPathMutableLiveData = new MutableLiveData<>();
        }
        return mShortPathMutableLiveData;
    }

    public MutableLiveData<StudyShortPathNewBean> getShortPathNewMutableLiveData() {
        if (mShortPathNewMutableLiveData == null) {
            mShortPathNewMutableLiveData = new MutableLiveData<>();
        }
        return mShortPathNewMutableLiveData;
    }

    public MutableLiveData<AllReviewChapterBean> getReviewChapterMutableLiveData() {
        if (mReviewChapterMutableLiveData == null) {
            mReviewChapterMutableLiveData = new MutableLiveData<>();
        }
        return mReviewChapterMutableLiveData;
    }

    public MutableLiveData<AllReviewKnowledgeBean> getReviewKnowledgeMutableLiveData() {
        if (mReviewKnowledgeMutableLiveData == null) {
            mReviewKnowledgeMutableLiveData = new MutableLiveData<>();
        }
        return mReviewKnowledgeMutableLiveData;
    }

    public MutableLiveData<BaseBean> getResetDemoDataMutableLiveData() {
        if (mResetDemoDataMutableLiveData == null) {
            mResetDemoDataMutableLiveData = new MutableLiveData<>();
        }
        return mResetDemoDataMutableLiveData;
    }

    public MutableLiveData<KnowledgeLongClickBean> getGetMenuDataMutableLiveData() {
        if (mGetMenuDataMutableLiveData == null) {
            mGetMenuDataMutableLiveData = new MutableLiveData<>();
        }
        return mGetMenuDataMutableLiveData;
    }

    public MutableLiveData<BaseBean> getUpdateKnowledgeStateMutableLiveData() {
        if (mUpdateKnowledgeStateMutableLiveData == null) {
            mUpdateKnowledgeStateMutableLiveData = new MutableLiveData<>();
        }
        return mUpdateKnowledgeStateMutableLiveData;
    }

    public MutableLiveData<BaseBean> getJumpKnowledgePartMutableLiveData() {
        if (mJumpKnowledgePartMutableLiveData == null) {
            mJumpKnowledgePartMutableLiveData = new MutableLiveData<>();
        }
        return mJumpKnowledgePartMutableLiveData;
    }

    public MutableLiveData<LocationLabelBean> getLocationLabelMutableLiveData() {
        if (mLocationLabelMutableLiveData == null) {
            mLocationLabelMutableLiveData = new MutableLiveData<>();
        }
        return mLocationLabelMutableLiveData;
    }

    /**
     * Posts only when the response exists and its data list is non-empty by Utils.isEmpty. A null
     * or empty response raises a toast through the base class instead. A failure posts nothing, so
     * observers simply see no update.
     */
    public void getUserBookCataKnowledgeInfo(String tutorialId) {
        mModel.getUserBookCataKnowledgeInfo(tutorialId, new ResultCallBack<ChapterBean>() {
            @Override
            public void successCallBack(ChapterBean data) {
                if (data != null && !Utils.isEmpty(data.getData())) {
                    getUserBookCataKnowledgeInfoMutableLivdData.postValue(data);
                } else {
                    showToast().postValue("getUserBookCataKnowledgeInfo");
                }
            }

            @Override
            public void failedCallBack(String msg) {
            }
        });
    }

    /**
     * Sends the book and chapter selection without reporting back. Both callbacks are empty, so
     * callers get no signal of success or failure.
     */
    public void updateUserBookInfo(String bookId, String bookName, String chapterId, String chapterName) {
        mModel.updateUserBookInfo(bookId, bookName, chapterId, chapterName, new ResultCallBack<ChapterBean>() {
            @Override
            public void successCallBack(ChapterBean data) {
            }

            @Override
            public void failedCallBack(String msg) {
            }
        });
    }

    /**
     * Any non-null response is posted, even if its contents are empty. Only a null response falls
     * through to the toast channel, and failures are ignored.
     */
    public void getCommonAdvertising(String name) {
        mModel.getCommonAdvertising(name, new ResultCallBack<CommonAdvertisBean>() {
            @Override
            public void successCallBack(CommonAdvertisBean data) {
                if (data != null) {
                    getCommonAdvertisBeanMutableLivdData.postValue(data);
                } else {
                    showToast().postValue("getUserBookCataKnowledgeInfo");
                }
            }


            @Override
            public void failedCallBack(String msg) {
            }
        });
    }

    /**
     * 获取知识树数据
     *
     * @param tutorialId
     * @param chapterId
     */
    public void getMainKnowledgeData(int tutorialId, int chapterId) {
        // Success forwards the response as received, and failure posts null. An observer therefore
        // cannot tell a failed request from a null success body.
        mModel.getMainKnowledgeData(tutorialId, chapterId, new ResultCallBack<MainKnowledgeBean>() {
            @Override
            public void successCallBack(MainKnowledgeBean data) {
                // postValue may be called from a background thread and is delivered on the main
                // thread. If several posts land before delivery, only the last one reaches
                // observers.
                mMainDataMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String msg) {
                mMainDataMutableLiveData.postValue(null);
            }
        });
    }

    /**
     * 分页获取知识树
     *
     * @param tutorialId
     * @param chapterId
     * @param page
     */
    public void getPageMainKnowledgeData(int tutorialId, int chapterId, int page) {
        // Convenience overload that delegates with isStudyRoomMode set to 0.
        getPageMainKnowledgeData(tutorialId, chapterId, page, 0);
    }

    /**
     * 分页获取知识树
     *
     * @param tutorialId
     * @param chapterId
     * @param page
     * @param isStudyRoomMode
     */
    public void getPageMainKnowledgeData(int tutorialId, int chapterId, int page, int isStudyRoomMode) {
        // Writes to the paged-tree channel, which is separate from mMainDataMutableLiveData. Paged
        // and whole-tree requests therefore never overwrite each other's results.
        mModel.getPageMainKnowledgeData(tutorialId, chapterId, page, isStudyRoomMode, new ResultCallBack<MainKnowledgeBean>() {
            @Override
            public void successCallBack(MainKnowledgeBean data) {
                mPageMainDataMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String msg) {
                // 连接超时时回传带错误码的对象，其他失败回传 null
                if (!TextUtils.isEmpty(msg) && msg.equals("连接超时")) {
                    MainKnowledgeBean bean = new MainKnowledgeBean();
                    bean.setCode("100866");
                    bean.setMsg(msg);
                    bean.setData(null);
                    mPageMainDataMutableLiveData.postValue(bean);
                } else {
                    mPageMainDataMutableLiveData.postValue(null);
                }
            }
        });
    }

    /**
     * 更新知识点状态
     *
     * @param tutorialId
     * @param chapterId
     * @param knowledgeId
     */
    public void updateKnowledgeState(int tutorialId, int chapterId, int knowledgeId) {
        // Reports the outcome of the state change: the response on success, null on failure.
        mModel.updateKnowledgeState(tutorialId, chapterId, knowledgeId, new ResultCallBack<BaseBean>() {
            @Override
            public void successCallBack(BaseBean data) {
                mUpdateKnowledgeStateMutableLiveData.postValue(data);
            }


            @Override
            public void failedCallBack(String msg) {
                mUpdateKnowledgeStateMutableLiveData.postValue(null);
            }
        });
    }

    public void getBookChapterBaseInfo(int tutorialId, int chapterId) {
        // Mirrors the paged-tree handling. Success passes the response through unchanged, and
        // failure distinguishes the timeout message from every other failure.
        mModel.getBookChapterBaseInfo(tutorialId, chapterId, new ResultCallBack<BookChapterBaseInfoBean>() {
            @Override
            public void successCallBack(BookChapterBaseInfoBean data) {
                mChapterBaseInfoMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String msg) {
                // 连接超时时回传带错误码的对象，其他失败回传 null
                if (!TextUtils.isEmpty(msg) && msg.equals("连接超时")) {
                    BookChapterBaseInfoBean bean = new BookChapterBaseInfoBean();
                    bean.setCode("100866");
                    bean.setMsg(msg);
                    bean.setData(null);
                    mChapterBaseInfoMutableLiveData.postValue(bean);
                } else {
                    mChapterBaseInfoMutableLiveData.postValue(null);
                }
            }
        });
    }

    public void getLowKnowledgeData(int tutorialId, int chapterId) {
        // The LowKnowledgeBean comes from the model's getBookChapterKnowledgeInfo call. It is
        // posted only when both the response and its inner data are non-null. Otherwise a toast is
        // raised, and a failure posts nothing.
        mModel.getBookChapterKnowledgeInfo(tutorialId, chapterId, new ResultCallBack<LowKnowledgeBean>() {
            @Override
            public void successCallBack(LowKnowledgeBean data) {
                if (data != null && data.getData() != null) {
                    mLowDataMutableLiveData.postValue(data);
                } else {
                    showToast().postValue("getMainKnowledgeData");
                }
            }

            @Override
            public void failedCallBack(String msg) {
            }
        });
    }

    public void getSpecialQuestionInfo(int lessonId, int type) {
        // Overload that sends empty strings for bookName and chapterName.
        getSpecialQuestionInfo(lessonId, "", "", type);
    }

    public void getSpecialQuestionInfo(int lessonId, String bookName, String chapterName, int type) {
        mModel.getSpecialQuestionInfo(lessonId, bookName, chapterName, type, new ResultCallBack<EasyErrorChallengeBean>() {
            @Override
            public void successCallBack(EasyErrorChallengeBean data) {
                // showEmpty receives 0 when at least one question came back, 1 when the response,
                // its data or its question list is missing or empty, and 2 on failure. The
                // question channel is updated only in the first case. After an empty or failed
                // load, observers still hold the previously posted question set.
                if (data != null && data.getData() != null && data.getData().getQuestionData() != null && data.getData().getQuestionData().size() > 0) {
                    showEmpty().postValue(0);
                    mSpecialQuestionMutableLiveData.postValue(data);
                } else {
                    showEmpty().postValue(1);
                }
            }

            @Override
            public void failedCallBack(String msg) {
                showEmpty().postValue(2);
            }
        });
    }

    public void getSpecialQuestionInfoV3(int lessonId, String knowledgeId, int type) {
        // Overload that sends empty strings for bookName and chapterName and keeps knowledgeId and
        // type.
        getSpecialQuestionInfoV3(lessonId, "", "", knowledgeId, type);
    }

    public void getSpecialQuestionInfoV3(int lessonId, String bookName, String chapterName, String knowledgeId, int type) {
        // Same state codes as getSpecialQuestionInfo, and both variants post into
        // mSpecialQuestionMutableLiveData. If both are in flight, whichever response posts last is
        // what observers keep.
        mModel.getSpecialQuestionInfoV3(lessonId, bookName, chapterName, knowledgeId, type, new ResultCallBack<EasyErrorChallengeBean>() {
            @Override
            public void successCallBack(EasyErrorChallengeBean data) {
                if (data != null && data.getData() != null && data.getData().getQuestionData() != null && data.getData().getQuestionData().size() > 0) {
                    showEmpty().postValue(0);
                    mSpecialQuestionMutableLiveData.postValue(data);
                } else {
                    showEmpty().postValue(1);
                }
            }

            @Override
            public void failedCallBack(String msg) {
                showEmpty().postValue(2);
            }
        });
    }

    public void getUserShortPathInfo(int tutorialId, int chapterId, int page) {
        // Posts only when the response and its data are non-null. Otherwise a toast is raised, and
        // failures post nothing.
        mModel.getUserShortPathInfo(tutorialId, chapterId, page, new ResultCallBack<StudyShortPathBean>() {
            @Override
            public void successCallBack(StudyShortPathBean data) {
                if (data != null && data.getData() != null) {
                    mShortPathMutableLiveData.postValue(data);
                } else {
                    showToast().postValue("getUserShortPathInfo");
                }
            }

            @Override
            public void failedCallBack(String msg) {
            }
        });
    }

    public void getUserShortPathInfoNew(int tutorialId, int chapterId, String kIds) {
        // The kIds string is passed through to the model untouched. Success posts the response as
        // received and failure posts null, with no emptiness check here.
        mModel.getUserShortPathInfoNew(tutorialId, chapterId, kIds, new ResultCallBack<StudyShortPathNewBean>() {
            @Override
            public void successCallBack(StudyShortPathNewBean data) {
                mShortPathNewMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String msg) {
                mShortPathNewMutableLiveData.postValue(null);
            }
        });
    }

    public void jumpKnowledgePart(int knowledgeId, int partType, String mapId, int chapterId) {
        // Success posts the server's BaseBean and failure posts null. The observer must check for
        // null before reading the result.
        mModel.jumpKnowledgePart(knowledgeId, partType, mapId, chapterId, new ResultCallBack<BaseBean>() {
            @Override
            public void successCallBack(BaseBean data) {
                mJumpKnowledgePartMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String msg) {
                mJumpKnowledgePartMutableLiveData.postValue(null);
            }
        });
    }

    public void getUserBookDataInfo(int tutorialId, int level, int chapterId) {
        mModel.getUserBookDataInfo(tutorialId, level, chapterId, new ResultCallBack<AllReviewChapterBean>() {
            @Override
            public void successCallBack(AllReviewChapterBean data) {
                // The response is posted before the empty state is decided, so observers get it
                // even when it holds no chapters. For example, a chapter list of size 0 is still
                // delivered, followed by showEmpty 1. Two or more chapters give showEmpty 0.
                mReviewChapterMutableLiveData.postValue(data);
                if (data == null || data.getData() == null || data.getData().getChapterList() == null || data.getData().getChapterList().size() == 0) {
                    showEmpty().postValue(1);
                } else {
                    showEmpty().postValue(0);
                }
            }

            @Override
            public void failedCallBack(String msg) {
                // On failure the chapter channel is cleared to null and showEmpty receives 2. This
                // matches the code used by the question loaders.
                mReviewChapterMutableLiveData.postValue(null);
                showEmpty().postValue(2);
            }
        });
    }

    public void getUserBookOutPartDataInfo(int tutorialId, int chapterId) {
        mModel.getUserBookOutPartDataInfo(tutorialId, chapterId, new ResultCallBack<AllReviewKnowledgeBean>() {
            @Override
            public void successCallBack(AllReviewKnowledgeBean data) {
                // Same order as getUserBookDataInfo, but emptiness is judged by
                // chapterKnowledgeDataList: a missing or size-0 list posts 1, and anything else
                // posts 0.
                mReviewKnowledgeMutableLiveData.postValue(data);
                if (data == null || data.getData() == null || data.getData().getChapterKnowledgeDataList() == null || data.getData().getChapterKnowledgeDataList().size() == 0) {
                    showEmpty().postValue(1);
                } else {
                    showEmpty().postValue(0);
                }
            }

            @Override
            public void failedCallBack(String msg) {
                // Failure clears the knowledge review channel and posts 2 to showEmpty.
                mReviewKnowledgeMutableLiveData.postValue(null);
                showEmpty().postValue(2);
            }
        });
    }

    public void resetDemoModeData(int tutorialId, int chapterId, int subjectId) {
        // Reports the reset result: the response on success or null on failure. The three ids go
        // to the model unchanged.
        mModel.resetDemoModeData(tutorialId, chapterId, subjectId, new ResultCallBack<BaseBean>() {
            @Override
            public void successCallBack(BaseBean data) {
                mResetDemoDataMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String msg) {
                mResetDemoDataMutableLiveData.postValue(null);
            }
        });
    }


    public void getMenuByKnowledgeId(int knowledgeId) {
        // Delivers menu data for the given knowledge id, with null signalling failure.
        mModel.getMenuByKnowledgeId(knowledgeId, new ResultCallBack<KnowledgeLongClickBean>() {
            @Override
            public void successCallBack(KnowledgeLongClickBean data) {
                mGetMenuDataMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String msg) {
                mGetMenuDataMutableLiveData.postValue(null);
            }
        });
    }

    public void  getLocationLabel(int bookId) {
        // Posts the label response as received on success and null on failure.
        mModel.getLocationLabel(bookId, new ResultCallBack<LocationLabelBean>() {
            @Override
            public void successCallBack(LocationLabelBean bean) {
                mLocationLabelMutableLiveData.postValue(bean);
            }

            @Override
            public void failedCallBack(String msg) {
                mLocationLabelMutableLiveData.postValue(null);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mModel = null;
    }
}
