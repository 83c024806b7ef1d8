/*
 * Turns taps on a TextPage into selections. onTouchEvent records the down point and marks the
 * gesture as moved once the pointer leaves the touch slop. On an up without movement it maps the
 * point to a character offset. A link span there wins over a word; otherwise a Latin word or a
 * single Han character is selected and reported together with its sentence. Events not consumed
 * that way go on to Touch for drag scrolling.
 */
package com.dortevio.textpage.text.method;

import android.content.Context;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.Selection;
import com.dortevio.textpage.text.style.URLSpan;

/**
 * Tap handling of a {@link TextPage}: a tap on a link reports the link, a tap on a word selects
 * the word (an English word, or a single Chinese character) and reports it with its sentence.
 * Dragging scrolls the text.
 */
public class WordMovementMethod implements MovementMethod {

    /**
     * Receives taps on links and words.
     */
    public interface Callback {
        /**
         * @param word     the tapped word
         * @param sentence the sentence that holds it
         * @param start    offset of the word in the whole text
         * @param end      offset after the word in the whole text
         */
        void onSelectWord(CharSequence word, CharSequence sentence, int start, int end);

        void onLinkClicked(TextPage widget, URLSpan span);
    }

    /**
     * The distance in pixels a pointer may drift from the down point on either axis before the
     * gesture counts as a drag.
     */
    private final int mTouchSlop;
    /**
     * May be null; taps still select, but nothing is reported.
     */
    private Callback mCallback;
    /**
     * The down point and the moved flag carry state across the events of one gesture and are reset
     * on each ACTION_DOWN.
     */
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public WordMovementMethod(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void initialize(TextPage widget, Spannable text) {
        Selection.removeSelection(text);
    }

    @Override
    public boolean onKeyDown(TextPage widget, Spannable text, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(TextPage widget, Spannable text, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyOther(TextPage view, Spannable text, KeyEvent event) {
        return false;
    }

    @Override
    public void onTakeFocus(TextPage widget, Spannable text, int direction) {
    }

    @Override
    public boolean onTrackballEvent(TextPage widget, Spannable text, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(TextPage widget, Spannable text, MotionEvent event) {
        return false;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }

    @Override
    public boolean onTouchEvent(TextPage widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mMoved = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Once set, mMoved stays true until the next down, so the up ends a drag and selects
            // nothing.
            if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
                mMoved = true;
            }
        } else if (action == MotionEvent.ACTION_UP && !mMoved) {
            int off = getOffset(widget, event);
            // A tap beside the line's text or past the end of the text gives -1 and leaves the
            // selection as it was.
            if (off >= 0) {
                // A zero-width query finds the link spans at off; when several are found, only the
                // first is used.
                URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
                if (links.length != 0) {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    if (mCallback != null) {
                        mCallback.onLinkClicked(widget, links[0]);
                    }
                    return true;
                }
                int[] word = findWord(buffer, off);
                if (word != null) {
                    Selection.setSelection(buffer, word[0], word[1]);
                    if (mCallback != null) {
                        int[] sent = findSentence(buffer, word[0], word[1]);
                        mCallback.onSelectWord(buffer.subSequence(word[0], word[1]),
                                buffer.subSequence(sent[0], sent[1]), word[0], word[1]);
                    }
                    return true;
                }
                // Reached for a character that is neither a link, a Latin word character nor Han;
                // the tap still goes on to scrolling.
                Selection.removeSelection(buffer);
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * The character offset under the touch, or -1 when the touch is past the end of its line.
     */
    private static int getOffset(TextPage widget, MotionEvent event) {
        android.text.Layout layout = widget.getLayout();
        if (layout == null) {
            return -1;
        }
        // Converts view coordinates to layout coordinates, e.g. a touch at x 120 with 16 px of
        // left padding and scrollX 0 gives x 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return -1;
        }
        // The nearest boundary can lie after the tapped glyph. If char 5 starts at x 100 and char
        // 6 at 110, then x 107 gives 6, which starts at 110, right of 107, so off steps back to 5.
        int off = layout.getOffsetForHorizontal(line, x);
        if (off > 0 && layout.getPrimaryHorizontal(off) > x) {
            off--;
        }
        CharSequence text = layout.getText();
        if (off >= text.length()) {
            return -1;
        }
        return off;
    }

    private static boolean isLatin(char c) {
        // Apostrophes and hyphens join letters, so "don't" and "well-known" each count as one
        // word.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '\'' || c == '-';
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * The English word or the Chinese character at off, as {start, end}; null for other
     * characters.
     */
    private static int[] findWord(CharSequence text, int off) {
        // A Han character is selected alone, whatever its neighbours are.
        char c = text.charAt(off);
        if (isHan(c)) {
            return new int[]{off, off + 1};
        }
        if (!isLatin(c)) {
            return null;
        }
        int start = off;
        while (start > 0 && isLatin(text.charAt(start - 1))) {
            start--;
        }
        int end = off + 1;
        while (end < text.length() && isLatin(text.charAt(end))) {
            end++;
        }
        // Leading and trailing hyphens and apostrophes are not part of the word.
        while (start < end && !Character.isLetter(text.charAt(start))) {
            start++;
        }
        while (end > start && !Character.isLetter(text.charAt(end - 1))) {
            end--;
        }
        // A run of only hyphens and apostrophes trims to nothing and gives null.
        return start < end ? new int[]{start, end} : null;
    }

    private static boolean isSentenceEnd(char c) {
        return c == '.' || c == '!' || c == '?' || c == ';' || c == '\n'
                || c == '。' || c == '！' || c == '？' || c == '；';
    }

    /**
     * Example: in "Hi. Go now!" with the word at 4..6, s stops at 3 after the '.', e stops at the
     * '!' and steps past it to 11, and skipping the space gives 4..11, "Go now!".
     */
    private static int[] findSentence(CharSequence text, int start, int end) {
        int s = start;
        while (s > 0 && !isSentenceEnd(text.charAt(s - 1))) {
            s--;
        }
        int e = end;
        while (e < text.length() && !isSentenceEnd(text.charAt(e))) {
            e++;
        }
        // A punctuation terminator belongs to the sentence; a newline does not.
        if (e < text.length() && text.charAt(e) != '\n') {
            e++;
        }
        while (s < e && Character.isWhitespace(text.charAt(s))) {
            s++;
        }
        return new int[]{s, e};
    }
}
