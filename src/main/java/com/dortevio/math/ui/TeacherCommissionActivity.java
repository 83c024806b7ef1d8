/*
 * Shows the signed-in teacher's commission totals and a day-by-day breakdown for one month.
 * initData reads the teacher id from the cached user JSON and sets up the day list,
 * pull-to-refresh and the month picker. It also observes the three LiveData values on the view
 * model and makes the first request. Every reload goes through loadData with the current teacherId
 * and month, so choosing a month or pulling to refresh fetches everything for that month again.
 * Errors stop the refresh spinner and show a toast.
 */
package com.dortevio.math.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dortevio.math.adapter.TeacherDayCommissionAdapter;
import com.dortevio.math.databinding.ActivityTeacherCommissionBinding;
import com.dortevio.math.model.DayCommissionBean;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.ui.widget.MonthPopWindow;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.TeacherVM;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * The teacher's commission: total, the chosen month's total (last 12 months to pick from) and the
 * month's days with their lessons.
 */
@AndroidEntryPoint
public class TeacherCommissionActivity extends Hilt_TeacherCommissionActivity<TeacherVM, ActivityTeacherCommissionBinding> implements TeacherVM.ViewAction, CustomAdapt {
    private Context context;
    /**
     * Empty until read from the cached user. It stays empty if that cache is missing or
     * unparsable, and is still sent with each request.
     */
    private String teacherId = "";
    /**
     * The month every request uses; the picker listener changes it.
     */
    private String month = "";
    private MonthPopWindow monthPopWindow;
    private final List<DayCommissionBean> dayCommissions = new ArrayList<>();
    private TeacherDayCommissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindVM(TeacherVM.class, true);
        bindViewDataBinding(ActivityTeacherCommissionBinding.inflate(getLayoutInflater()));
        setLightStatus();
        initData();
    }

    private void initData() {
        context = this;
        view.tvTitle.setText("我的佣金");
        String userInfo = MVUtils.getMVUtils(context).getString("USERINFO");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                UserModel userModel = JsonUtils.jsonToObject(userInfo, UserModel.class);
                if (userModel != null) {
                    // Appending "" turns the id into a string, whatever type getUserId returns.
                    teacherId = userModel.getUserId() + "";
                }
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            }
        }

        adapter = new TeacherDayCommissionAdapter(context, dayCommissions);
        view.recyclerview.setLayoutManager(new LinearLayoutManager(context));
        view.recyclerview.setAdapter(adapter);
        // Only pull-to-refresh is enabled, because each request returns the month's days as one
        // list.
        view.smartRefreshLayout.setEnableLoadMore(false);
        view.smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        monthPopWindow = new MonthPopWindow(context);
        // Guards against an empty month list; in that case month stays empty and requests go out
        // without a month.
        if (monthPopWindow.getDatas().size() > 0) {
            month = monthPopWindow.getDatas().get(0);
        }
        view.tvMonth.setText(month);
        monthPopWindow.setListener(position -> {
            // position indexes the picker's own list, so the label and the request both use the
            // same month string.
            month = monthPopWindow.getDatas().get(position);
            view.tvMonth.setText(month);
            monthPopWindow.dismiss();
            loadData();
        });
        view.llMonth.setOnClickListener(v -> monthPopWindow.showAsDropDown(view.llMonth));

        // An empty or null fee shows as 0 with the unit; for example, "12.5" shows as "12.5元".
        vm.totalFee.observe(this, s -> view.tvTotalFee.setText(TextUtils.isEmpty(s) ? "0元" : s + "元"));
        vm.monthTotalFee.observe(this, s -> view.tvMonthTotalFee.setText(TextUtils.isEmpty(s) ? "0元" : s + "元"));
        // Each result ends the refresh and replaces the day list, with null treated as empty. The
        // empty-state text shows when no days remain.
        vm.listMutableLiveData.observe(this, list -> {
            view.smartRefreshLayout.finishRefresh();
            dayCommissions.clear();
            if (list != null) {
                dayCommissions.addAll(list);
            }
            adapter.notifyDataSetChanged();
            view.tvNoData.setVisibility(dayCommissions.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // The first load runs after the observers are attached, so its first result is displayed.
        loadData();
    }

    private void loadData() {
        vm.getTeacherCommission(context, teacherId, month);
    }

    @Override
    public void err(boolean onRefresh, String msg) {
        // The spinner must stop here too, or a failed refresh would keep spinning; onRefresh is
        // ignored.
        view.smartRefreshLayout.finishRefresh();
        ToastUtil.showShort(context, msg);
    }

    /**
     * AutoSize scales by height against a 640 dp design size.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }
}
