/*
 * Base for mistake-note screens that need the network: on every resume it checks connectivity, and
 * when there is none it sets isUpdate and shows one settings prompt; otherwise it closes a prompt
 * still on screen. Subclasses read isUpdate to reload their data once the network returns.
 */
package com.dortevio.mistakenote;

import android.app.AlertDialog;
import android.app.Dialog;

import com.dortevio.knowledge.R;

/**
 * 错题本页面的基类：加载框、AutoSize 适配（见 CommonActivity），以及无网络提示。
 * 回到页面时若没有网络，弹出网络设置提示（networKDialog）并置 isUpdate，子类在网络恢复后据此刷新数据。
 */
public class BaseActivity extends CommonActivity {

    /** 子类的确认/删除等对话框 */
    protected Dialog downlaodDialog;
    /** 无网络提示 */
    protected Dialog networKDialog;
    /** 因无网络未能加载，网络恢复后需要刷新 */
    protected boolean isUpdate;
    /** 蓝牙小打印机是否已连接 */
    protected boolean mIsSmallPrinterConnected;
    /** 当前科目 */
    protected String mSubject;
    /** 当前年级 */
    protected String mGrade;

    @Override
    protected void onResume() {
        super.onResume();
        // isUpdate is only set here and never cleared in this class, so clearing it after a reload
        // is left to subclasses.
        if (!com.dortevio.tool.Utils.isNetAvailable(this)) {
            isUpdate = true;
            showNetworkDialog();
        } else if (networKDialog != null && networKDialog.isShowing()) {
            networKDialog.dismiss();
        }
    }

    private void showNetworkDialog() {
        // Skips when the activity is finishing, since a dialog shown then has no window to attach
        // to, and when a prompt is already up, so repeated resumes never stack dialogs.
        if (isFinishing() || (networKDialog != null && networKDialog.isShowing())) {
            return;
        }
        networKDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.network_error)
                .setPositiveButton("设置", (dialog, which) -> {
                    try {
                        // Opens the system wireless settings; a device without that screen throws
                        // ActivityNotFoundException, which is only logged.
                        startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        networKDialog.show();
    }
}
