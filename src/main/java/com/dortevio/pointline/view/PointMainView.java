/*
 * Shows one chapter knowledge point whose colour depends on its knowledge state. When jumpAppType
 * is positive, the state is reduced to 0/1 and coloured through getChineseColorByLevel; otherwise
 * getColorByLevel is used. For a bean flagged as changed, the old state's colour shows first.
 * After the next global layout a transition animation plays, and only when it ends is the new
 * state applied as in the unchanged path. Title placement depends on secondName and
 * isShowSecondTitleFirst, and updateTitleTextColor reapplies the colour later.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.utils.ColorUtils;
import com.dortevio.pointline.utils.FrameAnimBalls;

public class PointMainView extends BasePointView<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> {
    /**
     * Resource id of the background last applied to the point.
     */
    private int mSrc;

    public PointMainView(Context context,
            MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean) {
        super(context, bean);
    }

    public PointMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointMainView(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setData(
            final MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean) {
        if (!bean.isChange()) {
            mBean = bean;
            // Any positive state maps to 1, e.g. state 3 gives 1; state 0 or less gives 0.
            if (bean.getJumpAppType() > 0) {
                initUnTestColor(bean.getKnowledgeState() > 0 ? 1 : 0);
            } else {
                initColor(bean.getKnowledgeState());
            }
            mPoint.setPointBean(bean);
            startFixedPositionAnimation(bean.getFixedPosition(),
                    getPointColor(bean.getKnowledgeState()));
        } else {
            // Old states use shifted levels: 3/2 when jumpAppType is positive, otherwise old state
            // + 4, e.g. old state 2 gives level 6.
            if (bean.getJumpAppType() > 0) {
                initUnTestColor(bean.getKnowledgeStateOld() > 0 ? 3 : 2);
            } else {
                initColor(bean.getKnowledgeStateOld() + 4);
            }
            // mBean keeps its previous value until the animation ends. The listener removes itself
            // first so later layouts don't replay the transition.
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setAnimOnly(bean.getKnowledgeState(), bean.getJumpAppType(), new FrameAnimBalls.AnimationListener() {
                                @Override
                                public void onAnimationEnd() {
                                    mBean = bean;
                                    if (bean.getJumpAppType() > 0) {
                                        initUnTestColor(bean.getKnowledgeState() > 0 ? 1 : 0);
                                    } else {
                                        initColor(bean.getKnowledgeState());
                                    }
                                    mPoint.setPointBean(bean);
                                    startFixedPositionAnimation(bean.getFixedPosition(),
                                            getPointColor(bean.getKnowledgeState()));
                                }
                            });
                        }
                    });
        }
        // Titles are parsed with Html.fromHtml, so names may carry markup.
        if (TextUtils.isEmpty(bean.getSecondName())) {
            if (isShowSecondTitleFirst) {
                mTitle.setVisibility(GONE);
                mTitleSecond.setVisibility(VISIBLE);
                mTitleSecond.setTextColor(titleColor());
                mTitleSecond.setText(Html.fromHtml(bean.getKnowledgeName()));
            } else {
                mTitleSecond.setVisibility(GONE);
                mTitle.setVisibility(VISIBLE);
                mTitle.setTextColor(titleColor());
                mTitle.setText(Html.fromHtml(bean.getKnowledgeName()));
            }
        } else {
            // With a second name, mTitle shows it in mSecondTitleColor and mTitleSecond shows the
            // knowledge name; mTitle's visibility is left unchanged.
            mTitle.setTextColor(mSecondTitleColor);
            mTitle.setText(Html.fromHtml(bean.getSecondName()));
            mTitleSecond.setVisibility(VISIBLE);
            mTitleSecond.setTextColor(titleColor());
            mTitleSecond.setText(Html.fromHtml(bean.getKnowledgeName()));
        }
        // Only a flag of exactly 1 shows the new-concept icon.
        mIvNewConcept.setVisibility(bean.getNewConceptFlag() == 1 ? VISIBLE : GONE);
    }

    private void initColor(int state) {
        mSrc = ColorUtils.getColorByLevel(state);
        mPoint.setBackgroundResource(mSrc);
    }

    private void initUnTestColor(int state) {
        mSrc = ColorUtils.getChineseColorByLevel(state);
        mPoint.setBackgroundResource(mSrc);
    }

    @Override
    protected void updateTitleTextColor() {
        if (TextUtils.isEmpty(mBean.getSecondName())) {
            // mTitle is emptied and made INVISIBLE, so it still takes space, unlike the GONE used
            // in setData.
            if (isShowSecondTitleFirst) {
                mTitle.setText("");
                mTitle.setVisibility(INVISIBLE);
                mTitleSecond.setVisibility(VISIBLE);
                mTitleSecond.setTextColor(titleColor());
                mTitleSecond.setText(Html.fromHtml(mBean.getKnowledgeName()));
            } else {
                mTitle.setTextColor(titleColor());
            }
        } else {
            mTitleSecond.setTextColor(titleColor());
        }
    }

    /**
     * -1 marks a title colour that was never set.
     */
    private int titleColor() {
        return mTitleColor != -1 ? mTitleColor : mTitleDefaultColor;
    }

    /**
     * Any state other than 1–3, including 0, falls back to gray.
     */
    private int getPointColor(int state) {
        switch (state) {
            case 0:
            default:
                return getContext().getColor(R.color.point_position_color_gray);
            case 1:
                return getContext().getColor(R.color.point_position_color_red);
            case 2:
                return getContext().getColor(R.color.point_position_color_yellow);
            case 3:
                return getContext().getColor(R.color.point_position_color_green);
        }
    }
}
