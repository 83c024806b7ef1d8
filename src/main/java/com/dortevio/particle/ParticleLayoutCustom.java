/*
 * A LinearLayout that paints particle effects around its child views, using RandomParticleFactory
 * emitters that all feed one shared ParticleSystem and are each tagged with a class id. init loads
 * the factories' bitmaps from a separate resource package, creates a set of factories that depends
 * on customType, and installs a Handler whose only job is to call invalidate. onSizeChanged
 * records the size, reruns init so every start area follows the new width and height, and starts a
 * background UpdateRunnable that asks for a redraw about every 30 ms and now and then changes the
 * accelerations of some classes. dispatchDraw gives the canvas to ParticleSystem.onDraw along with
 * a callback that draws the children. Callers pick effects with start(classnum) and
 * stop(classnum), and the started list is what start() with no argument resumes.
 */
package com.dortevio.particle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import io.noties.markwon.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ParticleLayoutCustom extends LinearLayout {
	/**
	 * The class ids are offsets from 512, so the fifteen constants below run from 513 to 527 and
	 * none of them is 0 or 1, the customType values.
	 */
	private static final int CLASS_BEGIN = 512;
	
	public static final int CLASS_NAME_FLASH = CLASS_BEGIN + 1;
	public static final int CLASS_NAME_RAIN = CLASS_BEGIN + 2;
	public static final int CLASS_NAME_RAINBOW = CLASS_BEGIN + 3;
	public static final int CLASS_NAME_BUTTERFLY = CLASS_BEGIN + 4;
	public static final int CLASS_NAME_BEE = CLASS_BEGIN + 5;
	public static final int CLASS_NAME_STAR = CLASS_BEGIN + 6;
	public static final int CLASS_NAME_GREEN_LEAF = CLASS_BEGIN + 7;
	public static final int CLASS_NAME_YELLOW_LEAF = CLASS_BEGIN + 8;
	public static final int CLASS_NAME_SNOW = CLASS_BEGIN + 9;
	public static final int CLASS_NAME_FLOWER = CLASS_BEGIN + 10;
	public static final int CLASS_NAME_BUBBLE = CLASS_BEGIN + 11;
	public static final int CLASS_NAME_AIRBALLOON = CLASS_BEGIN + 12;
	public static final int CLASS_NAME_SHOOTINGSTAR = CLASS_BEGIN + 13;
	public static final int CLASS_NAME_DANDELION = CLASS_BEGIN + 14;
	public static final int CLASS_NAME_STATICBUTTERFLY = CLASS_BEGIN + 15;
	//采用原有的
	public static final int CUSTOM_DEF = 0;
	//采用自定义
	public static final int CUSTOM_SYNC = 1;
	
	/**
	 * The only message the Handler built in init reacts to, and the only one UpdateRunnable sends.
	 */
	private static final int MSG_UPDATE = 0;
	/**
	 * Each factory field stays null until its init method runs. That null check makes a repeated
	 * init only reset parameters: it does not reload bitmaps or add the factory to the list a
	 * second time.
	 */
	private RandomParticleFactory mGreenLeafParticleFactory = null;
	private RandomParticleFactory mYellowLeafParticleFactory = null;
	private RandomParticleFactory mFlowerParticleFactory = null;
	private RandomParticleFactory mDandelionParticleFactory = null;
	private RandomParticleFactory mBeeParticleFactory = null;
	private RandomParticleFactory mDropParticleFactory = null;
	private RandomParticleFactory mButterflyParticleFactory = null;
	private RandomParticleFactory mStaticButterflyParticleFactory = null;
	private RandomParticleFactory mStarParticleFactory = null;
	private RandomParticleFactory mFlashParticleFactory = null;
	private RandomParticleFactory mShootStarParticleFactory = null;
	private RandomParticleFactory mSnowParticleFactory = null;
	private RandomParticleFactory mAirBalloon = null;
	private RandomParticleFactory mBubble = null;
	private RandomParticleFactory mRainbow = null;
	/**
	 * Starts as the application context and is replaced by a package context if that package is
	 * found. Otherwise it stays the application context and every drawable id below is looked up
	 * in the app's own resources.
	 */
	private Context mResContext = null;
	private Handler mHandler = null;
	private String TAG = "ParticleView";
	/**
	 * The runnable of the loop now running. onResume replaces it, and onStop only flags it to end.
	 */
	private UpdateRunnable mUpdateRunnable = null;
	protected ParticleSystem mParticleSystem = null;
	/**
	 * Both are 0 until the first onSizeChanged. The init methods read them for start areas and
	 * lifetimes, so an init that runs before layout gives ranges built on a 0 by 0 view.
	 */
	private int mHeight = 0;
	private int mWidth = 0;
	/**
	 * Set by onWindowVisibilityChanged. It decides whether start(classnum) and start() start
	 * factories at once, and whether onSizeChanged starts the loop.
	 */
	private boolean mIsVisible = true;
	
	/**
	 * Every registered factory, in the order the init methods created them. creatParticle,
	 * start(classnum) and stop(classnum) scan it by class id.
	 */
	private ArrayList<RandomParticleFactory> mRandomParticleFactoryList = new ArrayList<RandomParticleFactory>();
	/**
	 * Factories asked to run. start(classnum) adds a factory only after an identity check, so none
	 * appears twice. stop and stopAll remove entries.
	 */
	private ArrayList<RandomParticleFactory> mStartedRandomParticleFactoryList = new ArrayList<RandomParticleFactory>();
	
	/**
	 * Read again by onSizeChanged, so the choice given to init holds for every later size change.
	 * A view that init has not been called on gets CUSTOM_DEF.
	 */
	private int customType = ParticleLayoutCustom.CUSTOM_DEF;
	
	/**
	 * No constructor builds anything. Factories, the particle system and the Handler appear only
	 * when init runs, at the latest through onSizeChanged.
	 */
	public ParticleLayoutCustom(Context context) {
		super(context);
	}
	
	public ParticleLayoutCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ParticleLayoutCustom(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	//classnum 代表不同类型的动画
	//width height粒子的宽度和高度
	//num是生成的粒子的数量
	public void creatParticle(int x,int y,int width,int height,int num,int classnum){
		// Sends the request to every factory whose class id equals classnum. If none matches,
		// nothing happens. If two match, each one emits num particles.
		Iterator<RandomParticleFactory> it=mRandomParticleFactoryList.iterator();
		while(it.hasNext()){
			RandomParticleFactory rpf=it.next();
			if(rpf.getClassNum()==classnum){
				rpf.creatParticle(x,y,width,height,num);
			}
		}
	}
	
	/**
	 * Appends without a duplicate check. A factory added here from outside also answers to start,
	 * stop and creatParticle by its class id.
	 */
	public void addRandomParticleFactory(RandomParticleFactory rpf){
		mRandomParticleFactoryList.add(rpf);
	}
	
	/**
	 * Runs once per size change as well as from callers. The particle system and existing
	 * factories are kept, and only their parameters are reapplied with the current mWidth and
	 * mHeight. A new Handler is built on every call, tied to the calling thread's Looper, so init
	 * must run on a thread that has one; from onSizeChanged that is the UI thread.
	 */
	public void init(int customType){
		this.customType = customType;
		mResContext = this.getContext().getApplicationContext();
		try {
			// If the package is missing, the stack trace is printed and the application context is
			// kept. Every getDrawable below must then resolve in the app's own resources, or it
			// throws Resources.NotFoundException.
			mResContext = mResContext.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(mParticleSystem == null){
			mParticleSystem = new ParticleSystem();
		}
		// CUSTOM_DEF builds every effect type. CUSTOM_SYNC builds only butterfly, static
		// butterfly, green leaf, flower, bubble and dandelion. Any other customType builds no
		// factory, and the view then draws only its children.
		if(customType == CUSTOM_DEF){
			this.initFlashSystem();
			this.initRainSystem();
			this.initRainbowSystem();
			this.initButterflySystem();
			this.initStaticButterflySystem();
			this.initBeeSystem();
			this.initStarSystem();
			this.initGreenLeafSystem();
			this.initYellowLeafSystem();
			this.initSnowSystem();
			this.initFlowerSystem();
			this.initBubbleSystem();
			this.initAirBalloon();
			this.initShootingstarSystem();
			this.initRainSystem();
			this.initDandelionSystem();
		}else if(customType == CUSTOM_SYNC){
			this.initButterflySystem();
			this.initStaticButterflySystem();
			this.initGreenLeafSystem();
			this.initFlowerSystem();
			this.initBubbleSystem();
			this.initDandelionSystem();
		}
		// Messages are handled on the Looper thread this Handler was built on, so invalidate, and
		// through it dispatchDraw, runs there and not on the update thread.
		mHandler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if(msg.what == MSG_UPDATE){
					invalidate();
				}
				return false;
			}
		});
	}
	/**
	 * Calling init again is what keeps the start areas in step with the view. For example, a width
	 * of 1080 gives flash particles an X range of 0 to 880. The loop starts here only if none
	 * exists yet and the window is visible; attach and visibility callbacks that came before init
	 * found no particle system and did nothing.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeight = h;
		mWidth = w;
		init(customType);
		if(mUpdateRunnable == null && mIsVisible){
			onResume();
		}
	}

	/**
	 * Bitmaps are loaded and registered once, inside the null check. Each id must resolve to a
	 * BitmapDrawable, or the cast throws ClassCastException. The setters after the check run on
	 * every init, and every speed and rotation-speed range here is pinned to 0,0.
	 */
	private void initFlashSystem(){
		if(mFlashParticleFactory == null){
			mFlashParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101284)).getBitmap();
			Bitmap map2 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101285)).getBitmap();
			Bitmap map3 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101286)).getBitmap();
			Bitmap map4 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101287)).getBitmap();
			Bitmap map5 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101288)).getBitmap();
			Bitmap[] maps = {map1,map2,map3,map4,map5};
			mFlashParticleFactory.setBitmaps(maps );
			this.addRandomParticleFactory(mFlashParticleFactory);
		}
		mFlashParticleFactory.setTimeSpace(4000);
		mFlashParticleFactory.setOnceNumArea(4,8);
		mFlashParticleFactory.setSpeedH(0,0);
		mFlashParticleFactory.setSpeedV(0,0);
		mFlashParticleFactory.setSpeedZ(0,0);
		mFlashParticleFactory.setRoateSpeedC(0, 0);
		mFlashParticleFactory.setRoateSpeedX(0, 0);
		mFlashParticleFactory.setRoateSpeedY(0, 0);
		mFlashParticleFactory.setRandomStartRotate(true);
		mFlashParticleFactory.setLifeTime(800,1200);
		mFlashParticleFactory.setStartAreaX(0,mWidth-200);
		mFlashParticleFactory.setStartAreaY(0,200);
		mFlashParticleFactory.setStartAreaZ(2000,2000);
		mFlashParticleFactory.setScaleByZ(false);
		mFlashParticleFactory.setScale(1.5f,1.6f);
		mFlashParticleFactory.setZMax(2000);
		mFlashParticleFactory.setFadeInTime(300,500);
		mFlashParticleFactory.setFadeOutTime(300,500);
		mFlashParticleFactory.setClass(CLASS_NAME_FLASH);
	}
	
	/**
	 * Both ends of the lifetime are 150000, and the fade-in and fade-out ranges are each 70000 to
	 * 75000. With both fades at 72000, they cover 144000 of the 150000.
	 */
	private void initRainbowSystem(){
		if(mRainbow == null){
			mRainbow = new RandomParticleFactory(this.getContext(), mParticleSystem);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(R.color.abc_search_url_text_pressed)).getBitmap();
			Bitmap[] maps = {map1};
			mRainbow.setBitmaps(maps);
			this.addRandomParticleFactory(mRainbow);
		}
		mRainbow.setTimeSpace(150000);
		mRainbow.setOnceNum(1);
		mRainbow.setSpeedH(0,0);
		mRainbow.setSpeedV(0,0);
		mRainbow.setSpeedZ(0,0);
		mRainbow.setRoateSpeedC(0, 0);
		mRainbow.setRoateSpeedX(0, 0);
		mRainbow.setRoateSpeedY(0, 0);
		mRainbow.setRandomStartRotate(false);
		mRainbow.setLifeTime(150000,150000);
		mRainbow.setStartAreaX(0,0);
		mRainbow.setStartAreaY(20,30);
		mRainbow.setStartAreaZ(2200,2200);
		mRainbow.setScaleByZ(false);
		mRainbow.setScale(1.2F,1.5F);
		mRainbow.setZMax(2000);
		mRainbow.setFadeInTime(70000,75000);
		mRainbow.setFadeOutTime(70000,75000);
		mRainbow.setClass(CLASS_NAME_RAINBOW);
	}
	
	/**
	 * The seventeen bitmaps go to setAnimaBitmaps instead of setBitmaps, in the order the array
	 * lists them, with a frame time of 100. The start Y range is set from the bottom edge: at a
	 * height of 1920 it runs from 1620 to 1920.
	 */
	private void initButterflySystem(){
		if(mButterflyParticleFactory == null){
			mButterflyParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100497)).getBitmap();
			Bitmap map2 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100506)).getBitmap();
			Bitmap map3 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100507)).getBitmap();
			Bitmap map4 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100508)).getBitmap();
			Bitmap map5 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100509)).getBitmap();
			Bitmap map6 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100510)).getBitmap();
			Bitmap map7 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100511)).getBitmap();
			Bitmap map8 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100512)).getBitmap();
			Bitmap map9 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100513)).getBitmap();
			Bitmap map10 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100498)).getBitmap();
			Bitmap map11 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100499)).getBitmap();
			Bitmap map12 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100500)).getBitmap();
			Bitmap map13 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100501)).getBitmap();
			Bitmap map14 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100502)).getBitmap();
			Bitmap map15 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100503)).getBitmap();
			Bitmap map16 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100504)).getBitmap();
			Bitmap map17 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100505)).getBitmap();
			Bitmap[] bitmap_sets = new Bitmap[]
					{	
					map1,map2,map3,map4,
					map5,map6,map7,map8,
					map9,map10,map11,map12,
					map13,map14,map15,map16,
					map17
					};
			mButterflyParticleFactory.setAnimaBitmaps(bitmap_sets);
			this.addRandomParticleFactory(mButterflyParticleFactory);
		}
		mButterflyParticleFactory.setAnimationFrameTime(100);
		mButterflyParticleFactory.setTimeSpace(3000);
		mButterflyParticleFactory.setOnceNumArea(1,2);
		mButterflyParticleFactory.setSpeedH(-50,100);
		mButterflyParticleFactory.setMinSpeedH(20);
		mButterflyParticleFactory.setSpeedV(-80,-100);
		mButterflyParticleFactory.setSpeedZ(0,0);
		mButterflyParticleFactory.setAccelerationH(-0.02f,0.01f);
		mButterflyParticleFactory.setAccelerationV(-0.01f, 0.02f);
		mButterflyParticleFactory.setRoateSpeedC(0, 0);
		mButterflyParticleFactory.setRoateSpeedX(0, 0);
		mButterflyParticleFactory.setRoateSpeedY(0, 0);
		mButterflyParticleFactory.setRandomStartRotate(false);
		mButterflyParticleFactory.setLifeTime(30000,50000);
		mButterflyParticleFactory.setStartAreaX(0,mWidth);
		mButterflyParticleFactory.setStartAreaY(mHeight-300,mHeight);
		mButterflyParticleFactory.setStartAreaZ(0,0);
		mButterflyParticleFactory.setRoateBySpeed(true);
		mButterflyParticleFactory.setZMax(2000);
		mButterflyParticleFactory.setFadeOutTime(500,500);
		mButterflyParticleFactory.setClass(CLASS_NAME_BUTTERFLY);
	}
	
	/**
	 * Uses the same seventeen drawable ids in the same order as the moving butterfly, but every
	 * speed is 0,0, the frame time is 150 and setCandead gets false. Its separate class id lets it
	 * be started and stopped apart from CLASS_NAME_BUTTERFLY.
	 */
	private void initStaticButterflySystem(){
		if(mStaticButterflyParticleFactory == null){
			mStaticButterflyParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100497)).getBitmap();
			Bitmap map2 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100506)).getBitmap();
			Bitmap map3 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100507)).getBitmap();
			Bitmap map4 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100508)).getBitmap();
			Bitmap map5 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100509)).getBitmap();
			Bitmap map6 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100510)).getBitmap();
			Bitmap map7 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100511)).getBitmap();
			Bitmap map8 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100512)).getBitmap();
			Bitmap map9 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100513)).getBitmap();
			Bitmap map10 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100498)).getBitmap();
			Bitmap map11 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100499)).getBitmap();
			Bitmap map12 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100500)).getBitmap();
			Bitmap map13 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100501)).getBitmap();
			Bitmap map14 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100502)).getBitmap();
			Bitmap map15 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100503)).getBitmap();
			Bitmap map16 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100504)).getBitmap();
			Bitmap map17 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100505)).getBitmap();
			Bitmap[] bitmap_sets = new Bitmap[]
					{	
					map1,map2,map3,map4,
					map5,map6,map7,map8,
					map9,map10,map11,map12,
					map13,map14,map15,map16,
					map17
					};
			
			mStaticButterflyParticleFactory.setAnimaBitmaps(bitmap_sets);
			this.addRandomParticleFactory(mStaticButterflyParticleFactory);
		}
		mStaticButterflyParticleFactory.setAnimationFrameTime(150);
		mStaticButterflyParticleFactory.setTimeSpace(50000);
		mStaticButterflyParticleFactory.setOnceNumArea(1,1);
		mStaticButterflyParticleFactory.setSpeedH(0,0);
		mStaticButterflyParticleFactory.setSpeedV(0,0);
		mStaticButterflyParticleFactory.setSpeedZ(0,0);
		mStaticButterflyParticleFactory.setLifeTime(30000,50000);
		mStaticButterflyParticleFactory.setRoateSpeedC(0, 0);
		mStaticButterflyParticleFactory.setRoateSpeedX(0, 0);
		mStaticButterflyParticleFactory.setRoateSpeedY(0, 0);
		mStaticButterflyParticleFactory.setRandomStartRotate(false);
		mStaticButterflyParticleFactory.setCandead(false);
		mStaticButterflyParticleFactory.setFadeInTime(800,1000);
		mStaticButterflyParticleFactory.setStartAreaX(0,mWidth);
		mStaticButterflyParticleFactory.setStartAreaY(mHeight-300,mHeight);
		mStaticButterflyParticleFactory.setStartAreaZ(0,0);
		mStaticButterflyParticleFactory.setZMax(2000);
		mStaticButterflyParticleFactory.setClass(CLASS_NAME_STATICBUTTERFLY);
	}
	
	/**
	 * Three animation frames. The start Y range begins 100 pixels below the middle: at a height of
	 * 1920 it runs from 1060 to 1920.
	 */
	private void initBeeSystem(){
		if(mBeeParticleFactory == null){
			mBeeParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101098)).getBitmap();
			Bitmap map2 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101099)).getBitmap();
			Bitmap map3 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101100)).getBitmap();
			Bitmap[] maps = {map1,map2,map3};
			mBeeParticleFactory.setAnimaBitmaps(maps );
			this.addRandomParticleFactory(mBeeParticleFactory);
		}
		mBeeParticleFactory.setAnimationFrameTime(100);
		mBeeParticleFactory.setTimeSpace(5000);
		mBeeParticleFactory.setOnceNumArea(1,3);
		mBeeParticleFactory.setSpeedH(-20,20);
		mBeeParticleFactory.setSpeedV(-20,-50);
		mBeeParticleFactory.setSpeedZ(-20,20);
		mBeeParticleFactory.setRoateSpeedC(0, 0);
		mBeeParticleFactory.setRoateSpeedX(0, 0);
		mBeeParticleFactory.setRoateSpeedY(0, 0);
		mBeeParticleFactory.setRandomStartRotate(false);
		mBeeParticleFactory.setLifeTime(15000,20000);
		mBeeParticleFactory.setStartAreaX(0,mWidth);
		mBeeParticleFactory.setStartAreaY(mHeight/2+100,mHeight);
		mBeeParticleFactory.setStartAreaZ(500,800);
		mBeeParticleFactory.setScale(0.8f,0.9f);
		mBeeParticleFactory.setZMax(2000);
		mBeeParticleFactory.setFadeOutTime(500,500);
		mBeeParticleFactory.setClass(CLASS_NAME_BEE);
	}
	
	/**
	 * Registered in the list before its bitmap is set. Both happen in the same call, so no other
	 * code sees the factory without it.
	 */
	private void initStarSystem(){
		if(mStarParticleFactory == null){
			mStarParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			this.addRandomParticleFactory(mStarParticleFactory);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101397)).getBitmap();
			Bitmap[] maps = {map1};
			mStarParticleFactory.setBitmaps(maps );
		}
		mStarParticleFactory.setStartAreaX(200,mWidth);
		mStarParticleFactory.setStartAreaY(0,150);
		mStarParticleFactory.setStartAreaZ(1600,1900);
		
		mStarParticleFactory.setSpeedZ(0,0);
		mStarParticleFactory.setSpeedH(0,0);
		mStarParticleFactory.setSpeedV(0,0);
		
		mStarParticleFactory.setRandomStartRotate(false);
		mStarParticleFactory.setRoateSpeedC(0, 0);
		mStarParticleFactory.setRoateSpeedY(0, 0);
		mStarParticleFactory.setRoateSpeedX(0, 0);
		
		mStarParticleFactory.setScale(0.5f,0.6f);
		
		mStarParticleFactory.setTimeSpace(400);
		mStarParticleFactory.setOnceNum(1);
		
		mStarParticleFactory.setClass(CLASS_NAME_STAR);
		mStarParticleFactory.setLifeTime(3000, 20000);
		mStarParticleFactory.setFadeOutTime(500, 1000);
		mStarParticleFactory.setFadeInTime(500, 1000);
	}
	
	/**
	 * Sets only start area, speeds, time space, class and lifetime; every other parameter keeps
	 * the factory's default. At a width of 1080 the X range is 100 to 1030.
	 */
	private void initGreenLeafSystem(){
		if(mGreenLeafParticleFactory == null){
			mGreenLeafParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			this.addRandomParticleFactory(mGreenLeafParticleFactory);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100550)).getBitmap();
			Bitmap map2 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100551)).getBitmap();
			Bitmap[] maps = {map1,map2};
			mGreenLeafParticleFactory.setBitmaps(maps );
		}
		mGreenLeafParticleFactory.setStartAreaX(100,mWidth-50);
		mGreenLeafParticleFactory.setStartAreaY(-50,50);
		mGreenLeafParticleFactory.setStartAreaZ(100,300);
		
		mGreenLeafParticleFactory.setSpeedZ(-150,150);
		mGreenLeafParticleFactory.setSpeedH(-150,150);
		mGreenLeafParticleFactory.setSpeedV(80,150);
		
		mGreenLeafParticleFactory.setTimeSpace(1500);
		mGreenLeafParticleFactory.setClass(CLASS_NAME_GREEN_LEAF);
		mGreenLeafParticleFactory.setLifeTime(8000, 12000);
	}
	/**
	 * The same as green leaf except for a single bitmap, a Z start range of 200 to 600 and a Z
	 * speed range with equal ends.
	 */
	private void initYellowLeafSystem(){
		if(mYellowLeafParticleFactory == null){
			mYellowLeafParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			this.addRandomParticleFactory(mYellowLeafParticleFactory);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101540)).getBitmap();
			Bitmap[] maps = {map1};
			mYellowLeafParticleFactory.setBitmaps(maps );
		}
		mYellowLeafParticleFactory.setStartAreaX(100,mWidth-50);
		mYellowLeafParticleFactory.setStartAreaY(-50,50);
		mYellowLeafParticleFactory.setStartAreaZ(200,600);
		
		mYellowLeafParticleFactory.setSpeedZ(-150,-150);
		mYellowLeafParticleFactory.setSpeedH(-150,150);
		mYellowLeafParticleFactory.setSpeedV(80,150);
		
		mYellowLeafParticleFactory.setTimeSpace(1500);
		mYellowLeafParticleFactory.setClass(CLASS_NAME_YELLOW_LEAF);
		mYellowLeafParticleFactory.setLifeTime(8000, 12000);
	}
	/**
	 * The first bitmap is listed twice, so it takes two of the three slots. The lifetime grows
	 * with view height: at a height of 1920 it runs from 19200 to 22200. The X range reaches 500
	 * pixels past both edges.
	 */
	private void initSnowSystem(){
		if(mSnowParticleFactory == null){
			mSnowParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101538)).getBitmap();
			Bitmap map2 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101539)).getBitmap();
			Bitmap[] maps = {map1,map2,map1};
			
			mSnowParticleFactory.setBitmaps(maps );
			this.addRandomParticleFactory(mSnowParticleFactory);
		}
		mSnowParticleFactory.setTimeSpace(500);
		mSnowParticleFactory.setOnceNumArea(10,50);
		mSnowParticleFactory.setSpeedH(-100,100);
		mSnowParticleFactory.setSpeedV(100,150);
		mSnowParticleFactory.setAccelerationV(0.02f, 0.02f);
		mSnowParticleFactory.setSpeedZ(-10,100);
		mSnowParticleFactory.setRoateSpeedC(30, 50);
		mSnowParticleFactory.setRoateSpeedX(30, 50);
		mSnowParticleFactory.setRoateSpeedY(30, 50);
		mSnowParticleFactory.setRandomStartRotate(true);
		mSnowParticleFactory.setLifeTime(mHeight*10, mHeight*10+3000);
		mSnowParticleFactory.setStartAreaX(-500,mWidth+500);
		mSnowParticleFactory.setStartAreaY(-100,100);
		mSnowParticleFactory.setStartAreaZ(500,1500);
		mSnowParticleFactory.setScale(0.6f,0.8f);
		mSnowParticleFactory.setZMax(2000);
		mSnowParticleFactory.setFadeOutTime(500,1000);
		mSnowParticleFactory.setClass(CLASS_NAME_SNOW);
	}
	
	/**
	 * The X range leaves 50 pixels at each side: at a width of 1080 it runs from 50 to 1030.
	 */
	private void initFlowerSystem(){
		if(mFlowerParticleFactory == null){
			mFlowerParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			this.addRandomParticleFactory(mFlowerParticleFactory);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101215)).getBitmap();
			Bitmap[] maps = {map1};
			mFlowerParticleFactory.setBitmaps(maps );
		}
		mFlowerParticleFactory.setTimeSpace(1500);
		mFlowerParticleFactory.setOnceNum(2);
		mFlowerParticleFactory.setSpeedV(100,200);
		mFlowerParticleFactory.setLifeTime(5000,12000);
		mFlowerParticleFactory.setSpeedH(-200,200);
		mFlowerParticleFactory.setSpeedZ(-120,120);
		mFlowerParticleFactory.setRoateSpeedC(30, 50);
		mFlowerParticleFactory.setRoateSpeedY(30, 50);
		mFlowerParticleFactory.setRoateSpeedX(30, 50);
		
		mFlowerParticleFactory.setFadeOutTime(1000,2000);
		
		mFlowerParticleFactory.setClass(CLASS_NAME_FLOWER);
		mFlowerParticleFactory.setStartAreaX(50,mWidth-50);
		mFlowerParticleFactory.setStartAreaY(0,100);
		mFlowerParticleFactory.setStartAreaZ(100,300);
	}
	
	/**
	 * The Y bounds are given as mHeight and then mHeight-200; at a height of 1920 that is 1920 and
	 * 1720. The negative vertical speeds have the opposite sign to the falling effects such as
	 * snow and leaves.
	 */
	private void initBubbleSystem(){
		if(mBubble == null){
			mBubble = new RandomParticleFactory(this.getContext(), mParticleSystem);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101181)).getBitmap();
			Bitmap map2 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101182)).getBitmap();
			Bitmap map3 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101183)).getBitmap();
			Bitmap map4 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101184)).getBitmap();
			Bitmap map5 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101185)).getBitmap();
			Bitmap[] maps = {map1,map2,map3,map4,map5};
			
			mBubble.setBitmaps(maps );
			this.addRandomParticleFactory(mBubble);
		}
		mBubble.setTimeSpace(2500);
		mBubble.setOnceNumArea(1,5);
		mBubble.setSpeedH(-30,30);
		mBubble.setSpeedV(-50,-80);
		mBubble.setSpeedZ(-10,10);
		mBubble.setRoateSpeedC(10, 50);
		mBubble.setRoateSpeedX(0, 0);
		mBubble.setRoateSpeedY(0, 0);
		mBubble.setRandomStartRotate(false);
		mBubble.setLifeTime(10000,25000);
		mBubble.setStartAreaX(0,mWidth);
		mBubble.setStartAreaY(mHeight,mHeight-200);
		mBubble.setStartAreaZ(300,1000);
		mBubble.setScale(0.3F,0.4F);
		mBubble.setZMax(2000);
		mBubble.setFadeOutTime(500,1000);
		mBubble.setClass(CLASS_NAME_BUBBLE);
	}
	
	/**
	 * The Y bounds mHeight-100 and mHeight-200 come to 1820 and 1720 at a height of 1920. The
	 * vertical speeds are negative, like the bubbles'.
	 */
	private void initAirBalloon(){
		if(mAirBalloon == null){
			mAirBalloon = new RandomParticleFactory(this.getContext(), mParticleSystem);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101210)).getBitmap();
			Bitmap map2 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101211)).getBitmap();
			Bitmap map3 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131101212)).getBitmap();
			Bitmap[] maps = {map1,map2,map3};
			
			mAirBalloon.setBitmaps(maps );
			this.addRandomParticleFactory(mAirBalloon);
		}
		mAirBalloon.setTimeSpace(1500);
		mAirBalloon.setOnceNumArea(1,2);
		mAirBalloon.setSpeedH(-50,50);
		mAirBalloon.setSpeedV(-150,-200);
		mAirBalloon.setSpeedZ(-10,10);
		mAirBalloon.setRoateSpeedC(0, 0);
		mAirBalloon.setRoateSpeedX(0, 0);
		mAirBalloon.setRoateSpeedY(0, 0);
		mAirBalloon.setRandomStartRotate(false);
		mAirBalloon.setLifeTime(10000,25000);
		mAirBalloon.setStartAreaX(0,mWidth);
		mAirBalloon.setStartAreaY(mHeight-100,mHeight-200);
		mAirBalloon.setStartAreaZ(500,1000);
		mAirBalloon.setScale(0.6F,0.7F);
		mAirBalloon.setZMax(2000);
		mAirBalloon.setFadeOutTime(500,1000);
		mAirBalloon.setClass(CLASS_NAME_AIRBALLOON);
	}
	
	/**
	 * setOnceNumArea starts at 0, so an emission may add nothing. The horizontal speeds are
	 * negative and the vertical speeds positive, the same vertical sign the falling effects use.
	 */
	private void initShootingstarSystem(){
		if(mShootStarParticleFactory == null){
			mShootStarParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(2131100629)).getBitmap();
			Bitmap[] maps = {map1};
			
			mShootStarParticleFactory.setBitmaps(maps );
			this.addRandomParticleFactory(mShootStarParticleFactory);
		}
		mShootStarParticleFactory.setTimeSpace(3000);
		mShootStarParticleFactory.setOnceNumArea(0,4);
		mShootStarParticleFactory.setSpeedH(-400,-450);
		mShootStarParticleFactory.setSpeedV(400,450);
		mShootStarParticleFactory.setSpeedZ(0,100);
		mShootStarParticleFactory.setRoateSpeedC(0, 0);
		mShootStarParticleFactory.setRoateSpeedX(0, 0);
		mShootStarParticleFactory.setRoateSpeedY(0, 0);
		mShootStarParticleFactory.setRandomStartRotate(false);
		mShootStarParticleFactory.setLifeTime(1000,2500);
		mShootStarParticleFactory.setStartAreaX(300,mWidth-100);
		mShootStarParticleFactory.setStartAreaY(-100,100);
		mShootStarParticleFactory.setStartAreaZ(1200,1800);
		mShootStarParticleFactory.setScale(1.2F,1.3F);
		mShootStarParticleFactory.setZMax(2000);
		mShootStarParticleFactory.setFadeOutTime(1000,1500);
		mShootStarParticleFactory.setClass(CLASS_NAME_SHOOTINGSTAR);
	}
	
	/**
	 * This factory's bitmap is drawn in code, not loaded from resources: a 3 by 30 ARGB_8888
	 * bitmap cleared to transparent, holding a filled oval 2 wide and 30 tall. Its colour
	 * 0x33ffffff is white at alpha 0x33, about 20 percent.
	 */
	private void initRainSystem(){
		if(mDropParticleFactory == null){
			Bitmap[] bitmaps = new Bitmap[1];
			Bitmap m = Bitmap.createBitmap(3,30,Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(m);
			Paint mpaint = new Paint();
			c.drawColor(Color.TRANSPARENT);
			
			mpaint.setColor(0x33ffffff);
			mpaint.setStyle(Paint.Style.FILL);
			c.drawOval(new RectF(0, 0, 2, 30), mpaint);
			bitmaps[0] = m;
			
			mDropParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			mDropParticleFactory.setBitmaps(bitmaps);
			this.addRandomParticleFactory(mDropParticleFactory);
		}
		mDropParticleFactory.setTimeSpace(100);
		// With a time space of 100, this is the largest fixed per-emission count among the
		// factories.
		mDropParticleFactory.setOnceNum(55);
		mDropParticleFactory.setSpeedH(-50,50);
		mDropParticleFactory.setSpeedV(500,1500);
		mDropParticleFactory.setSpeedZ(-50,50);
		
		mDropParticleFactory.setAccelerationV(0.02f,0.02f);
		
		mDropParticleFactory.setRoateSpeedC(0, 30);
		mDropParticleFactory.setRoateSpeedX(0, 30);
		mDropParticleFactory.setRoateSpeedY(0, 30);
		mDropParticleFactory.setRandomStartRotate(false);
		mDropParticleFactory.setLifeTime(1300,2300);
		mDropParticleFactory.setStartAreaX(0,mWidth);
		mDropParticleFactory.setStartAreaY(-10,10);
		mDropParticleFactory.setStartAreaZ(0,1900);
		mDropParticleFactory.setZMax(2000);
		mDropParticleFactory.setFadeOutTime(500,500);
		mDropParticleFactory.setClass(CLASS_NAME_RAIN);
	}
	
	/**
	 * Its six bitmaps come from resource constants of several R classes, resolved through
	 * mResContext like the others. The cast still requires each to be a BitmapDrawable.
	 */
	private void initDandelionSystem(){
		if(mDandelionParticleFactory == null){
			mDandelionParticleFactory = new RandomParticleFactory(this.getContext(), mParticleSystem);
			Bitmap map1 = ((BitmapDrawable)mResContext.getResources().getDrawable(R.color.accent_material_light)).getBitmap();
			Bitmap map2 = ((BitmapDrawable)mResContext.getResources().getDrawable(androidx.core.R.color.androidx_core_ripple_material_light)).getBitmap();
			Bitmap map3 = ((BitmapDrawable)mResContext.getResources().getDrawable(androidx.core.R.color.androidx_core_secondary_text_default_material_light)).getBitmap();
			Bitmap map4 = ((BitmapDrawable)mResContext.getResources().getDrawable(com.dortevio.knowledge.R.color.anse)).getBitmap();
			Bitmap map5 = ((BitmapDrawable)mResContext.getResources().getDrawable(com.dortevio.knowledge.R.color.aqua)).getBitmap();
			Bitmap map6 = ((BitmapDrawable)mResContext.getResources().getDrawable(R.color.background_floating_material_dark)).getBitmap();
			Bitmap[] maps = {map1,map2,map3,map4,map5,map6};
			
			mDandelionParticleFactory.setBitmaps(maps );
			this.addRandomParticleFactory(mDandelionParticleFactory);
		}
		mDandelionParticleFactory.setTimeSpace(1500);
		mDandelionParticleFactory.setOnceNum(1);
		mDandelionParticleFactory.setSpeedH(-150,150);
		mDandelionParticleFactory.setSpeedV(-40,20);
		mDandelionParticleFactory.setMinSpeedV(10);
		mDandelionParticleFactory.setSpeedZ(-50,-100);
		mDandelionParticleFactory.setMinSpeedH(30);
		mDandelionParticleFactory.setMinSpeedZ(20);
		mDandelionParticleFactory.setMinSpeedV(10);
		mDandelionParticleFactory.setRoateSpeedC(0, 0);
		mDandelionParticleFactory.setRoateSpeedX(0, 0);
		mDandelionParticleFactory.setRoateSpeedY(30, 80);
		mDandelionParticleFactory.setRandomStartRotate(false);
		mDandelionParticleFactory.setLifeTime(7000,15000);
		mDandelionParticleFactory.setStartAreaX(100,mWidth-50);
		mDandelionParticleFactory.setStartAreaY(mHeight-200,mHeight-100);
		mDandelionParticleFactory.setStartAreaZ(500,1000);
		mDandelionParticleFactory.setZMax(2000);
		mDandelionParticleFactory.setClass(CLASS_NAME_DANDELION);
		mDandelionParticleFactory.setScale(1.2F,1.3F);
	}
	
	/**
	 * The previous loop is flagged to stop before a new one starts. onAttachedToWindow and
	 * onWindowVisibilityChanged can both call this in a row, and this keeps only one loop going
	 * on. It does nothing until init has created mParticleSystem; onSizeChanged then starts it.
	 */
	public void onResume(){
		// Without this guard, an early attach or visibility callback would start a loop whose
		// mParticleSystem and mHandler are still null.
		if(mParticleSystem == null){
			return;
		}
		if(mUpdateRunnable != null){
			mUpdateRunnable.stop();
		}
		Log.i(TAG ,"onResume=============");
        //粒子系统运行
		mParticleSystem.start();
        
        //开启更新画面的线程
        mUpdateRunnable = new UpdateRunnable();
        // start clears isStop before the thread exists. The old runnable's thread ends at its next
        // loop check, so for up to one 30 ms sleep two threads can both be posting redraw
        // messages.
        mUpdateRunnable.start();
        new Thread(mUpdateRunnable, "particle-update").start();
	}
	
	/**
	 * stopAll empties mStartedRandomParticleFactoryList, so after this start() has nothing to
	 * resume, and effects have to be started again by class. mParticleSystem must already exist
	 * here.
	 */
	public void onStop(){
		this.stopAll();
		mParticleSystem.stop();
        if(mUpdateRunnable != null){
        	mUpdateRunnable.stop();
		}
	}
	
	/**
	 * The six classes whose accelerations the update loop changes together: green leaf, yellow
	 * leaf, flower, dandelion, bubble and snow. Butterfly accelerations are set apart in the loop.
	 */
	int[] acc_class_num = {CLASS_NAME_GREEN_LEAF,CLASS_NAME_YELLOW_LEAF,
			CLASS_NAME_FLOWER,CLASS_NAME_DANDELION,CLASS_NAME_BUBBLE,
			CLASS_NAME_SNOW};
	/**
	 * isStop is volatile because the UI thread writes it through stop while the loop thread reads
	 * it. The other fields are touched only by the loop thread.
	 */
	private class UpdateRunnable implements Runnable{
		private volatile boolean isStop = false;
		private boolean isAccing = false;
		private int mAccTime = 0;
		private long mStartAccTime = 0;
		private float mAccZ1 = 0;
		private float mAccZ2 = 0;
		private float mAccH1 = 0;
		private float mAccH2 = 0;
		private int mDirectH = 0;
		private int mDirectZ = 0;
		public void stop(){
			isStop = true;
		}
		public void start(){
			isStop = false;
		}
		public void run() {
			int t = 0;
			// The two directions start as 0 or 1 with equal odds. They pick the signs of the
			// horizontal and depth accelerations for each gust.
			mDirectH = (int)(Math.random()*2);
			mDirectZ = (int)(Math.random()*2);
			
			while(!isStop){
				// Each pass draws three integers, and a value of exactly 1 triggers its event.
				// That is 1 in 400 for a gust, 1 in 500 for butterflies and 1 in 6000 for a new
				// direction. With passes at least 30 ms apart, that is on average at most one gust
				// every 12 s, one butterfly change every 15 s and one direction change every 180
				// s.
				int n = (int)(Math.random()*400);
				int m = (int)(Math.random()*500);
				int d = (int)(Math.random()*6000);
				
				// Widens the butterfly acceleration ranges. This loop never sets them back.
				if(m == 1){
					mParticleSystem.setAccelerationH(-0.04f ,0.02f, CLASS_NAME_BUTTERFLY);
					mParticleSystem.setAccelerationV(-0.02f ,0.03f, CLASS_NAME_BUTTERFLY);
				}
				if(d == 1){
					mDirectH = (int)(Math.random()*2);
					mDirectZ = (int)(Math.random()*2);
				}
				// The isAccing check keeps gusts from overlapping. A gust lasts 3000 to 23000 ms,
				// and each raw magnitude is (random*50+10)/1000, between 0.010 and 0.060.
				if(n == 1 && !isAccing){
					isAccing = true;
					mAccTime = (int)(Math.random()*20000+3000);
					mStartAccTime = System.currentTimeMillis();
					mAccZ1 = (float)((Math.random()*50+10)/1000);
					mAccZ1 = mDirectZ == 1?mAccZ1:-mAccZ1;
					// For depth, the second bound moves 0.01 toward zero. A raw 0.03 with mDirectZ
					// 0 gives -0.03 and -0.02, and with 1 gives 0.03 and 0.02.
					mAccZ2 = mDirectZ == 0?mAccZ1+0.01f:mAccZ1-0.01f;
					
					mAccH1 = (float)((Math.random()*50+10)/1000);
					// Logged before the sign is applied, so this shows only the magnitude.
					Log.i(TAG,"======direct is "+mDirectH+" mAccTime is "+mAccTime
							+" mAccH1 is "+mAccH1);
					mAccH1 = mDirectH == 1?mAccH1:-mAccH1;
					// For horizontal, the second bound moves 0.01 away from zero. A raw 0.03 with
					// mDirectH 1 gives 0.03 and 0.04, and with 0 gives -0.03 and -0.04.
					mAccH2 = mDirectH == 1?mAccH1+0.01f:mAccH1-0.01f;
					mParticleSystem.setAccelerationH(mAccH1, mAccH2, acc_class_num);

					mParticleSystem.setAccelerationZ(mAccZ1, mAccZ2, acc_class_num);
					mParticleSystem.setAccelerationV(-0.03f ,0.03f, acc_class_num);
				}
				
				// While the gust lasts, all three axes are reapplied on every pass. Once the
				// elapsed time exceeds mAccTime, they return to 0,0 and the flag clears, so the
				// next gust can start.
				if(isAccing){
					if((System.currentTimeMillis() - mStartAccTime)>mAccTime){
						mParticleSystem.setAccelerationH(0 ,0, acc_class_num);
						mParticleSystem.setAccelerationV(0 ,0, acc_class_num);
						mParticleSystem.setAccelerationZ(0 ,0, acc_class_num);
						isAccing = false;
						mAccTime = 0;
						mStartAccTime = 0;
					}else{
						mParticleSystem.setAccelerationH(mAccH1, mAccH2, acc_class_num);
						mParticleSystem.setAccelerationV(-0.03f ,0.03f, acc_class_num);
						mParticleSystem.setAccelerationZ(mAccZ1, mAccZ2, acc_class_num);
					}
				}
				
				t++;
				
				n++;
				// A new Message is created for every pass. mHandler was set in init, and onResume
				// starts a loop only after init has created the particle system.
				Message msg = new Message();
				msg.what = MSG_UPDATE;
				mHandler.sendMessage(msg);
		        try {
		        	// The 30 ms sleep caps redraw requests at about 33 per second. Exceptions,
		        	// interruption included, are ignored, so only isStop ends the loop.
		        	Thread.sleep(30);
		        } catch (Exception e) {}
			}
		}
		
	}
	
	/**
	 * -1 until setViewZ is called. It is passed to ParticleSystem.onDraw on every frame.
	 */
	private int mBackZ = -1;
	public void setViewZ(int z){
		mBackZ = z;
	}
	/**
	 * The children are not drawn directly. They appear only when ParticleSystem.onDraw calls back
	 * through mOnCallDrawBack. This relies on init having created mParticleSystem.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		mParticleSystem.onDraw(canvas,mOnCallDrawBack,mBackZ);
	}
	/**
	 * Connects the particle system to this view's children. It calls onCallDraw rather than
	 * dispatchDraw, so the override above is not entered again.
	 */
	private ParticleSystem.OnCallDrawBack mOnCallDrawBack = new ParticleSystem.OnCallDrawBack(){

		@Override
		public void onDraw(Canvas canvas) {
			ParticleLayoutCustom.this.onCallDraw(canvas);
		}
		
	};
	/**
	 * Runs LinearLayout's dispatchDraw, which draws the children onto the canvas the particle
	 * system passes in.
	 */
	private void onCallDraw(Canvas canvas){
		super.dispatchDraw(canvas);
	}
	/**
	 * Only VISIBLE resumes. INVISIBLE and GONE both stop everything, and they set mIsVisible to
	 * false, so start(classnum) then records a factory without starting it.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Log.i(TAG, "onWindowVisibilityChanged visibility is "+visibility);
		if(visibility == VISIBLE){
			mIsVisible = true;
			Log.i(TAG, "onWindowVisibilityChanged VISIBLE");
			onResume();
		}else{
			mIsVisible = false;
			Log.i(TAG, "onWindowVisibilityChanged onStop");
			onStop();
		}
	}
	/**
	 * On attach, the loop restarts if init has already run; otherwise onResume returns at once.
	 */
	@Override
	protected void onAttachedToWindow() {
		Log.i(TAG ,"onAttachedToWindow=========");
		super.onAttachedToWindow();
		onResume();
	}
	/**
	 * Detaching stops every factory, clears particles and ends the loop, the same as a non-visible
	 * window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		Log.i(TAG ,"onDetachedFromWindow=========");
		super.onDetachedFromWindow();
		onStop();
	}
	
	/**
	 * While the window is not visible, the factory is only recorded, and a later start() starts
	 * it. The identity check keeps the started list free of duplicates.
	 */
	public void start(int classnum){
		Iterator<RandomParticleFactory> it=mRandomParticleFactoryList.iterator();
		while(it.hasNext()){
			RandomParticleFactory rpf=it.next();
			if(rpf.getClassNum()==classnum){
				if(mIsVisible){
					rpf.start();
				}
				if(!isStarted(rpf)){
					mStartedRandomParticleFactoryList.add(rpf);
				}
			}
		}
	}
	
	/**
	 * Starts every factory recorded as started, but only while visible.
	 */
	public void start(){
		//重新开始上一次停止的
		Iterator<RandomParticleFactory> it=mStartedRandomParticleFactoryList.iterator();
		while(it.hasNext()){
			RandomParticleFactory rpf=it.next();
			if(mIsVisible){
				rpf.start();
			}
		}
	}
	
	/**
	 * Matches by class id, so it is true if any started factory has that class.
	 */
	public boolean isStarted(int classnum){
		Iterator<RandomParticleFactory> it=mStartedRandomParticleFactoryList.iterator();
		while(it.hasNext()){
			RandomParticleFactory rp = it.next();
			if(rp.getClassNum() == classnum){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches by object identity. This is the check start(classnum) and stop(classnum) use to keep
	 * the started list consistent.
	 */
	private boolean isStarted(RandomParticleFactory rpf){
		Iterator<RandomParticleFactory> it=mStartedRandomParticleFactoryList.iterator();
		while(it.hasNext()){
			RandomParticleFactory rp = it.next();
			if(rpf == rp){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For each matching factory: stop it, drop it from the started list, sleep 20 ms on the
	 * calling thread, then clear that class's particles. If two factories share a class, this runs
	 * once for each.
	 */
	public void stop(int classnum){
		Iterator<RandomParticleFactory> it=mRandomParticleFactoryList.iterator();
		while(it.hasNext()){
			RandomParticleFactory rpf=it.next();
			if(rpf.getClassNum()==classnum){
				rpf.stop();
				if(isStarted(rpf)){
					mStartedRandomParticleFactoryList.remove(rpf);
				}
				try {
		            Thread.sleep(20);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
				mParticleSystem.clear(classnum);
				
			}
		}
	}
	
	/**
	 * Every registered factory is stopped and removed from the started list. Then, after one 20 ms
	 * sleep, all particles are cleared at once.
	 */
	public void stopAll(){
		//停止所有粒子工厂
		Iterator<RandomParticleFactory> it=mRandomParticleFactoryList.iterator();
		while(it.hasNext()){
			RandomParticleFactory rpf=it.next();
			rpf.stop();
			mStartedRandomParticleFactoryList.remove(rpf);
		}
		try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
		mParticleSystem.clear();
	}
}
