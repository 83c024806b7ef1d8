/*
 * Lays out a radial menu: one center ItemLayout sits in the middle, and one ItemLayout for each
 * child entry of a KnowledgeDirBean.DataBean is spread at equal angles around it, with a line
 * drawn from the middle to each outer item. setItem rebuilds the outer children. The measure pass
 * then stores the shorter side in mRadius, the layout pass places the children and records each
 * line endpoint in mChildCircleCenterList, and onDraw strokes lines to those endpoints. The center
 * view is recognised by a runtime-generated id, which is how layout, drawing and removal tell it
 * apart from the outer items.
 */
package com.dortevio.knowledge.lib.relation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.CirclePosition;
import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我们自己的ViewGroup
 * 处理布局中的view
 */
public class CircleMenuLayout extends ViewGroup {

    private final static String TAG = "lugx";

    /**
     * Shorter of the measured width and height, set in onMeasure; onLayout halves it, so it acts
     * as a diameter.
     */
    private int mRadius;

    private IOptionListener mOptionListener;
    /**
     * Line endpoints for the outer ItemLayout children, rebuilt on every onLayout and read by
     * onDraw.
     */
    private List<Point> mChildCircleCenterList = new ArrayList<>();

    /**
     * Last item passed to setItem; it is only stored.
     */
    private KnowledgeDirBean.DataBean mOriginalItem;

    /**
     * Assigned to the center view, so findViewById and id checks can separate it from the outer
     * items.
     */
    private final int mCenterViewId;


    public CircleMenuLayout(Context context) {
        super(context);
        // ViewGroup skips onDraw by default; enabling drawing is what lets the connecting lines
        // appear.
        setWillNotDraw(false);
        setPadding(0, 0, 0, 0);

        mCenterViewId = View.generateViewId();
        // The id must exist before addCenterView, which gives it to the inflated view.
        addCenterView();

    }

   @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

       Log.e(TAG, "circle width = " + width + ", " + height);

       // Spec sizes are taken as given whatever the mode, so under AT_MOST the layout fills the
       // whole offered size.
       setMeasuredDimension(width, height);

        // 获得半径
        mRadius = Math.min(getMeasuredWidth(), getMeasuredHeight());

        int count = getChildCount();

        Log.e(TAG, "onMeasure " + "getChildCount() = " + count);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 定义子View的测量规则
            if (child.getVisibility() != View.GONE) { //子View可见

                LayoutParams lp = child.getLayoutParams();

                // Each visible child, center view included, is measured against the whole parent
                // spec with zero padding, honouring its own layout width and height.
                int widthMeaSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
                int heightMeaSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, lp.height);


                // 测量子View的宽和高

                child.measure(widthMeaSpec, heightMeaSpec);
            }
        }
    }

    /**
     * 将中心view以外的子view按等分角度排列在圆周上，中心view放在正中间
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect rect = new Rect(l, t, r, b);
        Log.i("lugx", "onLayout  " + rect);


        // Clearing first stops endpoints from earlier passes accumulating.
        mChildCircleCenterList.clear();
        int centerViewWidth = 0;
        int centerViewHeight = 0;
        View centerView = findViewById(mCenterViewId);
        if (centerView != null) {
            centerViewWidth = centerView.getMeasuredWidth();
            centerViewHeight = centerView.getMeasuredHeight();
        }

        int mRadius = this.mRadius;
        int mRadiusWithoutCenterView =  mRadius - centerViewWidth;
        // The ring shrinks by the center view's height; half of this value, after integer
        // division, is each item's distance from the middle. E.g. 1000x1000 with a 100 px tall
        // center view gives 900, so items sit 450 px out.
        int mRadiusWithoutCenterViewHeight =  mRadius - centerViewHeight;

        int childCount = getChildCount();

        Log.i("lugx", "setPosition " + "circleLayout onLayout " + "getChildCount = " + childCount
                + ", width = " + getMeasuredWidth() + ", height = " + getMeasuredHeight());

        // 除中心view外的子view平分360度
        float angleDelay = 360;
        // One is subtracted for the center view. With four outer items the step is 90 degrees;
        // with only the center view it stays 360.
        if (getChildCount() > 1) {
            angleDelay = 360f / (getChildCount() - 1);
        }

        // Angles run clockwise from the left: 0 places an item left of center, 90 above, 180 right
        // and 270 below, because the sine term is subtracted from top in y-down coordinates.
        float mStartAngle = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            int childWitdh = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 跳过中心view和不可见的子view
            if (child.getId() == mCenterViewId || child.getVisibility() == View.GONE) {
                continue;
            }

            mStartAngle %= 360;

            int startLeft = getWidth() / 2 - mRadius / 2;
            int startTop = getHeight() / 2 - mRadius / 2;

            // With the integer halving, baseTop works out to about the vertical middle minus half
            // the center view's height.
            int baseLeft = startLeft + mRadiusWithoutCenterViewHeight / 2;
            int baseTop = startTop + mRadiusWithoutCenterViewHeight / 2;

            // 计算左上角
            int left = baseLeft - (int) Math.round(mRadiusWithoutCenterViewHeight / 2 * Math.cos(Math.toRadians(mStartAngle)));
            int top = baseTop - (int) Math.round(mRadiusWithoutCenterViewHeight / 2 * Math.sin(Math.toRadians(mStartAngle)));

            // Non-negative cosine means the left half. The item's right end, less half its height,
            // lands the computed distance left of the middle. At 90 the computed cosine is a tiny
            // positive float, so this branch handles it, and the half-width shift centres the
            // item. E.g. width 1000, distance 450, angle 0: that inner point is at x = 50.
            if (Math.cos(Math.toRadians(mStartAngle)) >= 0) {//等于0时是正在正上方或正下方时的特殊处理
                left = getWidth() / 2 - childWitdh - (int) Math.round(mRadiusWithoutCenterViewHeight / 2 * Math.cos(Math.toRadians(mStartAngle)));
                if (mStartAngle == 90) {
                    Log.i("lugx", "1111 mStartAngle = " + mStartAngle);
                    left += childWitdh/2;
                } else {
                    left += childHeight/2;
                }
                top = baseTop - (int) Math.round(mRadiusWithoutCenterViewHeight / 2 * Math.sin(Math.toRadians(mStartAngle)));
            } else {
                // Negative cosine means the right half: the item's left end plus half its height
                // lands on the ring, e.g. x = 950 at 180 in the 1000 px example. At 270 the cosine
                // is a tiny negative, so the exact-270 check here centres the bottom item; only an
                // exact float 270, as a 90 step produces, matches.
                left = getWidth() / 2 - (int) Math.round(mRadiusWithoutCenterViewHeight / 2 * Math.cos(Math.toRadians(mStartAngle)));
                if (mStartAngle == 90 || mStartAngle == 270) {
                    Log.i("lugx", "2222 mStartAngle = " + mStartAngle);
                    left -= childWitdh / 2;
                } else {
                    left -= childHeight / 2;
                }
                top = baseTop - (int) Math.round(mRadiusWithoutCenterViewHeight / 2 * Math.sin(Math.toRadians(mStartAngle)));
            }



            Log.i("lugx", "CircleGroup left " + left + ", " + top);




            child.layout(left, top, left + childWitdh, top + childHeight);

            // The float step is added without rounding.
            mStartAngle += angleDelay;

            // Only ItemLayout children get a side and an endpoint, so the endpoint list can be
            // shorter than the child count.
            if (child instanceof ItemLayout) {
                CirclePosition position;

                int centerX = getWidth()/2;
                int centerY = getHeight()/2;
                ItemLayout itemViewGroup = (ItemLayout) child;

                // 根据子view相对中心的位置确定方位和连线端点
                if (childWitdh/2 + left < centerX) {
                    // The midpoint is left of center; the endpoint is half its height in from the
                    // right, inner end, the point placed on the ring.
                    position = CirclePosition.LEFT;
                    mChildCircleCenterList.add(new Point(left + childWitdh - childHeight/2, top + childHeight/2));
                } else if (childWitdh/2 + left > centerX) {
                    // Mirror of LEFT: the endpoint is half the item's height in from its left,
                    // inner end.
                    position = CirclePosition.RIGHT;
                    mChildCircleCenterList.add(new Point(left + childHeight/2, top + childHeight/2));
                } else if (childWitdh/2+ left == centerX && top < centerY) {
                    // Centred needs an exact integer match of midpoint and centerX; above the
                    // middle it is CENTER_TOP, otherwise CENTER_BOTTOM, both ending at the item's
                    // middle.
                    position = CirclePosition.CENTER_TOP;
                    mChildCircleCenterList.add(new Point(left + childWitdh/2, top + childHeight/2));
                } else {
                    position = CirclePosition.CENTER_BOTTOM;
                    mChildCircleCenterList.add(new Point(left + childWitdh/2, top + childHeight/2));
                }

                itemViewGroup.setPosition(position);

            }
        }


        View cView = findViewById(mCenterViewId);
        if (cView != null) {
            // The center view is centred by its measured size and laid out after the ring.
            int l1 = (getWidth() - centerViewWidth) / 2;
            int r1 = l1 + cView.getMeasuredWidth();
            int t1 = (getHeight() - centerViewHeight) / 2;
            int b1 = t1 + cView.getMeasuredHeight();

            Log.e(TAG, "onLayout center item , " + l1 + ", " + t1 + ", " + r1 + ", " + b1 );


            cView.layout(l1, t1, r1, b1);
        }
    }


    private Paint mPaint;
    /**
     * Created lazily on first draw: a 4 px anti-aliased stroke paint for the lines.
     */
    private void initPaint() {
        mPaint = new Paint();

        mPaint.setTextSize(Utils.dp2px(getContext(), 18.0F));
        mPaint.setStrokeWidth(4);

        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setColor(Color.parseColor("#50df9464"));
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerViewWidth = 0;
        int centerViewHeight = 0;
        View centerView = findViewById(mCenterViewId);
        if (centerView != null) {
            centerViewWidth = centerView.getMeasuredWidth();
            centerViewHeight = centerView.getMeasuredHeight();
        }

        int mRadius = this.mRadius;
        int mRadiusWithoutCenterView =  mRadius - centerViewWidth;
        int mRadiusWithoutCenterViewHeight =  mRadius - centerView.getHeight();

        if (mPaint == null) {
            initPaint();
        }

        // Lines start at the same middle that onLayout used to choose sides.
        int centerX = getWidth()/2;
        int centerY = getHeight()/2;

        // 从中心向每个子view画连线
        for (Point point : mChildCircleCenterList) {
            // Endpoints come from the last onLayout, so nothing is drawn before the first layout
            // pass.
            canvas.drawLine(centerX, centerY, point.x, point.y, mPaint);
        }

        Log.i("lugx", "setPosition  " + "onDraw ");
    }

    /**
     * The center view shows the item and the ring is rebuilt from its child list.
     */
    public void setItem(KnowledgeDirBean.DataBean item) {
        mOriginalItem = item;
        updateItem(item);
    }

    private void removeRadiusViews() {
        List<View> removeList = new ArrayList<>();

        // Collecting first and removing afterwards matters: removing inside the index loop would
        // shift later children down and skip some.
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

    private ItemLayout getItemViewGroup(View parentView) {
        // The parent supplies layout params but attachToRoot is false, so the caller adds the
        // view; the cast requires the layout's root to be an ItemLayout.
        ItemLayout group = (ItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.same_item_layout, (ViewGroup) parentView, false);
        return group;
    }

    private void addRadiusView(KnowledgeDirBean.DataBean item) {
        ItemLayout view = getItemViewGroup(this);

        // addView triggers onViewAdded, which passes the current listener, and requests a new
        // layout.
        addView(view);
        view.setItem(item);
    }

    private void updateItem(KnowledgeDirBean.DataBean item) {
        View centerView = findViewById(mCenterViewId);
        Log.i("lugx", "updateItem " + " centerView = " + centerView);
        if (centerView instanceof ItemLayout) {
            ItemLayout viewGroup = (ItemLayout) centerView;
            viewGroup.setItem(item);
        }

        // Every non-center child is dropped first, so repeated calls do not pile up items.
        removeRadiusViews();

        List<KnowledgeDirBean.DataBean> itemList = item.getsKnowledgeInfoList();

        // A null child list leaves only the center view.
        if (itemList != null) {
            for (KnowledgeDirBean.DataBean childItem : itemList) {
                addRadiusView(childItem);
                Log.i("lugx", "addRadiusView : " + childItem.getKnowledgeName());
            }
        }
    }

    public void setOptionListener(IOptionListener listener) {
        mOptionListener = listener;

        int count = getChildCount();

        // Existing ItemLayout children, the center view included, get the listener now; later ones
        // get it through onViewAdded, so calling this before or after setItem works alike.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof ItemLayout) {
                ((ItemLayout) child).setOptionListener(mOptionListener);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children added before any listener is set receive null until setOptionListener runs.
        if (child instanceof ItemLayout) {
            ((ItemLayout) child).setOptionListener(mOptionListener);
        }
    }

    private void addCenterView() {
        View cView = findViewById(mCenterViewId);
        // The early return keeps a single center view.
        if (cView != null) {
            return;
        }

        ItemLayout centerGroup =
                (ItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.same_item_layout, this, false);

        // The id is set before addView so later findViewById calls can locate it.
        centerGroup.setId(mCenterViewId);
        addView(centerGroup);

        centerGroup.setIsCenterView(true);
        Log.i("lugx", "CircleMenuLayoutEx " + " add centerView");
    }
}
