/*
 * Requests exercise questions and submits answers for knowledge points, with each method
 * forwarding its arguments to the NetWorkModel singleton and turning the string reply into a typed
 * bean for a ResultCallBack. Each callback requires that the reply's type tag match and the body
 * be non-empty, then parses the JSON with GsonHelper. A bean that signals success goes to
 * successCallBack, while a null or unsuccessful bean yields a fixed failure message. A mismatched
 * tag or empty body leads to no callback, and transport errors pass their text through. No fields
 * are held, so calls are independent of each other.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.ComitPagerBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeModuleQuestionBean;
import com.dortevio.knowledge.mvvm.bean.QuestionForTestBean;
import com.dortevio.knowledge.mvvm.bean.SubmitUserQuestionBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class TopicModel {

    /**
     * The int type selects the kind of topic and is sent with the request; inside the callback
     * below, the String parameter also named type shadows it and holds the reply tag instead.
     */
    public void getTopic(int type, String knowledgeId, final ResultCallBack<BeanExercises> resultCallBack){
        NetWorkModel.getInstance().getTopic(type, knowledgeId,new IRequestResultCallBack(){
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getTopic")&& !TextUtils.isEmpty(str)) {
                    BeanExercises resultBean = GsonHelper.fromJson(str,BeanExercises.class);
                    // Unlike the other methods, success here means getStatus() equals "1" rather
                    // than an isSuccess() flag.
                    if (resultBean != null  && resultBean.getStatus().equals("1") ) {
                        resultCallBack.successCallBack(resultBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String error) {
                resultCallBack.failedCallBack(error);
            }
        });
    }

    /**
     * All twelve string arguments are forwarded unchanged and in order; no value is validated or
     * defaulted in this method.
     */
    public void getQuestionForTest(String number,String menuList,String knowledgeList,String knowledgeCheckType,String bookId,String lessonId,String recordId,String questionId,String xlScore,String stepId,String difficulty,String chapterId,
                                   final ResultCallBack<QuestionForTestBean> resultCallBack){
        NetWorkModel.getInstance().getQuestionForTest(number, menuList, knowledgeList, knowledgeCheckType, bookId, lessonId, recordId, questionId, xlScore, stepId, difficulty, chapterId,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getQuestionForTest")&& !TextUtils.isEmpty(str)) {
                    QuestionForTestBean resultBean = GsonHelper.fromJson(str,QuestionForTestBean.class);
                    if (resultBean != null  && resultBean.isSuccess() ) {
                        resultCallBack.successCallBack(resultBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String error) {
                resultCallBack.failedCallBack(error);
            }
        });
    }
    /**
     * Returns the same QuestionForTestBean shape as getQuestionForTest, but is keyed only by a
     * knowledge id and accepted under the "getYaZhouQuestionByKnowId" tag.
     */
    public void getYaZhouQuestionByKnowId(String knowledgeId,
                                   final ResultCallBack<QuestionForTestBean> resultCallBack){
        NetWorkModel.getInstance().getYaZhouQuestionByKnowId(knowledgeId,new IRequestResultCallBack(){
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getYaZhouQuestionByKnowId")&& !TextUtils.isEmpty(str)) {
                    QuestionForTestBean resultBean = GsonHelper.fromJson(str,QuestionForTestBean.class);
                    if (resultBean != null  && resultBean.isSuccess() ) {
                        resultCallBack.successCallBack(resultBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String error) {
                resultCallBack.failedCallBack(error);
            }
        });

    }

    /**
     * Submits a score for a knowledge id and grade id; the reply is matched under the
     * "submitXLUserQuestion" tag, not the method name, and parsed into SubmitUserQuestionBean.
     */
    public void getSubmitXLUserQuestion(String knowledgeId, int gradePgId,int score,
                                        final  ResultCallBack<SubmitUserQuestionBean> resultCallBack){
        NetWorkModel.getInstance().getSubmitXLUserQuestion(knowledgeId, gradePgId, score, new IRequestResultCallBack(){
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("submitXLUserQuestion")&& !TextUtils.isEmpty(str)) {
                    SubmitUserQuestionBean resultBean = GsonHelper.fromJson(str,SubmitUserQuestionBean.class);
                    if (resultBean != null  && resultBean.isSuccess() ) {
                        resultCallBack.successCallBack(resultBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String error) {
                resultCallBack.failedCallBack(error);
            }
        });
    }

    /**
     * The String parameter type is sent along with the other values, but within onRequestSuc the
     * callback's own type parameter hides it, so the tag check below compares the reply tag, never
     * the caller's value.
     */
    public void submitUserQuestion(String knowledgeId,String tutorialId,String chapterId,String recordId,String questionId,String difficulty,
                                        String answerState,String answerTime,String qCount,String recordType,String qType,String finishFlag,String type,String recordRound,int submitFlag,int checkType,final  ResultCallBack<SubmitUserQuestionBean> resultCallBack){
        NetWorkModel.getInstance().submitUserQuestion(knowledgeId, tutorialId, chapterId, recordId, questionId, difficulty,
                answerState, answerTime, qCount, recordType, qType, finishFlag,
                type,recordRound,submitFlag,checkType,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                // Success and failure both arrive as SubmitUserQuestionBean results, the same type
                // used by getSubmitXLUserQuestion, but under the distinct "submitUserQuestion"
                // tag.
                if (type.equals("submitUserQuestion")&& !TextUtils.isEmpty(str)) {
                    SubmitUserQuestionBean resultBean = GsonHelper.fromJson(str,SubmitUserQuestionBean.class);
                    if (resultBean != null  && resultBean.isSuccess() ) {
                        resultCallBack.successCallBack(resultBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String error) {
                resultCallBack.failedCallBack(error);
            }
        });

    }

     /**
      * Module answers are submitted under the tag
      * "userquestionrecord_submitKnowledgeModuleQuestion" and come back as a
      * KnowledgeModuleQuestionBean.
      */
     public void submitKnowledgeModuleQuestion(String bookId,String moduleId,String questionId,String qType,
                                               String knowledgeId, String answerState, String questionList, String recordType,final  ResultCallBack<KnowledgeModuleQuestionBean> resultCallBack){
        NetWorkModel.getInstance().submitKnowledgeModuleQuestion(bookId, moduleId, questionId, qType, knowledgeId,
                answerState, questionList, recordType, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                // The raw body is logged before the tag check, so replies carrying other tags also
                // appear in the log.
                KLog.e("hjl=test", "  " + str);
                if (type.equals("userquestionrecord_submitKnowledgeModuleQuestion")&& !TextUtils.isEmpty(str)) {
                    KnowledgeModuleQuestionBean resultBean = GsonHelper.fromJson(str,KnowledgeModuleQuestionBean.class);
                    if (resultBean != null  && resultBean.isSuccess() ) {
                        resultCallBack.successCallBack(resultBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String error) {
                resultCallBack.failedCallBack(error);
            }
        });
    }

    /**
     * The question id and answer state are ints here, unlike the string ids used by
     * submitUserQuestion, and the result is parsed into ComitPagerBean.
     */
    public void submitTestPaperQuestion(String knowledgeId,int questionId,int answerState,final  ResultCallBack<ComitPagerBean> resultCallBack){
        NetWorkModel.getInstance().submitTestPaperQuestion(knowledgeId,questionId,answerState, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                // Logging precedes the tag and body checks, so even an empty reply is written out.
                KLog.e("hjl=test", "  " + str);
                if (type.equals("userquestionrecord_submitTestPaperQuestion")&& !TextUtils.isEmpty(str)) {
                    ComitPagerBean resultBean = GsonHelper.fromJson(str,ComitPagerBean.class);
                    if (resultBean != null  && resultBean.isSuccess() ) {
                        resultCallBack.successCallBack(resultBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }

            }

            @Override
            public void onRequestErr(String type, String error) {
                resultCallBack.failedCallBack(error);
            }
        });
    }
}
