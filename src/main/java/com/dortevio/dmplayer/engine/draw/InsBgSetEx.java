/*
 * Prepares a set-background instruction. changeBitmap decodes the picture once from the engine,
 * and getData fills a BackgroundData with the target rect and the full-screen flag; the flag and
 * bitmap are read through getters. reset clears the decoded bitmap and the saved mark so the
 * drawer can be reused.
 */
package com.dortevio.dmplayer.engine.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.dortevio.dmplayer.engine.BinData;
import com.dortevio.dmplayer.engine.JniDmplayer;

/**
 * Set background: the picture becomes a saved background under flag, drawn into (startX, startY,
 * width, height) (its own size when those are 0), or over the whole canvas with isAllScreen.
 */
public class InsBgSetEx extends BaseIns {
    private Bitmap mBgBitmap;
    /**
     * Saved mark, changed only by the caller through setIsBgSaved; nothing in this class sets it
     * true.
     */
    private boolean mIsBgSaved;

    @Override
    public void reset() {
        super.reset();
        mBgBitmap = null;
        mIsBgSaved = false;
    }

    public void changeBitmap(JniDmplayer jni) {
        // Decodes only once per reset. A missing picture, or bytes that do not decode, leave the
        // bitmap null.
        if (mBgBitmap != null || jni == null || data == null) {
            return;
        }
        BinData binData = jni.getPic(data.picId);
        if (binData != null && binData.getpData() != null) {
            mBgBitmap = BitmapFactory.decodeByteArray(binData.getpData(), 0, binData.getpData().length);
        }
    }

    public boolean getIsBgSaved() {
        return mIsBgSaved;
    }

    public void setIsBgSaved(boolean isBgSaved) {
        mIsBgSaved = isBgSaved;
    }

    public int getFlag() {
        return data == null ? 0 : data.flag;
    }

    public Bitmap getBgBitmap() {
        return mBgBitmap;
    }

    public void getData(BackgroundData bgData) {
        if (data == null) {
            return;
        }
        // A zero or negative size falls back to the bitmap's own size, or to 0 with no bitmap. For
        // example, start (10, 20), width 0 and a 100x50 picture give Rect(10, 20, 110, 70).
        int w = data.width > 0 ? data.width : (mBgBitmap == null ? 0 : mBgBitmap.getWidth());
        int h = data.height > 0 ? data.height : (mBgBitmap == null ? 0 : mBgBitmap.getHeight());
        bgData.setRect(new Rect(data.startX, data.startY, data.startX + w, data.startY + h));
        bgData.setIsAllScreen(data.isAllScreen);
    }
}
