/*
 * Stacks two full-size relation views, a same-level circle menu and a pre/next circle menu, with a
 * mode title in the top-left corner, and shows one of them at a time. Both menus share one
 * IOptionListener whose callbacks call setSame or setPreNext, so choosing an option in either menu
 * switches the visible mode and loads the chosen item.
 */
package com.dortevio.knowledge.lib.relation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.tool.Utils;

public class KnowledgeLayout extends RelativeLayout {

    /**
     * Title texts shown in mNameText for the same-level and pre/next modes.
     */
    private final String SAME_MODE = "同类视图";
    private final String PRE_NEXT_MODE = "前后置视图";
    private CircleMenuLayout mCircleLayout;
    private PreNextCircleMenuLayout mPreNextLayout;
    private TextView mNameText;
    public KnowledgeLayout(Context context) {
        super(context);
        init();
    }

    public KnowledgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KnowledgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Order matters: the pre/next layout is added after the circle layout and the title last, so
     * later views draw on top. mOptionListener is already assigned here, because field
     * initializers run before the constructor body calls init.
     */
    private void init() {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCircleLayout = new CircleMenuLayout(getContext());
        mPreNextLayout = new PreNextCircleMenuLayout(getContext());
        addView(mCircleLayout,layoutParams);

        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mPreNextLayout,layoutParams);
        mCircleLayout.setOptionListener(this.mOptionListener);
        mPreNextLayout.setOptionListener(this.mOptionListener);
        mNameText = new TextView(getContext());
        mNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Utils.dp2px(getContext(),30);
        layoutParams.leftMargin = Utils.dp2px(getContext(),30);
        addView(mNameText,layoutParams);

        mPreNextLayout.setBackgroundColor(Color.parseColor("#30f58220"));
    }

    /**
     * Sends both pre/next callbacks to setPreNext and the same-level callback to setSame, ignoring
     * the search id.
     */
    private IOptionListener mOptionListener = new IOptionListener() {
        @Override
        public void gotoPreNext(KnowledgeDirBean.DataBean item) {
            setPreNext(item);
        }

        @Override
        public void gotoPreNextLocation(KnowledgeDirBean.DataBean iitem) {
            setPreNext(iitem);
        }

        @Override
        public void gotoSameLevel(String seachId, KnowledgeDirBean.DataBean item) {
            setSame(item);
        }

        @Override
        public void gotoSeeValue(KnowledgeDirBean.DataBean item) {

        }

        @Override
        public void gotoLearnExeciseTest(KnowledgeDirBean.DataBean item) {

        }
    };

    /**
     * INVISIBLE hides the pre/next layout but keeps its space, so both layouts keep their size
     * across mode switches.
     */
    public void setSame(KnowledgeDirBean.DataBean item) {
        mNameText.setText(SAME_MODE);
        mCircleLayout.setVisibility(VISIBLE);
        mCircleLayout.setItem(item);
        mPreNextLayout.setVisibility(INVISIBLE);
    }

    public void setPreNext(KnowledgeDirBean.DataBean item) {
        mNameText.setText(PRE_NEXT_MODE);
        mCircleLayout.setVisibility(INVISIBLE);
        mPreNextLayout.setVisibility(VISIBLE);
        mPreNextLayout.setItem(item);
    }

    /**
     * isShown is false unless this view and every ancestor are visible and attached, so the result
     * reflects the screen, not just the last mode set.
     */
    public boolean isShowPreNext() {
        return mPreNextLayout != null && mPreNextLayout.isShown();
    }

}
