/*
 * Centred overlay layout that shows seek, brightness or volume feedback inside the view tree.
 * While attached, it is the shared static listener of VideoGestureControlUtil, which calls one of
 * its show methods when a gesture is dismissed, or hide() once the mode is reset. Each show method
 * makes this view visible and switches which panel appears.
 */
package com.dortevio.videogesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.teachingvideo.utils.SplitScreenUtil;

public class VideoGestureView extends RelativeLayout implements VideoGestureControlUtil.VideoGestrueListener {

	private Context mContext;

	/** 快进进度 */
	private LinearLayout indexll;
	private LinearLayout voicell;
	private ImageView indeximg;
	private TextView indextv;

	/** 屏幕亮度和音量调节 */

	private ImageView voiceLightImg;
	private SeekBar voiceLightsb;

	
	public VideoGestureView(Context context) {
		super(context);
		init();
	}
	
	public VideoGestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public VideoGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	


	private void init() {
		mContext = getContext();
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating against this parent without attaching gives the root
		// RelativeLayout.LayoutParams, which the cast and addRule below rely on.
		View videoDialogView = mInflater.inflate(R.layout.video_gesture_dialog, this,false);
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) videoDialogView.getLayoutParams();
		layoutParams.addRule(CENTER_IN_PARENT);
		videoDialogView.setLayoutParams(layoutParams);
		addView(videoDialogView);
		indexll = (LinearLayout) videoDialogView.findViewById(R.id.indexll);
		voicell = (LinearLayout) videoDialogView.findViewById(R.id.voicell);
		indeximg = (ImageView) videoDialogView.findViewById(R.id.indeximg);
		indextv = (TextView) videoDialogView.findViewById(R.id.indextv);
		voiceLightImg = (ImageView) videoDialogView.findViewById(R.id.voice_light_img);
		voiceLightsb = (SeekBar) videoDialogView.findViewById(R.id.voice_light_sb);
		
		// Both panels start hidden; each show method then turns on exactly one.
		indexll.setVisibility(View.GONE);
		voicell.setVisibility(View.GONE);

		boolean inMultiWindowMode = SplitScreenUtil.isInMultiWindowMode(mContext);
		if(inMultiWindowMode){
			//分屏模式，修改进度条padding
			float density = mContext.getResources().getDisplayMetrics().density;
			float margin = 10 * density;
			// Same 10 dp padding as in the control class, rounded to the nearest pixel, e.g.
			// density 2.0 gives 20.
			int finalMargin = (int) (margin + 0.5f);
			voiceLightsb.setPadding(finalMargin, 0, finalMargin, 0);

		}
	}

	@Override
	public void showLight(int progress,int max) {
		setVisibility(View.VISIBLE);
		indexll.setVisibility(View.GONE);
		voicell.setVisibility(View.VISIBLE);
		voiceLightImg.setImageResource(R.drawable.video_lightimg);
		// Max is set before progress because SeekBar clamps progress to the current max; e.g. with
		// an old max of 15, progress 200 of 255 would be clamped to 15.
		voiceLightsb.setMax(max);
		voiceLightsb.setProgress(progress);
		
	}

	@Override
	public void showVoice(int progress,int max) {
		setVisibility(View.VISIBLE);
		indexll.setVisibility(View.GONE);
		voicell.setVisibility(View.VISIBLE);
		// Shares the panel with showLight; only the icon differs.
		voiceLightImg.setImageResource(R.drawable.video_voiceimg);
		voiceLightsb.setMax(max);
		voiceLightsb.setProgress(progress);
	}

	@Override
	public void showFastForward(boolean b,String time) {
		setVisibility(View.VISIBLE);
		indexll.setVisibility(View.VISIBLE);
		voicell.setVisibility(View.GONE);
		// true picks the left icon, false the right.
		indeximg.setImageResource(b?R.drawable.indeximg_left:R.drawable.indeximg_right);
		indextv.setText(time);
		
	}

	@Override
	public void hide() {
		// Hides the whole overlay, leaving each panel's visibility as the last show call set it.
		setVisibility(View.GONE);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers as the single shared listener, replacing any earlier one while this view is
		// attached.
		VideoGestureControlUtil.setVideoGestrueListener(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the shared holder only if no other view registered after this one.
		VideoGestureControlUtil.clearVideoGestrueListener(this);
	}

}
