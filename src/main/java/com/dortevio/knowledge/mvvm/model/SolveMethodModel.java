/*
 * Wraps three NetWorkModel lookups: the unit and lesson list of a book, the module info of one
 * lesson, and book data looked up by a book id. Each method passes its arguments straight to the
 * network singleton. Its anonymous callback logs the raw body, checks the reply's type tag, parses
 * the JSON with GsonHelper, and calls the caller's ResultCallBack with either the bean or a
 * failure message. Nothing is kept between calls.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.SolveFragmentBean;
import com.dortevio.knowledge.mvvm.bean.SolveMethodUnitListBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.network.util.klog.KLog;

public class SolveMethodModel {

     public void getLessonIdByBookId(String bookid,final ResultCallBack<SolveMethodUnitListBean> resultCallBack){
         NetWorkModel.getInstance().getLessonIdByBookId(bookid,new IRequestResultCallBack() {
             @Override
             public void onRequestSuc(String type, String str) {
                 KLog.d("onRequestSuc str = " + str);
                 // A reply with another tag or an empty body is dropped without calling either
                 // callback. Only a parsed bean with isSuccess() true counts as success, while a
                 // null parse result or a false flag gives the fixed failure message.
                 if (type.equals("bookKnowledgeModule_getLessonIdByBookId")) {
                     if (!TextUtils.isEmpty(str)) {
                         SolveMethodUnitListBean resultBean = GsonHelper.fromJson(str, SolveMethodUnitListBean.class);
                         if (resultBean != null && resultBean.isSuccess()) {
                             resultCallBack.successCallBack(resultBean);
                         } else {
                             resultCallBack.failedCallBack("数据获取失败");
                         }
                     }
                 }
             }

             @Override
             public void onRequestErr(String type, String error) {
                // Network errors bypass the tag check, so they reach the caller even when a
                // successful reply would have been ignored.
                resultCallBack.failedCallBack(error);
             }
         });
    }

    public void getModuleInfoByLessonId(String bookid,String lessonid,final ResultCallBack<SolveFragmentBean> resultCallBack){

        NetWorkModel.getInstance().getModuleInfoByLessonId(bookid, lessonid,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                KLog.d("onRequestSuc str = " + str);
                // The book and lesson ids are not checked here; whatever pair is passed is sent,
                // and only the tag "bookKnowledgeModule_getModuleInfoByLessonId" is accepted back.
                if (type.equals("bookKnowledgeModule_getModuleInfoByLessonId")) {
                    if (!TextUtils.isEmpty(str)) {
                        SolveFragmentBean resultBean = GsonHelper.fromJson(str, SolveFragmentBean.class);
                        if (resultBean != null && resultBean.isSuccess()) {
                            resultCallBack.successCallBack(resultBean);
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

    public void getBookIdData(String bookid,final ResultCallBack<GetBookIdBean> resultCallBack){
        NetWorkModel.getInstance().getBookIdData(bookid,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                KLog.d("onRequestSuc str = " + str);
                // The reply tag expected here is "getBookInfoByName", not the method name, so a
                // reply carrying any other tag leaves the caller without any callback.
                if (type.equals("getBookInfoByName")) {
                    if (!TextUtils.isEmpty(str)) {
                        GetBookIdBean resultBean = GsonHelper.fromJson(str, GetBookIdBean.class);
                        if (resultBean != null && resultBean.isSuccess()) {
                            resultCallBack.successCallBack(resultBean);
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
