/*
 * Shows one knowledge point as a dot whose background colour comes from ColorUtils by level, with
 * separate tables for Chinese words, English words and English text. Each public method first
 * clears the animation overlay. With isPlay false it paints the final level colour at once and
 * never calls the listener. With isPlay true it paints a start colour, then either sets the final
 * colour and calls the listener straight away when the level has no animation, or plays a frame
 * animation on the overlay and sets the final colour and calls the listener when the frames end.
 */
package com.dortevio.knowledge.mvvm.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.pointline.utils.ColorUtils;
import com.dortevio.pointline.utils.FrameAnimBalls;

/**
 * 英语知识点由颜色来标识的控件
 */
public class EnglishPointView extends LinearLayout {
    /**
     * The dot whose background shows the level colour. The overlay image below it receives the
     * frame animations.
     */
    protected ImageView mPoint;
    private ImageView animView;

    public EnglishPointView(Context context) {
        super(context);
        init(context);
    }

    public EnglishPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnglishPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor path runs this exactly once, because the two-argument constructor hands
     * off to the three-argument one. inflate attaches the layout to this view, so the lookups
     * search its children.
     */
    protected void init(Context context) {
        View root = inflate(context, R.layout.view_point_english, this);
        mPoint = root.findViewById(R.id.point_image);
        animView = root.findViewById(R.id.animView);
    }

    private void initColor(int state) {
        mPoint.setBackgroundResource(ColorUtils.getColorByLevelEnglish(state));
    }

    private void initChineseColor(int state) {
        mPoint.setBackgroundResource(ColorUtils.getColorByLevelChinese(state));
    }

    private void initChinaeseCommonColor(int state) {
        mPoint.setBackgroundResource(ColorUtils.getConmonColorByLevelChinese(state));
    }

    private void initCommonColor(int state) {
        mPoint.setBackgroundResource(ColorUtils.getConmonColorByLevelEnglish(state));
    }

    private void initColorEnglishText(int state) {
        mPoint.setBackgroundResource(ColorUtils.getColorByLevelEnglishText(state));
    }

    private void initCommonTextColorEnglishText(int state) {
        mPoint.setBackgroundResource(ColorUtils.getCommonColorByLevelEnglishText(state));
    }


    /**
     * 根据当前等级播放动画
     *
     * @param state    知识点等级
     * @param oldState 如果没有播放过，它和state参数意义一样，否则，它指示了那个被取代的颜色，该颜色直接显示，没有动画.
     */
    public void setChinesehWordAnimOnly(boolean isPlay, final int state, int oldState, final FrameAnimBalls.AnimationListener animationListener) {
        // Clears any background left on the overlay by an earlier call before the new state is
        // drawn.
        animView.setBackgroundResource(0);
        if (!isPlay) {
            //如果不需要播放动画，显示最后一秒的颜色
            initChineseColor(state);
        } else {
            KLog.e("huangjialdi", "--state--> " + state + "   oldState: " + oldState + "     isPlay: " + isPlay);
            // An unchanged level starts from the common colour table. A changed level starts from
            // the old level's colour. For example, oldState 1 and state 2 first paint level 1's
            // colour, then animate toward level 2.
            if (state == oldState) {
                initChinaeseCommonColor(state);
            } else {
                initChineseColor(oldState);
            }
            int anim = ColorUtils.getAnimColorByLevelChinese(state);
            // A value of -1 means this level has no animation. The final colour is set now, and
            // the caller's listener is called synchronously. This is the only path where that
            // listener is called without waiting for frames.
            if (anim == -1) {
                initChineseColor(state);

                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            } else {
                // On the animated path the inner listener switches mPoint to the final colour
                // when the frames finish, then calls the caller's listener.
                FrameAnimBalls.startAnim(animView, anim, new FrameAnimBalls.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        initChineseColor(state);
                        if (animationListener != null) {
                            animationListener.onAnimationEnd();
                        }
                    }
                });
            }
        }
    }

    /**
     * 根据当前等级播放动画
     *
     * @param state    知识点等级
     * @param oldState 如果没有播放过，它和state参数意义一样，否则，它指示了那个被取代的颜色，该颜色直接显示，没有动画.
     */
    public void setEnglishWordAnimOnly(boolean isPlay, final int state, int oldState, final FrameAnimBalls.AnimationListener animationListener) {
        // Same steps as the Chinese method, but every colour and animation lookup uses the English
        // word tables.
        animView.setBackgroundResource(0);
        if (!isPlay) {
            //如果不需要播放动画，显示最后一秒的颜色
            initColor(state);
        } else {
            KLog.e("huangjialdi", "--state--> " + state + "   oldState: " + oldState + "     isPlay: " + isPlay);
            if (state == oldState) {
                initCommonColor(state);
            } else {
                initColor(oldState);
            }
            int anim = ColorUtils.getAnimColorByLevelEnglish(state);
            // A result of -1 means this level has no animation, so the final colour is set and the
            // listener is called at once.
            if (anim == -1) {
                initColor(state);

                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            } else {
                // When the frames finish, the inner listener paints the final English colour and
                // then calls the caller's listener.
                FrameAnimBalls.startAnim(animView, anim, new FrameAnimBalls.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        initColor(state);
                        if (animationListener != null) {
                            animationListener.onAnimationEnd();
                        }
                    }
                });
            }
        }
    }

    /**
     * 根据参数的值播放英语课文知识点的动画
     */
    public void setAnimOnlyEnglishText(boolean isPlay, final int state, int oldState, final FrameAnimBalls.AnimationListener animationListener) {
        // Logs isPlay on every call, then follows the same flow as the word methods using the
        // English text tables.
        Log.e("hjl", "---是否播放动画--> " + isPlay);
        animView.setBackgroundResource(0);
        if (!isPlay) {
            //如果不需要播放动画，显示最后一秒的颜色
            initColorEnglishText(state);
        } else {
            // With no level change the start colour is the common text colour; otherwise it is
            // oldState's text colour.
            if (state == oldState) {
                initCommonTextColorEnglishText(state);
            } else {
                initColorEnglishText(oldState);
            }
            int anim = ColorUtils.getAnimColorByLevelEnglishText(state);
            // Here too -1 means no animation: the final text colour is shown and the listener is
            // called synchronously.
            if (anim == -1) {
                initColorEnglishText(state);

                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            } else {
                // The caller's listener runs only after the frames end and the final text colour
                // is painted.
                FrameAnimBalls.startAnim(animView, anim, new FrameAnimBalls.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        initColorEnglishText(state);
                        if (animationListener != null) {
                            animationListener.onAnimationEnd();
                        }
                    }
                });
            }
        }
    }
}
