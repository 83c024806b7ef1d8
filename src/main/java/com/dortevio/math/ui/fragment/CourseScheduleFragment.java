/*
 * Shows a paged list of class records for the logged-in user under status tabs that depend on the
 * user type, and runs the begin, continue, cancel and prepare actions on a record. refreshData
 * loads the user from stored JSON, or asks the view model to fetch it. updateUI then picks the
 * tabs and calls loadData(true), which requests a page through vm.getClassRecordList. Pages come
 * back on classModelMutableLiveData and are merged into data, which backs ClassAdapter. pageNum,
 * status, studentName and loadingMore are shared by loadData, that observer and err, and the
 * view-model success callbacks reload from page 1. onCreateView must build the adapters in
 * initData before initListener registers handlers on them.
 */
package com.dortevio.math.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.math.adapter.ClassAdapter;
import com.dortevio.math.adapter.TabAdapter;
import com.dortevio.math.databinding.FragmentCourseBinding;
import com.dortevio.math.model.ClassRecord;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.StudentData;
import com.dortevio.math.model.TabData;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.service.PrepareLessonsService;
import com.dortevio.math.ui.LoginActivity;
import com.dortevio.math.ui.widget.ConfirmDialog;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.TimeUtils;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.CourseVM;
import com.dortevio.mistakenote.util.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * @desc Course schedule
 */
@AndroidEntryPoint
public class CourseScheduleFragment extends Hilt_CourseScheduleFragment<CourseVM> implements CourseVM.ViewAction {
    /**
     * View binding, set in onCreateView; every method that touches views relies on it being set
     * first.
     */
    private FragmentCourseBinding view;
    private ClassAdapter classAdapter;
    /**
     * Rows shown by classAdapter, filled in place by the class-record observer; click handlers
     * index into it by adapter position.
     */
    private List<ClassRecord> data = new ArrayList<>();
    private TabAdapter tabAdapter;
    /**
     * Tabs given to tabAdapter, refilled by updateUI from studentTabs or teacherTabs; each TabData
     * pairs a label with the status code sent to the list query.
     */
    private List<TabData> tabs = new ArrayList<>();
    private List<TabData> studentTabs = new ArrayList<>();
    private List<TabData> teacherTabs = new ArrayList<>();
    /**
     * Current user, from stored JSON in refreshData or from userModelMutableLiveData; updateUI
     * does nothing while it is null.
     */
    private UserModel mUserModel;
    @Inject
    MVUtils mvUtils;

    private ScheduledExecutorService scheduledExecutor;
    private Runnable delayTask;

    /**
     * One-based page being shown or requested; the observer treats 1 as "replace the list" and any
     * other value as "append".
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * True only between a load-more request and its result or error, so err can tell a failed
     * load-more apart and roll pageNum back.
     */
    private boolean loadingMore = false;
    /**
     * Search text from the teacher search box, sent unchanged with every page request and reset to
     * empty on logout.
     */
    private String studentName = "";
    /**
     * Status code of the selected tab; saved in and restored from instance state.
     */
    private int status = 0;


    /**
     * Maps dictValue to dictLabel for the time_classify dictionary; entries are only added, so a
     * newer dictionary overwrites matching keys but keeps the others.
     */
    private Map<String, String> timeClassifyMap = new HashMap<>();

    public static CourseScheduleFragment newInstance() {
        Bundle args = new Bundle();
        CourseScheduleFragment fragment = new CourseScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // vm is used from onCreateView on, so the view model is bound here before any view code
        // runs.
        bindVM(CourseVM.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initData creates classAdapter and tabAdapter, and initListener registers
        // handlers on both, so swapping the calls would dereference null adapters.
        view = FragmentCourseBinding.inflate(inflater);
        initData();
        initListener();
        return view.getRoot();
    }

    /**
     * Builds the tab sets and both lists, wires pull-to-refresh, applies any stored time
     * dictionary, requests a fresh one and starts the first user and list load.
     */
    void initData() {
        studentTabs.clear();
        teacherTabs.clear();
        studentTabs.add(new TabData("未学课程", 0));
        studentTabs.add(new TabData("已学课程", 2));
        teacherTabs.add(new TabData("未开始", 0));
        teacherTabs.add(new TabData("进行中", 1));
        teacherTabs.add(new TabData("已结束", 2));

        // A single-column vertical staggered grid with gap handling off; span assignments are
        // invalidated on each scroll state change below so items are laid out again.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        view.recyclerview.setLayoutManager(layoutManager);
        classAdapter = new ClassAdapter(getContext(), data);
        view.recyclerview.setAdapter(classAdapter);

        view.recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });


        view.smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        view.smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Pull-down reloads from page 1; pull-up requests the next page.
        view.smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                loadData(true);
            }
        });

        view.smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadData(false);
            }
        });


        LinearLayoutManager lLayoutManager = new LinearLayoutManager(getContext());
        lLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        view.rvTab.setLayoutManager(lLayoutManager);
        tabAdapter = new TabAdapter(getContext(), tabs);
        view.rvTab.setAdapter(tabAdapter);

        // Applying the stored dictionary first lets labels show before queryDict returns; if
        // parsing fails, the map stays empty until the fresh dictionary arrives.
        String timeClassify = mvUtils.getString("time_classify");
        if (!TextUtils.isEmpty(timeClassify)) {
            try {
                List<DictData> dictDatas = JsonUtils.jsonToArray(timeClassify, DictData.class);
                parseTimeClassify(dictDatas);
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            }
        }
        vm.queryDict(getContext(), "time_classify");
        refreshData(0);
    }

    private void initListener() {
        // Tapping the empty-state text repeats the user lookup and list load.
        view.tvNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData(status);
            }
        });
        view.etTeacherSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change, so each keystroke, updates the filter and reloads page 1 at
                // once.
                studentName = s.toString().trim();
                loadData(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        vm.classModelMutableLiveData.observe(this.getViewLifecycleOwner(), classModel -> {
            loadingMore = false;
            // Page 1 replaces the list, so any refresh discards previously loaded rows; later
            // pages append.
            if (pageNum == 1) {
                view.smartRefreshLayout.finishRefresh();
                data.clear();
            } else {
                view.smartRefreshLayout.finishLoadMore();
            }
            if (classModel != null && classModel.getRows() != null && classModel.getRows().size() > 0) {
                data.addAll(classModel.getRows());
                // A page shorter than pageSize, for example 7 rows of 10, is taken as the last
                // one. Load-more stays off until loadData(true) turns it back on.
                if (classModel.getRows().size() < pageSize) {
                    view.smartRefreshLayout.setEnableLoadMore(false);
                }
            } else if (classModel != null) {
                view.smartRefreshLayout.setEnableLoadMore(false);
            }
            // The adapter is notified after every change to data, including a cleared first page.
            classAdapter.notifyDataSetChanged();
            // The empty state appears only when page 1 is empty; an empty later page leaves the
            // existing list visible.
            if (pageNum == 1 && data.size() == 0) {
                view.smartRefreshLayout.setVisibility(View.GONE);
                view.tvNoData.setVisibility(View.VISIBLE);
            } else {
                view.smartRefreshLayout.setVisibility(View.VISIBLE);
                view.tvNoData.setVisibility(View.GONE);
            }
        });

        // Stores the fresh dictionary for the next start, then merges it into the map; a
        // serialization failure only skips the storing.
        vm.dictDataMutableLiveData.observe(this.getViewLifecycleOwner(), dictData -> {
            try {
                mvUtils.put("time_classify", JsonUtils.arrayToJson(dictData));
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            }
            parseTimeClassify(dictData);
        });

        // Logout only resets the filter, page and tab status; the list is reloaded when the login
        // event calls refreshData.
        LiveEventBus.get("MSG_LOGIN_OUT", String.class).observe(this.getViewLifecycleOwner(), (s) -> {
            studentName = "";
            pageNum = 1;
            status = 0;
        });
        LiveEventBus.get("MSG_LOGIN_IN", String.class).observe(this.getViewLifecycleOwner(), (s) -> {
            view.etTeacherSearch.setText("");
            refreshData(status);
        });
        LiveEventBus.get("MSG_CHANGE_COURSE", String.class).observe(this.getViewLifecycleOwner(), (s) -> {
            view.etTeacherSearch.setText("");
            refreshData(status);
        });
        // Overrides the prepare limit that updateUI takes from the stored MAXPERPARECOUNT value.
        LiveEventBus.get("MSG_MAX_PREPARE_COUNT", Integer.class).observe(this.getViewLifecycleOwner(), (s) -> {
            if (classAdapter != null) {
                classAdapter.setMaxPrepareCount(s);
            }
        });
        // User info requested by refreshData through vm.getUserInfo arrives here; a null value is
        // ignored.
        vm.userModelMutableLiveData.observe(this.getViewLifecycleOwner(), (s) -> {
            if (s != null) {
                mUserModel = s;
                updateUI();
            }
        });
        tabAdapter.setOnItemClick(new TabAdapter.OnItemClick() {
            @Override
            public void onClick(int pos) {
                // The tab's status code, not its position, becomes the query status, so position 1
                // in the student tabs means status 2.
                status = tabs.get(pos).getStatus();
                tabAdapter.setStatus(status);
                loadData(true);

            }
        });

        classAdapter.setOnItemClick(new ClassAdapter.OnItemClick() {
            @Override
            public void onClick(String type, int pos) {
                // pos is checked against data because a reload may have shrunk the list since the
                // row was drawn.
                if (pos < data.size()) {
                    if (type == "start") {//开始
                        long currentTimeMillis = System.currentTimeMillis();
                        if (TextUtils.isEmpty(data.get(pos).getScheduleTime())) {
                            // A record without a schedule time begins immediately, with no
                            // confirmation.
                            vm.classBegin(getContext(), data.get(pos).getId());
                        } else {
                            long scheduleTime = TimeUtils.stringToTime(data.get(pos).getScheduleTime());
                            // Before the schedule time, beginning needs confirmation. Once it
                            // is reached, the class begins directly.
                            if (currentTimeMillis < scheduleTime) {//当前时间小于上课时间
                                ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // The record is read when the user confirms, not when the
                                        // dialog opened.
                                        vm.classBegin(getContext(), data.get(pos).getId());
                                    }
                                });
                                confirmDialog.setContent("还未到上课时间，确认开始课程吗？").atShow();
                            } else {
                                vm.classBegin(getContext(), data.get(pos).getId());
                            }
                        }
                    } else if (type == "continue") {//继续学习
                        // Continue requires a stored token, otherwise it opens the login screen;
                        // the stored user is parsed only to check it still exists.
                        String token = mvUtils.getString("ACCESSTOKEN");
                        String userInfo = mvUtils.getString("USERINFO");
                        if (TextUtils.isEmpty(token)) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            return;
                        }
                        try {
                            UserModel userModel = JsonUtils.jsonToObject(userInfo, UserModel.class);
                            if (userModel != null) {
                                String configkey = mvUtils.getString("CONFIGKEY");
                                // The id handed on belongs to the record's student, not the
                                // logged-in user. For example, studentId 42 with CONFIGKEY mapping
                                // "42" to "k42" sets "k42"; with no entry for "42", "42" is set.
                                String student_userid = data.get(pos).getStudentId() + "";
                                if (TextUtils.isEmpty(configkey)) {
                                    KnowledgeWrap.setUserId(student_userid);
                                } else {
                                    Map<String, String> map = JsonUtils.parseDataToMap(configkey);
                                    String s = map.get(student_userid);
                                    if (!TextUtils.isEmpty(s)) {
                                        KnowledgeWrap.setUserId(s);
                                    } else {
                                        KnowledgeWrap.setUserId(student_userid);
                                    }
                                }
                                KnowledgeWrap.openKnowledgeEntryNew(getContext());
                            } else {
                                ToastUtil.showShort(getContext(), "用户信息过期");
                            }
                        } catch (JsonUtils.JsonException e) {
                            e.printStackTrace();
                        }
                    } else if (type == "cancel") {
                        // Cancel goes straight to the view model without confirmation; success
                        // reloads page 1 through revokeSuccess.
                        vm.revokeClass(getContext(), data.get(pos).getId());
                    } else if (type == "preparation") {//备课
                        // Preparation asks for confirmation first; on success, prepareSuccess
                        // reloads and opens the entry through jump2Ai.
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                vm.prepareClass(getContext(), data.get(pos).getId() + "");
                            }
                        });
                        confirmDialog.setContent("确认开始备课吗？").atShow();
                    }

                }
            }
        });
    }

    /**
     * Opens the knowledge entry as the logged-in user, starting PrepareLessonsService first. The
     * user id goes through the same CONFIGKEY mapping as the continue action.
     */
    private void jump2Ai() {
        String token = mvUtils.getString("ACCESSTOKEN");
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        UserModel userModel = null;
        String userInfo = mvUtils.getString("USERINFO","");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                userModel = JsonUtils.jsonToObject(userInfo, UserModel.class);
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            } finally {
                // Because this runs in finally, a parse failure leaves userModel null and ends in
                // the expired-info toast below.
                if (userModel != null) {
                    String configkey = mvUtils.getString("CONFIGKEY");
                    if (!TextUtils.isEmpty(configkey)) {
                        Map<String, String> map = JsonUtils.parseDataToMap(configkey);
                        String s = map.get(userModel.getUserId() + "");
                        if (!TextUtils.isEmpty(s)) {
                            KnowledgeWrap.setUserId(s);
                        } else {
                            KnowledgeWrap.setUserId(userModel.getUserId() + "");
                        }
                    } else {
                        KnowledgeWrap.setUserId(userModel.getUserId() + "");
                    }
                    PrepareLessonsService.startService(getContext());
                    KnowledgeWrap.openKnowledgeEntryNew(getContext());
                } else {
                    ToastUtils.showToast(getContext(), "用户信息过期");
                }
            }

        } else {
            ToastUtils.showToast(getContext(), "用户信息过期");
        }
    }

    /**
     * Prefers the stored USERINFO JSON. Otherwise, when LOGINMODEL is stored, it requests the
     * user, whose result reaches updateUI through the observer. mUserModel keeps its earlier value
     * when nothing is parsed.
     */
    private void refreshData(int status) {
        String userInfo = mvUtils.getString("USERINFO");
        try {
            if (!TextUtils.isEmpty(userInfo)) {
                mUserModel = JsonUtils.jsonToObject(userInfo, UserModel.class);
            } else {
                String loginModel = mvUtils.getString("LOGINMODEL");
                if (!TextUtils.isEmpty(loginModel)) {
                    vm.getUserInfo(getContext());
                }
            }

        } catch (JsonUtils.JsonException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a parse failure; with no user yet, updateUI returns without loading.
            updateUI();
        }
    }

    /**
     * User type 1 gets the student tabs and remaining-lesson counts; any other type gets the
     * teacher tabs and search box. Both then highlight the current status and reload page 1.
     */
    private void updateUI() {
        if (mUserModel != null) {
            view.tvName.setText(mUserModel.getNickName());
            tabs.clear();
            classAdapter.setUserType(mUserModel.getUserType());
            classAdapter.setMaxPrepareCount(mvUtils.getInt("MAXPERPARECOUNT"));
            if (mUserModel.getUserType() == 1) {//学生
                tabs.addAll(studentTabs);
                view.llStudent01.setVisibility(View.VISIBLE);
                view.rlTeacherSearch.setVisibility(View.GONE);
                StudentData studentData = mUserModel.getStudentInfoDto();
                Log.d("CourseScheduleFragment", "studentData: " + (studentData != null ? studentData.getLessons() : null));
                if (studentData != null) {
                    // An empty lesson count shows the label alone.
                    view.tvClass.setText(TextUtils.isEmpty(studentData.getLessons()) ? ("剩余未排班60课时：") : ("剩余未排班60课时：" + studentData.getLessons()));
                    view.tvClass30.setText(TextUtils.isEmpty(studentData.getLessons30()) ? ("剩余未排班30课时：") : ("剩余未排班30课时：" + studentData.getLessons30()));
                }
            } else {//老师
                tabs.addAll(teacherTabs);
                view.llStudent01.setVisibility(View.GONE);
                view.rlTeacherSearch.setVisibility(View.VISIBLE);
            }
            tabAdapter.setStatus(status);
            loadData(true);
        }
    }

    /**
     * A refresh resets to page 1 and re-enables the load-more that the observer turns off after a
     * last page. Load-more increments first; for example, with pages 1 and 2 shown it requests
     * page 3, and err rolls back to 2 if that request fails.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
            loadingMore = false;
            view.smartRefreshLayout.setEnableLoadMore(true);
        } else {
            pageNum++;
            loadingMore = true;
        }
        vm.getClassRecordList(getContext(), pageNum, pageSize, studentName, status);
    }

    private void parseTimeClassify(List<DictData> dictDatas) {
        // Null or empty input leaves the map and adapter unchanged.
        if (dictDatas != null && dictDatas.size() > 0) {
            for (DictData dictData : dictDatas) {
                timeClassifyMap.put(dictData.getDictValue(), dictData.getDictLabel());
                classAdapter.setTimeClassifyMap(timeClassifyMap);
            }
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull  Bundle outState) {
        // Keeps the selected tab across recreation under the CLASSSTATUS key.
        outState.putInt("CLASSSTATUS", status);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onCreateView has already started the first load, so the restored status
        // takes effect from the next reload.
        if (savedInstanceState != null) {
            status = savedInstanceState.getInt("CLASSSTATUS");
        }

    }

    @Override
    public void beginSuccess() {
        // Switches to the second tab: status 1 for teachers, but status 2 for students, whose tabs
        // are 0 and 2.
        status = tabs.get(1).getStatus();
        tabAdapter.setStatus(status);
        loadData(true);
    }

    @Override
    public void revokeSuccess() {
        loadData(true);
    }

    @Override
    public void prepareSuccess() {
        // Reloads the list, then opens the knowledge entry as the logged-in user.
        loadData(true);
        jump2Ai();
    }

    @Override
    public void err(String msg) {
        ToastUtil.showShort(getContext(), msg);
        // A failed load-more restores the previous pageNum so the next pull-up asks for the same
        // page again.
        if (loadingMore) {
            loadingMore = false;
            pageNum--;
            view.smartRefreshLayout.finishLoadMore();
            return;
        }
        // Otherwise it stops whichever spinner matches the page that was requested.
        if (pageNum == 1) {
            view.smartRefreshLayout.finishRefresh();
        } else {
            view.smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
