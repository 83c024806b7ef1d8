/*
 * Shows one knowledge item in the circular relation map as a CircleView icon with a name label,
 * and turns the CircleView's click and option events into navigation. setItem stores the item,
 * recolors the label for items with children and rebuilds the option labels. setPosition and
 * setIsCenterView move the label and the circle to suit the item's place in the ring. Each
 * touch-down starts an asynchronous relation lookup; its result is stored on the item and lets the
 * relation option proceed. Children are looked up in onFinishInflate, so the view must be inflated
 * from a layout holding the circleView and text children, and it must sit two levels below a
 * ViewGroup when attached.
 */
package com.dortevio.knowledge.lib.relation.view;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.dortevio.knowledge.lib.relation.tool.SimpleBitmapCache;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.tool.Utils;

import java.util.ArrayList;
import java.util.List;

public class ItemLayout extends RelativeLayout {

    public static final String SAME_LEVEL = "查看同级";
    public static final String UP_LEVEL = "上一级";
    public static final String DOWN_LEVEL = "下一级";
    public static final String PRE_NEXT_LEVEL = "前后置关系";
    public static final String OPTION_LEARN_EXERCISE_TEST = "学练测";

    private CircleView mCircleView;
    /**
     * Cancel-option icon shared through SimpleBitmapCache; only its height is read, in onMeasure,
     * to size this view.
     */
    private Bitmap mBitmap;
    private TextView mTextView;
    /**
     * Captured from the inflated label so setItem and setPosition2 can restore the default colors
     * and gravity after changing them.
     */
    private ColorStateList mDefaultTextColors;
    private int mDefaultGravity;
    private boolean mIsCenterView = false;

    private CircleMenuLayout mCircleMenuLayoutEx;
    private int mDegree;
    private KnowledgeDirBean.DataBean mOriginalItem;
    private IOptionListener mOptionListener;
    /**
     * Last position applied by setPosition2; it starts null, so the first non-null position always
     * triggers a layout.
     */
    private CirclePosition mPosition;
    private boolean setColorFlag = false;
    private static int[] colorArr = new int[]{Color.parseColor("#50ff0000"), Color.parseColor("#5000ff00"),
            Color.parseColor("#500000ff"), Color.parseColor("#50123456")};
    private static int colorIndex = 0;

    public ItemLayout(Context context) {
        super(context);
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();

    }

    /**
     * Runs once the children exist. The icon is decoded only on a cache miss and then stored, so
     * later items reuse the same Bitmap.
     */
    private void init() {
        mCircleView = (findViewById(R.id.circleView));
        mTextView = findViewById(R.id.text);
        mDefaultTextColors = mTextView.getTextColors();
        mDefaultGravity = mTextView.getGravity();
        setCircleOptionListener();
        int id = R.drawable.option_cancel_nor;
        mBitmap = SimpleBitmapCache.getInstance().get(id);
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(getResources(), id);
            SimpleBitmapCache.getInstance().put(id, mBitmap);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Gives CircleView the grandparent as the group it adds views to; both the parent and the
        // grandparent must exist at attach time.
        setMoveViewParentLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks the view as detached so late asynchronous relation results no longer rebuild the
        // options.
        setQuit(true);

    }

    /**
     * Ignores the incoming modes and measures with exact sizes. Height is always the icon height.
     * Width is also the icon height, unless the offered width exceeds the offered height; then it
     * becomes the gap between a centered square and the edge. Example: 1000 by 600 gives 1000/2 -
     * 600/2 = 200 wide. init must have run first, because mCircleView and mBitmap are read here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mch = mCircleView.getMeasuredHeight();
        int iconHeight = mBitmap.getHeight();

        int width = iconHeight;
        int height = iconHeight;
        if (widthSize > heightSize) {
            width = widthSize / 2 - heightSize / 2;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void setMoveViewParentLayout() {
        ViewGroup vg = ((ViewGroup) getParent().getParent());
        mCircleView.setAddViewGroup(vg);
    }

    private void resetCenterView() {
        if (!isCenterView()) {
            return;
        }
        mCircleView.reset();
    }

    /**
     * A null item is ignored and the old item stays shown. A null name gives an empty label. Items
     * with a non-empty child list get a translucent red label and the others get the default
     * colors; the option labels are then rebuilt for the new item.
     */
    public void setItem(KnowledgeDirBean.DataBean item) {
        if (item == null) {
            return;
        }
        mOriginalItem = item;
        boolean isCenter = isCenterView();
        if (isCenter) {
            resetCenterView();
        }

        String name = null;
        if (item.getKnowledgeName() != null) {
            name = item.getKnowledgeName();
        }
        mTextView.setText(name);
        if(Utils.isNotEmpty(item.getChildList())) {
            mTextView.setTextColor(Color.parseColor("#50ff0000"));
        } else {
            mTextView.setTextColor(mDefaultTextColors);
        }
        setOptions();

    }

    /**
     * An item counts as a menu when it has a non-empty child list; without an item it is never a
     * menu.
     */
    private boolean isMenu() {
        return mOriginalItem != null && Utils.isNotEmpty(mOriginalItem.getChildList());
    }

    /**
     * Does nothing after detach. Without an item the CircleView gets no options. Items with
     * children get two labels and leaf items get three; the extra middle label is the one
     * selectOption sends to gotoPreNext.
     */
    private void setOptions() {
        if (isQuit()) {
            return;
        }
        if (mOriginalItem == null) {
            mCircleView.setOption(new String[]{});
            return;
        }
        List<String> list = new ArrayList<>();
        if (isMenu()) {
            list.add("找同类");
            list.add("查体系");

        } else {
            list.add("找同类");
            list.add("查错因");
            list.add("查体系");
        }

        mCircleView.setOption(list.toArray((new String[]{})));
    }

    /**
     * Caches the parent only when it is a CircleMenuLayout; otherwise returns null and checks
     * again on the next call.
     */
    private CircleMenuLayout getCircleMenuLayout() {
        if (mCircleMenuLayoutEx != null) {
            return mCircleMenuLayoutEx;
        }
        if (getParent() instanceof CircleMenuLayout) {
            mCircleMenuLayoutEx = ((CircleMenuLayout) getParent());
        }
        return mCircleMenuLayoutEx;
    }

    /**
     * Recenters the menu on the item's father, or shows a toast at the top of the tree; does
     * nothing without a CircleMenuLayout parent.
     */
    private void gotoUpLevel() {
        CircleMenuLayout circleMenuLayout = getCircleMenuLayout();
        if (circleMenuLayout != null) {
            if (mOriginalItem.getFatherBean() != null)
                circleMenuLayout.setItem(mOriginalItem.getFatherBean());
            else
                ToastUtils.getInstance(getContext()).show("没有上一级了", false);
        }


    }

    /**
     * Recenters the parent menu on this item itself.
     */
    private void gotoDownLevel() {
        CircleMenuLayout circleMenuLayout = getCircleMenuLayout();
        if (circleMenuLayout != null) {
            circleMenuLayout.setItem(mOriginalItem);
        }
    }
    public void setOptionListener(IOptionListener listener) {
        mOptionListener = listener;
    }

    /**
     * Needs relation data, which arrives only through getPreNextInfo after a touch-down. Until a
     * lookup succeeds, a toast is shown instead of notifying the listener.
     */
    private void gotoPreNext() {
        if (mOriginalItem == null || mOriginalItem.getRelationBean() == null) {
            ToastUtils.getInstance(getContext()).show("没有找到前后置关系数据", false);
            return;
        }
        if (mOptionListener != null) {
            mOptionListener.gotoPreNext(mOriginalItem);
        }
    }


    /**
     * A null bean, such as the father of a root item, shows a toast. Otherwise the listener
     * switches to the same-level view of that bean, with a null search id.
     */
    private void gotoSameLevel(KnowledgeDirBean.DataBean dataBean) {
        if (dataBean != null) {
            if (mOptionListener != null) {
                mOptionListener.gotoSameLevel(null, dataBean);
            }
        } else {
            ToastUtils.getInstance(getContext()).show("没有上一级了", false);
        }
    }

    private void gotoLearnExeciseTest() {

    }

    private void gotoFindError() {

    }

    /**
     * Opens knowledge search for the current subject with this item's id, so an item must have
     * been set.
     */
    private void gotoMore() {
        String id = mOriginalItem.getKnowledgeId();
        KnowledgeStaticData.gotoKnowledgeSeach(getContext(),KnowledgeStaticData.getCurSubject(),id);
    }
    /**
     * Maps a CircleView option label to an action; unknown labels are ignored. The find-same label
     * acts only on the center item, opening the same-level view of its father; other items show a
     * toast.
     */
    private void selectOption(String option) {
        if (option == null) {
            return;
        }
        if ("查错因".equals(option)) {
            gotoPreNext();
        }
        else if ("找同类".equals(option)) {
            if (isCenterView()) {
                gotoSameLevel(mOriginalItem.getFatherBean());
            } else {
                ToastUtils.getInstance(getContext()).show("已经是同类视图了", false);
            }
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
                // Items with children open the same-level view centered on themselves, except the
                // center item, which must be long-pressed. Leaf items open the detail screen by
                // name for the current subject.
                if (isMenu()) {
                    if(isCenterView()) {
                        ToastUtils.getInstance(getContext()).show("中心节点要长按选择",false);
                    } else {
                        gotoSameLevel(mOriginalItem);
                    }
                }
                else {
                    KnowledgeStaticData.gotoKnowledgeDetailActivity(getContext(),
                            KnowledgeStaticData.getCurSubject(),
                            mOriginalItem.getKnowledgeName());
                }
            }
        });
    }

    /**
     * Only true changes the layout: the label is pinned to the bottom with a 20dp margin and the
     * circle is centered horizontally. false updates the flags but keeps the current params.
     */
    public void setIsCenterView(boolean isCenterView) {
        this.mIsCenterView = isCenterView;
        mCircleView.setIsCenterView(isCenterView);
        if (mIsCenterView) {
            RelativeLayout.LayoutParams layoutParams = getNewLayoutParams();
            layoutParams.addRule(CENTER_HORIZONTAL);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = Utils.dp2px(getContext(), 20);
            mTextView.setLayoutParams(layoutParams);

            layoutParams = getNewLayoutParams();
            layoutParams.addRule(CENTER_HORIZONTAL);
            mCircleView.setLayoutParams(layoutParams);
        }
    }

    private boolean isCenterView() {
        return mIsCenterView;
    }

    /**
     * Set on detach and checked by setOptions.
     */
    private boolean mQuitFlag = false;

    /**
     * Returns a fresh WRAP_CONTENT object on each call, since each caller adds its own rules and a
     * shared object would mix them.
     */
    private RelativeLayout.LayoutParams getNewLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }

    /**
     * Same as setPosition2, but also requests a redraw.
     */
    public void setPosition(CirclePosition position) {
        setPosition2(position);
        invalidate();
    }

    /**
     * Skips all work if the position is unchanged. It reads the item's name for logging, so
     * setItem must have run first. Gravity is reset to the default because only the fallback
     * branch changes it.
     */
    public void setPosition2(CirclePosition position) {
        if (mPosition == position) {
            return;
        }
        String name = mOriginalItem.getKnowledgeName();
        Log.i("kmap",name + ", setPosition " + position);
        mPosition = position;
        mTextView.setGravity(mDefaultGravity);
        // Label at the top with a 20dp top margin; circle centered horizontally.
        if (position == CirclePosition.CENTER_TOP) {
            RelativeLayout.LayoutParams layoutParams = getNewLayoutParams();
            layoutParams.addRule(CENTER_HORIZONTAL);
            layoutParams.topMargin = Utils.dp2px(getContext(), 20);
            mTextView.setLayoutParams(layoutParams);

            layoutParams = getNewLayoutParams();
            layoutParams.addRule(CENTER_HORIZONTAL);
            mCircleView.setLayoutParams(layoutParams);
            Log.i("kmap","24 CENTER_TOP " + getWidth() + ", " + getHeight());
        } else if (position == CirclePosition.CENTER_BOTTOM) {
            RelativeLayout.LayoutParams layoutParams = getNewLayoutParams();
            layoutParams.addRule(CENTER_HORIZONTAL);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = Utils.dp2px(getContext(), 20);
            mTextView.setLayoutParams(layoutParams);

            layoutParams = getNewLayoutParams();
            layoutParams.addRule(CENTER_HORIZONTAL);
            mCircleView.setLayoutParams(layoutParams);
            Log.i("kmap","24 CENTER_BOTTOM " + getWidth() + ", " + getHeight());
        } else if (position == CirclePosition.RIGHT) {
            RelativeLayout.LayoutParams layoutParams = getNewLayoutParams();
            layoutParams.addRule(CENTER_VERTICAL);
            layoutParams.leftMargin = Utils.dp2px(getContext(), 150);
            mTextView.setLayoutParams(layoutParams);

            layoutParams = getNewLayoutParams();
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            mCircleView.setLayoutParams(layoutParams);

        } else {
            RelativeLayout.LayoutParams layoutParams = getNewLayoutParams();
            layoutParams.addRule(CENTER_VERTICAL);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = Utils.dp2px(getContext(), 150);
            mTextView.setGravity(Gravity.RIGHT);
            mTextView.setLayoutParams(layoutParams);

            layoutParams = getNewLayoutParams();
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            mCircleView.setLayoutParams(layoutParams);

        }
    }

    /**
     * Returns quietly when no relation provider is registered. Otherwise it asks the provider
     * asynchronously for this item's relations and passes a successful result to
     * setCurPreNextInfo.
     */
    private void getPreNextInfo() {
        IGetRelationInfo getRelationInfo = KnowledgeStaticData.getGetRelationInfo();
        if (getRelationInfo == null) {
            return;
        }
        String knowledgeId = mOriginalItem.getKnowledgeId();
        getRelationInfo.getRelationInfo(knowledgeId, new IGetRelationListener() {
            @Override
            public void onSuccess(RelationBean examReletionBean) {
                setCurPreNextInfo(examReletionBean);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Null results, or results with empty data, are dropped, so the item keeps any earlier
     * relation data. Otherwise the data is stored on the item and the options are rebuilt.
     */
    private void setCurPreNextInfo(RelationBean examReletionBean) {
        if (examReletionBean == null || !Utils.isNotEmpty(examReletionBean.getData())) {
            return;
        }
        if (mOriginalItem != null) {
            mOriginalItem.setRelationBean(examReletionBean);
            setOptions();
        }
    }

    /**
     * Every ACTION_DOWN starts a new relation lookup before the event reaches the children, so the
     * data can arrive before an option is chosen. Other actions pass through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getPreNextInfo();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setQuit(boolean quit) {
        this.mQuitFlag = quit;
    }

    private boolean isQuit() {
        return mQuitFlag;
    }
}
