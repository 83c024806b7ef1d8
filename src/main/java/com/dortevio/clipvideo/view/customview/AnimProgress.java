/*
 * Wraps a Dialog around an inflated loading layout whose image is driven by a VideoLoadingAnim.
 * The show and dismiss callbacks tie the animation to the dialog's lifetime: showing starts the
 * animation and reveals the image and message, and dismissing stops it and hides both. Each
 * callback then forwards to the optional listener. There is no show method here, so callers show
 * the dialog through getDialog(); touching outside dismisses it, which also runs the dismiss path.
 */
package com.dortevio.clipvideo.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.clipvideo.view.customview.anim.VideoLoadingAnim;
import com.dortevio.knowledge.R;

/**
 * Dialog showing the loading animation.
 */
public class AnimProgress {
    private ImageView animImg;
    private TextView msgText;
    private Dialog mDialog;
    private VideoLoadingAnim videoLoadingAnim;
    /**
     * This is CommonDialog's listener interface, not the one nested below, and only its show and
     * dismiss callbacks are ever called here.
     */
    private CommonDialog.OnDialogListener mListener;
    private Context mContext;

    public AnimProgress(Context context) {
        mContext=context;
        initDialog(context);
    }

    private void initDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.noah_clipvideo_progress_anim, null);
        animImg = view.findViewById(R.id.anim);
        msgText = view.findViewById(R.id.msg);
        mDialog = new Dialog(context, R.style.noah_clipvideo_CustomDialog);
        // Wrap-content sizing plus zero decor padding keep the window as small as the inflated
        // layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, layoutParams);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null)
            window.getDecorView().setPadding(0, 0, 0, 0);

        // The animation is pointed at the dialog's image view once, here; afterwards it is only
        // started and stopped.
        videoLoadingAnim = new VideoLoadingAnim(null);
        videoLoadingAnim.setShowView(animImg);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                videoLoadingAnim.stopAnim();
                animImg.setVisibility(View.GONE);
                msgText.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.dismiss(mDialog);
                }
            }
        });
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                videoLoadingAnim.startAnim();
                animImg.setVisibility(View.VISIBLE);
                msgText.setVisibility(View.VISIBLE);
                if (mListener != null) {
                    mListener.show(mDialog);
                }
            }
        });
    }

    public void setListener(CommonDialog.OnDialogListener listener) {
        mListener = listener;
    }

    /**
     * Dismissing runs the dismiss listener above, so this also stops the animation and notifies
     * the listener.
     */
    public void dissMiss() {
        mDialog.dismiss();
    }
    public Dialog getDialog(){
        return mDialog;
    }


    public interface OnDialogListener {
        void dismiss(Dialog dialog);

        void confirm(Dialog dialog);

        void cancel(Dialog dialog);

        void show(Dialog dialog);
    }
}
