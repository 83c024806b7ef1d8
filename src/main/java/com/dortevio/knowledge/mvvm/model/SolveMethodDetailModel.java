/*
 * Loads the solve-guide content for one module of a lesson in a book, turning the raw JSON reply
 * from NetWorkModel into a SolveGuideBean delivered through a ResultCallBack.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.SolveGuideBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.network.util.klog.KLog;

public class SolveMethodDetailModel {

     public void getModuleDataById(String bookid, String moduleId, String lessonId, final ResultCallBack<SolveGuideBean> resultCallBack){
         NetWorkModel.getInstance().getModuleDataById(bookid, moduleId, lessonId,new IRequestResultCallBack() {
             @Override
             public void onRequestSuc(String type, String str) {
                 // The raw body is logged before any check, including replies that are later
                 // ignored.
                 KLog.d("onRequestSuc str = " + str);
                 // Only the "userBookKnowledge_getModuleDataById" tag is handled; a mismatched tag
                 // or an empty body produces no callback at all, so the caller receives no result
                 // for that request.
                 if (type.equals("userBookKnowledge_getModuleDataById")) {
                     if (!TextUtils.isEmpty(str)) {
                         SolveGuideBean resultBean = GsonHelper.fromJson(str, SolveGuideBean.class);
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
