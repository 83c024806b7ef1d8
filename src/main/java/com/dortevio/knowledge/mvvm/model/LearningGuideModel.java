/*
 * Requests learning-guide data through the NetWorkModel singleton. It accepts only a reply tagged
 * "getLearningGuideInfo" with a non-empty body that parses to a LearningGuideBean whose
 * isSuccess() is true, and delivers that bean to the ResultCallBack; a transport error is
 * forwarded as the network layer's message.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.LearningGuideBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.network.util.klog.KLog;

/**从network获取数据，获取到数据后通过ResultCallBack回调给调用者*/
public class LearningGuideModel {

    /**获取学习指导信息*/
    public void getLearningGuideInfo(int tutorialId, int chapterId, String kIds, int screenNo, final ResultCallBack<LearningGuideBean> resultCallBack) {

        // The tutorial id, chapter id, knowledge-id string and screen number go to the network
        // layer unchanged; this class neither checks nor combines them.
        NetWorkModel.getInstance().getLearningGuideInfo(tutorialId, chapterId, kIds, screenNo, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                KLog.d("onRequestSuc str = "+str);
                if (typeRet.equals("getLearningGuideInfo")) {
                    if (!TextUtils.isEmpty(str)) {
                        LearningGuideBean shortPathBean = GsonHelper.fromJson(str, LearningGuideBean.class);
                        // A null bean or isSuccess() false ends in the fixed failure text; the
                        // parsed bean is not passed on in that case.
                        if (shortPathBean != null && shortPathBean.isSuccess()){
                            resultCallBack.successCallBack(shortPathBean);
                        }else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }
}
