package com.dortevio.application.np2600.mathml.font;

/**
 * Colors are packed 0xAARRGGBB ints, as Android's Color and Paint.setColor take them; every value
 * here has alpha 0xFF, so all are fully opaque.
 */
public class InputColor {
    /**
     * Background color of the editor.
     */
    public static final int background = 0xFFFFFFFF;

    /**
     * Scrap font color.
     */
    public static final int rootBackground = 0xFF000000;

    /**
     * Viewer background color.
     */
    public static final int viewerBackground = 0xFFCCCCCC;

    /**
     * Standard font color.
     */
    public static final int standard = 0xFF000000;

    /**
     * Caret color for the light background.
     */
    public static final int caretLight = 0xFFFF0000;

    /**
     * caret color for the dark background.
     */
    public static final int caretDark = 0xFF888888;

    /**
     * Dark background color.
     */
    public static final int boxDark = 0xFF888888;

    /**
     * Light background color.
     */
    public static final int boxLight = 0xFF000000;

    /**
     * Dark selected range.
     */
    public static final int selectionDark = 0xFF0000FF;

    /**
     * Light selected range.
     */
    public static final int selectionLight = 0xFFFFFFFF;
}
