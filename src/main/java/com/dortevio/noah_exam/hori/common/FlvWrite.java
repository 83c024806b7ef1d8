/*
 * Shows a small button in its own overlay window above other apps, kept as a single shared view
 * built on the application context. getInstance must be called before addToWindow, because only
 * getInstance inflates the button and sets btnHandWriteChange; the public constructors leave it
 * null. addToWindow attaches the overlay if it is not already attached. A click detaches the
 * overlay and then calls the caller's listener. removeFromWindow clears the shared instance, so
 * the next getInstance builds a fresh view.
 */
package com.dortevio.noah_exam.hori.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;

public class FlvWrite extends RelativeLayout {
    public Button btnHandWriteChange;
    private WindowManager windowManager;
    private static FlvWrite instance;

    /**
     * Checks for null both outside and inside the class lock, so a thread that waited on the lock
     * reuses the view the first thread built.
     */
    public static FlvWrite getInstance(Context context) {
        if (instance == null) {
            synchronized (FlvWrite.class) {
                if (instance == null) {
                    // The application context keeps the long-lived singleton from holding on to an
                    // Activity.
                    instance = new FlvWrite(context.getApplicationContext());

                    View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_write_float_btn, instance, false);

                    instance.btnHandWriteChange = view.findViewById(R.id.btnHandWriteChange);

                    LayoutParams lpView = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    instance.addView(view, lpView);
                }
            }
        }
        return instance;
    }

    private FlvWrite(Context context) {
        super(context);
        init(context);
    }

    public FlvWrite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlvWrite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * When the view already has a parent, only the click listener is replaced, so the overlay is
     * never added twice.
     */
    public void addToWindow(OnClickListener changeListener) {
        if (getParent() == null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // 设置layoutParams的type
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            lp.width = DipUtil.dp2px(getContext(), 130);
            lp.height = DipUtil.dp2px(getContext(), 65);
            // With BOTTOM gravity, y is measured up from the screen's bottom edge; one package
            // name gets a larger offset.
            if (getContext().getPackageName().equals("com.dortevio.exam")) {
                lp.y = DipUtil.dp2px(getContext(), 380);
            } else {
                lp.y = DipUtil.dp2px(getContext(), 355);
            }
            lp.format = PixelFormat.TRANSLUCENT;
            // Not focusable, so key input goes to the windows behind the overlay.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            lp.gravity = Gravity.BOTTOM | Gravity.END;
            windowManager.addView(this, lp);
        }

        btnHandWriteChange.setOnClickListener(view -> {
            // Detaches first, so the listener runs with the overlay removed and the singleton
            // already cleared.
            removeFromWindow();
            Log.v("LEM", "finger addToWindow changeListener====" + changeListener);

            if (changeListener != null) {
                changeListener.onClick(view);
            }
        });
    }


    public void removeFromWindow() {
        if (getParent() != null) {
            windowManager.removeView(this);
            // Only the shared instance is cleared, so detaching some other FlvWrite leaves the
            // singleton alone.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
