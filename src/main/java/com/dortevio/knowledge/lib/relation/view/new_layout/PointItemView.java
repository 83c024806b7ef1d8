/*
 * A point view on top of BasePointLayout. setCheckErrorBean binds a CheckErrorBean.Data by finding
 * the matching KnowledgeDirBean.DataBean through KnowledgeStaticData by knowledge id, or by
 * building one from the item's id and name. It then sets the node type and hands the bean to
 * setItem, which sets the label, rebuilds the circle's options and refreshes the circle. An
 * internal listener on mCircleView sends option moves to selectOption, which calls the
 * IOptionListener or opens the knowledge search. It forwards taps to an outside listener only when
 * the point has a name. moveToCenterFun picks "查错因" on its own once relation data is present.
 */
package com.dortevio.knowledge.lib.relation.view.new_layout;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.data.CheckErrorBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.data.OptionInfo;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.knowledge.lib.relation.view.second.CircleViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 点位View（公共部分由BasePointLayout处理，不通用部分(如气泡中的选项点击处理)由子类提供)
 */
public class PointItemView extends BasePointLayout {

    /**
     * Receives only tap events; option moves are handled in this class and never reach it.
     */
    private CircleViewEx.ICircleOptionListener mCircleOptionListener;
    private IOptionListener mOptionListener;
    /**
     * Set by setCheckErrorBean. The "查体系" path reads its knowledge id, so it must be set before
     * that option is chosen or a NullPointerException follows.
     */
    private CheckErrorBean.Data mData;
    // 可移动布局的定位先写到这里吧
    private int mLocationX;
    private int mLocationY;

    public PointItemView(Context context) {
        this(context, null);
    }

    public PointItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PointItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the outside listener. The no-argument override below installs the internal listener
     * on mCircleView.
     */
    public void setCircleOptionListener(CircleViewEx.ICircleOptionListener circleOptionListener) {
        this.mCircleOptionListener = circleOptionListener;
    }

    public void setPointOptionListener(IOptionListener optionListener) {
        this.mOptionListener = optionListener;
    }

    @Override
    protected void setCircleOptionListener() {
        mCircleView.setCircleOptionListener(new CircleViewEx.ICircleOptionListener() {
            @Override
            public void moveInOption(String option) {
                PointItemView.this.selectOption(option);
            }

            @Override
            public void onClick() {
                if (mOriginalItem != null && !TextUtils.isEmpty(mOriginalItem.getKnowledgeName())) {
                    if (mCircleOptionListener != null) {
                        mCircleOptionListener.onClick();
                    }
                } else {
                    // 名字为空，不可点击
                    ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_data_learn_test),
                            false);
                }
            }
        });
    }

    /**
     * Matches the option text exactly and ignores any text it does not know. A null option or a
     * missing mOptionListener stops everything, including "查体系", even though that case does not
     * use the listener.
     */
    private void selectOption(String option) {
        if (option == null || mOptionListener == null) {
            return;
        }
        if ("查错因".equals(option)) {
            // 查错因
            mOptionListener.gotoPreNext(mOriginalItem);
        } else if ("找同类".equals(option)) {
            // 找同类：没有父节点时无同类数据
            if (mOriginalItem != null && mOriginalItem.getFatherBean() != null) {
                // Without a parent bean there is no sibling level to open, so a toast is shown
                // instead.
                mOptionListener.gotoSameLevel(getKnowledgeName(mOriginalItem), mOriginalItem.getFatherBean());
            } else {
                // 无同类数据
                ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_same_data),
                        false);
            }

        } else if ("查体系".equals(option)) {
            // 查体系
            gotoMore();
        } else if ("看属性".equals(option)) {
            // 看属性
            mOptionListener.gotoSeeValue(mOriginalItem);
        }
    }

    private void gotoSameLevel() {
        KnowledgeDirBean.DataBean data = mOriginalItem;
        if (data != null && data.getFatherBean() != null) {
            if (mOptionListener != null) {
                mOptionListener.gotoSameLevel(getKnowledgeName(), data.getFatherBean());
            }
        } else {
            // 无同类数据
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_same_data),
                    false);
        }
    }

    private void gotoPreNext() {
        boolean isXiaoYouDemo = false;
        if (isXiaoYouDemo) {
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_pre_next_data),
                    false);
            return;
        }
        KnowledgeDirBean.DataBean data = mOriginalItem;
        if (data != null && data.isGettingRelationBean()) {
            // 数据正在获取
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_getting_pre_next_data),
                    false);
        } else if (data != null && data.getRelationBean() != null) {
            if (mOptionListener != null) {
                mOptionListener.gotoPreNext(data);
            }
        } else {
            // 数据尚未获取或获取失败
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_pre_next_data),
                    false);
        }
    }

    /**
     * Converts the bound item's numeric knowledge id to a string and opens the knowledge search
     * for the current subject.
     */
    private void gotoMore() {
        String knowledgeId = String.valueOf(mData.getKnowledgeId());
        KnowledgeStaticData.gotoKnowledgeSeach(getContext(), KnowledgeStaticData.getCurSubject(this), knowledgeId);
    }

    private void gotoLearnExeciseTest() {
    }

    @Override
    protected void setOptions() {
        // Skipped once isQuit() reports true, so the options are left as they were.
        if (isQuit()) {
            return;
        }
        // Options are built only for items with nodeType <= 0; a null item or a directory-type
        // node gets an empty option array. They are always added in the order 找同类, 查错因, 看属性. The
        // second constructor argument true is passed for 找同类 when there is no parent and for 看属性
        // when isDir() is true.
        if (mOriginalItem != null && mOriginalItem.getNodeType() <= 0) {
            List<OptionInfo> options = new ArrayList<>();
            if (mOriginalItem.getFatherBean() != null) {
                options.add(new OptionInfo("找同类"));
            } else {
                options.add(new OptionInfo("找同类", true));
            }
            // 查错因完全可以点击
            options.add(new OptionInfo("查错因"));
            if (mOriginalItem.isDir()) {
                options.add(new OptionInfo("看属性", true));
            } else {
                options.add(new OptionInfo("看属性"));
            }
            mCircleView.setOption(options.toArray(new OptionInfo[]{}));
        } else {
            mCircleView.setOption(new OptionInfo[]{});
        }
    }

    /**
     * item must not be null. If the lookup finds nothing, the replacement bean is built from
     * item's id and name. The given nodeType is written onto whichever bean is used, including one
     * that came from KnowledgeStaticData.
     */
    public void setCheckErrorBean(CheckErrorBean.Data item, int nodeType) {
        mData = item;
        KnowledgeDirBean.DataBean dataBean = getCurrentDataBean();
        if (dataBean == null) {
            dataBean = new KnowledgeDirBean.DataBean();
            dataBean.setKnowledgeId(item.getKnowledgeId() + "");
            dataBean.setKnowledgeName(item.getKnowledgeName());
        }
        dataBean.setNodeType(nodeType);
        setItem(dataBean);
    }

    public CheckErrorBean.Data getCheckErrorBean() {
        return mData;
    }

    /**
     * Looks the bean up by the knowledge id turned into a string, and returns null when no data is
     * bound.
     */
    private KnowledgeDirBean.DataBean getCurrentDataBean() {
        if (mData == null) {
            return null;
        }
        int knowledgeId = mData.getKnowledgeId();
        KnowledgeDirBean.DataBean dataBean = KnowledgeStaticData.getDataBeanByKnowledgeId(knowledgeId + "");
        return dataBean;
    }

    /**
     * A null item leaves the current state alone. Otherwise the item becomes mOriginalItem before
     * the options are rebuilt, because setOptions reads it.
     */
    private void setItem(KnowledgeDirBean.DataBean item) {
        if (item == null) {
            return;
        }
        mOriginalItem = item;
        boolean isDir = item.getNodeType() > 0;
        // 如果是目录型，不显示其名字
        if (isDir) {
            mTextView.setText("");
        } else {
            String knowledgeName = null;
            if (item.getKnowledgeName() != null) {
                knowledgeName = item.getKnowledgeName();
            }
            if (knowledgeName != null) {
                mTextView.setText(Html.fromHtml(knowledgeName));
            } else {
                mTextView.setText(null);
            }
        }

        setOptions();

        refreshCircleView();
        updateLocationFlag();
    }

    @Override
    protected boolean moveToCenterFun() {
        OptionInfo[] items = mCircleView.getOption();
        String needOption = null;
        if (Utils.contains(items, "查错因") && mOriginalItem != null && mOriginalItem.getRelationBean() != null) {
            needOption = "查错因";
        }
        if (needOption != null) {
            final String targetOption = needOption;
            post(new Runnable() {
                @Override
                public void run() {
                    selectOption(targetOption);
                }
            });
            return true;
        } else {
            showMoveToCenterTip();
            return false;
        }
    }

    /**
     * Stored position for the movable layout. It is kept only, and nothing in this class applies
     * it.
     */
    public int getLocationX() {
        return mLocationX;
    }

    public void setLocationX(int locationX) {
        this.mLocationX = locationX;
    }

    public int getLocationY() {
        return mLocationY;
    }

    public void setLocationY(int locationY) {
        this.mLocationY = locationY;
    }
}
