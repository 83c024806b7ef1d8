package com.dortevio.textview;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.NoahHtml;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

/**
 * Converts between HTML strings and Spanned text by delegating to NoahHtml.
 */
public class NHtml {

    /**
     * Same as the three-argument form with neither image getter nor tag handler.
     */
    public static Spanned fromHtml(String source) {
        return fromHtml(source, null, null);
    }

    /**
     * Each non-null callback is wrapped in an anonymous NoahHtml adapter that forwards every call
     * unchanged; a null callback is passed on as null, so NoahHtml gets no getter or handler at
     * all.
     */
    public static Spanned fromHtml(String source, final NImageGetter imageGetter, final NTagHandler tagHandler) {
        return NoahHtml.fromHtml(source, imageGetter==null?null:new NoahHtml.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return imageGetter.getDrawable(source);
            }
        }, tagHandler==null?null:new NoahHtml.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader, Attributes attributes) {
                tagHandler.handleTag(opening,tag,output,xmlReader,attributes);
            }
        });
    }

    /**
     * Returns an HTML representation of the provided Spanned text. This is the inverse of {@link NHtml#fromHtml(String)}.
     *
     * @param text Spanned text to be converted to HTML
     * @return an HTML string representation of the provided Spanned text
     */
    public static String toHtml(Spanned text) {
        return NoahHtml.toHtml(text);
    }

    public static abstract class NImageGetter {

        public abstract Drawable getDrawable(String source);

    }

    public static abstract class NTagHandler {

        public abstract void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader, Attributes attributes);
    }
}
