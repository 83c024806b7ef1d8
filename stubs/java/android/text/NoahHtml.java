/*
 * Stand-in for android.text.NoahHtml, an HTML converter of the maker's ROM (firmware) that is not
 * in the Android SDK. Its tag handler also gets the tag's attributes. The conversion is done by the
 * project's own converter com.dortevio.textpage.text.Html, which passes attributes the same way;
 * toHtml is the framework's.
 */
package android.text;

import android.graphics.drawable.Drawable;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public class NoahHtml {

    public static interface ImageGetter {
        public Drawable getDrawable(String source);
    }

    public static interface TagHandler {
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader,
                              Attributes attributes);
    }

    private NoahHtml() {
    }

    public static Spanned fromHtml(String source, final ImageGetter imageGetter,
                                   final TagHandler tagHandler) {
        return com.dortevio.textpage.text.Html.fromHtml(source,
                imageGetter == null ? null : new com.dortevio.textpage.text.Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String src) {
                        return imageGetter.getDrawable(src);
                    }
                },
                tagHandler == null ? null : new com.dortevio.textpage.text.Html.TagHandler() {
                    @Override
                    public void handleTag(boolean opening, String tag, Editable output,
                                          Attributes attributes, XMLReader xmlReader) {
                        tagHandler.handleTag(opening, tag, output, xmlReader, attributes);
                    }
                });
    }

    public static String toHtml(Spanned text) {
        return Html.toHtml(text);
    }
}
