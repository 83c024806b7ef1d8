/*
 * Stand-in for kbiakov's CodeView (io.github.kbiakov.codeview, served only by JitPack): a view
 * for source code. FlexibleRichTextView shows code as plain monospace text, so this is only the
 * type FlexibleRichTextViewExt tests for.
 */
package io.github.kbiakov.codeview;

import android.content.Context;
import android.widget.RelativeLayout;

public class CodeView extends RelativeLayout {
    public CodeView(Context context) {
        super(context);
    }
}
