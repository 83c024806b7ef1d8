/*
 * Stand-in for the pen-write app's pen picker service (com.dortevio.penwrite/com.dortevio.penpicker.PenPickerService):
 * keeps the pen last set (style, effect, colour, thickness; at first a black pen of thickness 3) and hands it to who
 * asks; its window and button are shown and hidden in name only.
 */
package otherapps;

import com.dortevio.penwriterlib.pen.penpicker.PenPickerAIDL;

public class PenPicker extends PenPickerAIDL.Stub {

    private int style;
    private int effect;
    private int color = 0xFF000000;
    private float thickness = 3f;
    private boolean shown;

    @Override
    public void show() {
        shown = true;
    }

    @Override
    public void dismiss() {
        shown = false;
    }

    @Override
    public boolean toggle() {
        shown = !shown;
        return shown;
    }

    @Override
    public void setPen(int penStyle, int penEffect, int penColor, float penThickness) {
        style = penStyle;
        effect = penEffect;
        color = penColor;
        thickness = penThickness;
    }

    @Override
    public int getPenStyle() {
        return style;
    }

    @Override
    public int getPenEffect() {
        return effect;
    }

    @Override
    public int getPenColor() {
        return color;
    }

    @Override
    public float getPenThickness() {
        return thickness;
    }

    @Override
    public void showButton() {
    }

    @Override
    public void dismissButton() {
    }
}
