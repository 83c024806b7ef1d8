/*
 * Handles start-up work for the main screen: reading server configuration values, caching
 * dictionaries and the user profile locally through MVUtils, checking for a newer app version and
 * switching course. Two config keys are read through the same mappingKey endpoint, one published
 * as a string and one parsed into an integer. getUserInfo saves the profile as JSON under USERINFO
 * before asking the view to pick a course, and changeCourse answers through selectCourseSuccess,
 * so the two form the course-selection round trip. Each request runs on its own and reports
 * through LiveData or ViewAction callbacks.
 */
package com.dortevio.math.vm;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.base.IView;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.model.VersionModel;
import com.dortevio.math.network.BaseObserver;
import com.dortevio.math.network.NetworkApi;
import com.dortevio.math.network.RxHelper;
import com.dortevio.math.network.api.ApiService;
import com.dortevio.math.network.bage.ResponseData;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.L;
import com.dortevio.math.utils.MVUtils;

import java.util.List;

public class MainVM extends BaseViewModel<MainVM.ViewAction> {

    public MutableLiveData<VersionModel> versionModelMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<String> keyConfig = new MutableLiveData<>();
    /**
     * Maximum preparation count from server config; it stays null until mappingPrepareCount
     * receives a value.
     */
    public MutableLiveData<Integer> maxPerpareCount = new MutableLiveData<>();

    public void mappingKey(Context mContext) {
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        // Looks up a config value by key; any non-null data string is published to keyConfig
        // without checking the response code.
        apiService.mappingKey("math.android.account.mapping").compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<String>>(mContext) {
            @Override
            public void onSuccess(ResponseData<String> result) {
                if (result == null) {
                    return;
                }
                if (result.getData() != null) {
                    keyConfig.setValue(result.getData());
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {
                L.e("math.android.account.mapping errorMsg = " + errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void mappingPrepareCount(Context mContext) {
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        apiService.mappingKey("teacher.allow.class.prepare.count").compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<String>>(mContext) {
            @Override
            public void onSuccess(ResponseData<String> result) {
                if (result != null && result.getData() != null) {
                    // The config value arrives as a string and is parsed, so "3" becomes 3; a
                    // non-numeric value makes Integer.parseInt throw NumberFormatException.
                    maxPerpareCount.setValue(Integer.parseInt(result.getData()));
                }
                L.e("teacher.allow.class.prepare.count success = " + result.getData());
            }

            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {
                L.e("teacher.allow.class.prepare.count errorMsg = " + errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void queryDict(final Context mContext, String type) {
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        // Dictionary entries are cached as a JSON array string under the key given by type, so
        // later readers look them up with the same type.
        apiService.queryDict(type).compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<List<DictData>>>(mContext) {
            @Override
            public void onSuccess(ResponseData<List<DictData>> result) {
                if(result.getCode()==200) {
                    List<DictData> dictDatas = result.getData();
                    // A null or empty list stores nothing, so any value cached earlier for this
                    // type is kept.
                    if (dictDatas != null && dictDatas.size() > 0) {
                        try {
                            String jsonResult = JsonUtils.arrayToJson(dictDatas);
                            MVUtils mvUtils = MVUtils.getMVUtils(mContext);
                            mvUtils.put(type, jsonResult);
                        } catch (JsonUtils.JsonException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void changeCourse(Context mContext, String id){
        // The wait indicator stays up until onFinish calls hideWait.
        showWait();
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        apiService.changeCourse(id).compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<Object>>(mContext) {
            @Override
            public void onSuccess(ResponseData<Object> result) {
                // selectCourseSuccess tells the view the switch took effect; any other code
                // becomes an err message carrying the server's msg.
                if (result != null && result.getCode() == 200) {
                    ((ViewAction) IView).selectCourseSuccess();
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

    public void checkVersion(Context mContext) {
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        // Asks for the latest version for platform "android"; a non-null VersionModel is
        // published, and nothing here compares it with the installed version.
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
                // Logs "---" when the message is null or empty.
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

    public void getUserInfo(final Context mContext){
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        apiService.getUserInfo().compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<UserModel>>(mContext) {
            @Override
            public void onSuccess(ResponseData<UserModel> result) {
                if (result == null) {
                    return;
                }
                // Saves the profile as JSON under USERINFO, then calls selectCourse with the same
                // data; selectCourse still runs if serialization failed.
                if (result.getCode() == 200) {
                    try {
                        MVUtils mvUtils = MVUtils.getMVUtils(mContext);
                        String userInfo = JsonUtils.objectToJson(result.getData());
                        mvUtils.put("USERINFO", userInfo);
                    } catch (JsonUtils.JsonException e) {
                        e.printStackTrace();
                    }
                    ((ViewAction) IView).selectCourse(result.getData());
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * selectCourse and selectCourseSuccess carry the course round trip, and err carries
     * changeCourse failures.
     */
    public interface ViewAction extends IView {
        void succ(String msg);
        void err(String errMsg);
        void selectCourse(UserModel userModel);
        void selectCourseSuccess();
    }
}
