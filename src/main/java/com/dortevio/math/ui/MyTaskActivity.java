/*
 * Shows a paged list of workflow tasks, filtered by a status picked from a vertical tab list, with
 * pull-to-refresh and load-more. initData reads a stored JSON dictionary into a value-to-label map
 * for the task adapter, then wires the tabs, the LiveData observer and the refresh listeners.
 * onResume triggers the first and every later reload of page one. loadData sets pageNum and maps
 * the selected tab to a status string before calling vm.getTaskList. Results come back through
 * vm.listMutableLiveData, where pageNum decides between replace and append, and failures come back
 * through err, which rolls pageNum back.
 */
package com.dortevio.math.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dortevio.math.adapter.MyTaskAdapter;
import com.dortevio.math.adapter.TabAdapter;
import com.dortevio.math.databinding.ActivityMyTaskBinding;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.TabData;
import com.dortevio.math.model.TaskData;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.TaskVM;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.autosize.internal.CustomAdapt;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class MyTaskActivity extends Hilt_MyTaskActivity<TaskVM, ActivityMyTaskBinding>implements TaskVM.ViewAction,CustomAdapt  {
    private ActivityMyTaskBinding binding;
    private Context context;
    private List<TabData> tabDatas = new ArrayList<>();
    /**
     * One-based page number of the most recent request; the list observer reads it to tell a
     * refresh (1) from a load-more (greater than 1).
     */
    private int pageNum =1;
    private int pageSize = 10;
    /**
     * Status number of the selected tab (0, 1 or 2, matching the TabData entries); it outlives tab
     * clicks so refresh and load-more keep the same filter.
     */
    private int status = 0;

    private List<TaskData> taskDatas = new ArrayList<>();
    private MyTaskAdapter myTaskAdapter;
    //PENDING待处理  APPROVED已通过 REJECTED已拒绝
    private final String PENDING = "PENDING";
    private final String APPROVED = "APPROVED";
    private final String REJECTED = "REJECTED";
    @Inject
    MVUtils mvUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initData, which reads vm and view.
        bindVM(TaskVM.class, true);
        bindViewDataBinding(ActivityMyTaskBinding.inflate(getLayoutInflater()));
        setLightStatus();
        initData();
    }

    private void initData() {
        context = this;
        // A null or empty stored value, or JSON that fails to parse, leaves the map empty, so the
        // adapter gets no labels.
        String workflowProcessTypes = mvUtils.getString("workflow_process_type");
        Map<String, String> mWorkflowProcessMap = new HashMap<>();
        if (!TextUtils.isEmpty(workflowProcessTypes)) {
            try {
                List<DictData> dictDataList = JsonUtils.jsonToArray(workflowProcessTypes, DictData.class);
                if(dictDataList != null){
                    for (DictData dictData : dictDataList) {
                        // If two entries share a dictValue, the later label overwrites the earlier
                        // one.
                        mWorkflowProcessMap.put(dictData.getDictValue(), dictData.getDictLabel());
                    }
                }
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            }
        }

        tabDatas.add(new TabData("待处理",0));
        tabDatas.add(new TabData("已通过",1));
        tabDatas.add(new TabData("已拒绝",2));

        LinearLayoutManager lLayoutManager = new LinearLayoutManager(context);
        lLayoutManager.setOrientation(RecyclerView.VERTICAL);
        view.rvTab.setLayoutManager(lLayoutManager);
        TabAdapter tabAdapter = new TabAdapter(context,tabDatas);
        view.rvTab.setAdapter(tabAdapter);
        tabAdapter.setOnItemClick(new TabAdapter.OnItemClick() {
            @Override
            public void onClick(int pos) {
                // Storing the new status before loadData(true) makes the request go out for page 1
                // of the newly selected filter.
                status = tabDatas.get(pos).getStatus();
                tabAdapter.setStatus(status);
                loadData(true);
            }
        });

        // pageNum at delivery time decides the merge: page 1 clears taskDatas and ends the refresh
        // animation, and any later page appends and ends the load-more animation. With pageSize
        // 10, a page of 7 items is appended and load-more is switched off. An empty non-null page
        // also switches it off. A null list changes neither the data nor load-more.
        vm.listMutableLiveData.observe(this,list-> {
            if(pageNum==1){
                view.smartRefreshLayout.finishRefresh();
                taskDatas.clear();
            }else{
                view.smartRefreshLayout.finishLoadMore();
            }
            if(list!=null && list.size()>0){
                taskDatas.addAll(list);
                myTaskAdapter.notifyDataSetChanged();
                if(list.size()<pageSize){
                    view.smartRefreshLayout.setEnableLoadMore(false);
                }
            }else if(list!=null){
                view.smartRefreshLayout.setEnableLoadMore(false);
            }
            // The empty-state text replaces the list only when the first page came back with
            // nothing; an empty later page keeps the existing items on screen.
            if(pageNum == 1 && taskDatas.size() == 0){
                view.smartRefreshLayout.setVisibility(View.GONE);
                view.tvNoData.setVisibility(View.VISIBLE);
            }else{
                view.smartRefreshLayout.setVisibility(View.VISIBLE);
                view.tvNoData.setVisibility(View.GONE);
            }

        });

        // A one-column staggered grid with gap handling off; invalidateSpanAssignments on each
        // scroll-state change makes the layout recompute span positions.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        view.recyclerview.setLayoutManager(layoutManager);
        // The adapter gets the same taskDatas list that the observer clears and fills, so
        // notifyDataSetChanged is enough to show new pages.
        myTaskAdapter = new MyTaskAdapter(context,mWorkflowProcessMap,taskDatas);
        view.recyclerview.setAdapter(myTaskAdapter);
        view.recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });
        view.smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        view.smartRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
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
        myTaskAdapter.setmOnItemClick(new MyTaskAdapter.OnItemClick() {
            @Override
            public void onClick(int pos) {
                // pos indexes taskDatas directly because the adapter shows that list. If
                // serialization fails, the detail screen still opens, but without the taskData
                // extra.
                TaskData taskData = taskDatas.get(pos);
                Intent intent = new Intent(context,TaskDetailActivity.class);
                try {
                    intent.putExtra("taskData",JsonUtils.beanToJson(taskData));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate never loads data, so this call does the first load and also reloads page 1 on
        // every return to this screen, for example after the detail screen.
        loadData(true);

    }

    /**
     * A refresh resets pageNum to 1 and turns load-more back on, since the observer may have
     * turned it off after a short page. Load-more advances the page, for example from 2 to 3.
     */
    private void loadData(boolean isRefresh) {

        if(isRefresh) {
            pageNum = 1;
            view.smartRefreshLayout.setEnableLoadMore(true);
        }else{
            pageNum++;
        }
        // A status outside 0 to 2 sends an empty status string.
        String statusStr = "";
        if(status == 0){
            statusStr = PENDING;
        }else if(status == 1){
            statusStr = APPROVED;
        }else if(status == 2){
            statusStr = REJECTED;
        }
        vm.getTaskList(context,pageNum,pageSize,statusStr);

    }

    @Override
    public void err(boolean refresh, String msg) {
        // Undoing the increment after a failed load-more makes the next load-more ask for the same
        // page again; for example, if page 3 fails, pageNum goes back to 2.
        if(!refresh && pageNum > 1){
            pageNum--;
        }
        ToastUtil.showShort(context,msg);
    }

    /**
     * Together with getSizeInDp, this tells AndroidAutoSize to scale this screen against its
     * height, with a design height of 640 dp.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
