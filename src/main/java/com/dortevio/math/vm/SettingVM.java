/*
 * Serves the settings screen with three independent actions: checking the app version, switching
 * course and logging out. The version check publishes into versionModelMutableLiveData. Course
 * change and logout report to the view through ViewAction callbacks, and each is wrapped in
 * showWait with a matching hideWait in onFinish.
 */
package com.dortevio.math.vm;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.base.IView;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.model.VersionModel;
import com.dortevio.math.network.BaseObserver;
import com.dortevio.math.network.NetworkApi;
import com.dortevio.math.network.RxHelper;
import com.dortevio.math.network.api.ApiService;
import com.dortevio.math.network.bage.ResponseData;
import com.dortevio.math.utils.L;

public class SettingVM extends BaseViewModel<SettingVM.ViewAction> {

    public MutableLiveData<UserModel> userModelMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<VersionModel> versionModelMutableLiveData = new MutableLiveData<>();

    public void checkVersion(Context mContext) {
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        // Same request as MainVM.checkVersion: a non-null VersionModel for platform "android" is
        // published, and anything else is dropped.
        apiService.checkVersion("android").compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<VersionModel>>(mContext) {
            @Override
            public void onSuccess(ResponseData<VersionModel> result) {
                if (result == null || result.getData() == null) {
                    return;
                }
                VersionModel versionModel = result.getData();
                if(versionModel != null) {
                    versionModelMutableLiveData.setValue(versionModel);
                }
                L.e("checkVersion result.getMsg() = " + (TextUtils.isEmpty(result.getMsg()) ? "---" : result.getMsg()));
            }

            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {
                L.e("checkVersion errorMsg = " + errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void changeCourse(Context mContext, String courseType){
        showWait();
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        // courseType is sent as the single changeCourse argument; a 200 code calls
        // changeCourseSuccess, and any other code calls err with the server's msg.
        apiService.changeCourse(courseType).compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<Object>>(mContext) {
            @Override
            public void onSuccess(ResponseData<Object> result) {
                if (result != null && result.getCode() == 200) {
                    ((ViewAction) IView).changeCourseSuccess();
                } else {
                    ((ViewAction) IView).err("变更课程失败！错误信息：" + result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {
                ((ViewAction) IView).err("变更课程失败！错误信息：" + errorMsg);
            }

            @Override
            public void onFinish() {
                hideWait();
            }
        });
    }

    public void loginOut(Context mContext) {
        showWait();
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        // The response body is not inspected; only a failure produces an err message.
        apiService.logout().compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<Object>>(mContext) {
            @Override
            public void onSuccess(ResponseData<Object> result) {
            }

            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {
                ((ViewAction) IView).err("退出登录失败！错误信息：" + errorMsg);
            }

            @Override
            public void onFinish() {
                // loginOutSuccess is called from onFinish, not onSuccess, so the view is told
                // logout is done whenever onFinish runs, whatever onSuccess or onFailure did
                // before.
                hideWait();
                ((ViewAction) IView).loginOutSuccess();
            }
        });
    }



    /**
     * err carries the failures of changeCourse and loginOut.
     */
    public interface ViewAction extends IView {
        void changeCourseSuccess();
        void loginOutSuccess();
        void err(String errMsg);
    }
}
