/*
 * Animates a chase of one or two sprites along a horizontal road and reports each sprite's elapsed
 * time, speed and distance to a listener. The host sets up the scene with setOverView and then the
 * sprites. It feeds one motion segment at a time through setAnimProcess and starts that segment
 * with play. A worker thread ticks every STEPTIME ms and posts invalidations; onDraw, on the UI
 * thread, paints into an off-screen cache and calls cycle, which moves each sprite by a
 * precomputed pixel step until its segment time runs out. When both sprites finish, cycle draws
 * distance brackets, moves the segment start points, stops the loop and fires the finish callback.
 */
package com.dortevio.mathmodel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortevio.mathmodel.Utils;
import com.dortevio.mathmodel.parser.ZhuijiParser;

import java.util.ArrayList;

/**
 * 追击过程的View
 */

public class GameView2 extends FrameLayout implements Runnable {

    /**
     * Worker that drives the tick loop; play replaces it with a fresh Thread once the previous one
     * has ended, since a Java Thread can be started only once.
     */
    private Thread thread = new Thread(this);
    /**
     * Off-screen canvas over cacheBitmap; onDraw paints each frame here and then copies the whole
     * bitmap to the view, so between ticks the last frame is simply shown again.
     */
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    /**
     * Milliseconds elapsed in the current segment; the worker thread advances it after each sleep
     * and cycle compares it with the sprite times.
     */
    private int runningTime = 0;
    /**
     * True while the worker loop is running; onDraw only advances the animation while this is set.
     */
    private boolean isRunning = false;

    /**
     * Pixels per distance unit, set in setOverView; every conversion between on-screen x and
     * displayed distance multiplies or divides by it.
     */
    private float lengthPerDp;
    private int viewWidht;
    private int viewHeight;
    private Paint paint;
    /**
     * Road geometry in pixels, converted from the dp constants below in init; sprite x values are
     * offsets from roadStart_x.
     */
    private int roadStart_x;
    private int roadStart_y;
    private int roadLength;
    /**
     * Layout sizes in dp for a fixed design; init converts each one to pixels for the current
     * screen density.
     */
    private static final int ROAD_START_X = 73;
    private static final int ROAD_START_Y = 380;
    private static final int ROAD_LENGTH = 535;
    private static final int VIEW_WIDHT = 686;
    private static final int VIEW_HEIGHT = 439;

    /**
     * Pixel x where the current segment started; at segment end it moves by the exact computed
     * distance, not by the sum of the per-tick steps.
     */
    private float leftTmpStartX;
    private float rightTmpStartX;
    /**
     * Start positions in distance units, as passed to the sprite setters; the same-direction
     * meeting time is computed from them.
     */
    private float leftStartX;
    private float rightStartX;

    private Bitmap bgBitmap;
    private Bitmap leftSprite;
    private Bitmap rightSprite;
    private Bitmap startBitmap;
    private Bitmap terminusBitmap;
    /**
     * Background, road and end markers drawn once by drawOverView; each animated frame blits this
     * bitmap, and replay clears it so it is rebuilt.
     */
    private Bitmap overViewBitmap;
    /**
     * Frame order for each sprite sheet, filled with 0..frameCount-1 by the setters and indexed by
     * the frame counters.
     */
    private int[] leftFrames;
    private int[] rightFrames;

    /**
     * Index into parenthesisColors for the current segment's brackets; cycle moves it on after
     * each segment, wrapping from 4 back to 0.
     */
    private int colorIndex;
    private int[] parenthesisColors = new int[]{
            0xff0062C6,//蓝色
            0xff00E57C,//绿色
            0xffFF0000,//红色
            0xffFFC000,//黄色
            0xff00A2FF//蔚蓝色
    };

    /**
     * Called from cycle when both sprites finish a segment, so it must be set before the first
     * segment ends.
     */
    private GameView.ProcessFinish processFinish;

    private int leftFrameCount;//图片中有几张小图片
    private int rightFrameCount;//图片中有几张小图片
    private int leftFrameIndex;//图片播放顺序序号
    private int rightFrameIndex;//图片播放顺序序号

    /**
     * Start positions in pixels, that is the start in distance units times lengthPerDp; replay
     * returns the sprites here.
     */
    private float leftSpriteStartX;
    private float rightSpriteStartX;
    /**
     * Speed in distance units per second, taken from the matched role; a speed of 0 keeps the
     * sprite still, skips its bracket and holds its frame at 0.
     */
    private float leftSpriteSpeed;
    private float rightSpriteSpeed;
    /**
     * Segment duration in ms; -1 means the sprites run until they meet, and any value that is not
     * positive makes cycle treat the sprite as finished at once.
     */
    private float leftSpriteTime = -1;
    private float rightSpriteTime = -1;
    /**
     * True moves the sprite toward larger x; false is set when the role's direction is -1.
     */
    private boolean leftSpriteDirection;
    private boolean rightSpriteDirection;
    /**
     * Pixels moved per tick, computed in computeStep.
     */
    private float leftSpriteStep;
    private float rightSpriteStep;
    private int leftSpriteId;//左边精灵id
    private int rightSpriteId;//右边精灵id
    private String startName = "";
    private String terminusName = "";
    private int totalDistance;

    /**
     * Animated pixel positions relative to roadStart_x; the last-x fields hold where the current
     * segment's bracket starts.
     */
    private float rightCurrentX;
    private float leftCurrentX;
    private float lastRightX;
    private float lastLeftX;

    /**
     * Cumulative distance before the current segment; onDraw adds the segment's progress to it for
     * the top panel.
     */
    private float leftDistanceForTop;
    private float rightDistanceForTop;
    /**
     * Sum of the distances travelled over all segments, rounded to 3 places and shown when a
     * segment ends.
     */
    private float leftTotalDistance;
    private float rightTotalDistance;
    /**
     * Signed displacement over all segments: added while moving toward larger x, subtracted while
     * moving toward smaller x.
     */
    private float leftDirectDistance;
    private float rightDirectDistance;
    /**
     * Distance this segment covers, speed times time; it labels the final bracket and moves the
     * segment start.
     */
    private float leftFinalDistence;
    private float rightFinalDistence;


    /**
     * True while the worker loop should keep going; play, cycle and onVisibilityChanged clear it
     * to stop the loop.
     */
    public boolean isStart = false;
    /**
     * Set by play; decides how background sound is handled in surfaceCreated and on visibility
     * changes, and whether drawSpriteOriginalState updates the top panel.
     */
    public boolean processStart;
    public boolean processEnd;

    private String leftTimeString;
    private String rightTimeString;
    private String leftSpeedString;
    private String rightSpeedString;

    /**
     * Elapsed ms shown in the top panel; it grows by STEPTIME on each moving tick and carries
     * across segments until replay.
     */
    private float leftShowTime;
    private float rightShowTime;
    private String leftDistanceString;
    private String rightDistanceString;
    private ZhuijiParser.AnimProcess animProcess;

    private GameView.UpdateSpriteInfo updateSpriteInfo;//更新精灵信息
    /**
     * Top panel values for each sprite: time in seconds, speed and distance, passed together to
     * updateSpriteInfo.
     */
    private String[] leftInfo = new String[3];
    private String[] rightInfo = new String[3];

    /**
     * Set by setOneSprite; only the left sprite is then drawn, and the right sprite's bitmap is
     * not read for drawing.
     */
    private boolean oneSprite = false;
    /**
     * The first onDraw draws the static scene instead of advancing the animation.
     */
    private boolean firstDraw = true;

    /**
     * The worker sets this once per tick and onDraw clears it, so each tick advances the animation
     * by one step however often the view is redrawn.
     */
    private boolean isDraw = false;

    /**
     * Stores the scene images and labels; the overview bitmap is only built from them while it is
     * null, so changes made after it exists show up after replay.
     */
    public void setOverView(Bitmap bgBitmap, Bitmap startBitmap, Bitmap terminusBitmap, String startName, String terminusName, int totalDistance) {
        this.bgBitmap = bgBitmap;
        this.startBitmap = startBitmap;
        this.terminusBitmap = terminusBitmap;
        this.startName = startName;
        this.terminusName = terminusName;
        this.totalDistance = totalDistance;
        // Scale from distance units to pixels: the road's length covers totalDistance. For example
        // roadLength 535 and totalDistance 107 give 5. Must run before setLeftSprite and
        // setRightSprite, which use it.
        lengthPerDp = Utils.div(roadLength, totalDistance);
    }

    /**
     * Prepares the segment held in the speed, time and direction fields. The step per tick is
     * speed times lengthPerDp times STEPTIME/1000: speed 2, lengthPerDp 5 and STEPTIME 100 give 1
     * px per tick. The old total is saved for the top panel before this segment's distance (time
     * in seconds times speed) is added, so it must run exactly once per segment.
     */
    public void computeStep() {
        leftSpriteStep = Utils.div(Utils.mul(Utils.mul(leftSpriteSpeed, lengthPerDp), STEPTIME), 1000);
        rightSpriteStep = Utils.div(Utils.mul(Utils.mul(rightSpriteSpeed, lengthPerDp), STEPTIME), 1000);
        leftDistanceForTop = leftTotalDistance;
        rightDistanceForTop = rightTotalDistance;
        leftTotalDistance = Utils.add(leftTotalDistance, Utils.mul(Utils.div(leftSpriteTime, 1000), leftSpriteSpeed));
        rightTotalDistance = Utils.add(rightTotalDistance, Utils.mul(rightSpriteSpeed, Utils.div(rightSpriteTime, 1000)));
        leftTotalDistance = Utils.round(leftTotalDistance, 3);
        rightTotalDistance = Utils.round(rightTotalDistance, 3);

        // Displacement carries a sign from the direction, while the totals above always grow.
        if (leftSpriteDirection) {
            leftDirectDistance = Utils.add(leftDirectDistance, Utils.mul(Utils.div(leftSpriteTime, 1000), leftSpriteSpeed));
        } else {
            leftDirectDistance = Utils.sub(leftDirectDistance, Utils.mul(Utils.div(leftSpriteTime, 1000), leftSpriteSpeed));
        }
        if (rightSpriteDirection) {
            rightDirectDistance = Utils.add(rightDirectDistance, Utils.mul(Utils.div(rightSpriteTime, 1000), rightSpriteSpeed));
        } else {
            rightDirectDistance = Utils.sub(rightDirectDistance, Utils.mul(Utils.div(rightSpriteTime, 1000), rightSpriteSpeed));
        }
        leftDirectDistance = Utils.round(leftDirectDistance, 3);
        rightDirectDistance = Utils.round(rightDirectDistance, 3);
    }

    /**
     * Must be called after setOverView, because the pixel start is the start times lengthPerDp:
     * start 20 with lengthPerDp 5 gives x 100. frameCount is the number of frames laid side by
     * side in the sheet.
     */
    public void setLeftSprite(Bitmap leftSprite, int spriteId, int frameCount, int frameSpeed, float leftStartX) {
        this.leftSprite = leftSprite;
        this.leftSpriteId = spriteId;
        this.leftFrameCount = frameCount;
        leftFrames = new int[leftFrameCount];
        for (int i = 0; i < leftFrameCount; i++) {
            leftFrames[i] = i;
        }
        leftSpriteStartX = Utils.mul(leftStartX, lengthPerDp);
        leftTmpStartX = leftSpriteStartX;
        lastLeftX = this.leftSpriteStartX;
        leftCurrentX = this.leftSpriteStartX;
        this.leftStartX = leftStartX;
    }

    public void setOneSprite() {
        this.oneSprite = true;
    }

    /**
     * Mirrors setLeftSprite for the second sprite, whose bracket and label are drawn below the
     * road.
     */
    public void setRightSprite(Bitmap rightSprite, int spriteId, int frameCount, int frameSpeed, float rightStartX) {
        this.rightSprite = rightSprite;
        this.rightSpriteId = spriteId;
        this.rightFrameCount = frameCount;
        rightFrames = new int[rightFrameCount];
        for (int i = 0; i < rightFrameCount; i++) {
            rightFrames[i] = i;
        }
        rightSpriteStartX = Utils.mul(rightStartX, lengthPerDp);
        rightTmpStartX = rightSpriteStartX;
        lastRightX = this.rightSpriteStartX;
        rightCurrentX = this.rightSpriteStartX;
        this.rightStartX = rightStartX;
    }

    /**
     * Loads one segment. Each role whose id matches a sprite sets that sprite's speed, its time
     * (seconds turned into ms, with -1 kept as is) and its direction; other roles are ignored, and
     * an empty list returns early with the old values kept. Call it after the sprite setters so
     * the ids and start positions are known.
     */
    public void setAnimProcess(ZhuijiParser.AnimProcess animProcess) {
        this.animProcess = animProcess;
        ArrayList<ZhuijiParser.Role> roles = animProcess.roles;
        if (roles.size() == 0) {
            return;
        }
        for (int i = 0; i < roles.size(); i++) {
            ZhuijiParser.Role role = roles.get(i);
            if (role.roleId == leftSpriteId) {
                leftSpriteSpeed = role.speed;
                if (role.time != -1) {
                    leftSpriteTime = 1000 * role.time;
                } else {
                    leftSpriteTime = role.time;
                }
                if (role.direction == -1) {//LEFT
                    leftSpriteDirection = false;
                } else {
                    leftSpriteDirection = true;
                }
            } else if (role.roleId == rightSpriteId) {
                rightSpriteSpeed = role.speed;
                if (role.time != -1) {
                    rightSpriteTime = 1000 * role.time;
                } else {
                    rightSpriteTime = role.time;
                }
                if (role.direction == -1) {
                    rightSpriteDirection = false;
                } else {
                    rightSpriteDirection = true;
                }
            }
        }

        // a time of -1 means the sprites run until they meet
        if (leftSpriteTime == -1 || (rightSpriteTime == -1) && rightSprite != null) {
            // The meeting time is computed when the left time is -1, or when the right time is -1
            // and a right sprite exists, since && binds tighter than ||. Same direction: gap in
            // distance units over the speed difference; right at 50, left at 20 and speeds 3 and 1
            // give 30/2 = 15 s, so 15000 ms.
            if (leftSpriteDirection == rightSpriteDirection) {
                float sub = Math.abs(Utils.sub(leftSpriteSpeed, rightSpriteSpeed));
                float result = Math.abs(Utils.sub((rightStartX + rightDirectDistance), leftStartX + leftDirectDistance));
                leftSpriteTime = Utils.div(result, sub) * 1000;
                rightSpriteTime = leftSpriteTime;
            } else {
                // Opposite directions: the pixel gap turned into distance units, over the sum of
                // speeds. Positions 300 and 100 px with lengthPerDp 5 give 40 units, and speeds 3
                // plus 1 give 10 s.
                float addspeed = Utils.add(leftSpriteSpeed, rightSpriteSpeed);
                float result = Math.abs(Utils.div(Utils.sub(rightCurrentX, leftCurrentX), lengthPerDp));
                leftSpriteTime = Utils.div(result, addspeed) * 1000;
                rightSpriteTime = leftSpriteTime;
            }
        }
        // Must come after the times are settled, since the steps and totals use them.
        computeStep();
        leftTimeString = String.valueOf(leftShowTime / 1000);
        rightTimeString = String.valueOf(rightShowTime / 1000);
        leftSpeedString = String.valueOf(leftSpriteSpeed);
        rightSpeedString = String.valueOf(rightSpriteSpeed);
        // Time is in ms, hence the division by 1000: speed 2 and time 15000 give 30.
        leftFinalDistence = Utils.mul(leftSpriteSpeed, leftSpriteTime) / 1000f;
        rightFinalDistence = Utils.mul(rightSpriteSpeed, rightSpriteTime) / 1000f;
        leftFinalDistence = Utils.round(leftFinalDistence, 3);
        rightFinalDistence = Utils.round(rightFinalDistence, 3);
        // Before the segment runs, the top panel shows each sprite's absolute position from the
        // road start in distance units.
        leftDistanceString = String.valueOf(Utils.div(leftCurrentX, lengthPerDp));
        rightDistanceString = String.valueOf(Utils.div(rightCurrentX, lengthPerDp));
        leftDistanceString = Utils.subString0(leftDistanceString);
        rightDistanceString = Utils.subString0(rightDistanceString);
        updateTop();
    }

    /**
     * Toggles the run. While running it clears isStart and isRunning, so the loop ends after its
     * current sleep. Otherwise it marks the process started and starts a new worker, unless the
     * old thread is still alive; that thread then keeps looping on the restored isStart.
     */
    public void play() {
        if (isStart) {
            isStart = false;
            isRunning = false;
        } else {
            processStart = true;
            isStart = true;
            if (!thread.isAlive()) {
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Returns both sprites to their start positions, clears the totals, timers, colour and frame
     * indexes, and rebuilds the overview bitmap. It does not invalidate the view or change the
     * loaded speeds and times.
     */
    public void replay() {
        leftCurrentX = leftSpriteStartX;
        rightCurrentX = rightSpriteStartX;
        lastLeftX = leftSpriteStartX;
        lastRightX = rightSpriteStartX;
        leftTmpStartX = leftSpriteStartX;
        rightTmpStartX = rightSpriteStartX;
        leftTotalDistance = 0;
        rightTotalDistance = 0;
        leftDirectDistance = 0;
        rightDirectDistance = 0;
        leftShowTime = 0;
        rightShowTime = 0;
        runningTime = 0;
        colorIndex = 0;
        leftFrameIndex = 0;
        rightFrameIndex = 0;
        overViewBitmap = null;
        drawOverView();
    }


    /**
     * Tick length in ms; also the sleep in run, so step sizes and shown times are counted in these
     * units.
     */
    private int STEPTIME = 100;//线程睡眠时间ms

    /**
     * Each pass requests a redraw, marks one pending frame, sleeps STEPTIME and then advances
     * runningTime; an interrupted sleep skips that pass's increment. Once isStart is cleared the
     * loop ends after the current pass.
     */
    @Override
    public void run() {
        while (isStart) {
            isRunning = true;
            postInvalidate();
            try {
                isDraw = true;
                Thread.sleep(STEPTIME);
                runningTime += STEPTIME;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        isRunning = false;
    }

    /**
     * Sizes itself to the design size in pixels computed in init, and starts with a white
     * background and an anti-aliased paint.
     */
    public GameView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(viewWidht, viewHeight);
        setLayoutParams(layoutParams);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true);
        setFocusable(true);
    }

    /**
     * Converts the dp constants. If allocating the cache throws an Error such as OutOfMemoryError,
     * cacheBitmap stays null and onDraw paints straight onto the view's canvas.
     */
    private void init() {
        roadStart_x = Utils.dip2px(getContext(), ROAD_START_X);
        roadStart_y = Utils.dip2px(getContext(), ROAD_START_Y);
        roadLength = Utils.dip2px(getContext(), ROAD_LENGTH);
        viewWidht = Utils.dip2px(getContext(), VIEW_WIDHT);
        viewHeight = Utils.dip2px(getContext(), VIEW_HEIGHT);
        try {
            cacheBitmap = Bitmap.createBitmap(viewWidht, viewHeight, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a brace outline from start_x spanning step pixels: it rises 10dp off the road, runs
     * level to a 20dp point at the midpoint, and drops back at the far end. isLeft draws it above
     * the road (y decreasing) and false below; isFront extends it toward larger x and false toward
     * smaller x.
     */
    private Path makePath(float start_x, int start_y, float step, boolean isLeft, boolean isFront) {
        Path path = new Path();
        path.moveTo(start_x, start_y);
        if (isLeft) {//LEFT
            if (isFront) {
                path.lineTo(start_x + Utils.dip2px(getContext(), 6), start_y - Utils.dip2px(getContext(), 10));
                path.lineTo(start_x + step / 2 - Utils.dip2px(getContext(), 5), start_y - Utils.dip2px(getContext(), 10));
                path.lineTo(start_x + step / 2, start_y - Utils.dip2px(getContext(), 20));
                path.lineTo(start_x + step / 2 + Utils.dip2px(getContext(), 5), start_y - Utils.dip2px(getContext(), 10));
                path.lineTo(start_x + step - Utils.dip2px(getContext(), 5), start_y - Utils.dip2px(getContext(), 10));
                path.lineTo(start_x + step, start_y);
            } else {
                path.lineTo(start_x - 6, start_y - Utils.dip2px(getContext(), 10));
                path.lineTo(start_x - step / 2 + Utils.dip2px(getContext(), 5), start_y - Utils.dip2px(getContext(), 10));
                path.lineTo(start_x - step / 2, start_y - Utils.dip2px(getContext(), 20));
                path.lineTo(start_x - step / 2 - Utils.dip2px(getContext(), 5), start_y - Utils.dip2px(getContext(), 10));
                path.lineTo(start_x - step + 5, start_y - Utils.dip2px(getContext(), 10));
                path.lineTo(start_x - step, start_y);
            }
        } else {
            if (isFront) {
                path.lineTo(start_x + 6, start_y + Utils.dip2px(getContext(), 10));
                path.lineTo(start_x + step / 2 - Utils.dip2px(getContext(), 5), start_y + Utils.dip2px(getContext(), 10));
                path.lineTo(start_x + step / 2, start_y + Utils.dip2px(getContext(), 20));
                path.lineTo(start_x + step / 2 + Utils.dip2px(getContext(), 5), start_y + Utils.dip2px(getContext(), 10));
                path.lineTo(start_x + step - Utils.dip2px(getContext(), 5), start_y + Utils.dip2px(getContext(), 10));
                path.lineTo(start_x + step, start_y);
            } else {
                path.lineTo(start_x - 6, start_y + Utils.dip2px(getContext(), 10));
                path.lineTo(start_x - step / 2 + Utils.dip2px(getContext(), 5), start_y + Utils.dip2px(getContext(), 10));
                path.lineTo(start_x - step / 2, start_y + Utils.dip2px(getContext(), 20));
                path.lineTo(start_x - step / 2 - Utils.dip2px(getContext(), 5), start_y + Utils.dip2px(getContext(), 10));
                path.lineTo(start_x - step + Utils.dip2px(getContext(), 5), start_y + Utils.dip2px(getContext(), 10));
                path.lineTo(start_x - step, start_y);
            }
        }
        return path;
    }

    /**
     * Start and end markers are centred on the road's ends and raised 10dp above it; the names sit
     * 23dp below the road.
     */
    private void drawBg(Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(bgBitmap, 0, 0, paint);
        canvas.drawBitmap(startBitmap, roadStart_x - startBitmap.getWidth() / 2, roadStart_y - startBitmap.getHeight() - Utils.dip2px(getContext(), 10), paint);//起点
        canvas.drawBitmap(terminusBitmap, roadStart_x + roadLength - terminusBitmap.getWidth() / 2, roadStart_y - terminusBitmap.getHeight() - Utils.dip2px(getContext(), 10), paint);//终点
        paint.setColor(Color.BLACK);
        paint.setTextSize(Utils.dip2px(getContext(), 20));
        canvas.drawText(startName, roadStart_x - startBitmap.getWidth() / 2 + Utils.dip2px(getContext(), 10), roadStart_y + Utils.dip2px(getContext(), 23), paint);
        canvas.drawText(terminusName, roadStart_x + roadLength, roadStart_y + Utils.dip2px(getContext(), 23), paint);
        canvas.restore();
    }

    /**
     * 画路 画两端
     *
     * @param canvas
     */
    private void drawRoad(Canvas canvas) {
        // Road baseline with 10dp ticks at both ends; the style goes back to FILL after the stroke
        // because the same paint draws text and bitmaps.
        canvas.save();
        Path path = new Path();
        path.moveTo(roadStart_x, roadStart_y - Utils.dip2px(getContext(), 10));
        path.lineTo(roadStart_x, roadStart_y);
        path.lineTo(roadStart_x + roadLength, roadStart_y);
        path.lineTo(roadStart_x + roadLength, roadStart_y - Utils.dip2px(getContext(), 10));
        paint.setStrokeWidth(Utils.dip2px(getContext(), 2));
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.restore();
    }

    /**
     * Strokes the brace from makePath in the given colour, then writes the distance 35dp away from
     * the road on the same side, near the brace's midpoint. Leaves the shared paint in FILL style
     * with a 1dp stroke.
     */
    private void drawBracket(Canvas canvas, int color, float start_x, int start_y, float step, boolean isLeft, String distance, boolean isFront) {
        canvas.save();
        paint.setStrokeWidth(Utils.dip2px(getContext(), 2));
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        if (isLeft) {
            canvas.drawPath(makePath(start_x, start_y, step, isLeft, isFront), paint);
        } else {
            canvas.drawPath(makePath(start_x, start_y, step, isLeft, isFront), paint);
        }
        paint.setStrokeWidth(Utils.dip2px(getContext(), 1));
        paint.setTextSize(Utils.dip2px(getContext(), 18));
        paint.setStyle(Paint.Style.FILL);
        if (isLeft) {//LEFT
            if (isFront) {
                canvas.drawText(distance, start_x + step / 2 - Utils.dip2px(getContext(), 10), start_y - Utils.dip2px(getContext(), 35), paint);
            } else {
                canvas.drawText(distance, start_x - step / 2 + Utils.dip2px(getContext(), 10), start_y - Utils.dip2px(getContext(), 35), paint);
            }
        } else {
            if (isFront) {
                canvas.drawText(distance, start_x + step / 2 - Utils.dip2px(getContext(), 10), start_y + Utils.dip2px(getContext(), 35), paint);
            } else {
                canvas.drawText(distance, start_x - step / 2 + Utils.dip2px(getContext(), 10), start_y + Utils.dip2px(getContext(), 35), paint);
            }
        }
        canvas.restore();
    }


    /**
     * 更新上面调速器的参数
     */
    private void updateTop() {
        // Does nothing until setUpdateInfoLs supplies a listener. Time and speed go through
        // Utils.subString0 here; the distance strings have been through it already.
        if (updateSpriteInfo != null) {
            leftInfo[0] = Utils.subString0(leftTimeString);
            leftInfo[1] = Utils.subString0(leftSpeedString);
            leftInfo[2] = leftDistanceString;
            rightInfo[0] = Utils.subString0(rightTimeString);
            rightInfo[1] = Utils.subString0(rightSpeedString);
            rightInfo[2] = rightDistanceString;
            updateSpriteInfo.update(leftInfo, rightInfo);
        }
    }

    /**
     * 画精灵
     *
     * @param canvas
     */
    private void drawSprite(Canvas canvas, Bitmap sprite, float sprite_x, int[] sprite_frames, int i, boolean isLeft) {
        // Shows one frame of a sheet by clipping to one frame's width and shifting the whole sheet
        // so frame i falls inside the clip. Callers pass the sprite's direction as isLeft. For
        // true the clip ends at the sprite x: a 400 px sheet of 4 frames has 100 px frames, so at
        // right_x 300 and frame 2 the clip is 200..300 and the sheet is drawn at 300-200-100 = 0,
        // exposing its columns 200..300.
        canvas.save();
        if (isLeft) {
            float right_x = roadStart_x + sprite_x;
            canvas.clipRect(right_x - sprite.getWidth() / sprite_frames.length, roadStart_y - sprite.getHeight(), right_x, roadStart_y + sprite.getHeight());
            canvas.drawBitmap(sprite, right_x - sprite_frames[i] * sprite.getWidth() / sprite_frames.length - sprite.getWidth() / sprite_frames.length, roadStart_y - sprite.getHeight(), paint);
        } else {
            // For false the sheet goes through Utils.reverseBitmap on every draw, and the clip
            // starts at the sprite x and spans one frame toward larger x.
            Bitmap rightSpriteBitmap = Utils.reverseBitmap(sprite);
            float right_x = roadStart_x + sprite_x - rightSpriteBitmap.getWidth() / sprite_frames.length;
            canvas.clipRect(rightSpriteBitmap.getWidth() / sprite_frames.length + right_x,
                    roadStart_y - rightSpriteBitmap.getHeight(),
                    roadStart_x + sprite_x + rightSpriteBitmap.getWidth() / sprite_frames.length,
                    roadStart_y + rightSpriteBitmap.getHeight());
            canvas.drawBitmap(rightSpriteBitmap, right_x - sprite_frames[i] * rightSpriteBitmap.getWidth() / sprite_frames.length + rightSpriteBitmap.getWidth() / sprite_frames.length, roadStart_y - rightSpriteBitmap.getHeight(), paint);
        }
        canvas.restore();
    }

    /**
     * Draws into the cache canvas when it exists. The first call draws the initial scene; later
     * calls advance only while the worker runs and a tick is pending, and otherwise just copy the
     * cached frame. An animated frame redraws the overview, refreshes the labels, draws the
     * sprites and current brackets, pushes the top-panel values and then calls cycle for the next
     * step.
     */
    @Override
    public void onDraw(Canvas drawCanvas) {
        Canvas canvas;
        if (cacheBitmap == null) {
            canvas = drawCanvas;
        } else {
            canvas = cacheCanvas;
        }
        if (firstDraw) {
            surfaceCreated(canvas);
            firstDraw = false;
        } else {
            if (isRunning && isDraw) {
                isDraw = false;
                canvas.save();
                try {
                    // Clears the cache before painting; the overview bitmap drawn next covers the
                    // whole frame.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawColor(Color.RED);
                    if (overViewBitmap == null) {
                        drawOverView();
                    }
                    canvas.drawBitmap(overViewBitmap, 0, 0, paint);//画背景 画终点 起点
                    leftTimeString = String.valueOf(leftShowTime / 1000);
                    rightTimeString = String.valueOf(rightShowTime / 1000);
                    leftSpeedString = String.valueOf(leftSpriteSpeed);
                    rightSpeedString = String.valueOf(rightSpriteSpeed);
                    // Bracket labels show this segment's pixel progress in distance units: 60 px
                    // with lengthPerDp 5 shows 12.
                    leftDistanceString = String.valueOf(Utils.div(Math.abs(Utils.sub(leftCurrentX, lastLeftX)), lengthPerDp));
                    rightDistanceString = String.valueOf(Utils.div(Math.abs(Utils.sub(rightCurrentX, lastRightX)), lengthPerDp));
                    leftDistanceString = Utils.subString0(leftDistanceString);
                    rightDistanceString = Utils.subString0(rightDistanceString);
                    if (oneSprite) {
                        drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                    } else {
                        // The sprite with the wider frame (sheet width over frame count) is drawn
                        // first, so the narrower one stays on top.
                        if (leftSprite.getWidth() / leftFrameCount > rightSprite.getWidth() / rightFrameCount) {
                            drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                            drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                        } else {
                            drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                            drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                        }
                    }
                    // Only a sprite that moves in this segment gets a bracket: the left one above
                    // the road, the right one below.
                    if (leftSpriteSpeed > 0 && leftSpriteTime > 0) {
                        drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x + lastLeftX, roadStart_y, Math.abs(Utils.sub(leftCurrentX, lastLeftX)), true, leftDistanceString, leftSpriteDirection);
                    }
                    if (!oneSprite) {
                        if (rightSpriteSpeed > 0 && rightSpriteTime > 0) {
                            drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x + lastRightX, roadStart_y, Math.abs(Utils.sub(rightCurrentX, lastRightX)), false, rightDistanceString, rightSpriteDirection);
                        }
                    }
                    // The top panel distance adds the total from before this segment, so it reads
                    // cumulatively: 12 plus an earlier 30 gives 42.
                    leftDistanceString = String.valueOf(Utils.div(Math.abs(Utils.sub(leftCurrentX, lastLeftX)), lengthPerDp) + leftDistanceForTop);
                    rightDistanceString = String.valueOf(Utils.div(Math.abs(Utils.sub(rightCurrentX, lastRightX)), lengthPerDp) + rightDistanceForTop);
                    leftDistanceString = Utils.subString0(leftDistanceString);
                    rightDistanceString = Utils.subString0(rightDistanceString);
                    updateTop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                canvas.restore();
                // cycle runs after drawing, so this frame shows the positions from before the
                // step.
                cycle(canvas);
            }
        }

        // When painting went to the cache, it is copied to the view; this also happens on frames
        // that drew nothing new.
        if (canvas == cacheCanvas) {
            drawCanvas.save();
            drawCanvas.drawBitmap(cacheBitmap, 0, 0, paint);
            drawCanvas.restore();
        }
    }

    /**
     * Moves each moving sprite by its step while runningTime is below its time, and adds STEPTIME
     * to its shown time. A sprite that is out of time, has zero speed or has a time that is not
     * positive counts as finished. When both are finished the segment is closed. Frame indexes
     * advance on every call.
     */
    private void cycle(Canvas canvas) {
        boolean leftFinish = false;
        boolean rightFinish = false;
        if (runningTime < leftSpriteTime && leftSpriteSpeed > 0 && leftSpriteTime > 0) {
            leftShowTime += STEPTIME;
            if (leftSpriteDirection) {
                leftCurrentX = Utils.add(leftCurrentX, leftSpriteStep);
            } else {
                leftCurrentX = Utils.sub(leftCurrentX, leftSpriteStep);
            }
        } else {
            leftFinish = true;
        }
        if (runningTime < rightSpriteTime && rightSpriteSpeed > 0 && rightSpriteTime > 0) {
            rightShowTime += STEPTIME;
            if (rightSpriteDirection) {
                rightCurrentX = Utils.add(rightCurrentX, rightSpriteStep);
            } else {
                rightCurrentX = Utils.sub(rightCurrentX, rightSpriteStep);
            }
        } else {
            rightFinish = true;
        }
        // The final labels use the exact distance, speed times time, not the pixel progress. The
        // brackets are drawn first, then the frame is cleared and redrawn with the sprites and
        // brackets.
        if (leftFinish && rightFinish) {
            leftDistanceString = Utils.subString0(String.valueOf(leftTotalDistance));
            rightDistanceString = Utils.subString0(String.valueOf(rightTotalDistance));
            updateTop();
            float leftstep;
            float rightstep;
            if (leftSpriteSpeed > 0 && leftSpriteTime > 0) {
                leftstep = Utils.div(Utils.sub(leftCurrentX, lastLeftX), lengthPerDp);
                leftstep = leftFinalDistence;
                if (leftSpriteDirection) {
                    drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x + lastLeftX, roadStart_y, Math.abs(Utils.sub(leftCurrentX, lastLeftX)), true, Utils.subString0(String.valueOf(Math.abs(leftstep))), leftSpriteDirection);
                } else {
                    drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x + lastLeftX, roadStart_y, Math.abs(Utils.sub(leftCurrentX, lastLeftX)), true, Utils.subString0(String.valueOf(Math.abs(leftstep))), leftSpriteDirection);
                }
            }
            if (rightSpriteSpeed > 0 && rightSpriteTime > 0) {
                rightstep = Utils.div(Utils.sub(rightCurrentX, lastRightX), lengthPerDp);
                rightstep = rightFinalDistence;
                if (rightSpriteDirection) {
                    drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x + lastRightX, roadStart_y, Math.abs(Utils.sub(rightCurrentX, lastRightX)), false, Utils.subString0(String.valueOf(Math.abs(rightstep))), rightSpriteDirection);
                } else {
                    drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x + lastRightX, roadStart_y, Math.abs(Utils.sub(rightCurrentX, lastRightX)), false, Utils.subString0(String.valueOf(Math.abs(rightstep))), rightSpriteDirection);
                }
            }
            try {
                canvas.save();
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(overViewBitmap, 0, 0, paint);
                if (oneSprite) {
                    drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                } else {
                    if (leftSprite.getWidth() / leftFrameCount > rightSprite.getWidth() / rightFrameCount) {
                        drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                        drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                    } else {
                        drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                        drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                    }
                }
                if (leftSpriteSpeed > 0 && leftSpriteTime > 0) {
                    leftstep = Utils.div(Utils.sub(leftCurrentX, lastLeftX), lengthPerDp);
                    leftstep = leftFinalDistence;
                    if (leftSpriteDirection) {
                        drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x + lastLeftX, roadStart_y, Math.abs(Utils.sub(leftCurrentX, lastLeftX)), true, Utils.subString0(String.valueOf(Math.abs(leftstep))), leftSpriteDirection);

                    } else {
                        drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x + lastLeftX, roadStart_y, Math.abs(Utils.sub(leftCurrentX, lastLeftX)), true, Utils.subString0(String.valueOf(Math.abs(leftstep))), leftSpriteDirection);
                    }
                }
                if (rightSpriteSpeed > 0 && rightSpriteTime > 0) {
                    rightstep = Utils.div(Utils.sub(rightCurrentX, lastRightX), lengthPerDp);
                    rightstep = rightFinalDistence;
                    if (rightSpriteDirection) {
                        drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x + lastRightX, roadStart_y, Math.abs(Utils.sub(rightCurrentX, lastRightX)), false, Utils.subString0(String.valueOf(Math.abs(rightstep))), rightSpriteDirection);
                    } else {
                        drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x + lastRightX, roadStart_y, Math.abs(Utils.sub(rightCurrentX, lastRightX)), false, Utils.subString0(String.valueOf(Math.abs(rightstep))), rightSpriteDirection);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                canvas.restore();
            }
            // The worker adds STEPTIME after its sleep before it sees isStart false, so
            // runningTime lands on 0 for the next segment: -100 + 100.
            runningTime = -STEPTIME;
            isStart = false;
            // The next segment's bracket start moves by the exact segment distance in pixels: 30
            // units with lengthPerDp 5 moves it 150 px, toward larger x for true and smaller x for
            // false.
            if (leftSpriteDirection) {
                leftTmpStartX += Utils.mul(leftFinalDistence, lengthPerDp);
                lastLeftX = leftTmpStartX;
            } else {
                leftTmpStartX -= Utils.mul(leftFinalDistence, lengthPerDp);
                lastLeftX = leftTmpStartX;
            }
            if (rightSpriteDirection) {
                rightTmpStartX += Utils.mul(rightFinalDistence, lengthPerDp);
                lastRightX = rightTmpStartX;
            } else {
                rightTmpStartX -= Utils.mul(rightFinalDistence, lengthPerDp);
                lastRightX = rightTmpStartX;
            }
            // Next bracket colour, wrapping back to the first after the fifth.
            if (colorIndex < parenthesisColors.length - 1) {
                colorIndex++;
            } else {
                colorIndex = 0;
            }
            // The listener is told only after all segment state has moved on, so it can load the
            // next segment straight away.
            processFinish.onProcessFinish();
        }
        // A moving sprite cycles through frames 0..count-1; a still sprite returns to frame 0.
        if (leftFrameIndex < leftFrameCount - 1 && leftSpriteSpeed > 0) {
            leftFrameIndex++;
        } else {
            leftFrameIndex = 0;
        }
        if (rightFrameIndex < rightFrameCount - 1 && rightSpriteSpeed > 0) {
            rightFrameIndex++;
        } else {
            rightFrameIndex = 0;
        }
    }

    /**
     * Renders the static scene into overViewBitmap only while it is null; replay clears it to
     * force a rebuild. Exceptions are printed and swallowed.
     */
    private void drawOverView() {
        try {
            if (overViewBitmap == null) {
                overViewBitmap = Bitmap.createBitmap(viewWidht, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas overViewCanvas = new Canvas(overViewBitmap);
                overViewCanvas.drawColor(Color.WHITE);
                drawBg(overViewCanvas);
                drawRoad(overViewCanvas);
                overViewCanvas.save();
                overViewCanvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the scene as it stands without moving anything. Distances here are absolute positions
     * from the road start in distance units, and the top panel is updated only before the first
     * play, so a redraw mid-process does not overwrite the running values.
     */
    private void drawSpriteOriginalState(Canvas canvas) {
        try {
            canvas.save();
            canvas.drawBitmap(overViewBitmap, 0, 0, paint);//画背景 画终点 起点
            if (oneSprite) {
                drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
            } else {
                if (leftSprite.getWidth() / leftFrameCount > rightSprite.getWidth() / rightFrameCount) {
                    drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                    drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                } else {
                    drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                    drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                }
            }
            leftTimeString = String.valueOf(leftShowTime / 1000);
            rightTimeString = String.valueOf(rightShowTime / 1000);
            leftSpeedString = String.valueOf(leftSpriteSpeed);
            rightSpeedString = String.valueOf(rightSpriteSpeed);
            leftDistanceString = String.valueOf(Utils.div(leftCurrentX, lengthPerDp));
            rightDistanceString = String.valueOf(Utils.div(rightCurrentX, lengthPerDp));
            leftDistanceString = Utils.subString0(leftDistanceString);
            rightDistanceString = Utils.subString0(rightDistanceString);
            if (!processStart) {
                updateTop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            canvas.restore();
        }
    }

    /**
     * Called by the first onDraw; builds the overview, draws the initial state, and resumes
     * background sound if play has already been called.
     */
    public void surfaceCreated(Canvas canvas) {
        drawOverView();
        drawSpriteOriginalState(canvas);
        if (processStart) {
            Utils.resumeBgSound();
        }
    }

    /**
     * When hidden, stops the loop. Sound is paused if a process started and is not marked ended,
     * and stopped if it ended or never started.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            isStart = false;
            if (processStart && !processEnd) {
                Utils.pauseBgSound();
            } else if (processStart && processEnd) {
                Utils.stopBgSound();
            }
            if (!processStart) {
                Utils.stopBgSound();
            }
        }
    }

    /**
     * Receiver for the top panel values; without it updateTop does nothing.
     */
    public void setUpdateInfoLs(GameView.UpdateSpriteInfo updateLs) {
        this.updateSpriteInfo = updateLs;
    }

    public void setOnProcessFinishListener(GameView.ProcessFinish finishListener) {
        this.processFinish = finishListener;
    }

    /**
     * Callback for the end of a segment; the view's fields use the interface of the same name from
     * GameView.
     */
    public interface ProcessFinish {
        void onProcessFinish();
    }

    /**
     * Receives the two three-value arrays; the same array objects are reused on every call.
     */
    public interface UpdateSpriteInfo {
        void update(String[] leftInfo, String[] rightInfo);
    }
}
