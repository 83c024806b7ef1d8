/*
 * Turns marked-up sentence text into styled Android text. markTunes parses the string through the
 * Html class, and this handler receives the custom tags. A stressscore tag becomes a StressSpan, a
 * myfont tag becomes a FontColorSpan, and a closing toneup or tonedown tag leaves a zero-length
 * TuneSpan mark. markTunes then turns a mark into an inline image where a sentence-ending
 * character follows it.
 */
package com.dortevio.uBuddyNew.parse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.text.style.MetricAffectingSpan;

import com.dortevio.textpage.text.Html;
import com.dortevio.uBuddyNew.server_eval.util.AILog;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public class SentenceTagHandler implements Html.TagHandler {
    private Context context;

    /**
     * Color and start position of the myfont tag opened last. These fields are shared across
     * calls, so a closing myfont tag colors from the most recent opening one.
     */
    private long mColor = 0x888888;
    private int mStartPos = 0;

    private Bitmap stressBitmap;
    private Bitmap mTuneUpBitmap;
    private Bitmap mTuneDownBitmap;

    public SentenceTagHandler(Context c, Bitmap stress, Bitmap up, Bitmap down) {
        context = c;
        stressBitmap = stress;
        mTuneUpBitmap = up;
        mTuneDownBitmap = down;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, Attributes attributes, XMLReader xmlReader) {

        SpannableStringBuilder ssb = (SpannableStringBuilder) output;
        if ("stressscore".equalsIgnoreCase(tag)) {
            if (opening) {
                startStressNote(ssb, attributes);
            } else {
                endStressNote(ssb);
            }
        } else if ("toneup".equalsIgnoreCase(tag)) {
            if (!opening) {
                endToneUp(ssb);
            }
        } else if ("tonedown".equalsIgnoreCase(tag)) {
            if (!opening) {
                endToneDown(ssb);
            }
        } else if ("myfont".equalsIgnoreCase(tag)) {
            if (opening) {
                // The color attribute is parsed as hex without its '#', then 0xff000000 is added
                // so the color is fully opaque. For example "#23b2e8" becomes 0xff23b2e8, which
                // the int cast in the closing branch keeps as an ARGB value.
                String colorStr = attributes.getValue("", "color");
                mColor = Long.valueOf(colorStr.replace("#", ""), 16);
                mColor += Long.valueOf("ff000000", 16);
                mStartPos = ssb.length();
            } else {
                ssb.setSpan(new FontColorSpan((int) mColor), mStartPos, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Leaves a zero-length Stress mark at the current end. SPAN_MARK_MARK keeps the mark at this
     * point while the enclosed text is appended after it.
     */
    protected void startStressNote(SpannableStringBuilder text, Attributes attributes) {
        int len = text.length();
        text.setSpan(new Stress(), len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * Pairs with the most recent Stress mark and replaces it with a StressSpan over the text added
     * since; an empty tag body adds no span.
     */
    protected void endStressNote(SpannableStringBuilder text) {
        int len = text.length();
        Object obj = getLast(text, Stress.class);
        int where = text.getSpanStart(obj);
        text.removeSpan(obj);

        if (where != len) {
            text.setSpan(new StressSpan(stressBitmap), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Marks the position right after the closing tag, where markTunes checks for the
     * sentence-ending character that follows.
     */
    protected void endToneUp(SpannableStringBuilder text) {
        int len = text.length();
        text.setSpan(new TuneSpan(mTuneUpBitmap), len, len, Spannable.SPAN_MARK_MARK);
    }

    protected void endToneDown(SpannableStringBuilder text) {
        int len = text.length();
        text.setSpan(new TuneSpan(mTuneDownBitmap), len, len, Spannable.SPAN_MARK_MARK);
    }


    /**
     * Get the last marked position of the specified tag kind.
     */
    private static Object getLast(Spanned text, Class kind) {
        /*
         * This knows that the last returned object from getSpans()
         * will be the most recently added.
         */
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            return objs[objs.length - 1];
        }
    }

    public static CharSequence markTunes(String text, SentenceTagHandler mTagHandler) {
        SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml("<html>" + text + "</html>", null, mTagHandler);

        int start = 0;
        AILog.i("LEM","markTunes ssb.toString()=" + ssb.toString());
        while (true) {
            // nextSpanTransition returns the next TuneSpan boundary after start, so each pass
            // advances. Reaching the end stops the loop, so a mark at the very end of the text
            // gets no image.
            int pos = ssb.nextSpanTransition(start, ssb.length(), TuneSpan.class);
            if (pos == ssb.length()) {
                break;
            } else {
                TuneSpan tune = ssb.getSpans(pos, pos, TuneSpan.class)[0];
                char c = ssb.charAt(pos);
                // Only a '.', '?' or '!' right at the mark gets an image. An object replacement
                // character is inserted after the punctuation and covered by an ImageSpan of the
                // mark's bitmap; for example "Really?" with a toneup mark before '?' gains an up
                // icon after it.
                if (isEndOfSentence(c)) {
                    pos++;
                    ssb.insert(pos, "\uFFFC");
                    BitmapDrawable d = new BitmapDrawable(tune.getBitmap());
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ssb.setSpan(new ImageSpan(d, "", ImageSpan.ALIGN_BASELINE), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = pos;
            }
        }

        return ssb;
    }

    private static boolean isEndOfSentence(char c) {
        return c == '.' || c == '?' || c == '!';
    }

    private static class Stress {
    }

    private static class Tone {
    }

    /**
     * Sets the paint color both when measuring and when drawing the covered text.
     */
    public class FontColorSpan extends MetricAffectingSpan {
        private int mColor;

        public FontColorSpan(int color) {
            this.mColor = color;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // 设置前景色
            tp.setColor(mColor);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            // 设置前景色
            tp.setColor(mColor);
        }
    }
}
