/*
 * Slides the current page and a neighbour bitmap together along mDirection, one page width or
 * height plus mGap apart. A drag sets the offsets from the press point and swaps the neighbour
 * between the next page (1) and previous page (-1) as the drag crosses zero. On release a 400 ms
 * ValueAnimator runs from the current offset either a full page plus gap away (commit) or back to
 * 0. Its end or cancel calls onScrollEnd, which commits through getPageOffset and drops the
 * bitmaps.
 */
package com.dortevio.pageeffect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

public class ScrollPagerAnimation extends PagerAnimation implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "ScrollPagerAnimation";
    private Bitmap mCurrentPage;
    private Bitmap mNextPage;
    private float mStartX;
    private float mStartY;
    private float mXOffset;
    private float mYOffset;
    private boolean mReverse;
    private boolean mValid;
    private ValueAnimator mAnimator;
    private int mGap = 0;
    public ScrollPagerAnimation(Pager bitmapManager, Direction dir) {
        super(bitmapManager,dir);
        // One animator is reused for every run; both end and cancel finish the scroll.
        mAnimator = new ValueAnimator();
        mAnimator.addUpdateListener(this);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                onScrollEnd();            
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                onScrollEnd();            
            }
        });
    }
    
    public void setPageGap(int gap){
        mGap = gap;
    }
    @Override
    public void draw(Canvas canvas) {
        Log.i(TAG, "mXOffset:"+mXOffset+", mYOffset:"+mYOffset);
        // The neighbour is placed one page plus gap away, on the side set by mReverse. For
        // LEFT_TO_RIGHT with width 100, gap 10 and offset 30 going forward, it is drawn at 30-110
        // = -80.
        switch (mDirection) {
        case LEFT_TO_RIGHT:
            canvas.drawBitmap(mCurrentPage, mXOffset, 0,null);
            canvas.drawBitmap(mNextPage, mReverse?mXOffset + mWidth + mGap:mXOffset-mWidth-mGap, 0,null);
            break;
        case RIGHT_TO_LEFT:
            canvas.drawBitmap(mCurrentPage, mXOffset, 0,null);
            canvas.drawBitmap(mNextPage, mReverse?mXOffset - mWidth - mGap:mXOffset+mWidth+mGap, 0,null);
            break;
        case UP:
            canvas.drawBitmap(mCurrentPage,0, mYOffset,null);
            canvas.drawBitmap(mNextPage,0, mReverse?mYOffset - mHeight - mGap:mYOffset+mHeight+mGap,null);
            break;
        case DOWN:
            canvas.drawBitmap(mCurrentPage,0, mYOffset,null);
            canvas.drawBitmap(mNextPage,0, mReverse?mYOffset + mHeight + mGap:mYOffset-mHeight-mGap,null);
            break;
        default:
            break;
        }
    }
    @Override
    protected boolean onPrepareScroll(float downX, float downY, float x,
            float y) {
        if(super.onPrepareScroll(downX, downY, x, y)){
            mStartX = (int) (downX);
            mStartY = (int) (downY);
            return true;
        }
        return false;
    }
    @Override
    protected boolean onPrepareAutoScroll(boolean reverse) {
        // Runs the animator over a full page span, for example 0 to mWidth for LEFT_TO_RIGHT
        // forward. The base then calls onScrollStart and onAutoScrollStart, which set new values
        // and start the same animator again.
        if(!super.onPrepareAutoScroll(reverse))return false;
        mReverse = reverse;
        int start=0;
        int end=0;
        switch (mDirection) {
        case LEFT_TO_RIGHT:
            start = reverse?mWidth:0;
            end = reverse?0:mWidth;
            break;
        case RIGHT_TO_LEFT:
            start = reverse?0:mWidth;
            end = reverse?mWidth:0;
            break;
        case UP:
            start = reverse?0:mHeight;
            end = reverse?mHeight:0;
            break;
        case DOWN:
            start = reverse?mHeight:0;
            end = reverse?0:mHeight;
            break;
        default:
            break;
        }
        startAutoScrolling(start,end);
        return true;
    }
    private void startAutoScrolling(float start,float end){
        Log.w(TAG, "startAutoScrolling: start="+start+", end="+end);
        mAnimator.setFloatValues(start,end);
        // Every run lasts 400 ms whatever the distance.
        mAnimator.setDuration(400);
        mAnimator.start();
    }
    @Override
    protected void onScrollStart() {
        super.onScrollStart();
        // Bitmaps are fetched once per scroll. mReverse is reset, so onScroll fetches the previous
        // page if the drag goes the reverse way.
        mCurrentPage = mPager.getPageDrawingCache(0);
        mNextPage = mPager.getPageDrawingCache(1);
        mReverse = false;
    }
    
    @Override
    protected void onAutoScrollStart(float velocityX, float velocityY) {
        float start=0;
        float end=0;
        switch (mDirection) {
        case LEFT_TO_RIGHT:
            start = mXOffset;
            // The XOR commits only when the fling matches the drag side. With offset 40 and
            // velocity +3 (false XOR true) it runs to mWidth+mGap; with velocity -2 (true XOR
            // true) it snaps back to 0. At zero velocity it commits whenever the offset is
            // positive.
            end = (mValid = (velocityX < 0) ^ (mXOffset > 0)) ? mReverse?-(mWidth + mGap):mWidth + mGap : 0;
            break;
        case RIGHT_TO_LEFT:
            start = mXOffset;
            end = (mValid = (velocityX < 0) ^ (mXOffset > 0)) ? mReverse?mWidth + mGap:-(mWidth + mGap) : 0;
            break;
        case UP:
            start = mYOffset;
            end = (mValid = (velocityY < 0) ^ (mYOffset > 0)) ? mReverse?mHeight + mGap:-(mHeight + mGap) : 0;
            break;
        case DOWN:
            start = mYOffset;
            end = (mValid = (velocityY < 0) ^ (mYOffset > 0)) ? mReverse?-(mHeight + mGap):mHeight + mGap : 0;
            break;
        default:
            break;
        }
        Log.w(TAG, "xVelocity:"+velocityX+", yVelocity:"+velocityY+", mValid:"+mValid);
        startAutoScrolling(start,end);
    }
    
    @Override
    protected void onScrollEnd() {
        // The page change is committed before the bitmaps are dropped.
        super.onScrollEnd();
        mCurrentPage = null;
        mNextPage = null;
    }
    
    
    @Override
    protected void onScroll(float x, float y) {
        // Both offsets are taken from the press point; draw reads only the one for mDirection.
        mXOffset = x - mStartX;
        mYOffset = y - mStartY;
        boolean reverse = false;
        switch (mDirection) {
        case LEFT_TO_RIGHT:
            reverse = mXOffset < 0;
            break;
        case RIGHT_TO_LEFT:
            reverse = mXOffset > 0;
            break;
        case UP:
            reverse = mYOffset > 0;
            break;
        case DOWN:
            reverse = mYOffset < 0;
            break;
        default:
            break;
        }
        // The neighbour bitmap is fetched again only when the drag crosses to the other side.
        if(mReverse ^ reverse){
            mReverse = reverse;
            if(reverse){
                mNextPage = mPager.getPageDrawingCache(-1);
            } else {
                mNextPage = mPager.getPageDrawingCache(1);
            }
        }
        mPager.update();
    }

    @Override
    public int getPageOffset() {
        if (mDirection == null || !isRunning())return 0;
        // Returns -1 for the previous page and 1 for the next. It returns 0 when snapping back or
        // not running.
        return mValid?mReverse?-1:1:0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both offsets get the same animated value, because draw uses only the axis of mDirection.
        mYOffset = mXOffset = (Float)animation.getAnimatedValue();
        mPager.update();                
    }
}
