/*
 * Runs the book-level lookups for the knowledge module: book data, chapter and knowledge ids
 * looked up by name, short-video and question flags, video play data, check reports, and clearing
 * a book's data. Each lookup is one GetBookIdModel call whose callback posts to a lazily created
 * LiveData. Most success callbacks first check that their LiveData exists, so a request sent
 * before the UI calls the matching getter is silently dropped. clearBookData has no such check and
 * needs its getter called first. Most failures are ignored; the question-flag and clear-data
 * requests post null, and the knowledge-by-name request shows a toast.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.ChapterIDBean;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.GetKnowledgeIDBean;
import com.dortevio.knowledge.mvvm.bean.GetKnowledgeQuesFlagBean;
import com.dortevio.knowledge.mvvm.bean.GetReportBean;
import com.dortevio.knowledge.mvvm.bean.ISHaveShortVideBean;
import com.dortevio.knowledge.mvvm.bean.VideoBean;
import com.dortevio.knowledge.mvvm.model.GetBookIdModel;

public class GetBookIdViewModel extends BaseViewModel {

    private MutableLiveData<GetBookIdBean> getBookIdMutableLiveData;
    /**
     * Created once in the constructor and used by every request method.
     */
    private GetBookIdModel mModel;

    private MutableLiveData<ChapterIDBean> getChapterIDMutableLivdData;
    private MutableLiveData<GetKnowledgeIDBean> getKnowledgeIDMutableLivdData;
    private MutableLiveData<ISHaveShortVideBean> getHaveShortVideoMutableLivdData;
    private MutableLiveData<GetKnowledgeQuesFlagBean> getQuesFlagMutableLiveData;
    // 清除数据
    private MutableLiveData<BaseBean> clearBookDataMutableLiveData;

    private MutableLiveData<VideoBean> getVideoBeanMutableLivdData;

    // 返回报告
    private MutableLiveData<GetReportBean> getReportMutableLiveData;

    public GetBookIdViewModel() {
        mModel = new GetBookIdModel();
    }



    public MutableLiveData<VideoBean> getVideoBeanMutableLivdData() {
        if (getVideoBeanMutableLivdData == null) {
            getVideoBeanMutableLivdData = new MutableLiveData<>();
        }
        return getVideoBeanMutableLivdData;
    }

    public MutableLiveData<ISHaveShortVideBean> getHaveShortVideoMutableLivdData() {
        if (getHaveShortVideoMutableLivdData == null) {
            getHaveShortVideoMutableLivdData = new MutableLiveData<>();
        }
        return getHaveShortVideoMutableLivdData;
    }

    public MutableLiveData<GetKnowledgeIDBean> getKnowledgeIDMutableLivdData() {
        if (getKnowledgeIDMutableLivdData == null) {
            getKnowledgeIDMutableLivdData = new MutableLiveData<>();
        }
        return getKnowledgeIDMutableLivdData;
    }

    public MutableLiveData<ChapterIDBean> getChapterIDMutableLivdData() {
        if (getChapterIDMutableLivdData == null) {
            getChapterIDMutableLivdData = new MutableLiveData<>();
        }
        return getChapterIDMutableLivdData;
    }

    /**
     * Despite its name, this returns the LiveData that getBookIdData posts to.
     */
    public MutableLiveData<GetBookIdBean> getSmartDiagnoseLiveData() {
        if (getBookIdMutableLiveData == null) {
            getBookIdMutableLiveData = new MutableLiveData<>();
        }
        return getBookIdMutableLiveData;
    }

    public MutableLiveData<GetReportBean> getReportLiveData() {
        if (getReportMutableLiveData == null) {
            getReportMutableLiveData = new MutableLiveData<>();
        }
        return getReportMutableLiveData;
    }

    public MutableLiveData<GetKnowledgeQuesFlagBean> getQuesFlagLiveData() {
        if (getQuesFlagMutableLiveData == null) {
            getQuesFlagMutableLiveData = new MutableLiveData<>();
        }
        return getQuesFlagMutableLiveData;
    }

    public MutableLiveData<BaseBean> getClearBookDataLiveData() {
        if (clearBookDataMutableLiveData == null) {
            clearBookDataMutableLiveData = new MutableLiveData<>();
        }
        return clearBookDataMutableLiveData;
    }

    /**
     * Posts the book bean, null included, only if the LiveData has been created; a failure leaves
     * observers untouched.
     */
    public void getBookIdData(String bookId) {
        mModel.getBookIdData(bookId, new ResultCallBack<GetBookIdBean>() {
            @Override
            public void successCallBack(GetBookIdBean data) {
                if (getBookIdMutableLiveData != null) {
                    getBookIdMutableLiveData.postValue(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    public void getChapterIdByChapterName(String bookId, String moudleName, String chapterName) {
        mModel.getChapterIdByChapterName(bookId, moudleName, chapterName, new ResultCallBack<ChapterIDBean>() {
            @Override
            public void successCallBack(ChapterIDBean data) {
                if (getChapterIDMutableLivdData != null) {
                    getChapterIDMutableLivdData.postValue(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }


    /**
     * If the LiveData exists, the result is posted to it. If it does not, the method name is
     * posted to the base class's showToast LiveData instead, so the lookup result is lost but the
     * miss is signalled. A failed request shows a fixed toast at once through the application
     * context, with no observer involved.
     */
    public void getKnowledgeInfoByName(String knowledgeXueDuanId, String knowledgeName) {
        mModel.getKnowledgeInfoByName(knowledgeXueDuanId, knowledgeName, new ResultCallBack<GetKnowledgeIDBean>() {
            @Override
            public void successCallBack(GetKnowledgeIDBean data) {
                if (getKnowledgeIDMutableLivdData != null) {
                    getKnowledgeIDMutableLivdData.postValue(data);
                }else {
                    showToast().postValue("getKnowledgeInfoByName");
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                GToast.showToast(KnowledgeApplication.getContext(),"这里没有学习内容，去看看其他内容吧");
            }
        });
    }

    /**
     * Posts the short-video flag bean for knowId; a failure posts nothing, so observers waiting on
     * this value get no callback.
     */
    public void getvideoFlagByKnowId(String knowId) {
        mModel.getvideoFlagByKnowId(knowId, new ResultCallBack<ISHaveShortVideBean>() {
            @Override
            public void successCallBack(ISHaveShortVideBean data) {
                if (getHaveShortVideoMutableLivdData != null) {
                    getHaveShortVideoMutableLivdData.postValue(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    // 获取视频详情
    public void getTenVideoPlayUrlByKnowId(String knowId) {
        // Delegates with isFinalTest set to false, so both overloads post to the same video
        // LiveData.
        getTenVideoPlayUrlByKnowId(knowId, false);
    }

    /**
     * isFinalTest is only passed through to the model; the result goes to
     * getVideoBeanMutableLivdData, and a failure posts nothing.
     */
    public void getTenVideoPlayUrlByKnowId(String knowId, boolean isFinalTest) {
        mModel.getTenVideoPlayUrlByKnowId(knowId, isFinalTest, new ResultCallBack<VideoBean>() {
            @Override
            public void successCallBack(VideoBean data) {
                if (getVideoBeanMutableLivdData != null) {
                    getVideoBeanMutableLivdData.postValue(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    /**
     * Takes the knowledge id as an int, unlike the String ids of the other lookups. A success
     * posts the flag bean and a failure posts null, so observers hear back on failure as well as
     * on success.
     */
    public void getKnowledgeQuesFlagData(int knowId) {
        mModel.getKnowledgeQuesFlagData(knowId, new ResultCallBack<GetKnowledgeQuesFlagBean>() {
            @Override
            public void successCallBack(GetKnowledgeQuesFlagBean data) {
                if (getQuesFlagMutableLiveData != null) {
                    getQuesFlagMutableLiveData.postValue(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                // The observers push the point without a flag and go on with the next one.
                if (getQuesFlagMutableLiveData != null) {
                    getQuesFlagMutableLiveData.postValue(null);
                }
            }
        });
    }


    // 获取报告
    public void getCheckReportData(int tutorialId,
                                   int chapterId) {
        // Posts the report for the tutorial and chapter pair; a failure posts nothing.
        mModel.getCheckReportData(tutorialId, chapterId, new ResultCallBack<GetReportBean>() {
            @Override
            public void successCallBack(GetReportBean data) {
                if (getReportMutableLiveData != null) {
                    getReportMutableLiveData.postValue(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }

    // 清除数据
    public void clearBookData(String tutorialId) {
        // Posts the result bean on success and null on failure. There is no null check on the
        // LiveData, so getClearBookDataLiveData must run before this request.
        mModel.clearBookData(tutorialId, new ResultCallBack<BaseBean>() {
            @Override
            public void successCallBack(BaseBean data) {
                clearBookDataMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                clearBookDataMutableLiveData.postValue(null);
            }
        });
    }

    @Override
    protected void onCleared() {
        // Adds nothing beyond the base class behaviour.
        super.onCleared();
    }
}
