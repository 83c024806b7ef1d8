/*
 * Lays out one centre item with a ring of items around it, and draws a line from the layout's
 * centre to a point on each ring item. setItem rebuilds the ring: it removes every child except
 * the centre view, inflates one PreNextItemLayout for each relation entry, and gives the entry
 * that matches the current knowledge id to the centre view instead. onLayout spaces ring items at
 * equal angles, gives each a CirclePosition and records its anchor point in
 * mChildCircleCenterList. onDraw reads that list, so the lines always follow the last layout pass.
 * The option listener is passed to items that already exist and, through onViewAdded, to items
 * added later.
 */
package com.dortevio.knowledge.lib.relation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.CirclePosition;
import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.RelationBean;
import com.dortevio.knowledge.lib.relation.tool.Utils;

import java.util.ArrayList;
import java.util.List;

public class PreNextCircleMenuLayout extends ViewGroup {

    /**
     * 如果是true，表示当前显示的是前趋和后续图模式。false知识图模式
     */
    private boolean mPreNextMode = false;

    private IOptionListener mOptionListener;
    /**
     * Anchor points of the ring items, cleared and refilled on every onLayout and read by onDraw
     * to draw the connecting lines.
     */
    private List<Point> mChildCircleCenterList = new ArrayList<>();
    /**
     * A separate id is made for each instance, so findViewById and the id checks in layout and
     * removal can tell the centre child apart from ring items.
     */
    private final int mCenterViewId = generateViewId();

    private KnowledgeDirBean.DataBean mOriginalItem;

    private Paint mPaint;

    private static final String TAG = "lugx";

    public PreNextCircleMenuLayout(Context context) {
        super(context);
        init();
    }

    public PreNextCircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreNextCircleMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default, and this layout needs onDraw to draw the connecting
        // lines.
        setWillNotDraw(false);
        setPadding(0,0,0,0);
        // The centre view is added while the layout is being built, so it is already present
        // before any ring item; removeRadiusViews keeps it.
        addCenterView();
    }
    /**
     * Set in onMeasure to the smaller measured side, and halved in onLayout to get offsets from
     * the centre.
     */
    private int mRadius;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 根据传入的参数，分别获取测量模式和测量值
         */
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Log.e(TAG, "circle width = " + width + ", " + height);

        // The measured size is the spec size as given, whatever the mode.
        setMeasuredDimension(width, height);

        mRadius = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // menu item数量
        final int count = getChildCount();
        Log.e(TAG, "onMeasure getChildCount() = " + count);
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }
            // 计算menu item的尺寸；以及和设置好的模式，去对item进行测量

            ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) child.getLayoutParams();
            int childWidth = lp.width;
            int childHeight = lp.height;

            // Each child is measured against the full parent spec with zero padding, using its own
            // layout params.
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, childWidth);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, childHeight);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect rect = new Rect(l, t, r, b);
        Log.i(TAG, "onLayout  " + rect);
        mChildCircleCenterList.clear();

        int centerViewWidth = 0;

        View centerView = findViewById(mCenterViewId);
        if (centerView != null) {
            centerViewWidth = centerView.getMeasuredWidth();
            int centerViewHeight = centerView.getMeasuredHeight();
        }

        // Uses the centre view's measured height.
        final int layoutRadius = mRadius - centerView.getMeasuredHeight();

        final int childCount = getChildCount();

        Log.i(TAG, "setPosition circleLayout onLayout getChildCount = " + childCount + ", width = " + getMeasuredWidth()
                + ", height = " + getMeasuredHeight());

        // Angles start at 0, which places the first ring item to the left of the centre. The step
        // of 360 is kept when the centre view is the only child.
        float mStartAngle = 0;
        float mPadding = 360f;

        // Step between items excludes the centre view and uses float division; e.g. 7 children
        // give 360 / 6 = 60 degrees, 8 children give 360 / 7 degrees each.
        if (getChildCount() > 1) {
            mPadding = 360f / (getChildCount() - 1);
        }


        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            if (child.getId() == mCenterViewId) {
                continue;
            }
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Keeps the running angle within 0 to less than 360 degrees before its sine and cosine
            // are taken.
            mStartAngle %= 360;

            float tmp = mStartAngle;
            int centerLeftPadding = getWidth() / 2 - mRadius / 2;
            int centerTopPadding = getHeight() / 2 - mRadius / 2;
            int left = centerLeftPadding + layoutRadius / 2
                    - (int) Math.round(layoutRadius / 2 * Math.cos(Math.toRadians(tmp)));
            int top = centerTopPadding + layoutRadius / 2
                    - (int) Math.round(layoutRadius / 2 * Math.sin(Math.toRadians(tmp)));

            // 计算左上角
            if (Math.cos(Math.toRadians(tmp)) >= 0) {
                // Example at angle 0, with a width of 800, a half ring radius of 300, and a child
                // of 160 by 80: 400 - 160 - 300 + 40 gives a left edge of -20, which puts the
                // inner end's centre at 100, the ring's leftmost point.
                left = getWidth() / 2 - cWidth - (int) Math.round(layoutRadius / 2 * Math.cos(Math.toRadians(tmp)));
                if (mStartAngle == 90) {
                    Log.i(TAG, "1111 mStartAngle = " + mStartAngle);
                    left += cWidth / 2;
                } else {
                    left += cHeight / 2;
                }
                // A positive sine moves the item up, so 90 degrees is the top of the ring and 270
                // the bottom.
                top = centerTopPadding + layoutRadius / 2
                        - (int) Math.round(layoutRadius / 2 * Math.sin(Math.toRadians(tmp)));
            } else {
                left = getWidth() / 2 - (int) Math.round(layoutRadius / 2 * Math.cos(Math.toRadians(tmp)));
                if (mStartAngle == 90 || mStartAngle == 270) {
                    Log.i(TAG, "2222 mStartAngle = " + mStartAngle);
                    left -= cWidth / 2;
                } else {
                    left -= cHeight / 2;
                }

                top = centerTopPadding + layoutRadius / 2
                        - (int) Math.round(layoutRadius / 2 * Math.sin(Math.toRadians(tmp)));
            }

            Log.i(TAG, "CircleGroup left " + left + ", " + top);

            child.layout(left, top, left + cWidth, top + cHeight);

            // The float step is added to the float angle on each addition.
            mStartAngle += mPadding;

            if (child instanceof PreNextItemLayout) {
                final PreNextItemLayout itemViewGroup = (PreNextItemLayout) child;

                final int centerX = getWidth() / 2;
                final int centerY = getHeight() / 2;

                CirclePosition position;
                // The item's horizontal middle, compared with the layout centre, picks its side. A
                // left item's anchor is the centre of its right end, a right item's anchor is the
                // centre of its left end, and an item centred exactly uses its own middle, above
                // or below the centre depending on its top.
                if (cWidth / 2 + left < centerX) {
                    position = CirclePosition.LEFT;
                    Point point = new Point(left + cWidth - cHeight / 2, top + cHeight / 2);
                    mChildCircleCenterList.add(point);
                } else if ((cWidth / 2 + left) > centerX) {
                    position = CirclePosition.RIGHT;
                    Point point = new Point(left + cHeight / 2, top + cHeight / 2);
                    mChildCircleCenterList.add(point);
                } else if ((cWidth / 2 + left) == centerX && top < centerY) {
                    Point point = new Point(left + cWidth / 2, top + cHeight / 2);
                    mChildCircleCenterList.add(point);
                    position = CirclePosition.CENTER_TOP;
                } else {
                    Point point = new Point(left + cWidth / 2, top + cHeight / 2);
                    mChildCircleCenterList.add(point);
                    position = CirclePosition.CENTER_BOTTOM;
                }

                itemViewGroup.setPosition(position);

            }
        }

        View cView = findViewById(mCenterViewId);
        if (cView != null) {

            int cWidth = centerViewWidth;
            // The centre view is placed in the middle of the layout from its own measured size,
            // after all ring items.
            int cl = (getWidth() - cWidth) / 2;
            int ct = (getHeight() - cWidth) / 2;

            // Vertical placement uses the centre view's measured height, replacing the value from
            // its width.
            ct = (getHeight() - cView.getMeasuredHeight()) / 2;

            int cr = cl + cView.getMeasuredWidth();
            int cb = ct + cView.getMeasuredHeight();
            Log.e(TAG, "onLayout center item , " + cl + ", " + ct + ", " + cr + ", " + cb);
            cView.layout(cl, ct, cr, cb);
        }
    }

    private void initPaint() {
        mPaint = new Paint();
        // The text size is set but only drawLine uses this paint here. Lines are 4 px wide in an
        // ARGB colour with alpha 0x50, so they are partly see-through.
        mPaint.setTextSize(Utils.dp2px(getContext(), 18));
        mPaint.setStrokeWidth(4);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#50df9464"));
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerViewWidth = 0;

        View centerView = findViewById(mCenterViewId);
        if (centerView != null) {
            centerViewWidth = centerView.getMeasuredWidth();
            int centerViewHeight = centerView.getMeasuredHeight();
        }

        final int layoutRadius = mRadius - centerViewWidth;
        final int leftPadding = mRadius - centerView.getHeight();

        // The paint is created the first time onDraw runs and reused afterwards.
        if (mPaint == null) {
            initPaint();
        }

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // One line is drawn from the layout centre to each anchor point saved by the last
        // onLayout, so nothing is drawn before the first layout.
        for (Point point : mChildCircleCenterList) {
            canvas.drawLine(centerX, centerY, point.x, point.y, mPaint);
        }

        Log.i(TAG, "setPosition  onDraw ");
    }

    /**
     * Keeps the item and rebuilds all children from its relation data.
     */
    public void setItem(KnowledgeDirBean.DataBean item) {
        mOriginalItem = item;
        updateItem(item);
    }

    private void removeRadiusViews() {
        // Children are collected first and removed afterwards, because removing while looping over
        // indices would shift later children and skip some.
        List<View> removeList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getId() != mCenterViewId) {
                removeList.add(view);
            }
        }

        for (View child : removeList) {
            removeView(child);
        }
    }

    private PreNextItemLayout getItemViewGroup(View parentView) {
        // The view is inflated with this layout as parent so its layout params resolve, but it is
        // not attached; the caller adds it.
        PreNextItemLayout group = (PreNextItemLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.pre_next_item_layout, (ViewGroup) parentView, false);
        return group;
    }

    private void addRadiusView(RelationBean.Data item) {
        PreNextItemLayout view = getItemViewGroup(this);

        // addView triggers onViewAdded, which hands the current option listener to the new item.
        addView(view);

        view.setReletionBean(item);
    }

    private void updateItem(KnowledgeDirBean.DataBean item) {
        View centerView = findViewById(mCenterViewId);
        Log.i(TAG, "updateItem  centerView = " + centerView);

        String curKnowledgeId = item.getKnowledgeId();
        RelationBean reletionBean = item.getRelationBean();
        // Returns with no change, leaving the current ring items in place, when there is no
        // relation bean or isNotEmpty is false for its data.
        if (reletionBean == null || !Utils.isNotEmpty(reletionBean.getData())) {
            return;
        }

        removeRadiusViews();

        RelationBean.Data curData = null;
        // Null entries are skipped. The entry whose id matches the current knowledge id, ignoring
        // case, goes to the centre, and every other entry becomes a ring item in list order, which
        // sets its angle in onLayout. If several entries match, the last one wins; if none match,
        // the centre view is given null.
        for (RelationBean.Data childItem : reletionBean.getData()) {
            if (childItem == null) {
                continue;
            }
            if (curKnowledgeId.equalsIgnoreCase(String.valueOf(childItem.getKnowledgeId()))) {
                curData = childItem;
            } else {
                addRadiusView(childItem);
                Log.i(TAG, "addRadiusView : " + childItem.getKnowledgeName());
            }
        }


        if (centerView instanceof PreNextItemLayout) {
            PreNextItemLayout viewGroup = (PreNextItemLayout) centerView;
            viewGroup.setReletionBean(curData);
        }
    }

    /**
     * Applies the listener to every current PreNextItemLayout child, the centre view included.
     */
    public void setOptionListener(IOptionListener listener) {
        mOptionListener = listener;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof PreNextItemLayout) {
                ((PreNextItemLayout) child).setOptionListener(mOptionListener);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof PreNextItemLayout) {
            ((PreNextItemLayout) child).setOptionListener(mOptionListener);
        }
    }

    private void addCenterView() {
        // The centre view is added only if one with the generated id is not already present.
        View cView = findViewById(mCenterViewId);
        if (cView != null) {
            return;
        }

        PreNextItemLayout centerGroup = (PreNextItemLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.pre_next_item_layout, this, false);
        // The id is set before addView so later findViewById calls can find the centre view.
        centerGroup.setId(mCenterViewId);
        addView(centerGroup);

        centerGroup.setIsCenterView(true);

        Log.i(TAG, "CircleMenuLayoutEx  add centerView");
    }


}
