/*
 * Renders rich text markup into a Bitmap instead of laying it out on screen. The public getBitmap
 * overloads strip soft hyphens and tokenize the text. The private overload then builds sub-views
 * from the tokens, adds code, image, scroll and quote views as children, and returns the bitmap of
 * the first formula-bearing text it meets. It works through inherited attachment-list, token-list
 * and token-index fields, so each call replaces the state left by the previous one.
 */
package com.bridato.flexiblerichtextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import io.github.kbiakov.codeview.CodeView;

import java.util.ArrayList;
import java.util.List;

public class FlexibleRichTextViewExt extends FlexibleRichTextView {

    public FlexibleRichTextViewExt(Context context) {
        this(context, null, true);
    }

    public FlexibleRichTextViewExt(Context context, OnViewClickListener onViewClickListener) {
        this(context, onViewClickListener, true);
    }

    /**
     * Programmatic construction takes a click listener and a flag for whether attachments not
     * referenced in the text are shown at the end. The shorter constructors pass true for that
     * flag.
     */
    public FlexibleRichTextViewExt(Context context, OnViewClickListener onViewClickListener,
                                   boolean showRemainingAtt) {
        super(context);
        init(context, onViewClickListener, showRemainingAtt);
    }

    /**
     * Layout inflation calls init with only the context, so no click listener is set here.
     */
    public FlexibleRichTextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlexibleRichTextViewExt(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Attachments referenced by ATTACHMENT tokens are removed from the caller's own list, because
     * the field holds that same reference. What remains is appended only when mShowRemainingAtt is
     * set: with attachments A and B and a token for A, only B is appended.
     */
    private Bitmap getBitmap(List<Tokenizer.TOKEN> tokens, List<Attachment> attachmentList) {
        removeAllViews();
        mAttachmentList = attachmentList;
        mTokenList = tokens;
        for (Tokenizer.TOKEN t : tokens) {
            if (t instanceof Tokenizer.ATTACHMENT) {
                mAttachmentList.remove(((Tokenizer.ATTACHMENT) t).attachment);
            }
        }

        // Rewinds the token cursor before collecting sub-views up to the END token.
        resetTokenIndex();
        List<Object> subViewList = until(Tokenizer.END.class);
        if (mShowRemainingAtt) {
            for (Attachment att : mAttachmentList) {
                append(subViewList, attachment(att));
            }
        }

        if (subViewList == null) {
            return null;
        }
        // Views are added in order until the first TextWithFormula, whose bitmap is returned at
        // once, so views after it are not added. Null is returned when no such text is found.
        for (Object object : subViewList) {
            if (object instanceof TextWithFormula) {
                TextWithFormula textWithFormula = (TextWithFormula) object;
                LaTeXtView laTeXtView = new LaTeXtView(mContext);
                return laTeXtView.getBitmap(textWithFormula);
            } else if (object instanceof CodeView) {
                myAddView((CodeView) object);
            } else if (object instanceof ImageView) {
                myAddView((ImageView) object);
            } else if (object instanceof HorizontalScrollView) {
                myAddView((HorizontalScrollView) object);
            } else if (object instanceof QuoteView) {
                myAddView((QuoteView) object);
            }
        }
        return null;
    }

    public Bitmap getBitmap(String text) {
        return getBitmap(text, new ArrayList<Attachment>());
    }

    /**
     * The given list is passed to the tokenizer first and is then pruned of the attachments the
     * tokens reference.
     */
    public Bitmap getBitmap(String xmlText, List<Attachment> attachmentList) {
        // strip soft hyphens
        String editedXmlText = xmlText
                .replaceAll("\u00ad", "");
        mAttachmentList = attachmentList;
        mTokenList = Tokenizer.tokenizer(editedXmlText, mAttachmentList);

        return getBitmap(mTokenList, attachmentList);
    }

    @Override
    public int getTokenIndex() {
        return mTokenIndex;
    }

    @Override
    public void setTokenIndex(int tokenIndex) {
        mTokenIndex = tokenIndex;
    }

    /**
     * setText is skipped for null or empty text, which leaves a view with no content.
     */
    public static FlexibleRichTextViewExt newInstance(Context context, String text,
                                                   List<Attachment> attachmentList, OnViewClickListener onViewClickListener,
                                                   boolean showRemainingAtt) {
        FlexibleRichTextViewExt flexibleRichTextView = new FlexibleRichTextViewExt(context, onViewClickListener, showRemainingAtt);
        if (!TextUtils.isEmpty(text)) {
            flexibleRichTextView.setText(text, attachmentList);
        }
        return flexibleRichTextView;
    }
}
