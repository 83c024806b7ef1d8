/*
 * Sends class actions and user and dictionary queries for a course screen, turning each response
 * into LiveData updates or calls on the view. Every request goes through NetworkApi's ApiService
 * and RxHelper.observableIO2Main, and a BaseObserver handles the result. A server code of 200
 * means success. The class actions and the record list show a wait before the call, hide it in
 * onFinish, and report failures through err with the server message or a fixed fallback. The
 * user-info and dictionary queries show no wait and are silent on failure.
 */
package com.dortevio.math.vm;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.base.IView;
import com.dortevio.math.model.ClassModel;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.network.BaseObserver;
import com.dortevio.math.network.NetworkApi;
import com.dortevio.math.network.RxHelper;
import com.dortevio.math.network.api.ApiService;
import com.dortevio.math.network.bage.ResponseData;

import java.util.HashMap;
import java.util.List;

public class CourseVM extends BaseViewModel<CourseVM.ViewAction> {
	public MutableLiveData<List<DictData>> dictDataMutableLiveData =new MutableLiveData<>();
	public MutableLiveData<ClassModel> classModelMutableLiveData =new MutableLiveData<>();
	public MutableLiveData<UserModel> userModelMutableLiveData =new MutableLiveData<>();
	public interface ViewAction extends IView {
		void err(String msg);
		void prepareSuccess();
		void beginSuccess();
		void revokeSuccess();
	}


	/**
	 * Sends the id as a plain string argument. revokeClass and classBegin instead wrap an int id
	 * in a map under "id".
	 */
	public void prepareClass(Context context, String id) {
		showWait();
		NetworkApi.getInstance().getApi(ApiService.class)
				.prepareClass(id)
				.compose(RxHelper.observableIO2Main(context)).subscribe(new BaseObserver<ResponseData<Object>>(context) {
					@Override
					public void onSuccess(ResponseData<Object> objectResponseData) {
						// Any other code is a failure even though the call returned. The server's
						// msg is shown if present, otherwise the fixed unknown-error text.
						if(objectResponseData.getCode()==200){
							IView.prepareSuccess();
						}else{
							if(TextUtils.isEmpty(objectResponseData.getMsg())){
								IView.err("未知错误");
							}else{
								IView.err(objectResponseData.getMsg());
							}
						}
					}

					@Override
					public void onFailure(Throwable e, String errorMsg, boolean network) {
						// Failures of the call itself arrive here; an empty errorMsg falls back to
						// the same text as a bad code.
						if(TextUtils.isEmpty(errorMsg)){
							IView.err("未知错误");
						}else{
							IView.err(errorMsg);
						}
					}

					@Override
					public void onFinish() {
						// The wait is hidden here, not in onSuccess or onFailure, so it relies on
						// BaseObserver calling onFinish.
						hideWait();
					}

		});
	}


	public void revokeClass(Context context, int id) {
		// The int id travels as a boxed Integer under the key "id".
		HashMap<String,Object> map=new HashMap<>();
		map.put("id",id);
		showWait();
		NetworkApi.getInstance().getApi(ApiService.class)
				.revokeClass(map)
				.compose(RxHelper.observableIO2Main(context)).subscribe(new BaseObserver<ResponseData<Object>>(context) {
					@Override
					public void onSuccess(ResponseData<Object> objectResponseData) {
						if(objectResponseData.getCode()==200){
							IView.revokeSuccess();
						}else{
							if(TextUtils.isEmpty(objectResponseData.getMsg())){
								IView.err("未知错误");
							}else{
								IView.err(objectResponseData.getMsg());
							}
						}
					}

					@Override
					public void onFailure(Throwable e, String errorMsg, boolean network) {
						if(TextUtils.isEmpty(errorMsg)){
							IView.err("未知错误");
						}else{
							IView.err(errorMsg);
						}
					}

					@Override
					public void onFinish() {
						hideWait();
					}

				});
	}


	public void classBegin(Context context, int id) {
		HashMap<String,Object> map=new HashMap<>();
		map.put("id",id);
		showWait();
		NetworkApi.getInstance().getApi(ApiService.class)
				.classBegin(map)
				.compose(RxHelper.observableIO2Main(context)).subscribe(new BaseObserver<ResponseData<Object>>(context) {
					@Override
					public void onSuccess(ResponseData<Object> objectResponseData) {
						if(objectResponseData.getCode()==200){
							IView.beginSuccess();
						}else{
							if(TextUtils.isEmpty(objectResponseData.getMsg())){
								IView.err("未知错误");
							}else{
								IView.err(objectResponseData.getMsg());
							}
						}
					}

					@Override
					public void onFailure(Throwable e, String errorMsg, boolean network) {
						if(TextUtils.isEmpty(errorMsg)){
							IView.err("未知错误");
						}else{
							IView.err(errorMsg);
						}
					}

					@Override
					public void onFinish() {
						hideWait();
					}

				});
	}

	/**
	 * Shows no wait. A failed or non-200 response leaves userModelMutableLiveData unchanged, so
	 * observers keep the previous user.
	 */
	public void getUserInfo(Context context) {
		NetworkApi.getInstance().getApi(ApiService.class)
				.getUserInfo()
				.compose(RxHelper.observableIO2Main(context)).subscribe(new BaseObserver<ResponseData<UserModel>>(context) {
					@Override
					public void onSuccess(ResponseData<UserModel> objectResponseData) {
						if(objectResponseData==null)return;
						if(objectResponseData.getCode()==200){
							userModelMutableLiveData.setValue(objectResponseData.getData());
						}
					}

					@Override
					public void onFailure(Throwable e, String errorMsg, boolean network) {

					}

					@Override
					public void onFinish() {

					}

				});
	}

	/**
	 * Passes page, size, studentName and status straight to the API. On code 200 the returned
	 * ClassModel replaces the LiveData value, even when it is null.
	 */
	public void getClassRecordList(Context context, int page, int size, String studentName, int status) {
		showWait();
		NetworkApi.getInstance().getApi(ApiService.class)
				.getClassRecordList(page, size, studentName, status)
				.compose(RxHelper.observableIO2Main(context)).subscribe(new BaseObserver<ResponseData<ClassModel>>(context) {
					@Override
					public void onSuccess(ResponseData<ClassModel> objectResponseData) {
						if(objectResponseData.getCode()==200){
							classModelMutableLiveData.setValue(objectResponseData.getData());
						}else{
							// Unlike the class actions, the fallback text here is "数据错误".
							if(!TextUtils.isEmpty(objectResponseData.getMsg())){
								IView.err(objectResponseData.getMsg());
							}else{
								IView.err("数据错误");
							}
						}
					}

					@Override
					public void onFailure(Throwable e, String errorMsg, boolean network) {
						if(!TextUtils.isEmpty(errorMsg)){
							IView.err(errorMsg);
						}else{
							IView.err("数据错误");
						}
					}

					@Override
					public void onFinish() {
						hideWait();
					}

				});
	}

	/**
	 * Publishes the list only on code 200 with at least one entry. An empty or null list, a bad
	 * code or a failure leaves the previous value in place.
	 */
	public void queryDict(Context context,String dictCode) {
		NetworkApi.getInstance().getApi(ApiService.class)
				.queryDict(dictCode)
				.compose(RxHelper.observableIO2Main(context)).subscribe(new BaseObserver<ResponseData<List<DictData>>>(context) {
					@Override
					public void onSuccess(ResponseData<List<DictData>> objectResponseData) {
						if(objectResponseData.getCode()==200){
							List<DictData> list=objectResponseData.getData();
							if(list!=null&&list.size()>0){
								dictDataMutableLiveData.setValue(list);
							}
						}
					}

					@Override
					public void onFailure(Throwable e, String errorMsg, boolean network) {

					}

					@Override
					public void onFinish() {

					}

				});
	}
}
