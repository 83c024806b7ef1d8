/*
 * A character style that, when its draw state is updated, calls a TextPaint method named
 * setUnderwavelineText with true, looked up once by reflection. If the lookup fails, an info
 * message is logged and the span changes nothing. Any failure from the call is ignored, and
 * parcelling writes and reads no state.
 */
package com.dortevio.textpage.text.style;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 下波浪线
 */
public class UnderwavelineSpan extends CharacterStyle
        implements UpdateAppearance, ParcelableSpan {

    public UnderwavelineSpan() {

    }

    public UnderwavelineSpan(Parcel src) {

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
     * Null when the lookup fails, in which case updateDrawState does nothing.
     */
    static private Method setUnderwavelineText_Method = null;
    static {
    try {
        setUnderwavelineText_Method = android.text.TextPaint.class.
	getMethod("setUnderwavelineText", boolean.class);
    } catch (Exception e) {
	    Log.i("NoteSpan", "exception");
    }
   }

    @Override
    public void updateDrawState(TextPaint ds) {
	try { 
	 if(setUnderwavelineText_Method != null)
	  setUnderwavelineText_Method.invoke(ds, true);
	} 
	 catch (Exception e) {
	}
    }
}
