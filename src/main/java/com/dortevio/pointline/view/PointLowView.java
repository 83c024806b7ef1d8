/*
 * Point view for LowKnowledgeBean items. setData stores the bean, gives it to the point image and
 * shows its knowledge name as the title. setTextElliptical reads mBean, so it must follow setData.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dortevio.pointline.bean.LowKnowledgeBean;

public class PointLowView extends BasePointView<LowKnowledgeBean.DataBean> {
    public PointLowView(Context context, LowKnowledgeBean.DataBean bean) {
        super(context, bean);
    }

    public PointLowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointLowView(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setData(LowKnowledgeBean.DataBean bean) {
        mBean = bean;

        mPoint.setPointBean(bean);
        mTitle.setText(bean.getKnowledgeName());
    }

    public void setPointBackground(Drawable p) {
        mPoint.setBackground(p);
    }

    /**
     * Truncates only names longer than letterLen, e.g. "abcdefgh" with 5 becomes "abcde...". Empty
     * or short names keep the text setData gave them.
     */
    public void setTextElliptical(int letterLen) {
        if (!TextUtils.isEmpty(mBean.getKnowledgeName()) && mBean.getKnowledgeName()
                .length() > letterLen) {
            String substring = mBean.getKnowledgeName().substring(0, letterLen);
            mTitle.setText(substring + "...");
        }
    }

}
