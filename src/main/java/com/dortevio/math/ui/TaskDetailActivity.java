/*
 * Shows one work-flow task taken from a JSON extra and lets the user agree to it or reject it
 * while it is pending. onCreate binds the view model and layout, then initData parses the extra,
 * fills the fields through showTask, wires the step list to the view model's list LiveData and
 * asks for the instance's steps. The agree and reject buttons go through handle to the view model.
 * Its answers come back through err, which only shows a toast, or handleTaskSuccess, which also
 * closes the screen. The task parsed at start is kept for the whole screen, and its task id is
 * what handle sends.
 */
package com.dortevio.math.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.databinding.ActivityTaskDetailBinding;
import com.dortevio.math.databinding.ItemFlowBinding;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.TaskData;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.TaskDetailVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dagger.hilt.android.AndroidEntryPoint;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * One work-flow task (extra "taskData", the TaskData as JSON): its fields, the steps of its
 * instance, and for a pending task (status 0) agree / reject with a comment.
 */
@AndroidEntryPoint
public class TaskDetailActivity extends Hilt_TaskDetailActivity<TaskDetailVM, ActivityTaskDetailBinding> implements TaskDetailVM.ViewAction, CustomAdapt {
    /**
     * Labels indexed by task status, read only through statusText.
     */
    private static final String[] STATUS = {"待处理", "已通过", "已拒绝"};

    private Context context;
    private TaskData taskData;
    /**
     * Backing list shared by reference with FlowAdapter; the observer refills it in place, so the
     * adapter never needs a new list.
     */
    private final List<TaskData> flows = new ArrayList<>();
    private FlowAdapter flowAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound before initData, which observes vm.listMutableLiveData and calls vm methods.
        bindVM(TaskDetailVM.class, true);
        bindViewDataBinding(ActivityTaskDetailBinding.inflate(getLayoutInflater()));
        setLightStatus();
        initData();
    }

    private void initData() {
        context = this;
        view.tvTitle.setText("任务详情");
        view.ivBack.setOnClickListener(v -> finish());
        // A missing or empty extra, or JSON that fails to parse, leaves taskData null; the check
        // below handles both cases.
        String json = getIntent().getStringExtra("taskData");
        if (!TextUtils.isEmpty(json)) {
            try {
                taskData = JsonUtils.jsonToObject(json, TaskData.class);
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            }
        }
        // Nothing can be shown or handled without a task, so the screen closes; the return stops
        // the rest of setup from reading a null task.
        if (taskData == null) {
            ToastUtil.showShort(context, "任务数据错误");
            finish();
            return;
        }
        showTask(taskData);

        flowAdapter = new FlowAdapter(flows);
        view.rvFlow.setLayoutManager(new LinearLayoutManager(context));
        view.rvFlow.setAdapter(flowAdapter);
        // Each emission replaces the whole step list; clear then addAll keeps the adapter's list
        // reference valid, and notifyDataSetChanged redraws every row.
        vm.listMutableLiveData.observe(this, list -> {
            flows.clear();
            flows.addAll(list);
            flowAdapter.notifyDataSetChanged();
        });

        view.tvHandleAgree.setOnClickListener(v -> handle("1"));
        view.tvHandleReject.setOnClickListener(v -> handle("2"));
        // Steps are only fetched when the task has an instance id; otherwise the list stays empty.
        if (!TextUtils.isEmpty(taskData.getInstanceId())) {
            vm.getTaskDetail(context, taskData.getInstanceId());
        }
    }

    private void showTask(TaskData task) {
        // Maps dictionary value to label from the cached "workflow_process_type" JSON. For
        // example, an entry with value "3" and label L makes a process type of "3" display as L.
        // When two entries share a value, the later one wins.
        Map<String, String> processTypes = new HashMap<>();
        String workflowProcessTypes = MVUtils.getMVUtils(context).getString("workflow_process_type");
        if (!TextUtils.isEmpty(workflowProcessTypes)) {
            try {
                List<DictData> dictDataList = JsonUtils.jsonToArray(workflowProcessTypes, DictData.class);
                if (dictDataList != null) {
                    for (DictData dictData : dictDataList) {
                        processTypes.put(dictData.getDictValue(), dictData.getDictLabel());
                    }
                }
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            }
        }
        // An empty or unparsable cache, or a code with no entry, leaves the type field blank
        // rather than showing the raw code.
        String type = processTypes.get(task.getProcessType());
        view.tvProcessType.setText(type == null ? "" : type);
        view.tvTaskTitle.setText(task.getProcessTitle());
        view.tvTaskTime.setText(task.getCreateTime());
        view.tvStatus.setText(statusText(task.getStatus()));
        view.tvInstanceStatus.setText(task.getInstanceStatus());
        view.tvStudentName.setText(task.getStudentName());
        view.tvTeacherName.setText(task.getTeacherName());
        view.tvServiceCourseType.setText(task.getCourseLanguageType());
        view.tvItemSubscribeTimeValue.setText(task.getSubscribeTime());
        view.tvItemStartTimeValue.setText(task.getStartTime());
        view.tvItemEndTimeValue.setText(task.getEndTime());
        view.tvItemRemarkValue.setText(task.getRemark());
        view.tvItemOperateTimeValue.setText(task.getOperateTime());
        // Any status other than 0 hides the handle bar, so handle can only be reached for a
        // pending task.
        view.llHandle.setVisibility(task.getStatus() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Bounds check: status 1 gives STATUS[1], while a negative or unknown status, such as 3, gives
     * empty text instead of an index error.
     */
    private static String statusText(int status) {
        return status >= 0 && status < STATUS.length ? STATUS[status] : "";
    }

    /**
     * @param status "1" agree, "2" reject
     */
    private void handle(String status) {
        // After trimming, a comment of only spaces counts as empty. A reject needs a reason, but
        // an agree may send an empty comment.
        String comment = view.etComment.getText().toString().trim();
        if ("2".equals(status) && TextUtils.isEmpty(comment)) {
            ToastUtil.showShort(context, "请填写拒绝原因");
            return;
        }
        // The task id comes from the task parsed at start, not from anything on screen.
        vm.handleTask(context, taskData.getTaskId(), status, comment);
    }

    @Override
    public void err(String msg) {
        ToastUtil.showShort(context, msg);
    }

    @Override
    public void handleTaskSuccess(String msg) {
        // Falls back to a default success message when msg is empty, then closes the screen.
        ToastUtil.showShort(context, TextUtils.isEmpty(msg) ? "处理成功" : msg);
        finish();
    }

    /**
     * AutoSize scales this screen by height rather than width, against a 640 dp design size.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    /**
     * The steps of the task's instance: who, what, result, comment, when.
     */
    private static class FlowAdapter extends RecyclerView.Adapter<FlowAdapter.ViewHolder> {
        /**
         * The same list instance as the activity's flows, so refills there show here after
         * notifyDataSetChanged.
         */
        private final List<TaskData> data;

        FlowAdapter(List<TaskData> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(ItemFlowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TaskData item = data.get(position);
            // The assignee is appended in full-width brackets only when present; for example, a
            // step named A with assignee B shows "A（B）".
            holder.binding.tvItemName.setText(item.getTaskName() + (TextUtils.isEmpty(item.getAssigneeName()) ? "" : "（" + item.getAssigneeName() + "）"));
            holder.binding.tvItemStatus.setText(statusText(item.getStatus()));
            holder.binding.tvItemComment.setText(item.getComment());
            // Shows the operate time once a step has one, otherwise its creation time.
            holder.binding.tvItemTime.setText(TextUtils.isEmpty(item.getOperateTime()) ? item.getCreateTime() : item.getOperateTime());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            ItemFlowBinding binding;

            ViewHolder(@NonNull ItemFlowBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
