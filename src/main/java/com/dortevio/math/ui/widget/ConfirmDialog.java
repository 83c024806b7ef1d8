/*
 * Shows a full-window confirmation dialog with a title, a message, and cancel and confirm buttons.
 * Views are found in the constructor, so the fluent setters can be chained straight after
 * construction and before atShow. Confirm calls the listener, if any, and then dismisses; cancel
 * only dismisses.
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

import com.dortevio.math.R;
import com.dortevio.math.base.BaseDialog;

/**
 * 确认交互的dialog
 */

public class ConfirmDialog extends BaseDialog {
    private TextView tvContent,tvTitle,tvCancel;
    private OnConfirmListener onConfirmListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private void initView() {
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_dialog, null);
        tvContent = mainView.findViewById(R.id.tv_content);
        tvTitle = mainView.findViewById(R.id.tv_title);
        tvCancel = mainView.findViewById(R.id.btn_cancel);
        setContentView(mainView);
        // Applied after setContentView: the window fills the screen with a transparent background,
        // so only the inflated layout is seen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mainView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        mainView.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            // The listener runs first, then the dialog closes whether or not a listener was set.
            if(onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
            dismiss();
        });

    }

    public ConfirmDialog setContent(String content){
        tvContent.setText(content);
        return this;
    }
    public ConfirmDialog setTitle(String title){
        tvTitle.setText(title);
        return this;
    }

    /**
     * GONE removes the cancel button from the layout so it takes no space, leaving confirm as the
     * only button.
     */
    public ConfirmDialog setCancelGone(){
        tvCancel.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog atShow() {
        show();
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
