/*
 * Draws one fill-in blank as a RelativeLayout whose shape comes from an integer type given at
 * construction. The constructor stores the context and type, then initUI sets the matching
 * background and adds a pencil icon. The icon is centred horizontally and is either aligned to the
 * bottom or centred vertically. Type 6 sets no background and instead adds "(" and ")" text views
 * sized from PaperProperty.fontSize. Every touch first calls FlipGesture.cancelFromSky before the
 * normal handling.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.util.FlipGesture;
import com.dortevio.primaryexam.PaperProperty;

public class FillView extends RelativeLayout {
    protected int mFillType;
    protected Context mContext;
    protected ImageView ivDefault;
    /**
     * tvLeft and tvRight are created only for type 6 and stay null for every other type.
     */
    protected TextView tvLeft;
    protected TextView tvRight;

    /**
     * initUI runs from the constructor, so mContext and mFillType must be assigned before it is
     * called.
     */
    public FillView(Context context, int fill_type) {
        super(context);
        mContext = context;
        mFillType = fill_type;
        initUI();
    }

    public int getFillType() {
        return mFillType;
    }

    protected void initUI() {
        ivDefault = new ImageView(mContext);
        ivDefault.setImageResource(R.drawable.ne_image_icon_fill_sub_pencel_blue);
        LayoutParams lpIvDefault = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpIvDefault.addRule(CENTER_HORIZONTAL);
        // Any type outside 1 to 6 takes the default branch, which sets no background and no
        // vertical rule, so the icon sits at the top.
        switch (mFillType) {
            case 1:
                //方框
                setBackgroundResource(R.drawable.shape_fill_rectangle_normal);
                // Box and underline both put the icon at the bottom, lifted 5dp.
                lpIvDefault.addRule(ALIGN_PARENT_BOTTOM);
                lpIvDefault.bottomMargin = DipUtil.dp2px(mContext, 5);
                break;
            case 2:
                //正方形
                setBackgroundResource(R.drawable.shape_fill_square_normal);
                lpIvDefault.addRule(CENTER_VERTICAL);
                break;
            case 3:
                //三角形
                setBackgroundResource(R.drawable.ne_image_triangle_click);
                lpIvDefault.addRule(CENTER_VERTICAL);
                break;
            case 4:
                //圆形
                setBackgroundResource(R.drawable.shape_fill_cicle_normal);
                lpIvDefault.addRule(CENTER_VERTICAL);
                break;
            case 5:
                //下划线
                setBackgroundResource(R.drawable.shape_fill_underline_normal);
                lpIvDefault.addRule(ALIGN_PARENT_BOTTOM);
                lpIvDefault.bottomMargin = DipUtil.dp2px(mContext, 5);
                break;
            case 6:
                //小括号
                lpIvDefault.addRule(ALIGN_PARENT_BOTTOM);
                // The bracket type lifts the icon 10dp from the bottom instead of 5dp.
                lpIvDefault.bottomMargin = DipUtil.dp2px(mContext, 10
                );

                tvLeft = new TextView(mContext);
                // COMPLEX_UNIT_PX treats PaperProperty.fontSize as raw pixels rather than sp.
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
                tvLeft.setText("(");
                LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                llp.addRule(ALIGN_PARENT_LEFT);
                llp.addRule(ALIGN_PARENT_BOTTOM);
                // Both brackets use the same dimension resource for their bottom offset, so they
                // line up.
                llp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.fill_parenthes_margin_bottom);
                addView(tvLeft, llp);

                tvRight = new TextView(mContext);
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
                tvRight.setText(")");
                LayoutParams brp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                brp.addRule(ALIGN_PARENT_RIGHT);
                brp.addRule(ALIGN_PARENT_BOTTOM);
                brp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.fill_parenthes_margin_bottom);
                addView(tvRight, brp);
                break;
            default:
                break;
        }
        // The icon is added last, so it is drawn above the brackets where they overlap.
        addView(ivDefault, lpIvDefault);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FlipGesture.cancelFromSky();
        return super.onTouchEvent(event);
    }
}
