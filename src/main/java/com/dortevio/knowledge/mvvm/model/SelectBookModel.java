/*
 * Fetches textbook edition lists and book details for book selection by forwarding each request to
 * the shared NetWorkModel singleton and turning its string-based callback into a typed
 * ResultCallBack. A response is accepted only when its type tag matches the request, the body is
 * non-empty, Gson parsing yields a bean and that bean reports success. Every other outcome becomes
 * a failedCallBack message. The class holds no state, so calls may be made in any order.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BookEditionNetBean;
import com.dortevio.knowledge.mvvm.bean.BookInfoNetBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class SelectBookModel {


    public void getBookEdition(final ResultCallBack<BookEditionNetBean> resultCallBack){
        NetWorkModel.getInstance().getBookEdition(new IRequestResultCallBack(){
            @Override
            public void onRequestSuc(String type, String str) {
                // Responses whose tag differs from "getBookEdition" are ignored, so neither
                // callback fires for them.
                if (type.equals("getBookEdition")){
                    if (!TextUtils.isEmpty(str)){
                        BookEditionNetBean resultBean = GsonHelper.fromJson(str,BookEditionNetBean.class);
                        // A null parse result and a bean whose success flag is false both end in
                        // the same fixed failure message.
                        if (resultBean != null && resultBean.isSuccess()){
                            resultCallBack.successCallBack(resultBean);
                        }else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    }else{
                        // An empty or null body is reported with the tag and a marker text, unlike
                        // the fixed message used when parsing or the success flag fails.
                        resultCallBack.failedCallBack(type+" "+"str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String error) {
                // Transport errors pass their text through unchanged.
                resultCallBack.failedCallBack(error);
            }
        });
    }

    /**
     * All five selection values are forwarded as given, and the reply is matched against the
     * "getBookNameByEdition" tag rather than the method's own name.
     */
    public void getBookInfo(int gradeId,int termId,int editionId,String gradeTerms,String editionName,final ResultCallBack<BookInfoNetBean> resultCallBack){
        NetWorkModel.getInstance().getBookInfo(gradeId,termId,editionId,gradeTerms,editionName,new IRequestResultCallBack(){
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("getBookNameByEdition")){
                    if (!TextUtils.isEmpty(str)){
                        BookInfoNetBean resultBean = GsonHelper.fromJson(str,BookInfoNetBean.class);
                        if (resultBean != null && resultBean.isSuccess()){
                            resultCallBack.successCallBack(resultBean);
                        }else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    }else{
                        resultCallBack.failedCallBack(type+" "+"str=null");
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
