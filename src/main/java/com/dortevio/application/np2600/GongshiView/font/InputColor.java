/*
 * Opaque ARGB color constants (alpha byte 0xFF) for text, selection, caret, box outlines and
 * backgrounds, with light and dark variants for selection, caret and box.
 */
package com.dortevio.application.np2600.GongshiView.font;

public class InputColor {

	public static final int standard = 0xFF000000;

	public static final int selectionLight = 0XFFFFFFFF;
	

	public static final int selectionDark = 0xFF0000FF;

	public static final int caretLight = 0xFFFF0000;

	public static final int caretDark = 0xFF888888;

	public static final int boxLight = 0xFF000000;

	public static final int boxDark = 0xFF888888;

	public static final int rootBackground = 0xFF000000;

	public static final int viewerBackground = 0xFFCCCCCC;

	public static final int background = 0xFFFFFFFF;
}
