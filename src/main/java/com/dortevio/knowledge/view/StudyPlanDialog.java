/*
 * Shows a dialog listing study-plan tasks that the user can tick, and joins them to the plan or
 * changes which ones are joined. The dialog has three modes held in state, one per STATE_
 * constant: no task joined yet, some tasks joined, and editing. refresh redraws the labels and the
 * adapter for the current mode. Confirming sends add and remove requests through ClockAddTask and
 * counts their callbacks in pendingResults. Once every callback has reported success, it hands off
 * to StudyPlanFinishDialog, passing the current state and the dismiss listener, and then closes
 * itself.
 */
package com.dortevio.knowledge.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.clocklib.ClockAddTask;
import com.dortevio.clocklib.ClockMyTaskData;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.detail.adapter.SpaceItemDecoration;
import com.dortevio.knowledge.mvvm.bean.StudyPlanBean;
import com.dortevio.knowledge.mvvm.view.adapter.StudyPlanAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudyPlanDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The three values are also indexes into STATES, so their order must match that array.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_SOME = 1;
    public static final int STATE_MODIFY = 2;
    private int state = STATE_NONE;
    private TextView tvTitle;
    private RecyclerView rvContent;
    private TextView btnCancel;
    private TextView btnConfirm;
    private View mDialogView;
    private int subjectId;
    private List<StudyPlanBean> studyPlanList;
    private StudyPlanAdapter adapter;
    protected Toast mToast;
    private OnDismissListener dismissListener;
    /**
     * Number of add or remove callbacks still outstanding for the current confirm; onTaskResult
     * counts it down.
     */
    private int pendingResults;
    /**
     * Set by any failed callback in the current batch and cleared before each new batch, so one
     * failure fails the whole confirm.
     */
    private boolean resultFailed;
    public static final String[] MATH_TASK_IDS = {"M知识图谱", "M知识图谱易错题", "M压轴题"};
    public static final String[] ENG_TASK_IDS = {"E知识图谱重难点", "E知识图谱易错题"};
    public static final String[] CHA_TASK_IDS = {"C知识图谱重难点", "C知识图谱易错题"};

    public static final String[] M_MATH_TASK_IDS = {"mM知识图谱", "mM知识图谱易错题", "mM知识图谱压轴题"};
    public static final String[] M_ENG_TASK_IDS = {"mE知识图谱重难点", "mE知识图谱易错题"};
    public static final String[] M_CHA_TASK_IDS = {"mC知识图谱重难点", "mC知识图谱易错题"};
    public static final String[] M_PHY_TASK_IDS = {"mP知识图谱", "mP知识图谱易错题", "mP知识图谱压轴题"};
    public static final String[] M_CHE_TASK_IDS = {"mCH知识图谱", "mCH知识图谱易错题", "mCH知识图谱压轴题"};
    public static final String[] M_BIO_TASK_IDS = {"mB知识图谱", "mB知识图谱易错题", "mB知识图谱压轴题"};
    public static final String[] M_SIN_TASK_IDS = {"mS知识图谱", "mS知识图谱易错题", "mS知识图谱压轴题"};

    /**
     * Each entry holds the title, cancel label and confirm label for the mode whose constant is
     * its index.
     */
    private StateBean[] STATES = {
            new StateBean("选择加入学习计划的任务", "取消", "加入学习计划"),
            new StateBean("AI精准学 学习计划", "查看全部计划", "修改计划"),
            new StateBean("修改计划", "取消", "确认修改")
    };

    /**
     * The list is kept by reference, so toggling a row changes the caller's beans. initData
     * iterates it, so it must not be null. A copy also goes in the arguments, from which a
     * dialog recreated after rotation or a process restore takes it back.
     */
    public static StudyPlanDialog newInstance(int subjectId, List<StudyPlanBean> studyPlanList) {
        StudyPlanDialog dialog = new StudyPlanDialog();
        dialog.subjectId = subjectId;
        dialog.studyPlanList = studyPlanList;
        Bundle args = new Bundle();
        // Wrapping the list in an ArrayList gives the Bundle a Serializable container whatever
        // list type the caller passed.
        args.putSerializable("studyPlanList", new ArrayList<>(studyPlanList));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null list means the framework rebuilt this fragment through its no-arg constructor.
        // The list then comes back as a separate copy, so toggling rows no longer touches the
        // caller's beans.
        if (studyPlanList == null) {
            studyPlanList = (List<StudyPlanBean>) getArguments().getSerializable("studyPlanList");
        }
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        mDialogView = inflater.inflate(R.layout.dialog_study_plan, null);
        // The order matters: initData uses the views found here, and setListener needs the adapter
        // that initData creates.
        findView();
        initData();
        setListener();
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour of 0 is fully transparent, so only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(mDialogView);
        return dialog;
    }

    @Override
    public void onResume() {
        // The width and height are set again on every resume; the window attributes are
        // WindowManager.LayoutParams and are only held through the parent type, hence the cast
        // back.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = Utils.dp2px(600.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    private void findView() {
        tvTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
        rvContent = (RecyclerView) mDialogView.findViewById(R.id.rv_content);
        btnCancel = (TextView) mDialogView.findViewById(R.id.btn_cancel);
        btnConfirm = (TextView) mDialogView.findViewById(R.id.btn_confirm);
    }

    private void setListener() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerHolder holder, int position) {
                // Each click flips that row's checked flag in place and redraws every row.
                if (studyPlanList == null || studyPlanList.isEmpty()) {
                    return;
                }
                boolean isCheck = studyPlanList.get(position).isChecked();
                studyPlanList.get(position).setChecked(!isCheck);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The mode is STATE_SOME if even one bean is already joined. For example, beans joined false,
     * true, false give STATE_SOME, and STATE_NONE only when none is joined.
     */
    private void initData() {
        state = STATE_NONE;
        for (StudyPlanBean studyPlanBean : studyPlanList) {
            if (studyPlanBean.isJoin()) {
                state = STATE_SOME;
            }
        }
        Context mContext = getContext();
        adapter = new StudyPlanAdapter(mContext, studyPlanList, state);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvContent.addItemDecoration(new SpaceItemDecoration(0, 0, 0, Utils.dp2px(49.0F), 1));
        rvContent.setLayoutManager(layoutManager);
        rvContent.setAdapter(adapter);

        refresh();
    }

    /**
     * Called whenever state changes, after the list or a mode switch.
     */
    private void refresh() {
        tvTitle.setText(STATES[state].getTitle());
        btnCancel.setText(STATES[state].getCancel());
        btnConfirm.setText(STATES[state].getConfirm());
        // When nothing is joined yet, every task starts ticked, so confirming at once joins them
        // all; the other modes keep each bean's own checked flag.
        if (state == STATE_NONE) {
            for (StudyPlanBean bean : studyPlanList) {
                bean.setChecked(true);
            }
        }
        tvTitle.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.VISIBLE);
        rvContent.setVisibility(View.VISIBLE);
        // The adapter gets the mode before the full redraw, so every row is bound under the new
        // state.
        adapter.setState(state);
        adapter.notifyDataSetChanged();
    }

    private void initStudyPlanList() {
        studyPlanList = new ArrayList<>();
        String[] taskIds = null;
        if (subjectId == 2) {//数学
            taskIds = MATH_TASK_IDS;
        } else if (subjectId == 3) {//英语
            taskIds = ENG_TASK_IDS;
        }
        if (taskIds == null) {
            return;
        }
        ClockMyTaskData.getDatas(taskIds, new ClockMyTaskData.OnGetMyTasksListener() {
            @Override
            public void onGetMyTasks(ClockMyTaskData.MyTaskData[] myTaskDatas) {
                state = STATE_NONE;
                if (myTaskDatas != null && myTaskDatas.length != 0) {
                    for (ClockMyTaskData.MyTaskData myTaskData : myTaskDatas) {
                        if (myTaskData.isJoin()) {
                            state = STATE_SOME;
                        }
                        studyPlanList.add(new StudyPlanBean(myTaskData.getTaskId(), myTaskData.getName(),
                                myTaskData.getBrief(), myTaskData.isJoin(), myTaskData.isJoin()));
                    }
                } else {
                    studyPlanList.clear();
                }
                refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            pressCancel();
        } else if (v == btnConfirm) {
            pressConfirm();
        }
    }

    /**
     * In STATE_SOME the cancel button reads as view-all and opens the plan screen without closing
     * this dialog. In STATE_MODIFY it throws away the edits by resetting each checked flag to the
     * joined flag, then goes back to STATE_SOME.
     */
    private void pressCancel() {
        if (state == STATE_NONE) {
            dismiss();
        } else if (state == STATE_SOME) {
            enterAllStudyPlan();
        } else if (state == STATE_MODIFY) {
            for (StudyPlanBean bean : studyPlanList) {
                bean.setChecked(bean.isJoin());
            }
            state = STATE_SOME;
            refresh();
        }
    }

    /**
     * Nothing is sent when there are no tasks. In STATE_SOME the confirm button only switches to
     * edit mode, and the other two modes issue requests.
     */
    private void pressConfirm() {
        if (studyPlanList == null || studyPlanList.isEmpty()) {
            return;
        }
        List<String> addTaskList = new ArrayList<>();
        List<String> removeTaskList = new ArrayList<>();

        if (state == STATE_NONE) {
            for (StudyPlanBean item : studyPlanList) {
                if (item.isChecked()) {
                    addTaskList.add(item.getTaskId());
                }
            }
            if (addTaskList.isEmpty()) {
                showToast("请先选择要加入的学习计划");
            } else {
                // A single add call means a single callback to wait for.
                pendingResults = 1;
                resultFailed = false;
                ClockAddTask.addTasks(addTaskList.toArray(new String[addTaskList.size()]), new ClockAddTask.OnAddTasksListener() {
                    @Override
                    public void onAddTaskResult(String[] taskIds, boolean isSuccess) {
                        onTaskResult(isSuccess);
                    }
                });
            }
        } else if (state == STATE_SOME) {
            state = STATE_MODIFY;
            refresh();
        } else if (state == STATE_MODIFY) {
            // Only differences from the joined flag are sent. For example, A joined and ticked
            // goes nowhere, B unjoined and ticked goes to add, and C joined and unticked goes to
            // remove, so two calls run and pendingResults is 2.
            for (StudyPlanBean item : studyPlanList) {
                if (item.isChecked() && !item.isJoin()) {
                    addTaskList.add(item.getTaskId());
                } else if (!item.isChecked() && item.isJoin()) {
                    removeTaskList.add(item.getTaskId());
                }
            }
            // Confirming edits that change nothing goes straight to the finish dialog with no
            // request.
            if (com.dortevio.conmonmodule.utils.Utils.isEmpty(addTaskList)
                    && com.dortevio.conmonmodule.utils.Utils.isEmpty(removeTaskList)) {
                showStudyPlanFinishDialog();
                return;
            }
            // When both lists are non-empty, both calls run, and the finish dialog is shown once
            // after both callbacks report success.
            pendingResults = (addTaskList.isEmpty() ? 0 : 1) + (removeTaskList.isEmpty() ? 0 : 1);
            // The count and the flag are set before either call starts, so they are already in
            // place whenever the first callback arrives.
            resultFailed = false;
            if (!addTaskList.isEmpty()) {
                ClockAddTask.addTasks(addTaskList.toArray(new String[addTaskList.size()]), new ClockAddTask.OnAddTasksListener() {
                    @Override
                    public void onAddTaskResult(String[] taskIds, boolean isSuccess) {
                        onTaskResult(isSuccess);
                    }
                });
            }
            if (!removeTaskList.isEmpty()) {
                ClockAddTask.removeTasks(removeTaskList.toArray(new String[removeTaskList.size()]), new ClockAddTask.OnRemoveTasksListener() {
                    @Override
                    public void onRemoveTasksResult(String[] taskIds, boolean isSuccess) {
                        onTaskResult(isSuccess);
                    }
                });
            }
        }
    }

    /**
     * Only the last callback decides the outcome. For example, with pendingResults 2, a success
     * brings it to 1 and returns, then a failure sets resultFailed and brings it to 0, so the
     * failure toast shows. On failure the dialog stays open in its current mode so the user can
     * confirm again.
     */
    private void onTaskResult(boolean isSuccess) {
        if (!isSuccess) {
            resultFailed = true;
        }
        if (--pendingResults > 0) {
            return;
        }
        if (resultFailed) {
            showToast("学习计划修改失败，请重试");
            return;
        }
        showStudyPlanFinishDialog();
    }

    private void showStudyPlanFinishDialog() {
        // state is STATE_NONE or STATE_MODIFY here, and the finish dialog uses it to choose its
        // title. The caller's listener moves to that dialog because this one's dismiss does not
        // notify it. The finish dialog is shown before dismissing, while getFragmentManager is
        // still reachable.
        StudyPlanFinishDialog dialog = StudyPlanFinishDialog.newInstance(state);
        dialog.setDismissListener(dismissListener);
        dialog.show(getFragmentManager(), "StudyPlanFinishDialog");
        dismiss();
    }

    private void enterAllStudyPlan() {
        // An implicit action limited to one app package through setPackage.
        Intent intent = new Intent("com.dortevio.studyplan.view.myplan.planMainActivity");
        intent.setPackage("com.dortevio.dohomeworktogether");
        startActivity(intent);
    }

    /**
     * Collects only the task IDs, in list order; a null list sends an empty ID list. It then
     * starts the add-plan screen with those IDs and a fixed title.
     */
    public static void startStudyPlayDialog(Context context, List<StudyPlanBean> list) {
        ArrayList<String> strings = new ArrayList<>();
        if (list != null) {
            for (StudyPlanBean bean : list) {
                strings.add(bean.getTaskId());
            }
        }
        Intent intent = new Intent("com.dortevio.studyplan.view.addplan.addplanActivit");
        intent.putExtra("taskIdList", strings);
        intent.putExtra("title", "AI精准学");
        intent.setPackage("com.dortevio.dohomeworktogether");
        context.startActivity(intent);
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public void showToast(String msg, int duration) {
        // A new Toast replaces mToast on every call, so cancelToast only reaches the latest one.
        // An empty message returns before anything is shown.
        mToast = Toast.makeText(getContext(), msg, duration);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mToast.setText(msg);
        mToast.setDuration(duration);
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    private void createTestData() {
        studyPlanList.add(new StudyPlanBean("知识点", "任务1 数学-知识点", "将一个知识点变绿，即可完成任务获得积分", true, true));
        studyPlanList.add(new StudyPlanBean("易错题", "任务2 数学-易错题", "做对一道易错题，", false, false));
        studyPlanList.add(new StudyPlanBean("功能名称", "任务3 数学-功能名称", "完成任务的量化标准说明内容", false, false));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager, or a dialog that is already added, is ignored, so calling it twice does
        // not add the fragment twice. Committing with state loss allowed means it does not throw
        // after the activity has saved its state. Executing the pending transaction makes the
        // dialog attach at once.
        if (manager == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        if (!isAdded() && (null != ft)) {
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
            try {
                manager.executePendingTransactions();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 for a null transaction; otherwise it returns the commit's identifier.
        if (null == transaction) {
            return -1;
        }
        transaction.add(this, tag);
        int mBackStackId = transaction.commitAllowingStateLoss();
        return mBackStackId;
    }

    @Override
    public void dismiss() {
        // Allowing state loss lets the dialog close even after the activity has saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Holds one mode's title and its two button labels.
     */
    private class StateBean {
        private String title;
        private String cancel;
        private String confirm;

        public StateBean() {
        }

        public StateBean(String title, String cancel, String confirm) {
            this.title = title;
            this.cancel = cancel;
            this.confirm = confirm;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCancel() {
            return cancel;
        }

        public void setCancel(String cancel) {
            this.cancel = cancel;
        }

        public String getConfirm() {
            return confirm;
        }

        public void setConfirm(String confirm) {
            this.confirm = confirm;
        }
    }

}
