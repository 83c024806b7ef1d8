/*
 * Draws a labelled bar chart on a canvas: a Y axis with numbered scale marks, an X axis, a centred
 * legend row, and one bar per group for each item index. Styling comes from XML attributes read
 * once in init; data and labels come from setters that trigger a redraw. onMeasure caches the view
 * size, and onDraw reads it on every pass. onDraw lays out in a fixed order: axis labels, then
 * axes and arrows, then the scale, then the legend and bars. Each step reuses coordinates computed
 * by the earlier steps.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.util.Utils;

import java.util.List;

/**
 * Data is a list of Group series that all share the same item indices, so bars for item j from
 * every group sit side by side in one cluster.
 */
public class AxisView extends View {
    private static final String TAG = "dortevio.AxisView";

    private int mWidth;
    private int mHeight;
    private int mLabelTextColor;   // 文字颜色
    private float mLabelTextSize;   // 文字大小

    private int mCoordinateLineColor; // 坐标系颜色
    private float mCoordinateLineStrokeWidth; // 坐标系宽度

    private int mCalibrationTextColor;    // 标定文字颜色
    private float mCalibrationTextSize;    // 标定文字大小

    private float mRectTextSize; // 矩形上方的数字大小

    /**
     * Held by reference, not copied, so later changes to the list show up only on the next redraw.
     */
    private List<Group> mList;

    private String mLabelX = "x轴";
    private String mLabelY = "y轴";

    private Paint mShapePaint;
    private TextPaint mTextPaint;

    private float mGridWidth; // 每条柱形的宽度
    private int mLargeScaleCount;   // 大格子个数
    private int mSmallScaleCount;   // 小格子个数
    private int mYMaxValue; // y轴最大值

    private float mCoordinateLineYWidth;

    public AxisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AxisView(Context context) {
        this(context, null);
    }

    public AxisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Missing attributes fall back to resources or literals: stroke width 3, two large scale
     * steps, five small ticks per step, and a Y maximum of 100. The TypedArray is recycled once
     * all values are read.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AxisView);
        mLabelTextColor = typedArray.getColor(R.styleable.AxisView_labelTextColor, getResources().getColor(R.color.black));
        mLabelTextSize = typedArray.getDimension(R.styleable.AxisView_labelTextSize, getResources().getDimension(R.dimen.label_textsize));
        mCalibrationTextColor = typedArray.getColor(R.styleable.AxisView_calibrationTextColor, getResources().getColor(R.color.print_deep_grey));
        mCalibrationTextSize = typedArray.getDimension(R.styleable.AxisView_calibrationTextSize, getResources().getDimension(R.dimen.label_textsize));

        mCoordinateLineColor = typedArray.getColor(R.styleable.AxisView_coordinateLineColor, getResources().getColor(R.color.mvp_gray));
        mCoordinateLineStrokeWidth = typedArray.getFloat(R.styleable.AxisView_coordinateLineStrokeWidth, 3);

        mGridWidth = typedArray.getDimension(R.styleable.AxisView_grid_width, getResources().getDimension(R.dimen.default_grid_width));
        mLargeScaleCount = typedArray.getInt(R.styleable.AxisView_large_scale_count, 2);
        mSmallScaleCount = typedArray.getInt(R.styleable.AxisView_small_scale_count, 5);

        mYMaxValue = typedArray.getInt(R.styleable.AxisView_y_max_value, 100);

        mRectTextSize = typedArray.getDimension(R.styleable.AxisView_rectTextSize, getResources().getDimension(R.dimen.rect_textsize));

        typedArray.recycle();

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);

        mShapePaint = new Paint();
        mShapePaint.setAntiAlias(true);
        mShapePaint.setStyle(Paint.Style.FILL);
    }


    /**
     * Unlike the other setters, this does not call invalidate, so the new maximum shows only when
     * something else causes a redraw.
     */
    public void setYMaxValue(int yMaxValue) {
        mYMaxValue = yMaxValue;
    }

    public void setLabelX(String labelX) {
        mLabelX = labelX;
        invalidate();
    }

    public void setLabelY(String labelY) {
        mLabelY = labelY;
        invalidate();
    }

    public void setGridWidth(float gridWidth) {
        mGridWidth = gridWidth;
        invalidate();
    }

    public void setLargeScaleCount(int largeScaleCount) {
        mLargeScaleCount = largeScaleCount;
        invalidate();
    }

    public void setSmallScaleCount(int smallScaleCount) {
        mSmallScaleCount = smallScaleCount;
        invalidate();
    }

    public void setList(List<Group> list) {
        mList = list;
        invalidate();
    }

    /**
     * One data series: its color fills both its legend swatch and all of its bars.
     */
    public static class Group {
        private int color; // 颜色
        private String name; // 分组名称
        private List<Item> list; // 具体每个item

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }
    }

    /**
     * One bar value; its name is drawn under the axis only for items of the first group, and a
     * textColor of 0 means no color override.
     */
    public static class Item {
        private int num; // 数值
        private String name; // 条形下方名称
        private int textColor; // 文本颜色

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "num = " + num + "; name = " + name;
        }
    }

    /**
     * Caches the measured size because onDraw positions everything from mWidth and mHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // These are raw pixel values, so the 100 px band above the legend row does not scale with
        // density.
        float legendHeight = 50; // 图例高度
        float legendPaddingY = 50; // 距离x轴的距离
        float paddingLeftX = 20; // x轴距离左侧的距离

        // Scale labels use integer division. With a max of 1 and two large steps the labels would
        // be "1", "0", "0", so only one step is kept for this draw.
        int largeScaleCount = mLargeScaleCount;
        if (mYMaxValue == 1) {
            largeScaleCount = 1;
        }

        mTextPaint.setTextSize(mLabelTextSize);
        mTextPaint.setColor(mLabelTextColor);

        float measureTextY = mTextPaint.measureText(mLabelY); // y轴提示文字宽度
        float measureTextCal = mTextPaint.measureText(mYMaxValue + ""); // 字体宽度
        float x = 0;
        // Picks the left offset of the Y label so both the half-label left of the axis and the
        // widest scale number plus 20 px padding fit. For example, with a label 40 wide and number
        // 30 wide, 20 < 50 gives x = 30 and an axis at 50.
        if ((measureTextY / 2) >= (measureTextCal + paddingLeftX)) {
            x = 0;
        } else {
            x = Math.abs(measureTextY / 2 - measureTextCal - paddingLeftX);
        }

        float fontHeight = mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top; // 计算字体高度
        float yOffset = mTextPaint.getFontMetrics().leading - mTextPaint.getFontMetrics().top;

        canvas.drawText(mLabelY, x, yOffset, mTextPaint);

        float measureTextX = mTextPaint.measureText(mLabelX);
        // The X label sits right-aligned, with its baseline above the legend band and one font
        // height higher.
        canvas.drawText(mLabelX, mWidth - measureTextX, mHeight - (legendPaddingY + legendHeight + fontHeight), mTextPaint);
        Log.v(TAG, "mHeight - fontHeight = " + (mHeight - fontHeight) + "; fontHeight = " + fontHeight + "; baseValue=" + x);


        // 画坐标系
        mShapePaint.setColor(mCoordinateLineColor);
        mShapePaint.setStrokeWidth(mCoordinateLineStrokeWidth);

        // The axis top sits 1.3 font heights down, below the Y label. The origin sits above the
        // legend band. offsetY is the drawable axis length.
        float actualY = fontHeight * 1.3f; // 坐标系起始点Y
        float oriCoordinateY = mHeight - (fontHeight * 1.1f) - (legendPaddingY + legendHeight); // 坐标系原始点Y
        float offsetY = oriCoordinateY - actualY; // 中间偏移量


        // The Y axis is placed under the centre of the Y label.
        float actualX = x + measureTextY / 2; // 坐标系原始点X
        // Shifts the X axis start left by half the stroke width so it meets the outer edge of the
        // vertical line.
        float startLineX = actualX - (mCoordinateLineStrokeWidth / 2);  // x轴起始线x位置
        float endLineX = mWidth - measureTextX - 10; // x轴终止线x
        float offsetX = endLineX - startLineX;
        int arrowSize = 20;
        canvas.drawLine(actualX, actualY, actualX, oriCoordinateY, mShapePaint);
        canvas.drawLine(startLineX, oriCoordinateY, endLineX, oriCoordinateY, mShapePaint);
        Log.v(TAG, "xAxisStart = " + startLineX + "; xAxisEnd = " + endLineX);

        mCoordinateLineYWidth = mWidth - measureTextX - 10 - (measureTextX / 2 - (mCoordinateLineStrokeWidth / 2));
        // Both arrow drawables are decoded and scaled to 20×20 on every draw. They are centred on
        // the far end of each axis.
        Bitmap arrowUp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_up_1);
        Bitmap arrowUpScaled = Bitmap.createScaledBitmap(arrowUp, arrowSize, arrowSize, false);
        if (arrowUpScaled != null) {
            arrowUp.recycle();
            canvas.drawBitmap(arrowUpScaled, actualX - (arrowSize / 2), actualY - (arrowSize / 2), null);
        }

        Bitmap arrowRight = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_right_1);
        Bitmap arrowRightScaled = Bitmap.createScaledBitmap(arrowRight, arrowSize, arrowSize, false);
        if (arrowRightScaled != null) {
            arrowRight.recycle();
            canvas.drawBitmap(arrowRightScaled, endLineX - (arrowSize / 2), oriCoordinateY - (arrowSize / 2), null);
        }


        // Swaps x so the scale numbers end 20 px left of the axis. In the example above, x becomes
        // 0, the numbers span 0–30, and the axis sits at 50. If instead the label set x to 0, the
        // numbers now start at the leftover gap.
        if (x == 0) {
            x = Math.abs(measureTextY / 2 - measureTextCal - paddingLeftX);
        } else {
            x = 0;
        }


        // 画具体轴的标定
        mTextPaint.setColor(mCalibrationTextColor);
        mTextPaint.setTextSize(mCalibrationTextSize);
        // Draws labels from the top (max) down to 0. Integer division truncates them: max 100 with
        // 3 steps gives 100, 66, 33, 0.
        for (int i = largeScaleCount; i >= 0; i--) {
            String tag = (mYMaxValue * i / largeScaleCount) + ""; // 刻度
            float measureText = mTextPaint.measureText(tag); // 测量刻度字体宽度
            float offsetHeight = mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().leading; // 字体基线差距距离
            // 按照5份区分，去掉1/5的间距，这里只占4份长度
            float itemHeight = actualY + offsetY / 5 + (largeScaleCount - i) * 4 * offsetY / 5 / largeScaleCount; // itemHeight就是文字所在位置Y值
            canvas.drawText(tag, x + (measureTextCal - measureText) / 2, itemHeight + offsetHeight, mTextPaint);
            // 画小格子
            for (int j = 0; j < mSmallScaleCount; j++) {
                // The zero label has no step below it, so it gets no ticks.
                if (i == 0) {
                    continue;
                }
                // Splits each large step into mSmallScaleCount equal 20 px ticks, starting at the
                // label and going downward.
                canvas.drawLine(actualX, itemHeight + j * (4 * offsetY / 5 / (mSmallScaleCount * largeScaleCount)), actualX + 20, itemHeight + j * (4 * offsetY / 5 / (mSmallScaleCount * largeScaleCount)), mShapePaint);
                Log.v(TAG, "drawLine");
            }

        }

        // Resets the size the legend uses after the scale loop changed it. The axes and scale are
        // drawn even with no data.
        mTextPaint.setTextSize(mLabelTextSize);
        if (mList == null || mList.size() == 0) {
            return;
        }

        // 画图例和条形
        int groupSize = mList.size();
        float totalLegendWidth = 0;
        float itemWidth = Utils.dp2px(20);
        float itemHeight = Utils.dp2px(20);
        float paddingItemX = Utils.dp2px(20); // 文本和条形图间距
        float paddingItemLegend = Utils.dp2px(40); // 两个分段间距

        // Sums each non-null group's swatch, padding, name width and trailing gap. The last gap is
        // then removed so the row can be centred between the axis ends.
        for (int x1 = 0; x1 < groupSize; x1++) {
            Group group = mList.get(x1);
            if (group != null) {
                String name = Utils.getNullOrNil(group.getName());
                float measureTextGroup = mTextPaint.measureText(name);
                totalLegendWidth += (itemWidth + paddingItemX) + measureTextGroup + paddingItemLegend;
            }
        }
        totalLegendWidth = totalLegendWidth - paddingItemLegend; // 总宽度
        float leftWidth = (offsetX - totalLegendWidth) / 2;
        float startX = startLineX + leftWidth;

        for (int i = 0; i < groupSize; i++) {
            Group group = mList.get(i);
            if (group != null) {
                int color = group.getColor();
                String name = group.getName();
                name = Utils.getNullOrNil(name);
                mShapePaint.setColor(color);
                mTextPaint.setTextSize(mLabelTextSize);
                // The swatch and name share the bottom line, paddingLeftX above the view's bottom
                // edge.
                canvas.drawRect(startX, mHeight - itemHeight - paddingLeftX, startX + itemWidth, mHeight - paddingLeftX, mShapePaint);
                canvas.drawText(name, startX + itemWidth + paddingItemX, mHeight - paddingLeftX, mTextPaint);
                startX = startX + itemWidth + paddingItemX + paddingItemLegend + mTextPaint.measureText(name);


                List<Item> items = group.getList();
                if (items != null) {
                    int itemCount = items.size();
                    // xAxis is the gap between item clusters: the space left after all bars, split
                    // into itemCount+1 gaps. With offsetX 1000, 2 groups, 3 items and width 40,
                    // that gives (1000−240)/4 = 190.
                    float xAxis = (offsetX - (mList.size() * itemCount * mGridWidth)) / (itemCount + 1);
                    Log.v(TAG, "childDistance = " + xAxis);
                    // If the gaps would be too narrow, the gap is fixed at the minimum and the bar
                    // width shrinks to fit. Otherwise, if default-width bars and minimum gaps fit,
                    // the width returns to the default. mGridWidth keeps the result for later
                    // groups and later draws.
                    if (xAxis < getResources().getDimension(R.dimen.min_grid_distance)) {
                        xAxis = getResources().getDimension(R.dimen.min_grid_distance);
                        mGridWidth = (offsetX - (itemCount + 1) * xAxis) / (mList.size() * itemCount);
                    } else if ((offsetX - mList.size() * itemCount * getResources().getDimension(R.dimen.default_grid_width) - (itemCount + 1) * getResources().getDimension(R.dimen.min_grid_distance)) >= 0) {
                        mGridWidth = getResources().getDimension(R.dimen.default_grid_width);
                        xAxis = (offsetX - mList.size() * itemCount * mGridWidth) / (itemCount + 1);
                    }
                    for (int j = 0; j < itemCount; j++) {
                        Item item = items.get(j);
                        if (item != null) {
                            // Interleaves groups within each cluster. In the example above, group
                            // 1 item 2 starts at 190·3 + (2·2+1)·40 = 770 past the axis start.
                            float startNumX = startLineX + xAxis * (j + 1) + (mList.size() * j + i) * mGridWidth;
                            Log.v(TAG, "item = " + item + "; left = " + startNumX + "; mGridWidth = " + mGridWidth);
                            float num = item.getNum();
                            // y轴点
                            float itemStartY = oriCoordinateY - (4 * offsetY * num / 5 / mYMaxValue);
                            float itemToWidth = startNumX + mGridWidth; // 条形终点x
                            canvas.drawRect(startNumX, itemStartY, itemToWidth, oriCoordinateY, mShapePaint); // 画一个条形
                            String itemName = item.getName();
                            itemName = Utils.getNullOrNil(itemName);
                            // Names are drawn once per cluster, centred under all groups' bars,
                            // one font height below the axis.
                            if (i == 0) {
                                // With 11 or more items the name shrinks to 4/5 size. Names longer
                                // than 4 characters scale by 16/5/length, so an 8-character name
                                // drawn at 0.4× spans about as wide as a 4-character name at 0.8×.
                                if (itemCount >= 11) {
                                    mTextPaint.setTextSize(mLabelTextSize * 4 / 5);
                                    if (itemName.length() > 4) {
                                        mTextPaint.setTextSize(mLabelTextSize * 16 / 5 / itemName.length());
                                    }
                                } else {
                                    mTextPaint.setTextSize(mLabelTextSize);
                                }
                                float itemNameLen = mTextPaint.measureText(itemName);
                                canvas.drawText(itemName, startNumX + (mList.size() * mGridWidth - itemNameLen) / 2, oriCoordinateY + fontHeight, mTextPaint); // 显示名称
                            }
                            if (itemCount >= 11) {
                                mTextPaint.setTextSize(mRectTextSize * 2 / 3);
                            } else {
                                mTextPaint.setTextSize(mRectTextSize);
                            }
                            // A zero text color leaves the paint's current color in place, which
                            // is whatever color was last set.
                            if (item.getTextColor() != 0) {
                                mTextPaint.setColor(item.getTextColor());
                            }
                            float numOffsetY = mTextPaint.getFontMetrics().leading - mTextPaint.getFontMetrics().top; // 数值距离顶部条形距离
                            String numText = item.getNum() + "";
                            float numTextLaw = mTextPaint.measureText(numText);
                            // The value text is centred on its own bar and sits 5 px above the bar
                            // top.
                            canvas.drawText(numText, startNumX + (mGridWidth - numTextLaw) / 2, oriCoordinateY - (4 * offsetY * item.getNum() / 5 / mYMaxValue) - 5, mTextPaint); // 显示数值
                        }
                    }
                }
            }
        }
    }
}
