/*
 * Builds a dialog from an inflated two-button layout and passes its show, dismiss, cancel and
 * confirm events to an optional listener. Confirm first tries to open an activity in another app
 * by explicit component and then notifies the listener; cancel only notifies. Callers get the
 * dialog from getDialog() to show it, and set the listener with setListener().
 */
package com.dortevio.mistakequestion.view.customview;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.CommonDialog;

public class UserDownloadDialog implements View.OnClickListener {

    Button btnCancel;
    Button btnConfirm;
    private Dialog mDialog;
    private CommonDialog.OnDialogListener mListener;
    private Context mContext;

    /**
     * The dialog is built at once, so the buttons and getDialog() are ready as soon as the
     * constructor returns.
     */
    public UserDownloadDialog(Context context) {
        this.mContext = context;
        initDialog(context);
    }

    /**
     * This works right after construction, because initDialog has already bound both buttons.
     */
    public void setCancelBtBg(int resId) {
        this.btnCancel.setBackgroundResource(resId);
    }

    public void setConfirmBtBg(int resId) {
        this.btnConfirm.setBackgroundResource(resId);
    }

    private void initDialog(Context context){
        View view = LayoutInflater.from(context)
                .inflate(R.layout.noah_mistakequestion_dialog_usrdownload, null);

        btnCancel = view.findViewById(R.id.cancel);
        btnConfirm = view.findViewById(R.id.confirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        mDialog = new Dialog(context, R.style.noah_mistakequestion_CustomDialog);
        ConstraintLayout.LayoutParams params
                = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        // Only taps outside the dialog are stopped from closing it; other ways of closing keep the
        // Dialog defaults.
        mDialog.setCanceledOnTouchOutside(false);


        Window dialogWindow = mDialog.getWindow();
        // getWindow() can return null, so the decor padding is cleared only when a window exists;
        // with zero padding the content reaches the window edges.
        if (dialogWindow!=null){
            View decorView = dialogWindow.getDecorView();
            decorView.setPadding(0,0,0,0);
        }
        // mListener is read when the event fires, not when this is registered, so a listener set
        // after construction still gets show and dismiss.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mListener!=null){
                    mListener.dismiss(mDialog);
                }
            }
        });
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(mListener!=null){
                    mListener.show(mDialog);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener set, neither button does anything: the dialog stays open and no
        // activity is launched.
        if(mListener!=null){
            int id = v.getId();
            if (id == R.id.cancel) {
                mListener.cancel(mDialog);
            } else if (id == R.id.confirm) {
                // The launch comes before the confirm callback, and the dialog is not dismissed
                // here; closing it is left to the listener.
                startUser(mContext);
                mListener.confirm(mDialog);
            }

        }
    }

    public Dialog getDialog(){
        return mDialog;
    }

    public void setListener(CommonDialog.OnDialogListener listener){
        mListener = listener;
    }

    private static void startUser(Context context) {
        // Any exception from building or starting the intent is caught and printed, so the confirm
        // callback still runs when the target app cannot be opened.
        try {
            ComponentName comp = new ComponentName("com.dortevio.pinfo","com.dortevio.pinfo.LoginActivity");
            Intent intent = new Intent();
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e){
            System.out.println("failed to startNetSetting");
        }
    }
}
