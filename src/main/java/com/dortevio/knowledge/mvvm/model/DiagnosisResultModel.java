/*
 * Wraps six server queries about test-paper diagnosis so that callers get one typed ResultCallBack
 * instead of raw response strings. Each method passes an anonymous IRequestResultCallBack to the
 * NetWorkModel singleton. That callback acts on a success response only when its requestType
 * matches the string the method expects, and otherwise drops it silently. The three
 * diagnose-result queries parse into DiagnoseResultBean and also require its success flag. The
 * icon-switch, report-address and sync calls forward whatever they parse. The class holds no
 * fields, so calls share no state and can run in any order.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.DiagnoseIconShowBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.pointline.bean.DiagnoseResultBean;

public class DiagnosisResultModel {

    //根据试卷编号查询诊断结果
    public void getQueryDiagnoseResultByPaperId(String paperId, ResultCallBack<DiagnoseResultBean> resultCallBack) {
        // Either successCallBack or failedCallBack is called at most once per response. If
        // requestType does not match, neither fires and the caller waits with no answer.
        NetWorkModel.getInstance().getQueryDiagnoseResultByPaperId(paperId, new IRequestResultCallBack() {

            @Override
            public void onRequestSuc(String requestType, String resultData) {
                KLog.e("huasndfubsdfasdf", "------> " + resultData);
                if (requestType.equals("userTestPaperdRcord_queryDiagnoseResultByPaperId")) {
                    // An empty body is reported through the failure callback.
                    if (!TextUtils.isEmpty(resultData)) {
                        DiagnoseResultBean diagnoseResultBean = GsonHelper.fromJson(resultData, DiagnoseResultBean.class);
                        // A null parse result and a bean whose isSuccess() is false both end in
                        // failure with the same fixed message, so the caller cannot tell them
                        // apart.
                        if (diagnoseResultBean != null && diagnoseResultBean.isSuccess()) {
                            resultCallBack.successCallBack(diagnoseResultBean);
                        } else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errMsg) {
                // Unlike onRequestSuc, this handler does not check requestType, so every network
                // error is forwarded with the message it came with.
                resultCallBack.failedCallBack(errMsg);
            }
        });
    }


    //查询个性化测试结果
    public void queryPersonalizedTestResult(String bookId, ResultCallBack<DiagnoseResultBean> resultCallBack) {
        // Same handling as the paper-id query, but the request is keyed by bookId and matched on
        // its own requestType string.
        NetWorkModel.getInstance().queryPersonalizedTestResult(bookId, new IRequestResultCallBack() {

            @Override
            public void onRequestSuc(String requestType, String resultData) {
                KLog.e("huasndfubsdfasdf", "------> " + resultData);
                if (requestType.equals("userTestPaperdRcord_queryPersonalizedTestResult")) {
                    // As with the paper-id query, an empty body reports failure.
                    if (!TextUtils.isEmpty(resultData)) {
                        DiagnoseResultBean diagnoseResultBean = GsonHelper.fromJson(resultData, DiagnoseResultBean.class);
                        if (diagnoseResultBean != null && diagnoseResultBean.isSuccess()) {
                            resultCallBack.successCallBack(diagnoseResultBean);
                        } else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errMsg) {
                resultCallBack.failedCallBack(errMsg);
            }
        });
    }

    //查询试卷结果
    public void getQueryTestPaperResult(String checkId, ResultCallBack<DiagnoseResultBean> resultCallBack) {
        // Follows the same parse-and-check path as the two queries above, but does not log the raw
        // response body first.
        NetWorkModel.getInstance().getQueryTestPaperResult(checkId, new IRequestResultCallBack() {

            @Override
            public void onRequestSuc(String requestType, String resultData) {
                if (requestType.equals("userTestPaperdRcord_queryTestPaperResult")) {
                    // An empty body here is reported the same way.
                    if (!TextUtils.isEmpty(resultData)) {
                        DiagnoseResultBean diagnoseResultBean = GsonHelper.fromJson(resultData, DiagnoseResultBean.class);
                        if (diagnoseResultBean != null && diagnoseResultBean.isSuccess()) {
                            resultCallBack.successCallBack(diagnoseResultBean);
                        } else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errMsg) {
                resultCallBack.failedCallBack(errMsg);
            }
        });
    }

    //查询图标开关
    public void getShowIconSwitch(ResultCallBack<DiagnoseIconShowBean> resultCallBack) {
        NetWorkModel.getInstance().getShowIconSwitch(new IRequestResultCallBack() {

            @Override
            public void onRequestSuc(String requestType, String resultData) {
                // The diagnose-result callbacks send a fixed text on an empty body, but this one
                // sends null as the failure message, so callers that display errMsg must handle
                // null.
                if (requestType.equals("getShowIconSwitch")) {
                    if (!TextUtils.isEmpty(resultData)) {
                        DiagnoseIconShowBean diagnoseResultBean = GsonHelper.fromJson(resultData, DiagnoseIconShowBean.class);
                        // No success flag is checked here. The parsed bean goes straight to
                        // successCallBack, so callers must inspect its contents to learn whether
                        // the server accepted the request.
                        resultCallBack.successCallBack(diagnoseResultBean);
                    } else {
                        resultCallBack.failedCallBack(null);
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errMsg) {
                resultCallBack.failedCallBack(errMsg);
            }
        });
    }

    //获取诊断报告地址
    public void getDiagnosisResultReportUrl(String diagnoseId, ResultCallBack<BaseBean> resultCallBack) {
        NetWorkModel.getInstance().getDiagnosisResultReportUrl(diagnoseId, new IRequestResultCallBack() {

            @Override
            public void onRequestSuc(String requestType, String resultData) {
                // Parsed into the generic BaseBean rather than a dedicated bean type, and
                // forwarded without a success check.
                if (requestType.equals("getDiagnosisResultReportUrl")) {
                    if (!TextUtils.isEmpty(resultData)) {
                        BaseBean diagnoseResultBean = GsonHelper.fromJson(resultData, BaseBean.class);
                        resultCallBack.successCallBack(diagnoseResultBean);
                    } else {
                        // An empty body fails with a null message, the same as the icon-switch
                        // query.
                        resultCallBack.failedCallBack(null);
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errMsg) {
                resultCallBack.failedCallBack(errMsg);
            }
        });
    }

    //同步到精准学习
    public void syncToPreciseLearning(String diagnoseId, String bookId, ResultCallBack<BaseBean> resultCallBack) {
        NetWorkModel.getInstance().syncToPreciseLearning(diagnoseId, bookId, new IRequestResultCallBack() {

            @Override
            public void onRequestSuc(String requestType, String resultData) {
                // The response is matched on this requestType string, so the NetWorkModel request
                // for this call must report exactly this type or the result is dropped.
                if (requestType.equals("updateTestPaperResult")) {
                    if (!TextUtils.isEmpty(resultData)) {
                        BaseBean diagnoseResultBean = GsonHelper.fromJson(resultData, BaseBean.class);
                        // As with the report address, the success callback fires for any non-empty
                        // body, even when the server reports that the sync failed inside it.
                        resultCallBack.successCallBack(diagnoseResultBean);
                    } else {
                        resultCallBack.failedCallBack(null);
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errMsg) {
                resultCallBack.failedCallBack(errMsg);
            }
        });
    }
}
