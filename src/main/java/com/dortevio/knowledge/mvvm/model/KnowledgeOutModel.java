/*
 * Wraps user-id generation, license retrieval, license verification and config lookup on the
 * NetWorkModel singleton. Each handler first checks the reply's type tag, and replies under any
 * other tag trigger no callback. With the right tag, an empty body fails with the tag plus "
 * str=null", while a non-empty body is parsed with GsonHelper and passed on only when non-null
 * with isSuccess() true. onRequestErr forwards the error text unchanged.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.AuthorizeVerifyNetBean;
import com.dortevio.knowledge.mvvm.bean.ConfigItemNetBean;
import com.dortevio.knowledge.mvvm.bean.GenerateUserIdNetBean;
import com.dortevio.knowledge.mvvm.bean.LicenseNetBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class KnowledgeOutModel {

    public void generateUserId(String originUserId, final ResultCallBack<GenerateUserIdNetBean> resultCallBack) {
        NetWorkModel.getInstance().generateUserId(originUserId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                // The tag and emptiness checks are split so an empty body under the right tag
                // still reaches the caller. For example, tag "generateUserId" with body "" yields
                // "generateUserId str=null".
                if (type.equals("generateUserId")) {
                    if (!TextUtils.isEmpty(str)) {
                        GenerateUserIdNetBean resultBean = GsonHelper.fromJson(str, GenerateUserIdNetBean.class);
                        if (resultBean != null && resultBean.isSuccess()) {
                            resultCallBack.successCallBack(resultBean);
                        } else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(type + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * Replies are accepted under the tag "login", not a tag named after this method.
     */
    public void getLicense(String originUserId, final ResultCallBack<LicenseNetBean> resultCallBack) {
        NetWorkModel.getInstance().getLicense(originUserId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("login")) {
                    if (!TextUtils.isEmpty(str)) {
                        LicenseNetBean resultBean = GsonHelper.fromJson(str, LicenseNetBean.class);
                        if (resultBean != null && resultBean.isSuccess()) {
                            resultCallBack.successCallBack(resultBean);
                        } else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(type + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * Forwards the origin user id and a license string, and accepts only replies tagged "verify".
     */
    public void authorizeVerify(String originUserId, String license, final ResultCallBack<AuthorizeVerifyNetBean> resultCallBack) {
        NetWorkModel.getInstance().authorizeVerify(originUserId, license, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("verify")) {
                    if (!TextUtils.isEmpty(str)) {
                        AuthorizeVerifyNetBean resultBean = GsonHelper.fromJson(str, AuthorizeVerifyNetBean.class);
                        if (resultBean != null && resultBean.isSuccess()) {
                            resultCallBack.successCallBack(resultBean);
                        } else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(type + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

    /**
     * Takes no arguments. The only tag accepted is "isVideoRemoveLogo", and the result is parsed
     * into ConfigItemNetBean.
     */
    public void getConfigItem(final ResultCallBack<ConfigItemNetBean> resultCallBack) {
        NetWorkModel.getInstance().getConfigItem(new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                if (type.equals("isVideoRemoveLogo")) {
                    if (!TextUtils.isEmpty(str)) {
                        ConfigItemNetBean resultBean = GsonHelper.fromJson(str, ConfigItemNetBean.class);
                        if (resultBean != null && resultBean.isSuccess()) {
                            resultCallBack.successCallBack(resultBean);
                        } else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        // The message says "str=null" for an empty string too, since
                        // TextUtils.isEmpty treats null and "" alike.
                        resultCallBack.failedCallBack(type + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String type, String errStr) {
                resultCallBack.failedCallBack(errStr);
            }
        });
    }

}
