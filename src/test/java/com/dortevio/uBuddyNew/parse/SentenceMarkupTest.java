/*
 * Checks SentenceTagHandler.markTunes, which turns evaluation markup into spans: stressscore
 * becomes a StressSpan, myfont becomes a FontColorSpan and a tone mark becomes an ImageSpan. The
 * handler takes the app context and three bitmaps, passed here as the stress, rising and falling
 * images. The second test gives it three distinct bitmap objects, so the image that was chosen can
 * be identified by identity.
 */
package com.dortevio.uBuddyNew.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** An evaluated sentence's markup becomes stress, colour and tune marks through the text engine's Html. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SentenceMarkupTest {

    @Rule
    public Host host = new Host();

    @Test
    public void stressColourAndTuneMarks() {
        // One bitmap serves for all three images, since this test only checks where the spans lie.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        SentenceTagHandler handler = new SentenceTagHandler(host.app, b, b, b);

        Spanned s = (Spanned) SentenceTagHandler.markTunes(
                "<stressscore>It</stressscore> is <myfont color=\"#23b2e8\">good</myfont>. <toneup>Is it</toneup>?", handler);

        // The tags are removed from the text, and one object replacement character is appended
        // after the question mark to carry the tune image.
        assertEquals("It is good. Is it?\uFFFC", s.toString());
        StressSpan stress = s.getSpans(0, s.length(), StressSpan.class)[0];
        assertEquals("It", s.subSequence(s.getSpanStart(stress), s.getSpanEnd(stress)).toString());
        SentenceTagHandler.FontColorSpan colour = s.getSpans(0, s.length(), SentenceTagHandler.FontColorSpan.class)[0];
        assertEquals("good", s.subSequence(s.getSpanStart(colour), s.getSpanEnd(colour)).toString());
        ImageSpan[] tunes = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(1, tunes.length);
        // The tune image sits on that last character, after the punctuation that ends the toneup
        // phrase.
        assertEquals(s.length() - 1, s.getSpanStart(tunes[0]));
    }

    @Test
    public void tuneImageIsTheOneOfTheMarkBeforeThePunctuation() {
        Bitmap stress = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap up = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap down = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        SentenceTagHandler handler = new SentenceTagHandler(host.app, stress, up, down);

        // the falling mark after "Well" has no punctuation after it; the rising one before '?' gets the image
        Spanned s = (Spanned) SentenceTagHandler.markTunes(
                "<tonedown>Well</tonedown> then <toneup>is it</toneup>?", handler);

        ImageSpan[] tunes = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(1, tunes.length);
        assertEquals(s.length() - 1, s.getSpanStart(tunes[0]));
        // assertSame compares bitmap objects, so the image must be the one passed second to the
        // constructor, the rising mark's bitmap.
        assertSame(up, ((BitmapDrawable) tunes[0].getDrawable()).getBitmap());
    }
}
