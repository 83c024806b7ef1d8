/*
 * Draws a cup of water whose fill height follows the fraction `level`, and animates it with
 * timers. startAnim starts a 200 ms java.util.Timer. Its task posts SETLEVEL to a Handler, which
 * moves `level` linearly from the start value to the target over the given seconds and redraws.
 * When the time is up it sets animEnd, so a bracket with the percentage is drawn beside the water.
 * setFeaterFlow starts a FLOWER loop that swaps two flow bitmaps every 300 ms while either flow
 * flag is set. The timers only post messages, so `level`, the flags and the bitmap swap change on
 * the handler's thread. stopAnimi cancels both loops and empties the cup.
 */
package com.dortevio.mathmodel.inoutwater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dortevio.mathmodel.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class myImage extends ImageView {
	private static final String TAG = "myImage";
	private Resources res;
	private Context resContext;
	private float level = 0.0f; // 当前水位，占杯高的比例
	private float startlevel;
	private float targetlevel;
	/**
	 * Elapsed animation time in milliseconds, raised 200 per SETLEVEL tick.
	 */
	private int timeCount;
	private static final int SETLEVEL = 1;
	private static final int FLOWER = 2;
	/**
	 * Sizes in dip; init converts them into cupHeight and shuicaoOffset in pixels.
	 */
	private static final int CUPHEIGHT = 87;
	private static final int SHUICAOOFFSET = 3;
	private int cupHeight;
	private int shuicaoOffset;
	private int clolor_out = 0x66c4e7;
	private int clolor_right = 0x66c4e7;
	private Paint mPaint;
	private Paint mTextPaint;
	private Point A1;
	private Point A2;
	private Point A3;
	private Point A4;
	private Point B1;
	private Point B2;
	private Point B3;
	private Point B4;
	/**
	 * Animation length in seconds, as passed to startAnim.
	 */
	private int Alltime;
	private Bitmap waterMove;
	private Bitmap waterMove01;
	private Bitmap waterMove02;
	private Context context;
	private boolean featerFlow01 = false;
	private boolean featerFlow02 = false;
	private boolean animEnd = false;
	/**
	 * Number of flow frames shown so far; its parity picks which flow bitmap is drawn next.
	 */
	private int count = 0;

	public myImage(Context context) {
		super(context);
		this.context = context;
		try {
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		init();
	}

	public myImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		try {
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		init();
	}

	public myImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		try {
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		init();
	}

	/**
	 * num 0 sets the first flow flag and any other value sets the second. A FLOWER timer
	 * starts only while the first flag is true.
	 */
	public void setFeaterFlow(int num, boolean featerFlow) {
		if (num == 0) {
			featerFlow01 = featerFlow;
		} else {
			featerFlow02 = featerFlow;
		}
		if (featerFlow01) {
			// Any earlier flow timer is cancelled, so repeated calls leave only one timer.
			if (timer02 != null) {
				timer02.cancel();
			}
			timer02 = new Timer();
			ta02 = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(FLOWER);
				}
			};
			// One-shot schedule: the timer posts only the first FLOWER, and the handler keeps the
			// loop alive by posting FLOWER again every 300 ms.
			timer02.schedule(ta02, 0);
		}

	}

	private void init() {
		shuicaoOffset = (int) Utils.dip2px(context, SHUICAOOFFSET);
		cupHeight = (int) Utils.dip2px(context, CUPHEIGHT);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.SQUARE);
		mPaint.setTextSize(Utils.dip2px(context, 19));
		mPaint.setStrokeWidth(Utils.dip2px(context, 1));

		mTextPaint = new Paint();
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setStrokeWidth(Utils.dip2px(context, 1));

		
		A1 = new Point();
		A2 = new Point();
		A3 = new Point();
		A4 = new Point();
		B1 = new Point();
		B2 = new Point();
		B3 = new Point();
		B4 = new Point();
		// A1–A4 span a 145dip by cupHeight rectangle, and each B point sits 60dip left of and
		// 59dip below its A point. If dip2px returned its input unchanged, A1=(62,3), A2=(207,3),
		// A4=(207,90), B1=(2,62), B2=(147,62) and B4=(147,149).
		A1.x = (int) Utils.dip2px(context, 62);
		A1.y = shuicaoOffset;
		A2.x = A1.x + (int) Utils.dip2px(context, 145);
		A2.y = A1.y;
		A3.x = A1.x;
		A3.y = A1.y + cupHeight;
		A4.x = A1.x + (int) Utils.dip2px(context, 145);
		A4.y = A1.y + cupHeight;
		B1.x = A1.x - (int) Utils.dip2px(context, 60);
		B1.y = A1.y + (int) Utils.dip2px(context, 59);
		B2.x = A2.x - (int) Utils.dip2px(context, 60);
		B2.y = A2.y + (int) Utils.dip2px(context, 59);
		B3.x = A3.x - (int) Utils.dip2px(context, 60);
		B3.y = A3.y + (int) Utils.dip2px(context, 59);
		B4.x = A4.x - (int) Utils.dip2px(context, 60);
		B4.y = A4.y + (int) Utils.dip2px(context, 59);
		// The two frames the FLOWER handler alternates between; the first one is shown first.
		waterMove01 = BitmapFactory.decodeResource(resContext.getResources(),
				2131101006);
		waterMove02 = BitmapFactory.decodeResource(resContext.getResources(),
				2131101007);
		waterMove = waterMove01;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the drawable through its own draw method rather than ImageView.onDraw, then layers
		// the cup and water on top.
		canvas.save();
		this.getDrawable().draw(canvas);
		this.drawImage(canvas);
		canvas.restore();
	}

	/**
	 * 绘制图片
	 * 
	 * @param canvas
	 */
	private void drawImage(Canvas canvas) {
		Bitmap cupTop = BitmapFactory.decodeResource(resContext.getResources(),
				2131100883);
		// Layers go back to front: cup top, plant, flows, water faces, then cup bottom over the
		// water.
		canvas.drawBitmap(cupTop, 0.0f, 0.0f, mPaint);

		// 绘制水草01,根据level求出水草的Y坐标
		Bitmap shuicao = BitmapFactory.decodeResource(resContext.getResources(),
				2131100882);
		// The plant rides the water surface: with level 0.5 and cupHeight 87 its top is at 3 + 1 +
		// 43.5 = 47.5.
		canvas.drawBitmap(shuicao, 0.0f, shuicaoOffset + 1.0f
				+ (1 - level) * cupHeight, mPaint);
		// 绘制水草02
		canvas.drawBitmap(shuicao, 0.0f, shuicaoOffset + cupHeight, mPaint);
		if (featerFlow01) {
			canvas.drawBitmap(waterMove, (int) Utils.dip2px(context, 50),
					(int) Utils.dip2px(context, 12), mPaint);
		}
		if (featerFlow02) {
			canvas.drawBitmap(waterMove, (int) Utils.dip2px(context, 32),
					(int) Utils.dip2px(context, 35), mPaint);
		}
		// 绘制水体
		int hight = (int) ((1 - level) * (A3.y - A1.y));
		Point point1 = new Point();
		Point point2 = new Point();
		Point point3 = new Point();
		Point point4 = new Point();
		// Side face: the lines run parallel to the A2→B2 edge. They start at the surface and are
		// stacked down to the bottom row, so the stack is cupHeight − hight lines tall.
		point1.x = A2.x;
		point1.y = A2.y + hight;
		point2.x = B2.x;
		point2.y = B2.y + hight;
		point3.x = A4.x;
		point3.y = A4.y;
		point4.x = B4.x;
		point4.y = B4.y;
		// The colour constant has no alpha byte, so setAlpha must follow setColor each time or the
		// face would be fully transparent.
		mPaint.setColor(clolor_right);
		mPaint.setAlpha(200);
		drawFace(canvas, point1, point2, point3, point4);

		// Front face: horizontal lines from B1 to B2, stacked from the surface down to the B3 row.
		point1.x = B1.x;
		point1.y = B1.y + hight;
		point2.x = B2.x;
		point2.y = B2.y + hight;
		point3.x = B3.x;
		point3.y = B3.y;
		point4.x = B4.x;
		point4.y = B4.y;
		mPaint.setColor(clolor_out);
		mPaint.setAlpha(200);
		drawFace(canvas, point1, point2, point3, point4);

		// Drawn after the water so the cup's lower outline covers the water faces.
		Bitmap cupbottom = BitmapFactory.decodeResource(
				resContext.getResources(), 2131100884);
		canvas.drawBitmap(cupbottom, 0.0f, 0.0f, mPaint);
		// 绘制刻度线和刻度值
		if (animEnd) {
			float temp = level * 100;
			float tempLevel = Math.round(temp * 100) / (float) 100;
			drawBracket(canvas, Color.BLACK, point3.x, (int) point3.y,
					(int) (cupHeight - hight), false, tempLevel + "%", false);
		}
	}

	/**
	 * 绘制
	 * 
	 * @param canvas
	 * @param point1
	 * @param point2
	 * @param point3
	 * @param point4
	 */
	private void drawFace(Canvas canvas, Point point1, Point point2,
			Point point3, Point point4) {
		// The row count comes from the vertical gap between point1 and point3; when the two are
		// level, as at level 0, no lines are drawn.
		int diff = Math.abs(point1.y - point3.y);
		for (int i = 0; i < diff; i++) {
			canvas.drawLine(point1.x, (point1.y + i), point2.x, point2.y + i,
					mPaint);
		}
	}

	/**
	 * 开始动画，动态绘制图像
	 * 
	 * @param startlevel
	 *            ：起始液面
	 * @param tagetLevel
	 *            ：目标液面
	 * @param t
	 *            ：动画时间，以秒为单位
	 */
	public void startAnim(float startlevel, float tagetLevel, int t) {
		// Resets the elapsed time and the end flag, and replaces any running level timer. The
		// first tick fires at once, then every 200 ms.
		timeCount = 0;
		this.targetlevel = tagetLevel;
		this.startlevel = startlevel;
		Alltime = t;
		animEnd = false;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		ta = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SETLEVEL);
			}
		};
		timer.schedule(ta, 0, 200);
	}

	// 停止执行定时器任务
	private void stopClock() {
		// Both timers and tasks are set to null after cancelling, so later calls see nothing to
		// cancel and startAnim or setFeaterFlow create fresh ones.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if (ta != null) {
			ta.cancel();
			ta = null;
		}
		if (timer02 != null) {
			timer02.cancel();
			timer02.purge();
			timer02 = null;
		}
		if (ta02 != null) {
			ta02.cancel();
			ta02 = null;
		}
	}

	public void stopAnimi() {
		// Pending messages are removed first, so a queued SETLEVEL cannot move the level again
		// after the reset. The flow flags keep their values, so flow bitmaps still draw but no
		// longer alternate.
		handler.removeMessages(SETLEVEL);
		handler.removeMessages(FLOWER);
		level = 0f;
		invalidate();
		stopClock();
	}

	/**
	 * drawImage calls this with isRight and b both false. The path then grows upward, and the
	 * label sits 10dip right of x at y − h/2 + 8dip, clamped to the view height.
	 */
	private void drawBracket(Canvas canvas, int c, float x, int y, float h,
			boolean isRight, String text, boolean b) {
		canvas.save();
		mTextPaint.setStrokeWidth((int) Utils.dip2px(context, 1));
		mTextPaint.setColor(c);
		mTextPaint.setStyle(Paint.Style.STROKE);
		if (b) {
			canvas.drawPath(
					makePath(x, y, h, isRight, b),
					mTextPaint);
		} else {
			canvas.drawPath(makePath(x, y, h, isRight, b),
					 mTextPaint);
		}

		mTextPaint.setStrokeWidth((int) Utils.dip2px(context, 1));
		mTextPaint.setTextSize(Utils.dip2px(context, 16));
		mTextPaint.setStyle(Paint.Style.FILL);
		if (isRight) {
			if (b) {
				canvas.drawText(text, x - Utils.dip2px(context, 35), y + h / 2
						- Utils.dip2px(context, 10), mTextPaint);
			} else {
				canvas.drawText(text, x - Utils.dip2px(context, 35), y - h / 2
						+ Utils.dip2px(context, 10), mTextPaint);
			}

		} else {
			if (b) {
				canvas.drawText(text, x + Utils.dip2px(context, 35), y + h / 2
						- Utils.dip2px(context, 10), mTextPaint);
			} else {
				canvas.drawText(
						text,
						x + Utils.dip2px(context, 10),
						(y - h / 2 + Utils.dip2px(context, 8)) > getHeight() ? getHeight()
								: y - h / 2 + Utils.dip2px(context, 8),
						mTextPaint);
			}

		}
		canvas.restore();
	}

	/**
	 * 绘制刻度线
	 * 
	 * @param x
	 * @param y
	 * @param h
	 * @param isRight
	 * @param descHight
	 *            false表示向上增长，true表示向下增长
	 * @return
	 */
	private Path makePath(float x, int y, float h, boolean isRight,
			boolean descHight) {
		// Outlines a brace from (x, y) across h pixels. At half height it juts 6dip out; the bars
		// sit 3dip out, to the right when isRight is false and to the left when true.
		Path path = new Path();
		path.moveTo(x, y);
		if (isRight) {
			if (descHight) {
				path.lineTo(x - Utils.dip2px(context, 3), y + Utils.dip2px(context, 6));
				path.lineTo(x - Utils.dip2px(context, 3), y + h / 2
						- Utils.dip2px(context, 5));
				path.lineTo(x - Utils.dip2px(context, 6), y + h / 2);
				path.lineTo(x - Utils.dip2px(context, 3), y + h / 2
						+ Utils.dip2px(context, 5));
				path.lineTo(x - Utils.dip2px(context, 3), y + h
						- Utils.dip2px(context, 5));
				path.lineTo(x, y + h);
			} else {
				path.lineTo(x - Utils.dip2px(context, 3), y - Utils.dip2px(context, 6));

				path.lineTo(x - Utils.dip2px(context, 3), y - h / 2
						+ Utils.dip2px(context, 5));
				path.lineTo(x - Utils.dip2px(context, 6), y - h / 2);
				path.lineTo(x - Utils.dip2px(context, 6), y - h / 2
						- Utils.dip2px(context, 5));
				path.lineTo(x - Utils.dip2px(context, 6), y - h
						+ Utils.dip2px(context, 5));
				path.lineTo(x, y - h);

			}

		} else {
			if (descHight) {
				path.lineTo(x + Utils.dip2px(context, 3), y + Utils.dip2px(context, 6));
				path.lineTo(x + Utils.dip2px(context, 3), y + h / 2
						- Utils.dip2px(context, 5));
				path.lineTo(x + Utils.dip2px(context, 6), y + h / 2);
				path.lineTo(x + Utils.dip2px(context, 3), y + h / 2
						+ Utils.dip2px(context, 5));
				path.lineTo(x + Utils.dip2px(context, 3), y + h
						- Utils.dip2px(context, 5));
				path.lineTo(x, y + h);
			} else {
				// Heights under 5 pixels get a two-segment tick through (x+3dip, y−h/2) in place
				// of the five-segment brace with its 2dip insets.
				if (h < 5) {
					path.lineTo(x + Utils.dip2px(context, 3), y - h / 2);
					path.lineTo(x, y - h);
				} else {
					path.lineTo(x + Utils.dip2px(context, 3), y - Utils.dip2px(context, 2));
					path.lineTo(x + Utils.dip2px(context, 3), y - h / 2
							+ Utils.dip2px(context, 2));
					path.lineTo(x + Utils.dip2px(context, 6), y - h / 2);
					path.lineTo(x + Utils.dip2px(context, 3), y - h / 2
							- Utils.dip2px(context, 2));
					path.lineTo(x + Utils.dip2px(context, 3), y - h
							+ Utils.dip2px(context, 2));
					path.lineTo(x, y - h);
				}

			}
		}

		return path;
	}

	/**
	 * timer drives SETLEVEL ticks; timer02 only posts the first FLOWER message.
	 */
	Timer timer;
	Timer timer02;
	TimerTask ta;
	TimerTask ta02;
	/**
	 * Created with no looper argument, so it runs on the thread that builds the view. Timer
	 * threads hand every state change and invalidate to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SETLEVEL:
				// Steps = Alltime*5. Each tick adds (target − start)/steps: with start 0, target
				// 0.6 and Alltime 3, each tick adds 0.04 and reaches 0.6 after 15 ticks. With
				// Alltime 0 the else branch runs at once, so the division is never reached.
				if (timeCount < Alltime * 1000) {
					timeCount += 200;
					level = startlevel
							+ (targetlevel - startlevel)
							/ ((Alltime * 1000) / 200) * (timeCount / 200);
					invalidate();
				} else {
					animEnd = true;
					stopClock();
					invalidate();
				}
				break;
			case FLOWER:
				// Removing first keeps at most one FLOWER pending, even after repeated
				// setFeaterFlow calls. When both flags are false nothing is posted again, so the
				// loop ends.
				if (featerFlow01 || featerFlow02) {
					invalidate();
					handler.removeMessages(FLOWER);
					handler.sendEmptyMessageDelayed(FLOWER, 300);
					// Even counts switch to the second frame and odd counts back to the first.
					if (count % 2 == 0) {
						waterMove = waterMove02;
					} else {
						waterMove = waterMove01;
					}
					count++;
				}
				break;
			}

		}
	};
}
