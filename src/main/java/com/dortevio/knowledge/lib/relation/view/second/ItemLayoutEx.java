/*
 * Renders one knowledge item as a labelled circle with three options, and serves both as the
 * centre and as a rim item of a circular menu. setItem stores the item, resets the centre state,
 * sets the name from HTML and then builds the options, so every handler reads mOriginalItem as the
 * last setItem left it. Touch input arrives through the listener that setCircleOptionListener
 * installs. Moving into an option goes to selectOption, which dispatches by option label, and a
 * tap opens a same-level menu or the detail screen. Navigation that leaves this view is handed to
 * mOptionListener, and missing data is reported with toast messages.
 */
package com.dortevio.knowledge.lib.relation.view.second;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.data.OptionInfo;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.knowledge.lib.relation.view.CircleMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class ItemLayoutEx extends BaseItemLayout
{
    /**
     * Parent cached by getCircleMenuLayout; it stays null until the parent is a CircleMenuLayout.
     */
    private CircleMenuLayout mCircleMenuLayoutEx;

    public ItemLayoutEx(Context context)
    {
        super(context);
    }

    public ItemLayoutEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ItemLayoutEx(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    protected void setCircleOptionListener()
    {
        mCircleView.setCircleOptionListener(new CircleViewEx.ICircleOptionListener()
        {
            public void moveInOption(String optionName)
            {
                ItemLayoutEx.this.selectOption(optionName);
            }

            public void onClick()
            {
                // Items with children act as menus. Tapping the centre one only shows a tip, while
                // tapping a rim menu item opens that item's own level.
                if (ItemLayoutEx.this.isMenu()) {
                    if (ItemLayoutEx.this.isCenterView()) {
                        ToastUtils.getInstance(ItemLayoutEx.this.getContext()).show(ItemLayoutEx.this.getResources().getString(R.string.kp_center_tip), false);
                    }else {
                        ItemLayoutEx.this.gotoSameLevel(ItemLayoutEx.this.getKnowledgeName(ItemLayoutEx.this.mOriginalItem), ItemLayoutEx.this.mOriginalItem);
                    }
                }else{
                    // Leaf items open the detail screen by their name, so a missing or empty name
                    // shows a tip instead.
                    if (ItemLayoutEx.this.mOriginalItem == null || TextUtils.isEmpty(ItemLayoutEx.this.mOriginalItem.getKnowledgeName())) {
                        ToastUtils.getInstance(ItemLayoutEx.this.getContext()).show(ItemLayoutEx.this.getResources().getString(R.string.kp_no_data_learn_test), false);
                    }else{
                        KnowledgeStaticData.gotoKnowledgeDetailActivity(ItemLayoutEx.this.getContext(), KnowledgeStaticData.getCurSubject(ItemLayoutEx.this), ItemLayoutEx.this.mOriginalItem.getKnowledgeName());
                    }
                }
            }
        });
    }

    private void gotoPreNext(){
        boolean debug = false;
        if (debug) {
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_pre_next_data),false);
            return;
        }

        // While the relation data is still loading, a tip is shown. Once the data is loaded it
        // goes to the listener, and if there is no listener nothing happens.
        if (this.mOriginalItem != null && this.mOriginalItem.isGettingRelationBean()) {
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_getting_pre_next_data), false);
        } else if (this.mOriginalItem != null && this.mOriginalItem.getRelationBean() != null)
        {
            if (this.mOptionListener != null) {
                this.mOptionListener.gotoPreNext(this.mOriginalItem);
            }
        }
        else {
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_pre_next_data), false);
        }
    }

    private void gotoSameLevel(String knowledgeName, KnowledgeDirBean.DataBean dataBean) {
        // A null target shows a tip, and a null listener makes the call do nothing.
        if (dataBean != null) {
            if (mOptionListener != null) {
                mOptionListener.gotoSameLevel(knowledgeName, dataBean);
            }
        } else {
            ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_upper_data), false);
        }
    }

    private void gotoLearnExeciseTest()
    {
    }

    private void gotoFindError() {
    }

    private void gotoMore() {
        // mOriginalItem must be set here, since its id is read without a check.
        String id = this.mOriginalItem.getKnowledgeId();
        KnowledgeStaticData.gotoKnowledgeSeach(getContext(), KnowledgeStaticData.getCurSubject(this), id);
    }

    private void selectOption(String optionName)
    {
        // Null labels and labels that match none of the branches are ignored.
        if (optionName == null) {
            return;
        }
        if ("查错因".equals(optionName)) {
            gotoPreNext();
        } else if ("找同类".equals(optionName)) {
            // A father item is required. Only the centre view opens the father's level, while a
            // rim item shows a tip instead.
            if ((this.mOriginalItem != null) && (this.mOriginalItem.getFatherBean() != null)) {
                if (isCenterView()) {
                    gotoSameLevel(getKnowledgeName(this.mOriginalItem), this.mOriginalItem.getFatherBean());
                } else {
                    ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_same_exist), false);
                }
            }else {
                ToastUtils.getInstance(getContext()).show(getResources().getString(R.string.kp_no_same_data), false);
            }
        } else if ("查体系".equals(optionName)) {
            gotoMore();
        } else if ("看属性".equals(optionName) && this.mOptionListener != null) {
            this.mOptionListener.gotoSeeValue(this.mOriginalItem);
        }
    }

    public void setItem(KnowledgeDirBean.DataBean item)
    {
        Log.e("lugx","1211 setItem");
        // A null item leaves the previous item and its display in place.
        if (item == null) {
            return;
        }
        this.mOriginalItem = item;
        // The centre view is reset before the new content is applied.
        boolean isCenterView = isCenterView();
        if (isCenterView) {
            resetCenterView();
        }

        String name = null;
        if (this.mOriginalItem.getKnowledgeName() != null) {
            name = this.mOriginalItem.getKnowledgeName();
        }

        if (name != null) {
            // The name is parsed as HTML, so any markup in it is rendered rather than shown as
            // text. A null name clears the label.
            this.mTextView.setText( Html.fromHtml(name));
        } else {
            this.mTextView.setText(null);
        }
        // After the text is set, the options, the circle drawing and the location flag are
        // refreshed in this order.
        setOptions();
        refreshCircleView();
        updateLocationFlag();
    }

    private boolean isMenu()
    {
        // An item counts as a menu only when its child list is non-empty.
        return (this.mOriginalItem != null) && (Utils.isNotEmpty(this.mOriginalItem.getChildList()));
    }

    protected void setOptions()
    {
        // Nothing is rebuilt once isQuit reports true.
        if (isQuit()) {
            return;
        }
        if (this.mOriginalItem == null) {
            this.mCircleView.setOption(new OptionInfo[0]);
            return;
        }
        // Directory items build their options at once. Other items call getNetOptions until
        // mSaveBean is set, and from then on build the options from it.
        if (this.mOriginalItem.isDir()) {
            setNetOptions();
        } else if (this.mSaveBean == null) {
            getNetOptions();
        } else {
            setNetOptions();
        }
    }

    /**
     * Always adds three options in a fixed order, and marks an option with true when its data is
     * missing. Same-level is marked when there is no father item, error-check is marked unless the
     * saved data has isCheckError above 0, and attributes are marked for directory items.
     */
    protected void setNetOptions()
    {
        List<OptionInfo> list = new ArrayList<OptionInfo>();
        if (this.mOriginalItem.getFatherBean(false) != null) {
            list.add(new OptionInfo("找同类"));
        }else{
            list.add(new OptionInfo("找同类", true));
        }
        if ((this.mSaveBean != null) && (this.mSaveBean.getData() != null) && (this.mSaveBean.getData().getIsCheckError() > 0)) {
            list.add(new OptionInfo("查错因"));
        }else{
            list.add(new OptionInfo("查错因", true));
        }
        if (this.mOriginalItem.isDir()) {
            list.add(new OptionInfo("看属性", true));
        }else{
            list.add(new OptionInfo("看属性"));
        }
        this.mCircleView.setOption((OptionInfo[])list.toArray(new OptionInfo[0]));
    }

    private CircleMenuLayout getCircleMenuLayout() {
        if (this.mCircleMenuLayoutEx != null) {
            return this.mCircleMenuLayoutEx;
        }
        // The parent is cached only when it is a CircleMenuLayout. Otherwise null is returned, and
        // the lookup is tried again on the next call.
        if ((getParent() instanceof CircleMenuLayout)) {
            this.mCircleMenuLayoutEx = ((CircleMenuLayout)getParent());
        }
        return this.mCircleMenuLayoutEx;
    }

    protected boolean moveToCenterFun()
    {
        // A menu item opens its level in a posted Runnable, so the jump runs after the current
        // event has been handled, and the method returns true. Other items show a tip and return
        // false.
        if (this.isMenu()) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    ItemLayoutEx.this.gotoSameLevel(ItemLayoutEx.this.getKnowledgeName(ItemLayoutEx.this.mOriginalItem), ItemLayoutEx.this.mOriginalItem);
                }
            });
            return true;
        }

        showMoveToCenterTip();
        return false;
    }
}
