/*
 * Wraps NetWorkModel requests for tutorial, chapter and knowledge-point data, turning each raw
 * response string into a typed bean delivered through a ResultCallBack. Most public methods
 * forward their arguments to a NetWorkModel request and pass an anonymous IRequestResultCallBack.
 * Its onRequestSuc checks the reported method name, skips empty bodies and parses JSON with
 * GsonHelper. It then calls successCallBack only when the bean is non-null and reports success,
 * and otherwise gives failedCallBack a fixed message. onRequestErr forwards the transport message
 * unchanged. The class holds no fields, so calls share no state and need no particular order.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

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
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.network.util.klog.KLog;
import com.dortevio.pointline.bean.LowKnowledgeBean;
import com.dortevio.pointline.bean.MainKnowledgeBean;

/**
 * Every public method returns void, so results are only ever seen through the back argument.
 */
public class KnowledgeRelationModel {

    /**
     * 课程目录数据以及辅导内容章节的学习数据
     */
    public void getUserBookCataKnowledgeInfo(String tutorialId, final ResultCallBack<ChapterBean> back) {
        // Only tutorialId is forwarded. back is invoked from inside the anonymous callback, never
        // directly from this method.
        NetWorkModel.getInstance().getUserBookCataKnowledgeInfo(tutorialId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                // The reported methodName must equal this exact string. A response tagged with any
                // other name is ignored, and neither successCallBack nor failedCallBack runs.
                if (methodName.equals("getUserBookCataKnowledgeInfo")) {
                    // An empty or null body falls through with no callback at all. For example,
                    // str = "" leaves back uncalled, so callers get neither success nor failure in
                    // that case.
                    if (!TextUtils.isEmpty(str)) {
                        ChapterBean bean = GsonHelper.fromJson(str, ChapterBean.class);
                        // Success needs both a non-null parse result and isSuccess() true. A body
                        // that parses but reports failure, or one GsonHelper returns as null,
                        // yields the fixed failure text rather than anything from the server.
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                // Transport errors pass msg through untouched, and unlike onRequestSuc this
                // handler does not look at methodName.
                back.failedCallBack(msg);
            }
        });
    }

    /**
     * 更新课程和章节的学习状态
     */
    public void updateUserBookInfo(String bookId, String bookName, String chapterId,
                                   String chapterName, final ResultCallBack<ChapterBean> back) {
        // Both handlers below are empty, so the reply and any error are dropped and back is never
        // invoked. Callers cannot use back to learn whether the update went through.
        NetWorkModel.getInstance().updateUserBookInfo(bookId, bookName, chapterId, chapterName, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
            }
        });
    }


    public void getMainKnowledgeData(int tutorialId, int chapterId, final ResultCallBack<MainKnowledgeBean> back) {
        // Follows the same parse-and-check flow as getUserBookCataKnowledgeInfo, but first logs
        // the whole response body through KLog before filtering on the tag.
        NetWorkModel.getInstance().getMainKnowledgeData(tutorialId, chapterId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                KLog.d("onRequestSuc str = " + str);
                if (methodName.equals("getMainKnowledgeData")) {
                    if (!TextUtils.isEmpty(str)) {
                        MainKnowledgeBean bean = GsonHelper.fromJson(str, MainKnowledgeBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    public void getPageMainKnowledgeData(int tutorialId, int chapterId, int page, int isStudyRoomMode, final ResultCallBack<MainKnowledgeBean> back) {
        // No check is applied to page or isStudyRoomMode here. For example, page 0 or a negative
        // value is forwarded exactly as given.
        NetWorkModel.getInstance().getPageMainKnowledgeData(tutorialId, chapterId, page, isStudyRoomMode, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                if (methodName.equals("getPageMainKnowledgeData")) {
                    if (!TextUtils.isEmpty(str)) {
                        MainKnowledgeBean bean = GsonHelper.fromJson(str, MainKnowledgeBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    /**
     * 更新课程和知识点的状态
     */
    public void updateKnowledgeState(int tutorialId, int chapterId, int knowledgeId, final ResultCallBack<BaseBean> back) {
        // The reply is parsed only as BaseBean, so success is judged by isSuccess() alone and no
        // knowledge-specific payload is handed back.
        NetWorkModel.getInstance().updateKnowledgeState(tutorialId, chapterId, knowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                KLog.d("onRequestSuc str = " + str);
                // The filter compares against the literal "updateKnowlegdeState", not this
                // method's own name. The tag must match what NetWorkModel reports letter for
                // letter, or every reply is silently ignored.
                if (methodName.equals("updateKnowlegdeState")) {
                    if (!TextUtils.isEmpty(str)) {
                        BaseBean bean = GsonHelper.fromJson(str, BaseBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }


    /**
     * 负责教程和章节的基本信息
     */
    public void getBookChapterBaseInfo(int tutorialId, int chapterId, final ResultCallBack<BookChapterBaseInfoBean> back) {
        // Takes the same int ids as getMainKnowledgeData but accepts only the
        // getBookChapterBaseInfo tag and parses into BookChapterBaseInfoBean.
        NetWorkModel.getInstance().getBookChapterBaseInfo(tutorialId, chapterId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                if (methodName.equals("getBookChapterBaseInfo")) {
                    if (!TextUtils.isEmpty(str)) {
                        BookChapterBaseInfoBean bean = GsonHelper.fromJson(str, BookChapterBaseInfoBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    //获取章节知识点信息
    public void getBookChapterKnowledgeInfo(int tutorialId, int chapterId, final ResultCallBack<LowKnowledgeBean> back) {
        NetWorkModel.getInstance().getBookChapterKnowledgeInfo(tutorialId, chapterId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                KLog.d("onRequestSuc str = " + str);
                // The accepted tag is "getBookChapterMetaKnowledgeInfo", which differs from both
                // this method's name and the NetWorkModel call it makes. Renaming either side
                // without the other stops all callbacks.
                if (methodName.equals("getBookChapterMetaKnowledgeInfo")) {
                    if (!TextUtils.isEmpty(str)) {
                        // LowKnowledgeBean comes from the pointline bean package rather than
                        // mvvm.bean, but the same isSuccess() check decides which callback runs.
                        LowKnowledgeBean bean = GsonHelper.fromJson(str, LowKnowledgeBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }


    /**
     * This convenience overload forwards to the five-argument version with empty strings for
     * bookName and chapterName. For example, getSpecialQuestionInfo(12, 2, cb) becomes
     * getSpecialQuestionInfo(12, "", "", 2, cb).
     */
    public void getSpecialQuestionInfo(int lessonId, int type, final ResultCallBack<EasyErrorChallengeBean> back) {
        getSpecialQuestionInfo(lessonId, "", "", type, back);
    }

    public void getSpecialQuestionInfo(int lessonId, String bookName, String chapterName, int type, final ResultCallBack<EasyErrorChallengeBean> back) {
        NetWorkModel.getInstance().getSpecialQuestionInfo(lessonId, bookName, chapterName, type, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                // Responses are accepted only under the V2 tag name, even though the NetWorkModel
                // call it answers carries no version suffix.
                if (methodName.equals("getSpecialQuestionByLessonIdV2")) {
                    if (!TextUtils.isEmpty(str)) {
                        EasyErrorChallengeBean bean = GsonHelper.fromJson(str, EasyErrorChallengeBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    /**
     * Mirrors the overload above: the empty bookName and chapterName are filled in, and
     * knowledgeId and type keep their positions.
     */
    public void getSpecialQuestionInfoV3(int lessonId, String knowledgeId, int type, final ResultCallBack<EasyErrorChallengeBean> back) {
        getSpecialQuestionInfoV3(lessonId, "", "", knowledgeId, type, back);
    }

    public void getSpecialQuestionInfoV3(int lessonId, String bookName, String chapterName, String knowledgeId, int type, final ResultCallBack<EasyErrorChallengeBean> back) {
        // This V3 method calls NetWorkModel.getSpecialQuestionInfoV4 and accepts only the
        // getSpecialQuestionByLessonIdV4 tag. knowledgeId travels as a String, unlike the int ids
        // used elsewhere in this class.
        NetWorkModel.getInstance().getSpecialQuestionInfoV4(lessonId, bookName, chapterName, knowledgeId, type, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                if (methodName.equals("getSpecialQuestionByLessonIdV4")) {
                    if (!TextUtils.isEmpty(str)) {
                        EasyErrorChallengeBean bean = GsonHelper.fromJson(str, EasyErrorChallengeBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    public void getUserShortPathInfo(int tutorialId, int chapterId, int page, final ResultCallBack<StudyShortPathBean> back) {
        NetWorkModel.getInstance().getUserShortPathInfo(tutorialId, chapterId, page, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                // The call is getUserShortPathInfo, but only replies tagged getUserShortPathInfoV2
                // are parsed into StudyShortPathBean.
                if (methodName.equals("getUserShortPathInfoV2")) {
                    if (!TextUtils.isEmpty(str)) {
                        StudyShortPathBean bean = GsonHelper.fromJson(str, StudyShortPathBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    /**
     * kIds is forwarded as one String. No splitting, trimming or validation happens here, so an
     * empty kIds goes out as it is.
     */
    public void getUserShortPathInfoNew(int tutorialId, int chapterId, String kIds, final ResultCallBack<StudyShortPathNewBean> back) {
        NetWorkModel.getInstance().getUserShortPathInfoNew(tutorialId, chapterId, kIds, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                KLog.d("onRequestSuc str = " + str);
                // Unlike getUserShortPathInfo, this path matches its own method name and parses
                // into StudyShortPathNewBean.
                if (methodName.equals("getUserShortPathInfoNew")) {
                    if (!TextUtils.isEmpty(str)) {
                        StudyShortPathNewBean bean = GsonHelper.fromJson(str, StudyShortPathNewBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }

                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });

    }

    /**
     * mapId is a String while the other ids are int. All four values go straight to NetWorkModel,
     * and the reply is reduced to a BaseBean success check.
     */
    public void jumpKnowledgePart(int knowledgeId, int partType, String mapId, int chapterId, final ResultCallBack<BaseBean> back) {
        NetWorkModel.getInstance().jumpKnowledgePart(knowledgeId, partType, mapId, chapterId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                KLog.d("onRequestSuc str = " + str);
                if (methodName.equals("jumpKnowledgePart")) {
                    if (!TextUtils.isEmpty(str)) {
                        BaseBean bean = GsonHelper.fromJson(str, BaseBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }

                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    public void getUserBookDataInfo(int tutorialId, int level, int chapterId, final ResultCallBack<AllReviewChapterBean> back) {
        // level sits between tutorialId and chapterId, and all three are int. Swapping any two at
        // a call site compiles without complaint, so argument order must be checked by hand.
        NetWorkModel.getInstance().getUserBookDataInfo(tutorialId, level, chapterId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                KLog.d("onRequestSuc str = " + str);
                if (methodName.equals("getUserBookDataInfo")) {
                    if (!TextUtils.isEmpty(str)) {
                        AllReviewChapterBean bean = GsonHelper.fromJson(str, AllReviewChapterBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }

                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    public void getUserBookOutPartDataInfo(int tutorialId, int chapterId, final ResultCallBack<AllReviewKnowledgeBean> back) {
        // Parses into AllReviewKnowledgeBean under its own tag; otherwise the flow matches
        // getUserBookDataInfo, but without the level argument.
        NetWorkModel.getInstance().getUserBookOutPartDataInfo(tutorialId, chapterId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                KLog.d("onRequestSuc str = " + str);
                if (methodName.equals("getUserBookOutPartDataInfo")) {
                    if (!TextUtils.isEmpty(str)) {
                        AllReviewKnowledgeBean bean = GsonHelper.fromJson(str, AllReviewKnowledgeBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }

                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    public void resetDemoModeData(int tutorialId, int chapterId, int subjectId, final ResultCallBack<BaseBean> back) {
        // subjectId is the only input beyond the shared tutorial and chapter ids. Success yields a
        // BaseBean, so only isSuccess() is available to the caller.
        NetWorkModel.getInstance().resetDemoModeData(tutorialId, chapterId, subjectId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                KLog.d("onRequestSuc str = " + str);
                if (methodName.equals("resetDemoModeData")) {
                    if (!TextUtils.isEmpty(str)) {
                        BaseBean bean = GsonHelper.fromJson(str, BaseBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }

                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }


    public void getMenuByKnowledgeId(int knowledgeId, final ResultCallBack<KnowledgeLongClickBean> back) {
        // Takes a single knowledgeId and delivers a KnowledgeLongClickBean once the tag and
        // isSuccess() checks both pass.
        NetWorkModel.getInstance().getMenuByKnowledgeId(knowledgeId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                KLog.d("onRequestSuc str = " + str);
                if (methodName.equals("getMenuByKnowledgeId")) {
                    if (!TextUtils.isEmpty(str)) {
                        KnowledgeLongClickBean bean = GsonHelper.fromJson(str, KnowledgeLongClickBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }

                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    public void getCommonAdvertising(String name,final ResultCallBack<CommonAdvertisBean> back){
        NetWorkModel.getInstance().getCommonAdvertising(name,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                if (methodName.equals("getCommonAdvertising")) {
                    if (!TextUtils.isEmpty(str)) {
                        CommonAdvertisBean bean = GsonHelper.fromJson(str, CommonAdvertisBean.class);
                        // Unlike the other handlers, this one decides success by comparing
                        // getStatus() with the string "1". Writing it as "1".equals means a null
                        // status counts as failure instead of throwing. For example, status "0" or
                        // a missing status leads to failedCallBack.
                        if (bean != null && "1".equals(bean.getStatus())) {
                            back.successCallBack(bean);
                        } else {
                            back.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                back.failedCallBack(msg);
            }
        });
    }

    /**
     * 获取定位标签
     */
    public void getLocationLabel(int bookId, final ResultCallBack<LocationLabelBean> back) {
        NetWorkModel.getInstance().getLocationLabel(bookId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String str) {
                // methodName is null-checked before equals, so a null tag is ignored rather than
                // dereferenced.
                if (methodName != null && methodName.equals("getLocationLabel")) {
                    if (!TextUtils.isEmpty(str)) {
                        LocationLabelBean bean = GsonHelper.fromJson(str, LocationLabelBean.class);
                        if (bean != null && bean.isSuccess()) {
                            back.successCallBack(bean);
                        } else {
                            // On this failure path the message is the tag name itself rather than
                            // the shared fixed text. Callers matching on message content see
                            // "getLocationLabel".
                            back.failedCallBack("getLocationLabel");
                        }
                    } else {
                        // This is the only method here where an empty body still reaches back.
                        // failedCallBack receives the tag plus " str=null", for example
                        // "getLocationLabel str=null", even when str is an empty string rather
                        // than null.
                        back.failedCallBack(methodName + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String msg) {
                // As elsewhere, transport failures forward msg unchanged and skip the methodName
                // check.
                back.failedCallBack(msg);
            }
        });
    }
}
