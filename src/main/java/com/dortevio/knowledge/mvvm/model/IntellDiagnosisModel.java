/*
 * Wraps two NetWorkModel diagnosis requests, each parsed into its bean and delivered through a
 * ResultCallBack. Both succeed only when the reply carries the expected tag, a non-empty body and
 * isSuccess() true. A null parse or a false flag gives one fixed fetch-failed message. A
 * mismatched tag or an empty body calls nothing, and request errors pass straight to
 * failedCallBack.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.IntellDiagnosisRoomBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeExamQuestionNumBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class IntellDiagnosisModel {
    public void getKnowledgeExamQuestionNum(String knowledgeNum, String tutorialId, String chapterId, String knowledgeIds,
                                            ResultCallBack<KnowledgeExamQuestionNumBean> resultCallBack) {
        // NetWorkModel receives all four string arguments as given; nothing here checks or
        // converts them, and the reply must be tagged getKnowledgeExamQuestionNum.
        NetWorkModel.getInstance().getKnowledgeExamQuestionNum(knowledgeNum, tutorialId, chapterId, knowledgeIds, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                if (methodName.equals("getKnowledgeExamQuestionNum") && !TextUtils.isEmpty(result)) {
                    KnowledgeExamQuestionNumBean bookBean = GsonHelper.fromJson(result, KnowledgeExamQuestionNumBean.class);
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
     * 获取章节知识点状态列表
     */
    public void getRoomExamData(String bookName, String unitNameList, String chapterList, ResultCallBack<IntellDiagnosisRoomBean> resultCallBack) {
        NetWorkModel.getInstance().getRoomExamData(bookName, unitNameList, chapterList, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                // The reply tag is getChapterKnowStateList, not getRoomExamData; a reply carrying
                // the Java method's own name would be ignored without any callback.
                if (methodName.equals("getChapterKnowStateList") && !TextUtils.isEmpty(result)) {
                    IntellDiagnosisRoomBean bean = GsonHelper.fromJson(result, IntellDiagnosisRoomBean.class);
                    if (bean != null && bean.isSuccess()) {
                        resultCallBack.successCallBack(bean);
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
