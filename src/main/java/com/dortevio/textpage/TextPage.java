/*
 * A TextView that passes key, touch, trackball, generic motion and focus events to this package's
 * MovementMethod. For keys, trackball and generic motion the method is asked first. For touch and
 * focus it runs after TextView. Once a method is set, the text is kept as a Spannable, because the
 * method works on spans and selections in it. After each layout the view also tells every FlowSpan
 * the pixel position where its text starts.
 */
package com.dortevio.textpage;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dortevio.textpage.text.TextUtils;
import com.dortevio.textpage.text.method.MovementMethod;
import com.dortevio.textpage.text.style.FlowSpan;

/**
 * Text view of the text page engine. It shows rich text built by
 * {@link com.dortevio.textpage.text.Html} and hands touch and key events to a
 * {@link MovementMethod} of this package (word selection, link taps).
 */
public class TextPage extends TextView {

    /**
     * Separate from TextView's own movement method; while it is null, every event takes the plain
     * TextView path.
     */
    private MovementMethod mPageMovement;

    public TextPage(Context context) {
        super(context);
    }

    public TextPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the movement method. The text is kept as a Spannable so that the method can set
     * selections and find spans in it.
     */
    public void setMovementMethod(MovementMethod movement) {
        mPageMovement = movement;
        if (movement != null) {
            // Setting the text again with SPANNABLE makes getText return a Spannable, which the
            // cast below needs.
            if (!(getText() instanceof Spannable)) {
                setText(getText(), BufferType.SPANNABLE);
            }
            // Focusable and clickable, so the view receives the focus and touch events the method
            // handles.
            setFocusable(true);
            setClickable(true);
            setLongClickable(true);
            // initialize gets the text after the conversion above, so the method works on the same
            // object the view shows.
            movement.initialize(this, (Spannable) getText());
        }
    }

    public MovementMethod getPageMovementMethod() {
        return mPageMovement;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // With a movement method the text must stay spannable.
        if (mPageMovement != null && type == BufferType.NORMAL) {
            // Only NORMAL is upgraded; EDITABLE text is already spannable, and SPANNABLE stays as
            // asked.
            type = BufferType.SPANNABLE;
        }
        super.setText(text, type);
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        // Maps this package's TruncateAt onto the framework enum by constant name, so both enums
        // need constants with the same names; valueOf throws IllegalArgumentException for a name
        // the framework lacks.
        setEllipsize(where == null ? null : android.text.TextUtils.TruncateAt.valueOf(where.name()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // TextView runs first and the method's result is OR-ed in, so the event counts as handled
        // if either side used it.
        boolean handled = super.onTouchEvent(event);
        // getLayout is null before the first layout, when a touch point cannot yet be mapped to a
        // text offset.
        if (mPageMovement != null && getText() instanceof Spannable && getLayout() != null) {
            handled |= mPageMovement.onTouchEvent(this, (Spannable) getText(), event);
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method gets the key first; TextView sees it only when the method returns false. The
        // trackball and generic motion handlers below follow the same rule.
        if (mPageMovement != null && getText() instanceof Spannable
                && mPageMovement.onKeyDown(this, (Spannable) getText(), keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mPageMovement != null && getText() instanceof Spannable
                && mPageMovement.onKeyUp(this, (Spannable) getText(), keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (mPageMovement != null && getText() instanceof Spannable
                && mPageMovement.onTrackballEvent(this, (Spannable) getText(), event)) {
            return true;
        }
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mPageMovement != null && getText() instanceof Spannable
                && mPageMovement.onGenericMotionEvent(this, (Spannable) getText(), event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only gaining focus is forwarded; losing focus reaches TextView alone.
        if (focused && mPageMovement != null && getText() instanceof Spannable) {
            mPageMovement.onTakeFocus(this, (Spannable) getText(), direction);
        }
    }

    /**
     * Tells each FlowSpan where its reserved space lies, so that the owner can place the
     * attached view there.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout runs first so getLayout reflects the new size before any positions are
        // read.
        super.onLayout(changed, left, top, right, bottom);
        CharSequence text = getText();
        android.text.Layout layout = getLayout();
        if (layout == null || !(text instanceof Spanned)) {
            return;
        }
        Spanned sp = (Spanned) text;
        // Every FlowSpan in the whole text is visited on each layout, not only the ones that
        // changed.
        FlowSpan[] spans = sp.getSpans(0, sp.length(), FlowSpan.class);
        for (FlowSpan fs : spans) {
            int start = sp.getSpanStart(fs);
            int line = layout.getLineForOffset(start);
            // x is the horizontal position of the span's first character plus the left padding, in
            // this view's coordinates: a character drawn at 40 px with 16 px of padding gives 56.
            int x = (int) layout.getPrimaryHorizontal(start) + getTotalPaddingLeft();
            // y is the top of the line holding that character, also shifted by the top padding.
            int y = layout.getLineTop(line) + getTotalPaddingTop();
            fs.onMeasured(x, y);
        }
    }
}
