/*
 * Draws a pinch-zoomable bubble node as an Android view. The bubble's size comes from a level of 1
 * to 4 (mFre), and its colour comes from a master rate. A label is drawn inside it, and drawables
 * and dimensions come from a separate resource package context. Before the first draw, callers
 * must set the level, rate and style and then call initNodeDrawable, because onDraw reads
 * mPopoInfo and most helpers index four-entry arrays with mFre - 1. A finished pinch, or takeback,
 * toggles between the anchored spot (setAnchorPos) and an enlarged centred spot. OnStartScaleLsn
 * is told when a pinch starts and when each zoom ends. bombNode and setColorChange install
 * one-shot frame animations as the background, and onDraw removes them on their last frame.
 */
package com.dortevio.Popo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.dortevio.system.MachineConfiguration;
import com.dortevio.textpage.text.Html;

import java.lang.reflect.Field;
import java.util.HashMap;

public class Node extends View {
	private final static String TAG = "Node";

	/**
	 * Size level from 1 to 4, used as mFre - 1 to index mPopoBgSize, mPopoflatSize and the typed
	 * resource arrays.
	 */
	private int mFre;
	private Paint mPaint = null;
	private Paint mPaint_rotate = null;
	private Paint mPaintText = null;
	/**
	 * Current scale of the view: 1 when anchored, and the enlarged ratio after zoomInPopo
	 * finishes.
	 */
	private float mFactor = 1.f;
	private OnStartScaleLsn mOnStartScaleLsn = null;
	private String mName = null;
	private String mShowName = null;
	/**
	 * Stays -1 until setMasterRate is called; getNodeColor returns 0 for any rate outside 1 to 4.
	 */
	private int mMasterRate = -1;
	private boolean mIsBestKnow = false;
	private boolean mIsZoomPopoNode = true;
	/**
	 * Background side length in pixels for each level, indexed by mFre - 1.
	 */
	private int[] mPopoBgSize = null;
	private int[] mPopoflatSize = null;
	public enum PopoStyle 
	{ 
		NOSTYLE, OCEANSTYLE, FLATSTYLE;
	};
	private PopoStyle mPopoStyle = PopoStyle.OCEANSTYLE;

	private Popo_Info mPopoInfo = null;
	private Popo_Info mPopoInfo_bg = null;
	/**
	 * With type 0, a finished pinch never zooms the node.
	 */
	private int mType = 0;
	private boolean mIsColorChange = false;
	private int mColorChangeRate = 4;
	private HashMap<String, Integer> mDbIndexList = new HashMap<String,Integer>();
	private Drawable mBombDrawable = null;

	public interface OnStartScaleLsn{
		void startScale(Node node);
		void endScalelsn(Node node);
		void lookforlsn(Node node);
	}

	/**
	 * Pairs a drawable with the side length in pixels that is used to centre the ball and size the
	 * label.
	 */
	private class Popo_Info{
		public Drawable drawable;
		public int radius;
	}

	private PaintFlagsDrawFilter mPfd = null;
	/**
	 * Anchored x position, which zoomInPopo starts from and zoomOutPopo returns to.
	 */
	private float mFX = 0.0f;
	private float mFY = 0.0f;
	/**
	 * True while no zoom animation is running; a pinch that ends during an animation does not
	 * start another.
	 */
	private boolean mIsAnimationStop = true;
	private boolean mIsAnimation = false;
	/**
	 * True after zoomInPopo completes and false after zoomOutPopo completes, so the next pinch end
	 * picks the opposite zoom.
	 */
	private boolean mIsCenter = false;
	// resources are loaded from the shared com.dortevio.res package
	private Context mResContext = null;
	public Node(Context context, int type) {
		super(context);
		try {
			mResContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mPopoBgSize = new int[]{
				getDimension(2131034218),
				getDimension(2131034156),
				getDimension(2131034158),
				getDimension(2131034214)
			};
		mPopoflatSize = new int[]{
			getDimension(2131034149),
			getDimension(2131034146),
			getDimension(2131034147),
			getDimension(2131034148)
		};
		mType = type;

		mPfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xff0000ff);
		mPaint.setStyle(Paint.Style.FILL);

		mPaint_rotate = new Paint();
		mPaint_rotate.setAntiAlias(true);
		mPaint_rotate.setDither(true);
		mPaint_rotate.setStyle(Paint.Style.STROKE);
		mPaint_rotate.setStrokeWidth(10);
		
		mPaintText = new Paint();
		mPaintText.setAntiAlias(true);
		mPaintText.setColor(0xffffffff);
		mPaintText.setTextSize(getDimension(2131034162));

		// The listener field is declared with an initializer, so it is already set when this
		// constructor body runs.
		mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);

		// key: rate before + rate after, value: index in the bomb animation array
		mDbIndexList.put("12", 0);
		// Example: a change from rate 2 to rate 3 builds the key "23", which gives index 3.
		mDbIndexList.put("13", 1);
		mDbIndexList.put("21", 2);
		mDbIndexList.put("23", 3);
		mDbIndexList.put("31", 4);
		mDbIndexList.put("32", 5);
		mDbIndexList.put("41", 6);
		mDbIndexList.put("42", 7);
		mDbIndexList.put("43", 8);
		mDbIndexList.put("33", 9);
		mDbIndexList.put("22", 10);
		mDbIndexList.put("11", 11);
	}

	/**
	 * Returns false only between the start and end callbacks of a zoom animation.
	 */
	public boolean isScaleEndAnimation(){
		return mIsAnimationStop;
	}
	public boolean isAnimation(){
		return mIsAnimation;
	}
	public boolean isCenter(){
		return mIsCenter;
	}

	/**
	 * Runs the pinch-end logic without a gesture, so a centred node zooms back to its anchor and
	 * an anchored node zooms in.
	 */
	public void takeback(){
		Log.w(TAG, "takeback");
		mScaleGestureListener.onScaleEnd(mScaleGestureDetector);
	}

	/**
	 * The colour depends on both the style and the rate; NOSTYLE, or a rate outside 1 to 4, leaves
	 * it 0.
	 */
	public int getNodeColor(){
		int color = 0;
		if(mPopoStyle == PopoStyle.OCEANSTYLE){
			if(mMasterRate == 1)
				color = Color.rgb(133, 182, 62);
			else if(mMasterRate == 2)
				color = Color.rgb(229, 206, 52);
			else if(mMasterRate == 3)
				color = Color.rgb(250, 88, 91);
			else if(mMasterRate == 4)
				color = Color.rgb(150, 150, 150);
		}
		else if(mPopoStyle == PopoStyle.FLATSTYLE){
			if(mMasterRate == 1)
				color = Color.rgb(30, 201, 20);
			else if(mMasterRate == 2)
				color = Color.rgb(251, 202, 4);
			else if(mMasterRate == 3)
				color = Color.rgb(255, 67, 53);
			else if(mMasterRate == 4)
				color = Color.rgb(150, 150, 150);
		}
		return color;
	}

	public void setShowName(String level){
		mShowName = level;
	}
	public String getShowKnowName(){
		return mShowName;
	}
	public void setName(String name){
		mName = name;
	}
	public String getKnowName(){
		return mName;
	}

	public void setMasterRate(int rate){
		mMasterRate = rate;
	}
	public int getMasterRate(){
		return mMasterRate;
	}
	public void setColorChangeData(boolean isChange, int rate){
		mIsColorChange = isChange;
		mColorChangeRate = rate;
	}
	public boolean isColorChange(){
		return mIsColorChange;
	}
	public int getColorChangeRate(){
		return mColorChangeRate;
	}
	/**
	 * Plays the one-shot animation for a change from rate ratebf to rate rateaf. The typed array
	 * is picked by level and style, and the frame entry is picked from mDbIndexList.
	 */
	public void setColorChange(int ratebf, int rateaf){
		Log.v(TAG, "ratebf : " + ratebf + " rateaf : " + rateaf);
		int dbid = -1;
		if(mFre == 1){
			if(mPopoStyle == PopoStyle.OCEANSTYLE){
				dbid = 2130837518;
			}else if(mPopoStyle == PopoStyle.FLATSTYLE){
				dbid = 2130837519;
			}else{
				dbid = -1;
			}
		}else if(mFre == 2){
			if(mPopoStyle == PopoStyle.OCEANSTYLE){
				dbid = 2130837511;
			}else if(mPopoStyle == PopoStyle.FLATSTYLE){
				dbid = 2130837512;
			}else{
				dbid = -1;
			}
		}else if(mFre == 3){
			if(mPopoStyle == PopoStyle.OCEANSTYLE){
				dbid = 2130837513;
			}else if(mPopoStyle == PopoStyle.FLATSTYLE){
				dbid = 2130837514;
			}else{
				dbid = -1;
			}
		}else if(mFre == 4){
			if(mPopoStyle == PopoStyle.OCEANSTYLE){
				dbid = 2130837516;
			}else if(mPopoStyle == PopoStyle.FLATSTYLE){
				dbid = 2130837517;
			}else{
				dbid = -1;
			}
		}
		
		Resources res = mResContext.getResources();
		// The typed array must be recycled on both exit paths below.
		TypedArray list = res.obtainTypedArray(dbid);
		
		int indexid = -1;
		// A pair that is not in the map makes get return null; unboxing null throws, the catch
		// swallows it, and indexid stays -1. Example: rates 5 and 1 build "51", so nothing is
		// played.
		try{
			indexid = mDbIndexList.get(String.valueOf(ratebf) + String.valueOf(rateaf));
		}catch (Exception e) {
		}
		if(indexid == -1){
			list.recycle();
			return;
		}
		
		Log.v(TAG, "indexid : " + indexid);
		AnimationDrawable anim = (AnimationDrawable)list.getDrawable(indexid);
		list.recycle();
		
		// The animation becomes the background and also mBombDrawable, so that verifyDrawable
		// accepts its frame callbacks and onDraw draws it instead of the normal background.
		setBackgroundDrawable(anim);
		anim.setOneShot(true);
		mBombDrawable = anim;
		anim.start();
		
		// Resizes the view to the scaled animation size and keeps the current left and top through
		// the margins.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getCorrectValue(mBombDrawable.getIntrinsicWidth()), getCorrectValue(mBombDrawable.getIntrinsicHeight()));
		layoutParams.leftMargin = getLeft();
		layoutParams.topMargin  = getTop();
		setLayoutParams(layoutParams);
		
		// Clears the pending-change flag that setColorChangeData set, since the change has now
		// been played.
		mIsColorChange = false;
	}

	/**
	 * Stacks d2 over d1 in a LayerDrawable with d2 pinned to the top-left. Example: with scaled
	 * sizes of 100x100 for d1 and 60x40 for d2, layer 1 gets right and bottom insets of 40 and 60
	 * inside bounds of 100x100.
	 */
	public Drawable makeNewDrawable(Drawable d1, Drawable d2){
		Drawable[] array = new Drawable[2];  
		int w_d1 = getCorrectValue(d1.getIntrinsicWidth());
		int h_d1 = getCorrectValue(d1.getIntrinsicHeight());
		int w_d2 = getCorrectValue(d2.getIntrinsicWidth());
		int h_d2 = getCorrectValue(d2.getIntrinsicHeight());

		Log.v(TAG, "w_d1 : " + w_d1 + " w_d2 : " + w_d2 + " h_d1 : " + h_d1 + " h_d2 : " + h_d2);
		array[0] = d1;
		array[1] = d2;
		LayerDrawable layDrawable = new LayerDrawable(array);
		layDrawable.setLayerInset(0, 0, 0,  0 , 0);
		layDrawable.setLayerInset(1, 0, 0, w_d1 - w_d2, h_d1 - h_d2);
		layDrawable.setBounds(0, 0, w_d1, h_d1);

		return layDrawable;
	}

	/**
	 * Passing true shows a solid red square sized by the level. Passing false reloads the
	 * background through getPopoBallBitmap at its scaled intrinsic size.
	 */
	public void setPopoBackgroundSelected(boolean flag){
		if(flag){
			if(mPopoInfo_bg == null)
				mPopoInfo_bg = new Popo_Info();
			mPopoInfo_bg.drawable = new ColorDrawable(0xFFFF0000);
			mPopoInfo_bg.radius = mPopoBgSize[mFre - 1];
			mPopoInfo_bg.drawable.setBounds(0, 0, mPopoInfo_bg.radius, mPopoInfo_bg.radius);
		}
		else{
			mPopoInfo_bg = getPopoBallBitmap();
			mPopoInfo_bg.drawable.setBounds(0, 0, getCorrectValue(
					mPopoInfo_bg.drawable.getIntrinsicWidth()), getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicHeight()));
		}
		invalidate();
	}

	/**
	 * A level outside 1 to 4 keeps the default text size that was read first, but it still becomes
	 * mFre.
	 */
	public void setFre(int fre){
		mFre = fre;
		int fontsize = getDimension(2131034162);
		switch (fre) {
		case 1:
			fontsize = getDimension(2131034163);
			break;
		case 2:
			fontsize = getDimension(2131034160);
			break;
		case 3:
			fontsize = getDimension(2131034161);
			break;
		case 4:
			fontsize = getDimension(2131034162);
			break;
		}
		mPaintText.setTextSize(fontsize);
	}
	public int getFre(){
		return mFre;
	}

	public void setNodeStyle(PopoStyle ps){
		mPopoStyle = ps;
	}
	public PopoStyle getNodeStyle(){
		return mPopoStyle;
	}

	/**
	 * In OCEANSTYLE, the ball is centred in the background. Example: with a background of 120 and
	 * a ball of 80, diff is 40, so the ball spans 20 to 100. Other styles set a null ball
	 * drawable, so only the background is drawn, and the flat size only limits the label width.
	 */
	public void initNodeDrawable(){
		if(mPopoStyle == PopoStyle.OCEANSTYLE){
			mPopoInfo = getBallBitmap();
			mPopoInfo_bg = getPopoBallBitmap();
			int diff = (mPopoInfo_bg.radius - mPopoInfo.radius);
			int l = diff/2;
			int t = diff/2;
			mPopoInfo.drawable.setBounds(l, t, l + mPopoInfo.radius, t + mPopoInfo.radius);
			mPopoInfo_bg.drawable.setBounds(0, 0, getCorrectValue(
					mPopoInfo_bg.drawable.getIntrinsicWidth()), getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicHeight()));
		}
		else{
			mPopoInfo = getBallflatBitmap();
			mPopoInfo_bg = getPopoBallflatBitmap();
		}
	}

	public void setIsBestKnow(boolean isBest){
		mIsBestKnow = isBest;
	}

	public boolean isBestKnow(){
		return mIsBestKnow;
	}

	/**
	 * Returns the background side length for the current level rather than the radius stored in
	 * mPopoInfo.
	 */
	public int getNodeRadius(){
		return mPopoBgSize[mFre - 1];
	}

	public void startShakeNode(){

	}

	public void stopShakeNode(){

	}

	/**
	 * Moves the node to the parent centre, offset by two dimensions, and scales it so its width
	 * reaches a target dimension. Example: with a target of 600 and a width of 200, scaleX goes
	 * from mFactor to 3. All four animators start together because each is tied to xAnimator.
	 */
	public void zoomInPopo(){
		ValueAnimator xAnimator = ObjectAnimator.ofFloat(this, "x", mFX, ((ViewGroup)getParent()).getWidth() / 2 - getWidth() / 2 + getDimension(2131034212));
		ValueAnimator yAnimator = ObjectAnimator.ofFloat(this, "y", mFY, ((ViewGroup)getParent()).getHeight() / 2 -  getHeight() / 2 - getDimension(2131034213));
		ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", mFactor, (float)getDimension(2131034211) / getWidth());
		ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", mFactor, (float)getDimension(2131034211) / getHeight());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(xAnimator).with(yAnimator);
		animatorSet.play(xAnimator).with(scaleXAnimator);
		animatorSet.play(xAnimator).with(scaleYAnimator);
		animatorSet.setDuration(200);
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
					mIsAnimationStop = false;
				}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The ratio is stored so that zoomOutPopo can scale down from the same value.
				mFactor = (float)getDimension(2131034211) / getWidth();
				mIsCenter = true;
				mIsAnimationStop = true;
				mIsAnimation = false;
				if(mOnStartScaleLsn != null)
					mOnStartScaleLsn.lookforlsn(Node.this);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();
	}
	/**
	 * Mirrors zoomInPopo by moving from the computed centre back to mFX and mFY and scaling back
	 * to 1. The listener receives endScalelsn here instead of lookforlsn.
	 */
	public void zoomOutPopo(){
		ValueAnimator xAnimator = ObjectAnimator.ofFloat(this, "x", ((ViewGroup)getParent()).getWidth() / 2 - getWidth() / 2 + getDimension(2131034212), mFX);
		ValueAnimator yAnimator = ObjectAnimator.ofFloat(this, "y", ((ViewGroup)getParent()).getHeight() / 2 -  getHeight() / 2 - getDimension(2131034213), mFY);
		ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", mFactor, 1);
		ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", mFactor, 1);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(xAnimator).with(yAnimator);
		animatorSet.play(xAnimator).with(scaleXAnimator);
		animatorSet.play(xAnimator).with(scaleYAnimator);
		animatorSet.setDuration(200);
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
					mIsAnimationStop = false;
				}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mFactor = 1.0f;
				mIsCenter = false;
				mIsAnimationStop = true;
				mIsAnimation = false;
				if(mOnStartScaleLsn != null)
					mOnStartScaleLsn.endScalelsn(Node.this);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();
	}

	/**
	 * Only the current bomb animation may schedule frames or invalidate this view; while none is
	 * playing, no drawable is accepted.
	 */
	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == mBombDrawable;
	}
	
	public void stopChangeColorAnimation(){
		if(mBombDrawable != null && mBombDrawable instanceof AnimationDrawable){
			AnimationDrawable anim = (AnimationDrawable) mBombDrawable;
			anim.stop();
			mBombDrawable = null;
			setBackgroundDrawable(null);
			postInvalidate();
		}
	}
	
	// stops the one-shot bomb animation once its last frame is reached
	private void shouldStopBomp(){
		// Reads AnimationDrawable's private mCurFrame by reflection on each draw. If the field is
		// not found, nothing happens. Once the field reaches the last frame index, the animation
		// is stopped and the background is cleared.
		AnimationDrawable anim;
		Field[] fields;
		Field field;
		try {
			anim = ((AnimationDrawable)mBombDrawable);
			fields = anim.getClass().getDeclaredFields();
			for(int i =0; i < fields.length; i++){
				field = fields[i];
				if("mCurFrame".equals(field.getName())){
					field.setAccessible(true);
					int value = field.getInt(anim);
					if(value >= anim.getNumberOfFrames() -1){
						Log.d(TAG, "stop anim " + mBombDrawable);
						anim.stop();
						mBombDrawable = null;
						setBackgroundDrawable(null);
						postInvalidate();
					}
					break;
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Does nothing when the rate equals the current master rate; mMasterRate itself is not
	 * changed. Otherwise it plays the level's one-shot animation from the typed array entry mFre -
	 * 1.
	 */
	public void bombNode(int rate){
		if(mMasterRate == rate){
			return;
		}
		TypedArray list = mResContext.getResources().obtainTypedArray(2130837515);
		AnimationDrawable anim = (AnimationDrawable)list.getDrawable(mFre - 1);
		list.recycle();
		setBackgroundDrawable(anim);
		anim.setOneShot(true);

		mBombDrawable = anim;
		anim.start();
	}

	public void showBombNode(int rate) {
		if (mMasterRate == rate) {
			return;
		}
		invalidate();
	}

	/**
	 * On ACTION_DOWN, the parent is asked not to intercept, so a pinch on this node reaches it.
	 * The scale detector only sees events with two or more pointers, and only while the view is
	 * enabled and zooming is allowed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		}
		if(isEnabled() && event.getPointerCount() >= 2 && mIsZoomPopoNode){
			mScaleGestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		// Marks a gesture in progress before any zoom animation starts; the listener gets
		// startScale first.
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.w(TAG, "onScaleBegin.............." + detector.getScaleFactor());
			if(mOnStartScaleLsn != null)
				mOnStartScaleLsn.startScale(Node.this);
			mIsAnimation = true;
			return true;
		}

		// Returns false and never applies the gesture scale; the only zoom happens when the
		// gesture ends.
		public boolean onScale(ScaleGestureDetector detector) {
			if(!mIsAnimationStop){
				mIsAnimation = false;
				return false;
			}
			return false;
		}

		// The pinch size is ignored, and ending a pinch toggles the zoom. The toggle is skipped
		// while an animation runs or when mType is 0, and in both cases mIsAnimation is cleared.
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.w(TAG, "onScaleEnd.............." + detector.getScaleFactor());
			super.onScaleEnd(detector);
			if(!mIsAnimationStop){
				mIsAnimation = false;
				return;
			}
			if(mType == 0){
				mIsAnimation = false;
				return;
			}
			if(!mIsCenter)
				zoomInPopo();
			else
				zoomOutPopo();
		}
	};

	/**
	 * Draws layers in this order: ball, then either the playing bomb animation or the background,
	 * then the label. Whenever the normal background is drawn, the layout params are reset to its
	 * scaled size at the current left and top.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		canvas.setDrawFilter(mPfd);

		if(mPopoInfo.drawable != null)
			mPopoInfo.drawable.draw(canvas);

		if(null != mBombDrawable){
			mBombDrawable.draw(canvas);
			shouldStopBomp();
		}else if(mPopoInfo_bg.drawable != null){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicWidth()), 
					getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicHeight()));
			layoutParams.leftMargin = getLeft();
			layoutParams.topMargin  = getTop();
			setLayoutParams(layoutParams);
			
			mPopoInfo_bg.drawable.draw(canvas);
		}

		if(mShowName != null){
			drawStyleText(Html.fromHtml(mShowName), canvas);
		}
	}

	/**
	 * The text width is the ball radius minus the text size when the radius is larger. Example: a
	 * radius of 80 and text size 20 give a width of 60. A single line narrower than that uses
	 * BoringLayout, and anything else wraps in a StaticLayout.
	 */
	private void drawStyleText(Spanned text, Canvas canvas) {
		TextPaint pt = new TextPaint(mPaintText);
		int draw_radius = (int) (mPopoInfo.radius > (mPaintText.getTextSize()) ? mPopoInfo.radius - mPaintText.getTextSize():mPopoInfo.radius);

		BoringLayout.Metrics bm = BoringLayout.isBoring(text, pt);
		Layout la = null;
		if(bm != null && bm.width < draw_radius){
			la = BoringLayout.make(text,  pt, draw_radius, Layout.Alignment.ALIGN_CENTER, 1.0f,  0, bm, false);
		}else{
			la = new StaticLayout(text, pt, draw_radius, Layout.Alignment.ALIGN_CENTER, 1.0f,0, false);
		}
		
		// The top of the line after the last one gives the total text height.
		int canvas_height = la.getLineTop(la.getLineCount());
		
		canvas.save();
		// Centres the text box in the background square. Example: with a background of 120, a
		// width of 60 and a height of 40, the text is shifted by 30 and 40.
		canvas.translate((mPopoInfo_bg.radius - draw_radius) / 2.0f,(mPopoInfo_bg.radius - canvas_height) / 2.0f);

		la.draw(canvas);
		canvas.restore();
	}

	public void setColor(int color){
		mPaint.setColor(color);
		invalidate();
	}
	public void recycleBitmap(){

	}

	private ScaleGestureDetector mScaleGestureDetector;

	public void setOnStartScaleLsn(OnStartScaleLsn oss){
		mOnStartScaleLsn = oss;
	}

	/**
	 * Loads the ball for the current level, uses its scaled intrinsic width as the radius, and
	 * sets the drawable's level to the master rate.
	 */
	private Popo_Info getBallBitmap(){
		Resources res = mResContext.getResources();
		if(mPopoInfo == null)
			mPopoInfo = new Popo_Info();
		TypedArray list = res.obtainTypedArray(2130837505);
		mPopoInfo.drawable = list.getDrawable(mFre - 1);
		mPopoInfo.radius = getCorrectValue(mPopoInfo.drawable.getIntrinsicWidth());
		
		list.recycle();
		mPopoInfo.drawable.setLevel(mMasterRate);
		return mPopoInfo;
	}

	/**
	 * Flat balls have no drawable, only a radius from mPopoflatSize.
	 */
	private Popo_Info getBallflatBitmap(){
		if(mPopoInfo == null)
			mPopoInfo = new Popo_Info();
		mPopoInfo.drawable = null;
		mPopoInfo.radius = mPopoflatSize[mFre - 1];

		return mPopoInfo;
	}

	/**
	 * Reuses mPopoInfo_bg and replaces its drawable, so callers must set bounds afterwards, as
	 * initNodeDrawable and setPopoBackgroundSelected do.
	 */
	private Popo_Info getPopoBallBitmap(){
		Resources res = mResContext.getResources();
		if(mPopoInfo_bg == null)
			mPopoInfo_bg = new Popo_Info();
		
		TypedArray list = res.obtainTypedArray(2130837504);
		mPopoInfo_bg.drawable = list.getDrawable(mFre - 1);
		mPopoInfo_bg.radius = mPopoBgSize[mFre - 1];
		
		list.recycle();
		return mPopoInfo_bg;
	}

	/**
	 * Unlike the ocean loader, this sets the master rate as the drawable level and sets the bounds
	 * itself.
	 */
	private Popo_Info getPopoBallflatBitmap(){
		Resources res = mResContext.getResources();
		if(mPopoInfo_bg == null)
			mPopoInfo_bg = new Popo_Info();
		
		TypedArray list = res.obtainTypedArray(2130837506);
		mPopoInfo_bg.drawable = list.getDrawable(mFre - 1);
		mPopoInfo_bg.radius = mPopoBgSize[mFre - 1];
		
		list.recycle();
		mPopoInfo_bg.drawable.setLevel(mMasterRate);
		mPopoInfo_bg.drawable.setBounds(0, 0, getCorrectValue(
				mPopoInfo_bg.drawable.getIntrinsicWidth()), getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicHeight()));
		return mPopoInfo_bg;
	}

	public void setAnchorPos(int l, int t){
		mFX = l;
		mFY = t;
	}

	private int getDimension(int id){
		return PoPoUtils.getDimension(mResContext, id);
	}

	public void setZoomPopoEnable(boolean enble){
		mIsZoomPopoNode = enble;
	}
	
	// small screens use three quarters of the drawable size
	private int getCorrectValue(int val){
		// Example: a value of 200 stays 200 on a big screen and becomes 150 otherwise; the cast
		// drops any fraction.
		int correctVal = (int)(val * 0.75f);
		if(MachineConfiguration.isBigScreen(mContext)){
			return val;
		}
		
		return correctVal;
	}
}
