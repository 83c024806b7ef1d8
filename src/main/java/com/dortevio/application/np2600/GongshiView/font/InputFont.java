/*
 * Maps the handle's scale to font sizes for each text role and holds shared typefaces. Each size
 * getter switches on scale 1, 2 or 3, falls back to a default for any other scale, and multiplies
 * by LCDSCALE.
 */
package com.dortevio.application.np2600.GongshiView.font;

import android.graphics.Typeface;

import com.dortevio.application.np2600.GongshiView.com.Handle;

public class InputFont {
	/**
	 * Doubles every size the getters return; for example, standard text at scale 2 becomes 40.
	 */
	final static int LCDSCALE = 2;

	final static int SMALL_FONT_SIZE = 20;
	static final int NORMAL_FONT_SIZE = 28;
	static final int LARGE_FONT_SIZE = 36;

	public static String[] fontFaces = { "", "Gungsuh", "GungsuhChe", "Serif",
			"Batang", "BatangChe", "Monospaced", "Dialog", "Batang",
			"Times Roman", "Bookman Old Style", "SimSun",
			"Century Schoolbook L Roman" };

	public static Typeface standard = null;
	public static Typeface small = null;
	public static Typeface symbol = null;
	/**
	 * Built once when the class loads, as italic, from entry 8 of fontFaces.
	 */
	public static Typeface viewer = Typeface.create(fontFaces[8],
			Typeface.ITALIC);

	public static int getViewerFontSize(Handle h) {

		int size = 0;
		switch (h.getScale()) {
		case 1:
			size = 8;
			break;
		case 2:
			size = 15;
			break;
		case 3:
			size = 20;
			break;
		default:
			size = 15;
			break;
		}
		return size * LCDSCALE;
	}

	public static int getStandardFontSize(Handle h) {

		int size = 0;
		switch (h.getScale()) {
		case 1:
			size = 12;
			break;
		case 2:
			size = 20;
			break;
		case 3:
			size = 23;
			break;
		default:
			size = 20;
			break;
		}
		return size * LCDSCALE;
	}

	public static int getSmallFontSize(Handle h) {

		int size = 0;
		switch (h.getScale()) {
		case 1:
			size = 8;
			break;
		case 2:
			size = 12;
			break;
		case 3:
			size = 20;
			break;
		default:
			size = 12;
			break;
		}
		return size * LCDSCALE;
	}

	/**
	 * Unlike the other getters, the default (20) differs from the scale 2 value (24); scale 3
	 * gives 28*2=56.
	 */
	public static int getSymbolFontSize(Handle h) {

		int size = 0;
		switch (h.getScale()) {
		case 1:
			size = 12;
			break;
		case 2:
			size = 24;
			break;
		case 3:
			size = 28;
			break;
		default:
			size = 20;
			break;
		}
		return size * LCDSCALE;
	}

	/**
	 * Same table as getStandardFontSize except scale 1, which gives 16*2=32.
	 */
	public static int getSymbol2FontSize(Handle h) {

		int size = 0;
		switch (h.getScale()) {
		case 1:
			size = 16;
			break;
		case 2:
			size = 20;
			break;
		case 3:
			size = 23;
			break;
		default:
			size = 20;
			break;
		}
		return size * LCDSCALE;
	}
}
