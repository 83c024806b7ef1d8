package com.dortevio.mathmodel.addsub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A picture moving over the add/sub demonstration: position, step per frame (xSpeed, ySpeed) and
 * opacity with its change per frame (alpha, alpha_d). run advances one frame; drawSprite draws it.
 */
class AnimationSprite {
    protected final Bitmap bitmap;
    protected int x;
    protected int y;
    protected int xSpeed;
    protected int ySpeed;
    protected int alpha = 255;
    protected int alpha_d;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    AnimationSprite(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void run() {
    }

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public void drawSprite(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        canvas.drawBitmap(bitmap, x, y, paint);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
