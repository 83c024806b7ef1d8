/*
 * Turns rich text into a vertical stack of child views. setText tokenizes the text, then until
 * walks the token list with the shared cursor mTokenIndex. It merges neighbouring plain text and
 * formulas into TextWithFormula runs and builds quote, code, image and attachment views; quotes
 * recurse into until with QUOTE_END as their stop. toView finally turns each run into a
 * LaTeXtView. Clicks on images and attachments go to mOnViewClickListener when it is set.
 */
package com.bridato.flexiblerichtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a rich text (see Tokenizer): runs of text and formulas as LaTeXtViews, quotes as
 * QuoteViews, code, images and attachments, stacked vertically.
 */
public class FlexibleRichTextView extends LinearLayout {
    protected Context mContext;
    protected List<Attachment> mAttachmentList = new ArrayList<>();
    protected List<Tokenizer.TOKEN> mTokenList = new ArrayList<>();
    /**
     * Read cursor into mTokenList, shared by every nested until call, so reading a quote's body
     * also moves the outer loop forward.
     */
    protected int mTokenIndex;
    /**
     * When true, attachments that are in the list but not referred to in the text are shown after
     * the content.
     */
    protected boolean mShowRemainingAtt = true;
    protected OnViewClickListener mOnViewClickListener;
    /**
     * -1 means unset: toView only applies sizes above zero, so the LaTeXtViews keep their default
     * size.
     */
    private float mTextSize = -1;

    public FlexibleRichTextView(Context context) {
        // The cast picks the two-argument constructor, so this one also runs init.
        this(context, (AttributeSet) null);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
    }

    protected void init(Context context, OnViewClickListener onViewClickListener, boolean showRemainingAtt) {
        init(context);
        mOnViewClickListener = onViewClickListener;
        mShowRemainingAtt = showRemainingAtt;
    }

    /**
     * Text size in pixels of the text and formulas shown from now on.
     */
    public void setTextSize(float textSize) {
        // Only read by toView while setText builds views, so it does not resize views already
        // shown; call it before setText.
        mTextSize = textSize;
    }

    public void setText(String text) {
        setText(text, new ArrayList<Attachment>());
    }

    public void setText(String text, List<Attachment> attachmentList) {
        removeAllViews();
        // The given list itself is kept, not copied, and the loop below removes from it every
        // attachment the text refers to, so the caller's list is changed.
        mAttachmentList = attachmentList == null ? new ArrayList<Attachment>() : attachmentList;
        // Soft hyphens are stripped before tokenizing; text must not be null, or replaceAll
        // throws.
        mTokenList = Tokenizer.tokenizer(text.replaceAll("\u00ad", ""), mAttachmentList);
        for (Tokenizer.TOKEN t : mTokenList) {
            if (t instanceof Tokenizer.ATTACHMENT) {
                mAttachmentList.remove(((Tokenizer.ATTACHMENT) t).attachment);
            }
        }
        resetTokenIndex();
        // END stops the top level; a stray QUOTE_END matches no branch of until and is skipped.
        List<Object> subViewList = until(Tokenizer.END.class);
        // By now mAttachmentList holds only the attachments the text does not refer to.
        if (mShowRemainingAtt) {
            for (Attachment att : mAttachmentList) {
                append(subViewList, attachment(att));
            }
        }
        for (Object object : subViewList) {
            myAddView(toView(object));
        }
    }

    public int getTokenIndex() {
        return mTokenIndex;
    }

    public void setTokenIndex(int tokenIndex) {
        mTokenIndex = tokenIndex;
    }

    protected void resetTokenIndex() {
        setTokenIndex(0);
    }

    /**
     * Reads tokens from the current index up to (and past) the first one of endClass, or to the
     * end, and gives what they show: TextWithFormula runs and views.
     */
    protected List<Object> until(Class<? extends Tokenizer.TOKEN> endClass) {
        List<Object> result = new ArrayList<>();
        // Both the wanted end token and END are consumed. After a quote, the outer loop therefore
        // resumes past [/quote], while an unclosed quote stops at END and leaves the outer loop
        // with no tokens left.
        while (getTokenIndex() < mTokenList.size()) {
            Tokenizer.TOKEN token = mTokenList.get(getTokenIndex());
            setTokenIndex(getTokenIndex() + 1);
            if (endClass.isInstance(token) || token instanceof Tokenizer.END) {
                break;
            }
            if (token instanceof Tokenizer.PLAIN) {
                // Plain text and formulas join the last run while no view comes between them. For
                // example, PLAIN, FORMULA, PLAIN give one TextWithFormula, but PLAIN, IMAGE, PLAIN
                // give two.
                lastText(result).appendText(((Tokenizer.PLAIN) token).value);
            } else if (token instanceof Tokenizer.FORMULA) {
                Tokenizer.FORMULA formula = (Tokenizer.FORMULA) token;
                lastText(result).appendFormula(formula.content, formula.block);
            } else if (token instanceof Tokenizer.QUOTE_START) {
                QuoteView quoteView = new QuoteView(mContext);
                // The nested until reads the quote body with the same cursor, so quotes inside
                // quotes nest.
                for (Object object : until(Tokenizer.QUOTE_END.class)) {
                    quoteView.addView(toView(object));
                }
                append(result, quoteView);
            } else if (token instanceof Tokenizer.CODE) {
                TextView code = new TextView(mContext);
                // The code text keeps its own lines and scrolls sideways inside the
                // HorizontalScrollView.
                code.setTypeface(Typeface.MONOSPACE);
                code.setText(((Tokenizer.CODE) token).content);
                HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
                scrollView.addView(code);
                append(result, scrollView);
            } else if (token instanceof Tokenizer.IMAGE) {
                append(result, image(((Tokenizer.IMAGE) token).url));
            } else if (token instanceof Tokenizer.ATTACHMENT) {
                append(result, attachment(((Tokenizer.ATTACHMENT) token).attachment));
            }
        }
        return result;
    }

    private TextWithFormula lastText(List<Object> list) {
        if (!list.isEmpty() && list.get(list.size() - 1) instanceof TextWithFormula) {
            return (TextWithFormula) list.get(list.size() - 1);
        }
        TextWithFormula text = new TextWithFormula();
        list.add(text);
        return text;
    }

    /**
     * Views enter the list through append and the layout through myAddView, so these are the two
     * points to override to change how children are collected and added.
     */
    protected void append(List<Object> list, Object object) {
        list.add(object);
    }

    protected Object attachment(final Attachment attachment) {
        // Image attachments show as the image itself and report image clicks; any other attachment
        // shows its name and reports onAttClick.
        if (attachment.isImage()) {
            return image(attachment.getUrl());
        }
        TextView textView = new TextView(mContext);
        textView.setText(attachment.getName());
        textView.setOnClickListener(v -> {
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onAttClick(attachment);
            }
        });
        return textView;
    }

    private ImageView image(String url) {
        final ImageView imageView = new ImageView(mContext);
        // Lets the view's bounds follow the loaded image's aspect ratio.
        imageView.setAdjustViewBounds(true);
        Glide.with(mContext).load(url).into(imageView);
        imageView.setOnClickListener(v -> {
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onImgClick(imageView);
            }
        });
        return imageView;
    }

    private View toView(Object object) {
        if (object instanceof TextWithFormula) {
            LaTeXtView laTeXtView = new LaTeXtView(mContext);
            if (mTextSize > 0) {
                laTeXtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            laTeXtView.setTextWithFormula((TextWithFormula) object);
            return laTeXtView;
        }
        // Anything else is already a View built by until or attachment.
        return (View) object;
    }

    protected void myAddView(View view) {
        addView(view);
    }
}
