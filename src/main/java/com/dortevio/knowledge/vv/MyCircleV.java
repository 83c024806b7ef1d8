/*
 * Draws one filled, anti-aliased circle whose colour comes from KnowUtil.Master.getColor for the
 * value last passed to updateData. onMeasure fits the circle to the width the parent grants minus
 * 10-pixel side padding. It sets the height to that diameter plus 10-pixel top and bottom padding,
 * so the view hugs the circle.
 */
package com.dortevio.knowledge.vv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dortevio.knowledge.util.KnowUtil;

@Deprecated
public class MyCircleV extends View {
	private static final String TAG = MyCircleV.class.getSimpleName();

	private Paint paint;

	private int study;

	private int radius;

	private int paddingTop;
	private int paddingleft;
	private int paddingright;
	private int paddingBottom;

	public MyCircleV(Context context, AttributeSet attrs) {
		super(context, attrs);
		inti();

	}

	public MyCircleV(Context context) {
		super(context);
		inti();
	}

	private void inti() {
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);

		// Overwritten by onMeasure, so drawing after a measure pass uses the measured radius, not
		// 60.
		radius = 60;
		paddingTop = 10;
		paddingBottom = 10;
		paddingleft = 10;
		paddingright = 10;
	}

	public void updateData(int k) {
		study = k;
		// invalidate schedules onDraw, which looks up the colour for the new value.
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int modeW = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width = getMeasuredWidth();
		// For example, a measured width of 140 gives radius (140-10-10)/2 = 60 and height
		// 60*2+10+10 = 140.
		radius = (width - paddingleft - paddingright) / 2;
		int height = radius * 2 + paddingTop + paddingBottom;
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(KnowUtil.Master.getColor(study));
		canvas.drawCircle(paddingleft + radius, paddingTop + radius, radius,
				paint);
	}
}
