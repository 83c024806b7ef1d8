/*
 * Plays a frame-by-frame AnimationDrawable as an ImageView background. A Handler notifies an
 * optional listener once, after a delay equal to the summed frame durations, or at once when the
 * view has no background.
 */
package com.dortevio.pointline.utils;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.dortevio.knowledge.R;

public class FrameAnimBalls {

    public static final int COLOR_RED = R.drawable.anim_ball_red;
    public static final int COLOR_GREEN = R.drawable.anim_ball_green;
    public static final int COLOR_YELLOW = R.drawable.anim_ball_yellow;
    public static final int COLOR_BLUE = R.drawable.anim_ball_blue;

    public static final int ENGLISH_COLOR_RED = R.drawable.anim_english_ball_red;
    public static final int ENGLISH_COLOR_YELLOW = R.drawable.anim_english_ball_yellow;
    public static final int ENGLISH_COLOR_GREEN = R.drawable.anim_english_ball_green;

    /**
     * animColorResource must inflate to an AnimationDrawable, such as the constants above; any
     * other drawable fails the cast with ClassCastException.
     */
    public static void startAnim(ImageView imageView, int animColorResource, final AnimationListener listener){

        imageView.setBackgroundResource(animColorResource);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();

            int delay = 0;

            // Three frames of 100 ms each give a 300 ms delay, which is one pass through the
            // frames.
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                delay += animationDrawable.getDuration(i);
            }

            // The no-argument Handler binds to the calling thread's Looper, so startAnim must run
            // on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(listener != null){
                        listener.onAnimationEnd();
                    }
                }
            }, delay);
        }else{
            if(listener != null){
                listener.onAnimationEnd();
            }
        }
    }


    public interface AnimationListener{
        void onAnimationEnd();
    }

}
