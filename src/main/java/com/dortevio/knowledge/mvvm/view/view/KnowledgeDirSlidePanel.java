/*
 * A five-level, side-by-side directory browser built from five RecyclerViews, where each deeper
 * level overlaps the one before it. Every adapter reports clicks to one shared listener. That
 * listener records the selection, and for a type-1 entry whose children are all type 1 it slides
 * the next level in with those children. For other entries it refreshes them in place or leaves
 * the expansion to a later updateKnowledgeState call that matches the same level and id. A
 * horizontal swipe drags the deepest visible level, and on release the level either slides off to
 * the right or springs back. onFinishInflate must bind the five children before any data method is
 * called.
 */
package com.dortevio.knowledge.mvvm.view.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeEnglishDirAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：英文知识点目录动画
 */
public class KnowledgeDirSlidePanel extends ViewGroup {

    /**
     * Each visible level's left edge sits at the previous left plus 0.65 × the previous measured
     * width. With a 400px first list and no padding, the second list starts at 260, so it covers
     * the right 140px of the first.
     */
    private static final float WIDTH_SCALE = 0.65f;

    /**
     * The down point is captured in onInterceptTouchEvent or onTouchEvent; mXmove holds the last x
     * at which the dragged view actually moved.
     */
    private int mXdown = 0;
    private int mXmove = 0;
    private int mYdown = 0;
    private int mYmove = 0;
    /**
     * The signed x step of the most recent move that changed x; on ACTION_UP its sign decides
     * whether the level is dismissed or sprung back.
     */
    private int mLastDelta = 0;

    private int mTouchSlop = 0;
    /**
     * The level currently being dragged; it is chosen once a horizontal drag is recognised and
     * cleared on ACTION_UP.
     */
    private View mTouchingView;
    private Context mContext;

    private RecyclerView mFirstView;
    private KnowledgeEnglishDirAdapter mFirstAdapter;

    private RecyclerView mSecondView;
    private KnowledgeEnglishDirAdapter mSecondAdapter;

    private RecyclerView mThirdView;
    private KnowledgeEnglishDirAdapter mThirdAdapter;

    private RecyclerView mFourthView;
    private KnowledgeEnglishDirAdapter mFourthAdapter;

    private RecyclerView mFifthView;
    private KnowledgeEnglishDirAdapter mFifthAdapter;

    private KnowledgeEnglishDirAdapter.IOnItemClickListener mItemClickCallback;
    /**
     * Holds a private copy of the last list passed to setDataList; the same instance is cleared
     * and refilled on later calls.
     */
    private List<KnowledgeEnglishDirBean.DataBean> mDataList;

    /**
     * The level and item of the last click, set before any other click handling so
     * updateKnowledgeState can drop results for an item that is no longer selected.
     */
    private int mSelectIndex;
    private KnowledgeEnglishDirBean.DataBean mSelectDataBean;

    /**
     * 更新内容回调接口
     */
    public interface OnContentUpdateListener {
        /**
         * Called by updateContent at the moment the list should receive its new data: after the
         * slide-out ends, or before a hidden list is shown.
         */
        void onContentUpdate(View contentView);
    }

    public KnowledgeDirSlidePanel(Context context) {
        super(context);
        mContext = context;
        // All three constructors store the context and read the platform touch slop, which gates
        // both drag interception and drag start.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public KnowledgeDirSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public KnowledgeDirSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain children with these five ids. mItemClickListener is a
        // field initializer, so it is already assigned when this runs, even though it appears
        // further down the source.
        mFirstView = findViewById(R.id.first_menu);
        mSecondView = findViewById(R.id.second_menu);
        mThirdView = findViewById(R.id.third_menu);
        mFourthView = findViewById(R.id.fourth_menu);
        mFifthView = findViewById(R.id.fifth_menu);

        // Each adapter receives its level number 0–4 and the same listener, so clicks from every
        // level funnel into one handler.
        mFirstAdapter = new KnowledgeEnglishDirAdapter(mContext, 0);
        mSecondAdapter = new KnowledgeEnglishDirAdapter(mContext, 1);
        mThirdAdapter = new KnowledgeEnglishDirAdapter(mContext, 2);
        mFourthAdapter = new KnowledgeEnglishDirAdapter(mContext, 3);
        mFifthAdapter = new KnowledgeEnglishDirAdapter(mContext, 4);

        mFirstAdapter.setOnItemClickListener(mItemClickListener);
        mSecondAdapter.setOnItemClickListener(mItemClickListener);
        mThirdAdapter.setOnItemClickListener(mItemClickListener);
        mFourthAdapter.setOnItemClickListener(mItemClickListener);
        mFifthAdapter.setOnItemClickListener(mItemClickListener);

        // Each list gets its own LinearLayoutManager because a RecyclerView LayoutManager can only
        // be attached to one RecyclerView at a time.
        LinearLayoutManager layoutManagerFirst = new LinearLayoutManager(mContext);
        mFirstView.setLayoutManager(layoutManagerFirst);

        LinearLayoutManager layoutManagerSecond = new LinearLayoutManager(mContext);
        mSecondView.setLayoutManager(layoutManagerSecond);

        LinearLayoutManager layoutManagerThird = new LinearLayoutManager(mContext);
        mThirdView.setLayoutManager(layoutManagerThird);

        LinearLayoutManager layoutManagerFourth = new LinearLayoutManager(mContext);
        mFourthView.setLayoutManager(layoutManagerFourth);

        LinearLayoutManager layoutManagerFifth = new LinearLayoutManager(mContext);
        mFifthView.setLayoutManager(layoutManagerFifth);

        mFirstView.setAdapter(mFirstAdapter);
        mSecondView.setAdapter(mSecondAdapter);
        mThirdView.setAdapter(mThirdAdapter);
        mFourthView.setAdapter(mFourthAdapter);
        mFifthView.setAdapter(mFifthAdapter);
    }

    /**
     * 显示书本一级目录列表
     *
     * @param list
     */
    public void setDataList(List<KnowledgeEnglishDirBean.DataBean> list) {
        // A null list is ignored and the panel keeps whatever it showed before.
        if (list == null) {
            return;
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>(list);
        } else {
            mDataList.clear();
            mDataList.addAll(list);
        }
        // Resets the panel to only the first level. The first adapter receives the caller's list
        // rather than the internal copy.
        if (mFirstView != null) {
            mFirstView.setVisibility(VISIBLE);
            mFirstAdapter.setDataList(list);
        }
        if (mSecondView != null) {
            mSecondView.setVisibility(GONE);
        }
        if (mThirdView != null) {
            mThirdView.setVisibility(GONE);
        }
        if (mFourthView != null) {
            mFourthView.setVisibility(GONE);
        }
        if (mFifthView != null) {
            mFifthView.setVisibility(GONE);
        }
    }

    /**
     * 更新知识点状态
     *
     * @param index
     * @param bean     传递过来的数据对象
     * @param testItem
     */
    public void updateKnowledgeState(int index, KnowledgeEnglishDirBean.DataBean bean, List<KnowledgeEnglishDirBean.DataBean> testItem) {

        // Applies only when the level index and the id (compared with equals) match the last
        // click, so a late result for an earlier selection is ignored. A null testItem also
        // changes nothing.
        if (index == mSelectIndex && mSelectDataBean != null && bean.getId().equals(mSelectDataBean.getId())) {
            if (testItem == null) {
                return;
            }
            // If the item has no children, it copies the state from the first testItem entry with
            // the same id, but only when the item itself is not type 1.
            if (bean.getNextDataList() == null) {
                for (int j = 0; j < testItem.size(); j++) {
                    if (bean.getType() != 1 && bean.getId().equals(testItem.get(j).getId())) {
                        bean.setKnowledgeState(testItem.get(j).getKnowledgeState());
                        break;
                    }
                }
            } else {
                // Otherwise, each child that is not type 1 takes the state of the first testItem
                // entry with a matching id. Children without a match keep their current state.
                for (int i = 0; i < bean.getNextDataList().size(); i++) {
                    for (int j = 0; j < testItem.size(); j++) {
                        if (bean.getNextDataList().get(i).getType() != 1 && bean.getNextDataList().get(i).getId().equals(testItem.get(j).getId())) {
                            bean.getNextDataList().get(i).setKnowledgeState(testItem.get(j).getKnowledgeState());
                            break;
                        }
                    }
                }
            }
            // Re-renders the selected level. For a type-1 bean this is what finally opens the next
            // level after a deferred click.
            updateDataView(index, bean);
        }
    }

    /**
     * 更新目录
     *
     * @param index
     * @param bean
     */
    private void updateDataView(int index, KnowledgeEnglishDirBean.DataBean bean) {
        // index is the level of the item. Levels beyond index + 1 are hidden. A type-1 bean fills
        // level index + 1 with its children through a 300ms slide-in. Any other bean is refreshed
        // in its own level's adapter, and the next level is hidden. For example, index 1 with a
        // folder hides the fourth and fifth lists and slides in the third list with the folder's
        // children. Any index outside 0–3, including clicks in the fifth level, falls to default
        // and changes nothing.
        switch (index) {
            case 0:
                if (mThirdView != null) {
                    mThirdView.setVisibility(GONE);
                }
                if (mFourthView != null) {
                    mFourthView.setVisibility(GONE);
                }
                if (mFifthView != null) {
                    mFifthView.setVisibility(GONE);
                }
                if (bean.getType() == 1) {
                    // The adapter is refilled inside the callback, so if the second list is
                    // showing, the old content slides out before the new content appears.
                    updateContent(mSecondView, true, 300, new OnContentUpdateListener() {
                        @Override
                        public void onContentUpdate(View contentView) {
                            mSecondAdapter.setDataList(bean.getNextDataList());
                        }
                    });
                } else {
                    mFirstAdapter.updateDataState(bean);
                    if (mSecondView != null) {
                        mSecondView.setVisibility(GONE);
                    }
                }
                break;
            case 1:
                if (mFourthView != null) {
                    mFourthView.setVisibility(GONE);
                }
                if (mFifthView != null) {
                    mFifthView.setVisibility(GONE);
                }

                if (bean.getType() == 1) {
                    updateContent(mThirdView, true, 300, new OnContentUpdateListener() {
                        @Override
                        public void onContentUpdate(View contentView) {
                            mThirdAdapter.setDataList(bean.getNextDataList());
                        }
                    });
                } else {
                    mSecondAdapter.updateDataState(bean);
                    if (mThirdView != null) {
                        mThirdView.setVisibility(GONE);
                    }
                }
                break;
            case 2:
                if (mFifthView != null) {
                    mFifthView.setVisibility(GONE);
                }

                if (bean.getType() == 1) {
                    updateContent(mFourthView, true, 300, new OnContentUpdateListener() {
                        @Override
                        public void onContentUpdate(View contentView) {
                            mFourthAdapter.setDataList(bean.getNextDataList());
                        }
                    });
                } else {
                    mThirdAdapter.updateDataState(bean);
                    if (mFourthView != null) {
                        mFourthView.setVisibility(GONE);
                    }
                }
                break;
            case 3:
                if (bean.getType() == 1) {
                    updateContent(mFifthView, true, 300, new OnContentUpdateListener() {
                        @Override
                        public void onContentUpdate(View contentView) {
                            mFifthAdapter.setDataList(bean.getNextDataList());
                        }
                    });
                } else {
                    mFourthAdapter.updateDataState(bean);
                    if (mFifthView != null) {
                        mFifthView.setVisibility(GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置整个知识点目录结构
     *
     * @param allData
     */
    public void setKnowledgeIndex(List<List<KnowledgeEnglishDirBean.DataBean>> allData) {
        // Restores a whole open path at once: allData.size() levels are shown, each filled from
        // the list at the same position, and deeper levels are hidden. For example, size 3 shows
        // the first three lists and hides the fourth and fifth. A size of 0 or more than 5 hits
        // default and leaves every level unchanged. The views are used without null checks, so
        // onFinishInflate must have run.
        if (allData == null) {
            return;
        }
        switch (allData.size()) {
            case 1:
                mFirstView.setVisibility(VISIBLE);
                mFirstAdapter.setDataList(allData.get(0), false);
                mSecondView.setVisibility(GONE);
                mThirdView.setVisibility(GONE);
                mFourthView.setVisibility(GONE);
                mFifthView.setVisibility(GONE);
                break;
            case 2:
                mFirstView.setVisibility(VISIBLE);
                mFirstAdapter.setDataList(allData.get(0), false);
                mSecondView.setVisibility(VISIBLE);
                mSecondAdapter.setDataList(allData.get(1), false);
                mThirdView.setVisibility(GONE);
                mFourthView.setVisibility(GONE);
                mFifthView.setVisibility(GONE);
                break;
            case 3:
                mFirstView.setVisibility(VISIBLE);
                mFirstAdapter.setDataList(allData.get(0), false);
                mSecondView.setVisibility(VISIBLE);
                mSecondAdapter.setDataList(allData.get(1), false);
                mThirdView.setVisibility(VISIBLE);
                mThirdAdapter.setDataList(allData.get(2), false);
                mFourthView.setVisibility(GONE);
                mFifthView.setVisibility(GONE);
                break;
            case 4:
                mFirstView.setVisibility(VISIBLE);
                mFirstAdapter.setDataList(allData.get(0), false);
                mSecondView.setVisibility(VISIBLE);
                mSecondAdapter.setDataList(allData.get(1), false);
                mThirdView.setVisibility(VISIBLE);
                mThirdAdapter.setDataList(allData.get(2), false);
                mFourthView.setVisibility(VISIBLE);
                mFourthAdapter.setDataList(allData.get(3), false);
                mFifthView.setVisibility(GONE);
                break;
            case 5:
                mFirstView.setVisibility(VISIBLE);
                mFirstAdapter.setDataList(allData.get(0), false);
                mSecondView.setVisibility(VISIBLE);
                mSecondAdapter.setDataList(allData.get(1), false);
                mThirdView.setVisibility(VISIBLE);
                mThirdAdapter.setDataList(allData.get(2), false);
                mFourthView.setVisibility(VISIBLE);
                mFourthAdapter.setDataList(allData.get(3), false);
                mFifthView.setVisibility(VISIBLE);
                mFifthAdapter.setDataList(allData.get(4), false);
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件回调
     */
    private final KnowledgeEnglishDirAdapter.IOnItemClickListener mItemClickListener = new KnowledgeEnglishDirAdapter.IOnItemClickListener() {
        // The selection is stored before any branching so updateKnowledgeState can match it later,
        // even when the click does not expand anything here.
        @Override
        public void onClickEvent(int index, KnowledgeEnglishDirBean.DataBean bean) {
            mSelectIndex = index;
            mSelectDataBean = bean;
            if (bean.getType() == 1) {
                // A type-1 entry with no children shows a short toast and returns early, so the
                // external callback is not invoked for it.
                if (bean.getNextDataList() == null || bean.getNextDataList().size() == 0) {
                    Toast.makeText(mContext, "该目录暂无知识点", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A folder that contains at least one non-type-1 child is not expanded here. For
                // example, child types [1, 2] set flag to true, so no expansion happens until
                // updateKnowledgeState is called with the same index and id. Only folders whose
                // children are all type 1 open immediately.
                boolean flag = false;
                for (int i = 0; i < bean.getNextDataList().size(); i++) {
                    if (bean.getNextDataList().get(i).getType() != 1) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    updateDataView(index, bean);
                }
            } else {
                updateDataView(index, bean);
            }

            // The external callback receives every click except the early-returned empty folder.
            if (mItemClickCallback != null) {
                mItemClickCallback.onClickEvent(index, bean);
            }
        }
    };

    /**
     * 设置点击事件回调
     *
     * @param lis
     */
    public void setOnItemClickListener(KnowledgeEnglishDirAdapter.IOnItemClickListener lis) {
        mItemClickCallback = lis;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int action = ev.getAction();
        // The down point is recorded here because child lists normally consume ACTION_DOWN, so
        // onTouchEvent would never see it.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mXdown = (int) ev.getX();
                mYdown = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                mTouchingView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                mXmove = (int) ev.getX();
                mYmove = (int) ev.getY();
                // Steals the gesture once horizontal travel exceeds the slop and is at least the
                // vertical travel. With a slop of 16, dx 20 and dy 12 intercept, while dx 20 and
                // dy 25 leave the lists scrolling. The drag target is chosen from the down x, not
                // the current x.
                if (Math.abs(mXdown - mXmove) > mTouchSlop && Math.abs(mXdown - mXmove) >= Math.abs(mYdown - mYmove)) {
                    intercepted = true;
                    mTouchingView = findTouchingView(mXdown);
                }
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        boolean handleTouch = false;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down event. Both the start x and the last x
                // are reset so the first move computes its step from the touch point.
                mXmove = mXdown = (int) event.getX();
                handleTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers drags that arrive here without passing through interception; the target
                // is looked up once the slop is exceeded.
                if (mTouchingView == null && Math.abs(mXdown - x) > mTouchSlop) {
                    mTouchingView = findTouchingView(mXdown);
                }
                // Moves with no x change are skipped, so mLastDelta keeps the direction of the
                // last real step. Translation is measured from the down x, so the view follows the
                // finger exactly.
                if (mTouchingView != null && Math.abs(x - mXmove) > 0) {
                    mLastDelta = x - mXmove;
                    mXmove = x;
                    mTouchingView.setTranslationX(x - mXdown);
                    handleTouch = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchingView != null) {
                    // Dismisses only when the last step and the net displacement both point right.
                    // For example, dragging right by 200 and then back left by 5 springs back with
                    // a 400ms overshoot.
                    if (mLastDelta > 0 && x - mXdown > 0) {
                        if (x - mXdown >= 0) {
                            // A final local copy is needed because mTouchingView is cleared below,
                            // before the animation ends.
                            final View v = mTouchingView;
                            runDisappearAnimation(mTouchingView, 200, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Once off screen the level becomes INVISIBLE rather than
                                    // GONE, so onLayout still positions it and deeper levels stay
                                    // in place. Translation is reset so the next appear animation
                                    // starts clean.
                                    v.setVisibility(View.INVISIBLE);
                                    v.setTranslationX(0);
                                }
                            });
                        } else {
                            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                                    mTouchingView, PropertyValuesHolder.ofFloat("translationX", mTouchingView.getTranslationX(), 0));
                            anim.setDuration(400);
                            anim.setInterpolator(new OvershootInterpolator());
                            anim.start();
                        }
                    } else {
                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                                mTouchingView, PropertyValuesHolder.ofFloat("translationX", mTouchingView.getTranslationX(), 0));
                        anim.setDuration(400);
                        anim.setInterpolator(new OvershootInterpolator());
                        anim.start();
                    }
                }
                // Every ACTION_UP is consumed and the drag target is cleared, whether or not a
                // view was dragged.
                handleTouch = true;
                mTouchingView = null;
                break;
            default:
                break;
        }
        return handleTouch;
    }

    /**
     * 测量
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The panel takes the full spec size regardless of mode. Every child gets an exact height
        // of the panel height minus 30.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(height - 30, MeasureSpec.EXACTLY);

        if (mFirstView != null) {
            final LayoutParams lp = mFirstView.getLayoutParams();
            // Each child's width is taken as an exact size from its LayoutParams.width.
            // Measurement proceeds down the chain only while each earlier list exists, and lists
            // marked GONE are still measured.
            int wms = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            mFirstView.measure(wms, heightMeasureSpecNew);

            if (mSecondView != null) {
                wms = MeasureSpec.makeMeasureSpec(mSecondView.getLayoutParams().width, MeasureSpec.EXACTLY);
                mSecondView.measure(wms, heightMeasureSpecNew);

                if (mThirdView != null) {
                    wms = MeasureSpec.makeMeasureSpec(mThirdView.getLayoutParams().width, MeasureSpec.EXACTLY);
                    mThirdView.measure(wms, heightMeasureSpecNew);

                    if (mFourthView != null) {
                        wms = MeasureSpec.makeMeasureSpec(mFourthView.getLayoutParams().width, MeasureSpec.EXACTLY);
                        mFourthView.measure(wms, heightMeasureSpecNew);
                        if (mFifthView != null) {
                            wms = MeasureSpec.makeMeasureSpec(mFifthView.getLayoutParams().width, MeasureSpec.EXACTLY);
                            mFifthView.measure(wms, heightMeasureSpecNew);
                        }
                    }
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 布局
     *
     * @param change
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        // Lists are placed left to right from the padding, each offset by 0.65 of the previous
        // list's width. With padding 0 and 400px lists, the levels start at 0, 260 and 520. The
        // chain stops at the first list that is GONE, and deeper lists are not laid out.
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        if (mFirstView != null) {
            int childWidth = mFirstView.getMeasuredWidth();
            mFirstView.layout(childLeft, childTop, childLeft + childWidth, childTop
                    + mFirstView.getMeasuredHeight());

            if (mSecondView != null && mSecondView.getVisibility() != View.GONE) {
                childLeft = (int) (childLeft + childWidth * WIDTH_SCALE);
                childWidth = mSecondView.getMeasuredWidth();
                mSecondView.layout(childLeft, childTop, childLeft + childWidth, childTop
                        + mSecondView.getMeasuredHeight());

                if (mThirdView != null && mThirdView.getVisibility() != View.GONE) {
                    childLeft = (int) (childLeft + childWidth * WIDTH_SCALE);
                    childWidth = mThirdView.getMeasuredWidth();
                    mThirdView.layout(childLeft, childTop, childLeft + childWidth, childTop
                            + mThirdView.getMeasuredHeight());
                    if (mFourthView != null && mFourthView.getVisibility() != View.GONE) {
                        childLeft = (int) (childLeft + childWidth * WIDTH_SCALE);
                        childWidth = mFourthView.getMeasuredWidth();
                        mFourthView.layout(childLeft, childTop, childLeft + childWidth, childTop
                                + mFourthView.getMeasuredHeight());

                        if (mFifthView != null && mFifthView.getVisibility() != View.GONE) {
                            childLeft = (int) (childLeft + childWidth * WIDTH_SCALE);
                            childWidth = mFifthView.getMeasuredWidth();
                            mFifthView.layout(childLeft, childTop, childLeft + childWidth, childTop
                                    + mFifthView.getMeasuredHeight());
                        }
                    }
                }
            }
        }
    }

    /**
     * 查找触摸位置所在的最上层目录视图
     *
     * @param x
     * @return
     */
    private View findTouchingView(int x) {
        // Checks only the deepest visible level among the second to fifth. If x lies outside that
        // level, the result is null even if x is over a shallower level. The first level can never
        // be dragged.
        View view = null;
        if (mFifthView != null && mFifthView.getVisibility() == VISIBLE) {
            if (contains(mFifthView, x)) {
                view = mFifthView;
            }
        } else if (mFourthView != null && mFourthView.getVisibility() == VISIBLE) {
            if (contains(mFourthView, x)) {
                view = mFourthView;
            }
        } else if (mThirdView != null && mThirdView.getVisibility() == VISIBLE) {
            if (contains(mThirdView, x)) {
                view = mThirdView;
            }
        } else if (mSecondView != null && mSecondView.getVisibility() == VISIBLE) {
            if (contains(mSecondView, x)) {
                view = mSecondView;
            }
        }
        return view;
    }

    /**
     * The hit rect includes the view's current translation. Only the horizontal extent is tested,
     * with exclusive edges: for a rect from 260 to 660, x = 260 returns false.
     */
    private boolean contains(View view, int x) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.left < x && rect.right > x;
    }
    

    /**
     * 手动更新View内容
     *
     * @param view                      View对象
     * @param hideAnim                  是否需要动画
     * @param duration                  动画时间
     * @param onContentUpdateListener   更新内容的回调
     */
    private void updateContent(final View view,boolean hideAnim, final long duration, final OnContentUpdateListener onContentUpdateListener) {
        // A visible list slides out in duration − 100 ms (200ms for the 300 passed in), receives
        // its new data when that ends, and then slides back in. The appear animation is posted so
        // it starts on a later message-loop pass rather than inside the end callback.
        if (hideAnim) {
            if (view.getVisibility() == View.VISIBLE) {
                runDisappearAnimation(view, duration - 100, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        onContentUpdateListener.onContentUpdate(view);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                runAppearAnimation(view, duration, null);
                            }
                        });
                    }
                });
            } else {
                // A list that is not visible receives its data first and is made visible only
                // after 300ms, then slides in from the right.
                onContentUpdateListener.onContentUpdate(view);
                view.setTranslationX(view.getTranslationX() + 1);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        runAppearAnimation(view, duration, null);
                    }
                }, 300);
            }
        } else {
            // Without animation, the list is shown and its content is swapped immediately.
            view.setVisibility(View.VISIBLE);
            onContentUpdateListener.onContentUpdate(view);
        }
    }
    

    /**
     * 是否能开启动画
     *
     * @return
     */
    private boolean canRunAnimator() {
        return mSecondView.getTranslationX() == 0 && mThirdView.getTranslationX() == 0 && mFourthView.getTranslationX() == 0
                && mFifthView.getTranslationX() == 0;
    }

    private void runAppearAnimation(final View mTouchingView, long duration, Animator.AnimatorListener animListener) {
        // The slide starts so the view's left edge is 100px beyond the panel's right edge. For
        // example, panel width 1000 and left 260 give a start translation of 840, so the left edge
        // begins at 1100. It then decelerates to 0.
        int startTransx = getWidth() - mTouchingView.getLeft() + 100;
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                mTouchingView, PropertyValuesHolder.ofFloat("translationX", startTransx, 0.0f));
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        if (animListener != null) {
            anim.addListener(animListener);
        }
        anim.start();
    }

    private void runDisappearAnimation(final View mTouchingView, long duration, Animator.AnimatorListener animListener) {
        // The animation starts from the current translation so a released drag continues smoothly.
        // It accelerates to the same off-screen offset that runAppearAnimation starts from, and
        // the listener is attached only when one is given.
        int endTransx = getWidth() - mTouchingView.getLeft() + 100;
        int startTransx = (int) mTouchingView.getTranslationX();
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                mTouchingView, PropertyValuesHolder.ofFloat("translationX", startTransx, endTransx));
        anim.setDuration(duration);
        anim.setInterpolator(new AccelerateInterpolator());

        if (animListener != null) {
            anim.addListener(animListener);
        }

        anim.start();
    }
}
