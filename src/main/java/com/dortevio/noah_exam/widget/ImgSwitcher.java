/*
 * ImageView that turns a list of images, from file paths or bitmaps, into frames of an
 * AnimationDrawable set as its background. A single bitmap becomes a plain background instead.
 * Nothing here starts the animation, and the view never consumes touches.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.List;

public class ImgSwitcher extends ImageView {
    /**
     * Stays null when no images are given or only one bitmap is given.
     */
    private AnimationDrawable animationDrawable;
    public ImgSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ImgSwitcher(Context context, String[] image_array, int time) {
        super(context, null);
        // A null array leaves an empty view with no background.
        if(image_array == null)
            return;
        setScaleType(ScaleType.FIT_CENTER);
        animationDrawable = new AnimationDrawable();
        for (String path: image_array) {
            Drawable dr = Drawable.createFromPath(path);
            // Paths that fail to load are skipped; if none load, the animation has no frames. This
            // constructor always plays once.
            if(dr != null)
                animationDrawable.addFrame(dr, time);
        }
        animationDrawable.setOneShot(true);
        setBackground(animationDrawable);
    }
    public ImgSwitcher(Context context, List<Bitmap> image_array, int time, boolean oneShot) {
        super(context, null);
        if(image_array == null || image_array.size() == 0)
            return;
        setScaleType(ScaleType.FIT_CENTER);
        // One bitmap needs no animation, so it is set directly as the background.
        if(image_array.size() == 1) {
            Drawable dr = new BitmapDrawable(getResources(), image_array.get(0));
            setBackground(dr);
            return;
        }
        animationDrawable = new AnimationDrawable();
        for (int i = 0; i < image_array.size(); i++) {
            Drawable dr = new BitmapDrawable(getResources(), image_array.get(i));
            animationDrawable.addFrame(dr, time);
            animationDrawable.setOneShot(oneShot);
            setBackground(animationDrawable);
        }
    }
    /**
     * Returning false leaves every touch for the parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
