/*
 * Loads one task's details and submits a decision on a task, both through the ApiService obtained
 * from NetworkApi. getTaskDetail publishes the returned task list into listMutableLiveData for
 * observers. handleTask reports its outcome through the ViewAction callbacks and wraps its request
 * in the base class's wait indicator. Both requests are composed with RxHelper.observableIO2Main
 * before subscribing, and their results arrive in BaseObserver callbacks.
 */
package com.dortevio.math.vm;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.base.IView;
import com.dortevio.math.model.TaskData;
import com.dortevio.math.network.BaseObserver;
import com.dortevio.math.network.NetworkApi;
import com.dortevio.math.network.RxHelper;
import com.dortevio.math.network.api.ApiService;
import com.dortevio.math.network.bage.ResponseData;

import java.util.HashMap;
import java.util.List;

public class TaskDetailVM extends BaseViewModel<TaskDetailVM.ViewAction> {

    /**
     * Callbacks the screen implements: err receives a ready-made failure message, and
     * handleTaskSuccess receives the server's message after a successful submission.
     */
    public interface ViewAction extends IView {
        void err(String msg);
        void handleTaskSuccess(String msg);
    }

    /**
     * Holds the latest non-empty task list and stays unset until the first detail response that
     * has at least one item.
     */
    public MutableLiveData<List<TaskData>> listMutableLiveData=new MutableLiveData<>();



    /**
     * 获取任务详情
     */
    public void getTaskDetail(Context context, String instanceId) {

        NetworkApi.getInstance()
                .getApi(ApiService.class)
                .getTaskDetail(instanceId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<ResponseData<List<TaskData>>>(context) {
                    @Override
                    public void onSuccess(ResponseData<List<TaskData>> result) {
                        // A null response, null data or an empty list leaves the LiveData
                        // unchanged, so observers are not notified again and keep the previous
                        // list.
                        if (result!=null&&result.getData()!=null&&result.getData().size()>0){
                            listMutableLiveData.setValue(result.getData());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg, boolean networkAvailable) {
                        IView.err("获取验证码失败！错误信息：" + errorMsg);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }



    public void handleTask(Context context,String taskId,String status,String comment) {

        // The body carries exactly three keys, taskId, status and comment, passed through as
        // given; a null argument is stored as a null value.
        HashMap<String, Object> map=new HashMap<>();
        map.put("taskId",taskId);
        map.put("status",status);
        map.put("comment",comment);

        // showWait here is paired with hideWait in onFinish, so the wait indicator is dismissed by
        // that callback rather than by onSuccess or onFailure.
        showWait();
        NetworkApi.getInstance()
                .getApi(ApiService.class)
                .handleTask(map)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<ResponseData<Object>>(context) {
                    @Override
                    public void onSuccess(ResponseData<Object> result) {
                        // Only code 200 counts as success; any other code is shown through err
                        // with the server's message.
                        if (result!=null&&result.getCode()==200){
                            IView.handleTaskSuccess(result.getMsg());
                        }else {
                            IView.err("错误信息：" + result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg, boolean networkAvailable) {
                        IView.err("错误信息：" + errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        hideWait();
                    }
                });
    }
}
