/*
 * Shows a centred message dialog as a fragment, built on CommonDialog so repeated shows are
 * guarded. The static showCurrencyDialog overloads create an instance, write title, content,
 * listeners and the cancel-button flag straight into its fields and show it at once; newInstence
 * does the same plus a custom confirm label but returns the dialog unshown. These fields are read
 * later in onViewCreated to fill the layout, and onStart sizes the window once it exists. The
 * dialog cannot be cancelled by back or an outside touch, so it closes through its two buttons,
 * each of which calls its listener first and then dismisses.
 */
package com.dortevio.math.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dortevio.math.R;
import com.dortevio.math.utils.DeviceUtils;

public class CurrencyDialog extends CommonDialog {

    private static final String TAG = CurrencyDialog.class.getSimpleName();
    /**
     * Filled in by the factory methods before the view exists and read only once, in
     * onViewCreated.
     */
    private String title, content, confirm;
    private boolean isShowCancel = true;

    private onSureListener onSuerListener;

    public void setOnSureListener(onSureListener onSuerListener) {
        this.onSuerListener = onSuerListener;
    }

    public interface onSureListener {
        void onSureClick();
    }

    private onCancelListener onCancelListener;

    public void setOnCancelListener(onCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface onCancelListener {
        void onCancelClick();
    }

    public static void showCurrencyDialog(FragmentActivity context, String title, String content, onSureListener listener) {
        CurrencyDialog dialog = new CurrencyDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.setOnSureListener(listener);
        // TAG doubles as the fragment tag for every instance.
        dialog.show(context.getSupportFragmentManager(), TAG);
    }

    public static void showCurrencyDialog(FragmentActivity context, String title, String content, onSureListener sureListener, onCancelListener cancelListener) {
        CurrencyDialog dialog = new CurrencyDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.setOnSureListener(sureListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.show(context.getSupportFragmentManager(), TAG);
    }

    public static void showCurrencyDialog(FragmentActivity context, String title, String content, onSureListener listener,boolean isShowCancel) {
        CurrencyDialog dialog = new CurrencyDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.setOnSureListener(listener);
        dialog.isShowCancel = isShowCancel;
        dialog.show(context.getSupportFragmentManager(), TAG);
    }


    /**
     * Only this factory sets confirm, and it does not show the dialog, so the caller must pass the
     * result to show.
     */
    public static CurrencyDialog newInstence(FragmentActivity context, String title, String content,String confirm, onSureListener listener,boolean isShowCancel) {
        CurrencyDialog dialog = new CurrencyDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.confirm = confirm;
        dialog.setOnSureListener(listener);
        dialog.isShowCancel = isShowCancel;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog itself is created, so the style takes effect.
        setStyle(2,R.style.dialog_tran);

    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // Width is half the screen width minus 20 dp on each side; for example, a 1920 px
                // screen where dip2px(20) gives 40 px yields 960 - 80 = 880 px. Height follows the
                // content, and the area behind is dimmed by half.
                windowParams.width = DeviceUtils.getScreenWidth(getActivity()) / 2 - (DeviceUtils.dip2px(20.f) * 2);
                windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                windowParams.gravity = Gravity.CENTER;
                windowParams.dimAmount = 0.5f;
                window.setAttributes(windowParams);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.currency_dialog_logout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.btn_cancel);
        TextView tvSure = view.findViewById(R.id.btn_sure);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onCancelClick();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSuerListener != null) {
                    onSuerListener.onSureClick();
                }
                dismiss();
            }
        });

        tvTitle.setText(title);
        // A null or empty title hides the title view entirely rather than leaving a blank row.
        tvTitle.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
        tvCancel.setVisibility(isShowCancel?View.VISIBLE:View.GONE);
        tvContent.setText(content);

        // A null or empty confirm leaves the button with the text set in the layout.
        if(!TextUtils.isEmpty(confirm)){
            tvSure.setText(confirm);
        }

    }
}
