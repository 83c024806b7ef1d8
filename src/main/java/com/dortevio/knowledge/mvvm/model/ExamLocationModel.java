/*
 * Fetches the evaluation menu for one knowledge id and delivers it as an ExamTabBean. A reply
 * counts as success only when the echoed interface name matches, the body is non-empty, and the
 * parsed bean reports isSuccess(); otherwise the failure callback gets a fixed message. On a
 * network error, the transport's own message is passed through unchanged, unlike the grammar
 * model, which reports a fixed text.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.ExamTabBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class ExamLocationModel {
    /**
     * 获取 评测菜单
     */
    public void getKnowledgeExaminationPlaceMenu(String knowledgeId,ResultCallBack<ExamTabBean> resultCallBack) {
        NetWorkModel.getInstance().getKnowledgeExaminationPlaceMenu(knowledgeId,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String interfaceName, String str) {
                // When the name differs or the body is empty, neither callback runs for this
                // reply.
                if (interfaceName.equals("getKnowledgeExaminationPlaceMenu") && !TextUtils.isEmpty(str)) {
                    ExamTabBean examTabBean = GsonHelper.fromJson(str, ExamTabBean.class);
                    if (examTabBean != null && examTabBean.isSuccess()) {
                        resultCallBack.successCallBack(examTabBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String interfaceName, String str) {
                resultCallBack.failedCallBack(str);
            }
        });
    }
}
