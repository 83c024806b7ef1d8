/*
 * Shows one knowledge point in a relation graph as a RelativeLayout holding a circle view, a
 * caption and a locating marker. After inflation it looks up its child views and loads a shared
 * bitmap whose height sizes the whole item in onMeasure. setIsCenterView and setPosition2
 * rearrange the caption and circle frame, and refreshCircleView picks the ball image, colors and
 * scale from the point's state and frequency in KnowledgeStaticData. The locating marker runs as a
 * timed two-step animation controlled by mFixedPositionFlag. Touch interception and relation-data
 * fetching both read the shared mOriginalItem bean.
 */
package com.dortevio.knowledge.lib.relation.view.new_layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.dortevio.knowledge.lib.relation.ItemLayoutInterface;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeInnerData;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.data.RelationBean;
import com.dortevio.knowledge.lib.relation.tool.SimpleBitmapCache;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.knowledge.lib.relation.view.PointSpreadView;
import com.dortevio.knowledge.lib.relation.view.base.BaseKnowledgeLayoutEx;
import com.dortevio.knowledge.lib.relation.view.second.BaseCircleLayout;
import com.dortevio.knowledge.lib.relation.view.second.CircleViewEx;

public class BasePointLayout extends RelativeLayout implements ItemLayoutInterface{

    /**
     * Log tag used by most log lines here; some calls log under a separate fixed tag instead.
     */
    private String TAG = "point--test";

    /**
     * Written through setQuit and read through isQuit; it is protected, so subclasses can read it
     * directly.
     */
    protected boolean mQuitFlag = false;
    /**
     * Widens the item in onMeasure and switches the caption to a side layout in setIsCenterView.
     */
    private boolean mIsCenterView = false;

    /**
     * Set true only by a successful relation fetch, which then blocks further fetches; a failed
     * fetch or resetCenterView clears it so a later fetch can run.
     */
    private boolean mGetRelationSuccessFlag = false;
    /**
     * Says whether the locating marker should be showing; the delayed runnable, the animation end
     * callback and onVisibilityChanged all check it.
     */
    private boolean mFixedPositionFlag = false;
    private boolean setColorFlag = false;
    /**
     * Lets initPosition run its body only once.
     */
    private boolean mInitFlag = false;
    protected IOptionListener mOptionListener;

	/**
	 * Holds the tip toast that is showing; while it is non-null, showMoveToCenterTip shows nothing
	 * new until cancelMoveToCenterTip clears it.
	 */
	private Toast mToast;

    //用于延迟显示定位动画
    private Handler mAnimHandler = new Handler(Looper.getMainLooper());
	
	//文字区域的高度
    private int mCenterTextHeight;
    /**
     * Last position applied by setPosition2, used to skip repeated calls with the same value.
     */
    private CirclePosition mPosition;
    private int[] mLocation = new int[2];

    private BaseKnowledgeLayoutEx mKnowledgeLayout;

    private FrameLayout mLayout;
    protected TextView mTextView;
    protected CircleViewEx mCircleView;
    protected Bitmap mBitmap;
    /**
     * Data bean behind this item; it may be null, so every method that reads it checks first.
     */
    protected KnowledgeDirBean.DataBean mOriginalItem;

    public BasePointLayout(Context context) {
        super(context);
    }

    public BasePointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePointLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Children exist only after inflation, so init runs here; it must run before onMeasure because
     * getDiyHeight reads mBitmap.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needs the grandparent, which exists only once the view is attached; the item must sit at
        // least two ViewGroup levels deep.
        setMoveViewParentLayout();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The incoming height is ignored and both dimensions are forced EXACTLY. Example with a 100px
     * bitmap at density 2 (80dp = 160px): landscape spec gives width 260, portrait gives 100, and
     * a center item adds 160 more; height is always 100.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int diyHeight = getDiyHeight();

        if (widthSize > heightSize) {
            width = diyHeight + Utils.dp2px(getContext(), 80);
        } else {
            width = diyHeight;
        }

        //中心点需要额外留出文字的宽度
        if (isCenterView()) {
            width += Utils.dp2px(getContext(), 80);
        }

        heightSize = diyHeight;

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    /**
     * Bitmap height in pixels; init must have loaded mBitmap before this is called.
     */
    private int getDiyHeight() {
        int diyHeight = mBitmap.getHeight();
        return diyHeight;
    }

    private void init() {
        mCircleView = (CircleViewEx) findViewById(R.id.circleView);
        mTextView = (TextView) findViewById(R.id.text);
        setCircleOptionListener();
        int resId = R.drawable.option_cancel_nor;
        //bitmap 只加载一次，之后从缓存中获取
        mBitmap = SimpleBitmapCache.getInstance().get(resId);
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(getResources(), resId);
            SimpleBitmapCache.getInstance().put(resId, mBitmap);
        }

        mLayout = (FrameLayout) findViewById(R.id.layout);
        mFixedPositionStart = (PointSpreadView) findViewById(R.id.point_spread);
        mFixedPosition = (ImageView) findViewById(R.id.fixed_position_view);

        mCenterTextHeight = Utils.dp2px(getContext(), 60);
    }

    /**
     * Gives the circle view the grandparent group to add its views into, outside this item's
     * bounds.
     */
    private void setMoveViewParentLayout() {
        ViewGroup addViewGroup = (ViewGroup) getParent().getParent();
        mCircleView.setAddViewGroup(addViewGroup);
    }

    public final boolean isCenterView() {
        return mIsCenterView;
    }

    /**
     * Acts only on the center item: it resets the circle, stops the marker animation and clears
     * the success flag so relations can be fetched again.
     */
    public void resetCenterView() {
        if (!isCenterView()) {
            return;
        }
        mCircleView.reset();
        stopFixedPositionAnimation();
        mGetRelationSuccessFlag = false;
    }

    public final void setQuit(boolean flag) {
        mQuitFlag = flag;
    }

    public boolean isQuit() {
        return mQuitFlag;
    }

    /**
     * Must be called after init because it uses mCircleView. A center item puts the caption
     * centered vertically with a 140dp left margin beside a left-aligned circle frame. Any other
     * item puts the caption at the bottom with mCenterTextHeight height, under a horizontally
     * centered frame.
     */
    public void setIsCenterView(boolean isCenterView) {
        mIsCenterView = isCenterView;
        mCircleView.setIsCenterView(isCenterView);
        //设置文字显示
        if (mIsCenterView) {
            RelativeLayout.LayoutParams lp = getNewLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.leftMargin = Utils.dp2px(getContext(), 140);
            mTextView.setGravity(Gravity.LEFT);
            mTextView.setLayoutParams(lp);

            lp = getNewLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLayout.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = getNewLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.height = mCenterTextHeight;
            mTextView.setLayoutParams(lp);

            lp = getNewLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLayout.setLayoutParams(lp);
        }
    }

	/**
	 * Returns new WRAP_CONTENT params on each call so that rules from an earlier layout are not
	 * carried over.
	 */
	private LayoutParams getNewLayoutParams(){
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return lp;
	}
	
	private LayoutParams getNewLayoutParamsMatch(){
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return lp;
	}
	
    @Override
    public void setPosition(CirclePosition position) {
        // Defers the work to a later pass of the main loop and applies CENTER_BOTTOM through
        // setPosition2.
        this.post(new Runnable() {
            @Override
            public void run() {
                setPosition2(CirclePosition.CENTER_BOTTOM);
            }
        });
    }

    public void setPosition2(CirclePosition position) {
        // Compares enum identity, so a repeated value skips the layout work and the circle update.
        if (mPosition == position) {
            return;
        }

        mPosition = position;
        //设置文字显示
        RelativeLayout.LayoutParams lp = getNewLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.height = mCenterTextHeight;
        mTextView.setLayoutParams(lp);

        lp = getNewLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayout.setLayoutParams(lp);

        mCircleView.setPosition(position);
    }

    public CirclePosition getPosition() {
        return mPosition;
    }

    protected String getKnowledgeId() {
        String knowledgeId = null;
        if (mOriginalItem != null) {
            knowledgeId = mOriginalItem.getKnowledgeId();
        }
        return knowledgeId;
    }

    protected String getKnowledgeName() {
        String knowledgeName = null;
        if (mOriginalItem != null) {
            knowledgeName = mOriginalItem.getKnowledgeName();
        }
        return knowledgeName;
    }

	protected String getKnowledgeName(KnowledgeDirBean.DataBean item) {
        String knowledgeName = null;
        if (item != null) {
            knowledgeName = item.getKnowledgeName();
        }
        return knowledgeName;
    }

    /**
     * Does nothing without a knowledge id. Example: state 2 with frequency "热门" gives the yellow
     * ball and scale 0.85, so the ball is scaled 0.639*0.85≈0.543 and the marker 0.85*1.08=0.918,
     * and with a 100px bitmap the spread view is round(100*0.65*0.85)=55px square.
     */
    protected void refreshCircleView() {
        String id = getKnowledgeId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Falls back to state 0, the gray look, when no inner data exists for this id.
        int knowledgeState = 0;
        KnowledgeInnerData knowledgeInnerInfo = KnowledgeStaticData.getKnowledgeInnerInfo(id);
        if (knowledgeInnerInfo != null) {
            knowledgeState = knowledgeInnerInfo.getKnowledgeState();
        }
        int[] colors = KnowledgeInnerData.getKnowledgeColor(knowledgeState);
        // Uses the first three entries of the color array returned for the state.
        mCircleView.setOptionBgColor(colors[0],colors[1],colors[2]);

        mCircleView.setPosition(CirclePosition.CENTER_BOTTOM);

        int resId = R.drawable.kp_icon_know_ball_gray;
        // Any state outside 0 to 3 keeps the gray default set above.
        switch(knowledgeState) {
            case 0:
                resId = R.drawable.kp_icon_know_ball_gray;
                break;
            case 1:
                resId = R.drawable.kp_icon_know_ball_red;
                break;
            case 2:
                resId = R.drawable.kp_icon_know_ball_yellow;
                break;
            case 3:
                resId = R.drawable.kp_icon_know_ball_greed;
                break;
        }

        float scale = 0.7f;
        String frequency = null;
        if (knowledgeInnerInfo != null) {
            frequency = knowledgeInnerInfo.getFrequency();
        }
        // The "必考" and "高频" labels are checked first and give 1.0. "热门" gives 0.85, and any other
        // text or no frequency at all gives 0.7.
        if (frequency != null) {
            if (frequency.contains("必考") || frequency.contains("高频")) {
                scale = 1.0f;
            } else if(frequency.contains("热门")) {
                scale = 0.85f;
            } else {
                scale = 0.7f;
            }
        }
        //关闭的情况下
        if (mOriginalItem != null && mOriginalItem.getNodeType() > 0) {
            if (mOriginalItem.getNodeType() == 1) {
                resId = R.drawable.kp_icon_close_ball_1;
            } else {
                resId = R.drawable.kp_icon_close_ball_2;
            }
            scale = 1.0f;
        }

        mCircleView.setCenterBitmap(Utils.scaledBitmap(getContext(), resId, sBaseScale * scale));

        mFixedPosition.setImageBitmap(Utils.scaledBitmap(getContext(), R.drawable.kp_icon_knowledge_fixed_position_2, scale * 1.08f));

        // The cast requires the spread view's parent to be a FrameLayout.
        android.widget.FrameLayout.LayoutParams pointLp = (android.widget.FrameLayout.LayoutParams) mFixedPositionStart.getLayoutParams();
        pointLp.width = Math.round(getDiyHeight() * 0.65f * scale);
        pointLp.height = pointLp.width;
        mFixedPositionStart.setLayoutParams(pointLp);
    }

    private static int colorIndex = 0;
    private static int[] colorArr = {Color.parseColor("#50FF0000"), Color.parseColor("#5000FF00"),
        Color.parseColor("#500000FF"), Color.parseColor("#50123456")};

    private static final float sLowFrequency = 0.7f;
    private static final float sMiddleFrequency = 0.85f;
    private static final float sHighFrequency = 1.0f;
    /**
     * Base factor for the center ball, multiplied by the frequency scale in refreshCircleView.
     */
    private static final float sBaseScale = 0.639f;
    static int sFrequencyIndex = 0;
    static String[] sFrequencyArr = {"热门", "必考", "高频"};

    /**
     * Cycles through the labels via a static counter shared by every instance: calls 0, 1, 2 and 3
     * return "热门", "必考", "高频" and then "热门" again.
     */
    static String getTestFrequency() {
        int index = sFrequencyIndex % sFrequencyArr.length;
        sFrequencyIndex++;
        return sFrequencyArr[index];
    }

    /**
     * Hook for subclasses; it is empty here and init calls it once the circle and text views are
     * found.
     */
    protected void setCircleOptionListener() {
	}

	@Override
	public void setOptionListener(IOptionListener listener) {
        mOptionListener = listener;
    }
	
    /**
     * Hook for subclasses, called after a relation bean has been stored on the item.
     */
    protected void setOptions() {
    }

    /**
     * Skips the fetch after an earlier success, when the item already holds a relation bean, or
     * when no provider is registered. The item is marked as fetching before the request and
     * unmarked in both callbacks, which showMoveToCenterTip relies on.
     */
    private void getPreNextInfo() {
        if (mGetRelationSuccessFlag) {
            return;
        }
        if (mOriginalItem != null && mOriginalItem.getRelationBean() != null) {
            return;
        }
        IGetRelationInfo getInfo = KnowledgeStaticData.getGetRelationInfo();
        if (getInfo == null) {
            return;
        }
        startGetRelationBean();
        String knowledgeId = getKnowledgeId();
        getInfo.getRelationInfo(knowledgeId, new IGetRelationListener() {

            @Override
            public void onSuccess(RelationBean bean) {
                Log.i("kp-log", "BaseItemLayout, getRelationInfo : " + bean);
                mGetRelationSuccessFlag = true;
                setCurPreNextInfo(bean);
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
     * Stores the bean only when it reports relations and an item exists; setOptions then rebuilds
     * the options from it.
     */
    private void setCurPreNextInfo(RelationBean bean) {
        Log.e(TAG, "setCurPreNextInfo : " + bean);
        if (bean != null && bean.haveRelation()) {
            if (mOriginalItem != null) {
                mOriginalItem.setRelationBean(bean);
                setOptions();
            }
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e(TAG, "1201 dispatchTouchEvent ..... " + Utils.getMotionEventAction(ev));
        int action = ev.getAction();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Raw screen coordinates of the last down event, recorded in onInterceptTouchEvent.
     */
    float mDownX;
    float mDownY;
	
	/**
	 * Set once by initPosition from getX and getY.
	 */
	float mOrigialX, mOrigialY;
    float mTmpX, mTmpY;
    private int[] mParentLocation = new int[2];
    
    private int mTouchSlop;
    /**
     * Never intercepts while the circle's options are shown, so their touches reach the children.
     * Otherwise, after the base class declines, it records the down position and returns the
     * current drag state.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCircleView != null && mCircleView.isShowOption()) {
            Log.i(TAG, "1130 onInterceptTouchEvent, isShowOption = " + mCircleView.isShowOption());
            return false;
        }
        final int action = ev.getAction();

        // During a drag, every move event is taken by this view.
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            Log.i(TAG, "1130 onInterceptTouchEvent, move ,  is draging ...");
            return true;
        }

        final boolean intercept = super.onInterceptTouchEvent(ev);
        if (intercept) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // On down, asks the parent to stop intercepting when the knowledge layout requires
                // it.
                if (isDisallowParentIntercept()) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                mDownX = ev.getRawX();
                mDownY = ev.getRawY();

                mActivePointerId = ev.getPointerId(0);
                Log.i(TAG, "1130 onInterceptTouchEvent down");
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Up or cancel always ends any drag, so the next gesture starts fresh.
                endDrag();
                Log.e(TAG, "1130 onInterceptTouchEvent up or cancel");
                break;
            }
        }

        return mIsBeingDragged;
    }

    //缓存查找到的知识点布局
    protected BaseKnowledgeLayoutEx getKnowledgeLayout() {
        if (mKnowledgeLayout != null) {
            return mKnowledgeLayout;
        }

        mKnowledgeLayout = Utils.getKnowledgeLayout(this);
        return mKnowledgeLayout;
    }

    /**
     * Returns null unless the direct parent is a BaseCircleLayout.
     */
    private BaseCircleLayout getCircleLayout() {
        if (getParent() instanceof BaseCircleLayout) {
            return (BaseCircleLayout) getParent();
        }

        return null;
    }

    /**
     * Asks the parent circle layout for this item's info; null when there is no such parent.
     */
    private BaseCircleLayout.PointInfo getPointInfo() {
        BaseCircleLayout layout = getCircleLayout();
        if (layout != null) {
            return layout.getPointInfo(this);
        }
        return null;
    }
    private boolean mIsBeingDragged = false;
    private void endDrag() {
        mIsBeingDragged = false;
    }

    private int mActivePointerId = -1;

    private void setTouchListenerFun() {
    }

    protected boolean moveToCenterFun() {
        return false;
    }

    /**
     * Same as the three-argument form with update set to false.
     */
    public void startFixedPositionAnimation(int position, int color) {
        startFixedPositionAnimation(position, color, false);
    }

    /**
     * Position 1 shows the spread view in the given color, and 1600 ms later swaps it for the
     * marker and plays the scale animation. Any other position clears the flag and hides both
     * views at once.
     */
    public void startFixedPositionAnimation(int position, int color, boolean update) {
        if (position == 1) {
            mFixedPositionFlag = true;
            mFixedPositionStart.setViewColor(color);
            mFixedPositionStart.setVisibility(View.VISIBLE);
            mAnimHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the swap if the marker was turned off during the 1600 ms wait.
                    if (!mFixedPositionFlag) {
                        return;
                    }
                    mFixedPositionStart.setVisibility(View.GONE);
                    mFixedPosition.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.kp_anim_knowledge_position_scale);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            Log.e("kp-log", "mFixedPosition onAnimationEnd " + mFixedPosition.getScaleX() + ", " + mFixedPosition.getScaleY());
                            // Hides the marker after the animation if it was turned off while
                            // playing.
                            if (!mFixedPositionFlag) {
                                mFixedPosition.setVisibility(View.GONE);
                            }
                        }
                    });
                    mFixedPosition.startAnimation(anim);
                }
            }, 1600L);
        } else {
            mFixedPositionFlag = false;
            mFixedPositionStart.setVisibility(View.GONE);
            mFixedPosition.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels pending swaps and hides both views but leaves mFixedPositionFlag as it was, so
     * onVisibilityChanged can bring the marker back later.
     */
    public void stopFixedPositionAnimation() {
        mAnimHandler.removeCallbacksAndMessages(null);
        if (mFixedPosition != null) {
            mFixedPosition.setVisibility(View.GONE);
            mFixedPosition.clearAnimation();
        }
        if (mFixedPositionStart != null) {
            mFixedPositionStart.setVisibility(View.GONE);
        }
    }

    protected ImageView mFixedPosition;
    protected PointSpreadView mFixedPositionStart;

    public RelationBean.Data getRelationBean() {
        return null;
    }

    /**
     * Hiding the view stops the animation. Showing it again with the flag still set restores the
     * marker at scale 1.0 without replaying the animation.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            stopFixedPositionAnimation();
        } else {
            if (mFixedPositionFlag) {
                mFixedPosition.setVisibility(View.VISIBLE);
                Log.e("kp-log", "onVisibilityChanged " + mFixedPosition.getScaleX() + ", " + mFixedPosition.getScaleY());
                mFixedPosition.setScaleX(1.0f);
                mFixedPosition.setScaleY(1.0f);
            }

        }
    }

    /**
     * Skips closed nodes and items without a knowledge layout. The point whose name equals the
     * layout's location name gets the flag drawable on the left and blue text; any other point
     * gets black text and no drawable. setBounds is needed because setCompoundDrawables uses the
     * drawable's own bounds.
     */
    protected void updateLocationFlag() {
        if (mTextView == null) {
            return;
        }
        if (mOriginalItem != null && mOriginalItem.getNodeType() > 0) {
            return;
        }
        BaseKnowledgeLayoutEx layout = getKnowledgeLayout();
        if (layout == null) {
            return;
        }
        String name = layout.getLocationKnowledgeName();
        Log.e("kp-log", "1211, locaitonName = " + name + ", " + getKnowledgeName());
        boolean isLocation = false;
        if (name != null && name.equals(getKnowledgeName())) {
            isLocation = true;
        }
        if (isLocation) {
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
     * layout位置初始化
     */
    private void initPosition() {
        // Records the start position, screen locations and touch slop once. A slop above 2 is
        // lowered by 2 (8 becomes 6), while 2 or less stays as it is.
        if (!mInitFlag) {
            mInitFlag = true;
            mOrigialX = getX();
            mOrigialY = getY();
            getLocationOnScreen(mLocation);
            ((View) getParent()).getLocationOnScreen(mParentLocation);

            ViewConfiguration conf = ViewConfiguration.get(getContext());
            mTouchSlop = conf.getScaledTouchSlop();//判定为滑动的最小距离
            Log.e(TAG, "mTouchSlop = " + mTouchSlop);
            if (mTouchSlop > 2) {
                mTouchSlop -= 2;
            }
        }
    }

    /**
     * 判定子view是否需要禁用父容器的事件拦截
     * @return
     */
    private boolean isDisallowParentIntercept() {
        // Fills the layout cache first; with no knowledge layout the answer is false.
        getKnowledgeLayout();
        return  mKnowledgeLayout != null? mKnowledgeLayout.isDisallowParentIntercept() : false;
    }

	/**
	 * Opens the frequency analysis only for an item that is not a directory; a null item or a
	 * directory gets the no-data toast instead.
	 */
	protected void gotoAnalysis() {
        if (mOriginalItem != null && !mOriginalItem.isDir()) {
            KnowledgeStaticData.gotoKnowledgeFrequencyActivity(getContext(), getKnowledgeId(), getKnowledgeName());
        } else {
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_analysis_data), false);
        }
    }


    /**
     * 前后置数据正在获取或不存在时提示
     */
	protected void showMoveToCenterTip() {
        // A fetch in progress shows the loading tip, and a missing item or relation bean shows the
        // no-data tip. An item that already has its relations shows nothing and leaves mToast
        // null.
        if (mToast == null) {
            String text = null;
            if (mOriginalItem != null && mOriginalItem.isGettingRelationBean()) {
                text = getResources().getString(R.string.kp_getting_pre_next_data);
            } else if (mOriginalItem == null || mOriginalItem.getRelationBean() == null) {
                text = getResources().getString(R.string.kp_no_pre_next_data);
            }
            if (text != null) {
                mToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
                mToast.show();
            }

        }
    }

    /**
     * 知识点的四种状态颜色数值
     */
    public int getPointColor(int state) {
        switch (state) {
            case 1:
                return getContext().getResources().getColor(R.color.base_point_position_color_red);
            case 2:
                return getContext().getResources().getColor(R.color.base_point_position_color_yellow);
            case 3:
                return getContext().getResources().getColor(R.color.base_point_position_color_green);
            default: {
                return getContext().getResources().getColor(R.color.base_point_position_color_gray);
            }
        }
    }

    /**
     * Clearing the field lets the next showMoveToCenterTip call show a new toast.
     */
    protected void cancelMoveToCenterTip() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = null;
    }
}
