/*
 * A full-view overlay that dims everything outside a list of capture rectangles and lets the user
 * drag, resize and toggle each one by touch. onLayout records the view bounds and may add one
 * default rect. onDraw punches the rects out of a dimmed region and draws each rect's outline,
 * centre icon and corner arrows. On touch-down, getGrow picks a target rect and an action (icon
 * tap, move or edge resize). Move events then route through handleMotion to moveBy or growBy,
 * which edit the chosen Rect in place and keep it inside viewRect. Touch-up on an icon toggles the
 * rect's enabled state, capped at MAX_ADD_COUNT enabled rects.
 */
package com.dortevio.mistake.view.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dortevio.knowledge.R;

import java.util.ArrayList;

public class MultiCaptureView extends View {
    /**
     * Upper limit on enabled rects; tapping a disabled rect's icon while this many are enabled
     * calls onMaxCount instead of enabling it.
     */
    public static final int MAX_ADD_COUNT = 10;
    /**
     * Negative so the grow > 0 checks in onTouchEvent treat an icon tap as neither a move nor a
     * resize.
     */
    public static final int GROW_CLICK_ICON = -1;
    /**
     * handleMotion compares against this value for equality before it ever reaches growBy's edge
     * bit tests.
     */
    public static final int GROW_MOVE = 15;
    /**
     * Edge codes are OR-combined in getGrow and tested by mask in growBy, for example left plus
     * bottom gives 2 | 16 = 18. Any new value must be chosen with its bits in mind.
     */
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int GROW_NONE = 0;
    /**
     * View bounds in local coordinates, set on every layout; onDraw, moveBy and growBy read it, so
     * they need at least one layout pass first.
     */
    private Rect viewRect;
    private Paint outsideCapturePaint = new Paint();
    private Paint lineCapturePaint = new Paint();
    private ArrayList<CustomRect> captureRects = new ArrayList<>();
    /**
     * When true before the first layout, onLayout adds no default rect.
     */
    private boolean isCustomRect = false;
    private boolean isDefaultRectAdded = false;
    private enum ActionMode { None, Move, Grow }
    private ActionMode mMode = ActionMode.None;
    private Drawable addIcon;
    private Drawable doneIcon;
    private Drawable leftTopArrows;
    private Drawable leftBottomArrows;
    private Drawable rightTopArrows;
    private Drawable rightBottomArrows;
    private Drawable leftTopArrows_H;
    private Drawable leftBottomArrows_H;
    private Drawable rightTopArrows_H;
    private Drawable rightBottomArrows_H;
    private int cornerArrowsHalfWidth;
    private int cornerArrowsHalfHeight;
    private MultiCaptureView mCaptureView;
    private int mMotionEdge;
    private float mLastX;
    private float mLastY;
    private OnIconClickListener mOnIconClickListener;
    private float radius = 20;
    /**
     * Eight values because Path.addRoundRect takes an x and a y radius for each of the four
     * corners.
     */
    private float[] radiusArray = {radius,radius,radius,radius,radius,radius,radius,radius};
    private boolean isCircle = false;
    private int grow = GROW_NONE;
    /**
     * Index of the rect whose centre icon was hit on the latest touch-down, or -1 when none was
     * hit.
     */
    private int clickIndex = -1;
    private float downX = 0;
    private float downY = 0;
    private Context mContext;
    public MultiCaptureView(Context context) {
        super(context);
        mContext = context;
        initView(context, null);
    }
    public MultiCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }
    public MultiCaptureView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context, attrs);
    }
    /**
     * Sets up the outline paint and loads both sets of corner arrows: the _H drawables for the
     * touched rect and the plain ones for the rest. The corner sizes are computed twice, so the
     * values from leftTopArrows are the ones kept.
     */
    void initView(Context context, AttributeSet attrs) {
        lineCapturePaint.setStrokeWidth(3);
        lineCapturePaint.setStyle(Paint.Style.STROKE);
        lineCapturePaint.setAntiAlias(true);
        Resources resources = getResources();
        if (attrs != null)
            context.obtainStyledAttributes(attrs, R.styleable.CaptureView).recycle();
        addIcon = resources.getDrawable(R.drawable.ar_question_rect_add_n);
        doneIcon = resources.getDrawable(R.drawable.ar_question_rect_add_done_n);
        leftTopArrows_H = resources.getDrawable(R.drawable.ar_question_rect_icon_h_lt);
        rightTopArrows_H = resources.getDrawable(R.drawable.ar_question_rect_icon_h_rt);
        leftBottomArrows_H = resources.getDrawable(R.drawable.ar_question_rect_icon_h_lb);
        rightBottomArrows_H = resources.getDrawable(R.drawable.ar_question_rect_icon_h_rb);
        cornerArrowsHalfWidth = leftTopArrows_H.getIntrinsicWidth() / 2;
        cornerArrowsHalfHeight = leftTopArrows_H.getIntrinsicHeight() / 2;
        leftTopArrows = resources.getDrawable(R.drawable.ar_question_rect_icon_lt);
        rightTopArrows = resources.getDrawable(R.drawable.ar_question_rect_icon_rt);
        leftBottomArrows = resources.getDrawable(R.drawable.ar_question_rect_icon_lb);
        rightBottomArrows = resources.getDrawable(R.drawable.ar_question_rect_icon_rb);
        cornerArrowsHalfWidth = leftTopArrows.getIntrinsicWidth() / 1;
        cornerArrowsHalfHeight = leftTopArrows.getIntrinsicHeight() / 1;
        // Starts with the translucent grey dim rather than opaque black.
        setFullScreen(true);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.v("LEM", "lp.height onLayout=" + left + "--top=" + top + "--right=" + right+ "---bottom=" + bottom);
        // Rebuilt on each layout, so moveBy and growBy always clamp against the current size.
        viewRect = new Rect(0, 0, right - left, bottom - top);
        // This adds the default rect once, on the first layout pass. setIsCustomRect(true) must be
        // called before the first layout to keep the default rect out.
        if (!isCustomRect && !isDefaultRectAdded) {
            isDefaultRectAdded = true;
            int width = right - left;
            int height = bottom - top;
            // Worked example for a 1080x1920 view: w = 1080*9/10 = 972, h = 1920*2/5 = 768, L =
            // 54, T = 576, giving Rect(54, 576, 1026, 1344).
            int w = Math.min(width, height) * 9 / 10;
            int h = height * 2 / 5;
            int L = (width - w) / 2;
            int T = (height - h) / 2;
            Rect captureRect = new Rect(L, T, L + w, T + h);
            CustomRect customRect = new CustomRect(captureRect, null);
            captureRects.add(customRect);
        }
    }
    public void setOnIconClickListener(OnIconClickListener ls) {
        this.mOnIconClickListener = ls;
    }
    public void setIsCustomRect(boolean flag) {
        isCustomRect = flag;
    }
    /**
     * Fires onClick after the add, so the listener hears about structural changes as well as icon
     * taps.
     */
    public void addOneRect(CustomRect rect){
        captureRects.add(rect);
        postInvalidate();
        if (mOnIconClickListener != null) {
            mOnIconClickListener.onClick();
        }
    }
    /**
     * Removes every enabled rect. It walks backwards so that removing an index does not shift the
     * entries still to be checked. onClick fires whenever the list was non-empty, even if nothing
     * was removed.
     */
    public void deleteSelectRect() {
        if (captureRects.size() > 0) {
            for ( int i=captureRects.size() -1; i>=0; i--) {
                if(captureRects.get(i).isEnable()) {
                    captureRects.remove(i);
                }
            }
            postInvalidate();
            if (mOnIconClickListener != null) {
                mOnIconClickListener.onClick();
            }
        }
    }
    /**
     * Stores the caller's list itself, so later moves, resizes and flag changes made by this view
     * act on that same list object.
     */
    public void setCaptureRect(ArrayList<CustomRect> rect){
        captureRects = rect;
        postInvalidate();
    }
    /**
     * Rounds to the nearest pixel, e.g. 7dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    public void setIsCircle(boolean isCircle){
        this.isCircle = isCircle;
    }
    /**
     * The parameter is converted to pixels before it is stored, so callers pass dp. Only onDraw's
     * clip reads the result, and only when isCircle is set.
     */
    public void setRadius(int radius){
        radius = dp2px(mContext,radius);
        this.radius = radius;
        radiusArray = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is applied before any drawing, so with isCircle set the dim and all the rects
        // are cut to the rounded outline of the whole view.
        if (isCircle) {
            Path path = new Path();
            int w = getWidth();
            int h = getHeight();
            path.addRoundRect(new RectF(0, 0, w, h), radiusArray, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
        canvas.save();
        // Starts from the full view and subtracts each rect, leaving only the area outside every
        // rect. The iterator then yields that area as separate rectangles to fill with the dim
        // paint.
        Region rgn = new Region();
        rgn.set(viewRect);
        for (int i = 0; i < captureRects.size(); i++) {
            Rect captureRect = captureRects.get(i).getRect();
            rgn.op(captureRect, Region.Op.DIFFERENCE);
        }
        RegionIterator iter = new RegionIterator(rgn);
        Rect r = new Rect();
        while (iter.next(r)) {
            canvas.drawRect(r, outsideCapturePaint);
        }
        for (int i = 0; i < captureRects.size(); i++) {
            CustomRect customRect = captureRects.get(i);
            Rect captureRect = customRect.getRect();
            Path path = new Path();
            RectF rectF = new RectF(captureRect);
            path.addRect(rectF, Path.Direction.CW);
            // A disabled rect shows the add icon and an enabled one shows the done icon, each
            // centred by its intrinsic size. isClickIcon hit-tests the same centred box, sized
            // from addIcon.
            if (!customRect.isEnable()) {
                addIcon.setBounds(captureRect.left + (captureRect.width() - addIcon.getIntrinsicWidth()) / 2, captureRect.top + (captureRect.height() - addIcon.getIntrinsicHeight()) / 2, captureRect.left + (captureRect.width() + addIcon.getIntrinsicWidth()) / 2, captureRect.top + (captureRect.height() + addIcon.getIntrinsicHeight()) / 2);
                addIcon.draw(canvas);
            } else {
                doneIcon.setBounds(captureRect.left + (captureRect.width() - doneIcon.getIntrinsicWidth()) / 2, captureRect.top + (captureRect.height() - doneIcon.getIntrinsicHeight()) / 2, captureRect.left + (captureRect.width() + doneIcon.getIntrinsicWidth()) / 2, captureRect.top + (captureRect.height() + doneIcon.getIntrinsicHeight()) / 2);
                doneIcon.draw(canvas);
            }
            // Only the rect flagged as touching gets the highlight colour and the _H corner
            // arrows. Every corner icon sits inside its rect's corner, using the sizes set in
            // initView.
            if (customRect.isTouching()) {
                lineCapturePaint.setColor(0xFF8E67FF);
                canvas.drawPath(path, lineCapturePaint);
                leftTopArrows_H.setBounds(captureRect.left, captureRect.top, captureRect.left+cornerArrowsHalfWidth, captureRect.top+cornerArrowsHalfHeight);
                leftTopArrows_H.draw(canvas);
                rightTopArrows_H.setBounds(captureRect.right-cornerArrowsHalfWidth, captureRect.top, captureRect.right, captureRect.top+cornerArrowsHalfHeight);
                rightTopArrows_H.draw(canvas);
                leftBottomArrows_H.setBounds(captureRect.left, captureRect.bottom-cornerArrowsHalfHeight, captureRect.left+cornerArrowsHalfWidth, captureRect.bottom);
                leftBottomArrows_H.draw(canvas);
                rightBottomArrows_H.setBounds(captureRect.right-cornerArrowsHalfWidth, captureRect.bottom-cornerArrowsHalfHeight, captureRect.right, captureRect.bottom);
                rightBottomArrows_H.draw(canvas);
            } else {
                lineCapturePaint.setColor(0xFFAEFEFF);
                canvas.drawPath(path, lineCapturePaint);
                leftTopArrows.setBounds(captureRect.left, captureRect.top, captureRect.left+cornerArrowsHalfWidth, captureRect.top+cornerArrowsHalfHeight);
                leftTopArrows.draw(canvas);
                rightTopArrows.setBounds(captureRect.right-cornerArrowsHalfWidth, captureRect.top, captureRect.right, captureRect.top+cornerArrowsHalfHeight);
                rightTopArrows.draw(canvas);
                leftBottomArrows.setBounds(captureRect.left, captureRect.bottom-cornerArrowsHalfHeight, captureRect.left+cornerArrowsHalfWidth, captureRect.bottom);
                leftBottomArrows.draw(canvas);
                rightBottomArrows.setBounds(captureRect.right-cornerArrowsHalfWidth, captureRect.bottom-cornerArrowsHalfHeight, captureRect.right, captureRect.bottom);
                rightBottomArrows.draw(canvas);
            }
        }
        canvas.restore();
    }
    /**
     * Index of the rect being dragged or resized, set by getGrow; -1 when touch-down hit no edge
     * or interior.
     */
    private int selectIndex = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Clears old highlights before getGrow decides which rect is now being touched.
                resetTouching();
                downX = event.getX();
                downY = event.getY();
                grow = getGrow(event.getX(), event.getY());
                Log.v("LEM", "onTouchEvent grow=" + grow+"---selectIndex="+selectIndex);
                // Only move and edge codes are positive. An icon tap (-1) or a miss (0) leaves
                // mCaptureView as it was, so ACTION_MOVE does nothing for this gesture unless it
                // is still set.
                if (grow > 0) {
                    mCaptureView = this;
                    mMotionEdge = grow;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    mCaptureView.setMode((grow == GROW_MOVE) ? ActionMode.Move : ActionMode.Grow);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mCaptureView != null && selectIndex < captureRects.size()) {
                    // Deltas are measured from the previous event rather than from touch-down,
                    // because moveBy and growBy apply them to the rect's current position.
                    handleMotion(captureRects.get(selectIndex), mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                resetTouching();
                invalidate();
                if (grow == GROW_CLICK_ICON && clickIndex > -1) {
                    float upX = event.getX();
                    float upY = event.getY();
                    // A tap counts only if the finger moved less than 40 px. For example, down
                    // (100,100) and up (120,130) gives sqrt(400+900) ≈ 36, which toggles; a longer
                    // move does nothing.
                    double lenth = Math.sqrt(Math.pow((downX-upX),2)+Math.pow((downY-upY),2));
                    Log.v("LEM", "lenth="+lenth);
                    if (lenth < 40 && clickIndex < captureRects.size()) {
                        CustomRect customRect = captureRects.get(clickIndex);
                        if (customRect.isEnable()) {
                            customRect.setEnable(false);
                            if (mOnIconClickListener != null) {
                                mOnIconClickListener.onClick();
                            }
                            invalidate();
                        } else {
                            // Counts the enabled rects at this moment. With 10 already enabled,
                            // the disabled rect stays off and the listener gets onMaxCount.
                            if (getEnableCaptureRects().size() < MAX_ADD_COUNT) {
                                customRect.setEnable(true);
                                if (mOnIconClickListener != null) {
                                    mOnIconClickListener.onClick();
                                }
                                invalidate();
                            } else {
                                if (mOnIconClickListener != null) {
                                    mOnIconClickListener.onMaxCount();
                                }
                            }
                        }
                    }
                } else {
                    if (mCaptureView != null) {
                        setMode(ActionMode.None);
                        mCaptureView = null;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                resetTouching();
                setMode(ActionMode.None);
                mCaptureView = null;
                invalidate();
                break;
            }
        }
        // Always consumes the event so the view keeps getting the rest of the gesture.
        return true;
    }

    public void setFullScreen(boolean b) {
        if (b) {
            // Translucent grey dim (alpha 160) for full-screen use; otherwise opaque black hides
            // everything outside the rects.
            outsideCapturePaint.setARGB(160, 50, 50, 50);
        } else {
            outsideCapturePaint.setARGB(255, 0, 0, 0);
        }
    }
    /**
     * Invalidates only when the mode really changes, which avoids redundant redraws on each
     * touch-down.
     */
    private void setMode(ActionMode mode) {
        if (mode != mMode) {
            mMode = mode;
            invalidate();
        }
    }
    /**
     * Truncates the touch point to int before the contains test. Rect.contains excludes the right
     * and bottom edges.
     */
    private boolean isClickIcon(Rect rect, float x, float y) {
        boolean click = false;
        int left = rect.left + (rect.width() - addIcon.getIntrinsicWidth()) / 2;
        int top = rect.top + (rect.height() - addIcon.getIntrinsicHeight()) / 2;
        int right = rect.left + (rect.width() + addIcon.getIntrinsicWidth()) / 2;
        int bottom = rect.top + (rect.height() + addIcon.getIntrinsicHeight()) / 2;
        Rect iconrect = new Rect(left, top, right, bottom);
        if (iconrect.contains((int) x, (int) y)) {
            click = true;
        }
        return click;
    }
    private int getGrow(float x, float y) {
        int ret = GROW_NONE;
        // Both indices are reset on each call, so results from an earlier touch never carry over.
        selectIndex = -1;
        clickIndex = -1;
        // An icon hit takes priority; among overlapping rects the one with the larger tag wins
        for (int j=captureRects.size()-1; j >=0; j--) {
            CustomRect customRect1 = captureRects.get(j);
            Rect captureRect1 = customRect1.getRect();
            if (isClickIcon(captureRect1, x, y)) {
                if (clickIndex == -1) {
                    ret = GROW_CLICK_ICON;
                    clickIndex = j;
                } else {
                    // getTag() is unboxed to int here and in the edge pass below when both tags
                    // are set, so non-null tags must be Integers. On a tie the larger tag wins,
                    // and with a null tag or equal tags the first hit found is kept.
                    if (clickIndex < captureRects.size() && j < captureRects.size() && isTagLower(captureRects.get(clickIndex), captureRects.get(j))) {
                        ret = GROW_CLICK_ICON;
                        clickIndex = j;
                    }
                }
            }
        }
        // Edge pass: a rect is picked when the touch is within 20 px of an edge, or inside it with
        // no edge near. For example, for Rect(100,100,300,300), a touch at (110,290) sets left and
        // bottom, giving 2 | 16 = 18; a touch at (200,200) gives GROW_MOVE.
        if (ret != GROW_CLICK_ICON) {
            for (int i=0; i<captureRects.size(); i++) {
                int r = 0;
                CustomRect customRect = captureRects.get(i);
                Rect captureRect = customRect.getRect();
                int l = captureRect.left;
                int t = captureRect.top;
                int rr = captureRect.right;
                int b = captureRect.bottom;
                // The perpendicular range is widened by 20 px at both ends so that touches just
                // past a corner still register that edge.
                boolean yok = (y >= t - 20.0f) && (y < b + 20.0f);
                boolean xok = (x >= l - 20.0f) && (x < rr + 20.0f);
                if ((Math.abs(l - x) < 20.0f) && yok) {
                    r |= GROW_LEFT_EDGE;
                }
                if ((Math.abs(rr - x) < 20.0f) && yok) {
                    r |= GROW_RIGHT_EDGE;
                }
                if ((Math.abs(t - y) < 20.0f) && xok) {
                    r |= GROW_TOP_EDGE;
                }
                if ((Math.abs(b - y) < 20.0f) && xok) {
                    r |= GROW_BOTTOM_EDGE;
                }
                if (r == GROW_NONE && captureRect.contains((int)x, (int)y)) {
                    r = GROW_MOVE;
                }
                if (r > 0) {
                    // The lowest index that matches keeps the selection unless a later one has a
                    // larger tag. This is the reverse of the icon pass, which scans from the end.
                    if (selectIndex == -1) {
                        ret = r;
                        selectIndex = i;
                    } else {
                        if (selectIndex < captureRects.size() && i < captureRects.size() && isTagLower(captureRects.get(selectIndex), captureRects.get(i))) {
                            ret = r;
                            selectIndex = i;
                        }
                    }
                }
            }
        } else if (clickIndex > -1 && clickIndex < captureRects.size()){
            // For an icon hit, only the tapped rect is highlighted. selectIndex stays -1, so no
            // drag follows.
            captureRects.get(clickIndex).setTouching(true);
            invalidate();
        }
        // Clears every highlight, then marks only the selected rect, so at most one rect is drawn
        // as touching.
        if (ret != GROW_CLICK_ICON) {
            resetTouching();
            if (selectIndex < captureRects.size() && selectIndex > -1) {
                captureRects.get(selectIndex).setTouching(true);
            }
        }
        return ret;
    }
    private void handleMotion(CustomRect captureRect, int grow, float dx, float dy) {
        if (grow == GROW_NONE) {
            return;
        } else if (grow == GROW_MOVE) {
            moveBy(captureRect, dx, dy);
        } else {
            // dx is passed only when grow shares a bit with 0x17 and dy only when it shares a bit
            // with 0x1f; otherwise the delta is 0. growBy then applies each delta only to the
            // edges whose bits are set.
            growBy(captureRect, grow, ((grow & 0x17) == 0) ? 0 : dx, ((grow & 0x1f) == 0) ? 0 : dy);
        }
    }
    /**
     * Shifts by the truncated delta, then pushes the rect back inside viewRect, left/top first and
     * then right/bottom. For example, a rect moved to left = -30 in a 1080-wide view is shifted
     * +30 to left = 0. If the rect is larger than the view, the second clamp wins.
     */
    private void moveBy(CustomRect captureRect, float dx, float dy) {
        Rect invalRect = new Rect(captureRect.getRect());
        captureRect.getRect().offset((int) dx, (int) dy);
        captureRect.getRect().offset
                (Math.max(0, viewRect.left - captureRect.getRect().left),
                        Math.max(0, viewRect.top - captureRect.getRect().top));
        captureRect.getRect().offset
                (Math.min(0, viewRect.right - captureRect.getRect().right),
                        Math.min(0, viewRect.bottom - captureRect.getRect().bottom));
        // The redraw area covers both the old and new positions, plus 100 px on each side for the
        // corner arrows and outline that extend near the edges.
        invalRect.union(captureRect.getRect());
        invalRect.inset(-100, -100);
        captureRect.setRectChange(true);
        invalidate(invalRect);
    }
    /**
     * Works in float on a copy, then writes the truncated result back into the live Rect. A delta
     * that would make the rect reach the full view width or height is dropped to 0 for that edge.
     */
    private void growBy(CustomRect captureRect, int grow, float dx, float dy) {
        float minWidth = 50;
        float minHeight = 50;
        RectF r = new RectF(captureRect.getRect());
        if ((grow & GROW_LEFT_EDGE) == GROW_LEFT_EDGE) {
            if (dx < 0 && r.width() - dx >= viewRect.width()) {
                dx = 0;
            }
            r.left += dx;
        }
        if ((grow & GROW_RIGHT_EDGE) == GROW_RIGHT_EDGE) {
            if (dx > 0 && r.width() + dx >= viewRect.width()) {
                dx = 0;
            }
            r.right += dx;
        }
        if ((grow & GROW_TOP_EDGE) == GROW_TOP_EDGE) {
            if (dy < 0 && r.height() - dy >= viewRect.height()) {
                dy = 0;
            }
            r.top += dy;
        }
        if ((grow & GROW_BOTTOM_EDGE) == GROW_BOTTOM_EDGE) {
            if (dy > 0 && r.height() + dy >= viewRect.height()) {
                dy = 0;
            }
            r.bottom += dy;
        }
        // Widens symmetrically to the 50 px minimum. For example, width 40 is inset by -(50-40)/2
        // = -5 on each side, giving 50. The height check works the same way.
        if (r.width() <= minWidth) {
            r.inset(-(minWidth - r.width()) / 2, 0);
        }
        if (r.height() <= minHeight) {
            r.inset(0, -(minHeight - r.height()) / 2);
        }
        // Slides the rect back inside the view without changing its size. Only one side per axis
        // is corrected, since the earlier width and height checks keep the rect smaller than the
        // view.
        if (r.left < viewRect.left) {
            r.offset(viewRect.left - r.left, 0);
        } else if (r.right > viewRect.right) {
            r.offset(-(r.right - viewRect.right), 0);
        }
        if (r.top < viewRect.top) {
            r.offset(0, viewRect.top - r.top);
        } else if (r.bottom > viewRect.bottom) {
            r.offset(0, -(r.bottom - viewRect.bottom));
        }
        captureRect.getRect().set((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
        captureRect.setRectChange(true);
        invalidate();
    }
    /**
     * Returns a new list, but its entries are the same CustomRect objects, so changes to them show
     * up in the view.
     */
    public synchronized ArrayList<CustomRect> getEnableCaptureRects(){
        ArrayList<CustomRect> result = new ArrayList<>();
        for (int i=0; i < captureRects.size(); i++) {
            if (captureRects.get(i).isEnable()) {
                result.add(captureRects.get(i));
            }
        }
        return result;
    }
    /**
     * One capture region: a Rect that moveBy and growBy mutate in place, plus an optional tag that
     * getGrow compares as an Integer when two rects overlap.
     */
    public static class CustomRect {
        private Rect rect;
        private Object tag;
        private boolean enable = false;
        /**
         * Set true after every move or resize by this view and never cleared here, so callers that
         * read it must reset it themselves.
         */
        private boolean isRectChange = false;
        private boolean isTouching = false;
        public CustomRect(Rect rect, Object tag) {
            this.rect = rect;
            this.tag = tag;
        }
        public Rect getRect() {
            return rect;
        }
        public void setRect(Rect rect) {
            this.rect = rect;
        }
        public Object getTag() {
            return tag;
        }
        public void setTag(Object tag) {
            this.tag = tag;
        }
        public boolean isEnable() {
            return enable;
        }
        public void setEnable(boolean enable) {
            this.enable = enable;
        }
        public boolean isRectChange() {
            return isRectChange;
        }
        public void setRectChange(boolean rectChange) {
            isRectChange = rectChange;
        }
        public boolean isTouching() {
            return isTouching;
        }

        public void setTouching(boolean touching) {
            isTouching = touching;
        }
    }
    /**
     * False when either tag is null, so a rect with a null tag never takes over from a hit already
     * chosen, nor is it taken over.
     */
    private boolean isTagLower(CustomRect a, CustomRect b) {
        return a.getTag() != null && b.getTag() != null && (int) a.getTag() < (int) b.getTag();
    }
    /**
     * Clears the highlight on all rects. Callers invalidate afterwards when the change must show
     * at once.
     */
    private void resetTouching(){
        for (int i=0; i<captureRects.size(); i++) {
            captureRects.get(i).setTouching(false);
        }
    }
    /**
     * onClick follows an add, a delete or an icon toggle. onMaxCount follows a tap that would
     * exceed MAX_ADD_COUNT enabled rects.
     */
    public interface OnIconClickListener{
        public void onClick();
        public void onMaxCount();
    }
}
