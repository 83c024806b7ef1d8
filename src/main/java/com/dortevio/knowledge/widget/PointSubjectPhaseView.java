/*
 * Point view for one knowledge item in a subject-phase graph, built on BasePointView. setData
 * stores the bean, hands it to the inherited point view and shows its title parsed as HTML.
 */
package com.dortevio.knowledge.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import com.dortevio.pointline.bean.SimpleKnowledgeBean;
import com.dortevio.pointline.utils.ColorUtils;
import com.dortevio.pointline.view.BasePointView;

public class PointSubjectPhaseView extends BasePointView<SimpleKnowledgeBean.DataBean.DataListBean> {

    private int mSrc;

    public PointSubjectPhaseView(Context context, SimpleKnowledgeBean.DataBean.DataListBean bean) {
        super(context, bean);
    }

    public PointSubjectPhaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointSubjectPhaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setData(SimpleKnowledgeBean.DataBean.DataListBean bean) {
        // mBean, mPoint and mTitle are inherited from BasePointView.
        mBean = bean;
        mPoint.setPointBean(bean);
        mTitle.setText(Html.fromHtml(bean.getTitle()));
    }

    private void initColor(int level) {

        // Maps the level to a drawable resource id through ColorUtils and uses that id as
        // animView's background.
        mSrc = ColorUtils.getColorByLevel(level);
        animView.setBackgroundResource(mSrc);
    }

}
