package com.dortevio.haidianvideo;

/**
 * The floating player's controller and its callbacks.
 */
public interface ControllerOverlay {

    interface Listener {
        void onHidden();

        void onShown();

        void onPlayPause();

        void onReplay();

        void onSeekStart();

        void onSeekMove(int time);

        void onSeekEnd(int time);

        /** A dot (exercise point) on the time bar was tapped. */
        void onSeekInDotTime(int dotindex, int dottime);

        void onDelete();

        void onLoading();

        void onVolume();

        void onPlaying();

        void onModeChange();

        void onShowLecture();

        void onCancel();
    }
}
