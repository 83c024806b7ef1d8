/*
 * Dispatches messages posted to this Handler to a ControlView, casting each message's obj to
 * AVTransportInfo for position and transport-state updates; volume messages are accepted but do
 * nothing.
 */
package com.dortevio.playercast.ui.control;

import android.os.Handler;
import android.os.Message;

import com.dortevio.playercast.entity.AVTransportInfo;

/**
 * @describe: 页面状态的Handle
 */
public class ControlHandle extends Handler {
    public static final int KEY_MSG_UPDATE_POSITION = 1;//更新播放进度
    public static final int KEY_MSG_UPDATE_TRANS_STATE =2;//更新播放状态
    public static final int KEY_MSG_UPDATE_VOLUME = 3;//更新音量

    private final ControlView controlView;

    public ControlHandle(ControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void handleMessage(Message msg) {
        // For the first two codes msg.obj must be an AVTransportInfo or the cast throws; unknown
        // codes fall through and are ignored.
        switch (msg.what) {
            case KEY_MSG_UPDATE_POSITION: //更新当前投屏进度
                controlView.onPosition((AVTransportInfo)msg.obj);
                break;
            case KEY_MSG_UPDATE_TRANS_STATE: //更新播放状态
                controlView.onTransport((AVTransportInfo)msg.obj);
                break;
            case KEY_MSG_UPDATE_VOLUME:
                break;
        }
    }
}
