/*
 * Fetches four English-grammar resources from the network layer and turns each raw JSON reply into
 * a typed bean for the caller's ResultCallBack. Every public method follows one pattern: it hands
 * NetWorkModel's singleton an anonymous IRequestResultCallBack, and on a reply it checks that the
 * echoed interface name matches the request, parses the body with GsonHelper, and reports success
 * only when the bean parsed and isSuccess() is true. The class keeps no state, so calls can be
 * made in any order or concurrently.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarGrammarBean;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarSearchBean;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarStateBean;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarWordBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.network.util.klog.KLog;

public class EnglishGrammarModel {


    /**
     * 获取英语语法目录
     */
    public void getEnglishGrammarGrammarData(ResultCallBack<EnglishGrammarGrammarBean> resultCallBack) {
        // The anonymous listener captures resultCallBack, so the caller is answered from whatever
        // thread NetWorkModel uses to deliver the reply.
        NetWorkModel.getInstance().getEnglishGrammarList(new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String interfaceName, String str) {
                KLog.d("onRequestSuc str = " + str);
                // The name must match exactly and the body must be non-empty; when either check
                // fails, neither successCallBack nor failedCallBack is invoked for this reply.
                if (interfaceName.equals("getEnglishGrammarList") && !TextUtils.isEmpty(str)) {
                    EnglishGrammarGrammarBean englishGrammarGrammarBean = GsonHelper.fromJson(str, EnglishGrammarGrammarBean.class);
                    // A null bean covers a body that GsonHelper could not parse; a parsed bean
                    // whose isSuccess() is false is also reported as a failure.
                    if (englishGrammarGrammarBean != null && englishGrammarGrammarBean.isSuccess()) {
                        resultCallBack.successCallBack(englishGrammarGrammarBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String interfaceName, String str) {
               // The transport's message in str is dropped, and the same fixed failure text is
               // reported for every network error.
               resultCallBack.failedCallBack("数据获取失败");
            }
        });
    }

    /**
     * 获取英语词库目录
     */
    public void getEnglishGrammarWordData(ResultCallBack<EnglishGrammarWordBean> resultCallBack) {
        NetWorkModel.getInstance().getEnglishWordList(new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String interfaceName, String str) {
                KLog.d("onRequestSuc str = " + str);
                // Same match-and-parse rule as the grammar list, keyed on the word-list interface
                // name.
                if (interfaceName.equals("getEnglishWordList") && !TextUtils.isEmpty(str)) {
                    EnglishGrammarWordBean englishGrammarWordBean = GsonHelper.fromJson(str, EnglishGrammarWordBean.class);
                    if (englishGrammarWordBean != null && englishGrammarWordBean.isSuccess()) {
                        resultCallBack.successCallBack(englishGrammarWordBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String interfaceName, String str) {
                resultCallBack.failedCallBack("数据获取失败");
            }
        });
    }

    /**
     * 获取英语语法 搜索数据
     */
    public void getSearchEnglishGrammar(String knowledgeTitle,ResultCallBack<EnglishGrammarSearchBean> resultCallBack) {
        // knowledgeTitle is passed to the network call unchanged; nothing here checks it for null
        // or empty.
        NetWorkModel.getInstance().getSearchEnglishGrammar(knowledgeTitle,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String interfaceName, String str) {
                KLog.d("onRequestSuc str = " + str);
                if (interfaceName.equals("getSearchEnglishGrammar") && !TextUtils.isEmpty(str)) {
                    EnglishGrammarSearchBean englishGrammarSearchBean = GsonHelper.fromJson(str, EnglishGrammarSearchBean.class);
                    if (englishGrammarSearchBean != null && englishGrammarSearchBean.isSuccess()) {
                        resultCallBack.successCallBack(englishGrammarSearchBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String interfaceName, String str) {
                resultCallBack.failedCallBack("数据获取失败");
            }
        });
    }

    /**
     * 获取英语语法 状态数据
     */
    public void getEnglishGrammarState(String knowledgeIds,ResultCallBack<EnglishGrammarStateBean> resultCallBack) {
        // knowledgeIds goes through as a single string, so any joining of several ids is the
        // caller's job.
        NetWorkModel.getInstance().getEnglishGrammarState(knowledgeIds,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String interfaceName, String str) {
                KLog.d("onRequestSuc str = " + str);
                if (interfaceName.equals("getEnglishGrammarState") && !TextUtils.isEmpty(str)) {
                    EnglishGrammarStateBean englishGrammarStateBean = GsonHelper.fromJson(str, EnglishGrammarStateBean.class);
                    if (englishGrammarStateBean != null && englishGrammarStateBean.isSuccess()) {
                        resultCallBack.successCallBack(englishGrammarStateBean);
                    } else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String interfaceName, String str) {
                resultCallBack.failedCallBack("数据获取失败");
            }
        });
    }
}
