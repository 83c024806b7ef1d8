/*
 * A bottom popup that lists selectable options for one fill position and reports choices to a
 * listener. setData builds one CheckBox per option, with the option's text drawn by a
 * CustomFillComView centred over it. Option clicks, Next, Reset and dismissal each call
 * IClickListener with the current fill position. Highlight styling changes only through
 * updateAllBtnState, which Next, Reset and setOptioned call. setData must run before the popup is
 * shown or dismissed, since the dismiss handler uses the sub view it stores.
 */
package com.dortevio.noah_exam.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.HardwareUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.subview.BaseSubView;

import java.util.ArrayList;
import java.util.List;

public class ClickChooseAreaView extends PopupWindow {

    private Context mContext;
    private ImageView ivArrowDown;
    private TextView tvReset;
    private TextView tvNext;
    private FlowLayout fltOption;
    private String[] mOptionArray;
    private IClickListener mOnClickListener;
    private List<CheckBox> mOptionViewList;
    /**
     * The fill position passed back in every listener callback; set through setFillPos.
     */
    private int mFillPos;
    private boolean mIsMultiChoice;
    private BaseSubView mSubView;
    private List<CustomFillComView> mComViewList;

    public ClickChooseAreaView(Context context) {
        // Views are built with the application context rather than the activity passed in.
        this.mContext = context.getApplicationContext();
        init();
    }

    public void show(Activity activity) {
        // An already visible popup is dismissed first, which also fires the dismiss callback,
        // before it is shown again at the bottom.
        if (isShowing()) {
            dismiss();
        }
        View parentView = activity.getWindow().getDecorView();
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    private void init() {
        initView();
        initEvent();
    }

    private void initView() {
        // Full screen width and a fixed height from resources.
        setWidth(HardwareUtil.getScreenWidth());
        setHeight(mContext.getResources().getDimensionPixelSize(R.dimen.click_choose_area_height));

        View root = View.inflate(mContext, R.layout.view_click_choose_area, null);
        ivArrowDown = (ImageView) root.findViewById(R.id.ivArrowDown);
        tvReset = (TextView) root.findViewById(R.id.tvReset);
        tvNext = (TextView) root.findViewById(R.id.tvNext);
        fltOption = (FlowLayout) root.findViewById(R.id.fltOption);

        setContentView(root);
    }

    private void initEvent() {
        ivArrowDown.setOnClickListener(v -> dismiss());

        // Next and Reset both clear every selection and disable Reset before telling the listener.
        tvNext.setOnClickListener(v -> {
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
                }
        );

        setOutsideTouchable(true);
        // The sub view's bottom blank is hidden and onDismiss is sent only when a listener is set.
        setOnDismissListener(() -> {
            if (mOnClickListener != null) {
                mSubView.showBottomBlank(false);
                mOnClickListener.onDismiss(mFillPos);
            }
        });
    }

    /**
     * Rebuilds the option list from scratch and drops views from any earlier call. Reset is shown
     * only in multi-choice mode and starts disabled. Next is shown only when isShowNext is true.
     */
    public void setData(BaseSubView subView, String[] optionArray, boolean isMultiChoice, boolean isShowNext) {
        mSubView = subView;
        mOptionArray = optionArray;
        mIsMultiChoice = isMultiChoice;

        fltOption.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 50, 20);
        mOptionViewList = new ArrayList<>();
        mComViewList = new ArrayList<>();

        for (int i = 0; i < mOptionArray.length; i++) {

            CheckBox btn = new CheckBox(mContext);
            CustomFillComView comView = new CustomFillComView(mContext);
            comView.setFontSize(DipUtil.dp2px(mContext, 27));
            comView.setPaintColor(Color.parseColor("#666666"));
            comView.reDrawComView(mOptionArray[i], ScreenUtil.getScreenWidth());
            mComViewList.add(comView);
            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            // The box is sized to the text's fit size plus 30, which matches the 15 pixel padding
            // on each side, so the centred text fits inside.
            btn.setWidth(comView.getFitWidth() + 30);
            btn.setHeight(comView.mHeight + 30);
            btn.setPadding(15, 15, 15, 15);
            btn.setButtonDrawable(null);
            btn.setBackgroundResource(R.drawable.slt_btn_click_choice_area);
            relativeLayout.addView(btn);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(comView.getFitWidth(), comView.mHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(comView, params);
            fltOption.addView(relativeLayout, layoutParams);
            // Each box carries its index in a tag, which the click handler and updateAllBtnState
            // use to find its option text and text view.
            btn.setTag(R.id.option_position, i);
            mOptionViewList.add(btn);
            // A click only reports the fill position and option index; restyling waits for a
            // setOptioned call.
            btn.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    int optionPos = (int) v.getTag(R.id.option_position);
                    mOnClickListener.onItem(mFillPos, optionPos);
                }
            });
        }
        tvReset.setEnabled(false);

        if (isMultiChoice) {
            tvReset.setVisibility(View.VISIBLE);
        } else {
            tvReset.setVisibility(View.GONE);
        }
        if (isShowNext) {
            tvNext.setVisibility(View.VISIBLE);
        } else {
            tvNext.setVisibility(View.GONE);
        }
    }

    /**
     * A null v clears everything. In multi-choice mode each box is restyled from its checked
     * state. In single-choice mode only v's option is highlighted. In both, each option's text is
     * redrawn in its new colour.
     */
    private void updateAllBtnState(CheckBox v) {
        for (CheckBox button : mOptionViewList) {
            final int optionPosition = (int) button.getTag(R.id.option_position);
            final CustomFillComView comView = mComViewList.get(optionPosition);
            final boolean highlighted;
            if (mIsMultiChoice) {
                if (v == null) {
                    button.setChecked(false);
                }
                highlighted = v != null && button.isChecked();
            } else {
                highlighted = v != null && button.getTag(R.id.option_position) == v.getTag(R.id.option_position);
            }
            if (highlighted) {
                button.setBackgroundResource(R.drawable.shape_btn_click_choice_area_clicked);
                comView.setPaintColor(Color.parseColor("#ffffff"));
            } else {
                button.setBackgroundResource(R.drawable.slt_btn_click_choice_area);
                comView.setPaintColor(Color.parseColor("#666666"));
            }
            comView.setFontSize(DipUtil.dp2px(mContext, 27));
            comView.reDrawComView(mOptionArray[optionPosition], ScreenUtil.getScreenWidth());
        }
    }

    public void setFillPos(int fillPos) {
        mFillPos = fillPos;
    }

    /**
     * Takes option indices that must be valid positions in the list from setData. It clears
     * everything, then checks each listed box and restyles after each one. With indices [0, 2] in
     * multi-choice mode, both boxes end up highlighted. In single-choice mode, each pass restyles
     * all boxes, so only box 2 stays highlighted, although box 0 remains checked.
     */
    public void setOptioned(List<Integer> optionPosed) {
        updateAllBtnState(null);
        if (optionPosed == null || optionPosed.size() == 0) {
            tvReset.setEnabled(false);
            return;
        }
        tvReset.setEnabled(true);
        for (int value : optionPosed) {
            CheckBox checkBox = mOptionViewList.get(value);
            checkBox.setChecked(true);
            updateAllBtnState(checkBox);
        }
    }

    public void setOnItemClickListener(IClickListener onItemClickListener) {
        this.mOnClickListener = onItemClickListener;
    }

    public interface IClickListener {
        void onItem(int fillPos, int option);

        void onNext(int fillPos);

        void onReset(int fillPos);

        void onDismiss(int fillPos);
    }
}
