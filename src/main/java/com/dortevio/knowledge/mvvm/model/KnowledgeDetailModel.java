/*
 * Wraps knowledge-point requests on the NetWorkModel singleton. Each method forwards its arguments
 * and turns the raw string reply into a typed ResultCallBack result. Each onRequestSuc handler
 * acts only when the reply's type tag equals the string that method expects and the body is
 * non-empty. It then parses the JSON with GsonHelper into the method's bean class and reports
 * success only when the bean is non-null and isSuccess() holds; otherwise it reports failure with
 * a fixed message. Each onRequestErr handler forwards errStr unchanged, and with no fields the
 * class keeps no state between calls, so methods may be called in any order.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.CartoonVideoBean;
import com.dortevio.knowledge.mvvm.bean.ClearTopicRecord;
import com.dortevio.knowledge.mvvm.bean.ExamReletionBean;
import com.dortevio.knowledge.mvvm.bean.FrequencyImformationBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgePractiseDetailMenuBean;
import com.dortevio.knowledge.mvvm.bean.KnowlesgeDetailsListBean;
import com.dortevio.knowledge.mvvm.bean.NewConceptCourseIdsBean;
import com.dortevio.knowledge.mvvm.bean.StudyQuestionBean;
import com.dortevio.knowledge.mvvm.bean.StudyVideoBean;
import com.dortevio.knowledge.mvvm.bean.SummarizeBean;
import com.dortevio.knowledge.mvvm.bean.SummarizeUrlBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.pointline.bean.LowKnowledgeBean;

/**
 * One instance can serve any number of concurrent requests, since each call builds its own
 * anonymous callback that captures only that call's ResultCallBack.
 */
public class KnowledgeDetailModel {

    /**
     * Fetches the summary for a knowledge id and, when the reply is tagged "getKnowledgeSummary",
     * delivers it as a SummarizeBean.
     */
    public void getKnowledgeSummary(String mKnowledgeId, ResultCallBack<SummarizeBean> resultCallBack) {
        NetWorkModel.getInstance().getKnowledgeSummary(mKnowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                // If the tag differs or the body is null or "", neither callback runs, so the
                // caller hears nothing for that reply.
                if (type.equals("getKnowledgeSummary") && !TextUtils.isEmpty(str)) {
                    SummarizeBean mSummarizeBean = GsonHelper.fromJson(str, SummarizeBean.class);
                    // A null bean covers a body GsonHelper could not map. isSuccess() is the
                    // server's own flag, so a well-formed reply with the flag false still goes to
                    // the failure path.
                    if (mSummarizeBean != null && mSummarizeBean.isSuccess()) {
                        resultCallBack.successCallBack(mSummarizeBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                // The type argument is not read here: any error raised for this request goes
                // straight to the caller's failure path with the network layer's text.
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * Same flow as the summary request, keyed by the tag "getKnowledgeDetailList" and parsed into
     * KnowlesgeDetailsListBean.
     */
    public void getKnowledgeDetailList(String mKnowledgeId, ResultCallBack<KnowlesgeDetailsListBean> resultCallBack) {
        NetWorkModel.getInstance().getKnowledgeDetailList(mKnowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getKnowledgeDetailList") && !TextUtils.isEmpty(str)) {
                    KnowlesgeDetailsListBean mKnowlesgeDetailsListBean = GsonHelper.fromJson(str, KnowlesgeDetailsListBean.class);
                    if (mKnowlesgeDetailsListBean != null && mKnowlesgeDetailsListBean.isSuccess()) {
                        resultCallBack.successCallBack(mKnowlesgeDetailsListBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * Requests the practice detail menu for a knowledge id and parses accepted replies into
     * KnowledgePractiseDetailMenuBean.
     */
    public void getKnowledgePractiseDetailMenu(String mKnowledgeId, ResultCallBack<KnowledgePractiseDetailMenuBean> resultCallBack) {
        NetWorkModel.getInstance().getKnowledgePractiseDetailMenu(mKnowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                // The accepted tag is "getKnowledgeDetailList", the same string the detail-list
                // request checks. A reply for this request carrying any other tag, including one
                // named after this method, produces no callback.
                if (type.equals("getKnowledgeDetailList") && !TextUtils.isEmpty(str)) {
                    KnowledgePractiseDetailMenuBean mKnowledgePractiseDetailMenuBean = GsonHelper.fromJson(str, KnowledgePractiseDetailMenuBean.class);
                    if (mKnowledgePractiseDetailMenuBean != null && mKnowledgePractiseDetailMenuBean.isSuccess()) {
                        resultCallBack.successCallBack(mKnowledgePractiseDetailMenuBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * mediaType is passed straight to the network layer without a range check. The callback never
     * reads it, so the final modifier has no effect on the handler.
     */
    public void getKnowledgeMedia(String mKnowledgeId, final int mediaType, ResultCallBack<StudyVideoBean> resultCallBack) {
        NetWorkModel.getInstance().getKnowledgeMedia(mKnowledgeId, mediaType, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getKnowledgeMedia") && !TextUtils.isEmpty(str)) {
                    StudyVideoBean mStudyVideoBean = GsonHelper.fromJson(str, StudyVideoBean.class);
                    if (mStudyVideoBean != null && mStudyVideoBean.isSuccess()) {
                        resultCallBack.successCallBack(mStudyVideoBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * Cartoon variant of the media request, taking the same arguments. Replies tagged
     * "getKnowledgeCartoonMedia" are parsed into CartoonVideoBean.
     */
    public void getKnowledgeCartoonMedia(String mKnowledgeId, final int mediaType, ResultCallBack<CartoonVideoBean> resultCallBack) {
        NetWorkModel.getInstance().getKnowledgeCartoonMedia(mKnowledgeId, mediaType, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getKnowledgeCartoonMedia") && !TextUtils.isEmpty(str)) {
                    CartoonVideoBean mStudyVideoBean = GsonHelper.fromJson(str, CartoonVideoBean.class);
                    if (mStudyVideoBean != null && mStudyVideoBean.isSuccess()) {
                        resultCallBack.successCallBack(mStudyVideoBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * Loads the user's resource relation for a knowledge id, accepting replies tagged
     * "getUserKnowledgeResRelation" and parsing them into ExamReletionBean.
     */
    public void getUserKnowledgeResRelation(String knowledgeId, ResultCallBack<ExamReletionBean> resultCallBack) {
        NetWorkModel.getInstance().getUserKnowledgeResRelation(knowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getUserKnowledgeResRelation") && !TextUtils.isEmpty(str)) {
                    ExamReletionBean mTotalPageBean = GsonHelper.fromJson(str, ExamReletionBean.class);
                    if (mTotalPageBean != null && mTotalPageBean.isSuccess()) {
                        resultCallBack.successCallBack(mTotalPageBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * The only request here that takes the knowledge id as an int; its result bean comes from the
     * pointline package rather than this module's bean package.
     */
    public void getLowKnowledgeData(int knowledgeId, ResultCallBack<LowKnowledgeBean> resultCallBack) {
        NetWorkModel.getInstance().getLowKnowledgeData(knowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getLowKnowledgeData") && !TextUtils.isEmpty(str)) {
                    LowKnowledgeBean mLowKnowledgeBean = GsonHelper.fromJson(str, LowKnowledgeBean.class);
                    if (mLowKnowledgeBean != null && mLowKnowledgeBean.isSuccess()) {
                        resultCallBack.successCallBack(mLowKnowledgeBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * Fetches the user's analysis for a knowledge point. Replies tagged "getUserKnowledgeAnalysis"
     * are parsed into FrequencyImformationBean.
     */
    public void getUserKnowledgeAnalysis(String mKnowledgeId, ResultCallBack<FrequencyImformationBean> resultCallBack) {
        NetWorkModel.getInstance().getUserKnowledgeAnalysis(mKnowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getUserKnowledgeAnalysis") && !TextUtils.isEmpty(str)) {
                    FrequencyImformationBean mStudyVideoBean = GsonHelper.fromJson(str, FrequencyImformationBean.class);
                    if (mStudyVideoBean != null && mStudyVideoBean.isSuccess()) {
                        resultCallBack.successCallBack(mStudyVideoBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * questionType is forwarded as a string without validation. Replies tagged "getStudyQuestion"
     * become StudyQuestionBean.
     */
    public void getStudyQuestion(String mKnowledgeId, String questionType, ResultCallBack<StudyQuestionBean> resultCallBack) {
        NetWorkModel.getInstance().getStudyQuestion(mKnowledgeId, questionType, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getStudyQuestion") && !TextUtils.isEmpty(str)) {
                    StudyQuestionBean mStudyQuestionBean = GsonHelper.fromJson(str, StudyQuestionBean.class);
                    if (mStudyQuestionBean != null && mStudyQuestionBean.isSuccess()) {
                        resultCallBack.successCallBack(mStudyQuestionBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    //清空做题记录
    public void clearUserModuleQuestion(String bookid, String moduleid, String mKnowledgeId, ResultCallBack<ClearTopicRecord> resultCallBack) {
        // The three ids go to the network layer in the order bookid, moduleid, knowledge id. All
        // are strings, so swapping them would still compile but send the wrong values.
        NetWorkModel.getInstance().clearUserModuleQuestion(bookid, moduleid, mKnowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                // Logs every raw body at error level under "dev-test" before the tag check, so
                // even replies that are then ignored appear in the log.
                KLog.e("dev-test", "---->  " + str);
                // This tag carries a module prefix, unlike the plain method-name tags checked by
                // the read requests above.
                if (type.equals("userquestionrecord_clearUserModuleQuestion") && !TextUtils.isEmpty(str)) {
                    ClearTopicRecord mClearTopicRecord = GsonHelper.fromJson(str, ClearTopicRecord.class);
                    if (mClearTopicRecord != null && mClearTopicRecord.isSuccess()) {
                        resultCallBack.successCallBack(mClearTopicRecord);
                    } else {
                        // Failure here reports the method name instead of the fixed message the
                        // read requests use.
                        resultCallBack.failedCallBack("clearUserModuleQuestion");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    //更新知识点状态
    public void updateKnowledgePartState(String mKnowledgeId, final int partType, String mapId, String chapterId, int partState, ResultCallBack<BaseBean> resultCallBack) {
        // Sends the part type and part state as ints together with the map and chapter ids. The
        // reply is parsed into the generic BaseBean, and only its success flag decides which
        // callback runs.
        NetWorkModel.getInstance().updateKnowledgePartState(mKnowledgeId, partType, mapId, chapterId, partState, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                // Same raw-body logging as the clear request, again before the tag is checked.
                KLog.e("dev-test", "---->  " + str);
                if (type.equals("updateKnowledgePartState") && !TextUtils.isEmpty(str)) {
                    BaseBean mBaseBean = GsonHelper.fromJson(str, BaseBean.class);
                    if (mBaseBean != null && mBaseBean.isSuccess()) {
                        resultCallBack.successCallBack(mBaseBean);
                    } else {
                        resultCallBack.failedCallBack("updateKnowledgePartState");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    public void getNewConceptCourseIds(String knowledgeId, ResultCallBack<NewConceptCourseIdsBean> resultCallBack) {
        NetWorkModel.getInstance().getNewConceptCourseIds(knowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                // Checks type for null before comparing, so a null tag is simply ignored instead
                // of being dereferenced.
                if (type != null && type.equals("getNewConceptCourseIds") && !TextUtils.isEmpty(str)) {
                    NewConceptCourseIdsBean bean = GsonHelper.fromJson(str, NewConceptCourseIdsBean.class);
                    if (bean != null && bean.isSuccess()) {
                        resultCallBack.successCallBack(bean);
                    } else {
                        // Failure text is the method name, matching the clear and update requests
                        // rather than the fixed message.
                        resultCallBack.failedCallBack("getNewConceptCourseIds");
                    }

                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * Takes a name rather than an id. The accepted tag is "getCommonAdvertisingList", so the
     * network layer must report this request under that tag for any callback to fire.
     */
    public void getKnowledgeSummarizeUrl(String name, ResultCallBack<SummarizeUrlBean> resultCallBack) {
        NetWorkModel.getInstance().getKnowledgeSummarizeUrl(name, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type != null && type.equals("getCommonAdvertisingList") && !TextUtils.isEmpty(str)) {
                    SummarizeUrlBean bean = GsonHelper.fromJson(str, SummarizeUrlBean.class);
                    if (bean != null && bean.isSuccess()) {
                        resultCallBack.successCallBack(bean);
                    } else {
                        // Failure text is that tag string itself.
                        resultCallBack.failedCallBack("getCommonAdvertisingList");
                    }

                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

}
