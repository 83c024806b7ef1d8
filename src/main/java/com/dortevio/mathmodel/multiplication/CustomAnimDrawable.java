/*
 * Wraps an AnimationDrawable and restarts it, telling the listener about the start right away. The
 * end is reported by a delayed post on the main thread after the sum of all frame durations. The
 * listener is read when each event fires, so it can be set or changed before then.
 */
package com.dortevio.mathmodel.multiplication;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays an AnimationDrawable and reports its start and its end (after the frames' total time).
 */
public class CustomAnimDrawable {
    private final AnimationDrawable animation;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimationDrawableListener listener;

    public interface AnimationDrawableListener {
        void onAnimationStart(AnimationDrawable animation);

        void onAnimationEnd(AnimationDrawable animation);
    }

    public CustomAnimDrawable(AnimationDrawable animation) {
        this.animation = animation;
    }

    public void setAnimationListener(AnimationDrawableListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Stopping first makes start replay from the first frame even if the animation is already
        // running.
        animation.stop();
        animation.start();
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
        // For example, 10 frames of 80 ms each report the end after 800 ms; this is one pass, even
        // for a looping drawable.
        int duration = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            duration += animation.getDuration(i);
        }
        // Cancels the end report of an earlier start, so only the latest run reports an end.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onAnimationEnd(animation);
            }
        }, duration);
    }
}
