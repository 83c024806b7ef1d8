/*
 * Wraps NetWorkModel requests for books, chapters, knowledge points, videos, question flags,
 * reports and clearing, turning each raw JSON reply into a typed bean that is handed to a
 * ResultCallBack. Every method gives NetWorkModel an anonymous IRequestResultCallBack whose
 * success handler first checks that the reported method name matches the expected tag and that the
 * body is non-empty. When either check fails, no ResultCallBack method is called at all. Request
 * errors go unchanged to failedCallBack. Two lookups also write ids into CacheUtil, keyed by
 * names, so later code can read them without another request.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.ChapterIDBean;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.GetKnowledgeIDBean;
import com.dortevio.knowledge.mvvm.bean.GetKnowledgeQuesFlagBean;
import com.dortevio.knowledge.mvvm.bean.GetReportBean;
import com.dortevio.knowledge.mvvm.bean.ISHaveShortVideBean;
import com.dortevio.knowledge.mvvm.bean.VideoBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.knowledge.util.CacheUtil;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.network.util.klog.KLog;

public class GetBookIdModel {
    /**
     * Succeeds only when the reply parses and isSuccess() is true. A null parse and a false flag
     * both produce the same fixed fetch-failed message, so callers cannot tell them apart.
     */
    public void getBookIdData(String bookId, ResultCallBack<GetBookIdBean> resultCallBack) {
        NetWorkModel.getInstance().getBookIdData(bookId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                // Logs the whole raw body before any check, including replies tagged with other
                // method names.
                KLog.d("onRequestSuc str = " + result);
                // The expected tag is getBookInfoByName, not this Java method's name; a reply
                // tagged otherwise is dropped without any callback.
                if (methodName.equals("getBookInfoByName") && !TextUtils.isEmpty(result)) {
                    GetBookIdBean bookBean = GsonHelper.fromJson(result, GetBookIdBean.class);
                    if (bookBean != null && bookBean.isSuccess()) {
                        resultCallBack.successCallBack(bookBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String err) {
                resultCallBack.failedCallBack(err);
            }
        });
    }

    /**
     * Unlike the other lookups, successCallBack runs whenever the tag and body checks pass, even
     * with a null bean or isSuccess() false, so the caller must check the bean itself.
     */
    public void getChapterIdByChapterName(String bookId, String moudleName, String chapterName,
                                          ResultCallBack<ChapterIDBean> resultCallBack) {
        NetWorkModel.getInstance().getChapterIdByChapterName(bookId, moudleName, chapterName,
                new IRequestResultCallBack() {
                    @Override
                    public void onRequestSuc(String methodName, String result) {
                        if (methodName.equals("getChapterIdByChapterName") && !TextUtils.isEmpty(result)) {
                            ChapterIDBean bookBean = GsonHelper.fromJson(result, ChapterIDBean.class);
                            // Only a successful reply with a positive id is cached; an id of 0 or
                            // below leaves the cache as it was, but the bean is still passed on.
                            if (bookBean != null && bookBean.isSuccess() && bookBean.getData() != null
                                    && bookBean.getData().getId() > 0) {
                                //保存chapterId到本地
                                int chapterId = bookBean.getData().getId();
                                // The key is the plain concatenation of module and chapter names,
                                // e.g. module "U1" and chapter "C2" with id 37 store "37" under
                                // "U1C2".
                                CacheUtil.getInstance().put(moudleName + chapterName, String.valueOf(chapterId));
                            }
                            resultCallBack.successCallBack(bookBean);
                        }
                    }

                    @Override
                    public void onRequestErr(String methodName, String err) {
                        resultCallBack.failedCallBack(err);
                    }
                });
    }

    /**
     * 根据知识点名称获取知识点Id
     */
    public void getKnowledgeInfoByName(String knowledgeXueDuanId, String knowledgeName,
                                             ResultCallBack<GetKnowledgeIDBean> resultCallBack) {
        NetWorkModel.getInstance().getKnowledgeInfoByName(knowledgeXueDuanId,
                knowledgeName, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                if (methodName.equals("getKnowledgeInfoByName") && !TextUtils.isEmpty(result)) {
                    GetKnowledgeIDBean videoBean = GsonHelper.fromJson(result, GetKnowledgeIDBean.class);
                    if (videoBean != null && videoBean.isSuccess()) {
                        // There are three outcomes. A positive knowledgeId caches the id and
                        // succeeds. A successful reply with no data or an id <= 0 fails with the
                        // no-data message. An unsuccessful or unparsable reply fails with the
                        // fetch-failed message.
                        if (videoBean.getData() != null && videoBean.getData().getKnowledgeId() > 0) {
                            // The id is cached as a string keyed by the knowledge name alone, so
                            // the same name under different knowledgeXueDuanId values shares one
                            // entry; the cache write happens before successCallBack.
                            int id = videoBean.getData().getKnowledgeId();
                            //知识点名称作为key 缓存知识点Id
                            CacheUtil.getInstance().put(knowledgeName, String.valueOf(id));
                            resultCallBack.successCallBack(videoBean);
                        } else {
                            resultCallBack.failedCallBack("暂无数据");
                        }
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String err) {
                resultCallBack.failedCallBack(err);
            }
        });
    }

    /**
     * 根据知识点Id判断是否有短视频
     */
    public void getvideoFlagByKnowId(String knowledgeId, ResultCallBack<ISHaveShortVideBean> resultCallBack) {
        NetWorkModel.getInstance().getvideoFlagByKnowId(knowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                if (methodName.equals("getvideoFlagByKnowId") && !TextUtils.isEmpty(result)) {
                    ISHaveShortVideBean bean = GsonHelper.fromJson(result, ISHaveShortVideBean.class);
                    // A null bean and a false isSuccess() give different messages: fetch-failed
                    // for null, no-data for false.
                    if (bean != null) {
                        if (bean.isSuccess()) {
                            resultCallBack.successCallBack(bean);
                        } else {
                            resultCallBack.failedCallBack("暂无数据");
                        }
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String err) {
                resultCallBack.failedCallBack(err);
            }
        });
    }

    /**
     * 根据知识点ID获取视频播放地址
     */
    public void getTenVideoPlayUrlByKnowId(String knowledgeId, boolean isFinalTest, ResultCallBack<VideoBean> resultCallBack) {
        // isFinalTest is only passed through to NetWorkModel; the reply handling is the same
        // either way.
        NetWorkModel.getInstance().getTenVideoPlayUrlByKnowId(knowledgeId, isFinalTest, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                if (methodName.equals("getTenVideoPlayUrlByKnowId") && !TextUtils.isEmpty(result)) {
                    VideoBean data = GsonHelper.fromJson(result, VideoBean.class);
                    if (data != null) {
                        // Success is decided by the status string, not isSuccess(). Writing
                        // "1".equals(...) keeps a null status from throwing and routes it to the
                        // no-data message.
                        if ("1".equals(data.getStatus())) {
                            resultCallBack.successCallBack(data);
                        } else {
                            resultCallBack.failedCallBack("暂无数据");
                        }
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }

                }
            }

            @Override
            public void onRequestErr(String methodName, String err) {
                resultCallBack.failedCallBack(err);
            }
        });
    }

    /**
     * 获取检测报告数据
     */
    public void getCheckReportData(int tutorialId, int chapterId, ResultCallBack<GetReportBean> resultCallBack) {
        // For chapterId -2 the caller gets successCallBack(null) synchronously before the request
        // starts, and then another callback when the request returns, so handlers must accept null
        // and expect two calls.
        if (chapterId == -2 ){
            //chapterId 等于-2 的时候 先回调一个为null的数据
            resultCallBack.successCallBack(null);
        }
        NetWorkModel.getInstance().getCheckReportData(tutorialId, chapterId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                if (methodName.equals("getCheckReportData") && !TextUtils.isEmpty(result)) {
                    // There is no success-flag or null check here: the parsed bean, null or not,
                    // goes straight to successCallBack.
                    GetReportBean data = GsonHelper.fromJson(result, GetReportBean.class);
                    resultCallBack.successCallBack(data);
                }
            }

            @Override
            public void onRequestErr(String methodName, String err) {
                resultCallBack.failedCallBack(err);
            }
        });
    }


    /**
     * 根据知识点Id查询是否有题目
     */
    public void getKnowledgeQuesFlagData(int knowledgeId, ResultCallBack<GetKnowledgeQuesFlagBean> resultCallBack) {
        NetWorkModel.getInstance().getKnowledgeQuesFlagData(knowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                // The reply is matched on the tag getKnowledgeHasQuestion, which differs from this
                // Java method's name; it must match what NetWorkModel reports for this request.
                if (methodName.equals("getKnowledgeHasQuestion") && !TextUtils.isEmpty(result)) {
                    GetKnowledgeQuesFlagBean data = GsonHelper.fromJson(result, GetKnowledgeQuesFlagBean.class);
                    if (data != null) {
                        if (data.isSuccess()) {
                            resultCallBack.successCallBack(data);
                        } else {
                            resultCallBack.failedCallBack("暂无数据");
                        }
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String err) {
                resultCallBack.failedCallBack(err);
            }
        });
    }

    /**
     * Sends the request through NetWorkModel.clearBookData with the reply tag
     * clearUserBookKnowledgeInfo. A parsed but unsuccessful reply is reported with the no-data
     * message, the same text the lookups use.
     */
    public void clearBookData(String tutorialId, ResultCallBack<BaseBean> resultCallBack) {
        NetWorkModel.getInstance().clearBookData(tutorialId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                if (methodName.equals("clearUserBookKnowledgeInfo") && !TextUtils.isEmpty(result)) {
                    BaseBean data = GsonHelper.fromJson(result, BaseBean.class);
                    if (data != null) {
                        if (data.isSuccess()) {
                            resultCallBack.successCallBack(data);
                        } else {
                            resultCallBack.failedCallBack("暂无数据");
                        }
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String err) {
                resultCallBack.failedCallBack(err);
            }

        });
    }

}
