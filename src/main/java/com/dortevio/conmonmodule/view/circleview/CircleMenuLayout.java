/*
 * Arranges generated menu items evenly on a circle inside a square view, first item at the top and
 * the rest clockwise, with an optional center view in the middle. onFinishInflate takes the first
 * inflated child as the center view. setMenuItemIconsAndTexts then rebuilds all children, keeping
 * the center view and adding one vertical icon-plus-text item per position. onMeasure picks the
 * square side and caps each child at a quarter of it, and onLayout places children using that same
 * ratio and the item count. Clicks on items and the center go to the listener, if one is set.
 */
package com.dortevio.conmonmodule.view.circleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 圆形菜单：各菜单项（图标在上、文字在下）均匀排在一个圆上，第一项在正上方。
 * 布局中另写的子视图（在 setMenuItemIconsAndTexts 之前加入的）作为中心项放在圆心。
 */
public class CircleMenuLayout extends ViewGroup {

    /**
     * Fraction of the square side each child may take; also used to pull the ring inward so items
     * stay inside the bounds.
     */
    private static final float ITEM_SIZE_RATIO = 0.25f;

    private View mCenterView;
    private OnMenuItemClickListener mListener;
    private int mItemCount;

    public CircleMenuLayout(Context context) {
        super(context);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child becomes the center; any other inflated children are dropped by
            // the next setMenuItemIconsAndTexts call.
            mCenterView = getChildAt(0);
            mCenterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemCenterClick(v);
                    }
                }
            });
        }
    }

    /**
     * @param resIds 各项图标（可为 null），texts 各项文字（可为 null）；项数取两者中较长的
     */
    public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
        if (mCenterView != null) {
            removeAllViews();
            addView(mCenterView);
        } else {
            removeAllViews();
        }
        // For example, 3 icons and 5 texts give 5 items, the last two text only; with both arrays
        // null no items are added and only the center remains.
        int count = Math.max(resIds == null ? 0 : resIds.length, texts == null ? 0 : texts.length);
        mItemCount = count;
        for (int i = 0; i < count; i++) {
            // Captured per item so itemClick reports that item's index.
            final int pos = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            if (resIds != null && i < resIds.length) {
                ImageView iv = new ImageView(getContext());
                iv.setImageResource(resIds[i]);
                item.addView(iv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            if (texts != null && i < texts.length) {
                TextView tv = new TextView(getContext());
                tv.setText(texts[i]);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                item.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(v, pos);
                    }
                }
            });
            addView(item);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Height is ignored when unspecified or zero, so inside a vertical scroll view the side
        // equals the width; otherwise the smaller of width and height is used.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0 ? width : Math.min(width, height);
        if (size == 0) {
            size = getSuggestedMinimumWidth();
        }
        // A side of 800 gives itemSize 200; AT_MOST lets items, including the center view, measure
        // smaller than that.
        int itemSize = (int) (size * ITEM_SIZE_RATIO);
        int itemSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(itemSpec, itemSpec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = getMeasuredWidth();
        int cx = size / 2;
        int cy = getMeasuredHeight() / 2;
        // Item centers sit on a ring inset by half an item: a side of 800 gives a radius of 400 -
        // 100 = 300.
        float radius = size / 2f - size * ITEM_SIZE_RATIO / 2f;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mCenterView) {
                child.layout(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                continue;
            }
            // index counts only ring items, skipping the center; with 4 items the angles are -90,
            // 0, 90 and 180 degrees, i.e. top, right, bottom, left, since y grows downward.
            // Math.max guards the division.
            double angle = Math.toRadians(-90 + 360.0 * index / Math.max(mItemCount, 1));
            int x = (int) (cx + radius * Math.cos(angle));
            int y = (int) (cy + radius * Math.sin(angle));
            child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
            index++;
        }
    }

    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }
}
