/*
 * Checks connectivity and shows a single no-network alert whose confirm button opens the Wi-Fi
 * settings. The int and boolean overloads resolve the message text and funnel into a builder with
 * fixed buttons, which can finish the hosting context on confirm or cancel. A second builder takes
 * caller-supplied labels and listeners. Both builders keep a static weak reference to the dialog
 * last shown, so a call made while it is still showing returns that dialog instead of stacking
 * another one.
 */
package com.dortevio.exam.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;

import com.dortevio.exam.util.ContextUtil;
import com.dortevio.exam.widget.NoahExamAlertDialog;
import com.dortevio.knowledge.R;

import java.lang.ref.WeakReference;

public class NetworkUtil {

    /**
     * Request code used when settings are opened from an Activity, so that activity can recognise
     * the result.
     */
    public static final int RQ_NET = 133;

    private static WeakReference<Dialog> netDlgRef;

    /**
     * Returns true as soon as any network reports CONNECTED, and false if none does or the service
     * is missing.
     */
    public static boolean checkNetAvilable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            for (NetworkInfo aNetWorkInfo : info) {
                NetworkInfo.State state = aNetWorkInfo.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Dialog startDialogNetSetting(Context context) {
        return startDialogNetSetting(context, R.string.net_disconn, false);
    }

    public static Dialog startDialogNetSetting(Context context, boolean finishActWhenCancel) {
        return startDialogNetSetting(context, R.string.net_disconn, finishActWhenCancel);
    }
    
    public static Dialog startDialogNetSetting(Context context, int tipid, boolean finishActWhenCancel) {
        final String tip = context.getString(tipid);
        return startDialogNetSetting(context, tip, finishActWhenCancel, false);
    }

    public static Dialog startDialogNetSetting(Context context, int tipid, boolean finishActWhenCancel, boolean finishActWhenConfirm) {
        final String tip = context.getString(tipid);
        return startDialogNetSetting(context, tip, finishActWhenCancel, finishActWhenConfirm);
    }

    public static Dialog startDialogNetSetting(Context context, String tip, boolean finishActWhenCancel, boolean finishActWhenConfirm) {

        NoahExamAlertDialog errorAlertDialog;

        // A dialog that is still showing is returned with its original message and listeners; the
        // new tip and flags are ignored.
        if (netDlgRef != null && netDlgRef.get() != null && netDlgRef.get().isShowing()) {
            return netDlgRef.get();
        }

        NoahExamAlertDialog.Builder builder = new NoahExamAlertDialog.Builder(context, R.style.CustomDialog, 1);
        builder.setTitle("提示");

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(tip);
        builder.setPositiveButton("网络设置", (dialog, which) -> {
            // context is typed Context here, so the startActivity overload runs even when an
            // Activity is passed in.
            startNetSetting(context);

            dialog.cancel();
            if (finishActWhenConfirm) {
                ContextUtil.finish(context);
            }
        });

        final DialogInterface.OnClickListener listener = (dialog, which) -> {
            dialog.cancel();
            if (finishActWhenCancel) {
                ContextUtil.finish(context);
            }
        };

        builder.setNegativeButton("取消", listener);

        errorAlertDialog = builder.create();
        errorAlertDialog.setCanceledOnTouchOutside(false);

        // Back is routed to the negative listener, so it acts like cancel, including finishing the
        // context when asked. Returning true consumes the key, so the default back handling does
        // not also run.
        errorAlertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                listener.onClick(errorAlertDialog, DialogInterface.BUTTON_NEGATIVE);
                return true;
            }
            return false;
        });

        errorAlertDialog.show();
        // The reference is stored only after show, so isShowing on a later call reflects this
        // dialog.
        netDlgRef = new WeakReference<Dialog>(errorAlertDialog);
        return errorAlertDialog;
    }

    public static Dialog startDialogNetSetting(Context context,
                                               String content,
                                               String strNegative, final DialogInterface.OnClickListener cancelListener,
                                               String strPositive, final DialogInterface.OnClickListener okListener ) {

        NoahExamAlertDialog errorAlertDialog;

        if (netDlgRef != null && netDlgRef.get() != null && netDlgRef.get().isShowing()) {
            return netDlgRef.get();
        }

        NoahExamAlertDialog.Builder builder = new NoahExamAlertDialog.Builder(context, R.style.CustomDialog, 1);
        builder.setTitle("提示");

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(content);

        builder.setPositiveButton(strPositive, okListener);

        // The Back key calls cancelListener with BUTTON_NEGATIVE, the same as tapping the negative
        // button.
        final DialogInterface.OnClickListener listener = cancelListener;
        builder.setNegativeButton(strNegative, listener);

        errorAlertDialog = builder.create();
        errorAlertDialog.setCanceledOnTouchOutside(false);

        errorAlertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                listener.onClick(errorAlertDialog, DialogInterface.BUTTON_NEGATIVE);
                return true;
            }
            return false;
        });

        errorAlertDialog.show();
        netDlgRef = new WeakReference<Dialog>(errorAlertDialog);
        return errorAlertDialog;
    }

    public static void startNetSetting(Context context) {
        try {
            // Any failure to start the settings screen, such as no activity handling the intent,
            // is logged and ignored.
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startNetSetting(Activity activity) {
        try {
            // This overload is chosen only when the argument's static type is Activity; the result
            // comes back under RQ_NET.
            activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), RQ_NET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
