/*
 * Shows a full-window dialog that lists the given course entries in a horizontal RecyclerView and
 * hands the one the user picks to a confirm listener. The constructor stores the list and builds
 * the views at once, so setTitle and setCancelView can be called right after construction. atShow
 * shows the dialog and returns the same instance for chaining. The adapter holds the selection,
 * and the confirm button reads its selected position back to index into the same courses list.
 */
package com.dortevio.math.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.adapter.DictAdapter;
import com.dortevio.math.base.BaseDialog;
import com.dortevio.math.model.DictData;
import com.dortevio.math.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课程dialog
 */

public class ChooseCourseDialog extends BaseDialog {

    private TextView tvTitle,btnCancel;
    private RecyclerView rvCourse;
    private OnConfirmListener onConfirmListener;
    /**
     * Replaced by the constructor's argument before the adapter is built; positions reported by
     * the adapter index this list.
     */
    private List<DictData> courses = new ArrayList<>();
    private Context mContext;
    private DictAdapter dictAdapter;

    public ChooseCourseDialog(@NonNull Context context,List<DictData> datas) {
        super(context);
        mContext = context;
        courses = datas;
        initView();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private void initView() {
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.layout_change_course_dialog, null);
        rvCourse = mainView.findViewById(R.id.rv_course);
        tvTitle = mainView.findViewById(R.id.tv_title);
        btnCancel = mainView.findViewById(R.id.btn_cancel);
        setContentView(mainView);
        // Applied after setContentView: the window fills the screen and gets a transparent
        // background, so only the inflated layout is seen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mainView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        mainView.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            //科目
            if(onConfirmListener != null) {
                // A negative position means nothing is selected, so the user gets a toast and the
                // listener is not called. Unlike cancel, confirming does not call dismiss here.
                // With no listener set, the button does nothing at all.
                if(dictAdapter.getSelectedPosition()<0){
                    ToastUtil.showShort(getContext(),"请选择需要切换的课程");
                    return;
                }
                onConfirmListener.onConfirm(courses.get(dictAdapter.getSelectedPosition()));
            }
        });
        //科目
        LinearLayoutManager layoutRoles = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false);
        rvCourse.setLayoutManager(layoutRoles);
        dictAdapter = new DictAdapter(mContext,courses);
        rvCourse.setAdapter(dictAdapter);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setCancelView(boolean isVisibility){
        btnCancel.setVisibility(isVisibility?View.VISIBLE:View.GONE);
    }

    public ChooseCourseDialog atShow() {
        show();
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(DictData dictData);
    }

}
