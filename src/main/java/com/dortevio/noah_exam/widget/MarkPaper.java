/*
 * Wraps a PenWriterView inflated from a layout and filters its touches. A single-finger tap within
 * a small radius is reported to a click listener. Multi-finger gestures are forwarded to an
 * optional ScrollView. Movement still inside the system touch slop is held back from the pen view.
 * Strokes are loaded from and saved to a file path; setFilePath must come first because it loads
 * the file and configures the pen.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.dortevio.knowledge.R;
import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.pen.PenPaint;

/**
 * 总的写作layout
 */

public class MarkPaper extends FrameLayout {

    private MyClickListener mOnClickListener;

    public interface MyClickListener {
        void onClick(int x, int y);
    }

    /**
     * Stays empty until setFilePath is called, so saveTrack before that saves to the empty path.
     */
    private String mPath = "";
    private PenWriterView mPenWriterView;
    /**
     * Becomes true once a move leaves the touch slop, and stays true until the next down.
     */
    private boolean shouldDrawWhenMoreThanTouchSlot = false;
    private int touchDownX;
    private int touchDownY;
    /**
     * Marks a gesture that had two or more pointers at any point, so its final up is not treated
     * as a click.
     */
    private boolean isDoublePointer;
    private ScrollView mScrollView;

    public MarkPaper(Context context) {
        super(context);
        init();
    }

    public MarkPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkPaper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initPaperItems();
        setListener();
    }

    private void initPaperItems() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Attaches the layout to this view; this must happen before the findViewById lookup below.
        layoutInflater.inflate(R.layout.view_draft_paper_trans, this, true);

        mPenWriterView = (PenWriterView) this.findViewById(R.id.pen_writer_view);
        mPenWriterView.setFingerEnable(false);
    }

    private void setListener() {
        mPenWriterView.setOnTouchListener((view, motionEvent) -> {
            // Any multi-pointer event goes to the scroll view, when one is set, and is consumed
            // here without reaching the switch.
            if (motionEvent.getPointerCount() > 1) {
                if (mScrollView != null) {
                    mScrollView.onTouchEvent(motionEvent);
                }
                isDoublePointer = true;
                return true;
            }
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    isDoublePointer = false;
                    shouldDrawWhenMoreThanTouchSlot = false;
                    touchDownX = (int) motionEvent.getX();
                    touchDownY = (int) motionEvent.getY();
                    // This and most later returns are !isFingerEnable(), so with finger drawing
                    // off the listener consumes the event.
                    return !mPenWriterView.isFingerEnable();
                case MotionEvent.ACTION_UP:
                    int moveX = (int) motionEvent.getX() - touchDownX;
                    int moveY = (int) motionEvent.getY() - touchDownY;
                    // A single-finger up within 100 px of the down point counts as a click. For
                    // example, a move of (60, 80) is exactly 100 and still fires.
                    if (!isDoublePointer && Math.sqrt(Math.pow(moveX, 2) + Math.pow(moveY, 2)) <= 100) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick((int) motionEvent.getX(), (int) motionEvent.getY());
                        }
                    }
                    return !mPenWriterView.isFingerEnable();
                case MotionEvent.ACTION_MOVE:
                    float disAfterTouchDown = (float) Math.sqrt(Math.pow(motionEvent.getX() - touchDownX, 2) + Math.pow(motionEvent.getY() - touchDownY, 2));
                    float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Until the finger leaves the slop, the move is always consumed. Once it has
                    // left, returns follow the finger-enable setting, even if the finger comes
                    // back inside the slop. For example, with a 16 px slop, a 10 px move is
                    // consumed while the flag is still false.
                    if (disAfterTouchDown <= touchSlop) {
                        if (shouldDrawWhenMoreThanTouchSlot) {
                            return !mPenWriterView.isFingerEnable();
                        } else {
                            return true;
                        }
                    } else {
                        shouldDrawWhenMoreThanTouchSlot = true;
                        return !mPenWriterView.isFingerEnable();
                    }
                default:
                    return !mPenWriterView.isFingerEnable();
            }
        });
    }

    private void addPaintView() {
        //设置画笔默认风格
        mPenWriterView.setPenPickable(false);
        mPenWriterView.setUsePressStrokeStrickly();
        // Loads strokes from mPath, then re-applies the loaded pen's style, effect, color and
        // thickness through setPenProxy.
        mPenWriterView.load(mPath);

        PenPaint penPaint = mPenWriterView.getPen();
        mPenWriterView.setPenProxy(penPaint.getPenStyleId(), penPaint.getPenEffectId(), penPaint.getColor(), penPaint.getPenThickness());
    }

    public void saveTrack() {
        mPenWriterView.save(mPath);
    }

    /**
     * Each call reloads strokes from the new path and resets the pen settings.
     */
    public void setFilePath(String mPath) {
        this.mPath = mPath;

        addPaintView();
    }

    public void setPaintColor(int color) {
        mPenWriterView.setPenColor(color);
    }

    public void setEraseMode(boolean isEraser) {
        mPenWriterView.setEraseMode(isEraser);
    }

    public void setWriteEnable(boolean enable) {
        mPenWriterView.setEnabled(enable);
    }

    public PenWriterView getPenWriterView() {
        return mPenWriterView;
    }

    public void setMyClickListener(MyClickListener listener) {
        mOnClickListener = listener;
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

}
