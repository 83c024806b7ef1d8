package com.dortevio.teachingvideo.avyplayer;

import android.view.View;

/**
 * Playback controls drawn over the video. getView supplies the view to add to the layout, and user
 * actions come back through Listener.
 */
interface ControllerOverlay {
    public void setListener(ControllerOverlay.Listener listener);

    // Unhides the controller overlay.
    public void show();

    // Hides the controller overlay.
    public void hide();

    /**
     * Sets current time and total time. The overlay shows "current/total".
     * Caller should ensure current is less than or equal to total.
     */
    public void setTimes(int currentTimeMillis,
                         int totalTimeMillis);

    // start loading animation
    public void showLoading();

    public View getView();

    public void showErrorMessage(String message);

    /**
     * Changes the state to "PLAY", "PAUSE" or "ENDED".
     */
    public void showPlaying();

    public void showPaused();

    public void showEnded();

    // Reset the controller to the initial state.
    public void resetState();

    // The user can click replay button if canReplay is true.
    public void setCanReplay(boolean canReplay);

    // 删除功能
    public void showDelete();

    public void cancelDelete();

    // 重置时间到初始（0:0）
    void resetTime();

    public boolean isErrorState();

    /**
     * The listener interface for ControllerOverlay.
     */
    public interface Listener {
        void onDelete();   //删除

        void onCancel();   //取消删除

        void onHidden();  // 当动画隐藏完成时

        void onShown();  // 当动画显示完成时

        void onSeekMove(int time);

        void onSeekEnd(int time);

        void onSeekStart();

        void onPlayPause();

        void onReplay();

        void onLoading();//播放器加载层

        void onShowLecture();     // 显示习题课分割线等按钮

        void onPlaying();

        void onVolume();

        void onModeChange();
    }
}
