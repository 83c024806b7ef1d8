/*
 * Registers image paths with screen rectangles through the inherited click helper. A touch inside
 * a rectangle opens that image in a dimmed, full-screen-style dialog. Only addOnClickImgListener
 * registers areas, since the generic add methods are overridden to do nothing. Touches are ignored
 * unless the helper is enabled and PaperView.isClickImg() returns true. One dialog is created
 * lazily and reused, and new requests are ignored while it is showing.
 */
package com.dortevio.noah_exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.noah_exam.util.CustomFillClickUtil;
import com.dortevio.primaryexam.PaperView;

public class CustomFillClickImg extends CustomFillClickUtil {

    private Context context;
    private MyDialog myDialog;
    private boolean enable = true;
    /**
     * Read only when the dialog is first built, so a setDimAmount call after that does not change
     * the existing dialog.
     */
    private float mDimAmount = 0.6f;

    /**
     * Shared click handler for every registered area; values that are not String paths are
     * ignored.
     */
    private IClickListener onClickListener = (v, rect) -> {
        if (!(v instanceof String)) {
            return;
        }
        String path = (String) v;
        showImg(path);
    };

    public void addOnClickImgListener(String path, Rect rect) {
        super.addOnClickListener(path, rect, onClickListener);
    }

    public CustomFillClickImg(Context context) {
        super(context);
        this.context = context;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Both generic registration methods do nothing here, so only image-path registrations reach
     * the parent.
     */
    @Override
    @Deprecated
    public void addOnClickListener(Object v, Rect rect, IClickListener onClickListener) {
    }

    @Deprecated
    @Override
    public void addOrUpdateClickListener(Object v, Rect rect, IClickListener onClickListener) {
    }

    @Override
    public boolean touch(MotionEvent event) {
        // Returning false tells the caller the touch was not handled by this helper.
        if (!enable||!PaperView.isClickImg()) {
            return false;
        }
        return super.touch(event);
    }

    public void setDimAmount(float dimAmount) {
        this.mDimAmount = dimAmount;
    }

    private void showImg(String path) {
        if (myDialog == null) {
            myDialog = new MyDialog(context);
        } else if (myDialog.isShowing()) {
            return;
        }
        myDialog.setImgPath(path);
        myDialog.show();
    }

    public void showImg(Bitmap bitmap) {
        if (myDialog == null) {
            myDialog = new MyDialog(context);
        } else if (myDialog.isShowing()) {
            return;
        }
        myDialog.setImgBitmap(bitmap);
        myDialog.show();
    }

    private class MyDialog extends Dialog {
        private ImageView imageView;

        public MyDialog(Context context) {
            super(context);
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setFormat(PixelFormat.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(mDimAmount);
            // The window asks for no title before setContentView, as the platform requires
            // features to be requested before content is set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            imageView = new ImageView(context);
            setContentView(imageView);
        }

        public void setImgPath(String path) {
            // The bitmap is decoded scaled to fit within the screen's width and height, and the
            // window is then sized to the bitmap.
            Bitmap bitmap = BitmapUtil.createScaleBitmapByMaxWH(path, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
            imageView.setImageBitmap(bitmap);
            imageView.setBackgroundColor(Color.WHITE);
            getWindow().setLayout(bitmap.getWidth(), bitmap.getHeight());
        }

        public void setImgBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
            imageView.setBackgroundColor(Color.WHITE);
            getWindow().setLayout(bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // The bitmap is released from the view on dismiss; the next show sets a new one.
            imageView.setImageBitmap(null);
        }
    }
}
