package com.dortevio.textpage.text.style;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Image of the text page engine, made for &lt;img&gt; by {@link com.dortevio.textpage.text.Html}
 * (the source is kept) or set by tag handlers.
 */
public class ImageSpan extends android.text.style.ImageSpan {

    public ImageSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public ImageSpan(Drawable d, String source) {
        super(d, source);
    }
}
