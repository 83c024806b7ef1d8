/*
 * Loads study-material data for the remark views through the NetWorkModel singleton and reports
 * each outcome on a ResultCallBack. Chapter knowledge for a book can be served from an MMKV entry
 * keyed by the book id. A network fetch fills that entry only after the reply parses and reports
 * success. The other two methods always go to the network and keep no cache. The parsed book
 * knowledge is also held in one shared field, which each load overwrites.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.AutomaticBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgePointsBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

/**从network获取数据，获取到数据后通过ResultCallBack回调给调用者*/
public class PersonalRemarkModel  {

    /**
     * Holds the most recent KnowledgePointsBean parsed in getKnowledgeByBookId, from the cache or
     * from a network reply. It is overwritten on every parse and read only right after that write.
     */
    private KnowledgePointsBean knowledgePointsBean;

    /**根据课本的id获取该课本的章节知识点*/
    public void getKnowledgeByBookId(int bookId,boolean isRequestNetWork,final ResultCallBack<KnowledgePointsBean> resultCallBack) {

        // When isRequestNetWork is true, the cache is skipped for reading and refreshed on
        // success. When it is false, the cache is tried first and the network is used only if
        // nothing is stored.
        if(isRequestNetWork){
            NetWorkModel.getInstance().getKnowledgeByBookId(bookId, new IRequestResultCallBack() {
                @Override
                public void onRequestSuc(String typeRet, String str) {
                    // The tag check and the empty-body check are combined, so the parse runs only
                    // for a matching, non-empty reply.
                    if (typeRet.equals("getKnowledgeByBookId") && !TextUtils.isEmpty(str)) {
                        // The cache key is the decimal bookId, e.g. 1024 gives "1024". The raw
                        // body is stored only when it parses to a bean with isSuccess() true.
                        knowledgePointsBean = GsonHelper.fromJson(str,KnowledgePointsBean.class);
                        if (knowledgePointsBean != null && knowledgePointsBean.isSuccess()){
                            // The entry is written before successCallBack runs, so the next call
                            // with isRequestNetWork false can find it.
                            MMKVUtils.put(String.valueOf(bookId),str);
                            resultCallBack.successCallBack(knowledgePointsBean);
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
        }else {
            // An absent entry yields the default "", which sends control to the network fallback
            // below.
            String strData = (String) MMKVUtils.get(String.valueOf(bookId),"");

            if(!TextUtils.isEmpty(strData)){
                // The stored string for this bookId is parsed on every call.
                knowledgePointsBean = GsonHelper.fromJson(strData,KnowledgePointsBean.class);
                // A stored string that no longer parses, or parses with isSuccess() false, is
                // reported as a failure here, and no network request is made.
                if (knowledgePointsBean != null && knowledgePointsBean.isSuccess()){
                    resultCallBack.successCallBack(knowledgePointsBean);
                }else {
                    resultCallBack.failedCallBack("数据获取失败");
                }
            }else {
                // This fallback follows the same steps as the forced-network branch above,
                // including writing the cache on success.
                NetWorkModel.getInstance().getKnowledgeByBookId(bookId, new IRequestResultCallBack() {
                    @Override
                    public void onRequestSuc(String typeRet, String str) {
                        if (typeRet.equals("getKnowledgeByBookId") && !TextUtils.isEmpty(str)) {
                            knowledgePointsBean = GsonHelper.fromJson(str,KnowledgePointsBean.class);
                            if (knowledgePointsBean != null && knowledgePointsBean.isSuccess()){
                                MMKVUtils.put(String.valueOf(bookId),str);
                                resultCallBack.successCallBack(knowledgePointsBean);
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

    }

    /**获取课后测的知识点列表*/
    public void getKnowlegdeListForTest(int bookId,String menuList,final ResultCallBack<AutomaticBean> resultCallBack){

        // bookId and menuList are forwarded unchanged. The result is never cached, so every call
        // makes a request.
        NetWorkModel.getInstance().getKnowlegdeListForTest(bookId,menuList, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                if (typeRet.equals("getKnowlegdeListForTest") && !TextUtils.isEmpty(str)) {

                    AutomaticBean automaticBean = GsonHelper.fromJson(str,AutomaticBean.class);
                    // Only a non-null AutomaticBean with isSuccess() true is delivered; otherwise
                    // the fixed failure text is sent.
                    if (automaticBean != null && automaticBean.isSuccess()){
                        resultCallBack.successCallBack(automaticBean);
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

    /**根据用户教材的id获取章节知识点*/
    public void getUserBookCataKnowledgeInfo(String tutorialId, final ResultCallBack<ChapterBean> resultCallBack) {

        NetWorkModel.getInstance().getUserBookCataKnowledgeInfo( tutorialId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                // tutorialId is passed as a String here, unlike the int book id used by the cached
                // method above.
                if (typeRet.equals("getUserBookCataKnowledgeInfo")&&!TextUtils.isEmpty(str)) {
                    ChapterBean chapterBean = GsonHelper.fromJson(str,ChapterBean.class);
                    if (chapterBean != null && chapterBean.isSuccess()){
                        resultCallBack.successCallBack(chapterBean);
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
