/*
 * A character style that, when its draw state is updated, calls a TextPaint method named
 * setUnderpointerslineText with true, looked up once by reflection. When the lookup fails the span
 * changes nothing, and any failure from the call is ignored. Parcelling writes and reads no state.
 */
package com.dortevio.textpage.text.style;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;

/**
 * 下虚线
 */
public class UnderpointerslineSpan extends CharacterStyle
        implements UpdateAppearance, ParcelableSpan {

    public UnderpointerslineSpan() {

    }

    public UnderpointerslineSpan(Parcel src) {

    }

    public int getSpanTypeId() {
        return 6;
    }

    /** @hide */
    public int getSpanTypeIdInternal() {
        return 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelInternal(dest, flags);
    }

    /** @hide */
    public void writeToParcelInternal(Parcel dest, int flags) {

    }
    /**
     * Stays null if TextPaint has no public setUnderpointerslineText(boolean), and updateDrawState
     * then skips the call.
     */
    static private Method setUnderpointerslineText_Method = null;
    static {
    try {
        setUnderpointerslineText_Method = android.text.TextPaint.class.
	getMethod("setUnderpointerslineText", boolean.class);
    } catch (Exception e) {
    }
   }

    @Override
    public void updateDrawState(TextPaint ds) {
	try { 
	  if(setUnderpointerslineText_Method != null)
		  setUnderpointerslineText_Method.invoke(ds, true);
	} 
	 catch (Exception e) {
	}
    }
}
