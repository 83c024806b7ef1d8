/*
 * Turns touch events on a video surface into player callbacks and into on-screen feedback for
 * brightness, volume and seek. The caller passes each MotionEvent to touch(), which feeds a
 * GestureDetector. The inner listener forwards single and double taps to the
 * OnVideoControlListener set by setOnVideoControlListener. When a gesture ends or is cancelled,
 * the mode flag is reset and the transparent overlay dialog is cancelled. The one weakly held
 * VideoGestrueListener is then told what to show, or told to hide. The mode flag and that listener
 * are static, so every instance shares them.
 */
package com.dortevio.videogesture;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.player.util.NavigationBarUtil;
import com.dortevio.teachingvideo.utils.SplitScreenUtil;

import java.lang.ref.WeakReference;

public class VideoGestureControlUtil {
	protected static final float FLIP_DISTANCE = 50;
	private static final String TAG = "print";

	/**
	 * Static, so the current gesture mode is shared across all instances; it holds one of the
	 * SCROLL_FLAG_* values below, and notifyVideoGestrueListener picks its callback by it.
	 */
	private static int SCROLL_FLAG = 0;
	/** 复位 */
	private static final int SCROLL_FLAG_RESET = 0;
	/** 亮度-左侧上下滑动 */
	private static final int SCROLL_FLAG_TOPBOTTOM_LEFT = 1;
	/** 音量-右侧上下滑动 */
	private static final int SCROLL_FLAG_TOPBOTTOM_RIGHT = 2;
	/** 横向-播放时间 */
	private static final int SCROLL_FLAG_LEFTRIGHT = 3;

	private float SCROLL_VIDEO_PLAY_INDEX = 0;
	private int SCROLL_VIDEO_SCROLL_RANGE = 1000;
	private float SCROLL_VIDEO_PLAY_RANGE = 0.25f;
	private int SCROLL_VIDEO_VOICE_INDEX = 0;
	private double SCROLL_VIDEO_LIGHT_INDEX = 0;
	private double SCROLL_VIDEO_PLAYING_INDEX = 0;
	private double SCROLL_VIDEO_PLAYING_INDEX_CATCH = 0;
	private double SCROLL_VIDEO_LENTH = 0;
	private int SCROLL_VOICE_MAX = 0;
	private int SCROLL_LIGHT_MAX = 255;
	/**
	 * Read by notifyVideoGestrueListener: a positive value makes the showFastForward flag true,
	 * e.g. 500 gives 500/1000 = 0.5 > 0; zero or a negative value gives false.
	 */
	private double videoIndex = 0;
	private double newVideoIndex;

	private int SCREEN_LIGHT = 0;
	private int SCREEN_LIGHT_CATCH = 0;
	private int SCREEN_VOICE = 0;

	private Rect VideoViewRect = null;

	private Context mContext;

	private GestureDetector mGestureDetector;

	private MyOnNavigationListener onNavigationListener = new MyOnNavigationListener();

	/**
	 * Keeps only the first navigation-bar state it is told: -1 means not yet reported, then 1 for
	 * shown or 0 for hidden, and later calls leave it unchanged.
	 */
	private static class MyOnNavigationListener implements NavigationBarUtil.OnNavigationBarListener {
		private int isNavigationBarShow = -1;

		@Override
		public void onNavigationBarShow(boolean isShow) {
			if (isNavigationBarShow == -1) {
				if (isShow) {
					isNavigationBarShow = 1;
				} else {
					isNavigationBarShow = 0;
				}
			}
		}
	}

	private View videoDialogView;
	private LinearLayout indexll;
	private LinearLayout voicell;
	private ImageView indeximg;
	private TextView indextv;
	private ImageView voiceLightImg;
	private SeekBar voiceLightsb;

	private AudioManager systemService;

	private final Dialog indexDialog;
	private DisplayMetrics displayMetrics;
	private android.view.WindowManager.LayoutParams indexDialogLp;

	private MyGestureListener myGestureListener = new MyGestureListener();
	private OnVideoControlListener videoControlListener;
	public VideoGestureControlUtil(Context context, View viewParent) {
		mContext = context;

		systemService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Caches the device's maximum volume index for the music stream.
		SCROLL_VOICE_MAX = systemService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// 设置手势识别对象
		mGestureDetector = new GestureDetector(context, myGestureListener);
		mGestureDetector.setOnDoubleTapListener(myGestureListener);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params come from setContentView below.
		videoDialogView = mInflater.inflate(R.layout.video_gesture_dialog, null);

		indexll = (LinearLayout) videoDialogView.findViewById(R.id.indexll);
		voicell = (LinearLayout) videoDialogView.findViewById(R.id.voicell);
		indeximg = (ImageView) videoDialogView.findViewById(R.id.indeximg);
		indextv = (TextView) videoDialogView.findViewById(R.id.indextv);
		voiceLightImg = (ImageView) videoDialogView.findViewById(R.id.voice_light_img);
		voiceLightsb = (SeekBar) videoDialogView.findViewById(R.id.voice_light_sb);

		indexDialog = new Dialog(context);
		final Window dialogWindow = indexDialog.getWindow();
		// Zero offsets together with CENTER gravity keep the overlay centred on screen.
		indexDialogLp = dialogWindow.getAttributes();
		indexDialogLp.x = 0;// 新位置X坐标
		indexDialogLp.y = 0;// 新位置Y坐标

		dialogWindow.setGravity(Gravity.CENTER);
		// Clearing the decor background, the dim amount and the window background below leaves
		// only the inflated layout visible over the video.
		dialogWindow.getDecorView().setBackground(null);
		dialogWindow.setAttributes(indexDialogLp);

		indexDialog.setContentView(videoDialogView, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		try {
			Context oContext = indexDialog.getContext();
			Resources oRes = oContext.getResources();
			// Looks up the platform title divider by name; when no such view is found the null
			// check skips it, and any exception is only printed so construction continues.
			int dividerID = oRes.getIdentifier("android:id/titleDivider", null, null);
			View divider = indexDialog.findViewById(dividerID);
			if (divider != null) {// 设置dialog的水平标题线的颜色为透明色
				// Colour 0 is fully transparent.
				divider.setBackgroundColor(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A touch outside the overlay does not cancel it.
		indexDialog.setCanceledOnTouchOutside(false);

		// 设置透明度
		dialogWindow.setDimAmount(0f);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

		boolean inMultiWindowMode = SplitScreenUtil.isInMultiWindowMode(mContext);
		if(inMultiWindowMode){
			//分屏模式，修改进度条padding
			float density = context.getResources().getDisplayMetrics().density;
			float margin = 10 * density;
			// Converts 10 dp to pixels rounded to nearest, e.g. density 2.75 gives 27.5 + 0.5 =
			// 28.0, cast to 28.
			int finalMargin = (int) (margin + 0.5f);
			voiceLightsb.setPadding(finalMargin, 0, finalMargin, 0);

		}
	}

	public MyGestureListener getMyGestureListener() {
		return myGestureListener;
	}

	/**
	 * Replaces only the field; the GestureDetector built in the constructor keeps the listener it
	 * was given.
	 */
	public void setMyGestureListener(MyGestureListener myGestureListener) {
		this.myGestureListener = myGestureListener;
	}


	/**
	 * Always returns true so the caller keeps receiving the rest of the gesture. On an UP the
	 * detector did not handle, a seek gesture first hands its playing position to the control
	 * listener. The flag is reset before dismissIndexDialog runs, so the notification it sends is
	 * hide(). CANCEL resets the flag without committing a position.
	 */
	public boolean touch(MotionEvent event) {
		final boolean byAction = event.getAction() == MotionEvent.ACTION_UP;

		if (!mGestureDetector.onTouchEvent(event) && byAction) {

			if (SCROLL_FLAG == SCROLL_FLAG_LEFTRIGHT) {
				videoControlListener.setScrollVideoPlayingIndex(SCROLL_VIDEO_PLAYING_INDEX);
			}
			SCROLL_FLAG = SCROLL_FLAG_RESET;
			VideoViewRect = null;
			dismissIndexDialog();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			SCROLL_FLAG = SCROLL_FLAG_RESET;
			VideoViewRect = null;
			dismissIndexDialog();
		}

		return true;
	}

	private void showIndexDialog() {
		// Not focusable, so the overlay does not take input focus from the window beneath it.
		indexDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		indexDialog.show();
	}

	/**
	 * Cancels the dialog, then reports the current mode to the shared listener, so callers set
	 * SCROLL_FLAG first.
	 */
	private void dismissIndexDialog() {
		if (indexDialog != null) {
			indexDialog.cancel();
		}
		notifyVideoGestrueListener();
	}

	/**
	 * Must be set before taps or a seek release reach touch(), since those paths call it without a
	 * null check.
	 */
	public void setOnVideoControlListener(OnVideoControlListener videoControlListener) {
		this.videoControlListener = videoControlListener;
	}

	/**
	 * Implemented by the owner of the video: receives a committed seek position and tap events,
	 * and supplies length, position and view bounds.
	 */
	public interface OnVideoControlListener {

		void setScrollVideoPlayingIndex(double scrollVideoPlayingIndex);

		double getScrollVideoLenth();

		double getScrollVideoPlayingIndex();

		Rect getVideoViewRect();

		void onSingleTap();

		void onDoubleTap();
	}

	/**
	 * Non-static inner class, so its callbacks reach this instance's videoControlListener.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		public MyGestureListener() {
			super();
		}

		// 双击的时候回掉
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.e(TAG, "双击");
			videoControlListener.onDoubleTap();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.e(TAG, "单击");
			// Fires only once the detector has ruled out a double tap, so a double tap does not
			// also produce a single tap.
			videoControlListener.onSingleTap();
			return true;
		}

		// 双击事件的时候回调
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			Log.e(TAG, "onDoubleTapEvent");
			return true;
		}

		@Override
		public boolean onContextClick(MotionEvent e) {
			Log.e(TAG, "onContextClick");
			return true;
		}

		// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
		@Override
		public boolean onDown(MotionEvent e) {
			Log.e(TAG, "onDown");
			// Returning true reports the DOWN as handled.
			return true;
		}

		// 接触触摸屏、手指未移动和放开的瞬间
		@Override
		public void onShowPress(MotionEvent e) {
			Log.e(TAG, "onShowPress");
		}

		// 轻击一下，触摸屏上按下后又松开，由1个MotionEvent ACTION_up触发
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.e(TAG, "onSingleTapUp");

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Scroll moves are consumed without changing the mode, volume, brightness or position.
			return true;
		}

		// 长按触摸屏，超过一定时长，就会触发这个事件
		@Override
		public void onLongPress(MotionEvent e) {
			Log.e(TAG, "onLongPress");
		}

		// 用户按下触摸屏、快速移动后松开
		// e1: 1个ACTION_DOWN MotionEvent e2:最后一个ACTION_MOVE MotionEvent
		// velocityX: X轴上的移动速度，像素/秒 velocityY：Y轴上的移动速度，像素/秒
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.e(TAG, "onFling");
			// Returning false lets an UP that ends a fling count as unhandled, so touch() runs its
			// reset branch for it.
			return false;
		}

	}

	
	/**
	 * Receives the overlay state on each dismissal: one show call for the active mode, or hide()
	 * once the mode is reset.
	 */
	public interface VideoGestrueListener{

		void showLight(int progress,int max);
		void showVoice(int progress,int max);
		void showFastForward(boolean b,String time);
		void hide();
	}
	
	/**
	 * Static and weak: one listener for all instances, and holding it does not keep the listener
	 * alive, so get() may return null after collection.
	 */
	private static WeakReference<VideoGestrueListener> VIDEO_GESTRUE_LISTENER;
	
	public static void setVideoGestrueListener(VideoGestrueListener videoGestrueListener){
		// Passing null stores a reference whose get() is null, which notifyVideoGestrueListener
		// treats as no listener.
		VIDEO_GESTRUE_LISTENER = new WeakReference<>(videoGestrueListener);
	}

	/** Clears the holder only while it still holds this listener, so a later registration stays. */
	public static void clearVideoGestrueListener(VideoGestrueListener videoGestrueListener){
		// Compared by identity, not by equals().
		if(VIDEO_GESTRUE_LISTENER!=null && VIDEO_GESTRUE_LISTENER.get() == videoGestrueListener){
			setVideoGestrueListener(null);
		}
	}
	
	
	/**
	 * Values are read back from this instance's own overlay widgets, the time text and the seek
	 * bar.
	 */
	private void notifyVideoGestrueListener(){
		VideoGestrueListener videoGestrueListener = null;
		if(VIDEO_GESTRUE_LISTENER!=null){
			videoGestrueListener = VIDEO_GESTRUE_LISTENER.get();
		}
		if(videoGestrueListener == null){
			return;
		}
		switch (SCROLL_FLAG) {
		case SCROLL_FLAG_LEFTRIGHT:
			// videoIndex/1000 > 0 holds exactly when videoIndex is positive.
			videoGestrueListener.showFastForward(videoIndex/1000>0, indextv.getText().toString());
			break;
		case SCROLL_FLAG_TOPBOTTOM_LEFT:
			videoGestrueListener.showLight(voiceLightsb.getProgress(), voiceLightsb.getMax());
			break;
		case SCROLL_FLAG_TOPBOTTOM_RIGHT:
			videoGestrueListener.showVoice(voiceLightsb.getProgress(), voiceLightsb.getMax());
			break;
		case SCROLL_FLAG_RESET:
			videoGestrueListener.hide();
			break;
		}
	}

}
