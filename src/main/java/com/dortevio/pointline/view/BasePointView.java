/*
 * Builds one point marker from the view_point_new layout and lets subclasses fill it from a bean
 * of type T through setData. init finds the child views and hides the optional layers. The bean
 * constructor then stores the bean and calls setData, while the XML constructors leave mBean null
 * until initData is called. Level-based animations run a frame animation on animView through
 * FrameAnimBalls and apply data or background colors either at once or when the animation ends.
 * Size, scale, title and tag setters adjust the child views directly, and the click setters wrap
 * caller callbacks so that they receive mBean.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.utils.ColorUtils;
import com.dortevio.pointline.utils.FrameAnimBalls;
import com.dortevio.pointline.utils.UIUtil;

public abstract class BasePointView<T> extends LinearLayout {

    protected PointImageView<T> mPoint;
    protected FrameLayout mFlPoint;
    protected TextView mTitle;
    protected TextView mTitleSecond;
    protected ImageView mChallengeTag;
    protected ImageView animView;
    protected ImageView mFixedPosition;
    protected PointSpreadView mFixedPositionStart;
    protected ImageView mBgCenterMenu;
    protected ImageView mIvNewConcept;

    protected int mTitleDefaultColor = Color.WHITE;
    protected int mTitleColor = Color.WHITE;
    protected int mSecondTitleColor = Color.WHITE;
    private int mTitlePadding = 0;

    protected OnClickListener mOnClickListener;
    protected OnLongClickListener mOnLongClickListener;
    protected T mBean;
    protected boolean isShowSecondTitleFirst = false;

    /**
     * initData runs setData from inside this constructor, so it executes before the subclass
     * constructor body and before the subclass's own field initializers.
     */
    public BasePointView(Context context, T bean) {
        super(context);
        init(context);
        initData(bean);
    }

    public BasePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. The casts rely on the ids in view_point_new having these view
     * types. The fixed-position, menu background, spread and second-title layers start hidden
     * until their setters show them.
     */
    protected void init(Context context) {
        View root = inflate(context, R.layout.view_point_new, this);
        mPoint = (PointImageView<T>) root.findViewById(R.id.point_image);
        animView = (ImageView) root.findViewById(R.id.animView);
        mFlPoint = (FrameLayout) root.findViewById(R.id.fl_point);
        mTitle = (TextView) root.findViewById(R.id.tv_point_title);
        mTitleSecond = (TextView) root.findViewById(R.id.tv_point_second_title);
        mChallengeTag = (ImageView) root.findViewById(R.id.img_challenge_tag);
        mFixedPosition = (ImageView) root.findViewById(R.id.fixed_position_view);
        mBgCenterMenu = (ImageView) root.findViewById(R.id.bg_center_menu);
        mFixedPositionStart = (PointSpreadView) root.findViewById(R.id.point_spread_view);
        mIvNewConcept = (ImageView) root.findViewById(R.id.iv_new_concept);
        mFixedPosition.setVisibility(GONE);
        mBgCenterMenu.setVisibility(GONE);
        mFixedPositionStart.setVisibility(GONE);
        mTitleSecond.setVisibility(View.GONE);
        mTitleDefaultColor = context.getResources().getColor(R.color.point_title_color);
        mSecondTitleColor = context.getResources().getColor(R.color.point_title_second_color);
        mTitlePadding = getResources().getDimensionPixelSize(R.dimen.point_title_padding);
    }

    public void setAnimData(final T data, int level) {
        setAnimData(data, level, true);
    }

    /**
     * A colorId of -1 from ColorUtils, or isAnim false, applies the data at once. Otherwise
     * setData waits until the frame animation on animView ends, so the point shows the old data
     * while the animation plays.
     */
    public void setAnimData(final T data, final int level, boolean isAnim) {
        int colorId = ColorUtils.getAnimColorByLevel(level);
        if (colorId == -1 || !isAnim) {
            setData(data);
            return;
        }

        FrameAnimBalls.startAnim(animView, colorId, new FrameAnimBalls.AnimationListener() {

            @Override
            public void onAnimationEnd() {
                setData(data);
            }
        });
    }

    protected abstract void setData(T bean);

    /**
     * Unlike setAnimData, this applies the data before any animation. With animation, mPoint gets
     * the beforeLevel background while the frames run, and animView gets the new level's
     * background at the end. Without animation, animView gets the new background at once.
     */
    public void setDataAndAnim(final T data, final int level, int beforeLevel, boolean isAnim) {
        int colorId = ColorUtils.getAnimColorByLevel(level);

        setData(data);

        if (colorId == -1 || !isAnim) {
            setPointColor(level);
            return;
        }
        setBgPointColor(beforeLevel);
        FrameAnimBalls.startAnim(animView, colorId, new FrameAnimBalls.AnimationListener() {

            @Override
            public void onAnimationEnd() {
                setPointColor(level);
            }
        });
    }

    private void setPointColor(int level) {
        animView.setBackgroundResource(ColorUtils.getColorByLevel(level));
    }

    private void setBgPointColor(int level){
        mPoint.setBackgroundResource(ColorUtils.getColorByLevel(level));
    }

    public void setAnimOnly(int level, final FrameAnimBalls.AnimationListener endListener) {
        setAnimOnly(level,0, endListener);
    }

    /**
     * A style above zero picks the getAnimColorChineseBlue palette; zero or below picks the level
     * palette. endListener may be null. When the level has no animation, endListener is called
     * synchronously before return.
     */
    public void setAnimOnly(int level,int style, final FrameAnimBalls.AnimationListener endListener) {
        int colorId = (style>0)?ColorUtils.getAnimColorChineseBlue(level):ColorUtils.getAnimColorByLevel(level);

        if (colorId == -1) {
            if (endListener != null) {
                endListener.onAnimationEnd();
            }
            return;
        }

        FrameAnimBalls.startAnim(animView, colorId, new FrameAnimBalls.AnimationListener() {

            @Override
            public void onAnimationEnd() {
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }
        });
    }

    /**
     * mPoint, animView, mFixedPositionStart and mBgCenterMenu share one LayoutParams object, so
     * they keep equal sizes. The casts require FrameLayout parents for the images and a
     * RelativeLayout parent for mTitle.
     */
    public void setPointImageSize(int pointWidth, int pointHeight) {
        FrameLayout.LayoutParams pParams = (FrameLayout.LayoutParams) mPoint.getLayoutParams();
        pParams.width = pointWidth;
        pParams.height = pointHeight;
        mPoint.setLayoutParams(pParams);
        animView.setLayoutParams(pParams);
        mFixedPositionStart.setLayoutParams(pParams);
        FrameLayout.LayoutParams pParamsMan = (FrameLayout.LayoutParams) mFixedPosition.getLayoutParams();
        // The fixed-position marker is 25dp narrower and shorter than the point; for a 200px point
        // at density 2 that gives 150px.
        pParamsMan.width = pParams.width - UIUtil.dip2px(getContext(), 25);
        pParamsMan.height = pParams.height - UIUtil.dip2px(getContext(), 25);
        mFixedPosition.setLayoutParams(pParamsMan);

        mBgCenterMenu.setLayoutParams(pParams);

        FrameLayout.LayoutParams pParamsConcept = (FrameLayout.LayoutParams) mIvNewConcept.getLayoutParams();
        // This multiplies before the integer division, so a 100px point gives a 33px new-concept
        // badge.
        pParamsConcept.width = pParams.width * 1 / 3;
        pParamsConcept.height = pParams.height * 1 / 3;
        mIvNewConcept.setLayoutParams(pParamsConcept);

        RelativeLayout.LayoutParams pParamText = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        // The title starts four fifths of the way down the point, e.g. 80px for a 100px point, so
        // it overlaps the point's lower fifth.
        pParamText.topMargin = pointHeight - pointHeight / 5;
        mTitle.setLayoutParams(pParamText);
    }

    /**
     * Keeps the bean for getBean and the click callbacks before rendering it.
     */
    public void initData(T bean) {
        mBean = bean;
        setData(bean);
    }

    /**
     * Position 1 shows the spread view in colorResId for 2300 ms, then swaps it for the fixed
     * marker and plays its scale animation. Any other value hides both at once.
     */
    public void startFixedPositionAnimation(int position,int colorResId) {
        if (position == 1) {
            mFixedPositionStart.setViewColor(colorResId);
            mFixedPositionStart.setVisibility(View.VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFixedPositionStart.setVisibility(View.GONE);
                    mFixedPosition.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_knowledge_position_scale);
                    mFixedPosition.startAnimation(anim);
                }
            },2300L);
        }else {
            mFixedPositionStart.setVisibility(View.GONE);
            mFixedPosition.setVisibility(View.GONE);
        }
    }


    public T getBean() {
        return mBean;
    }

    public void setTitleTextSize(float size) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
    }

    /**
     * The color is kept in mTitleColor so that updateTitleTextColor, which subclasses can
     * override, can reapply it.
     */
    public void setTitleTextColor(int normalColor) {
        mTitleColor = normalColor;
        updateTitleTextColor();
    }

    protected void updateTitleTextColor() {
        mTitle.setTextColor(mTitleColor);
    }

    public void setSecondTitleTextColor(int normalColor) {
        mTitleSecond.setTextColor(normalColor);
    }
    /**
     * Only stores the flag; no view changes here.
     */
    public void setShowSecondTitleFirst(boolean isShowSecondFirst){
        isShowSecondTitleFirst = isShowSecondFirst;
    }


    public void setTitleVisibility(boolean isShow) {
        mTitle.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setImageTagDrawable(Drawable d) {
        if (d == null) {
            mChallengeTag.setVisibility(GONE);
        } else {
            mChallengeTag.setVisibility(VISIBLE);
            mChallengeTag.setImageDrawable(d);
        }
    }

    public void showLongMenuBgView(boolean visibility) {
        mBgCenterMenu.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Scales the child layers one by one instead of the whole layout, so the title text keeps its
     * size while the point graphics shrink or grow.
     */
    public void setScaleX(float size) {
        mFixedPosition.setScaleX(size);
        mFixedPositionStart.setScaleX(size);
        mPoint.setScaleX(size);
        animView.setScaleX(size);
        mChallengeTag.setScaleX(size);
        mIvNewConcept.setScaleX(size);
    }

    public void setScaleY(float size) {
        mFixedPosition.setScaleY(size);
        mFixedPositionStart.setScaleY(size);
        mPoint.setScaleY(size);
        animView.setScaleY(size);
        mChallengeTag.setScaleY(size);
        // The title gets point_title_padding only at sizes of 1 or more; smaller sizes leave its
        // padding as it was.
        if(size>=1)
        mTitle.setPadding(0,mTitlePadding,0,0);
        mIvNewConcept.setScaleY(size);
    }

    /**
     * The listener is built once and reused, so it keeps calling the callback passed on the first
     * call. Clicks are ignored while the callback or mBean is null.
     */
    public void setImageOnClickCallback(final IOnClickCallback<T> callback) {
        if(mOnClickListener==null) {
            mOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null && mBean != null) {
                        callback.onClickCallback(mBean, v);
                    }
                }
            };
        }
        setOnClickListener(mOnClickListener);
    }

    public void setImageOnLongClick(final IOnLongClickCallback<T> callback) {
        if(mOnLongClickListener==null) {
            mOnLongClickListener = new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null && mBean != null) {
                        callback.onLongClickCallback(mBean, BasePointView.this, mPoint);
                        return true;
                    }
                    return false;
                }
            };
        }
        setOnLongClickListener(mOnLongClickListener);
    }

    public interface IOnClickCallback<V> {
        public void onClickCallback(V bean, View v);
    }

    public interface IOnLongClickCallback<V> {
        public void onLongClickCallback(V bean, View v, View point);
    }
}
