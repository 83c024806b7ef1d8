/*
 * A Dialog that shows the ce_dialog_loading layout with an optional title and message. Both
 * constructors store their arguments first and then call init, because init reads title, content
 * and addDimBehind. init sets up the window, requests the window feature and only then sets the
 * content view, since Android throws if a feature is requested after content is set. Touching
 * outside the dialog does not close it.
 */
package com.dortevio.exam;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.util.StringUtil;

public class ExamLoading extends Dialog {
    /**
     * Defaults to true, so the three-argument constructor dims the screen behind the dialog to
     * 0.6.
     */
    private boolean addDimBehind = true;
    private String title;
    private String content;

    public ExamLoading(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
        this.init();
    }

    public ExamLoading(Context context, String title, String content, boolean addDimBehind) {
        super(context);
        this.title = title;
        this.content = content;
        this.addDimBehind = addDimBehind;
        this.init();
    }

    private void init() {
        Window window = this.getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFormat(-2);
        window.addFlags(256);
        window.addFlags(65536);

        // Both branches add the same flag and only the dim amount differs: 0.6 darkens the screen
        // behind, while 0.0 leaves it unchanged.
        if (this.addDimBehind) {
            window.addFlags(2);
            window.setDimAmount(0.6F);
        } else {
            window.addFlags(2);
            window.setDimAmount(0.0F);
        }

        window.requestFeature(1);
        this.setContentView(R.layout.ce_dialog_loading);
        this.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView)this.findViewById(R.id.tv_title);
        TextView exitContent = (TextView)this.findViewById(R.id.exit_content);
        // When StringUtil.isEmpty reports the title or content empty, the layout's own text for
        // that view stays.
        if (!StringUtil.isEmpty(this.title)) {
            tvTitle.setText(this.title);
        }

        if (!StringUtil.isEmpty(this.content)) {
            exitContent.setText(this.content);
        }

    }
}
