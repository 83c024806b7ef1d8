/*
 * LinearLayout that inflates a point image and a title, binds a PointBean, and animates the
 * point's GradientDrawable background from mStartColor to a colour chosen by the bean's level.
 * setData records that colour and posts the animation through a Handler, so it runs after the
 * current message. Click and long-click callbacks receive the bound bean.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.PointBean;
import com.dortevio.pointline.utils.ColorUtils;
import com.dortevio.pointline.utils.UIUtil;

/**
 * 绘制知识点
 */
public class PointNewView extends LinearLayout {
    private PointBean mBean;
    /**
     * Animation start colour, also used by setPointColor(false).
     */
    private int mStartColor = 0xff666666;
    /**
     * Animation end colour, replaced by initColor on each setData.
     */
    private int mEndColor = 0xff8080ff;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the view.
     */
    private Handler mHandler = new Handler();

    public interface IOnClickCallback {
        void onClickCallback(PointBean bean);
    }

    public interface IOnLongClickCallback {
        void onLongClickCallback(PointBean bean, View v);
    }

    private PointImageView mPoint;
    private TextView mTitle;
    private OnClickListener mOnClickListener;
    private OnLongClickListener mOnLongClickListener;

    public PointNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only this constructor binds data immediately; the attribute constructors need a later
     * setData call.
     */
    public PointNewView(Context context, PointBean bean) {
        super(context);
        init(context);
        setData(bean);
    }

    public PointNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.view_point_new_line, this);
        mPoint = view.findViewById(R.id.point_image);
        mTitle = view.findViewById(R.id.tv_point_title);
    }

    /**
     * bean must be non-null, since its level and name are read directly.
     */
    public void setData(final PointBean bean) {
        mBean = bean;
        initColor(bean.getLevel());
        mPoint.setPointBean(bean);
        mTitle.setText(bean.getName());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                colorAnimation();
            }
        });
    }

    public PointBean getBean() {
        return mBean;
    }

    private void initColor(int state) {
        mEndColor = ColorUtils.getColorValueByLevel(getContext(), state);
    }

    private void colorAnimation() {
        // The background must be a GradientDrawable, as setPointBackground installs, or the cast
        // throws.
        GradientDrawable background = (GradientDrawable) mPoint.getBackground();
        // Animates "backgroundColor" for 1000 ms with ArgbEvaluator blending each ARGB channel.
        // The update listener writes every value with setColor, and each setData starts another
        // animator.
        ObjectAnimator anim = ObjectAnimator.ofInt(background, "backgroundColor",
                mStartColor, mEndColor);
        anim.setDuration(1000);
        anim.setEvaluator(new ArgbEvaluator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (Integer) animation.getAnimatedValue("backgroundColor");
                ((GradientDrawable) mPoint.getBackground()).setColor(i);
            }
        });
        anim.start();
    }

    /**
     * Builds a new GradientDrawable from p's colours, shape, radius, filter and alpha, so later
     * setColor calls change only the copy. p must be a GradientDrawable.
     */
    public void setPointBackground(final Drawable p) {
        GradientDrawable background = new GradientDrawable();
        GradientDrawable origin = (GradientDrawable) p;
        background.setColors(origin.getColors());
        background.setShape(origin.getShape());
        background.setCornerRadius(origin.getCornerRadius());
        background.setColorFilter(origin.getColorFilter());
        background.setAlpha(origin.getAlpha());
        mPoint.setBackground(background);
    }

    /**
     * Width and height are in dp and are converted to pixels.
     */
    public void setPointImageSize(int width, int height) {
        LayoutParams param = (LayoutParams) mPoint.getLayoutParams();
        param.width = UIUtil.dip2px(getContext(), width);
        param.height = UIUtil.dip2px(getContext(), height);
        mPoint.setLayoutParams(param);
    }

    /**
     * true shows mEndColor, false mStartColor, without animating.
     */
    public void setPointColor(boolean isEnd) {
        GradientDrawable background = (GradientDrawable) mPoint.getBackground();
        background.setColor(isEnd ? mEndColor : mStartColor);
    }

    public void setTitleTextSize(float titleTextSize) {
        mTitle.setTextSize(titleTextSize);
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
    }

    /**
     * Registered on the whole view, not only the image. Nothing happens while mBean is null.
     */
    public void setImageOnClickCallback(final IOnClickCallback callback) {
        if (mOnClickListener == null) {
            mOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null && mBean != null) {
                        callback.onClickCallback(mBean);
                    }
                }
            };
        }
        setOnClickListener(mOnClickListener);
    }

    /**
     * Returns true (consumed) only when both callback and bean exist; otherwise false, so normal
     * click handling proceeds.
     */
    public void setImageOnLongClick(final IOnLongClickCallback callback) {
        if (mOnLongClickListener == null) {
            mOnLongClickListener = new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null && mBean != null) {
                        callback.onLongClickCallback(mBean, v);
                        return true;
                    }
                    return false;
                }
            };
        }
        setOnLongClickListener(mOnLongClickListener);
    }
}
