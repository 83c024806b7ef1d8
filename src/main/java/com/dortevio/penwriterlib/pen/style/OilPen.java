/*
 * A singleton oil pen style. When the paint already carries this style id, setPen sets a NORMAL
 * blur mask of radius 1. Otherwise it switches the paint's style id and returns. Colors pass
 * through unchanged, and both change hooks are empty, so the mask is applied only through setPen.
 * Thickness ranges from 20 to 50.
 */
package com.dortevio.penwriterlib.pen.style;

import android.graphics.BlurMaskFilter;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;
import com.dortevio.penwriterlib.pen.common.IPenStyle;

import java.util.List;

/**
 * 油笔
 */
public class OilPen implements IPenStyle {
    public static final int ID = 0x04;
    private static final String TAG = "dortevio.OilPen";
    private static OilPen sInstance = new OilPen();
    public static OilPen getInstance() {
        return sInstance;
    }
    private OilPen() {
    }

    @Override
    public int getStyleId() {
        return ID;
    }

    @Override
    public void setPen(PenPaint pen) {
        if (pen.getPenStyleId() != getStyleId()) {
            pen.setPenStyle(getStyleId());
            return;
        }
        // The radius is fixed and does not depend on width or color, so the empty
        // onThicknessChanged and onColorChanged hooks need not reapply it.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
        pen.setMaskFilter(blurMaskFilter);
    }

    @Override
    public int getColor(int originColor) {
        return originColor;
    }

    @Override
    public int getOriginColor(int color) {
        return color;
    }

    @Override
    public void onThicknessChanged(PenPaint paint) {
    }

    @Override
    public void onColorChanged(PenPaint paint) {

    }

    @Override
    public List<IPenEffect> getEnableEffects() {
        // Uses the same effect mask as FlourescentPen and Pencil.
        return IPenEffect.DEALER.getEnableEffectByMask(0xFF00);
    }

    @Override
    public float getMinThickness() {
        return 20.0f;
    }

    @Override
    public float getMaxThickness() {
        return 50.0f;
    }
}
