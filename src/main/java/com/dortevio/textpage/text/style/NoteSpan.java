/*
 * Replaces a run of text with that text plus a smaller note drawn above it, both centred in a
 * shared width. getSize measures the text and the note, takes the wider plus padding on each side,
 * and stores the width and both centring offsets in fields that draw reads, so getSize must run
 * before draw for the offsets to be set. draw paints an optional background and one underline
 * style chosen from the paint's flags. It then draws the note one font spacing above the baseline
 * and the text on the baseline. The flags are read and written through methods looked up by
 * reflection, falling back to the public Paint flag accessors.
 */
package com.dortevio.textpage.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import java.lang.reflect.Method;

/**
 * 批注
 */
public class NoteSpan extends ReplacementSpan {
    private final static float DEFAULT_WAVE_LENGTH = 15;
    private final static float DEFAULT_WAVE_AMPLITUDE = 3;
    private String mNote;
    private float mNoteRelativeSize;
    private float mNoteOffset;
    private float mTextOffset;
    private int mWidth;
    private int mPadding;
    private Typeface mNoteTypeface;

    private final static float DEFAULT_NOTE_RS = 0.75f;
    private final static int DEFAULT_PADDING = 2;

    private static final Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;

    private static final String TAG = "NoteSpan";
    /**
     * Bits tested against the paint's flags in draw. The first has the same value as
     * Paint.UNDERLINE_TEXT_FLAG.
     */
    final static int UNDERLINE_TEXT_FLAG = 0x0008;
    final static int UNDERPOINTERSLINE_TEXT_FLAG = 0x10000;
    final static int UNDERWAVELINE_TEXT_FLAG = 0x08000;
    final static int UNDERDOUBLELINE_TEXT_FLAG = 0x20000;
    final static int UNDERDOTTEDLINE_TEXT_FLAG = 0x40000;
    private static Method setXFlagsMethod = null;
    private static Method getXFlagsMethod = null;
    static {
	    // If a lookup fails, the exception is printed and the accessors fall back to getFlags and
	    // setFlags. getXFlagsMethod can be set while setXFlagsMethod stays null.
	    try {
		    Class paintClass = Class.forName("android.graphics.Paint");
			getXFlagsMethod = paintClass.getMethod("getXFlags");
			setXFlagsMethod = paintClass.getMethod("setXFlags", int.class);
		    getXFlagsMethod.setAccessible(true);
			setXFlagsMethod.setAccessible(true);
	    }catch (Exception e) {
		    e.printStackTrace();
	    }
    }
    public NoteSpan(String note, int padding, float noteRsize) {
        mNoteTypeface = DEFAULT_TYPEFACE;
        mNote = note;
        mPadding = padding;
        mNoteRelativeSize = noteRsize;
        mNoteOffset = 0;    ///< 批注偏移
        mTextOffset = 0;    ///< 下层字体偏移
    }
    public NoteSpan(String note, int padding) {
        this(note, padding, DEFAULT_NOTE_RS);
    }
    public NoteSpan(String note) {
        this(note, DEFAULT_PADDING, DEFAULT_NOTE_RS);
    }
    public void setNoteTypeface(Typeface typeface) {
        mNoteTypeface = typeface;
    }
    public String getNote(){
    	return mNote;
    }
    /**
     * Returns the reflected extended flags when the getter exists and the call succeeds, and the
     * ordinary flags otherwise.
     */
    private int getNoahFlags(Paint paint){
    	try {
    		if(getXFlagsMethod !=null){
    	    return (Integer)getXFlagsMethod.invoke(paint);
    		}
	    }catch (Exception e){
	    	e.printStackTrace();
	    }
	    return paint.getFlags();
    }
    private void setNoahFlags(Paint paint, int flag){
    	try {
    		if(setXFlagsMethod !=null){
	    	    setXFlagsMethod.invoke(paint,flag);
	    		return;
    		}
	    } catch (Exception e){
    		e.printStackTrace();
    	}
	    paint.setFlags(flag);
    }
    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // flags keeps the value as read, for choosing the underline below, while newFlags has four
        // underline bits cleared for the later drawText calls.
        int flags = getNoahFlags(paint);
	int newFlags = flags;
	newFlags &= ~UNDERWAVELINE_TEXT_FLAG;
	newFlags &= ~UNDERPOINTERSLINE_TEXT_FLAG;
	newFlags &= ~UNDERDOUBLELINE_TEXT_FLAG;
	newFlags &= ~UNDERLINE_TEXT_FLAG;

	if (paint instanceof TextPaint){
	TextPaint wp = (TextPaint)paint;
        // draw background
        int padding = mPadding;
        int width = mWidth;
        // A bgColor of 0 means no background. Otherwise the rectangle is widened by the padding on
        // both sides and ends one descent above bottom.
        if(wp.bgColor != 0) {
            int oldc = wp.getColor();
            Paint.Style style = wp.getStyle();
            wp.setColor(wp.bgColor);//set background color
            wp.setStyle(Paint.Style.FILL);
            canvas.drawRect(x - padding, top, x + width + padding, bottom - wp.descent(), wp);
            wp.setStyle(style);
            wp.setColor(oldc);
        }

	    int oldc = wp.getColor();
        Paint.Style style = wp.getStyle();
        boolean isAntiAlias = wp.isAntiAlias();
        wp.setStyle(Paint.Style.FILL);
        wp.setAntiAlias(true);

        // Support drawing down line, see setUnderlineText
        float yd = wp.baselineShift + y + wp.getTextSize()*0.11111111f;
        if (wp.underlineColor != 0) {
            wp.setColor(wp.underlineColor);
        }

	  // Only the first matching style is drawn, in the order plain, pointer, wave, double.
	  if((flags & UNDERLINE_TEXT_FLAG) == UNDERLINE_TEXT_FLAG) { 
		canvas.drawRect(x, yd, x + width, yd + wp.underlineThickness, wp);
	   }
	  else if((flags & UNDERPOINTERSLINE_TEXT_FLAG) == UNDERPOINTERSLINE_TEXT_FLAG) {
		// A single 4x4 square, centred under the span, lying between 6 and 2 pixels above bottom.
		canvas.drawRect(x + width/2 - 2, bottom - 6, x + width/2 + 2, bottom - 2, paint);
	  }
	  else if((flags & UNDERWAVELINE_TEXT_FLAG) == UNDERWAVELINE_TEXT_FLAG) {
	          float waveLeng = DEFAULT_WAVE_LENGTH;
	          int totalW = width + padding;
	          // Rounds the wave count up. With width 40 and padding 2, totalW is 42, num is 3 and
	          // eachLeng is 14, so each half-wave spans 7 pixels, going down 6 pixels and back up.
	          int num = (int)((totalW + waveLeng - 1)/waveLeng);
	          float eachLeng = totalW / num;
	          float nEach = eachLeng / 2;
	          yd =yd - 2;
	          for(int i = 0; i < num; i++) {
	              canvas.drawLine(x + i*2 * nEach, yd, x + ((i*2 + 1) * nEach), yd + DEFAULT_WAVE_AMPLITUDE*2, paint);
	              canvas.drawLine(x + ((i*2 + 1) *nEach), yd + DEFAULT_WAVE_AMPLITUDE*2, x + ((i*2 + 2) * nEach), yd, paint);
	          }
	  }
	  else if((flags & UNDERDOUBLELINE_TEXT_FLAG) == UNDERDOUBLELINE_TEXT_FLAG) {
	          canvas.drawRect(x - padding, yd, x + width + padding, yd + wp.underlineThickness, wp);
	          canvas.drawRect(x - padding, yd + wp.underlineThickness + 1, x + width + padding, yd + wp.underlineThickness * 2 + 1, wp);
	  }

	  wp.setStyle(style);
	  wp.setColor(oldc);
	  wp.setAntiAlias(isAntiAlias);
	}
	// Font spacing is taken at the full text size, before the note size is applied, so the note
	// baseline sits one full line spacing above the text baseline.
	float textFontSpacing = paint.getFontSpacing();
	// Clears the underline bits on the paint before both drawText calls, so the note and the base
	// text are drawn without them.
	setNoahFlags(paint, newFlags);  
        float fontsize = paint.getTextSize();

        paint.setTextSize(mNoteRelativeSize*fontsize);
        Typeface oldt = null;
        if(mNoteTypeface != null) {
            oldt = paint.getTypeface();
            paint.setTypeface(mNoteTypeface);
        }
        // Fake bold is switched off for the note only and turned back on before the base text is
        // drawn.
        boolean isBold = paint.isFakeBoldText();
        if(isBold) {
           paint.setFakeBoldText(false);
        }

        canvas.drawText(mNote, x + mNoteOffset, y - textFontSpacing, paint);

        if(isBold) {
           paint.setFakeBoldText(true);
        }
        if(oldt != null) {
            paint.setTypeface(oldt);
        }
        paint.setTextSize(fontsize);
        canvas.drawText(text, start, end, x + mTextOffset, y, paint);

	setNoahFlags(paint, newFlags);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fm) {
        // Both texts are measured with the same size, typeface and bold changes as in draw, and
        // the paint is restored afterwards.
        float[] textw = new float[end - start];
        paint.getTextWidths(text, start, end, textw);
        float[] pinyinw = new float[mNote.length()];
        float fontsize = paint.getTextSize();

        paint.setTextSize(mNoteRelativeSize*fontsize);
        Typeface oldt = null;
        if(mNoteTypeface != null) {
            oldt = paint.getTypeface();
            paint.setTypeface(mNoteTypeface);
        }
        boolean isBold = paint.isFakeBoldText();
        if(isBold) {
           paint.setFakeBoldText(false);
        }

        float pinyinSpacing = paint.getFontSpacing(); 
        paint.getTextWidths(mNote, 0, mNote.length(), pinyinw);

        if(isBold) {
           paint.setFakeBoldText(true);
        }
        if(oldt != null) {
            paint.setTypeface(oldt);
        }
        paint.setTextSize(fontsize);

        float tw = 0.0f;  
        float pw = 0.0f;
        for(float w:textw) {
            tw += w;
        }
        for(float w:pinyinw) {
            pw += w;
        }
        float padding = mPadding;
        // Example: text width 30, note width 44 and padding 2 give w = 48, mTextOffset = 9 and
        // mNoteOffset = 2.
        int w = (int)Math.ceil((tw > pw ? tw : pw) + padding*2);
        mTextOffset = (w - tw)/2; 
        mNoteOffset = (w - pw)/2;

        if(fm != null) {
            // The ascent covers a full-size line plus a note-size line, so the row is tall enough
            // for the note; descent is 0.
            fm.ascent =  -(int)(paint.getFontSpacing() + pinyinSpacing);
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        mWidth = w;
        return w;
    }
}
