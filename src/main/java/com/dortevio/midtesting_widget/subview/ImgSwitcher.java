/*
 * Plays a list of images as a frame-by-frame animation set as the view's background, built either
 * from file paths or from bitmaps. Callers drive it with startAnimation and stopAnimation. For
 * one-shot playback a Handler posts the finish listener after the summed frame durations, so the
 * listener fires once per start unless the animation is stopped first. Touch events are never
 * consumed by this view.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.List;

public class ImgSwitcher extends ImageView {

    private AnimationDrawable animationDrawable;
    private Handler finishHandler;
    private AnimationFinish onFinish;
    /**
     * Kept separately from the drawable so startAnimation knows whether to schedule the finish
     * callback.
     */
    private boolean onShot;		// 是否单循环

    public ImgSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface AnimationFinish {
        public void onAnimFinish();
    }

    /**
     * Files that cannot be decoded give a null drawable and are skipped, so the animation may hold
     * fewer frames than paths, or none at all.
     */
    public ImgSwitcher(Context context, String[] images, int durationPerImg, boolean oneShot) {
        super(context, null);

        if(images == null)
            return;

        this.setScaleType(ScaleType.FIT_CENTER);

        onShot = oneShot;
        animationDrawable = new AnimationDrawable();
        for (int i = 0; i < images.length; i++) {
            Drawable frame = Drawable.createFromPath(images[i]);
            if(frame != null) {
                animationDrawable.addFrame(frame, durationPerImg);
            }
        }

        animationDrawable.setOneShot(oneShot);
        this.setBackground(animationDrawable);

    }

    public ImgSwitcher(Context context, List<Bitmap> images, int durationPerImg, boolean oneShot) {
        super(context, null);

        if(images == null || images.size() == 0)
            return;

        this.setScaleType(ScaleType.FIT_CENTER);
        // A single bitmap becomes a static background and animationDrawable stays null, so
        // startAnimation and stopAnimation do nothing for it.
        if(images.size() == 1)
        {
            Drawable frame = new BitmapDrawable(getResources(), images.get(0));
            this.setBackground(frame);
        }
        else
        {
            onShot = oneShot;
            animationDrawable = new AnimationDrawable();

            for (int i = 0; i < images.size(); i++) {
                Drawable frame = new BitmapDrawable(getResources(), images.get(i));
                animationDrawable.addFrame(frame, durationPerImg);

                animationDrawable.setOneShot(oneShot);
                this.setBackground(animationDrawable);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unconsumed, so it passes back up to the parent.
        return false;
    }

    /**
     * Sums each frame's duration; for example, three frames of 200 ms give 600 ms, which is the
     * delay before the one-shot finish callback.
     */
    private int getTotalDuration() {

        int totalDuration = 0;
        if (animationDrawable == null)
            return totalDuration;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            totalDuration += animationDrawable.getDuration(i);
        }
        return totalDuration;
    }

    public void stopAnimation() {
        // Clearing the handler first keeps a pending finish callback from firing after a manual
        // stop.
        if(finishHandler != null)
            finishHandler.removeCallbacksAndMessages(null);
        if(animationDrawable != null) {
            if(animationDrawable.isRunning())
                animationDrawable.stop();
        }

    }

    public void startAnimation() {

        if(animationDrawable != null) {
            if(!animationDrawable.isRunning()) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
                animationDrawable.start();
            }
            if(this.onShot) {
                // Any earlier pending callback is dropped, so only the latest start reports its
                // finish.
                if(finishHandler != null)
                    finishHandler.removeCallbacksAndMessages(null);
                // The Handler binds to the calling thread's looper, so this must run on a thread
                // that has one, normally the UI thread.
                finishHandler = new Handler();
                finishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onFinish == null)
                            return;
                        onFinish.onAnimFinish();
                    }
                }, getTotalDuration());
            }
        }
    }

    public void setOnAnimFinishListener(AnimationFinish onFinish) {
        this.onFinish = onFinish;

    }
}
