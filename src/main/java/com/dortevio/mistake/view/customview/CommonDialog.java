/*
 * Wraps an Android Dialog built from an inflated layout and exposes setters for its title, message
 * and two buttons. The constructor inflates the default or a given layout, finds the views with
 * IDs cancel, confirm, text, title and root, and builds the Dialog, so setters work right after
 * construction. Button clicks and the dialog's show and dismiss events all go to one
 * OnDialogListener, which receives the underlying Dialog, not this wrapper. The buttons do not
 * close the dialog themselves; the listener has to dismiss it.
 */
package com.dortevio.mistake.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class CommonDialog implements View.OnClickListener {
    
    private Context mContext;
    private Dialog mDialog;
    private RelativeLayout mRootLayout;
    /**
     * Null until setListener is called; while null, button clicks do nothing.
     */
    private OnDialogListener mListener;
    Button btnCancel;
    Button btnConfirm;
    TextView msgText;
    TextView titleText;


    /**
     * Uses the default layout, the same as passing 0 as layoutid.
     */
    public CommonDialog(Context context) {
        mContext = context;
        initDialog(context, 0);
    }

    /**
     * Any layoutid above 0 replaces the default layout, which must then contain views with the IDs
     * looked up in initDialog.
     */
    public CommonDialog(Context context, int layoutid) {
        mContext = context;
        initDialog(context, layoutid);
    }

    /**
     * 设置dialog内容
     *
     * @param text
     */
    public void setDialogMsg(String text) {
        msgText.setText(text);
    }

    /**
     * 设置dialog消息字体颜色
     *
     * @param color
     */
    public void setDialogMsgColor(int color) {
        msgText.setTextColor(color);
    }

    /**
     * 设置消息内容大小
     *
     * @param size
     */
    public void setDialogMsgTextSize(float size) {
        msgText.setTextSize(size);
    }

    /**
     * 设置dialog标题
     *
     * @param text
     */
    public void setTitle(String text) {
        titleText.setText(text);
    }

    /**
     * 设置取消按钮文字
     *
     * @param text
     */
    public void setCancelBtText(String text) {
        btnCancel.setText(text);
    }

    /**
     * 设置取消按钮文字颜色
     *
     * @param color
     */
    public void setCancelBtTextColor(int color) {
        btnCancel.setTextColor(color);
    }

    /**
     * 设置确定按钮文字
     *
     * @param text
     */
    public void setConfirmBtText(String text) {
        btnConfirm.setText(text);
    }

    /**
     * 设置确认按钮是否可点击
     *
     * @param clickAble
     */
    public void setConfirmBtClickAble(boolean clickAble) {
        btnConfirm.setClickable(clickAble);
    }

    /**
     * 设置确认按钮字体颜色
     *
     * @param color
     */
    public void setConfirmBtTextColor(int color) {
        btnConfirm.setTextColor(color);
    }

    /**
     * 某些情况只需要一个确认按钮，这个方法用于将取消按钮设置为不可见
     */
    public void setCancelBtVisible(int cancelState) {
        // The cast below requires the confirm button to sit in a LinearLayout; its left margin is
        // set to 0 once cancel is gone.
        if (btnCancel != null) {
            btnCancel.setVisibility(View.GONE);
        }
        if (btnConfirm != null && btnConfirm.getLayoutParams() != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnConfirm.getLayoutParams();
            params.leftMargin = 0;
            btnConfirm.setLayoutParams(params);
        }
    }

    /**
     * 设置取消按钮背景
     * @param resId
     */
    public void setCancelBtBg(int resId){
        btnCancel.setBackgroundResource(resId);
    }

    /**
     * 设置确定按钮背景
     * @param resId
     */
    public void setConfirmBtBg(int resId){
        btnConfirm.setBackgroundResource(resId);
    }

    /**
     * 显示标题
     */
    public void showTitle() {
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置弹窗高度
     */
    public void setDialogHeight(int height) {
        // The cast requires the root's layout params to be RelativeLayout.LayoutParams; the height
        // is changed on that object in place.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRootLayout.getLayoutParams();
        lp.height = height;
        // Sets 20 px of top padding and clears left, right and bottom padding, including any gap
        // set by setDialogGap.
        mRootLayout.setPadding(0,20,0,0);
    }
    
    /**
     * 设置对话框左右最小间隙
     */
    public void setDialogGap(int gap){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRootLayout.getLayoutParams();
        // Sets gap px of left and right padding and resets top and bottom padding to 0.
        mRootLayout.setPadding(gap,0,gap,0);
    }

    /**
     * 初始化dialog执行方法
     * @param context
     * @param layoutid
     */
    private void initDialog(Context context, int layoutid) {
        int layoutId = R.layout.core_aistudy_dialog_exit;
        // Zero or a negative ID keeps the default layout.
        if (layoutid > 0) {
            layoutId = layoutid;
        }
        // Inflated without a parent, so the root's own layout attributes are not applied; the
        // WRAP_CONTENT params given to setContentView below size the content instead.
        View view = LayoutInflater.from(context).inflate(layoutId,null);
        btnCancel = view.findViewById(R.id.cancel);
        btnConfirm = view.findViewById(R.id.confirm);
        msgText = view.findViewById(R.id.text);
        titleText = view.findViewById(R.id.title);
        mRootLayout = view.findViewById(R.id.root);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        mDialog = new Dialog(context,R.style.base_pro_aicommon_CustomDialog);
        ViewGroup.LayoutParams paramsActivity = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view,paramsActivity);
        // A touch outside closes the dialog and fires only the listener's dismiss callback, never
        // cancel.
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Clears the window decor padding so the inflated layout is not inset within the
            // window.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    // Every dismissal reaches the listener here, whether from an outside touch,
                    // dissMiss or a listener dismissing the Dialog.
                    mListener.dismiss(mDialog);
                }
            }
        });

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.show(mDialog);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int id = v.getId();
            // Routed by view ID, so a custom layout's buttons must keep the IDs cancel and
            // confirm.
            if (id == R.id.cancel) {
                mListener.cancel(this.mDialog);
            } else if (id == R.id.confirm) {
                mListener.confirm(this.mDialog);
            }
        }
    }

    /**
     * 隐藏对话框
     */
    public void dissMiss(){
        this.mDialog.dismiss();
    }

    /**
     * 获得弹窗实例对象
     *
     * @return
     */
    public Dialog getDialog() {
        // Callers show the dialog through this object, since the wrapper has no show method.
        return mDialog;
    }

    public interface OnDialogListener {
        void confirm(Dialog dialog);

        void cancel(Dialog dialog);

        void show(Dialog dialog);

        void dismiss(Dialog dialog);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one for clicks, show and
     * dismiss.
     */
    public void setListener(OnDialogListener listener){
        this.mListener = listener;
    }
}
