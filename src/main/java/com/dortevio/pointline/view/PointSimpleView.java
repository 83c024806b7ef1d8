/*
 * Point view for simple-list items: the title comes from the bean and the point colour from
 * ColorUtils.getColorByLevel. For a bean flagged as changed, the old state's colour shows first.
 * After the next global layout setAnimOnly animates toward the new state, and only at its end are
 * the bean stored and the new colour applied; otherwise both apply at once.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.dortevio.pointline.bean.SimpleKnowledgeBean;
import com.dortevio.pointline.utils.ColorUtils;
import com.dortevio.pointline.utils.FrameAnimBalls;

/**
 * SimpleView
 */
public class PointSimpleView
        extends BasePointView<SimpleKnowledgeBean.DataBean.DataListBean> {
    /**
     * Resource id of the background last applied to the point.
     */
    private int mSrc;

    public PointSimpleView(Context context, SimpleKnowledgeBean.DataBean.DataListBean bean) {
        super(context, bean);
    }

    public PointSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointSimpleView(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setData(final SimpleKnowledgeBean.DataBean.DataListBean bean) {
        if (bean.isChange()) {
            initColor(bean.getKnowledgeStateOld());
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so the transition runs on one layout pass only.
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setAnimOnly(bean.getKnowledgeState(), new FrameAnimBalls.AnimationListener() {
                                @Override
                                public void onAnimationEnd() {
                                    mBean = bean;
                                    initColor(bean.getKnowledgeState());
                                    mPoint.setPointBean(bean);
                                }
                            });
                        }
                    });
        } else {
            mBean = bean;
            initColor(bean.getKnowledgeState());
            mPoint.setPointBean(bean);
        }
        // The title is set immediately in both paths, while the colour change waits for the
        // animation.
        mTitle.setText(bean.getTitle());
    }

    private void initColor(int state) {
        mSrc = ColorUtils.getColorByLevel(state);
        mPoint.setBackgroundResource(mSrc);
    }
}
