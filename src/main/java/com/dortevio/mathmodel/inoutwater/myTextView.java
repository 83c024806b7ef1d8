/*
 * Counts the shown number up from start to end in steps of 0.1, with the unit appended. startAnimi
 * sets a Timer period that spreads the steps over the given seconds. Each tick posts to a Handler,
 * which advances the value and updates the text; once the value reaches end the timer is stopped.
 */
package com.dortevio.mathmodel.inoutwater;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class myTextView extends TextView {
	private static final String TAG = "myTextView";
	private String unit;
	private float start;
	private float end;
	private int delay;

	public myTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public myTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public myTextView(Context context) {
		super(context);
	}

	/**
	 * 开始文字动画。
	 * 
	 * @param start
	 *            : 起始值
	 * @param end
	 *            : 结束值
	 * @param time
	 *            ： 动画持续的时长，以秒为单位
	 * @param unit
	 *            : 单位
	 */
	public void startAnimi(float start, float end, int time, String unit) {
		// Nothing changes when end ≤ start, and any running count keeps going.
		if (end <= start) {
			return;
		}
		// There are (end − start)*10 steps over time seconds, so start 0, end 5 and time 2 give a
		// 40 ms period. Timer.schedule rejects periods ≤ 0, hence the floor of 1.
		delay = Math.max(1, (int) (time * 1000 / ((end - start) * 10)));

		this.unit = unit;
		this.start = start;
		this.end = end;
		// Any earlier count is stopped before the new timer replaces it.
		stop();
		timer = new Timer();
		ta = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};

		timer.schedule(ta, 0, delay);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if (ta != null) {
			ta.cancel();
			ta = null;
		}
	}

	Timer timer;
	TimerTask ta;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (start < end) {
				start += 0.1;
				float fNum;
				BigDecimal b = new BigDecimal(start);
				// Rounding to one decimal removes float drift, for example 0.3 + 0.1 giving
				// 0.40000001. The min then keeps the last step from passing end.
				fNum = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				start = Math.min(fNum, end);
				myTextView.this.setText(start + unit);
			} else {
				// Runs on the tick after the value reaches end, ending the timer.
				stop();
			}

		}
	};
}
