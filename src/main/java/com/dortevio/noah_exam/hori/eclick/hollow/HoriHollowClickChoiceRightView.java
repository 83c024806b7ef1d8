/*
 * Option panel for the hollow click-choice question: it inflates a layout with Reset, Next and a
 * flow area of options. setData rebuilds one highlighted CheckBox per option string, with the
 * option text drawn on top. Option taps, Reset and Next report the current mFillPos to the
 * listener that the left view installs. That listener stores the pick and calls setOptioned, which
 * repaints the buttons. setData must run before setOptioned or Reset/Next, because those read
 * mOptionViewList, mComViewList and mOptionArray.
 */
package com.dortevio.noah_exam.hori.eclick.hollow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.eclick.hollow.HoriHollowClickChoiceSubView.HoriHollowClickChoiceSubInfo;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FillClickView;
import com.dortevio.noah_exam.widget.FlowLayout;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describle：挖洞小题（点击选词填空）-选择区域
 */
public class HoriHollowClickChoiceRightView extends LinearLayout {
    private Context mContext;
    private CustomFillComView mFillComView;
    private TextView tvReset;
    private TextView tvNext;
    private ImageView ivArrowDown;
    private FlowLayout fltOption;
    private List<CheckBox> mOptionViewList;
    private List<CustomFillComView> mComViewList;
    private List<FillClickView> mFillClickViewList;
    private InstanceRichMediaComView mMediaView;
    private boolean mIsMultiChoice;
    private boolean mIsMultiple;
    /**
     * The blank that option taps, Reset and Next apply to; only setFillPos changes it.
     */
    private int mFillPos;
    private HoriHollowClickChoiceSubInfo mInfo;
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    private HoriHollowClickChoiceSubView mSubView;
    private String[] mOptionArray;
    private Map<Integer, List<Integer>> mOptionPosedMap = new HashMap<>();
    private ClickChooseAreaView.IClickListener mOnClickListener;


    public HoriHollowClickChoiceRightView(Context context, HoriHollowClickChoiceSubView hollowClickChoiceSubView, PaperDoInfo.SubDoInfo subDoInfo) {
        super(context);
        mContext = context;
        mSubView = hollowClickChoiceSubView;
        mInfo = hollowClickChoiceSubView.mSubInfo;
        mIsMultiple = hollowClickChoiceSubView.isMultiple;
        mSubDoInfo = subDoInfo;
        init();
    }

    private void init() {
        initView();
        initEvent();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View rootView = View.inflate(mContext, R.layout.view_click_choose_area, null);
        ivArrowDown = rootView.findViewById(R.id.ivArrowDown);
        tvReset = rootView.findViewById(R.id.tvReset);
        tvNext = rootView.findViewById(R.id.tvNext);
        fltOption = rootView.findViewById(R.id.fltOption);
        addView(rootView);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        tvNext.setOnClickListener(v -> {
            // Reset and Next both disable Reset and clear all highlights before telling the
            // listener, which then updates the stored picks.
            tvReset.setEnabled(false);
            updateAllBtnState(null);
            if (mOnClickListener != null) {
                mOnClickListener.onNext(mFillPos);
            }
        });
        tvReset.setOnClickListener(v -> {
            tvReset.setEnabled(false);
            updateAllBtnState(null);
            if (mOnClickListener != null) {
                mOnClickListener.onReset(mFillPos);
            }
        });
    }

    /**
     * 设置数据
     */
    public void setData(HoriHollowClickChoiceSubView subView, String[] optionArray, boolean isMultiChoice, boolean isShowNext) {
        mSubView = subView;
        mOptionArray = optionArray;
        mIsMultiChoice = isMultiChoice;
        // Called on every blank tap, so the previous buttons and lists are discarded and rebuilt
        // from optionArray.
        fltOption.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 50, 20);
        mOptionViewList = new ArrayList<>();
        mComViewList = new ArrayList<>();
        for (int i = 0; i < optionArray.length; i++) {
            CheckBox btn = new CheckBox(mContext);
            CustomFillComView comView = new CustomFillComView(mContext);
            comView.setFontSize(DipUtil.dp2px(mContext, 27));
            comView.setPaintColor(Color.parseColor("#666666"));
            // The text is laid out against the full screen width and then sized to its fit width.
            // The button is 30 px larger on each axis, with 15 px padding; a text of 100 x 40
            // gives a 130 x 70 button with the text centered over it.
            comView.reDrawComView(optionArray[i], ScreenUtil.getScreenWidth());
            mComViewList.add(comView);
            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            btn.setWidth(comView.getFitWidth() + 30);
            btn.setHeight(comView.mHeight + 30);
            btn.setPadding(15, 15, 15, 15);

            // Removing the check mark leaves the background drawable as the only sign of the
            // state, and updateAllBtnState switches it.
            btn.setButtonDrawable(null);
            btn.setBackgroundResource(R.drawable.slt_btn_click_choice_area);
            relativeLayout.addView(btn);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(comView.getFitWidth(), comView.mHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(comView, params);
            fltOption.addView(relativeLayout, layoutParams);
            btn.setTag(R.id.option_position, i);
            mOptionViewList.add(btn);
            btn.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    // mFillPos is read when the tap happens, not when the button is built, so the
                    // same buttons serve whichever blank was set last.
                    int optionPos = (int) v.getTag(R.id.option_position);
                    mOnClickListener.onItem(mFillPos, optionPos);
                }
            });
        }
        // Reset starts disabled and is shown only in multi-choice mode; setOptioned enables it
        // once picks exist.
        tvReset.setEnabled(false);
        if (isMultiChoice) {
            tvReset.setVisibility(VISIBLE);
        } else {
            tvReset.setVisibility(GONE);
        }
        if (isShowNext) {
            tvNext.setVisibility(VISIBLE);
        } else {
            tvNext.setVisibility(GONE);
        }
    }

    /**
     * 更新所有按钮选中状态
     */
    private void updateAllBtnState(CheckBox v) {
        // With v == null, every button is repainted as unselected, and in multi-choice mode it is
        // also unchecked. In multi-choice mode with a non-null v, each button is painted from its
        // own checked state. In single-choice mode, only the button whose tag matches v's is
        // highlighted.
        for (CheckBox button : mOptionViewList) {
            int optionPosition = (int) button.getTag(R.id.option_position);
            CustomFillComView comView = mComViewList.get(optionPosition);
            if (mIsMultiChoice) {
                if (v == null) {
                    button.setChecked(false);
                    button.setBackgroundResource(R.drawable.slt_btn_click_choice_area);
                    comView.setPaintColor(Color.parseColor("#666666"));
                } else {
                    if (button.isChecked()) {
                        button.setBackgroundResource(R.drawable.shape_btn_click_choice_area_clicked);
                        comView.setPaintColor(Color.parseColor("#ffffff"));
                    } else {
                        button.setBackgroundResource(R.drawable.slt_btn_click_choice_area);
                        comView.setPaintColor(Color.parseColor("#666666"));
                    }
                }
            } else {
                if (v != null) {
                    if (button.getTag(R.id.option_position) == v.getTag(R.id.option_position)) {
                        button.setBackgroundResource(R.drawable.shape_btn_click_choice_area_clicked);
                        comView.setPaintColor(Color.parseColor("#ffffff"));
                    } else {
                        button.setBackgroundResource(R.drawable.slt_btn_click_choice_area);
                        comView.setPaintColor(Color.parseColor("#666666"));
                    }
                } else {
                    button.setBackgroundResource(R.drawable.slt_btn_click_choice_area);
                    comView.setPaintColor(Color.parseColor("#666666"));
                }
            }
            // The font is re-applied and the text redrawn on each pass, so the new paint color
            // becomes visible.
            comView.setFontSize(DipUtil.dp2px(mContext, 27));
            comView.reDrawComView(mOptionArray[optionPosition], ScreenUtil.getScreenWidth());
        }
    }

    /**
     * 将View添加到视图树时调用
     * 1.设置第一个填空选择选项区域
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks the sub view to select the first blank once this panel is attached, using the sub
        // view passed to the constructor.
        mSubView.setFirstFillSelect();
    }

    public void setFillPos(int fillPos) {
        mFillPos = fillPos;
    }

    public void setOptioned(List<Integer> optionPosed) {
        // Clears all highlights first, then applies the given picks; null or empty leaves
        // everything unselected with Reset disabled.
        updateAllBtnState(null);
        if (optionPosed == null || optionPosed.size() == 0) {
            tvReset.setEnabled(false);
        } else {
            tvReset.setEnabled(true);
            // Each value indexes mOptionViewList and must be below the option count. In
            // multi-choice mode, picks [2, 0] leave both buttons checked and highlighted.
            for (int value : optionPosed) {
                CheckBox checkBox = mOptionViewList.get(value);
                checkBox.setChecked(true);
                updateAllBtnState(checkBox);
            }
        }
    }

    /**
     * The listener is typed as ClickChooseAreaView.IClickListener; the left view passes an
     * implementation each time a blank is tapped.
     */
    public void setOnItemClickListener(ClickChooseAreaView.IClickListener onItemClickListener) {
        this.mOnClickListener = onItemClickListener;
    }

    public interface IClickListener {
        void onItem(int fillPos, int optionPos);

        void onReset(int fillPos);

        void onNext(int fillPos);

        void onDismiss(int fillPos);
    }
}
