/*
 * Item view for the circular menu, inflated from knowledge_item_move_layout, showing an item's
 * name and option labels chosen from the item's relations. setItem stores the item and, once the
 * view has a parent, builds mOptionStrList; called earlier, it only sets mInitDataFlag, and
 * onAttachedToWindow replays the call. MoveView reports a chosen option name through the listener
 * from setMoveListener. selectOption then either tells the parent CircleMenuLayoutEx to show
 * another level or forwards the item to IOptionListener, and getOptionNum repeats setItem's rules
 * to pick which option views to show.
 */
package com.dortevio.knowledge.widget.relatiom.second;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;
import com.dortevio.knowledge.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemViewGroup extends RelativeLayout implements IMoveViewListener{

    private static final String TAG = "lugx";

    private TextView mOptionOne;
    private TextView mOptionTwo;
    private ImageView mOptionBg;
    private LinearLayout mOptionLayout;
    private MoveView mMoveView;
    private TextView mTextView;
    private List<View> mOptionViewList = new ArrayList<>();
    private KnowledgeEnglishDirBean.DataBean mOriginalItem;
    private TextView mOptionSingle;
    private CircleMenuLayoutEx mCircleMenuLayout;
    private IOptionListener mOptionListener;

    private List<View> mOptionSingleList = new ArrayList<>();

    /**
     * Immutable empty list returned when there are no options, so callers can't add to it.
     */
    private List<View> mNoOptionList = Collections.emptyList();

    private List<String> mOptionStrList = new ArrayList<>();

    /**
     * Set when setItem runs before the view has a parent; onAttachedToWindow then applies the
     * stored item and clears the flag.
     */
    private boolean mInitDataFlag = false;
    private boolean mIsCenterView = false;

    private int mMenuTextColor = Color.parseColor("#50ff0000");

    public ItemViewGroup(Context context) {
        super(context);
    }

    public ItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mOptionBg = (ImageView) findViewById(R.id.option_bg);
        mOptionLayout = (LinearLayout) findViewById(R.id.option_layout);
        mOptionOne = (TextView) findViewById(R.id.option_1);
        mOptionTwo = (TextView) findViewById(R.id.option_2);
        mOptionSingle = (TextView) findViewById(R.id.option_single);

        // Options start hidden, and onShowOptionView later makes the right ones visible.
        mOptionOne.setVisibility(View.INVISIBLE);
        mOptionTwo.setVisibility(View.INVISIBLE);
        mOptionSingle.setVisibility(View.INVISIBLE);

        mOptionViewList.add(mOptionOne);
        mOptionViewList.add(mOptionTwo);

        mOptionSingleList.add(mOptionSingle);

        mTextView = (TextView) findViewById(R.id.text);
        mMoveView = (MoveView) findViewById(R.id.move_view);
        // Needs mMoveView, so it runs after the lookups above.
        setMoveListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Parents exist only once attached, so the grandparent is looked up here and passed to
        // MoveView; it must be a ViewGroup for the cast to succeed.
        setMoveViewParentLayout();
        // Replays a setItem call that arrived before this view had a parent.
        if (mInitDataFlag) {
            setItem(mOriginalItem);
            mInitDataFlag = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void setMoveViewParentLayout() {
        ViewGroup addViewGroup = (ViewGroup) getParent().getParent();
        mMoveView.setAddViewGroup(addViewGroup);
        Log.i(TAG, "ItemViewGroup setAddViewGroup " + addViewGroup);
    }

    @Override
    public void init() {

    }

    @Override
    public void onLongClick() {

    }

    //选项点击跳转
    @Override
    public void onClick() {
        // A plain click takes the first option, e.g. DOWN_LEVEL for a ring item with children or
        // PRE_NEXT_LEVEL for one with only pre or next lists; with no option, nothing happens.
        if (Utils.isNotEmpty(mOptionStrList)) {
            selectOption(mOptionStrList.get(0));
        }
    }

    @Override
    public List<View> getOptionViews() {
        // The count comes from getOptionNum, which applies the same tests setItem used to fill
        // mOptionStrList.
        int optionNum = getOptionNum();
        if (optionNum == 2) {
            return mOptionViewList;
        } else if (optionNum == 1) {
            return mOptionSingleList;
        } else {
            return mNoOptionList;
        }
    }

    @Override
    public void onShowOptionView() {
        // Two options use option_layout and one uses option_single; the unused one is set
        // INVISIBLE rather than GONE, so it keeps its space.
        int optionNum = getOptionNum();
        if (optionNum == 2) {
            mOptionLayout.setVisibility(VISIBLE);
            mOptionSingle.setVisibility(INVISIBLE);
        } else if (optionNum == 1) {
            mOptionLayout.setVisibility(INVISIBLE);
            mOptionSingle.setVisibility(VISIBLE);
        } else {
            mOptionLayout.setVisibility(INVISIBLE);
            mOptionSingle.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onHideOptionView() {
        int optionNum = getOptionNum();
        // Hiding also covers the background image, which onShowOptionView leaves as it is.
        mOptionBg.setVisibility(View.INVISIBLE);
        mOptionLayout.setVisibility(View.INVISIBLE);
        mOptionSingle.setVisibility(View.INVISIBLE);

    }

    @Override
    public void moveToCenter() {

        // Only items with children move to the center: the parent then shows this item in its
        // center and rebuilds the ring, which removes this ring view.
        if (mOriginalItem != null && Utils.isNotEmpty(mOriginalItem.getChildList())) {
            gotoDownLevel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
    }

    public void setMenuTextColor(int textColor) {
        mMenuTextColor = textColor;
    }

    /**
     * Must come after inflation, since mMoveView is found in onFinishInflate.
     */
    public void setIsCenterView(boolean centerFalg) {
        mIsCenterView = centerFalg;
        mMoveView.setIsCenterView(centerFalg);

    }

    private boolean isCenterView() {
        return mIsCenterView;
    }

    private void resetCenterView() {
        if (!isCenterView()) {
            return;
        }

        mMoveView.reset();
    }

    public void setItem(KnowledgeEnglishDirBean.DataBean item) {
        if (item == null) {
            return;
        }
        mOriginalItem = item;
        // Without a parent the option rules below can't be checked, so the item waits for
        // onAttachedToWindow.
        if (getParent() == null) {
            mInitDataFlag = true;
            return;
        }
        boolean isCenterView = isCenterView();
        mTextView.setText(item.getKnowledgeName() != null ? item.getKnowledgeName() : null);
        // Only items with children get mMenuTextColor; other items keep whatever text color the
        // view already has.
        if (Utils.isNotEmpty(item.getChildList())) {
            mTextView.setTextColor(mMenuTextColor);
        }
        // Cleared and rebuilt on every call; outside a CircleMenuLayoutEx it stays empty, so such
        // a view offers no options.
        mOptionStrList.clear();
        if (getParent() instanceof CircleMenuLayoutEx) {
            // A center view gets only UP_LEVEL, and only when the item has a father. A ring view
            // gets DOWN_LEVEL for an item with children, or else both PRE_NEXT_LEVEL and
            // OPTION_LEARN_EXERCISE_TEST when either its pre or next list is non-empty.
            if (isCenterView) {
                resetCenterView();
                if (item.getFatherBean() != null) {
                    mOptionSingle.setText(UP_LEVEL);
                    mOptionStrList.add(UP_LEVEL);
                }
            } else {
                if (Utils.isNotEmpty(item.getChildList())) {
                    mOptionSingle.setText(DOWN_LEVEL);
                    mOptionStrList.add(DOWN_LEVEL);
                } else if (Utils.isNotEmpty(item.getPreList()) || Utils.isNotEmpty(item.getNextList())) {
                    mOptionOne.setText(PRE_NEXT_LEVEL);
                    mOptionTwo.setText(OPTION_LEARN_EXERCISE_TEST);
                    mOptionStrList.add(PRE_NEXT_LEVEL);
                    mOptionStrList.add(OPTION_LEARN_EXERCISE_TEST);
                }
            }
        }
    }

    /**
     * Uses the same tests as setItem on the current item; mOriginalItem must be set whenever the
     * parent is a CircleMenuLayoutEx, because it is dereferenced.
     */
    private int getOptionNum() {
        int optionNum = 0;
        KnowledgeEnglishDirBean.DataBean item = mOriginalItem;
        if (getParent() instanceof CircleMenuLayoutEx) {
            if (isCenterView()) {
                if (mOriginalItem.getFatherBean() != null) {
                    optionNum = 1;
                }
            } else {
                if (Utils.isNotEmpty(item.getChildList())) {
                    optionNum = 1;
                } else if (Utils.isNotEmpty(item.getPreList()) || Utils.isNotEmpty(item.getNextList())) {
                    optionNum = 2;
                }
            }
        }
        return optionNum;
    }

    private CircleMenuLayoutEx getCircleMenuLayout() {
        // Caches the first CircleMenuLayoutEx parent; while the parent is something else it
        // returns null, and the next call tries again.
        if (mCircleMenuLayout != null) {
            return mCircleMenuLayout;
        }
        if (getParent() instanceof CircleMenuLayoutEx) {
            mCircleMenuLayout = (CircleMenuLayoutEx) getParent();
        }
        return mCircleMenuLayout;
    }

    private void gotoUpLevel() {
        CircleMenuLayoutEx parentLayout = getCircleMenuLayout();
        if (parentLayout != null) {
            // The parent rebuilds around the father: the center view takes it and every ring view
            // is replaced.
            parentLayout.setItem(mOriginalItem.getFatherBean());
        }
    }

    private void gotoDownLevel() {
        CircleMenuLayoutEx parentLayout = getCircleMenuLayout();
        if (parentLayout != null) {
            // Makes this item the parent's center; the rebuild removes this ring view from the
            // parent.
            parentLayout.setItem(mOriginalItem);
        }
    }

    public void setOptionListener(IOptionListener optionListener) {
        mOptionListener = optionListener;
    }

    private void gotoPreNext() {
        if (mOptionListener != null) {
            mOptionListener.gotoPreNext(mOriginalItem);
        }
    }

    private void gotoSameLevel() {
        if (mOptionListener != null) {
            mOptionListener.gotoSameLevel(mOriginalItem);
        }
    }

    private void gotoLearnExeciseTest() {
    }

    /**
     * Matches by label text, so the shown labels and these cases share the constants below; null
     * and unknown names do nothing.
     */
    private void selectOption(String optionStr) {
        if (optionStr == null) {
            return;
        }

        if (UP_LEVEL.equals(optionStr)) {
            gotoUpLevel();
        } else if (DOWN_LEVEL.equals(optionStr)) {
            gotoDownLevel();
        } else if (PRE_NEXT_LEVEL.equals(optionStr)) {
            gotoPreNext();
        } else if (OPTION_LEARN_EXERCISE_TEST.equals(optionStr)) {
            gotoLearnExeciseTest();
        } else if (SAME_LEVEL.equals(optionStr)) {
            gotoSameLevel();
        }
    }

    /**
     * Each label is both shown on an option view and used as the key selectOption compares, so
     * changing one changes both.
     */
    public static final String UP_LEVEL = "上一级";
    public static final String DOWN_LEVEL = "下一级";
    public static final String PRE_NEXT_LEVEL = "前后置关系";
    public static final String OPTION_LEARN_EXERCISE_TEST = "学练测";
    public static final String SAME_LEVEL = "查看同级";

    private void setMoveListener() {

        // MoveView reports the name of the option a move ends in, and selectOption acts on it.
        mMoveView.setMoveListener(new MoveView.IMoveListener() {
            @Override
            public void moveInOption(String optionName) {
                selectOption(optionName);
            }
        });
    }
}
