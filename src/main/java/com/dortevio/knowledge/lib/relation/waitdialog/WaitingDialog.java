/*
 * A wait dialog with no background dimming shows an optional message and loops a frame animation
 * while visible. Views are created in onCreate on the first show, so text given earlier is held in
 * mContentString and applied then. show starts the animation and dismiss stops it.
 */
package com.dortevio.knowledge.lib.relation.waitdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.waitdialog.animation.FrameAnimViewCustomView;

/**
 * 等待框.
 */

public class WaitingDialog extends Dialog {

    private LayoutInflater factory;

    private FrameAnimViewCustomView mFrameAnimation;

    private TextView mContentTextView;


    private String mContentString;
    public WaitingDialog(Context context, String contentString) {
        this(context, R.style.wait_dialog_style);
        mContentString = contentString;
    }

    public WaitingDialog(Context context) {
        this(context, R.style.wait_dialog_style);
    }

    public WaitingDialog(Context context, int theme) {
        super(context, theme);
        factory = LayoutInflater.from(context);
        getWindow().setDimAmount(0.0f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(factory.inflate(R.layout.dialog_waiting_exam, null));
        mContentTextView = (TextView) findViewById(R.id.waiting_content);
        mFrameAnimation = (FrameAnimViewCustomView) findViewById(R.id.loading);
        if (mContentString != null) {
            mContentTextView.setText(mContentString);
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first call, so mFrameAnimation has been found before it
        // is initialised and started here.
        super.show();
        mFrameAnimation.init(R.array.wait_loading_1, true, 80);
        mFrameAnimation.start();
    }

    @Override
    public void dismiss() {
        // The null check covers a dismiss before the first show, when onCreate has not yet run.
        if (mFrameAnimation != null) mFrameAnimation.stop();
        super.dismiss();
    }

    public void doCancle() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setDialogContent(String content) {
        mContentString = content;
        // Before onCreate the view is null; only the stored string changes, and onCreate applies
        // it later.
        if (mContentTextView != null) {
            mContentTextView.setText(content);
        }
    }
}
