/*
 * Drives one knowledge item in a circle-menu view. setReletionBean turns a RelationBean.Data into
 * a KnowledgeDirBean.DataBean, shows its name, and builds the menu options from that bean and the
 * inherited mSaveBean. Moving into an option runs selectOption, which hands off to mOptionListener
 * or opens another activity; a click on the centre opens the detail page. Most handlers read
 * mOriginalItem and mReletionBean, so setReletionBean must run first.
 */
package com.dortevio.knowledge.lib.relation.view.second;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.data.OptionInfo;
import com.dortevio.knowledge.lib.relation.data.RelationBean;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 搜索页 中间部分 左侧部分 一个Item 的布局
 * 点击中心跳转到详情
 */
public class PreNextItemLayoutEx extends BaseItemLayout {

    public PreNextItemLayoutEx(Context context) {
        super(context);
    }

    public PreNextItemLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreNextItemLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setCircleOptionListener() {
        // Moving into an option passes its label to selectOption, while a plain click on the
        // centre opens the detail page.
        mCircleView.setCircleOptionListener(new CircleViewEx.ICircleOptionListener() {
            @Override
            public void moveInOption(String optionName) {
                selectOption(optionName);
            }

            @Override
            public void onClick() {
                // The detail page is keyed by knowledge name, so a missing bean or an empty name
                // shows a no-data toast instead.
                if (mOriginalItem != null && !TextUtils.isEmpty(mOriginalItem.getKnowledgeName())) {
                    KnowledgeStaticData.gotoKnowledgeDetailActivity(
                            getContext(),
                            KnowledgeStaticData.getCurSubject(PreNextItemLayoutEx.this),
                            mOriginalItem.getKnowledgeName()
                    );
                } else {
                    ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_data_learn_test), false);
                }
            }
        });
    }

    private void selectOption(String optionName) {
        selectOption(optionName, false);
    }

    /**
     * Labels are matched exactly, and an unknown label or null does nothing. Only the 查错因 branch
     * uses isMoveCenter, and 看属性 is skipped silently when no listener is set.
     */
    private void selectOption(String optionName, boolean isMoveCenter) {
        if (optionName == null) return;
        if ("查错因".equals(optionName)) {//查前因后果
            gotoPreNext(isMoveCenter);

        } else if ("找同类".equals(optionName)) {//找同级
            gotoSameLevel();

        } else if ("查体系".equals(optionName)) {//查体系
            gotoMore();

        } else if ("看属性".equals(optionName) && mOptionListener != null) {//显示属性
            mOptionListener.gotoSeeValue(mOriginalItem);

        }
    }

    /**
     * 找 同级
     */
    private void gotoSameLevel() {
        KnowledgeDirBean.DataBean dataBean = mOriginalItem;
        do {
            // The loop body runs once. It returns early when there is no item or no father bean,
            // because the listener is handed the father bean.
            if (dataBean == null || dataBean.getFatherBean() == null) {
                ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_same_data), false);
                return;
            }

            if (mOptionListener != null) {
                mOptionListener.gotoSameLevel(getKnowledgeName(), dataBean.getFatherBean());
            }
        } while (false);
    }


    /**
     * 联想阅读
     *
     * @param isMoveCenter 是否移动至中间
     */
    private void gotoPreNext(boolean isMoveCenter) {
        boolean debug = false;
        if (debug) {//调试，无数据提示
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_pre_next_data), false);
            return;
        }

        KnowledgeDirBean.DataBean dataBean = mOriginalItem;
        // This single pass sorts three cases. A fetch still running shows a wait toast. An
        // existing relation bean breaks out to the listener call. Anything else, such as a null
        // item or no relation bean yet, shows a no-data toast.
        do {
            if (dataBean != null && dataBean.isGettingRelationBean()) {//正在获得中，请稍等
                ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_getting_pre_next_data), false);
                return;
            }

            if (dataBean != null && dataBean.getRelationBean() != null) {
                break;
            }
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_pre_next_data), false);
            return;
        } while (false);

        if (mOptionListener != null) {
            // isMoveCenter is true only when reached from moveToCenterFun, and it picks the
            // location variant of the callback.
            if (isMoveCenter) {
                mOptionListener.gotoPreNextLocation(dataBean);
            } else {
                mOptionListener.gotoPreNext(dataBean);
            }
        }
    }

    private void gotoMore() {
        // The numeric id is passed as decimal text, so 42 becomes "42".
        String id = String.valueOf(mReletionBean.getKnowledgeId());
        KnowledgeStaticData.gotoKnowledgeSeach(
                getContext(),
                KnowledgeStaticData.getCurSubject(this), id);
    }

    private void gotoLearnExeciseTest() {
    }


    /**
     * 设置选项
     */
    @Override
    protected void setOptions() {
        if (isQuit()) {
            return;
        }

        // There are three paths. No item gives an empty option array. A directory, or an item
        // whose mSaveBean is present, builds options at once. Otherwise getNetOptions is left to
        // supply them.
        if (mOriginalItem == null) {
            mCircleView.setOption(new OptionInfo[0]);
        } else {
            if (mOriginalItem.isDir()) {
                setNetOptions();
            } else if (mSaveBean == null) {
                getNetOptions();
            } else {
                setNetOptions();
            }
        }
    }

    @Override
    protected void setNetOptions() {

        // This always yields three options in the order 找同类, 查错因, 看属性, and each gets the extra
        // true flag when its condition fails. Example: a directory with a father and no mSaveBean
        // gives 找同类 plain, 查错因 flagged and 看属性 flagged.
        List<OptionInfo> list = new ArrayList<>();
        if (mOriginalItem.getFatherBean(false) != null) {
            list.add(new OptionInfo("找同类"));
        } else {
            list.add(new OptionInfo("找同类", true));
        }

        // A null mSaveBean or null data counts the same as getIsCheckError() of zero.
        if (mSaveBean != null && mSaveBean.getData() != null && mSaveBean.getData().getIsCheckError() > 0) {
            list.add(new OptionInfo("查错因"));
        } else {
            list.add(new OptionInfo("查错因", true));
        }

        if (mOriginalItem.isDir()) {
            list.add(new OptionInfo("看属性", true));
        } else {
            list.add(new OptionInfo("看属性"));
        }

        OptionInfo[] options = list.toArray(new OptionInfo[]{});
        mCircleView.setOption(options);
    }

    @Override
    protected boolean moveToCenterFun() {
        OptionInfo[] optionInfos = mCircleView.getOption();
        String targetOption = null;
        // Centering is handled only when 查错因 is offered and the relation bean has already arrived.
        // The selection is posted, so it runs after this call returns, and true reports that it
        // was queued. Otherwise a tip is shown and false is returned.
        if (Utils.contains(optionInfos, "查错因") && mOriginalItem != null && mOriginalItem.getRelationBean() != null) {
            targetOption = "查错因";
        }

        if (targetOption != null) {
            final String targetOptionTmp = targetOption;
            post(new Runnable() {
                @Override
                public void run() {
                    selectOption(targetOptionTmp, true);
                }
            });
            return true;
        }

        showMoveToCenterTip();
        return false;
    }


    /**
     * 设置数据
     */

    private RelationBean.Data mReletionBean;

    /**
     * 设置 item 数据 相关数据全部清除再进行构建
     */
    public void setReletionBean(RelationBean.Data knowledgeDirBean) {
        // The field must be set before the lookup, because getCurrentDataBean reads it. A bean
        // already held under the same id is reused. Otherwise a fresh one is built, so id 7
        // becomes knowledge id "7". Either way dataBean is non-null by the time setItem runs.
        this.mReletionBean = knowledgeDirBean;
        KnowledgeDirBean.DataBean dataBean;
        do {
            dataBean = getCurrentDataBean();
            if (dataBean != null) {
                break;
            }

            dataBean = new KnowledgeDirBean.DataBean();
            dataBean.setKnowledgeId("" + knowledgeDirBean.getKnowledgeId());
            dataBean.setKnowledgeName(knowledgeDirBean.getKnowledgeName());
            dataBean.setNodeType(knowledgeDirBean.getKnowledgeType());
        } while (false);

        if (dataBean != null) {
            setItem(dataBean);
        }
    }

    public RelationBean.Data getReletionBean() {
        return this.mReletionBean;
    }

    private KnowledgeDirBean.DataBean getCurrentDataBean() {
        // Returns null when no relation data is set; otherwise it returns what KnowledgeStaticData
        // holds for the id text, which may itself be null.
        if (mReletionBean == null) {
            return null;
        }

        int knowledgeId = mReletionBean.getKnowledgeId();
        KnowledgeDirBean.DataBean dataBean = KnowledgeStaticData.getDataBeanByKnowledgeId(String.valueOf(knowledgeId));
        return dataBean;
    }

    /**
     * 设置 item 数据,相关数据全部清除再进行构建
     */
    private void setItem(KnowledgeDirBean.DataBean vData) {
        if (vData == null) {
            return;
        }
        this.mOriginalItem = vData; //保存原始数据


        final boolean isCenterView = isCenterView();

        if (isCenterView) {
            resetCenterView();//完全初始化状态
        }

        String btnTxt = null;
        if (vData.getKnowledgeName() != null) {
            btnTxt = vData.getKnowledgeName();
        }

        if (btnTxt != null) {
            // The name is parsed as HTML, so markup in it is rendered; a null name clears the
            // label.
            mTextView.setText(Html.fromHtml(btnTxt));//真实知识点
        } else {//中间无数据
            mTextView.setText(null);//选择知识点
        }

        // Options are rebuilt before refreshCircleView runs, so the circle view is refreshed after
        // the option array may have been replaced.
        setOptions();//获得 完成，重新 设置选择若知识点
        refreshCircleView();//重置circleView 数据
        updateLocationFlag();//设置标识，表示当前状态 出于中间还是被 选中的 两个状态
    }

    @Override
    public RelationBean.Data getRelationBean() {
        return this.mReletionBean;
    }
}
