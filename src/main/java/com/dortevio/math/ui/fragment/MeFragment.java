/*
 * Shows the signed-in user's profile and task counts on the "me" screen, fed by HomeVM LiveData
 * and by app-wide login, logout and course-change events. getData runs on every resume or re-show:
 * it reads the stored login and access token and asks the view model for user info and task
 * statistics. The observers set up in initData then fill the binding. When user info arrives it is
 * cached as JSON, and a user type of 2 also triggers a commission request whose result fills the
 * teacher panel.
 */
package com.dortevio.math.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dortevio.math.databinding.FragmentMeBinding;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.LoginNiceModel;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.HomeVM;

import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Implements HomeVM.ViewAction so view-model errors arrive in err and show as a short toast.
 */
@AndroidEntryPoint
public class MeFragment extends Hilt_MeFragment<HomeVM> implements HomeVM.ViewAction {

    /**
     * Binding inflated in onCreateView; every observer and getData write to it, so it must be set
     * before initData runs.
     */
    private FragmentMeBinding view;
    private LoginNiceModel loginNiceModel;

    /**
     * Key-value store read for "LOGINMODEL", "ACCESSTOKEN" and "course_language_type", and written
     * for "USERINFO"; it is filled in by MeFragment_MembersInjector, so it cannot be private.
     */
    @Inject
    MVUtils mvUtils;

    public static MeFragment newInstance() {
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Binds HomeVM before the superclass onCreate runs; initData reads vm later.
        bindVM(HomeVM.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs here rather than in onViewCreated, so the binding exists and
        // getViewLifecycleOwner is valid for the observers.
        view = FragmentMeBinding.inflate(inflater);
        initData();
        return view.getRoot();
    }

    void initData() {
        // Any commission value shows the teacher panel; null or empty shows blank text, otherwise
        // the unit is appended, e.g. "120" becomes "120元".
        vm.totalFee.observe(getViewLifecycleOwner(), it -> {
            view.llTeacherContent.setVisibility(View.VISIBLE);
            view.tvTotalFee.setText(TextUtils.isEmpty(it) ? "" : it + "元");
        });

        // A null user means logged out. If objectToJson throws, the commission and panel branch is
        // skipped but parseUserModel still runs. The empty third argument to getTeacherCommission
        // is passed as given.
        vm.userModelMutableLiveData.observe(getViewLifecycleOwner(), it -> {
            if (it != null) {
                try {
                    mvUtils.put("USERINFO", JsonUtils.objectToJson(it));
                    if (it.getUserType() == 2) {
                        Log.d("MeFragment", "getTeacherCommission");
                        vm.getTeacherCommission(getContext(), it.getUserId() + "", "");

                        if (view.llTeacherContent.getVisibility() != View.VISIBLE) {
                            view.llTeacherContent.setVisibility(View.VISIBLE);
                        }

                    } else {
                        view.llTeacherContent.setVisibility(View.GONE);
                    }
                } catch (JsonUtils.JsonException e) {
                    e.printStackTrace();
                }
                parseUserModel(it);
            } else {
                view.llInfo.setVisibility(View.GONE);
                view.tvUnlogin.setVisibility(View.VISIBLE);
            }
        });

        // Logout resets every panel and sets the three counters to "0", because the statistics
        // observer only writes when it gets a non-null result.
        LiveEventBus.get("MSG_LOGIN_OUT", String.class).observe(getViewLifecycleOwner(), s -> {
            view.llInfo.setVisibility(View.GONE);
            view.llTeacherContent.setVisibility(View.GONE);
            view.tvUnlogin.setVisibility(View.VISIBLE);
            view.tvUndoTaskNo.setText("0");
            view.tvNoTaskNo.setText("0");
            view.tvYesTaskNo.setText("0");
        });

        // Login and course change both refetch user info; the course change matters because
        // parseUserModel appends the current course-language label to the name.
        LiveEventBus.get("MSG_LOGIN_IN", String.class).observe(getViewLifecycleOwner(), s -> {
            vm.getUserInfo(getContext());
        });

        LiveEventBus.get("MSG_CHANGE_COURSE", String.class).observe(getViewLifecycleOwner(), s -> {
            vm.getUserInfo(getContext());
        });

        // A null result is ignored, so the counters keep their previous values.
        vm.taskStatisticsDataMutableLiveData.observe(getViewLifecycleOwner(), it -> {
            if (it != null) {
                view.tvUndoTaskNo.setText(it.getPendingNum() + "");
                view.tvNoTaskNo.setText(it.getRejectedNum() + "");
                view.tvYesTaskNo.setText(it.getApprovedNum() + "");
            }
        });
    }

    /**
     * Called on each resume and each re-show. If the login JSON fails to parse, no user-info
     * request is sent and the views are left as they were. Statistics depend only on the access
     * token, not on the login model.
     */
    private void getData() {
        String loginNiceJson = mvUtils.getString("LOGINMODEL");
        if (!TextUtils.isEmpty(loginNiceJson)) {
            try {
                loginNiceModel = JsonUtils.jsonToObject(loginNiceJson, LoginNiceModel.class);
                vm.getUserInfo(getContext());
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            }
        } else {
            view.llInfo.setVisibility(View.GONE);
            view.tvUnlogin.setVisibility(View.VISIBLE);
        }

        String accessToken = mvUtils.getString("ACCESSTOKEN");
        if (!TextUtils.isEmpty(accessToken)) {
            vm.getTaskStatistics(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Showing a hidden fragment does not call onResume, so data is refreshed here as well, but
     * only when the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getData();
        }
    }

    /**
     * Looks up the label whose dictValue equals the current language type in the stored dictionary
     * list. Only the first match is used. Any exception during the lookup leaves the label empty,
     * so the name shows alone. Example: nickname "Amy" with a matched label "L" gives "Amy【L】".
     */
    private void parseUserModel(UserModel model) {
        view.llInfo.setVisibility(View.VISIBLE);
        view.tvUnlogin.setVisibility(View.GONE);

        String courseLanguage = "";
        String value = "";
        String courseLanguageTypes = mvUtils.getString("course_language_type");
        String courseLanguageType = mvUtils.getLanguageTypeString();
        try {
            if (!TextUtils.isEmpty(courseLanguageTypes)) {
                List<DictData> dictDataList = JsonUtils.jsonToArray(courseLanguageTypes, DictData.class);
                if (dictDataList != null) {
                    for (int i = 0; i < dictDataList.size(); i++) {
                        if (dictDataList.get(i).getDictValue().equals(courseLanguageType)) {
                            courseLanguage = dictDataList.get(i).getDictLabel();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(courseLanguage)) {
            courseLanguage = "【" + courseLanguage + "】";
        }
        view.tvName.setText(model.getNickName() + courseLanguage);
        view.tvNo.setText("No." + model.getUserId());

        // tvEndTime is reused for two things. For type 1 it shows school plus grade label, e.g.
        // school "S" with grade "8" gives "S（初二）"; an empty school gives "". For every other type
        // it shows the department name.
        if (model.getUserType() == 1) {
            if (model.getStudentInfoDto() != null) {
                view.tvEndTime.setText(TextUtils.isEmpty(model.getStudentInfoDto().getSchool()) ? value : (model.getStudentInfoDto().getSchool() + getGrade(model.getStudentInfoDto().getGrade())));
            } else {
                view.tvEndTime.setText("");
            }
        } else {
            if (model.getDept() != null) {
                view.tvEndTime.setText(model.getDept().getDeptName());
            } else {
                view.tvEndTime.setText("");
            }
        }
    }

    @Override
    public void err(String msg) {
        ToastUtil.showShort(getContext(), msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps grade codes "1" to "12" to bracketed labels. Null, empty or any other code returns "",
     * so only the school is shown.
     */
    private String getGrade(String s) {
        String gradeLabel = "";
        if (TextUtils.isEmpty(s)) {
        } else if (s.equals("1")) {
            gradeLabel = "（一年级）";
        } else if (s.equals("2")) {
            gradeLabel = "（二年级）";
        } else if (s.equals("3")) {
            gradeLabel = "（三年级）";
        } else if (s.equals("4")) {
            gradeLabel = "（四年级）";
        } else if (s.equals("5")) {
            gradeLabel = "（五年级）";
        } else if (s.equals("6")) {
            gradeLabel = "（六年级）";
        } else if (s.equals("7")) {
            gradeLabel = "（初一）";
        } else if (s.equals("8")) {
            gradeLabel = "（初二）";
        } else if (s.equals("9")) {
            gradeLabel = "（初三）";
        } else if (s.equals("10")) {
            gradeLabel = "（高一）";
        } else if (s.equals("11")) {
            gradeLabel = "（高二）";
        } else if (s.equals("12")) {
            gradeLabel = "（高三）";
        }
        return gradeLabel;
    }
}
