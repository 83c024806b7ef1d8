/*
 * Image view used as the single floating cast button, handed out through getInstance so that the
 * service and its window share one object. Touch handling drags it by editing its window layout
 * params and treats a near-still gesture as a click. On release it docks to the right edge, or
 * half past the left edge, depending on which half of the screen the finger ended in. The docking
 * side picks the image, and a change in screen width re-docks a left-docked view.
 */
package com.dortevio.playercast.ui.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dortevio.knowledge.R;
import com.dortevio.player.util.HardwareUtil;
import com.dortevio.teachingvideo.utils.PlayerLog;

public class FloatingView extends ImageView {

    private static FloatingView instance;

    private WindowManager windowManager;

    private WindowManager.LayoutParams mLayoutParams;

    private int lastX, lastY;
    private int startX, startY;
    private boolean isLeft;

    /**
     * Width used for the half-screen test and for left docking; read at construction and refreshed
     * on each configuration change.
     */
    private int screenWidth = HardwareUtil.getScreenWidth();

    private FloatingView(Context context) {
        super(context);
        init(context);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The first caller's context is kept for the life of the instance, and the contexts of later
     * callers are ignored.
     */
    public static FloatingView getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatingView.class) {
                if (instance == null) {
                    PlayerLog.d("新实例FloatingView");
                    instance = new FloatingView(context);
                }
            }
        }
        return instance;
    }

    void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                startX = x;
                lastY = y;
                startY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                int dx = x - startX;
                int dy = y - startY;
                // Movement of 3 px or more from the down point switches to the neutral image. The
                // view is moved on every move event either way.
                if (Math.abs(dx) < 3 && Math.abs(dy) <= 3) {

                } else {
                    setImageResource(R.drawable.cast_float_button_mid);

                }
                // Delta since the previous event. Example: the finger moves 10 px right, so x1 is
                // 10 and params.x drops by 10, which shrinks the offset from the right edge and
                // moves the view right.
                float x1 = x - lastX;
                float y1 = y - lastY;
                mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
                // 悬浮窗靠右下停靠，坐标方向与手指移动方向相反
                mLayoutParams.x -= x1;
                mLayoutParams.y -= y1;
                Log.d("FloatingLayout", "x: " + mLayoutParams.x + "  y: " + mLayoutParams.y);
                windowManager.updateViewLayout(this, mLayoutParams);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int dx1 = x - startX;
                int dy1 = y - startY;
                // A gesture that ends within 3 px of where it started counts as a tap when it ends
                // in UP, not CANCEL. Only the side is recorded, and the image and position stay as
                // they are.
                if (Math.abs(dx1) < 3 && Math.abs(dy1) < 3) {
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        this.performClick();
                    }
                    if (lastX >= screenWidth / 2) {
                        isLeft = false;
                    } else {
                        isLeft = true;
                    }
                } else {
                    // In the right half, x = 0 puts the view flush against the right edge.
                    if (lastX >= screenWidth / 2) {
                        isLeft = false;
                        if (getLayoutParams() instanceof WindowManager.LayoutParams) {
                            mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
                            mLayoutParams.x = 0;
                            windowManager.updateViewLayout(this, mLayoutParams);
                        }
                    } else {
                        isLeft = true;
                        if (getLayoutParams() instanceof WindowManager.LayoutParams) {
                            mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
                            // Example: screenWidth 1080 and a width of 400 give x = 880, so the
                            // view's left edge sits at 1080 - 880 - 400 = -200, half off the left
                            // side.
                            mLayoutParams.x = screenWidth - (getWidth() / 2);
                            windowManager.updateViewLayout(this, mLayoutParams);
                        }
                    }
                    dealLeftRight();
                }

                break;

            default:
                break;
        }
        // Every touch is consumed so the view receives the whole gesture; clicks come only through
        // the performClick call above.
        return true;
    }

    private void dealLeftRight() {
        if (isLeft) {
            setImageResource(R.drawable.cast_float_button_left);
        } else {
            setImageResource(R.drawable.cast_float_button_right);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Display display = getDisplay();
        // Any change in display width moves a left-docked view. A right-docked view stays at x = 0, which
        // is still the right edge.
        if (display.getWidth() != screenWidth) {
            if (isLeft) {
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                mLayoutParams = layoutParams;
                // Example: a 400 px view docked left moves to x = 1920 - 200 = 1720 when the width
                // grows from 1080 to 1920, which keeps half its width off the left edge.
                mLayoutParams.x = display.getWidth() - getWidth() / 2;
                windowManager.updateViewLayout(this, mLayoutParams);
            }
        }
        // Stored even when unchanged, so the next drag and dock use the new width.
        screenWidth = display.getWidth();
    }
}
