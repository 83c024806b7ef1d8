/*
 * Feeds a short HTML string through Html.fromHtml with a recording image getter and a recording
 * tag handler. It then checks the spans produced and the HTML that NHtml.toHtml writes back. Both
 * callbacks append to one list, so the list's order shows that the image was requested before the
 * custom blank tag was handled.
 */
package com.dortevio.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.List;

/**
 * HTML becomes styled text, pictures through the image getter and unknown tags, with their attributes,
 * through the tag handler; the styled text goes back to HTML.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NHtmlTest {

    @Rule
    public Host host = new Host();

    @Test
    public void htmlBecomesStyledTextAndBack() {
        List<String> asked = new ArrayList<>();
        // The markup mixes a standard bold tag, an img and an unknown tag with an attribute, so
        // each of the three conversion paths is exercised.
        Spanned text = Html.fromHtml("<b>加法</b>1+1=<img src=\"two.png\"/><blank size=\"3\">x</blank>",
                new NHtml.NImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        asked.add(source);
                        Drawable d = new ColorDrawable(0xff000000);
                        // The getter gives the drawable a fixed 10 by 10 size before returning it
                        // for the ImageSpan.
                        d.setBounds(0, 0, 10, 10);
                        return d;
                    }
                }, new NHtml.NTagHandler() {
                    @Override
                    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader,
                                          Attributes attributes) {
                        // Only the opening call is recorded. The handler is also called when the
                        // tag closes, and recording that call would add a second entry.
                        if (opening && tag.equals("blank")) {
                            asked.add("blank " + attributes.getValue("size"));
                        }
                    }
                });

        assertTrue(text.toString(), text.toString().startsWith("加法1+1="));
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // The bold span covers just the two characters of the bold word, ending at offset 2.
        assertEquals(2, text.getSpanEnd(bold[0]));
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        assertEquals(List.of("two.png", "blank 3"), asked);
        // Non-ASCII text comes back as numeric character references, and the img tag is written
        // without its self-closing slash.
        assertTrue(NHtml.toHtml(text), NHtml.toHtml(text).contains("<b>&#21152;&#27861;</b>1+1=<img src=\"two.png\">"));
    }
}
