/*
 * Compound view for a remark: it inflates role_remark_view into itself. setData then fills the
 * role view from an IPeopleInfo and the comment text from an IComment.
 */
package com.dortevio.midtesting.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting.primary.IComment;
import com.dortevio.midtesting.primary.IPeopleInfo;

/**
 * 评语view
 */

public class RoleRemarkView extends LinearLayout {
    public RoleRemarkView(Context context) {
        super(context);
        init();

    }

    public RoleRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoleRemarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.role_remark_view, this, true);
    }

    /**
     * Each argument is applied on its own, so passing null for one leaves that part untouched
     * while the other is still updated. The comment text is logged, then rendered as HTML.
     */
    public void setData(IPeopleInfo info, IComment comment) {
        if (info != null) {
            DiagnosticResultRoleView ivHead = findViewById(R.id.role);
            ivHead.setData(info);
        }
        if (comment != null) {
            log(" comment = " + comment.getComment());
            TextView tvContent = findViewById(R.id.role_comment);
            tvContent.setText(Html.fromHtml(comment.getComment()));
        }
    }

    /**
     * Logs at level 1 under the fixed tag RoleRemarkView through PrintLog; it is static, so no
     * instance is needed.
     */
    protected static void log(String msg) {
        log(1, msg);
    }

    protected static void log(int level, String msg) {
        String tag = "RoleRemarkView";
        PrintLog.printLog(tag, msg, level);
    }
}
