/*
 * Fetches the user's knowledge state for an id string through the network singleton and reports
 * through the listener. A parsed successful KnowledgeInfo goes to onSuccess. A null or
 * unsuccessful bean gets a fixed failure text, and a request error passes the network message on.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;
import android.util.Log;

import com.dortevio.knowledge.lib.relation.IGetKnowledgeInfo;
import com.dortevio.knowledge.lib.relation.data.KnowledgeInfo;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class GetKnowledgeInfoHelper implements IGetKnowledgeInfo {
    @Override
    public void getKnowledgeInfo(String idStr, IGetKnowledgeInfoListener resultCallBack) {
        NetWorkModel.getInstance().getUserKnowledgeState(idStr, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                Log.e("lugx", "getKnowledgeInfo : " + str);
                // Responses tagged with any other type, and empty bodies, are ignored, so the
                // listener gets neither callback in those cases.
                if (type.equals("getUserKnowledgeState")) {
                    if (!TextUtils.isEmpty(str)) {
                        KnowledgeInfo bean = GsonHelper.fromJson(str, KnowledgeInfo.class);
                        if (bean == null || !bean.isSuccess()) {
                            resultCallBack.onFail("数据获取失败");
                        } else {
                            resultCallBack.onSuccess(bean);
                        }
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String msg) {
                // Passes the network's own message on, unlike the fixed text used for parse
                // failures.
                resultCallBack.onFail(msg);
            }
        });
    }
}
