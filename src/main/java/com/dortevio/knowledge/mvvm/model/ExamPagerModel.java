/*
 * Requests the exam papers for a book, filtered by school stage, province and city, and delivers
 * them as an ExamPagerBean. Success here is decided by msgCode equal to 1 rather than by an
 * isSuccess() flag, and the reply must carry the echoed interface name
 * "personalizedReview_getPaperByBookId", which differs from the method name. Network errors pass
 * the transport's message straight to failedCallBack.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.ExamPagerBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class ExamPagerModel {
    public void getPaperByBookId(String bookid, int xueduan, String province, String city,ResultCallBack<ExamPagerBean> resultCallBack) {
        NetWorkModel.getInstance().getPaperByBookId(bookid, xueduan, province, city, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String interfaceName, String str) {
                if (interfaceName.equals("personalizedReview_getPaperByBookId") && !TextUtils.isEmpty(str)) {
                    ExamPagerBean resultBean = GsonHelper.fromJson(str, ExamPagerBean.class);
                    // Any msgCode other than 1, or a body that fails to parse into a bean, is
                    // reported with the fixed "数据请求失败" text.
                    if (resultBean != null && (resultBean.getMsgCode()==1)) {
                        resultCallBack.successCallBack(resultBean);
                    } else {
                        resultCallBack.failedCallBack("数据请求失败");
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
