/*
 * Checks network connectivity through ConnectivityManager and shows one prompt dialog that sends
 * the user to Wi-Fi settings. Every dialog overload ends in the String version. That version keeps
 * a weak reference to the last dialog, so a call made while it is still showing returns that
 * dialog instead of opening another.
 */
package com.dortevio.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;

import com.dortevio.exam.utils.NoahAlertDialog;
import com.dortevio.knowledge.R;

import java.lang.ref.WeakReference;

public class NetUtil {
    public static boolean isNetConnect(Context context) {

        // A context that ContextUtil reports as not alive counts as offline before the system
        // service is queried.
        if (!ContextUtil.isContextAlive(context)) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            // Being available is enough here; the connection does not have to be fully
            // established.
            return (networkInfo != null && networkInfo.isAvailable());
        }
        return false;
    }

    public static boolean isNetConnected(final Context cxt) {
        ConnectivityManager manager = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        NetworkInfo.State state;
        // Blocks the calling thread, polling every 500 ms for as long as the active network stays
        // CONNECTING. CONNECTED gives true; any other state, or no active network, gives false.
        while ((info = manager.getActiveNetworkInfo()) != null) {
            state = info.getState();
            if (NetworkInfo.State.CONNECTED.equals(state))
                return true;
            else if (NetworkInfo.State.CONNECTING.equals(state)) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else
                break;
        }
        return false;
    }

    private static void startNetSetting(Context target) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            target.startActivity(intent);
        } catch (Exception e) {
            System.out.println("failed to startNetSetting");
        }
    }

    private static WeakReference<Dialog> netDlgRef;


    public static Dialog startDialogNetSetting(Context cxt) {
        return startDialogNetSetting(cxt, R.string.net_disconn, false);
    }


    public static Dialog startDialogNetSetting(Context cxt, int strid, boolean cancelClose) {
        String tip = cxt.getString(strid);
        return startDialogNetSetting(cxt, tip, cancelClose, false);
    }

    /**
     * Same as the overload above, but it also sets confirmClose and does not return the dialog.
     */
    public static void startDialogNetSetting(Context cxt, int strid, boolean cancelClose, boolean confirmClose) {
        String tip = cxt.getString(strid);
        startDialogNetSetting(cxt, tip, cancelClose, confirmClose);
    }

    public static Dialog startDialogNetSetting(Context cxt, String tip, boolean cancelClose, boolean confirmClose) {
        // 正在弹出则忽略
        if (netDlgRef != null && netDlgRef.get() != null && netDlgRef.get().isShowing()) {
            return netDlgRef.get();
        }

        NoahAlertDialog.Builder builder = new NoahAlertDialog.Builder(cxt, 0, 2);
        builder.setTitle("提示");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(tip);
        builder.setPositiveButton("网络设置", (dialog, which) -> {
            startNetSetting(cxt);
            dialog.cancel();
            if (confirmClose) {
                ContextUtil.finish(cxt);
            }
        });

        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
            dialog.cancel();
            if (cancelClose) {
                ContextUtil.finish(cxt);
            }
        };

        builder.setNegativeButton(cxt.getString(R.string.cancel), negativeListener);

        NoahAlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        // Back acts as the cancel button, passing -2, the value of
        // DialogInterface.BUTTON_NEGATIVE. Returning true stops the default handling, and with
        // outside touches off, only the buttons or back close the dialog.
        dlg.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                negativeListener.onClick(dlg, -2);
                return true;
            }
            return false;
        });
        dlg.show();
        netDlgRef = new WeakReference<Dialog>(dlg);
        return dlg;
    }
}
