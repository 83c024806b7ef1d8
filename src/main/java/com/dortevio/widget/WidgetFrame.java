/*
 * Plays a frame-by-frame animation inside an ImageView, using the bitmaps, frame count, loop count
 * and interval of a FrameProvider set through setData. start() draws the first frame at once. Each
 * later frame comes from a delayed msgAnim message posted to a Handler that holds the view only
 * weakly, and every tick draws frame index and posts the next tick. State moves between stop, play
 * and pause: pause removes pending ticks, and resume posts one at once so play continues from the
 * saved index. The listener hears when a run starts and when its last pass ends, and size and
 * drawing scale the provider's rect by DipUtil's target density.
 */
package com.dortevio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.util.DipUtil;

import java.lang.ref.WeakReference;

public class WidgetFrame extends ImageView {

	private static String tag = "WidgetFrame";

	/**
	 * Values held in state: only start() leaves stop for play, and only pause() enters pause.
	 */
	public static final int stateStop = 1;
	public static final int statePlay = 2;
	public static final int statePause = 3;

	private int state;
	private DisplayMetrics metrics;
	/**
	 * Next frame to draw while playing; -1 after stop() or after a finished run.
	 */
	private int index;
	private Bitmap bmp;
	private PointF point;
	private Rect rect;
	private HandlerFrame handler;
	private FrameProvider provider;
	/**
	 * Read once from getDuration() in setData, so a new interval takes effect only after setData
	 * is called again.
	 */
	private long delayMillis;
	private int count;
	/**
	 * Completed passes in the current run, reset by start(). loopTimes counts extra passes, so a
	 * run lasts loopTimes + 1 passes, or forever when it is negative.
	 */
	private int playedTimes;
	private int loopTimes;
	private OnFrameListener onFrameListener;

	public WidgetFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WidgetFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WidgetFrame(Context context) {
		super(context);
		init();
	}

	public int getState() {
		return state;
	}

	/**
	 * Stores the provider and shows its default frame. With null, only the provider is cleared,
	 * and the previous bitmap, rect and counts stay in place.
	 */
	public void setData(FrameProvider data) {
		this.provider = data;
		if (data != null) {
			this.bmp = data.getDefaultBitmap();
			this.point = data.getDefaultPoint();
			Rect r = data.getRect();

			this.rect = r;
			this.delayMillis = getDuration();
			this.count = data.getCount();
			this.loopTimes = data.getLoopTimes();
		}
		invalidate();
	}

	public void setOnFrameListener(OnFrameListener onFrameListener) {
		this.onFrameListener = onFrameListener;
	}

	/**
	 *
	 * 获取动画一帧的间隔时间，单位为毫秒
	 *
	 */
	public long getDuration() {
		// Intervals under 10 ms, and the case with no provider, fall back to 66 ms: 5 gives 66,
		// while 40 stays 40.
		long duration = this.provider != null ? this.provider.getDuration() : 0;
		return duration >= 10 ? duration : 66;
	}

	/**
	 * Acts only from the stopped state. It resets progress and calls handleMsgAnim directly so
	 * frame 0 shows without waiting an interval. handleMsgAnim reads the provider, so setData must
	 * have supplied a non-null one first.
	 */
	public void start() {
		if (this.state == stateStop) {
			this.state = statePlay;
			index = 0;
			playedTimes = 0;
			bmp = null;
			point = null;

			handleMsgAnim();

			onFrameStart();
		}
	}

	/**
	 * Cancels pending ticks and leaves the current bitmap on screen; it neither notifies the
	 * listener nor restores the default frame.
	 */
	public void stop() {
		log("stop frameAnim");
		if (this.state != stateStop) {
			log("real stop frameAnim");
			removeAllMsgs();
			state = stateStop;
			index = -1;
			invalidate();
		}
	}

	public void pause() {
		if (this.state == statePlay) {
			this.state = statePause;
			removeAllMsgs();
		}
	}

	/**
	 * index already points past the last frame drawn, so the immediate tick continues where pause
	 * left off instead of restarting.
	 */
	public void resume() {
		if (this.state == statePause) {
			this.state = statePlay;

			if (handler != null)
				handler.sendEmptyMessage(msgAnim);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the ImageView's measured size with the provider rect scaled by density, e.g. a
		// 100x50 rect at density 2 measures 200x100. Without a provider or rect, the ImageView's
		// own measure stands.
		if (provider == null)
			return;
		float density = DipUtil.getTargetDensity();
		Rect r = provider.getRect();
		if (r != null) {
			int w = (int) (r.width() * density);
			int h = (int) (r.height() * density);
			setMeasuredDimension(w, h);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bmp != null) {
			float density = DipUtil.getTargetDensity();
			// Scaling the canvas lets rect stay in unscaled units and still match the size set in
			// onMeasure. The null source rect stretches the whole bitmap into rect.
			canvas.scale(density, density);
			canvas.drawBitmap(bmp, null, rect, null);
		}
	}

	private void init() {
		this.index = 0;
		this.state = stateStop;
		// Handler's no-argument constructor binds to the calling thread's Looper, so the view must
		// be built on a thread that has one, and ticks run on that thread.
		this.handler = new HandlerFrame(this);

		metrics = new DisplayMetrics();

		Context ctx = getContext();
		if (ctx != null) {
			WindowManager wm = (WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
		}
	}

	private static final int msgStart = 0;
	private static final int msgAnim = 1;
	/**
	 * msgStart..msgEnd is the id range that removeAllMsgs clears, here ids 0 and 1.
	 */
	private static final int msgEnd = msgAnim + 0;

	private void removeAllMsgs() {
		if (handler != null) {
			for (int i = msgStart; i <= msgEnd; i++) {
				handler.removeMessages(i);
			}
		}
	}

	private void handleMessage(int type, int arg) {

		switch (type) {
		case msgAnim:
			handleMsgAnim();
			break;

		default:
			break;
		}
	}

	private void onFrameStart() {
		if (onFrameListener != null) {
			onFrameListener.onStart(this);
		}
	}

	private void onMsgFrameEnd() {
		if (onFrameListener != null) {
			onFrameListener.onEnd(this);
		}
	}

	private void handleMsgAnim() {
		if (state == statePlay) {
			// Each tick draws frame index and schedules the next tick one interval later.
			if (index < count) {
				bmp = provider.getBitmap(index);
				point = provider.getPoint(index);
				handler.sendEmptyMessageDelayed(msgAnim, delayMillis);
				invalidate();
				index++;
			} else {
				// A tick after the last frame ends a pass without drawing, so the last frame stays
				// up for a second interval and frame 0 appears on the following tick.
				playedTimes++;
				if (loopTimes < 0) {
					handler.sendEmptyMessageDelayed(msgAnim, delayMillis);
					invalidate();
					index = 0;
				} else if (playedTimes >= loopTimes + 1) {
					index = -1;
					state = stateStop;
					// Unless the provider asks to keep it, the last frame is replaced by the
					// default frame before onEnd.
					if (!provider.retainLastFrame()) {
						bmp = provider.getDefaultBitmap();
						point = provider.getDefaultPoint();
						invalidate();
					}
					onMsgFrameEnd();
				} else {
					handler.sendEmptyMessageDelayed(msgAnim, delayMillis);
					invalidate();
					index = 0;
				}
			}
		} else if (state == stateStop) {
			// A tick that arrives while stopped shows the default frame.
			bmp = provider.getDefaultBitmap();
			point = provider.getDefaultPoint();
			invalidate();
		}
	}

	/**
	 * Static, with a weak reference, so pending delayed messages do not keep the view reachable;
	 * ticks for a collected view are dropped.
	 */
	private static class HandlerFrame extends Handler {

		WeakReference<WidgetFrame> weakRef;

		HandlerFrame(WidgetFrame frame) {
			if (frame != null) {
				weakRef = new WeakReference<WidgetFrame>(frame);
			}
		}

		public void handleMessage(Message msg) {
			if (msg != null && weakRef != null) {
				WidgetFrame v = weakRef.get();
				if (v != null) {
					v.handleMessage(msg.what, msg.arg1);
				}
			}
		}

	}

	/**
	 * Callbacks receive the WidgetFrame itself as the view.
	 */
	public interface OnFrameListener {

		public void onStart(View view);

		public void onEnd(View view);

		public void onFrame(View view, int index);

	}

	/**
	 * Sends messages under this class's tag; the one-argument form logs at level 1.
	 */
	protected static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	protected static void log(String msg) {
		log(1, msg);
	}

}
