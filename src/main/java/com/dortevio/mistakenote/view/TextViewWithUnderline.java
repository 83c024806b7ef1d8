/*
 * Draws a line under a TextView's text. init reads the line color and thickness from styleable
 * attributes, falling back to resources, and stores them in mPaint once. onDraw lets TextView
 * paint the text first, then draws the line over it, from the left edge to the measured text
 * width, just below the text layout.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortevio.knowledge.R;

/**
 * 带下划线的自定义TextView
 */
public class TextViewWithUnderline extends TextView {

    private static final String TAG = "dortevio.TextViewWithUnderline";
    private int mUnderlineColor;    // 下划线颜色
    private float mUnderlineHeight; // 下划线高度
    private Paint mPaint;
    private Context mContext;

    public TextViewWithUnderline(Context context) {
        this(context, null);
    }

    public TextViewWithUnderline(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithUnderline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attr) {
        mContext = context;
        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.TextViewWithUnderline);
        // Used when the layout does not set underlineColor; thickness below falls back the same
        // way.
        mUnderlineColor = a.getColor(R.styleable.TextViewWithUnderline_underlineColor,
                getContext().getResources().getColor(R.color.print_color_7a95cc));
        mUnderlineHeight = a.getDimension(R.styleable.TextViewWithUnderline_underlineHeight,
                getContext().getResources().getDimension(R.dimen.underline_height));
        // The TypedArray must not be read after recycle, so both values are copied into fields
        // first.
        a.recycle();

        mPaint = new Paint();
        mPaint.setColor(mUnderlineColor);
        // The stroke is centered on the y passed to drawLine, so half the thickness lies above it.
        mPaint.setStrokeWidth(mUnderlineHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制下划线
        TextPaint tp = getPaint();
        // Measures the whole text as one run with the text paint, not per displayed line.
        float lineLength = tp.measureText(getText().toString());
        Layout layout = getLayout();
        // Y is the layout height shifted by top padding: a 40px layout with 8px padding puts the
        // line at 48px.
        canvas.drawLine(0, layout.getHeight() + getPaddingTop(), lineLength, layout.getHeight() + getPaddingTop(), mPaint);
    }
}
