/*
 * A singleton brush pen style that gives the paint a jagged path effect and an inner blur mask,
 * both sized from the stroke width, and reapplies them whenever the thickness changes. setPen
 * first checks the paint's style id. If it differs, setPen only asks the paint to switch to this
 * style and returns, so the effects are set only when the paint already reports this id. Colors
 * pass through unchanged in both directions.
 */
package com.dortevio.penwriterlib.pen.style;

import android.graphics.BlurMaskFilter;
import android.graphics.DiscretePathEffect;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;
import com.dortevio.penwriterlib.pen.common.IPenStyle;

import java.util.List;

/**
 * 高级毛笔
 */
public class BrushPen implements IPenStyle {
    public static final int ID = 0x03;
    private static final String TAG = "dortevio.BrushPen";
    private static BrushPen sInstance = new BrushPen();

    public static BrushPen getInstance() {
        return sInstance;
    }

    private BrushPen() {
    }

    @Override
    public int getStyleId() {
        return ID;
    }

    @Override
    public void setPen(PenPaint pen) {
        // When the ids differ, this call switches the style id and returns before any effect is
        // built.
        if (pen.getPenStyleId() != getStyleId()) {
            pen.setPenStyle(getStyleId());
            return;
        }
        setPenInternal(pen);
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
        setPenInternal(paint);
    }

    @Override
    public void onColorChanged(PenPaint paint) {

    }

    @Override
    public List<IPenEffect> getEnableEffects() {
        return IPenEffect.DEALER.getEnableEffectByMask(0xffff);
    }

    private void setPenInternal(PenPaint pen) {
        float thickness = pen.getStrokeWidth();
        // Worked example: a width of 60 gives a segment of 3, a deviation of 0.75 and a blur
        // radius of about 8.57. A width of 10 gives a segment of 0.5, raised to 1, with a
        // deviation of 0.25, and a radius of about 1.43, raised to 3.
        float segment = thickness / 20f;
        segment = Math.max(1, segment);
        float deviation = segment / 4f;
        float blurRadium = thickness / 7f;
        blurRadium = Math.max(3, blurRadium);
        // A new effect and a new filter are built on every call, so each thickness change replaces
        // the previous pair.
        DiscretePathEffect discretePathEffect = new DiscretePathEffect(segment, deviation);
        pen.setPathEffect(discretePathEffect);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadium, BlurMaskFilter.Blur.INNER);
        pen.setMaskFilter(blurMaskFilter);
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
