/*
 * Runs login in two steps: getCode fetches a captcha image and its uuid into LiveData, and
 * niceLogin then submits the credentials together with that uuid. niceLogin reads uuid when it is
 * called, so getCode must have succeeded first, or validUUID is sent as the initial empty string.
 * The login result goes to niceModelMutableLiveData, and errors go to ViewAction.err with a flag
 * that tells captcha errors from login errors.
 */
package com.dortevio.math.vm;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.base.IView;
import com.dortevio.math.model.CodeImageModel;
import com.dortevio.math.model.LoginNiceModel;
import com.dortevio.math.network.BaseObserver;
import com.dortevio.math.network.NetworkApi;
import com.dortevio.math.network.RxHelper;
import com.dortevio.math.network.api.ApiService;
import com.dortevio.math.network.bage.ResponseData;

import java.util.HashMap;

public class LoginVM extends BaseViewModel<LoginVM.ViewAction> {

    /**
     * Both start as an empty string rather than null; an empty imageCode means no captcha is
     * available to show.
     */
    public MutableLiveData<String> imageCode = new MutableLiveData<>("");
    public MutableLiveData<String> uuid = new MutableLiveData<>("");

    public MutableLiveData<LoginNiceModel> niceModelMutableLiveData = new MutableLiveData<>();


    public void getCode(Context mContext){
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        apiService.getCode().compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<CodeImageModel>(mContext) {
            @Override
            public void onSuccess(CodeImageModel result) {
                if (result != null && result.getCode() == 200) {
                    imageCode.setValue(result.getImg());
                    uuid.setValue(result.getUuid());
                } else {
                    // Clearing the image on failure lets the view show that no captcha is
                    // available; uuid keeps whatever value it had before.
                    imageCode.setValue("");
                    ((ViewAction) IView).err(false, "获取验证码失败！错误信息：" + result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {
                imageCode.setValue("");
                ((ViewAction) IView).err(false, "获取验证码失败！错误信息：" + errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * NiceCode login
     * @param mContext
     * @param phone
     * @param password
     * @param code
     * @param type
     */
    public void niceLogin(Context mContext, String phone, String password, String code, String type){
        // Builds the login body, whose keys are sent as-is as request fields; validUUID ties the
        // typed code to the captcha that getCode last fetched.
        HashMap<String , Object> hashMap = new HashMap<>();
        hashMap.put("userName", phone); //key & values 账号和密码
        hashMap.put("password", password);
        hashMap.put("validCode", code); //输入的验证码
        hashMap.put("loginChannel", "android");
        hashMap.put("validUUID", uuid.getValue());
        hashMap.put("courseLanguageType", type);

        // showWait is balanced by hideWait in onFinish, so the wait indicator stays up until the
        // request ends.
        showWait();
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        apiService.loginNice(hashMap).compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<LoginNiceModel>>(mContext) {
            @Override
            public void onSuccess(ResponseData<LoginNiceModel> result) {
                if (result != null && result.getCode() == 200) {
                    niceModelMutableLiveData.setValue(result.getData());
                } else {
                    ((ViewAction) IView).err(true, "登录失败！错误信息：" + result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {
                ((ViewAction) IView).err(true, "登录失败！错误信息：" + errorMsg);
            }

            @Override
            public void onFinish() {
                hideWait();
            }
        });
    }

    /**
     * isLogin is false for captcha errors from getCode and true for errors from niceLogin.
     */
    public interface ViewAction extends IView {
        void err(boolean isLogin, String errMsg);

    }
}
