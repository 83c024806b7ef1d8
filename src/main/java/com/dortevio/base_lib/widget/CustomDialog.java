/*
 * Builds a two-button message dialog from R.layout.dialog_custom through a fluent Builder. The
 * Builder's setters only store text, listeners and flags, and no view is touched until create().
 * create() inflates a fresh layout, applies the visibility flags and fills in the title, message
 * and button text. It then attaches click handlers and returns a new CustomDialog with a
 * transparent window. Button handlers only forward the click to the caller's
 * DialogInterface.OnClickListener, so closing the dialog on a button press is the listener's job;
 * only the close icon dismisses it directly.
 */
package com.dortevio.base_lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

/**
 * 自定义dialog
 */

public class CustomDialog extends Dialog{

    /**
     * Uses the default dialog theme; this is the form Builder.create calls.
     */
    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Lets callers pick a theme when constructing the dialog directly instead of through the
     * Builder.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters may be called in any order, and each returns the same Builder. Every create() call
     * inflates new views, so the view fields below hold only those of the most recently created
     * dialog.
     */
    public static class Builder {
        private Context context;
        // 文字信息
        private String message;
        // 左侧按钮
        private String leftButtonText;
        /**
         * Called with BUTTON_POSITIVE when the left button is clicked. If it is null, the left
         * button gets no click handler.
         */
        private OnClickListener leftButtonClickListener;
        private Button leftButton;
        // 右侧按钮
        private String rightButtonText;
        /**
         * Called with BUTTON_NEGATIVE when the right button is clicked.
         */
        private OnClickListener rightButtonClickListener;
        private Button rightButton;
        // 设置是否可以消失
        private boolean mCancelable;
        // 控制触摸点，外部是否可以消失
        private boolean mCanTouchOutside;
        // 控制标题
        private TextView mTvTitle;
        private String mTitle;

        // 控制关闭按钮
        private View mCloseBtn;
        /**
         * The close icon and both buttons start visible. The cancelable and outside-touch flags
         * default to false, so a dialog built without setting them ignores Back and outside
         * touches.
         */
        private boolean mEnableCloseBtn = true;
        // 设置左右按钮是否可见
        private boolean mEnableLeftBtn = true;
        private boolean mEnableRightBtn = true;
        // 分隔条
        private View cusDiaSepView;

        private TextView messageTv;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // The resource is resolved immediately through the Builder's context, not at create()
            // time.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param leftButtonText
         * @return
         */
        public Builder setLeftButton(int leftButtonText, OnClickListener listener) {
            this.leftButtonText = (String) context.getText(leftButtonText);
            this.leftButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param leftButtonText
         * @param listener
         * @return
         */
        public Builder setLeftButton(String leftButtonText, OnClickListener listener) {
            this.leftButtonText = leftButtonText;
            this.leftButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param rightButtonText
         * @return
         */
        public Builder setRightButton(int rightButtonText, OnClickListener listener) {
            this.rightButtonText = (String) context.getText(rightButtonText);
            this.rightButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         *
         * @param rightButtonText
         * @param listener
         * @return
         */
        public Builder setRightButton(String rightButtonText, OnClickListener listener) {
            this.rightButtonText = rightButtonText;
            this.rightButtonClickListener = listener;
            return this;
        }

        /**
         * Set right top close btn visibility
         * @param enableCloseBtn
         * @return
         */
        public Builder enableCloseBtn(boolean enableCloseBtn) {
            mEnableCloseBtn = enableCloseBtn;
            return this;
        }

        /**
         * Set left button visibility, default is visible
         * @param enableLeftBtn
         * @return
         */
        public Builder enableLeftBtn(boolean enableLeftBtn) {
            mEnableLeftBtn = enableLeftBtn;
            return this;
        }

        /**
         * Set right button visibility, default is visible
         * @param enableRightBtn
         * @return
         */
        public Builder enableRightBtn(boolean enableRightBtn) {
            mEnableRightBtn = enableRightBtn;
            return this;
        }

        /**
         * Handed to Dialog.setCancelable in create(), deciding whether Back cancels the dialog.
         */
        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Handed to setCanceledOnTouchOutside in create().
         */
        public Builder canTouchOutside(boolean canTouch) {
            mCanTouchOutside = canTouch;
            return this;
        }

        /**
         * A null or empty title keeps whatever title text the layout defines.
         */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_custom, null);
            // 默认情况下使用通用的标题，如果本地设置了标题则覆盖原始标题
            mTvTitle = layout.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(mTitle)) {
                mTvTitle.setText(mTitle);
            }

            messageTv = layout.findViewById(R.id.message_tv);

            leftButton = layout.findViewById(R.id.btn_left);
            cusDiaSepView = layout.findViewById(R.id.cus_dia_sep_view);
            leftButton.setVisibility(mEnableLeftBtn ? View.VISIBLE : View.GONE);
            rightButton = layout.findViewById(R.id.btn_right);
            rightButton.setVisibility(mEnableRightBtn ? View.VISIBLE : View.GONE);
            // The separator shows only when both buttons are visible. For example,
            // enableLeftBtn(false) hides both the left button and the separator.
            cusDiaSepView.setVisibility(mEnableRightBtn && mEnableLeftBtn ? View.VISIBLE : View.GONE);

            // With only the right button showing, its left margin is zeroed so it does not keep
            // the gap meant to follow the hidden left button. Its params must be LinearLayout
            // params.
            if (!mEnableLeftBtn && mEnableRightBtn) {
                LinearLayout.LayoutParams btnRightParam = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
                btnRightParam.leftMargin = 0;
            }

            // set the close button
            mCloseBtn = layout.findViewById(R.id.iv_close);
            mCloseBtn.setVisibility(mEnableCloseBtn ? View.VISIBLE : View.GONE);

            // 添加content
            final CustomDialog dialog = new CustomDialog(context);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Applied after the content is added; these come straight from cancelable() and
            // canTouchOutside().
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanTouchOutside);
            // set the left button
            if (leftButtonText != null) {
                leftButton.setText(leftButtonText);
                if (leftButtonClickListener != null) {
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The left button reports BUTTON_POSITIVE and the right one
                            // BUTTON_NEGATIVE, so one listener shared by both buttons can tell
                            // them apart by its which argument.
                            leftButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }
            // set the right button
            if (rightButtonText != null) {
                rightButton.setText(rightButtonText);
                if (rightButtonClickListener != null) {
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            rightButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message_tv)).setText(message);
            }

            dialog.setContentView(layout);
            // The close icon dismisses without any caller code, which also fires any dismiss
            // listener the caller sets on the returned dialog.
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //设置父布局背景为透明
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog is returned unshown; the caller must call show().
            return dialog;
        }

    }

}
