package com.dortevio.clipvideo.presenters;

import android.content.Context;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dortevio.baseclipvideo.constants.Constants;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.clipvideo.model.GradeVideosModel;
import com.dortevio.clipvideocore.utils.network.GsonUtils;
import com.dortevio.clipvideocore.utils.network.OnRequestListener;
import com.dortevio.clipvideocore.utils.network.SignCreater;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page (30 videos) of the short-video feed for a grade, subject and education stage.
 * Keeps the page counters of the feed: the page to load next, the direction (0 next page, 1
 * previous page), the total number of pages and how many pages are held.
 */
public class GetGradeVideosPresenters {
    public static final int PAGE_SIZE = 30;

    /** 上次各查询的返回，readCache 时先交给页面 */
    private static final Map<String, String> RESPONSE_CACHE = new HashMap<>();

    private Context mContext;
    private OnRequestListener mOnRequestListener;
    private int currentPageNum = 1;
    private int totalPageCount = -1;
    private int hasGetDataPage = 0;
    private int direction = 0;

    public GetGradeVideosPresenters(Context context, OnRequestListener onRequestListener) {
        mContext = context;
        mOnRequestListener = onRequestListener;
    }

    /**
     * Subject ids as the other modules use them: 语文 1, 数学 2, 英语 3; 推荐 (all subjects) 0.
     */
    public static int getSubjectIdByName(String subjectName) {
        if ("语文".equals(subjectName)) {
            return 1;
        } else if ("数学".equals(subjectName)) {
            return 2;
        } else if ("英语".equals(subjectName)) {
            return 3;
        }
        return 0;
    }

    /**
     * @param grade        the grade and term shown, e.g. "三年级-上学期"
     * @param userGrade    the user's own grade id
     * @param subject      subject name
     * @param eduStage     the user's education stage
     * @param readCache    hand the last answer to the same query to the page first
     * @param flash        the answer replaces the page's whole list
     * @param showProgress show the loading dialog
     */
    public void startGetData(String grade, String userGrade, String subject, int eduStage, boolean readCache,
                             final boolean flash, final boolean showProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("grade", grade);
        params.put("userGrade", userGrade);
        params.put("subjectId", String.valueOf(getSubjectIdByName(subject)));
        params.put("eduStage", String.valueOf(eduStage));
        params.put("pageNo", String.valueOf(currentPageNum));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("userId", KnowledgeConfig.getInstance().getUserId());
        final String cacheKey = params.toString();
        if (readCache && RESPONSE_CACHE.containsKey(cacheKey) && mOnRequestListener != null) {
            mOnRequestListener.onSuccess(GsonUtils.fromJson(RESPONSE_CACHE.get(cacheKey), GradeVideosModel.class), flash);
        }
        String contactUrl = Constants.CLIPVIDEO_GRADE_VIDEOS;
        params = SignCreater.addCommonDataByAllUrl(Constants.REQUEST_METHOD_GET, contactUrl, params);
        OkGo.<String>get(Constants.CLIPVIDEO_BASE_URL + contactUrl).params(params).tag(mContext).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                if (mOnRequestListener != null) {
                    mOnRequestListener.onStart(showProgress);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                String str = response.body();
                Log.v("LEM", "GetGradeVideosPresenters onSuccess " + str);
                GradeVideosModel model = GsonUtils.fromJson(str, GradeVideosModel.class);
                if (model != null) {
                    RESPONSE_CACHE.put(cacheKey, str);
                }
                if (mOnRequestListener != null) {
                    mOnRequestListener.onSuccess(model, flash);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (mOnRequestListener != null) {
                    mOnRequestListener.onError();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mOnRequestListener != null) {
                    mOnRequestListener.onFinish();
                }
            }
        });
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = Math.max(1, currentPageNum);
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public void resetTotalPageCount() {
        totalPageCount = -1;
    }

    public void setHasGetDataPage(int hasGetDataPage) {
        this.hasGetDataPage = hasGetDataPage;
    }

    /**
     * @param direction 0 the next page, 1 the previous page
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }
}
