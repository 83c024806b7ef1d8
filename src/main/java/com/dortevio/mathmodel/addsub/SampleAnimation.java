package com.dortevio.mathmodel.addsub;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Fades of the add/sub screen's bars and tip.
 */
class SampleAnimation {

    /**
     * A fade from fromAlpha to toAlpha over time ms. type 0: slides down by value px and hides the
     * view at the end; type 2: shows the view and slides it up by value px into place; type 1:
     * a plain fade starting after value ms, the view keeping the end state.
     */
    static Animation AlphaCreate(Context context, final View view, float fromAlpha, float toAlpha, int value, int time, final int type) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        if (type == 0) {
            set.addAnimation(new TranslateAnimation(0, 0, 0, value));
        } else if (type == 2) {
            view.setVisibility(View.VISIBLE);
            set.addAnimation(new TranslateAnimation(0, 0, value, 0));
        } else {
            set.setStartOffset(value);
        }
        set.setDuration(time);
        set.setFillAfter(type == 1);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (type == 0) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }
}
