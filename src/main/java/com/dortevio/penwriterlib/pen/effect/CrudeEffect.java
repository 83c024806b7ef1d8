/*
 * Roughens a PenPaint's stroke with a short-segment DiscretePathEffect whose deviation grows
 * slowly with width and is rebuilt whenever the width changes. A single stateless instance serves
 * every pen, and colour changes are ignored.
 */
package com.dortevio.penwriterlib.pen.effect;

import android.graphics.DiscretePathEffect;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;

/**
 * 粗糙效果<br>
 */
public class CrudeEffect implements IPenEffect {
    public static final int ID = 4;
    private static CrudeEffect sInstance = new CrudeEffect();

    public static CrudeEffect getInstance() {
        return sInstance;
    }

    private CrudeEffect() {
    }

    @Override
    public void refreshPenEffect(PenPaint pen) {
        refreshEffect(pen);
    }

    /**
     * Deviation is width^0.4 / 5, raised to at least 0.6; width 10 gives about 0.50, clamped to
     * 0.6, and width 100 gives about 1.26, so widths below about 15.6 all share 0.6.
     */
    private void refreshEffect(PenPaint pen) {
        float width = pen.getStrokeWidth();

        float diasalce = (float) Math.pow(width,0.4) / 5f;
        diasalce = Math.max(diasalce, 0.6f);
        // 折线长度
        float segmentLength = 2;
        DiscretePathEffect effect = new DiscretePathEffect(segmentLength, diasalce);
        pen.setPathEffect(effect);
    }

    @Override
    public void onStrokeWidthChanged(PenPaint pen) {
        refreshEffect(pen);
    }

    @Override
    public void onColorChanged(PenPaint pen) {

    }

    @Override
    public int getId() {
        return ID;
    }

    /**
     * ID 4 fits in the low-byte mask 255 shared with the other path effects.
     */
    @Override
    public int getIdMask() {
        return 255;
    }

}
