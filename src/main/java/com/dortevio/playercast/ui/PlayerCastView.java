/*
 * Runs the casting flow over a video page. The caller first fills one shared PlayerCastViewData
 * with the video id, URL and optional time slot. startCast then picks a path from the global cast
 * state in PlayerCastManger and from whether the cast came from the floating button. Each path
 * either shows a Wi-Fi prompt, builds the device list through checkAndInit and searches for
 * devices, or swaps the device list for a ControlView that starts, resumes or seeks the remote
 * playback. While attached to a window it takes cast events and screen and network broadcasts, and
 * it reports opening and finishing to the host through the IPlayerCast listener.
 */
package com.dortevio.playercast.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.player.cast.IPlayerCastInterface;
import com.dortevio.player.util.HardwareUtil;
import com.dortevio.playercast.entity.PlayerCastState;
import com.dortevio.playercast.entity.RemoteItem;
import com.dortevio.playercast.manager.ClingManager;
import com.dortevio.playercast.manager.FunctionManager;
import com.dortevio.playercast.manager.PlayerCastManger;
import com.dortevio.playercast.ui.control.ControlManager;
import com.dortevio.playercast.ui.control.ControlView;
import com.dortevio.playercast.ui.device.DeviceData;
import com.dortevio.playercast.ui.device.DeviceView;
import com.dortevio.playercast.ui.floating.FloatingManager;
import com.dortevio.playercast.utils.CastEventUtil;
import com.dortevio.playercast.utils.DrawOverlayPermission;
import com.dortevio.playercast.utils.ScreenStatusReceiver;
import com.dortevio.playercast.utils.network.NetworkChangedReceiver;
import com.dortevio.playercast.utils.network.NetworkUtil;
import com.dortevio.playercast.widget.ScaleFrameLayout;
import com.dortevio.teachingvideo.utils.PlayerLog;

public class PlayerCastView extends ScaleFrameLayout implements CastEventUtil.CastEventListener<PlayerCastEvent> {

    private IPlayerCastInterface.IPlayerCast mIPlayerCastImpl;
    /**
     * The same instance is handed to DeviceView and to each ControlView, so values set here reach
     * them without copying.
     */
    private PlayerCastViewData data = new PlayerCastViewData();
    private Activity mActivity;

    private FrameLayout flContainer;

    private DeviceView mDeviceView;
    private ControlView mControlView;

    private View rootView;
    private Dialog mWifiSetDialog;

    private ScreenStatusReceiver mScreenStatusReceiver;
    private NetworkChangedReceiver mNetworkChangedReceiver;

    public PlayerCastView(Activity context, IPlayerCastInterface.IPlayerCast mIPlayerCastImpl) {
        super(context);
        mActivity = context;
        setPlayerCastListener(mIPlayerCastImpl);
        mScreenStatusReceiver = new ScreenStatusReceiver();
        mNetworkChangedReceiver = new NetworkChangedReceiver(this);
        setStandardWidth(2000);
    }

    public PlayerCastView(Activity context) {
        this(context, null);
    }
    public void setPlayerCastListener(IPlayerCastInterface.IPlayerCast mIPlayerCastImpl) {
        this.mIPlayerCastImpl = mIPlayerCastImpl;
    }
    /**
     * Returning true consumes every touch, so touches on the overlay never reach views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * 设置视频的ID
     */
    public void setVideoId(String videoId) {
        data.setVideoId(videoId);
        PlayerLog.d("投屏的视频ID：" + videoId);
    }

    /**
     * 设置视频的地址
     */
    public void setVideoUrl(String videoUrl) {
        data.setVideoUrl(videoUrl);
        PlayerLog.d("投屏的视频地址：" + videoUrl);
        // Wraps the URL in a RemoteItem with fixed values for its other fields and makes it
        // ClingManager's current item. onWindowVisibilityChanged later compares this exact
        // instance to tell whether this page's video is still the one being cast.
        RemoteItem remoteItem = new RemoteItem("", "88888", "yxp", 100000L, "00:00:00", "960x540", videoUrl);
        data.setRemoteItem(remoteItem);
        ClingManager.getInstance().setRemoteItem(remoteItem);
    }

    /**
     * startPlayTime is stored first because deviceViewToControlView reads it from data. From the
     * floating button, a jump only seeks; otherwise the views are rebuilt and control reopens if a
     * device is remembered, or a search starts if not. Elsewhere, NONE or null shows the Wi-Fi
     * prompt, DEVICE_SELCET searches again, and CAST_CONTROL continues, restarts, seeks or
     * rebuilds control. Any other state only stores the start time.
     */
    public void startCast(long startPlayTime, boolean isJump) {
        data.setStartPlayTime(startPlayTime);
        if (data.isFromFloatView()) {
            if (isJump) { // 悬浮窗 投屏跳转
                PlayerLog.d("投屏进度跳转-来自悬浮窗");
                mControlView.jumpCast(startPlayTime);
            } else if (checkAndInit()) {
                PlayerLog.d("来自悬浮窗的投屏");
                if (DeviceData.getInstance().getCurrClingDevice() != null) {
                    floatViewToControlView();
                } else {
                    mDeviceView.searchDevice();
                }
            }
        } else {
            if (PlayerCastManger.getInstance().getCastState() == PlayerCastState.NONE || PlayerCastManger.getInstance().getCastState() == null) {
                PlayerLog.d("第一次投屏");
                showWifiSetDialog();
            } else if (PlayerCastManger.getInstance().getCastState() == PlayerCastState.DEVICE_SELCET) {
                if (checkAndInit()) {
                    PlayerLog.d("切换投屏视频-开始搜索设备");
                    mDeviceView.searchDevice();
                }
            } else if (PlayerCastManger.getInstance().getCastState() == PlayerCastState.CAST_CONTROL) {

                // Continues only when PlayerCastManger recorded this same Activity instance (by
                // hash code) and this video id, a device list exists, and the call is not a seek.
                // data.getVideoId() must be non-null here, since equals is called on it.
                if (mActivity.hashCode() == PlayerCastManger.getInstance().getActivityHashCode() && data.getVideoId().equals(PlayerCastManger.getInstance().getVideoId()) && mDeviceView != null && !isJump) { // 继续原来的投屏
                    continueCast();
                } else if (mControlView != null && mControlView.getVisibility() == VISIBLE) {
                    // 切换视频时，如果上一个视频已经投屏了
                    if (ControlManager.getInstance().getState() == ControlManager.CastState.STOPED) {
                        PlayerLog.d("切换投屏视频-已经在投屏控制页");
                        // 切换投屏视频 点击投屏按钮
                        PlayerCastManger.getInstance().setVideoId(data.getVideoId());
                        ControlManager.getInstance().destroy();
                        mControlView.startCast(startPlayTime);
                    } else { // 进度跳转
                        PlayerLog.d("投屏进度跳转-已经在投屏控制页");
                        mControlView.jumpCast(startPlayTime);
                    }
                } else {
                    // 切换投屏视频 点击投屏按钮
                    if (checkAndInit()) {
                        PlayerLog.d("切换投屏视频-即将进入控制页");
                        ControlManager.getInstance().destroy();
                        deviceViewToControlView();
                    }
                }
            }
        }
    }

    /**
     * Opened on the first cast. The settings button opens system Wi-Fi settings and leaves the
     * dialog open so the user can return and confirm. Confirm runs the same checks as the other
     * paths before searching.
     */
    public void showWifiSetDialog() {
        View view = inflate(getContext(), R.layout.cast_wifi_set_dialog, null);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        Button btnWifiSet = (Button) view.findViewById(R.id.btnWifiSet);
        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);

        mWifiSetDialog = new Dialog(mActivity, R.style.CastDialogTheme);
        mWifiSetDialog.setContentView(view);
        // Touches outside cannot dismiss the prompt, so it closes only by back key, the close icon
        // or confirm.
        mWifiSetDialog.setCanceledOnTouchOutside(false);
        mWifiSetDialog.show();
        // The back key cancels the dialog and lands here. The dismiss() calls from the buttons do
        // not fire this listener, which is why the close icon calls onFinish itself.
        mWifiSetDialog.setOnCancelListener(dialog -> {
            if (mIPlayerCastImpl != null) {
                mIPlayerCastImpl.onFinish();
            }
        });
        ivClose.setOnClickListener(v -> {
            mWifiSetDialog.dismiss();
            if (mIPlayerCastImpl != null) {
                mIPlayerCastImpl.onFinish();
            }
        });
        btnWifiSet.setOnClickListener(v -> {
            mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        });
        btnConfirm.setOnClickListener(v -> {
            mWifiSetDialog.dismiss();
            if (checkAndInit()) {
                mDeviceView.searchDevice();
            }
        });
    }

    public void setPlayTimeSlot(int start, int end) {
        data.setPlayTimeSlot(start, end);
    }

    /**
     * Checks the URL, then Wi-Fi, then overlay permission, stopping at the first failure, so a
     * missing URL shows its toast without testing the rest. Only on success is the view tree built
     * and true returned; callers rely on that before touching mDeviceView.
     */
    private boolean checkAndInit() {
        if (checkData() && NetworkUtil.isWifiNetwork(mActivity) && checkPermission()) {
            initView();
            return true;
        }
        return false;
    }

    /**
     * Each call inflates and adds another root layout and a new DeviceView, replacing the field.
     * onResume is sent to the host only when a cast state other than NONE or null exists, which is
     * never the case on a first cast.
     */
    private void initView() {
        if (mIPlayerCastImpl != null) {
            mIPlayerCastImpl.onStart();
        }
        rootView = inflate(getContext(), R.layout.cast_screen_cast, null);
        flContainer = (FrameLayout) rootView.findViewById(R.id.flContainer);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, rlp);
        if (mIPlayerCastImpl != null && PlayerCastManger.getInstance().getCastState() != PlayerCastState.NONE && PlayerCastManger.getInstance().getCastState() != null) {
            // 如果不是第一次，所用播放器需要执行onResume方法
            mIPlayerCastImpl.onResume();
        }
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDeviceView = new DeviceView(mActivity);
        mDeviceView.setPlayerCastViewData(data);
        flContainer.addView(mDeviceView, flp);
    }

    /**
     * 校验数据
     */
    private boolean checkData() {
        // Only null is rejected; an empty URL passes.
        if (data.getVideoUrl() == null) {
            Toast.makeText(mActivity, "数据未设置", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 权限校验
     */
    private boolean checkPermission() {
        return DrawOverlayPermission.checkPermission(mActivity);
    }

    /**
     * 切换投屏设备
     */
    public void changeDevice() {
        if (mControlView != null) {
            mControlView.stopCast();
            ControlManager.getInstance().destroy();
            flContainer.removeView(mControlView);
        }
        deviceViewToControlView();
    }

    /**
     * 断点续投
     */
    public void continueCast() {
        // Records the id first so a later startCast on this page is recognised as the same cast.
        PlayerCastManger.getInstance().setVideoId(data.getVideoId());
        mDeviceView.setVisibility(GONE);

        // Reuses a hidden ControlView if one exists rather than stacking a second one, and resumes
        // instead of starting.
        if (mControlView == null) {
            mControlView = new ControlView(mActivity, data);
            flContainer.addView(mControlView);
        }
        mControlView.resumetCast();
    }

    /**
     * 从DeviceView 进入 ControlView
     */
    public void deviceViewToControlView() {
        PlayerCastManger.getInstance().setVideoId(data.getVideoId());
        mDeviceView.setVisibility(GONE);
        mControlView = new ControlView(mActivity, data);
        long startTime = data.getStartPlayTime();

        int[] timeSlot = data.getPlayTimeSlot();

        if (timeSlot != null) {
            if ((timeSlot[1] < 0 || timeSlot[1] >= startTime) && timeSlot[0] >= 0 && startTime < timeSlot[0]) {
                startTime = timeSlot[0];
            }
        }
        mControlView.startCast(startTime);
        flContainer.addView(mControlView);
        // Cleared after use so a later entry that sets no new time begins at 0.
        data.setStartPlayTime(0);
    }

    /**
     * 从悬浮按钮进入ControlView
     */
    public void floatViewToControlView() {
        mDeviceView.setVisibility(GONE);
        mControlView = new ControlView(mActivity, data);
        flContainer.addView(mControlView);
        mControlView.resumetCast();
    }

    /**
     * 从ControlView 进入 DeviceView
     */
    public void controlViewToDeviceView() {
        // The control view is only hidden, not removed, so RETURN_TO_CONTROL can show and resume
        // it again.
        mDeviceView.setVisibility(VISIBLE);
        mControlView.setVisibility(GONE);
        mDeviceView.searchDevice();
    }

    @Override
    public void onCastEvent(PlayerCastEvent event) {
        switch (event.getEventType()) {
            case CLOSE_SCREEN_CAST:
                onFinish();
                break;
            case BACK_SCREEN_CAST:
                // When present, the event data is an Integer control-view id. The floating button
                // and onFinish run only for this view's id, for events with no data, or when no
                // ControlView exists; events with other ids are ignored.
                if (event.getEventData() == null || mControlView == null || (Integer) event.getEventData() == mControlView.getEventId()) {
                    FloatingManager.showFloatBtn(mActivity);
                    if (mIPlayerCastImpl != null) {
                        mIPlayerCastImpl.onFinish();
                    }
                }
                break;
            case RETURN_TO_CONTROL:
                mControlView.setVisibility(VISIBLE);
                mControlView.resumetCast();
                break;
            case SELECT_NEW_DEVICE:
                changeDevice();
                break;
            case CONTROL_TO_DEVICE:
                controlViewToDeviceView();
                break;
            case PRACTICAL_ONE_PRACTICAL:
                // Only the first function found, in this order of priority, gets a callback.
                if (FunctionManager.getInstance().isContainsFunction("add_practice_one_practice")) {
                    FunctionManager.getInstance().handCallBack("add_practice_one_practice");
                } else if (FunctionManager.getInstance().isContainsFunction("add_interesting_colloquialism")) {
                    FunctionManager.getInstance().handCallBack("add_interesting_colloquialism");
                } else if (FunctionManager.getInstance().isContainsFunction("add_evaluation")) {
                    FunctionManager.getInstance().handCallBack("add_evaluation");
                }
                break;

            case CHANGE_VIDEO:
                // Takes the URL from the item ClingManager now holds; data's RemoteItem field is
                // left as it is.
                RemoteItem remoteItem = ClingManager.getInstance().getRemoteItem();
                data.setVideoUrl(remoteItem.getUrl());
                // 此处仅设置视频地址，不改变投屏的进度
                break;
        }
    }

    /**
     * flContainer is set only in initView, so that must have run first. Only the container's
     * children are removed; rootView stays attached.
     */
    public void onFinish() {
        flContainer.removeAllViews();
        if (mIPlayerCastImpl != null) {
            mIPlayerCastImpl.onFinish();
        }
    }


    /**
     * Forwards to whichever child is visible, checking the device list first.
     */
    public void onWifiStateChanege(int state) {
        if (mDeviceView != null && mDeviceView.getVisibility() == VISIBLE) {
            mDeviceView.onWifiStateChanege(state);
        } else if (mControlView != null && mControlView.getVisibility() == VISIBLE) {
            mControlView.onWifiStateChanege(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Full screen means the measured width equals the screen width exactly; anything narrower
        // is marked small-screen before the children resize their titles.
        boolean isfullscreen = getMeasuredWidth() == HardwareUtil.getScreenWidth();
        PlayerCastManger.getInstance().setSmallScreen(!isfullscreen);
        if (mDeviceView != null) {
            mDeviceView.updateTitleSize();
        }
        if (mControlView != null) {
            mControlView.updateTitleSize();
            mControlView.updateScreenChangeIv();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregistering in onDetachedFromWindow, so events and broadcasts arrive
        // only while attached.
        CastEventUtil.getDefault().register(this);
        mScreenStatusReceiver.registSreenStatusReceiver(mActivity);
        mNetworkChangedReceiver.registSreenStatusReceiver(mActivity);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CastEventUtil.getDefault().unregister(this);
        mScreenStatusReceiver.unregisterReceive(mActivity);
        mNetworkChangedReceiver.unregisterReceive(mActivity);

        // Only an unfinished device selection is reset. An active CAST_CONTROL state survives
        // detach, so a later startCast can continue it.
        if (PlayerCastManger.getInstance().getCastState() == PlayerCastState.DEVICE_SELCET) {
            // 从设备选择页退出的情况下，重置状态
            PlayerCastManger.getInstance().setPlayerCastState(PlayerCastState.NONE);
        }
    }


    public void setIsFromFloatView(boolean isFromFloatView) {
        data.setIsFromFloatView(isFromFloatView);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The item check is by reference. If ClingManager holds a different item, another video is
        // being cast and the host is told to finish. Otherwise the floating button is hidden while
        // this overlay is on screen.
        if (visibility == VISIBLE && isShown()) {
            // 正在投屏的视频不是本页面设置的视频时，退出投屏
            if (data.getRemoteItem() != ClingManager.getInstance().getRemoteItem()) {
                if (mIPlayerCastImpl != null) {
                    mIPlayerCastImpl.onFinish();
                }
            } else {
                if (PlayerCastManger.getInstance().isShowFloatBtn()) {
                    FloatingManager.hideFloatBtn(mActivity);
                }
            }
            PlayerCastManger.getInstance().setIsVisible(true);
        } else {
            PlayerCastManger.getInstance().setIsVisible(false);
        }
    }

    /**
     * Safe to call before any dialog was created.
     */
    public void closeWifiSetDialog() {
        if (mWifiSetDialog != null && mWifiSetDialog.isShowing()) {
            mWifiSetDialog.dismiss();
        }
    }
}
