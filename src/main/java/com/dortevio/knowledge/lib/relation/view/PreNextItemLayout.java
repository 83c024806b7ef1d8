/*
 * Shows one knowledge point in the pre/next relation diagram as a circle view with a title, and
 * offers options on the circle based on the bound item. An item is bound directly through setItem,
 * or through setReletionBean, which looks the item up by knowledge id in KnowledgeStaticData. Each
 * touch-down asks KnowledgeStaticData's relation provider for relation data. When the answer is
 * for the still-bound item, it is stored on the item and the options are rebuilt. Options chosen
 * on the circle pass through selectOption to the option listener, a toast or the knowledge search,
 * and setPosition and setIsCenterView move the title and circle inside this layout.
 */
package com.dortevio.knowledge.lib.relation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.CirclePosition;
import com.dortevio.knowledge.lib.relation.IGetRelationInfo;
import com.dortevio.knowledge.lib.relation.IGetRelationListener;
import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.data.RelationBean;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/*
    前置后置关系图的每一项
 */
public class PreNextItemLayout extends RelativeLayout {
    // 学练测
    public static final String OPTION_LEARN_EXERCISE_TEST = "学练测";
    private static int[] colorArr = {Color.parseColor("#50ff0000"), Color.parseColor("#5000ff00"), Color.parseColor("#500000ff"), Color.parseColor("#50123456")};
    private static int colorIndex = 0;
    /**
     * Decoded in init; its height is the size onMeasure gives this view.
     */
    private Bitmap mBitmap;

    private IOptionListener mOptionListener;
    private CircleView mCircleView;

    private TextView mTextView;
    private int mDefaultGravity;
    private CirclePosition mPosition;

    /**
     * Every action and option rebuild reads this item; it is replaced only by a non-null setItem.
     */
    private KnowledgeDirBean.DataBean mOriginalItem; // 当前节点
    /**
     * When non-null, gotoMore takes its search id from here instead of from mOriginalItem.
     */
    private RelationBean.Data mReletionBean;
    private PreNextCircleMenuLayout mCircleMenuLayoutEx;
    /**
     * Set on detach so that a relation answer arriving afterwards cannot rebuild the options.
     */
    private boolean mQuitFlag = false;
    private boolean mIsCenterView = false;

    private boolean setColorFlag = false;

    public enum Position {LEFT, CENTER_TOP, RIGHT, CENTER_BOTTOM}

    public PreNextItemLayout(Context context) {
        super(context);
    }

    public PreNextItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreNextItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after inflation because both children are found by id, and onMeasure relies on
     * mCircleView and mBitmap being set here.
     */
    private void init() {
        mCircleView = (CircleView) findViewById(R.id.circleView);
        mTextView = (TextView) findViewById(R.id.text);
        mDefaultGravity = mTextView.getGravity();

        setCircleOptionListener();

        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.option_cancel_nor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hands the circle view this view's grandparent, which must be a ViewGroup by the time
        // this view is attached.
        setMoveViewParentLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From now on setOptions returns at once, so late relation callbacks leave the circle
        // alone.
        setQuit(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int measureCircleHeight = mCircleView.getMeasuredHeight();
        int circleHeight = mBitmap.getHeight();
        int width, height;
        // A wide spec gets half the width minus half the height, for example 1080 by 600 gives 540
        // - 300 = 240 wide and the bitmap height tall. Otherwise the view is a square of the
        // bitmap height. The incoming modes are ignored and both sizes are forced EXACTLY.
        if (widthSize > heightSize) {
            width = widthSize / 2 - heightSize / 2;
            height = circleHeight;
        } else {
            width = circleHeight;
            height = circleHeight;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void setMoveViewParentLayout() {
        // The cast assumes the grandparent is a ViewGroup.
        ViewGroup addViewGroup = (ViewGroup) getParent().getParent();
        mCircleView.setAddViewGroup(addViewGroup);
    }

    private void resetCenterView() {
        if (!isCenterView()) return;
        mCircleView.reset();
    }

    private boolean isPreNextNode() {
        return mReletionBean != null;
    }

    /**
     * If the id lookup finds nothing, the bean is still stored, but the previously bound item and
     * title stay.
     */
    public void setReletionBean(RelationBean.Data reletionBean) {
        mReletionBean = reletionBean;
        KnowledgeDirBean.DataBean preItem = getCurrentDataBean();
        if (preItem != null) {
            setItem(preItem);
        }
    }

    public void setItem(KnowledgeDirBean.DataBean item) {
        // A null item is ignored, so the old item, title and options remain.
        if (item == null) return;
        mOriginalItem = item;
        // 中间视图需要重置
        boolean isCenterView = isCenterView();
        if (isCenterView) {
            resetCenterView();
        }
        // Stays null when the item has no name, which clears the text.
        String title = null;
        // 使用知识点名称
        if (item.getKnowledgeName() != null) {
            title = item.getKnowledgeName();
        }
        mTextView.setText(title);

        setOptions();
    }

    private boolean isMenu() {
        return false;
    }

    /**
     * Options are built in a fixed order: 找同类, then 查错因 only when the item reports haveRelation,
     * then 查体系. An item with relation data gets three options, one without gets two.
     */
    private void setOptions() {
        if (isQuit()) return;
        if (mOriginalItem == null) {
            // With no bound item the circle gets an empty option array rather than keeping stale
            // options.
            mCircleView.setOption(new String[]{});
            return;
        }
        List<String> optionList = new ArrayList<>();
        optionList.add("找同类");
        KnowledgeDirBean.DataBean bean = mOriginalItem;
        if (bean != null && bean.haveRelation()) {
            optionList.add("查错因");
        }
        optionList.add("查体系");
        mCircleView.setOption(optionList.toArray(new String[]{}));
    }

    private PreNextCircleMenuLayout getCircleMenuLayout() {
        // Caches the parent only when it is a PreNextCircleMenuLayout; otherwise null is returned
        // and the parent is checked again on each call.
        if (mCircleMenuLayoutEx != null) return mCircleMenuLayoutEx;
        if (getParent() instanceof PreNextCircleMenuLayout) {
            mCircleMenuLayoutEx = (PreNextCircleMenuLayout) getParent();
        }
        return mCircleMenuLayoutEx;
    }

    // 前后置数据里的供跳转使用的知识点
    private KnowledgeDirBean.DataBean getCurrentDataBean() {
        // The relation data holds an int id, while the static lookup expects a String, so the id
        // is converted first.
        if (mReletionBean == null) return null;
        int knowledgeId = mReletionBean.getKnowledgeId();
        KnowledgeDirBean.DataBean bean = KnowledgeStaticData.getDataBeanByKnowledgeId(String.valueOf(knowledgeId));
        return bean;
    }

    /**
     * Asks the enclosing menu layout to show the father item, or shows a toast when the item has
     * no father.
     */
    private void gotoUpLevel() {
        KnowledgeDirBean.DataBean bean = mOriginalItem;
        if (bean == null) return;
        PreNextCircleMenuLayout parent = getCircleMenuLayout();
        if (parent != null) {
            if (bean.getFatherBean() != null) {
                parent.setItem(bean.getFatherBean());
            } else {
                ToastUtils.getInstance(getContext()).show("没有上一级了", false);
            }
        }
    }

    /**
     * Asks the enclosing menu layout to show this node's own item.
     */
    private void gotoDownLevel() {
        KnowledgeDirBean.DataBean bean = mOriginalItem;
        if (bean == null) return;
        PreNextCircleMenuLayout parent = getCircleMenuLayout();
        if (parent != null) {
            parent.setItem(bean);
        }
    }

    public void setOptionListener(IOptionListener optionListener) {
        this.mOptionListener = optionListener;
    }

    /**
     * The relation bean is attached only after getPreNextInfo's callback succeeds, so until then
     * this shows the toast instead of calling the listener.
     */
    private void gotoPreNext() {
        KnowledgeDirBean.DataBean bean = mOriginalItem;
        if (bean != null && bean.getRelationBean() != null) {
            if (mOptionListener != null) {
                mOptionListener.gotoPreNext(bean);
            }
        } else {
            ToastUtils.getInstance(getContext()).show("没有找到前后置关系数据", false);
        }
    }

    /**
     * Needs a father item; the listener gets null as its first argument and the father as the
     * second.
     */
    private void gotoSameLevel() {
        KnowledgeDirBean.DataBean bean = mOriginalItem;
        if (bean != null && bean.getFatherBean() != null) {
            if (mOptionListener != null) {
                mOptionListener.gotoSameLevel(null, bean.getFatherBean());
            }
        } else {
            ToastUtils.getInstance(getContext()).show("没有找到同类数据", false);
        }
    }

    private void gotoLearnExeciseTest() {
    }

    private void gotoFindError() {
    }

    /**
     * The id comes from mReletionBean when it is set, and otherwise from mOriginalItem.
     */
    private void gotoMore() {
        String selTag;
        if (mReletionBean != null) {
            selTag = String.valueOf(mReletionBean.getKnowledgeId());
        } else if (mOriginalItem != null) {
            selTag = mOriginalItem.getKnowledgeId();
        } else {
            return;
        }
        // Opens the knowledge search for the current subject with the chosen id as the selection.
        KnowledgeStaticData.gotoKnowledgeSeach(getContext(), KnowledgeStaticData.getCurSubject(), selTag);
    }

    /**
     * The option strings must match those added in setOptions exactly; any other string is
     * ignored.
     */
    private void selectOption(String option) {
        if (option == null) return;
        if ("查错因".equals(option)) {// 前后置
            // The center node already is the pre/next view, so it gets a toast instead of
            // navigating again.
            if (isCenterView()) {
                ToastUtils.getInstance(getContext()).show("当前就在前后置视图", false);
            } else {
                gotoPreNext();
            }
        } else if ("找同类".equals(option)) {
            gotoSameLevel();
        } else if ("查体系".equals(option)) {
            gotoMore();
        }
    }

    private void setCircleOptionListener() {
        mCircleView.setCircleOptionListener(new CircleView.ICircleOptionListener() {
            @Override
            public void moveInOption(String option) {
                selectOption(option);
            }

            @Override
            public void onClick() {
                // Assumes setItem has bound an item before the circle is clicked, because the
                // item's name is read directly.
                KnowledgeStaticData.gotoKnowledgeDetailActivity(getContext(), KnowledgeStaticData.getCurSubject(), mOriginalItem.getKnowledgeName());
            }
        });
    }

    // 是否是中间视图
    public void setIsCenterView(boolean isCenterView) {
        mIsCenterView = isCenterView;
        mCircleView.setIsCenterView(isCenterView);
        if (mIsCenterView) {
            RelativeLayout.LayoutParams lp = getNewLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = Utils.dp2px(getContext(), 20);
            mTextView.setLayoutParams(lp);

            RelativeLayout.LayoutParams llp = getNewLayoutParams();
            llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCircleView.setLayoutParams(llp);
        }
    }

    // 是否是中间视图
    private boolean isCenterView() {
        return mIsCenterView;
    }

    private RelativeLayout.LayoutParams getNewLayoutParams() {
        // A fresh params object each time keeps rules from an earlier position from piling up,
        // since setLayoutParams replaces the old params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return lp;
    }

    /*
     设置节点的位置
      */
    public void setPosition(CirclePosition position) {
        // Repeated calls with the same position are skipped. The item's name is read for logging,
        // so an item must be bound before this is called.
        if (mPosition == position) return;
        String title = mOriginalItem.getKnowledgeName();
        Log.i("devtrace", title + ", setPosition " + position);
        mPosition = position;
        // Gravity is reset first because the left-hand branch sets it to RIGHT, which would
        // otherwise carry over to other positions.
        mTextView.setGravity(mDefaultGravity);
        if (position == CirclePosition.CENTER_TOP) {
            RelativeLayout.LayoutParams lp = getNewLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.topMargin = Utils.dp2px(getContext(), 20);
            mTextView.setLayoutParams(lp);

            RelativeLayout.LayoutParams llp = getNewLayoutParams();
            llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCircleView.setLayoutParams(llp);
            Log.i("devtrace", "24 CENTER_TOP " + getWidth() + ", " + getHeight());
        } else if (position == CirclePosition.CENTER_BOTTOM) {
            RelativeLayout.LayoutParams lp = getNewLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = Utils.dp2px(getContext(), 20);
            mTextView.setLayoutParams(lp);

            RelativeLayout.LayoutParams llp = getNewLayoutParams();
            llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCircleView.setLayoutParams(llp);
            Log.i("devtrace", "24 CENTER_BOTTOM " + getWidth() + ", " + getHeight());
        } else if (position == CirclePosition.RIGHT) {
            RelativeLayout.LayoutParams lp = getNewLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // The 150dp margin places the title beside the circle, which is pinned to the left
            // edge.
            lp.leftMargin = Utils.dp2px(getContext(), 150);
            mTextView.setLayoutParams(lp);

            RelativeLayout.LayoutParams llp = getNewLayoutParams();
            llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mCircleView.setLayoutParams(llp);
        } else {
            RelativeLayout.LayoutParams lp = getNewLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = Utils.dp2px(getContext(), 150);
            mTextView.setGravity(Gravity.RIGHT);
            mTextView.setLayoutParams(lp);

            RelativeLayout.LayoutParams llp = getNewLayoutParams();
            llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mCircleView.setLayoutParams(llp);
        }
    }

    // 获取当前知识点的前后置关系数据
    private void getPreNextInfo() {
        IGetRelationInfo iGetRelationInfo = KnowledgeStaticData.getGetRelationInfo();
        // Without a registered relation provider no request is made and the options stay as they
        // are.
        if (iGetRelationInfo == null) return;
        String id = mOriginalItem.getKnowledgeId();
        // Captured so that an answer for an item that has since been replaced is dropped instead
        // of landing on the new item.
        final KnowledgeDirBean.DataBean requestItem = mOriginalItem;
        iGetRelationInfo.getRelationInfo(id, new IGetRelationListener() {
            @Override
            public void onSuccess(RelationBean examReletionBean) {
                if (requestItem != mOriginalItem) return;
                setCurPreNextInfo(examReletionBean);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void setCurPreNextInfo(RelationBean examReletionBean) {
        // Answers with no data are ignored, so the item keeps any relation bean it already had.
        if (examReletionBean == null || !Utils.isNotEmpty(examReletionBean.getData())) return;
        KnowledgeDirBean.DataBean bean = mOriginalItem;
        if (bean != null) {
            bean.setRelationBean(examReletionBean);
            // 有了前后置关系数据后重新设置选项
            setOptions();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down starts a new request, even when relation data is already present, and
        // the event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getPreNextInfo();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setQuit(boolean quitFlag) {
        this.mQuitFlag = quitFlag;
    }

    private boolean isQuit() {
        return mQuitFlag;
    }
}
