/*
 * Applies the pen settings carried by "PenPickerBroadcast" intents to a PenPaint. The proxy
 * registers and unregisters it and switches its enable flag as the picker shows and hides. A
 * registration flag makes repeated register or unregister calls do nothing.
 */
package com.dortevio.penwriterlib.pen.penpicker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dortevio.penwriterlib.pen.PenPaint;

/**
 * 画笔选择的广播接收器<br>
 */

public class PenPickerReceiver extends BroadcastReceiver {
	private static final String TAG = "dortevio." + PenPickerReceiver.class.getSimpleName();
	private static final String BROAD_ACTION_NAME = "PenPickerBroadcast";
	private static final String BROAD_STYLE = "PenStyle";
	private static final String BROAD_EFFECT = "PenEffect";
	private static final String BROAD_THICKNESS = "PenThickness";
	private static final String BROAD_COLOR = "PenColor";

	private PenPaint mPen;
	/**
	 * Starts true, so broadcasts apply before any show or dismiss call; the proxy then sets it
	 * from the picker's visibility.
	 */
	private boolean mEnable = true;
	/**
	 * Tracks registration because Android throws when a receiver that is not registered is
	 * unregistered.
	 */
	private boolean mRegist;

	public PenPickerReceiver(Context context) {
	}

	public void setPen(PenPaint pen) {
		mPen = pen;
	}

	public void regist(Context context) {
		if (mRegist) {
			Log.d(TAG, "[regist] has been registed! this = " + this);
			return;
		}
		Log.v(TAG,"PenPickerReceiver, registerReceiver, mRegist = " + mRegist + "; this = " + this);
		mRegist = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROAD_ACTION_NAME);
		// Registered for the action name only, so any matching broadcast reaches it.
		context.registerReceiver(this, filter);
	}

	public void unRegist(Context context) {
		if (!mRegist) {
			Log.d(TAG, "[unRegist] is not registed now! this = " + this);
			return;
		}
		Log.v(TAG,"PenPickerReceiver, unregisterReceiver,  mRegist = " + mRegist + "; this = " + this);

		context.unregisterReceiver(this);
		mRegist = false;
	}

	public boolean isRegist() {
		return mRegist;
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	/**
	 * Broadcasts are ignored until a pen is set, and while disabled.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (mPen == null) {
			return;
		}

		if (!mEnable) {
			return;
		}

		// Each extra is applied only when present, so one broadcast can change any subset of
		// style, effect, thickness and colour, applied in that order.
		if (intent.hasExtra(BROAD_STYLE)) {
			int style = intent.getIntExtra(BROAD_STYLE, 0);
			mPen.setPenStyle(style);
		}

		if (intent.hasExtra(BROAD_EFFECT)) {
			int effect = intent.getIntExtra(BROAD_EFFECT, 0);
			mPen.setPenEffect(effect);
		}

		if (intent.hasExtra(BROAD_THICKNESS)) {
			// Thickness is read as a float extra, while style, effect and colour are ints.
			float thickness = intent.getFloatExtra(BROAD_THICKNESS, 1.0f);
			mPen.setPenThickness(thickness);
		}

		if (intent.hasExtra(BROAD_COLOR)) {
			int color = intent.getIntExtra(BROAD_COLOR, 0);
			mPen.setColor(color);
		}
	}

}
