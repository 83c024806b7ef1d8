/*
 * Holds shared Typeface objects and turns the scale level of a HandleMathML instance into pixel
 * sizes for each kind of text. Each size getter switches on handle.getScale(): 1, 2 and 3 pick the
 * base sizes 20, 28 and 36, and each getter subtracts its own fixed offset. Any other scale falls
 * back to a default. setUserTypeface replaces the user typeface, and getUserTypeface creates it
 * lazily.
 */
package com.dortevio.application.np2600.mathml.font;

import android.graphics.Typeface;

import com.dortevio.application.np2600.mathml.module.HandleMathML;

public class InputFont {
    // sizes
	final static int SMALL_FONT_SIZE = 20;
	final static int NORMAL_FONT_SIZE = 28;
	final static int LARGE_FONT_SIZE = 36;
	 /**
	  * Index 8 is the family used for the viewer typeface and for the default user typeface; index
	  * 0 is an empty name.
	  */
	 public static String[] fontFaces = {
	     "",
	     "Gungsuh",
	     "GungsuhChe",
	     "Serif",
	     "Batang",
	     "BatangChe",
	     "Monospaced",
	     "Dialog",
	     "Batang",
	     "Times Roman",
	     "Bookman Old CommonStyle",
	     "SimSun",
	     "Century Schoolbook L Roman"
	 };

    /**
     * Standard font.
     */
    public static Typeface standard;

    /**
     * TypeFace for input objects.
     */
    public static Typeface small;
    
    public static Typeface symbol = null;

    /**
     * TypeFace for the viewer.
     * */
    public static Typeface viewer = Typeface.create(fontFaces[8], Typeface.ITALIC);

    /**
     * TypeFace for support.
     */
    public static Typeface user = null;
    /**
     * Creates user from fontFaces[8] only while it is still null, so a typeface set earlier by
     * setUserTypeface is kept.
     */
    public static Typeface getUserTypeface(){
    	if(user == null)
    		user = Typeface.create(fontFaces[8], Typeface.NORMAL);//添加在所有Typeface初始化之后，防止空指正。
    	return user;
    }
    /**
     * true loads the typeface from a fixed file path on external storage; false replaces it with
     * Typeface.create on an empty family name.
     */
    public static void setUserTypeface(boolean flag){
    	if(flag)
    		//增加用户字体
    		user = Typeface.createFromFile("//mnt//sdcard//symbola.otf");
    	else 
    		user = Typeface.create("", Typeface.NORMAL);	
    }

    /**
     * Scale 1 gives 20-12=8, 2 gives 28-16=12, 3 gives 36-16=20 and anything else gives 12.
     * getSmallFontSize returns the same values.
     */
    public static int getUserFontSize(HandleMathML handle) {
    	int userFontSize = 0;
    	switch(handle.getScale()) {
    	case 1:
    		userFontSize = SMALL_FONT_SIZE-12;
    		break;
    	case 2:
    		userFontSize = NORMAL_FONT_SIZE - 16;
    		break;
    	case 3:
    		userFontSize = LARGE_FONT_SIZE - 16;
    		break;
    	default:
    		userFontSize = NORMAL_FONT_SIZE - 16;
    		break;
    	}
    	return userFontSize;
    }
    
    public static int getSmallFontSize(HandleMathML handle) {
    	int userFontSize = 0;
    	switch(handle.getScale()) {
    	case 1:
    		userFontSize = SMALL_FONT_SIZE-12;
    		break;
    	case 2:
    		userFontSize = NORMAL_FONT_SIZE - 16;
    		break;
    	case 3:
    		userFontSize = LARGE_FONT_SIZE - 16;
    		break;
    	default:
    		userFontSize = NORMAL_FONT_SIZE - 16;
    		break;
    	}
    	return userFontSize;
    }
    
    /**
     * Scale 1 gives 12, 2 gives 20, 3 gives 36-13=23 and anything else gives 20.
     */
    public static int getStandardFontSize(HandleMathML handle) {
    	int standardFontSize = 0;
    	switch(handle.getScale()) {
    	case 1:
    		standardFontSize = SMALL_FONT_SIZE-8;
    		break;
    	case 2:
    		standardFontSize = NORMAL_FONT_SIZE - 8;
    		break;
    	case 3:
    		standardFontSize = LARGE_FONT_SIZE -13;
    		break;
    	default:
    		standardFontSize = NORMAL_FONT_SIZE - 8;
    		break;
    	}
    	return standardFontSize;
    }
    
    /**
     * Here the default differs from scale 2: scale 2 gives 28-4=24, but an unknown scale gives
     * 28-8=20. Scale 1 gives 12 and scale 3 gives 28.
     */
    public static int getSymbolFontSize(HandleMathML handle) {
    	int symbolFontSize = 0;
    	switch(handle.getScale()) {
    	case 1:
    		symbolFontSize = SMALL_FONT_SIZE-8;
    		break;
    	case 2:
    		symbolFontSize = NORMAL_FONT_SIZE - 4;
    		break;
    	case 3:
    		symbolFontSize = LARGE_FONT_SIZE -8;
    		break;
    	default:
    		symbolFontSize = NORMAL_FONT_SIZE - 8;
    		break;
    	}
    	return symbolFontSize;
    }
    
    /**
     * Scale 1 gives 20-4=16, which is larger than the standard size 12 at that scale. Scale 2
     * gives 20, scale 3 gives 23 and anything else gives 20.
     */
    public static int getSymbol2FontSize(HandleMathML handle) {
    	int symbol2FontSize = 0;
    	switch(handle.getScale()) {
    	case 1:
    		symbol2FontSize = SMALL_FONT_SIZE-4;
    		break;
    	case 2:
    		symbol2FontSize = NORMAL_FONT_SIZE - 8;
    		break;
    	case 3:
    		symbol2FontSize = LARGE_FONT_SIZE -13;
    		break;
    	default:
    		symbol2FontSize = NORMAL_FONT_SIZE - 8;
    		break;
    	}
    	return symbol2FontSize;
    }
    
    /**
     * Scale 1 gives 8, 2 gives 28-13=15, 3 gives 20 and anything else gives 15.
     */
    public static int getViewerFontSize(HandleMathML handle) {
    	int viewerFontSize = 0;
    	switch(handle.getScale()) {
    	case 1:
    		viewerFontSize = SMALL_FONT_SIZE-12;
    		break;
    	case 2:
    		viewerFontSize = NORMAL_FONT_SIZE -13;
    		break;
    	case 3:
    		viewerFontSize = LARGE_FONT_SIZE -16;
    		break;
    	default:
    		viewerFontSize = NORMAL_FONT_SIZE - 13;
    		break;
    	}
    	return viewerFontSize;
    }

}
