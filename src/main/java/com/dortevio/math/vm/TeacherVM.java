/*
 * Loads a teacher's commission for a selected month and spreads the response over three LiveData
 * fields: the overall total, the month total and the per-day entries. The month label is rewritten
 * into the form the request takes before ApiService.getTeacherCommission is called. The response
 * is then handled in a BaseObserver after RxHelper.observableIO2Main.
 */
package com.dortevio.math.vm;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.base.IView;
import com.dortevio.math.model.DayCommissionBean;
import com.dortevio.math.model.TeacherCommissionModel;
import com.dortevio.math.network.BaseObserver;
import com.dortevio.math.network.NetworkApi;
import com.dortevio.math.network.RxHelper;
import com.dortevio.math.network.api.ApiService;
import com.dortevio.math.network.bage.ResponseData;

import java.util.List;

public class TeacherVM extends BaseViewModel<TeacherVM.ViewAction> {

    public interface ViewAction extends IView {
        void err(boolean onRefresh, String msg);
    }

    /**
     * Both fee fields start as an empty string, so observers bound before the first response see
     * blank text rather than null.
     */
    public MutableLiveData<String> totalFee=new MutableLiveData<>("");
    public MutableLiveData<String> monthTotalFee=new MutableLiveData<>("");
    public MutableLiveData<List<DayCommissionBean>> listMutableLiveData=new MutableLiveData<>();



    /**
     * 获取教师佣金
     */
    public void getTeacherCommission(Context context, String teacherId,String dateTime) {

        // A label such as YYYY年M月 becomes YYYY-M: the year character turns into a dash and the
        // month character is dropped. Null or empty input is passed on unchanged.
        String selectDate=dateTime;
        if (!TextUtils.isEmpty(selectDate)){
            selectDate=selectDate.replace("年","-").replace("月","");
        }


        NetworkApi.getInstance()
                .getApi(ApiService.class)
                .getTeacherCommission(teacherId, selectDate)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<ResponseData<TeacherCommissionModel>>(context) {
                    @Override
                    public void onSuccess(ResponseData<TeacherCommissionModel> result) {
                        // Only code 200 updates anything, and totalFee is set from the data object
                        // before the month part is checked.
                        if (result!=null&&result.getCode()==200){
                            totalFee.setValue(result.getData().getTotalFee());
                            // Without a month commission object, the month total and the day list
                            // keep their earlier values while totalFee is still updated.
                            if (result.getData().getTeacherMonthCommission()!=null){
                                // Prefixing an empty string turns the month fee into text,
                                // whatever its type.
                                monthTotalFee.setValue("" + result.getData().getTeacherMonthCommission().getTeacherMonthFee());
                                listMutableLiveData.setValue(result.getData().getTeacherMonthCommission().getDayCommissions());
                            }
                        }
                    }

                    // Failures are silent here, with no ViewAction call and no field change.
                    @Override
                    public void onFailure(Throwable e, String errorMsg, boolean networkAvailable) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }



}
