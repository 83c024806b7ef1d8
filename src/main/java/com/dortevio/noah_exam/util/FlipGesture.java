/*
 * Detects horizontal swipes and reports them as toNext or toPrevious. touch feeds events to a
 * GestureDetector that uses this object as its listener. onDown resets the cancel flag and records
 * the time, and onFling applies distance, direction and speed thresholds. A gesture is dropped if
 * it leaves the range view or cancel is called before the fling. The most recently constructed
 * instance can be cancelled from anywhere through cancelFromSky.
 */
package com.dortevio.noah_exam.util;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.EmptyUtil;

import java.lang.ref.WeakReference;

/**
 * 滑动判断类
 */

public class FlipGesture extends GestureDetector.SimpleOnGestureListener {

    private boolean enable = true;
    private GestureDetector detector;
    private boolean cancel;
    private long downTime;
    private OnFlipGestureListener flipGestureListener;
    private View rangeView;
    /**
     * Weak so this static hook does not keep an instance or its listener alive; each new instance
     * replaces it.
     */
    private static WeakReference<FlipGesture> flipGestureRef;

    public FlipGesture(Context context, OnFlipGestureListener flipGestureListener) {
        detector = new GestureDetector(context, this);
        detector.setIsLongpressEnabled(false);
        this.flipGestureListener = flipGestureListener;
        flipGestureRef = new WeakReference<>(this);
    }

    public static void cancelFromSky() {
        if (EmptyUtil.isEmpty(flipGestureRef))
            return;

        FlipGesture flipGesture = flipGestureRef.get();
        flipGesture.cancel();
    }

    public void setRangeView(View v){
        rangeView = v;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean touch(MotionEvent event) {
        if (!enable)
            return false;

        // Leaving the range view only sets the flag; events still reach the detector so the next
        // down can reset it.
        if((rangeView != null) && (!PointUtil.inRange(event, rangeView)))
            cancel();

        return detector.onTouchEvent(event);
    }

    public void cancel() {
        cancel = true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        cancel = false;
        downTime = System.currentTimeMillis();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (flipGestureListener == null)
            return false;

        if (cancel)
            return false;

        if ((e1 == null) || (e2 == null))
            return false;

        // Seconds since the down event, used to turn the dp distance into dp per second.
        float dt = (float) (System.currentTimeMillis() - downTime) /1000;

        //根据x移动距离判断能否滚页
        int dX = DipUtil.px2dp((int) (e2.getX() - e1.getX()));
        int dY = DipUtil.px2dp((int) (e2.getY() - e1.getY()));

        float vX = (float)dX / dt;

        Log.d("FlipGesture", "dX: "+dX + "  dY: "+dY);

        // Requires mostly horizontal movement: |dX| at least twice |dY|, and |dY| at most 80 dp.
        if (Math.abs(dX) >= Math.abs(dY)*2&&Math.abs(dY)<=80) {
            final int MOVE_THRESHOLD = 80;
            // Positive dX (finger moved right) goes to the previous page, negative dX to the next.
            if (dX > MOVE_THRESHOLD) {
                // E.g. 150 dp in 0.5 s gives 300 dp/s, above the 173 dp/s minimum for 150 dp, so
                // the page turns.
                if (Math.abs(vX) >= getMinV(dX)) {//判断滑动速度能否滚页
                    flipGestureListener.toPrevious();
                    return true;
                }
            } else if(dX < -MOVE_THRESHOLD) {
                if (Math.abs(vX) >= getMinV(dX)) {//判断滑动速度能否滚页
                    flipGestureListener.toNext();
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /**
     * 计算刚好能触发滑动滚页的速度
     * @param dX 滚动距离（有正负之分）
     * @return 最小滑动速度
     */
    private float getMinV(int dX) {
        if (dX == 0)
            return 0;

        int param = dX < 0? -dX : dX;
        // Simplifies to sqrt(200 × distance): 200 dp needs 200 dp/s and 50 dp needs 100 dp/s, so
        // the required speed grows more slowly than the distance.
        double v = param * Math.pow(param/200f, -0.5);

        return (float) v;
    }


    public interface OnFlipGestureListener {
        void toNext();

        void toPrevious();
    }
}
