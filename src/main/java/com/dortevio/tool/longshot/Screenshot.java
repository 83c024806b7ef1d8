/*
 * Renders a target view into one bitmap: the Builder collects the activity, target and listener,
 * start reports onPreStart on the caller's thread and then runs capture on the UI thread. A
 * WebView is drawn as tall as its page content by measuring and laying it out at that height for
 * the draw and restoring its old height afterwards. The result goes to onSuccess, or to onFail
 * with -1 when the view has no width and -2 when the bitmap runs out of memory.
 */
package com.dortevio.tool.longshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.dortevio.tool.longshot.callback.ScreenshotListener;

/**
 * 长截图：把目标视图的全部内容（WebView 为整页内容）画成一张位图，在主线程回调。
 */
public class Screenshot {

    private final Activity mActivity;
    private final View mTarget;
    private final ScreenshotListener mListener;

    private Screenshot(Builder builder) {
        mActivity = builder.activity;
        mTarget = builder.target;
        mListener = builder.listener;
    }

    public void start() {
        if (mListener != null) {
            mListener.onPreStart();
        }
        // Measuring, laying out and drawing a view must happen on the UI thread; runOnUiThread
        // runs at once when already there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        });
    }

    private void capture() {
        // A width of 0 means the view has not been laid out, and no bitmap of that width could be
        // made.
        if (mTarget == null || mTarget.getWidth() <= 0) {
            if (mListener != null) {
                mListener.onFail(-1, "target view not laid out");
            }
            return;
        }
        int width = mTarget.getWidth();
        int height = mTarget.getHeight();
        if (mTarget instanceof WebView) {
            float density = mTarget.getResources().getDisplayMetrics().density;
            // getContentHeight is in CSS pixels, so it is scaled by density: 2000 at density 2
            // gives 4000, and the larger of this and the view height is used.
            int contentHeight = (int) (((WebView) mTarget).getContentHeight() * density);
            height = Math.max(height, contentHeight);
        }
        try {
            // The height is kept at least 1 since createBitmap rejects 0, and the white fill gives
            // transparent parts of the view a white background.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            if (mTarget instanceof WebView) {
                // The WebView is laid out at the full content height so the draw covers the whole
                // page, then measured and laid out again at oldHeight so it keeps its on-screen
                // size.
                int oldHeight = mTarget.getHeight();
                mTarget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                mTarget.layout(mTarget.getLeft(), mTarget.getTop(), mTarget.getLeft() + width, mTarget.getTop() + height);
                mTarget.draw(canvas);
                mTarget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(oldHeight, View.MeasureSpec.EXACTLY));
                mTarget.layout(mTarget.getLeft(), mTarget.getTop(), mTarget.getLeft() + width, mTarget.getTop() + oldHeight);
            } else {
                mTarget.draw(canvas);
            }
            if (mListener != null) {
                mListener.onSuccess(bitmap, true);
            }
        } catch (OutOfMemoryError e) {
            if (mListener != null) {
                mListener.onFail(-2, "out of memory");
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private ScreenshotListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setScreenshotListener(ScreenshotListener listener) {
            this.listener = listener;
            return this;
        }

        public Screenshot build() {
            return new Screenshot(this);
        }
    }
}
