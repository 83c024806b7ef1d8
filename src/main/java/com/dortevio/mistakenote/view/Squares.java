/*
 * Shows a horizontal row of three rounded squares, each a RoundImageView held in mImageViewList.
 * Every constructor ends in init, which sets defaults of 15dp width, 6dp spacing and a resource
 * background color, then calls updateUI. updateUI, also called by both setters, throws away the
 * old children and builds fresh squares, so colors applied earlier by setBackgroundColorList are
 * lost after any setter call. setBackgroundColorList recolors the current squares in list order.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;
import com.dortevio.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 由若干圆角正方形横向排列组成的控件
 */
public class Squares extends LinearLayout {
    /**
     * updateUI creates exactly this many squares on each call.
     */
    private static final int SIZE = 3;  // 分布控件中正方形数
    private int mSquareWidth;   // 每个正方形的宽度
    private int mSquareMarginLeft;  // 每个正方形左边距（第一个空出）
    private int mSquareBgColor; // 每个正方形背景颜色
    /**
     * Kept in the same order as the child views, so index i here is the i-th square in the row.
     */
    private List<RoundImageView> mImageViewList;    // 存放每个自定义正方形，改变正方形颜色时使用
    private Context mContext;

    public Squares(Context context) {
        this(context, null);
    }

    public void setSquareWidth(int squareWidth) {
        mSquareWidth = squareWidth;
        updateUI();
    }

    public void setSquareMarginLeft(int marginLeft) {
        mSquareMarginLeft = marginLeft;
        updateUI();
    }
    public Squares(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Squares(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mSquareWidth = Utils.dip2px(context, 15.0F);
        mSquareMarginLeft = Utils.dip2px(mContext, 6.0F);
        mSquareBgColor = mContext.getResources().getColor(R.color.print_commonbg);
        // Must exist before updateUI runs, because updateUI clears it first.
        mImageViewList = new ArrayList<>();
        // 更新UI
        updateUI();
    }

    // 根据控件属性更新每个正方形
    private void updateUI() {
        // Clearing both children and list keeps them in step; without this every setter call would
        // append three more squares.
        removeAllViews();
        mImageViewList.clear();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < SIZE; i++) {
            RoundImageView imageView = new RoundImageView(mContext);
            imageView.setBorderRadius(Utils.dip2px(mContext, 3.0F));
            imageView.setBackgroundColor(mSquareBgColor);
            LayoutParams params = new LayoutParams(mSquareWidth, mSquareWidth);
            // Only gaps between squares get a margin: with defaults the row is 15+6+15+6+15 = 57dp
            // wide.
            if (i != 0) {
                params.leftMargin = mSquareMarginLeft;
            }
            mImageViewList.add(imageView);
            addView(imageView, params);
        }
    }

    /**
     * 改变正方形颜色，按照颜色数组在当前控件的顺序
     *
     * @param colors 颜色数组
     */
    public void setBackgroundColorList(int[] colors) {
        // Null or empty input leaves every square's current background as it is.
        if (colors == null || colors.length == 0) {
            return;
        }
        for (int i = 0; i < mImageViewList.size(); i++) {
            RoundImageView imageView = mImageViewList.get(i);
            float radius = Utils.dip2px(mContext, 3.0F);
            // Extra colors are ignored, and with two colors the third square keeps its previous
            // background.
            if (i < colors.length) {
                float outerRadius[] = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                // With a null inset RoundRectShape draws a filled rounded rectangle, so the inner
                // radii have no effect.
                RectF inset = null;
                float innerRadius[] = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, inset, innerRadius));
                shapeDrawable.getPaint().setColor(colors[i]);
                imageView.setBackground(shapeDrawable);
            }
        }
    }

}
