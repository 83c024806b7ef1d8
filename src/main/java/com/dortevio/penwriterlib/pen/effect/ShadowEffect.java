/*
 * Gives a PenPaint a drop shadow in the pen's own colour, sized from the stroke width. Because the
 * shadow uses both width and colour, it is recomputed on refresh, on width changes and on colour
 * changes.
 */
package com.dortevio.penwriterlib.pen.effect;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.common.IPenEffect;

/**
 * 阴影效果<br>
 */
public class ShadowEffect implements IPenEffect {
    public static final int ID = 1024;
    private static ShadowEffect sInstance = new ShadowEffect();

    public static ShadowEffect getInstance() {
        return sInstance;
    }

    private ShadowEffect() {
    }

    @Override
    public void refreshPenEffect(PenPaint pen) {
        refreshEffect(pen);
    }

    /**
     * A third of the width sets the blur radius, and half of that sets both offsets; width 9 gives
     * radius 3, offset (1.5, 1.5), drawn in the pen's current colour.
     */
    private void refreshEffect(PenPaint pen) {
        float width = pen.getStrokeWidth();
        width /= 3;
        pen.setShadowLayer(width, width / 2, width / 2, pen.getColor());
    }

    @Override
    public void onStrokeWidthChanged(PenPaint pen) {
        refreshEffect(pen);
    }

    /**
     * The shadow copies the pen colour, so it is rebuilt when the colour changes.
     */
    @Override
    public void onColorChanged(PenPaint pen) {
        refreshEffect(pen);
    }

    @Override
    public int getId() {
        return ID;
    }

    /**
     * ID 1024 lies inside mask 65280.
     */
    @Override
    public int getIdMask() {
        return 65280;
    }

}
