package com.dortevio.textpage.text.style;

/**
 * Link of the text page engine, made for &lt;a href&gt; by
 * {@link com.dortevio.textpage.text.Html} or set by tag handlers. A tap on it goes to
 * {@link com.dortevio.textpage.text.method.WordMovementMethod.Callback#onLinkClicked}.
 */
public class URLSpan extends android.text.style.URLSpan {

    public URLSpan(String url) {
        super(url);
    }
}
