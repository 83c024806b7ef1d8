/*
 * Shows two columns of text items, filled from a pair of equal-length string lists, and draws
 * straight lines linking a left item to a right item. setContent inflates one item view per
 * non-empty string into the left and right column layouts, and setSize then resizes whatever items
 * the columns hold. connect turns 1-based item positions into a line from the right edge of the
 * left item to the left edge of the right item, at their vertical centers. removeLineAndInvalidate
 * drops any stored line that shares the new line's start Y or stop Y, so a row keeps only its
 * newest line, and onDraw paints the lines in mLineList.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.midtesting_widget.utils.ImgStringUtil;

import java.util.ArrayList;
import java.util.List;

public class OneToOneConnectView extends LinearLayout {

    private static final String TAG = "dortevio.OneToOneConnectView";

    private Context mContext;
    private LinearLayout mLeftLL;
    private LinearLayout mRightLL;
    private int mItemHeight;
    private int mItemWidth;
    private int mMarginTop;

    private List<Line> mLineList = new ArrayList<>();
    private Paint mPaint;

    public OneToOneConnectView(Context context) {
        this(context, null);
    }

    public OneToOneConnectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneToOneConnectView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.view_one_to_one_connect,
                this);

        mLeftLL = (LinearLayout) findViewById(R.id.one_to_one_connect_left_ll);
        mRightLL = (LinearLayout) findViewById(R.id.one_to_one_connect_right_ll);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(getResources().getColor(R.color.widget_black));
        // ViewGroups start with drawing disabled, so without this call onDraw, and every link line
        // with it, would be skipped.
        setWillNotDraw(false);
    }

    /**
     * Sizes only the items the columns hold now, so call it after setContent; a non-positive width
     * or height changes nothing, while marginTop is applied as given.
     */
    public void setSize(int width, int height, int marginTop) {
        if (width <= 0 || height <= 0) {
            return;
        }

        mItemHeight = height;
        mItemWidth = width;
        mMarginTop = marginTop;

        View childView;
        LinearLayout.LayoutParams layoutParams;
        if (mLeftLL != null) {
            int count = mLeftLL.getChildCount();
            for (int i = 0; i < count; i++) {
                childView = mLeftLL.getChildAt(i);
                layoutParams = (LinearLayout.LayoutParams) childView
                        .getLayoutParams();
                layoutParams.width = mItemWidth;
                layoutParams.height = mItemHeight;
                layoutParams.topMargin = mMarginTop;
                childView.setLayoutParams(layoutParams);
            }
        }

        if (mRightLL != null) {
            int count = mRightLL.getChildCount();
            for (int i = 0; i < count; i++) {
                childView = mRightLL.getChildAt(i);
                layoutParams = (LinearLayout.LayoutParams) childView
                        .getLayoutParams();
                layoutParams.width = mItemWidth;
                layoutParams.height = mItemHeight;
                layoutParams.topMargin = mMarginTop;
                childView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Index 0 is the left column and index 1 the right; later entries are ignored, and nothing
     * changes unless both lists are non-null, non-empty and equal in length.
     */
    public void setContent(List<List<String>> list) {
        if (list == null || list.size() < 2) {
            return;
        }

        List<String> leftList = list.get(0);
        List<String> rightList = list.get(1);

        if (leftList == null || rightList == null || leftList.size() == 0 || rightList.size() == 0 || leftList.size()!=rightList.size()) {
            return;
        }
        
        addContent(mLeftLL, leftList, true);
        addContent(mRightLL, rightList, false);
    }

    /**
     * Rebuilds the column with one item per non-empty string, so ["a", "", "b"] gives two children
     * with "b" at child index 1, which is the position connect looks up. The unused icon is made
     * INVISIBLE, not GONE, so left and right items keep the same layout.
     */
    private void addContent(LinearLayout ll, List<String> list, boolean isLeft) {
        ll.removeAllViews();
        if (ll == null || list == null || list.size() == 0) {
            return;
        }
        String str;
        View view;
        for (int i = 0; i < list.size(); i++) {
            str = list.get(i);
            if(TextUtils.isEmpty(str)){
                continue;
            }
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_one_to_one_connect_view, ll, false);
            ImageView leftIV = (ImageView) view
                    .findViewById(R.id.item_one_to_one_connect_left_iv);
            ImageView centerIV = (ImageView) view
                    .findViewById(R.id.item_one_to_one_connect_center_iv);
            RelativeLayout contentRL = (RelativeLayout) view
                    .findViewById(R.id.item_one_to_one_connect_content_rl);
            TextView contentTv = (TextView) view
                    .findViewById(R.id.item_one_to_one_connect_content_tv);
            if (isLeft) {
                leftIV.setVisibility(View.VISIBLE);
                centerIV.setVisibility(View.INVISIBLE);
                contentRL.setBackgroundResource(R.drawable.left_d);
            } else {
                leftIV.setVisibility(View.INVISIBLE);
                centerIV.setVisibility(View.VISIBLE);
                contentRL.setBackgroundResource(R.drawable.center_d);
            }
            contentTv.setText(ImgStringUtil.parseImgExer2Question(ll, str,100,30));
            ll.addView(view);

        }
    }

    /**
     * Walks backwards so removals do not shift unvisited entries, drops every line sharing the new
     * line's start Y (same left row) or stop Y (same right row), then appends the new line and
     * redraws; linking left 1 to right 2 and then left 1 to right 3 leaves one line.
     */
    public void removeLineAndInvalidate(Line removeline) {
        if (removeline == null) {
            return;
        }
        Line line;
        for (int i = mLineList.size() - 1; i >= 0; i--) {
            line = mLineList.get(i);
            if (line.getStartY() == removeline.getStartY()
                    || line.getStopY() == removeline.getStopY()) {
                mLineList.remove(line);
            }
        }
        mLineList.add(removeline);
        invalidate();
    }

    /**
     * Does not invalidate, so cleared lines stay on screen until the next redraw.
     */
    public void clearLineList() {
        if (mLineList != null)
            mLineList.clear();
    }

    /**
     * Positions are 1-based; zero or negative ones, or ones past a column's child count, draw
     * nothing.
     */
    public void connect(int leftIndex, int rightIndex) {
        Log.v(TAG, "leftIndex = " + leftIndex + "; rightIndex = " + rightIndex);
        
        if(leftIndex<=0 || rightIndex <=0){
            return;
        }
        
        leftIndex--;
        rightIndex--;

        View targetLeftView = mLeftLL.getChildAt(leftIndex);
        View targetRightView = mRightLL.getChildAt(rightIndex);
        if (targetLeftView == null || targetRightView == null) {
            return;
        }

        // Points are in this view's space, column offset plus item offset, so they need a finished
        // layout. With the left column at x 0 and an item at x 10 that is 200 wide, the line
        // starts at x 210; Y adds half the height by integer division, so a height of 61 adds 30.
        float startx = mLeftLL.getX() + targetLeftView.getX() + targetLeftView.getWidth();
        float stopx = mRightLL.getX() + targetRightView.getX();
        float starty = mLeftLL.getY() + targetLeftView.getY() + targetLeftView.getHeight() / 2;
        float stopy = mRightLL.getY() + targetRightView.getY() + targetRightView.getHeight() / 2;
        Line line = new Line(startx, starty, stopx, stopy);
        
        Log.v(TAG, "mLeftLL.getX = "+mLeftLL.getX()+"; targetLeftView.getX = "+targetLeftView.getX()+"; targetLeftView.getWidth = "+targetLeftView.getWidth()+"; mRightLL.getX = "+mRightLL.getX()+"; targetRightView.getX = "+targetRightView.getX());

        removeLineAndInvalidate(line);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Children are drawn after onDraw, so the lines appear beneath the item views.
        super.onDraw(canvas);

        for (int i = 0; i < mLineList.size(); i++) {
            Line line = mLineList.get(i);
            canvas.drawLine(line.getStartX(), line.getStartY(), line.getStopX(), line.getStopY(), mPaint);
        }
        setWillNotDraw(false);
    }

}
