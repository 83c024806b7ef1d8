/*
 * Cycles playback speed through a fixed list from a text button and applies each choice to the
 * player at once. Every change updates the label and the player speed together in refreshByIndex.
 * Clicks also show a toast, placed over the lower left of the video when the player view is
 * clearly narrower than the screen.
 */
package com.dortevio.teachingvideo.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.player.util.DipUtil;
import com.dortevio.player.util.ScreenUtil;
import com.dortevio.player.util.ViewUtil;

import java.text.DecimalFormat;
import java.util.SortedMap;
import java.util.TreeMap;

public class VideoSpeedUtil implements View.OnClickListener {
	private Context context;
	private TextView tv;
	private SortedMap<String, Float> speedMap = new TreeMap<String, Float>();
	/**
	 * Index 2 is 1x, the starting speed.
	 */
	private float[] speeds = new float[] { 0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f };
	private int speedIndex = 2;
	private IMyPlayer myPlayer;

	public VideoSpeedUtil(IMyPlayer myPlayer, TextView tv) {
		this.context = tv.getContext();
		this.myPlayer = myPlayer;
		this.tv = tv;
		// The button is hidden when the player is a FlashPlayser.
		int visibility = (myPlayer instanceof FlashPlayser) ? View.GONE : View.VISIBLE;
		tv.setVisibility(visibility);
		tv.setOnClickListener(this);

		// Applies 1x to the player at construction, without a toast.
		refreshByIndex(false);
	}

	@Override
	public void onClick(View v) {
		int index = speedIndex + 1;
		// Wraps after the last entry, so 2x goes back to 0.5x.
		index = index >= speeds.length ? 0 : index;
		speedIndex = index;
		refreshByIndex(true);
		myPlayer.showController(true);
	}

	public void setSpeedValue(float speedValue) {
		for (int i = 0; i < speeds.length; i++) {
			// Values within 0.01 match; an unmatched value keeps the current index but still
			// applies it again.
			if (Math.abs(speedValue - speeds[i]) <= 0.01f) {
				speedIndex = i;
				break;
			}
		}
		refreshByIndex(false);
	}

	public float getCurSpeed() {
		return speeds[speedIndex];
	}

	public void refreshByIndex(boolean isToast) {
		float speed = speeds[speedIndex];
		tv.setText(speed + "X");
		myPlayer.setPlaySpeed(speed);
		if (isToast) {
			String toastStr;
			DecimalFormat nf = new DecimalFormat("##.##");
			toastStr = context.getString(R.string.play_speed_toast, nf.format(speed));
			// Exactly 1.0 gets the separate normal-speed text.
			if (speed == 1.0f) {
				toastStr = context.getString(R.string.play_speed_toast_normal);
			}

			if (SplitScreenUtil.isInMultiWindowMode(context)) {
				Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
				return;
			}
			View view = myPlayer.getView();
			// Without a video view there is nothing to place the toast over
			if (view == null || view.getWidth() + DipUtil.dp2px(100.0F) >= ScreenUtil.getScreenWidth()) {
				Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
				return;
			}

			int[] videoXY = ViewUtil.getXY(view);
			Rect rect = myPlayer.getVideoRect();
			int videoH = 0;
			// A video rect with no height falls back to the view's height.
			if (rect.height() <= 0) {
				videoH = view.getHeight();
			} else {
				videoH = rect.height();
			}
			// Placed 20dp in from the video's left edge and 190dp up from its bottom edge.
			int x = videoXY[0] + rect.left + DipUtil.dp2px(context, 20.0F);
			int y = videoXY[1] + rect.top + videoH - DipUtil.dp2px(context, 190.0F);

			Toast toast = Toast.makeText(context, toastStr, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.LEFT | Gravity.TOP, x, y);
			toast.show();
		}
	}
}
