/*
 * A RelativeLayout that inflates a player layout, finds the ClipVideoPlayerView inside it and
 * builds a ClipVideoExoPlayerDo bound to that view, then forwards playback calls to the engine and
 * cover, tip, time-bar and label calls to the view. Setup must run in the order inflate, find
 * view, create engine, because the engine and the size listener both need the found view. When the
 * video frame reports a new size, refreshVideoRect takes an override rectangle from the view or
 * centres the video size inside this layout with calcRect, and pushes the result back to the view.
 * A touch that starts on this layout is turned into a click on the inner player view.
 */
package com.dortevio.exoplayer2ClipVideo;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.dortevio.knowledge.R;
import com.dortevio.player.Samples;

public class ClipVideoExoPlayerView extends RelativeLayout {
	private Context mContext;
	private ClipVideoExoPlayerDo exoPlayerDo;
	private ClipVideoPlayerView playerView;

	/**
	 * Fired by the view's aspect frame on every size change, so the video rectangle is recomputed
	 * against the new video size.
	 */
	private AspectRatioFrameLayout.OnSizeChangeListener onSizeChangeListener =new AspectRatioFrameLayout.OnSizeChangeListener(){
		@Override
		public void onAspectFrameSizeChange(int width, int height) {
			refreshVideoRect();
		}
	};

	public ClipVideoExoPlayerView(Context context) {
		super(context);
		init(context);
	}

	public ClipVideoExoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ClipVideoExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}


	/**
	 * Only ACTION_DOWN forwards a click, so one gesture gives one click; the superclass result is
	 * still returned, so whether later events arrive depends on RelativeLayout's default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v("LEM","ClipVideoExoPlayerView onTouchEvent 111111111");
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			Log.v("LEM","ClipVideoExoPlayerView onTouchEvent 222222222222");
			playerView.performClick();
		}
		return super.onTouchEvent(event);
	}

	public void pause()
	{
		exoPlayerDo.pause();
	}

	/**
	 * Skipped while the engine is null; the value goes unchanged to ClipVideoExoPlayerDo.
	 */
	public void setMinBufferUs(int milli){
		if(exoPlayerDo!=null)
			exoPlayerDo.setMinBufferUs(milli);
	}

	public void setMaxBufferUs(int milli){
		if(exoPlayerDo!=null)
			exoPlayerDo.setMaxBufferUs(milli);
	}

	public void setPlaySpeed(float speed){
		if(exoPlayerDo==null)
			return;
		exoPlayerDo.setPlaySpeed(speed);
	}

	/**
	 * A null sample stops playback; otherwise the autoplay flag and url are set before
	 * preparePlayback is called.
	 */
	public void setSample(Samples.Sample sample,boolean autoplay){
		if (sample == null) {
			stop();
		} else {
			String url=sample.uri;
			exoPlayerDo.setStartAutoPlay(autoplay);
			exoPlayerDo.setUrl(url);
			exoPlayerDo.preparePlayback();
		}
	}

	public View getControllerTimeBar(){
		return playerView.getControllerTimeBar();
	}

	public void setBlurImage(Drawable drawable){
		if(playerView!=null)
			playerView.setBlurImage(drawable);
	}

	public RelativeLayout getTipsRoot(){
		return playerView.getTipsRoot();
	}

	public ImageView getTipImage(){
		return playerView.getTipImage();
	}

	public TextView getTipTextView(){
		return playerView.getTipTextView();
	}

	public ImageView getCoverImage(){
		return playerView.getCoverImage();
	}

	public void resetTimeBarPosition(){
		playerView.resetTimeBarPosition();
	}

	public View getCoverContainer(){
		return playerView.getCoverContainer();
	}

	public void showCover(boolean show){
		if(playerView!=null)
			playerView.showCover(show);
	}

	public void setVideoName(String videoName){
		if(playerView!=null)
		{
			playerView.setVideoName(videoName);
		}
	}

	public void setVideoType(String videoType){
		if(playerView!=null)
			playerView.setVideoType(videoType);
	}

	public void setVisibilityListener(ClipVideoPlayerControlView.VisibilityListener listener){
		if(playerView!=null)
			playerView.setVisibilityListener(listener);
	}

	public void setOnPlayPositionListener(ClipVideoPlayerControlView.OnPlayPositionListener ls){
		if(playerView!=null)
			playerView.setOnPlayPositionListener(ls);
	}

	public void showPlayPauseBt(boolean show)
	{
		playerView.showPlayPauseBt(show);
	}
	
	public void stop()
	{
		exoPlayerDo.stop();
	}
	/**
	 * Restarts from position 0 through the engine's play; the returned 1 is a constant.
	 */
	public int replay()
	{
		exoPlayerDo.play(0L);
		return 1;
	}
	/**
	 * Resumes by passing the engine's current position to play(long); it always returns 1.
	 */
	public int play()
	{
		play(exoPlayerDo.getCurrentPosition());
		return 1;
	}
	/**
	 * Releases the engine first, then the view's controller.
	 */
	public void releasePlayer()
	{
		exoPlayerDo.releasePlayer();
		playerView.releaseController();
	}
	public long getDuration()
	{
		return exoPlayerDo.getDuration();
	}
	public long getPosition()
	{
		return exoPlayerDo.getCurrentPosition();
	}
	
	public void play(long time)
	{
		Log.v("LEM","ClipVideoExoPlayerView play time="+time);
		exoPlayerDo.play(time);
	} 
	/**
	 * Order matters: findView needs the inflated layout, and initPlayer needs playerView from
	 * findView.
	 */
	private void init(Context context)
	{
		mContext = context;
		LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
		findView();
		setListener();
		initPlayer();
	}

	private int getLayout(){
		return R.layout.clipvideo_base_player_view_exoplayer;
	}

	private void findView()
	{
		playerView=(ClipVideoPlayerView) findViewById(R.id.simpleview);
	}

	/**
	 * Empty; listener wiring happens in initPlayer instead.
	 */
	private void setListener()
	{
	}
	/**
	 * The engine takes the player view as its output, and the size listener is attached so later
	 * size changes reach refreshVideoRect.
	 */
	private void initPlayer()
	{
		exoPlayerDo=new ClipVideoExoPlayerDo(getContext(),playerView);
		exoPlayerDo.setNeedRequestPermission(false);
		playerView.setOnVideoSizeChangeListener(onSizeChangeListener);
	} 
   
	public void setEventListener(Player.EventListener ls){
		exoPlayerDo.setEventListener(ls);
	}

	public void refreshVideoRect()
	{
		Rect rect=getVideoRect();
		playerView.setVideoRect(rect);
		playerView.setVideoGravity(Gravity.CENTER);
	}

	/**
	 * A rectangle supplied by the view takes precedence; only without one is the video size
	 * centred in this layout's current width and height.
	 */
	private Rect getVideoRect()
	{
		Rect refreshVideoRect=playerView.getRefreshVideoRect();
		if(refreshVideoRect!=null)
			return refreshVideoRect;
		int viewW=playerView.getVideoViewW();
		int viewH=playerView.getVideoViewH();
		return calcRect(getWidth(),getHeight(),viewW, viewH, Gravity.CENTER);
	}
	/**
	 * With CENTER, e.g. maxW=1080, maxH=1920, w=1080, h=608: dx=0, dy=1312, so left=0, top=656,
	 * right=min(1080,1080)=1080 and bottom=min(1264,1920)=1264. A video larger than the box gives
	 * a negative offset, which is clamped to 0, and right or bottom are capped at the box size.
	 */
	static Rect calcRect(int maxW,int maxH,int w, int h, int gravity)
	{
		Rect rect=new Rect();
		int dx=maxW-w;
		int dy=maxH-h;
		Log.v("LEM","calcRect dx="+dx);
		if(gravity==Gravity.CENTER)
		{
			rect.left= Math.max(dx / 2,0);
			rect.top= Math.max(dy / 2,0);
		}
		else{
			// determine vertical position
			if ((gravity & Gravity.TOP) ==Gravity.TOP) {
				// In this branch, BOTTOM and RIGHT use dy and dx as they are without clamping,
				// while the centred fallback clamps at 0.
				rect.top = 0;
			} else if ((gravity & Gravity.BOTTOM) ==Gravity.BOTTOM) {
				rect.top = dy;
			} else {
				rect.top= Math.max(dy / 2,0);
			}

			// determine horizontal position
			if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
				rect.left = 0;
			} else if ((gravity & Gravity.RIGHT) ==Gravity.RIGHT) {
				rect.left = dx;
			} else {
				rect.left = Math.max(dx / 2,0);
			}
		}
		rect.right = Math.min(rect.left + w,maxW);
		rect.bottom = Math.min(rect.top + h,maxH);
		return  rect;
	}

}
