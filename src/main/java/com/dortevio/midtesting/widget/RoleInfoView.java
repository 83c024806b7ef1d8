/*
 * Compound view that inflates role_info_view into itself and fills its head image and text from an
 * IPeopleInfo.
 */
package com.dortevio.midtesting.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.midtesting.primary.IPeopleInfo;

/***
 * @desc 替换诊断结果报告单的角色头像和内容
 */

public class RoleInfoView extends LinearLayout {

    public RoleInfoView(Context context) {
        super(context);
        init();
    }

    public RoleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoleInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.role_info_view, this, true);
    }

    /**
     * A null info leaves the view as inflated. The content string is parsed as HTML, so its markup
     * is rendered rather than shown literally. The layout must contain the ids content and head,
     * with head being a CircleView.
     */
    public void setPeopleInfo(IPeopleInfo peopleInfo) {
        if (peopleInfo != null) {
            TextView tvContent = findViewById(R.id.content);
            CircleView ivHead = findViewById(R.id.head);
            ivHead.setDrawable(peopleInfo.getHead());
            tvContent.setText(Html.fromHtml(peopleInfo.getContent()));
        }

    }


}
