/*
 * Lays out a circular menu with one center ItemViewGroup and a ring of ItemViewGroups around it.
 * The center view is created in the constructor and tagged with a generated id. setItem gives the
 * item to the center view and rebuilds the ring with one view per entry in the item's info list.
 * onMeasure sizes every child against a seventh of the smaller side, and onLayout spaces the ring
 * children at equal angles, then animates each one out from the middle. An option listener set
 * here is pushed to existing item views and, through onViewAdded, to any view added later, while
 * ring views call setItem back to switch levels.
 */
package com.dortevio.knowledge.widget.relatiom.second;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 菜单布局类：中心一个 view，其余子 view 环绕中心均匀排列。
 */
public class CircleMenuLayoutEx extends ViewGroup {


    private static final String TAG = "lugx";

    // 每个子view之间的夹角
    private float mTmpAngle;
    // 菜单的个数
    private int mMenuItemCount;
    // 菜单的文本
    private String[] mItemTexts;
    // 菜单的图标
    private int[] mItemImgs;
    //布局RadiusView半径
    private int mRadius;
    /**
     * Generated once in the constructor; it marks the center child so onLayout keeps it out of the
     * ring and removeRadiusViews never removes it.
     */
    private final int mCenterViewId;
    //CenterView对应的item
    private KnowledgeEnglishDirBean.DataBean mOriginalItem;

    /**
     * 当每秒移动角度达到该值时，认为是快速移动
     */
    private static final int FLINGABLE_VALUE = 300;
    private int mFlingableValue = FLINGABLE_VALUE;

    /**
     * 上次触摸的位置
     */
    private float mLastX;
    private float mLastY;

    /**
     * 自动滚动的Runnable
     */
    private AutoFlingRunnable mFlingRunnable;


    /**
     * Fraction of mRadius used as each child's size bound, e.g. a 700 px side gives 100 px.
     */
    private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1 / 7f;
    private float RADIO_DEFAULT_CENTERITEM_DIMENSION = 1 / 4f;
    /**
     * Fraction of mRadius stored in mPadding on each measure, e.g. 700 px gives 50 px.
     */
    private static final float RADIO_PADDING_LAYOUT = 1 / 14f;

    /**
     * menu item的起始角度
     */
    private double mStartAngle = 0;

    private static final int NOCLICK_VALUE = 3;

    private float mPadding;
    private IOptionListener mOptionListener;

    public CircleMenuLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Measurement and layout below work from the full width and height and never read padding.
        setPadding(0, 0, 0, 0);
        mCenterViewId = generateViewId();
        // Runs in the constructor so the center view already exists, findable by id, before any
        // setItem call.
        addCenterView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resWidth = 0;
        int resHeight = 0;

        /**
         * 根据传入的参数，分别获取测量模式和测量值
         */
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        Log.e(TAG, "circle width = " + width + ", " + height);

        /**
         * 如果宽或者高的测量模式非精确值
         */
        if (widthMode != MeasureSpec.EXACTLY
                || heightMode != MeasureSpec.EXACTLY) {
            // 主要设置为背景图的高度
            resWidth = getSuggestedMinimumWidth();
            // 如果未设置背景图片，则设置为屏幕宽高的默认值
            resWidth = resWidth == 0 ? getDefaultWidth() : resWidth;

            // Each side falls back on its own: the background's minimum if there is one, else the
            // smaller screen side from getDefaultWidth, so with no background both sides become
            // the same square size.
            resHeight = getSuggestedMinimumHeight();
            // 如果未设置背景图片，则设置为屏幕宽高的默认值
            resHeight = resHeight == 0 ? getDefaultWidth() : resHeight;
        } else {
            // The given sizes are used as is only when both specs are EXACTLY; a single AT_MOST or
            // UNSPECIFIED side sends both sides to the fallback above.
            resWidth = width;
            resHeight = height;
        }

        // mRadius is read back from the measured size, so this call must come first; it becomes
        // the smaller side, e.g. 700x900 gives 700, and onLayout works with half of it.
        setMeasuredDimension(resWidth, resHeight);

        //半径取控件宽高的最小值
        mRadius = Math.min(getMeasuredWidth(), getMeasuredHeight());

        // menu item数量
        final int count = getChildCount();

        Log.e(TAG, "onMeasure getChildCount() = " + count);
        // Every child, the center included, is bounded by this square; e.g. mRadius 700 gives 100.
        final int childSize = (int) (mRadius * RADIO_DEFAULT_CHILD_DIMENSION);

        // 迭代测量
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children are not measured, and onLayout gives them no ring slot.
            if (child.getVisibility() == GONE) {
                continue;
            }

            //根据子view的LayoutParams获取childWidthMeasureSpec和childHeightMeasureSpec
            LayoutParams lp = child.getLayoutParams();
            // With an EXACTLY parent spec and zero padding, MATCH_PARENT yields exactly childSize,
            // WRAP_CONTENT yields at most childSize, and a fixed lp size is used exactly even when
            // larger.
            int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY), 0, lp.width);
            int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY), 0, lp.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        // Recomputed on every measure pass, replacing any value given through setPadding(float).
        mPadding = mRadius * RADIO_PADDING_LAYOUT;

    }

    /**
     * 将除中心 view 外的子 view 按等分角度环绕布局，中心 view 放在布局正中
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        Rect rect = new Rect(l, t, r, b);
        Log.i(TAG, "onLayout  " + rect);

        int centerViewWidth = 0;
        // The center's larger side is treated as its square width and subtracted from mRadius, so
        // the ring shrinks as the center grows, e.g. 700 minus 100 gives 600.
        View centerView = findViewById(mCenterViewId);
        if (centerView != null) {
            //认为centerview的宽和高是一样的
            centerViewWidth = Math.max(centerView.getMeasuredWidth(), centerView.getMeasuredHeight());
        }
        int layoutRadius = mRadius - centerViewWidth;
        // menu item数量
        final int count = getChildCount();

        // menu item的尺寸
        final int childSize = (int) (layoutRadius * RADIO_DEFAULT_CHILD_DIMENSION);

        float tmpAngle = 0.f;


        // 中心 view 不计入等分
        if (getChildCount() > 1) {
            // Integer division over every child but the center, GONE ones included, though those
            // take no slot; e.g. 3 ring children give 120 and 7 give 51, not 51.43.
            tmpAngle = 360 / (count - 1);
        } else {
            tmpAngle = 360;
        }
        // 迭代
        mStartAngle = 0;
        // mStartAngle was reset to 0 just above, so the first visible ring child sits at 0°, the
        // left end of the ring.
        for (int i = 0; i < count; i++) {

            final View child = getChildAt(i);
            //centerView 不参与circle的布局管理
            if (child.getId() == mCenterViewId || child.getVisibility() == GONE) {
                continue;
            }
            // Keeps the angle within 0–360 before the trigonometry below.
            mStartAngle %= 360;

            //圆形区域相对父布局左上角的偏移
            int layoutCenterX = getWidth() / 2 - mRadius / 2;
            int layoutCenterY = getHeight() / 2 - mRadius / 2;

            // The ring point becomes the child's top-left corner: 0° lands at the left end and 90°
            // at the top, so angles run clockwise on screen. E.g. a 700 square with a 100 center
            // gives layoutRadius 600 and offset 0; 0° gives (0, 300) and 90° gives (300, 0).
            int cl = layoutCenterX + layoutRadius / 2
                    - (int) Math.round(layoutRadius / 2
                    * Math.cos(Math.toRadians(mStartAngle)));
            int ct = layoutCenterY + layoutRadius / 2
                    - (int) Math.round(layoutRadius / 2
                    * Math.sin(Math.toRadians(mStartAngle)));

            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Sets the final frame; the animation below moves only the drawn x and y, and it ends
            // at this same corner.
            child.layout(cl, ct, cl + cw, ct + ch);

            mStartAngle += tmpAngle;

            // Runs on every layout pass, so any relayout replays the fly-out from the middle.
            animOut(child, cl, ct);
        }


        View cView = findViewById(mCenterViewId);
        if (cView != null) {
            // Centered using the larger side on both axes, while right and bottom add the real
            // measured sizes.
            int cl = (getWidth() - centerViewWidth) / 2;
            int ct = (getHeight() - centerViewWidth) / 2;

            int cr = cl + cView.getMeasuredWidth();
            int cb = ct + cView.getMeasuredHeight();
            Log.e(TAG, "onLayout center item , " + cl + ", " + ct + ", " + cr + ", " + cb);

            cView.layout(cl, ct, cr, cb);
        }
    }

    private void animOut(View view, int stopX, int stopY) {

        int cw = view.getMeasuredWidth();
        int ch = view.getMeasuredHeight();

        // The start point centers the child in this layout; both properties animate together from
        // there to the laid-out corner over 600 ms.
        int aniStartX = (getMeasuredWidth() - cw) / 2;
        int aniStartY = (getMeasuredHeight() - ch) / 2;


        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "x", aniStartX, stopX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "Y", aniStartY, stopY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(600);
        animatorSet.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean debug = false;
        if (debug) {
            int left = getLeft();
            int top = getTop();
            int right = getRight();
            int bottom = getBottom();
            int[] location = new int[2];
            getLocationInWindow(location);
            Log.d(TAG, "left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom + ", " + Arrays.toString(location));

        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event, ACTION_DOWN included, keeps the rest of each gesture coming to
        // this layout instead of going on to the parents' onTouchEvent.
        return true;
    }

    /**
     * 根据触摸的位置，计算角度
     */
    private float getAngle(float xTouch, float yTouch) {
        // Measured from (mRadius/2, mRadius/2); the asin of y over the distance lies in -90..90
        // degrees, so mirrored points left and right of center give the same angle. E.g. offset
        // (0, 10) gives 90 and (10, 0) gives 0; a touch exactly on that point divides 0 by 0 and
        // yields NaN.
        double x = xTouch - (mRadius / 2d);
        double y = yTouch - (mRadius / 2d);

        //求直角三角形中，y/(sqrt(x^2+y^2))
        return (float) (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
    }

    /**
     * 根据当前位置计算象限
     */
    private int getQuadrant(float x, float y) {
        // mRadius / 2 is integer division. Screen y grows downward, so upper right is 1, upper
        // left 2, lower left 3 and lower right 4, and points on an axis count as right or lower.
        int tmpX = (int) (x - mRadius / 2);
        int tmpY = (int) (y - mRadius / 2);
        if (tmpX >= 0) {
            return tmpY >= 0 ? 4 : 1;
        } else {
            return tmpY >= 0 ? 3 : 2;
        }

    }

    /**
     * 设置快速滑动的速度
     */
    public void setFlingableValue(int mFlingableValue) {
        this.mFlingableValue = mFlingableValue;
    }

    /**
     * 设置内边距
     */
    public void setPadding(float mPadding) {
        this.mPadding = mPadding;
    }

    /**
     * 获得默认该布局的尺寸
     */
    private int getDefaultWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // The smaller display side, so the fallback square fits the screen in either orientation.
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);

    }

    public void setItem(KnowledgeEnglishDirBean.DataBean item) {
        mOriginalItem = item;
        updateItem(item);
    }

    private void removeRadiusViews() {
        List<View> removeList = new ArrayList<>();
        // Views are collected first because removing inside this index loop would shift later
        // children down and skip some.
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

    private ItemViewGroup getItemViewGroup(View parentView) {
        // The parent is passed only to build LayoutParams; attachToRoot false leaves adding the
        // view to the caller.
        ItemViewGroup itemViewGroup = (ItemViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.knowledge_item_move_layout, (ViewGroup) parentView, false);
        return itemViewGroup;
    }

    private void addRadiusView(KnowledgeEnglishDirBean.DataBean item) {

        ItemViewGroup view = getItemViewGroup(this);
        // Added before setItem so the view already has a parent, since ItemViewGroup.setItem only
        // stores an item until attach; addView also runs onViewAdded, which passes on the option
        // listener.
        addView(view);
        view.setItem(item);
    }

    private void updateItem(KnowledgeEnglishDirBean.DataBean item) {

        View centerView = findViewById(mCenterViewId);
        Log.i("lugx", "updateItem  centerView = " + centerView);
        // instanceof is false for a null lookup, so a missing center is skipped.
        if (centerView instanceof ItemViewGroup) {
            ItemViewGroup viewGroup = (ItemViewGroup) centerView;
            viewGroup.setItem(item);
        }

        // Every ring view is dropped and rebuilt on each call, while the center view is kept and
        // only updated.
        removeRadiusViews();
        // item must be non-null here. Ring entries come from getsKnowledgeInfoList, and a null or
        // empty list leaves only the center.
        List<KnowledgeEnglishDirBean.DataBean> itemList = item.getsKnowledgeInfoList();
        if (itemList != null) {
            for (KnowledgeEnglishDirBean.DataBean childItem : itemList) {
                addRadiusView(childItem);
            }
        }
    }

    /**
     * 自动滚动的任务
     */
    private class AutoFlingRunnable implements Runnable {

        private float angelPerSecond;

        public AutoFlingRunnable(float velocity) {
            this.angelPerSecond = velocity;
        }

        /**
         * Every 30 ms it adds a thirtieth of the speed to mStartAngle, divides the speed by 1.0666
         * and requests layout, stopping once the truncated speed is under 20. From 300 the first
         * step adds 10°, and about 42 ticks pass before it stops.
         */
        @Override
        public void run() {
            // 如果小于20,则停止
            if ((int) Math.abs(angelPerSecond) < 20) {
                isFling = false;
                return;
            }
            isFling = true;
            // 不断改变mStartAngle，让其滚动，/30为了避免滚动太快
            mStartAngle += (angelPerSecond / 30);
            // 逐渐减小这个值
            angelPerSecond /= 1.0666F;
            postDelayed(this, 30);
            // 重新布局
            requestLayout();
        }
    }

    /**
     * 是否自动滚动
     */
    private boolean isFling;
    private long mDownTime;

    /**
     * Covers views that already exist, while onViewAdded covers later ones, so this may be called
     * before or after setItem.
     */
    public void setOptionListener(IOptionListener optionListener) {
        mOptionListener = optionListener;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ItemViewGroup) {
                ((ItemViewGroup)view).setOptionListener(mOptionListener);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Runs on every addView, including the center added in the constructor while
        // mOptionListener is still null.
        if (child instanceof ItemViewGroup) {
            ((ItemViewGroup)child).setOptionListener(mOptionListener);
        }
    }

    private void addCenterView() {
        // The guard keeps a second center view from being added.
        View cView = findViewById(mCenterViewId);
        if (cView != null) {
            return;
        }

        ItemViewGroup viewGroup = (ItemViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.knowledge_item_move_layout, this, false);
        // The id is set before addView so findViewById can find the view at once.
        viewGroup.setId(mCenterViewId);

        addView(viewGroup);
        // setIsCenterView needs the inflated MoveView, which exists once inflate returns.
        viewGroup.setIsCenterView(true);

        Log.i("lugx", "CircleMenuLayoutEx  add centerView");
    }


}
