/*
 * Base for page-turn animations that turns touch events into three scroll phases. A drag past the
 * touch slop calls onPrepareScroll and onScrollStart, which gives ManualScrolling with onScroll on
 * each move. Release gives AutoScrolling via onAutoScrollStart with the measured velocity.
 * startAutoScrolling reaches the same phase without a gesture. Subclasses must end each run with
 * onScrollEnd: it asks getPageOffset and then tells the Pager to show the next or previous page.
 * It also notifies the listener and returns to NoScrolling. setup must supply the view size the
 * subclasses draw with.
 */
package com.dortevio.pageeffect;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public abstract class PagerAnimation {
    private static final String TAG = "PagerAnimation";
    public enum Direction{
        LEFT_TO_RIGHT(true),
        RIGHT_TO_LEFT(true),
        UP(false),
        DOWN(false);
        /**
         * True only for LEFT_TO_RIGHT and RIGHT_TO_LEFT.
         */
        public final boolean IsHorizontal;
        private Direction(boolean isHorizontal){
            IsHorizontal=isHorizontal;
        }
    }
    public interface PagerAnimationListener {
        public void onPagerAnimationStart(PagerAnimation anim);
        public void onPagerAnimationEnd(PagerAnimation anim);
    }
	// Fling gesture threshold values
	private static final int TOUCH_SLOP = 8;// Touch slop.
    private static final int VELOCITY_TIME_UNIT = 50;// Velocity time unit in milliseconds.
    private static final float MAX_VELOCITY = 125;// Max velocity per VELOCITY_TIME_UNIT.
    private static final int DEFAULT_VELOCITY = 0;
 
    protected enum Mode{
    	/**
    	 * Only AutoScrolling has Auto set; onTouchEvent uses it to swallow gestures while the
    	 * animation finishes.
    	 */
    	NoScrolling(false), ManualScrolling(false), AutoScrolling(true);
    	public final boolean Auto;
    	private Mode(boolean isAuto){
    		Auto = isAuto;
    	}
    }
	private Mode mMode = Mode.NoScrolling;
    protected final Pager mPager;
    
    public PagerAnimation(Pager pager, Direction dir){
    	mPager = pager;
    	mDirection = dir;
    }
    
    public boolean isRunning(){
    	// Manual dragging and auto scrolling both count as running.
    	return mMode!=Mode.NoScrolling;
    }
    
    /**
     * The pointer of the first touch event.
     */
    private float mPressX, mPressY;
    protected Direction mDirection;
	protected int mWidth;
	protected int mHeight;
	protected float mDiagonalLength;
	protected int mCacheColorHint = -1;
	private VelocityTracker mVelocityTracker;

    private PagerAnimationListener mAnimationListener;
	
	public final void setup(int width,int height){
		mWidth = width;
		mHeight = height;
		// For a 3×4 view this is 5.
		mDiagonalLength = (float)Math.hypot(mWidth, mHeight);
	}
	
	public void setAnimationListener(PagerAnimationListener al){
		mAnimationListener = al;
	}

	/**
	 * reverse asks for the previous page. If the neighbour is missing nothing starts and the
	 * listener is not told. Otherwise it begins with zero velocity.
	 */
	public void startAutoScrolling(boolean reverse){
		if(mDirection==null)throw new IllegalStateException("To start the animation, You must call setup first!");
		if(onPrepareAutoScroll(reverse)){
			onScrollStart();
			onAutoScrollStart(0,0);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if(mDirection==null)return false;
        boolean handled = false;
		// Every event during auto scrolling is reported as handled but moves nothing.
		if(getMode().Auto){// 自动滚动过程中，屏蔽手势。
            handled = true;
		} else{
    		if (mVelocityTracker != null){
    			mVelocityTracker.addMovement(event);
    		}
    		// Coordinates are cut to whole pixels before use.
    		float x = (int) event.getX();
    		float y = (int) event.getY();
    	     
    		switch (event.getAction()) {
    			case MotionEvent.ACTION_DOWN:// Remember where the motion event started.
    				mPressX = x;
    				mPressY = y;
    				break;
    			case MotionEvent.ACTION_MOVE:
    				// Compute the motion delta.
    				if (!isRunning()) {
    					// A move under 8 px on both axes returns false, so a tap is not turned
    					// into a scroll.
    					if (Math.abs(x - mPressX) < TOUCH_SLOP &&
    						Math.abs(y - mPressY) < TOUCH_SLOP) {
    						// Skip small motion deltas to prevent loosing fast tap when
    						// the motion is damped.
    						return false;
    					}
    					// Start scroll
                        if(!onPrepareScroll(mPressX, mPressY, x, y)){
                        	// When the subclass refuses the scroll, the tracker is released and
                        	// the event is still consumed.
                        	if(mVelocityTracker!=null){
        						mVelocityTracker.recycle();
        						mVelocityTracker = null;
                        	}
                            mMode = Mode.NoScrolling;
        					return true;
                        }
    					onScrollStart();
    				}
    				// Checked again because onPrepareScroll just set the mode, so the first
    				// qualifying move also scrolls.
    				if(isRunning()){
    					onScroll(x,y);
                    }
                    handled = true;
    				break;
    			case MotionEvent.ACTION_UP:
    			case MotionEvent.ACTION_CANCEL:
                    // UP and CANCEL are treated alike. A release that never became a scroll leaves
                    // handled false.
                    if (isRunning()) {
                        onScroll(x,y);
                    	float velocityX = 0;
                    	float velocityY = 0;
                    	if (mVelocityTracker != null) {
                    		// Velocity is in pixels per 50 ms, capped at 125.
                    		mVelocityTracker.computeCurrentVelocity(VELOCITY_TIME_UNIT,
                    								MAX_VELOCITY);
                    		velocityY = mVelocityTracker.getYVelocity();
                    		velocityX = mVelocityTracker.getXVelocity();
                    		mVelocityTracker.recycle();
                    		mVelocityTracker = null;
                    	} else {
                    		velocityX = DEFAULT_VELOCITY;
                    		velocityY = DEFAULT_VELOCITY;
                    	}
                    	// Start auto scrolling
                    	onAutoScrollStart(velocityX, velocityY);
                        handled = true;
                    }
    				break;
    		}
		}
		return handled;
	}

    protected Mode getMode() {
    	return mMode;
	}

	protected boolean onPrepareScroll(float downX, float downY, float x, float y) {
    	mMode = Mode.ManualScrolling;
        if (mVelocityTracker == null) {
            // The tracker is obtained only here, after the move was added above, so the first
            // movement it records is the next one.
            mVelocityTracker = VelocityTracker.obtain();
        }
        return true;
    }

    protected boolean onPrepareAutoScroll(boolean reverse){
    	return reverse?mPager.hasPrev():mPager.hasNext();
    }

    protected void onScrollStart(){
    	if(mAnimationListener!=null)mAnimationListener.onPagerAnimationStart(this);
    }

    protected void onScroll(float x, float y){
	}
	
    protected void onAutoScrollStart(float velocityX, float velocityY){
        // The base only switches mode; the subclass must start motion and later call onScrollEnd.
        mMode = Mode.AutoScrolling;
    }
    
    protected void onScrollEnd(){
    	// The mode is reset only after this, so getPageOffset still sees a running animation.
    	// Positive shows next, negative shows previous, and 0 keeps the page.
    	int offset = getPageOffset();
        if (offset>0) {
            mPager.showNext();
        } else if (offset < 0) {
            mPager.showPrev();
        }
    	if(mAnimationListener!=null)mAnimationListener.onPagerAnimationEnd(this);
        mMode = Mode.NoScrolling;
    }

    /**
     * @return -1 prev page, 1 next page, 0 remain unchanged
     */
	public abstract int getPageOffset();
	public abstract void draw(Canvas canvas);

	/**Sets the cache color hint.*/
    public void setCacheColorHint(int color){
    	mCacheColorHint = color;
    }
    
}
