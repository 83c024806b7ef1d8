/*
 * Controls a video that is being cast to another device from a full-screen control layout. It
 * sends play, pause, stop, seek and volume commands through ControlManager. ControlManager's
 * listener forwards position and transport reports to controlHandle as messages, and onPosition
 * and onTransport turn such reports into view updates. isConnectSuc is the main gate: startCast
 * clears it, onPosition sets it once the reported position passes the start time, and until then
 * play, seek, fast-seek and volume input is refused. PlayerCastManger holds the playing position
 * in milliseconds, while the seek bar, mPlayDuration and seek targets use seconds.
 */
package com.dortevio.playercast.ui.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.player.util.HandlerUtil;
import com.dortevio.player.util.PlayerNetUtil;
import com.dortevio.player.util.PlayerToast;
import com.dortevio.playercast.NoahPlayerCastControl;
import com.dortevio.playercast.callback.ControlCallback;
import com.dortevio.playercast.entity.AVTransportInfo;
import com.dortevio.playercast.entity.PlayerCastState;
import com.dortevio.playercast.entity.RemoteItem;
import com.dortevio.playercast.entity.RenderingControlInfo;
import com.dortevio.playercast.manager.ClingManager;
import com.dortevio.playercast.manager.FunctionManager;
import com.dortevio.playercast.manager.PlayerCastManger;
import com.dortevio.playercast.ui.PlayerCastEvent;
import com.dortevio.playercast.ui.PlayerCastViewData;
import com.dortevio.playercast.ui.device.DeviceData;
import com.dortevio.playercast.utils.CastEventUtil;
import com.dortevio.playercast.utils.TitleUtil;
import com.dortevio.playercast.utils.network.NetworkUtil;
import com.dortevio.teachingvideo.utils.ClickUtil;
import com.dortevio.teachingvideo.utils.PlayerLog;
import com.vmloft.develop.library.tools.utils.VMDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 控制投屏的View
 */
public class ControlView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Hosts the dialogs and toasts. Its hash code is registered with PlayerCastManger in initData,
     * and it is finished when the Wi-Fi mismatch dialog is cancelled.
     */
    private final Activity mActivity;

    /**
     * Random id chosen once per view; it is posted with the BACK_SCREEN_CAST event from the back
     * button and is readable through getEventId.
     */
    private int eventId = new Random().nextInt();

    // 标记屏幕是否可见
    private boolean isVisible;

    private ImageView ivBack;//返回按钮
    private TextView tvTitle;//标题
    private Button btnExcercis;//练习按钮
    private ImageView ivClose;//退出投屏按钮
    private Button btnChangeDevice;//切换设备按钮

    /**
     * Max and progress are in seconds: onPosition sets the max to mPlayDuration and the progress
     * to the reported position.
     */
    private SeekBar sbPlay;//播放进度滑动条
    private TextView tvPlayTime;//当前播放时长
    private TextView tvMaxTime;//总时长
    private ImageView ivFastBack;//快退
    private ImageView ivPlay;//暂停/播放
    private ImageView ivScreenScale;//切换投屏的显示
    private ImageView ivFastForward;//快进
    private TextView tvTryConnect;//重试连接按钮

    private ImageView ivVolumeAdd;//音量+
    private ImageView ivVolumeSub;//音量-

    //按下时的方向控制提示
    private ImageView ivControlTop;
    /**
     * Each arrow hint is shown on ACTION_DOWN of the matching seek or volume button and hidden
     * again on ACTION_UP in onTouch.
     */
    private ImageView ivControlLeft;
    private ImageView ivControlRight;
    private ImageView ivControlBottom;

    private LinearLayout llControlFinish;//播放结束提示界面;
    /**
     * Shown in turn with llControlFinish: onTvPlayFinish hides the controls and shows the finish
     * panel, and onTvPlayCast reverses that once connected.
     */
    private RelativeLayout rlControl;//控制布局

    // 当前音量
    private int mCurrVolume = 20;
    // 投屏的播放总时间
    private int mPlayDuration = -1;
    // 快进快退的步长（秒）
    private int mPlayTimeStep = 4;
    // 起始时间
    private long mStartTime = 0;
    // 是否连接成功（播放开始）
    private boolean isConnectSuc = false;

    // 显示WiFi不同时显示的弹窗
    private Dialog dlgWifiChange;
    /**
     * Network-settings dialog kept from onWifiStateChanege for state 1, so it can be dismissed
     * before the Wi-Fi mismatch dialog is shown or when state 3 arrives.
     */
    private Dialog dlgNetworkSet;

    /**
     * Created in initData; the control listener posts every position report (what 0x01) and
     * transport report (what 0x02) to it instead of touching views directly.
     */
    private ControlHandle controlHandle;

    /**
     * May stay null; setPlayingPosition checks for null before reading the time slot.
     */
    private PlayerCastViewData playerCastViewData;


    /**
     * setPlayingPosition reads the time slot again on every call, so new data applies from the
     * next position update.
     */
    public void setPlayCastData(PlayerCastViewData playerCastViewData) {
        this.playerCastViewData = playerCastViewData;
    }

    public int getEventId() {
        return eventId;
    }

    /**
     * Order matters: initData writes into views found by initView, and initEvent registers a
     * listener that posts to controlHandle, which initData creates. The cast data is set last, so
     * it is null during these steps.
     */
    public ControlView(Activity activity,PlayerCastViewData playerCastViewData) {
        super(activity);
        this.mActivity = activity;
        initView();
        initData();
        initEvent();
        setPlayCastData(playerCastViewData);
    }


    private void initView() {
        // Inflated without a parent and then added with addView, becoming this layout's child.
        View view = inflate(getContext(), R.layout.cast_control, null);
        ivBack = view.findViewById(R.id.ivBack);
        tvTitle = view.findViewById(R.id.tvTitle);
        btnExcercis = view.findViewById(R.id.btnExcercis);
        ivClose = view.findViewById(R.id.cast_ctrl_close);
        btnChangeDevice = view.findViewById(R.id.btnChangeDevice);
        ivFastBack = view.findViewById(R.id.ivFastBack);
        ivFastForward = view.findViewById(R.id.ivFastForward);
        ivVolumeAdd = view.findViewById(R.id.ivVolumeAdd);
        ivVolumeSub = view.findViewById(R.id.ivVolumeSub);

        ivControlLeft = view.findViewById(R.id.ivControlLeft);
        ivControlTop = view.findViewById(R.id.ivControlTop);
        ivControlRight = view.findViewById(R.id.ivControlRight);
        ivControlBottom = view.findViewById(R.id.ivControlBottom);

        ivPlay = view.findViewById(R.id.ivPlay);
        tvPlayTime = view.findViewById(R.id.tvPlayTime);
        tvMaxTime = view.findViewById(R.id.tvMaxTime);
        sbPlay = view.findViewById(R.id.pbPlay);
        ivScreenScale = view.findViewById(R.id.ivScreenScale);
        tvTryConnect = view.findViewById(R.id.tvTryConnect);

        rlControl = (RelativeLayout) view.findViewById(R.id.rlControl);
        llControlFinish = (LinearLayout) view.findViewById(R.id.llControlFinish);

        // Refreshes the title size, screen-scale icon and exercise button once at creation;
        // updateExcercisBtn runs again on each startCast.
        updateTitleSize();
        updateScreenChangeIv();
        updateExcercisBtn();
        addView(view);
    }

    private void initData() {
        isVisible = true;
        // Registers this activity and the CAST_CONTROL state with the shared PlayerCastManger.
        PlayerCastManger.getInstance().setActivityHashCode(mActivity.hashCode());
        PlayerCastManger.getInstance().setPlayerCastState(PlayerCastState.CAST_CONTROL);
        RemoteItem remoteItem = ClingManager.getInstance().getRemoteItem();
        tvTitle.setText(DeviceData.getInstance().getCurrClingDeviceName());
        // A leading "00:" hour is dropped, so "00:05:30" shows as "05:30" while "01:05:30" stays
        // whole; getDuration() must not be null, since startsWith is called on it.
        if (remoteItem.getDuration().startsWith("00:")) {
            tvMaxTime.setText(remoteItem.getDuration().substring(3));
        } else {
            tvMaxTime.setText(remoteItem.getDuration());
        }
        controlHandle = new ControlHandle(this);

    }


    /**
     * progress is in milliseconds. If the time slot start is non-negative, ahead of progress and
     * inside the media length, playback is pushed to that start. For example, with a slot start of
     * 30000, progress 10000 and a 600 s duration, 30000 < 600000, so jumpCast(30000) seeks to 30
     * s. While mPlayDuration is still -1, the limit is -1000 and no jump happens. The position is
     * stored in PlayerCastManger in every case.
     */
    private void setPlayingPosition(int progress) {

        if (playerCastViewData != null&&playerCastViewData.getPlayTimeSlot() != null) {
            int[] playTimeSlot = playerCastViewData.getPlayTimeSlot();//重新获取需要投屏的时间；
            if (playTimeSlot[0] >= 0 && progress < playTimeSlot[0] && playTimeSlot[0] < mPlayDuration * 1000) {
                jumpCast(playTimeSlot[0]);
            }
        }

        PlayerCastManger.getInstance().setPlayingPosition(progress);
    }

    private void initEvent() {

        // 拖动并离开后回调
        sbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds and is formatted like the duration label, with a leading
                // "00:" removed. This runs for setProgress calls from onPosition as well as for
                // user drags.
                int time = seekBar.getProgress();

                if (VMDate.toTimeString(time).startsWith("00:")) {
                    tvPlayTime.setText(VMDate.toTimeString(time).substring(3));
                } else {
                    tvPlayTime.setText(VMDate.toTimeString(time));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The network check comes first, so the settings dialog appears even before the
                // connection succeeds. The seek target is the bar's progress in seconds.
                if (!NetworkUtil.isNetAvailable(mActivity)) {
                    PlayerNetUtil.startDialogNetSetting(mActivity);
                    return;
                }

                // Until a position past the start has been reported, a drag only moves the bar and
                // no seek is sent.
                if (!isConnectSuc) {
                    return;
                }
                seekCast(seekBar.getProgress());
            }
        });

        // 切换设备
        btnChangeDevice.setOnClickListener(this);
        // 退出
        ivBack.setOnClickListener(this);
        // 练一练
        btnExcercis.setOnClickListener(v -> {
            // Posting the practice event is all this button does; as its own lambda it skips the
            // ClickUtil gate in onClick.
            CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.PRACTICAL_ONE_PRACTICAL, null));
        });
        // 终止投屏
        ivClose.setOnClickListener(this);
        // 播放、暂停
        ivPlay.setOnClickListener(this);
        // 投屏尺寸
        ivScreenScale.setOnClickListener(this);

        // 音量+
        ivVolumeAdd.setOnTouchListener(this);
        // 音量-
        ivVolumeSub.setOnTouchListener(this);

        // 快进
        ivFastForward.setOnTouchListener(this);
        // 快退
        ivFastBack.setOnTouchListener(this);

        // 重试连接按钮
        tvTryConnect.setOnClickListener(this);

        // 校准当前 播放的位置
        ControlManager.getInstance().setOnControlListener(new ControlManager.OnControlListener() {

            @Override
            public void onPositionInfo(AVTransportInfo info) {
                // Each position report is wrapped in a new Message with what 0x01 and handed to
                // controlHandle.
                Message message = new Message();
                message.what = 0x01;
                message.obj = info;
                controlHandle.sendMessage(message);
            }

            @Override
            public void onTransportInfo(AVTransportInfo info) {
                // Transport-state reports go to the same handler with what 0x02.
                Message message = new Message();
                message.what = 0x02;
                message.obj = info;
                controlHandle.sendMessage(message);
            }

            // Volume reports are ignored, so mCurrVolume follows only presses made on this screen.
            @Override
            public void onVolume(RenderingControlInfo info) {
            }
        });
    }

    /**
     * Applies a position report. Time texts are turned into seconds by VMDate.fromTimeString; the
     * seek bar takes seconds and PlayerCastManger gets milliseconds. A null report does nothing,
     * and an empty field leaves its part unchanged.
     */
    public void onPosition(AVTransportInfo info) {
        if (info == null) {
            return;
        }

        if (!TextUtils.isEmpty(info.getTimePosition())) {
            int currPlayTime = (int) VMDate.fromTimeString(info.getTimePosition());
            sbPlay.setProgress(currPlayTime);
            // The cast counts as connected only once the device reports a position past
            // mStartTime. After startCast(95000), mStartTime is 95, so a report of 95 s keeps the
            // controls blocked and 96 s unblocks them. Nothing here clears the flag; startCast
            // resets it.
            if (currPlayTime > mStartTime && isConnectSuc == false) {
                isConnectSuc = true;
            }
            setPlayingPosition(currPlayTime * 1000);

            // Reaching exactly the known duration, with a position above zero, ends the session
            // the same way a STOPPED transport state does.
            if (currPlayTime > 0 && currPlayTime == mPlayDuration) {
                PlayerLog.d("投屏状态--投屏结束3");
                onTvPlayFinish();
            }
        }

        if (!TextUtils.isEmpty(info.getMediaDuration())) {
            // Any exception thrown in this block is caught and ignored.
            try {
                int mediaDuration = (int) VMDate.fromTimeString(info.getMediaDuration());
                // A changed duration resizes the seek bar and the fast-seek step. For 600 s the
                // step becomes 600 / 20 = 30 s; at 20 s or less the previous step (4 by default)
                // is kept.
                if (mPlayDuration != mediaDuration) {
                    mPlayDuration = mediaDuration;
                    sbPlay.setMax(mPlayDuration);
                    if (mPlayDuration > 20) {
                        mPlayTimeStep = mPlayDuration / 20;
                    }
                }

                if (info.getMediaDuration().startsWith("00:")) {
                    tvMaxTime.setText(info.getMediaDuration().substring(3));
                } else {
                    tvMaxTime.setText(info.getMediaDuration());
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Maps the device's transport state string onto ControlManager.CastState and the play/pause
     * icon. PLAYING and PAUSED_PLAYBACK also restore the control panel once connected. STOPPED and
     * every other non-empty state end the session through onTvPlayFinish, and TRANSITIONING only
     * records the state.
     */
    public void onTransport(AVTransportInfo info) {
        if (info == null) {
            return;
        }

        if (!TextUtils.isEmpty(info.getState())) {
            switch (info.getState()) {
                case "TRANSITIONING":
                    ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
                    break;
                case "PLAYING":
                    ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                    ivPlay.setImageResource(R.drawable.cast_vector_pause);
                    onTvPlayCast();
                    break;
                case "PAUSED_PLAYBACK":
                    ControlManager.getInstance().setState(ControlManager.CastState.PAUSED);
                    ivPlay.setImageResource(R.drawable.cast_play);
                    onTvPlayCast();
                    break;
                case "STOPPED":
                    ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                    ivPlay.setImageResource(R.drawable.cast_play);
                    PlayerLog.d("投屏状态--投屏结束1");
                    onTvPlayFinish();
                    break;
                // Any state not listed above is handled as a stop, including removal of the
                // callback and the finish panel.
                default:
                    ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                    ivPlay.setImageResource(R.drawable.cast_play);
                    PlayerLog.d("投屏状态--投屏结束2");
                    onTvPlayFinish();
                    break;
            }
        }

    }

    /**
     * Ignored while the window is hidden. State 3 closes an open network-settings dialog and
     * rechecks the Wi-Fi name. State 1 opens the network-settings dialog and keeps it for later
     * dismissal, and other values do nothing.
     */
    public void onWifiStateChanege(int state) {
        if (!isVisible) {
            return;
        }

        if (state == 3) {
            if (dlgNetworkSet != null && dlgNetworkSet.isShowing()) {
                dlgNetworkSet.dismiss();
            }
            showWifiChangeDialogIfNeed();
        } else if (state == 1) {
            dlgNetworkSet = PlayerNetUtil.startDialogNetSetting(mActivity);
        }
    }

    /**
     * The first feature found, in this order, decides the label; with none of the three the button
     * is hidden.
     */
    private void updateExcercisBtn() {
        if (FunctionManager.getInstance().isContainsFunction("add_practice_one_practice")) {
            btnExcercis.setVisibility(VISIBLE);
            btnExcercis.setText("练一练");
        } else if (FunctionManager.getInstance().isContainsFunction("add_interesting_colloquialism")) {
            btnExcercis.setVisibility(VISIBLE);
            btnExcercis.setText("趣味口语");
        } else if (FunctionManager.getInstance().isContainsFunction("add_evaluation")) {
            btnExcercis.setVisibility(VISIBLE);
            btnExcercis.setText("评测");
        } else {
            btnExcercis.setVisibility(GONE);
        }
    }

    /**
     * Only calls ControlManager.initPlayerCastCallback(); nothing on this view changes.
     */
    public void resumetCast() {
        // 恢复投屏回调
        PlayerLog.d("initPlayerCastCallback:恢复投屏");
        ControlManager.getInstance().initPlayerCastCallback();
    }

    // 开始投屏
    public void startCast(long currentPosition) {

        // The current SSID is saved as the cast network; showWifiChangeDialogIfNeed compares
        // against it later.
        PlayerCastManger.getInstance().setWifi(NetworkUtil.getWIFISSID(mActivity));

        // 投屏回调
        initEvent();

        // initEvent has already run when a negative position returns here, so listeners are
        // renewed even though no playback starts.
        if (currentPosition < 0) {
            return;
        }

        // currentPosition arrives in milliseconds and is in seconds from here on. 95000 becomes
        // 95, which is both the start time sent to the device and the threshold onPosition must
        // pass before the controls unlock.
        currentPosition /= 1000;
        mStartTime = currentPosition;
        isConnectSuc = false;//是否连接成功，发起投屏重置

        updateExcercisBtn();

        // 开始播放
        String startTime = VMDate.toTimeString(currentPosition);
        RemoteItem mRemoteItem = ClingManager.getInstance().getRemoteItem();
        PlayerLog.d("投屏的Url: " + mRemoteItem.getUrl());
        // TRANSITIONING is set before the request, so a play press in the meantime only shows the
        // connecting toast.
        ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);

        // On success the state becomes PLAYING and the pause icon is posted to the main handler,
        // so it changes on the UI thread whatever thread calls back. On error the state falls back
        // to STOPPED, so the next play press casts from the beginning.
        ControlManager.getInstance().newPlayCast(mRemoteItem, startTime, new ControlCallback() {
            @Override
            public void onSuccess() {
                PlayerLog.d("投屏状态--投屏中1");
                ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                PlayerLog.d("initPlayerCastCallback:成功开始投屏（不是从0开始投屏）");
                // 不是从0开始投屏
                ControlManager.getInstance().initPlayerCastCallback();
                HandlerUtil.getMainH().post(() -> ivPlay.setImageResource(R.drawable.cast_vector_pause));
            }

            @Override
            public void onError(int code, String msg) {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                PlayerLog.e(String.format("New play cast remote content failed %s", msg));
            }
        });
    }

    //跳转的投屏方法
    public void jumpCast(long jumpTime) {
        // Negative times mean restart: callbacks are dropped and the item is cast again from zero,
        // whose success path calls initPlayerCastCallback.
        if (jumpTime < 0) {//从头重新投屏
            ControlManager.getInstance().unInitCastCallback();
            newPlayCastRemoteContent();
            return;
        }


        // Non-negative times are milliseconds: 30000 seeks to 30 s, within the limits seekCast
        // applies.
        seekCast(jumpTime / 1000);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtil.click() returns false the click is dropped; this applies to every button
        // routed here.
        if (!ClickUtil.click()) {
            return;
        }
        // Changing device and the retry button act alike: both call unInitCastCallback and post
        // CONTROL_TO_DEVICE.
        if (v.getId() == R.id.btnChangeDevice) {
            PlayerLog.d("unInitPlayerCastCallback:切换设备");
            // 停止回调
            ControlManager.getInstance().unInitCastCallback();
            CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.CONTROL_TO_DEVICE, null));
        } else if (v.getId() == R.id.ivBack) {
            CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.BACK_SCREEN_CAST, eventId));
        } else if (v.getId() == R.id.cast_ctrl_close) {
            PlayerLog.d("unInitPlayerCastCallback:关闭投屏");
            PlayerToast.show(mActivity, "已退出投屏");
            // Stops playback on the device through ControlManager, then ends casting through
            // NoahPlayerCastControl.
            stopCast();
            NoahPlayerCastControl.stopCast();
        } else if (v.getId() == R.id.tvTryConnect) {
            PlayerLog.d("unInitPlayerCastCallback:重新连接");
            ControlManager.getInstance().unInitCastCallback();
            CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.CONTROL_TO_DEVICE, null));
        } else if (v.getId() == R.id.ivPlay) {

            // Play/pause is refused with a toast until onPosition has seen the cast pass its start
            // time.
            if (!isConnectSuc) {
                PlayerToast.show(mActivity, "请稍后再试");
                return;
            }

            play();
        }else if (v.getId() == R.id.ivScreenScale) {

            // Reports the scale change through FunctionManager, then flips the small-screen flag;
            // the icon is selected when the flag is false.
            FunctionManager.getInstance().handCallBack("add_screen_type_change");

            PlayerCastManger.getInstance().setSmallScreen(!PlayerCastManger.getInstance().isSmallScreen());
            updateScreenChangeIv();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The network and connection checks run on every touch event, ACTION_DOWN included, so
        // while they fail the arrow hints stay hidden; returning true consumes the touch either
        // way.
        if (!NetworkUtil.isNetAvailable(mActivity)) {
            PlayerNetUtil.startDialogNetSetting(mActivity);
            return true;
        }
        if (!isConnectSuc) {
            PlayerToast.show(mActivity, "请稍后再试");
            return true;
        }

        if (v.getId() == R.id.ivFastBack) {// 快退
            // Masking with ACTION_MASK strips the pointer-index bits so only the action kind is
            // compared; moves and other actions fall through with no effect.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                ivControlLeft.setVisibility(VISIBLE);
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                PlayerCastManger playercastManger = PlayerCastManger.getInstance();

                ivControlLeft.setVisibility(GONE);
                // Steps back from the stored position in seconds: at 65000 ms with a 4 s step the
                // target is 61 s. The new position is stored first (which may also jump to the
                // time slot start), and seekCast raises anything below 1 s to 1.
                int time = playercastManger.getPlayingPosition() / 1000 - mPlayTimeStep;

                setPlayingPosition(time * 1000);
                PlayerLog.d("设置播放进度--快退");
                seekCast(time);
            }
        } else if (v.getId() == R.id.ivFastForward) {// 快进
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                ivControlRight.setVisibility(VISIBLE);
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                PlayerCastManger playercastManger = PlayerCastManger.getInstance();
                ivControlRight.setVisibility(GONE);
                // The forward target is the stored position plus the step, capped at mPlayDuration
                // by seekCast; the stored position is left for the next report to update.
                int time = playercastManger.getPlayingPosition() / 1000 + mPlayTimeStep;
                PlayerLog.d("设置播放进度--快进");
                seekCast(time);
            }
        } else if (v.getId() == R.id.ivVolumeAdd) {// 音量+
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                ivControlTop.setVisibility(VISIBLE);
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                ivControlTop.setVisibility(GONE);
                // mCurrVolume changes before the device confirms anything.
                mCurrVolume = getNextVolume(true);
                setVolume(mCurrVolume);
            }
        } else if (v.getId() == R.id.ivVolumeSub) {// 音量—
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                ivControlBottom.setVisibility(VISIBLE);
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                ivControlBottom.setVisibility(GONE);
                mCurrVolume = getNextVolume(false);
                setVolume(mCurrVolume);
            }
        }
        return true;
    }

    /**
     * 返回下一个音量
     *
     * @param isAdd true 是加， false 是减
     * @return 下一个音量值
     */
    private int getNextVolume(boolean isAdd) {
        // Walks the fixed steps from 0 to 100. Going up, it takes the first step above the current
        // level: 20 gives 26 and 96 gives 100. Going down, it keeps the last step below: 20 gives
        // 16, 3 gives 0, and 0 stays 0 because no step is smaller.
        int volume = 0;
        List<Integer> volumeList = new ArrayList<>(Arrays.asList(0, 6, 10, 16, 20, 26, 30, 36, 40, 46, 50, 56, 60, 66, 70, 76, 80, 86, 90, 96, 100));
        for (int i = 0; i < volumeList.size(); i++) {
            if (isAdd) {
                if (volumeList.get(i) > mCurrVolume) {
                    volume = volumeList.get(i);
                    break;
                }
            } else {
                if (volumeList.get(i) < mCurrVolume) {
                    volume = volumeList.get(i);
                }
            }
        }
        // At 100 or above no step is larger, so the loop leaves 0; this turns that into 100, so
        // volume up at the top stays at 100.
        if (isAdd && volume == 0) {
            volume = 100;
        }
        return volume;
    }

    private void setVolume(int volume) {
        // 调节音量
        ControlManager.getInstance().setVolumeCast(volume, new ControlCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }

    // 播放
    private void play() {

        // Repeats the network check itself and opens the settings dialog instead of acting when
        // offline.
        if (!NetworkUtil.isNetAvailable(mActivity)) {
            PlayerNetUtil.startDialogNetSetting(mActivity);
            return;
        }

        // STOPPED casts from the beginning, PAUSED resumes and PLAYING pauses; TRANSITIONING or
        // any other state only shows a wait message.
        if (ControlManager.getInstance().getState() == ControlManager.CastState.STOPED) {
            newPlayCastRemoteContent();
        } else if (ControlManager.getInstance().getState() == ControlManager.CastState.PAUSED) {
            playCast();
        } else if (ControlManager.getInstance().getState() == ControlManager.CastState.PLAYING) {
            pauseCast();
        } else {
            PlayerToast.show(mActivity, "正在连接设备，稍后操作");
        }
    }

    // 从头开始投屏
    private void newPlayCastRemoteContent() {
        // Casts the current remote item from zero. On success the state becomes PLAYING,
        // initPlayerCastCallback is called and the pause icon is posted to the UI thread; on
        // failure the state goes back to STOPPED.
        RemoteItem mRemoteItem = ClingManager.getInstance().getRemoteItem();
        PlayerLog.d("mRemoteItem Url: " + mRemoteItem.getUrl());
        ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);

        ControlManager.getInstance().newPlayCast(mRemoteItem, new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                PlayerLog.d("initPlayerCastCallback:成功开始投屏（从0开始投屏）");
                ControlManager.getInstance().initPlayerCastCallback();
                HandlerUtil.getMainH().post(() -> ivPlay.setImageResource(R.drawable.cast_vector_pause));
            }

            @Override
            public void onError(int code, String msg) {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                PlayerLog.e(String.format("New play cast remote content failed %s", msg));
            }
        });
    }

    // 继续播放
    private void playCast() {
        // The state moves to PLAYING only after the device accepts; a failure is only logged and
        // leaves the state as it was.
        ControlManager.getInstance().playCast(new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                HandlerUtil.getMainH().post(() -> ivPlay.setImageResource(R.drawable.cast_vector_pause));
            }

            @Override
            public void onError(int code, String msg) {
                PlayerLog.e(String.format("Play cast failed %s", msg));
            }
        });
    }

    // 暂停
    private void pauseCast() {
        // PAUSED is set only on success; failures are only logged.
        ControlManager.getInstance().pauseCast(new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PAUSED);
                HandlerUtil.getMainH().post(() -> ivPlay.setImageResource(R.drawable.cast_play));
            }

            @Override
            public void onError(int code, String msg) {
                PlayerLog.e(String.format("Pause cast failed %s", msg));
            }
        });
    }

    // 停止投屏
    public void stopCast() {
        // STOPPED and the play icon are set only on success. The close button calls this just
        // before NoahPlayerCastControl.stopCast().
        ControlManager.getInstance().stopCast(new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                HandlerUtil.getMainH().post(() -> ivPlay.setImageResource(R.drawable.cast_play));
            }

            @Override
            public void onError(int code, String msg) {
                PlayerLog.e(String.format("Stop cast failed %s", msg));
            }
        });
    }

    // 跳转投屏的进度
    private void seekCast(long currPlayTime) {

        // Seconds are clamped into [1, mPlayDuration]: 0 or a negative value becomes 1, and 700 on
        // a 600 s item becomes 600. Both callbacks are empty, so the seek bar moves only on the
        // next position report.
        if (currPlayTime < 1) {
            currPlayTime = 1;
        }

        if (currPlayTime >= mPlayDuration) {
            currPlayTime = mPlayDuration;
        }

        String target = VMDate.toTimeString(currPlayTime);
        ControlManager.getInstance().seekCast(target, new ControlCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String msg) {
            }
        });

    }

    // 投屏中
    public void onTvPlayCast() {
        // The control panel returns only once connected; before that, PLAYING or PAUSED reports
        // leave the panels as they are.
        if (isConnectSuc) {
            rlControl.setVisibility(VISIBLE);
            llControlFinish.setVisibility(GONE);
        }
    }

    // 投屏结束
    public void onTvPlayFinish() {
        // Calls unInitCastCallback first, then replaces the control panel with the finish panel.
        PlayerLog.d("unInitPlayerCastCallback:电视退出投屏");
        ControlManager.getInstance().unInitCastCallback();
        rlControl.setVisibility(GONE);
        llControlFinish.setVisibility(VISIBLE);


        // The stored position is in milliseconds and is divided into seconds to compare with
        // mPlayDuration. The course-stars callback fires only when the last stored position equals
        // the full length, for example 600000 ms on a 600 s item.
        int currPlaytime = PlayerCastManger.getInstance().getPlayingPosition() / 1000;
        if (currPlaytime == mPlayDuration) {
            FunctionManager.getInstance().handCallBack("light_up_course_stars");
        }
    }

    public void updateTitleSize() {
        TitleUtil.updateTitleSize(tvTitle, ivBack, btnChangeDevice);
    }

    public void updateScreenChangeIv() {
        // Without the add_screen_type_change feature the icon keeps the layout's visibility. It is
        // selected when isSmallScreen() is false.
        if (FunctionManager.getInstance().isContainsFunction("add_screen_type_change")) {
            ivScreenScale.setVisibility(VISIBLE);
            ivScreenScale.setSelected(!PlayerCastManger.getInstance().isSmallScreen());

        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Becoming visible rechecks the network and the Wi-Fi name; hiding clears isVisible so
        // onWifiStateChanege stops reacting.
        if (visibility == View.VISIBLE) {
            isVisible = true;
            if (!NetworkUtil.isNetAvailable(mActivity)) {
                PlayerNetUtil.startDialogNetSetting(mActivity);
            }
            showWifiChangeDialogIfNeed();
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            isVisible = false;
        }
    }

    protected void showWifiChangeDialogIfNeed() {

        // A mismatch dialog that is already showing is not opened again.
        if (dlgWifiChange != null && dlgWifiChange.isShowing()) {
            return;
        }

        String castWifi = PlayerCastManger.getInstance().getWifi();
        String deviceWifi = NetworkUtil.getWIFISSID(mActivity);

        // No dialog appears when no cast SSID is stored; otherwise any difference from the current
        // SSID opens one. deviceWifi must not be null here, since equals is called on it.
        if (castWifi != null && !deviceWifi.equals(castWifi)) {

            if (dlgNetworkSet != null && dlgNetworkSet.isShowing()) {
                dlgNetworkSet.dismiss();
            }

            View view = inflate(getContext(), R.layout.cast_wifi_change_dialog, null);

            TextView tvCastWifi = view.findViewById(R.id.tvPlayerCastWifi);
            TextView tvDeviceWifi = view.findViewById(R.id.tvDeviceWifi);
            Button btnWifiSet = view.findViewById(R.id.btnWifiSet);
            Button btnChangeDevice = view.findViewById(R.id.btnChangeDevice);

            tvCastWifi.setText("投屏的WIFI:" + castWifi);
            tvDeviceWifi.setText("平板的WIFI:" + deviceWifi);

            // Touching outside does not close the dialog, but cancelling it, for example with the
            // back key, finishes the whole activity.
            dlgWifiChange = new Dialog(mActivity, R.style.CastDialogTheme);
            dlgWifiChange.setContentView(view);
            dlgWifiChange.setCanceledOnTouchOutside(false);
            dlgWifiChange.setOnCancelListener(dialog -> {
                mActivity.finish();
            });
            dlgWifiChange.show();

            // Closes the dialog and opens the system Wi-Fi settings; the names are compared again
            // when this view becomes visible.
            btnWifiSet.setOnClickListener(v -> {
                dlgWifiChange.dismiss();
                mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            });
            // Behaves like the change-device button: calls unInitCastCallback and posts
            // CONTROL_TO_DEVICE.
            btnChangeDevice.setOnClickListener(v -> {
                dlgWifiChange.dismiss();
                ControlManager.getInstance().unInitCastCallback();
                CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.CONTROL_TO_DEVICE, null));
            });
        }
    }

}
