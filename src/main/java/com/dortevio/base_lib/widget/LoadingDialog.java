/*
 * Shows a loading layout with an optional text line and an image that a ValueAnimator rotates in
 * eighth-turn steps without end. Dialog runs onCreate on the first show, and onCreate creates the
 * views and the animator. show() therefore calls super.show() before it touches mAnimator. onStop
 * pauses the animation and the next show resumes it, while setIsShow(false) turns show() into a
 * no-op.
 */
package com.dortevio.base_lib.widget;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.base_lib.util.ULog;
import com.dortevio.knowledge.R;

public class LoadingDialog extends Dialog {

    private ImageView mIvLoading;
    private TextView mTvLoading;

    private ValueAnimator mAnimator;
    private String mLoadingText;
    // 控制dialog是否显示
    private boolean mIsShow = true;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LoadingDialog(Context context) {
        this(context, R.style.LoadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mTvLoading = (TextView) findViewById(R.id.tv_loading);
        // Text given before creation is kept in mLoadingText and applied here. Once the view
        // exists, setLoadingText updates it directly.
        if (!TextUtils.isEmpty(mLoadingText)) {
            mTvLoading.setText(mLoadingText);
        }
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        initAnimator();
    }

    @Override
    protected void onStop() {
        ULog.e("dia", "onstop");
        super.onStop();
        // Pausing keeps the current angle, so the next show() resumes from it instead of starting
        // over.
        if (mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    @Override
    public void show() {
        if (!mIsShow) {
            return;
        }
        // On first display super.show() runs onCreate, which creates and starts mAnimator. The
        // check below then finds it started, and resume leaves it running.
        super.show();
        if (mAnimator.isStarted()) {
            mAnimator.resume();
        } else {
            mAnimator.start();
        }
    }

    private void initAnimator() {
        mAnimator = ValueAnimator.ofInt(0, 360);
        // Each 0-to-360 sweep takes 2000 ms and restarts endlessly at an even pace.
        mAnimator.setDuration(2000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setEvaluator(new MyEvaluator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                mIvLoading.setRotation(value);
            }
        });
        mAnimator.start();
    }


    public void setLoadingText(String text) {
        mLoadingText = text;
        if (mTvLoading != null) {
            mTvLoading.setText(text);
        }
    }

    public void setIsShow(boolean isShow) {
        mIsShow = isShow;
    }

    private class MyEvaluator implements TypeEvaluator<Integer> {

        private int lastValue;

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            int result;
            // temp is the linear value, which is then rounded up to the next multiple of 45. For
            // example, fraction 0.1 gives 36, then 81, then 81 - 36 = 45; 0.5 gives 180, then 225,
            // which stays 225; 1.0 gives 405. A temp of 0 returns the previous value, so the image
            // only turns in 45-degree jumps.
            int temp = (int) (startValue + (endValue - startValue) * fraction);
            if (temp > 0) {
                temp += 45;
                result = temp - temp % 45;
                if (result != lastValue) {
                    lastValue = result;
                }

            }
            return lastValue;
        }
    }
}
