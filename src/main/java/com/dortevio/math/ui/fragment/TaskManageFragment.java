/*
 * Lists the user's tasks under three status tabs (pending, approved, rejected), loaded page by
 * page through TaskVM. Tab clicks, pull-to-refresh and onResume reload from page 1, and load-more
 * requests the next page. One LiveData observer either replaces or extends the shared taskDatas
 * list that the adapter renders, based on pageNum. Tapping a task opens TaskDetailActivity with
 * the task passed as JSON.
 */
package com.dortevio.math.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dortevio.math.adapter.MyTaskAdapter;
import com.dortevio.math.adapter.TabAdapter;
import com.dortevio.math.databinding.FragmentTaskManageBinding;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.TabData;
import com.dortevio.math.model.TaskData;
import com.dortevio.math.ui.TaskDetailActivity;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.TaskVM;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class TaskManageFragment extends Hilt_TaskManageFragment<TaskVM> implements TaskVM.ViewAction {

    private FragmentTaskManageBinding view;
    /**
     * Captured in onCreateView and reused for adapters, layout managers and requests.
     */
    private Context context;
    private List<TabData> tabDatas = new ArrayList<>();
    /**
     * pageNum starts at 1 and page 1 means "replace the list"; pageSize also marks the last page
     * when fewer rows come back; status is the tab index, 0 to 2.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int status = 0;

    private List<TaskData> taskDatas = new ArrayList<>();

    private MyTaskAdapter myTaskAdapter;
    @Inject
    MVUtils mvUtils;
    /**
     * Workflow dictValue to dictLabel lookup, filled from storage before the adapter is built; the
     * adapter is given this same map instance. A duplicate dictValue keeps the later label.
     */
    private Map<String, String> mWorkflowProcessMap = new HashMap<>();

    private final String PENDING = "PENDING"; // 待处理
    private final String APPROVED = "APPROVED"; // 已通过
    private final String REJECTED = "REJECTED"; // 已拒绝

    public static TaskManageFragment newInstance() {
        Bundle args = new Bundle();
        TaskManageFragment fragment = new TaskManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        bindVM(TaskVM.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = FragmentTaskManageBinding.inflate(inflater);
        context = getContext();
        initData();
        return view.getRoot();
    }

    private void initData() {
        String workflowProcessTypes = mvUtils.getString("workflow_process_type");
        if (!TextUtils.isEmpty(workflowProcessTypes)) {
            try {
                List<DictData> dictDataList = JsonUtils.jsonToArray(workflowProcessTypes, DictData.class);
                if (dictDataList != null) {
                    for (DictData dictData : dictDataList) {
                        mWorkflowProcessMap.put(dictData.getDictValue(), dictData.getDictLabel());
                    }
                }
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            }
        }

        // Cleared first because initData runs again whenever the view is recreated; without this
        // the tabs would duplicate. The statuses 0, 1 and 2 must match the mapping in loadData.
        tabDatas.clear();
        tabDatas.add(new TabData("待处理", 0));
        tabDatas.add(new TabData("已通过", 1));
        tabDatas.add(new TabData("已拒绝", 2));
        LinearLayoutManager lLayoutManager = new LinearLayoutManager(context);
        lLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        view.rvTab.setLayoutManager(lLayoutManager);
        TabAdapter tabAdapter = new TabAdapter(context, tabDatas);
        view.rvTab.setAdapter(tabAdapter);

        // Selecting a tab stores its status, lets the adapter mark it, and reloads from page 1.
        tabAdapter.setOnItemClick(pos -> {
            status = tabDatas.get(pos).getStatus();
            tabAdapter.setStatus(status);
            loadData(true);
        });


        // Reads pageNum to tell a refresh from a load-more. A non-empty page is appended, and a
        // short page (e.g. 7 rows with pageSize 10) turns load-more off. An empty list also turns
        // it off, while null leaves it unchanged. The empty view appears only when page 1 holds
        // nothing.
        vm.listMutableLiveData.observe(getViewLifecycleOwner(), it -> {
            if (pageNum == 1) {
                view.smartRefreshLayout.finishRefresh();
                taskDatas.clear();
            } else {
                view.smartRefreshLayout.finishLoadMore();
            }
            if (it != null && it.size() > 0) {
                taskDatas.addAll(it);
                myTaskAdapter.notifyDataSetChanged();
                if (it.size() < pageSize) {
                    view.smartRefreshLayout.setEnableLoadMore(false);
                }
            } else if (it != null) {
                view.smartRefreshLayout.setEnableLoadMore(false);
            }
            if (pageNum == 1 && taskDatas.size() == 0) {
                view.smartRefreshLayout.setVisibility(View.GONE);
                view.tvNoData.setVisibility(View.VISIBLE);
            } else {
                view.smartRefreshLayout.setVisibility(View.VISIBLE);
                view.tvNoData.setVisibility(View.GONE);
            }
        });

        // Single-span staggered grid with gap handling off; span assignments are recalculated on
        // every scroll-state change instead.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        view.recyclerview.setLayoutManager(layoutManager);

        myTaskAdapter = new MyTaskAdapter(context, mWorkflowProcessMap, taskDatas);
        view.recyclerview.setAdapter(myTaskAdapter);
        view.recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });

        view.smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        view.smartRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        view.smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadData(true);
        });
        view.smartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            loadData(false);
        });

        // If serialization fails, the activity still starts, just without the "taskData" extra.
        myTaskAdapter.setmOnItemClick(pos -> {
            TaskData taskData = taskDatas.get(pos);
            Intent i = new Intent(context, TaskDetailActivity.class);
            try {
                i.putExtra("taskData", JsonUtils.beanToJson(taskData));
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(i);
        });
    }


    /**
     * Reloads page 1 on every resume, which also re-enables load-more.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData(true);
    }

    /**
     * A refresh resets pageNum to 1 and re-enables load-more; otherwise pageNum advances, e.g. 2
     * to 3. A status outside 0 to 2 sends "".
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
            view.smartRefreshLayout.setEnableLoadMore(true);
        } else {
            pageNum++;
        }
        String statusStr = "";
        if (status == 0) {
            statusStr = PENDING;
        } else if (status == 1) {
            statusStr = APPROVED;
        } else if (status == 2) {
            statusStr = REJECTED;
        }

        vm.getTaskList(context, pageNum, pageSize, statusStr);
    }

    /**
     * Undoes a failed load-more increment so the next load-more asks for the same page again. For
     * example, if page 3 fails, pageNum goes back to 2 and the next attempt requests 3. The
     * pageNum > 1 check keeps it at least 1.
     */
    @Override
    public void err(boolean refresh, String msg) {
        if (!refresh && pageNum > 1) {
            pageNum--;
        }
        ToastUtil.showShort(context, msg);
    }
}
