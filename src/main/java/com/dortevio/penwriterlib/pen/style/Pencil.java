/*
 * A singleton pencil style that gives the paint a shadow layer in the paint's own color, with zero
 * offset and a radius taken from the stroke width and capped at 1. Both the thickness hook and the
 * color hook rerun setPen, so the shadow follows later width and color changes.
 */
package com.dortevio.penwriterlib.pen.style;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;
import com.dortevio.penwriterlib.pen.common.IPenStyle;

import java.util.List;

/**
 * 铅笔
 */
public class Pencil implements IPenStyle {
    public static final int ID = 0x02;
    private static final String TAG = "dortevio.Pencil";
    private static Pencil sInstance = new Pencil();

    public static Pencil getInstance() {
        return sInstance;
    }

    private Pencil() {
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
        // Worked example: a width of 2 gives 0.4, and any width of 5 or more gives 1. Within this
        // style's 10 to 50 range the radius is therefore always 1.
        float shadow = Math.min(pen.getStrokeWidth() / 5f, 1f);
        // The shadow color is read from the paint at this moment, which is why onColorChanged must
        // call setPen again.
        pen.setShadowLayer(shadow, 0f, 0f, pen.getColor());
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
    public void onThicknessChanged(PenPaint pen) {
        setPen(pen);
    }

    @Override
    public void onColorChanged(PenPaint pen) {
        setPen(pen);
    }

    @Override
    public List<IPenEffect> getEnableEffects() {
        return IPenEffect.DEALER.getEnableEffectByMask(0xFF00);
    }

    @Override
    public float getMinThickness() {
        return 10.0f;
    }

    @Override
    public float getMaxThickness() {
        return 50.0f;
    }
}
