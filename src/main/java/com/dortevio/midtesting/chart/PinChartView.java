/*
 * Draws a three-slice pie chart that opens with an animation. setNum turns three counts into
 * target angles. Each onDraw paints every slice at its current sweep, widens that sweep by 3
 * degrees, then calls invalidate to draw again. The view measures itself at a fixed 540 by 300
 * pixels.
 */
package com.dortevio.midtesting.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PinChartView extends View {

	private int[] num; // 输入数量

	private float pct[]; // 各数据占的百分比
	private int[] pctColors; // 颜色
	private float degree[]; // 角度
	private float[] mSweep = {0, 0, 0};

	public PinChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public int[] getNum() {
		return num;
	}

	// 设置数量
	public void setNum(int[] num) {
		this.num = num;

		pctColors = new int[num.length];
		pctColors[0] = Color.parseColor("#00D886");
		pctColors[1] = Color.parseColor("#FBCD3F");
		pctColors[2] = Color.parseColor("#FE5A5A");

		int total = 0;
		for (int i : num) {
			total += i;
		}
		degree = new float[num.length];

		// 计算百分比
		pct = new float[num.length];
		pct[0] = (float) num[0] / (total);
		pct[1] = (float) num[1] / (total);
		// The last share and angle are remainders, so the angles sum to exactly 360; for {2, 1, 1}
		// the total is 4 and the angles are 180, 90 and 90.
		pct[2] = Math.abs(1 - pct[0] - pct[1]);
		// 计算角度
		for (int i = 0; i < num.length - 1; i++) {
			degree[i] = pct[i] * 360;

		}
		degree[2] = 360 - degree[0] - degree[1];
	}

	private void init() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 饼图的外接矩形
		RectF oval = new RectF(50, 0, 350, 300);
		float startAngle = 0;
		// 每帧把各扇形扫过的角度加大一点，直到达到目标角度
		for (int i = 0; degree != null && i < degree.length; i++) {
			paint.setColor(pctColors[i]);
			canvas.drawArc(oval, startAngle, mSweep[i], true, paint);
			// Start angles advance by the target angle, not the current sweep, so each slice grows
			// from its final starting edge; a 90-degree slice needs 30 frames.
			startAngle += degree[i];
			if (mSweep[i] < degree[i]) {
				mSweep[i] = Math.min(mSweep[i] + 3, degree[i]);
			}
		}
		invalidate();

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(540, 300);
	}

}
