/*
 * Draws one bubble node: a ball drawable and a background drawable picked by the frequency tier
 * mFre (1 to 4) and the style, with the mastery rate passed as the drawable level, plus HTML text
 * centred on top. The drawing fields are filled by initNodeDrawable, so setFre and setMasterRate
 * should come before it, and it must run before the first onDraw, which dereferences mPopoInfo and
 * mPopoInfo_bg. A two-finger pinch ends in onScaleEnd, which animates the node from its anchor
 * (setAnchorPos) to the parent's centre and back, reporting to an OnStartScaleLsn. The
 * colour-change and bomb effects put a one-shot AnimationDrawable in the background; onDraw draws
 * it and clears it once its last frame is reached.
 */
package com.dortevio.noah_popo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.text.Html;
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

import com.dortevio.knowledge.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class Node extends View {
	
	private static final String TAG = "Node";
	private Paint mPaint = null;
	private Paint mPaint_rotate = null;
	private Paint mPaintText = null;
	/**
	 * Current scale of the node; 1.0 at the anchor, and the enlarged factor after zoomInPopo ends,
	 * so zoomOutPopo starts from the real scale.
	 */
	private float mFactor = 1.0f;
	private boolean mIsCenter = false;
	
	/**
	 * Anchor position from setAnchorPos; zoomInPopo starts from it and zoomOutPopo returns to it.
	 */
	private float mFX = 0.0f;
	private float mFY = 0.0f;
	/**
	 * True while no zoom animation runs; onScaleEnd ignores gestures while it is false, so two
	 * zooms cannot overlap.
	 */
	private boolean mIsAnimationStop = true;
	/**
	 * Set when a pinch begins and cleared when the zoom finishes or the gesture is dropped.
	 */
	private boolean mIsAnimation = false;
	private PaintFlagsDrawFilter mPfd = null;
	private OnStartScaleLsn mOnStartScaleLsn = null;
	private String mName = null;
	private String mShowName = null;
	private int mMasterRate = -1;
	private boolean mIsBestKnow = false;
	private int mFre;
	
	private boolean mIsZoomPopoNode = true;
	
	/**
	 * Both arrays are indexed by mFre - 1, so index 0 is the xl size and index 3 the s size; any
	 * mFre outside 1..4 overruns them.
	 */
	private int[] mPopoBgSize = null; 
	private int[] mPopoflatSize = null; 
	
	private PopoStyle mPopoStyle = PopoStyle.OCEANSTYLE;
	private Popo_Info mPopoInfo = null;
	private Popo_Info mPopoInfo_bg = null;
	/**
	 * Passed in by the constructor; onScaleEnd refuses to zoom nodes whose type is 0.
	 */
	private int mType = 0;
	
	public enum PopoStyle
	{
		NOSTYLE,
		OCEANSTYLE,
		FLATSTYLE
	}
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
	 * Runs the same path as the end of a pinch, so a centred node zooms back to its anchor and an
	 * anchored one zooms in, unless an animation is still running or mType is 0.
	 */
	public void takeback(){
		Log.w(TAG, "takeback");
		mScaleGestureListener.onScaleEnd(mScaleGestureDetector);
	}
	
	private boolean mIsColorChange = false;  // 判断是否需要炸开
	private int mColorChangeRate = 4;   // 炸开前的星级;
	
	// maps "before rate" + "after rate" to an index in the change-color arrays;
	private HashMap<String,Integer> mDbIndexList = new HashMap<String,Integer>();
	
	private class Popo_Info{
		public Drawable drawable;
		public int radius;
	}
	
	/**
	 * Picks a colour by style and mastery rate; NOSTYLE, or a rate outside 1..4, leaves 0, which
	 * is fully transparent.
	 */
	public int getNodeColor(){
		int color = 0;
		// ocean style ;
		if(mPopoStyle == PopoStyle.OCEANSTYLE){
			if(mMasterRate == 1){
				color = Color.rgb(133, 182,62);
			}else if(mMasterRate == 2){
				color = Color.rgb(229, 206,52);
			}else if(mMasterRate == 3){
				color = Color.rgb(250, 88,91);
			}else if(mMasterRate == 4){
				color = Color.rgb(150, 150,150);
			}
		}// flat style ;
		else if(mPopoStyle == PopoStyle.FLATSTYLE){
			if(mMasterRate == 1){
				color = Color.rgb(30, 201,20);
			}else if(mMasterRate == 2){
				color = Color.rgb(251, 202,4);
			}else if(mMasterRate == 3){
				color = Color.rgb(255, 67,53);
			}else if(mMasterRate == 4){
				color = Color.rgb(150, 150,150);
			}
		}
		return color;
	}
	public void setShowName(String name){
		mShowName = name;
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
	
	public void setMasterRate(int masterRate){
		mMasterRate = masterRate;
	}
	
	public int getMasterRate(){
		return mMasterRate;
	}
	
	public void setColorChangeData(boolean isNeedChange,int beforeChangeRate){
		mIsColorChange = isNeedChange;
		mColorChangeRate = beforeChangeRate;
	}
	
	public boolean isColorChange()
	{
		return mIsColorChange;
	}
	
	public int getColorChangeRate(){
		return mColorChangeRate;
	}
	
	/**
	 * Chooses the change-colour array by tier and style, then finds the frame animation for the
	 * rate pair through mDbIndexList; for example before 3 and after 1 give the key "31" and index
	 * 4.
	 */
	public void setColorChange(int beforeRate,int afterRate)
	{
		Log.v(TAG, "ratebf : " + beforeRate + " rateaf : " + afterRate);
		int databaseId = -1;
		
		if(mFre == 1){
			if(mPopoStyle == PopoStyle.OCEANSTYLE){
				databaseId = R.array.xlppchangecolor;
			}
			else if(mPopoStyle == PopoStyle.FLATSTYLE){
				databaseId = R.array.xlppchangecolor_flat;
			}	
		}
		else if(mFre == 2){
			if(mPopoStyle == PopoStyle.OCEANSTYLE){
				databaseId = R.array.lppchangecolor;
			}
			else if(mPopoStyle == PopoStyle.FLATSTYLE){
				databaseId = R.array.lppchangecolor_flat;
			}
		}
		else if(mFre == 3){
			if(mPopoStyle == PopoStyle.OCEANSTYLE){
				databaseId = R.array.mppchangecolor;
			}
			else if(mPopoStyle == PopoStyle.FLATSTYLE){
				databaseId = R.array.mppchangecolor_flat;
			}
		}
		else if(mFre == 4){
			if(mPopoStyle == PopoStyle.OCEANSTYLE){
				databaseId = R.array.sppchangecolor;
			}
			else if(mPopoStyle == PopoStyle.FLATSTYLE){
				databaseId = R.array.sppchangecolor_flat;
			}
		}
		
		Resources res = getContext().getResources();
		TypedArray list = res.obtainTypedArray(databaseId);
		int indexid = -1;
		// An unknown pair makes get return null, and unboxing it throws; the catch leaves indexid
		// at -1, so the method recycles the array and returns without changing anything.
		try{
			indexid = mDbIndexList.get(String.valueOf(beforeRate) + String.valueOf(afterRate));
		}catch(Exception e){
			
		}
		
		if(indexid == -1){
			list.recycle();
			return ;
		}
		Log.v(TAG, "indexid : " + indexid);
		
		// The array entry is expected to be a frame animation; it is drawn in onDraw through
		// mBombDrawable until shouldStopBomp clears it.
		AnimationDrawable anim = (AnimationDrawable)list.getDrawable(indexid);        	
        list.recycle();
        
        this.setBackgroundDrawable(anim);
        anim.setOneShot(true);
        mBombDrawable = anim;        
        anim.start();
        
        // Resizes the node to the animation's intrinsic size while keeping its current left and
        // top, since the effect can differ in size from the bubble.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(getCorrectValue(mBombDrawable.getIntrinsicWidth()),getCorrectValue(mBombDrawable.getIntrinsicHeight()));
        rl.leftMargin = this.getLeft();
        rl.topMargin = this.getTop();
        this.setLayoutParams(rl);
        
        // Cleared so the pending change is played only once.
        mIsColorChange = false;
	}
	
	/**
	 * Stacks drawable2 over drawable1 in a LayerDrawable whose bounds are drawable1's intrinsic
	 * size.
	 */
	public Drawable makeNewDrawable(Drawable drawable1,Drawable drawable2)
	{
		
		Drawable[] array = new Drawable[2];
		
		int w_d1 = getCorrectValue(drawable1.getIntrinsicWidth());
		int h_d1 = getCorrectValue(drawable1.getIntrinsicHeight());
		
		int w_d2 = getCorrectValue(drawable2.getIntrinsicWidth());
		int h_d2 = getCorrectValue(drawable2.getIntrinsicHeight());
		
		Log.v(TAG, "w_d1 : " + w_d1 + " w_d2 : " + w_d2 + " h_d1 : " + h_d1 +" h_d2 : " + h_d2);
		
		array[0] = drawable1;
		array[1] = drawable2;
		LayerDrawable layDrawable = new LayerDrawable(array);
		layDrawable.setLayerInset(0, 0, 0, 0, 0);
		// The right and bottom insets shrink layer 1 to its own size at the top-left corner; with
		// w_d1 = 100 and w_d2 = 60 the right inset is 40, so layer 1 spans 0 to 60.
		layDrawable.setLayerInset(1, 0, 0, w_d1 - w_d2, h_d1 - h_d2);      
		layDrawable.setBounds(0, 0, w_d1, h_d1);
		
		return layDrawable;
	}
	
	/**
	 * True swaps the background for a solid red square of the tier's background size; false
	 * reloads the ball background from ballbgs at its intrinsic size.
	 */
	public void setPopoBackgroundSelected(boolean bBackgroundSelected)
	{
		if(bBackgroundSelected){
			if(mPopoInfo_bg == null)
				mPopoInfo_bg = new Popo_Info();
			mPopoInfo_bg.drawable = new ColorDrawable(Color.RED);
			mPopoInfo_bg.radius = mPopoBgSize[mFre -1];
			mPopoInfo_bg.drawable.setBounds(0, 0, mPopoInfo_bg.radius, mPopoInfo_bg.radius);
		}
		else{
			mPopoInfo_bg = getPopoBallBitmap();
			mPopoInfo_bg.drawable.setBounds(0, 0, getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicWidth()), getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicHeight()));
		}

		invalidate();
	}
	
	/**
	 * Sets the tier and its text size; values other than 1..4 keep the small size, but other code
	 * still indexes arrays with mFre - 1.
	 */
	public void setFre(int freNum){
		mFre = freNum;
		// set popo node text size ;
		int fontsize = getDimension(R.dimen.popo_node_textsize_s);
		switch(freNum){
		case 1:
			fontsize = getDimension(R.dimen.popo_node_textsize_xl);
			break;
		case 2:
			fontsize = getDimension(R.dimen.popo_node_textsize_l);
			break;
		case 3:
			fontsize = getDimension(R.dimen.popo_node_textsize_m);
			break;
		case 4:
			fontsize = getDimension(R.dimen.popo_node_textsize_s);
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
	 * Ocean style loads the ball and its background and centres the ball inside; flat style has no
	 * ball drawable, only a radius, and the flat background carries the level.
	 */
	public void initNodeDrawable(){
		if(mPopoStyle == PopoStyle.OCEANSTYLE){
			mPopoInfo = getBallBitmap();
			mPopoInfo_bg = getPopoBallBitmap();
			// Half the size difference centres the ball; a background of 120 and a ball of 100
			// give an offset of 10, so the ball spans 10 to 110.
			int disPoposn = mPopoInfo_bg.radius - mPopoInfo.radius;
			int left = disPoposn / 2;
			int top = disPoposn / 2;
			mPopoInfo.drawable.setBounds(left, top, mPopoInfo.radius + left, mPopoInfo.radius + top);
			mPopoInfo_bg.drawable.setBounds(0, 0, getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicWidth()), getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicHeight()));
		}
		else{
			mPopoInfo = getBallflatBitmap();
			mPopoInfo_bg = getPopoBallflatBitmap();
		}
	}
	
	public void setIsBestKnow(boolean isTrue){
		mIsBestKnow = isTrue;
	}
	
	public boolean isBestKnow(){
		return mIsBestKnow;
	}
	
	/**
	 * Returns the background size for the tier, which is also the square used to centre the text.
	 */
	public int getNodeRadius(){
		return mPopoBgSize[mFre -1];
		
	}
	
	public Node(Context context, int type) {
		super(context);
		
		// Order follows the tiers: element 0 is for mFre 1 (xl) down to element 3 for mFre 4 (s).
		mPopoBgSize = new int[]{
			                        getDimension(R.dimen.popo_xlrd),
			                        getDimension(R.dimen.popo_lrd),
			                        getDimension(R.dimen.popo_mrd),
			                        getDimension(R.dimen.popo_srd)
		                        };
		mPopoflatSize = new int[]{
                getDimension(R.dimen.popo_flat_xlrd),
                getDimension(R.dimen.popo_flat_lrd),
                getDimension(R.dimen.popo_flat_mrd),
                getDimension(R.dimen.popo_flat_srd)
};
		
		mType = type;
		// Applied to the canvas in onDraw so that scaled drawables and text are drawn with
		// anti-aliasing and bitmap filtering.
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
		
		mPaint_rotate.setStrokeWidth(10.0f);
		
		mPaintText = new Paint();
		mPaintText.setAntiAlias(true);
		mPaintText.setColor(Color.WHITE);
		mPaintText.setTextSize(getDimension(R.dimen.popo_node_textsize_s));
		mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);
		
		// Keys are the before rate followed by the after rate; each value is the item index in the
		// change-colour arrays chosen in setColorChange.
		mDbIndexList.put("12", 0);mDbIndexList.put("13", 1);mDbIndexList.put("21", 2);mDbIndexList.put("23", 3);
		mDbIndexList.put("31", 4);mDbIndexList.put("32", 5);mDbIndexList.put("41", 6);mDbIndexList.put("42", 7);
		mDbIndexList.put("43", 8);mDbIndexList.put("33", 9);mDbIndexList.put("22", 10);mDbIndexList.put("11", 11);
	}
	
	
	public void setZoomPopoEnable(boolean enable){
		mIsZoomPopoNode = enable;
	}
	
	
	
	public void startShakeNode(){
	}
	
	public void stopShakeNode(){
	}
	private int getCorrectValue(int value){
		int correctValue = value;
		if(PoPoUtils.isBigScreen(this.getContext()) ){
			correctValue = value;
		}
		return correctValue;
	}
	
	
	/**
	 * Moves the node from its anchor to the parent's centre, shifted by the offset dimensions, and
	 * scales it so its width matches popo_scale_width; the parent must be a ViewGroup.
	 */
	public void zoomInPopo(){
		Animator aop_nodeX = ObjectAnimator.ofFloat(this, "x", new float[]{mFX,((ViewGroup)this.getParent()).getWidth() / 2 - (this.getWidth() / 2) + getDimension(R.dimen.popo_scale_x_offset)});
		Animator aop_nodeY = ObjectAnimator.ofFloat(this, "y", new float[]{mFY,((ViewGroup)this.getParent()).getHeight() / 2 - (this.getHeight() / 2) - getDimension(R.dimen.popo_scale_y_offset)});
		// For example, a 200-pixel node with a scale width of 400 grows by a factor of 2.0; the
		// width is read before any scaling, because scaleX does not change getWidth.
		Animator aop_nodeScaleX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{mFactor,(float)getDimension(R.dimen.popo_scale_width) / (float)this.getWidth()});
		Animator aop_nodeScaleY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{mFactor,(float)getDimension(R.dimen.popo_scale_width) / (float)this.getHeight()});
		AnimatorSet animatorSet = new AnimatorSet();
		// All four animators are tied to aop_nodeX, so they run together over 200 ms.
		animatorSet.play(aop_nodeX).with(aop_nodeY);
		animatorSet.play(aop_nodeX).with(aop_nodeScaleX);
		animatorSet.play(aop_nodeX).with(aop_nodeScaleY);
		animatorSet.setDuration(200);
		animatorSet.addListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimationStop = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The final factor is stored so that zoomOutPopo can shrink from it, and the
				// listener is told through lookforlsn.
				mFactor = (float)getDimension(R.dimen.popo_scale_width) / (float)getWidth();
				mIsCenter = true;
				mIsAnimationStop = true;
				mIsAnimation = false;
				if(mOnStartScaleLsn != null)
					mOnStartScaleLsn.lookforlsn(Node.this);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
		});
		animatorSet.start();
	}
	
	/**
	 * Mirror of zoomInPopo: from the centred position back to mFX and mFY, scaling from mFactor to
	 * 1, then reporting endScalelsn.
	 */
	public void zoomOutPopo(){
		Animator aop_nodeX = ObjectAnimator.ofFloat(this, "x", new float[]{((ViewGroup)this.getParent()).getWidth() / 2 - (this.getWidth() / 2)  + getDimension(R.dimen.popo_scale_x_offset),mFX});
		Animator aop_nodeY = ObjectAnimator.ofFloat(this, "y", new float[]{((ViewGroup)this.getParent()).getHeight() / 2 - (this.getHeight() / 2) - getDimension(R.dimen.popo_scale_y_offset),mFY});
		Animator aop_nodeScaleX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{mFactor,1.f});
		Animator aop_nodeScaleY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{mFactor,1.f});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(aop_nodeX).with(aop_nodeY);
		animatorSet.play(aop_nodeX).with(aop_nodeScaleX);
		animatorSet.play(aop_nodeX).with(aop_nodeScaleY);
		animatorSet.setDuration(200);
		animatorSet.addListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimationStop = false;
				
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

			@Override
			public void onAnimationRepeat(Animator animation) {
				
				
			}
			
		});
		animatorSet.start();
	}
	
	/**
	 * Only the bomb animation may schedule frames and invalidate this view; each frame change
	 * redraws the node, which lets onDraw check for the last frame.
	 */
	@Override
	protected boolean verifyDrawable(Drawable dr) {
		return dr == mBombDrawable;
	}
	
	
	// 停止变色时的动画 ;
	public void stopChangeColorAnimation(){
		if(mBombDrawable != null && mBombDrawable instanceof AnimationDrawable ) {
			AnimationDrawable anim = (AnimationDrawable)mBombDrawable;
			anim.stop();
			mBombDrawable = null;
			this.setBackgroundDrawable(null);
			postInvalidate();
        }
	}
	
	private Drawable mBombDrawable = null;
	private Context mResContext = null;
	/**
	 * Reads AnimationDrawable's private mCurFrame through reflection and, at the last frame, stops
	 * the animation and removes the background; if no field has that name, nothing is cleared
	 * here.
	 */
	private void shouldStopBomp() {
		try {
			AnimationDrawable anim = (AnimationDrawable)mBombDrawable;
			// 通过反射获取底层变量;
			Field[] fields  = anim.getClass().getDeclaredFields();			
			for(Field field : fields) {
				if("mCurFrame".equals(field.getName())) {
					field.setAccessible(true);
					int value = field.getInt(anim);
					// With 8 frames the effect is cleared once the current frame is 7 or higher.
					if(value >= anim.getNumberOfFrames() - 1) {
						Log.d(TAG, "stop anim " + mBombDrawable);
						anim.stop();
						mBombDrawable = null;
						this.setBackgroundDrawable(null);
						this.postInvalidate();
						return;
					}
				}
			}
		} catch (IllegalArgumentException e) {			
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Plays the tier's one-shot bomb animation from ppbombs when the rate differs; mMasterRate is
	 * not changed here.
	 */
	public void bombNode(int rate) {
		if(mMasterRate == rate) {
			return;
		}
		
		Resources res = getContext().getResources();
        TypedArray list = res.obtainTypedArray(R.array.ppbombs);
        AnimationDrawable anim = (AnimationDrawable)list.getDrawable(mFre - 1);        	
        list.recycle();
        
        this.setBackgroundDrawable(anim);
        anim.setOneShot(true);
        mBombDrawable = anim;        
        anim.start();
	}
	
	/**
	 * When the rate differs it only requests a redraw; an equal rate does nothing.
	 */
	public void showBombNode(int rate){
		if(mMasterRate == rate) {
			return;
		}
		
		invalidate();
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// getAction is not masked, so only the first finger's ACTION_DOWN matches and keeps the
		// parent from taking over the gesture.
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			ViewParent vp = this.getParent();
			if(vp != null)
				vp.requestDisallowInterceptTouchEvent(true);
			break;
		}

		// The detector sees only events with two or more pointers, and only when the view is
		// enabled and zooming is allowed; the second finger's lift still has two pointers, so
		// onScaleEnd fires.
		if(isEnabled() && event.getPointerCount() >= 2 && mIsZoomPopoNode)
			mScaleGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
	
	/**
	 * Draws the ball, then either the current bomb frame or the background over it, then the name;
	 * mPopoInfo and mPopoInfo_bg must be set before this runs.
	 */
	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		canvas.setDrawFilter(mPfd);
		if(mPopoInfo.drawable != null)
			mPopoInfo.drawable.draw(canvas);
		
		if(mBombDrawable != null) {
		    mBombDrawable.draw(canvas);
		    shouldStopBomp();
		}
		else if (mPopoInfo_bg.drawable != null) {
			// Sizes the view to the background's intrinsic size at its current position on each
			// draw while no effect is playing; this assumes RelativeLayout parameters fit the
			// parent.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicWidth()),getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicHeight()));
		    rl.leftMargin = this.getLeft();
		    rl.topMargin = this.getTop();
		    this.setLayoutParams(rl);
		    mPopoInfo_bg.drawable.draw(canvas);
		}
		if(mShowName != null) {
			drawStyleText(Html.fromHtml(mShowName), canvas);
		}
	}
	
	/**
	 * Lays the name out in a box narrower than the ball and centres it in the background square.
	 */
	private void drawStyleText(Spanned text,Canvas canvas){
		TextPaint textPaint = new TextPaint(mPaintText);
		// A ball of 100 with a text size of 24 gives a width of 76; if the text size is not below
		// the radius, the full radius is used.
		int textwidth = (int)(this.mPopoInfo.radius > mPaintText.getTextSize() ? this.mPopoInfo.radius - mPaintText.getTextSize() : this.mPopoInfo.radius);
		BoringLayout.Metrics boring = BoringLayout.isBoring(text,textPaint);
		Layout layout;
		// StaticLayout wraps text that is not boring (several lines, or text isBoring rejects) or
		// is too wide; otherwise a one-line BoringLayout is cheaper.
		if(boring == null || (boring != null && boring.width >= textwidth)){
			layout = new StaticLayout(text, textPaint, textwidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
		}else{
			layout = BoringLayout.make(text, textPaint, textwidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, boring, false);
		}
		int textheight = layout.getLineTop(layout.getLineCount());
	    canvas.save();  
	    // Centres the block in the background square; a square of 120 and a width of 76 give a
	    // left offset of 22.
	    canvas.translate((mPopoInfo_bg.radius - textwidth) / 2.0f, (mPopoInfo_bg.radius - textheight) / 2.0f);  
	    layout.draw(canvas);  
	    canvas.restore();  
	}
	
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Only the start and end of a pinch matter here; the scale amount is not used, and the end
	 * toggles between zoom in and zoom out.
	 */
	private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
        	Log.w(TAG, "onScaleBegin.............." + detector.getScaleFactor());
        	if(mOnStartScaleLsn != null)
        		mOnStartScaleLsn.startScale(Node.this);
        	
        	mIsAnimation = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
        	// Returning false keeps the detector from resetting its reference span, and nothing
        	// here applies the live scale.
        	if(!mIsAnimationStop)
        	{
        		mIsAnimation = false;
        		return false;
        	}

            return false;
        	
        }
        
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        	Log.w(TAG, "onScaleEnd.............." + detector.getScaleFactor());
        	super.onScaleEnd(detector);
        	
        	// A zoom already in progress wins; the gesture is dropped and only the flag is reset.
        	if(!mIsAnimationStop)
        	{
        		mIsAnimation = false;
        		return;
        	}
        	
        	// type 0 nodes do not zoom
        	if(mType == 0){
        		mIsAnimation = false;
        		return;
        	}
        	
            // mIsCenter decides the direction, so each completed pinch toggles the node between
            // anchor and centre.
            if(!mIsCenter){
            	zoomInPopo();
            }else{
            	zoomOutPopo();
            }
        }
        
    };

	public void setColor(int color){
		mPaint.setColor(color);
		invalidate();
	}
	
	public void recycleBitmap(){
	}
	
	public void setOnStartScaleLsn(OnStartScaleLsn oss){
		mOnStartScaleLsn = oss;
	}
	public interface OnStartScaleLsn{
		public void startScale(Node node);
		public void endScalelsn(Node node);
		public void lookforlsn(Node node);
	}
	
	/**
	 * Reuses the existing mPopoInfo object, loads the tier's ball from ballimages and passes the
	 * mastery rate as its level.
	 */
	private Popo_Info getBallBitmap(){
		Resources res = getContext().getResources();
		if(mPopoInfo == null)
			mPopoInfo = new Popo_Info();
		TypedArray list = res.obtainTypedArray(R.array.ballimages);
		mPopoInfo.drawable = list.getDrawable(mFre - 1);
		// The radius is taken from the drawable's intrinsic width.
		mPopoInfo.radius = getCorrectValue(mPopoInfo.drawable.getIntrinsicWidth());
		list.recycle();
		mPopoInfo.drawable.setLevel(mMasterRate);
		return mPopoInfo;
	}
	
	/**
	 * Flat style draws no ball; only the flat size for the tier is kept, for sizing the text.
	 */
	private Popo_Info getBallflatBitmap(){
		if(mPopoInfo == null)
			mPopoInfo = new Popo_Info();
		mPopoInfo.drawable = null;
		mPopoInfo.radius = mPopoflatSize[mFre - 1];
		return mPopoInfo;
	}
	
	private Popo_Info getPopoBallBitmap(){
		Resources res = getContext().getResources();
		if(mPopoInfo_bg == null)
			mPopoInfo_bg = new Popo_Info();

			// The background's radius comes from mPopoBgSize, not from the drawable; bounds are
			// set by the caller.
			TypedArray list = res.obtainTypedArray(R.array.ballbgs);
			mPopoInfo_bg.drawable = list.getDrawable(mFre - 1);
			mPopoInfo_bg.radius = mPopoBgSize[mFre -1];
			list.recycle();
		
		return mPopoInfo_bg;
	}
	
	private Popo_Info getPopoBallflatBitmap(){
		Resources res = getContext().getResources();
		if(mPopoInfo_bg == null)
			mPopoInfo_bg = new Popo_Info();

			// The flat background comes from ballimages_flat, takes the mastery rate as its level
			// and gets bounds at its intrinsic size.
			TypedArray list = res.obtainTypedArray(R.array.ballimages_flat);
			mPopoInfo_bg.drawable = list.getDrawable(mFre - 1);
			mPopoInfo_bg.radius = mPopoBgSize[mFre -1];
			list.recycle();
			mPopoInfo_bg.drawable.setLevel(mMasterRate);
			mPopoInfo_bg.drawable.setBounds(0, 0, getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicWidth()), getCorrectValue(mPopoInfo_bg.drawable.getIntrinsicHeight()));
		
		return mPopoInfo_bg;
	}
	
	/**
	 * Store the position before zooming, because both zoom methods read these values.
	 */
	public void setAnchorPos(int x,int y){
		mFX = x;
		mFY = y;
	}
	
	/**
	 * Resolves a dimension resource through PoPoUtils as an int in pixels, the unit the sizes and
	 * offsets here use.
	 */
	private int getDimension(int resId){
		return PoPoUtils.getDimension(this.getContext(), resId);
	}
}
