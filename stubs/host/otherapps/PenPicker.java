/*
 * Stand-in for the pen-write app's pen picker service (com.dortevio.penwrite/com.dortevio.penpicker.PenPickerService):
 * keeps the pen last set (style, effect, colour, thickness; at first a black pen of thickness 3) for the whole device,
 * as the app keeps it, and hands it to who asks, also through a binder an earlier start still holds; its window and
 * button are shown and hidden in name only.
 */
package otherapps;

import com.dortevio.penwriterlib.pen.penpicker.PenPickerAIDL;

public class PenPicker extends PenPickerAIDL.Stub {

    private static int style;
    private static int effect;
    private static int color;
    private static float thickness;
    private boolean shown;

    /** The app started afresh: its first pen. */
    public PenPicker() {
        setPen(0, 0, 0xFF000000, 3f);
    }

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
