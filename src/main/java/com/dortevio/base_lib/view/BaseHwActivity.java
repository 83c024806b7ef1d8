/*
 * Adds network-state handling, a no-network dialog, a simple alert dialog, a fixed camera and
 * storage permission list, and login and system-version checks to the base activity. Connectivity
 * broadcasts reach NetworkChangeReceiver, which registNetworkChangeReceiver registers and which
 * forwards each one to mNetStateListener as hasNet or noNet. That listener comes from
 * setNetStateListener, which returns null here, so broadcasts do nothing unless a subclass
 * overrides it. setPreNetDetcCallback offers a ready callback that records the state in mHasNet
 * and shows or hides the no-network dialog. A registration should be paired with unregistReceiver.
 */
package com.dortevio.base_lib.view;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.dortevio.base_lib.presenter.IBasePresenter;
import com.dortevio.base_lib.util.ContextUtil;
import com.dortevio.base_lib.util.NetUtil;
import com.dortevio.base_lib.util.SystemPropertiesUtil;
import com.dortevio.base_lib.util.ULog;
import com.dortevio.base_lib.util.UserInfoUtil;
import com.dortevio.base_lib.widget.CustomDialog;
import com.dortevio.knowledge.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseHwActivity<P extends IBasePresenter> extends BaseActivity<P> implements CustomAdapt {

    protected SoundPool mSoundPool = null;

    private HashMap<String, Integer> soundIDs = new HashMap<>();
    /**
     * Maps a tip name to its sound's duration in milliseconds, as filled by saveSoundIDLength.
     */
    private HashMap<String, Integer> soundIDLengths = new HashMap<>();

    private long lastPlayStartTime;

    // 当前是否有网络
    protected AtomicBoolean mHasNet = new AtomicBoolean(true);

    /**
     * Built lazily on the first showNetDialog call and reused afterwards.
     */
    protected Dialog noNetDialog;

    protected interface IArPhotoStateCallback {
        void hasArPhote();

        void noArPhoto();
    }

    /**
     * hasNet is called when a connectivity broadcast finds a connection, and noNet is called
     * otherwise.
     */
    protected interface INetStateCallback {
        void hasNet();

        void noNet();
    }

    protected interface IPreDetcCallback {
        void preDetcSuccess();

        void preDetcFail();
    }

    protected IArPhotoStateCallback mArPhotoStateListener;

    protected INetStateCallback mNetStateListener;

    /**
     * 本地配置两个适配的值。
     *
     * @return boolean true 设计图是通用的，宽度无需调整，以宽度为基准适配。
     * false 设计图是专用的，高度不需调整，以高度为基准适配。
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * 设计图宽度，如果是通用图，默认宽度为1333
     * 如果是专用图，高度为800
     */
    @Override
    public float getSizeInDp() {
        if (isBaseOnWidth())
            return 1333f;
        else
            return 800f;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 保存提示音的长度
     */
    private void saveSoundIDLength(String soundFileName, String tip) {
        // A temporary MediaPlayer is prepared on the asset only to read its duration, then
        // released. On IOException, such as a missing asset, nothing is stored and the error is
        // logged under hw_chk.
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getAssets().openFd(soundFileName));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            int length = mediaPlayer.getDuration();
            soundIDLengths.put(tip, length);
            mediaPlayer.reset();
            mediaPlayer.release();
        } catch (IOException e) {
            ULog.e("hw_chk", e.toString());
        }
    }

    protected void showNetDialog() {
        if (noNetDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.net_disconnect));
            // Cancel closes the dialog and finishes the activity.
            builder.setLeftButton(getString(R.string.mvp_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }
            });
            builder.setRightButton(getString(R.string.mvp_go_connect), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system network settings and then finishes this activity, so the
                    // screen is left whichever button is pressed.
                    NetUtil.startNetSetting(BaseHwActivity.this);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (noNetDialog != null) {
                        noNetDialog.dismiss();
                    }
                    finish();
                }
            });
            noNetDialog = builder.create();
            noNetDialog.setCanceledOnTouchOutside(false);
            noNetDialog.setCancelable(false);
            // The dialog is not cancelable, so this listener is what lets Back close it and finish
            // the activity. Returning false leaves the key event unconsumed.
            noNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (noNetDialog != null) {
                            noNetDialog.dismiss();
                        }
                        finish();
                    }
                    return false;
                }
            });
        }
        // Skips showing when the dialog is already visible or when ContextUtil reports that this
        // activity is no longer alive.
        if (noNetDialog.isShowing() || !ContextUtil.isContextAlive(this)) {
            return;
        }
        noNetDialog.show();
    }

    protected void dismissNetDialog() {
        if (noNetDialog != null && noNetDialog.isShowing()) {
            noNetDialog.dismiss();
        }
    }

    protected void showAlertDialog(String warnStr) {
        // A new dialog is built on every call. Both buttons are turned off, and it is cancelable
        // with an outside touch allowed, so the user closes it by Back or a tap outside.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setMessage(warnStr);
        customBuilder.enableLeftBtn(false);
        customBuilder.enableRightBtn(false);
        Dialog alertDialog = customBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Default null, meaning no pre-detection callback.
     */
    protected IPreDetcCallback setPreDetcCallback() {
        return null;
    }

    /**
     * Returns a new callback on each call. Both branches update mHasNet before touching the
     * dialog.
     */
    protected INetStateCallback setPreNetDetcCallback() {
        return new INetStateCallback() {
            @Override
            public void hasNet() {
                mHasNet.set(true);
                dismissNetDialog();
            }

            @Override
            public void noNet() {
                mHasNet.set(false);
                showNetDialog();
            }
        };
    }

    protected INetStateCallback mPreNetStateCallback;

    /**
     * The default null leaves the receiver without a listener, so connectivity broadcasts are
     * ignored unless a subclass returns one, such as the callback from setPreNetDetcCallback.
     */
    protected INetStateCallback setNetStateListener() {
        return null;
    }

    protected IArPhotoStateCallback mPreArPhotoStateCallback;

    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean isConn = NetUtil.isNetConn(context);
                // A connected network goes to hasNet and a lost one goes to noNet. With a null
                // listener, neither is called.
                if (isConn && mNetStateListener != null) {
                    mNetStateListener.hasNet();
                } else {
                    if (mNetStateListener != null)
                        mNetStateListener.noNet();
                }
            }
        }
    }

    private NetworkChangeReceiver mNetworkChangeReceiver;

    protected void registNetworkChangeReceiver() {
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter newworkIF = new IntentFilter();
        newworkIF.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The listener is assigned before registering, because this sticky broadcast can be
        // delivered with the current state right after registration.
        mNetStateListener = setNetStateListener();
        registerReceiver(mNetworkChangeReceiver, newworkIF);
    }

    protected void unregistReceiver() {
        // Does nothing if registNetworkChangeReceiver was never called. The field is not cleared
        // afterwards.
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
    }

    @Override
    protected List<String> permissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    /**
     * Empty hook: no reaction when permissions are missing.
     */
    @Override
    protected void onNoPermissions() {

    }

    @Override
    protected void permissionsDenied() {
    }

    @Override
    protected void allPermissionsGranted() {

    }

    /**
     * 判断版本是否太老了，需要升级系统
     */
    protected boolean checkVersionIsTooOld() {
        if (SystemPropertiesUtil.isSystemVersionTooOld()) { // 当前系统版本太老了，需要升级系统后才能使用
            return true;
        }
        return false;
    }

    /**
     * 判断是否未登录
     */
    protected boolean judgeAndNoticeLogin() {
        // True when the user is not logged in, meaning the UserInfo type is 0. It only reports the
        // state and shows nothing to the user.
        return !UserInfoUtil.isLogin(BaseHwActivity.this);
    }
}
