/*
 * Shows an alert-style dialog with a title, a message and two text buttons, configured through the
 * nested Builder. The Builder creates the dialog right away and its setters write directly into
 * the dialog's views and listener fields. Construction inflates the layout and fills in default
 * texts, which the setters then overwrite. A button click goes through onClick: the stored
 * listener for that button runs first, then the dialog closes. show() looks at whether the host
 * activity shows a navigation bar; if it does not, the window's immersive setting is switched on
 * around super.show() and switched off again after it.
 */
package com.dortevio.player.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortevio.knowledge.R;

/**
 * 使用接口.DialogInterface
 */
public class NoahAlertDialog extends Dialog implements DialogInterface, View.OnClickListener{

    /**
     * Kept so show() can look up the hosting activity and check its navigation bar state.
     */
    private Context baseContext;

    public NoahAlertDialog(Context context) {
        super(context);
        init(context);
    }

    public NoahAlertDialog(Context context, int themeId) {
        super(context, themeId);
        init(context);
    }

    /********************************** 控件**********************************/

    private TextView titleTv;

    private TextView msgTv;

    /**
     * posBt and negBt are plain TextViews used as buttons; their clicks reach onClick because init
     * registers the dialog as their listener.
     */
    private TextView posBt;

    private TextView negBt;

    /********************************** 回调**********************************/

    private DialogInterface.OnClickListener posClickListener;

    /**
     * Either listener may be null, and then a click only dismisses the dialog.
     */
    private DialogInterface.OnClickListener negClickListener;

    /********************************** 点击事件**********************************/

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss(), so it still sees the dialog showing; both buttons
        // close the dialog whether or not a listener is set.
        if (v.getId() == R.id.player_alert_pos_bt) {
            if (posClickListener != null) {
                posClickListener.onClick(NoahAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        } else if (v.getId() == R.id.player_alert_neg_bt) {
            if (negClickListener != null) {
                negClickListener.onClick(NoahAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        // With the navigation bar visible the dialog is shown plainly; otherwise immersive is
        // turned on for the dialog window just for the super.show() call and turned off
        // afterwards.
        if (NavigationBarUtil.isShowingNavigation(ContextUtil.getActivity(baseContext))) {
            super.show();
        } else {
            // 取消NavigationBar
            NavigationBarUtil.setDialogImmersive(this, true);
            super.show();
            // 恢复NavigationBar
            NavigationBarUtil.setDialogImmersive(this, false);
        }
    }

    /**
     * Called from both constructors after super(), so getWindow() already exists.
     */
    private void init(Context context) {
        this.baseContext = context;
        Window window = getWindow();
        // A transparent window background and pixel format leave only what the layout itself draws
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFormat(PixelFormat.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        // The dim amount only takes effect with FLAG_DIM_BEHIND set: 0.1 when HardwareUtil.isU51()
        // is true, 0.6 otherwise.
        if (HardwareUtil.isU51()) {
            // U51 背景变暗程度较低
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.1f);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.6f);
        }
        // requestFeature has to come before setContentView, because Android throws once content
        // has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.player_alert);
        titleTv = findViewById(R.id.player_alert_title);
        msgTv = findViewById(R.id.player_alert_msg);
        posBt = findViewById(R.id.player_alert_pos_bt);
        negBt = findViewById(R.id.player_alert_neg_bt);
        // 默认文字
        String title = "提示";
        String pos = "确定";
        String neg = "取消";
        titleTv.setText(title);
        posBt.setText(pos);
        negBt.setText(neg);
        // 默认回调
        posBt.setOnClickListener(this);
        negBt.setOnClickListener(this);
    }

    /**
     * Every setter changes the same live dialog created in the constructor, so a setter called
     * after show() changes the dialog already on screen.
     */
    public static class Builder {

        private Context context;

        private NoahAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new NoahAlertDialog(context);
        }

        public Builder(Context context, int themeId) {
            this.context = context;
            dialog = new NoahAlertDialog(context, themeId);
        }

        public Builder setTitle(int title) {
            // The int overloads read the string resource through the builder's context and hand it
            // to the String version.
            return setTitle(context.getString(title));
        }

        public Builder setTitle(String title) {
            dialog.titleTv.setText(title);
            // A null or empty title hides the title view, and nothing here makes it visible again,
            // so a later non-empty title on the same dialog stays hidden.
            if (TextUtils.isEmpty(title)) {
                dialog.titleTv.setVisibility(View.GONE);
            }
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setMessage(String message) {
            dialog.msgTv.setText(message);
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener onClickListener) {
            return setPositiveButton(context.getString(text), onClickListener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener onClickListener) {
            dialog.posBt.setText(text);
            // Storing null here means the positive button only dismisses.
            dialog.posClickListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener onClickListener) {
            return setNegativeButton(context.getString(text), onClickListener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener onClickListener) {
            dialog.negBt.setText(text);
            dialog.negClickListener = onClickListener;
            return this;
        }

        /**
         * The resource id is ignored; only the builder is returned.
         */
        public Builder setIcon(int resId) {
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            dialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            dialog.setOnDismissListener(onDismissListener);
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            dialog.setOnKeyListener(onKeyListener);
            return this;
        }

        /**
         * No new object is built; every call returns the same dialog instance.
         */
        public NoahAlertDialog create() {
            return dialog;
        }

        public NoahAlertDialog show() {
            dialog.show();
            return dialog;
        }

    }

}
