/*
 * Fetches the user's knowledge analysis for an id string through the network singleton and reports
 * to the listener. A parsed successful SeeValueBean goes to onSuccess. A null or unsuccessful bean
 * gets a fixed failure text, and request errors pass the network message on.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;

import com.dortevio.knowledge.lib.relation.IGetKnowledgeValue;
import com.dortevio.knowledge.lib.relation.data.SeeValueBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class GetKnowledgeValueHelper implements IGetKnowledgeValue {
    @Override
    public void getKnowledgeValueInfo(String idStr, IGetKnowledgeValueListener listener) {
        NetWorkModel.getInstance().getUserKnowledgeAnalysis(idStr, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                // Only this exact type tag is handled; another tag or an empty body ends with no
                // listener call at all.
                if (type.equals("getUserKnowledgeAnalysis")) {
                    if (!TextUtils.isEmpty(str)) {
                        SeeValueBean seeValueBean = GsonHelper.fromJson(str, SeeValueBean.class);
                        if (seeValueBean == null || !seeValueBean.isSuccess()) {
                            listener.onFail("数据获取失败");
                        } else {
                            listener.onSuccess(seeValueBean);
                        }

                    }
                }
            }

            @Override
            public void onRequestErr(String type, String msg) {
                // The error text reaches the listener unchanged.
                listener.onFail(msg);
            }
        });

    }
}
