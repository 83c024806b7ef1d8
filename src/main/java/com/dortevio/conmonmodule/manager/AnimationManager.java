/*
 * Stateless helper behind a lazily created singleton that slides a view sideways by its own width.
 * One method slides the view out to the right and hides it at the end. The other makes it visible
 * and slides it in from the right. Only the drawn position moves; layout bounds stay fixed, and
 * nothing stops an animation already running on the view.
 */
package com.dortevio.conmonmodule.manager;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 侧边面板的滑入滑出动画。
 */
public class AnimationManager {

    private static volatile AnimationManager sInstance;

    public static AnimationManager getInstance() {
        if (sInstance == null) {
            synchronized (AnimationManager.class) {
                if (sInstance == null) {
                    sInstance = new AnimationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 从当前位置向右滑出，结束后隐藏（GONE）。
     *
     * @param listener 可为 null
     */
    public void moveToViewRight(final View view, long duration, final Animation.AnimationListener listener) {
        // X moves from 0 to 1 times the view's own width and Y does not change; a 300 px wide
        // panel ends drawn 300 px to the right.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) {
                    listener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // fillAfter is not set, so without GONE the view would snap back into place when
                // the animation ends. The caller's onAnimationEnd already sees the view hidden.
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) {
                    listener.onAnimationRepeat(a);
                }
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 显示并从右侧滑入到原位置。
     */
    public void rightMoveToViewLocation(View view, long duration) {
        // Made visible first so the slide is drawn. The view starts one width to the right and
        // ends at offset 0.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
