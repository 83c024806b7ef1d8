/*
 * Fetches test result data and records a personalized test score through the NetWorkModel
 * singleton, converting each JSON reply into a typed bean for the caller's ResultCallBack. A reply
 * counts only when its type tag matches, its body is non-empty, Gson returns a bean and that bean
 * reports success. Otherwise a fixed failure message is sent, or nothing at all when the tag or
 * body check fails.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.PersonalizedTestResultBean;
import com.dortevio.knowledge.mvvm.bean.TestResultBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class TestResultModel {

    /**
     * All six filter values, including the capitalised FinishFlag parameter, are forwarded in the
     * same order to getTestResultData.
     */
    public void getTestResultData(int grade,int knowId,String gradePg,int recordType,int recordRound,
                                   int FinishFlag,final ResultCallBack<TestResultBean> resultCallBack){
        NetWorkModel.getInstance().getTestResultData(grade, knowId, gradePg, recordType, recordRound, FinishFlag,new IRequestResultCallBack(){
            @Override
            public void onRequestSuc(String type, String str) {
                // Tag and body are tested together, so an empty body is silently dropped just like
                // a reply with a different tag.
                if (type.equals("gettestresultdata")&& !TextUtils.isEmpty(str)) {
                    TestResultBean resultBean = GsonHelper.fromJson(str,TestResultBean.class);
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

    public void insertPersonalizedTestResult(String knowledgeIds,String score,final ResultCallBack<PersonalizedTestResultBean> resultCallBack){
        NetWorkModel.getInstance().insertPersonalizedTestResult(knowledgeIds,score,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("userTestPaperdRcord_insertPersonalizedTestResult")) {
                    // The raw reply is logged at error level whenever the tag matches, even when
                    // the body is empty.
                    KLog.e("hjl-test","------> " + str);
                    if (!TextUtils.isEmpty(str)) {
                        PersonalizedTestResultBean testResultBean = GsonHelper.fromJson(str, PersonalizedTestResultBean.class);
                        if (testResultBean != null && testResultBean.isSuccess()) {
                            resultCallBack.successCallBack(testResultBean);
                        } else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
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
