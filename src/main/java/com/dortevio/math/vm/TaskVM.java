/*
 * Fetches one page of tasks filtered by status and publishes that page's rows through
 * listMutableLiveData. The request is built from NetworkApi's ApiService, composed with
 * RxHelper.observableIO2Main and consumed by a BaseObserver, and failures go to ViewAction.err
 * with onRefresh set to false.
 */
package com.dortevio.math.vm;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.base.IView;
import com.dortevio.math.model.TaskData;
import com.dortevio.math.model.TaskListModel;
import com.dortevio.math.network.BaseObserver;
import com.dortevio.math.network.NetworkApi;
import com.dortevio.math.network.RxHelper;
import com.dortevio.math.network.api.ApiService;

import java.util.List;

public class TaskVM extends BaseViewModel<TaskVM.ViewAction> {

    public interface ViewAction extends IView {
        void err(boolean onRefresh, String msg);
    }

    /**
     * Each successful call replaces the value with that page's rows, so observers receive one page
     * at a time rather than an accumulated list.
     */
    public MutableLiveData<List<TaskData>> listMutableLiveData=new MutableLiveData<>();



    /**
     * 获取任务列表
     */
    public void getTaskList(Context context, int pageNum,int pageSize,String status) {

        NetworkApi.getInstance()
                .getApi(ApiService.class)
                .getTaskList(pageNum,pageSize,status)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<TaskListModel>(context) {
                    @Override
                    public void onSuccess(TaskListModel result) {
                        // Unlike the detail request, a code-200 response is published even when
                        // its rows are null or empty, so an empty page also reaches observers.
                        if (result!=null&&result.getCode()==200){
                            listMutableLiveData.setValue(result.getRows());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg, boolean networkAvailable) {
                        // The refresh flag is always false here, whichever page was requested.
                        IView.err(false, "获取验证码失败！错误信息：" + errorMsg);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }



}
