/*
 * Contract for an object that is fed the playback position through setPosition and reports
 * exercise points and countdown times to an OnVideoExerListener.
 */
package com.dortevio.teachingvideo.widgets.videoexer;

import android.content.Context;

import com.dortevio.teachingvideo.utils.IMyPlayer;

public interface IVideoExerTimeDealer {

    void initLogic(Context context, IMyPlayer iMyPlayer, int destopHashCode, int startTime, int countdownTime, int countdown);

    void setOnVideoExerListener(OnVideoExerListener listener);

    void setPosition(int position);

    interface OnVideoExerListener {
        void onVideoExercise(int[] ints);
        void onCountdown(int time);
    }
}
