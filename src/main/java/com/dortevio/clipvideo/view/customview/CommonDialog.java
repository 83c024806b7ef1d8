/*
 * Builds a Dialog from a layout, either the default one or a caller-supplied id, and binds its
 * cancel and confirm buttons, message, title and root container by fixed view ids. Setters adjust
 * text, backgrounds, visibility and root sizing after construction. Button clicks and the dialog's
 * show and dismiss events are all forwarded to one optional OnDialogListener. A click never
 * dismisses the dialog here, so the listener decides whether confirm or cancel should close it
 * through dissMiss or the returned Dialog.
 */
package com.dortevio.clipvideo.view.customview;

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

/**
 * Dialog with a message and cancel / confirm buttons.
 */
public class CommonDialog implements View.OnClickListener {
    Button btnCancel;
    Button btnConfirm;
    TextView msgText;
    TextView titleText;
    private Context mContext;
    private Dialog mDialog;
    private OnDialogListener mListener;
    private RelativeLayout mRootLayout;

    public CommonDialog(Context context) {
        mContext = context;
        initDialog(context, R.layout.core_aistudy_dialog_exit);
    }

    /**
     * Any layout passed here must contain views with the ids cancel and confirm, because
     * initDialog attaches click handlers to them without null checks. The text, title and root
     * views are needed only by the setters that use them.
     */
    public CommonDialog(Context context, int layoutId) {
        mContext = context;
        initDialog(context, layoutId);
    }

    public void setDialogMsg(String msg) {
        msgText.setText(msg);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCancelBtBg(int resid) {
        btnCancel.setBackgroundResource(resid);
    }

    public void setCancelBtText(String text) {
        btnCancel.setText(text);
    }

    public void setConfirmBtText(String text){
        btnConfirm.setText(text);
    }
    /**
     * Hides the cancel button and zeroes the confirm button's left margin, so confirm is not
     * pushed over by the gap meant for the hidden button. The cast requires confirm's parent to be
     * a LinearLayout.
     */
    public void setCancelBtVisible(int id){
        if(btnCancel!=null)
            btnCancel.setVisibility(View.GONE);
        if(btnConfirm!=null && btnConfirm.getLayoutParams()!=null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnConfirm.getLayoutParams();
            layoutParams.leftMargin=0;
            btnConfirm.setLayoutParams(layoutParams);
        }
    }
    public void setConfirmBtBg(int resid) {
        btnConfirm.setBackgroundResource(resid);
    }

    public void showTitle() {
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the height into the root's existing RelativeLayout params, so the root's parent must
     * be a RelativeLayout. The padding call also resets left, right and bottom padding to 0.
     */
    public void setDialogHeight(int px) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRootLayout.getLayoutParams();
        lp.height = px;
        mRootLayout.setPadding(0,20,0,0);
    }
    /**
     * The left and right padding is set to padding px.
     */
    public void setDialogGap(int padding){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRootLayout.getLayoutParams();
        // Top and bottom padding are reset to 0 here, which undoes the top padding set by
        // setDialogHeight.
        mRootLayout.setPadding(padding,0,padding,0);
    }
    private void initDialog(Context context, int layoutid) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutid, null);
        btnCancel = view.findViewById(R.id.cancel);
        btnConfirm = view.findViewById(R.id.confirm);
        msgText = view.findViewById(R.id.text);
        titleText=view.findViewById(R.id.title);
        mRootLayout = view.findViewById(R.id.root);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        mDialog = new Dialog(context, R.style.noah_clipvideo_CustomDialog);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, layoutParams);
        // Touching outside closes the dialog, and the listener hears about it only through
        // dismiss, not cancel.
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if(window != null)
            window.getDecorView().setPadding(0, 0, 0, 0);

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

    /**
     * Dispatches by view id; when no listener is set, clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int id = v.getId();
            if (id == R.id.cancel) {
                mListener.cancel(mDialog);
            } else if (id == R.id.confirm) {
                mListener.confirm(mDialog);
            }
        }
    }

    public void dissMiss() {
        mDialog.dismiss();
    }
    public Dialog getDialog(){
        return mDialog;
    }

    public void setListener(OnDialogListener listener) {
        mListener = listener;
    }

    public interface OnDialogListener {
        void dismiss(Dialog dialog);

        void confirm(Dialog dialog);

        void cancel(Dialog dialog);

        void show(Dialog dialog);
    }
}
