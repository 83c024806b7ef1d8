/*
 * Builds a title-less Dialog through its nested Builder. The Builder collects the content view,
 * cancelability and a pixel width, and create() applies them to a new dialog. That dialog's window
 * gets a transparent background and wrap-content height. Callers can set and read back an int type
 * to tell dialogs apart; the dialog itself never reads it.
 */
package com.dortevio.conmonmodule.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以自定义布局为全部内容的对话框（无标题、透明背景）。
 */
public class SpecialDialog extends Dialog {

    /**
     * 调用方自定的对话框种类（如 1 网络提示），用于区分同一字段中的不同对话框。
     */
    private int mType;

    public SpecialDialog(Context context) {
        super(context);
        // Requested in the constructor because window features must be set before content is
        // added, which create() does afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private boolean mCancelable = true;
        /**
         * Defaults to wrap-content until setWidth replaces it with a pixel value.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * @param width 对话框宽度，像素
         */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public SpecialDialog create() {
            SpecialDialog dialog = new SpecialDialog(mContext);
            if (mView != null) {
                dialog.setContentView(mView);
            }
            dialog.setCancelable(mCancelable);
            // The same flag controls both back-button and outside-touch dismissal.
            dialog.setCanceledOnTouchOutside(mCancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                // Only the width is configurable; the height is always forced to wrap its content.
                lp.width = mWidth;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
