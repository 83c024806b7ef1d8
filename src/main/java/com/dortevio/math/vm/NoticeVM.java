/*
 * Fetches one page of notices and publishes its rows to listMutableLiveData for the notice screen
 * to observe; failures are ignored.
 */
package com.dortevio.math.vm;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.base.IView;
import com.dortevio.math.model.NoticeData;
import com.dortevio.math.model.NoticeModel;
import com.dortevio.math.network.BaseObserver;
import com.dortevio.math.network.NetworkApi;
import com.dortevio.math.network.RxHelper;
import com.dortevio.math.network.api.ApiService;
import com.dortevio.math.network.bage.ResponseData;

import java.util.List;

public class NoticeVM extends BaseViewModel<NoticeVM.ViewAction>{
    public MutableLiveData<List<NoticeData>> listMutableLiveData = new MutableLiveData<>();

    /**
     * 查询通知列表
     */
    public void getNoticeList(Context mContext, int pageNum, int userType, int noticeChannel){
        NetworkApi.getInstance();
        ApiService apiService = NetworkApi.getApi(ApiService.class);
        // The page size is fixed at 10 and each page replaces the previous value, so a view that
        // pages must keep earlier rows itself.
        apiService.getNoticeList(pageNum, 10, userType, noticeChannel).compose(RxHelper.observableIO2Main(mContext)).subscribe(new BaseObserver<ResponseData<NoticeModel>>(mContext) {
            @Override
            public void onSuccess(ResponseData<NoticeModel> result) {
                if (result == null) {
                    return;
                }

                // A code other than 200, or null rows, leaves the last published list in place.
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

    public interface ViewAction extends IView {
        void err(String errMsg);
    }
}
