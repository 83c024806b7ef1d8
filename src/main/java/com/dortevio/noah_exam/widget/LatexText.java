/*
 * Turns LaTeX markup in the text into image spans as the text is set. When the character closing
 * an image is removed, it deletes that whole image span. One TextWatcher does both jobs. An
 * insertion holding a complete latex tag pair is re-rendered through LatexUtil at a width scaled
 * from latexWidth. A deletion of a closing '>' strips the adjacent CenteredImageSpan together with
 * its text.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bridato.flexiblerichtextview.CenteredImageSpan;
import com.dortevio.noah_exam.util.LatexUtil;

public class LatexText extends TextView {
    /**
     * Stays 0 until setLatexWidthWidth is called, so earlier conversions get a max width of 0.
     */
    private int latexWidth;

    public LatexText(Context context) {
        super(context);
        init();
    }

    public LatexText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LatexText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLatexWidthWidth(int width) {
        latexWidth = width;
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            // Set just before the watcher rewrites the buffer, so the change event from that
            // rewrite is skipped once.
            boolean isReset = false;
            String beforeStr;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isReset) {
                    isReset = false;
                    return;
                }
                // Also ends the loop started by setText below. A SpannableString keeps the same
                // characters and only adds spans, so the second pass sees identical text and
                // returns.
                if (beforeStr.equals(s.toString())) {
                    return;
                }
                if (count > 0) {
                    String s1 = s.subSequence(start, start + count).toString();
                    // Both tags must lie inside the newly inserted range, so typing one tag at a
                    // time never triggers conversion.
                    if (s1.contains("<latex>") && s1.contains("</latex>")) {
                        SpannableString ss = new SpannableString(s.toString());
                        // Integer scaling with the multiplication done first; for example,
                        // latexWidth 790 gives 790 * 62 / 79 = 620.
                        latexStrToImageEx(ss, latexWidth * 62 / 79);

                        setText(ss);
                    }
                } else {
                    // A count of 0 means characters were removed. Removals that start before index
                    // 10, or whose first removed character was not '>', are ignored.
                    if (start < 10) {
                        return;
                    }
                    if (beforeStr.charAt(start) != '>') {
                        return;
                    }
                    // Requires the buffer to be a SpannableStringBuilder, as it is for editable
                    // text; any other buffer type makes this cast throw.
                    SpannableStringBuilder ssb = (SpannableStringBuilder) s;
                    // Finds an image span covering the character just before the removal point,
                    // that is, the span that ended with the removed '>'.
                    CenteredImageSpan[] spans = ssb.getSpans(Math.max(start - 1, 0), start, CenteredImageSpan.class);
                    if (spans.length > 0) {
                        int s2Start = ssb.getSpanStart(spans[0]);
                        int s2End = ssb.getSpanEnd(spans[0]);
                        ssb.removeSpan(spans[0]);
                        SpannableStringBuilder newSsb = new SpannableStringBuilder();
                        newSsb.append(ssb.subSequence(0, s2Start));
                        newSsb.append(ssb.subSequence(s2End, ssb.length()));
                        isReset = true;
                        ssb.replace(0, ssb.length(), newSsb);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void latexStrToImageEx(SpannableString ss) {
        if (isSelected()) {
            LatexUtil.latexStrToImage(getContext(), ss, "71,138,242", 0);
        } else {
            LatexUtil.latexStrToImage(getContext(), ss, "33,24,22", 0);
        }
    }

    private void latexStrToImageEx(SpannableString ss, int maxWidth) {
        if (isSelected()) {
            LatexUtil.latexStrToImage(getContext(), ss, "71,138,242", 0, maxWidth);
        } else {
            LatexUtil.latexStrToImage(getContext(), ss, "33,24,22", 0, maxWidth);
        }
    }
}
