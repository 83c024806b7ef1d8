/*
 * A draggable image view whose floating copy can be dropped onto option views or onto a central
 * area. A press that lasts 600 ms or more adds a bitmap copy of the view to the group set by
 * setAddViewGroup and shows the options. Each move then positions the copy under the finger and
 * hit-tests the copy's center point against cached on-screen rects. The option list and the click,
 * center, show and hide callbacks all come from the direct parent, and only when that parent
 * implements IMoveViewListener. Dropping onto a TextView option reports its text through
 * IMoveListener. A quick release is reported as a click instead.
 */
package com.dortevio.knowledge.widget.relatiom.second;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.knowledge.util.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 支持拖动功能的View
 * 在要支持拖动的View或者ViewGroup中平行位置放置一个空View
 * 拖动对象将被移动到该父View中，通过setAddViewGroup(ViewGroup)设置
 */

public class MoveView extends ImageView {

    private static final String TAG = "lugx";
    // 看做click，touch时间范围
    private static final long MOVE_TIME = 600;

    /**
     * Direct parent, cached on the first ACTION_DOWN and kept after that. It supplies the option
     * list and the callbacks, and it must have at least two children for a hit test to run.
     */
    private ViewGroup mViewGroup = null;
    private int[] mGroupLocation = new int[2]; // ViewGroup 在屏幕上的位置

    /**
     * Group that receives the floating copy. Its screen location in mAddViewGroupLocation turns
     * raw touch coordinates into the copy's x and y.
     */
    private ViewGroup mAddViewGroup;
    private int[] mAddViewGroupLocation = new int[2];

    /**
     * mDownTime is zero outside a gesture. mTemX and mTemY hold the latest raw pointer position,
     * and mDownFlag stops an UP or CANCEL with no matching DOWN from firing a click.
     */
    private long mDownTime; // down时时间戳
    private float mDownX, mDownY; // down事情时x,y坐标
    private float mTemX, mTemY; // 临时移动的xy坐标
    private boolean mDownFlag; // 标识down

    /**
     * Screen rects are cached per option view and never refreshed, so an option that moves keeps
     * its old rect. A zero-size view is stored as null and is measured again on a later lookup.
     */
    private HashMap<View, Rect> mOptionViewRectMap = new HashMap<>(); // 存放选项(View)对应rect
    /**
     * Square of mCenterWidth centred in the add group's padded area, in screen coordinates. It is
     * rebuilt on each DOWN unless mIsCenterView is set.
     */
    private Rect mCenterRect;
    /**
     * Set once the copy lands on a target. Further ACTION_MOVE events are then ignored until the
     * next DOWN.
     */
    private boolean mMoveInOptionFlag;

    private boolean mIsCenterView;
    /**
     * Side length in pixels of the central drop square.
     */
    private final int mCenterWidth = Utils.dp2px(getContext(), 50);

    private IMoveListener mMoveListener;

    public MoveView(Context context) {
        super(context);
        init();
    }

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All gesture handling lives in a single touch listener. It always returns true, so this view
     * keeps the entire gesture.
     */
    private void init() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownFlag = true;
                        mMoveInOptionFlag = false;
                        mDownTime = System.currentTimeMillis();

                        // Locations are read on every DOWN rather than once, so the copy's
                        // position and the center square follow any layout change between
                        // gestures.
                        initViewGroup();
                        initAddViewGroup();
                        initOptionViewLocation();

                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mTemX = mDownX;
                        mTemY = mDownY;

                        // The drag starts only if the finger stays down for MOVE_TIME. An UP or
                        // CANCEL before that cancels this runnable through removeCallbacks.
                        postDelayed(mAddMoveViewRunnable, MOVE_TIME);

                        Log.i("lugx", "mViewGroup = " + mViewGroup);
                        Log.i("lugx", "down x = " + mDownX + ", y = " + mDownY);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.i("lugx", (action == MotionEvent.ACTION_UP ? " ACTION_UP " : " ACTION_CANCEL ") + ", " + MoveView.this);
                        if (!mDownFlag) {
                            break;
                        }
                        mDownFlag = false;
                        mMoveInOptionFlag = false;
                        long t1 = System.currentTimeMillis();
                        long downTime = mDownTime;
                        mDownTime = 0;
                        // Only elapsed time is checked, not distance. Down at 1000 ms and up at
                        // 1500 ms gives 500 ≤ 600, so it counts as a click even if the finger
                        // moved. Up at 1700 ms gives 700, so there is no click.
                        if (action == MotionEvent.ACTION_UP && Math.abs(t1 - downTime) <= MOVE_TIME) {
                            Log.e("lugx", "this is click click ");
                            // click时间
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    IMoveViewListener moveViewListener = getMoveListener();
                                    if (moveViewListener != null) {
                                        moveViewListener.onClick();
                                    }
                                }
                            });
                        }
                        // 移除当出的MoveView
                        removeCallbacks(mAddMoveViewRunnable);
                        // Removing the copy detaches it but keeps mAddView, so the next long press
                        // re-adds the same copy without taking a new bitmap.
                        removeMoveView();

                        hideOptionView(); // 隐藏选项
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The flag stays set after a drop, so the remaining moves of that gesture
                        // cannot trigger a second drop.
                        if (mMoveInOptionFlag) {
                            break;
                        }
                        float x = event.getRawX();
                        float y = event.getRawY();
                        mTemX = x;
                        mTemY = y;

                        setMoveViewPosition();

                        // Hit testing happens after repositioning, so it uses the copy's new
                        // center. It returns null until the delayed runnable has attached the
                        // copy.
                        View overView = checkMoveToTargetLocation();
                        if (overView != null) { // 移动到了选项上了
                            mMoveInOptionFlag = true;
                            hideOptionView();
                            removeMoveView();
                            // A drop with no IMoveListener set still hides the options and removes
                            // the copy, but reports nothing, not even the center callback.
                            if (mMoveListener != null) {
                                if (overView instanceof TextView) {
                                    TextView textView = ((TextView) overView);
                                    String optionName = textView.getText().toString();
                                    Log.e("lugx", "move to : " + textView.getText().toString());
                                    mMoveListener.moveInOption(optionName);
                                } else {
                                    // A drop on the center reports through the parent's
                                    // moveToCenter, posted to run later. A TextView drop calls
                                    // moveInOption right away.
                                    if (overView == MoveView.this) { // 移动到了中心了
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                IMoveViewListener moveViewListener = getMoveListener();
                                                if (moveViewListener != null) {
                                                    moveViewListener.moveToCenter();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Clears the cached copy so the next long press builds a new one from the view's current
     * bitmap.
     */
    public void reset() {
        removeMoveView();
        mAddView = null;
    }

    private View mAddView;
    /**
     * Runs MOVE_TIME after DOWN. If addMoveView skipped creating a copy because one already
     * exists, the detached copy is attached again here. The options are shown even when no copy
     * exists.
     */
    private Runnable mAddMoveViewRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("lugx", "this is move move move ");
            addMoveView();

            ViewGroup vp = getAddViewGroup();
            if (vp != null && mAddView != null && mAddView.getParent() == null) {
                vp.addView(mAddView);
            }

            showOptionView();
        }
    };

    /**
     * Builds a copy only when the parent reports options, an add group is set, and no copy is
     * cached yet.
     */
    private void addMoveView() {
        if (!haveOptions()) {
            return;
        }
        ViewGroup vp = getAddViewGroup();
        if (vp == null || mAddView != null) {
            return;
        }
        ImageView view = new ImageView(getContext());
        Bitmap bitmap = Utils.getViewDrawable(this);
        view.setImageBitmap(bitmap);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        vp.addView(view, layoutParams);
        mAddView = view;
        Log.e("lugx", "addMoveView : " + mAddView);
    }

    /**
     * Detaches the copy from whichever parent holds it. The reference is kept for reuse.
     */
    private void removeMoveView() {
        if (mAddView == null || mAddView.getParent() == null) {
            return;
        }
        ((ViewGroup) mAddView.getParent()).removeView(mAddView);
    }

    private void initViewGroup() {
        if (mViewGroup != null) {
            return;
        }
        ViewParent p = getParent();
        if (!(p instanceof ViewGroup)) { // 父view不是ViewGroup, 不予处理
            return;
        }
        mViewGroup = ((ViewGroup) p);
        // The parent's screen location is taken only at this first caching and is not read
        // anywhere else in this class.
        mViewGroup.getLocationOnScreen(mGroupLocation);
    }

    private void initAddViewGroup() {
        if (mAddViewGroup == null) {
            return;
        }
        mAddViewGroup.getLocationOnScreen(mAddViewGroupLocation);
        Log.e("lugx", "mAddViewGroup.getLocationOnScreen : " + Arrays.toString(mAddViewGroupLocation));

        // If the add group is 400 px wide with no padding, sits at screen x 20, and mCenterWidth
        // is 150 px, then dis = (400 - 150) / 2 + 20 = 145. That gives a square from 145 to 295
        // horizontally.
        if (!mIsCenterView) { // 圆形的中心区域
            int dis = (mAddViewGroup.getWidth() - mAddViewGroup.getPaddingLeft() - mAddViewGroup.getPaddingRight() - mCenterWidth) / 2;
            int topDis = (mAddViewGroup.getHeight() - mAddViewGroup.getPaddingTop() - mAddViewGroup.getPaddingBottom() - mCenterWidth) / 2;
            dis += mAddViewGroupLocation[0];
            topDis += mAddViewGroupLocation[1];
            mCenterRect = new Rect(dis, topDis, dis + mCenterWidth, topDis + mCenterWidth);
        }
    }

    /**
     * Must be set before a long press, because without it no copy is created or positioned.
     */
    public void setAddViewGroup(ViewGroup addViewGroup) {
        Log.i("lugx", "MoveView setAddViewGroup " + addViewGroup);
        this.mAddViewGroup = addViewGroup;
    }

    public ViewGroup getAddViewGroup() {
        return mAddViewGroup;
    }

    private int[] getAddViewGroupLocation() {
        return mAddViewGroupLocation;
    }

    /**
     * A copy counts only while it is attached. A detached cached copy is neither moved nor
     * hit-tested.
     */
    private boolean isMoveViewValid() {
        return (mAddView != null) && (mAddView.getParent() != null);
    }

    /**
     * 设置mAddView位置
     */
    private void setMoveViewPosition() {
        if (!isMoveViewValid()) {
            return;
        }

        int[] parentLocation = getAddViewGroupLocation();
        if (parentLocation == null || parentLocation.length != 2) {
            return;
        }

        // Places the copy so the pointer sits two thirds of this view's size in from its top-left
        // corner. With raw x 500, group x 100 and width 90, setX gets 500 - 100 - 60 = 340.
        mAddView.setX(mTemX - parentLocation[0] - this.getWidth() * 2 / 3);
        mAddView.setY(mTemY - parentLocation[1] - this.getHeight() * 2 / 3);
    }

    /**
     * Screen-space bounds of a view, or null for a view that is null or not yet laid out. The
     * result is used as the hit area for an option.
     */
    private Rect createScreenRect(View v) {
        if (v == null || v.getWidth() < 1 || v.getHeight() < 1) {
            return null;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = Math.round(location[0]);
        int y = Math.round(location[1]);
        return new Rect(x, y, x + v.getWidth(), y + v.getHeight());
    }

    /**
     * 判断是否有其他选项，避免只有当前该拖动选项时，做无用的移动操作
     */
    private boolean haveOptions() {
        // A null list from a non-listener parent also counts as having no options.
        List<View> optionViewList = getOptionViewList();
        if (Utils.isNotEmpty(optionViewList)) {
            return true;
        }
        return false;
    }

    /**
     * 初始化选项位置rect，用于判断当前该拖动值是否在选项上
     */
    private void initOptionViewLocation() {
        // Rects are measured while the options may still be hidden. INVISIBLE keeps their layout,
        // so the sizes are still valid.
        List<View> optionViewList = getOptionViewList();
        if (Utils.isEmpty(optionViewList)) {
            return;
        }
        for (int i = optionViewList.size() - 1; i >= 0; i--) {
            View v = optionViewList.get(i);
            if (v == MoveView.this || v == mAddView) { // MoveView或者MoveAddView不做管理
                continue;
            }
            Rect optionViewRect = mOptionViewRectMap.get(v);
            if (optionViewRect == null) {
                optionViewRect = createScreenRect(v);
                mOptionViewRectMap.put(v, optionViewRect);
            }
        }
    }

    /**
     * 判断该拖动项是否移动到选项所在区域内部
     */
    private View checkMoveToTargetLocation() {
        if (!isMoveViewValid()) {
            return null;
        }

        ViewGroup vg = mViewGroup;
        if (vg == null || vg.getChildCount() < 2) { // 如果只有移动这一个选项，则不处理
            return null;
        }

        List<View> optionViewList = getOptionViewList();
        if (Utils.isEmpty(optionViewList)) {
            return null;
        }

        int[] parentLocation = getAddViewGroupLocation();
        if (parentLocation == null || parentLocation.length != 2) {
            return null;
        }

        // moveView中心点位置
        float x = mAddView.getX() + parentLocation[0] + mAddView.getWidth() / 2;
        // The hit point is the center of the floating copy, not the raw pointer, so it sits one
        // sixth of the size off the finger toward the bottom-right.
        float y = mAddView.getY() + parentLocation[1] + mAddView.getHeight() / 2;
        // Options are scanned from last to first, so where rects overlap, the later option in the
        // list wins.
        for (int i = optionViewList.size() - 1; i >= 0; i--) {
            View v = optionViewList.get(i);
            if (v == MoveView.this || v == mAddView || v == null) { // MoveView或者MoveAddView不做管理
                continue;
            }
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            Rect optionViewRect = mOptionViewRectMap.get(v);
            if (optionViewRect == null) {
                optionViewRect = createScreenRect(v);
                mOptionViewRectMap.put(v, optionViewRect);
            }
            if (optionViewRect != null && optionViewRect.contains((int) x, (int) y)) {
                Log.e("lugx", "move to target view position, " + x + ", " + y + ", " + optionViewRect + ", " + v);
                if (v instanceof TextView) {
                    TextView textView = ((TextView) v);
                    Log.e("lugx", "move to : " + textView.getText().toString());
                }
                return v;
            }
        }
        // A view marked as the center view never reports a center drop. Its stale mCenterRect is
        // also never consulted.
        if (mIsCenterView) {
            return null;
        }

        // Options are checked before the center square, so an option overlapping the square takes
        // priority.
        if (mCenterRect != null && mCenterRect.contains((int) x, (int) y)) {
            Log.e("lugx", "move to  circle center point .");
            return this;
        }
        return null;
    }

    /**
     * The listener is the parent view itself. Any other parent turns every callback and the option
     * list into no-ops.
     */
    private IMoveViewListener getMoveListener() {
        ViewGroup vg = mViewGroup;
        IMoveViewListener moveViewListener = null;
        if (vg instanceof IMoveViewListener) {
            moveViewListener = (IMoveViewListener) vg;
        }
        return moveViewListener;
    }

    private List<View> getOptionViewList() {
        IMoveViewListener moveViewListener = getMoveListener();
        if (moveViewListener == null) {
            return null;
        }
        return moveViewListener.getOptionViews();
    }

    /**
     * 显示选项
     */
    private void showOptionView() {
        // The options become VISIBLE here. hideOptionView sets them INVISIBLE, not GONE, so the
        // cached rects still match their layout.
        List<View> optionViewList = getOptionViewList();
        if (optionViewList != null) {
            for (View v : optionViewList) {
                v.setVisibility(View.VISIBLE);
            }
        }
        IMoveViewListener moveViewListener = getMoveListener();
        if (moveViewListener != null) {
            moveViewListener.onShowOptionView();
        }
    }

    /**
     * 隐藏选项
     */
    private void hideOptionView() {
        // Runs on every release and on every drop, even when no drag ever started.
        List<View> optionViewList = getOptionViewList();
        if (optionViewList != null) {
            for (View v : optionViewList) {
                v.setVisibility(View.INVISIBLE);
            }
        }
        IMoveViewListener moveViewListener = getMoveListener();
        if (moveViewListener != null) {
            moveViewListener.onHideOptionView();
        }
    }

    /**
     * Changes the center rect only from the next DOWN on, because initAddViewGroup is where it is
     * rebuilt.
     */
    public void setIsCenterView(boolean isCenterView) {
        this.mIsCenterView = isCenterView;
    }

    public void setMoveListener(IMoveListener mMoveListener) {
        this.mMoveListener = mMoveListener;
    }

    /**
     * Receives the text of the TextView option the copy was dropped onto. Non-text options are
     * never reported.
     */
    public interface IMoveListener {

        void moveInOption(String option);

    }
}
