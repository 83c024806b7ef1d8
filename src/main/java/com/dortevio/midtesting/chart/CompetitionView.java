/*
 * Draws an animated two-bar chart comparing the user's value with an average, as scores (typeId 0)
 * or completion times (typeId 1). init decodes the background bitmap and converts both values to
 * target bar heights. Each onDraw then grows the bars by a fixed step and calls invalidate() until
 * both reach their targets, printing each value above its bar once that bar is complete. typeId
 * indexes every two-entry table here, so it must be 0 or 1.
 */
package com.dortevio.midtesting.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;

public class CompetitionView extends View {
	protected static final String tag = "CompetitionView";
	Context context;
	private static final int mWidth = 200;
	protected static final int M_SCORE_FONTSIZE_SMALL = 22;
	protected static final int M_SCORE_FONTSIZE_BIG = 30;
	public static final int mTotalHeight = 352;
	private Bitmap bmpBg = null;
	static final String[][] mStrMsg = new String[][] { new String[] { "你的得分", "全国平均得分" }, new String[] { "你的用时", "全国平均用时" } };
	private static final int mUpSpeed = 4;// 提升速度

	/**
	 * Per-type maximum value, which maps to a full bar of mTotalHeight.
	 */
	private static final int[] mTotal = new int[] { 120, 100 };// 总分
	private int mYourHeight = 0;// 你的分数所占的柱状图长度
	private int mAverHeight = 0;// 平均分数所占的柱状图长度
	private int[] score = new int[2];// 记录分数
	/**
	 * Current animated bar heights; they start at 0 and climb toward the targets in mHeight.
	 */
	private int[] height = new int[] { 0, 0 };// 柱状图的长度

	private int typeId;

	private int yourScore;

	private int averScore;
	private DisplayMetrics metrics;

	private static int[] mLocationX = new int[] { 155, 453 };// 每个柱状图的起始横坐标

	private int[] bmpBgResId = new int[] { R.drawable.complete_blank1, R.drawable.complete_blank2 };
	private int[][] colors = new int[][] { new int[] { Color.BLUE, Color.GREEN }, new int[] { Color.GREEN, Color.YELLOW } };

	private int[] mHeight = new int[2];

	static final int[][] mTextXY = new int[][] { new int[] { mLocationX[0] + 52, 453 }, new int[] { mLocationX[1] + 30, 453 } };// 每个文本说明开始的XY坐标

	private static final String[] topicArray = {"整卷得分对比","整卷完成时间对比"};
	private static final int[] topicWidth = {736,707};

	public CompetitionView(Context context, int typeId, int yourScore, int averScore) {
		super(context);
		this.context = context;
		this.typeId = typeId;
		this.yourScore = yourScore;
		this.averScore = averScore;
		init();
	}

	private void init() {
		bmpBg = BitmapFactory.decodeResource(getResources(), bmpBgResId[typeId]);
		mYourHeight = getHeightByScore(yourScore);
		mAverHeight = getHeightByScore(averScore);
		mHeight[0] = mYourHeight;
		mHeight[1] = mAverHeight;

		score[0] = yourScore;
		score[1] = averScore;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
	}

	/**
	 * Scales a value to the bar range: with typeId 0 and a score of 60, 60 / 120 * 352 = 176.
	 * Values above the maximum give bars taller than mTotalHeight.
	 */
	private int getHeightByScore(int score) {
		return (int) (score / (float) mTotal[typeId] * mTotalHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// The background is drawn before the density scale is applied, while the bars and text
		// after it are in scaled units.
		canvas.drawBitmap(bmpBg, 0, 0, paint);
		canvas.save();
		canvas.scale(metrics.density, metrics.density);
		for (int i = 0; i < 2; i++) {
			paint.setColor(colors[typeId][i]);
			// Bars grow upward from a baseline at y = 418, so the top edge is 418 minus the
			// current height.
			Rect rect2 = new Rect(mLocationX[i], 418 - height[i], mLocationX[i] + mWidth, 418);
			canvas.drawRect(rect2, paint);
		}
		paint.setTextSize(M_SCORE_FONTSIZE_SMALL);
		paint.setColor(Color.BLACK);
		for (int i = 0; i < 2; i++) {
			String text = mStrMsg[typeId][i];
			canvas.drawText(text, mTextXY[i][0], mTextXY[i][1], paint);
		}
		// 根据数据往上提升height高度
		for (int i = 0; i < 2; i++) {
			// Heights are raised after the bars were drawn, so each frame shows the previous step.
			// A bar still short of its target calls invalidate() to schedule another frame; once
			// it reaches the target, its value is printed 15 units above the top.
			if ((height[i] += mUpSpeed) >= mHeight[i]) {
				height[i] = mHeight[i];
				canvas.drawText(String.valueOf(score[i]), mLocationX[i] + 100 - 20, 418 - height[i] - 15, paint);
			} else {
				invalidate();
			}
		}

		/*
		 * StaticLayout用于显示多行文字的类隐藏内容 指定显示内容
		 */
		TextPaint text = new TextPaint();
		text.setColor(Color.WHITE);
		text.setTextSize(M_SCORE_FONTSIZE_BIG);
		text.setAntiAlias(true);
		StaticLayout myStaticLayout = new StaticLayout(topicArray[typeId], text, topicWidth[typeId], Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
		// 设置起点坐标
		canvas.translate(0, 20);
		// 绘制内容
		myStaticLayout.draw(canvas);
		// restore undoes both the density scale and the 20-unit translate.
		canvas.restore();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are replaced by a fixed 707 x 481 size in density-independent units,
		// for example 1414 x 962 pixels at density 2.
		float width = 707.0f * metrics.density;
		float height = 481.0f * metrics.density;
		int tmpWidth = (int) width;
		int tmpHeight = (int) height;
		setMeasuredDimension(tmpWidth, tmpHeight);
	}

	protected void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	protected void log(String msg) {
		log(1, msg);
	}

}
