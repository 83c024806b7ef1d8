package com.dortevio.haidianvideo;

import android.view.View;

/**
 * The same one-turn flip as com.dortevio.teachingvideo.avyplayer.MicroVideoTurnOver3d, under this
 * package's name.
 */
public class MicroVideoTurnOver3d extends com.dortevio.teachingvideo.avyplayer.MicroVideoTurnOver3d {

    public MicroVideoTurnOver3d(View container, OnAnimationEndListener onAnimationEndListener) {
        super(container, onAnimationEndListener);
    }
}
