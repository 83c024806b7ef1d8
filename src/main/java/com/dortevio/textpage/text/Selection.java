package com.dortevio.textpage.text;

import android.text.Spannable;

/**
 * Selection of the text page engine. It keeps the selection in the same span marks as the
 * framework, so a TextPage shows it like any TextView.
 */
public class Selection {

    private Selection() {
    }

    public static int getSelectionStart(CharSequence text) {
        return android.text.Selection.getSelectionStart(text);
    }

    public static int getSelectionEnd(CharSequence text) {
        return android.text.Selection.getSelectionEnd(text);
    }

    public static void setSelection(Spannable text, int start, int stop) {
        android.text.Selection.setSelection(text, start, stop);
    }

    public static void setSelection(Spannable text, int index) {
        android.text.Selection.setSelection(text, index);
    }

    public static void extendSelection(Spannable text, int index) {
        android.text.Selection.extendSelection(text, index);
    }

    public static void removeSelection(Spannable text) {
        android.text.Selection.removeSelection(text);
    }
}
