/*
 * Sends a free-text knowledge search through the NetWorkModel singleton. It delivers a
 * SearchKnowledgeBean to the ResultCallBack only when the reply is tagged "searchKnowledgeByText",
 * is non-empty and parses with isSuccess() true. Network errors are forwarded with their original
 * message.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.SearchKnowledgeBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

/**从network获取数据，获取到数据后通过ResultCallBack回调给调用者*/
public class SearchKnowledgeModel {

    /**文字搜索提交*/
    public void searchKnowledgeByText(String searchText, final ResultCallBack<SearchKnowledgeBean> resultCallBack) {

        // searchText is passed on unchanged; no trimming or emptiness check happens here.
        NetWorkModel.getInstance().searchKnowledgeByText(searchText, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                if (typeRet.equals("searchKnowledgeByText") && !TextUtils.isEmpty(str)) {

                    SearchKnowledgeBean searchKnowledgeBean = GsonHelper.fromJson(str, SearchKnowledgeBean.class);
                    // A body that fails to parse, or parses with isSuccess() false, is reported
                    // with the fixed failure text instead of the server's content.
                    if (searchKnowledgeBean != null && searchKnowledgeBean.isSuccess()){
                        resultCallBack.successCallBack(searchKnowledgeBean);
                    }else {
                        resultCallBack.failedCallBack("数据获取失败");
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
