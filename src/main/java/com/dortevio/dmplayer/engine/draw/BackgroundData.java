package com.dortevio.dmplayer.engine.draw;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A saved background: its flag (for undo), bitmap, target rect and whether it covers the whole
 * canvas.
 */
public class BackgroundData {
    private int flag;
    private Bitmap bitmap;
    private Rect rect;
    private boolean isAllScreen;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public boolean getIsAllScreen() {
        return isAllScreen;
    }

    public void setIsAllScreen(boolean isAllScreen) {
        this.isAllScreen = isAllScreen;
    }
}
