/*
 * Loading dialog whose progress animation runs only while the dialog is on screen. The show
 * listener starts the animation on the layout's image view and the dismiss listener stops it; each
 * also passes the event to mListener when one is set. The dialog is built once in the constructor
 * and reused through getDialog and dissMiss.
 */
package com.dortevio.mistakequestion.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.CommonDialog;
import com.dortevio.mistakequestion.view.customview.anim.ProgressAnim;

public class ProgressAnimDialog {

    private Context mContext;
    private Dialog mDialog;
    private ImageView animImv;
    private ProgressAnim progressAnim;
    private CommonDialog.OnDialogListener mListener;

    public ProgressAnimDialog(Context context) {
        this.mContext = context;
        initDialog(context, R.layout.noah_mistakequestion_progress_dialog);
    }

    private void startAnim(View view){
        // Stops any running animation before starting, so a second show does not stack runs. The
        // ProgressAnim is created once and stays bound to the first view passed in.
        stopAnim();
        if(progressAnim==null) {
            progressAnim = new ProgressAnim(null);
            progressAnim.setShowView(view);
        }
        progressAnim.startAnim();

    }
    private void stopAnim(){
        if(progressAnim!=null) {
            progressAnim.stopAnim();
        }
    }

    private void initDialog(Context context, int layoutid) {
        View view = LayoutInflater.from(context).inflate(layoutid, null);
        animImv  = (ImageView) view.findViewById(R.id.animimv);


        mDialog = new Dialog(context, R.style.base_pro_aicommon_CustomDialog);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, layoutParams);
        // Touches outside the dialog do not close it.
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        if (window != null) {
            // Clearing the decor view's padding lets the wrap-content layout sit in the window
            // without the default padding around it.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The animation stops however the dialog is dismissed, whether through dissMiss or
                // otherwise.
                stopAnim();
                if (mListener != null)
                    mListener.dismiss(mDialog);
            }
        });

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                startAnim(animImv);

                if (mListener != null)
                    mListener.show(mDialog);
            }
        });
    }


    public void dissMiss(){
        mDialog.dismiss();
    }

    public Dialog getDialog() {
        return mDialog;
    }
}
