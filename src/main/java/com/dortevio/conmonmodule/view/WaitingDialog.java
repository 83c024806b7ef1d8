/*
 * A dialog with no background dimming that shows a frame animation and an optional text line while
 * work is in progress. Text given at construction or through setDialogContent is stored, and
 * onCreate applies it. show starts the animation after the content exists, and dismiss stops it
 * before closing.
 */
package com.dortevio.conmonmodule.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dortevio.conmonmodule.frameanimation.FrameAnimViewCustomView;
import com.dortevio.knowledge.R;

public class WaitingDialog extends Dialog {
    private TextView mContentTextView;
    private FrameAnimViewCustomView mFrameAnimation;
    private LayoutInflater factory;

    private String mContentString;

    public WaitingDialog(Context context, String contentString) {
        this(context, R.style.conm_wait_dialog_style);
        // Set after the delegated constructor runs, which is still before onCreate, so onCreate
        // applies it.
        this.mContentString = contentString;
    }

    public WaitingDialog(Context context) {
        this(context, R.style.conm_wait_dialog_style);
    }

    public WaitingDialog(Context context, int theme) {
        super(context, theme);
        factory = LayoutInflater.from(context);
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        getWindow().setDimAmount(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(factory.inflate(R.layout.dialog_waiting, null));
        mContentTextView = findViewById(R.id.waiting_content);
        mFrameAnimation = findViewById(R.id.loading);
        if (mContentString != null) {
            mContentTextView.setText(mContentString);
        }
    }


    @Override
    public void show() {
        // On first show, super.show() runs onCreate, so mFrameAnimation exists before init is
        // called on it.
        super.show();
        mFrameAnimation.init(R.array.wait_loading, true, 80);
        mFrameAnimation.start();
    }

    @Override
    public void dismiss() {
        // Null check covers a dismiss on a dialog that was never shown, when onCreate has not run.
        if (mFrameAnimation != null) mFrameAnimation.stop();
        super.dismiss();
    }

    public void doCancle() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Before onCreate only the string is stored, and onCreate later applies it to the text view.
     */
    public void setDialogContent(String content) {
        this.mContentString = content;
        if (mContentTextView != null) mContentTextView.setText(content);
    }
}
