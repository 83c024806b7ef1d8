/*
 * Shows a full-window picker of students in a four-column grid, with a search box that narrows the
 * grid by nickname, and reports the chosen student's user id. Two lists are kept:
 * originalStudentList holds everything passed to setStudentList, while studentList is the list
 * handed to the adapter and is rebuilt on each search keystroke. The adapter's selected position
 * is reset to -1 whenever the shown list changes, so an old selection is not applied to different
 * rows. setStudentList must run before search or confirm have anything to work on, and atShow
 * shows the dialog and returns it for chaining.
 */
package com.dortevio.math.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.adapter.StudentAdapter;
import com.dortevio.math.base.BaseDialog;
import com.dortevio.math.model.StudentBean;
import com.dortevio.math.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 选择学生列表的dialog
 */

public class ChooseStudentDialog extends BaseDialog {

    private RecyclerView rvStudent;
    private StudentAdapter studentAdapter;
    private OnConfirmListener onConfirmListener;
    /**
     * Passed to the adapter and only ever changed in place with clear and addAll, never
     * reassigned.
     */
    private List<StudentBean> studentList = new ArrayList<>();
    private List<StudentBean> originalStudentList = new ArrayList<>();
    private EditText etSearch;

    public ChooseStudentDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private void initView() {
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.layout_choose_dialog, null);
        rvStudent = mainView.findViewById(R.id.rv_student);
        setContentView(mainView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mainView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        mainView.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            if (onConfirmListener != null) {
                // The selected position indexes the filtered studentList, which matches what the
                // grid shows, not the full list. With no selection the toast shows and the dialog
                // stays open; without a listener the dialog simply closes.
                if(studentAdapter.getSelectedPosition()<0){
                    ToastUtil.showShort(getContext(), "请选择学生");
                    return;
                }
                onConfirmListener.onConfirm(studentList.get(studentAdapter.getSelectedPosition()).getUserId());
            }
            dismiss();
        });

        etSearch = mainView.findViewById(R.id.et_student_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is trimmed and matched as a substring of each nickname; an empty query
                // matches every student, which restores the full list when the box is cleared.
                String studentName = s.toString().trim();
                studentList.clear();
                List<StudentBean> collect = originalStudentList.stream().filter(c -> c.getNickName().contains(studentName)).collect(Collectors.toList());
                studentList.addAll(collect);
                studentAdapter.setSelectPosition(-1);
            }
            @Override public void afterTextChanged(Editable s) { }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        rvStudent.setLayoutManager(gridLayoutManager);
        studentAdapter = new StudentAdapter(getContext(), studentList);
        rvStudent.setAdapter(studentAdapter);
    }

    public ChooseStudentDialog setStudentList(ArrayList<StudentBean> studentList) {
        // Clearing the search first lets its watcher run before both lists are replaced, so the
        // new data is not left filtered by an old query.
        etSearch.setText("");
        this.studentList.clear();
        this.studentList.addAll(studentList);
        originalStudentList.clear();
        originalStudentList.addAll(studentList);
        studentAdapter.setSelectPosition(-1);
        return this;
    }

    public ChooseStudentDialog atShow() {
        show();
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(int userId);
    }

}
