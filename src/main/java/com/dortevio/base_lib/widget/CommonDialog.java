/*
 * Wraps a platform Dialog around an inflated layout and passes its button clicks and its show and
 * dismiss events to a single OnDialogListener. Both constructors run initDialog. It looks up the
 * cancel, confirm, text, title and root views by id and keeps them in fields for the setters to
 * adjust later. The callbacks read mListener only when each event fires, so setListener may be
 * called before or after the dialog is shown. With no listener set, clicks and events do nothing.
 */
package com.dortevio.base_lib.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortevio.knowledge.R;

public class CommonDialog implements View.OnClickListener{

    private Context mContext;
    private Dialog mDialog;

    Button btnCancel;
    Button btnConfirm;

    TextView msgText;
    TextView titleText;

    private OnDialogListener mListener;

    private RelativeLayout mRootLayout;

    public CommonDialog(Context context) {
        this.mContext = context;
        // Passing 0 makes initDialog fall back to the default exit layout.
        initDialog(context, 0);
    }

    public CommonDialog(Context context,int dialogLayout) {
        this.mContext = context;
        initDialog(context, dialogLayout);
    }

    /**
     * 设置弹窗文字信息
     * @param msg
     */
    public void setDialogMsg(String msg) {
        msgText.setText(msg);
    }

    public void setCancelBtBg(int resource) {
        btnCancel.setBackgroundResource(resource);
    }

    /**
     * 只有一个按钮
     * @param value
     */
    public void setCancelBtVisible(int value) {
        // Hides the cancel button and zeroes the confirm button's left margin so the lone button
        // is not offset. The cast below requires confirm to sit in a LinearLayout.
        if (btnCancel!= null) {
            btnCancel.setVisibility(View.GONE);
        }

        // 修改具体位置
        if (btnConfirm != null && btnConfirm.getLayoutParams() != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnConfirm.getLayoutParams();
            layoutParams.leftMargin = 0;
            btnConfirm.setLayoutParams(layoutParams);
        }
    }

    public void setConfirmBtBg(int resId) {
        btnConfirm.setBackgroundResource(resId);
    }

    public void showTitle() {
        titleText.setVisibility(View.VISIBLE);
    }

    public void setDialogHeight(int dpValue) {
        // The root view must carry RelativeLayout parameters. The value is written to height as
        // given.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRootLayout.getLayoutParams();
        lp.height = dpValue;

        // Setting this padding also clears any side padding set earlier by setDialogGap.
        mRootLayout.setPadding(0, 20, 0, 0);
    }

    public void setDialogGap(int gapValue) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootLayout.getLayoutParams();

        // Resets top and bottom padding to 0, so calling this after setDialogHeight drops that
        // method's 20 px top padding.
        mRootLayout.setPadding(gapValue, 0, gapValue, 0);
    }

    private void initDialog(Context context, int dialogLayout) {
        int layoutId;
        // Any value of 0 or below selects R.layout.dialog_exit. A custom layout must contain views
        // with the cancel and confirm ids, because listeners are attached to both unconditionally.
        if (dialogLayout > 0) {
            layoutId = dialogLayout;
        } else {
            layoutId = R.layout.dialog_exit;
        }

        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(layoutId, null);

        btnCancel = dialogView.findViewById(R.id.cancel);
        btnConfirm = dialogView.findViewById(R.id.confirm);

        msgText = dialogView.findViewById(R.id.text);
        titleText = dialogView.findViewById(R.id.title);

        mRootLayout = dialogView.findViewById(R.id.root);

        // set listener
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // init dialog
        mDialog = new Dialog(context, R.style.mvp_CustomDialog);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(dialogView, layoutParams);
        // Touching outside dismisses the dialog, and that still reaches the listener through the
        // dismiss callback below.
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        if (window != null) {
            // Removes the decor view's own padding so the content is laid out up to the window
            // edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        // Fires on every dismissal path: dissMiss, an outside touch, or the listener closing the
        // passed Dialog.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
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
        // Neither button closes the dialog by itself; the listener must call dissMiss or dismiss
        // the Dialog it receives.
        if (mListener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.cancel) {
            mListener.cancel(mDialog);

        } else if (id == R.id.confirm) {
            mListener.confirm(mDialog);
        }
    }

    /**
     * 消除dialog
     */
    public void dissMiss() {
        // Dismissing here also triggers the dismiss callback set in initDialog.
        mDialog.dismiss();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Each callback receives the wrapped Dialog, not this wrapper object.
     */
    public interface OnDialogListener {
        void show(Dialog dialog);
        void dismiss(Dialog dialog);
        void confirm(Dialog dialog);
        void cancel(Dialog dialog);
    }

    public void setListener(OnDialogListener listener) {
        this.mListener = listener;
    }

}
