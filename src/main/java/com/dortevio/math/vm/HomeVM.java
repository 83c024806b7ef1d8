/*
 * Backs the home screen with five independent server requests, each made through an ApiService
 * taken from NetworkApi and observed by a BaseObserver. Successful responses with code 200 are
 * published to the public MutableLiveData fields, which the view observes. The statistics, notice
 * and commission requests drop failures silently, while the student and user-info requests report
 * them through ViewAction.err. No request depends on another, so they can be issued in any order.
 */
package com.dortevio.math.vm;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.base.IView;
import com.dortevio.math.model.NoticeData;
import com.dortevio.math.model.NoticeModel;
import com.dortevio.math.model.StudentBean;
import com.dortevio.math.model.StudentModel;
import com.dortevio.math.model.TaskModel;
import com.dortevio.math.model.TaskStatisticsData;
import com.dortevio.math.model.TeacherCommissionModel;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.network.BaseObserver;
import com.dortevio.math.network.NetworkApi;
import com.dortevio.math.network.RxHelper;
import com.dortevio.math.network.api.ApiService;
import com.dortevio.math.network.bage.ResponseData;

import java.util.List;

public class HomeVM extends BaseViewModel<HomeVM.ViewAction> {
    /**
     * Holds the students from the last search that returned at least one row; an empty result is
     * reported as an error and leaves the previous list in place.
     */
    public MutableLiveData<List<StudentBean>> studentListMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<UserModel> userModelMutableLiveData = new MutableLiveData<>();
    /**
     * Commission total exactly as the server returned it, as a string, for the user and time last
     * passed to getTeacherCommission.
     */
    public MutableLiveData<String> totalFee = new MutableLiveData<>();
    // 通知list
    public MutableLiveData<List<NoticeData>> listMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<TaskStatisticsData> taskStatisticsDataMutableLiveData = new MutableLiveData<>();

    public void getTaskStatistics(Context context) {
        // NetworkApi.getInstance() is called before getApi in every request method here, and its
        // return value is not used.
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        // The callbacks below publish with setValue, which LiveData only accepts on the main
        // thread.
        apiService.getTaskStatistics().compose(RxHelper.observableIO2Main(context)).subscribe(new BaseObserver<ResponseData<TaskModel>>(context) {
            @Override
            public void onSuccess(ResponseData<TaskModel> result) {
                if (result == null) {
                    return;
                }

                // Only a 200 code with non-null statistics updates the LiveData; any other code
                // keeps the statistics already shown.
                if (result.getCode() == 200 && result.getData().getTaskStatistics() != null) {
                    taskStatisticsDataMutableLiveData.setValue(result.getData().getTaskStatistics());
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
     * 查询通知列表
     */
    public void getNoticeList(Context mContext, int pageNum, int userType, int noticeChannel){
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        // Requests page pageNum with a fixed page size of 10; each successful page replaces the
        // list value rather than appending to it, so a paging view must keep earlier pages itself.
        apiService.getNoticeList(pageNum, 10, userType, noticeChannel).compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<NoticeModel>>(mContext) {
            @Override
            public void onSuccess(ResponseData<NoticeModel> result) {
                if (result == null) {
                    return;
                }

                if (result.getCode() == 200 && result.getData().getRows() != null) {
                    listMutableLiveData.setValue(result.getData().getRows());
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
     *  查询学生列表
     */
    public void getStudentList(Context mContext, String studentName){
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        // Asks for page 1 with a page size of 9999, so one request returns all matching students,
        // up to 9999 rows.
        apiService.getStudentList(studentName, 1, 9999).compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<StudentModel>>(mContext) {
            @Override
            public void onSuccess(ResponseData<StudentModel> result) {
                if (result == null || result.getCode() != 200) {
                    ((ViewAction) IView).err( "错误信息：" + result.getMsg());
                    return;
                }
                // A null or empty row list becomes an error message instead of an empty list, so
                // observers of studentListMutableLiveData never receive an empty list from this
                // method.
                if (result.getData() == null || result.getData().getRows() == null
                        || result.getData().getRows().size() <= 0) {
                    ((ViewAction) IView).err("未查询到相关学生列表！");
                    return;
                }
                studentListMutableLiveData.setValue(result.getData().getRows());
            }

            // Transport or parsing failures reach the view with BaseObserver's errorMsg, prefixed
            // the same way as a server error.
            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {
                ((ViewAction) IView).err( "错误信息：" + errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void getUserInfo(Context mContext){
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        apiService.getUserInfo().compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<UserModel>>(mContext) {
            @Override
            public void onSuccess(ResponseData<UserModel> result) {
                // The data is published whenever the code is 200, even if getData() is null.
                if (result != null && result.getCode() == 200) {
                    userModelMutableLiveData.setValue(result.getData());
                } else {
                    ((ViewAction) IView).err("获取个人信息失败！错误信息：" + result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg, boolean isNetWork) {
                ((ViewAction) IView).err("获取个人信息失败！错误信息：" + errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void getTeacherCommission(Context context, String userId, String investigateTime) {
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        apiService.getTeacherCommission(userId, investigateTime).compose(RxHelper.observableIO2Main(context)).subscribe(new BaseObserver<ResponseData<TeacherCommissionModel>>(context) {
            @Override
            public void onSuccess(ResponseData<TeacherCommissionModel> result) {
                if (result == null) {
                    return;
                }
                // A 200 code publishes getTotalFee() after logging it under the HomeVM tag; other
                // codes change nothing.
                if (result.getCode() == 200) {
                    Log.d("HomeVM", "TotalFee: " + result.getData().getTotalFee());
                    totalFee.setValue(result.getData().getTotalFee());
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
     * Callback the view implements; err receives a message that is already prefixed and ready to
     * show.
     */
    public interface ViewAction extends IView {
        void err(String errMsg);
    }

}
