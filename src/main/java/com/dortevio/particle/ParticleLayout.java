/*
 * Hosts a LinearLayout whose child views are drawn among animated image particles such as leaves,
 * rain, snow, bubbles and butterflies. Each effect is a RandomParticleFactory that init() builds
 * once with its bitmaps and registers in mRandomParticleFactoryList. Later passes of init()
 * reconfigure each factory, including start areas that depend on the view size. All factories feed
 * one shared ParticleSystem, and callers switch effects with start(classnum) and stop(classnum)
 * using the CLASS_NAME_ constants. While the view is attached and visible, a background
 * UpdateRunnable loop varies the accelerations of wind-driven classes and, about every 30 ms,
 * posts a message whose handler invalidates the view. dispatchDraw then lets the ParticleSystem
 * paint the frame.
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
import android.view.View;
import android.widget.LinearLayout;

import io.noties.markwon.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Subclasses can reach mParticleSystem directly; the built-in effects come from the init* methods,
 * and addRandomParticleFactory lets callers register further factories.
 */
public class ParticleLayout extends LinearLayout {

    /**
     * One factory per built-in effect. Each stays null until its init* method first runs, and that
     * null check keeps the bitmaps from being loaded and the factory from being registered again
     * when init() repeats.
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
     * Context whose resources supply every particle image: the shared resource package's context
     * when that package is found, otherwise the application context.
     */
    private Context mResContext = null;

    /**
     * Created in init(), which runs from the constructors and onSizeChanged(), so it binds to the
     * looper of the thread running those. The update thread posts MSG_UPDATE here instead of
     * calling invalidate() itself.
     */
    private Handler mHandler = null;

    private String TAG = "ParticleView";
    private static final int MSG_UPDATE = 0;
    /**
     * The loop currently driving redraws. onResume() stops the previous one before replacing it,
     * so only the newest loop keeps running.
     */
    private UpdateRunnable mUpdateRunnable = null;
    protected ParticleSystem mParticleSystem = null;

    /**
     * View size, 0 until the first onSizeChanged(). The init* methods read these to place start
     * areas, so the pass made from the constructor configures everything for a 0 by 0 view.
     */
    private int mHeight = 0;
    private int mWidth = 0;

    /**
     * Mirrors window visibility; start() and start(int) only call a factory's start() while this
     * is true.
     */
    private boolean mIsVisible = true;
    /**
     * Class ids run from 513 (flash) to 527 (static butterfly). They are compared with each
     * factory's getClassNum() and passed to ParticleSystem to address particles by effect.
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

    /**
     * Every registered factory, in registration order; creatParticle, start(int), stop(int) and
     * stopAll() walk this list. The second list holds factories a caller asked to run, without
     * duplicates; start() restarts that set and stopAll() empties it.
     */
    private ArrayList<RandomParticleFactory>  mRandomParticleFactoryList = new ArrayList<RandomParticleFactory>();
    private ArrayList<RandomParticleFactory> mStartedRandomParticleFactoryList = new ArrayList<RandomParticleFactory>();

    // Particle classes that are moved by the random "wind" accelerations
    int[] acc_class_num = new int[]{
            ParticleLayout.CLASS_NAME_GREEN_LEAF,
            ParticleLayout.CLASS_NAME_YELLOW_LEAF,
            ParticleLayout.CLASS_NAME_FLOWER,
            ParticleLayout.CLASS_NAME_DANDELION,
            ParticleLayout.CLASS_NAME_BUBBLE,
            ParticleLayout.CLASS_NAME_SNOW
    };

    /**
     * Spawns num particles inside the given rectangle from every registered factory whose class id
     * matches. An unknown id does nothing, and two factories sharing an id would both spawn.
     */
    public void creatParticle(int left, int top, int right, int buttom, int num,
            int classnum) {
        for(RandomParticleFactory rpf: mRandomParticleFactoryList){
            if(rpf.getClassNum() == classnum){
                rpf.creatParticle(left, top, right, buttom, num);
            }
        }

    }

    /**
     * Appends rpf with no duplicate check. The init* methods call this only inside their null
     * guards, so each built-in factory is added exactly once.
     */
    public void addRandomParticleFactory(RandomParticleFactory rpf){
        mRandomParticleFactoryList.add(rpf);
    }

    /**
     * Every constructor runs init() right after the superclass constructor. At that point the view
     * has no size, so the size-based ranges stay provisional until onSizeChanged() runs init()
     * again.
     */
    public ParticleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ParticleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParticleLayout(Context context) {
        super(context);
        init();
    }


    /**
     * Can run repeatedly. The ParticleSystem and each factory are created only on the first pass.
     * Every pass re-resolves the resource context, reapplies every factory's parameters with the
     * current mWidth and mHeight, and replaces mHandler.
     */
    private void init(){

        // Images are loaded from the shared resource package when it is installed
        mResContext = this.getContext().getApplicationContext();
        // createPackageContext throws NameNotFoundException when the package is absent. The catch
        // only prints the trace and leaves mResContext on the application context, so the
        // drawables are then looked up in the app's own resources.
        try {
            mResContext = mResContext.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Created once, so factories made on later passes and the draw path all share the same
        // system.
        if (mParticleSystem == null) {
            mParticleSystem = new ParticleSystem();
        }

        // The call order here is the registration order in mRandomParticleFactoryList, and so the
        // order in which start(int), stop(int) and stopAll() visit factories. These calls must
        // follow the setup of mParticleSystem and mResContext, since every factory is handed the
        // system and reads images through that context.
        initFlashSystem();
        initRainSystem();
        initRainbowSystem();
        initButterflySystem();
        initStaticButterflySystem();

        initBeeSystem();
        initStarSystem();
        initGreenLeafSystem();
        initYellowLeafSystem();
        initSnowSystem();
        initFlowerSystem();
        initBubbleSystem();
        initAirBalloon();
        initShootingstarSystem();
        initRainSystem();
        initDandelionSystem();

        // The callback runs on this Handler's looper thread, where invalidate() schedules the
        // redraw that ends in dispatchDraw. Returning false lets the Handler's own handleMessage
        // run as well.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_UPDATE:
                    ParticleLayout.this.invalidate();
                    break;
                default:
                    break;
                }

                return false;
            }

        });
    }

    /**
     * The new size must be stored before init() so that every size-based start area, and the snow
     * lifetime, are recomputed from it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;

        init();
    }

    /**
     * Five still bitmaps with zero movement and rotation speeds, a fixed depth of 2000 without
     * depth scaling, and fade-in and fade-out of 300 to 500 each inside a lifetime of 800 to 1200.
     */
    private void initFlashSystem() {
        if (mFlashParticleFactory == null) {
            mFlashParticleFactory = new RandomParticleFactory(getContext(),
                    mParticleSystem);
            Bitmap[] flashmaps = new Bitmap[5];

            // Each cast assumes the resource is a BitmapDrawable; any other drawable type throws
            // ClassCastException here, during view construction.
            flashmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101284)).getBitmap();
            flashmaps[1] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101285)).getBitmap();
            flashmaps[2] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101286)).getBitmap();
            flashmaps[3] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101287)).getBitmap();
            flashmaps[4] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101288)).getBitmap();
            mFlashParticleFactory.setBitmaps(flashmaps);
            this.addRandomParticleFactory(mFlashParticleFactory);
        }
        // Everything after the null guard runs on every init() pass, which is how the
        // size-dependent values follow the current view size.
        mFlashParticleFactory.setTimeSpace(4000);
        mFlashParticleFactory.setOnceNumArea(4, 8);

        mFlashParticleFactory.setSpeedH(0, 0);
        mFlashParticleFactory.setSpeedV(0, 0);
        mFlashParticleFactory.setSpeedZ(0, 0);

        mFlashParticleFactory.setRoateSpeedC(0, 0);
        mFlashParticleFactory.setRoateSpeedX(0, 0);
        mFlashParticleFactory.setRoateSpeedY(0, 0);
        mFlashParticleFactory.setRandomStartRotate(true);


        mFlashParticleFactory.setLifeTime(800, 1200);

        // With a width of 1080 the start X range is 0 to 880; on the constructor pass, with width
        // 0, it is 0 to -200.
        mFlashParticleFactory.setStartAreaX(0, mWidth - 200);
        mFlashParticleFactory.setStartAreaY(0, 200);
        mFlashParticleFactory.setStartAreaZ(2000, 2000);
        mFlashParticleFactory.setScaleByZ(false);
        mFlashParticleFactory.setScale(1.5f, 1.6f);
        mFlashParticleFactory.setZMax(2000);

        mFlashParticleFactory.setFadeInTime(300, 500);
        mFlashParticleFactory.setFadeOutTime(300, 500);

        mFlashParticleFactory.setClass(CLASS_NAME_FLASH);

    }

    /**
     * A single image, one particle per spawn and no motion, placed at X 0, Y 20 to 30 and depth
     * 2200, above the 2000 given to setZMax. Its lifetime is 150000, and fade-in and fade-out of
     * 70000 to 75000 each together take 140000 to 150000 of it.
     */
    private void initRainbowSystem() {
        if (mRainbow == null) {
            mRainbow = new RandomParticleFactory(getContext(), mParticleSystem);
            Bitmap[] rainbowMaps = new Bitmap[1];

            rainbowMaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(R.color.abc_search_url_text_pressed))
                    .getBitmap();
            mRainbow.setBitmaps(rainbowMaps);
            this.addRandomParticleFactory(mRainbow);
        }
        mRainbow.setTimeSpace(150000);
        mRainbow.setOnceNum(1);

        mRainbow.setSpeedH(0, 0);
        mRainbow.setSpeedV(0, 0);
        mRainbow.setSpeedZ(0, 0);

        mRainbow.setRoateSpeedC(0, 0);
        mRainbow.setRoateSpeedX(0, 0);
        mRainbow.setRoateSpeedY(0, 0);
        mRainbow.setRandomStartRotate(false);

        mRainbow.setLifeTime(150000, 150000);

        mRainbow.setStartAreaX(0, 0);
        mRainbow.setStartAreaY(20, 30);
        mRainbow.setStartAreaZ(2200, 2200);
        mRainbow.setScaleByZ(false);
        mRainbow.setScale(1.2f, 1.5f);
        mRainbow.setZMax(2000);

        mRainbow.setFadeInTime(70000, 75000);
        mRainbow.setFadeOutTime(70000, 75000);

        mRainbow.setClass(CLASS_NAME_RAINBOW);

    }

    /**
     * Uses 17 animation frames through setAnimaBitmaps instead of setBitmaps. It spawns one or two
     * particles per time space of 3000 from the bottom 300 rows, with a horizontal speed range of
     * -50 to 100 and lower limit 20 and both vertical bounds negative.
     */
    private void initButterflySystem() {
        if (mButterflyParticleFactory == null) {
            mButterflyParticleFactory = new RandomParticleFactory(getContext(),
                    mParticleSystem);
            Bitmap[] butterflyBitmaps = new Bitmap[17];

            butterflyBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100497)).getBitmap();
            butterflyBitmaps[1] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100506)).getBitmap();
            butterflyBitmaps[2] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100507)).getBitmap();
            butterflyBitmaps[3] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100508)).getBitmap();
            butterflyBitmaps[4] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100509)).getBitmap();
            butterflyBitmaps[5] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100510)).getBitmap();
            butterflyBitmaps[6] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100511)).getBitmap();
            butterflyBitmaps[7] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100512)).getBitmap();
            butterflyBitmaps[8] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100513)).getBitmap();
            butterflyBitmaps[9] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100498)).getBitmap();
            butterflyBitmaps[10] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100499)).getBitmap();
            butterflyBitmaps[11] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100500)).getBitmap();
            butterflyBitmaps[12] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100501)).getBitmap();
            butterflyBitmaps[13] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100502)).getBitmap();
            butterflyBitmaps[14] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100503)).getBitmap();
            butterflyBitmaps[15] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100504)).getBitmap();
            butterflyBitmaps[16] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100505)).getBitmap();

            // The array order, not the numeric order of the ids, defines the frame sequence: index
            // 0 is followed by the ids from indexes 9 to 16 only after those from 1 to 8.
            mButterflyParticleFactory.setAnimaBitmaps(butterflyBitmaps);
            this.addRandomParticleFactory(mButterflyParticleFactory);
        }

        mButterflyParticleFactory.setAnimationFrameTime(100);
        mButterflyParticleFactory.setTimeSpace(3000);
        mButterflyParticleFactory.setOnceNumArea(1, 2);

        mButterflyParticleFactory.setSpeedH(-50, 100);
        mButterflyParticleFactory.setMinSpeedH(20);
        mButterflyParticleFactory.setSpeedV(-80, -100);
        mButterflyParticleFactory.setSpeedZ(0, 0);
        // These are the starting acceleration ranges. UpdateRunnable later replaces them for the
        // butterfly class, at random times, with the wider ranges -0.04 to 0.02 and -0.02 to 0.03.
        mButterflyParticleFactory.setAccelerationH(-0.02f, 0.01f);
        mButterflyParticleFactory.setAccelerationV(-0.01f, 0.02f);

        mButterflyParticleFactory.setRoateSpeedC(0, 0);
        mButterflyParticleFactory.setRoateSpeedX(0, 0);
        mButterflyParticleFactory.setRoateSpeedY(0, 0);
        mButterflyParticleFactory.setRandomStartRotate(false);

        mButterflyParticleFactory.setLifeTime(30000, 50000);

        mButterflyParticleFactory.setStartAreaX(0, mWidth);
        // With a height of 1920 the start Y range is 1620 to 1920.
        mButterflyParticleFactory.setStartAreaY(mHeight - 300, mHeight);
        mButterflyParticleFactory.setStartAreaZ(0, 0);
        mButterflyParticleFactory.setRoateBySpeed(true);
        mButterflyParticleFactory.setZMax(2000);

        mButterflyParticleFactory.setFadeOutTime(500, 500);

        mButterflyParticleFactory.setClass(CLASS_NAME_BUTTERFLY);

    }

    /**
     * The same 17 frames as the flying butterfly, in a separate factory and array. It uses a frame
     * time of 150, no movement, at most one particle per time space of 50000, setCandead(false)
     * and a fade-in but no fade-out setting.
     */
    private void initStaticButterflySystem() {
        if (mStaticButterflyParticleFactory == null) {
            mStaticButterflyParticleFactory = new RandomParticleFactory(
                    getContext(), mParticleSystem);
            Bitmap[] butterflyBitmaps = new Bitmap[17];

            butterflyBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100497)).getBitmap();
            butterflyBitmaps[1] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100506)).getBitmap();
            butterflyBitmaps[2] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100507)).getBitmap();
            butterflyBitmaps[3] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100508)).getBitmap();
            butterflyBitmaps[4] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100509)).getBitmap();
            butterflyBitmaps[5] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100510)).getBitmap();
            butterflyBitmaps[6] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100511)).getBitmap();
            butterflyBitmaps[7] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100512)).getBitmap();
            butterflyBitmaps[8] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100513)).getBitmap();
            butterflyBitmaps[9] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100498)).getBitmap();
            butterflyBitmaps[10] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100499)).getBitmap();
            butterflyBitmaps[11] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100500)).getBitmap();
            butterflyBitmaps[12] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100501)).getBitmap();
            butterflyBitmaps[13] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100502)).getBitmap();
            butterflyBitmaps[14] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100503)).getBitmap();
            butterflyBitmaps[15] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100504)).getBitmap();
            butterflyBitmaps[16] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100505)).getBitmap();

            mStaticButterflyParticleFactory.setAnimaBitmaps(butterflyBitmaps);
            this.addRandomParticleFactory(mStaticButterflyParticleFactory);
        }

        mStaticButterflyParticleFactory.setAnimationFrameTime(150);

        mStaticButterflyParticleFactory.setTimeSpace(50000);

        mStaticButterflyParticleFactory.setOnceNumArea(1, 1);

        mStaticButterflyParticleFactory.setSpeedH(0, 0);
        mStaticButterflyParticleFactory.setSpeedV(0, 0);
        mStaticButterflyParticleFactory.setSpeedZ(0, 0);

        mStaticButterflyParticleFactory.setLifeTime(30000, 50000);

        mStaticButterflyParticleFactory.setRoateSpeedC(0, 0);
        mStaticButterflyParticleFactory.setRoateSpeedX(0, 0);
        mStaticButterflyParticleFactory.setRoateSpeedY(0, 0);
        mStaticButterflyParticleFactory.setRandomStartRotate(false);
        mStaticButterflyParticleFactory.setCandead(false);

        mStaticButterflyParticleFactory.setFadeInTime(800, 1000);

        mStaticButterflyParticleFactory.setStartAreaX(0, mWidth);
        mStaticButterflyParticleFactory.setStartAreaY(mHeight - 300, mHeight);
        mStaticButterflyParticleFactory.setStartAreaZ(0, 0);

        mStaticButterflyParticleFactory.setZMax(2000);

        mStaticButterflyParticleFactory.setClass(CLASS_NAME_STATICBUTTERFLY);

    }

    /**
     * Three animation frames, one to three bees per time space of 5000, small speeds on all three
     * axes, depth 500 to 800 and scale 0.8 to 0.9.
     */
    private void initBeeSystem() {
        if (mBeeParticleFactory == null) {
            mBeeParticleFactory = new RandomParticleFactory(getContext(),
                    mParticleSystem);
            Bitmap[] beeBitmaps = new Bitmap[3];

            beeBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101098)).getBitmap();
            beeBitmaps[1] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101099)).getBitmap();
            beeBitmaps[2] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101100)).getBitmap();

            mBeeParticleFactory.setAnimaBitmaps(beeBitmaps);

            this.addRandomParticleFactory(mBeeParticleFactory);
        }

        mBeeParticleFactory.setAnimationFrameTime(100);
        mBeeParticleFactory.setTimeSpace(5000);
        mBeeParticleFactory.setOnceNumArea(1, 3);

        mBeeParticleFactory.setSpeedH(-20, 20);

        mBeeParticleFactory.setSpeedV(-20, -50);
        mBeeParticleFactory.setSpeedZ(-20, 20);

        mBeeParticleFactory.setRoateSpeedC(0, 0);
        mBeeParticleFactory.setRoateSpeedX(0, 0);
        mBeeParticleFactory.setRoateSpeedY(0, 0);
        mBeeParticleFactory.setRandomStartRotate(false);

        mBeeParticleFactory.setLifeTime(15000, 20000);

        mBeeParticleFactory.setStartAreaX(0, mWidth);
        // Integer division drops the remainder. With a height of 1920 this gives 1060 to 1920, and
        // with 1921 it gives the same range.
        mBeeParticleFactory.setStartAreaY(mHeight / 2 + 100, mHeight);
        mBeeParticleFactory.setStartAreaZ(500, 800);
        mBeeParticleFactory.setScale(0.8f, 0.9f);
        mBeeParticleFactory.setZMax(2000);

        mBeeParticleFactory.setFadeOutTime(500, 500);

        mBeeParticleFactory.setClass(CLASS_NAME_BEE);

    }

    /**
     * The factory is registered before its bitmap is set. This works because the bitmap and all
     * parameters are in place within this same call, before anything can start the factory.
     */
    private void initStarSystem() {
        if (mStarParticleFactory == null) {
            mStarParticleFactory = new RandomParticleFactory(getContext(), mParticleSystem);
            this.addRandomParticleFactory(mStarParticleFactory);
            Bitmap[] starBitmaps = new Bitmap[1];
            starBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101397)).getBitmap();
            mStarParticleFactory.setBitmaps(starBitmaps);
        }

        // A still image, one per time space of 400, near the top right at depth 1600 to 1900. Its
        // long lifetime range of 3000 to 20000 staggers when stars fade out.
        mStarParticleFactory.setStartAreaX(200, mWidth);
        mStarParticleFactory.setStartAreaY(0, 150);
        mStarParticleFactory.setStartAreaZ(1600, 1900);

        mStarParticleFactory.setSpeedZ(0, 0);
        mStarParticleFactory.setSpeedH(0, 0);
        mStarParticleFactory.setSpeedV(0, 0);

        mStarParticleFactory.setRandomStartRotate(false);
        mStarParticleFactory.setRoateSpeedC(0, 0);
        mStarParticleFactory.setRoateSpeedY(0, 0);
        mStarParticleFactory.setRoateSpeedX(0, 0);

        mStarParticleFactory.setScale(0.5f, 0.6f);
        mStarParticleFactory.setTimeSpace(400);
        mStarParticleFactory.setOnceNum(1);
        mStarParticleFactory.setClass(CLASS_NAME_STAR);
        mStarParticleFactory.setLifeTime(3000, 20000);
        mStarParticleFactory.setFadeOutTime(500, 1000);
        mStarParticleFactory.setFadeInTime(500, 1000);

    }

    /**
     * Two bitmaps. Only the start area, speeds, time space, class and lifetime are set here. The
     * class is listed in acc_class_num, so wind gusts from UpdateRunnable change its
     * accelerations.
     */
    private void initGreenLeafSystem() {
        if (mGreenLeafParticleFactory == null) {
            mGreenLeafParticleFactory = new RandomParticleFactory(getContext(), mParticleSystem);
            this.addRandomParticleFactory(mGreenLeafParticleFactory);

            Bitmap[] leafBitmaps = new Bitmap[2];
            leafBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100550)).getBitmap();
            leafBitmaps[1] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100551)).getBitmap();

            mGreenLeafParticleFactory.setBitmaps(leafBitmaps);
        }

        mGreenLeafParticleFactory.setStartAreaX(100, mWidth - 50);
        mGreenLeafParticleFactory.setStartAreaY(-50, 50);
        mGreenLeafParticleFactory.setStartAreaZ(100, 300);

        mGreenLeafParticleFactory.setSpeedZ(-150, 150);
        mGreenLeafParticleFactory.setSpeedH(-150, +150);
        mGreenLeafParticleFactory.setSpeedV(80, 150);

        mGreenLeafParticleFactory.setTimeSpace(1500);
        mGreenLeafParticleFactory.setClass(CLASS_NAME_GREEN_LEAF);
        mGreenLeafParticleFactory.setLifeTime(8000, 12000);

    }

    /**
     * Same layout as the green leaf but with one image, a deeper start range of 200 to 600, and
     * both Z speed bounds at -150, which makes that speed fixed.
     */
    private void initYellowLeafSystem() {
        if (mYellowLeafParticleFactory == null) {
            mYellowLeafParticleFactory = new RandomParticleFactory(getContext(), mParticleSystem);
            this.addRandomParticleFactory(mYellowLeafParticleFactory);

            Bitmap[] leafBitmaps = new Bitmap[1];
            leafBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101540)).getBitmap();

            mYellowLeafParticleFactory.setBitmaps(leafBitmaps);
        }

        mYellowLeafParticleFactory.setStartAreaX(100, mWidth - 50);
        mYellowLeafParticleFactory.setStartAreaY(-50, 50);
        mYellowLeafParticleFactory.setStartAreaZ(200, 600);

        mYellowLeafParticleFactory.setSpeedZ(-150, -150);
        mYellowLeafParticleFactory.setSpeedH(-150, +150);
        mYellowLeafParticleFactory.setSpeedV(80, 150);

        mYellowLeafParticleFactory.setTimeSpace(1500);
        mYellowLeafParticleFactory.setClass(CLASS_NAME_YELLOW_LEAF);
        mYellowLeafParticleFactory.setLifeTime(8000, 12000);

    }

    /**
     * Three bitmap slots; indexes 0 and 2 load the same resource id.
     */
    private void initSnowSystem(){
        if (mSnowParticleFactory == null) {
            mSnowParticleFactory = new RandomParticleFactory(getContext(),
                    mParticleSystem);
            Bitmap[] snowBitmaps = new Bitmap[3];

            snowBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101538)).getBitmap();
            snowBitmaps[1] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101539)).getBitmap();
            snowBitmaps[2] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101538)).getBitmap();

            mSnowParticleFactory.setBitmaps(snowBitmaps);

            this.addRandomParticleFactory(mSnowParticleFactory);
        }

        mSnowParticleFactory.setTimeSpace(500);
        // Between 10 and 50 flakes per time space of 500. The vertical acceleration range has
        // equal bounds, 0.02 and 0.02.
        mSnowParticleFactory.setOnceNumArea(10, 50);

        mSnowParticleFactory.setSpeedH(-100, 100);
        mSnowParticleFactory.setSpeedV(100, 150);
        mSnowParticleFactory.setAccelerationV(0.02f, 0.02f);
        mSnowParticleFactory.setSpeedZ(-10, 100);

        mSnowParticleFactory.setRoateSpeedC(30, 50);
        mSnowParticleFactory.setRoateSpeedX(30, 50);
        mSnowParticleFactory.setRoateSpeedY(30, 50);
        mSnowParticleFactory.setRandomStartRotate(true);

        // The lifetime scales with the view height: a height of 1920 gives 19200 to 22200, while
        // the constructor pass with height 0 gives 0 to 3000.
        mSnowParticleFactory.setLifeTime(mHeight * 10, mHeight * 10 + 3000);

        // The X range extends 500 beyond each side of the view, so flakes can enter from off
        // screen; with width 1080 it is -500 to 1580.
        mSnowParticleFactory.setStartAreaX(-500, mWidth + 500);
        mSnowParticleFactory.setStartAreaY(-100, 100);
        mSnowParticleFactory.setStartAreaZ(500, 1500);

        mSnowParticleFactory.setScale(0.6f, 0.8f);

        mSnowParticleFactory.setZMax(2000);

        mSnowParticleFactory.setFadeOutTime(500, 1000);

        mSnowParticleFactory.setClass(CLASS_NAME_SNOW);
    }


    /**
     * One image, two per time space of 1500, with rotation speeds of 30 to 50 on all three axes
     * and a fade-out of 1000 to 2000. It is part of acc_class_num.
     */
    private void initFlowerSystem() {
        if (mFlowerParticleFactory == null) {
            mFlowerParticleFactory = new RandomParticleFactory(getContext(), mParticleSystem);
            this.addRandomParticleFactory(mFlowerParticleFactory);

            Bitmap[] flowerBitmaps = new Bitmap[1];
            flowerBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101215)).getBitmap();
            mFlowerParticleFactory.setBitmaps(flowerBitmaps);
        }

        mFlowerParticleFactory.setTimeSpace(1500);
        mFlowerParticleFactory.setOnceNum(2);

        mFlowerParticleFactory.setSpeedV(100, 200); // flower

        mFlowerParticleFactory.setLifeTime(5000, 12000);
        mFlowerParticleFactory.setSpeedH(-200, 200);

        mFlowerParticleFactory.setSpeedZ(-120, 120);
        mFlowerParticleFactory.setRoateSpeedC(30, 50);
        mFlowerParticleFactory.setRoateSpeedY(30, 50);
        mFlowerParticleFactory.setRoateSpeedX(30, 50);

        mFlowerParticleFactory.setFadeOutTime(1000, 2000);

        mFlowerParticleFactory.setClass(CLASS_NAME_FLOWER);

        mFlowerParticleFactory.setStartAreaX(50, mWidth - 50);
        mFlowerParticleFactory.setStartAreaY(0, 100);
        mFlowerParticleFactory.setStartAreaZ(100, 300);

    }

    /**
     * Five bitmaps, one to five bubbles per time space of 2500, slow horizontal and depth speeds,
     * spin only around C, and scale 0.3 to 0.4.
     */
    private void initBubbleSystem(){
        if (mBubble == null) {
            mBubble = new RandomParticleFactory(getContext(),
                    mParticleSystem);
            Bitmap[] bubbleBitmaps = new Bitmap[5];

            bubbleBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101181)).getBitmap();
            bubbleBitmaps[1] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101182)).getBitmap();
            bubbleBitmaps[2] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101183)).getBitmap();
            bubbleBitmaps[3] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101184)).getBitmap();
            bubbleBitmaps[4] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101185)).getBitmap();


            mBubble.setBitmaps(bubbleBitmaps);

            this.addRandomParticleFactory(mBubble);
        }

        mBubble.setTimeSpace(2500);
        mBubble.setOnceNumArea(1, 5);

        mBubble.setSpeedH(-30, 30);
        mBubble.setSpeedV(-50, -80);
        mBubble.setSpeedZ(-10, 10);

        mBubble.setRoateSpeedC(10, 50);
        mBubble.setRoateSpeedX(0, 0);
        mBubble.setRoateSpeedY(0, 0);
        mBubble.setRandomStartRotate(false);

        mBubble.setLifeTime(10000, 25000);

        mBubble.setStartAreaX(0, mWidth);
        // The first bound is mHeight and the second mHeight - 200; with a height of 1920 these are
        // 1920 and 1720.
        mBubble.setStartAreaY(mHeight, mHeight - 200);
        mBubble.setStartAreaZ(300, 1000);

        mBubble.setScale(0.3f, 0.4f);

        mBubble.setZMax(2000);

        mBubble.setFadeOutTime(500, 1000);

        mBubble.setClass(CLASS_NAME_BUBBLE);

    }

    /**
     * Three images, one or two balloons per time space of 1500, both vertical bounds negative,
     * depth 500 to 1000 and scale 0.6 to 0.7.
     */
    private void initAirBalloon(){
        if (mAirBalloon == null) {
            mAirBalloon = new RandomParticleFactory(getContext(),
                    mParticleSystem);
            Bitmap[] airballoonBitmaps = new Bitmap[3];

            airballoonBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101210)).getBitmap();
            airballoonBitmaps[1] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101211)).getBitmap();
            airballoonBitmaps[2] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131101212)).getBitmap();

            mAirBalloon.setBitmaps(airballoonBitmaps);

            this.addRandomParticleFactory(mAirBalloon);
        }

        mAirBalloon.setTimeSpace(1500);
        mAirBalloon.setOnceNumArea(1, 2);

        mAirBalloon.setSpeedH(-50, 50);
        mAirBalloon.setSpeedV(-150, -200);
        mAirBalloon.setSpeedZ(-10, 10);

        mAirBalloon.setRoateSpeedC(0, 0);
        mAirBalloon.setRoateSpeedX(0, 0);
        mAirBalloon.setRoateSpeedY(0, 0);
        mAirBalloon.setRandomStartRotate(false);

        mAirBalloon.setLifeTime(10000, 25000);

        mAirBalloon.setStartAreaX(0, mWidth);
        // With a height of 1920 the bounds passed are 1820 and 1720.
        mAirBalloon.setStartAreaY(mHeight - 100, mHeight - 200);
        mAirBalloon.setStartAreaZ(500, 1000);

        mAirBalloon.setScale(0.6f, 0.7f);

        mAirBalloon.setZMax(2000);

        mAirBalloon.setFadeOutTime(500, 1000);

        mAirBalloon.setClass(CLASS_NAME_AIRBALLOON);

    }

    /**
     * One image. The count range starts at 0, with horizontal speeds -400 to -450 and vertical
     * speeds 400 to 450, a short lifetime of 1000 to 2500, and a start at depth 1200 to 1800.
     */
    private void initShootingstarSystem(){
        if (mShootStarParticleFactory == null) {
            mShootStarParticleFactory = new RandomParticleFactory(getContext(),
                    mParticleSystem);
            Bitmap[] shootStarBitmaps = new Bitmap[1];

            shootStarBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(2131100629)).getBitmap();

            mShootStarParticleFactory.setBitmaps(shootStarBitmaps);

            this.addRandomParticleFactory(mShootStarParticleFactory);
        }

        mShootStarParticleFactory.setTimeSpace(3000);
        mShootStarParticleFactory.setOnceNumArea(0, 4);

        mShootStarParticleFactory.setSpeedH(-400, -450);
        mShootStarParticleFactory.setSpeedV(400, 450);
        mShootStarParticleFactory.setSpeedZ(0, 100);

        mShootStarParticleFactory.setRoateSpeedC(0, 0);
        mShootStarParticleFactory.setRoateSpeedX(0, 0);
        mShootStarParticleFactory.setRoateSpeedY(0, 0);
        mShootStarParticleFactory.setRandomStartRotate(false);

        mShootStarParticleFactory.setLifeTime(1000, 2500);

        mShootStarParticleFactory.setStartAreaX(300, mWidth - 100);
        mShootStarParticleFactory.setStartAreaY(-100, 100);
        mShootStarParticleFactory.setStartAreaZ(1200, 1800);

        mShootStarParticleFactory.setScale(1.2f, 1.3f);

        mShootStarParticleFactory.setZMax(2000);

        mShootStarParticleFactory.setFadeOutTime(1000, 1500);

        mShootStarParticleFactory.setClass(CLASS_NAME_SHOOTINGSTAR);

    }

    /**
     * The only effect whose image is built in code rather than loaded from resources. The factory
     * is created after the bitmap is drawn, still inside the null guard, so the bitmap is made
     * once.
     */
    private void initRainSystem() {
        if (mDropParticleFactory == null) {
            Bitmap[] dropBitmaps = new Bitmap[1];

            // Rain drops are drawn as a thin translucent oval
            Bitmap bitmap = Bitmap.createBitmap(3, 30,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            canvas.drawColor(Color.TRANSPARENT);
            paint.setColor(0x33ffffff);
            paint.setStyle(Paint.Style.FILL);

            // The oval spans x 0 to 2 of the 3-pixel width and the full 30-pixel height, so the
            // last column is left as drawn by drawColor.
            RectF rectf = new RectF(0, 0, 2, 30);
            canvas.drawOval(rectf, paint);

            dropBitmaps[0] = bitmap;

            mDropParticleFactory = new RandomParticleFactory(getContext(), mParticleSystem);
            mDropParticleFactory.setBitmaps(dropBitmaps);
            this.addRandomParticleFactory(mDropParticleFactory);
        }

        // The densest effect: 55 drops every time space of 100, with vertical speed 500 to 1500
        // and start depths anywhere from 0 to 1900.
        mDropParticleFactory.setTimeSpace(100);
        mDropParticleFactory.setOnceNum(55);

        mDropParticleFactory.setSpeedH(-50, 50);
        mDropParticleFactory.setSpeedV(500, 1500);
        mDropParticleFactory.setSpeedZ(-50, 50);

        mDropParticleFactory.setAccelerationV(0.02f, 0.02f);

        // The rotation ranges start at 0, so some drops may not spin.
        mDropParticleFactory.setRoateSpeedC(0, 30);
        mDropParticleFactory.setRoateSpeedX(0, 30);
        mDropParticleFactory.setRoateSpeedY(0, 30);

        mDropParticleFactory.setRandomStartRotate(false);

        mDropParticleFactory.setLifeTime(1300, 2300);

        mDropParticleFactory.setStartAreaX(0, mWidth);
        mDropParticleFactory.setStartAreaY(-10, 10);
        mDropParticleFactory.setStartAreaZ(0, 1900);

        mDropParticleFactory.setZMax(2000);

        mDropParticleFactory.setFadeOutTime(500, 500);

        mDropParticleFactory.setClass(CLASS_NAME_RAIN);
    }

    /**
     * Six images, each fetched by its resource id through mResContext.
     */
    private void initDandelionSystem(){
        if (mDandelionParticleFactory == null) {
            mDandelionParticleFactory = new RandomParticleFactory(getContext(),
                    mParticleSystem);
            Bitmap[] dandelioneBitmaps = new Bitmap[6];

            dandelioneBitmaps[0] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(R.color.accent_material_light)).getBitmap();
            dandelioneBitmaps[1] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(androidx.core.R.color.androidx_core_ripple_material_light)).getBitmap();
            dandelioneBitmaps[2] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(androidx.core.R.color.androidx_core_secondary_text_default_material_light)).getBitmap();
            dandelioneBitmaps[3] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(com.dortevio.knowledge.R.color.anse)).getBitmap();
            dandelioneBitmaps[4] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(com.dortevio.knowledge.R.color.aqua)).getBitmap();
            dandelioneBitmaps[5] = ((BitmapDrawable) mResContext.getResources()
                    .getDrawable(R.color.background_floating_material_dark)).getBitmap();


            mDandelionParticleFactory.setBitmaps(dandelioneBitmaps);

            this.addRandomParticleFactory(mDandelionParticleFactory);
        }

        // One particle per time space of 1500. The setMinSpeedH, setMinSpeedV and setMinSpeedZ
        // calls add lower limits of 30, 10 and 20 on top of the ranges; setMinSpeedV(10) is
        // applied twice with the same value.
        mDandelionParticleFactory.setTimeSpace(1500);
        mDandelionParticleFactory.setOnceNum(1);

        mDandelionParticleFactory.setSpeedH(-150, 150);
        mDandelionParticleFactory.setSpeedV(-40, 20);
        mDandelionParticleFactory.setMinSpeedV(10);
        mDandelionParticleFactory.setSpeedZ(-50, -100);
        mDandelionParticleFactory.setMinSpeedH(30);
        mDandelionParticleFactory.setMinSpeedZ(20);


        mDandelionParticleFactory.setMinSpeedV(10);

        mDandelionParticleFactory.setRoateSpeedC(0, 0);
        mDandelionParticleFactory.setRoateSpeedX(0, 0);
        mDandelionParticleFactory.setRoateSpeedY(30, 80);
        mDandelionParticleFactory.setRandomStartRotate(false);

        mDandelionParticleFactory.setLifeTime(7000, 15000);

        mDandelionParticleFactory.setStartAreaX(100, mWidth - 50);
        // With a height of 1920 the start Y range is 1720 to 1820, at depth 500 to 1000.
        mDandelionParticleFactory.setStartAreaY(mHeight - 200, mHeight -100);
        mDandelionParticleFactory.setStartAreaZ(500, 1000);

        mDandelionParticleFactory.setZMax(2000);

        mDandelionParticleFactory.setClass(CLASS_NAME_DANDELION);

        mDandelionParticleFactory.setScale(1.2f, 1.3f);
    }

    /**
     * Attaching to a window starts the particle system and a fresh update loop through onResume().
     */
    @Override
    protected void onAttachedToWindow() {
        Log.i(TAG, "onAttachedToWindow=========");
        super.onAttachedToWindow();
        onResume();
    }

    /**
     * Can be called repeatedly, from attach and from every change to VISIBLE. Each call signals
     * the old loop to stop, restarts mParticleSystem and launches a new thread. The old thread
     * leaves its loop at its next isStop check, within about one 30 ms sleep.
     */
    public void onResume() {

        if (this.mUpdateRunnable != null) {
            this.mUpdateRunnable.stop();
        }
        Log.i(TAG, "onResume=============");
        mParticleSystem.start();

        // start() only clears isStop, which a new runnable already has clear. The call must come
        // before the thread starts so run() enters its loop.
        this.mUpdateRunnable = new UpdateRunnable();
        this.mUpdateRunnable.start();
        Thread t = new Thread(mUpdateRunnable, "particle-update");
        t.start();
    }

    /**
     * Stops every factory and empties the started list, clears all particles, stops the system,
     * then ends the update loop. Because the started list is emptied, a later start() restarts
     * nothing; effects must be requested again with start(classnum).
     */
    public void onStop() {
        stopAll();
        mParticleSystem.stop();

        if (this.mUpdateRunnable != null) {
            this.mUpdateRunnable.stop();
        }

    }


    /**
     * Detaching runs the same teardown as losing visibility.
     */
    @Override
    protected void onDetachedFromWindow() {
        Log.i(TAG, "onDetachedFromWindow=========");
        super.onDetachedFromWindow();
        onStop();
    }

    // Z depth at which the child views are drawn among the particles
    private int mBackZ = -1;
    /**
     * Takes effect on the next dispatchDraw, which passes the value to the particle system; until
     * this is called the value is -1.
     */
    public void setViewZ(int z){
        mBackZ = z;
    }

    /**
     * One callback instance is kept in a field and reused by every dispatchDraw, so drawing a
     * frame creates no new listener.
     */
    private ParticleSystem.OnCallDrawBack mOnCallDrawBack = new ParticleSystem.OnCallDrawBack() {

        @Override
        public void onDraw(Canvas canvas) {
            ParticleLayout.this.onCallDraw(canvas);
        }
    };

    /**
     * Replaces LinearLayout's child drawing: the child views are drawn only when the particle
     * system invokes mOnCallDrawBack, which it is given together with mBackZ.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        mParticleSystem.onDraw(canvas, mOnCallDrawBack, mBackZ);
    }

    /**
     * Routes the callback to LinearLayout's dispatchDraw, which draws the child views onto the
     * same canvas the particles use.
     */
    private void onCallDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Any value other than VISIBLE, such as INVISIBLE or GONE, stops everything. mIsVisible is
     * updated before onResume() or onStop() so later start calls see the new state.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.i(TAG, "onWindowVisibilityChanged visibility is " + visibility);
        if (visibility == View.VISIBLE) {
            mIsVisible = true;
            Log.i(TAG, "onWindowVisibilityChanged VISIBLE");
            onResume();
        } else {
            mIsVisible = false;
            Log.i(TAG, "onWindowVisibilityChanged onStop");
            onStop();
        }

    }

    /**
     * Runs on its own thread. isStop is volatile because stop() is called from another thread; the
     * other fields are read and written only inside run().
     */
    private class UpdateRunnable implements Runnable {

        private volatile boolean isStop = false;
        private boolean isAccing = false;
        private int mAccTime = 0;
        private long mStartAccTime = 0;
        private float mAccH1 = 0;
        private float mAccH2 = 0;
        private float mAccZ1 = 0;
        private float mAccZ2 = 0;

        private int mDirectH = 0;
        private int mDirectZ = 0;

        public void stop() {
            isStop = true;
        }

        public void start() {
            isStop = false;
        }

        @Override
        public void run() {
            int i = 0;

            // Each direction is 0 or 1, since Math.random() is below 1 and the product is
            // truncated.
            mDirectH = (int) (Math.random() * 2);
            mDirectZ = (int) (Math.random() * 2);

            while (!isStop) {
                // Each pass draws three numbers, and a value of exactly 1 triggers an event. That
                // gives odds of 1 in 400 for a gust, 1 in 6000 for new directions and 1 in 500 for
                // a butterfly change. With the 30 ms sleep, these average roughly every 12
                // seconds, 180 seconds and 15 seconds.
                int c = (int) (Math.random() * 400);

                int d = (int) (Math.random() * (1000 * 6));

                int b = (int) (Math.random() * (500));

                // This loop never resets the butterfly ranges, so after the first hit butterflies
                // keep the wider ranges.
                if(b == 1){
                    mParticleSystem.setAccelerationH(-0.04f, 0.02f, ParticleLayout.CLASS_NAME_BUTTERFLY);
                    mParticleSystem.setAccelerationV(-0.02f, 0.03f, ParticleLayout.CLASS_NAME_BUTTERFLY);
                }

                // New directions affect only the next gust, because a running gust keeps the mAcc
                // values computed when it began.
                if (d == 1) {
                    mDirectH = (int) (Math.random() * 2);
                    mDirectZ = (int) (Math.random() * 2);
                }
                // A new gust can begin only when none is active, so gusts never overlap.
                if (c == 1 && !isAccing) {
                    isAccing = true;
                    // The duration is between 3000 and just under 23000 ms, measured against the
                    // wall clock.
                    mAccTime = (int) (Math.random() * (1000 * 20) + 3000);
                    mStartAccTime = System.currentTimeMillis();

                    // The magnitude is 0.01 to 0.06; for example, a random value of 0.4 gives (20
                    // + 10) / 1000 = 0.03. When mDirectZ is 1 the range becomes 0.03 to 0.02, and
                    // when it is 0 it becomes -0.03 to -0.02, so the second bound is always 0.01
                    // closer to zero.
                    mAccZ1 = (float) ((Math.random() * 50 + 10) / 1000);
                    mAccZ1 = mDirectZ == 1 ? mAccZ1 : -mAccZ1;
                    mAccZ2 = mDirectZ == 0 ? (mAccZ1 + .01f) : (mAccZ1 - .01f);


                    mAccH1 = (float) ((Math.random() * 50 + 10) / 1000);
                    // The logged mAccH1 is the magnitude, before the direction sign is applied.
                    Log.i(TAG, "======direct is " + mDirectH
                            + " mAccTime is " + mAccTime
                            + " mAccH1 is " + mAccH1
                            );
                    // Here the second bound moves 0.01 away from zero instead: a magnitude of 0.03
                    // gives 0.03 to 0.04 when mDirectH is 1, and -0.03 to -0.04 when it is 0.
                    mAccH1 = mDirectH == 1 ? mAccH1 : -mAccH1;
                    mAccH2 = mDirectH == 1 ? (mAccH1 + .01f)
                            : (mAccH1 - .01f);

                    // The gust applies only to the classes in acc_class_num, with a symmetric
                    // vertical range of -0.03 to 0.03.
                    mParticleSystem.setAccelerationH(mAccH1, mAccH2, acc_class_num);
                    mParticleSystem.setAccelerationZ(mAccZ1, mAccZ2, acc_class_num);
                    mParticleSystem.setAccelerationV(-0.03f, 0.03f, acc_class_num);
                }

                // While a gust lasts, every pass reapplies the same ranges. Once its time has
                // passed, all three axes return to 0 for the wind classes and the gust state is
                // cleared.
                if (isAccing) {
                    if (System.currentTimeMillis() - mStartAccTime > mAccTime) {
                        mParticleSystem.setAccelerationH(0, 0, acc_class_num);
                        mParticleSystem.setAccelerationV(0, 0, acc_class_num);
                        mParticleSystem.setAccelerationZ(0, 0, acc_class_num);
                        isAccing = false;
                        mAccTime = 0;
                        mStartAccTime = 0;
                    } else {
                        mParticleSystem.setAccelerationH(mAccH1, mAccH2, acc_class_num);
                        mParticleSystem.setAccelerationV(-0.03f, 0.03f, acc_class_num);
                        mParticleSystem.setAccelerationZ(mAccZ1, mAccZ2, acc_class_num);
                    }
                }

                i++;

                // A new Message is sent on every pass. mHandler is read from the field each time,
                // so a handler replaced by a later init() takes over.
                Message msg = new Message();
                msg.what = MSG_UPDATE;
                mHandler.sendMessage(msg);

                // The sleep sets the frame pace. Any exception is ignored and the loop goes on, so
                // the thread ends only through isStop.
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                }

            }

        }

    }

    /**
     * Every factory with a matching class id is recorded in the started list. It is actually
     * started only while the window is visible; otherwise a later start() can start it once the
     * list still holds it.
     */
    public void start(int classnum) {
        for (RandomParticleFactory rpf : mRandomParticleFactoryList) {
            if (rpf.getClassNum() == classnum) {
                if (mIsVisible) {
                    rpf.start();
                }
                // The identity check keeps repeated start(classnum) calls from adding the same
                // factory twice.
                if (!isStarted(rpf)) {
                    mStartedRandomParticleFactoryList.add(rpf);
                }
            }
        }
    }
    /**
     * Restarts every recorded factory, for example after the caller returns to visibility. It does
     * nothing if stopAll() has already emptied the list.
     */
    public void start(){
        for(RandomParticleFactory rpf: mStartedRandomParticleFactoryList){
            if (mIsVisible) {
                rpf.start();
            }
        }
    }

    /**
     * Reports whether any recorded factory has this class id; it does not show whether the factory
     * is running at the moment.
     */
    public boolean isStarted(int classnum){
        for(RandomParticleFactory rp : mStartedRandomParticleFactoryList){
            if(rp.getClassNum() == classnum){
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by reference rather than by class id.
     */
    private boolean isStarted(RandomParticleFactory rpf){
        for(RandomParticleFactory rp : mStartedRandomParticleFactoryList){
            if(rpf == rp){
                return true;
            }
        }
        return false;
    }

    /**
     * For each matching factory, it stops spawning, drops the factory from the started list,
     * pauses the calling thread for 20 ms, then clears that class's particles from the system.
     * With several matching factories, the pause and clear repeat for each one.
     */
    public void stop(int classnum) {
        for (RandomParticleFactory rpf : mRandomParticleFactoryList) {
            if (rpf.getClassNum() == classnum) {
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
     * Every started factory came from mRandomParticleFactoryList, so removing each registered
     * factory leaves the started list empty. A single 20 ms pause then precedes clearing the
     * particles of all classes.
     */
    public void stopAll() {
        for (RandomParticleFactory rpf : mRandomParticleFactoryList) {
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
