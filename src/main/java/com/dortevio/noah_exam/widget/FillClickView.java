/*
 * Shows one fill-in-the-blank answer slot. The answer is drawn by a CustomFillComView inside a
 * horizontally scrolling row, so a long answer can be scrolled sideways. initUI inflates that row
 * into the parent FillView. setData replaces the row's single child each time the answer changes
 * and keeps the raw string in mData. While isCanDo is true, releasing a touch on the scroll area
 * counts as a click on this whole view. onFocusChange, setEnabled and setTextColor restyle the
 * slot and its pencil icon by mFillType, focus, emptiness and correctness.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;

public class FillClickView extends FillView{

    private String mData = "";
    /**
     * Set by setEnabled; while false, touches on the scroll area no longer trigger performClick.
     */
    private boolean isCanDo = true;

    HorizontalScrollView hsvClick;
    LinearLayout llClick;
    /**
     * Starts at -1 and is only stored and returned by this class.
     */
    private int mFillOptionPos = -1;

    public FillClickView(Context context, int fillType) {
        super(context, fillType);
    }

    @Override
    protected void initUI() {
        super.initUI();
        initBackground();
    }

    private void initBackground() {
        View root = View.inflate(mContext, R.layout.view_fill_click, null);
        hsvClick = root.findViewById(R.id.hsvClick);
        llClick = root.findViewById(R.id.llClick);

        // Fills the parent; for type 6 the row is inset on each side by the fill_type_parenthes
        // dimension.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        int margin = getResources().getDimensionPixelOffset(R.dimen.fill_type_parenthes);
        // bracket style
        if (mFillType == 6) {
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        }
        addView(root, lp);

        hsvClick.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP
                    && isCanDo)
                performClick();
            // Returning false leaves the event to the HorizontalScrollView, so dragging still
            // scrolls; a drag that ends in ACTION_UP also counts as a click.
            return false;
        });
    }

    public void onFocusChange(boolean haveFocus) {
        // Types 1 and 5 restyle this whole view, types 2, 3, 4 and 6 only the scroll area; any
        // other type changes only the pencil icon.
        if (mFillType == 6) {
            if(haveFocus){
                tvLeft.setTextColor(getResources().getColor(R.color.fillInputHaveFocus));
                tvRight.setTextColor(getResources().getColor(R.color.fillInputHaveFocus));
                hsvClick.setBackgroundResource(R.drawable.shape_fill_click_rectangle_normal);
            }else{
                tvLeft.setTextColor(getResources().getColor(R.color.textPrimary));
                tvRight.setTextColor(getResources().getColor(R.color.textPrimary));
                hsvClick.setBackground(null);
            }
        } else if (mFillType == 2) {
            if(haveFocus){
                hsvClick.setBackgroundResource(R.drawable.shape_fill_click_square_clicked);
            }else{
                hsvClick.setBackgroundResource(R.drawable.shape_fill_click_square_normal);
            }
        } else if (mFillType == 3) {
            if(haveFocus){
                hsvClick.setBackgroundResource(R.drawable.ne_image_triangle_click);
            }else{
                hsvClick.setBackgroundResource(R.drawable.fill_bg_triangle);
            }
        } else if (mFillType == 4) {
            if(haveFocus){
                hsvClick.setBackgroundResource(R.drawable.shape_fill_click_cicle_clicked);
            }else{
                hsvClick.setBackgroundResource(R.drawable.shape_fill_click_cicle_normal);
            }
        } else if (mFillType == 5) {
            if(haveFocus){
                setBackgroundResource(R.drawable.shape_fill_underline_clicked);
            }else{
                setBackgroundResource(R.drawable.shape_fill_underline_normal);
            }
        } else if (mFillType == 1) {
            if(haveFocus){
                setBackgroundResource(R.drawable.shape_fill_click_rectangle_clicked);
            }else{
                setBackgroundResource(R.drawable.shape_fill_click_rectangle_normal);
            }
        }

        // Focus always hides the pencil; losing focus shows it only when no answer is set,
        // otherwise its visibility is left unchanged.
        if (haveFocus)
            ivDefault.setVisibility(GONE);
        else if (mData.length() == 0)
            ivDefault.setVisibility(VISIBLE);
    }

    public void resetData() {
        setData("");
    }

    public String getData() {
        return mData;
    }

    public void setData(String data){
        setData(data, 4);
    }

    public void setData(String data, int paddingTop) {
        // Null is stored as an empty string so isFilled and the length checks never see null.
        if (data == null) data = "";
        mData = data;
        // The row holds at most one rendered answer view, so the old content is removed before the
        // new one is built.
        llClick.removeAllViews();
        CustomFillComView customView = new CustomFillComView(mContext);
        customView.setSmallBitmapCenterEnable(false);
        customView.setPaddingTop(paddingTop);
        customView.setFontSize(DipUtil.dp2px(mContext, 24.0F));
        if (data.contains("<img"))
            customView.reDrawComView(data, 1000);
        else
            customView.reDrawComView(data, 20000);

        // Once an answer is present, the parent is disabled through super.setEnabled, which leaves
        // isCanDo and the pencil image as they are; setting an empty answer does not re-enable it
        // here.
        if (isFilled())
            hideEditPen();
        int contentWith = customView.getTrueWidth();
        // The child gets exactly the measured content width, so the scroll view can scroll when
        // the answer is wider than the visible area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(contentWith, RelativeLayout.LayoutParams.MATCH_PARENT);
        llClick.addView(customView, lp);
        // Makes the row at least as wide as the scroll view; before layout getWidth returns 0, so
        // no minimum applies then.
        llClick.setMinimumWidth(hsvClick.getWidth());
    }

    public boolean isFilled() {
        return mData.length() > 0;
    }

    @Override
    public void setEnabled(boolean enabled) {
        isCanDo = enabled;
        super.setEnabled(enabled);
        // The pencil shows only for an empty answer, gray when disabled and blue when enabled.
        if (isFilled())
            ivDefault.setVisibility(GONE);
        else
            ivDefault.setVisibility(VISIBLE);

        if (!enabled)
            ivDefault.setImageResource(R.drawable.ne_image_icon_fill_sub_pencel_gray);
        else
            ivDefault.setImageResource(R.drawable.ne_image_icon_fill_sub_pencel_blue);
    }

    //填空题设置背景颜色
    public void setTextColor(Boolean isRight) {
        // Null keeps the current background; true selects the green drawable, false the red one.
        if (isRight != null) {
            if (isRight) {
                hsvClick.setBackgroundResource(R.drawable.ne_green);
            } else {
                hsvClick.setBackgroundResource(R.drawable.ne_red);
            }

        }
    }

    public void hideEditPen() {
        super.setEnabled(false);
        ivDefault.setVisibility(GONE);
    }

    public int getFillOptionPos(){
        return mFillOptionPos;
    }

    public void setFillOptionPos(int optionPos){
        mFillOptionPos = optionPos;
    }

}
