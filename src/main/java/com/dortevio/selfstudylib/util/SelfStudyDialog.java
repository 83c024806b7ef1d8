/*
 * Builds and shows a styled alert dialog. `Builder` collects title, message, button texts and
 * listeners; `create` calls `init` to configure a transparent, dimmed window and inflate one of
 * two layouts, then copies the builder values into the dialog's views and fields. Clicking a
 * button forwards to its listener, if any, and then always dismisses. `show` displays only over a
 * live `Activity`. When that activity has hidden both the navigation and status bars, the dialog
 * is briefly made non-focusable with immersive flags so the bars stay hidden. The view fields stay
 * null until `init` runs, so `init` must precede any use of them.
 */
package com.dortevio.selfstudylib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class SelfStudyDialog extends Dialog implements DialogInterface, View.OnClickListener{
    /**
     * `LAYOUT_2` selects the single-button layout; any other value, `LAYOUT_1` included, selects
     * the two-button layout.
     */
    public static final int LAYOUT_1 = 1;
    public static final int LAYOUT_2 = 2;

    /**
     * Kept so `show` can check whether the context is an `Activity` that is still alive.
     */
    private Context baseContext;

    private TextView titleTv;
    private TextView msgTv;

    private TextView posBt;
    private TextView negBt;

    /**
     * Either listener may be null, in which case a click on that button only dismisses.
     */
    private DialogInterface.OnClickListener posClickListener;
    private DialogInterface.OnClickListener negClickListener;

    public SelfStudyDialog(Context context) {
        super(context);
        baseContext = context;
    }


    public SelfStudyDialog(Context context, int themeResId) {
        super(context, themeResId);
        baseContext = context;
    }

    @Override
    public void onClick(View v) {
        // The dialog dismisses after the listener runs, whichever view was clicked, so listeners
        // need not dismiss it themselves.
        if (v.getId() == R.id.noah_alert_pos_bt && posClickListener != null) {
            posClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else if (v.getId() == R.id.noah_alert_neg_bt && negClickListener != null) {
            negClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
        dismiss();
    }

    @Override
    public void show() {
        // With a non-`Activity` context, such as the application, the call returns silently and
        // nothing appears.
        if(baseContext==null || !(baseContext instanceof Activity)){
            return;
        }

        Activity activity = (Activity) baseContext;
        // Adding a window to a finishing or destroyed activity fails, so the dialog is skipped
        // instead.
        if(activity.isFinishing() || activity.isDestroyed()){
            return;
        }

        //if the navigation bar is already shown, get the window to match layout size
        boolean isNavShown = isShowingNavigation(activity);
        if(isNavShown){
            super.show();
        }else {
            //if the navigation bar is hide, get the window to fullscreen
            setDialogImmersive(this, true);
            super.show();
            setDialogImmersive(this, false);
        }
    }

    /**
     * 初始化dialog设置
     *
     * @param layoutId
     */
    public void init(int layoutId) {
        // Call once, before showing: `requestFeature` below is only allowed before content is set,
        // so a second call would fail.
        Window dialogWindow = getWindow();
        // Color 0 is fully transparent, so only the layout's own background is drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        //透明
        dialogWindow.setFormat(PixelFormat.TRANSPARENT);
        //布局铺满屏幕
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        //考虑窗口装饰
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        //背景变暗
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //背景透明度
        dialogWindow.setDimAmount(0.6f);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId == LAYOUT_2 ? R.layout.noah_alert_single : R.layout.noah_alert);
        titleTv = findViewById(R.id.noah_alert_title);
        msgTv = findViewById(R.id.noah_alert_msg);
        posBt = findViewById(R.id.noah_alert_pos_bt);
        // Both layouts must contain all four ids, because the lines below use each view without a
        // null check.
        negBt = findViewById(R.id.noah_alert_neg_bt);
        // These texts are placeholders; `Builder.create` overwrites them with its own values.
        titleTv.setText("提示");
        posBt.setText("确定");
        negBt.setText("取消");
        posBt.setOnClickListener(this);
        negBt.setOnClickListener(this);
    }

    /**
     * Returns false only when both the hide-navigation and fullscreen bits are set. For example,
     * with just `SYSTEM_UI_FLAG_HIDE_NAVIGATION` set it still returns true. A null activity counts
     * as showing.
     */
    public static boolean isShowingNavigation(Activity activity) {
        if(activity == null){
            return true;
        }

        boolean show = true;
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        int hideFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if((flags & hideFlags) == hideFlags){
            show = false;
        }

        return show;
    }

    /**
     * A null dialog is ignored. Passing true makes the window non-focusable and immersive; passing
     * false only restores focusability and leaves the UI flags as they are.
     */
    public static void setDialogImmersive(Dialog dialog, boolean immersive) {
        if(dialog==null)return;

        Window window = dialog.getWindow();

        if(immersive){
            // Giving the same value as flag and mask sets just this bit and leaves the other
            // window flags unchanged.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            hideNavigationImmersive(window.getDecorView());
        }else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Lays the view out as if the bars were absent, hides navigation and status bars, and uses
     * sticky immersive mode: a swipe brings the bars back briefly, after which they hide again on
     * their own.
     */
    public static void hideNavigationImmersive(View v) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        v.setSystemUiVisibility(uiOptions);
    }




    /**
     * Accumulates dialog settings; `create` applies them in a fixed order after `init` has
     * inflated the views.
     */
    public static class Builder{
        private Context context;
        /**
         * -1 means no theme was given, so `create` uses the one-argument dialog constructor.
         */
        private int styleRes = -1;
        private int layoutResId = LAYOUT_1;
        private String titleText = "信息";
        private String messageText;
        private String positiveText = "确定";
        private String negativeText = "取消";
        private DialogInterface.OnClickListener positiveClickListener;
        private DialogInterface.OnClickListener negativeClickListener;
        private DialogInterface.OnDismissListener onDismissListener;
        /**
         * Boxed so that null means "not set"; `create` then leaves the dialog's own default
         * instead of forcing false.
         */
        private Boolean isCancelable;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnKeyListener onKeyListener;
        private Boolean isCanceledOnTouchOutside;

        public Builder(Context context) {
            this(context,-1);
        }

        public Builder(Context context,int styleRes){
            this.styleRes = styleRes;
            this.context = context;
        }

        public Builder setSingleButton(boolean isSingleButton){
            if(isSingleButton){
                layoutResId = LAYOUT_2;
            }else {
                layoutResId = LAYOUT_1;
            }
            return this;
        }

        /**
         * The resource-id overloads resolve text through the context and delegate to the `String`
         * versions.
         */
        public Builder setTitle(int textId){
            return setTitle(context.getString(textId));
        }

        public Builder setTitle(String titleText){
            this.titleText = titleText;
            return this;
        }

        public Builder setMessage(int textId){
            return setMessage(context.getString(textId));
        }

        public Builder setMessage(String messageText){
            this.messageText = messageText;
            return this;
        }

        public Builder setPositiveButton(int btTxt,DialogInterface.OnClickListener clickListener){
            return setPositiveButton(context.getString(btTxt),clickListener);
        }

        public Builder setPositiveButton(String btTxt,DialogInterface.OnClickListener clickListener){
            this.positiveText = btTxt;
            this.positiveClickListener = clickListener;
            return this;
        }

        public Builder setNegativeButton(int btTxt,DialogInterface.OnClickListener clickListener){
            return setNegativeButton(context.getString(btTxt),clickListener);
        }

        public Builder setNegativeButton(String btTxt,DialogInterface.OnClickListener clickListener){
            this.negativeText = btTxt;
            this.negativeClickListener = clickListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setCancelable(boolean isCancelable){
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
            this.isCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
            return this;
    	}

        public Builder setIcon(int drawableId){
            return this;
        }

        public SelfStudyDialog create(){
            SelfStudyDialog dialog = null;
            if(styleRes==-1){
                dialog = new SelfStudyDialog(context);
            }else {
                dialog = new SelfStudyDialog(context,styleRes);
            }

            dialog.init(layoutResId);

            // A null or empty title removes the title view entirely, while an empty message only
            // blanks the text and keeps its space.
            if(TextUtils.isEmpty(titleText)){
                dialog.titleTv.setVisibility(View.GONE);
            }else {
                dialog.titleTv.setText(titleText);
            }

            if(TextUtils.isEmpty(messageText)){
                dialog.msgTv.setText("");
            }else {
                dialog.msgTv.setText(messageText);
            }

            dialog.posBt.setText(positiveText);
            // The dialog's private fields are assigned directly, which the nested class is allowed
            // to do.
            dialog.posClickListener = positiveClickListener;

            dialog.negBt.setText(negativeText);
            dialog.negClickListener = negativeClickListener;

            // Only explicitly supplied options are applied; the remaining ones keep the `Dialog`
            // defaults.
            if (onCancelListener != null) {
                dialog.setOnCancelListener(onCancelListener);
            }

            if (isCancelable != null){
                dialog.setCancelable(isCancelable);
            }

            if (isCanceledOnTouchOutside != null){
                dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            }

            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }

            if(onKeyListener != null){
                dialog.setOnKeyListener(onKeyListener);
            }
            return dialog;
        }

        /**
         * Each call builds a new dialog. It is returned even when `show` declined to display it
         * because the context was not a live `Activity`.
         */
        public SelfStudyDialog show(){
            SelfStudyDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
