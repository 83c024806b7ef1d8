/*
 * Lays out the adapter's views as a grid: a vertical stack of horizontal rows, each filled left to
 * right with up to numColum cells of equal weight. setAdapter rebuilds every row and cell from the
 * current field values, so spacing, column and line settings only take effect on the next
 * setAdapter call. A short last row is padded with invisible cells so its cells keep the same
 * width as the rows above. Item clicks are passed to one shared listener.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;

/***
 * 
 *         功能描述 :实现水平相对均分，垂直自动增长的GridView
 */
public class LemonGridView extends LinearLayout {

    /**
     * Gap in pixels above every row except the first; stays 0 when built from code until
     * setVerSpace is called.
     */
    private int verSpace = 0;
    private int horSpace;

    private Context mContext;

    /**
     * Columns per row; must be at least 1 because setAdapter divides and takes the remainder by
     * it.
     */
    private int numColum = 1;
    /**
     * Upper bound on rows; items that would fall past this many rows are never added.
     */
    private int maxLine = Integer.MAX_VALUE;
    private OnItemClickListener mOnItemClickListener;

    // 在代码中构造该控件
    public LemonGridView(Context context) {
        super(context);
        init(context, null);
    }

    // 这个是从布局文件中生成控件
    public LemonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LemonGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        // attrs is null for the code-only constructor, so the field defaults above are kept.
        if (attrs != null) {
            initWithAttrs(context, attrs);
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    protected void initWithAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.LemonGridStyle);
        // The fallback 10 is already in pixels, because getDimensionPixelSize returns its default
        // unchanged.
        verSpace = ta.getDimensionPixelSize(R.styleable.LemonGridStyle_verticalSpacing,
                10);
        horSpace = ta.getDimensionPixelSize(
                R.styleable.LemonGridStyle_horizontalSpacing, 10);
        numColum = ta.getInt(R.styleable.LemonGridStyle_numColumns, 1);
        maxLine = ta.getInt(R.styleable.LemonGridStyle_maxLine,
                Integer.MAX_VALUE);
        // The TypedArray must be recycled once all values are read; nothing may read from ta after
        // this.
        ta.recycle();
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public void setNumColum(int numColum) {
        this.numColum = numColum;
    }

    /**
     * Takes dp and stores pixels, truncated toward zero; for example 8 at density 2.75 gives 22.
     */
    public void setVerSpace(int verSpace) {
        this.verSpace = (int) ((verSpace * mContext.getResources()
                .getDisplayMetrics().density));
    }

    public void setHorSpace(int horSpace) {
        this.horSpace = (int) ((horSpace * mContext.getResources()
                .getDisplayMetrics().density));
    }

    /**
     * Clears every previous row before rebuilding, so calling it again with the same adapter
     * redraws all items from scratch.
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        if (adapter != null) {
            int line = adapter.getCount() / numColum;
            int mod = adapter.getCount() % numColum;
            /**
             * 根据项目数和列数算出要显示的行数
             */
            if (mod != 0) {
                // Rounds the row count up; for example 7 items in 3 columns give 2 full rows plus
                // 1 partial row, so line becomes 3.
                line++;
            }
            // With maxLine 2 the 3 rows above shrink to 2, and the item loop below stops once
            // those rows are full.
            line = line > maxLine ? maxLine : line;
            /**
             * 将行加入视图
             */
            for (int i = 0; i < line; i++) {
                LinearLayout linear = new LinearLayout(mContext);
                linear.setOrientation(HORIZONTAL);
                linear.setGravity(Gravity.CENTER_HORIZONTAL);
                // weightSum equals the column count, so each weight-1 cell takes exactly
                // 1/numColum of the row width, even when the row holds fewer real items.
                linear.setWeightSum(numColum);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    params.topMargin = verSpace;
                }
                // 往LinearLayout中添加试图作为行，每个试图以该LinearLayout为父类
                addView(linear, params);
            }

            /**
             * 对不能显示在一行的，进行补位
             */
            int count = 0;
            // Padding cells are only needed when the last shown row is short: 7 items, 3 columns,
            // 3 rows gives count = 3 - 1 = 2.
            if (adapter.getCount() < numColum * line) {
                if (mod != 0) {
                    count = numColum - mod;
                }
            }

            /**
             * 将每一项加入对应的行，最后一行不足的用不可见的视图补齐
             */
            for (int i = 0; i < adapter.getCount() + count; i++) {
                // Stops once every shown row is full, which drops items that maxLine cut off; with
                // 2 rows of 3, i stops at 6.
                if (i >= numColum * line) {
                    break;
                }
                // Item i goes to row i / numColum; only cells after the first in a row get the
                // left gap.
                int index = i / numColum;

                LinearLayout linear = (LinearLayout) getChildAt(index);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LayoutParams.WRAP_CONTENT);
                if (i % numColum != 0) {
                    params.leftMargin = horSpace;
                }
                if (i <= adapter.getCount() - 1) {
                    // A null convertView and parent ask the adapter for a new view for every
                    // position, with no recycling.
                    View view = adapter.getView(i, null, null);
                    params.weight = 1;
                    linear.addView(view, params);

                    // The listener receives the clicked item view itself, not its position.
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(v);
                            }

                        }
                    });
                }
                if (i > adapter.getCount() - 1) {
                    // INVISIBLE still takes layout space, so this placeholder holds its column
                    // width in the last row.
                    View view = new View(mContext);
                    params.weight = 1;
                    view.setVisibility(View.INVISIBLE);
                    linear.addView(view, params);
                }
            }
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener ls) {
        this.mOnItemClickListener = ls;
    }
}
