/*
 * Adds a Wi-Fi check and two mobile-data dialogs to NetUtil, both dialogs built by one private
 * helper. The playback dialog asks only until the user first confirms; after that the static flag
 * makes later calls run onConfirm directly. The download dialog asks every time. Both dialog
 * methods return the shown Dialog, or null when no dialog was needed or the context was not alive.
 */
package com.dortevio.player.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortevio.util.NetUtil;

/**
 * com.dortevio.util.NetUtil under the player's package, plus Wi-Fi checks and the mobile-data
 * warnings.
 */
public class PlayerNetUtil extends NetUtil {

    /**
     * 用户本次运行中已同意用流量播放
     */
    private static boolean sNetFlowAgreed = false;

    public static boolean isWifiConnect(Context context) {
        if (context == null) {
            return false;
        }
        // A null context or a missing ConnectivityManager gives false rather than an exception.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only an active network that is both connected and of type TYPE_WIFI counts; no active
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 用流量播放前提示一次：本次运行中已同意过则直接执行 onConfirm 并返回 null，否则弹框（返回该框）
     *
     * @param onCancel 取消时执行，可为 null
     */
    public static Dialog showNetFlowOnce(Context context, final Runnable onConfirm, final Runnable onCancel) {
        // Once agreed, the dialog is skipped and onConfirm runs at once on the calling thread,
        // with null as the return value.
        if (sNetFlowAgreed) {
            if (onConfirm != null) {
                onConfirm.run();
            }
            return null;
        }
        return showDialog(context, "当前为移动网络，继续播放将消耗流量，是否继续？", new Runnable() {
            @Override
            public void run() {
                // The flag is set only on confirm and before onConfirm runs. Cancelling leaves it
                // false, so the next call asks again.
                sNetFlowAgreed = true;
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        }, onCancel);
    }

    /**
     * 用流量下载前每次提示
     */
    public static Dialog showNetFlowWarning(Context context, Runnable onConfirm) {
        // No cancel action is passed and sNetFlowAgreed is never read or set, so this asks on
        // every call.
        return showDialog(context, "当前为移动网络，继续将消耗流量，是否继续？", onConfirm, null);
    }

    private static Dialog showDialog(Context context, String msg, final Runnable onConfirm, final Runnable onCancel) {
        // When isContextAlive is false no dialog is built, null is returned and neither runnable
        // runs.
        if (!ContextUtil.isContextAlive(context)) {
            return null;
        }
        NoahAlertDialog.Builder builder = new NoahAlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        // Only the two buttons run actions. No cancel listener is set, so a dialog closed any
        // other way runs neither onConfirm nor onCancel.
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
