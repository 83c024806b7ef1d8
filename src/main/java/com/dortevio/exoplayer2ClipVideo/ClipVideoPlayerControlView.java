package com.dortevio.exoplayer2ClipVideo;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * The short-video controller and its callbacks: controller shown/hidden, and the play position
 * while playing.
 */
public class ClipVideoPlayerControlView extends PlayerControlView {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public interface OnPlayPositionListener {
        /** Called about twice a second while playing. */
        void onPlay(long duration, long position);
    }

    public ClipVideoPlayerControlView(Context context) {
        super(context);
    }

    public ClipVideoPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
