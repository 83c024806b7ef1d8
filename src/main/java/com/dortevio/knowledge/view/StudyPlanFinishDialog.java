/*
 * Shows a confirmation once study-plan changes have gone through. The state passed to newInstance
 * picks the title, and the two buttons open the full plan screen or close the dialog. It carries
 * the listener handed on by StudyPlanDialog and calls it whenever it is closed, whether through
 * dismiss or by cancelling.
 */
package com.dortevio.knowledge.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.Utils;

public class StudyPlanFinishDialog extends DialogFragment implements View.OnClickListener {
    private static final String TITLE = "已成功加入学习计划";
    private static final String TITLE2 = "学习计划修改成功";
    private static final String CANCEL = "查看全部计划";
    private static final String CONFIRM = "立即学习";
    private int state;
    private StudyPlanDialog.OnDismissListener dismissListener;
    private TextView tvTitle;
    private TextView btnCancel;
    private TextView btnConfirm;
    private View mDialogView;

    public static StudyPlanFinishDialog newInstance(int state) {
        StudyPlanFinishDialog dialog = new StudyPlanFinishDialog();
        // The state is kept only in a field and goes into no argument Bundle.
        dialog.state = state;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        mDialogView = inflater.inflate(R.layout.dialog_study_plan_finish, null);
        findView();
        initData();
        setListener();
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(mDialogView);
        return dialog;
    }

    @Override
    public void onResume() {
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is 534dp converted to pixels, and the height wraps the content.
        params.width = Utils.dip2px(getContext(), 534.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The view-all button opens the plan screen but leaves the dialog showing; the learn-now
        // button closes it.
        if (v == btnCancel) {
            enterAllStudyPlan();
        } else if (v == btnConfirm) {
            dismiss();
        }
    }

    private void findView() {
        tvTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
        btnCancel = (TextView) mDialogView.findViewById(R.id.btn_cancel);
        btnConfirm = (TextView) mDialogView.findViewById(R.id.btn_confirm);
    }

    private void setListener() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Only STATE_NONE and STATE_MODIFY set a title; any other value keeps the layout's own title
     * text.
     */
    private void initData() {
        if (state == StudyPlanDialog.STATE_NONE) {
            tvTitle.setText(TITLE);
        } else if (state == StudyPlanDialog.STATE_MODIFY) {
            tvTitle.setText(TITLE2);
        }
        btnCancel.setText(CANCEL);
        btnConfirm.setText(CONFIRM);
    }

    private void enterAllStudyPlan() {
        Intent intent = new Intent("com.dortevio.studyplan.view.myplan.planMainActivity");
        intent.setPackage("com.dortevio.dohomeworktogether");
        startActivity(intent);
    }

    public void setDismissListener(StudyPlanDialog.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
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
        // Unlike StudyPlanDialog, closing here also notifies the listener, after the dismiss has
        // been requested.
        dismissAllowingStateLoss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by back press or by touching outside also notifies the listener.
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
