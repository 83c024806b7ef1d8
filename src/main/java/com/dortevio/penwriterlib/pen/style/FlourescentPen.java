/*
 * A singleton highlighter style that lowers a color's alpha to 60 percent in getColor and scales
 * it back up in getOriginColor. setPen gives a paint that already carries this style id a solid
 * blur mask of radius 1. A paint with another id is only switched to this style. The thickness and
 * color hooks do nothing.
 */
package com.dortevio.penwriterlib.pen.style;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;
import com.dortevio.penwriterlib.pen.common.IPenStyle;

import java.util.List;

/**
 * 荧光笔
 */
public class FlourescentPen implements IPenStyle {
    public static final int ID = 0x05;
    private static final String TAG = "dortevio.FlourescentPen";
    private static final float ALPHA_SCALE = 0.6f;
    private static FlourescentPen sInstance = new FlourescentPen();

    public static FlourescentPen getInstance() {
        return sInstance;
    }

    private FlourescentPen() {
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

        // The radius is fixed at 1 and does not depend on stroke width, so the empty
        // onThicknessChanged has nothing to redo.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID);
        pen.setMaskFilter(blurMaskFilter);
        pen.setColor(pen.getColor());
    }

    @Override
    public int getColor(int originColor) {
        // The cast truncates the scaled alpha. For example, 255 becomes 153 and 1 becomes 0, while
        // RGB are kept.
        return Color.argb((int) (Color.alpha(originColor) * ALPHA_SCALE), Color.red(originColor), Color.green(originColor),
                Color.blue(originColor));
    }

    @Override
    public int getOriginColor(int color) {
        // This reverses getColor by dividing and rounding, so 153 returns to 255. An alpha of 0
        // stays 0, so the round trip loses very low alphas.
        int alpha = Math.round(Color.alpha(color) / ALPHA_SCALE);
        // Any alpha above 153 divides to more than 255 (for example 200 gives 333), so the clamp
        // keeps the result a valid channel value.
        alpha = Math.min(255, alpha);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void onThicknessChanged(PenPaint pen) {
    }

    @Override
    public void onColorChanged(PenPaint pen) {
    }

    @Override
    public List<IPenEffect> getEnableEffects() {
        return IPenEffect.DEALER.getEnableEffectByMask(0xFF00);
    }

    @Override
    public float getMinThickness() {
        return 50.0f;
    }

    @Override
    public float getMaxThickness() {
        return 100.0f;
    }
}
