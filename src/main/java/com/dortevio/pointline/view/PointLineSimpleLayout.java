/*
 * Places simple knowledge points on a canvas inside this layout. The public setData cancels any
 * pending placement, clears the points on null or empty input, and otherwise refreshes mPointList.
 * It then posts a task that reads the canvas size, clears mHasAdd and runs the per-item setData on
 * every bean. The per-item setData turns the bean's location into pixels, adds a PointSimpleView
 * through addPoint, and passes the whole point-line list to the line view again.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dortevio.pointline.bean.SimpleKnowledgeBean;
import com.dortevio.pointline.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 简易PointLineSimpleLayout
 */
public class PointLineSimpleLayout
        extends BasePointLineLayout<SimpleKnowledgeBean.DataBean.DataListBean> {
    /**
     * Pending placement task, kept so that a later setData can remove it with removeCallbacks
     * before it posts a new one.
     */
    private Runnable mPlaceTask;

    public PointLineSimpleLayout(Context context) {
        super(context);
    }

    public PointLineSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointLineSimpleLayout(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setData(SimpleKnowledgeBean.DataBean.DataListBean bean, int positionRemain) {
        // Location is scaled into the drawing area and offset by its top-left, e.g. locationX 0.5,
        // mDrawWidth 800, mLeft 40 gives x = 440.
        if (bean != null) {
            //设置point的位置
            bean.setX((int) (bean.getLocationX() * myCanvas.mDrawWidth + myCanvas.mLeft));
            bean.setY((int) (bean.getLocationY() * myCanvas.mDrawHeight + myCanvas.mTop));
            addPoint(bean);
            // Lines are set again after every point, with half the point width as the second
            // argument.
            mLineContentView.setLines(mPointLineList, mPointWidth / 2);
        }
    }

    @Override
    protected void addPoint(SimpleKnowledgeBean.DataBean.DataListBean bean) {
        PointSimpleView pointMainView = new PointSimpleView(getContext(), bean);
        pointMainView.setPointImageSize(mPointWidth, mPointHeight);
        pointMainView.setTitleVisibility(true);
        pointMainView.setTitleTextSize(mTextSize);
        pointMainView.setTitleTextColor(mTextColor);
        pointMainView.setImageOnClickCallback(mImageClickCallback);

        // measure(0, 0) is an UNSPECIFIED spec of size 0, so the view reports its content size
        // before layout, and that size becomes the layout params.
        pointMainView.measure(0, 0);
        FrameLayout.LayoutParams leoParamsBottomYy = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        leoParamsBottomYy.width = pointMainView.getMeasuredWidth();
        leoParamsBottomYy.height = pointMainView.getMeasuredHeight();

        // Centres the view on X, e.g. measured width 60 and x 440 give leftMargin 410. Y sits half
        // the point height (mPointHeight treated as dp, integer-halved) below the view's top.
        leoParamsBottomYy.leftMargin = bean.getX() - pointMainView.getMeasuredWidth() / 2;
        leoParamsBottomYy.topMargin = bean.getY() - UIUtil.dip2px(getContext(), mPointHeight / 2);
        mLayoutPoints.addView(pointMainView, leoParamsBottomYy);
    }

    public void setData(SimpleKnowledgeBean bean) {
        // Runs before the null check, so even clearing input cancels an earlier placement.
        removeCallbacks(mPlaceTask);
        if (bean == null || bean.getData() == null) {
            clearPoints();
            return;
        }
        setDataList(bean.getData().getDataList());
    }

    //拿到知识点之后操作
    private void setDataList(List<SimpleKnowledgeBean.DataBean.DataListBean> beanList) {
        // On empty input, views are cleared only if mPointList already exists.
        if (beanList == null || beanList.size() == 0) {
            if (mPointList != null) {
                mPointList.clear();
                clearPoints();
            }
            return;
        }
        // The first call copies the list. Later calls refill the same list and remove the old
        // point views.
        if (mPointList == null) {
            mPointList = new ArrayList<>(beanList);
        } else {
            mPointList.clear();
            mPointList.addAll(beanList);
            clearPoints();
        }
        // Placement is posted to run after this call returns. It reads beanList, the caller's
        // list, not the copy held in mPointList. A later setData drops it before it runs.
        post(mPlaceTask = new Runnable() {
            @Override
            public void run() {
                // Width and height are read when the task runs, not when the data arrives.
                getWidthHeigh();

                mHasAdd.clear();
                int size = beanList.size();
                for (int i = 0; i < size; i++) {
                    // positionRemain is always 0 from here.
                    setData(beanList.get(i), 0);
                }
            }
        });
    }
}
