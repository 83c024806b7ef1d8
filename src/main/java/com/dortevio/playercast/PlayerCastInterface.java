/*
 * Implements the player's casting interface by passing view work to one PlayerCastView and reading
 * state from the PlayerCastManger and FunctionManager singletons. init must run first, because it
 * builds the view that every view-backed method dereferences. Queries such as isCasting and
 * getPlayingPosition read shared singleton state, so they reflect the process-wide cast and not
 * just this instance.
 */
package com.dortevio.playercast;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dortevio.player.cast.IPlayerCastInterface;
import com.dortevio.playercast.entity.PlayerCastState;
import com.dortevio.playercast.manager.FunctionManager;
import com.dortevio.playercast.manager.PlayerCastManger;
import com.dortevio.playercast.ui.PlayerCastView;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.util.HashMap;

/**
 * @Description 对外接口
 */
public class PlayerCastInterface implements IPlayerCastInterface {
    private PlayerCastView playerCastView;

    @Override
    public void init(Context context) {
        // Throws ClassCastException if the Context passed in is not an Activity.
        playerCastView = new PlayerCastView((Activity) context);
    }

    @Override
    public View getView() {
        return playerCastView;
    }

    @Override
    public String getVideoId() {
        return PlayerCastManger.getInstance().getVideoId();
    }

    @Override
    public void setVideoUrl(String url) {
        playerCastView.setVideoUrl(url);
    }

    @Override
    public void setVideoId(String videoId) {
        playerCastView.setVideoId(videoId);
    }

    @Override
    public void setVideoListMap(HashMap<String, String> videoListMap){

    }

    @Override
    public void setFromFloatView(boolean isFrom) {
        playerCastView.setIsFromFloatView(isFrom);
    }

    @Override
    public void cast(long seek, boolean IsNeedSearch) {
        playerCastView.startCast(seek, IsNeedSearch);
    }

    @Override
    public void setPlayerCastListener(IPlayerCast playerCast) {
        playerCastView.setPlayerCastListener(playerCast);
    }

    @Override
    public void addFunction(String function, IFunctionCallBack mFunctionCallBack) {
        // Adds the callback under this name in the shared FunctionManager, or replaces the one
        // already there; clearFunction removes them all.
        FunctionManager.getInstance().addFunction(function,mFunctionCallBack);
    }

    @Override
    public void clearFunction() {
        FunctionManager.getInstance().clear();
    }

    @Override
    public boolean isCasting() {
        // True only in CAST_CONTROL. NONE, DEVICE_SELCET and a state that was never set (null) all
        // give false.
        boolean result = PlayerCastManger.getInstance().getCastState() == PlayerCastState.CAST_CONTROL;
        PlayerLog.d("当前投屏状态：" + PlayerCastManger.getInstance().getCastState());
        PlayerLog.d("是否正在投屏：" + result);
        return result;
    }

    @Override
    public boolean isSelectingDevice() {
        return PlayerCastManger.getInstance().getCastState() == PlayerCastState.DEVICE_SELCET;
    }

    @Override
    public void setCasting() {
        // Changes only the shared state, so afterwards isCasting returns true for every
        // PlayerCastInterface instance.
        PlayerCastManger.getInstance().setPlayerCastState(PlayerCastState.CAST_CONTROL);
    }

    //教学视频页面悬浮按钮
    @Override
    public boolean isFloatingViewShowing() {
        boolean result = PlayerCastManger.getInstance().isShowFloatBtn();
        PlayerLog.d("悬浮按钮是否显示：" + result);
        return result;
    }

    @Override
    public void closeWifiSetDialog() {
        playerCastView.closeWifiSetDialog();
    }

    /**
     * The manager stores whole seconds, so a stored 75 is returned as 75000.
     */
    @Override
    public int getPlayingPosition() {
        //转ms
        return PlayerCastManger.getInstance().getPlayingPosition() * 1000;
    }

    @Override
    public void setPlayTimeSlot(int startTime, int endTime) {
        playerCastView.setPlayTimeSlot(startTime,endTime);
    }


}
