/*
 * Button that opens the draft-paper dialog for the question of a linked sub view, and that saves,
 * loads or deletes that question's draft. The sub view is held weakly and supplies both the dialog
 * and the question id. Once the sub view is gone, dialog lookups return null and the id falls back
 * to 0. A load requested before the dialog exists is remembered and replayed on the next click,
 * which creates the dialog.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dortevio.exam.util.ClickUtil;
import com.dortevio.noah_exam.subview.BaseSubView;

import java.lang.ref.WeakReference;

/**
 * 草稿纸按钮.
 */

public class ExamDraftBt extends Button implements View.OnClickListener {

    private WeakReference<BaseSubView> subViewRef;
    /**
     * Question whose draft waits to be loaded once a click creates the dialog; null when nothing
     * is waiting.
     */
    private Integer toLoadQuestionId;

    public ExamDraftBt(Context context) {
        super(context);
        init();
    }

    public ExamDraftBt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSubView(BaseSubView subView) {
        subViewRef = new WeakReference<>(subView);
    }

    public void saveFile() {
        // Passing false never creates a dialog, so saving before the first open does nothing.
        ExamDraftDialog dialog = getDialog(false);
        int questionId = getQuestionId();

        if (dialog != null) {
            dialog.saveFile(questionId);
        }
    }

    public void loadFile() {
        ExamDraftDialog dialog = getDialog(false);
        int questionId = getQuestionId();
        if (dialog == null) {
            // No dialog exists yet, so the load is deferred to onClick.
            toLoadQuestionId = questionId;
        } else {
            dialog.loadFile(questionId);
            toLoadQuestionId = null;
        }
    }

    public void clearFile() {
        int questionId = getQuestionId();
        ExamDraftDialog.clearFile(questionId);
    }

    @Override
    public void onClick(View view) {
        // When ClickUtil.click() returns false, the click is dropped.
        if (!ClickUtil.click()) {
            return;
        }

        ExamDraftDialog dialog = getDialog(true);
        if (dialog != null) {
            // The pending id is not cleared here, so later clicks load it again until loadFile
            // runs while a dialog exists.
            if (toLoadQuestionId != null) {
                dialog.loadFile(toLoadQuestionId);
            }
            dialog.show();
        }
    }

    /**
     * 获取草稿纸dialog.
     *
     * @param create 没有是否需要创建
     * @return 见上
     */
    private ExamDraftDialog getDialog(boolean create) {
        if (subViewRef == null || subViewRef.get() == null) {
            Log.e("noah_exam", "ExamDraftBt getDialog SubView is null");
            return null;
        }
        BaseSubView subView = subViewRef.get();
        return subView.getDraftDialog(create);
    }

    /**
     * 获取题目id.
     *
     * @return 见上
     */
    private int getQuestionId() {
        if (subViewRef == null || subViewRef.get() == null) {
            Log.e("noah_exam", "ExamDraftBt getQuestionId SubView is null");
            // An id of 0 makes ExamDraftDialog build an empty path, so all file work is skipped.
            return 0;
        }
        BaseSubView subView = subViewRef.get();
        return subView.getSubID();
    }

    private void init() {
        setOnClickListener(this);
    }
}
