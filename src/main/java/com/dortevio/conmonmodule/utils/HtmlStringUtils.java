/*
 * Converts an HTML string into styled Spanned text for display.
 */
package com.dortevio.conmonmodule.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class HtmlStringUtils {

    public static Spanned fromHtml(String source){
        // Null or empty input gives an empty SpannableString, so callers never receive null.
        if (TextUtils.isEmpty(source)){
            return new SpannableString("");
        }
        return Html.fromHtml(source);
    }


}
