/*
 * Pans and zooms all of its children by giving each the same scale and translation around a
 * top-left pivot, using a ScaleGestureDetector for pinches and a GestureDetector for double taps.
 * Touches go to the children until onInterceptTouchEvent sees a second finger or a drag past the
 * touch slop; after that, onTouchEvent moves the content. mScale, mTransX and mTransY are the
 * shared state: onScale, one-finger moves and resetScale change them, and applyTransform copies
 * them onto the children.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A container whose content can be moved with one finger and zoomed with two. A double tap is
 * reported to the gesture listener. When a zoom gesture ends at or beyond the scale given to
 * setZoomScaleMaxListener or setZoomScaleMinListener, that listener is told.
 */
public class ZoomLayout extends FrameLayout {

    public interface ZoomLayoutGestureListener {
        void onScrollBegin();

        void onScaleGestureBegin(ScaleGestureDetector detector);

        void onDoubleTap();
    }

    public interface IZoomScaleEndListener {
        void onScaleEnd(float scale);
    }

    private float mMinScale = 0.5f;
    private float mMaxScale = 3.0f;
    private float mScale = 1.0f;
    /**
     * Screen offset of the content's top-left corner; with pivot 0, a child point p shows at
     * mTransX + p * mScale.
     */
    private float mTransX;
    private float mTransY;
    private boolean mCanScale = true;
    private boolean mTouchDispatch = true;
    /**
     * True while a one-finger drag is under way, so onScrollBegin is sent once per drag; DOWN, UP
     * and CANCEL clear it.
     */
    private boolean mScrolling;
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    /**
     * NaN means no threshold is set, and onScaleEnd then skips that listener.
     */
    private float mZoomMaxScale = Float.NaN;
    private float mZoomMinScale = Float.NaN;
    private IZoomScaleEndListener mZoomMaxListener;
    private IZoomScaleEndListener mZoomMinListener;
    private ZoomLayoutGestureListener mGestureListener;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning false makes the detector ignore this pinch, so no onScale calls follow
                // while scaling is off.
                if (!mCanScale) {
                    return false;
                }
                if (mGestureListener != null) {
                    mGestureListener.onScaleGestureBegin(detector);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = mScale * detector.getScaleFactor();
                scale = Math.max(mMinScale, Math.min(mMaxScale, scale));
                // Zoom around the focus point.
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                // Keeps the content point under the focus fixed: at scale 1, offset 0, focus 100
                // and new scale 2, mTransX becomes 100 - 100 * 2 = -100, and point 100 again shows
                // at -100 + 100 * 2 = 100.
                float ratio = scale / mScale;
                mTransX = fx - (fx - mTransX) * ratio;
                mTransY = fy - (fy - mTransY) * ratio;
                mScale = scale;
                applyTransform();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Checked only when the pinch ends, max before min and joined by else, so at most
                // one listener is told per gesture; it gets the already clamped scale.
                if (mZoomMaxListener != null && !Float.isNaN(mZoomMaxScale) && mScale >= mZoomMaxScale) {
                    mZoomMaxListener.onScaleEnd(mScale);
                } else if (mZoomMinListener != null && !Float.isNaN(mZoomMinScale) && mScale <= mZoomMinScale) {
                    mZoomMinListener.onScaleEnd(mScale);
                }
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setZoomLayoutGestureListener(ZoomLayoutGestureListener listener) {
        mGestureListener = listener;
    }

    public void setCanScale(boolean canScale) {
        mCanScale = canScale;
    }

    public void setMinMaxScale(float minScale, float maxScale) {
        mMinScale = minScale;
        mMaxScale = maxScale;
    }

    /**
     * With false the layout neither moves nor zooms; its children get every touch.
     */
    public void setTouchDispatch(boolean touchDispatch) {
        mTouchDispatch = touchDispatch;
    }

    public void setZoomScaleMaxListener(float maxScale, IZoomScaleEndListener listener) {
        mZoomMaxScale = maxScale;
        mZoomMaxListener = listener;
    }

    public void setZoomScaleMinListener(float minScale, IZoomScaleEndListener listener) {
        mZoomMinScale = minScale;
        mZoomMinListener = listener;
    }

    /**
     * Back to scale 1 with no offset.
     */
    public void resetScale() {
        mScale = 1.0f;
        mTransX = 0;
        mTransY = 0;
        applyTransform();
    }

    /**
     * With pivot 0, scale and translation combine into one plain map from child to screen;
     * children added later keep their own transform until the next call.
     */
    private void applyTransform() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(mScale);
            child.setScaleY(mScale);
            child.setTranslationX(mTransX);
            child.setTranslationY(mTransY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mTouchDispatch) {
            return false;
        }
        // Feeding the detectors here lets them see the DOWN and early moves that reach the
        // children first, so a pinch or double tap that starts over a child is still tracked.
        mGestureDetector.onTouchEvent(ev);
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                mScrolling = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger takes the gesture from the children at once if zooming is on;
                // with zooming off, two-finger touches stay with them.
                return mCanScale;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured from the down point, not the last move, so a slow drag
                // still crosses the slop and becomes a pan.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchDispatch) {
            return super.onTouchEvent(ev);
        }
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                mScrolling = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A finger more or less: go on from where a finger that stays is now.
                int keep = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && ev.getActionIndex() == 0 ? 1 : 0;
                // When the finger at index 0 lifts, it is still in this event, so index 1 is read
                // instead; otherwise index 0 stays down and is used, and the next move does not
                // jump.
                mLastX = ev.getX(keep);
                mLastY = ev.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning waits until only one finger is down and no pinch is running, so move
                // deltas do not disturb the focus-based offset set by onScale.
                if (ev.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    if (!mScrolling) {
                        mScrolling = true;
                        if (mGestureListener != null) {
                            mGestureListener.onScrollBegin();
                        }
                    }
                    mTransX += ev.getX() - mLastX;
                    mTransY += ev.getY() - mLastY;
                    applyTransform();
                }
                // The last point is refreshed even during a pinch, so when one finger remains, the
                // next pan delta starts from where that finger is.
                mLastX = ev.getX(0);
                mLastY = ev.getY(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrolling = false;
                break;
            default:
                break;
        }
        return true;
    }
}
