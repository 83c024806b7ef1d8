/*
 * Renders one knowledge point of a relation graph as a draggable item: a circle inside a
 * FrameLayout plus a text label, sized from a cached bitmap's height. Inflation wires the child
 * views, and setPosition arranges the label and circle for the side of the parent the item sits
 * on. On each touch-down, dispatchTouchEvent resets gesture state and may fetch relation data.
 * onInterceptTouchEvent and onTouchEvent then turn movement past the touch slop into a drag that
 * redraws the item's line in the parent BaseCircleLayout. Releasing animates the item back, and a
 * drop near the parent's center is passed to a subclass hook. A fixed-position marker runs a
 * two-stage animation timed by a main-looper Handler.
 */
package com.dortevio.knowledge.lib.relation.view.second;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.CirclePosition;
import com.dortevio.knowledge.lib.relation.IGetRelationInfo;
import com.dortevio.knowledge.lib.relation.IGetRelationListener;
import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.ISaveKnowledgeInfo;
import com.dortevio.knowledge.lib.relation.ItemLayoutInterface;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeInnerData;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.data.RelationBean;
import com.dortevio.knowledge.lib.relation.data.SaveKnowledgeBean;
import com.dortevio.knowledge.lib.relation.tool.SimpleBitmapCache;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.knowledge.lib.relation.view.PointSpreadView;
import com.dortevio.knowledge.lib.relation.view.base.BaseKnowledgeLayoutEx;

public class BaseItemLayout extends RelativeLayout implements ItemLayoutInterface {
    private String TAG = "lugx";
    /**
     * Circle child looked up in init; onMeasure, setIsCenterView and setPosition2 dereference it
     * without a null check, so init must have run first.
     */
    protected CircleViewEx mCircleView;
    /**
     * Marker image shown in the second stage of startFixedPositionAnimation and restored by
     * onVisibilityChanged.
     */
    protected ImageView mFixedPosition;
    /**
     * Spread view shown in the first stage of startFixedPositionAnimation; refreshCircleView
     * resizes it to match the ball scale.
     */
    protected PointSpreadView mFixedPositionStart;
    /**
     * Only written and read through setQuit and isQuit in this class.
     */
    protected boolean mQuitFlag = false;
    protected TextView mTextView;
    // Bitmap whose height defines the item's measured size
    protected Bitmap mBitmap;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, used both for the slop test and as the
     * finger's offset inside the view while dragging.
     */
    float mDownX;
    float mDownY;
    /**
     * Data item behind this view; the getters below tolerate null by returning null, and the fetch
     * methods skip work when it is null.
     */
    protected KnowledgeDirBean.DataBean mOriginalItem;
    /**
     * Filled by the getNetOptions callback, and set to null when that lookup fails.
     */
    protected SaveKnowledgeBean mSaveBean;
    protected IOptionListener mOptionListener;
    /**
     * Raw screen coordinates of the latest ACTION_MOVE.
     */
    float mTmpX;
    float mTmpY;
    /**
     * Resting position in parent coordinates, captured once by initPosition and used as the target
     * of backToOriginalPosition.
     */
    float mOrigialX;
    float mOrigialY;
    private boolean mIsCenterView = false;
    /**
     * Becomes true after a successful relation fetch and stops getPreNextInfo from requesting
     * again; only a failed fetch or resetCenterView clears it.
     */
    private boolean mGetRelationSuccessFlag = false;
    /**
     * Cache for getKnowledgeLayout, so the Utils lookup runs only until it first returns non-null.
     */
    private BaseKnowledgeLayoutEx mKnowledgeLayout;
    private boolean setColorFlag = false;
    /**
     * Filled once by the static initializer below and shared by every instance.
     */
    private static int[] colorArr = new int[4];

    static {
        colorArr[0] = Color.parseColor("#50ff0000");
        colorArr[1] = Color.parseColor("#5000ff00");
        colorArr[2] = Color.parseColor("#500000ff");
        colorArr[3] = Color.parseColor("#50123456");
    }

    private static int colorIndex = 0;

    /**
     * Shared by all instances; getTestFrequency advances it on each call.
     */
    static int sFrequencyIndex = 0;

    static String[] sFrequencyArr = {"\u70ed\u95e8", "\u5fc5\u8003", "\u9ad8\u9891"};
    /**
     * Container of the circle; it gets fresh layout params together with the label whenever the
     * placement changes.
     */
    private FrameLayout mLayout;
    /**
     * Label height, 60 dp converted to pixels in init, used for the center, top and bottom
     * placements.
     */
    private int mCenterTextHeight;

    /**
     * None of the constructors looks up children; that happens in onFinishInflate, so the item has
     * to be inflated from a layout holding these ids before it is measured or touched.
     */
    public BaseItemLayout(Context context) {
        super(context);

    }

    public BaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Calls init only after the children exist, since init finds them by id.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    /**
     * Hands the grandparent to the circle view; this assumes a parent and a grandparent exist and
     * that the grandparent is a ViewGroup, because the cast is unchecked.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setMoveViewParentLayout();
        Log.i(TAG, "x 1215 onAttachedToWindow " + getKnowledgeName());
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        Log.e(TAG, "x 1215 removeView " + getKnowledgeName());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "xx 1215 123 456 onDetachedFromWindow() isAnimRunning = " + isAnimRunning() + ",  " + getKnowledgeName());
    }

    /**
     * Ignores the limits of the incoming specs and forces an exact size built from the bitmap
     * height. With a 300 px bitmap and specs of 1080 by 600, width beats height, so the result is
     * 300 plus 180 dp wide and 300 high; otherwise it is a 300 by 300 square. The test compares
     * the spec sizes only.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        mCircleView.getMeasuredHeight();
        int mCircleViewHeight = getDiyHeight();

        int measureWidth;
        int measureHeight;
        // Landscape: leave room for the text beside the circle
        if (widthSize > heightSize) {
            measureWidth = mCircleViewHeight + Utils.dp2px(getContext(), 180);
            measureHeight = mCircleViewHeight;

        } else {
            measureWidth = mCircleViewHeight;
            measureHeight = mCircleViewHeight;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));

        Log.i(TAG, "1202 BaseItemLayout onMeasure measureWidth = " + measureWidth + ", measureHeight = " + measureHeight);
    }

    /**
     * Needs mBitmap, which init loads; before init this throws.
     */
    private int getDiyHeight() {
        return mBitmap.getHeight();
    }

    /**
     * Consuming every event on the label keeps touches that start on the text away from this
     * layout's onTouchEvent, but onInterceptTouchEvent still sees them and can take over once they
     * become a drag.
     */
    private void init() {
        mCircleView = (CircleViewEx) findViewById(R.id.circleView);
        mTextView = (TextView) findViewById(R.id.text);
        mTextView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // Subclass hook, called before the bitmap and the remaining children are looked up.
        setCircleOptionListener();

        // The bitmap goes through a shared cache keyed by resource id: it is decoded only on a
        // miss and then stored, so later items reuse the same instance.
        int resource = R.drawable.option_cancel_nor;
        mBitmap = SimpleBitmapCache.getInstance().get(resource);
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(getResources(), resource);
            SimpleBitmapCache.getInstance().put(resource, mBitmap);
        }

        mLayout = (FrameLayout) findViewById(R.id.layout);
        mFixedPositionStart = (PointSpreadView) findViewById(R.id.point_spread);
        mFixedPosition = (ImageView) findViewById(R.id.fixed_position_view);

        mCenterTextHeight = Utils.dp2px(getContext(), 60);
    }

    /**
     * Called from onAttachedToWindow, so the grandparent handed to the circle view is updated on
     * every attach.
     */
    private void setMoveViewParentLayout() {
        ViewGroup addViewGroup = (ViewGroup) getParent().getParent();
        mCircleView.setAddViewGroup(addViewGroup);
    }

    public final boolean isCenterView() {
        return mIsCenterView;
    }

    /**
     * Acts only on the center item: it resets the circle, stops the marker and clears the success
     * flag so the next touch-down may fetch relation data again.
     */
    public void resetCenterView() {
        if (!isCenterView()) {
            return;
        }

        mCircleView.reset();

        stopFixedPositionAnimation();
        mGetRelationSuccessFlag = false;
    }

    public final void setQuit(boolean quitFlag) {
        mQuitFlag = quitFlag;
    }

    public boolean isQuit() {
        return mQuitFlag;
    }

    /**
     * For the center item the label is pinned centered to the bottom at mCenterTextHeight and the
     * circle is centered horizontally. Passing false leaves the layout params as they are until
     * setPosition2 applies a new position.
     */
    public void setIsCenterView(boolean centerFalg) {
        mIsCenterView = centerFalg;

        mCircleView.setIsCenterView(centerFalg);

        if (mIsCenterView) {
            LayoutParams textLp = getNewLayoutParams();
            textLp.height = mCenterTextHeight;
            textLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mTextView.setGravity(Gravity.CENTER);

            mTextView.setLayoutParams(textLp);

            LayoutParams layoutLp = getNewLayoutParams();
            layoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLayout.setLayoutParams(layoutLp);
        }

    }

    /**
     * A fresh object on each call means rules from an earlier placement, such as
     * ALIGN_PARENT_RIGHT, never carry over into a new one.
     */
    private LayoutParams getNewLayoutParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return lp;
    }

    private LayoutParams getNewLayoutParamsMatch() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return lp;
    }

    /**
     * Posts the change to the view's message queue, so getPosition keeps returning the old value
     * until the runnable has run.
     */
    @Override
    public void setPosition(final CirclePosition position) {
        post(new Runnable() {
            @Override
            public void run() {
                setPosition2(position);
            }
        });
    }

    private CirclePosition mPosition;

    /**
     * A repeated position is ignored by reference comparison. CENTER_TOP keeps the label at the
     * top and CENTER_BOTTOM pins it to the bottom, both at mCenterTextHeight and centered. RIGHT
     * puts the circle at the left edge and the label 140 dp in, left-aligned. Any other value,
     * null included, mirrors that to the right edge.
     */
    public void setPosition2(CirclePosition position) {
        if (mPosition == position) {
            return;
        }
        String name = getKnowledgeName();
        Log.i(TAG, name + ", setPosition " + position);

        this.mPosition = position;

        if (position == CirclePosition.CENTER_TOP) {
            LayoutParams textLp = getNewLayoutParams();
            textLp.height = mCenterTextHeight;
            textLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mTextView.setLayoutParams(textLp);

            Log.i(TAG, "24 CENTER_TOP " + getWidth() + ", " + getHeight());

            LayoutParams layoutLp = getNewLayoutParams();
            layoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLayout.setLayoutParams(layoutLp);

        } else if (position == CirclePosition.CENTER_BOTTOM) {
            LayoutParams textLp = getNewLayoutParams();
            textLp.height = mCenterTextHeight;
            textLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            mTextView.setLayoutParams(textLp);

            Log.i(TAG, "24 CENTER_BOTTOM " + getWidth() + ", " + getHeight());

            LayoutParams layoutLp = getNewLayoutParams();
            layoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLayout.setLayoutParams(layoutLp);

        } else if (position == CirclePosition.RIGHT) {

            LayoutParams textLp = getNewLayoutParams();
            textLp.addRule(RelativeLayout.CENTER_VERTICAL);
            textLp.leftMargin = Utils.dp2px(getContext(), 140);
            mTextView.setGravity(Gravity.LEFT);
            mTextView.setLayoutParams(textLp);


            LayoutParams layoutLp = getNewLayoutParams();
            layoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLayout.setLayoutParams(layoutLp);

        } else {
            LayoutParams textLp = getNewLayoutParams();
            textLp.addRule(RelativeLayout.CENTER_VERTICAL);
            textLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textLp.rightMargin = Utils.dp2px(getContext(), 140);
            mTextView.setGravity(Gravity.RIGHT);
            mTextView.setLayoutParams(textLp);


            LayoutParams layoutLp = getNewLayoutParams();
            layoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayout.setLayoutParams(layoutLp);

        }

        // The circle view is told last, after the label and container have their new params.
        mCircleView.setPosition(position);
    }

    public CirclePosition getPosition() {
        return mPosition;
    }


    protected String getKnowledgeId() {
        if (this.mOriginalItem != null) {
            return this.mOriginalItem.getKnowledgeId();
        }
        return null;
    }

    protected String getKnowledgeName() {
        if (this.mOriginalItem != null) {
            return this.mOriginalItem.getKnowledgeName();
        }
        return null;
    }

    protected String getKnowledgeName(KnowledgeDirBean.DataBean item) {
        if (item != null) {
            return item.getKnowledgeName();
        }
        return null;
    }


    /**
     * The state comes from the shared static data and falls back to 0 when no entry exists. It
     * picks the option colors and ball image, and the frequency text picks a scale. Example: a
     * frequency matched only by the third check gives 0.85, so the ball is scaled by 0.85 × 0.639
     * ≈ 0.543 and the marker by 0.85 × 1.08 = 0.918. With a 300 px bitmap the spread view becomes
     * round(300 × 0.65 × 0.85) = 166 px square.
     */
    protected void refreshCircleView() {
        String knowledgeId = getKnowledgeId();
        if (TextUtils.isEmpty(knowledgeId)) {
            return;
        }

        KnowledgeInnerData innerData = KnowledgeStaticData.getKnowledgeInnerInfo(knowledgeId);

        int knowledgeState = 0;
        if (innerData != null) {
            knowledgeState = innerData.getKnowledgeState();
        }

        // Only the first three entries of the returned array are passed to the circle.
        int color[] = KnowledgeInnerData.getKnowledgeColor(knowledgeState);

        mCircleView.setOptionBgColor(color[0], color[1], color[2]);

        // Ball image depends on the knowledge mastery state
        int bgRes_21 = R.drawable.kp_icon_know_ball_gray;
        // States outside 0 to 3 keep the gray ball set above.
        switch (knowledgeState) {
            case 0:
                bgRes_21 = R.drawable.kp_icon_know_ball_gray;
                break;
            case 1:
                bgRes_21 = R.drawable.kp_icon_know_ball_red;
                break;
            case 2:
                bgRes_21 = R.drawable.kp_icon_know_ball_yellow;
                break;
            case 3:
                bgRes_21 = R.drawable.kp_icon_know_ball_greed;
                break;
        }

        String frequencyStr = null;
        if (innerData != null) {
            frequencyStr = innerData.getFrequency();
        }

        // Ball size depends on how frequently the knowledge point is examined
        float scale = 0.7f;

        // A frequency matching either of the first two strings wins over the third; no match or
        // null keeps 0.7.
        if (frequencyStr != null) {
            if (frequencyStr.contains("\u5fc5\u8003") || frequencyStr.contains("\u9ad8\u9891")) {
                scale = 1f;
            } else if (frequencyStr.contains("\u70ed\u95e8")) {
                scale = 0.85f;
            }
        }

        float baseScale = 0.639f;
        // Directory items override both the image and the scale, whatever their state or
        // frequency.
        if (mOriginalItem != null && mOriginalItem.isDir()) {
            bgRes_21 = R.drawable.kp_icon_dir_ball;
            scale = 1f;
        }

        mCircleView.setCenterBitmap(Utils.scaledBitmap(getContext(), bgRes_21, scale * baseScale));
        mFixedPosition.setImageBitmap(Utils.scaledBitmap(getContext(), R.drawable.kp_icon_knowledge_fixed_position_2, scale * 1.08f));

        // The cast requires the spread view's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFixedPositionStart.getLayoutParams();
        lp.width = Math.round(getDiyHeight() * 0.65f * scale);
        lp.height = lp.width;

        mFixedPositionStart.setLayoutParams(lp);
    }

    /**
     * Returns the array entries in turn, 0, 1, 2, 0 and so on, with the counter shared by all
     * instances.
     */
    static String getTestFrequency() {
        int index = sFrequencyIndex % sFrequencyArr.length;
        sFrequencyIndex++;
        return sFrequencyArr[index];
    }


    /**
     * Empty here; subclasses attach their circle listeners.
     */
    protected void setCircleOptionListener() {

    }

    @Override
    public void setOptionListener(IOptionListener optionListener) {
        this.mOptionListener = optionListener;
    }

    /**
     * Subclass hook, called by setCurPreNextInfo once relation data has been stored on the item.
     */
    protected void setOptions() {
    }

    /**
     * Subclass hook, called after the save-info lookup whether it succeeded or failed, so it has
     * to handle a null mSaveBean.
     */
    protected void setNetOptions() {
    }

    /**
     * Runs only when the item has a non-empty id and a save-info provider is registered; otherwise
     * nothing is requested and setNetOptions is not called.
     */
    protected void getNetOptions() {
        if (mOriginalItem != null && !TextUtils.isEmpty(mOriginalItem.getKnowledgeId())) {
            if (KnowledgeStaticData.getSaveKnowledgeInfo() == null) {
                return;
            }
            KnowledgeStaticData.getSaveKnowledgeInfo().getKnowledgeSave(mOriginalItem.getKnowledgeId(), new ISaveKnowledgeInfo.ISaveKnowledgeInfoListener() {
                @Override
                public void onSuccess(SaveKnowledgeBean examReletionBean) {
                    mSaveBean = examReletionBean;

                    setNetOptions();
                }

                @Override
                public void onFail(String msg) {
                    mSaveBean = null;

                    setNetOptions();
                }
            });
        }
    }

    /**
     * Skips the request when a fetch already succeeded, when the item already carries a relation
     * bean, or when no provider is registered.
     */
    private void getPreNextInfo() {
        if (mGetRelationSuccessFlag) {
            return;
        }
        if (mOriginalItem != null && mOriginalItem.getRelationBean() != null) {
            return;
        }

        final IGetRelationInfo getRelationInfo = KnowledgeStaticData.getGetRelationInfo();
        if (getRelationInfo == null) {
            return;
        }

        // Marks the item as fetching before the request, and both callbacks clear it, so
        // showMoveToCenterTip can tell a pending lookup from missing data.
        startGetRelationBean();

        String knowledgeId = getKnowledgeId();

        getRelationInfo.getRelationInfo(knowledgeId, new IGetRelationListener() {
            @Override
            public void onSuccess(RelationBean examReletionBean) {
                mGetRelationSuccessFlag = true;
                setCurPreNextInfo(examReletionBean);

                finishGetRelationBean();
            }

            @Override
            public void onFail() {
                mGetRelationSuccessFlag = false;
                finishGetRelationBean();
            }
        });
    }

    /**
     * The bean is stored and setOptions called only when it is non-null, reports a relation and an
     * item exists; otherwise the result is dropped.
     */
    private void setCurPreNextInfo(RelationBean examReletionBean) {
        Log.e(TAG, "setCurPreNextInfo : " + examReletionBean);
        if (examReletionBean != null && examReletionBean.haveRelation() && mOriginalItem != null) {
            mOriginalItem.setRelationBean(examReletionBean);

            setOptions();
        }
    }


    private void startGetRelationBean() {
        if (mOriginalItem != null) {
            mOriginalItem.startGetRelationBean();
        }
    }

    private void finishGetRelationBean() {
        if (mOriginalItem != null) {
            mOriginalItem.finishGetRelationBean();
        }
    }

    /**
     * On touch-down, before any child sees the event, it may fetch relation data, captures the
     * resting position on the first touch and resets the gesture flags. It also cancels any tip
     * toast. Every event then continues through the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e(TAG, "1201 dispatchTouchEvent ..... " + Utils.getMotionEventAction(ev));
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e(TAG, "1130 dispatchTouchEvent  down ");

            if (mCircleView != null && !mCircleView.isShowOption()) {
                getPreNextInfo();
            }
            if (!mInitFlag) {
                initPosition();
            }
            // The flag is normally cleared on up or cancel in onTouchEvent; clearing it here once
            // no animation runs stops a leftover value from swallowing the whole new gesture.
            if (mAnimRunningMoveFlag && !isAnimRunning()) {
                mAnimRunningMoveFlag = false;
            }

            mIgnoreFlag = false;
            mIsBeingDragged = false;

            cancelMoveToCenterTip();
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean mInitFlag = false;

    /**
     * Runs once, so the resting position and both screen locations are fixed from the first touch
     * on. The drag formula in onTouchEvent relies on those locations. The slop is reduced by 2
     * when it is above 2, so a system slop of 24 px becomes 22 px.
     */
    private void initPosition() {
        mInitFlag = true;
        // Remember the resting position to animate back to after a drag
        mOrigialX = getX();
        mOrigialY = getY();

        getLocationOnScreen(mLocation);
        ((View) getParent()).getLocationOnScreen(mParentLocation);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        Log.e(TAG, "mTouchSlop = " + mTouchSlop);

        // Make dragging start slightly earlier than the system slop
        if (mTouchSlop > 2) {
            mTouchSlop -= 2;
        }
    }

    /**
     * Checks run in order: a running animation takes every event, the center item and an open
     * option menu never intercept, and moves during an active drag are taken at once. Example with
     * slop 22: down at raw (100, 200), then a move to (125, 205) gives xDiff 25 > 22. That starts
     * the drag, and from then on moves go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i(TAG, "1201 onInterceptTouchEvent ..... " + Utils.getMotionEventAction(ev));
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            return true;
        }

        if (isCenterView()) {
            return false;
        }
        if (mCircleView != null && mCircleView.isShowOption()) {
            Log.i(TAG, "1130 onInterceptTouchEvent, isShowOption = " + mCircleView.isShowOption());
            return false;
        }

        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            Log.i(TAG, "1130 onInterceptTouchEvent, move ,  is draging ...");
            return true;
        }

        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                /*
                 * mIsBeingDragged == false, otherwise the shortcut would have caught it. Check
                 * whether the user has moved far enough from his original down touch.
                 */

                Log.e(TAG, "1130 onInterceptTouchEvent move");
                mTmpX = ev.getRawX();
                mTmpY = ev.getRawY();

                final int xDiff = Math.round(Math.abs(mTmpX - mDownX));
                final int yDiff = Math.round(Math.abs(mTmpY - mDownY));

                if (!mIsBeingDragged && (xDiff > mTouchSlop || yDiff > mTouchSlop)) {
                    mIsBeingDragged = true;

                    final ViewParent parent = getParent();
                    if (parent != null) {
                        // Stops ancestors from stealing the rest of the gesture once the drag has
                        // begun.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN: {
                // Ancestors are blocked at touch-down only when the knowledge layout asks for it.
                if (isDisallowParentIntercept()) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would shift coordinates relative to the view.
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();

                mActivePointerId = ev.getPointerId(0);

                Log.i(TAG, "1130 onInterceptTouchEvent down");
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release the drag.
                mIsBeingDragged = false;
                Log.e(TAG, "1130 onInterceptTouchEvent up or cancel");
                break;
        }
        /*
         * The only time we want to intercept motion events is if we are in the
         * drag mode.
         */
        return mIsBeingDragged;
    }

    protected BaseKnowledgeLayoutEx getKnowledgeLayout() {
        if (mKnowledgeLayout != null) {
            return mKnowledgeLayout;
        }
        mKnowledgeLayout = Utils.getKnowledgeLayout(this);
        return mKnowledgeLayout;
    }

    /**
     * Checks run in order: the swallow flag after a move during the animation, then a running
     * animation, then the center item. Next, an open option menu on the target circle returns
     * false so the event goes elsewhere, and a handled center drop swallows everything. Only then
     * does normal drag handling run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "1201 onTouchEvent ..... " + Utils.getMotionEventAction(event));
        final int action = event.getAction();
        if (mAnimRunningMoveFlag) {
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                mAnimRunningMoveFlag = false;
            }
            return true;
        }
        // During the return animation a down records the finger, and a move sets the flag that
        // swallows the rest of the gesture; all such events are consumed.
        if (isAnimRunning()) {
            if (action == MotionEvent.ACTION_MOVE) {
                mAnimRunningMoveFlag = true;
            } else if (action == MotionEvent.ACTION_DOWN) {
                mDownX = event.getRawX();
                mDownY = event.getRawY();
            }
            return true;
        }
        if (isCenterView()) {
            return true;
        }

        BaseKnowledgeLayoutEx mKnowledgeLayout = getKnowledgeLayout();

        if (mKnowledgeLayout != null
                && mKnowledgeLayout.getTargetCircleView() != null
                && mKnowledgeLayout.getTargetCircleView().isShowOption()) {
            return false;
        }
        if (mIgnoreFlag) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                mTmpX = event.getRawX();
                mTmpY = event.getRawY();

                if (mIsBeingDragged) {
                    // Follow the finger, converting raw screen coordinates into parent coordinates
                    setX(mTmpX - mParentLocation[0] + (mLocation[0] - mDownX));
                    setY(mTmpY - mParentLocation[1] + (mLocation[1] - mDownY));
                } else {
                    final int xDiff = Math.round(Math.abs(mTmpX - mDownX));
                    final int yDiff = Math.round(Math.abs(mTmpY - mDownY));
                    if (xDiff > mTouchSlop || yDiff > mTouchSlop) {
                        mIsBeingDragged = true;

                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                // Runs on every move, including moves before the slop is passed.
                drawLine();

                // When the circle's center comes near the parent's center, the subclass decides. A
                // true result ends the drag and makes later events of this gesture be ignored.
                if (mIsBeingDragged && isMoveToCenter()) {
                    mIgnoreFlag = moveToCenterFun();
                    Log.i(TAG, "1231 moveToCenterFun " + mIgnoreFlag);
                    if (mIgnoreFlag) {
                        mIsBeingDragged = false;
                    }
                }

                Log.i(TAG, "1130 onTouchEvent move");
                break;

            case MotionEvent.ACTION_DOWN: {
                mDownX = event.getRawX();
                mDownY = event.getRawY();

                Log.e(TAG, "1130 onTouchEvent down");

                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                boolean flag = mIsBeingDragged;
                // Release the drag.
                mIsBeingDragged = false;
                if (action == MotionEvent.ACTION_UP) {
                    Log.e(TAG, "1130 onTouchEvent Up .......");
                } else {
                    Log.e(TAG, "1130 onTouchEvent  cancel");
                }

                // Every up or cancel that gets this far animates back; after a handled center drop
                // the mIgnoreFlag check returns before this point.
                backToOriginalPosition();

                break;
        }

        // False after up or cancel; during a move it reports whether a drag is active.
        return mIsBeingDragged;
    }

    /**
     * Moves the end of this item's connecting line to its current position.
     */
    private void drawLine() {
        // Nothing is drawn when the parent is not a BaseCircleLayout or holds no PointInfo for
        // this item. Otherwise the line end follows the view, and the parent is invalidated to
        // repaint it.
        BaseCircleLayout.PointInfo pointInfo = getPointInfo();
        if (pointInfo != null) {
            Point tmpPoint = BaseCircleLayout.getPoint(this, Math.round(getX()), Math.round(getY()), mPosition);

            pointInfo.setTmpPoint(tmpPoint.x, tmpPoint.y);

            ((View) getParent()).invalidate();
        }
    }

    private BaseCircleLayout getCircleLayout() {
        if (getParent() instanceof BaseCircleLayout) {
            return (BaseCircleLayout) getParent();
        }
        return null;
    }

    private BaseCircleLayout.PointInfo getPointInfo() {
        BaseCircleLayout circleLayout = getCircleLayout();
        if (circleLayout != null) {
            return circleLayout.getPointInfo(this);
        }

        return null;
    }

    /**
     * Animates from the current spot back to the captured resting spot over 1500 ms.
     */
    private void backToOriginalPosition() {
        anim(getX(), mOrigialX, getY(), mOrigialY, 1500);
    }

    /**
     * When an animation is already running, it is ended (jumping to its final values), the field
     * is cleared, the line is redrawn, and null is returned without starting the new animation.
     */
    public AnimatorSet anim(float startX, float endX, float startY, float endY, long duration) {
        if (isAnimRunning()) {
            // Jump the running animation to its end instead of starting a new one
            Log.e(TAG, "1201 anim , old anim isRunning ........");
            mAnimatorSet.end();
            mAnimatorSet = null;

            drawLine();
            return mAnimatorSet;
        }

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "x", startX, endX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "Y", startY, endY);

        // Only the X animator redraws the line; both animators share the set's duration and
        // interpolator, so one listener per frame is enough.
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawLine();
            }
        });

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorX, animatorY);

        // The overshoot makes the item pass its target and then settle back onto it.
        mAnimatorSet.setInterpolator(new OvershootInterpolator());
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.start();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only logs; translations above 5 px in either axis get an extra error-level
                // entry.
                float tranX = getTranslationX();
                float tranY = getTranslationY();
                Log.i(TAG, "1130 onAnimationEnd BaseItemLayoutEx getTranslationX, y = " + tranX + ", " + tranY);

                if (Math.abs(tranX) > 5 || Math.abs(tranY) > 5) {
                    Log.e(TAG, "1201 1130 onAnimationEnd BaseItemLayoutEx getTranslationX, y = " + tranX + ", " + tranY);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return mAnimatorSet;
    }

    private boolean isAnimRunning() {
        return mAnimatorSet != null && mAnimatorSet.isRunning();
    }

    private void cancelCurAnim() {
        if (isAnimRunning()) {
            mAnimatorSet.cancel();
        }
    }

    private void endDrag() {
        mIsBeingDragged = false;
    }

    private void setTouchListenerFun() {
    }

    // Subclasses return true when dropping on the center was handled and further moves should be ignored
    protected boolean moveToCenterFun() {
        return false;
    }

    /**
     * Compares screen centers and needs both axes strictly closer than 30 dp. Example: a parent at
     * (0, 100) sized 1080 × 1600 has its center at (540, 900). A 60 px circle at (520, 880) has
     * its center at (550, 910). Both differences are 10, under the 90 px that 30 dp gives at
     * density 3, so this returns true.
     */
    private boolean isMoveToCenter() {
        if (isCenterView()) {
            return false;
        }

        if (mCircleView != null && getParent() instanceof View) {
            int[] circleLocation = new int[2];
            mCircleView.getLocationOnScreen(circleLocation);

            int[] parentLocation = new int[2];
            View parentLayout = (View) getParent();
            parentLayout.getLocationOnScreen(parentLocation);
            int parentLayoutCenterX = parentLocation[0] + parentLayout.getWidth() / 2;
            int parentLayoutCenterY = parentLocation[1] + parentLayout.getHeight() / 2;

            int circleCenterX = circleLocation[0] + mCircleView.getWidth() / 2;
            int circleCenterY = circleLocation[1] + mCircleView.getHeight() / 2;

            int distance = Utils.dp2px(getContext(), 30);
            if (Math.abs(circleCenterX - parentLayoutCenterX) < distance && Math.abs(circleCenterY - parentLayoutCenterY) < distance) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private static final int INVALID_POINTER = -1;
    /**
     * Zero until the first touch-down calls initPosition.
     */
    private int mTouchSlop;

    private int mActivePointerId = INVALID_POINTER;

    /**
     * Shared by onInterceptTouchEvent and onTouchEvent, so a drag started in either one continues
     * in the other.
     */
    private boolean mIsBeingDragged = false;

    // Set once the item was dropped on the center; remaining touch events of the gesture are swallowed
    private boolean mIgnoreFlag = false;

    /**
     * Screen positions of this view and its parent, captured once by initPosition for the drag
     * formula.
     */
    private int[] mLocation = new int[2];
    private int[] mParentLocation = new int[2];

    // Set when a move arrives while the return animation runs; the rest of the gesture is swallowed
    private boolean mAnimRunningMoveFlag = false;

    /**
     * Position 1 shows the spread view in the given color and, after 1600 ms, swaps it for the
     * marker with a scale animation; any other value hides both. The flag records which branch ran
     * so onVisibilityChanged can restore the marker. stopFixedPositionAnimation removes the
     * delayed swap if it is still pending.
     */
    public void startFixedPositionAnimation(final int position, int color) {
        if (position == 1) {
            mFixedPositionFlag = true;

            mFixedPositionStart.setViewColor(color);

            mFixedPositionStart.setVisibility(VISIBLE);
            mAnimHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFixedPositionStart.setVisibility(GONE);

                    mFixedPosition.setVisibility(VISIBLE);

                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.kp_anim_knowledge_position_scale);

                    mFixedPosition.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Log.e("lugx", "mFixedPosition onAnimationEnd " + mFixedPosition.getScaleX() + ", " + mFixedPosition.getScaleY());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }, 1600);
        } else {
            mFixedPositionFlag = false;

            mFixedPositionStart.setVisibility(GONE);
            mFixedPosition.setVisibility(GONE);
        }
    }

    private AnimatorSet mAnimatorSet;

    /**
     * Runs on the main looper; removeCallbacksAndMessages(null) clears only this handler's pending
     * runnables.
     */
    private Handler mAnimHandler = new Handler(Looper.getMainLooper());

    /**
     * Does not clear mFixedPositionFlag, so the marker comes back at the next visibility change to
     * VISIBLE. The null checks let it run before init.
     */
    public void stopFixedPositionAnimation() {
        mAnimHandler.removeCallbacksAndMessages(null);
        if (mFixedPosition != null) {
            mFixedPosition.setVisibility(GONE);
            mFixedPosition.clearAnimation();
        }

        if (mFixedPositionStart != null) {
            mFixedPositionStart.setVisibility(GONE);
        }
    }

    /**
     * Always null here.
     */
    public RelationBean.Data getRelationBean() {
        return null;
    }


    private boolean mFixedPositionFlag = false;

    /**
     * Hiding stops and hides the marker stages. Showing again while the flag is set shows the
     * marker directly at full scale, without replaying the delayed stages.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility != VISIBLE) {
            stopFixedPositionAnimation();
        } else {
            if (mFixedPositionFlag) {
                mFixedPosition.setVisibility(VISIBLE);

                Log.e("lugx", "onVisibilityChanged " + mFixedPosition.getScaleX() + ", " + mFixedPosition.getScaleY());

                mFixedPosition.setScaleX(1f);
                mFixedPosition.setScaleY(1f);
            }
        }
    }

    /**
     * Highlights the label with an icon and color when the knowledge layout's location name equals
     * this item's name and the node type is not 1. A null location name never matches, and a null
     * item name fails the equals check.
     */
    protected void updateLocationFlag() {
        if (mTextView == null) {
            return;
        }

        BaseKnowledgeLayoutEx mKnowledgeLayout = getKnowledgeLayout();
        if (mKnowledgeLayout == null) {
            return;
        }
        String locaitonName = mKnowledgeLayout.getLocationKnowledgeName();
        Log.e("lugx", "1211, locaitonName = " + locaitonName + ", " + getKnowledgeName());

        String knowledgeName = getKnowledgeName();

        boolean locationFlag = (locaitonName != null
                && locaitonName.equals(knowledgeName))
                && mOriginalItem != null && mOriginalItem.getNodeType() != 1;
        if (locationFlag) {
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // the intrinsic size first.
            Drawable drawable = getResources().getDrawable(R.drawable.kp_location_flag);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mTextView.setCompoundDrawables(drawable, null, null, null);

            mTextView.setTextColor(Color.parseColor("#5dabe6"));
        } else {
            mTextView.setCompoundDrawables(null, null, null, null);
            mTextView.setTextColor(Color.BLACK);
        }
    }

    /**
     * False when no knowledge layout is found; otherwise the knowledge layout decides.
     */
    private boolean isDisallowParentIntercept() {
        BaseKnowledgeLayoutEx mKnowledgeLayout = getKnowledgeLayout();

        boolean forceIntercept = false;

        if (mKnowledgeLayout != null) {
            forceIntercept = mKnowledgeLayout.isDisallowParentIntercept();
        }

        return forceIntercept;
    }

    /**
     * Directories and a missing item only get a toast; other items open the frequency screen with
     * this item's id and name.
     */
    protected void gotoAnalysis() {
        if (mOriginalItem == null || mOriginalItem.isDir()) {
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_analysis_data), false);
            return;
        }
        KnowledgeStaticData.gotoKnowledgeFrequencyActivity(getContext(), getKnowledgeId(), getKnowledgeName());
    }

    private Toast mToast;

    /**
     * Shows at most one toast until cancelMoveToCenterTip clears the field. A pending fetch takes
     * priority over missing data, and no toast appears when relation data exists and no fetch is
     * running.
     */
    protected void showMoveToCenterTip() {
        if (mToast == null) {
            String tip = null;
            if (mOriginalItem != null && mOriginalItem.isGettingRelationBean()) {
                tip = getResources().getString(R.string.kp_getting_pre_next_data);
            } else if (mOriginalItem == null || mOriginalItem.getRelationBean() == null) {
                tip = getResources().getString(R.string.kp_no_pre_next_data);
            }
            if (tip != null) {
                mToast = Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT);
                mToast.show();
            }
        }
    }

    /**
     * Called on every touch-down from dispatchTouchEvent, so each new gesture may show the tip
     * again.
     */
    protected void cancelMoveToCenterTip() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = null;
    }
}
